// Stand-in for the exomedia video player's VideoView, which is not served in this form: the
// platform VideoView with the reset the app calls, its listeners handed on and a full-screen
// control shown over the video.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.devbrackets.android.exomedia.R;

import unnamed.OnCompletionListener;
import unnamed.OnErrorListener;
import unnamed.OnPreparedListener;
import unnamed.VideoScaleType;

/**
 * Extends the platform VideoView, whereas exomedia's VideoView is a RelativeLayout holding its own
 * player view and controls.
 */
public class VideoView extends android.widget.VideoView {
    private final VideoControls videoControls;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
        videoControls.setVisibility(getVisibility());
    }

    /**
     * The platform view holds no children, so the control joins the frame that holds the video,
     * at its bottom right, over the video.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoControls.getParent() == null && getParent() instanceof FrameLayout) {
            ((FrameLayout) getParent()).addView(videoControls, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    /**
     * The control shows and hides with the video.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        videoControls.setVisibility(visibility);
    }

    /**
     * Stops playback and drops the current source.
     */
    public void reset() {
        stopPlayback();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    /**
     * The error is always handled here, so the platform view shows no dialog of its own.
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(new Exception("Media player error " + what + ", " + extra));
                return true;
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

    /**
     * Returns only a full-screen button, where exomedia returns its full controls with play, pause
     * and seek.
     */
    public VideoControls getVideoControls() {
        return videoControls;
    }

    /**
     * The full-screen button of the player's controls.
     */
    public static class VideoControls extends ImageButton {
        public VideoControls(Context context) {
            super(context);
            setImageResource(R.drawable.exomedia_btn_fullscreen);
            setBackground(null);
            setContentDescription("Full screen");
        }

        public void setOnScreenChangeClickListener(View.OnClickListener listener) {
            setOnClickListener(listener);
        }
    }
}
