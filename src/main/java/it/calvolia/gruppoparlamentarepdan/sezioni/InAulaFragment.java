/*
 * Chamber section: inflates its layout, shows section 02 in the action bar with the inaula colour
 * and white menu icon, then lets updateWebView set up the view.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.calvolia.gruppoparlamentarepdan.R;

public class InAulaFragment extends SezioneWebViewFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.inaula_fragment, container, false);

		updateActionBar(StateActionBar.SECTION, R.color.inaula, R.drawable.ic_menu_bianco, "02", "IN AULA", "");

		updateWebView(view);
		return view;
	}
}
