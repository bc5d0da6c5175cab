/*
 * Starts the app through Host, draws the opening screen into a bitmap saved as a PNG, and prints
 * the tab labels, the year and issue rows and the selected issue's two texts. It waits for the
 * rows first, because the lists fill in after the screen is up.
 */
package com.draverio.hira;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (mvn -q test -Dtest=StartApp), saves a picture of the screen
 * that opens as target/start.png and prints what it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Host {

	@Test
	public void run() throws Exception {
		TabHostActivity tabs = start();
		// The screen shown at start is the Issues screen, so the current tab's activity casts to
		// AnaEkranActivity.
		AnaEkranActivity issues = (AnaEkranActivity) tabs.getLocalActivityManager().getCurrentActivity();
		HorizontalListView years = issues.findViewById(R.id.yilLv);
		HorizontalListView numbers = issues.findViewById(R.id.sayiLv);
		// Waits until both rows are filled, because otherwise the picture and the printout would
		// show empty lists.
		await(() -> years.getChildCount() > 1 && numbers.getChildCount() > 0);

		View screen = tabs.getWindow().getDecorView();
		// The decor view has been laid out, so its width and height size the picture. Native
		// graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}

		TabWidget widget = ((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget();
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < widget.getTabCount(); i++) {
			shown.append(" [").append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText()).append(']');
		}
		shown.append("\nyears:");
		for (int i = 0; i < years.getChildCount(); i++) {
			shown.append(' ').append(((TextView) years.getChildAt(i).findViewById(R.id.textView1)).getText());
		}
		shown.append("\nissues:");
		for (int i = 0; i < numbers.getChildCount(); i++) {
			shown.append(' ').append(((TextView) numbers.getChildAt(i).findViewById(R.id.textView1)).getText().toString().trim());
		}
		shown.append("\nselected: ").append(((TextView) issues.findViewById(R.id.textView2)).getText())
				.append(" / ").append(((TextView) issues.findViewById(R.id.textView1)).getText());
		System.out.println(shown + "\npicture: target/start.png");
	}
}
