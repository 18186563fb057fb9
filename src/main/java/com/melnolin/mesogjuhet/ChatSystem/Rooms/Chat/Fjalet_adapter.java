/*
 * Shows word pairs as rows in a RecyclerView, each row holding two entries, and a tap on either
 * entry appends that entry's word, lowercased, to an EditText supplied by the caller. The list,
 * the EditText and the animation all come from the caller and are only referenced here.
 * KategoriaAdapter builds a new instance of this adapter each time a category is chosen and passes
 * the same list it clears and refills, so this adapter reads that list but does not own it. Row
 * views are inflated from sfida_chat_list_fjalet and filled from Fjalet_model getters.
 */
package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.R;

import java.util.List;

public class Fjalet_adapter extends RecyclerView.Adapter<Fjalet_adapter.MyViewHolder> {

    Context context;

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter never changes
     * it, so changes made by its owner show only after a notify call.
     */
    private List<Fjalet_model> fjalet_List;

    EditText editText;

    /**
     * One Animation instance shared by the tap handlers of every row.
     */
    Animation scale_animation;


    public Fjalet_adapter(Context context, List<Fjalet_model> fjalet_list, EditText editText, Animation scale_animation) {

        this.context = context;

        this.fjalet_List = fjalet_list;

        this.editText = editText;
        this.scale_animation = scale_animation;

    }

    /**
     * Holds one row's four text views and two tappable containers; the click handlers tie
     * relativi1 to text1 and relativi2 to text2.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView text1,text1_amtare,text2,text2_amtare;

        RelativeLayout relativi1,relativi2;

        MyViewHolder(View view) {
            super(view);

            text1 = view.findViewById(R.id.text1);
            text1_amtare = view.findViewById(R.id.text1_amtare);
            text2 = view.findViewById(R.id.text2);
            text2_amtare = view.findViewById(R.id.text2_amtare);

            relativi1= view.findViewById(R.id.relativi1);
            relativi2= view.findViewById(R.id.relativi2);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfida_chat_list_fjalet, parent, false);

        itemView.setBackgroundColor(Color.TRANSPARENT);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Fjalet_model fjalet_model = fjalet_List.get(position);
        holder.text1.setText(fjalet_model.gettext1());
        holder.text1_amtare.setText(fjalet_model.gettext1_amtare());
        holder.text2.setText(fjalet_model.gettext2());
        holder.text2_amtare.setText(fjalet_model.getText2_amtare());

        // Reads the word from the holder's view at tap time rather than from fjalet_model, so a
        // recycled holder appends whatever it currently shows. A space is always inserted first:
        // with the field holding Hallo and text1 showing Tag the result is Hallo tag, and an empty
        // field becomes a leading space followed by tag.
        holder.relativi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text1_string = editText.getText().toString()+" "+holder.text1.getText().toString().toLowerCase();
                editText.setText(text1_string);
                // Moves the cursor to the end so further typing follows the appended word.
                editText.setSelection(editText.getText().length());

                holder.relativi1.startAnimation(scale_animation);

            }
        });
        // Same as above for the second word of the row; text1_amtare and text2_amtare are only
        // displayed and never appended.
        holder.relativi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text2_string = editText.getText().toString()+" "+holder.text2.getText().toString().toLowerCase();
                editText.setText(text2_string);
                editText.setSelection(editText.getText().length());

                holder.relativi2.startAnimation(scale_animation);

            }
        });



    }

    @Override
    public int getItemCount() {
        return fjalet_List.size();
    }
}
