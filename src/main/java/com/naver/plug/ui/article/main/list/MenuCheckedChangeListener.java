/*
 * Reloads the article list when the user checks another menu button, using the main response
 * captured at creation to map the button to a menu id. If rows exist and the header is still the
 * list's first child, the rows stay and a scroll restore is recorded for ArticlesLoadCallback, but
 * only when settings ask to keep the scroll position. Otherwise the rows are cleared and the
 * selector is moved back into the header. It then updates menuId, shows loading, loads that menu
 * and tracks the scene entry.
 */
package com.naver.plug.ui.article.main.list;

import android.widget.RadioGroup;

import com.naver.glink.android.sdk.PlugSettings;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.tabs.TabsNavigator;

final class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final ArticlesMainListPresenter presenter;
    private final Responses.ArticlesMainResponse menuResponse;

    private MenuCheckedChangeListener(ArticlesMainListPresenter presenter, Responses.ArticlesMainResponse menuResponse) {
        this.presenter = presenter;
        this.menuResponse = menuResponse;
    }

    public static RadioGroup.OnCheckedChangeListener create(ArticlesMainListPresenter presenter, Responses.ArticlesMainResponse response) {
        return new MenuCheckedChangeListener(presenter, response);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Cleared first, so a restore left over from an earlier switch cannot leak into this one.
        presenter.restoreScrollPending = false;
        presenter.scrollTopOffset = 0;
        if (presenter.articlesAdapter.getCount() > 0 && presenter.fragmentView.getListView().getChildAt(0) == presenter.headerView) {
            presenter.restoreScrollPending = PlugSettings.shouldKeepScrollPosition();
            // For example, a header scrolled up by 30 px has getTop() -30, which is restored later
            // by setSelectionFromTop(0, -30). A top of 0 leaves the offset at 0, which makes the
            // callback smooth-scroll instead.
            if (presenter.headerView.getTop() != 0) {
                presenter.scrollTopOffset = presenter.headerView.getTop();
            }
        } else {
            presenter.articlesAdapter.clear();
            presenter.scrollListenerLayout.removeStickyView(presenter.menuView);
            if (presenter.menuView.getParent() == null) {
                presenter.headerView.addView(presenter.menuView);
            }
        }
        presenter.updateMenuId(checkedId, menuResponse);

        TabsNavigator.showLoading();
        presenter.articlesAdapter.loadArticles(presenter.menuId, false);
        presenter.trackMenuEnter();
    }
}
