/*
 * Press section: a web page taken from the "URL" argument whose PDF resources are downloaded and
 * opened through PDFHelperProgress. onCreateView inflates the layout, sets the action bar to
 * SECTION level and calls this class's own updateWebView. That override installs a client that
 * watches for .pdf addresses instead of the parent's client.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.provider.PDFHelperProgress;

@SuppressLint("SetJavaScriptEnabled")
public class StampaFragment extends SezioneWebViewFragment {

	/**
	 * Sets curURL directly, but updateWebView reassigns it from the arguments, so this value is
	 * replaced when the view is created.
	 */
	public void init(String uri) {
		curURL = uri;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.stampa_fragment, container, false);

		// At SECTION level the text layout shows "05" and "STAMPA". The empty third string is not
		// used at this level.
		updateActionBar(StateActionBar.SECTION, R.color.stampa, R.drawable.ic_menu_bianco, "05", "STAMPA", "");

		updateWebView(view);
		return view;

	}

	public void updateWebView(View view){

		curURL = getArguments().getString("URL");
		if ( curURL != null ) {
		    WebView webview = (WebView) view.findViewById(R.id.web);
			webview.loadUrl(curURL);

		    webview.getSettings().setJavaScriptEnabled(true);
		    webview.getSettings().setBuiltInZoomControls(true);
		    webview.getSettings().setSupportZoom(true);
		    webview.getSettings().setUseWideViewPort(true);
		    webview.getSettings().setLoadWithOverviewMode(true);

		    webview.setWebViewClient(new WebClientStampa());

		}

	}

	/**
	 * Unlike the parent's client, this one does not send PDFs to another app. It loads them in
	 * place and passes PDF resources to the download helper.
	 */
	private class WebClientStampa extends WebViewClient
    {
    	public void onPageFinished(WebView view, String url) {
    		view.setAlpha(1);
    	}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	// For links not ending in .pdf, returning false lets the WebView load them itself. For
        	// .pdf links the WebView is told to load the address and true is returned.
        	boolean status = false;
        	if(url.endsWith(".pdf")){
        		view.loadUrl(url);
        		status = true;
            }
            return status;
        }


        @Override
        public void onLoadResource(WebView view, String url) {

        	// Each resource ending in ".pdf" starts a new PDFHelperProgress download, so loading the same PDF
        	// twice starts two tasks.
        	if(!url.endsWith(".pdf")) {
        		super.onLoadResource(view, url);
        	} else {

                // PDF resources are handed over to the PDF helper
                new PDFHelperProgress(getActivity(), url).downloadAndOpenPDF();

        	}

        }


    }
	
}
