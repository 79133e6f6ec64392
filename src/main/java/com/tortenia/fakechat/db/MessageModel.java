package com.tortenia.fakechat.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One chat message: the chat's user, the sender (the user, or -1 for me) and the text.
 */
@Entity
public class MessageModel {
    @PrimaryKey(autoGenerate = true)
    int id;
    int chatUid;
    int fromUid;
    String message;

    /**
     * id stays 0 here; with autoGenerate Room treats 0 as unset and assigns an id on insert.
     */
    public MessageModel(int chatUid, int fromUid, String message) {
        this.chatUid = chatUid;
        this.fromUid = fromUid;
        this.message = message;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getMessage() {
        return message;
    }
}
