/*
 * Checks with Robolectric that the splash screen shows its progress bar while a background
 * prefetch is pending, then hides it, finishes and starts MainActivity without a toast. A second
 * test checks that with no active network the splash shows a warning toast and still starts
 * MainActivity. Before going offline, that test lets an online splash finish and then empties the
 * in-memory configuration list.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void splashPrefetchesThenStartsMainActivity() {
		List<Runnable> background = new ArrayList<>();
		// Background jobs are held in the list instead of running, so the progress bar can be
		// checked mid-load.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(View.VISIBLE, splash.get().findViewById(R.id.progressBar).getVisibility());
		// Drops the executor override before the held job runs by hand.
		ShadowPausedAsyncTask.reset();
		background.get(0).run();
		waitFor(() -> splash.get().isFinishing());
		assertEquals(View.GONE, splash.get().findViewById(R.id.progressBar).getVisibility());
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineSplashWarnsAndStartsMainActivityOnWhatItCached() {
		ActivityController<SplashScreen> online = Robolectric.buildActivity(SplashScreen.class).setup();
		waitFor(() -> online.get().isFinishing());
		// Emptied so the offline run cannot reuse configurations still held in memory.
		Configurazione.configs.clear();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		waitFor(() -> splash.get().isFinishing());
		assertEquals("Connessione a internet non disponibile", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
