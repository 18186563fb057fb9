package com.melnolin.mesogjuhet.Bisedat;

import android.widget.ArrayAdapter;

import com.melnolin.mesogjuhet.ListaMeTeste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation screen: each row is two lines, alb1/ger1/audio1 and alb2/ger2/audio2 from its
 * asset, or gj_a/gj_h and gj_a2/gj_h2 from the "bisedat_online" preferences for an online list,
 * shown through BisedatCustomList. A selected line of either kind goes to the tests.
 */
public class ListaBisedave extends ListaMeTeste {
    @Override
    protected String emri_online() {
        return "bisedat_online";
    }

    @Override
    protected ArrayAdapter<String> krijo_adapterin(JSONArray rreshtat, boolean online) throws JSONException {
        ArrayList<String> alb1 = new ArrayList<>(), ger1 = new ArrayList<>(), audio1 = new ArrayList<>();
        ArrayList<String> alb2 = new ArrayList<>(), ger2 = new ArrayList<>(), audio2 = new ArrayList<>();
        for (int i = 0; i < rreshtat.length(); i++) {
            JSONObject rreshti = rreshtat.getJSONObject(i);
            // Online rows carry no sound names, so audio1 and audio2 stay empty for them. A row
            // that lacks one of the four text keys makes getString throw, and onCreate then sets
            // no adapter.
            alb1.add(rreshti.getString(online ? "gj_a" : "alb1"));
            ger1.add(rreshti.getString(online ? "gj_h" : "ger1"));
            alb2.add(rreshti.getString(online ? "gj_a2" : "alb2"));
            ger2.add(rreshti.getString(online ? "gj_h2" : "ger2"));
            if (!online) {
                audio1.add(rreshti.getString("audio1"));
                audio2.add(rreshti.getString("audio2"));
            }
        }
        return new BisedatCustomList(this, alb1, ger1, audio1, alb2, ger2, audio2, getI.getStringExtra("shared_name"), false, false);
    }

    @Override
    protected void zgjedh_fjalet(boolean aktive) {
        // These fields are static on BisedatCustomList, so they hold for every instance until they
        // are set again.
        BisedatCustomList.selectWords = aktive;
        if (!aktive) {
            BisedatCustomList.resetCheckbox();
        }
    }

    @Override
    protected void fshih_gjuhet(boolean gjuhaHuaj, boolean gjuhaAmtare) {
        // The two hide flags are set together on every call, so the checkbox that was cleared is
        // passed as false.
        BisedatCustomList.visible = gjuhaHuaj;
        BisedatCustomList.fshihGjuhen = gjuhaAmtare;
    }
}
