// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): opens media data; nothing is opened.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) { }
}
