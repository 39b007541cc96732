/*
 * Checks the event page opened through AppActivity.openWebView. It covers the URL built from the
 * id, the page sitting between its bars, the join button's rules, link routing and full-screen
 * video. openPage starts the screen from the intent the app recorded, using id 7 and password pw,
 * and idles the main looper. Toasts and started intents are read from Robolectric shadows.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The event page. */
public class EventPageTest extends LaunchedAppBase {

	/**
	 * An empty username acts as a logged-out player in the join test.
	 */
	private UIWebViewActiviy openPage(String username, boolean isEnd) {
		AppActivity.openWebView("7", username, "pw", isEnd);
		UIWebViewActiviy page = next(UIWebViewActiviy.class, app).get();
		// Lets any work the page posted to the main looper run before assertions.
		idle();
		return page;
	}

	@Test
	public void pageLoadsEventAndSitsBetweenBars() {
		UIWebViewActiviy page = openPage("player", false);
		// The loaded URL ends with the id passed to openWebView.
		assertEquals("http://www.portal.example/Home/Mobile/event_info/id/7", shadowOf(page.webView).getLastLoadedUrl());
		// The shadowed web view keeps its layout params without laying itself out again.
		FrameLayout.LayoutParams web = (FrameLayout.LayoutParams) page.webView.getLayoutParams();
		// The web view starts at the top bar's bottom edge and ends exactly at the bottom bar's
		// top; the bottom bar reaches the bottom of the frame.
		assertEquals(page.m_TopLayout.getBottom(), web.topMargin);
		assertEquals(page.m_BottomLayout.getTop(), web.topMargin + web.height);
		assertEquals(page.frameLayout.getHeight(), page.m_BottomLayout.getBottom());
	}

	@Test
	public void joinButtonChecksEndAndLoginThenOpensComment() {
		// An ended event shows the ended toast even for a logged-in player.
		openPage("player", true).m_canjiaBtn.performClick();
		assertEquals("该活动已结束！", ShadowToast.getTextOfLatestToast());

		openPage("", false).m_canjiaBtn.performClick();
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());

		UIWebViewActiviy page = openPage("player", false);
		page.m_canjiaBtn.performClick();
		// The comment screen gets the page's id, username and password as extras.
		Intent comment = shadowOf(page).getNextStartedActivity();
		assertEquals(UIImageFileActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("7", comment.getStringExtra("id"));
		assertEquals("player", comment.getStringExtra("username"));
		assertEquals("pw", comment.getStringExtra("password"));
	}

	@Test
	public void pageScriptAndOutsideLinksOpenInBrowser() {
		UIWebViewActiviy page = openPage("player", false);
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// A link to the portal loads inside the web view, while a link to another host goes to an
		// outside activity; the last loaded URL stays id/8.
		client.shouldOverrideUrlLoading(page.webView, "http://www.portal.example/Home/Mobile/event_info/id/8");
		client.shouldOverrideUrlLoading(page.webView, "http://elsewhere.example/page");
		assertEquals("http://www.portal.example/Home/Mobile/event_info/id/8", shadowOf(page.webView).getLastLoadedUrl());
		assertEquals(Uri.parse("http://elsewhere.example/page"), shadowOf(page).getNextStartedActivity().getData());

		// The object registered under "smfls" opens even a portal URL with ACTION_VIEW, unlike
		// shouldOverrideUrlLoading.
		Object smfls = shadowOf(page.webView).getJavascriptInterface("smfls");
		((UIWebViewActiviy.JavaScriptObject) smfls).OpenUrl("http://www.portal.example/news");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.portal.example/news"), view.getData());
	}

	@Test
	public void fullScreenVideoSwapsInAndOutThenBackCloses() {
		UIWebViewActiviy page = openPage("player", false);
		WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
		View video = new View(page);
		// An array, so the lambda can set the flag.
		boolean[] hidden = {false};
		// Showing a custom view hides both bars and swaps the web view out of the frame for the
		// video view.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(View.GONE, page.m_TopLayout.getVisibility());
		assertEquals(View.GONE, page.m_BottomLayout.getVisibility());
		assertSame(page.frameLayout, video.getParent());
		assertEquals(null, page.webView.getParent());

		// Hiding it calls the callback saved from onShowCustomView and puts the bars and the web
		// view back.
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertEquals(View.VISIBLE, page.m_TopLayout.getVisibility());
		assertEquals(View.VISIBLE, page.m_BottomLayout.getVisibility());
		assertSame(page.frameLayout, page.webView.getParent());
		assertEquals(null, video.getParent());
		assertFalse(page.isFinishing());
		// Volume keys are not consumed and do not close the page.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		page.m_backBtn.performClick();
		assertTrue(page.isFinishing());
	}
}
