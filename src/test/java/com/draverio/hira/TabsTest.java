/*
 * Robolectric tests that start the tab host and check each tab's label, icon and screen, the year
 * and issue pickers, cover loading, the contents and search lists, the category and author topic
 * lists, the back key and the no-network warning. Each test relies on helpers inherited from Host,
 * such as start, tab, rows, tap, tapRow and await. Expected Arabic texts go through reshape or
 * shaped before they are compared with what the screens show. Steps that depend on background
 * loading poll with await rather than asserting at once.
 */
package com.draverio.hira;

import static com.draverio.hira.ArabicUtilities.reshape;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends Host {

	@Test
	public void fiveTabsWithIconAndLabelEachShowTheirOwnScreenIssuesFirst() throws Exception {
		TabHostActivity tabs = start();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof AnaEkranActivity);
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		List<String> labels = shaped("المزيد", "المفضلة", "الأقلام", "الأقسام", "الأعداد");
		// Both arrays follow the tab positions, so index 4 is AnaEkranActivity, the screen that
		// the first assertion expects to be current at start.
		int[] icons = {R.drawable.dahasi, R.drawable.favoriler, R.drawable.yazarlar, R.drawable.kategoriler, R.drawable.sayilar};
		Class<?>[] screens = {DahasiActivity.class, FavoritesActivity.class, YazarlarActivity.class, KategoriActivity.class, AnaEkranActivity.class};
		for (int i = 0; i < 5; i++) {
			View indicator = host.getTabWidget().getChildTabViewAt(i);
			assertEquals(labels.get(i), text(indicator, R.id.tabsText));
			// The icon is checked by the resource id it was created from, not by its pixels.
			assertEquals(icons[i], shadowOf(((ImageView) indicator.findViewById(R.id.tabsIcon)).getDrawable()).getCreatedFromResId());
			assertEquals(screens[i], tab(tabs, i).getClass());
		}
	}

	@Test
	public void issuesTabShowsTheNewestYearAndIssueAndFollowsTaps() throws Exception {
		AnaEkranActivity issues = issues(start());
		HorizontalListView years = issues.findViewById(R.id.yilLv), numbers = issues.findViewById(R.id.sayiLv);
		assertEquals(List.of("2013", "2014"), rows(years, R.id.textView1));
		// Only the newest year's row, index 1, starts with an image; after the tap on row 0 that
		// row has one.
		assertNull(((ImageView) years.getChildAt(0).findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) years.getChildAt(1).findViewById(R.id.imageView1)).getDrawable());
		assertEquals(List.of("38", "39", "40"), rows(numbers, R.id.textView1));
		assertEquals("40:" + reshape("العدد"), text(issues.getWindow().getDecorView(), R.id.textView2));
		assertEquals(reshape("مايو - يونيو"), text(issues.getWindow().getDecorView(), R.id.textView1));

		tap(years, 0);
		// The issue row count changes only once the reload for the tapped year finishes, so the
		// test waits for two rows before reading them.
		await(() -> numbers.getChildCount() == 2);
		assertEquals(List.of("36", "37"), rows(numbers, R.id.textView1));
		assertNotNull(((ImageView) years.getChildAt(0).findViewById(R.id.imageView1)).getDrawable());
		tap(numbers, 0);
		assertEquals("36:" + reshape("العدد"), text(issues.getWindow().getDecorView(), R.id.textView2));
		assertEquals(reshape("سبتمبر - أكتوبر"), text(issues.getWindow().getDecorView(), R.id.textView1));
	}

	@Test
	public void aCoverIsDownloadedOnceAndThenReadFromTheCoverFolder() throws Exception {
		TabHostActivity tabs = start();
		ImageView cover = issues(tabs).findViewById(R.id.sayiImage);
		File file = new File(DATA, "cover/40.jpg");
		await(() -> file.exists() && cover.getDrawable() != null);
		// With the proxy port set to 1, any further download fails, so the cover on the rebuilt
		// screen must come from cover/40.jpg, which the first screen wrote.
		System.setProperty("http.proxyPort", "1");
		AnaEkranActivity again = issues(Robolectric.buildActivity(TabHostActivity.class).setup().get());
		assertNotNull(((ImageView) again.findViewById(R.id.sayiImage)).getDrawable());
		assertEquals(View.GONE, again.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void aFailedCoverDownloadSetsNoImageAndHidesTheSpinner() throws Exception {
		start();
		// Issue 99 has no cover to download, so the rebuilt screen takes the failure path.
		app().getSayilar().get(0).setSayi(99);
		AnaEkranActivity issues = issues(Robolectric.buildActivity(TabHostActivity.class).setup().get());
		View spinner = issues.findViewById(R.id.progressBar1);
		await(() -> spinner.getVisibility() == View.GONE);
		assertNull(((ImageView) issues.findViewById(R.id.sayiImage)).getDrawable());
	}

	@Test
	public void theContentsButtonListsTheSelectedIssuesTopics() throws Exception {
		// Pressed outside the tab host, the contents button must start no activity.
		Robolectric.buildActivity(AnaEkranActivity.class).setup().get().findViewById(R.id.button5).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		ListView topics = contents(start()).findViewById(R.id.listView1);
		assertEquals(shaped("أسرار الحياة في الخلية", "الماء سر الحياة", "العقل والقلب"), rows(topics, R.id.textView1));
		assertEquals(shaped("سامي الخطيب", "ليلى حداد", "عمر نصار"), rows(topics, R.id.textView2));
		// The third text joins the number, year, category and months with the exact spacing shown:
		// one space around the colon, two before and after the year, three before the months.
		assertEquals("40 : " + reshape("العدد") + "  2014  " + reshape("علوم") + "   " + reshape("مايو - يونيو"), rows(topics, R.id.textView3).get(0));
	}

	@Test
	public void searchListsTheTopicsWhoseTitleHoldsTheText() throws Exception {
		AnaEkranActivity issues = issues(start());
		// Searches and counts pair up by index: the first text matches two titles, the second one
		// and the third none. Only the empty result shows a toast, hence the single toast checked
		// at the end.
		String[] searches = {"الحياة", "سر الحياة", "كمبيوتر"};
		int[] found = {2, 1, 0};
		for (int i = 0; i < searches.length; i++) {
			((EditText) issues.findViewById(R.id.editText1)).setText(searches[i]);
			issues.findViewById(R.id.imageView2).performClick();
			KonularActivity result = next(KonularActivity.class);
			// The count is read only once the adapter is empty or starts with a Konu, that is,
			// after the search result has arrived.
			await(() -> result.lv.getAdapter().getCount() == 0 || result.lv.getAdapter().getItem(0) instanceof Konu);
			// The search text is the assertion message, so a failure names the search.
			assertEquals(searches[i], found[i], result.lv.getAdapter().getCount());
		}
		assertEquals(reshape("لم يتم العثور على نتيجة"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** A tab's list, and the topics of the row tapped, under its name. */
	private static void listsAndOpens(int tab, List<String> names, int row, List<String> titles) throws Exception {
		Activity screen = tab(start(), tab);
		assertEquals(names, rows(screen.findViewById(R.id.listView1), R.id.textView1));
		KonularActivity topics = tapRow(screen, row, KonularActivity.class);
		// The topic screen's heading repeats the name of the tapped row.
		assertEquals(names.get(row), text(topics.getWindow().getDecorView(), R.id.textView1));
		assertEquals(titles, rows(topics.lv, R.id.textView1));
	}

	@Test
	public void categoriesTabListsTheCategoriesAndACategorysTopics() throws Exception {
		// Tab 3 lists four categories, and its row 1 opens two topics.
		listsAndOpens(3, shaped("علوم", "فكر", "أدب", "بيئة"), 1, shaped("الحوار بين الثقافات", "العقل والقلب"));
	}

	@Test
	public void authorsTabListsTheAuthorsAndAnAuthorsTopics() throws Exception {
		listsAndOpens(2, shaped("سامي الخطيب", "عمر نصار", "ليلى حداد", "هدى منصور"), 2, shaped("الماء سر الحياة", "جمال اللغة العربية"));
	}

	@Test
	public void backAfterATopicListPutsTheTabsOwnScreenBack() throws Exception {
		TabHostActivity tabs = start();
		contents(tabs);
		// Tab 4's topic list was already opened by contents, so only tabs 3 and 2 need a row tap.
		// After back, the group's current child must be its own screen again, and its decor view
		// must sit first in the content view.
		for (int i = 4; i >= 2; i--) {
			Activity screen = tab(tabs, i);
			if (i < 4) {
				tapRow(screen, 0, KonularActivity.class);
			}
			tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Activity child = ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity();
			assertEquals(screen.getClass(), child.getClass());
			assertSame(child.getWindow().getDecorView(), ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
		}
	}

	@Test
	public void topicListWithoutNetworkWarnsOfTheConnection() throws Exception {
		TabHostActivity tabs = start();
		// Network is turned off before the tap, so loading the category's topics fails and the
		// connection toast appears.
		network(false);
		tapRow(tab(tabs, 3), 0, KonularActivity.class);
		assertEquals(reshape("خلل في الاتصال"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
