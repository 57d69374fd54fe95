/*
 * Handles the player's close button according to where the viewer was opened from. For BANNER it
 * asks the presenter to post a CloseEvent. For any other source it stops and closes only the
 * player and posts a VisibilityEvent with View.VISIBLE.
 */
package com.naver.plug.moot.ui.videoviewer;

import android.view.View;

import com.naver.plug.cafe.util.bus.BusHelper;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

final class ViewerCloseListener implements View.OnClickListener {
    private final MediaViewerPresenter presenter;
    private final MootMediaViewerDialog.From from;

    private ViewerCloseListener(MediaViewerPresenter presenter, MootMediaViewerDialog.From from) {
        this.presenter = presenter;
        this.from = from;
    }

    public static View.OnClickListener create(MediaViewerPresenter presenter, MootMediaViewerDialog.From from) {
        return new ViewerCloseListener(presenter, from);
    }

    @Override
    public void onClick(View v) {
        if (from == MootMediaViewerDialog.From.BANNER) {
            presenter.notifyClosed();
        } else {
            presenter.videoPlayer.videoView.stop();
            presenter.videoPlayer.close();
            // Pairs with the View.GONE that PresenterCallback posts when playback state changes,
            // so the hidden content is shown again once the player closes.
            BusHelper.post(new MootMediaViewerDialog.VisibilityEvent(View.VISIBLE));
        }
    }
}
