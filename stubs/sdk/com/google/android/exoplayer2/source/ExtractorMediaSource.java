// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): media read from a uri; nothing is read.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {
    private ExtractorMediaSource() { }

    public static class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) { }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource();
        }
    }
}
