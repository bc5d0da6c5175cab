/*
 * Opens each of the app's screens on its own, with any extras it is given, and checks that its
 * layout was set by finding one view from that layout.
 */
package com.draverio.hira;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends Host {

	private static void opens(Class<? extends Activity> type, Intent intent, int view) {
		// setClass points the intent at the screen under test, and the class's simple name labels
		// a failure.
		Activity activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		assertNotNull(type.getSimpleName(), activity.findViewById(view));
	}

	@Test
	public void eachScreenOpensWithItsLayout() {
		// A blank topic gives KonuOkuActivity a topic at index 0 to open.
		app().getKonular().add(new Konu());
		opens(SplashScreenActivity.class, new Intent(), R.id.progressBar1);
		opens(TabHostActivity.class, new Intent(), android.R.id.tabhost);
		opens(AnaEkranActivity.class, new Intent(), R.id.sayiLv);
		opens(KategoriActivity.class, new Intent(), R.id.listView1);
		opens(YazarlarActivity.class, new Intent(), R.id.listView1);
		opens(FavoritesActivity.class, new Intent(), R.id.listView1);
		opens(DahasiActivity.class, new Intent(), R.id.linearLayout1);
		opens(HakkindaActivity.class, new Intent(), R.id.button4);
		// KonularActivity is given a category id and name, and KonuOkuActivity a topic index.
		opens(KonularActivity.class, new Intent().putExtra("kategori", 1).putExtra("katadi", "علوم"), R.id.listView1);
		opens(KonuOkuActivity.class, new Intent().putExtra("konu", 0), R.id.textView3);
	}
}
