/*
 * Room entity for one caller profile: name, phone, avatar source, video and audio names, greeting
 * prefix, answer list and an editable flag. Room stores the plain fields, while the @Ignore fields
 * (the AvatarModel and the two Uris) are built from the stored strings when first needed.
 * configureAvatarModel turns the avatar string into a URL, image file, numeric resource id or
 * resource name model, and configureAudioUri turns the audio name into a file Uri or a raw
 * resource Uri. The audio Uri is cached until setAudioFileName clears it, and setAudioUri can
 * replace it with an outside Uri.
 */
package com.tortenia.fakechat.db;

import android.net.Uri;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.model.AvatarModel;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Entity
public class UserModel {

    /**
     * A new object keeps uid 0, so Room generates the key on insert; AboutMeFragment copies that
     * key back with setUid.
     */
    @PrimaryKey(autoGenerate = true)
    int uid;
    String name;
    String phone;
    String avatar;//url, image file path, resource id or resource name
    /**
     * Starts as the default model so getAvatarModel can tell that it has not yet been built from
     * avatar.
     */
    @Ignore
    AvatarModel avatarModel = new AvatarModel();

    String video;

    @Ignore
    Uri videoUri;
    @Ignore
    public final String DEFAULT_AUDIO_NAME="example_one";
    @Ignore
    private final String DEFAULT_GREETINGS_PREFIX = "Привет!";
    /**
     * A user made with the no-arg constructor plays the raw resource named by DEFAULT_AUDIO_NAME
     * until another name or Uri is set.
     */
    String audio = DEFAULT_AUDIO_NAME;
    @Ignore
    Uri audioUri;

    String greetingsPrefix = DEFAULT_GREETINGS_PREFIX;

    /**
     * Stays null for the no-arg constructor; the full constructor always replaces it with a list.
     */
    ArrayList<String> answers = null;

    boolean isEditable;

    public UserModel(){
    }
    /**
     * Answers are copied into a new list, so later changes to the caller's list do not reach this
     * user, and the avatar model is built at once.
     */
    public UserModel(String name, String phone, String avatar, String videoName, String audioName, String greetingsPrefix, ArrayList<String> answers, boolean isEditable){
        this.name = name;
        this.phone = phone;
        this.avatar = avatar;
        this.video = videoName;
        audio = audioName;
        this.greetingsPrefix = greetingsPrefix;
        this.isEditable = isEditable;
        this.answers = new ArrayList<>();
        if(answers!=null)
            this.answers.addAll(answers);

        configureAvatarModel();
    }

    public int getUid() {
        return uid;
    }
    public String getName() {
        return name;
    }
    public String getPhone(){
        return phone;
    }
    public String getAvatarFilePath(){
        return avatar;
    }

    public AvatarModel getAvatarModel(){
        // A user read from the database has only its avatar source set, so the model is made here.
        if(avatarModel.isDefaultAvatar() && avatar != null)
            configureAvatarModel();
        return avatarModel;
    }

    public Uri getVideoUri() {
        if(videoUri==null) {
            if(video.isEmpty())
                return null;
            videoUri = Uri.parse("android.resource://" + Session.getMyPackageName() + "/raw/" + video);
        }
        return videoUri;
    }

    public String getAudioFileName(){
        return audio;
    }
    public Uri getAudioUri() {
        // Resolved on first use and reused until setAudioFileName clears it.
        if(audioUri==null)
            configureAudioUri();
        return audioUri;
    }

    public String getGreetingsPrefix(){
        return greetingsPrefix;
    }
    public ArrayList<String> getAnswers() {
        return answers;
    }

    public boolean isEditable(){
        return isEditable;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setAvatarFilePath(String avatar){
        this.avatar = avatar;
    }
    public void setAvatarModel(AvatarModel avatarModel){
        this.avatarModel = avatarModel;
    }
    public void setAudioFileName(String audioFileName) {
        this.audio = audioFileName;
        // Dropping the cached Uri makes the next getAudioUri resolve the new name instead of
        // returning the old one.
        this.audioUri = null;
    }
    public void setAudioUri(Uri audioUri) {
        // Used for a Uri from the audio picker; it wins over the stored name until
        // setAudioFileName is called.
        this.audioUri = audioUri;
    }
    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    //picks the avatar source: url, existing image file, resource id or resource name
    private void configureAvatarModel(){

        // Checks run in a fixed order (http prefix, existing image file, number, then resource
        // name) and the first match wins.
        if (avatar != null && !avatar.isEmpty()) {
            if (this.avatar.startsWith("http")) {
                avatarModel = new AvatarModel(this.avatar);
                return;
            }
            // Matches a non-blank string ending in an image extension, for example
            // /files/avatar_3.png.
            String imageFilePattern = "(\\S+(\\.(?i)(jpe?g|png|gif|bmp))$)";
            Pattern p = Pattern.compile(imageFilePattern);
            Matcher m = p.matcher(this.avatar.toLowerCase());
            boolean isFile = m.matches();
            // A name that looks like an image but has no file on disk falls through to the number
            // and name checks.
            if(isFile) {
                File file = new File(this.avatar);
                if (file.exists()) {
                    avatarModel = new AvatarModel(file);
                    return;
                }
            }

            // A string of digits is read as a drawable resource id.
            boolean isResId = this.avatar.matches("[-+]?\\d*\\.?\\d+");
            if(isResId){
                int id = Integer.parseInt(this.avatar);
                avatarModel = new AvatarModel(id);
            }
            else {
                // Any other string is treated as a resource name resolved against the app package.
                avatarModel = new AvatarModel(this.avatar, Session.getMyPackageName());
            }
        }
        else
            avatarModel = new AvatarModel();
    }

    private void configureAudioUri() {
        if (audio.contains(".")) {//audio is a file and not a raw resource name
            // The name is turned into a full path by the path service; if that file is missing the
            // default raw audio is used.
            File file = new File(Session.getPathService().createPath(audio));
            if (!file.exists())
                audioUri = getAudioUri(DEFAULT_AUDIO_NAME);
            else {
                audioUri = Uri.parse(file.toURI().toString());
            }
        }
        else {
            audioUri = getAudioUri(audio);
        }
    }
    private Uri getAudioUri(String audioFileName){
        // Also stores the result in audioUri, so callers get the cached value back as well.
        audioUri = Uri.parse("android.resource://" + Session.getMyPackageName() + "/raw/" + audioFileName);
        return audioUri;
    }
}
