/*
 * Tests the sections built on web views, lists and PDF downloads. Web sections load their page and
 * send PDF links to an outside viewer, while Stampa downloads a loaded PDF to external storage and
 * opens it. Download or viewer failures show a message in place of the content, and progress bars
 * hide when a section is left mid-load. The dossier, FAQ and campaign screens open their details
 * or links. WebView callbacks are invoked directly through Robolectric's ShadowWebView.
 */
package it.calvolia.gruppoparlamentarepdan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.calvolia.gruppoparlamentarepdan.provider.PDFHelperProgress;
import it.calvolia.gruppoparlamentarepdan.sezioni.dossier.DossierFragmentDetail;
import it.calvolia.gruppoparlamentarepdan.sezioni.faq.FaqFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.faq.FaqFragmentDetail;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class SectionsTest extends AppTest {

	private ShadowWebView web() {
		return shadowOf((WebView) activity.findViewById(R.id.web));
	}

	/** The text PDFHelperProgress puts in place of the content, once it reads as expected. */
	private void waitForPdfText(String expected) {
		// The message is looked for in child 1 of the sliding menu, and must match exactly.
		waitFor(() -> activity.getSlidingMenu().getChildAt(1) instanceof TextView
				&& ((TextView) activity.getSlidingMenu().getChildAt(1)).getText().toString().equals(expected));
	}

	private Intent waitForStartedActivity() {
		// A one-element array lets the lambda keep the intent it polled, since
		// getNextStartedActivity removes each intent it returns.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void webSectionsLoadTheirPageAndOpenPdfLinksOutside() {
		startMain();
		// Entries 2, 3, 4 and 9 are In Aula, Commissioni, Comunicati and Video, each loading its
		// own page.
		int[] entries = {2, 3, 4, 9};
		String[] pages = {"/inaula.html", "/commissioni.html", "/comunicati.html", "/video.html"};
		for (int i = 0; i < entries.length; i++) {
			menu(entries[i]);
			assertEquals(stub.base + pages[i], web().getLastLoadedUrl());
		}
		WebView view = (WebView) activity.findViewById(R.id.web);
		// A PDF address is not loaded in the web view but started as ACTION_VIEW of that address;
		// an HTML address loads in place.
		web().getWebViewClient().shouldOverrideUrlLoading(view, stub.base + "/aula/calendario.pdf");
		Intent pdf = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(stub.base + "/aula/calendario.pdf", pdf.getDataString());
		web().getWebViewClient().shouldOverrideUrlLoading(view, stub.base + "/commissioni.html");
		assertEquals(stub.base + "/commissioni.html", web().getLastLoadedUrl());
	}

	@Test
	public void stampaDownloadsTheLoadedPdfAndOpensIt() {
		startMain();
		menu(5);
		assertEquals(stub.base + "/stampa.html", web().getLastLoadedUrl());
		// Reporting a PDF resource as loading starts its download.
		web().getWebViewClient().onLoadResource((WebView) activity.findViewById(R.id.web), stub.base + "/stampa/rassegna.pdf");
		Intent viewer = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The file is saved in external storage under the address's last path segment and opened
		// from there as application/pdf.
		File saved = new File(Environment.getExternalStorageDirectory(), "rassegna.pdf");
		assertEquals(saved.getPath(), viewer.getData().getPath());
		// Same size as the file the server serves for that path, so the whole body was written.
		assertEquals(new File("stubs/webservice/documento.pdf").length(), saved.length());
		waitForPdfText("Download completato.");
	}

	@Test
	public void pdfWithoutViewerOrDownloadShowsWhatWentWrong() {
		startMain();
		menu(5);
		WebView view = (WebView) activity.findViewById(R.id.web);
		// With checkActivities(true) no PDF viewer resolves, so the missing-viewer message
		// replaces the content.
		shadowOf(activity.getApplication()).checkActivities(true);
		web().getWebViewClient().onLoadResource(view, stub.base + "/stampa/rassegna.pdf");
		waitForPdfText("Nessun visualizzatore PDF installato.");

		// A fresh MainActivity, so the previous message is gone before the next one is awaited.
		startMain();
		menu(5);
		// nothing listens on port 1
		web().getWebViewClient().onLoadResource((WebView) activity.findViewById(R.id.web), "http://localhost:1/rassegna.pdf");
		waitForPdfText("Si è verificato un errore. Premere il tasto back e riprovare.");

		// the server has no such file: what was written of it is not opened
		new PDFHelperProgress(activity, stub.base + "/mancante").downloadAndOpenPDF();
		waitForPdfText("Si è verificato un errore. Premere il tasto back e riprovare.");
		// The failed download starts no viewer.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingASectionWhileItLoadsHidesItsProgressBar() {
		startMain();
		// With the gate held, each section is still loading when Gruppo replaces it.
		stub.gate = new CountDownLatch(1);
		try {
			// Entries 6, 7, 8 and 10 are Newsletter, Dossier, Faq and Campagne.
			for (int entry : new int[] {6, 7, 8, 10}) {
				menu(entry);
				menu(1);
				assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
			}
		} finally {
			// Released in finally so the shared stub server cannot stay blocked for later tests.
			stub.gate.countDown();
		}
	}

	@Test
	public void dossierRowOpensItsPdfAndRowsWithoutLinkAreDimmed() {
		startMain();
		menu(7);
		ListView list = filled(R.id.list_dossier);
		assertEquals(2, list.getCount());
		// Dossiers with a PDF link draw at full alpha, those without at 0.3.
		assertEquals(1.0f, list.getAdapter().getView(0, null, list).getAlpha(), 0);
		assertEquals(0.3f, list.getAdapter().getView(1, null, list).getAlpha(), 0);
		tap(R.id.list_dossier, 0);
		Intent viewer = waitForStartedActivity();
		assertEquals("application/pdf", viewer.getType());
		// The tapped dossier's PDF is downloaded and opened from a local path ending in its file
		// name.
		assertTrue(viewer.getData().getPath().endsWith("/manovra.pdf"));
	}

	@Test
	public void dossierDetailShowsTheDossierOfItsArguments() {
		startMain();
		// Arguments are keyed by the JSON field names; HTML in abstract and body is shown as
		// styled text, and an empty image hides the image view.
		Bundle args = new Bundle();
		args.putString("DO_TITOLO_IT", "Manovra 2027");
		args.putString("DO_ABSTRACT_IT", "Le <b>misure</b>");
		args.putString("DO_CORPO_IT", "<p>Il dossier completo.</p>");
		args.putString("DO_IMG", "");
		DossierFragmentDetail detail = new DossierFragmentDetail();
		detail.setArguments(args);
		// Shown through the back stack, as a real row tap would.
		activity.switchContentWithBack(detail);
		waitFor(() -> true);
		assertEquals("Manovra 2027", text(R.id.text_title_dossier_detail));
		assertEquals("Le misure", text(R.id.text_subtitle_dossier_detail));
		assertEquals("Il dossier completo.", text(R.id.text_corpo_dossier_detail));
		assertEquals(View.GONE, activity.findViewById(R.id.image_top_dossier_detail).getVisibility());
	}

	@Test
	public void faqOpensItsDetailAndTheBackArrowReturns() {
		startMain();
		menu(8);
		tap(R.id.list_faq, 1);
		assertEquals(FaqFragmentDetail.class, content().getClass());
		assertEquals("Come contattare un deputato?", text(R.id.text_title_faq_detail));
		assertEquals("Dalla scheda del deputato, con i pulsanti dei contatti.", text(R.id.text_corpo_faq_detail));
		ImageView image = (ImageView) activity.findViewById(R.id.image_top_faq_detail);
		// Waits for the image loader to replace the transparent placeholder, then checks a real
		// bitmap with a width.
		waitFor(() -> resource(image) != R.drawable.ic_transparent);
		assertTrue(image.getDrawable().getIntrinsicWidth() > 0);

		// In the detail, btnHome acts as back and returns to the FAQ list.
		activity.findViewById(R.id.btnHome).performClick();
		waitFor(() -> true);
		assertEquals(FaqFragment.class, content().getClass());
	}

	@Test
	public void campaignsShowTheirImagesAndOpenTheirVideo() {
		startMain();
		menu(10);
		tap(R.id.list_campagne, 0);
		// Tapping a campaign starts a view of its video address.
		assertEquals("http://video.example/campagna-scuola", shadowOf(activity).getNextStartedActivity().getDataString());
		ListView list = list(R.id.list_campagne);
		assertEquals(2, list.getCount());
		ImageView none = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.campagne_img);
		// The second campaign shows the play_video drawable rather than a loaded image.
		assertEquals(R.drawable.play_video, resource(none));
	}
}
