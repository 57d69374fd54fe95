/*
 * Drives one video player inside the media viewer. showVideo(true) prepares the VideoPlayerHolder
 * with the post video's id and image URL, wraps its callback in PresenterCallback, installs close
 * and completion listeners tied to the From source, may start playback, and subscribes to the bus;
 * showVideo(false) releases the player and unsubscribes. The dragging flag is shared with
 * PresenterCallback: a DRAGGING event sets it and the next playing-state change clears it.
 * setAutoPlay only has an effect if it is called before showVideo(true).
 */
package com.naver.plug.moot.ui.videoviewer;

import android.content.Context;
import android.view.View;

import com.naver.plug.cafe.ui.widget.dragviewer.DragView;
import com.naver.plug.cafe.util.bus.BusHelper;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;
import com.squareup.otto.Subscribe;

public class MediaViewerPresenter implements MediaPresenter {
    private final View view;
    /**
     * Package-private so ViewerCloseListener can reach videoView and close() directly.
     */
    final VideoPlayerHolder videoPlayer;
    // set when a drag starts, so the next playing-state change is skipped
    boolean dragging;
    private boolean registered;
    private boolean autoPlay;

    public MediaViewerPresenter(View view) {
        this.view = view;
        videoPlayer = new VideoPlayerHolder(view, true);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void reset() {
    }

    @Override
    public void showVideo(Context context, MootMediaViewerDialog.From from, MootResponses.MootMediaResponse.Data data,
                          boolean isShow) {
        if (isShow) {
            videoPlayer.prepare(context, data.postVideo.content.videoId,
                    data.postVideo.content.imageUrl);
            // The current callback is read before it is replaced, so the wrapper can forward every
            // change to it rather than drop it.
            VideoPlayerHolder.Callback callback = videoPlayer.getCallback();
            videoPlayer.setCallback(PresenterCallback.create(this, callback));
            videoPlayer.videoView.setOnVideoCloseClickListener(ViewerCloseListener.create(this, from));
            videoPlayer.videoView.setOnCompletionListener(ViewerCompletionListener.create(this, from));
            if (autoPlay) {
                // Cleared before playing so autoPlay fires once; a later showVideo(true) will not
                // start playback again unless setAutoPlay(true) is called anew.
                autoPlay = false;
                videoPlayer.play(true);
            }
            registerBus();
        } else {
            videoPlayer.release();
            unregisterBus();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    final void notifyClosed() {
        BusHelper.post(new MootMediaViewerDialog.CloseEvent());
    }

    /**
     * The registered flag keeps register and unregister paired, so repeated showVideo(true) or
     * stop() calls reach BusHelper at most once per cycle.
     */
    private void registerBus() {
        if (!registered) {
            registered = true;
            BusHelper.register(this);
        }
    }

    private void unregisterBus() {
        if (registered) {
            registered = false;
            BusHelper.unregister(this);
        }
    }

    @Subscribe
    public void onDragStateChanged(DragView.DragStateEvent dragEvent) {
        // Only DRAGGING sets the flag; other drag states leave it alone, and PresenterCallback is
        // the one that clears it.
        if (dragEvent.state == DragView.DragState.DRAGGING) {
            dragging = true;
        }
    }

    /**
     * Only unsubscribes from the bus; the player stays prepared until showVideo(false) releases
     * it.
     */
    @Override
    public void stop() {
        unregisterBus();
    }
}
