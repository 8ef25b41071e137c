/*
 * Checks the data layer: BaseJsonParser's cache-first and network-first reads, its field parsing,
 * Configurazione.Refresh, and what the sections show offline. Offline is simulated by clearing the
 * active network of Robolectric's ConnectivityManager, which NetworkState.isOnline then reports as
 * false. Cache files are written and probed through SerializeObject with the application context.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import it.calvolia.gruppoparlamentarepdan.provider.BaseJsonParser;
import it.calvolia.gruppoparlamentarepdan.provider.SerializeObject;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;

public class DataTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final BaseJsonParser parser = new BaseJsonParser();
	/**
	 * Only the title is parsed, so each row holds that one key, read by firstTitle.
	 */
	private final String[] fields = {C.DO_TITOLO_IT};

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what isOnline treats as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private String firstTitle(ArrayList<Hashtable<String, String>> rows) {
		return rows.get(0).get(C.DO_TITOLO_IT);
	}

	/**
	 * startMain caches the dossier feed, so offline the dossier list still shows its 2 rows, while
	 * the organ list, never downloaded, comes up empty.
	 */
	@Test
	public void offlineTheCachedFeedsAreShownAndUncachedOnesAreEmpty() {
		startMain();
		assertTrue(SerializeObject.fileExists("Dossier_20261205", context));
		offline();
		menu(7);
		assertEquals(2, filled(R.id.list_dossier).getCount());
		menu(1);
		tap(R.id.list_gruppo, 0);
		assertEquals(0, filled(R.id.list_organi).getCount());
	}

	@Test
	public void getDataReadsTheCacheFirstAndGivesNothingOfflineWithoutIt() {
		// A cache file under dossier_1 wins over the server's feed, whose title differs.
		SerializeObject.serialize("[{\"DO_TITOLO_IT\":\"in cache\"}]", "dossier_1", context);
		assertEquals("in cache", firstTitle(parser.getData(context, "dossier_1", stub.base + "/dossier", fields)));
		// dossier_2 has no cache file, so the feed is downloaded.
		assertEquals("Manovra 2027", firstTitle(parser.getData(context, "dossier_2", stub.base + "/dossier", fields)));
		// a failed download is not cached, so the next call fetches again
		assertTrue(parser.getData(context, "dossier_4", stub.base + "/mancante", fields).isEmpty());
		assertEquals("Manovra 2027", firstTitle(parser.getData(context, "dossier_4", stub.base + "/dossier", fields)));
		offline();
		// Offline with no cache gives an empty list and writes no file.
		assertTrue(parser.getData(context, "dossier_3", stub.base + "/dossier", fields).isEmpty());
		assertFalse(SerializeObject.fileExists("dossier_3", context));
	}

	@Test
	public void getDataIgnoreCacheReadsTheNetworkFirstAndTheCacheOffline() {
		SerializeObject.serialize("[{\"DO_TITOLO_IT\":\"in cache\"}]", "dossier", context);
		// Network first: the server's title replaces the cached one and is stored, as the next two
		// calls show.
		assertEquals("Manovra 2027", firstTitle(parser.getDataIgnoreCache(context, "dossier", stub.base + "/dossier", fields)));
		// online, but nothing listens on port 1: the cached copy is kept
		assertEquals("Manovra 2027", firstTitle(parser.getDataIgnoreCache(context, "dossier", "http://localhost:1/", fields)));
		offline();
		assertEquals("Manovra 2027", firstTitle(parser.getDataIgnoreCache(context, "dossier", "http://localhost:1/", fields)));
		// Still offline: a key with no cache file gives an empty list.
		assertTrue(parser.getDataIgnoreCache(context, "missing", stub.base + "/dossier", fields).isEmpty());
	}

	@Test
	public void parseItemGivesEmptyTextForMissingOrNullFields() throws Exception {
		// JSON null, the string NULL and a missing key all become empty text; other values are
		// kept as given.
		Hashtable<String, String> item = parser.parseItem(new JSONObject("{\"A\":null,\"B\":\"x\",\"C\":\"NULL\"}"), new String[] {"A", "B", "C", "D"});
		assertEquals("", item.get("A"));
		assertEquals("x", item.get("B"));
		assertEquals("", item.get("C"));
		assertEquals("", item.get("D"));
	}

	@Test
	public void refreshMatchesNamesWithoutCaseAndDropsUnknownOnes() {
		// Emptying the map first shows that Refresh fills it again rather than keeping old
		// entries.
		Configurazione.configs.clear();
		Configurazione.Refresh(context, true);
		// 15 entries survive the name matching; an unknown name such as Sondaggi leaves no trace.
		assertEquals(15, Configurazione.configs.size());
		// The Stampa source is the stub server's page; HomeTest finds the same address as the
		// Stampa fragment's URL argument.
		assertEquals(stub.base + "/stampa.html", Configurazione.configs.get(C.STAMPA).get(C.CA_SRC));
		assertEquals(C.FAQ, Configurazione.configs.get(C.FAQ).get(C.FILEJSON));
		assertFalse(Configurazione.configs.toString().contains("Sondaggi"));
	}
}
