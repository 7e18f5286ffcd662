/*
 * Wraps an ExoPlayer in a PlayerView with three extra controls: a fullscreen toggle, a back button
 * and a mute toggle, all looked up in the inflated layout. initPlayer builds the player and media
 * source from a URL and attaches both to the view, so it must run before isPlaying or pause, which
 * read the lateinit player and dispatcher. startFullScreen saves the system UI flags and pixel
 * size before switching to landscape MATCH_PARENT, and returnOldState restores them; isFullScreen
 * decides which of the two a click runs. getActivity unwraps the context to reach the hosting
 * Activity.
 */
package com.symetor.server.activity.flipper

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.velvevo.application.base.view.VelveVoImageState
import com.velvevo.pub.VelveVoActivity
import com.symetor.server.R
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

@SuppressLint("InflateParams")
class VideoPlayerView : PlayerView {

    private var isFullScreen = false
    private val fullscreen : ImageView
    private val playerBack: ImageView
    private val playerVoice : VelveVoImageState
    private var playerHeight = 0
    private var playerWidth = 0
    /**
     * Holds the system UI flags saved by startFullScreen; it stays -1 until the first switch to
     * fullscreen.
     */
    private var uiVisibility = -1
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var dispatcher: ControlDispatcher
    private lateinit var eventListener : Player.DefaultEventListener

    init {
        fullscreen = findViewById(R.id.player_fullscreen)
        // API 19 (KitKat) is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY, so older
        // devices get no fullscreen button.
        if (Build.VERSION.SDK_INT >= 19) {
            fullscreen.setOnClickListener {
                if (isFullScreen) {
                    returnOldState()
                } else {
                    startFullScreen()
                }
            }
        } else {
            fullscreen.visibility = View.GONE
        }
        playerBack = findViewById(R.id.player_back)
        playerBack.setOnClickListener {
            // Only a context that is itself a VelveVoActivity is handled; a wrapped context is not
            // unwrapped here as getActivity does.
            if (context is VelveVoActivity) {
                val activity = context as VelveVoActivity
                activity.clickBack()
            }
        }
        playerVoice = findViewById(R.id.player_voice)
        // true gives full volume and false mutes; the check skips clicks made before initPlayer
        // has created the player.
        playerVoice.setListener { showState ->
            if (this::simpleExoPlayer.isInitialized) {
                if (showState) {
                    simpleExoPlayer.volume = 1f
                } else {
                    simpleExoPlayer.volume = 0f
                }
            }
        }
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    @SuppressLint("SourceLockedOrientationActivity")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun startFullScreen() {
        val activity = getActivity(context)
        // Without an Activity nothing changes and isFullScreen stays false, so the next click
        // tries again.
        if (activity != null) {
            // The current flags must be read before they are overwritten on the next line, or
            // returnOldState could not restore them.
            uiVisibility = systemUiVisibility
            systemUiVisibility = SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_IMMERSIVE_STICKY or SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_HIDE_NAVIGATION  //全屏时使用的
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // The measured pixel size is kept rather than the layout params, which may hold
            // MATCH_PARENT or WRAP_CONTENT constants instead of sizes.
            playerHeight = height
            playerWidth = width
            val lp = layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = lp
            fullscreen.setImageResource(R.drawable.player_exit_fullscreen)
            isFullScreen = true
        }
    }

    private fun returnOldState() {
        val activity = getActivity(context)
        if (null != activity) {
            systemUiVisibility = uiVisibility
            // Exit always forces portrait, whatever orientation the Activity had before entering
            // fullscreen.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val lp = layoutParams
            lp.height = playerHeight
            lp.width = playerWidth
            layoutParams = lp
            fullscreen.setImageResource(R.drawable.player_fullscreen)
            isFullScreen = false
        }
    }

    /**
     * Walks down baseContext links, e.g. a ContextThemeWrapper around an Activity returns that
     * Activity after one recursive step; a non-wrapper context yields null.
     */
    private fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    /**
     * Each call creates a new player and replaces the reference; the listener is stored only so
     * releasePlayer can remove it.
     */
    fun initPlayer(url: String, eventListener: Player.DefaultEventListener?=null) {
        val videoUri = Uri.parse(url)
        val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
        val trackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector: TrackSelector = DefaultTrackSelector(trackSelectionFactory)
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector)
        if(null != eventListener){
            this.eventListener = eventListener
            simpleExoPlayer.addListener(eventListener)
        }
        player = simpleExoPlayer
        dispatcher = DefaultControlDispatcher()
        setControlDispatcher(dispatcher)
        // 创建播放所需的数据源工厂
        val dataSourceFactory = DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, "xhm"), bandwidthMeter)
        // ExtractorMediaSource handles plain container files such as MP4, not adaptive streaming
        // manifests.
        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri)
        simpleExoPlayer.prepare(mediaSource)
    }

    /**
     * True only while buffering or ready with playWhenReady set; throws if initPlayer has not run.
     */
    val isPlaying: Boolean get() {
        return simpleExoPlayer.playbackState != Player.STATE_ENDED &&
                simpleExoPlayer.playbackState != Player.STATE_IDLE &&
                simpleExoPlayer.playWhenReady
    }

    /**
     * Goes through the same dispatcher the on-screen controls use, so pausing behaves like
     * pressing pause.
     */
    fun pause(){
        dispatcher.dispatchSetPlayWhenReady(simpleExoPlayer,false)
    }

    fun releasePlayer(){
        // The listener is detached before release, and each step checks initialization so a view
        // that never played can still be released.
        if(this::eventListener.isInitialized){
            simpleExoPlayer.removeListener(eventListener)
        }
        if(this::simpleExoPlayer.isInitialized){
            simpleExoPlayer.release()
        }
    }
}
