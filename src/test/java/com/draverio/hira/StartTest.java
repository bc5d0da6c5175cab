/*
 * Checks that the start screen fills HiraApp's lists when online, saves them for later, and gives
 * back the same lists when the network is off or the feed fails. Each failure test first starts
 * online to record what is shown, then empties the lists and starts again under the failing
 * condition.
 */
package com.draverio.hira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Host {

	/**
	 * Flattens each record by joining strings: id and name, unvan and name, and number, month
	 * label and year.
	 */
	private static List<String> shown() {
		List<String> lists = new ArrayList<>();
		app().getKategoriler().forEach(k -> lists.add(k.getId() + k.getIsim()));
		app().getYazarlar().forEach(y -> lists.add(y.getUnvan() + y.getIsim()));
		app().getSayilar().forEach(s -> lists.add(s.getSayi() + s.getAy() + s.getYil()));
		return lists;
	}

	private static void forget() {
		app().setKategoriler(new ArrayList<>());
		app().setYazarlar(new ArrayList<>());
		app().setSayilar(new ArrayList<>());
	}

	@Test
	public void onlineStartDownloadsSavesAndHandsOnTheLists() throws Exception {
		assertNotNull(start());
		assertEquals(List.of("1علوم", "2فكر", "3أدب", "4بيئة",
				"د.سامي الخطيب", "أ.عمر نصار", "ليلى حداد", "د.هدى منصور",
				"40مايو - يونيو2014", "39مارس - أبريل2014", "38يناير - فبراير2014",
				"37نوفمبر - ديسمبر2013", "36سبتمبر - أكتوبر2013"), shown());
		// The saved count matches the five issues.
		assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("sayilar", Context.MODE_PRIVATE).getInt("sayi", 0));
	}

	@Test
	public void offlineStartReadsTheSavedLists() throws Exception {
		start();
		List<String> online = shown();
		forget();
		network(false);
		assertNotNull(start());
		assertEquals(online, shown());
	}

	@Test
	public void aFeedThatDoesNotAnswerInTimeOrFailsFallsBackToTheSavedLists() throws Exception {
		start();
		List<String> online = shown();
		int refusing;
		// Opening and then closing a socket yields a port with no listener, so a connection to it
		// is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			refusing = closed.getLocalPort();
		}
		// This socket listens but never accepts or answers, so a request connects and then waits.
		try (ServerSocket silent = new ServerSocket(0)) {
			for (int port : new int[] {silent.getLocalPort(), refusing}) {
				forget();
				System.setProperty("http.proxyPort", "" + port);
				Robolectric.buildActivity(SplashScreenActivity.class).setup();
				// Advances the main looper's clock by five seconds, so delayed work posted there
				// runs without a wait in real time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
				assertEquals(online, shown());
			}
		}
	}
}
