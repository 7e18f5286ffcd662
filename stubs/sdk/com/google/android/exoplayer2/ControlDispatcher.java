// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): passes control actions (from the view's buttons) to a player.
package com.google.android.exoplayer2;

public interface ControlDispatcher {
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);
}
