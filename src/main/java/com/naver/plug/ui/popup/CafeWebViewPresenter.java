/*
 * Shows one article in a WebView inside a PopupWebViewFragment. setUp must run first, after the
 * fragment's view exists, because it finds the WebView and installs the chrome and view clients;
 * loadArticle then resumes the WebView and loads the URL and headers built by ArticleRequests. The
 * chrome client hides the tab loading indicator once progress passes 50 and clears the loading
 * flag, which the view client checks on each page start, so later navigations do not show the
 * indicator again. Saved comments are pushed into the page through JavaScript calls, and clicked
 * links are routed in app or out through LinkUtils.
 */
package com.naver.plug.ui.popup;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkState;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.ui.fullscreen.FullscreenHelper;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.ui.tabs.TabsController;
import com.naver.plug.cafe.util.LinkUtils;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestHelper;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onShow, onHide and onReload do nothing; every other method except destroy assumes setUp has
 * already assigned webView.
 */
public class CafeWebViewPresenter implements CafeWebViewArticleDetailFragment {
    private PopupWebViewFragment fragment;
    private WebView webView;
    // true until the first page has loaded past half of its progress
    private boolean loading;

    private CafeWebViewPresenter(PopupWebViewFragment fragment) {
        this.fragment = fragment;
    }

    public static CafeWebViewArticleDetailFragment create(PopupWebViewFragment fragment) {
        return new CafeWebViewPresenter(fragment);
    }

    @Override
    public void setUp() {
        // Set before the clients are installed so the first onPageStarted shows the loading
        // indicator.
        loading = true;

        webView = (WebView) fragment.getView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new CafeWebChromeClient());
        webView.setWebViewClient(new CafeWebViewClient());
        // The SDK agent is appended after the WebView's default string, so the default stays
        // intact; TextUtils.isEmpty also skips the append when the value is null.
        String userAgent = RequestHelper.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgent);
        }

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void pause() {
        // Any fullscreen custom view is dismissed before pausing, so it is not left on screen over
        // a paused page.
        FullscreenHelper.hideCustomView();
        webView.onPause();
    }

    @Override
    public void destroy() {
        if (webView != null) webView.destroy();
    }

    @Override
    public void loadArticle() {
        // Resumes the WebView first, undoing pause(), since a load may follow an earlier pause.
        webView.onResume();
        // The request is used only to build the URL and headers; the WebView fetches the page
        // itself instead of the request being executed.
        Request<Response> articleRequest = ArticleRequests.createArticleRequest(fragment.getArticleId(), SdkState.getCafeId());
        webView.loadUrl(articleRequest.getUrl(), articleRequest.getHeaders());
    }

    @Override
    public void onCommentSaved(CommentInputPresenter.CommentResult data) {
        // A comment id of -1 marks a new comment, which calls addComment; any other id calls
        // modifyComment. Both paths do nothing when result is null.
        if (data.comment.id == -1) {
            if (data.result != null) {
                // returnValue is inserted unquoted by %s, so it reaches the page as raw JavaScript
                // argument text.
                webView.loadUrl(String.format("javascript:addComment(%s)", data.result.returnValue));
            }

        } else if (data.result != null) {
            webView.loadUrl(String.format("javascript:modifyComment(%s)", data.result.returnValue));
        }
    }

    private class CafeWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once progress passes 50 the indicator is hidden and loading turns false; a later
            // page start then sees false and leaves the indicator hidden.
            if (newProgress > 50) {
                TabsController.hideLoading();
                loading = false;
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new WebView gets no clients and is not added to any layout by this method; it is
            // only handed back through the transport.
            WebView newWebView = new WebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            // Returning true tells the WebView that the window request was taken, which requires
            // the sendToTarget call above.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            FullscreenHelper.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            FullscreenHelper.hideCustomView();
        }
    }

    private class CafeWebViewClient extends WebViewClient {
        int errorCode = 0;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on each page start so a value stored by onReceivedError applies only to the
            // page that failed.
            errorCode = 0;
            if (loading) {
                TabsController.showLoading();
            }
        }

        /**
         * Returns -1 when cafe info is not loaded yet or when the URL does not match. Otherwise it
         * returns the digits after the cafe's own path, so a link whose path ends in
         * /<cafeUrl>/123 yields 123.
         */
        int parseArticleId(String url) {
            Responses.CafeInfo cafeInfo = CafeInfoRequests.getCafeInfo();
            if (cafeInfo == null) return -1;

            Pattern pattern = Pattern.compile("http://(m.)?cafe.naver.com/" + cafeInfo.cafeUrl + "/(\\d+)");
            Matcher matcher = pattern.matcher(url);
            // Group 2 is always present when find succeeds, since the pattern has two groups; the
            // optional first group may be null.
            if (matcher.find() && matcher.groupCount() >= 2) {
                return Integer.parseInt(matcher.group(2));
            }

            return -1;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;
            if (url.startsWith("glink://")) {
                return true;
            }
            if (url.startsWith("http://")) {
                int articleId = parseArticleId(url);
                if (articleId == -1) {
                    LinkUtils.openUrl(view.getContext(), url);
                } else {
                    TabsController.showArticle(articleId);
                }
                return true;
            }
            if (url.startsWith("https://")) {
                LinkUtils.openUrl(view.getContext(), url);
                return true;
            }
            if (url.startsWith("intent://")) {
                LinkUtils.openUrl(view.getContext(), url);
                return true;
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            this.errorCode = errorCode;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the indicator on every finish, including pages that failed, so it cannot stay
            // visible after a load ends.
            TabsController.hideLoading();
        }
    }
}
