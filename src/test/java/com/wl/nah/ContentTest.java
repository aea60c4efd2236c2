/*
 * Drives MainActivity and the screens it opens under Robolectric against the local backend,
 * checking what each tab, list and started Intent shows. A test builds the main screen with
 * main(), waits for backend answers with waitFor or settle, taps rows, then takes the Intent the
 * tap started from nextStarted and often opens it as the next activity. Several steps depend on
 * state kept between screens and starts: the index info cached in HomeSave, the times kept by
 * Times, and the rows in the DbUtils tables. The backend object is static and shared by every
 * test, so a test that edits backend.data puts it back in a finally block. Toggling offline and
 * online swaps the active network in the connectivity shadow.
 */
package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wl.nah.activitys.ExplainActivity;
import com.wl.nah.activitys.HomeSecondActivity;
import com.wl.nah.activitys.HomeThrActivity;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.NutritionSecondActivity;
import com.wl.nah.activitys.SelectActivity;
import com.wl.nah.activitys.StatusSecondActivity;
import com.wl.nah.activitys.TopicActivity;
import com.wl.nah.tools.HomeSTools_3;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.StateTools_3;
import com.wl.nah.tools.Times;
import com.wl.nah.tools.Topic;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs, the home screen and its categories, the Status and Nutrition tabs, and search. */
public class ContentTest extends ContentBase {
	/**
	 * TABS, ICONS, LABELS, PICTURES, SELECTED and CONTENT are parallel arrays indexed by tab
	 * number 0 to 3; TABS holds the view a user clicks to switch tabs.
	 */
	private static final int[] TABS = { R.id.main_homepage_icon_ll, R.id.main_status_icon_ll, R.id.main_nutrition_icon_ll, R.id.main_mine_icon_ll };
	private static final int[] ICONS = { R.id.main_homepage_icon_iv, R.id.main_status_icon_iv, R.id.main_nutrition_icon_iv, R.id.main_mine_icon_iv };
	private static final int[] LABELS = { R.id.main_homepage_icon_tv, R.id.main_status_icon_tv, R.id.main_nutrition_icon_tv, R.id.main_mine_icon_tv };
	/**
	 * PICTURES[t][0] is tab t's icon when not selected and PICTURES[t][1] its icon when selected,
	 * so assertTab can index it with on ? 1 : 0.
	 */
	private static final int[][] PICTURES = { { R.drawable.main_home_icon_01, R.drawable.main_home_icon_02 },
			{ R.drawable.main_status_icon_01, R.drawable.main_status_icon_02 },
			{ R.drawable.main_nutrition_icon_01, R.drawable.main_nutrition_icon_02 },
			{ R.drawable.main_mine_icon_01, R.drawable.main_mine_icon_02 } };
	/**
	 * The label colour of the selected tab; tab 1 expects main_text_blue, the other three
	 * main_text_onclick, and an unselected label always expects main_text_normal.
	 */
	private static final int[] SELECTED = { R.color.main_text_onclick, R.color.main_text_blue, R.color.main_text_onclick, R.color.main_text_onclick };
	/**
	 * One view per tab that exists and is shown only while that tab's fragment is on screen;
	 * assertTab uses its isShown() as the sign of which fragment is displayed.
	 */
	private static final int[] CONTENT = { R.id.home_gv, R.id.status_listview_lv_1, R.id.nutrition_listview_lv_1, R.id.main_mine_topic_tv };

	@Test
	public void eachTabShowsItsFragmentIconAndColour() {
		ActivityController<MainActivity> c = main();
		// The order visits every tab, returns to earlier ones and switches in both directions, so
		// a tab left behind must give up its selected icon, colour and fragment.
		for (int tab : new int[] { 0, 1, 2, 3, 0, 2, 1, 3, 0 }) {
			click(c.get(), TABS[tab]);
			idle();
			assertTab(c.get(), tab);
			// turned (the activity is recreated): the same tab, its fragment alone; the tabs still switch
			if (tab == 1 || tab == 3) {
				// Recreating the activity on tabs 1 and 3 checks that the restored screen still
				// shows the same tab and only its fragment, and the loop's later clicks check
				// switching still works afterwards.
				c.recreate();
				idle();
				assertTab(c.get(), tab);
			}
		}
	}

	private static void assertTab(MainActivity a, int tab) {
		for (int t = 0; t < 4; t++) {
			boolean on = t == tab;
			// For example, with tab 2 selected, t = 2 expects main_nutrition_icon_02 and every
			// other t expects its _01 picture.
			assertEquals(PICTURES[t][on ? 1 : 0], picture((ImageView) a.findViewById(ICONS[t])));
			assertEquals(color(on ? SELECTED[t] : R.color.main_text_normal), ((TextView) a.findViewById(LABELS[t])).getCurrentTextColor());
			View content = a.findViewById(CONTENT[t]);
			// A content view that is null counts as not shown, so an off tab whose fragment was
			// never added still passes.
			assertEquals("tab " + t + " after a tap on " + tab, on, content != null && content.isShown());
		}
	}

	@Test
	public void homeFetchesIndexInfoAndOpensTilesTopicAndUsage() {
		MainActivity a = main().get();
		TextView subject = (TextView) a.findViewById(R.id.main_home_topic_tv);
		// The subject arrives from the backend asynchronously, so the test waits until the view
		// has any text before comparing.
		assertTrue(waitFor(() -> subject.getText().length() > 0));
		assertEquals("健康减重不反弹", subject.getText().toString());
		// The fetched index info is kept in HomeSave; later opens and taps read it from there.
		assertTrue(HomeSave.getHomeSvae(app()).contains("健康减重不反弹"));
		GridView tiles = (GridView) a.findViewById(R.id.home_gv);
		// For each of the first six tiles, the started Intent must carry the tile's own text as
		// title, its picture resource as image, and the id at the same index of the backend's home
		// array.
		for (int i = 0; i < 6; i++) {
			View tile = tiles.getChildAt(i);
			// tap uses performItemClick on the visible child; nextStarted removes the Intent it
			// returns, so each loop pass reads only the Intent its own tap started.
			tap(tiles, i);
			Intent intent = nextStarted();
			assertOpened(HomeSecondActivity.class, intent);
			assertEquals(text(tile), intent.getStringExtra("title"));
			assertEquals(picture((ImageView) tile.findViewById(R.id.main_home_gv_item_iv)), intent.getIntExtra("image", 0));
			assertEquals(backend.data.getAsJsonArray("home").get(i).getAsJsonObject().get("id").getAsInt(), intent.getIntExtra("id", 0));
		}
		click(a, R.id.main_home_topic_rl);
		Intent topic = nextStarted();
		assertOpened(TopicActivity.class, topic);
		assertEquals("健康减重不反弹", ((Topic) topic.getSerializableExtra("Topic_url")).subject);
		click(a, R.id.home_aboutus_ic);
		Intent usage = nextStarted();
		assertOpened(ExplainActivity.class, usage);
		assertEquals("使用说明", usage.getStringExtra("name"));
		assertEquals(usageLink(), usage.getStringExtra("url"));
	}

	@Test
	public void homeWithoutCacheNeedsTheNetworkAndLaterOpensReadTheCache() {
		// Going offline before the screen is built makes the first index fetch fail and show the
		// network error toast.
		offline();
		MainActivity a = main().get();
		assertEquals("网络连接错误", toast());
		for (int id : new int[] { R.id.main_home_topic_rl, R.id.home_aboutus_ic }) {
			// Resetting the toasts before each click makes the following assertion see only a
			// toast that click raised, not the earlier one.
			ShadowToast.reset();
			click(a, id);
			assertEquals("网络连接错误", toast());
		}
		ShadowToast.reset();
		tap((GridView) a.findViewById(R.id.home_gv), 1);
		assertEquals("网络连接错误", toast());
		// A tile tapped offline with nothing cached shows the error and starts no screen.
		assertNull(nextStarted());
		// back online, a tile fetches the index info first and then opens
		online();
		tap((GridView) a.findViewById(R.id.home_gv), 1);
		// The tap must first store the index info; only then is the tile's Intent expected, here
		// with id 2 for the tile at position 1.
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
		Intent tile = nextStarted();
		assertOpened(HomeSecondActivity.class, tile);
		assertEquals(2, tile.getIntExtra("id", 0));
		// a later open shows the cached subject at once, without a request (no loading dialog)
		int loading = loadingDialogs();
		MainActivity b = main().get();
		assertEquals("健康减重不反弹", ((TextView) b.findViewById(R.id.main_home_topic_tv)).getText().toString());
		assertEquals(loading, loadingDialogs());

		// nothing cached again, back online: one tap on 使用说明 fetches and opens the fetched link
		HomeSave.setHomeSvae(app(), "");
		offline();
		MainActivity u = main().get();
		online();
		click(u, R.id.home_aboutus_ic);
		// The cache now holds an empty string rather than null, so the wait is for a non-empty
		// value.
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()).length() > 0));
		Intent usage = nextStarted();
		assertOpened(ExplainActivity.class, usage);
		assertEquals("使用说明", usage.getStringExtra("name"));
		assertEquals(usageLink(), usage.getStringExtra("url"));
	}

	/**
	 * Counts every ProgressDialog shown so far in the test, visible or not, so two counts can be
	 * compared across a step.
	 */
	private static int loadingDialogs() {
		int n = 0;
		for (Object d : ShadowDialog.getShownDialogs()) {
			n += d instanceof ProgressDialog ? 1 : 0;
		}
		return n;
	}

	@Test
	public void homeCategoryListsStoredRowsOpensItemsAndLeadsToStatus() throws Exception {
		ActivityController<MainActivity> main = main();
		MainActivity a = main.get();
		// The tile needs the index info, so the test waits for it to be stored before tapping.
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
		tap((GridView) a.findViewById(R.id.home_gv), 2);
		// Pausing and stopping the main screen puts it in the background as a started screen
		// would; the later restart and resume bring it back.
		main.pause().stop();
		HomeSecondActivity s = (HomeSecondActivity) started(HomeSecondActivity.class);
		assertEquals("压力族", text(s.findViewById(R.id.home_second_topBarTitle)));
		assertEquals(R.drawable.main_home_pressure_ic, picture((ImageView) s.findViewById(R.id.home_second_title_iv)));
		ListView rows = (ListView) s.findViewById(R.id.home_second_lv_1);
		ListView items = (ListView) s.findViewById(R.id.home_second_lv_2);
		assertTrue(waitFor(() -> filled(rows)));
		assertEquals(list("失眠", "焦虑"), rows(rows));
		assertEquals(list("失眠的自然疗法", "改善睡眠的饮食"), rows(items));
		// Loading this category leaves 24 rows in the HomeSTools_3 table.
		assertEquals(24, table(HomeSTools_3.class).size());
		tap(rows, 1);
		// Tapping the second row marks it and replaces the second list with that row's items.
		assertTrue(marked(rows, 1, R.id.home_second_listview_01_item_iv));
		assertEquals(list("缓解焦虑的方法", "压力与营养"), rows(items));
		tap(items, 0);
		assertEquals("缓解焦虑的方法", ((HomeSTools_3) extra(HomeThrActivity.class, "HomeSTools_3")).name);
		// "more": back on the main screen, Status tab, on the linked category (pid 3, 精神心理)
		click(s, R.id.home_second_more_iv);
		// The more button finishes the category screen, and the resumed main screen is expected on
		// the Status tab.
		assertTrue(s.isFinishing());
		main.restart().resume();
		idle();
		assertEquals(R.drawable.main_status_icon_02, picture((ImageView) a.findViewById(R.id.main_status_icon_iv)));
		ListView level1 = (ListView) a.findViewById(R.id.status_listview_lv_1);
		ListView level2 = (ListView) a.findViewById(R.id.status_listview_lv_2);
		// The Status lists load asynchronously, so the test waits until the first list is filled
		// and its third row (the linked category) is marked.
		assertTrue(waitFor(() -> filled(level1) && marked(level1, 2, R.id.home_second_listview_01_item_iv)));
		assertEquals("精神心理", rows(level1).get(2));
		assertEquals(list("睡眠", "情绪"), rows(level2));
	}

	@Test
	public void homeCategoryMoreLeadsToAStatusCategoryWithoutChildren() {
		// The fifth symptom category is given an empty items array for this test only; the finally
		// block puts the original array back because the backend data is shared with later tests.
		JsonObject men = backend.data.getAsJsonArray("symptoms").get(4).getAsJsonObject();
		JsonArray children = men.getAsJsonArray("items");
		men.add("items", new JsonArray());
		try {
			ActivityController<MainActivity> main = main();
			MainActivity a = main.get();
			assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
			// Tile index 4 is expected to link to the category emptied above.
			tap((GridView) a.findViewById(R.id.home_gv), 4); // 生殖健康, linked to 男性疾病
			main.pause().stop();
			HomeSecondActivity s = (HomeSecondActivity) started(HomeSecondActivity.class);
			assertTrue(waitFor(() -> filled((ListView) s.findViewById(R.id.home_second_lv_1))));
			click(s, R.id.home_second_more_iv);
			main.restart().resume();
			ListView level1 = (ListView) a.findViewById(R.id.status_listview_lv_1);
			// With no children in the selected category, both lower lists must show no rows at
			// all.
			assertTrue(waitFor(() -> filled(level1) && marked(level1, 4, R.id.home_second_listview_01_item_iv)));
			assertEquals(list(), rows((ListView) a.findViewById(R.id.status_listview_lv_2)));
			assertEquals(list(), rows((ListView) a.findViewById(R.id.status_listview_lv_3)));
		} finally {
			men.add("items", children);
		}
	}

	@Test
	public void homeCategoryOpenedAgainSendsTheStoredTimeAndKeepsItsCache() throws Exception {
		MainActivity a = main().get();
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(app()) != null));
		tap((GridView) a.findViewById(R.id.home_gv), 0);
		Intent tile = nextStarted();
		HomeSecondActivity first = open(HomeSecondActivity.class, tile);
		assertTrue(waitFor(() -> filled((ListView) first.findViewById(R.id.home_second_lv_1))));
		// The stored request time and the key of the first stored row are recorded so the second
		// open can be compared against them.
		String time = Times.getHmeSecondTime(app());
		int key = table(HomeSTools_3.class).get(0).hsid_3;
		// Waiting over a second lets the next answer carry a different time.
		settle(1100); // the answer's time is in seconds
		HomeSecondActivity again = open(HomeSecondActivity.class, tile);
		// The second open shows the stored rows at once, before any answer arrives.
		assertEquals(list("高血压", "糖尿病"), rows((ListView) again.findViewById(R.id.home_second_lv_1)));
		// A changed stored time shows the second answer was received and handled.
		assertTrue(waitFor(() -> !Times.getHmeSecondTime(app()).equals(time)));
		// The same key in the first row shows the stored rows were kept rather than deleted and
		// written again.
		assertEquals(key, table(HomeSTools_3.class).get(0).hsid_3);
		assertEquals(list("高血压的饮食调理", "高血压的日常保健"), rows((ListView) again.findViewById(R.id.home_second_lv_2)));
	}

	@Test
	public void statusTabShowsSymptomsInThreeLinkedLists() throws Exception {
		MainActivity a = main().get();
		ListView[] l = tab(a, R.id.main_status_icon_ll, R.id.status_listview_lv_1, R.id.status_listview_lv_2, R.id.status_listview_lv_3);
		// The Status download leaves 19 rows in the StateTools_3 table.
		assertEquals(19, table(StateTools_3.class).size());
		assertEquals(list("慢性疾病", "妇科疾病", "精神心理", "儿童疾病", "男性疾病"), rows(l[0]));
		assertEquals(list("心血管", "代谢"), rows(l[1]));
		assertEquals(list("高血压", "冠心病"), rows(l[2]));
		// Tapping a first-level row refreshes the second list and fills the third with the first
		// child's items.
		tap(l[0], 1);
		assertEquals(list("月经", "更年期"), rows(l[1]));
		assertEquals(list("痛经", "月经不调"), rows(l[2]));
		tap(l[1], 1);
		assertEquals(list("更年期综合征", "潮热盗汗"), rows(l[2]));
		tap(l[2], 0);
		// The first third-level row here is refused for a logged-out user: a toast and no started
		// screen.
		assertEquals("权限不足", toast());
		assertNull(nextStarted());
		tap(l[2], 1);
		assertEquals("潮热盗汗", ((StateTools_3) extra(StatusSecondActivity.class, "StateTools_3")).name);
		// the selected category again keeps its child; then the first child shows its items
		tap(l[0], 1);
		tap(l[1], 0);
		assertEquals(list("痛经", "月经不调"), rows(l[2]));
	}

	@Test
	public void statusPermissionFollowsTheUserTypeAndAnUnchangedDownloadKeepsTheCache() throws Exception {
		ActivityController<MainActivity> main = main();
		ListView[] l = tab(main.get(), R.id.main_status_icon_ll, R.id.status_listview_lv_1, R.id.status_listview_lv_2, R.id.status_listview_lv_3);
		tap(l[2], 1); // 冠心病 needs userType 1; logged out is 0
		assertEquals("权限不足", toast());
		assertNull(nextStarted());
		// A stored login with userType 1; after the pause and resume, the same row that was
		// refused is expected to open.
		LoginUser_2 user = new LoginUser_2();
		user.setId(7);
		user.setUserTel("13800060001");
		user.setPasswrod("123456");
		user.setUserType(1);
		LoginInfo.setLoginInfo(app(), user);
		main.pause().resume();
		tap(l[2], 1);
		assertOpened(StatusSecondActivity.class, nextStarted());
		tap(l[0], 1);
		tap(l[1], 1);
		// Reset so the next assertion sees the toast of this tap only.
		ShadowToast.reset();
		tap(l[2], 0); // 更年期综合征 needs userType 2
		assertEquals("权限不足", toast());
		assertNull(nextStarted());
		// a second start asks again with the stored time; nothing changed, the stored rows stay
		int key = table(StateTools_3.class).get(0).sid;
		MainActivity again = main().get();
		click(again, R.id.main_status_icon_ll);
		idle();
		ListView level3 = (ListView) again.findViewById(R.id.status_listview_lv_3);
		// The third list is filled straight from the stored rows, with no wait for the backend.
		assertEquals(list("高血压", "冠心病"), rows(level3));
		settle(500);
		assertEquals(key, table(StateTools_3.class).get(0).sid);
	}

	@Test
	public void nutritionTabShowsItsThreeLinkedListsAndKeepsAnUnchangedCache() throws Exception {
		MainActivity a = main().get();
		ListView[] l = tab(a, R.id.main_nutrition_icon_ll, R.id.nutrition_listview_lv_1, R.id.nutrition_listview_lv_2, R.id.nutrition_listview_lv_3);
		// The Nutrition download leaves 14 rows in the NutritionTools_3 table.
		assertEquals(14, table(NutritionTools_3.class).size());
		assertEquals(list("维生素", "矿物质", "膳食方案"), rows(l[0]));
		assertEquals(list("水溶性维生素", "脂溶性维生素"), rows(l[1]));
		assertEquals(list("维生素C", "维生素B族"), rows(l[2]));
		tap(l[0], 2);
		assertEquals(list("慢病膳食", "特殊人群"), rows(l[1]));
		assertEquals(list("高血压膳食方案", "糖尿病膳食方案"), rows(l[2]));
		tap(l[1], 1);
		assertEquals(list("孕妇膳食方案", "儿童膳食方案"), rows(l[2]));
		tap(l[2], 1);
		assertEquals("儿童膳食方案", ((NutritionTools_3) extra(NutritionSecondActivity.class, "NutritionTools_3")).name);
		// a second start: nothing changed since the stored time, the stored rows stay
		int first = table(NutritionTools_3.class).get(0).nid;
		MainActivity again = main().get();
		click(again, R.id.main_nutrition_icon_ll);
		idle();
		assertEquals(list("维生素C", "维生素B族"), rows((ListView) again.findViewById(R.id.nutrition_listview_lv_3)));
		settle(500);
		assertEquals(first, table(NutritionTools_3.class).get(0).nid);
	}

	@Test
	public void searchFromStatusListsCachedItemsLiveAndOpensOne() {
		MainActivity a = main().get();
		// Waiting for the third list makes sure the symptom rows are stored before searching.
		tab(a, R.id.main_status_icon_ll, R.id.status_listview_lv_3);
		type(a, R.id.status_et, "高");
		click(a, R.id.status_select_iv);
		SelectActivity s = (SelectActivity) started(SelectActivity.class);
		ListView found = (ListView) s.findViewById(R.id.select_listview);
		// The result includes a row not shown in the lists above, so the search covers every
		// stored row, not only the visible ones.
		assertEquals(list("高血压", "高血脂"), rows(found));
		// A search from Status gives the title bar a blue background; from Nutrition it is green.
		assertEquals(color(R.color.blue), background(s.findViewById(R.id.select_topBarTitle)));
		// Typing in the search box filters the list without another click.
		type(s, R.id.select_et, "高血脂");
		assertEquals(list("高血脂"), rows(found));
		tap(found, 0);
		assertEquals("高血脂", ((StateTools_3) extra(StatusSecondActivity.class, "StateTools_3")).name);
	}

	@Test
	public void searchSaysNoDataWithoutCacheAndFromNutritionIsGreen() {
		// Offline with nothing stored, the search shows the no-data toast and starts no screen.
		offline();
		MainActivity a = main().get();
		click(a, R.id.main_status_icon_ll);
		idle();
		click(a, R.id.status_select_iv);
		assertEquals("暂无数据", toast());
		assertNull(nextStarted());
		online();
		// Back online, the Nutrition tab is opened and filled before searching it.
		tab(a, R.id.main_nutrition_icon_ll, R.id.nutrition_listview_lv_3);
		type(a, R.id.nutrition_et, "维生素");
		click(a, R.id.nutrition_select_iv);
		SelectActivity s = (SelectActivity) started(SelectActivity.class);
		ListView found = (ListView) s.findViewById(R.id.select_listview);
		assertEquals(list("维生素C", "维生素B族", "维生素A", "维生素D", "维生素E"), rows(found));
		assertEquals(color(R.color.green), background(s.findViewById(R.id.select_topBarTitle)));
		type(s, R.id.select_et, "维生素D");
		assertEquals(list("维生素D"), rows(found));
		tap(found, 0);
		assertEquals("维生素D", ((NutritionTools_3) extra(NutritionSecondActivity.class, "NutritionTools_3")).name);
	}
}
