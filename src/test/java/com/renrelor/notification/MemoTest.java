/*
 * Checks the memo list and its detail screen inside HomeActivity for the GUARD account. list()
 * waits for the three memos and lays out the RecyclerView so its view holders exist. The test
 * opens the first memo, returns with Done and expects its count badge to be hidden. It then
 * empties the server's memos table, goes back and expects the empty label. A finally block
 * restores the table so later tests still see the memos.
 */
package com.renrelor.notification;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.renrelor.AppTest;
import com.renrelor.R;
import com.renrelor.home.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MemoTest extends AppTest {

    private RecyclerView list(HomeActivity activity) {
        assertTrue(current(activity) instanceof NotificationFrag);
        RecyclerView rv = current(activity).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // A RecyclerView binds no view holders until it is measured and laid out. A 1000 by 4000
        // pixel frame lets all three rows bind, so findViewHolderForAdapterPosition does not
        // return null for them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    @Test
    public void memoOpensAndDoneReturnsToList() throws Exception {
        HomeActivity activity = home(GUARD);
        openTile(activity, 2);
        RecyclerView rv = list(activity);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fire drill on Friday", text(first, R.id.tv_notify_title));
        assertEquals("Harbourview Tower runs a fire drill at 10:00. Keep stair wells clear.", text(first, R.id.tv_notify_msg).trim());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_notify_count).getVisibility());
        assertEquals("Holiday schedule", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_notify_title));
        // unread, with no count of its own
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_notify_count).getVisibility());

        // Opening the memo is what the later check after Done relies on, when it expects this
        // row's count badge to be GONE.
        first.performClick();
        idle();
        assertTrue(current(activity) instanceof NotificationDetailFra);
        View detail = current(activity).getView();
        waitFor(() -> text(detail, R.id.tv_title).equals("Fire drill on Friday"));
        assertEquals("Harbourview Tower runs a fire drill at 10:00. Keep stair wells clear.", text(detail, R.id.tv_msg).trim());

        click(detail, R.id.done_btn);
        rv = list(activity);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_notify_count).getVisibility());

        // the office withdraws every memo: coming back shows none of the old ones
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        View again = current(activity).getView();
        waitFor(() -> text(again, R.id.tv_title).equals("Fire drill on Friday"));
        // deepCopy keeps the rows so that the finally block can add them back. The loop removes
        // index 0 until the table is empty, which changes the shared table in place.
        JsonArray memos = server.table("memos").deepCopy();
        while (server.table("memos").size() > 0) server.table("memos").remove(0);
        try {
            // Going back reloads the list from the now empty table. The adapter count must
            // therefore be 0 and the empty label visible.
            activity.onBackPressed();
            idle();
            View listView = current(activity).getView();
            waitFor(() -> listView.findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
            assertEquals(0, ((RecyclerView) listView.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        } finally {
            server.table("memos").addAll(memos);
        }
    }
}
