/*
 * Saves the "not again" choice for one popup in preferences under the key "popup" plus the popup
 * id, for example "popup7" for id 7. Checking stores the current time in milliseconds and
 * unchecking stores 0, so the same key is overwritten each time.
 */
package com.naver.plug.ui.popup;

import android.widget.CompoundButton;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.util.PreferenceUtils;

final class NotAgainCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final GamePopupDialog dialog;
    private final Responses.GamePopups.GamePopup option;

    private NotAgainCheckListener(GamePopupDialog dialog, Responses.GamePopups.GamePopup option) {
        this.dialog = dialog;
        this.option = option;
    }

    public static CompoundButton.OnCheckedChangeListener create(GamePopupDialog dialog,
                                                                Responses.GamePopups.GamePopup option) {
        return new NotAgainCheckListener(dialog, option);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The value is the moment of checking, so anything that reads the key gets a timestamp
            // rather than a plain flag.
            PreferenceUtils.putLong(dialog.getActivity(), "popup" + option.id, System.currentTimeMillis());
        } else {
            // Writing 0 instead of removing the key keeps one entry per popup id.
            PreferenceUtils.putLong(dialog.getActivity(), "popup" + option.id, 0L);
        }
    }
}
