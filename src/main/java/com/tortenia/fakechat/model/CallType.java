/*
 * Lists three contact kinds: video call, call and chat.
 */
package com.tortenia.fakechat.model;

public enum CallType {
    VIDEO_CALL,
    CALL,
    CHAT
}
