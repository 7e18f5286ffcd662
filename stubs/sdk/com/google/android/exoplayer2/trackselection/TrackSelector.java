// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): picks a player's tracks; nothing is picked.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
