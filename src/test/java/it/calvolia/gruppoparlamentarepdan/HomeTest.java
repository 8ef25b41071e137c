/*
 * Tests the home screen and side menu: the five home cards with their section, title and
 * background, the section each card opens, the eleven menu entries with their titles, the menu
 * button toggling the sliding menu, and one screen-view log line per section.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.calvolia.gruppoparlamentarepdan.sezioni.InAulaFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.StampaFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.dossier.DossierFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.faq.FaqFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.GruppoFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The resource behind a card's image, as reported by AppTest.resource.
	 */
	private int image(View row) {
		return resource((ImageView) row.findViewById(R.id.home_img));
	}

	@Test
	public void homeShowsTheCardsInOrderAndEachOpensItsSection() {
		startMain();
		ListView home = list(R.id.home_list);
		// Cards come in a fixed order: dossier, in Aula, newsletter, FAQ, stampa, matching the
		// sections array below.
		assertEquals(5, home.getCount());
		View dossier = home.getAdapter().getView(0, null, home);
		assertEquals("DOSSIER", text(dossier, R.id.home_sezione));
		assertEquals("Manovra 2027", text(dossier, R.id.home_titolo));
		assertEquals(R.drawable.home_sfondo_inaula, image(home.getAdapter().getView(1, null, home)));
		View newsletter = home.getAdapter().getView(2, null, home);
		assertEquals("NEWSLETTER", text(newsletter, R.id.home_sezione));
		assertEquals("Approvata la legge di bilancio", text(newsletter, R.id.home_titolo));
		View faq = home.getAdapter().getView(3, null, home);
		assertEquals("Come seguire i lavori dell'Aula?", text(faq, R.id.home_titolo));
		assertEquals(R.drawable.home_sfondo_faq, image(faq));
		assertEquals(R.drawable.home_sfondo_stampa, image(home.getAdapter().getView(4, null, home)));

		Class<?>[] sections = {DossierFragment.class, InAulaFragment.class, NewsletterFragment.class, FaqFragment.class, StampaFragment.class};
		for (int i = 0; i < sections.length; i++) {
			// Home is reopened each round because the previous tap replaced the content.
			menu(0);
			tap(R.id.home_list, i);
			assertEquals(sections[i], content().getClass());
		}
		// The loop ends on Stampa, whose URL argument is the address read from the configuration.
		assertEquals(stub.base + "/stampa.html", content().getArguments().getString("URL"));
	}

	@Test
	public void menuButtonTogglesTheMenuAndAnEntryOpensItsSection() {
		startMain();
		ListView menu = list(android.R.id.list);
		// These positions are the ones menu(n) uses across the tests: 0 is Home up to 10 Campagne.
		assertEquals(11, menu.getCount());
		String[] titles = {"Home", "Gruppo", "In Aula", "Commissioni", "Comunicati", "Stampa", "Newsletter", "Dossier", "Faq", "Video", "Campagne"};
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_title)).getText().toString());
		ImageView icon = (ImageView) menu.getAdapter().getView(10, null, menu).findViewById(R.id.menu_icon);
		assertEquals(R.drawable.ic_menu_campagne, resource(icon));

		// btnHome toggles: the first click opens the menu, the second closes it.
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.btnHome).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.btnHome).performClick();
		assertFalse(activity.getSlidingMenu().isMenuShowing());

		// Tapping an entry with the menu open switches the section and leaves the menu closed.
		activity.findViewById(R.id.btnHome).performClick();
		menu(1);
		assertEquals(GruppoFragment.class, content().getClass());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void eachSectionReportsAScreenView() {
		startMain();
		// Visits all 11 entries in order so each section is created once.
		for (int i = 0; i < 11; i++)
			menu(i);
		List<String> hits = new ArrayList<String>();
		// Screen views are read back from log entries tagged GAv3, each written as hit appview
		// &cd= followed by the fragment's simple class name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3"))
			hits.add(item.msg);
		for (String screen : new String[] {"HomeFragment", "GruppoFragment", "InAulaFragment", "CommissioniFragment", "ComunicatiFragment",
				"StampaFragment", "NewsletterFragment", "DossierFragment", "FaqFragment", "VideoFragment", "CampagneFragment"})
			assertTrue(screen, hits.contains("hit appview &cd=" + screen));
	}
}
