// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): measures download bandwidth; nothing is downloaded.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
