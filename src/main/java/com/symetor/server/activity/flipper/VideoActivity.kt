/*
 * Plays the video whose URL arrives in the "url" intent extra, using the player view from the
 * activity_video layout. Playback pauses whenever the activity goes to the background, and the
 * player is released when the activity is destroyed.
 */
package com.symetor.server.activity.flipper

import android.os.Bundle
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseActivity() {
    private lateinit var mUrl: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video)
        changeStatusBar()

        mUrl = intent.getStringExtra("url")

        player.initPlayer(mUrl)
    }

    override fun onPause() {
        super.onPause()
        if (player.isPlaying){
            player.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (player.isPlaying){
            player.pause()
        }
        player.releasePlayer()
    }
}
