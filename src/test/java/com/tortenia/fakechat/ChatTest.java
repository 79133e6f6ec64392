/*
 * Drives the chat flow through AppHost's screen helpers: it opens the first chat user, tries to
 * send an empty message, sends two messages, waits for the replies and then reopens the chat.
 * messages() and text() read the chat list that the asserts check. The steps must run in this
 * order because each one checks the list left by the step before.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChatTest extends AppHost {

    private RecyclerView messages() {
        return view(R.id.recycler_view);
    }

    @Test
    public void messageIsStoredAndAnsweredThenComesBackWithTheChat() {
        click(R.id.chat_button);
        tapItem(0);
        assertEquals(R.id.chatFragment, screen());
        assertEquals("Mom", ((TextView) view(R.id.name_text)).getText().toString());

        // With the field still empty, send only shows the hint toast and adds nothing, so the list
        // stays at zero items.
        click(R.id.send);
        assertEquals(activity.getString(R.string.hint_write_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages().getAdapter().getItemCount());

        ((EditText) view(R.id.edit_message)).setText("Hello");
        click(R.id.send);
        ((EditText) view(R.id.edit_message)).setText("Are you there?");
        ((EditText) view(R.id.edit_message)).getText().append("\n");
        // The second message is sent by appending a newline instead of pressing send. idle() lets
        // that take effect, which gives two items and an emptied field.
        idle();
        assertEquals(2, messages().getAdapter().getItemCount());
        assertEquals("", ((EditText) view(R.id.edit_message)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.writing_icon).getVisibility());

        // After one second of simulated time, both replies have arrived (four items) and the
        // writing indicator is hidden again.
        wait(1000);
        assertEquals(4, messages().getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.writing_icon).getVisibility());
        List<String> answers = Session.User.getAnswers();
        String first = text(2), second = text(3);
        // The first reply carries the 13-character greeting prefix, so substring(13) must be one
        // of the user's answers. The second reply must be an answer that differs from the first.
        assertTrue(first, first.startsWith("Hi, sweetie! ") && answers.contains(first.substring(13)));
        assertTrue(second, answers.contains(second) && !second.equals(first.substring(13)));

        // Leaving and reopening the same chat must bring back all four stored messages, with the
        // sent ones first and in order.
        click(R.id.back_button);
        tapItem(0);
        assertEquals(4, messages().getAdapter().getItemCount());
        assertEquals("Hello", text(0));
        assertEquals("Are you there?", text(1));
    }

    private String text(int position) {
        return ((TextView) item(messages(), position).findViewById(R.id.message_text)).getText().toString();
    }
}
