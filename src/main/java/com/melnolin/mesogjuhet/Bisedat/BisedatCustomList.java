/*
 * Binds a conversation list in which each row holds two sentence pairs, an alb text and a ger text
 * each, with audio playback, clipboard copy, bookmark stars and a word-selection mode. The
 * adapter's count comes from alb1, and every other list is read at the same position, so the six
 * input lists are parallel. Bookmarks are stored in six SharedPreferences files, one per list,
 * under keys built from type and row position. Selection changes go into the selected-word lists,
 * counter and start button owned by the hosting ListaBisedave activity. Display modes come from
 * static flags that getView reads on every bind.
 */
package com.melnolin.mesogjuhet.Bisedat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

import java.util.ArrayList;

/**
 * The row count comes from alb1 through the superclass. getView is fully overridden and inflates
 * list_bisedat_single, so the layout id given to super is not the row layout this class inflates.
 */
public class BisedatCustomList extends ArrayAdapter<String> {

    /**
     * Parallel per-row lists: index i of each list belongs to row i. The 1 lists feed the first
     * pair of a row and the 2 lists feed the second. Audio entries are used as raw resource names
     * for playback and bookmarks.
     */
    private final ArrayList<String> alb1;
    private final ArrayList<String> ger1;
    private final ArrayList<String> audio1;
    private final ArrayList<String> alb2;
    private final ArrayList<String> ger2;
    private final ArrayList<String> audio2;
    /**
     * Must be a ListaBisedave, because setUpVariables casts it. The selected-word lists, word
     * counter and start button are reached through that cast.
     */
    private final Activity context;
    /**
     * These three flags are static, so every instance shares them. Each constructor overwrites
     * all three, and the last adapter created decides what all rows show.
     */
    public static boolean visible;
    public static boolean fshihGjuhen = false;
    public static boolean selectWords = false;
    /**
     * animation plays on any tapped button, fjalit_animation plays on the ger text while it is
     * spoken, and text_animation plays when a tap reveals or hides a text.
     */
    private Animation animation, fjalit_animation, text_animation;
    private ListaBisedave listaBisedave;
    private SharedPreferences bookmarksAlb1, bookmarksGer1, bookmarksAudio1, bookmarksAlb2, bookmarksGer2, bookmarksAudio2;
    private SharedPreferences.Editor editorAlb1, editorGer1, editorAudio1, editorAlb2, editorGer2, editorAudio2;
    private Method_called method_called;
    private MediaPlayer mediaPlayer;
    /**
     * Static so that resetCheckbox can clear them without an instance; each constructor replaces
     * them, so a reset acts on the latest adapter's lists. Each entry is "", "true" or "false",
     * and only "true" (ignoring case and surrounding spaces) restores a checked box in getView.
     */
    private static ArrayList<String> checkboxat1, checkboxat2;
    /**
     * One entry per row. getView shows an entry when it is not blank, and the speak buttons hand
     * the whole list to the activity together with the row position.
     */
    private ArrayList<String> fjaletEthena1, fjaletEthena2;
    /**
     * Bounds the loop in resetCheckbox; it holds 0 until the first adapter is built, so an earlier
     * reset does nothing.
     */
    private static int wordsSize;
    /**
     * Compared with "online" ignoring case: that value hides the save buttons, forces
     * text-to-speech and keeps audio names out of the selected lists. It is also part of every
     * bookmark key, so each type keeps its own bookmarks. It must not be null, since
     * equalsIgnoreCase is called on it.
     */
    private String type;
ReklamatPopupat reklamat;

    public BisedatCustomList(Activity context,
                              ArrayList<String> alb1, ArrayList<String> ger1, ArrayList audio1,
                              ArrayList<String> alb2, ArrayList<String> ger2, ArrayList audio2, String type,
                              boolean visiblee, boolean fshiheee) {
        super(context, R.layout.lista_fjalit_gramatika_numrat, alb1);

        this.context = context;
        this.alb1 = alb1;
        this.ger1 = ger1;
        this.audio1 = audio1;
        this.alb2 = alb2;
        this.ger2 = ger2;
        this.audio2 = audio2;
        this.type = type;
        visible = visiblee;
        fshihGjuhen = fshiheee;
        // A new adapter always starts outside selection mode, and because the flag is shared this
        // applies to every row bound afterwards.
        selectWords = false;
        reklamat = new ReklamatPopupat(context);

        // All three must finish before the first getView, because rows read the per-row lists,
        // animations and preference handles that they create.
        setUpVariables();
        setUpAnimations();
        getSharedPreferencesData();
    }

    private void setUpVariables() {
        method_called = new Method_called(context);

        // The per-row lists are sized from ger1, while the adapter count comes from alb1. getView
        // indexes every list by position, so all of them must be at least as long as alb1.
        wordsSize = ger1.size();
        // Throws ClassCastException if the Activity passed in is not a ListaBisedave.
        listaBisedave = (ListaBisedave) context;
        fjaletEthena1 = new ArrayList<>();
        fjaletEthena2 = new ArrayList<>();
        checkboxat1 = new ArrayList<>();
        checkboxat2 = new ArrayList<>();

        // Fills every slot with "" so that the get and set calls by position in getView and
        // resetCheckbox stay in range.
        for (int i = 0; i < ger1.size(); i++) {
            fjaletEthena1.add("");
            fjaletEthena2.add("");
            checkboxat1.add("");
            checkboxat2.add("");
        }
    }

    private void setUpAnimations() {
        animation = AnimationUtils.loadAnimation(context, R.anim.animation);
        text_animation = AnimationUtils.loadAnimation(context, R.anim.text_animation);
        fjalit_animation = AnimationUtils.loadAnimation(context, R.anim.fjalit_animation);
    }

    //structure for elements
    class MyHolder {
        ImageButton btn, btn2;
        ImageView copy_fjalit1, copy_fjalit2, bookmark, star1, star2;
        LinearLayout show, show1,
                wordsContainer1, selectCheckboxContainer1, wordsContainer2, selectCheckboxContainer2;
        FrameLayout speakButton1, saveWordContainer1, copyWordContainer1, speakButton2,
                saveWordContainer2, copyWordContainer2;
        CheckBox selectRow1, selectRow2;

        MyHolder(View v) {
            btn = v.findViewById(R.id.soundButton1);
            bookmark = v.findViewById(R.id.ruajFjaline);
            show1 = v.findViewById(R.id.show1);
            btn2 = v.findViewById(R.id.soundButton2);
            star1 = v.findViewById(R.id.bisedatStar1);
            star2 = v.findViewById(R.id.bisedatStar2);
            show = v.findViewById(R.id.show);
            copy_fjalit1 = v.findViewById(R.id.copy_biseda1);
            copy_fjalit2 = v.findViewById(R.id.copy_biseda2);

            speakButton1 = v.findViewById(R.id.speak_button1);
            saveWordContainer1 = v.findViewById(R.id.saveWordContainer1);
            // The holder is built once per inflated view, and type is fixed for the adapter, so
            // hiding here stays correct when the view is recycled.
            if (type.equalsIgnoreCase("online")) {
                saveWordContainer1.setVisibility(View.GONE);
            }
            copyWordContainer1 = v.findViewById(R.id.copyWordContainer1);

            speakButton2 = v.findViewById(R.id.speak_button2);
            saveWordContainer2 = v.findViewById(R.id.saveWordContainer2);
            if (type.equalsIgnoreCase("online")) {
                saveWordContainer2.setVisibility(View.GONE);
            }
            copyWordContainer2 = v.findViewById(R.id.copyWordContainer2);

            wordsContainer1 = v.findViewById(R.id.wordsContainer1);
            selectRow1 = v.findViewById(R.id.selectRow1);
            selectCheckboxContainer1 = v.findViewById(R.id.selectCheckboxContainer1);
            wordsContainer2 = v.findViewById(R.id.wordsContainer2);
            selectRow2 = v.findViewById(R.id.selectRow2);
            selectCheckboxContainer2 = v.findViewById(R.id.selectCheckboxContainer2);
        }
    }

    /**
     * Rows are recycled, so every listener and visibility is set again on each bind. Skipping a
     * step would leave a reused view acting on, or showing the state of, the position it last
     * held.
     */
    public View getView(int position, View view, ViewGroup parent) {
        MyHolder holder;
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_bisedat_single, null, true);

            // configure view holder
            holder = new MyHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (MyHolder) rowView.getTag();
        }

        // These text views are looked up on every bind rather than kept in MyHolder; the listeners
        // below capture them as finals.
        TextView albTitle1 = rowView.findViewById(R.id.answer1);
        TextView albTitle2 = rowView.findViewById(R.id.answer2);
        final TextView gerTitle1 = rowView.findViewById(R.id.ger_w1);
        final TextView gerTitle2 = rowView.findViewById(R.id.ger_w2);
        final TextView fjalaEtheneTextview1 = rowView.findViewById(R.id.fjalaEtheneTextview1);
        final TextView fjalaEtheneTextview2 = rowView.findViewById(R.id.fjalaEtheneTextview2);
        //listener for copy word
        holder.copyWordContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);

                ClipboardManager copyfjalia = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, gerTitle1.getText());
                // The clip is built first, but with no clipboard service the method returns before
                // any copy or toast.
                if (copyfjalia == null) {
                    return;
                }
                copyfjalia.setPrimaryClip(clip);
                method_called.show_toast(context.getString(R.string.copy_text) + " " + gerTitle1.getText());
            }
        });
        holder.copyWordContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);

                ClipboardManager copyfjalia = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, gerTitle2.getText());
                if (copyfjalia == null) {
                    return;
                }
                copyfjalia.setPrimaryClip(clip);
                method_called.show_toast(context.getString(R.string.copy_text) + " " + gerTitle2.getText());
            }
        });
        //shfaq_fjalen
        if (visible) {
            gerTitle1.setVisibility(View.INVISIBLE);
            gerTitle2.setVisibility(View.INVISIBLE);
        } else if (!visible) {
            gerTitle1.setVisibility(View.VISIBLE);
            gerTitle2.setVisibility(View.VISIBLE);
        }
        //fshihja shqipes
        if (fshihGjuhen) {
            albTitle1.setVisibility(View.INVISIBLE);
            albTitle2.setVisibility(View.INVISIBLE);
        } else if (!fshihGjuhen) {
            albTitle1.setVisibility(View.VISIBLE);
            albTitle2.setVisibility(View.VISIBLE);
        }

        // The stars are refreshed from preferences on every bind, and the save listeners are
        // rebound to this position and these star views.
        setUpStars(holder.star1, holder.star2, position);

        setUpClickEvent(holder.saveWordContainer1, holder.saveWordContainer2, position, holder.star1, holder.star2);
        //listener for button 1
        holder.btn.setImageDrawable(context.getResources().getDrawable(R.drawable.audio));
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.rrite_volumin();
                view.startAnimation(animation);
                // Any clip still playing is released first, so taps never overlap two players.
                stopMediaPlayer();

                // A raw clip plays only when type is not online and the text_to_sound_app string
                // equals "jo"; otherwise the ger text goes to text-to-speech.
                if (!(type.equalsIgnoreCase("online")) &&
                        context.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")) {
                    // getIdentifier returns 0 when no raw resource has that name.
                    // MediaPlayer.create then returns null, and the NullPointerException thrown by
                    // start is caught below.
                    int res_id = context.getResources().getIdentifier(
                            audio1.get(position), "raw", context.getPackageName());
                    mediaPlayer = MediaPlayer.create(context, res_id);

                    try {
                        mediaPlayer.start();
                        gerTitle1.startAnimation(fjalit_animation);

                        // The player frees itself when the clip ends, but the mediaPlayer field
                        // still refers to it afterwards.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    method_called.text_to_speach(ger1.get(position));
                    gerTitle1.startAnimation(fjalit_animation);
                }
            }
        });
        //Listener for button 2
        holder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.rrite_volumin();
                view.startAnimation(animation);
                stopMediaPlayer();

                // Same branch as the first button, using audio2 and ger2 for the second pair.
                if (!(type.equalsIgnoreCase("online"))
                        && context.getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("jo")) {
                    int res_id = context.getResources().getIdentifier(
                            audio2.get(position), "raw", context.getPackageName());
                    mediaPlayer = MediaPlayer.create(context, res_id);

                    try {
                        mediaPlayer.start();
                        gerTitle2.startAnimation(fjalit_animation);

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    method_called.text_to_speach(ger2.get(position));
                    gerTitle2.startAnimation(fjalit_animation);
                }
            }
        });
        // Hands the ger text, the text view, the fjaletEthena1 list and the position to the
        // activity, then opens its popup.
        holder.speakButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaBisedave.setFjalenEthene(fjalaEtheneTextview1, ger1.get(position), fjaletEthena1, position);

                listaBisedave.startActivityPopup();
            }
        });
        // Both branches are needed: a recycled view might still show text from another row.
        if (!(fjaletEthena1.get(position).trim().isEmpty())) {
            fjalaEtheneTextview1.setText(fjaletEthena1.get(position));
            fjalaEtheneTextview1.setVisibility(View.VISIBLE);
        } else {
            fjalaEtheneTextview1.setVisibility(View.GONE);
        }

        holder.speakButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaBisedave.setFjalenEthene(fjalaEtheneTextview2, ger2.get(position), fjaletEthena2, position);

                listaBisedave.startActivityPopup();
            }
        });
        if (!(fjaletEthena2.get(position).trim().isEmpty())) {
            fjalaEtheneTextview2.setText(fjaletEthena2.get(position));
            fjalaEtheneTextview2.setVisibility(View.VISIBLE);
        } else {
            fjalaEtheneTextview2.setVisibility(View.GONE);
        }

        // In selection mode a tap on the words container toggles the checkbox instead of revealing
        // text, and the stored "true" or "false" restores the box's state on each bind.
        if (selectWords) {
            holder.selectCheckboxContainer1.setVisibility(View.VISIBLE);
            holder.selectCheckboxContainer2.setVisibility(View.VISIBLE);
            firstContainerOnclick(holder, position);
            secondContainerOnclick(holder, position);

            if (checkboxat1.get(position).trim().equalsIgnoreCase("true")) {
                holder.selectRow1.setChecked(true);
            } else {
                holder.selectRow1.setChecked(false);
            }
            if (checkboxat2.get(position).trim().equalsIgnoreCase("true")) {
                holder.selectRow2.setChecked(true);
            } else {
                holder.selectRow2.setChecked(false);
            }
        } else {
            // Outside selection mode the checkbox containers are hidden, and a tap on the words
            // only toggles texts whose hide flag is set.
            holder.selectCheckboxContainer1.setVisibility(View.GONE);
            holder.selectCheckboxContainer2.setVisibility(View.GONE);
            holder.wordsContainer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only changes anything in hidden mode; with both flags false, a tap does
                    // nothing visible.
                    if (visible) {
                        if (gerTitle1.getVisibility() == View.VISIBLE) {
                            gerTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            gerTitle1.setVisibility(View.VISIBLE);
                        }
                        gerTitle1.startAnimation(text_animation);
                    }
                    if (fshihGjuhen) {
                        if (albTitle1.getVisibility() == View.VISIBLE) {
                            albTitle1.setVisibility(View.INVISIBLE);
                        } else {
                            albTitle1.setVisibility(View.VISIBLE);
                        }
                        albTitle1.startAnimation(text_animation);
                    }
                }
            });
            holder.wordsContainer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visible) {
                        if (gerTitle2.getVisibility() == View.VISIBLE) {
                            gerTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            gerTitle2.setVisibility(View.VISIBLE);
                        }
                        gerTitle2.startAnimation(text_animation);
                    }
                    if (fshihGjuhen) {
                        if (albTitle2.getVisibility() == View.VISIBLE) {
                            albTitle2.setVisibility(View.INVISIBLE);
                        } else {
                            albTitle2.setVisibility(View.VISIBLE);
                        }
                        albTitle2.startAnimation(text_animation);
                    }
                }
            });
        }

        // The texts are set last and always, so a recycled view never shows another position's
        // sentences.
        albTitle1.setText(alb1.get(position));
        gerTitle1.setText(ger1.get(position));
        albTitle2.setText(alb2.get(position));
        gerTitle2.setText(ger2.get(position));

        return rowView;
    }

    /**
     * A row is starred when its preference entry equals the current alb text. With no entry,
     * getString returns null, equals(null) is false, and the empty star is shown. For type
     * "online" and position 3, the key is "ALB-BISEDAT-online-3" in both the BISEDAT_ALB1 and
     * BISEDAT_ALB2 files; separate files keep the two pairs apart.
     */
    public void setUpStars(ImageView star1, ImageView star2, int position) {
        if (!alb1.get(position).equals(bookmarksAlb1.getString("ALB-BISEDAT-" + type + "-" + position, null))) {
            // The drawable is resolved by a name carrying the "@drawable/" prefix, with a null
            // type argument.
            int star_button = context.getResources().getIdentifier("@drawable/star_icon", null,
                    context.getPackageName());
            star1.setImageDrawable(ResourcesCompat.getDrawable(
                    context.getResources(), star_button, null));
        } else {
            int star_yellow = context.getResources().getIdentifier("@drawable/star_on", null,
                    context.getPackageName());
            star1.setImageDrawable(ResourcesCompat.getDrawable(
                    context.getResources(), star_yellow, null));
        }
        if (!alb2.get(position).equals(bookmarksAlb2.getString("ALB-BISEDAT-" + type + "-" + position, null))) {
            int star_button = context.getResources().getIdentifier("@drawable/star_icon", null,
                    context.getPackageName());
            star2.setImageDrawable(ResourcesCompat.getDrawable(
                    context.getResources(), star_button, null));
        } else {
            int star_yellow = context.getResources().getIdentifier("@drawable/star_on", null,
                    context.getPackageName());
            star2.setImageDrawable(ResourcesCompat.getDrawable(
                    context.getResources(), star_yellow, null));
        }
    }

    /**
     * Toggles a bookmark for one pair. A missing ALB key adds three entries (alb, ger, audio) in
     * that pair's three files, and an entry whose text matches removes them. Only the ALB file
     * decides which case applies.
     */
    public void setUpClickEvent(FrameLayout saveWordContainer1, FrameLayout saveWordContainer2, final int position,
                                ImageView star1, ImageView star2) {
        saveWordContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);

                // A stored counter held in the same ALB1 file as the bookmarks, so getAll counts
                // it too.
                int poshtaset = bookmarksAlb1.getInt("ALB-SIZE-BISEDAT", 0);

                if (bookmarksAlb1.getString("ALB-BISEDAT-" + type + "-" + position, null) == null) {
                    int star_yellow = context.getResources().getIdentifier("@drawable/star_on", null,
                            context.getPackageName());
                    star1.setImageDrawable(ResourcesCompat.getDrawable(
                            context.getResources(), star_yellow, null));

                    editorAlb1.putString("ALB-BISEDAT-" + type + "-" + position, alb1.get(position));
                    editorGer1.putString("GER-BISEDAT-" + type + "-" + position, ger1.get(position));
                    editorAudio1.putString("AUDIO-BISEDAT-" + type + "-" + position, audio1.get(position));
                    editorAlb1.commit();
                    editorGer1.commit();
                    editorAudio1.commit();

                    // getAll counts every key in the file, the counter included. With 73 or more
                    // keys, a counter of 40 and position 2, it becomes 42. With fewer keys and a
                    // counter of 0, position 0 sets it to 1. With a counter of 5, a position of 8
                    // sets it to 8 and a position of 3 leaves it alone. At exactly 72 keys, no
                    // branch runs.
                    if (bookmarksAlb1.getAll().size() > 72) {
                        editorAlb1.putInt("ALB-SIZE-BISEDAT", poshtaset + position);
                        editorAlb1.commit();
                    } else if ((poshtaset == 0) && (position == 0)) {
                        editorAlb1.putInt("ALB-SIZE-BISEDAT", 1);
                        editorAlb1.commit();
                    } else if ((position >= poshtaset) && (position != 0) && bookmarksAlb1.getAll().size() < 72) {
                        editorAlb1.putInt("ALB-SIZE-BISEDAT", position);
                        editorAlb1.commit();
                    }
                } else {
                    // If the stored text differs from the current alb1 text at this key, the click
                    // changes nothing: no star change and no removal.
                    if (bookmarksAlb1.getString("ALB-BISEDAT-" + type + "-" + position, null).equals(alb1.get(position))) {
                        int star_button = context.getResources().getIdentifier("@drawable/star_icon", null,
                                context.getPackageName());
                        star1.setImageDrawable(ResourcesCompat.getDrawable(
                                context.getResources(), star_button, null));

                        // Putting null for a SharedPreferences key removes it, so later getString
                        // calls return null and getAll stops counting it.
                        editorAlb1.putString("ALB-BISEDAT-" + type + "-" + position, null);
                        editorGer1.putString("GER-BISEDAT-" + type + "-" + position, null);
                        editorAudio1.putString("AUDIO-BISEDAT-" + type + "-" + position, null);
                        editorAlb1.commit();
                        editorGer1.commit();
                        editorAudio1.commit();
                    }
                }
            }
        });

        saveWordContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);

                // The second pair keeps its own counter, "ALB-SIZE-BISEDAT2", in the BISEDAT_ALB2
                // file, and follows the same rules as the first pair.
                int poshtaset = bookmarksAlb2.getInt("ALB-SIZE-BISEDAT2", 0);

                if (bookmarksAlb2.getString("ALB-BISEDAT-" + type + "-" + position, null) == null) {
                    int star_yellow = context.getResources().getIdentifier("@drawable/star_on", null,
                            context.getPackageName());
                    star2.setImageDrawable(ResourcesCompat.getDrawable(
                            context.getResources(), star_yellow, null));

                    editorAlb2.putString("ALB-BISEDAT-" + type + "-" + position, alb2.get(position));
                    editorGer2.putString("GER-BISEDAT-" + type + "-" + position, ger2.get(position));
                    editorAudio2.putString("AUDIO-BISEDAT-" + type + "-" + position, audio2.get(position));
                    editorAlb2.commit();
                    editorGer2.commit();
                    editorAudio2.commit();

                    if (bookmarksAlb2.getAll().size() > 72) {
                        editorAlb2.putInt("ALB-SIZE-BISEDAT2", poshtaset + position);
                        editorAlb2.commit();
                    } else if ((poshtaset == 0) && (position == 0)) {
                        editorAlb2.putInt("ALB-SIZE-BISEDAT2", 1);
                        editorAlb2.commit();
                    } else if ((position >= poshtaset) && (position != 0) && bookmarksAlb2.getAll().size() < 72) {
                        editorAlb2.putInt("ALB-SIZE-BISEDAT2", position);
                        editorAlb2.commit();
                    }
                } else {
                    if (bookmarksAlb2.getString("ALB-BISEDAT-" + type + "-" + position, null).equals(alb2.get(position))) {
                        int star_button = context.getResources().getIdentifier("@drawable/star_icon", null,
                                context.getPackageName());
                        star2.setImageDrawable(ResourcesCompat.getDrawable(
                                context.getResources(), star_button, null));

                        editorAlb2.putString("ALB-BISEDAT-" + type + "-" + position, null);
                        editorGer2.putString("GER-BISEDAT-" + type + "-" + position, null);
                        editorAudio2.putString("AUDIO-BISEDAT-" + type + "-" + position, null);

                        editorAlb2.commit();
                        editorGer2.commit();
                        editorAudio2.commit();
                    }
                }
            }
        });
    }

    /**
     * Only used in selection mode. Container taps pass clicked=false because the checkbox has not
     * been touched yet.
     */
    private void firstContainerOnclick(final MyHolder holder, final int position) {
        holder.wordsContainer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWordsToArray(holder.selectRow1, checkboxat1, alb1, ger1, audio1, position, false);
            }
        });

        // When its onClick runs, the CheckBox has already toggled itself, so clicked=true tells
        // saveWordsToArray to trust isChecked as the new state.
        holder.selectRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWordsToArray(holder.selectRow1, checkboxat1, alb1, ger1, audio1, position, true);
            }
        });
    }

    private void secondContainerOnclick(final MyHolder holder, final int position) {
        holder.wordsContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWordsToArray(holder.selectRow2, checkboxat2, alb2, ger2, audio2, position, false);
            }
        });

        holder.selectRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWordsToArray(holder.selectRow2, checkboxat2, alb2, ger2, audio2, position, true);
            }
        });
    }

    /**
     * Clears both static lists up to wordsSize so that every box shows unchecked on the next bind.
     * The activity's selected-word lists are left unchanged.
     */
    public static void resetCheckbox() {
        for(int i = 0; i < wordsSize; i++){
            checkboxat1.set(i, "");
            checkboxat2.set(i, "");
        }
    }

    /**
     * Checked with clicked=false (a container tap): the box is unchecked and the words removed.
     * Unchecked with clicked=false: the box is checked and the words added. With clicked=true the
     * box already holds its new state: checked means the words are added, unchecked means they are
     * removed.
     */
    private void saveWordsToArray(CheckBox selectRow, ArrayList<String> check_box, ArrayList<String> alb,
                                  ArrayList<String> ger, ArrayList<String> audio, int position, boolean clicked) {
        if (selectRow.isChecked()) {
            if (!clicked) {
                check_box.set(position, "false");
                selectRow.setChecked(false);
                removeWords(position, alb, ger, audio);
            } else {
                check_box.set(position, "true");
                saveWords(position, alb, ger, audio);
            }
        } else {
            if (!clicked) {
                selectRow.setChecked(true);
                check_box.set(position, "true");
                saveWords(position, alb, ger, audio);
            } else {
                check_box.set(position, "false");
                removeWords(position, alb, ger, audio);
            }
        }

        //UPDATE COUNT AND UP BUTTON
        int countWords = listaBisedave.fjalet_shqip_selected.size();
        listaBisedave.countWords.setVisibility(View.VISIBLE);
        listaBisedave.countWords.setText("" + countWords);

        // The count is the size of the activity's alb list after this change. At 10 or more, the
        // button shows the start label, and a toast appears whenever a change leaves exactly 10,
        // even when dropping from 11. At 9 or fewer, the other label is restored.
        if (countWords > 9) {
            listaBisedave.startTestButton.setText(context.getString(R.string.start));
            if (countWords == 10) {
                method_called.show_toast(context.getString(R.string.can_start));
            }
        } else {
            listaBisedave.startTestButton.setText(context.getString(R.string.sepaku_5_button));
        }
    }


    /**
     * Removal goes by value, not by row: List.remove drops only the first equal entry. If two rows
     * share a text, unselecting one removes the first stored copy, and one copy remains.
     */
    private void removeWords(int position, ArrayList<String> alb, ArrayList<String> ger, ArrayList<String> audio) {
        if (listaBisedave.fjalet_shqip_selected.indexOf(alb.get(position)) != -1) {
            listaBisedave.fjalet_shqip_selected.remove(alb.get(position));
        }
        if (listaBisedave.fjalet_gjermanisht_selected.indexOf(ger.get(position)) != -1) {
            listaBisedave.fjalet_gjermanisht_selected.remove(ger.get(position));
        }
        // In online mode, audio names were never added, so none are removed.
        if (!type.equalsIgnoreCase("online") && listaBisedave.audio_fjalet_selected.indexOf(audio.get(position)) != -1) {
            listaBisedave.audio_fjalet_selected.remove(audio.get(position));
        }
    }

    /**
     * Adds the row's texts even when they are already present, so the same text can appear twice
     * in the activity's lists.
     */
    private void saveWords(int position, ArrayList<String> alb, ArrayList<String> ger, ArrayList<String> audio) {
        listaBisedave.fjalet_shqip_selected.add(alb.get(position));
        listaBisedave.fjalet_gjermanisht_selected.add(ger.get(position));
        if (!type.equalsIgnoreCase("online")) {
            listaBisedave.audio_fjalet_selected.add(audio.get(position));
        }
    }

    /**
     * Opens six private preference files: alb, ger and audio for each of the two pairs.
     */
    private void getSharedPreferencesData() {
        // Each editor is created once and reused for every commit below.
        bookmarksAlb1 = context.getSharedPreferences("BISEDAT_ALB1", Context.MODE_PRIVATE);
        bookmarksGer1 = context.getSharedPreferences("BISEDAT_GER1", Context.MODE_PRIVATE);
        bookmarksAudio1 = context.getSharedPreferences("BISEDAT_AUDIO1", Context.MODE_PRIVATE);
        bookmarksAlb2 = context.getSharedPreferences("BISEDAT_ALB2", Context.MODE_PRIVATE);
        bookmarksGer2 = context.getSharedPreferences("BISEDAT_GER2", Context.MODE_PRIVATE);
        bookmarksAudio2 = context.getSharedPreferences("BISEDAT_AUDIO2", Context.MODE_PRIVATE);

        editorAlb1 = bookmarksAlb1.edit();
        editorGer1 = bookmarksGer1.edit();
        editorAudio1 = bookmarksAudio1.edit();
        editorAlb2 = bookmarksAlb2.edit();
        editorGer2 = bookmarksGer2.edit();
        editorAudio2 = bookmarksAudio2.edit();
    }


    /**
     * Releases the current player only while it is playing. The field is not cleared, and the next
     * play replaces it with a new player.
     */
    private void stopMediaPlayer() {
        try {
            // A player already released by its completion listener is still referenced here, and
            // isPlaying on it can throw the IllegalStateException caught below.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
