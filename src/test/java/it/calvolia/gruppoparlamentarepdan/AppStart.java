/*
 * Runs the app end to end under Robolectric: starts SplashScreen, waits until it finishes, then
 * builds MainActivity from the intent the splash started. Once the home list is filled it prints
 * every card's section, adding the title only when that view is visible. After two more seconds of
 * looper time it draws the whole window into target/home.png.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as a phone does against the web-service stand-in,
 * prints the home screen's cards and saves a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// waitFor idles the main looper while polling, so work the splash posts can run until it
		// finishes itself.
		waitFor(() -> splash.get().isFinishing());
		// Reusing the started intent gives MainActivity exactly what the splash passed it.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView home = filled(R.id.home_list);
		for (int i = 0; i < home.getCount(); i++) {
			// Each card is built fresh from the adapter, so cards below the visible area are
			// printed too.
			View card = home.getAdapter().getView(i, null, home);
			TextView title = (TextView) card.findViewById(R.id.home_titolo);
			System.out.println("card " + (i + 1) + ": " + ((Hashtable<?, ?>) home.getItemAtPosition(i)).get("SEZIONE")
					+ (title.getVisibility() == View.VISIBLE ? " - " + title.getText() : ""));
		}
		// Keeps the looper running for two seconds, so work posted after the list filled can
		// finish before drawing.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; NATIVE graphics mode makes the canvas draw real
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; try-with-resources closes the stream even
		// if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}
}
