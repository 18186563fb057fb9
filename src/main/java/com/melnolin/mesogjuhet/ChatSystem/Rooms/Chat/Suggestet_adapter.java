/*
 * Shows a list of suggested words as single text items. Tapping one appends it, after a space, to
 * the EditText given by the caller and plays the shared scale animation on the tapped view. The
 * list is held by reference and only read here.
 */
package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.R;

import java.util.List;

public class Suggestet_adapter extends RecyclerView.Adapter<Suggestet_adapter.MyViewHolder> {

    Context context;

    private List<String> suggestetWord_list;

    EditText edit_text;

    Animation scale_animation;


    public Suggestet_adapter(Context context, List<String> suggestetWord_list, EditText edit_text, Animation scale_animation) {

        this.context = context;

        this.suggestetWord_list = suggestetWord_list;

        this.edit_text = edit_text;
        this.scale_animation = scale_animation;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView sugestet_word;

        MyViewHolder(View view) {
            super(view);

            sugestet_word = view.findViewById(R.id.sugestet_word);


        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfida_chat_list_suggestword, parent, false);

        itemView.setBackgroundColor(Color.TRANSPARENT);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final String word = suggestetWord_list.get(position);
        holder.sugestet_word.setText(word);

        // Unlike Fjalet_adapter, the word keeps its case: with the field holding ich and the item
        // Bin the result is ich Bin, and an empty field gives a leading space followed by Bin. The
        // text is read from the view at tap time, so it reflects the current binding of a recycled
        // holder.
        holder.sugestet_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text1_string = edit_text.getText().toString()+" "+holder.sugestet_word.getText().toString();
                edit_text.setText(text1_string);
                // Puts the cursor after the appended word so typing continues from there.
                edit_text.setSelection(edit_text.getText().length());

                holder.sugestet_word.startAnimation(scale_animation);

            }
        });




    }

    @Override
    public int getItemCount() {
        // The size comes straight from the supplied list, so that list must not be null.
        return suggestetWord_list.size();
    }
}
