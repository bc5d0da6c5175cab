package com.draverio.hira;

import static com.draverio.hira.ArabicUtilities.reshape;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import feed.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host here: Robolectric set up as a device runs the app (child activities of tabs and
 * activity groups start, the real TabHost runs, the app's data folder exists, media has a length)
 * and the feed server's stand-in reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	/** Plain shadows, so that the real TabHost keeps its tabs and starts each tab's activity. */
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	/**
	 * Same for tab specs, so each keeps its indicator and content.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	/**
	 * The app's data folder; downloads land in its cover and ses folders.
	 */
	static final File DATA = new File("/data/data/com.draverio.hira");
	private static FeedServer feed;

	@Before
	public void setUpHost() throws Exception {
		// Flags reads its FEATURE_FLAGS field, so the fake is set there by reflection; with this
		// flag off, the child activities of tabs start.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Files from earlier tests are removed so every download starts fresh; listFiles gives
		// null when the folder is missing, and the loop guards for that.
		for (String folder : new String[] {"cover", "ses"}) {
			File[] files = new File(DATA, folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		DATA.mkdirs();
		// One feed server for the whole run, started on first use and kept in a static field.
		if (feed == null) {
			feed = new FeedServer(new File("stubs/feed.xml"));
		}
		// Every http request of the app goes to this proxy, so the feed server answers all URLs;
		// tests that point the port elsewhere are undone here in the next test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + feed.port());
		// Every media source reports 2000 ms, so players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Each test starts online.
		network(true);
	}

	/** A device's Wi-Fi and mobile networks, both connected or both not. */
	static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The index is the network type: TYPE_MOBILE is 0, TYPE_WIFI is 1.
		String[] names = {"MOBILE", "WIFI"};
		for (int type = 0; type < names.length; type++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
			// Set by reflection, so getTypeName answers with the name.
			ReflectionHelpers.setField(info, "mTypeName", names[type]);
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	/** Runs the main looper until done holds, while the app's threads do their work. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 seconds; each round runs what background threads
		// have posted to the main looper.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Launches SplashScreenActivity and opens the TabHostActivity it starts. */
	static TabHostActivity start() throws InterruptedException {
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		Intent[] next = new Intent[1];
		// The assignment inside the check keeps the intent that ended the wait.
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(TabHostActivity.class, next[0]).setup().get();
	}

	/** A finger's tap on row i of a horizontal list. */
	static void tap(HorizontalListView list, int i) {
		// The row's middle, so the tap lands inside its bounds.
		float x = (list.getChildAt(i).getLeft() + list.getChildAt(i).getRight()) / 2f;
		// Down and up 10 ms apart count as a tap, not a long press or scroll.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
	}

	static HiraApp app() {
		return (HiraApp) RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that an app's own screen asked for, as the system would. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Activity tab(TabHostActivity tabs, int i) {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		// Idling lets the tab start its activity before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of view id in each row of a list, once the rows are there. */
	static List<String> rows(ViewGroup list, int id) throws Exception {
		// Waits until the rows exist and hold the view id, meaning the adapter has filled them.
		await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Row texts are trimmed, as the expected texts carry no padding.
			rows.add(text(list.getChildAt(i), id).trim());
		}
		return rows;
	}

	/**
	 * Expected texts, shaped the way the screens show them.
	 */
	static List<String> shaped(String... texts) {
		List<String> shaped = new ArrayList<>();
		for (String text : texts) shaped.add(reshape(text));
		return shaped;
	}

	/** Taps a row of a screen's list and opens the screen that the tap asks for. */
	static <T extends Activity> T tapRow(Activity screen, int row, Class<T> opens) throws Exception {
		ListView lv = screen.findViewById(R.id.listView1);
		rows(lv, R.id.textView1);
		// The row number stands in as the item id too.
		lv.performItemClick(lv.getChildAt(row), row, row);
		return next(opens);
	}

	static AnaEkranActivity issues(TabHostActivity tabs) throws Exception {
		// Tab 4 is the Issues tab.
		AnaEkranActivity issues = (AnaEkranActivity) tab(tabs, 4);
		HorizontalListView numbers = issues.findViewById(R.id.sayiLv);
		// Ready once three issue rows are shown.
		await(() -> numbers.getChildCount() == 3);
		return issues;
	}

	/** Taps the Issues tab's contents button and opens the selected issue's topic list. */
	static KonularActivity contents(TabHostActivity tabs) throws Exception {
		issues(tabs).findViewById(R.id.button5).performClick();
		return next(KonularActivity.class);
	}
}
