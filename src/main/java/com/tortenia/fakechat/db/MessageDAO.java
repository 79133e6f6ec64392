package com.tortenia.fakechat.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MessageDAO {

    /** The chat's messages in the order they were added. */
    @Query("SELECT * FROM MessageModel WHERE chatUid = :uid ORDER BY id")
    List<MessageModel> getMessageFromChat(int uid);

    /**
     * id is generated and keeps growing, so messages come back in insertion order.
     */
    @Insert
    void addMessage(MessageModel message);
}
