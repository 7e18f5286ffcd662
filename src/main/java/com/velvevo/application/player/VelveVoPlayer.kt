/*
 * Wraps an ExoPlayer PlayerView with a fullscreen toggle, plus a toolbar holding a back button and
 * the title, all found by id in the view's layout. initPlayer must run first, because it builds
 * the SimpleExoPlayer and the control dispatcher that isPlaying and pause use, and releasePlayer
 * frees them. startFullScreen saves the system UI flags and the current pixel size, switches to
 * landscape and stretches the view to its parent. returnOldState restores those saved values and
 * switches to portrait, and the shared isFullScreen flag decides which of the two the button
 * calls.
 */
package com.velvevo.application.player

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
import android.widget.TextView
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Player.DefaultEventListener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class VelveVoPlayer : PlayerView {
    /**
     * These lookups run as property initializers, after the PlayerView superclass constructor has
     * inflated its layout, so each id must exist in that layout.
     */
    private val fullscreen = findViewById<ImageView>(R.id.player_fullscreen)
    private val player_toolbar = findViewById<View>(R.id.player_toolbar)
    private val player_back = findViewById<ImageView>(R.id.player_back)
    private val player_name = findViewById<TextView>(R.id.player_name)
    private var uiVisibility = -1      //旧的UI显示状态
    /**
     * Pixel size captured just before going fullscreen and written back by returnOldState; both
     * stay 0 until startFullScreen has run.
     */
    private  var playerWidth : Int = 0
    private  var playerHeight : Int = 0
    var isFullScreen = false
    private lateinit var dispatcher: ControlDispatcher
    internal lateinit var simpleExoPlayer: SimpleExoPlayer
    internal lateinit var eventListener: DefaultEventListener

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Immersive sticky mode needs API 19, so older devices get no fullscreen button at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            fullscreen.setOnClickListener(object : OnClickListener{
                override fun onClick(v: View?) {
                    //判断是否全屏
                    if(isFullScreen){
                        returnOldState()
                    }else{
                        startFullScreen()
                    }
                }

            })
        }else {
            fullscreen.visibility = View.GONE
        }
        // The back button only leaves fullscreen and does not close the activity; the toolbar
        // holding it is visible only in fullscreen.
        player_back.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                returnOldState()
            }

        })
    }

    /**
     * 全屏
     */
    @TargetApi(19)
    private fun startFullScreen() {
        // If the view is not hosted in an Activity, nothing changes and isFullScreen stays false.
        val activity: Activity? = getActivity(getContext())
        if (activity != null) {
            //保存旧的UI显示状态
            uiVisibility = systemUiVisibility
            systemUiVisibility = SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    SYSTEM_UI_FLAG_FULLSCREEN or
                    SYSTEM_UI_FLAG_HIDE_NAVIGATION
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // Saves the measured size before the params become MATCH_PARENT, so that
            // returnOldState restores exact pixels rather than the original params, such as
            // WRAP_CONTENT.
            playerHeight = height
            playerWidth = width
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = params
            fullscreen.setImageResource(R.drawable.player_exit_fullscreen)
            player_toolbar.visibility = View.VISIBLE
            isFullScreen = true
        }
    }

    /**
     * 退出全屏
     */
    fun returnOldState() {
        val activity: Activity? = getActivity(getContext())
        if (activity != null) {
            systemUiVisibility = uiVisibility
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val params  = layoutParams
            params.height = playerHeight
            params.width = playerWidth
            layoutParams = params
            fullscreen.setImageResource(R.drawable.player_fullscreen)
            player_toolbar.visibility = View.GONE
            isFullScreen = false
        }
    }

    /**
     * 获取当前activity对象
     */
    private fun getActivity(context: Context?): Activity? {
        // Unwraps ContextWrapper layers recursively, e.g. a ContextThemeWrapper around the
        // Activity, until it finds an Activity; returns null for null or for any other context.
        if (context==null) {
            return null
        }
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            var baseContext = context.getBaseContext()
            return getActivity(baseContext)
        }
        return null
    }

    /**
     * EventListener为非必传参数，不需要时传null即可
     */
    fun initPlayer(url : String,title:String,eventListener: DefaultEventListener? = null) {
        player_name.text = title
        val uri = Uri.parse(url)
        //确定支持的视频流种类
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: TrackSelection.Factory= AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // Each call creates a new player and overwrites simpleExoPlayer, so releasePlayer reaches
        // only the latest instance.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context,trackSelector)
        setPlayer(simpleExoPlayer)
        //播放控制
        dispatcher = DefaultControlDispatcher()
        setControlDispatcher(dispatcher)
        //加载视频源
        // The user agent is built from "velvevo" and the app's version.
        val forFactory=DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context,"velvevo"),bandwidthMeter)
        // prepare starts loading the source, but playback begins only once playWhenReady is set.
        val videoSource:MediaSource = ExtractorMediaSource.Factory(forFactory).createMediaSource(uri)
        simpleExoPlayer.prepare(videoSource)
        //监听事件
        if(eventListener!=null){
            this.eventListener = eventListener
            simpleExoPlayer.addListener(eventListener)
        }
    }

    fun releasePlayer(){
        // The isInitialized checks let this run even if initPlayer never ran or received no
        // listener.
        if (::eventListener.isInitialized) simpleExoPlayer.removeListener(eventListener)
        if (::simpleExoPlayer.isInitialized) simpleExoPlayer.release()
    }

    fun isPlaying() : Boolean{
        // True only while buffering or ready with playWhenReady set; e.g. STATE_READY with
        // playWhenReady false (paused) gives false. Throws if initPlayer has not run, since
        // simpleExoPlayer is lateinit.
        return simpleExoPlayer.playbackState != Player.STATE_ENDED&&
                simpleExoPlayer.playbackState != Player.STATE_IDLE
                &&simpleExoPlayer.playWhenReady
    }

    fun pause(){
        // Goes through the dispatcher rather than the player, so a different ControlDispatcher
        // could intercept the request; initPlayer must have run first.
        dispatcher.dispatchSetPlayWhenReady(simpleExoPlayer,false)
    }
}
