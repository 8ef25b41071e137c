/*
 * Tests the newsletter section: the list of issues, the expandable rubriche of an issue with their
 * header and row colours, and the static loaders popolaNewsletter and popolaNewsletterDettaglio
 * called directly with the application context.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterDetailFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.Rubrica;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.Test;

public class NewsletterTest extends AppTest {

	/**
	 * Throws ClassCastException if the view's background is not a plain ColorDrawable.
	 */
	private int background(View view, int id) {
		return ((ColorDrawable) view.findViewById(id).getBackground()).getColor();
	}

	/**
	 * Uses the theme-less getColor(int) of Resources.
	 */
	private int color(int id) {
		return activity.getResources().getColor(id);
	}

	@Test
	public void newsletterOpensItsRubricheWithTheirColours() {
		startMain();
		menu(6);
		ListView list = filled(R.id.list_newsletter);
		assertEquals(2, list.getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.newsletter_titolo);
		assertEquals("La settimana in Aula dal 30/11/2026 al 04/12/2026", title.getText().toString());

		tap(R.id.list_newsletter, 0);
		ExpandableListView rubriche = (ExpandableListView) activity.findViewById(R.id.newsletter_rubriche_list);
		waitFor(() -> rubriche.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = rubriche.getExpandableListAdapter();
		// Four groups: the first is the highlighted article with no children, the rest are
		// rubriche.
		assertEquals(4, adapter.getGroupCount());
		View inEvidenza = adapter.getGroupView(0, true, null, rubriche);
		assertEquals("Approvata la legge di bilancio", ((TextView) inEvidenza.findViewById(R.id.newsletter_inevidenza_titolo)).getText().toString());
		assertEquals(0, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(1));
		// The agenda rubrica uses its own head and body colours, group 2 has the literal header
		// colour #2E7D32 with white rows, and group 3 uses the default rubrica head colour.
		assertEquals(color(R.color.agenda_head), background(adapter.getGroupView(1, true, null, rubriche), R.id.rubrica_head));
		assertEquals(color(R.color.agenda_body), background(adapter.getChildView(1, 0, false, null, rubriche), R.id.rubrica_item_sfondo));
		assertEquals(Color.parseColor("#2E7D32"), background(adapter.getGroupView(2, true, null, rubriche), R.id.rubrica_head));
		assertEquals(color(R.color.white), background(adapter.getChildView(2, 0, false, null, rubriche), R.id.rubrica_item_sfondo));
		assertEquals(color(R.color.rubrica_head), background(adapter.getGroupView(3, true, null, rubriche), R.id.rubrica_head));
	}

	@Test
	public void onlyReadableDatesAndActiveDetailsAreKeptGroupedByRubrica() {
		Context context = RuntimeEnvironment.getApplication();
		// Only 2 issues pass the filters, ordered with id 7 before id 6.
		ArrayList<Hashtable<String, String>> newsletters = NewsletterFragment.popolaNewsletter(context);
		assertEquals(2, newsletters.size());
		assertEquals("7", newsletters.get(0).get(C.NE_ID));
		assertEquals("6", newsletters.get(1).get(C.NE_ID));

		// Issue 7's details are grouped into 4 rubriche of 1, 2, 1 and 1 entries, with AGENDA in
		// the second.
		ArrayList<Rubrica> rubriche = NewsletterDetailFragment.popolaNewsletterDettaglio(context, "7");
		int[] sizes = {1, 2, 1, 1};
		assertEquals(sizes.length, rubriche.size());
		for (int i = 0; i < sizes.length; i++)
			assertEquals(sizes[i], rubriche.get(i).dettagli.size());
		assertEquals("AGENDA", rubriche.get(1).dettagli.get(0).get(C.RU_NOME));
	}
}
