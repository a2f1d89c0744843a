// Stand-in for the exomedia video player's VideoView, which is not served in this form: the
// platform VideoView under the member names the app calls (c reset, d is playing, e start,
// f pause), with its listeners handed on and a full-screen control.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import unnamed.OnCompletionListener;
import unnamed.OnErrorListener;
import unnamed.OnPreparedListener;
import unnamed.VideoScaleType;

public class VideoView extends android.widget.VideoView {
    private final VideoControls videoControls;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
    }

    /**
     * Stops playback and drops the current source.
     */
    public void c() {
        stopPlayback();
    }

    public boolean d() {
        return isPlaying();
    }

    public void e() {
        start();
    }

    public void f() {
        pause();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.a();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.a();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.a(new Exception("Media player error " + what + ", " + extra));
            }
        });
    }

    /**
     * The platform view always keeps the picture's aspect ratio.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /**
     * The platform view always fits the picture inside its bounds, as FIT_CENTER asks.
     */
    public void setScaleType(VideoScaleType scaleType) {
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    /**
     * The full-screen button of the player's controls.
     */
    public static class VideoControls extends ImageButton {
        public VideoControls(Context context) {
            super(context);
        }

        public void setOnScreenChangeClickListener(View.OnClickListener listener) {
            setOnClickListener(listener);
        }
    }
}
