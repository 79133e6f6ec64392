/*
 * Displays users in a RecyclerView, either as fixed-size cards for a horizontal list or as
 * full-width rows for a vertical one, as chosen by isConstWidth. When isShowIsCustom is set, each
 * row also shows an icon that tells editable users apart from the rest. Clicking a row hands its
 * UserModel to the listener, and delete removes a user from the shared list and notifies the
 * change.
 */
package com.tortenia.fakechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.interfaces.IClickListener;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private final boolean isShowIsCustom;
    private final boolean isConstWidth;
    private final List<UserModel> users;
    private final IClickListener listener;

    public UserAdapter(boolean isConstWidth, boolean showIsCustom, List<UserModel> users, IClickListener listener){
        this.isShowIsCustom = showIsCustom;
        this.isConstWidth = isConstWidth;
        this.users = users;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Create and inflate layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);

        // Change the height and width of the layout
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes are given in dp and converted with dpToPx; at density 2.0 a horizontal card comes
        // out at 200 by 256 px.
        if(isConstWidth) {
            // horizontal scroll
            params.width = dpToPx(100, view.getContext());
            params.height = dpToPx(128, view.getContext());
        } else {
            // vertical scroll
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = dpToPx(134, view.getContext());
        }

        // Apply Changes
        view.setLayoutParams(params);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        UserModel user = users.get(position);

        // The icon's visibility is set in both branches because holders are recycled between rows.
        if(isShowIsCustom) {
            holder.getIcon().setVisibility(View.VISIBLE);
            holder.getIcon().setImageResource(user.isEditable() ? R.drawable.round_edit_24 : R.drawable.round_call_add_24);
        }
        else {
            holder.getIcon().setVisibility(View.GONE);
        }

        holder.getName().setText(user.getName());
        user.getAvatarModel().getCreator().into(holder.getAvatar());

        // The listener captures the bound UserModel rather than the position, so a click reports
        // the user shown when the row was bound.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(user));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final ImageView avatar;
        private final ImageView icon;

        public ViewHolder(View view) {
            super(view);

            // Find and Initialize the recyclerview data child layouts
            name = view.findViewById(R.id.name_text);
            avatar = view.findViewById(R.id.avatar_image);
            icon = view.findViewById(R.id.icon2);
        }

        public TextView getName() { return name; }
        public ImageView getAvatar() { return avatar; }
        public ImageView getIcon() { return icon; }
    }

    /** Removes the user and notifies the change on that specific item */
    public void delete(UserModel user) {
        // Users not in the list are ignored, so deleting twice or deleting an unknown user changes
        // nothing.
        if(users.contains(user) == false) {
            return;
        }

        // Finds the first index whose user equals the argument, the same test that contains and
        // remove use, so pos is always set once the early return is passed.
        int pos = -1;
        for(int i = 0; i < users.size(); i++) {
            if(users.get(i).equals(user)){
                pos = i;
                break;
            }
        }

        if(pos != -1) {
            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, users.size());
        }

        users.remove(user);
    }

    /** Converts dp to pixel */
    private int dpToPx(float dp, Context context){
        // Multiplies by display density and rounds: 134 dp at density 2.75 is 368.5, which rounds
        // to 369 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
