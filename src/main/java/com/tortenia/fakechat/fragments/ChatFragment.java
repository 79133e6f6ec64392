/*
 * Shows a simulated chat with the contact held in Session.User. onCreateView wires up the views
 * and the two ways to send: the button and Enter in the text field. onStart loads that contact's
 * stored messages from MessageDatabase and builds the adapter. Each sent message is stored and
 * appended. One second later, an automatic reply taken from the contact's answer list is stored
 * and appended too. The adapter calls back into onNewMessage to toggle the writing icon and
 * scroll. onStart must run before any send, because it sets user, adapter and randomIndex.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.adapter.MessageAdapter;
import com.tortenia.fakechat.db.MessageDatabase;
import com.tortenia.fakechat.db.MessageModel;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.interfaces.INewMessageListener;
import com.tortenia.fakechat.service.RandomIndex;

import java.util.List;

public class ChatFragment extends Fragment implements INewMessageListener {

    private TextView name;
    private ImageView avatar, writingIcon;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private UserModel user;
    private MessageDatabase db;
    private View view;
    private EditText editMessage;
    /**
     * Delay in milliseconds passed to postDelayed, so each reply appears one second after the
     * message that triggered it.
     */
    final private int DELAY = 1000;
    RandomIndex randomIndex;
    /**
     * Counts the replies posted by this fragment instance; it is incremented in the delayed reply,
     * not on send. Only the first reply, at count 0, gets the greeting prefix.
     */
    int sendMessagesCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        db = MessageDatabase.getInstance(getContext().getApplicationContext());

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> Navigation.findNavController(view).popBackStack());

        TextView title = view.findViewById(R.id.title);
        // The title is blanked; the contact's name is shown in name_text from onStart instead.
        title.setText("");

        Button settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(v -> Navigation.findNavController(view).navigate(R.id.action_chatFragment_to_settingsFragment));

        name = view.findViewById(R.id.name_text);
        avatar = view.findViewById(R.id.avatar_image);
        writingIcon = view.findViewById(R.id.writing_icon);

        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end anchors the items to the bottom, so a short conversation sits next
        // to the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        editMessage = view.findViewById(R.id.edit_message);
        editMessage.addTextChangedListener(sendByEnter());

        Button send = view.findViewById(R.id.send);
        send.setOnClickListener(v -> sendMessage(editMessage.getText().toString()));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Session.User is read again on every onStart, so returning from settings uses whatever
        // contact is current.
        user = Session.User;

        // With no contact set, there is nothing to load, so the screen leaves the back stack and
        // the rest of onStart is skipped.
        if (user == null) {
            Toast.makeText(getContext(), "User is not initialized!", Toast.LENGTH_LONG).show();

            Navigation.findNavController(view).popBackStack();

            return;
        }

        name.setText(user.getName());
        user.getAvatarModel().getCreator().into(avatar);

        // Messages are keyed by the contact's uid. The same uid is written as the chat id in
        // sendMessage and in the reply.
        List<MessageModel> messages = db.getDAO().getMessageFromChat(user.getUid());

        // The index is sized to the number of answers and rebuilt on each onStart.
        randomIndex = new RandomIndex(user.getAnswers().size());

        // MY_UID is the same sender id written into outgoing messages. Passing this makes the
        // adapter report to onNewMessage.
        adapter = new MessageAdapter(Session.MY_UID, messages, this);

        recyclerView.setAdapter(adapter);
    }

    private TextWatcher sendByEnter() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires only for a single inserted character, not for a replacement or a
                // paste. Example: typing Enter after "hi" gives s = "hi\n" with start 2. The
                // replace(2, 3, "") call strips the newline, and "hi" is sent. The removal fires
                // this method again with before 1 and count 0, and that call is ignored.
                if (before == 0 && count == 1 && s.charAt(start) == '\n') {
                    String message = editMessage.getText().replace(start, (start + 1), "").toString();

                    sendMessage(message);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private void sendMessage(String message) {
        // Only a zero-length string is rejected. It shows the hint and stores nothing and
        // schedules no reply. Whitespace-only text is still sent.
        if (message.isEmpty()) {
            Toast.makeText(getContext(), R.string.hint_write_message, Toast.LENGTH_LONG).show();
        } else {
            // Arguments are the chat id (the contact's uid), then the sender (MY_UID), then the
            // text.
            MessageModel messageModel = new MessageModel(user.getUid(), Session.MY_UID, message);

            // The message is persisted before it is shown, so it is still there when onStart
            // reloads the chat.
            db.getDAO().addMessage(messageModel);

            adapter.add(messageModel);

            // Clearing the field also fires the watcher, with count 0, so it does not trigger
            // another send.
            editMessage.setText("");

            // Every accepted message schedules exactly one reply, so three quick sends queue three
            // replies.
            receiveAnswerAfterDelay();
        }
    }

    private void receiveAnswerAfterDelay() {
        new Handler().postDelayed(() -> {
            String message;

            // The first reply of this instance reads "<prefix> <answer>", with a single space
            // between them; later replies are the answer alone.
            if(sendMessagesCount == 0) {
                message = user.getGreetingsPrefix()+ " " + getRandomAnswer();
            } else {
                message = getRandomAnswer();
            }

            sendMessagesCount++;

            // The sender equals the chat id here, which marks the message as coming from the
            // contact rather than from MY_UID.
            MessageModel messageModel = new MessageModel(user.getUid(), user.getUid(), message);

            db.getDAO().addMessage(messageModel);

            adapter.add(messageModel);

        }, DELAY);
    }

    @Override
    public void onNewMessage(boolean waiting) {
        // The adapter supplies the waiting flag; true shows the writing icon, false removes it
        // from the layout.
        writingIcon.setVisibility(waiting ? View.VISIBLE : View.GONE);

        // This scrolls to the last index: with 5 items it scrolls to position 4.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private String getRandomAnswer() {
        // Because the index is refilled right after its last entry is used, this branch is hit
        // when a freshly built index is already empty, as with a contact that has no answers.
        if(randomIndex.isEmpty()) {
            return getString(R.string.no_answer_in_array);
        }

        int index = randomIndex.getNext();

        String answer = user.getAnswers().get(index);

        // Once every index has been handed out, a new round starts, so the next call picks from
        // the full list again.
        if(randomIndex.isEmpty()) {
            randomIndex = new RandomIndex(user.getAnswers().size());
        }

        return answer;
    }
}
