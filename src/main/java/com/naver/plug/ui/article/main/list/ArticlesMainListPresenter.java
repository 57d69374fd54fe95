/*
 * Drives the main article list screen. init builds a list header that holds the popular-article
 * strip and a menu radio selector, wires swipe refresh, scrolling and the write button, then calls
 * loadArticles. loadArticles first fetches the main response, which sets the menu badges, the tip
 * button's visibility and menuId and installs the radio listener; it then shows loading and asks
 * articlesAdapter to load that menuId, and ArticlesLoadCallback finishes the load. The
 * package-private fields are shared with the listener classes in this package, which read and
 * write menuId, the scroll-restore fields and the views. init must run first, because the other
 * methods use the views it creates.
 */
package com.naver.plug.ui.article.main.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.naver.glink.android.sdk.PlugSettings;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticlesMainRequest;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticleWriteButton;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.articles.MenuSelectDialog;
import com.naver.plug.cafe.ui.articles.PopularArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabsNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.ui.widget.ScrollListenerLayout;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.cafe.util.JackpotStatistics;
import com.naver.plug.cafe.util.PlugLogger;
import com.naver.plug.cafe.util.event.EventBusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.article.main.ArticlesMainPresenter;

public class ArticlesMainListPresenter implements ArticlesMainPresenter {

    ArticlesAdapter articlesAdapter;
    ScrollListenerLayout scrollListenerLayout;
    HorizontalListView popularList;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Lives either inside headerView or as the sticky view of scrollListenerLayout, depending on
     * scroll position; it is inflated without a parent so it can be moved between the two.
     */
    View menuView;
    ViewGroup headerView;

    ArticlesMainFragmentView fragmentView;

    /**
     * A value of 0 is what updateMenuId stores for the all-articles button; otherwise it holds a
     * menu id taken from the main response.
     */
    int menuId = 0;
    /**
     * Header top in pixels, captured when the menu changes; ArticlesLoadCallback reads it and then
     * zeroes it.
     */
    int scrollTopOffset = 0;
    private RadioGroup menuRadioGroup;
    private PopularArticlesAdapter popularAdapter;
    /**
     * Created from the first main response only; later responses reinstall this same listener, so
     * it keeps the menu ids captured from that first response.
     */
    private RadioGroup.OnCheckedChangeListener menuCheckedListener;
    /**
     * Set by MenuCheckedChangeListener when rows are kept across a menu switch, and cleared by
     * ArticlesLoadCallback after the load.
     */
    boolean restoreScrollPending = false;

    private ArticlesMainListPresenter(ArticlesMainFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static ArticlesMainPresenter create(ArticlesMainFragmentView fragmentView) {
        return new ArticlesMainListPresenter(fragmentView);
    }

    @Override
    public void init() {
        // Without arguments, or without the key, menuId stays 0.
        Bundle args = fragmentView.getArguments();
        if (args != null) {
            menuId = args.getInt("com.naver.glink.ARG_MENU_ID", 0);
        }

        // The list view is passed only for layout parameters (attach is false); addHeaderView
        // below is what puts the header at position 0.
        headerView = (ViewGroup) LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_main_header, fragmentView.getListView(), false);
        setupPopularList(headerView);
        fragmentView.getListView().addHeaderView(headerView);

        scrollListenerLayout = (ScrollListenerLayout) fragmentView.findViewById(R.id.article_list_scroll_view);
        scrollListenerLayout.setEnable(true);

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(PlugSettings.getTheme().primaryColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles();
            }
        });

        articlesAdapter = new ArticlesAdapter(fragmentView.getContext());
        articlesAdapter.setOnLoadListener(ArticlesLoadCallback.create(this));
        articlesAdapter.attachListView(fragmentView.getListView());
        articlesAdapter.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Moves the menu selector between the list header and the sticky layout above the list.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Header or first row at the top means the selector goes back into the header. The
                // getParent check avoids adding a view that still has a parent, which Android
                // rejects with an IllegalStateException.
                if (firstVisibleItem <= 1 && scrollListenerLayout.hasStickyView()) {
                    scrollListenerLayout.removeStickyView(menuView);
                    if (menuView != null && menuView.getParent() == null) {
                        headerView.addView(menuView);
                    }
                    scrollListenerLayout.setEnable(false);
                    scrollListenerLayout.refresh();
                } else if (firstVisibleItem > 1 && !scrollListenerLayout.hasStickyView()) {
                    headerView.removeView(menuView);
                    if (menuView != null && menuView.getParent() == null) {
                        scrollListenerLayout.addStickyView(menuView);
                    }
                    scrollListenerLayout.setEnable(true);
                }
            }
        });

        // menuId is passed by value here, so the write button keeps the id read from the
        // arguments. Picking a menu in its dialog only records a click statistic.
        ArticleWriteButton.bind(fragmentView.findViewById(R.id.article_write), menuId, new MenuSelectDialog.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(Menu menu) {
                trackMenuPostClick();
            }
        });

        // Appended after the header's inflated children, so it sits below the popular strip.
        addMenuSelector(headerView);

        // First load; swipe refresh reruns the same method.
        loadArticles();
    }

    @Override
    public void onResume() {
        // Registration here is paired with the unregister in onPause, so the adapter receives bus
        // events only while the screen is resumed.
        EventBusHelper.register(articlesAdapter);

        trackMenuEnter();
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(articlesAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Headers and other non-article rows are ignored.
        if (l.getItemAtPosition(position) instanceof ArticlesAdapter.ArticleItem) {
            TabsNavigator.showArticle(((ArticlesAdapter.ArticleItem) l.getItemAtPosition(position)).article.articleId);
        }
    }

    @Override
    public void loadArticles() {
        // Fetches the main response first, because the badges, the tip menu and the id to load
        // come from it.
        ArticlesMainRequest.request(fragmentView.getContext(), new RequestListener<Response>() {

            @Override
            public void onSuccess(Response r) {
                // A response that arrives after the view left the window is dropped; onFinally
                // then hides the loading indicator.
                if (!fragmentView.isAttachedToWindow()) {
                    return;
                }

                if (menuView != null) {
                    // Must run before the adapter load below, so menuId reflects the checked
                    // button and the ids in this response.
                    updateMenuVisibility((Responses.ArticlesMainResponse) r);
                }

                // Hidden again in ArticlesLoadCallback once the article load finishes.
                TabsNavigator.showLoading();

                fragmentView.getListView().clearChoices();

                if (((Responses.ArticlesMainResponse) r).popularArticle) {
                    // The strip is shown here, but its own load listener hides it again if the
                    // result is null or empty.
                    popularAdapter.load();
                    popularList.setVisibility(View.VISIBLE);
                } else {
                    popularList.setVisibility(View.GONE);
                }

                PlugLogger.getInstance().log(getClass().getSimpleName() + "- menuId : " + menuId);
                // The adapter reports back through the ArticlesLoadCallback registered in init.
                articlesAdapter.loadArticles(menuId, false);
            }

            @Override
            public void onFailure(PlugError error) {
                fragmentView.showError(error);
            }

            @Override
            public void onFinally(Response response, PlugError error) {
                // A started article load hides the indicator itself, in ArticlesLoadCallback.
                if (error != null || !fragmentView.isAttachedToWindow()) {
                    TabsNavigator.hideLoading();
                }
            }
        });
    }

    @Override
    public void onShown() {
        trackMenuEnter();
    }

    @Override
    public void trackMenuSelected(ArticlesAdapter.ListItem item) {
        if (menuRadioGroup != null) {
            if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                JackpotStatistics.send(JackpotEvent.OCCUR.ARTICLE_LIST_NOTICE);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                JackpotStatistics.send(JackpotEvent.OCCUR.ARTICLE_LIST_EVENT);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                JackpotStatistics.send(JackpotEvent.OCCUR.ARTICLE_LIST_TIP);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
                JackpotStatistics.send(JackpotEvent.OCCUR.ARTICLE_LIST_ALL);
            }
        } else {
            JackpotStatistics.send(JackpotEvent.OCCUR.ARTICLE_LIST_OTHERS);
        }
    }

    /**
     * Configures the horizontal popular strip inside the header. Items that carry an article open
     * it; other items open the full popular-articles screen.
     */
    private void setupPopularList(View parent) {
        popularList = (HorizontalListView) parent.findViewById(R.id.popular_list);
        popularList.requestLayout();
        popularList.setDividerWidth(DisplayUtils.dpToPx(2.0F));
        popularList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (popularList.getItemAtPosition(position) instanceof PopularArticlesAdapter.Item) {
                    PopularArticlesAdapter.Item article = (PopularArticlesAdapter.Item) popularList.getItemAtPosition(position);
                    if (article.article != null) {
                        TabsNavigator.showArticle(article.article.articleId);
                    } else {
                        TabsNavigator.showPopularArticles(false);
                    }
                }
            }
        });

        popularAdapter = new PopularArticlesAdapter(fragmentView.getContext());

        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnLoadListener(new PopularArticlesAdapter.OnLoadListener() {

            @Override
            public void onLoaded(Responses.ArticlesResponse response, PlugError error) {
                if (response == null || response.articles.isEmpty()) {
                    popularList.setVisibility(View.GONE);
                } else {
                    popularList.setVisibility(View.VISIBLE);
                }
            }
        });

        // Swipe refresh is disabled while the strip scrolls horizontally and re-enabled only when
        // it is idle, so the two gestures do not compete.
        popularList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        popularList.setOnCustomTouchEvent(new HorizontalListView.OnCustomTouchListener() {
            @Override
            public void onTouch() {
                // Stops parent views, such as the list and the refresh layout, from taking over
                // the strip's touch stream.
                popularList.requestDisallowInterceptTouchEvent(true);
            }
        });

        PlugSettings.getTheme().applyListTheme(popularList);
    }

    private void addMenuSelector(ViewGroup parent) {
        menuView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_menu_selector, null, false);

        menuRadioGroup = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
        RadioButton allMenuButton = (RadioButton) menuView.findViewById(R.id.articles_menu_all_article);
        MenuRadioButton noticeButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton eventButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
        MenuRadioButton tipButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);

        PlugSettings.getTheme().applyButtonTheme(allMenuButton, false);
        PlugSettings.getTheme().applyButtonTheme(noticeButton, false);
        PlugSettings.getTheme().applyButtonTheme(eventButton, false);
        PlugSettings.getTheme().applyButtonTheme(tipButton, false);

        // Opens the menu selection dialog, not the write screen, despite the listener's name.
        menuView.findViewById(R.id.menu_list_button).setOnClickListener(new WriteButtonClickListener(this));

        // Checked before any change listener is installed (that happens in updateMenuVisibility),
        // so this default does not trigger a load.
        menuRadioGroup.check(R.id.articles_menu_notice);

        parent.addView(menuView);
    }

    /**
     * Applies one main response to the selector. It sets the new-article badges, hides the tip
     * button when tipMenuId is -1, and maps the checked button to menuId; for example, with notice
     * checked and a noticeMenuId of 5, menuId becomes 5.
     */
    private void updateMenuVisibility(Responses.ArticlesMainResponse response) {
        if (response == null || menuView == null) {
            return;
        }

        RadioGroup menuGroup = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
        MenuRadioButton noticeButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton eventButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
        MenuRadioButton tipButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);

        noticeButton.setNewVisible(response.hasNewNoticeArticle);
        eventButton.setNewVisible(response.hasNewEventArticle);

        if (response.tipMenuId == -1) {
            tipButton.setVisibility(View.GONE);
        } else {
            tipButton.setVisibility(View.VISIBLE);
        }

        updateMenuId(menuGroup.getCheckedRadioButtonId(), response);

        if (menuCheckedListener == null) {
            menuCheckedListener = MenuCheckedChangeListener.create(this, response);
        }
        menuGroup.setOnCheckedChangeListener(menuCheckedListener);
    }

    /**
     * Maps a radio button id to a menu id; any other id leaves menuId unchanged.
     */
    final void updateMenuId(int selectedId, Responses.ArticlesMainResponse response) {
        if (selectedId == R.id.articles_menu_all_article) {
            menuId = 0;
        } else if (selectedId == R.id.articles_menu_notice) {
            menuId = response.noticeMenuId;
        } else if (selectedId == R.id.articles_menu_event) {
            menuId = response.eventMenuId;
        } else if (selectedId == R.id.articles_menu_tip) {
            menuId = response.tipMenuId;
        }
    }

    /**
     * Sends the post-click event for whichever of the four buttons is checked.
     */
    final void trackMenuPostClick() {
        if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
            JackpotStatistics.send(JackpotEvent.CLICK.ARTICLE_LIST_NOTICE_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
            JackpotStatistics.send(JackpotEvent.CLICK.ARTICLE_LIST_EVENT_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
            JackpotStatistics.send(JackpotEvent.CLICK.ARTICLE_LIST_TIP_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
            JackpotStatistics.send(JackpotEvent.CLICK.ARTICLE_LIST_ALL_POST);
        }
    }

    /**
     * Does nothing before addMenuSelector has created the radio group, or when none of the four
     * known buttons is checked.
     */
    final void trackMenuEnter() {
        if (menuRadioGroup != null) {
            if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                JackpotStatistics.send(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                JackpotStatistics.send(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_EVENT);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                JackpotStatistics.send(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_TIP);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
                JackpotStatistics.send(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_ALL);
            }
        }
    }

}
