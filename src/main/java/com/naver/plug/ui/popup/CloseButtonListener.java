/*
 * Sends the close button to the host activity's onBackPressed instead of dismissing the dialog
 * directly, so closing goes through the activity's own back handling.
 */
package com.naver.plug.ui.popup;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    private final GamePopupDialog dialog;

    private CloseButtonListener(GamePopupDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(GamePopupDialog dialog) {
        return new CloseButtonListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.getActivity().onBackPressed();
    }
}
