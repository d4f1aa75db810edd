/*
 * Holds the playback states, which broadcasts send by name; Paused is the only one.
 */
package com.mellazo.rwayat.archive;

/**
 * The audio player's states, as its broadcasts name them.
 */
public class AudioPlayer {

    public enum PlaybackState {
        Paused
    }
}
