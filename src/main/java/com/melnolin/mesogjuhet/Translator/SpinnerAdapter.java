/*
 * Supplies both language spinners with rows that show a name next to a flag. names and images are
 * parallel arrays read at the same position, and names is passed to ArrayAdapter so the item count
 * equals names.length.
 */
package com.melnolin.mesogjuhet.Translator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolin.mesogjuhet.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context c;
    private String [] names;
    private int [] images;

    public SpinnerAdapter(Context c, String [] names, int [] images){
        super(c, R.layout.translate_dropdown_item, names);
        this.c = c;
        this.names = names;
        this.images = images;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.translate_dropdown_item,null);
        TextView txt = view.findViewById(R.id.languageText);
        ImageView flag = view.findViewById(R.id.flagImage);
        txt.setText(names[position]);
        flag.setImageResource(images[position]);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.translate_dropdown_item,null);
        TextView txt = view.findViewById(R.id.languageText);
        ImageView flag = view.findViewById(R.id.flagImage);
        txt.setText(names[position]);
        flag.setImageResource(images[position]);
        return view;
    }
}
