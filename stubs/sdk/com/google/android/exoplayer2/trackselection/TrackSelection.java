// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a choice among a media's tracks; nothing is chosen.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
