/*
 * Screen where the user sets up a custom caller, chooses a call delay and starts a fake call, or
 * picks a saved caller from a horizontal list. onCreateView wires the buttons and maps each delay
 * toggle to a delay in milliseconds. onStart reloads all users from the DAO and checks the toggle
 * that matches the stored delay. Tapping a preset user goes straight to the incoming call screen,
 * while tapping an editable one loads it into the form as customUser. The two picker launchers set
 * a new avatar or audio Uri and raise a flag. onClick_call then inserts the user to get an id,
 * copies the picked files under names built from that id, updates the row and opens the wait
 * screen.
 */
package com.tortenia.fakechat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.adapter.UserAdapter;
import com.tortenia.fakechat.db.UserDAO;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.interfaces.IClickListener;
import com.tortenia.fakechat.model.AvatarModel;
import com.tortenia.fakechat.model.TimeDelayModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutMeFragment extends Fragment implements IClickListener {
    /**
     * Kept so the click lambdas can reach the root view through this.view, because their own
     * parameter is also named view.
     */
    View view;
    ImageView avatarView;
    EditText name, phone;

    Button delete;

    /**
     * The user the form edits and saves: a fresh editable user at first, or a list item once one
     * is tapped.
     */
    UserModel customUser;
    TimeDelayModel timeDelay;
    MaterialButtonToggleGroup group;

    RecyclerView recyclerView;

    /**
     * Set only by the picker callbacks; saveAudio and saveAvatar do nothing while their flag is
     * false.
     */
    boolean isNeedSaveAudio = false;
    boolean isNeedSaveAvatar = false;

    UserAdapter adapter;

    /**
     * Toggle button id to delay in milliseconds, for example tg_5m to 300000.
     */
    Map<Integer, Integer> timeToggles = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_me, container, false);

        avatarView = view.findViewById(R.id.avatar_image);
        ImageButton choseAvatar = view.findViewById(R.id.avatar_button);
        choseAvatar.setOnClickListener(view -> imageChooser());
        timeDelay = new TimeDelayModel(view.getContext());
        customUser = new UserModel();
        customUser.setEditable(true);

        Button backButton = view.findViewById(R.id.back_button);
        TextView title = view.findViewById(R.id.title);
        Button settingsButton = view.findViewById(R.id.settings_button);

        // this.view is used because the lambda's view parameter is the clicked button, not the
        // root layout.
        backButton.setOnClickListener(view -> Navigation.findNavController(this.view).popBackStack());
        title.setText(R.string.call);
        settingsButton.setOnClickListener(view -> Navigation.findNavController(this.view).navigate(R.id.action_aboutMeFragment_to_settingsFragment));

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        horizontalLayoutManager.offsetChildrenHorizontal(0);
        recyclerView.setLayoutManager(horizontalLayoutManager);

        Button choseTheme = view.findViewById(R.id.theme_button);
        choseTheme.setOnClickListener(view -> Navigation.findNavController(this.view).navigate(R.id.action_aboutMeFragment_to_chooseThemeFragment));
        name = view.findViewById(R.id.edit_username);
        phone = view.findViewById(R.id.edit_phone_number);
        Button choseAudio = view.findViewById(R.id.audio_button);
        choseAudio.setOnClickListener(view -> audioChooser());
        Button call = view.findViewById(R.id.call_button);
        call.setOnClickListener(view ->  onClick_call(this.view.getContext()));
        delete = view.findViewById(R.id.delete_button);
        delete.setOnClickListener(view -> deleteUser());

        group = view.findViewById(R.id.toggle_button_group);

        // Delays are in milliseconds; tg_now means no delay.
        timeToggles.put(R.id.tg_now, 0);
        timeToggles.put(R.id.tg_5, 5000);
        timeToggles.put(R.id.tg_10, 10000);
        timeToggles.put(R.id.tg_30, 30000);
        timeToggles.put(R.id.tg_1m, 60000);
        timeToggles.put(R.id.tg_5m, 60000*5);
        timeToggles.put(R.id.tg_10m, 60000*10);

        // Each toggle gets a click handler that stores its own delay in timeDelay.
        for (Map.Entry<Integer, Integer> entry : timeToggles.entrySet()) {
            initTimeDelayToggle(entry.getKey(), entry.getValue());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start, so users added or deleted before leaving this screen show up
        // correctly on return.
        UserDAO userDAO = Session.getUserDAO();
        List<UserModel> users = userDAO.getAllUser();
        adapter = new UserAdapter(true, true, users, this);
        recyclerView.setAdapter(adapter);

        // Checks the toggle whose delay equals the stored one; if none matches, no toggle is
        // checked.
        for (Map.Entry<Integer, Integer> entry : timeToggles.entrySet())
            if(timeDelay.getValue()==entry.getValue())
            {
                group.check(entry.getKey());
                break;
            }
    }

    @Override
    public void onItemClick(Object o) {
        // The listener interface passes Object, and this adapter's items are UserModel.
        UserModel user = (UserModel)o;
        // Preset users become the session user and ring at once; editable users are loaded into
        // the form and can then be deleted.
        if(!user.isEditable()) {
            Session.User = user;
            Navigation.findNavController(view).navigate(R.id.action_aboutMeFragment_to_incommingCallFragment);
        }
        else {
            customUser = user;
            name.setText(user.getName());
            phone.setText(user.getPhone());
            user.getAvatarModel().getCreator().into(avatarView);
            delete.setVisibility(View.VISIBLE);
        }
    }

    private void initTimeDelayToggle(int buttonId, int delay){
        // The button is looked up in the inflated view, and its delay is captured in the click
        // lambda.
        Button button = view.findViewById(buttonId);
        button.setOnClickListener((view -> timeDelay.setValue(delay)));
    }

    private void onClick_call(Context context){
        //check if correctly edit text inputs
        String name_txt = name.getText().toString();
        // Name and phone must both be filled. The name is set on customUser before the phone is
        // checked, so an empty phone still leaves the new name in place.
        if(name_txt.isEmpty()) {
            Toast.makeText(context, R.string.hint_input_name, Toast.LENGTH_LONG).show();
            return;
        }
        customUser.setName(name_txt);

        String phone_txt = phone.getText().toString();
        if(phone_txt.isEmpty()) {
            Toast.makeText(context, R.string.hint_input_phone, Toast.LENGTH_LONG).show();
            return;
        }
        customUser.setPhone(phone_txt);

        // The call screens that follow read the caller from Session.User.
        Session.User = customUser;
        UserDAO userDAO = Session.getUserDAO();
        // The user is inserted first because the saved file names contain the generated id, for
        // example uid 7 gives audio_7.mp3 and avatar_7.png.
        long newId = userDAO.addUser(customUser);
        customUser.setUid((int)newId);

        saveAudio();
        saveAvatar();
        // Writes the file names set by saveAudio and saveAvatar. The avatar path is already set
        // here, while the image itself is written on a background thread.
        userDAO.updateUser(customUser);

        Bundle bundle = new Bundle();
        // The chosen delay in milliseconds is passed to the wait screen under the key time_delay.
        bundle.putInt("time_delay", timeDelay.getValue());
        Navigation.findNavController(view).navigate(R.id.action_aboutMeFragment_to_waitCallFragment, bundle);
    }

    private void deleteUser(){
        UserDAO userDAO = Session.getUserDAO();
        // Nothing happens when the DAO reports no row with this uid, such as a form user that was
        // never saved.
        if(!userDAO.exists(customUser.getUid()))
            return;

        userDAO.deleteUser(customUser);
        adapter.delete(customUser);

        // A default avatar has no file of its own, so only a custom avatar's file is looked up and
        // removed.
        if(!customUser.getAvatarModel().isDefaultAvatar()) {
            String avatarFilePath = Session.getPathService().createPath(customUser.getAvatarFilePath());
            File fileToDelete = new File(avatarFilePath);
            if(fileToDelete.exists())
                fileToDelete.delete();
        }

        // The default audio is a raw resource, not a file, so only other names are deleted from
        // storage.
        if(!customUser.getAudioFileName().equals(customUser.DEFAULT_AUDIO_NAME)) {
            String audioFilePath = Session.getPathService().createPath(customUser.getAudioFileName());
            File fileToDelete = new File(audioFilePath);
            if(fileToDelete.exists())
                fileToDelete.delete();
        }

        // Resets the form to a new editable user with placeholder texts and the default avatar.
        customUser = new UserModel();
        customUser.setEditable(true);
        name.setText(R.string.name);
        phone.setText(R.string.phone_number);
        customUser.getAvatarModel().getCreator().into(avatarView);
        delete.setVisibility(View.GONE);
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> imgActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker leaves the current avatar and flag unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();

                        Uri imageUri = data.getData();
                        if(imageUri!=null) {
                            // The picked image is only shown here; saveAvatar copies it into app
                            // storage when the call starts.
                            AvatarModel avatar = new AvatarModel(imageUri);

                            customUser.setAvatarModel(avatar);
                            avatar.getCreator().into(avatarView);
                            isNeedSaveAvatar = true;
                        }
                    }
                }
            });

    ActivityResultLauncher<Intent> audioActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        Uri audioUri = data.getData();
                        if(audioUri!=null) {
                            // The content Uri is stored now and copied into app storage by
                            // saveAudio when the call starts.
                            customUser.setAudioUri(audioUri);
                            isNeedSaveAudio = true;
                            // Short confirmation that an audio file was picked.
                            Toast.makeText(view.getContext(), "\u2714", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });

    void imageChooser() {
        // Asks any app that provides images through a chooser; the result arrives in
        // imgActivityResultLauncher.
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        imgActivityResultLauncher.launch(Intent.createChooser(i, "Select Picture"));
    }

    void audioChooser() {
        // Same as imageChooser but for audio, with the result sent to audioActivityResultLauncher.
        Intent i = new Intent();
        i.setType("audio/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        audioActivityResultLauncher.launch(Intent.createChooser(i, "Select Audio"));
    }

    /**
     * Copies the picked audio into an app file named after the user's id.
     */
    private void saveAudio(){
        if(!isNeedSaveAudio)
            return;

        // Returns the picked Uri, because setAudioUri stored it in the user.
        Uri audioUri = customUser.getAudioUri();
        if(audioUri==null){
            Log.e("Custom call", "Save audio failed: Audio Uri is null");
            return;
        }

        String fileName = String.format("audio_%s.mp3", customUser.getUid());
        String filePath = Session.getPathService().createPath(fileName);

        // Opens the picked content read-only through the content resolver; try-with-resources
        // closes the descriptor and both channels.
        try (ParcelFileDescriptor descriptor = view.getContext().getContentResolver().openFileDescriptor(audioUri, "r")) {
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            if(fileDescriptor==null) {
                Log.e("Custom call", "Save audio failed: Audio file is null");
                return;
            }

            File file = new File(filePath);
            try (FileChannel src = new FileInputStream(fileDescriptor).getChannel();
                 FileChannel dst = new FileOutputStream(file).getChannel()) {
                // Copies the whole source, from position 0 up to its full size, into the new file.
                dst.transferFrom(src, 0, src.size());
            }
            // Named only once the copy is there, so a failed copy keeps the earlier audio.
            customUser.setAudioFileName(fileName);

            Log.d("Custom user", "Done! Audio file saved " + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picked avatar as a PNG named after the user's id.
     */
    private void saveAvatar(){
        if(!isNeedSaveAvatar)
            return;

        AvatarModel avatarModel = customUser.getAvatarModel();
        // A default avatar or one with no Uri has nothing to copy.
        if(avatarModel==null||avatarModel.isDefaultAvatar()||avatarModel.getUri()==null){
            Log.d("Custom user", "Save avatar failed: avatar is null or default");
            return;
        }

        String fileName = String.format("avatar_%s.png", customUser.getUid());
        String filePath = Session.getPathService().createPath(fileName);
        // The path is stored before the image is written, so the updateUser call in onClick_call
        // can record it.
        customUser.setAvatarFilePath(filePath);

        // The bitmap is loaded and written on a separate thread, and onClick_call does not wait
        // for it to finish.
        new Thread(() -> {
            try {
                File file = new File(filePath);

                try {

                    Bitmap bitmap = avatarModel.getCreator().get();
                    if(bitmap==null){
                        Log.e("Custom user", "Save avatar failed: Bitmap is null");
                        return;
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();

                    Log.d("Custom user", "Done! Avatar image saved " + fileName);
                } catch (IOException e) {
                    // Rewrapped and then caught by the outer catch, which only prints the stack
                    // trace.
                    throw new RuntimeException(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
