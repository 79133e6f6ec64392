/*
 * Shows a three-column grid of contacts for the mode in Session.CurrCallType: video-call users for
 * VIDEO_CALL, chat users otherwise. A tap stores the contact in Session.User and then opens the
 * chat screen or the incoming-call screen. isNavigating drops further taps for 500 ms, so a double
 * tap triggers a single navigation.
 */
package com.tortenia.fakechat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.tortenia.fakechat.adapter.UserAdapter;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.interfaces.IClickListener;
import com.tortenia.fakechat.model.CallType;

import java.util.List;

public class UserListFragment extends Fragment implements IClickListener {

    RecyclerView recyclerView;
    View view;
    private boolean isNavigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_list, container, false);

        Button backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> Navigation.findNavController(view).popBackStack());

        TextView title = view.findViewById(R.id.title);

        // For CALL neither branch runs, and the title keeps its layout text.
        if (Session.CurrCallType == CallType.CHAT) {
            title.setText(R.string.chat);
        } else if (Session.CurrCallType == CallType.VIDEO_CALL) {
            title.setText(R.string.videocall);
        }

        Button settingsButton = view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(v -> Navigation.findNavController(requireView()).navigate(R.id.action_userListFragment_to_settingsFragment));

        recyclerView = view.findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any type other than VIDEO_CALL, CALL included, loads the chat users.
        List<UserModel> users = Session.CurrCallType == CallType.VIDEO_CALL ? Session.getUserDAO().getVideoCallUser() : Session.getUserDAO().getChatUser();

        UserAdapter adapter = new UserAdapter(false, false, users, this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(Object object) {
        // Ignore repeated taps while a navigation is in progress
        if (isNavigating) {
            return;
        }

        // The flag is set before navigating, so a second tap delivered right after is dropped.
        isNavigating = true;

        // The contact is stored before navigating, because the chat screen and the call screen
        // read Session.User when they start.
        Session.User = (UserModel) object;

        if (Session.CurrCallType == CallType.CHAT) {
            Navigation.findNavController(requireView()).navigate(R.id.action_userListFragment_to_chatFragment);
        } else if (Session.CurrCallType == CallType.VIDEO_CALL) {
            Navigation.findNavController(requireView()).navigate(R.id.action_userListFragment_to_incommingCallFragment);
        } else {
            // For CALL the contact is stored but no navigation happens; the flag below is still
            // cleared.
            Log.e("call error", "Unknown call type");
        }

        // The flag clears after 500 ms on the main thread in every branch. For example, taps at 0
        // and 300 ms give one navigation, and a tap at 600 ms is handled again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> isNavigating = false, 500);
    }

}
