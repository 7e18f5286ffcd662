// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): track choice by measured bandwidth; nothing is chosen.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection implements TrackSelection {
    public static class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) { }
    }
}
