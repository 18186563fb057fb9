/*
 * Fills ListaMeTeste's hooks for grammar. It gives the preferences name of the online lists and
 * builds GramatikaCustomList from the rows. It also sets that class's static flags for selection
 * mode and hidden language. Because the flags are static, they act on every GramatikaCustomList,
 * not on one instance.
 */
package com.melnolin.mesogjuhet.Gramatika;

import android.widget.ArrayAdapter;

import com.melnolin.mesogjuhet.ListaMeTeste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The grammar list screen: rows of shqip, gjermanisht and audio from its asset, or gj_a and gj_h
 * from the "gramatika_online" preferences for an online list, shown through GramatikaCustomList.
 */
public class ListaGramatika extends ListaMeTeste {

    @Override
    protected String emri_online() {
        return "gramatika_online";
    }

    @Override
    protected ArrayAdapter<String> krijo_adapterin(JSONArray rreshtat, boolean online) throws JSONException {
        ArrayList<String> alb = new ArrayList<>(), ger = new ArrayList<>(), audio = new ArrayList<>();
        // alb, ger and audio stay parallel by index. Audio is filled only from asset rows, so for
        // an online list it stays empty while alb and ger get one entry per row.
        for (int i = 0; i < rreshtat.length(); i++) {
            JSONObject rreshti = rreshtat.getJSONObject(i);
            // getString throws when a key is absent. The exception goes up to
            // ListaMeTeste.onCreate, where no adapter is then set for the list.
            alb.add(rreshti.getString(online ? "gj_a" : "shqip"));
            ger.add(rreshti.getString(online ? "gj_h" : "gjermanisht"));
            if (!online) {
                audio.add(rreshti.getString("audio"));
            }
        }
        return new GramatikaCustomList(this, alb, ger, audio, getI.getStringExtra("shared_name"), false, false);
    }

    @Override
    protected void zgjedh_fjalet(boolean aktive) {
        GramatikaCustomList.selectWords = aktive;
        if (!aktive) {
            // Leaving selection mode also clears the checked boxes, so a later selection starts
            // from none.
            GramatikaCustomList.resetCheckbox();
        }
    }

    @Override
    protected void fshih_gjuhet(boolean gjuhaHuaj, boolean gjuhaAmtare) {
        GramatikaCustomList.visible = gjuhaHuaj;
        GramatikaCustomList.fshiheGjuhen = gjuhaAmtare;
    }
}
