/*
 * Shared, stateless listener for the menu selection dialog. It opens the chosen menu's article
 * list through TabsNavigator.showArticles instead of reloading this one, so a single instance can
 * serve every dialog.
 */
package com.naver.plug.ui.article.main.list;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.MenuSelectDialog;
import com.naver.plug.cafe.ui.tabs.TabsNavigator;

final class MenuSelectListener implements MenuSelectDialog.OnMenuSelectedListener {

    private static final MenuSelectListener instance = new MenuSelectListener();

    private MenuSelectListener() {
    }

    public static MenuSelectDialog.OnMenuSelectedListener getInstance() {
        return instance;
    }

    @Override
    public void onMenuSelected(Menu menu) {
        TabsNavigator.showArticles(menu.getMenuId(), true, false);
    }

}
