/*
 * Shows a list of word pairs, read either from a bundled JSON asset or, for online lists, from a
 * JSON array kept in preferences. From it the user can search, switch two display flags of the
 * adapter, shuffle, play every word in a full-screen popup and pick words for tests. onCreate
 * fills the parallel lists alb_words, ger_words and audioFiles and hands them to the list adapter;
 * shuffling reorders all of them together and builds a new adapter. Play-all moves the static
 * index through the order in indeksat and chains either recorded clips, with a 1.5 s gap, or text
 * to speech polled every 2 s, and the exit flag stops either chain. Word picking is a state held
 * in the start button's text: the chooser popup sends the selected lists to a test activity, and
 * dismissing it or pausing outside a test clears the selection.
 */
package com.melnolin.mesogjuhet.Numrat_Ditet_Muajt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.PlayAllListAdapter;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.melnolin.mesogjuhet.Testet.Bashko_Fjalite.BashkoFjalite_level;
import com.melnolin.mesogjuhet.Testet.Duke_Ndegjuar.Duke_ndegjuar_level;
import com.melnolin.mesogjuhet.Testet.Duke_Shkruar.Duke_shkruar_level;
import com.melnolin.mesogjuhet.Testet.Permes_Checkbox.Permes_checkbox_level;
import com.melnolin.mesogjuhet.Testet.Text_Speech.TestSpeech;
import com.melnolin.mesogjuhet.Testet.Vendos_ShkronjatNeVend.GjejVendineShkronjes_level;
import com.google.android.material.card.MaterialCardView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaNumratDitetMuajt extends AppCompatActivity {
    private AppActionBar actionBar;
    private ReklamatPopupat reklamat;
    private ListView words;
    /**
     * Passed to the adapter in createListView; nothing in this class assigns them, so both are
     * still false there.
     */
    boolean fshiheGjuheneAmtare, fshiheGjuheneHuaj;
    private NumratDitetMuajtCustomList adapter;
    /**
     * alb_words, ger_words and audioFiles are parallel: the entry at one position in each belongs
     * to the same word, and shuffle_words_phrase reorders them together to keep that true. For
     * online lists audioFiles stays empty.
     */
    private ArrayList<String> alb_words, audioFiles;
    private ArrayList<String> ger_words, fjaletEthena;
    private String file, fjalaeThene, fjalaHuaj;
    private TextView fjalaTextview;
    private Intent getI;
    private Animation animation;
    /**
     * Static, so every instance of this activity shares it. It is a position within indeksat, not
     * a word position: with indeksat [2,0,1] and index 0, the word at position 2 plays. Dismiss,
     * back and destroy reset it to 0.
     */
    static int index;
    private CheckBox chAmtare, chHuaj;
    /**
     * Handed to method_called.getJsonWords_search in onCreate and then to the action bar search.
     * These are separate from the lists the word list shows, so shuffling does not touch them.
     */
    ArrayList<String> fjalet_shqip, fjalet_gjermanisht;
    /**
     * Words picked for a test. goToTest passes them on; cancelling, closing the chooser,
     * dismissing it or pausing outside a test clears all three together.
     */
    ArrayList<String> audio_fjalet_selected,fjalet_shqip_selected,fjalet_gjermanisht_selected;
    ArrayList<String> audio_fjalet;
    EditText textInput;
    private int pos;
    private RelativeLayout mainContainer;
    /**
     * Stops the play-all chain: a delayed audio step and the speech polling loop check it and do
     * nothing more once it is true.
     */
    boolean exit = false;
    boolean allTextIsPlaying = false;
    boolean shuffled = false;
    /**
     * Keeps index from the moment shuffling was switched on, so switching it off goes back to that
     * position in the normal order.
     */
    int currentIndex = 0;
    Method_called method_called;
    SharedPreferences online_share;
    String emriFaqes;
    EditText edit_search;
    MediaPlayer mediaPlayer;
    MediaPlayer mediaPlayer2;
    ImageView playButton;
    RecyclerView mRecyclerView;
    /**
     * Holds whichever popup was shown last, the player or the test chooser. onPause and
     * onBackPressed dismiss it when it is showing.
     */
    PopupWindow popUpWindow;
    /**
     * Play order: entry k is the word position played at step k. It is the identity order 0..n-1
     * unless shuffled.
     */
    private ArrayList<Integer> indeksat;
    private ListView lista_searchit;
    RelativeLayout contentview;
    MaterialCardView close_search;
    RelativeLayout relativi_mesearch, relativi_pasearch;
    private RelativeLayout anuloSelektimin;
    MediaPlayer clickbutton;
    TextView startTestButton,countWords;
    MaterialCardView rotate_word_matrial;
    ImageView rotate_word;
    /**
     * True while the test chooser is in use. It lets onPause keep the selection and the popup when
     * a test activity covers this screen.
     */
    private boolean isTesting = false;
    /** The text-to-speech polling loop runs on this handler, one loop at a time. */
    Handler handler_tts = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_fjalit_gramatika_numrat);
        // Must run first: it sets emriFaqes for the title and the action bar, and it finds
        // rotate_word_matrial, which createArrayLists wires up.
        getViewById();
        setTitle(emriFaqes);
        method_called = new Method_called(this);
        // The ad helper is created before the action bar because the action bar receives it.
        setUpAds();
        actionBar = new AppActionBar(ListaNumratDitetMuajt.this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), emriFaqes, findViewById(R.id.shareButton), reklamat, true);
        method_called.createTranslator(findViewById(R.id.translateButtonBar), findViewById(R.id.translateTextContainer), mainContainer);
        createSearchButton();
        // The lists must exist before createListView fills them and before they are handed to the
        // search helper.
        createArrayLists();
        // Only get_online_word throws JSONException here. By then createListView's finally block
        // has set the adapter, so the screen shows whatever rows were read.
        try {
            createListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        method_called.getJsonWords_search(fjalet_shqip,fjalet_gjermanisht,audio_fjalet);
        createCloseSearchButton();
        }

    private void getViewById() {
        online_share = getSharedPreferences("alfabeti_online", Context.MODE_PRIVATE);
        getI = getIntent();
        // For online lists the "emri_faqes" extra is a key into the "alfabeti_online" preferences,
        // and the title is the stored value, or "" when there is none. Otherwise the extra is
        // itself the title.
        if (getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online")) {
            emriFaqes = online_share.getString(getI.getStringExtra("emri_faqes"), "");
        } else {
            emriFaqes = getI.getStringExtra("emri_faqes");
        }
        words = findViewById(R.id.listaFjaleve);
        lista_searchit = findViewById(R.id.lista_searchit);
        relativi_mesearch = findViewById(R.id.relativi_mesearch);
        relativi_pasearch = findViewById(R.id.relativi_pasearch);
        contentview = findViewById(R.id.contentview);
        close_search = findViewById(R.id.close_search);
        relativi_mesearch.setVisibility(View.GONE);
        anuloSelektimin = findViewById(R.id.anulo_selektimin);
        countWords = findViewById(R.id.count_words);
        mainContainer = findViewById(R.id.fjalet);
        textInput = findViewById(R.id.textInputButton);
        // Placeholder checkboxes. They let each hide handler uncheck the other box even before the
        // user has tapped that box and it has been replaced by the real view.
        chAmtare=new CheckBox(this);
        chHuaj=new CheckBox(this);
        animation= AnimationUtils.loadAnimation(this,R.anim.animation);
        rotate_word_matrial = findViewById(R.id.rotate_word_matrial);
        rotate_word = findViewById(R.id.rotate_word);
    }

    private void createArrayLists() {
        alb_words = new ArrayList<>();
        ger_words = new ArrayList<>();
        audioFiles = new ArrayList<>();
        indeksat = new ArrayList<>();
        edit_search = findViewById(R.id.edit_search);
        fjalet_gjermanisht=new ArrayList<>();
        fjalet_shqip=new ArrayList<>();
        audio_fjalet=new ArrayList<>();
        fjalet_shqip_selected=new ArrayList<>();
        fjalet_gjermanisht_selected=new ArrayList<>();
        audio_fjalet_selected=new ArrayList<>();
        rotate_word_matrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the icon by 400 degrees and reorders the whole list. startTestButtonClick
                // disables this control while words are being picked, so the order stays fixed
                // during selection.
                rotate_word.animate().rotationBy(400);
                shuffle_words_phrase();
            }
        });

    }

    private void setUpAds() {
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    /**
     * Fills the word lists from the bundled JSON asset, or from preferences for online lists, and
     * then builds the adapter over them, even when reading fails. Online lists add no audio names,
     * so audioFiles stays empty for them.
     */
    private void createListView() throws JSONException {
        // Released in onDestroy.
        clickbutton = MediaPlayer.create(this, R.raw.clickbutton);
        file = getI.getStringExtra("fajlli");
        chAmtare=new CheckBox(this);
        chHuaj=new CheckBox(this);
        animation= AnimationUtils.loadAnimation(this,R.anim.animation);
        try {
            // Offline lists come from the asset named by the "fajlli" extra; online ones come from
            // preferences under the key in that same extra.
            if (!getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online")) {
                getAllWords(file);
            }else{
                get_online_word();
            }
        } finally {
            // Built in finally, so the list gets an adapter even when reading stopped part way; it
            // then shows only the rows read so far.
            adapter = new NumratDitetMuajtCustomList(this, alb_words, ger_words, audioFiles, getI.getStringExtra("shared_name"), fshiheGjuheneHuaj, fshiheGjuheneAmtare);
            words.setAdapter(adapter);
        }
    }

    private void createSearchButton() {
        ImageButton searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                method_called.playSound();
                edit_search.requestFocus();
                relativi_pasearch.setVisibility(View.GONE);
                relativi_mesearch.setVisibility(View.VISIBLE);
                // Search runs over the separate search lists, not over alb_words and ger_words.
                actionBar.setUpSearch(lista_searchit, edit_search, fjalet_shqip, fjalet_gjermanisht, audio_fjalet);
            }
        });

    }
    private void createCloseSearchButton() {
        close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_called.playSound();
                relativi_mesearch.setVisibility(View.GONE);
                relativi_pasearch.setVisibility(View.VISIBLE);
                if(mediaPlayer2 != null){
                    mediaPlayer2.release();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard that edit_search opened when search began.
                imm.hideSoftInputFromWindow(contentview.getWindowToken(), 0);
            }
        });
    }
    public void playAllButtonClick(View view) {
        // Play-all is not a test, so pausing while this popup is open dismisses it and clears any
        // selection.
        isTesting=false;
        playAllPopup();
    }

    /**
     * Opens a full-screen popup with the words in a horizontal list and play, shuffle and close
     * controls. Playback starts at the static index and advances one word at a time through
     * callbacks until the last word is reached or exit is set.
     */
    public void playAllPopup() {

        // Resets the play order to 0,1,…,n-1 on every opening, so a shuffle from an earlier
        // opening does not carry over.
        indeksat.clear();
        for (int i = 0; i < alb_words.size(); i++) {
            indeksat.add(i);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        RelativeLayout rl = findViewById(R.id.fjalet);
        // Drawables are looked up by name at run time; each icon swap below uses the same lookup.
        int playBtn = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
        LayoutInflater layoutInflater = (LayoutInflater) ListaNumratDitetMuajt.this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_play_te_gjitha_fjalite, null);
        playButton = container.findViewById(R.id.playAllButton);
        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), playBtn, null));
        int shuffle_button = getResources().getIdentifier("@drawable/shuffle_icon", null, getPackageName());
        final ImageView shuffleList = container.findViewById(R.id.shuffleList);
        shuffleList.setImageDrawable(ResourcesCompat.getDrawable(getResources(), shuffle_button, null));
        RelativeLayout closePlayAll = container.findViewById(R.id.closePlayAll);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = container.findViewById(R.id.wordList);
        mRecyclerView.setLayoutManager(layoutManager);
        final PlayAllListAdapter adapter = new PlayAllListAdapter(this, alb_words, ger_words);
        mRecyclerView.setAdapter(adapter);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                exit = false;
                // Each tap flips between playing and paused. exit is cleared first and set again
                // only on the pause path.
                allTextIsPlaying = !allTextIsPlaying;
                // Recorded clips are used only for offline lists, and only when the string
                // text_to_sound_app is not "po". Otherwise the entries of ger_words are spoken by
                // text to speech.
                if (!getI.getStringExtra("shared_name").toString().equalsIgnoreCase("online") && !getApplicationContext().getString(R.string.text_to_sound_app).equalsIgnoreCase("po")) {
                    if (allTextIsPlaying) {
                        // A player that exists but is not playing was left paused by an earlier
                        // tap, so it resumes the same clip instead of starting over.
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            exit = false;
                            int play = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                            try {
                                mediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mediaPlayer == null) {

                            int play = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                            // The clip is the raw resource named by audioFiles at the position
                            // indeksat gives for index. Example: index 1 with indeksat [3,0,2]
                            // plays audioFiles[0].
                            int resId = getResources().getIdentifier(audioFiles.get(indeksat.get(index)), "raw", getPackageName());
                            mediaPlayer = MediaPlayer.create(ListaNumratDitetMuajt.this, resId);

                            try {
                                mediaPlayer.start();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(final MediaPlayer mp) {
                                        // Each clip's player is released as soon as the clip ends,
                                        // and a new player is created for the next clip.
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                        // Keeps this listener so every new player gets the same
                                        // one and the chain goes on.
                                        final MediaPlayer.OnCompletionListener onc = this;
                                        // Waits 1.5 s between words. exit is checked only when the
                                        // delay ends, so a pause or a dismiss during the gap ends
                                        // the chain.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!exit) {
                                                    index++;
                                                    // Past the last word. With 3 words, index goes 0, 1,
                                                    // 2 and then 3, which equals the size, so the button
                                                    // shows play, index returns to 0 and playback stops.
                                                    if (index == audioFiles.size()) {
                                                        int play = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                                                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                                                        index = 0;
                                                        allTextIsPlaying = false;
                                                        exit = true;
                                                        mRecyclerView.scrollToPosition(0);
                                                    } else {
                                                        // Scrolls the strip to the word about to play, which
                                                        // is the mapped position and not the step number.
                                                        mRecyclerView.scrollToPosition(indeksat.get(index));
                                                        int resId = getResources().getIdentifier(audioFiles.get(indeksat.get(index)), "raw", getPackageName());
                                                        mediaPlayer = MediaPlayer.create(ListaNumratDitetMuajt.this, resId);
                                                        mediaPlayer.start();
                                                        mediaPlayer.setOnCompletionListener(onc);
                                                    }
                                                }
                                            }
                                        }, 1500);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int play = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                        // Setting exit stops any step still waiting in its 1.5 s delay. The paused
                        // player is kept so the next tap can resume it.
                        exit = true;
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (allTextIsPlaying) {
                        // Starts only when nothing is being spoken. After the current word is
                        // spoken, isTTSSpeaking polls for when to move on.
                        if (!method_called.getText_speach().isSpeaking() && method_called.getText_speach() != null) {
                            exit = false;
                            int play = getResources().getIdentifier("@drawable/pause_button", null, getPackageName());
                            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                            method_called.text_to_speach(ger_words.get(indeksat.get(index)));
                            isTTSSpeaking();
                        }
                    } else {
                        int play = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
                        playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
                        exit = true;
                        // Stops speech; the polling loop then sees exit and posts no further
                        // checks.
                        method_called.getText_speach().stop();
                    }
                }
            }
        });
        shuffleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffling changes only indeksat, the order in which positions are played; the
                // list contents stay as they are. Example: at index 2, indeksat [0,1,2,3] may
                // become [3,1,0,2], so the next step, index 3, plays position 2.
                shuffled = !shuffled;
                if (shuffled) {
                    int shuffle_button = getResources().getIdentifier("@drawable/unshuffle_button", null, getPackageName());
                    shuffleList.setImageDrawable(ResourcesCompat.getDrawable(getResources(), shuffle_button, null));
                    currentIndex = index;
                    Collections.shuffle(indeksat);
                } else {
                    int shuffle_button = getResources().getIdentifier("@drawable/shuffle_icon", null, getPackageName());
                    shuffleList.setImageDrawable(ResourcesCompat.getDrawable(getResources(), shuffle_button, null));
                    // Switching off restores the index saved when shuffling began, so playback
                    // continues from that step in the normal order.
                    index = currentIndex;
                    indeksat.clear();
                    for (int i = 0; i < alb_words.size(); i++) {
                        indeksat.add(i);
                    }
                }
            }
        });
        // Sized to the whole display and focusable, so it covers the screen and the back key
        // closes it before reaching the activity.
        popUpWindow = new PopupWindow(container, width, height, true);
        popUpWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
        closePlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpWindow.dismiss();
            }
        });

        // However the popup closes, playback stops and resets, and the player is released and
        // speech stopped, so no clip or word keeps playing behind the list.
        popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                allTextIsPlaying = false;
                index = 0;
                shuffled = false;
                exit = true;
                method_called.getText_speach().stop();
                if(mediaPlayer != null){
                    try{
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles the foreign-language checkbox. Checking it sets the adapter's static visible flag,
     * clears fshihGjuhen and unchecks the other box, so at most one of the two modes is on.
     * Unchecking it only clears visible. The list then redraws from these flags.
     */
    public void fshiheGjuheneHuaj(View view) {
        chHuaj = (CheckBox) view;
        if (chHuaj.isChecked()) {
            NumratDitetMuajtCustomList.visible = true;
            NumratDitetMuajtCustomList.fshihGjuhen = false;
            chAmtare.setChecked(false);
        } else {
            if (!chHuaj.isChecked()) {
                NumratDitetMuajtCustomList.visible = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Mirror of fshiheGjuheneHuaj. Checking this box sets fshihGjuhen, clears visible and unchecks
     * the other box; unchecking it clears only fshihGjuhen.
     */
    public void fshiheGjuhenAmtare(View view) {
        chAmtare = (CheckBox) view;
        if (chAmtare.isChecked()) {
            NumratDitetMuajtCustomList.fshihGjuhen = true;
            NumratDitetMuajtCustomList.visible = false;
            chHuaj.setChecked(false);
        } else {
            if (!chAmtare.isChecked()) {
                NumratDitetMuajtCustomList.fshihGjuhen = false;
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * The button's current text is the state. start_test enters selection, sepaku_5_button only
     * repeats the hint, and start opens the test chooser. Every click disables the shuffle
     * control, which cancelling or dismissing the chooser enables again.
     */
    public void startTestButtonClick(View view) {
        startTestButton=(TextView)view;
        rotate_word_matrial.setEnabled(false);
        String buttonText=startTestButton.getText().toString();
        if(buttonText.equalsIgnoreCase(getString(R.string.start_test))){
            startTestButton.setText(getString(R.string.sepaku_5_button));
            method_called.show_toast(getString(R.string.sepaku_5_toast));
            // Switches the adapter into selection mode; the list redraws with it.
            NumratDitetMuajtCustomList.selectWords=true;
            adapter.notifyDataSetChanged();
            anuloSelektimin.setVisibility(View.VISIBLE);

            anuloSelektimin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling resets the button, empties the three selected lists, clears the
                    // adapter's checkboxes, leaves selection mode and hides this view and the
                    // counter.
                    rotate_word_matrial.setEnabled(true);
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    NumratDitetMuajtCustomList.resetCheckbox();
                    NumratDitetMuajtCustomList.selectWords=false;
                    adapter.notifyDataSetChanged();
                    view.setVisibility(View.GONE);
                    countWords.setVisibility(View.GONE);

                }
            });
        }else if(buttonText.equalsIgnoreCase(getString(R.string.sepaku_5_button))){
            startTestButton.setText(getString(R.string.sepaku_5_button));
            method_called.show_toast(getString(R.string.sepaku_5_toast));
        }else if(buttonText.equalsIgnoreCase(getString(R.string.start))){
            // kaloje ne testim
            isTesting=true;
            // isTesting is set before the chooser opens. Leaving for a test activity pauses this
            // screen, and the flag makes onPause keep both the selection and the chooser.
            showTestsPopup();
        }
    }
    /**
     * Opens a full-screen chooser of tests for the selected words. Each tile works once per
     * opening: it is disabled, dimmed and marked with a tick, and then its test starts. The
     * chooser stays open on return so another test can be picked.
     */
    private void showTestsPopup(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        RelativeLayout rl=findViewById(R.id.fjalet);
        final LayoutInflater layoutInflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_selekto_lojen, null);
        final ImageView closeTestsPopup=container.findViewById(R.id.closeTestsPopup);
        final ImageView bashkoFjalet=container.findViewById(R.id.bashkoFjalite);
        final GridLayout gridlayout=container.findViewById(R.id.gridlayout);
        final ImageView speechTest=container.findViewById(R.id.speech_test);
        final ImageView vendosFjalet=container.findViewById(R.id.vendos_fjalet_ne_vend);
        final ImageView vendosShkronjat= container.findViewById(R.id.vendos_shkronjat_ne_vend);
        final ImageView selektoFjalen=container.findViewById(R.id.selekto_fjalen);
        final ImageView shkruajFjalen=container.findViewById(R.id.shkruaj_fjalen);
        final ImageView degjoFjalen=container.findViewById(R.id.degjo_fjalen);
        final ImageView formuloFjalin=container.findViewById(R.id.formulo_fjalin);
        // hiq dy lojerat qe nuk shfaqen ne kete liste
        gridlayout.removeView(vendosFjalet);
        gridlayout.removeView(formuloFjalin);
        popUpWindow=new PopupWindow(container,width,height,true);
        popUpWindow.showAtLocation(rl, Gravity.CENTER,0,0);

        bashkoFjalet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before launching, so a second tap cannot start this test again from the
                // same opening.
                bashkoFjalet.setEnabled(false);
                bashkoFjalet.setImageResource(R.drawable.bashko_fjalet_tick);
                bashkoFjalet.setAlpha(0.7f);
                // Only the speech and listening tests receive sound names. The others get null, so
                // goToTest adds no sound extra for them.
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.bashko_fjalit),"", BashkoFjalite_level.class);
            }
        });
        speechTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechTest.setEnabled(false);
                speechTest.setImageResource(R.drawable.bashko_fjalet_tick);
                speechTest.setAlpha(0.7f);
                // The speech test is the only one that also gets a level name, "alfabeti".
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet_selected,getString(R.string.text_speech),"alfabeti", TestSpeech.class);
            }
        });
        vendosShkronjat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vendosShkronjat.setEnabled(false);
                vendosShkronjat.setImageResource(R.drawable.bashko_fjalet_tick);
                vendosShkronjat.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.vendos_shkronjat),"", GjejVendineShkronjes_level.class);
            }
        });
        selektoFjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selektoFjalen.setEnabled(false);
                selektoFjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                selektoFjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.permes_checkbox),"", Permes_checkbox_level.class);
            }
        });
        shkruajFjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shkruajFjalen.setEnabled(false);
                shkruajFjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                shkruajFjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,null,getString(R.string.duke_shkruar),"", Duke_shkruar_level.class);
            }
        });
        degjoFjalen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                degjoFjalen.setEnabled(false);
                degjoFjalen.setImageResource(R.drawable.bashko_fjalet_tick);
                degjoFjalen.setAlpha(0.7f);
                goToTest(fjalet_shqip_selected,fjalet_gjermanisht_selected,audio_fjalet_selected,getString(R.string.duke_ndegjuar),"", Duke_ndegjuar_level.class);
            }
        });
        closeTestsPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection only when words were picked. dismiss then runs the dismiss
                // listener as well, which finds the lists already empty.
                if(fjalet_shqip_selected.size()>0){
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    NumratDitetMuajtCustomList.resetCheckbox();
                    NumratDitetMuajtCustomList.selectWords=false;
                    adapter.notifyDataSetChanged();
                }
                anuloSelektimin.setVisibility(View.GONE);
                popUpWindow.dismiss();
                // Set to null after dismissing, so onPause and onBackPressed skip it.
                popUpWindow=null;
            }
        });
        // Dismissing the chooser, by back as well as by the close icon, drops the selection, so
        // the next test starts with a fresh choice; shuffling is on again and testing has ended.
        popUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(fjalet_shqip_selected.size()>0){
                    startTestButton.setText(getString(R.string.start_test));
                    fjalet_shqip_selected.clear();
                    fjalet_gjermanisht_selected.clear();
                    audio_fjalet_selected.clear();
                    anuloSelektimin.setVisibility(View.GONE);
                    NumratDitetMuajtCustomList.resetCheckbox();
                    NumratDitetMuajtCustomList.selectWords=false;
                    adapter.notifyDataSetChanged();
                }
                // These run on every dismiss, whether or not words were picked.
                countWords.setVisibility(View.GONE);
                rotate_word_matrial.setEnabled(true);
                isTesting = false;
            }
        });
    }
    /**
     * Builds the intent for the chosen test. Both word lists, the category title and the
     * "shared_name" source are always added. Sound names are added only when given, and "LEVEL"
     * only when emriLojes is not blank. The lists go out as they stand at the tap.
     */
    private void goToTest(ArrayList<String> fjalet_shqip_selected, ArrayList<String> fjalet_gjermanisht_selected, ArrayList<String>audio_fjalet_selected, String kategoria, String emriLojes, Class calledClass){
        Intent intent=new Intent(getApplicationContext(),calledClass);
        intent.putStringArrayListExtra("fjalet_amtare",fjalet_shqip_selected);
        intent.putStringArrayListExtra("fjalet_e_huaja",fjalet_gjermanisht_selected);
        intent.putExtra("kategoria",kategoria);
        intent.putExtra("shared_name",getI.getStringExtra("shared_name"));
        if(audio_fjalet_selected!=null){
            intent.putStringArrayListExtra("emrat_sound",audio_fjalet_selected);
        }
        if(!emriLojes.trim().isEmpty()) {
            intent.putExtra("LEVEL", emriLojes);
        }
        startActivity(intent);
    }

    /**
     * Polls every 2 s and moves to the next word once speech has stopped, unless exit is set. A
     * loop still running from an earlier tap is dropped first, and the loop ends once exit is set.
     */
    public void isTTSSpeaking() {
        handler_tts.removeCallbacksAndMessages(null);
        handler_tts.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!method_called.getText_speach().isSpeaking()) {
                    if (!exit) {
                        tjetra_fjale();
                    }
                }
                // Checked again after tjetra_fjale, which sets exit after the last word, so the
                // loop ends there instead of posting another check.
                if (!exit) {
                    handler_tts.postDelayed(this, 2000);
                }
            }
        }, 2000);
    }

    /**
     * Advances index and speaks the word that indeksat maps it to. After the last word it resets
     * playback the same way the audio path does. Example: with 4 words at index 3, index becomes
     * 4, equals the size, and the strip scrolls back to 0.
     */
    public void tjetra_fjale() {
        index++;
        if (index == ger_words.size()) {
            int play = getResources().getIdentifier("@drawable/play_button", null, getPackageName());
            playButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), play, null));
            index = 0;
            allTextIsPlaying = false;
            exit = true;
            mRecyclerView.scrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(indeksat.get(index));
            method_called.text_to_speach(ger_words.get(indeksat.get(index)));
        }
    }
    //for the back button
    @Override
    public void onBackPressed() {
        method_called.playSound();
        // Dismissing an open popup also runs its dismiss listener, which stops playback or clears
        // the selection.
        if (popUpWindow !=null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
        allTextIsPlaying = false;
        index = 0;
        shuffled = false;
        exit = true;
        // The ad helper records the back press. If it is ready and its popup is prepared, the ad
        // is shown and the activity stays open. If it is ready but the popup is not, the counter
        // is reset and the activity finishes; if it is not ready, the activity finishes without a
        // reset.
        reklamat.back_click(this);
        if(reklamat.isReadyToShow()) {
            if (reklamat.popupi_gatshem()) {
                reklamat.show_popup();
            } else {
                reklamat.resetCounter();
                this.finish();
            }
        }
        else{
            this.finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Sets exit and clears the play state, so pending audio steps and the speech loop do
        // nothing further. Only the click-sound player is released here.
        super.onDestroy();
        allTextIsPlaying = false;
        index = 0;
        shuffled = false;
        exit = true;
        if (clickbutton != null) {
            clickbutton.release();
        }
    }

    /**
     * Reads assets/<file_name>.json as UTF-8 text in one read, sized by available(). On an
     * IOException, such as a missing asset, it returns null.
     */
    public String loadJSONFromAsset(String file_name){
        String text=null;
        try {
            InputStream inputStream = getAssets().open(file_name+".json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text=new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reads one object whose array sits under a key equal to the file name: for example, "numrat"
     * is read from numrat.json under "numrat". Each row must hold "shqip", "gjermanisht" and
     * "audio".
     */
    public void getAllWords(String library){
        String albanian_word,german_word,audioFileName;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(loadJSONFromAsset(library));
            JSONArray jsonArray = jsonObject.getJSONArray(library);
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject words= jsonArray.getJSONObject(i);
                albanian_word=words.getString("shqip");
                german_word=words.getString("gjermanisht");
                audioFileName=words.getString("audio");
                // All three fields are read before any list changes, so a row that fails leaves
                // the three lists the same length, and the rows before it are kept.
                alb_words.add(albanian_word);
                ger_words.add(german_word);
                audioFiles.add(audioFileName);
                }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The online list is a JSON array stored in preferences under the key named by "fajlli". Each
     * row has "gj_a" and "gj_h" and no audio. A missing key gives "" and so a JSONException, which
     * onCreate catches after the adapter is built over the rows read so far.
     */
    public void get_online_word() throws JSONException {
        JSONArray onlineJsonArray = new JSONArray(online_share.getString(getI.getStringExtra("fajlli"),""));
        for (int i = 0; i < onlineJsonArray.length(); i++) {
            JSONObject rowData = onlineJsonArray.getJSONObject(i);
            String albanian_word = rowData.getString("gj_a");
            String german_word = rowData.getString("gj_h");
            // Both fields are read before either list grows, so the two lists stay the same length
            // if a row fails.
            alb_words.add(albanian_word);
            ger_words.add(german_word);
        }
    }

    /**
     * Applies one random permutation to every parallel list, so each word keeps its translation
     * and its clip. Example: order [2,0,1] turns [a,b,c] into [c,a,b] in each list.
     */
    public void shuffle_words_phrase(){
        ArrayList<Integer>order=new ArrayList<>();
        ArrayList<String>new_shqip=new ArrayList<>();
        ArrayList<String>new_gjermanisht=new ArrayList<>();
        ArrayList<String>new_audio_fjalet=new ArrayList<>();

        for(int j=0;j<alb_words.size();j++){
            order.add(j);
        }
        Collections.shuffle(order);

        for(int i=0;i<alb_words.size();i++){
            new_shqip.add(alb_words.get(order.get(i)));
            new_gjermanisht.add(ger_words.get(order.get(i)));
            // Online lists have no sound names, so the audio list is left as it is; indexing it
            // would go past its end.
            if(!getI.getStringExtra("shared_name").equalsIgnoreCase("online")){
                new_audio_fjalet.add(audioFiles.get(order.get(i)));
            }
        }
        // The fields now point to new lists, so a play-all popup opened later plays in the new
        // order.
        this.alb_words=new_shqip;
        this.ger_words=new_gjermanisht;
        if(!getI.getStringExtra("shared_name").equalsIgnoreCase("online")) {
            this.audioFiles = new_audio_fjalet;
        }
        // The new adapter gets the current static flags, so the display mode set by the checkboxes
        // stays as it was.
        adapter = new NumratDitetMuajtCustomList(this, alb_words, ger_words, audioFiles, getI.getStringExtra("shared_name"), NumratDitetMuajtCustomList.visible, NumratDitetMuajtCustomList.fshihGjuhen);
        words.setAdapter(adapter);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Outside a test, leaving the screen clears the word selection and closes any popup; for
        // the player, its dismiss listener stops playback. While isTesting is set, both are kept
        // for the return from the test activity.
        if(!isTesting){
            if(fjalet_shqip_selected.size()>0){
                startTestButton.setText(getString(R.string.start_test));
                fjalet_shqip_selected.clear();
                fjalet_gjermanisht_selected.clear();
                audio_fjalet_selected.clear();
                anuloSelektimin.setVisibility(View.GONE);
                NumratDitetMuajtCustomList.resetCheckbox();
                NumratDitetMuajtCustomList.selectWords=false;
                adapter.notifyDataSetChanged();
            }
            if(popUpWindow!=null&&popUpWindow.isShowing()){
                popUpWindow.dismiss();
            }
        }
    }

    /**
     * Opens the system speech recognizer with the free-form model, in the language named by
     * R.string.emri_gjuhes_text_speach, under request code 100. Where no recognizer exists, it
     * shows a toast instead.
     */
    public void startActivityPopup() {
        //shfaq popupin e njohjes se zerit
        Intent Speak = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        Speak.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        Speak.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getString(R.string.emri_gjuhes_text_speach));
        Speak.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.thuaj_diqka));
        try {
            startActivityForResult(Speak, 100);
        } catch (ActivityNotFoundException a) {
            method_called.show_toast(getString(R.string.nuksupporton_speechrecognition));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK && null != data) {
                    // Takes the first, best-ranked result, shows it in the row view stored by
                    // setFjalenEthene and saves it at that row's position in the adapter's static
                    // list. This relies on setFjalenEthene having been called first.
                    this.fjalaeThene = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                    this.fjalaTextview.setText(fjalaeThene);
                    NumratDitetMuajtCustomList.fjaletEthena.set(pos, this.fjalaeThene);
                    this.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 101: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> thuaj_diqka = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // For request 101 the first result fills textInput: it replaces an empty field
                    // or is added after a space, and the cursor moves to the end.
                    if (textInput.getText().length() == 0) {
                        textInput.setText(thuaj_diqka.get(0));
                        textInput.setSelection(textInput.length());
                    } else {
                        textInput.setText(textInput.getText() + " " + thuaj_diqka.get(0));
                        textInput.setSelection(textInput.length());
                    }
                }
            }
        }
    }

    /**
     * Records the row that the next result for request 100 belongs to, namely its text view and
     * its position.
     */
    public void setFjalenEthene(TextView fjalaTextview, String fjalaHuaj, ArrayList<String>fjaletEthena, int pos) {
        this.fjalaTextview = fjalaTextview;
        this.fjalaHuaj = fjalaHuaj;
        this.fjaletEthena = fjaletEthena;
        this.pos = pos;
    }
}
