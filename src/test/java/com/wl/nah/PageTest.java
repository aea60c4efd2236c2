/*
 * Exercises the web page screens reached from the Home, Status and Nutrition tabs, plus topic
 * pages, the Explain page, sharing and the paged topic list. Tests start `MainActivity`, tap grid
 * and list rows, then take the screen that was started. They compare each web view's last loaded
 * URL with the link read from the backend's data JSON. Load failures and finished pages are
 * simulated by calling the web view's client directly. `assertSwitches` checks the sibling popup
 * and the retry overlay, and `assertShared` unpacks the share chooser. List scrolling and
 * pull-down are real touch sequences: `drag` advances the main looper between `MotionEvent`s.
 */
package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wl.nah.activitys.ExplainActivity;
import com.wl.nah.activitys.HomeSecondActivity;
import com.wl.nah.activitys.HomeThrActivity;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.NutritionSecondActivity;
import com.wl.nah.activitys.StatusSecondActivity;
import com.wl.nah.activitys.TopicActivity;
import com.wl.nah.activitys.TopicListViewActivity;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.Topic;
import com.wl.nah.view.PullToRefreshListView;
import com.wl.nah.view.TopBarTitle;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page screens, share and the topic list. */
public class PageTest extends ContentBase {

	/**
	 * Walks one page per kind: Home through its category screen, Status and Nutrition from their
	 * tabs, then the topic and usage pages.
	 */
	@Test
	public void pageScreensLoadTheirLinkAndSwitchToSiblingItems() {
		MainActivity a = main().get();
		// The home data must be cached before the grid has items to tap.
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
		tap((GridView) a.findViewById(R.id.home_gv), 0);
		HomeSecondActivity category = (HomeSecondActivity) started(HomeSecondActivity.class);
		assertTrue(waitFor(() -> filled((ListView) category.findViewById(R.id.home_second_lv_2))));
		tap((ListView) category.findViewById(R.id.home_second_lv_2), 0);
		HomeThrActivity item = (HomeThrActivity) started(HomeThrActivity.class);
		assertSwitches(item, R.id.home_thr_wv, R.id.home_thr_more_iv, R.id.home_thr_load_iv, "home", "高血压", list("高血压的饮食调理", "高血压的日常保健"));

		// The first list `tab` returns for the Status tab is tapped at row 0, opening the first
		// item's page.
		tap(tab(a, R.id.main_status_icon_ll, R.id.status_listview_lv_3)[0], 0);
		StatusSecondActivity status = (StatusSecondActivity) started(StatusSecondActivity.class);
		assertSwitches(status, R.id.status_second_wv, R.id.status_second_more_iv, R.id.status_second_load_iv, "symptoms", "心血管", list("高血压", "冠心病"));

		tap(tab(a, R.id.main_nutrition_icon_ll, R.id.nutrition_listview_lv_3)[0], 0);
		NutritionSecondActivity plan = (NutritionSecondActivity) started(NutritionSecondActivity.class);
		assertSwitches(plan, R.id.nutrition_second_wv, R.id.nutrition_second_more_iv, R.id.nutrition_second_load_iv, "nutrition", "水溶性维生素", list("维生素C", "维生素B族"));

		click(a, R.id.main_homepage_icon_ll);
		click(a, R.id.main_home_topic_rl);
		TopicActivity topic = (TopicActivity) started(TopicActivity.class);
		assertLoaded(topic, R.id.topic_wv, topicLink(0));
		click(a, R.id.home_aboutus_ic);
		ExplainActivity explain = (ExplainActivity) started(ExplainActivity.class);
		assertEquals("使用说明", text(explain.findViewById(R.id.explain_topBarTitle)));
		assertEquals(usageLink(), loaded(explain, R.id.explain_wv));
	}

	@Test
	public void pageScreensShowTheRetryOverlayAndStyleTheTitleBarWhenAPageFinishes() throws Exception {
		MainActivity a = main().get();
		tap(tab(a, R.id.main_status_icon_ll, R.id.status_listview_lv_3)[0], 0);
		Intent intent = nextStarted();
		// the link does not answer: overlay, nothing loaded; offline the retry says so; back up it loads
		backendDown();
		// The captured intent is replayed while the backend is down, so the first load fails.
		StatusSecondActivity status = open(StatusSecondActivity.class, intent);
		View overlay = status.findViewById(R.id.status_second_load_rl);
		assertTrue(waitFor(() -> overlay.getVisibility() == View.VISIBLE));
		assertNull(loaded(status, R.id.status_second_wv));
		backendUp();
		offline();
		// While offline, the retry only shows the network toast. Once online, the same retry loads
		// the first symptom link and hides the overlay.
		click(status, R.id.status_second_load_iv);
		assertEquals("网络连接错误", toast());
		online();
		click(status, R.id.status_second_load_iv);
		assertLoaded(status, R.id.status_second_wv, link("symptoms", 0, 0, 0));
		assertEquals(View.GONE, overlay.getVisibility());

		// a topic whose link answers 404: overlay; its retry loads the link as it is
		Topic gone = new Topic();
		gone.subject = "已删除";
		gone.url = "http://app.example/page/Topic/404.html";
		// The topic travels as a serializable extra under "Topic_url".
		TopicActivity topic = open(TopicActivity.class, new Intent(app(), TopicActivity.class).putExtra("Topic_url", gone));
		View topicOverlay = topic.findViewById(R.id.topic_load_rl);
		assertTrue(waitFor(() -> topicOverlay.getVisibility() == View.VISIBLE));
		assertNull(loaded(topic, R.id.topic_wv));
		click(topic, R.id.topic_load_iv);
		// The retry loads `gone.url` exactly as given, even though it answered 404 before.
		assertEquals(gone.url, loaded(topic, R.id.topic_wv));
		assertEquals(View.GONE, topicOverlay.getVisibility());

		// Explain: a failed load shows the overlay; offline its retry says so, online it reloads and hides it
		String usage = usageLink();
		ExplainActivity explain = open(ExplainActivity.class,
				new Intent(app(), ExplainActivity.class).putExtra("name", "使用说明").putExtra("url", usage));
		WebView ewv = (WebView) explain.findViewById(R.id.explain_wv);
		// The failure is produced by calling the client's `onReceivedError` with a connect error
		// for the usage link.
		shadowOf(ewv).getWebViewClient().onReceivedError(ewv, WebViewClient.ERROR_CONNECT, "down", usage);
		View explainOverlay = explain.findViewById(R.id.explain_load_rl);
		offline();
		// On Explain the overlay itself is the retry target, not a separate image inside it.
		click(explain, R.id.explain_load_rl);
		assertEquals("网络连接错误", toast());
		assertEquals(View.VISIBLE, explainOverlay.getVisibility());
		online();
		click(explain, R.id.explain_load_rl);
		assertEquals(View.GONE, explainOverlay.getVisibility());
		assertEquals(usage, loaded(explain, R.id.explain_wv));

		// the title bar follows the finished page: Nutrition green 营养方案 (no share), Symptoms blue 健康状况 (share)
		TopBarTitle bar = (TopBarTitle) status.findViewById(R.id.status_second_topBarTitle);
		WebView wv = (WebView) status.findViewById(R.id.status_second_wv);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The status screen's client is fed a nutrition link. The bar switches to the nutrition
		// title and green, showing it follows the finished URL rather than the screen.
		client.onPageFinished(wv, link("nutrition", 0, 0, 0));
		assertEquals("营养方案", text(bar));
		assertEquals(color(R.color.green), background(bar));
		// Child 2 of the title bar is the share button. It is clickable only for symptom pages,
		// with `shark_ic` as its right-hand drawable.
		assertFalse(bar.getChildAt(2).isClickable());
		client.onPageFinished(wv, link("symptoms", 1, 0, 0));
		assertEquals("健康状况", text(bar));
		assertEquals(color(R.color.blue), background(bar));
		assertTrue(bar.getChildAt(2).isClickable());
		assertEquals(R.drawable.shark_ic, shadowOf(((TextView) bar.getChildAt(2)).getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void shareSendsTheTitleAndTheLinkToTheChooser() {
		MainActivity a = main().get();
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
		click(a, R.id.main_home_topic_rl);
		TopicActivity topic = (TopicActivity) started(TopicActivity.class);
		assertLoaded(topic, R.id.topic_wv, topicLink(0));
		share(topic, R.id.topic_topBarTitle);
		assertShared("健康减重不反弹", topicLink(0) + "&&fromwl=Mobile"); // title= in the link, decoded

		// `l[0]` chooses the category and `l[1]` the item. Row 1 in each gives `link("symptoms",
		// 0, 1, 1)`.
		ListView[] l = tab(a, R.id.main_status_icon_ll, R.id.status_listview_lv_2, R.id.status_listview_lv_3);
		tap(l[0], 1);
		tap(l[1], 1);
		StatusSecondActivity status = (StatusSecondActivity) started(StatusSecondActivity.class);
		WebView wv = (WebView) status.findViewById(R.id.status_second_wv);
		assertLoaded(status, R.id.status_second_wv, link("symptoms", 0, 1, 1));
		// The page is marked finished before sharing, as a real load would do.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, loaded(status, R.id.status_second_wv));
		share(status, R.id.status_second_topBarTitle);
		assertShared("高血脂", link("symptoms", 0, 1, 1) + "?fromwl=Mobile"); // no title=: the item's name
		// a sibling chosen in the popup is the page shared
		click(status, R.id.status_second_more_iv);
		// The idle lets the popup show before a row in it is tapped.
		idle();
		choose(0);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, loaded(status, R.id.status_second_wv));
		share(status, R.id.status_second_topBarTitle);
		// This sibling's link is shared with "&&fromwl=Mobile", while the link without a title=
		// parameter above got "?fromwl=Mobile".
		assertShared("糖尿病", link("symptoms", 0, 1, 0) + "&&fromwl=Mobile");
	}

	@Test
	public void topicListPagesPicturesPullDownAndOpen() {
		MainActivity a = main().get();
		click(a, R.id.main_mine_icon_ll);
		idle();
		click(a, R.id.main_mine_topic_tv);
		TopicListViewActivity t = (TopicListViewActivity) started(TopicListViewActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) t.findViewById(R.id.topic_listview_lv);
		ListView lv = pull.getRefreshableView();
		// The first page fills 11 rows and the next one 14. A further scroll adds nothing and
		// shows "暂无新数据".
		assertTrue(waitFor(() -> lv.getCount() == 11));
		assertEquals("健康减重不反弹", rows(lv).get(0));
		ImageView picture = (ImageView) lv.getChildAt(0).findViewById(R.id.topic_listview_item_iv);
		// Each row's picture starts as `topic_defulse` and changes once its image has loaded.
		assertTrue(waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.topic_defulse));
		scrollToEnd(pull);
		assertTrue(waitFor(() -> lv.getCount() == 14));
		scrollToEnd(pull);
		assertTrue(waitFor(() -> "暂无新数据".equals(toast())));
		assertEquals("春季养肝正当时", rows(lv).get(rows(lv).size() - 1));
		assertEquals(14, lv.getCount());
		lv.setSelection(0);
		// Pulling down from the top refreshes, bringing the count back to the first page's 11.
		drag(pull, 60, 400);
		assertTrue(waitFor(() -> lv.getCount() == 11));
		tap(lv, 1);
		Intent topic = nextStarted();
		assertOpened(TopicActivity.class, topic);
		assertEquals("中老年人的营养需求", ((Topic) topic.getSerializableExtra("Topic_url")).subject);
	}

	@Test
	public void topicListKeepsThePageNumberOnAFailedRequestAndShowsTheDefaultPicture() throws Exception {
		TopicListViewActivity t = open(TopicListViewActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) t.findViewById(R.id.topic_listview_lv);
		ListView lv = pull.getRefreshableView();
		assertTrue(waitFor(() -> lv.getCount() == 11));
		backendDown();
		scrollToEnd(pull);
		assertTrue(waitFor(() -> "获取数据失败".equals(toast())));
		assertEquals(11, lv.getCount());
		// Reads the private `page` field by reflection. It stays 1 because the failed request did
		// not advance it.
		Field page = TopicListViewActivity.class.getDeclaredField("page");
		page.setAccessible(true);
		assertEquals(1, page.getInt(t));
		settle(300);
		// Converts an adapter position into a child index, one row above the last visible. For
		// example, with first 0 and last 10 this is child 9.
		View last = lv.getChildAt(lv.getLastVisiblePosition() - 1 - lv.getFirstVisiblePosition());
		assertEquals(R.drawable.topic_defulse, picture((ImageView) last.findViewById(R.id.topic_listview_item_iv)));
		// the failed load and a failed pull-down end: back up, both run again
		lv.setSelection(0);
		ShadowToast.reset();
		drag(pull, 60, 400);
		assertTrue(waitFor(() -> "获取数据失败".equals(toast())));
		backendUp();
		scrollToEnd(pull);
		assertTrue(waitFor(() -> lv.getCount() == 14));
		lv.setSelection(0);
		drag(pull, 60, 400);
		assertTrue(waitFor(() -> lv.getCount() == 11));
	}

	// ---------------------------------------------------------------- helpers

	private static String link(String kind, int level1, int level2, int item) {
		// Home data nests "rows" and then "items", while other kinds nest "items" and then "rows".
		// The link is `kind[level1].<rows>[level2].<items>[item].url`.
		String rows = kind.equals("home") ? "rows" : "items";
		String items = kind.equals("home") ? "items" : "rows";
		return backend.data.getAsJsonArray(kind).get(level1).getAsJsonObject().getAsJsonArray(rows).get(level2).getAsJsonObject()
				.getAsJsonArray(items).get(item).getAsJsonObject().get("url").getAsString();
	}

	private static String topicLink(int i) {
		return backend.data.getAsJsonArray("topics").get(i).getAsJsonObject().get("url").getAsString();
	}

	/**
	 * The last URL the web view was asked to load, or null if it loaded nothing.
	 */
	private static String loaded(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	private static void assertLoaded(Activity a, int webView, String url) {
		assertTrue("loads " + url, waitFor(() -> url.equals(loaded(a, webView))));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Opens the "more" popup and checks its title and row names. Exactly the row at `current` is
	 * marked, checked over the child views only.
	 */
	private static void assertPopup(Activity a, int more, String title, Object rows, int current) {
		click(a, more);
		idle();
		assertTrue(popup().isShowing());
		assertEquals(title, ((TextView) popup().getContentView().findViewById(R.id.listview_add_tv)).getText().toString());
		ListView lv = (ListView) popup().getContentView().findViewById(R.id.listview_add_lv);
		assertEquals(rows, rows(lv));
		for (int i = 0; i < lv.getChildCount(); i++) {
			assertEquals(i == current, marked(lv, i, R.id.popup_listview_item_iv));
		}
	}

	/**
	 * Picking a popup row must also close the popup.
	 */
	private static void choose(int position) {
		tap((ListView) popup().getContentView().findViewById(R.id.listview_add_lv), position);
		assertFalse(popup().isShowing());
	}

	/** The page loads the first item's link; its "more" lists the siblings (first marked) and the second one loads, also on a retry. */
	private static void assertSwitches(Activity page, int webView, int more, int retry, String kind, String title, Object rows) {
		assertLoaded(page, webView, link(kind, 0, 0, 0));
		assertPopup(page, more, title, rows, 0);
		choose(1);
		assertEquals(link(kind, 0, 0, 1), loaded(page, webView));
		WebView wv = (WebView) page.findViewById(webView);
		// The overlay is the retry view's parent, and its visibility is what the retry toggles.
		View overlay = (View) page.findViewById(retry).getParent();
		// After a simulated failure on the chosen sibling, the retry must reload that sibling and
		// not the first item.
		shadowOf(wv).getWebViewClient().onReceivedError(wv, WebViewClient.ERROR_CONNECT, "down", link(kind, 0, 0, 1));
		click(page, retry);
		assertTrue(waitFor(() -> overlay.getVisibility() == View.GONE));
		assertEquals(link(kind, 0, 0, 1), loaded(page, webView));
	}

	/**
	 * Child 2 of the title bar is its share button.
	 */
	private static void share(Activity a, int bar) {
		((TopBarTitle) a.findViewById(bar)).getChildAt(2).performClick();
	}

	/**
	 * The chooser wraps an `ACTION_SEND` whose subject is the title and whose text is the title, a
	 * newline and the link.
	 */
	private static void assertShared(String title, String link) {
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(title + "\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Drags the list up until its end shows, then lets go (the list comes to rest there). */
	private static void scrollToEnd(PullToRefreshListView pull) {
		ListView lv = pull.getRefreshableView();
		// Toasts are cleared first, so a later toast check only sees what this scroll produced.
		ShadowToast.reset();
		// Each pass drags from 20 px above the bottom to y=20. Looping stops once the last visible
		// position reaches `count - 2`; for example, with 11 rows it stops at position 9.
		do {
			drag(pull, pull.getHeight() - 20, 20);
		} while (lv.getLastVisiblePosition() < lv.getCount() - 2);
	}

	/** A finger drag from fromY to toY in ten moves, 50 ms apart. */
	private static void drag(View v, float fromY, float toY) {
		// Every event shares the down time as its start. Move `i` lands at the fraction i/10 of
		// the way, so a 60→400 drag puts move 3 at y=162.
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Advancing the main looper 50 ms between moves gives the events real time gaps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
		// The 500 ms after release lets the list settle and start any load the gesture triggered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
