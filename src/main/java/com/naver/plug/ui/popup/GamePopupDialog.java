/*
 * Full-screen dialog that shows one game popup, taken by index from GlobalState's popup list.
 * onCreateView binds the image for the current orientation and wires the close button and the "not
 * again" checkbox. onStart dims the background and sizes the window from the display width, and a
 * configuration change rebinds the images. A click on the image goes through handleAction, which
 * dispatches on the popup's action string; the index must stay valid in the list, because every
 * read goes back to GlobalState.
 */
package com.naver.plug.ui.popup;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkNavigator;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkState;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.cafe.util.GlobalState;
import com.naver.plug.cafe.util.LinkUtils;
import com.naver.plug.cafe.util.ScreenUtils;
import com.naver.plug.cafe.util.image.ImageLoadHelper;

public class GamePopupDialog extends DialogFragment {

    ImageView landscapeImage;
    ImageView portraitImage;

    /**
     * The index travels in the arguments bundle, so it is still there when the dialog is recreated
     * and onCreateView and bindImages read it again.
     */
    public static GamePopupDialog newInstance(int index){
        GamePopupDialog fragment = new GamePopupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with a translucent, untitled,
        // fullscreen theme.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_game_popup, container, false);
        landscapeImage = (ImageView) view.findViewById(R.id.iv_game_popup_landscape);
        portraitImage = (ImageView) view.findViewById(R.id.iv_game_popup_portrait);

        // The ImageView fields are assigned just above, so bindImages can pick between them.
        bindImages();

        ((ImageView) view.findViewById(R.id.iv_game_popup_close)).setOnClickListener(CloseButtonListener.create(this));

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_game_popup_not_again);
        int index = getArguments().getInt("index");
        Responses.GamePopups.GamePopup detail = GlobalState.getInstance().getPopups().data.get(index);
        // The checkbox is only made visible when stopOption is true; otherwise it keeps the
        // layout's visibility, but its listener is attached either way.
        if (detail.stopOption) {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setOnCheckedChangeListener(NotAgainCheckListener.create(this, detail));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The navigation bar height is only subtracted in landscape, where it takes up width.
            int navigationHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.75f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);

            int height;
            int width;
            // Landscape example: a display width of 1920 and a navigation bar of 120 give width
            // 1800 and height 900 plus 35dp in pixels. Integer division drops the remainder, so
            // 1801 also gives 900.
            if (SdkState.isLandscape()) {
                width = SdkState.getDisplaySize().width - navigationHeight;
                height = (width / 2) + DisplayUtils.dpToPx(35f);
            } else {
                width = SdkState.getDisplaySize().width;
                // Portrait example: a width of 1080 gives (int)(1080 × 1.552941176470588) = 1677,
                // plus 35dp in pixels.
                height = (int) (width * 1.552941176470588) + DisplayUtils.dpToPx(35f);
            }
            GlobalState.getInstance().log("Popup :" + width + ", " + height);

            window.setLayout(width, height);
            window.setWindowAnimations(R.style.GamePopupAnimation_Window);
        }
    }

    /**
     * The orientation comes from the current resources, so only one ImageView is loaded and
     * clickable while the other is gone; rerunning this after a rotation swaps them.
     */
    private void bindImages() {
        int orientation = getResources().getConfiguration().orientation;
        final int index = getArguments().getInt("index");
        final Responses.GamePopups response = GlobalState.getInstance().getPopups();

        GlobalState.getInstance().log(response.data.get(index).details.getImageUrl() + "?type=f1152_576");
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImageLoadHelper.load(landscapeImage, response.data.get(index).details.getImageUrl());
            landscapeImage.setVisibility(View.VISIBLE);
            portraitImage.setVisibility(View.GONE);
            // Each listener keeps the index and the response read here, so a click acts on this
            // snapshot even if GlobalState's popups change later.
            landscapeImage.setOnClickListener(LandscapeClickListener.create(this, index, response));
        } else {
            ImageLoadHelper.load(portraitImage, response.data.get(index).details.getImageUrl());
            portraitImage.setVisibility(View.VISIBLE);
            landscapeImage.setVisibility(View.GONE);
            portraitImage.setOnClickListener(PortraitClickListener.create(this, index, response));
        }
    }

    final void handleAction(int index, Responses.GamePopups response) {
        String action = response.data.get(index).details.getAction();
        String value = response.data.get(index).details.getValue();
        // Unknown actions fall through to default and do nothing; for "post", a value that is not
        // a number makes Integer.parseInt throw NumberFormatException.
        switch (action) {
            case "menu":
                GlinkNavigator.openMenu(value);
                break;
            case "post": // 게시글 상세
                Glink.startArticle(getActivity(), Integer.parseInt(value));
                break;
            case "link": // 외부링크
                LinkUtils.openLink(getActivity(), value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding swaps which image shows and reattaches the click listener for the new
        // orientation.
        bindImages();
    }

}
