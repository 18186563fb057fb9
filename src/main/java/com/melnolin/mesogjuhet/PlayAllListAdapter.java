package com.melnolin.mesogjuhet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows paired shqip and gjermanisht rows; both lists are read by the same position.
 */
public class PlayAllListAdapter extends  RecyclerView.Adapter<PlayAllListAdapter.ViewHolder> {
//Setup arraylist for shqip and gjermanisht

    private ArrayList<String> shqip;
    private ArrayList<String> gjermanisht;
    private LayoutInflater mInflater;
    private PlayAllListAdapter.ItemClickListener mClickListener;

    public PlayAllListAdapter(Context context, ArrayList<String> shqip, ArrayList<String> gjermanisht) {
        this.mInflater = LayoutInflater.from(context);
        this.shqip = shqip;
        this.gjermanisht = gjermanisht;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_playall_single, parent, false);
        return new ViewHolder(view);

    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.shqip.setText(shqip.get(position));
        holder.gjermanisht.setText(gjermanisht.get(position));
    }
    // total number of rows
    @Override
    public int getItemCount() {
        // The row count follows shqip only, so gjermanisht must hold at least as many items or
        // binding fails.
        return shqip.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView shqip;
        TextView gjermanisht;

        ViewHolder(View itemView) {
            super(itemView);
            shqip = itemView.findViewById(R.id.answer);
            gjermanisht = itemView.findViewById(R.id.ger_w);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the layout is updating; the
                // listener receives it unchanged.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns only the shqip text of a row.
        return shqip.get(id);
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    public void setClickListener(PlayAllListAdapter.ItemClickListener itemClickListener) {
        // Passing null turns click reporting off.
        this.mClickListener = itemClickListener;
    }
}
