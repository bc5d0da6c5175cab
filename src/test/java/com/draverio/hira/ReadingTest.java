/*
 * Drives the topic screen, the favourites tab and the about screen from a real app start, and
 * checks what each button does. Audio plays on Robolectric's media player shadow, whose position
 * moves as the main looper's clock advances, so idleFor sets how far playback gets. Downloads
 * reach the feed server through the JVM proxy settings that Host sets. The dropped-download test
 * points those settings at its own socket instead.
 */
package com.draverio.hira;

import static com.draverio.hira.ArabicUtilities.reshape;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends Host {

	/** Opens topic row of the newest issue's contents: 0 has audio, 1 has none. */
	private static KonuOkuActivity read(int row) throws Exception {
		// Each call starts the app afresh, opens the Issues tab's contents and taps the given row.
		return tapRow(contents(start()), row, KonuOkuActivity.class);
	}

	private static void idleFor(int millis) {
		// Advances the paused main looper's clock, which also moves the shadow media player's
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Intent started() {
		// Removes and returns the oldest started intent, so successive calls must follow the order
		// of the clicks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aTopicShowsItsTextTakesFontSizesSharesAndIsSavedAsFavouriteOnce() throws Exception {
		KonuOkuActivity read = read(0);
		View screen = read.getWindow().getDecorView();
		assertEquals(reshape("أسرار الحياة في الخلية"), text(screen, R.id.textView3));
		assertEquals(reshape("سامي الخطيب"), text(screen, R.id.textView4));
		// Each paragraph is reshaped on its own, and the paragraphs are joined by a blank line.
		assertEquals(reshape("الخلية وحدة الحياة الأولى.") + "\n\n" + reshape("في كل خلية عالم كامل."), text(screen, R.id.textView1).trim());
		// The issue line is the number and " : ", followed by the reshaped month label and a
		// second reshaped label, each shaped separately.
		assertEquals("40 : " + reshape("مايو - يونيو") + reshape("العدد"), text(screen, R.id.textView2));

		TextView body = read.findViewById(R.id.textView1);
		read.findViewById(R.id.button1).performClick();
		assertEquals(14, body.getTextSize(), 0);
		read.findViewById(R.id.button2).performClick();
		read.findViewById(R.id.button2).performClick();
		assertEquals(16, body.getTextSize(), 0);

		read.findViewById(R.id.button5).performClick();
		Intent chooser = started();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared subject and text keep their stored form, unreshaped and with HTML tags,
		// unlike the text the screen shows.
		assertEquals("أسرار الحياة في الخلية", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("<p>الخلية <b>وحدة</b>"));

		read.findViewById(R.id.button4).performClick();
		read.findViewById(R.id.button4).performClick();
		// A second press adds nothing: the stored count stays at 1 and only one toast appears.
		assertEquals(1, read.getSharedPreferences("favoriler", Context.MODE_PRIVATE).getInt("sayi", 0));
		assertEquals(1, ShadowToast.shownToastCount());
		TextView toast = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(reshape("تم الإضافة إلى المفضلة"), toast.getText().toString());
		// The toast uses its own TextView with a black background.
		assertEquals(Color.BLACK, ((ColorDrawable) toast.getBackground()).getColor());
	}

	@Test
	public void aSearchResultFetchesItsContentFirst() throws Exception {
		AnaEkranActivity issues = issues(start());
		((EditText) issues.findViewById(R.id.editText1)).setText("الماء");
		// imageView2 runs the search for the typed word and opens its result list.
		issues.findViewById(R.id.imageView2).performClick();
		KonuOkuActivity read = tapRow(next(KonularActivity.class), 0, KonuOkuActivity.class);
		// The result's content arrives after the screen opens, and progressBar2 is hidden once it
		// has.
		await(() -> read.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		assertEquals(reshape("لا حياة بغير ماء."), text(read.getWindow().getDecorView(), R.id.textView1).trim());
	}

	@Test
	public void playDownloadsThenPlaysPausesGoesOnAndStops() throws Exception {
		KonuOkuActivity read = read(0);
		ProgressBar progress = read.findViewById(R.id.progressBar1);
		// The first press downloads the audio, showing progressBar1, before it plays.
		read.findViewById(R.id.button3).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		await(() -> read.mp != null && read.mp.isPlaying());
		assertEquals(100, progress.getProgress());
		// The downloaded file stays in the data folder at its full length of 16044 bytes.
		assertEquals(16044, new File(DATA, "ses/1.mp3").length());

		idleFor(500);
		read.findViewById(R.id.button3).performClick();
		// The second press pauses, and the position then stays still while the clock moves.
		int paused = read.mp.getCurrentPosition();
		idleFor(300);
		assertFalse(read.mp.isPlaying());
		assertEquals(paused, read.mp.getCurrentPosition());
		read.findViewById(R.id.button3).performClick();
		idleFor(200);
		// A third press resumes, so 200 ms on the clock add exactly 200 to the position.
		assertEquals(paused + 200, read.mp.getCurrentPosition());

		read.findViewById(R.id.button6).performClick();
		MediaPlayer stopped = read.mp;
		// button6 stops the player but keeps it until the next play press. That press releases it
		// and at once plays a new one, because the file is already there.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(stopped).getState());
		read.findViewById(R.id.button3).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertTrue(read.mp.isPlaying());
	}

	@Test
	public void aDownloadThatTheNetworkDropsLeavesNoPartialFile() throws Exception {
		KonuOkuActivity read = read(0);
		// Port 0 takes any free port on the loopback address.
		ServerSocket dropping = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			while (!dropping.isClosed()) {
				try (Socket client = dropping.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// Reads the request headers up to the blank line that ends them.
					while (!request.readLine().isEmpty()) {
						// the request is not needed
					}
					// Promises 16044 bytes but sends only 5000, waits, and then closes with zero
					// linger, which resets the connection in the middle of the body.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 16044\r\n\r\n".getBytes());
					client.getOutputStream().write(new byte[5000]);
					Thread.sleep(300);
					client.setSoLinger(true, 0);
				} catch (Exception e) {
					// closed
				}
			}
		});
		server.setDaemon(true);
		server.start();
		// The app's HTTP goes through the proxy settings, so this port now receives the download.
		System.setProperty("http.proxyPort", "" + dropping.getLocalPort());
		read.findViewById(R.id.button3).performClick();
		await(() -> read.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		dropping.close();
		assertFalse(new File(DATA, "ses/1.mp3").exists());
		assertEquals(View.VISIBLE, read.findViewById(R.id.button3).getVisibility());
		assertEquals(null, read.mp);
	}

	@Test
	public void stopDuringTheDownloadEndsItAndRemovesThePartialFile() throws Exception {
		List<Runnable> downloads = new ArrayList<>();
		// Captures AsyncTask work instead of running it, so stop is pressed before the download
		// has begun.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		KonuOkuActivity read = read(0);
		read.findViewById(R.id.button3).performClick();
		read.findViewById(R.id.button6).performClick();
		// Runs the first captured task on the test thread only now, after the stop; the idle call
		// then delivers its results on the main thread.
		downloads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(DATA, "ses/1.mp3").exists());
		assertEquals(View.VISIBLE, read.findViewById(R.id.button3).getVisibility());
		assertEquals(null, read.mp);
	}

	@Test
	public void reopeningATopicResumesWhereItPaused() throws Exception {
		KonuOkuActivity read = read(0);
		read.findViewById(R.id.button3).performClick();
		await(() -> read.mp != null && read.mp.isPlaying());
		idleFor(600);
		read.findViewById(R.id.button3).performClick();
		int paused = read.mp.getCurrentPosition();
		MediaPlayer player = read.mp;
		// Pausing finishes the screen and releases its player.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(read);
		assertTrue(read.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// A new screen for the same topic gets a player at the position the first one had when
		// paused. idleFor(0) runs the work posted for the current time.
		KonuOkuActivity again = Robolectric.buildActivity(KonuOkuActivity.class, read.getIntent()).setup().get();
		again.findViewById(R.id.button3).performClick();
		idleFor(0);
		assertEquals(paused, again.mp.getCurrentPosition());
		// 600 ms passed on the clock before the pause, so the saved position is at least that.
		assertTrue(paused >= 600);
	}

	@Test
	public void aTopicWithoutAudioHasNoPlayButton() throws Exception {
		assertEquals(View.GONE, read(1).findViewById(R.id.button3).getVisibility());
	}

	@Test
	public void favouritesTabListsOpensEditsDeletesAndSavesTheFavourites() throws Exception {
		TabHostActivity tabs = start();
		KonularActivity topics = contents(tabs);
		tapRow(topics, 0, KonuOkuActivity.class).findViewById(R.id.button4).performClick();
		tapRow(topics, 1, KonuOkuActivity.class).findViewById(R.id.button4).performClick();

		Activity favourites = tab(tabs, 1);
		// The favourites list keeps the order in which the topics were marked.
		assertEquals(shaped("أسرار الحياة في الخلية", "الماء سر الحياة"), rows(favourites.findViewById(R.id.listView1), R.id.textView1));
		assertEquals(reshape("سامي الخطيب"), text(tapRow(favourites, 0, KonuOkuActivity.class).getWindow().getDecorView(), R.id.textView4));

		// button1 switches the list to edit mode and shows imageView1 on the rows. After the
		// delete and a second press, one favourite remains stored.
		favourites.findViewById(R.id.button1).performClick();
		idleFor(0);
		View row = ((ListView) favourites.findViewById(R.id.listView1)).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
		row.findViewById(R.id.imageView1).performClick();
		favourites.findViewById(R.id.button1).performClick();
		assertEquals(1, favourites.getSharedPreferences("favoriler", Context.MODE_PRIVATE).getInt("sayi", 0));

		// A fresh FavoritesActivity reads what was saved, so the deletion has persisted.
		Activity reopened = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertEquals(shaped("الماء سر الحياة"), rows(reopened.findViewById(R.id.listView1), R.id.textView1));
	}

	@Test
	public void moreTabOpensAboutWithItsFourLinksAndText() throws Exception {
		// Tab 0's linearLayout1 opens the about screen.
		tab(start(), 0).findViewById(R.id.linearLayout1).performClick();
		HakkindaActivity about = next(HakkindaActivity.class);
		// Each of the four buttons starts one intent, read back in order: a call, a web link, a
		// wrapper whose inner intent carries the mail address, and a second link.
		about.findViewById(R.id.button1).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+90 000 000 00 00", call.getDataString());
		about.findViewById(R.id.button2).performClick();
		assertEquals("http://www.publisher.example", started().getDataString());
		about.findViewById(R.id.button3).performClick();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.button4).performClick();
		assertEquals("http://www.youtube.com/embed/gnhzPUT_q-Y", started().getDataString());
		assertTrue(text(about.getWindow().getDecorView(), R.id.textView1).contains(reshape("مجلة علمية فكرية ثقافية")));
	}
}
