/*
 * Click listener for the portrait popup image that forwards to GamePopupDialog.handleAction with
 * the index and response captured when the image was bound. It matches LandscapeClickListener in
 * everything except the image it is attached to.
 */
package com.naver.plug.ui.popup;

import android.view.View;

import com.naver.plug.cafe.api.Responses;

final class PortraitClickListener implements View.OnClickListener {
    private final GamePopupDialog dialog;
    private final int index;
    private final Responses.GamePopups response;

    private PortraitClickListener(GamePopupDialog dialog, int index,
                                  Responses.GamePopups response) {
        this.dialog = dialog;
        this.index = index;
        this.response = response;
    }

    public static View.OnClickListener create(GamePopupDialog dialog, int index,
                                              Responses.GamePopups response) {
        return new PortraitClickListener(dialog, index, response);
    }

    @Override
    public void onClick(View v) {
        // The response used is the one held since binding, not a fresh read from GlobalState.
        dialog.handleAction(index, response);
    }
}
