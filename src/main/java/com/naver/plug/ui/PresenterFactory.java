/*
 * Static factory that hands each fragment view its presenter. Where a screen has two
 * implementations, the choice is made from SdkState.isMoot() at the moment of the call, so a
 * presenter keeps the variant it was built with even if the mode changes later. Screens with a
 * single implementation get it in every mode. Every method delegates to the implementation's
 * static create and keeps nothing itself.
 */
package com.naver.plug.ui;

import com.naver.glink.android.sdk.SdkState;
import com.naver.plug.ui.popup.CafeWebViewPresenter;
import com.naver.plug.ui.popup.PopupWebViewFragment;
import com.naver.plug.ui.article.detail.ArticleDetailFragment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragment;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragment;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragment;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.individual.cafe.CafeIndividualArticlesBoardFragmentImpl;
import com.naver.plug.ui.article.individual.moot.MootIndividualArticlesBoardFragmentImpl;
import com.naver.plug.ui.article.main.ArticlesMainFragment;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.article.main.cafe.CafeArticlesMainFragmentImpl;
import com.naver.plug.ui.article.main.moot.MootArticlesMainFragmentImpl;
import com.naver.plug.ui.article.popular.PopularArticlesFragment;
import com.naver.plug.ui.article.popular.PopularArticlesFragmentImpl;
import com.naver.plug.ui.article.popular.PopularArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesFragment;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesTabFragment;
import com.naver.plug.ui.article.profile.ProfileArticlesTabFragmentImpl;
import com.naver.plug.ui.article.profile.ProfileArticlesTabFragmentView;
import com.naver.plug.ui.article.profile.cafe.CafeProfileArticlesFragmentImpl;
import com.naver.plug.ui.article.profile.moot.MootProfileArticlesFragmentImpl;
import com.naver.plug.ui.article.write.WriteFragment;
import com.naver.plug.ui.article.write.WriteFragmentView;
import com.naver.plug.ui.article.write.cafe.CafeWriteFragmentImpl;
import com.naver.plug.ui.article.write.moot.MootWriteFragmentImpl;
import com.naver.plug.ui.banner.BannersFragment;
import com.naver.plug.ui.banner.BannersFragmentImpl;
import com.naver.plug.ui.banner.BannersFragmentView;
import com.naver.plug.ui.info.InfoFragment;
import com.naver.plug.ui.info.InfoFragmentImpl;
import com.naver.plug.ui.info.InfoFragmentView;
import com.naver.plug.ui.media.AllMediaFragment;
import com.naver.plug.ui.media.AllMediaFragmentView;
import com.naver.plug.ui.media.cafe.CafeAllMediaFragmentImpl;
import com.naver.plug.ui.media.moot.MootAllMediaFragmentImpl;
import com.naver.plug.ui.media.tabs.MediaTabFragment;
import com.naver.plug.ui.media.tabs.MediaTabFragmentImpl;
import com.naver.plug.ui.media.tabs.MediaTabFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragment;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.profile.cafe.CafeProfileMainFragmentImpl;
import com.naver.plug.ui.profile.moot.MootProfileMainFragmentImpl;
import com.naver.plug.ui.samsung.SamsungHomeFragment;
import com.naver.plug.ui.samsung.SamsungHomeFragmentImpl;
import com.naver.plug.ui.samsung.SamsungHomeFragmentView;
import com.naver.plug.ui.search.SearchArticlesFragment;
import com.naver.plug.ui.search.SearchArticlesFragmentView;
import com.naver.plug.ui.search.cafe.CafeSearchArticlesFragmentImpl;
import com.naver.plug.ui.search.moot.MootSearchArticlesFragmentImpl;
import com.naver.plug.ui.tab.TabsFragment;
import com.naver.plug.ui.tab.TabsFragmentImpl;
import com.naver.plug.ui.tab.TabsFragmentView;

/**
 * Holds no state and has only static methods, so the result depends on nothing but the argument
 * and, for the branching methods, SdkState.
 */
public class PresenterFactory {
    /**
     * Same implementation in every mode; no SdkState check is made.
     */
    public static SamsungHomeFragment createSamsungHomePresenter(SamsungHomeFragmentView view) {
        return SamsungHomeFragmentImpl.create(view);
    }

    /**
     * The banner presenter is also mode-independent.
     */
    public static BannersFragment createBannersPresenter(BannersFragmentView view) {
        return BannersFragmentImpl.create(view);
    }

    /**
     * In Moot mode the media list gets MootAllMediaFragmentImpl; in every other mode it gets
     * CafeAllMediaFragmentImpl.
     */
    public static AllMediaFragment createAllMediaPresenter(AllMediaFragmentView view) {
        if (SdkState.isMoot()) {
            return MootAllMediaFragmentImpl.create(view);
        } else {
            return CafeAllMediaFragmentImpl.create(view);
        }
    }

    /**
     * Both search variants satisfy SearchArticlesFragment, so callers work through the interface
     * and never learn which one they received.
     */
    public static SearchArticlesFragment createSearchArticlesPresenter(SearchArticlesFragmentView view) {
        if (SdkState.isMoot()) {
            return MootSearchArticlesFragmentImpl.create(view);
        } else {
            return CafeSearchArticlesFragmentImpl.create(view);
        }
    }

    /**
     * Profile main follows the same isMoot switch; the view type is the same in both modes, only
     * the presenter differs.
     */
    public static ProfileMainFragment createProfileMainPresenter(ProfileMainFragmentView view) {
        if (SdkState.isMoot()) {
            return MootProfileMainFragmentImpl.create(view);
        } else {
            return CafeProfileMainFragmentImpl.create(view);
        }
    }

    /**
     * Tabs, media tabs and info each have one implementation that is returned regardless of mode.
     */
    public static TabsFragment createTabsPresenter(TabsFragmentView view) {
        return TabsFragmentImpl.create(view);
    }

    public static MediaTabFragment createMediaTabPresenter(MediaTabFragmentView view) {
        return MediaTabFragmentImpl.create(view);
    }

    public static InfoFragment createInfoPresenter(InfoFragmentView view) {
        return InfoFragmentImpl.create(view);
    }

    /**
     * Three article detail presenters exist side by side; the caller picks one through the method
     * it calls and the view type it passes, not through SdkState.
     */
    public static ArticleDetailFragment createArticleDetailPresenter(ArticleDetailFragmentView view) {
        return ArticleDetailFragmentImpl.create(view);
    }

    /**
     * Returns the Moot detail presenter even when SdkState is not in Moot mode; selection is left
     * to the caller.
     */
    public static MootArticleDetailFragment createMootArticleDetailPresenter(MootArticleDetailFragmentView view) {
        return MootArticleDetailFragmentImpl.create(view);
    }

    /**
     * Web view article detail for the article screen; the popup variant below returns the same
     * interface.
     */
    public static CafeWebViewArticleDetailFragment createCafeWebViewArticleDetailPresenter(CafeWebViewArticleDetailFragmentView view) {
        return CafeWebViewArticleDetailFragmentImpl.create(view);
    }

    /**
     * The popup web view reuses the CafeWebViewArticleDetailFragment contract, so a
     * PopupWebViewFragment is driven by CafeWebViewPresenter through the same calls as the article
     * detail web view.
     */
    public static CafeWebViewArticleDetailFragment createCafeWebViewPresenter(PopupWebViewFragment view) {
        return CafeWebViewPresenter.create(view);
    }

    /**
     * The profile articles tab container has one implementation; its inner lists are chosen by
     * mode in createProfileArticlesPresenter.
     */
    public static ProfileArticlesTabFragment createProfileArticlesTabPresenter(ProfileArticlesTabFragmentView view) {
        return ProfileArticlesTabFragmentImpl.create(view);
    }

    /**
     * The write screen is picked by mode, so the presenter and the server side it talks to match
     * the mode at creation time.
     */
    public static WriteFragment createWritePresenter(WriteFragmentView view) {
        if (SdkState.isMoot()) {
            return MootWriteFragmentImpl.create(view);
        } else {
            return CafeWriteFragmentImpl.create(view);
        }
    }

    /**
     * Popular articles use one implementation in every mode.
     */
    public static PopularArticlesFragment createPopularArticlesPresenter(PopularArticlesFragmentView view) {
        return PopularArticlesFragmentImpl.create(view);
    }

    /**
     * The articles main screen switches on isMoot like the other list screens.
     */
    public static ArticlesMainFragment createArticlesMainPresenter(ArticlesMainFragmentView view) {
        if (SdkState.isMoot()) {
            return MootArticlesMainFragmentImpl.create(view);
        } else {
            return CafeArticlesMainFragmentImpl.create(view);
        }
    }

    /**
     * A single board's article list uses the same mode switch as the main articles screen.
     */
    public static IndividualArticlesBoardFragment createIndividualArticlesBoardPresenter(IndividualArticlesBoardFragmentView view) {
        if (SdkState.isMoot()) {
            return MootIndividualArticlesBoardFragmentImpl.create(view);
        } else {
            return CafeIndividualArticlesBoardFragmentImpl.create(view);
        }
    }

    /**
     * The per-profile article list is chosen by mode and is independent of the tab presenter from
     * createProfileArticlesTabPresenter.
     */
    public static ProfileArticlesFragment createProfileArticlesPresenter(ProfileArticlesFragmentView view) {
        if (SdkState.isMoot()) {
            return MootProfileArticlesFragmentImpl.create(view);
        } else {
            return CafeProfileArticlesFragmentImpl.create(view);
        }
    }
}
