package com.tortenia.fakechat.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface UserDAO {

    @Query("SELECT * FROM UserModel")
    List<UserModel> getAllUser();

    /** The users with a video of their own. */
    @Query("SELECT * FROM UserModel WHERE video IS NOT NULL AND video != ''")
    List<UserModel> getVideoCallUser();

    /** The users with answers to chat with. */
    @Query("SELECT * FROM UserModel WHERE answers IS NOT NULL")
    List<UserModel> getChatUser();

    /** Replaces the row when the user is saved again, so an edited custom user keeps its uid. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addUser(UserModel user);

    /**
     * Matches the row by primary key; a user that isn't stored yet stays unsaved.
     */
    @Update
    void updateUser(UserModel user);

    @Delete
    void deleteUser(UserModel user);

    /**
     * Gives false, not an error, for a uid that isn't stored.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM UserModel WHERE uid = :uid)")
    boolean exists(int uid);
}
