// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a view that shows no video. Like the library
// it inflates the app's controller layout (exo_playback_control_view, or exo_player_control_view) and
// wires its exo_play / exo_pause buttons to the player through the control dispatcher.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike PlayerView, no video surface is made and attributes such as controller_layout_id are
     * ignored; the controller layout is found by name.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout = layoutId("exo_playback_control_view");
        if (layout == 0) layout = layoutId("exo_player_control_view");
        if (layout != 0) LayoutInflater.from(context).inflate(layout, this);
        wire("exo_play", true);
        wire("exo_pause", false);
    }

    private int layoutId(String name) {
        return getResources().getIdentifier(name, "layout", getContext().getPackageName());
    }

    private void wire(String idName, final boolean playWhenReady) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View button = id == 0 ? null : findViewById(id);
        if (button == null) return;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) controlDispatcher.dispatchSetPlayWhenReady(player, playWhenReady);
            }
        });
    }

    public Player getPlayer() { return player; }

    /**
     * Only stores the player; PlayerView also hands it to its controller.
     */
    public void setPlayer(Player player) { this.player = player; }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher == null ? new DefaultControlDispatcher() : controlDispatcher;
    }
}
