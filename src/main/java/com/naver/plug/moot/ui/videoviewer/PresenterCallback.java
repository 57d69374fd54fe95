/*
 * Wraps a VideoPlayerHolder.Callback so each playing-state change reaches the wrapped callback and
 * then posts a VisibilityEvent with View.GONE. The one exception is the first change after the
 * presenter's dragging flag was set: that change is dropped and the flag is cleared.
 */
package com.naver.plug.moot.ui.videoviewer;

import android.view.View;

import com.naver.plug.cafe.util.bus.BusHelper;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

final class PresenterCallback implements VideoPlayerHolder.Callback {
    private final MediaViewerPresenter presenter;
    private final VideoPlayerHolder.Callback callback;

    private PresenterCallback(MediaViewerPresenter presenter, VideoPlayerHolder.Callback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    public static VideoPlayerHolder.Callback create(MediaViewerPresenter presenter, VideoPlayerHolder.Callback callback) {
        return new PresenterCallback(presenter, callback);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Reading and clearing the flag here means one drag swallows exactly one change; the
        // following change passes through normally.
        if (presenter.dragging) {
            presenter.dragging = false;
            return;
        }
        callback.onPlayingChanged(isPlaying);
        BusHelper.post(new MootMediaViewerDialog.VisibilityEvent(View.GONE));
    }
}
