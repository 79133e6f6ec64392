/*
 * Blinks the camera flash as a torch on a background thread. create picks the first camera that
 * reports a flash and marks the controller as existing. start then launches a loop that turns the
 * torch on for 100 ms and off for 1500 ms until the thread is interrupted. pause and stop both
 * interrupt that thread and switch the torch off, so a later start begins a fresh loop.
 */
package com.tortenia.fakechat.controller;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class BlinkController extends BaseController{

    /**
     * Id of the flash camera; while it is null, OnFlash and OffFlash do nothing.
     */
    private String cameraId = null;

    private CameraManager camManager = null;
    private Thread thread;
    /**
     * Torch state as last set by OnFlash or OffFlash; the blink loop reads it to choose its next
     * step.
     */
    private boolean isOn = false;

    @Override
    public void create(Context context) {

        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            //checking if flash available or not
            for (String mId : camManager.getCameraIdList()) {
                CameraCharacteristics cc = camManager.getCameraCharacteristics(mId);
                boolean flashAvail = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                if (flashAvail) {
                    cameraId = mId;
                    isExists = true;

                    break;
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void start() {
        // Guarded so that repeated start calls do not launch a second blink thread while one is
        // running.
        if(isExists && !isPlaying){
            BlinkMode();

            isPlaying = true;
        }
    }

    @Override
    public void pause() {
        isPlaying = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        // Also turned off here because the thread stops asynchronously, and the torch may still be
        // on when pause returns.
        OffFlash();
    }


    @Override
    public void stop() {
        isPlaying = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        OffFlash();
    }


    private boolean isFlashSupported() {
        try {
            //checking if flash available or not
            for (String id : camManager.getCameraIdList()) {
                CameraCharacteristics characteristics = camManager.getCameraCharacteristics(id);
                boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                if (flashAvailable) {
                    cameraId = id;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }



    private void BlinkMode()
    {
        thread = new Thread() {
            @Override public void run() {
                try {
                    // While thread isn't interrupted then repeat the blink effect
                    while (!isInterrupted()) {

                        // Alternates an on phase of 100 ms with an off phase of 1500 ms, giving
                        // one flash every 1.6 s.
                        if(!isOn) {
                            OnFlash();
                            Thread.sleep(100);
                        }
                        else {
                            OffFlash();
                            Thread.sleep(1500);
                        }

                    }
                    // Interrupted in order to stop the blinking
                } catch (InterruptedException ie) {
                    // Interruption usually arrives during sleep; the interrupt flag is restored
                    // and the finally block turns the torch off.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    OffFlash();
                }
            }
        };
        thread.start();
    }


    private void OnFlash()
    {
        try {
            if(cameraId != null) {
                camManager.setTorchMode(cameraId, true);
                isOn = true;
            }
        }
        catch (CameraAccessException | IllegalArgumentException  e) {
            e.printStackTrace();
        }
    }

    private void OffFlash()
    {
        try {
            if(cameraId != null) {
                camManager.setTorchMode(cameraId, false);
                isOn = false;
            }
        }
        catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
