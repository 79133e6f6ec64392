/*
 * Callback for a new message, with a flag for whether it is waiting.
 */
package com.tortenia.fakechat.interfaces;

public interface INewMessageListener {
    void onNewMessage(boolean isWaiting);
}
