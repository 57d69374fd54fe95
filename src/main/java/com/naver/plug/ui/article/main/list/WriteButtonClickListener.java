/*
 * Opens the menu selection dialog when the selector's list button is clicked. The presenter's
 * menuId is read at click time, not when the listener is constructed, and the user's choice is
 * handled by MenuSelectListener.
 */
package com.naver.plug.ui.article.main.list;

import android.view.View;

import com.naver.plug.cafe.ui.articles.MenuSelectDialog;
import com.naver.plug.cafe.util.BaseClickListener;

class WriteButtonClickListener extends BaseClickListener {

    final ArticlesMainListPresenter presenter;

    WriteButtonClickListener(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewClick(View view) {
        MenuSelectDialog.show(presenter.fragmentView.getContext(), presenter.menuId, MenuSelectListener.getInstance());
    }

}
