/*
 * Lets the user pick a theme from a three-column grid. A tap only records the choice in
 * currentTheme. The save button writes it to Session.getMyTheme() and pops back, so leaving by
 * back discards the choice. The adapter is rebuilt from the theme list on each onStart.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.adapter.ThemeAdapter;
import com.tortenia.fakechat.interfaces.IClickListener;
import com.tortenia.fakechat.model.ThemeModel;

public class ThemeFragment extends Fragment implements IClickListener {

    RecyclerView recyclerView;
    ThemeModel currentTheme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_theme, container, false);

        // Starting from the active theme means pressing save without tapping anything keeps the
        // current theme.
        currentTheme = Session.getMyTheme().getTheme();

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> Navigation.findNavController(view).popBackStack());

        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.set_theme);

        Button settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(v -> Navigation.findNavController(view).navigate(R.id.action_chooseThemeFragment_to_settingsFragment));

        recyclerView = view.findViewById(R.id.recycler_view);

        // Three columns per row: with 7 themes, for example, the rows hold 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);

        Button saveButton = view.findViewById(R.id.save_theme);
        saveButton.setOnClickListener(v -> {
            // This is the only place the chosen theme is committed.
            Session.getMyTheme().setTheme(currentTheme);

            Navigation.findNavController(view).popBackStack();
        });

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        ThemeAdapter adapter = new ThemeAdapter(Session.getMyTheme().getThemes(), this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(Object object) {
        // The adapter must pass a ThemeModel; any other object fails the cast.
        currentTheme = (ThemeModel) object;
    }
}
