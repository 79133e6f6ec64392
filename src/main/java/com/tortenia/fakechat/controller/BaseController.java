package com.tortenia.fakechat.controller;

import android.content.Context;

/**
 * Shared lifecycle for the alert effects. isExists turns true only once create finds working
 * hardware or media; start does nothing until then.
 */
public abstract class BaseController {

    protected boolean isPlaying = false;
    protected boolean isExists = false;

    /** initialize the controller with specific context */
    public abstract void create(Context context);

    /** start the functionality of controller */
    public abstract void start();

    /** pause the functionality of controller */
    public abstract void pause();

    /** stop the functionality of controller */
    public abstract void stop();

    public boolean isPlaying(){ return isPlaying;}
}
