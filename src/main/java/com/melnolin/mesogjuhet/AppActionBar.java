/*
 * Sets up a screen's top bar and helpers shared by the vocabulary screens: the constructor wires
 * the back button, the title and the right-hand button, and later calls attach a searchable word
 * list or an answer popup to the same activity. The host activity, the Method_called helper and a
 * click animation are all created in the constructor, and setUpSearch and setUpAnswerPopup rely on
 * them. The right-hand button's action is picked once, from is_list and, in list mode, from the
 * text_to_sound_app string resource, which also chooses between bundled audio and text-to-speech
 * on item taps.
 */
package com.melnolin.mesogjuhet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolin.mesogjuhet.Krijo_tregimin.Krijo_tregimin_listview_Adapter;
import com.melnolin.mesogjuhet.Krijo_tregimin.Krijo_tregimin_name;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.Testet.CorrectAnswer;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Locale;

public class AppActionBar {
    private ReklamatPopupat reklamat;
    private Activity activity;
    private Context context;
    Method_called method_called;
    Animation animation;
    boolean is_list;
    public AppActionBar(final Activity context, ImageButton back, TextView title, String title_name, ImageButton add, ReklamatPopupat reklamat, Boolean is_list) {
        this.context = activity;
        this.reklamat = reklamat;
        // The Boolean argument is unboxed here, so passing null throws before any listener is
        // attached.
        this.is_list = is_list;
        // The back button's listener works with this helper, which is built from the activity.
        this.reklamat = new ReklamatPopupat(context);

        activity = context;
        method_called=new Method_called(activity);

        // Each back tap plays the click sound and reports the click to the helper before deciding.
        // The popup is shown, and the screen left open, only when both isReadyToShow and
        // popupi_gatshem hold. Otherwise the screen finishes, and resetCounter is called first
        // only in the ready-but-not-shown case.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                AppActionBar.this.reklamat.back_click(activity);
                if (AppActionBar.this.reklamat.isReadyToShow()) {
                    if (AppActionBar.this.reklamat.popupi_gatshem()) {
                        AppActionBar.this.reklamat.show_popup();
                    }else {
                        AppActionBar.this.reklamat.resetCounter();
                        context.finish();
                    }
                }else {
                    context.finish();
                }
            }
        });

        // In list mode the right button may become a sound-settings button; otherwise it always
        // shares the app.
        if (is_list) {
            share_app_or_fix_sound(add);
        }else {
            setUpShareButtonClick(add);
        }
        title.setText(title_name);
        // Loaded after the listeners are attached, but only list item taps use it, and those
        // cannot fire before the constructor returns.
        animation= AnimationUtils.loadAnimation(context, R.anim.animation);

    }

    /**
     * Only updates the stored flag; the right-hand button keeps whatever listener the constructor
     * chose.
     */
    public void set_is_list(Boolean isList) {
        this.is_list = isList;
    }

    /**
     * The three lists are read in parallel by index, and gjermanisht.size() sets the count, so
     * shqip and audio need at least as many entries; for example, 3 German words with 2 audio
     * names throws at index 2.
     */
    public void setUpSearch(ListView listView, EditText edit_search, ArrayList<String> gjermanisht,ArrayList<String> shqip,ArrayList<String> audio) {
        ArrayList<Krijo_tregimin_name>krijo_tregimin_member = new ArrayList<Krijo_tregimin_name>();
        final ArrayList<Krijo_tregimin_name>gjermanishtArrayList=new ArrayList<Krijo_tregimin_name>();
        final ArrayList<Krijo_tregimin_name>audioArraylist=new ArrayList<Krijo_tregimin_name>();

        for (int i=0;i<gjermanisht.size();i++){
            Krijo_tregimin_name krijoName = new Krijo_tregimin_name(gjermanisht.get(i),shqip.get(i),audio.get(i));
            krijo_tregimin_member.add(krijoName);

            // All three lists handed to the adapter hold the same item objects, so a change made
            // to an item through one list shows in the others.
            gjermanishtArrayList.add(krijoName);
            audioArraylist.add(krijoName);

        }

        final Krijo_tregimin_listview_Adapter adapteri = new Krijo_tregimin_listview_Adapter(activity,krijo_tregimin_member,gjermanishtArrayList,audioArraylist);
        listView.setAdapter(adapteri);

        // Capture Text in EditText
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Rereads the whole field on every keystroke and lowercases it with the device
                // locale, so myFilter always receives the full query rather than just the changed
                // characters.
                String text = edit_search.getText().toString().toLowerCase(Locale.getDefault());
                adapteri.myFilter(text);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap calls the volume helper and plays the click animation on the row. It
                // then picks the audio by the text_to_sound_app resource: "jo" plays the raw file
                // named by the item's audio field, and any other value speaks the German word.
                method_called.rrite_volumin();
                view.startAnimation(animation);
                if (activity.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")) {
                    // getIdentifier returns 0 for an unknown name, and MediaPlayer.create then
                    // returns null; the resulting exception from start is caught and printed. Each
                    // player is released when its word ends.
                    int resID = activity.getResources().getIdentifier(adapteri.getItem(i).getaudio_gjermanisht(), "raw", activity.getPackageName());
                    MediaPlayer mp = MediaPlayer.create(activity, resID);
                    try {
                        mp.start();
                        mp.setOnCompletionListener(MediaPlayer::release);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    method_called.text_to_speach(adapteri.getItem(i).getFjalet_gjermanisht());
                }
            }
        });



    }

    /**
     * The answer is captured when the listener is attached, and each tap builds a fresh dialog for
     * it.
     */
    public void setUpAnswerPopup(ImageView gjej_pergjigjen, String pergjigjja) {
        gjej_pergjigjen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopup(pergjigjja);
            }
        });
    }

    private void createPopup(String pergjigjja) {
        final Dialog popup = new Dialog(activity);
        popup.setContentView(R.layout.popup_pergjigjja_vendos_shkronjen_fjalen);

        final MaterialCardView poButton = popup.findViewById(R.id.poButton);
        final MaterialCardView joButton = popup.findViewById(R.id.joButton);

        // CorrectAnswer receives the confirmation dialog itself along with the answer, and the po
        // button hands control to it; the jo button only dismisses the dialog.
        final CorrectAnswer correctAnswer = new CorrectAnswer(activity, popup, pergjigjja);

        poButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                correctAnswer.showPopup();

            }
        });

        joButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    public void share_app_or_fix_sound(ImageButton add) {
        // The resource is read twice: here, to swap the icon once when the button is bound, and
        // again on every tap, to choose between fix_sound and sharing.
        if (activity.getResources().getString(R.string.text_to_sound_app).equalsIgnoreCase("po")) {
            add.setImageResource(R.drawable.speed_sound);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                if (activity.getResources().getString(R.string.text_to_sound_app).equalsIgnoreCase("po")) {
                    method_called.fix_sound();
                }else {
                    // Sharing sends plain text with the app name as subject and the share URL
                    // string as body, always through a chooser titled with share_content.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String shareBody =activity.getString(R.string.share_body_url);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.share_app_name));
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_content)));
                }


            }
        });
    }

    /**
     * Builds the same share intent as the non-"po" branch of share_app_or_fix_sound, with no
     * sound-settings option.
     */
    private void setUpShareButtonClick(ImageButton add) {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = activity.getString(R.string.share_body_url);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_name));
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_content)));
            }
        });
    }
}
