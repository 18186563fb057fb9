/*
 * Builds the word-picker screen from three string arrays. Title and asset-name pairs become
 * Kategorit_model cells in a horizontal category row. The category row's adapter gets the word
 * row, the message field, the toggle icon and the scale animation. A second horizontal row shows
 * the suggestion strings. The toggle icon's tag holds whether the word row is open.
 */
package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.AppActionBar;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The word picker: a message field, a row of categories whose words fill the word row, and a row
 * of suggestions; a tapped word or suggestion goes to the end of the message.
 */
public class Chat_fjalet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sfida_chat);
        new AppActionBar(this, findViewById(R.id.backButton), findViewById(R.id.activityTitle), getString(R.string.zgjedh_fjalet), findViewById(R.id.shareButton), new ReklamatPopupat(this), false);
        EditText mesazhi = findViewById(R.id.mesazhi);
        RecyclerView fjalet_View = findViewById(R.id.fjalet_View);
        ImageView open_fjalet = findViewById(R.id.open_fjalet);
        // One Animation instance is handed to both adapters, so both rows share it.
        Animation scale_animation = AnimationUtils.loadAnimation(this, R.anim.play_animation);

        // The categories come two to a cell: titles and asset names from the arrays.
        String[] titujt = getResources().getStringArray(R.array.chat_kategorit);
        String[] fajllat = getResources().getStringArray(R.array.chat_kategorit_fajllat);
        ArrayList<Kategorit_model> kategorit = new ArrayList<>();
        // Titles are taken in pairs, so an odd last title is dropped: with five titles, cells are
        // built from 0–1 and 2–3. fajllat must be at least as long as the titles that get paired,
        // or the index fails.
        for (int i = 0; i + 1 < titujt.length; i += 2) {
            kategorit.add(new Kategorit_model(titujt[i], fajllat[i], titujt[i + 1], fajllat[i + 1]));
        }
        RecyclerView kategorit_View = findViewById(R.id.kategorit_View);
        kategorit_View.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        kategorit_View.setAdapter(new KategoriaAdapter(this, kategorit, fjalet_View, mesazhi, open_fjalet, scale_animation));

        RecyclerView sugjerimet_View = findViewById(R.id.sugjerimet_View);
        sugjerimet_View.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Arrays.asList gives a fixed-size list backed by the resource array, so the suggestions
        // can be read but not added to or removed.
        sugjerimet_View.setAdapter(new Suggestet_adapter(this, Arrays.asList(getResources().getStringArray(R.array.chat_sugjerimet)), mesazhi, scale_animation));

        open_fjalet.setOnClickListener(v -> {
            // The tag starts as null, so the first tap counts as closed: it shows the word row,
            // turns the icon to 180 and sets "clicked". The next tap hides the row, turns the icon
            // back to 0 and sets the tag to "".
            boolean hapur = "clicked".equals(open_fjalet.getTag());
            fjalet_View.setVisibility(hapur ? View.GONE : View.VISIBLE);
            open_fjalet.animate().rotation(hapur ? 0 : 180).setDuration(300);
            open_fjalet.setTag(hapur ? "" : "clicked");
        });
    }
}
