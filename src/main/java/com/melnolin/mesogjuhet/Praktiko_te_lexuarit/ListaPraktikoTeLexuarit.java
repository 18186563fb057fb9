/*
 * Shows one reading story as tappable paragraphs and reads them aloud with text-to-speech.
 * onCreate takes the asset name, the level key and the story key from the intent. getAllWords
 * parses that JSON asset into the paragraph lists, and shtoParagrafet joins them into HTML links
 * that setTextViewHTML turns into ClickableSpans. Clicking a paragraph speaks the link's href
 * text, highlights its range through setSpanColor and starts the isTTSSpeaking poll, which
 * rebuilds the text from fullText once speech ends. The speech engine comes from method_called; it
 * is stopped on pause and shut down on back press and on destroy.
 */
package com.melnolin.mesogjuhet.Praktiko_te_lexuarit;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ListaPraktikoTeLexuarit extends AppCompatActivity
{
    /**
     * URLSpans found by the latest setTextViewHTML call; setSpanColor loops over them when a
     * paragraph is clicked.
     */
    URLSpan[] urls;
    TextView spannableString;
    ImageButton backButton;
    Method_called method_called;
    private Animation animation;
    ImageView img;
    private ScrollView scroll;
    int pauseButton, playButton, stopButton;
    MediaPlayer fjaliaSound;
    /**
     * fullText is the HTML with one link per paragraph, and every rebuild parses it; text_fullText
     * holds the same paragraphs as plain text joined by spaces, and playFullText speaks it.
     */
    String fullText, text_fullText;
    SpannableStringBuilder strBuilder;

    private Intent intent;

    ReklamatPopupat reklamat;

    //variablat rreth json file dhe paragraphs tricks
    private ArrayList<String> audio, paragrafat;
    /**
     * file is the asset name without ".json", level and tregimi are the keys of the arrays read
     * inside it, and gjeja is the title taken from the last non-empty "emri".
     */
    String file, level, gjeja;
    TextView title;
    String tregimi, tekstiPlote;

    MediaPlayer sound = null;
    /**
     * When true, a paragraph click also passes its text to method_called.translate_text before
     * speaking; translate_text_onclick toggles it.
     */
    Boolean translate_text = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_praktiko_te_lexuarit);
        intent = getIntent();

        // Ads are set up first because the reklamat instance is handed to AppActionBar and later
        // used by onBackPressed.
        setUpAds();

        getViewsById();

        method_called = new Method_called(this);

        // AppActionBar gets a fresh ImageButton that is not in the layout, while createBackButton
        // wires the layout's own back button separately.
        new AppActionBar(ListaPraktikoTeLexuarit.this, new ImageButton(this), findViewById(R.id.activityTitle), intent.getStringExtra("titulli"), findViewById(R.id.shareButton), reklamat, false);

        createBackButton();

        // The intent data must be read before getAllWords, which uses file, level and tregimi as
        // lookup keys.
        getIntentData();

        getResourcesIds();

        getAllWords(file);

        // gjeja is assigned only inside getAllWords, so the title can be set only after parsing.
        title.setText(gjeja);

        shtoParagrafet();
    }

    private void getViewsById()
    {
        backButton = findViewById(R.id.backButton);
        scroll = findViewById(R.id.scrollPraktikoTeLexuarit);

        spannableString = findViewById(R.id.spannableString);
        title = findViewById(R.id.titulliTregimit);

        animation = AnimationUtils.loadAnimation(ListaPraktikoTeLexuarit.this, R.anim.play_animation);

        // The lists start empty, so if parsing fails the loop in shtoParagrafet runs zero times
        // and fullText stays "".
        paragrafat = new ArrayList<String>();
        audio = new ArrayList<String>();
    }

    private void setUpAds()
    {
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    private void createBackButton()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void getIntentData()
    {
        intent = getIntent();
        file = intent.getStringExtra("fajlli");
        level = intent.getStringExtra("niveli");
        tregimi = intent.getStringExtra("tregimi");
    }

    private void getResourcesIds()
    {
        // Resolves drawable ids by name at runtime; getIdentifier returns 0 for a name it cannot
        // find.
        pauseButton = this.getResources().getIdentifier("@drawable/pause_button", null, this.getPackageName());
        playButton = this.getResources().getIdentifier("@drawable/play_button", null, this.getPackageName());
        stopButton = this.getResources().getIdentifier("@drawable/stop_button", null, this.getPackageName());
    }

    @Override
    public void onBackPressed()
    {
        // The speech engine is stopped and shut down before the ad check, so it is shut down even
        // when the ad popup is shown and the activity stays open.
        method_called.getText_speach().stop();
        method_called.getText_speach().shutdown();

        reklamat.back_click(this); //komandat per butonin
        // The activity finishes unless an ad and its popup are both ready, in which case the popup
        // is shown instead; the counter is reset only when an ad is ready but its popup is not.
        if (reklamat.isReadyToShow())
            if (reklamat.popupi_gatshem())
                reklamat.show_popup();
            else
            {
                reklamat.resetCounter();
                this.finish();
            }
        else
            this.finish();
    }

    @Override
    protected void onDestroy()
    {
        // Stop and release text-to-speech
        super.onDestroy();

        if (method_called.getText_speach() != null)
        {
            method_called.getText_speach().stop();
            method_called.getText_speach().shutdown();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Speech stops when the screen pauses; the engine is released only when it closes.
        if (method_called.getText_speach() != null)
        {
            method_called.getText_speach().stop();
        }
    }

    private void shtoParagrafet()
    {
        // Each paragraph becomes a link whose href holds the text to be spoken
        fullText = "";
        text_fullText = "";
        // Example: paragraphs "A" and "B" give fullText <a href="A">A </a><a href="B">B </a> and
        // text_fullText "A B ".
        for (int i = 0; i < paragrafat.size(); i++)
        {
            fullText = fullText + "<a href=\"" + audio.get(i) + "\">" + paragrafat.get(i) + " </a>";
            text_fullText = text_fullText + paragrafat.get(i) + " ";
        }

        setTextViewHTML(spannableString, fullText);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence;
        // The single-argument Html.fromHtml is deprecated from API 24, so the flagged overload is
        // used there; legacy mode keeps the older parsing behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            sequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            sequence = Html.fromHtml(html);

        strBuilder = new SpannableStringBuilder(sequence);
        // Each <a> yields one URLSpan covering that paragraph's text and trailing space.
        urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        int i = 0;
        // The i-th span is paired with the i-th <a> from a fresh Jsoup parse of the same html, so
        // this pairing depends on getSpans returning spans in text order; the text spoken on a
        // click comes from Jsoup's href, not from span.getURL().
        for (URLSpan span : urls)
        {
            Element link = Jsoup.parse(html).select("a").get(i);
            makeLinkClickable(strBuilder, span, sequence, link.attr("href"));
            i++;
        }

        text.setText(strBuilder);
        // LinkMovementMethod routes taps to the ClickableSpans; without it a click on a paragraph
        // does nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, CharSequence sequence, String url)
    {
        // start and end are captured now, so each click highlights the range this span had in this
        // builder.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan()
        {
            public void onClick(View view)
            {
                TextView removeColorTextView = (TextView) view;

                method_called.rrite_volumin();
                // Only the view's base color turns yellow; link ranges keep the colors set by
                // their spans.
                removeColorTextView.setTextColor(Color.YELLOW);

                try
                {
                    if (fjaliaSound != null)
                        if (fjaliaSound.isPlaying())
                        {
                            fjaliaSound.reset();
                            fjaliaSound = null;

                            setTextViewHTML(spannableString, fullText);
                            removeColor(strBuilder);
                        }

                    // setSpanColor puts an orange URLSpanNoUnderline over start..end and pushes
                    // the builder back into the view.
                    setSpanColor(urls, start, end, strBuilder);
                    if (translate_text)
                        method_called.translate_text(url.replaceAll("\\<.*?>", ""));
                    // The regex strips anything shaped like an HTML tag, so only the words are
                    // spoken; QUEUE_FLUSH drops queued speech, so a new click cuts off the
                    // previous paragraph.
                    method_called.getText_speach().speak(url.replaceAll("\\<.*?>", ""), TextToSpeech.QUEUE_FLUSH, null);
                    // Each click starts a one-second poll that ends once the speech has stopped.
                    isTTSSpeaking();

                }
                catch (Exception e)
                {
                    // Failures are only logged, and any highlight already applied by the click
                    // stays until the next rebuild.
                    e.printStackTrace();
                }
            }

            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);

                // With no underline and black text, links look like plain text until they are
                // clicked.
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
            }
        };
        // The ClickableSpan takes the URLSpan's exact range and flags; removing the URLSpan leaves
        // it as the only link on that range, so a tap never tries to open the href as a URL.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    public void isTTSSpeaking()
    {
        // new Handler() binds to the calling thread's looper; isTTSSpeaking is called only from a
        // click, so the rebuild runs on the UI thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                // Once speech stops, the text is rebuilt from fullText, which clears the highlight
                // set by setSpanColor, and the poll ends; until then it checks again every second.
                if (!method_called.getText_speach().isSpeaking())
                    setTextViewHTML(spannableString, fullText);
                else
                    handler.postDelayed(this, 1000);
            }
        };

        // Example: for a six-second sentence the poll checks at about 1 s, 2 s and so on, and the
        // text is rebuilt at the first check after speech ends; a second click while speaking
        // starts a second poll beside the first.
        handler.postDelayed(runnable, 1000);
    }

    public void removeColor(SpannableStringBuilder str)
    {
        str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setText(str);
        spannableString.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setSpanColor(URLSpan[] span, int start, int end, SpannableStringBuilder str)
    {
        // Example: with three paragraphs the loop adds three orange spans, all on the clicked
        // range start..end; removeSpan does nothing for spans that makeLinkClickable already
        // removed.
        for (URLSpan urlSpan : span)
        {
            str.removeSpan(urlSpan);
            str.setSpan(new URLSpanNoUnderline(urlSpan.getURL(), false), start, end, 0);
        }

        spannableString.setText(str);
        spannableString.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void playFullText(View view)
    {
        method_called.rrite_volumin();

        // Scrolls to the top and rebuilds from fullText to clear any paragraph highlight before
        // reading the whole story; unlike a paragraph click, this starts no poll.
        scroll.fullScroll(ScrollView.FOCUS_UP);

        img = (ImageView) view;
        view.startAnimation(animation);
        setTextViewHTML(spannableString, fullText);
        method_called.getText_speach().speak(text_fullText, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void translate_text_onclick(View v)
    {
        method_called.playSound();
        // Flips the flag, showing translator_icon while translation is on and translator_reverse
        // while it is off.
        if (translate_text)
        {
            ((ImageButton) v).setImageResource(R.drawable.translator_reverse);
            translate_text = false;
        }
        else
        {
            ((ImageButton) v).setImageResource(R.drawable.translator_icon);
            translate_text = true;
        }
    }

    public void stopSound(View view)
    {
        view.startAnimation(animation);
        // Only stops speech; a running poll then sees that speaking has ended and clears the
        // highlight.
        method_called.getText_speach().stop();
    }

    /************* Shumice e paragrafeve dhe stringave te tekstit jane nxjerre nga json je ketu ****************/

    public String loadJSONFromAsset(String file)
    {
        String json = null;
        try
        {
            InputStream is = getAssets().open(file + ".json");

            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // ".json" is appended, so callers pass the bare asset name.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // On a read failure null is returned, and new JSONObject(null) in getAllWords then
            // throws before the list is filled; its catch takes that NullPointerException.
            return null;
        }
        return json;
    }

    public void getAllWords(String file_name)
    {
        try
        {
            // Expected shape:
            // {"te_lexuarit_ne_pune":[{"tregimi1":[{"paragrafi":…,"emri":…,"audio_e_plote":…}]}]};
            // level picks the outer array, only its first object is used, and tregimi picks the
            // array of paragraphs.
            JSONObject obj = new JSONObject(loadJSONFromAsset(file_name));

            JSONArray m_json = obj.getJSONArray(level);
            JSONArray dialogue = m_json.getJSONObject(0).getJSONArray(tregimi);
            for (int i = 0; i < dialogue.length(); i++)
            {
                JSONObject object = dialogue.getJSONObject(i);

                // getString throws JSONException when a key is missing, which ends the loop with
                // only the earlier paragraphs added.
                String paragrafi = object.getString("paragrafi");
                String emri = object.getString("emri");
                String audio = object.getString("audio_e_plote");

                // Later entries overwrite earlier ones, so the last non-empty "emri" becomes the
                // title.
                if (emri != null && !emri.isEmpty())
                    gjeja = emri;

                if (audio != null && !audio.isEmpty())
                    tekstiPlote = audio;



                paragrafat.add(paragrafi);
                // this.audio is the list field, shadowed by the local audio string; both lists get
                // the paragraph, so each link's href is the paragraph text itself.
                this.audio.add(paragrafi);
            }

        }
        catch (JSONException | NullPointerException e)
        {
            // The NullPointerException arrives here when loadJSONFromAsset returned null.
            e.printStackTrace();
        }
    }

    /**
     * Span that draws its range orange (#E4430E) with no underline; setSpanColor uses it to mark
     * the paragraph being spoken.
     */
    public class URLSpanNoUnderline extends URLSpan
    {
        private boolean removeC;

        public URLSpanNoUnderline(String url, boolean remove)
        {
            super(url);
            this.removeC = remove;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);

            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#E4430E"));
        }
    }


}
