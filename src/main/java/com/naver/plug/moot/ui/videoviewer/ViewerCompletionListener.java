/*
 * Reacts to the end of playback only when the viewer was opened from BANNER, posting a CloseEvent
 * through the presenter. Completion from any other source is ignored here, so the player stays
 * where it stopped.
 */
package com.naver.plug.moot.ui.videoviewer;

import android.media.MediaPlayer;

import com.naver.plug.ui.dialog.MootMediaViewerDialog;

final class ViewerCompletionListener implements MediaPlayer.OnCompletionListener {
    private final MediaViewerPresenter presenter;
    private final MootMediaViewerDialog.From from;

    private ViewerCompletionListener(MediaViewerPresenter presenter, MootMediaViewerDialog.From from) {
        this.presenter = presenter;
        this.from = from;
    }

    public static MediaPlayer.OnCompletionListener create(MediaViewerPresenter presenter,
                                                          MootMediaViewerDialog.From from) {
        return new ViewerCompletionListener(presenter, from);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The From value is fixed when the listener is created in showVideo and is not re-read at
        // completion time.
        if (from == MootMediaViewerDialog.From.BANNER) {
            presenter.notifyClosed();
        }
    }
}
