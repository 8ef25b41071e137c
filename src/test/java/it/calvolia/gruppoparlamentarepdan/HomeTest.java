package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsCardsInOrder() {
		startMain();
		ListView home = list(R.id.home_list);
		assertEquals(5, home.getCount());
		View dossier = home.getAdapter().getView(0, null, home);
		assertEquals("DOSSIER", ((TextView) dossier.findViewById(R.id.home_sezione)).getText().toString());
		assertEquals("Manovra 2027", ((TextView) dossier.findViewById(R.id.home_titolo)).getText().toString());
	}
}
