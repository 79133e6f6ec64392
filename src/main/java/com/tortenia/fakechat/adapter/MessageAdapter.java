/*
 * Shows chat messages as bubbles in a RecyclerView. onBindViewHolder aligns a message to the end
 * with a right bubble when its sender matches myUid, and otherwise to the start with a left
 * bubble. add appends to the shared list and keeps a running balance of outgoing against incoming
 * messages, telling the listener whether outgoing ones are ahead.
 */
package com.tortenia.fakechat.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.db.MessageModel;
import com.tortenia.fakechat.interfaces.INewMessageListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    final int myUid;
    final List<MessageModel> messages;
    final INewMessageListener listener;

    int amountWaitMsg = 0;

    public MessageAdapter(int myUid, List<MessageModel> messages, INewMessageListener listener){
        this.myUid = myUid;
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        MessageModel msg = messages.get(position);

        // Holders are reused for both sides, so gravity and background are set on every bind to
        // replace the previous item's look.
        if(msg.getFromUid() == myUid){
            viewHolder.getContainer().setGravity(Gravity.END);
            viewHolder.getMessage().setBackground(ContextCompat.getDrawable(viewHolder.container.getContext(), R.drawable.bg_bubble_right));
        } else {
            viewHolder.getContainer().setGravity(Gravity.START);
            viewHolder.getMessage().setBackground(ContextCompat.getDrawable(viewHolder.container.getContext(), R.drawable.bg_bubble_left));
        }

        viewHolder.getMessage().setText(msg.getMessage());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void add(MessageModel message){
        // Outgoing messages count up and any other sender counts down: two sent and one received
        // leaves 1, so the listener gets true, and a second reply brings it to 0 and false.
        if (message.getFromUid() == Session.MY_UID) amountWaitMsg++;
        else amountWaitMsg--;

        messages.add(message);
        listener.onNewMessage(amountWaitMsg > 0);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;
        private final TextView message;

        public ViewHolder(View view) {
            super(view);

            // Find and Initialize all UI elements
            container = view.findViewById(R.id.container);
            message = view.findViewById(R.id.message_text);


        }

        public TextView getMessage() { return message; }

        public LinearLayout getContainer() {
            return container;
        }
    }
}
