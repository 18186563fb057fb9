/*
 * One Robolectric test opens the chat screen, picks the first category and checks that the word
 * list, the word pairs, the suggestions and the toggle button behave together. Each list cell is
 * built and bound by hand through qeliza, so it can be read and clicked without laying out the
 * RecyclerView.
 */
package com.melnolin.mesogjuhet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat.KategoriaAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word picker opened from MainDesign. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Creates a holder of the position's view type and binds it, so the cell's views hold that
     * position's data.
     */
    private static View qeliza(RecyclerView lista, int pozicioni) {
        RecyclerView.Adapter adapter = lista.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(pozicioni));
        adapter.bindViewHolder(holder, pozicioni);
        return holder.itemView;
    }

    @Test
    public void aCategoryFillsTheWordRowWhoseWordsAndTheSuggestionsGoToTheMessage() {
        // ListatTest.hap is given the chat button's id and returns the activity that opens.
        Activity a = ListatTest.hap(R.id.chatButton);
        EditText mesazhi = a.findViewById(R.id.mesazhi);
        RecyclerView fjalet = a.findViewById(R.id.fjalet_View);
        View open_fjalet = a.findViewById(R.id.open_fjalet);

        // Clicking the first category's button fills the word row.
        qeliza(a.findViewById(R.id.kategorit_View), 0).findViewById(R.id.button2).performClick();
        assertEquals(View.VISIBLE, fjalet.getVisibility());
        assertEquals("clicked", open_fjalet.getTag());
        // The first category is expected to hold three pairs.
        assertEquals(3, fjalet.getAdapter().getItemCount());
        View cifti = qeliza(fjalet, 0);
        assertEquals("Brot", ((TextView) cifti.findViewById(R.id.text1)).getText().toString());
        assertEquals("buka", ((TextView) cifti.findViewById(R.id.text1_amtare)).getText().toString());
        assertEquals("Wasser", ((TextView) cifti.findViewById(R.id.text2)).getText().toString());
        // Clicking the second word of a pair appends it in lower case after a space.
        cifti.findViewById(R.id.relativi2).performClick();
        assertEquals(" wasser", mesazhi.getText().toString());

        TextView sugjerimi = qeliza(a.findViewById(R.id.sugjerimet_View), 1).findViewById(R.id.sugestet_word);
        // The second suggestion is drawn in the shiriti colour.
        assertEquals(a.getColor(R.color.shiriti), sugjerimi.getCurrentTextColor());
        sugjerimi.performClick();
        // The suggestion is appended after the word already in the message.
        assertEquals(" wasser Wie geht's?", mesazhi.getText().toString());

        // Each click of the toggle switches the word row between gone and visible.
        open_fjalet.performClick();
        assertEquals(View.GONE, fjalet.getVisibility());
        open_fjalet.performClick();
        assertEquals(View.VISIBLE, fjalet.getVisibility());

        // A category whose asset can't be opened leaves the words shown.
        ((KategoriaAdapter) ((RecyclerView) a.findViewById(R.id.kategorit_View)).getAdapter()).getkategorit("chat_mungon");
        assertEquals(3, fjalet.getAdapter().getItemCount());
    }
}
