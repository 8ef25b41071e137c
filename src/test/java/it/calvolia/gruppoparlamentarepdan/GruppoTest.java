/*
 * Tests the Gruppo section: its three sub-screens, the member list of an organ, faded committees
 * without a leader, reloading committees after the activity restarts mid-load, the surname letter
 * filter, and the deputy detail with its link buttons. Each test opens Gruppo with menu(1) and
 * taps rows through AppTest.tap, which builds the row from the adapter and performs the click.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.DeputatoDetailFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.capicommissioni.CapiCommissioniFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.deputati.DeputatiListViewFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.organi.OrganiFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.organi.OrganiListViewFragment;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GruppoTest extends AppTest {

	/**
	 * Builds a new row from the adapter, so its text can be read whether or not the row is on
	 * screen.
	 */
	private String row(int listId, int position, int textId) {
		ListView list = list(listId);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	@Test
	public void gruppoListsItsThreeScreensAndOpensEach() {
		startMain();
		// Same order as the rows of list_gruppo: tapping row i opens screens[i].
		Class<?>[] screens = {OrganiFragment.class, CapiCommissioniFragment.class, DeputatiListViewFragment.class};
		for (int i = 0; i < screens.length; i++) {
			// The menu is used again each round because the previous tap left a sub-screen in the
			// content frame.
			menu(1);
			assertEquals(3, list(R.id.list_gruppo).getCount());
			tap(R.id.list_gruppo, i);
			assertEquals(screens[i], content().getClass());
		}
	}

	@Test
	public void organListsItsMembersUnderItsName() {
		startMain();
		menu(1);
		tap(R.id.list_gruppo, 0);
		// Row 1 is an organ with a single member, listed under its category heading.
		tap(R.id.list_organi, 1);
		assertEquals(OrganiListViewFragment.class, content().getClass());
		assertEquals(1, filled(R.id.list_detail_catogory_of_organi).getCount());
		assertEquals("Ufficio di presidenza", text(R.id.organi_text_categoria));
		tap(R.id.list_detail_catogory_of_organi, 0);
		assertEquals(DeputatoDetailFragment.class, content().getClass());
		assertEquals("Conti", text(R.id.text_cognome_pd_detail));
	}

	@Test
	public void committeeWithoutLeaderIsFadedAndDoesNothing() {
		startMain();
		menu(1);
		tap(R.id.list_gruppo, 1);
		ListView list = filled(R.id.list_capicommissioni);
		assertEquals(3, list.getCount());
		// Committees with a leader draw at full alpha, those without at 0.3; tapping a faded row
		// leaves the same screen in place.
		assertEquals(1.0f, list.getAdapter().getView(0, null, list).getAlpha(), 0);
		assertEquals(0.3f, list.getAdapter().getView(1, null, list).getAlpha(), 0);
		tap(R.id.list_capicommissioni, 1);
		assertEquals(CapiCommissioniFragment.class, content().getClass());
		// Row 2 has a leader, so it opens the deputy detail.
		tap(R.id.list_capicommissioni, 2);
		assertEquals(DeputatoDetailFragment.class, content().getClass());
		assertEquals("Giulia", text(R.id.text_nome_pd_detail));
	}

	@Test
	public void committeesLoadAgainWhenTheAppReturnsWhileTheyLoad() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		filled(R.id.home_list);
		menu(1);
		// With stub.gate set, the committee download is still pending while the activity is
		// paused, stopped, started and resumed.
		stub.gate = new CountDownLatch(1);
		try {
			tap(R.id.list_gruppo, 1);
			controller.pause().stop().start().resume();
		} finally {
			// Released in finally because stub is static and shared, so a failure here cannot
			// leave later tests blocked.
			stub.gate.countDown();
		}
		// Once released, all 3 rows must arrive, so the restart must not lose the load.
		assertEquals(3, filled(R.id.list_capicommissioni).getCount());
	}

	@Test
	public void letterSpinnerKeepsSurnamesStartingWithThatLetter() {
		startMain();
		menu(1);
		tap(R.id.list_gruppo, 2);
		// The list is counted only once it is visible.
		waitFor(() -> list(R.id.list_deputati).getVisibility() == View.VISIBLE);
		ListView list = list(R.id.list_deputati);
		// The first spinner entry keeps a single surname.
		assertEquals(1, list.getCount());
		assertEquals("Abate", row(R.id.list_deputati, 0, R.id.gruppo_cognome_listview));
		Spinner spinner = (Spinner) activity.findViewById(R.id.deputati_spinner);
		// Position 3 filters by D; with case-sensitive matching only one row remains.
		spinner.setSelection(3);
		// Idles the looper once so the selection listener runs.
		waitFor(() -> true);
		// case counts: "de Santis" does not start with D
		assertEquals(1, list.getCount());
		assertEquals("Di Stefano", row(R.id.list_deputati, 0, R.id.gruppo_cognome_listview));
		tap(R.id.list_deputati, 0);
		assertEquals(DeputatoDetailFragment.class, content().getClass());
		assertEquals("Marco", text(R.id.text_nome_pd_detail));
	}

	private ImageButton button(int id) {
		return (ImageButton) activity.findViewById(id);
	}

	@Test
	public void deputyDetailShowsOneButtonPerLinkFromTheLeft() {
		startMain();
		menu(1);
		tap(R.id.list_gruppo, 2);
		tap(R.id.list_deputati, 0);
		assertEquals("Maria", text(R.id.text_nome_pd_detail));
		assertEquals("Abate", text(R.id.text_cognome_pd_detail));
		assertEquals("Nata a Bari, avvocata.", text(R.id.text_biografia_pd_detail));
		ImageView photo = (ImageView) activity.findViewById(R.id.image_top_pd_detail);
		// Waits until the photo has replaced the transparent placeholder drawable.
		waitFor(() -> resource(photo) != R.drawable.ic_transparent);
		// Three links fill the first three buttons from the left with the email, website and
		// Twitter icons in that order; the fourth stays GONE.
		int[] icons = {R.drawable.ic_email, R.drawable.ic_gruppo_www, R.drawable.ic_twitter};
		int[] buttons = {R.id.btn_link1, R.id.btn_link2, R.id.btn_link3};
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, button(buttons[i]).getVisibility());
			assertEquals(icons[i], resource(button(buttons[i])));
		}
		assertEquals(View.GONE, button(R.id.btn_link4).getVisibility());

		// The email button starts a chooser wrapping an intent whose EXTRA_EMAIL holds the
		// deputy's address.
		button(R.id.btn_link1).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("maria.abate@camera.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Website and Twitter buttons start an activity whose data is the link address.
		button(R.id.btn_link2).performClick();
		assertEquals("http://www.mariaabate.example", shadowOf(activity).getNextStartedActivity().getDataString());
		button(R.id.btn_link3).performClick();
		assertEquals("https://twitter.example/mariaabate", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities(true) startActivity fails when nothing resolves the intent, so the
		// email tap now shows the no-mail-client toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		button(R.id.btn_link1).performClick();
		assertEquals("Nessun client di posta configurato.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailBackArrowGoesBack() {
		startMain();
		menu(1);
		tap(R.id.list_gruppo, 0);
		assertEquals(OrganiFragment.class, content().getClass());
		// In a Gruppo sub-screen the home button shows the left arrow and leads back to
		// GruppoFragment.
		ImageButton back = button(R.id.btnHome);
		assertEquals(R.drawable.ic_freccia_sx, resource(back));
		back.performClick();
		waitFor(() -> true);
		assertTrue(content() instanceof it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.GruppoFragment);
	}
}
