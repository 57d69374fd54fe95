/*
 * Reacts to the end of an article-list load started through ArticlesAdapter. It hides the loading
 * indicator and shows one of three states: an error message inside the list, a full error view, or
 * the plain list. It then stops the swipe-refresh spinner. Finally it applies any scroll restore
 * that MenuCheckedChangeListener requested through the presenter's shared restoreScrollPending and
 * scrollTopOffset fields.
 */
package com.naver.plug.ui.article.main.list;

import android.view.View;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabsNavigator;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.core.api.PlugError;

final class ArticlesLoadCallback implements ArticlesAdapter.OnLoadListener {

    private final ArticlesMainListPresenter presenter;

    private ArticlesLoadCallback(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    public static ArticlesAdapter.OnLoadListener create(ArticlesMainListPresenter presenter) {
        return new ArticlesLoadCallback(presenter);
    }

    @Override
    public void onLoaded(int requestId, Responses.ArticlesResponse response, PlugError error) {
        TabsNavigator.hideLoading();
        // An error inside the response body clears the rows and shows the message in the list,
        // which is shown again if an earlier request error hid it.
        if (response != null && response.getError() != null) {
            presenter.articlesAdapter.clear();
            presenter.articlesAdapter.showErrorMessage(response.getError().errorMessage);
            presenter.fragmentView.hideError();
            presenter.fragmentView.getListView().setVisibility(View.VISIBLE);
        } else if (error != null) {
            // A request-level error hides the whole list and shows the fragment's error view
            // instead.
            presenter.fragmentView.getListView().setVisibility(View.GONE);
            presenter.fragmentView.showError(error);
        } else {
            presenter.fragmentView.hideError();
            presenter.fragmentView.getListView().setVisibility(View.VISIBLE);
        }

        presenter.swipeRefreshLayout.setRefreshing(false);

        // A nonzero offset puts header row 0 back where it was; for example, a header top of -120
        // px becomes setSelectionFromTop(0, -120). An offset of 0 instead smooth-scrolls to row 1,
        // stopping 48 dp below the top, over 70 ms.
        if (presenter.restoreScrollPending) {
            if (presenter.scrollTopOffset != 0) {
                presenter.fragmentView.getListView().setSelectionFromTop(0, presenter.scrollTopOffset);
            } else {
                presenter.fragmentView.getListView().smoothScrollToPositionFromTop(1, DisplayUtils.dpToPx(48.0F), 70);
            }
        }
        // Both fields are reset on every callback, whether or not a restore ran, so a stale
        // request cannot apply to a later load.
        presenter.restoreScrollPending = false;
        presenter.scrollTopOffset = 0;
    }
}
