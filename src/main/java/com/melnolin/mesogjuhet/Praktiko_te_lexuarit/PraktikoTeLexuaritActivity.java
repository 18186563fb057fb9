/*
 * Lets the user pick a reading category and then one of three stories, and opens
 * ListaPraktikoTeLexuarit for that choice. Each of the nine category cards calls its matching
 * click method, which shows the story popup and records kategoria and pageName. A story button in
 * the popup sets tregimi and calls hapeFaqen, which packs these values into the intent. The
 * "niveli" and "tregimi" extras are the two JSON keys the list screen reads inside the
 * "praktiko_te_lexuarit" asset. reklamat may show an ad popup before the list opens and before
 * this screen closes on back.
 */
package com.melnolin.mesogjuhet.Praktiko_te_lexuarit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

public class PraktikoTeLexuaritActivity extends AppCompatActivity
{
    /**
     * One card per category; setUpClickListeners wires each card to its matching click method.
     */
    private CardView teperditshmePraktiko, nepunePraktiko, neshkollePraktiko, tregimePraktiko, nerrugePraktiko, nespitalPraktiko, nedyqanPraktiko, historiPraktiko, sportiPraktiko;
    /**
     * Category clicks set kategoria and pageName, and story buttons set tregimi; all three stay
     * null until then and only hapeFaqen reads them.
     */
    private String kategoria, tregimi, pageName;

    private PopupWindow popUpWindow;
    private ReklamatPopupat reklamat;
    Method_called method_called;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buttons_praktiko_te_lexuarit);
        setTitle(getString(R.string.praktikotelexuaritmain));

        // getViewsById also creates method_called and wires the listeners; setUpAds must run
        // before AppActionBar because reklamat is passed to it.
        getViewsById();
        setUpAds();

        // Unlike on the list screen, the layout's own back button is handed to AppActionBar here.
        new AppActionBar(PraktikoTeLexuaritActivity.this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getString(R.string.praktikotelexuaritmain), findViewById(R.id.shareButton), reklamat, false);
    }

    private void getViewsById()
    {
        method_called = new Method_called(this);
        teperditshmePraktiko = findViewById(R.id.teperditshmePraktiko);
        nepunePraktiko = findViewById(R.id.nepunePraktiko);
        neshkollePraktiko = findViewById(R.id.neshkollePraktiko);
        tregimePraktiko = findViewById(R.id.tregimePraktiko);
        nerrugePraktiko = findViewById(R.id.nerrugePraktiko);
        nespitalPraktiko = findViewById(R.id.nespitalPraktiko);
        nedyqanPraktiko = findViewById(R.id.nedyqanPraktiko);
        historiPraktiko = findViewById(R.id.historiPraktiko);
        sportiPraktiko = findViewById(R.id.sportiPraktiko);

        setUpClickListeners();
    }

    private void setUpAds()
    {
        reklamat = new ReklamatPopupat(this);
        reklamat.loadBanner();
    }

    private void setUpClickListeners()
    {
        teperditshmePraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                teperditshmeButtonClick();
            }
        });

        nepunePraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                nepuneButtonClick();
            }
        });

        neshkollePraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                neShkolleButtonClick();
            }
        });

        tregimePraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                perrallaButtonClick();
            }
        });

        nerrugePraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                neudhetimButtonClick();
            }
        });

        nespitalPraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                neSpitalButtonClick();
            }
        });

        nedyqanPraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                neDyqanButtonClick();
            }
        });

        historiPraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                historiButtonClick();
            }
        });

        sportiPraktiko.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sportiButtonClick();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        method_called.playSound();
        // The story popup, if showing, is closed before the ad check decides whether to finish.
        if (popUpWindow != null && popUpWindow.isShowing())
            popUpWindow.dismiss();


        reklamat.back_click(this); //komandat per butonin
        // The activity finishes unless an ad and its popup are both ready, in which case the popup
        // is shown and the activity stays; the counter is reset only when an ad is ready but its
        // popup is not.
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

    // this event is triggered when user clicks teperditshme button
    public void teperditshmeButtonClick()
    {
        // The popup opens before kategoria is assigned, but no value is read until a story button
        // is tapped; for example, the work card sets "te_lexuarit_ne_pune", the JSON key for that
        // category.
        showPopUp();
        kategoria = "te_lexuarit_te_perditshme";
        pageName = getString(R.string.te_lexuarit_te_perditshme);
    }

    public void nepuneButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_ne_pune";
        pageName = getString(R.string.te_lexuarit_ne_pune);
    }

    public void neShkolleButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_ne_shkolle";
        pageName = getString(R.string.te_lexuarit_ne_shkolle);
    }

    public void perrallaButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_perralla";
        pageName = getString(R.string.te_lexuarit_perralla);
    }

    public void neudhetimButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_ne_udhetim";
        pageName = getString(R.string.te_lexuarit_ne_udhetim);
    }

    public void neSpitalButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_ne_spital";
        pageName = getString(R.string.te_lexuarit_ne_spital);
    }

    public void neDyqanButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_ne_dyqan";
        // The header text comes from the te_lexuarit_shoping string, while kategoria must equal
        // the JSON key "te_lexuarit_ne_dyqan", because the list screen looks that key up with
        // getJSONArray.
        pageName = getString(R.string.te_lexuarit_shoping);
    }

    public void historiButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_histori";
        pageName = getString(R.string.te_lexuarit_histori);
    }

    public void sportiButtonClick()
    {
        showPopUp();
        kategoria = "te_lexuarit_sporti";
        pageName = getString(R.string.te_lexuarit_sporti);
    }

    private void hapeFaqen()
    {
        method_called.playSound();

        // The keys "titulli", "fajlli", "niveli" and "tregimi" are exactly the ones
        // ListaPraktikoTeLexuarit reads; renaming one side alone leaves that value null there.
        Intent intent = new Intent(PraktikoTeLexuaritActivity.this, ListaPraktikoTeLexuarit.class);
        intent.putExtra("titulli", pageName);
        intent.putExtra("fajlli", "praktiko_te_lexuarit");
        intent.putExtra("niveli", kategoria);
        intent.putExtra("tregimi", tregimi);

        // The intent goes to cancel_add_x before the check; when the ad popup is shown, this
        // method itself does not start the list screen.
        reklamat.cancel_add_x(intent);
        if (reklamat.isReadyToShow())
            if (reklamat.popupi_gatshem())
                reklamat.show_popup();
            else
            {
                reklamat.resetCounter();
                startActivity(intent);
            }
        else
            startActivity(intent);
    }

    // shows the popup for choosing a story
    public void showPopUp()
    {
        // This root view serves only as the anchor for showAtLocation.
        RelativeLayout viewGroup = findViewById(R.id.activity_praktiko_te_lexuarit);

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the layout's root size is ignored and the PopupWindow
        // below sets the size.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_zgjidhe_tregimin, null);


        Button tregimi_1, tregimi_2, tregimi_3;

        tregimi_1 = container.findViewById(R.id.tregimi1);
        tregimi_2 = container.findViewById(R.id.tregimi2);
        tregimi_3 = container.findViewById(R.id.tregimi3);

        tregimi_1.setText(getString(R.string.tregimi1));
        tregimi_2.setText(getString(R.string.tregimi2));
        tregimi_3.setText(getString(R.string.tregimi3));


        // Each story button sets the key that picks the story's array in the JSON before hapeFaqen
        // reads tregimi, and closes the popup first.
        tregimi_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // nese perdoruesi klikon tregimin e pare, variabla tregimi ngarkoheet tregimin e 1 nga json
                tregimi = "tregimi1";
                popUpWindow.dismiss();
                hapeFaqen();

            }
        });

        tregimi_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // nese perdoruesi klikon tregimin e dyte, variabla tregimi ngarkoheet tregimin e 2 nga json
                tregimi = "tregimi2";
                popUpWindow.dismiss();
                hapeFaqen();
            }
        });

        tregimi_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // nese perdoruesi klikon tregimin e trete, variabla tregimi ngarkoheet tregimin e 3 nga json
                tregimi = "tregimi3";
                popUpWindow.dismiss();
                hapeFaqen();
            }
        });

        // create a PopupWindow the size of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The window matches the display's pixel size and is focusable, so it covers the screen
        // and takes touch and key input; each call builds a new window and overwrites popUpWindow.
        popUpWindow = new PopupWindow(container, width, height, true);
        // show the popup window
        popUpWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);

        // Only touches that the three buttons do not consume reach the container, so tapping
        // outside them closes the popup without opening a story.
        container.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // dismiss the popup window when it is touched
                popUpWindow.dismiss();
                return true;
            }
        });

    }
}
