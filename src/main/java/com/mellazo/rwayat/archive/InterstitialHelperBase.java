/*
 * Runs a caller's action at a point chosen by the subclass's state: at once, when no ad is loaded,
 * right after show, or when the activity stops or is destroyed. show stores the action in
 * pendingAction, and runAndClearPendingAction runs it at most once before clearing it. Each of
 * these paths also reports to AdLoader.onInterstitialEvent. A static receiver tracks audio
 * playback in fields shared by every instance.
 */
package com.mellazo.rwayat.archive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static boolean playbackPending;
    static AudioItem currentItem;
    static Context context;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;

    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a Paused state while playbackPending is set, stores the broadcast's item as
            // currentItem and clears the flag; other states are ignored.
            if(intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                switch(AudioPlayer.PlaybackState.valueOf(state)) {
                    case Paused:
                        if(playbackPending) {
                            currentItem = intent.getParcelableExtra("");
                            playbackPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected abstract boolean canShowFrom(Activity activity);
    protected abstract boolean isReady();
    protected abstract boolean isLoaded();
    protected abstract boolean isShowing();
    protected abstract void load();
    protected abstract int getState();

    private Runnable pendingAction;
    boolean enabled = true;

    private void runAndClearPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean show(Runnable action) {
        boolean showing = false;
        // A new call replaces any action still pending from an earlier call.
        pendingAction = action;

        if(getState() == InterstitialState.IMMEDIATE) {
            runAndClearPendingAction();
            AdLoader.onInterstitialEvent();
        }

        // Returns whether an ad is loaded; with a loaded ad and state ON_STOP or ON_DESTROY, the
        // action waits for the matching lifecycle method below.
        showing = isLoaded();

        if((!showing) || (getState() == InterstitialState.AFTER_SHOW)) {
            runAndClearPendingAction();
            AdLoader.onInterstitialEvent();
        }

        return showing;
    }

    public String getTag() {
        return "developer_forgot_about_this_one";
    }

    /**
     * AdLoader is notified on every stop, whatever the state.
     */
    protected final void onActivityStopped() {
        if(getState() == InterstitialState.ON_STOP) {
            runAndClearPendingAction();
        }
        AdLoader.onInterstitialEvent();
    }

    protected final void onActivityDestroyed() {
        if(getState() == InterstitialState.ON_DESTROY) {
            runAndClearPendingAction();
        }
        AdLoader.onInterstitialEvent();
    }
}
