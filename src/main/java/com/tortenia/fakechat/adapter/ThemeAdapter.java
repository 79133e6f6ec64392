/*
 * Lists the available themes with a title, a Picasso-loaded image and a checkbox, keeping one
 * checked at a time. On bind, the theme that is the same object as Session's current theme is
 * checked and its holder remembered in selectedTheme. A click unchecks that remembered holder,
 * checks the clicked one and passes its theme to the listener.
 */
package com.tortenia.fakechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.interfaces.IClickListener;
import com.tortenia.fakechat.model.ThemeModel;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    private final ThemeModel[] themes;
    private final IClickListener listener;
    /**
     * Holder whose checkbox is currently ticked; null until the current theme is bound or an item
     * is clicked.
     */
    private ViewHolder selectedTheme = null;

    public ThemeAdapter(ThemeModel[] themes, IClickListener listener){
        this.themes = themes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Set item views based on your views and data model
        final TextView title = holder.getTitle();
        title.setText(title.getContext().getString(themes[position].getTitleStringId()));

        Picasso.get().load(themes[position].getImageId()).into(holder.getImage());

        // Compared by reference, so this matches only when Session returns one of the same
        // ThemeModel instances held in themes.
        if(themes[position] == Session.getMyTheme().getTheme()){
            selectedTheme = holder;
            holder.getCheckBox().setChecked(true);
        }
        else holder.getCheckBox().setChecked(false);

        holder.itemView.setOnClickListener(view ->{
            // The previous holder is unchecked before the clicked one is checked, so clicking the
            // already selected item leaves it checked.
            if(selectedTheme != null) selectedTheme.getCheckBox().setChecked(false);

            selectedTheme = holder;
            holder.getCheckBox().setChecked(true);

            // The listener receives the ThemeModel itself rather than its position.
            listener.onItemClick(themes[position]);
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView image;
        private final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);

            // Find and Initialize the recyclerview data child layouts
            title = view.findViewById(R.id.name_text);
            image = view.findViewById(R.id.bg_image);
            checkBox = view.findViewById(R.id.check_box);
        }

        public TextView getTitle(){ return title; }
        public ImageView getImage() { return image; }
        public CheckBox getCheckBox() { return checkBox; }
    }
}
