/*
 * Callback for a clicked item, passed as an untyped object.
 */
package com.tortenia.fakechat.interfaces;

public interface IClickListener {
    void onItemClick(Object object);
}
