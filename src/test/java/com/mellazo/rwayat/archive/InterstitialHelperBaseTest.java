/*
 * Checks when InterstitialHelperBase runs the action passed to show. It uses a Helper whose state
 * and loaded flag are fixed, and a Counter that counts runs. Each test drives the lifecycle
 * callbacks by hand and then asserts the run count, so an action that ran twice and one that never
 * ran fail the same check. The last test goes through the audio receiver to reach the shared
 * static playbackPending flag.
 */
package com.mellazo.rwayat.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** A helper as an ad network's would be: an ad is loaded or not, and the state is fixed. */
    static class Helper extends InterstitialHelperBase {
        final int state;
        final boolean loaded;

        Helper(int state, boolean loaded) {
            this.state = state;
            this.loaded = loaded;
        }

        @Override protected boolean canShowFrom(Activity activity) { return true; }
        @Override protected boolean isReady() { return loaded; }
        @Override protected boolean isLoaded() { return loaded; }
        @Override protected boolean isShowing() { return false; }
        @Override protected void load() { }
        @Override protected int getState() { return state; }
    }

    static class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void immediateAndAfterShowActionsRunAtOnceAndOnlyOnce() {
        // Stop and destroy follow show, so a second run at either event would show up as a count
        // of 2.
        for (int state : new int[]{InterstitialState.IMMEDIATE, InterstitialState.AFTER_SHOW}) {
            Helper helper = new Helper(state, true);
            Counter action = new Counter();
            assertTrue(helper.show(action));
            helper.onActivityStopped();
            helper.onActivityDestroyed();
            assertEquals(1, action.runs);
        }
    }

    @Test
    public void stopAndDestroyActionsWaitForTheirEventWhileAnAdIsLoaded() {
        Helper onStop = new Helper(InterstitialState.ON_STOP, true);
        Counter stopAction = new Counter();
        onStop.show(stopAction);
        // ON_STOP holds the action until onActivityStopped, and the destroy that follows must not
        // run it again.
        assertEquals(0, stopAction.runs);
        onStop.onActivityStopped();
        onStop.onActivityDestroyed();
        assertEquals(1, stopAction.runs);

        Helper onDestroy = new Helper(InterstitialState.ON_DESTROY, true);
        Counter destroyAction = new Counter();
        onDestroy.show(destroyAction);
        onDestroy.onActivityStopped();
        assertEquals(0, destroyAction.runs);
        onDestroy.onActivityDestroyed();
        // Two destroys still give one run, so the pending action is cleared once it has run.
        onDestroy.onActivityDestroyed();
        assertEquals(1, destroyAction.runs);
    }

    @Test
    public void withNothingLoadedTheActionRunsAtOnce() {
        // ON_DESTROY would normally wait, but with no ad loaded the action runs at once and show
        // returns false.
        Helper helper = new Helper(InterstitialState.ON_DESTROY, false);
        Counter action = new Counter();
        assertFalse(helper.show(action));
        assertEquals(1, action.runs);
    }

    @Test
    public void aPausedBroadcastEndsThePendingPlayback() {
        // playbackPending is static, so the test sets it here rather than rely on an earlier test.
        InterstitialHelperBase.playbackPending = true;
        Intent paused = new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name());
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.playbackPending);
    }
}
