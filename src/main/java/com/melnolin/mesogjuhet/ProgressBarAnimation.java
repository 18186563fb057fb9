/*
 * Animates a result bar and its percentage label, and records the best score per test. setProgres
 * starts two 500 ms animators together, and both write the shared val field and the label. The
 * first widens the bar from `from` to `to` and the second counts the label through fromToText. The
 * saved best is updated as soon as the animators start, not when they finish.
 */
package com.melnolin.mesogjuhet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ProgressBarAnimation {
    private FrameLayout progresBar;
    private TextView perqindja;
    private int[] fromToText;
    private int val = 0;
    private String testi;
    private SharedPreferences perqindjaShared;
    public ProgressBarAnimation(Context context, String testi,FrameLayout progresBar, TextView perqindja, int[] fromToText) {
        this.progresBar = progresBar;
        this.perqindja = perqindja;
        this.fromToText = fromToText;
        this.testi = testi;
        perqindjaShared = context.getSharedPreferences("PERQINDJA_TESTET", Context.MODE_PRIVATE);

    }

    /**
     * from and to are applied directly as the bar's layout width in pixels, and the first animator
     * also prints them in the label with a "%" suffix.
     */
    public void setProgres(int from, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = progresBar.getLayoutParams();
                layoutParams.width = val;
                progresBar.setLayoutParams(layoutParams);

                perqindja.setText(val + "%");
            }
        });
        anim.setDuration(500);
        anim.start();

        ValueAnimator textAnimator = ValueAnimator.ofInt(fromToText[0], fromToText[1]);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                val = (Integer) valueAnimator.getAnimatedValue();
                perqindja.setText(val + "%");

            }
        });
        textAnimator.setDuration(500);
        textAnimator.start();
        // Stores fromToText[1], the label's end value, not the bar width.
        ruajPerqindjen(fromToText[1]);
    }

    /**
     * Keeps the highest score per test under "perqindja_kategorise_" plus the test name. With 60
     * stored, a result of 45 leaves 60 and a result of 80 replaces it. An unset key counts as 0,
     * so any positive first result is saved, but a first result of 0 writes nothing.
     */
    private void ruajPerqindjen(int perqindjaTest) {
        int ruajPerqindjen = perqindjaShared.getInt("perqindja_kategorise_"+testi, 0);
        if (ruajPerqindjen < perqindjaTest) {
            perqindjaShared.edit().putInt("perqindja_kategorise_"+testi, perqindjaTest).apply();
        }
    }
}
