/*
 * Backs a searchable list of word rows with two lists. shfaqura is the caller's own list, which
 * this adapter edits in place. te_gjitha is a copy of the gjermanisht list taken at construction,
 * and myFilter reads from it. getView reuses recycled rows of list_playall_single and fills the
 * Albanian and German text of each.
 */
package com.melnolin.mesogjuhet.Krijo_tregimin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnolin.mesogjuhet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search results of a list screen: the shown words, filtered by myFilter from the whole list
 * (gjermanisht), each row with its Albanian and German text.
 */
public class Krijo_tregimin_listview_Adapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Krijo_tregimin_name> shfaqura;
    private final List<Krijo_tregimin_name> te_gjitha;

    public Krijo_tregimin_listview_Adapter(Context context, List<Krijo_tregimin_name> shfaqura, List<Krijo_tregimin_name> gjermanisht, List<Krijo_tregimin_name> audio) {
        this.inflater = LayoutInflater.from(context);
        // Kept by reference, so myFilter's clear and add also change the list the caller passed
        // in.
        this.shfaqura = shfaqura;
        // A snapshot, so later changes to the passed gjermanisht list don't reach the filter. Each
        // search restarts from the full copy, so a narrowed result widens again when text is
        // deleted.
        this.te_gjitha = new ArrayList<>(gjermanisht);
    }

    @Override
    public int getCount() {
        return shfaqura.size();
    }

    @Override
    public Krijo_tregimin_name getItem(int i) {
        return shfaqura.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids follow the filtered order and change after
        // each filter.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered. attachToRoot is false because
        // the ListView adds the row itself.
        if (view == null) {
            view = inflater.inflate(R.layout.list_playall_single, parent, false);
        }
        ((TextView) view.findViewById(R.id.answer)).setText(getItem(i).getFjalet_shqip());
        ((TextView) view.findViewById(R.id.ger_w)).setText(getItem(i).getFjalet_gjermanisht());
        return view;
    }

    /** Keeps the words whose Albanian or German text holds the text; empty text keeps all. */
    public void myFilter(String text) {
        // Both sides are lower-cased with the same locale, so the match ignores case: "haus" finds
        // "Haus".
        String kerkimi = text.toLowerCase(Locale.getDefault());
        shfaqura.clear();
        for (Krijo_tregimin_name fjala : te_gjitha) {
            if (fjala.getFjalet_shqip().toLowerCase(Locale.getDefault()).contains(kerkimi)
                    || fjala.getFjalet_gjermanisht().toLowerCase(Locale.getDefault()).contains(kerkimi)) {
                shfaqura.add(fjala);
            }
        }
        // Without this the ListView keeps drawing the old rows over the changed list.
        notifyDataSetChanged();
    }
}
