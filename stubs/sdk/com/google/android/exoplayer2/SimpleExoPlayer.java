// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a player that decodes nothing. prepare() makes it
// ready at once, release() makes it idle; listeners hear every state change.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private float volume = 1f;

    SimpleExoPlayer() { }

    /**
     * The media source is ignored and the player turns ready at once, telling listeners
     * synchronously, unlike ExoPlayer, which buffers first and reports readiness later.
     */
    public void prepare(MediaSource mediaSource) {
        setState(playWhenReady, STATE_READY);
    }

    @Override
    public void release() {
        setState(playWhenReady, STATE_IDLE);
        listeners.clear();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    private void setState(boolean playWhenReady, int playbackState) {
        if (this.playWhenReady == playWhenReady && this.playbackState == playbackState) return;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() { return playWhenReady; }

    @Override
    public int getPlaybackState() { return playbackState; }

    public float getVolume() { return volume; }

    public void setVolume(float volume) { this.volume = volume; }

    @Override
    public void addListener(EventListener listener) { listeners.add(listener); }

    @Override
    public void removeListener(EventListener listener) { listeners.remove(listener); }
}
