/*
 * Shows one online category, picked by the "id" and "emri_kategoris" intent extras, and lets the
 * user like it. declare_button wires the views and listeners, then starts the item load through
 * Online_method and sets up the ad banner. The like handler reloads the saved like list from
 * SharedPreferences, so it sees likes stored in earlier sessions, and sends only ids not already
 * on that list to Online_method. A help dialog that labels the save and like buttons opens by
 * itself on first launch and again from the info button.
 */
package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Kategoria_online extends AppCompatActivity {
    private ReklamatPopupat reklamat;
    private Intent getI;
    /**
     * Filled by Online_method.get_array_with_id, which receives this list in get_data_with_id.
     */
    ArrayList<Fjalet_Fjalit_objekt> fjalet_array;
    Method_called method_called;
    Online_method online_method;
    RelativeLayout loading_icon;
    CardView ruaj_button, like_button;
    TextView ruaj_textview, like_textview, nr_likev;
    Animation scale_animation;
    ListView listview;
    /**
     * Category ids already liked on this device; the like handler reloads it from the "like"
     * preference on each click.
     */
    ArrayList<String> like_e_ruajtura;
    SharedPreferences info_share;
    ImageButton info_button;
    /**
     * Read from the "admin" intent extra and passed on to each Online_method call; it defaults to
     * false when the extra is absent.
     */
    Boolean is_admin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_kategoria);

        declare_button();

        // getI and reklamat are both assigned inside declare_button, so this line must stay after
        // that call.
        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getI.getStringExtra("emri_faqes"), findViewById(R.id.shareButton), reklamat, false);
    }

    /**
     * The order of steps matters here: the text views must be found before the first-launch
     * info_button() call reads their labels, and getI must be set before the listeners and
     * get_data_with_id read its extras.
     */
    public void declare_button() {
        method_called = new Method_called(this);
        online_method = new Online_method(this);
        fjalet_array = new ArrayList<>();
        like_e_ruajtura = new ArrayList<>();
        listview = findViewById(R.id.listview);
        loading_icon = findViewById(R.id.loading_icon);
        ruaj_button = findViewById(R.id.ruaj_button);
        like_button = findViewById(R.id.like_button);
        ruaj_textview = findViewById(R.id.ruaj_textview);
        like_textview = findViewById(R.id.like_textview);
        nr_likev = findViewById(R.id.nr_likev);
        getI = getIntent();
        is_admin = getI.getBooleanExtra("admin", false);
        scale_animation = AnimationUtils.loadAnimation(this, R.anim.play_animation);
        info_button = findViewById(R.id.info_slide);
        info_share = getSharedPreferences("info",MODE_PRIVATE);

        // An empty "info_kategoria_online" value means the dialog has never been shown; storing
        // "true" right after keeps it from opening by itself again.
        if (info_share.getString("info_kategoria_online", "").equalsIgnoreCase("")) {
            info_button();
            info_share.edit().putString("info_kategoria_online", "true").apply();
        }

        like_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences string_like = getSharedPreferences("like_list", MODE_PRIVATE);
                Gson gson_like = new Gson();
                method_called.playSound();

                // When nothing is stored, the current in-memory list is kept as it is, which is
                // empty on a first like.
                if (!string_like.getString("like", "").equalsIgnoreCase("")) {
                    String gson_like_to_string = string_like.getString("like", "");
                    Type type_array = new TypeToken<ArrayList<String>>() {}.getType();
                    like_e_ruajtura = gson_like.fromJson(gson_like_to_string, type_array);
                }

                // A category id already on the saved list only shows a toast, so the same device
                // cannot like a category twice.
                if (like_e_ruajtura.contains(getI.getStringExtra("id"))) {
                    method_called.show_toast(getApplicationContext().getString(R.string.keni_pelqyer_njeher));
                } else {
                    // Online_method receives the like list and the nr_likev view together with the
                    // category name and id.
                    online_method.set_nr_likev_listen(getI.getStringExtra("emri_kategoris"), getI.getStringExtra("id"), nr_likev, like_e_ruajtura, is_admin);
                }
            }
        });

        info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                info_button();
            }
        });

        get_data_with_id();
        setUpAds();
    }

    public void info_button() {
        Dialog info_button = new Dialog(this);
        info_button.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_button.setContentView(R.layout.online_popup_button_info);

        TextView ruaj = info_button.findViewById(R.id.buttoni_ruaj);
        TextView like = info_button.findViewById(R.id.buttoni_like);

        // The "(ruajbutton)" placeholder is replaced with the quoted label of the save button, so
        // a button labelled Ruaj appears as "Ruaj" inside the sentence.
        ruaj.setText(getApplicationContext().getString(R.string.duke_klikuar_ne_button_ruani_kategorin)
                .replace("(ruajbutton)", "\"" + ruaj_textview.getText().toString() + "\""));
        like.setText(getApplicationContext().getString(R.string.duke_klikuar_ne_button_like_kategorin)
                .replace("(likebutton)", "\"" + like_textview.getText().toString() + "\""));

        info_button.show();
    }

    private void setUpAds() {
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    public void get_data_with_id() {
        online_method.get_array_with_id(getI.getStringExtra("emri_kategoris"), getI.getStringExtra("id"), loading_icon, fjalet_array, listview, scale_animation, ruaj_button, getI.getStringExtra("emri_faqes"), nr_likev, is_admin);
    }

    @Override
    public void onBackPressed() {
        // back_click is always called first. The activity closes unless ads are ready and a popup
        // can be shown, in which case the popup is shown and the activity stays open.
        method_called.playSound();
        reklamat.back_click(this);

        if (reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                // When ads are ready but no popup is available, the counter is reset before the
                // activity closes.
                reklamat.resetCounter();
                finish();
            }
        } else {
            finish();
        }
    }
}
