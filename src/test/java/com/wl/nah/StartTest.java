/*
 * Covers the first and second start and the background prefetch. The first test follows splash,
 * guide and splash again by reading each started intent and opening it, advancing the clock 2.1 s
 * for the splash's wait. The second test creates HTTPService and waits until the home and mine
 * caches and both xUtils tables are filled.
 */
package com.wl.nah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.wl.nah.activitys.MainActivity;
import com.wl.nah.activitys.SplashActivity;
import com.wl.nah.activitys.YinDaoYeActivity;
import com.wl.nah.service.HTTPService;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.NutritionTools_3;
import com.wl.nah.tools.StateTools_3;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start (splash, guide, main screen) and the prefetch service. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseLastPageOpensTheApp() {
		SplashActivity splash = open(SplashActivity.class);
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(HTTPService.class.getName(), service.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent guide = nextStarted();
		assertEquals(YinDaoYeActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		YinDaoYeActivity yinDaoYe = open(YinDaoYeActivity.class, guide);
		ViewPager pager = (ViewPager) yinDaoYe.findViewById(R.id.pager_yindao);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		// ViewPager keeps only the pages near the current one as children, so the last child need
		// not be page 3; any page whose image has a click listener is preferred, and the last such
		// page wins.
		ImageView last = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.imageview);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.imageview);
			if (page.hasOnClickListeners()) {
				last = page;
			}
		}
		last.performClick();
		Intent again = nextStarted();
		assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());

		// The second start goes straight to the main screen.
		open(SplashActivity.class, again);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// State left by the first pass now sends the splash to MainActivity rather than the guide.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void prefetchServiceCachesHomeAndMineAndFillsTheTables() throws Exception {
		Robolectric.buildService(HTTPService.class).create();
		assertTrue(waitFor(() -> HomeSave.getHomeSvae(RuntimeEnvironment.getApplication()) != null
				&& HomeSave.getMineUrl(RuntimeEnvironment.getApplication()) != null));
		// The cached home answer is text that contains the topictop key.
		assertTrue(HomeSave.getHomeSvae(RuntimeEnvironment.getApplication()).contains("topictop"));
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		assertTrue(waitFor(() -> count(db, NutritionTools_3.class) > 0 && count(db, StateTools_3.class) > 0));
		List<StateTools_3> symptoms = db.findAll(Selector.from(StateTools_3.class));
		assertNotNull(symptoms.get(0).url);
	}

	/**
	 * Reading a table that does not exist yet can throw, and findAll can give null; both count as
	 * 0, so the condition is simply false until rows exist instead of failing on an exception.
	 */
	private static int count(DbUtils db, Class<?> type) {
		try {
			List<?> rows = db.findAll(Selector.from(type));
			return rows == null ? 0 : rows.size();
		} catch (Exception e) {
			return 0;
		}
	}
}
