/*
 * Connects the app's list screens to a Firebase Realtime Database and to local SharedPreferences.
 * A first-run dialog registers a username once a read shows no database node under that name,
 * stores it locally and writes a room node for it. Word or sentence lists are uploaded under a
 * category as JSON, listed from the approved or admin branch with like counts and search, opened
 * by id into a ListView with speech buttons, liked, and saved into six local slots per category.
 * Every read is a single-value listener whose callback updates the views and buttons the caller
 * passed in, so results arrive asynchronously. The Activity c is shared by all methods for
 * preferences, inflating, toasts and starting or finishing screens.
 */
package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.melnolin.mesogjuhet.Method_called.Method_called;
import com.melnolin.mesogjuhet.R;
import com.melnolin.mesogjuhet.ReklamatPopupat;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_method {
    /**
     * Opened once in getViews on the CHAT_USER_DATA file; saveRoom reads the name and username
     * back from it after userLogin has written them.
     */
    SharedPreferences sharedPreferences;
    /**
     * Lowercased stored login name, empty when none was saved; userLogin replaces it before
     * saveRoom uses it as the root of the room path, and set_adapter compares list creators
     * against it.
     */
    String username;
    Activity c;
    /**
     * Assigned only in createNewUser from the dialog layout; userLogin's callbacks hide it, so
     * userLogin must run after createNewUser has set it.
     */
    RelativeLayout NewUserLoading;
    /**
     * Reassigned on each saveRoom call to the roomID and roomName paths under the current
     * username.
     */
    private DatabaseReference roomReference;
    private DatabaseReference roomNameReference;
    Method_called method_called;
    private FirebaseDatabase database;
    /**
     * Points at the node of the list being uploaded, in the form
     * 111_Projekti/category/user___title.
     */
    private DatabaseReference projekt_fjalit;
    /**
     * Reused for the three child writes of an upload: Array, titulli and like, one after another.
     */
    private DatabaseReference lista_insert_array;
    private ReklamatPopupat reklamat;

    /**
     * getViews runs first, so the preferences, username and database handle exist before any other
     * method can be called.
     */
    public Online_method(Activity c){
        this.c = c;
        this.getViews();
        this.method_called = new Method_called(c);

        this.reklamat = new ReklamatPopupat(c);
    }

    /**
     * Loads the stored username lowercased, with an empty string when none was saved, and takes
     * the default FirebaseDatabase instance.
     */
    private void getViews(){
        this.sharedPreferences = c.getSharedPreferences("CHAT_USER_DATA", Context.MODE_PRIVATE);
        this.username = sharedPreferences.getString("username","").toLowerCase();
        database = FirebaseDatabase.getInstance();
    }
    public String get_username(){
        return this.username;
    }

    /**
     * Shows the registration dialog; the username field gets method_called.filter_space as its
     * input filter. The activity class and category are only carried through to userLogin, which
     * opens that activity after a successful registration.
     */
    public void createNewUser(final Class<Shto_Fjali_Fjal> activity, final String kategoria) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sfida_popup_create_username);

        dialog.show();

        final EditText name = dialog.findViewById(R.id.nameText);
        final EditText username = dialog.findViewById(R.id.usernameText);
        username.setFilters(new InputFilter[]{this.method_called.filter_space});
        final MaterialCardView hyrButton = dialog.findViewById(R.id.hyrButton);
        NewUserLoading =dialog.findViewById(R.id.newUserLoading);


        hyrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown before the asynchronous check and hidden in userLogin's
                // callbacks.
                NewUserLoading.setVisibility(View.VISIBLE);
                userLogin(dialog,name, username, activity, kategoria);
            }
        });
    }

    /**
     * Both fields must contain non-whitespace text, otherwise only a toast is shown. The username
     * is lowercased and its availability checked by reading the root node with that key: for
     * example User1 becomes user1 and the node user1 is read.
     */
    private void userLogin(final Dialog dialog, final EditText name, final EditText username, final Class<Shto_Fjali_Fjal> activity, final String kategoria) {
        final String emri = name.getText().toString();
        final String user = username.getText().toString().toLowerCase();

        if(!emri.trim().isEmpty() && !user.trim().isEmpty()) {
            DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference(user);
            reference2.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                // An existing node means the name is taken; the dialog stays open for another
                // attempt.
                if(dataSnapshot.exists()) {
                    method_called.show_toast(c.getApplicationContext().getString(R.string.username_exists));
                }
                else {
                    // Slashes and backslashes are stripped from both values before storing, since
                    // a slash would split the path when the username becomes the root of the room
                    // path in saveRoom. Example: a/b is stored as ab.
                    String user_name = emri.replace("/", "");
                    user_name = user_name.replace("\\", "");
                    // The field is updated before saveRoom, which builds its paths from it.
                    Online_method.this.username = user.replace("/", "");
                    Online_method.this.username = Online_method.this.username.replace("\\", "");

                    SharedPreferences.Editor editor = c.getSharedPreferences("CHAT_USER_DATA", Context.MODE_PRIVATE).edit();
                    // apply updates the in-memory preferences at once, so saveRoom's reads through
                    // the instance opened in getViews already see these values.
                    editor.putString("username", Online_method.this.username).apply();
                    editor.putString("name", user_name).apply();
                    dialog.dismiss();
                    saveRoom();
                    // The category is handed to the next screen as the emri_kategoris extra.
                    Intent geneteIntent = new Intent(c, activity);
                    geneteIntent.putExtra("emri_kategoris", kategoria);
                    c.startActivity(geneteIntent);
                }
                // Runs after either branch, so the spinner is hidden whether the name was taken or
                // accepted.
                NewUserLoading.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError dataSnapshot) {
                    NewUserLoading.setVisibility(View.GONE);

                }
            });

        }
        else{
            this.method_called.show_toast(c.getApplicationContext().getString(R.string.filll_all_fields));
        }
    }
    /**
     * Writes two values under the user's node: roomID set to the stored username and roomName set
     * to the stored name, both lowercased. Example: username user1 and name Teacher give
     * user1/room/roomID = user1 and user1/room/roomName = teacher.
     */
    private void saveRoom() {
        roomReference = database.getReference(username+"/room/roomID");
        roomNameReference = database.getReference(username+"/room/roomName");
        roomReference.setValue(sharedPreferences.getString("username", "").toLowerCase());
        roomNameReference.setValue(sharedPreferences.getString("name", "").toLowerCase());
    }

    /**
     * Uploads a new list after a single read shows its key is free. Example: category bisedat,
     * user user1 and title hello give the node 111_Projekti/bisedat/user1___hello. The button is
     * made clickable and loadingIcon hidden in the callback. Lists written here sit outside the
     * 111_Projekti_aproved and admin branches that get_kategorit_online reads.
     */
    public void set_projekt_fjalit(final String emri_kategoris, final String username_perdorusit, final String titulli, final RelativeLayout loadingIcon
    , final ArrayList<Fjalet_Fjalit_objekt> fjalet_array, final MaterialButton shto_fjalinButton){

        projekt_fjalit = database.getReference("111_Projekti/"+emri_kategoris+"/"+username_perdorusit+"___"+titulli);


        projekt_fjalit.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A node with this key means the same user already has a list with this title in
                // this category.
                if(dataSnapshot.exists()){
                    method_called.show_toast(c.getApplicationContext().getString(R.string.ky_titull_egziston));
                    shto_fjalinButton.setClickable(true);
                    loadingIcon.setVisibility(View.GONE);
                }
                else{
                    // The node is first set to an empty string, then its three children are
                    // written below it.
                    projekt_fjalit.setValue("");
                    Gson json1 = new Gson();
                    // The whole list is stored as one JSON string produced by Gson rather than as
                    // database children; get_array_with_id parses it back with JSONArray.
                    String array_json = json1.toJson(fjalet_array);

                    lista_insert_array = database.getReference("111_Projekti/"+emri_kategoris+"/"+username_perdorusit+"___"+titulli+"/Array");
                    lista_insert_array.setValue(array_json);

                    lista_insert_array = database.getReference("111_Projekti/"+emri_kategoris+"/"+username_perdorusit+"___"+titulli+"/titulli");
                    lista_insert_array.setValue(titulli);

                    lista_insert_array = database.getReference("111_Projekti/"+emri_kategoris+"/"+username_perdorusit+"___"+titulli+"/like");
                    // A new list starts with 0 likes, the child that get_kategorit_online orders
                    // by.
                    lista_insert_array.setValue(0);

                    //------------------POPUP----------------
                    reklamat.back_click(c);
                    // back_click receives the activity first. The screen finishes right away
                    // unless the popup helper is ready and has a popup loaded, in which case
                    // show_popup is called instead; when ready but nothing is loaded, the counter
                    // is reset and the screen finishes.
                    if(reklamat.isReadyToShow()) {
                        if (reklamat.popupi_gatshem()) {
                            reklamat.show_popup();
                        } else {
                            reklamat.resetCounter();
                            c.finish();
                        }
                    }
                    else{
                        c.finish();
                    }


                    shto_fjalinButton.setClickable(true);
                    loadingIcon.setVisibility(View.GONE);
                }

            }
            @Override
            public void onCancelled(DatabaseError error) {
                loadingIcon.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Saves a list locally in the first empty of six slots in the preferences file named
     * share_string, with the Gson JSON under share_string_N and the title under
     * share_string_N_titulli. Example: share_string bisedat_online with slots 1 and 2 filled
     * stores into bisedat_online_3. When all six are filled nothing is written.
     */
    public void set_online_string(String share_string, ArrayList<Fjalet_Fjalit_objekt> fjalit_array, String titulli){
        SharedPreferences sharedPreferences = c.getSharedPreferences(share_string, Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String jsonArray = gson.toJson(fjalit_array);

        for(int k_1 = 1; k_1 <= 6; k_1++){
           String fjala = sharedPreferences.getString(share_string+"_"+k_1,null);

           // A slot counts as empty only when its list key is absent; the title key is not
           // checked.
           if(fjala == null){
               sharedPreferences.edit().putString(share_string+"_"+k_1,jsonArray).apply();
               sharedPreferences.edit().putString(share_string+"_"+k_1+"_titulli",titulli).apply();
               break;
           }
        }
    }


    /**
     * Returns true when at least one of the six slots has no list key, meaning set_online_string
     * would find room, and false when all six are taken.
     */
    public boolean get_online_string_share(String share_string){
        SharedPreferences sharedPreferences = c.getSharedPreferences(share_string, Context.MODE_PRIVATE);
        for(int k_1 = 1; k_1 <= 6; k_1++){
            String fjala = sharedPreferences.getString(share_string+"_"+k_1,null);

            if(fjala == null){
                return true;
            }
        }
        return false;
    }


    /**
     * Binds six fixed rows to the six slots of the share_string file: a row is made visible when
     * its slot holds a list, its delete card removes that slot's list and title keys, and its
     * title view shows the trimmed stored title or an empty string. Rows of empty slots are left
     * as they are.
     */
    public void set_online_view(final String share_string, final RelativeLayout r1, final RelativeLayout r2, final RelativeLayout r3, final RelativeLayout r4, final RelativeLayout r5,
                                final RelativeLayout r6, final CardView fshij_1, final CardView fshij_2, final CardView fshij_3,
                                final CardView fshij_4, final CardView fshij_5, final CardView fshij_6, final TextView titulli_1,
                                final TextView titulli_2, final TextView titulli_3, final TextView titulli_4, final TextView titulli_5,
                                final TextView titulli_6, final Animation hide_animation){

        final SharedPreferences online_share = c.getSharedPreferences(share_string,Context.MODE_PRIVATE);

        String fjala_1 = online_share.getString(share_string+"_1",null);
        String fjala_2 = online_share.getString(share_string+"_2",null);
        String fjala_3 = online_share.getString(share_string+"_3",null);
        String fjala_4 = online_share.getString(share_string+"_4",null);
        String fjala_5 = online_share.getString(share_string+"_5",null);
        String fjala_6 = online_share.getString(share_string+"_6",null);

        if(fjala_1 != null) {r1.setVisibility(View.VISIBLE);}
        if(fjala_2 != null) {r2.setVisibility(View.VISIBLE);}
        if(fjala_3 != null) {r3.setVisibility(View.VISIBLE);}
        if(fjala_4 != null) {r4.setVisibility(View.VISIBLE);}
        if(fjala_5 != null) {r5.setVisibility(View.VISIBLE);}
        if(fjala_6 != null) {r6.setVisibility(View.VISIBLE);}


        fshij_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r1.startAnimation(hide_animation);
                // The row is hidden right after the hide animation starts; slots 2 to 6 below
                // follow the same steps with their own keys.
                r1.setVisibility(View.GONE);
                try {
                    // commit writes synchronously, so get_online_string_share sees the freed slot
                    // right after the click; any exception from the removal is ignored.
                    online_share.edit().remove(share_string + "_1").commit();
                    online_share.edit().remove(share_string + "_1_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        fshij_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r2.startAnimation(hide_animation);
                r2.setVisibility(View.GONE);
                try {
                    online_share.edit().remove(share_string + "_2").commit();
                    online_share.edit().remove(share_string + "_2_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        fshij_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r3.startAnimation(hide_animation);
                r3.setVisibility(View.GONE);
                try {
                    online_share.edit().remove(share_string + "_3").commit();
                    online_share.edit().remove(share_string + "_3_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        fshij_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r4.startAnimation(hide_animation);
                r4.setVisibility(View.GONE);
                try {
                    online_share.edit().remove(share_string + "_4").commit();
                    online_share.edit().remove(share_string + "_4_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        fshij_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r5.startAnimation(hide_animation);
                r5.setVisibility(View.GONE);
                try {
                    online_share.edit().remove(share_string + "_5").commit();
                    online_share.edit().remove(share_string + "_5_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        fshij_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                r6.startAnimation(hide_animation);
                r6.setVisibility(View.GONE);
                try {
                    online_share.edit().remove(share_string + "_6").commit();
                    online_share.edit().remove(share_string + "_6_titulli").commit();
                }
                catch (Exception e){}
            }
        });

        titulli_1.setText(online_share.getString(share_string+"_1_titulli","").trim());
        titulli_2.setText(online_share.getString(share_string+"_2_titulli","").trim());
        titulli_3.setText(online_share.getString(share_string+"_3_titulli","").trim());
        titulli_4.setText(online_share.getString(share_string+"_4_titulli","").trim());
        titulli_5.setText(online_share.getString(share_string+"_5_titulli","").trim());
        titulli_6.setText(online_share.getString(share_string+"_6_titulli","").trim());
    }


/**
 * Fills kategorit_array from the admin branch when admin is true, otherwise from
 * 111_Projekti_aproved, for one category, then binds it through set_adapter. With an empty search
 * field only the limit children with the highest like values are fetched and the more button is
 * shown; with search text every child is fetched and filtered locally and that button is hidden.
 * Buttons are made clickable again and loadingIcon hidden on every callback path.
 */
public void get_kategorit_online(final String kategoria_string, final ArrayList<Kategorit_online_objekt> kategorit_array
        , final ListView kategorit_listView, final Integer limit, final MaterialButton morekategoriaButton
        , final RelativeLayout loadingIcon, final TextInputLayout EmeriKategoriaEditText, final MaterialButton kategoriButton
                                  ,final Class k,final Boolean admin){
    // Emptied first, so each call replaces the previous results instead of appending to them.
    kategorit_array.removeAll(kategorit_array);

    Query myTopPostsQuery ;

    if(EmeriKategoriaEditText.getEditText().getText().length() == 0) {
        if(admin){
            // orderByChild on like with limitToLast returns the limit largest like counts in
            // ascending order; for example likes 1, 7, 3, 9 with limit 2 return 7 then 9.
            myTopPostsQuery = database.getReference("admin/" + kategoria_string+"/").orderByChild("like").limitToLast(limit);
        }else {
            myTopPostsQuery = database.getReference("111_Projekti_aproved/" + kategoria_string+"/").orderByChild("like").limitToLast(limit);
        }
        morekategoriaButton.setVisibility(View.VISIBLE);
    }
    else{
        if(admin){
            myTopPostsQuery = database.getReference("admin/" + kategoria_string+"/").orderByChild("like");
        }else {
            myTopPostsQuery = database.getReference("111_Projekti_aproved/" + kategoria_string+"/").orderByChild("like");
        }
        morekategoriaButton.setVisibility(View.GONE);
    }

    myTopPostsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            if (dataSnapshot.exists()) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {

            try {

                     // Approved keys have the form user___title, so split gives user at index 0
                     // and title at index 1, e.g. user1___hello. A key without the separator or a
                     // child without like throws inside the try, and that child is skipped.
                     String emri_personit_titulli = data.getKey().toString();
                     String []emri_titulli = emri_personit_titulli.split("___");

                    if(EmeriKategoriaEditText.getEditText().getText().length() == 0){
                        if(admin) {
                            // Admin entries use the whole key as the title and the localized admin
                            // string as creator.
                            Kategorit_online_objekt kategorit_online_objekt_b = new Kategorit_online_objekt(data.getKey().toString(),c.getApplicationContext().getString(R.string.admin), data.child("like").getValue().toString());
                            kategorit_array.add(kategorit_online_objekt_b);
                        }else{
                            Kategorit_online_objekt kategorit_online_objekt = new Kategorit_online_objekt(emri_titulli[1], emri_titulli[0], data.child("like").getValue().toString());
                            kategorit_array.add(kategorit_online_objekt);
                        }
                    }
                    else{
                      if(admin){
                          // Search is a case-insensitive substring match on the key for admin
                          // entries and on the title part for approved ones.
                          if( data.getKey().toString().toLowerCase().contains(EmeriKategoriaEditText.getEditText().getText().toString().toLowerCase()) ){
                              Kategorit_online_objekt kategorit_online_objekt = new Kategorit_online_objekt(data.getKey().toString(),c.getApplicationContext().getString(R.string.admin), data.child("like").getValue().toString());
                              kategorit_array.add(kategorit_online_objekt);
                          }
                      }
                      else{
                          if( emri_titulli[1].toString().toLowerCase().contains(EmeriKategoriaEditText.getEditText().getText().toString().toLowerCase()) ){
                              Kategorit_online_objekt kategorit_online_objekt = new Kategorit_online_objekt(emri_titulli[1], emri_titulli[0], data.child("like").getValue().toString());
                              kategorit_array.add(kategorit_online_objekt);
                          }
                      }
                    }
            }catch (Exception e){}
                }
                // The search text is cleared after each load, so the next call runs the limited
                // unfiltered query again.
                EmeriKategoriaEditText.getEditText().setText("");
                EmeriKategoriaEditText.clearFocus();
                kategoriButton.setClickable(true);
                loadingIcon.setVisibility(View.GONE);
                // Reversing the ascending like order puts the most liked list first: 7, 9 becomes
                // 9, 7.
                Collections.reverse(kategorit_array);
                set_adapter(kategorit_listView, kategorit_array, k, kategoria_string,admin);
                morekategoriaButton.setClickable(true);
            }else{
                // No child at all under the category: only a toast is shown and set_adapter is not
                // called.
                method_called.show_toast(c.getApplicationContext().getString(R.string.nuk_ka_asnje_list));
                loadingIcon.setVisibility(View.GONE);
                kategoriButton.setClickable(true);
                morekategoriaButton.setClickable(true);
            }
        }
        @Override
        public void onCancelled(DatabaseError error) {
            morekategoriaButton.setClickable(true);
            loadingIcon.setVisibility(View.GONE);
            kategoriButton.setClickable(true);}
    });
}

    /**
     * Builds an adapter over kategorit_array that inflates a fresh row for every position without
     * reusing the passed view. The delete card appears only on non-admin lists whose creator
     * equals the stored username ignoring case, and tapping the row opens class k with the list's
     * id.
     */
    public void  set_adapter(ListView kategorit_listView,final ArrayList<Kategorit_online_objekt> kategorit_array,
                             final Class k, final String kategoria_string, final Boolean admin){
        kategorit_listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return kategorit_array.size();
            }

            @Override
            public Object getItem(int i) {
                // getView reads items by position straight from kategorit_array, so getItem and
                // getItemId carry no data.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                LayoutInflater layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View rootView = layoutInflater.inflate(R.layout.online_lista_kategorive_online, null);

                final TextView titulli_kategoris = rootView.findViewById(R.id.titulli_kategoris);
                TextView krijuesi_usernames = rootView.findViewById(R.id.krijuesi_kategoris);
                TextView nr_likev = rootView.findViewById(R.id.nr_likev);
                final CardView kategori_klik = rootView.findViewById(R.id.kategori_klik);
                final CardView lista_ime = rootView.findViewById(R.id.lista_ime);

                titulli_kategoris.setText(kategorit_array.get(i).get_titulli());
                krijuesi_usernames.setText(kategorit_array.get(i).get_emri_personit());
                nr_likev.setText(kategorit_array.get(i).get_liked());

                if(kategorit_array.get(i).get_emri_personit().equalsIgnoreCase(username) && !admin) {
                    lista_ime.setVisibility(View.VISIBLE);
                }

                // Asks for confirmation in a yes/no dialog; yes removes the node
                // 111_Projekti_aproved/category/user___title and hides the row's card without
                // changing kategorit_array.
                lista_ime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method_called.playSound();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
                        LayoutInflater inflater = c.getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.popup_close_activity, null);
                        builder.setView(dialogView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        final TextView textView = dialogView.findViewById(R.id.text);
                        textView.setText(c.getString(R.string.a_jeni_te_sigurt_ta_fshini_listen));

                        final MaterialButton po_button = dialogView.findViewById(R.id.po_button);
                        po_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                method_called.playSound();
                                alertDialog.dismiss();
                                database.getReference("111_Projekti_aproved/" + kategoria_string+"/").child(kategorit_array.get(i).get_emri_personit() + "___" + kategorit_array.get(i).get_titulli()).getRef().removeValue();
                                kategori_klik.setVisibility(View.GONE);
                            }
                        });

                        final MaterialButton jo_button = dialogView.findViewById(R.id.jo_button);
                        jo_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                method_called.playSound();
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

                // For admin lists the id is the bare title plus an admin=true extra; for approved
                // lists the id is user___title, the key form get_array_with_id reads under the
                // approved branch.
                kategori_klik.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method_called.playSound();
                        Intent geneteIntent = new Intent(c,k);
                        if(admin){
                            geneteIntent.putExtra("id", kategorit_array.get(i).get_titulli());
                            geneteIntent.putExtra("emri_faqes", kategorit_array.get(i).get_titulli());
                            geneteIntent.putExtra("emri_kategoris", kategoria_string);
                            geneteIntent.putExtra("admin",true);
                        }else {
                            geneteIntent.putExtra("id", kategorit_array.get(i).get_emri_personit() + "___" + kategorit_array.get(i).get_titulli());
                            geneteIntent.putExtra("emri_faqes", kategorit_array.get(i).get_titulli());
                            geneteIntent.putExtra("emri_kategoris", kategoria_string);
                        }

                        //------------------POPUP----------------
                        reklamat.cancel_add_x(geneteIntent);
                        if(reklamat.isReadyToShow()) {
                            if (reklamat.popupi_gatshem()) {
                                reklamat.show_popup();
                            } else {
                                reklamat.resetCounter();
                                c.startActivity(geneteIntent);
                            }
                        }
                        else{
                            c.startActivity(geneteIntent);
                        }
                    }
                });
                return rootView;
            }
        });
    }


    /**
     * Copies whatever value the query holds in one read to copyToRef with a single setValue and
     * prints Complete or Failed to standard output when the write finishes. A cancelled read does
     * nothing.
     */
    private void copyRecord(Query originalToRef, final DatabaseReference copyToRef) {
        originalToRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                copyToRef.setValue(dataSnapshot.getValue())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    System.out.println("Complete");
                                } else
                                    System.out.println("Failed");
                            }
                        });
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) { }
        });
    }
    /**
     * Loads one list by id from the admin or approved branch with two independent single reads:
     * /Array is parsed into fjalet_array and shown through set_adapter_fjalit, and /like is
     * written into nr_likev. Items are appended without clearing fjalet_array first. ruaj_button
     * saves the loaded list into the next free local slot of the category_online preferences and
     * leaves the screen.
     */
    public void get_array_with_id(final String kategoria ,String id, final RelativeLayout loading_icon , final ArrayList<Fjalet_Fjalit_objekt> fjalet_array
    ,final ListView listView, final Animation sound_animation, final CardView ruaj_button, final String titulli
    , final TextView nr_likev,final Boolean admin){

        Query myTopPostsQuery;
        final Query myTopPostsQuery_2;
            if(admin) {
                myTopPostsQuery = database.getReference("admin/" + kategoria + "/" + id + "/Array");
                myTopPostsQuery_2 = database.getReference("admin/" + kategoria + "/" + id + "/like");
            }
            else{
                myTopPostsQuery = database.getReference("111_Projekti_aproved/" + kategoria + "/" + id + "/Array");
                myTopPostsQuery_2 = database.getReference("111_Projekti_aproved/" + kategoria + "/" + id + "/like");
            }

            myTopPostsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {
                        JSONArray array = null;
                        try {
                            // The stored value is the JSON string written by set_projekt_fjalit;
                            // an object lacking any of gj_a, gj_h, gj_a2 or gj_h2 raises
                            // JSONException and is skipped.
                            array = new JSONArray(dataSnapshot.getValue().toString());
                        }catch (Exception e){}

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject child = array.getJSONObject(i);

                                Fjalet_Fjalit_objekt fjalet_fjalit_objekt = new Fjalet_Fjalit_objekt(child.getString("gj_a"), child.getString("gj_h"), child.getString("gj_a2"), child.getString("gj_h2"));
                                fjalet_array.add(fjalet_fjalit_objekt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        set_adapter_fjalit(listView, fjalet_array, sound_animation,kategoria);
                        loading_icon.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {
                    loading_icon.setVisibility(View.GONE);
                }
            });

            // The like count is read separately and may arrive before or after the list is shown.
            myTopPostsQuery_2.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        try {
                            nr_likev.setText(dataSnapshot.getValue().toString());
                        }catch (Exception e){}
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {
                }
            });

        ruaj_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_called.playSound();
                // Saving is refused with a toast when all six slots of the category_online file
                // are filled.
                if(get_online_string_share(kategoria+"_online")) {
                    // The button stays unclickable after a save, so a second tap cannot store the
                    // same list in another slot before the screen finishes.
                    ruaj_button.setClickable(false);
                    set_online_string(kategoria+"_online", fjalet_array, titulli);

                    method_called.show_toast(c.getApplicationContext().getString(R.string.ju_ruat_listen));

                    //------------------POPUP----------------
                    reklamat.back_click(c);
                    if(reklamat.isReadyToShow()) {
                        if (reklamat.popupi_gatshem()) {
                            reklamat.show_popup();
                        } else {
                            reklamat.resetCounter();
                            c.finish();
                        }
                    }
                    else{
                        c.finish();
                    }

                }else{
                    method_called.show_toast(c.getApplicationContext().getString(R.string.nuk_mund_te_shtoni_fshini));
                }
            }
        });

    }


    /**
     * Records a like locally, then increments the remote count. The id is appended to like_listen
     * and the whole list is saved as Gson JSON under key like in the like_list preferences before
     * the read. The current like value is read once, written back plus one and shown. Example: a
     * server value of 4 gives a write of 5 and the text 5. A value that does not parse as an
     * integer throws inside the try, so nothing is written.
     */
    public void  set_nr_likev_listen(String kategoria , String id,final TextView nr_likev, ArrayList<String> like_listen,Boolean admin){
        final Query myTopPostsQuery_2;
        if(admin) {
            myTopPostsQuery_2 = database.getReference("admin/" + kategoria + "/" + id + "/like");
        }
        else{
            myTopPostsQuery_2 = database.getReference("111_Projekti_aproved/" + kategoria + "/" + id + "/like");
        }
        final SharedPreferences preferences = c.getSharedPreferences("like_list", Context.MODE_PRIVATE);
        Gson json = new Gson();
        like_listen.add(id);
        String like = json.toJson(like_listen);
        preferences.edit().putString("like",like).apply();

        myTopPostsQuery_2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    try {
                        nr_likev.setText(dataSnapshot.getValue().toString());

                        DatabaseReference databaseReference ;

                        if(admin) {
                            databaseReference = database.getReference("admin/" + kategoria + "/" + id + "/like");
                        }
                        else{
                            databaseReference = database.getReference("111_Projekti_aproved/" + kategoria + "/" + id + "/like");
                        }

                        // The new value is computed from the text just set from the snapshot, so
                        // the write and the displayed number both come from the same read.
                        databaseReference.setValue(Integer.parseInt(nr_likev.getText().toString())+1);

                        int nr_likesh = Integer.parseInt(nr_likev.getText().toString())+1;
                        nr_likev.setText(nr_likesh+"");
                    }catch (Exception e){}
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Binds fjalet_array to the ListView with a row layout chosen by category, ignoring case:
     * alfabeti uses online_lista_fjaleve, bisedat uses online_lista_bisedave with a second
     * question-and-answer pair, and any other category uses online_lista_fjalive. A new row is
     * inflated for each position.
     */
    public void set_adapter_fjalit(ListView listView, final ArrayList<Fjalet_Fjalit_objekt> fjalet_array,
                                   final Animation sound_animation, final String kategoria){

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return fjalet_array.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {

                LayoutInflater layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View rootView = layoutInflater.inflate(R.layout.online_lista_fjalive, null);

                    // The default row is inflated first and replaced for the two special
                    // categories, so every layout used must contain the answer, ger_w,
                    // sound_onclick and soundButton ids bound below.
                    if (kategoria.equalsIgnoreCase("alfabeti")) {
                        rootView = layoutInflater.inflate(R.layout.online_lista_fjaleve, null);
                    }
                    if (kategoria.equalsIgnoreCase("bisedat")) {
                        rootView = layoutInflater.inflate(R.layout.online_lista_bisedave, null);

                        final TextView answer_2 = rootView.findViewById(R.id.answer2);
                        final TextView ger_w_2 = rootView.findViewById(R.id.ger_w2);
                        final MaterialCardView sound_onclick2 = rootView.findViewById(R.id.sound_onclick2);
                        ImageView soundButton_2 = rootView.findViewById(R.id.soundButton2);

                        answer_2.setText(fjalet_array.get(i).g_gj_a2());
                        ger_w_2.setText(fjalet_array.get(i).g_gj_h2());

                        // Tapping the sound button animates it and the text, raises the volume
                        // through method_called and speaks the g_gj_h2 text; the first pair below
                        // does the same with the g_gj_h text.
                        soundButton_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sound_onclick2.startAnimation(sound_animation);
                                ger_w_2.startAnimation(method_called.fjalit_animation());
                                method_called.rrite_volumin();
                                method_called.text_to_speach(fjalet_array.get(i).g_gj_h2().toString());
                            }
                        });
                     }

                    final TextView answer = rootView.findViewById(R.id.answer);
                    final TextView ger_w = rootView.findViewById(R.id.ger_w);
                    final MaterialCardView sound_onclick = rootView.findViewById(R.id.sound_onclick);
                    ImageView soundButton = rootView.findViewById(R.id.soundButton);

                    answer.setText(fjalet_array.get(i).g_gj_a());
                    ger_w.setText(fjalet_array.get(i).g_gj_h());

                    soundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sound_onclick.startAnimation(sound_animation);
                            ger_w.startAnimation(method_called.fjalit_animation());
                            method_called.rrite_volumin();
                            method_called.text_to_speach(fjalet_array.get(i).g_gj_h().toString());
                        }
                    });
                return rootView;
            }
        });

    }


}
