/*
 * Section fragment that shows one web page in a WebView. The address comes from the fragment
 * arguments under the key "URL". When that key is present, the view's web widget gets JavaScript,
 * zoom and wide-viewport settings and loads the page. Link addresses ending in pdf go to another
 * app through an ACTION_VIEW intent, while other links load in place.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.calvolia.gruppoparlamentarepdan.R;

@SuppressLint("SetJavaScriptEnabled")
public class SezioneWebViewFragment extends SezioneFragment {

	/**
	 * Address last read from the arguments. It stays null when the "URL" argument is missing, and
	 * then nothing is loaded.
	 */
	protected String curURL;

    public void updateWebView(View view){

		curURL = getArguments().getString("URL");

		if ( curURL != null ) {

		    WebView webview = (WebView) view.findViewById(R.id.web);

		    webview.getSettings().setJavaScriptEnabled(true);
		    webview.setWebViewClient(new WebClient());
		    webview.getSettings().setBuiltInZoomControls(true);
		    webview.getSettings().setSupportZoom(true);
		    webview.getSettings().setUseWideViewPort(true);
		    webview.getSettings().setLoadWithOverviewMode(true);

		    webview.loadUrl(curURL);

		}
    }

    private class WebClient extends WebViewClient
    {
    	public void onPageFinished(WebView view, String url) {
    		view.setAlpha(1);
    	}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The test has no dot, so any address whose last three characters are "pdf" matches.
            if(url.endsWith("pdf")){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } else {
                view.loadUrl(url);
            }
            // Both branches return true, telling the WebView that the link was handled here.
            return true;
        }

    }

	@Override
	public void onStop() {
		super.onStop();

		WebView webview = (WebView) getView().findViewById(R.id.web);
		webview.stopLoading();
	}

}
