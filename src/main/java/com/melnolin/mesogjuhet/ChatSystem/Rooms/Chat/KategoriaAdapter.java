/*
 * Lists category buttons, two per row, and on a tap loads that category's words from a JSON asset
 * into a second, horizontal RecyclerView. Each button's tag holds an asset file name. The click
 * calls getkategorit, which reads name.json through loadJSONFromAsset_kategorit, pairs consecutive
 * entries into Fjalet_model rows in fjalet_List, reveals fjalet_View and attaches a fresh
 * Fjalet_adapter to it. fjalet_List is a single list kept for the adapter's lifetime and is
 * cleared and refilled on each load. The EditText and Animation are handed on to Fjalet_adapter so
 * that word taps append into the same field.
 */
package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriaAdapter extends RecyclerView.Adapter<KategoriaAdapter.MyViewHolder> {
    Context context;
    RecyclerView fjalet_View;
    EditText edit_text;
    Animation scale_animation;
    private List<Kategorit_model> kategoria_List;
    /**
     * Created once in the constructor and reused across loads; every Fjalet_adapter built in
     * getkategorit receives this same list object.
     */
    List<Fjalet_model> fjalet_List;
    ImageView open_fjalet;
    LinearLayoutManager mLayoutManager;
    private Fjalet_adapter fjalet_adapter;



    /**
     * Configures fjalet_View at once with a horizontal LinearLayoutManager built from the
     * application context and a DefaultItemAnimator; a later setLayoutManager on that view by a
     * caller would replace this setup.
     */
    public KategoriaAdapter(Context activity, List<Kategorit_model> kategoria_list,RecyclerView fjalet_View,EditText edit_text,ImageView open_fjalet,  Animation scale_animation) {
        this.kategoria_List = kategoria_list;
        this.context = activity;
        this.fjalet_View = fjalet_View;
        this.fjalet_List = new ArrayList<>();
        this.edit_text = edit_text;
        this.open_fjalet = open_fjalet;
        this.scale_animation= scale_animation;


        mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        fjalet_View.setLayoutManager(mLayoutManager);
        fjalet_View.setItemAnimator(new DefaultItemAnimator());


    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        Button button1;Button button2;

        MyViewHolder(View view) {
            super(view);
            button1 = view.findViewById(R.id.button1);
            button2 = view.findViewById(R.id.button2);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfida_chat_list_kategorit, parent, false);

        itemView.setBackgroundColor(Color.TRANSPARENT);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Kategorit_model kategorit_model = kategoria_List.get(position);
        holder.button1.setText(kategorit_model.getbutton1());
        // The tag carries the asset file name without the .json suffix, which the click handler
        // passes to getkategorit; the button text is only the label.
        holder.button1.setTag(kategorit_model.getButton1_string());
        holder.button2.setText(kategorit_model.getbutton2());
        holder.button2.setTag(kategorit_model.getButton2_string());

        holder.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read from the tag at click time, so it matches whatever this
                // recycled holder was last bound to.
                getkategorit(holder.button1.getTag().toString());

                holder.button1.startAnimation(scale_animation);

            }
        });
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getkategorit(holder.button2.getTag().toString());

                holder.button2.startAnimation(scale_animation);

            }
        });


    }

    /**
     * Reads the whole asset kategorit_file plus .json into a byte array sized by available() and
     * decodes it as UTF-8. For example, file name animals opens animals.json. Returns null when
     * opening or reading throws IOException, for instance when no such asset exists.
     */
    public String loadJSONFromAsset_kategorit(String kategorit_file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(kategorit_file + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Replaces the contents of fjalet_List with one category's words and shows them. The JSON must
     * be an object whose top-level key equals file_name and holds an array of objects, each with
     * gjermanisht and shqip strings.
     */
    public void getkategorit(String file_name){

        // If loading fails, json is null and the JSONObject constructor throws a
        // NullPointerException; the catch below takes it too and still lets the list be shown.
        String json=loadJSONFromAsset_kategorit(file_name);

        try {
            JSONObject obj = new JSONObject(json);

            // Anything thrown before clear, such as a missing file_name key here, leaves the
            // previous category's words in the list, and those words are shown again below.
            JSONArray fjaletJsonArray = obj.getJSONArray(file_name);

            fjalet_List.clear();

            String text1 = null; String text1_amtare = null;

            // Words come in pairs: even entries are held and combined with the following odd entry
            for (int i = 0; i < fjaletJsonArray.length(); i++) {

                JSONObject fjaletObj = fjaletJsonArray.getJSONObject(i);


                // For five entries: i=0 holds A, i=1 adds (A,B), i=2 holds C, i=3 adds (C,D), and
                // i=4 holds E, which is never added. An odd count therefore drops the last entry,
                // and a failure partway through keeps the pairs already added.
                if (i % 2 == 1) {
                    String text2 = fjaletObj.getString("gjermanisht");
                    String text2_amtare = fjaletObj.getString("shqip");

                    Fjalet_model fjalet_model = new Fjalet_model(text1, text1_amtare, text2, text2_amtare);

                    fjalet_List.add(fjalet_model);


                } else {
                    text1 = fjaletObj.getString("gjermanisht");
                    text1_amtare = fjaletObj.getString("shqip");

                }

            }
        } catch (JSONException | NullPointerException e) {

            e.printStackTrace();
        }
        // Runs even after a caught failure, so the word panel opens with whatever fjalet_List
        // holds at that point; the arrow turns to 180 degrees over 300 ms.
        open_fjalet.animate().rotation(180).setDuration(300);
        open_fjalet.setTag("clicked");
        fjalet_View.setVisibility(View.VISIBLE);
        // A new adapter is made on every tap even though the list object is the same, so the
        // previous adapter is dropped from fjalet_View.
        fjalet_adapter = new Fjalet_adapter(context, fjalet_List, edit_text, scale_animation);
        fjalet_View.setAdapter(fjalet_adapter);
        fjalet_adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return kategoria_List.size();
    }
}
