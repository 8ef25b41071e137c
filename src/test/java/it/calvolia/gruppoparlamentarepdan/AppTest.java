package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStub;

/**
 * Shared start of the tests: the web-service stand-in on loopback, the configuration address
 * pointed at it, and MainActivity as SplashScreen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so one stub is created on the first test and serves every later test in the JVM.
	 */
	protected static WebServiceStub stub;
	protected MainActivity activity;

	@Before
	public void startStub() throws Exception {
		if (stub == null)
			stub = new WebServiceStub();
		// The configuration address is static, so each test points it at the stub again before any
		// activity reads it.
		C.URL_CONFIGURAZIONE = stub.configurazione();
	}

	/** MainActivity with its home screen filled. */
	protected MainActivity startMain() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		filled(R.id.home_list);
		return activity;
	}

	/**
	 * Polls for up to 15 seconds and fails with "timed out". Each round runs the main looper's
	 * pending tasks, so posted UI work and results from background threads are delivered. The
	 * sleep gives those threads time to run.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs the looper once more after success, so work posted by the last step is done too;
		// waitFor(() -> true) therefore just drains the looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The list, once its screen has loaded it. */
	protected ListView filled(final int id) {
		// The list is null until its fragment's view exists, and its adapter is null until the
		// data has arrived.
		waitFor(() -> list(id) != null && list(id).getAdapter() != null);
		return list(id);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/** The drawable resource an image shows, 0 or -1 for a loaded bitmap. */
	protected static int resource(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Waits for the list to be filled, then taps the row. */
	protected void tap(final int listId, final int position) {
		// position is zero-based, so the list needs more than position rows.
		waitFor(() -> filled(listId).getCount() > position);
		AdapterView<?> list = list(listId);
		// The row is built from the adapter rather than found on screen; the position is also
		// passed as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		// The click commits a fragment transaction asynchronously; draining the looper lets it run
		// before the caller checks content().
		waitFor(() -> true);
	}

	/** Taps an entry of the side menu. */
	protected void menu(int position) {
		// The side menu's list carries the id android.R.id.list.
		tap(android.R.id.list, position);
	}
}
