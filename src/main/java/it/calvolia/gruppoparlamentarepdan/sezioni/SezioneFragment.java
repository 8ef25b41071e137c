/*
 * Base for the app's section screens: it reports each screen view to Google Analytics and redraws
 * the host activity's action bar for one of four navigation levels. The tracker is fetched in
 * onCreate and used in onResume, so onCreate must run first. The subclasses shown here call
 * updateActionBar while building their view. They pass a level from StateActionBar, a color and
 * icon resource, and up to three texts. The level picks the custom layout, what the home button
 * does and which texts are filled in.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;

@SuppressLint("SetJavaScriptEnabled")
public class SezioneFragment extends Fragment {

	/**
	 * Analytics tracker obtained in onCreate and used by onResume, so it is null until onCreate
	 * has run.
	 */
	private Tracker tracker;

	/**
	 * Values for the state argument of updateActionBar. Any other value matches no case, so only
	 * the icon and background change.
	 */
	public static class StateActionBar {
		public final static int HOME=0;
		public final static int SECTION=1;
		public final static int DETAIL=2;
		public final static int SUB_DETAIL=3;
	}

	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    tracker = EasyTracker.getInstance(getActivity());
	}

	public void onResume() {
	    super.onResume();

	    // "&cd" is the screen name field
	    tracker.set("&cd", getClass().getSimpleName());
	    // Sends an app-view hit carrying the screen name set just above. Each resume of any
	    // subclass therefore counts as one view under its own simple class name, for example
	    // StampaFragment.
	    tracker.send(MapBuilder.createAppView().build());
	  }


	/**
	 * Reconfigures the action bar of the hosting activity, which must be a MainActivity or the
	 * cast fails. mActionBarColor and mActionBarIcon are resource ids. The strings go to
	 * txtNumero, txtDescrizione and txtSottoDescrizione in the chosen layout, and
	 * mActionBarSottoDescrizione is used only at SUB_DETAIL.
	 */
	protected void updateActionBar( int state, int mActionBarColor,int mActionBarIcon, String mActionBarNumero, String mActionBarDescrizione, String mActionBarSottoDescrizione ) {

		final MainActivity activity = (MainActivity)getActivity();
		ActionBar actionBar = activity.getSupportActionBar();

		actionBar.setIcon(mActionBarIcon);

		switch (state) {
			case StateActionBar.HOME:
				// HOME uses an image-only layout and sets no texts, so all three string arguments
				// are ignored.
				actionBar.setCustomView(R.layout.actionbar_img_view);
				// btnHome is looked up after setCustomView has inflated the new layout, so it
				// finds the button belonging to the layout just set.
				ImageButton ib = (ImageButton)activity.findViewById(R.id.btnHome);

				ib.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						// At HOME and SECTION level the button opens or closes the sliding menu
						// rather than going back.
						activity.getSlidingMenu().toggle();
				    }
				});
				break;

			case StateActionBar.SECTION:
				actionBar.setCustomView(R.layout.actionbar_text_view);
				ImageButton ib1 = (ImageButton)activity.findViewById(R.id.btnHome);

				ib1.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						activity.getSlidingMenu().toggle();
				    }
				});

				TextView txtNumero =(TextView)actionBar.getCustomView().findViewById(R.id.txtNumero);
				txtNumero.setText(mActionBarNumero);
				TextView txtDescrizione = (TextView)actionBar.getCustomView().findViewById(R.id.txtDescrizione);
				txtDescrizione.setText(mActionBarDescrizione);

				txtDescrizione.setTypeface(MainActivity.BebasNeueFont);
				txtNumero.setTypeface(MainActivity.BebasNeueFont);

				break;

			// DETAIL uses the same layout as SECTION but swaps the button image for a left arrow
			// and makes the button act as back.
			case StateActionBar.DETAIL:
				actionBar.setCustomView(R.layout.actionbar_text_view);
				ImageButton ib2 = (ImageButton)activity.findViewById(R.id.btnHome);
				ib2.setImageResource(R.drawable.ic_freccia_sx);

				ib2.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						activity.onBackPressed();
				    }
				});

				TextView txtNumero2 =(TextView)actionBar.getCustomView().findViewById(R.id.txtNumero);
				txtNumero2.setText(mActionBarNumero);
				TextView txtDescrizione2 = (TextView)actionBar.getCustomView().findViewById(R.id.txtDescrizione);
				txtDescrizione2.setText(mActionBarDescrizione);
				
				txtDescrizione2.setTypeface(MainActivity.BebasNeueFont);
				txtNumero2.setTypeface(MainActivity.BebasNeueFont);

				break;

			// SUB_DETAIL uses a layout with a third text line, filled from
			// mActionBarSottoDescrizione.
			case StateActionBar.SUB_DETAIL:
				actionBar.setCustomView(R.layout.actionbar_double_text_view);
				ImageButton ib3 = (ImageButton)activity.findViewById(R.id.btnHome);
				ib3.setImageResource(R.drawable.ic_freccia_sx);

				ib3.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
						activity.onBackPressed();
				    }
				});
				
				TextView txtNumero3 =(TextView)actionBar.getCustomView().findViewById(R.id.txtNumero);
				txtNumero3.setText(mActionBarNumero);
				TextView txtDescrizione3 = (TextView)actionBar.getCustomView().findViewById(R.id.txtDescrizione);
				TextView txtSottoDescrizione3 = (TextView)actionBar.getCustomView().findViewById(R.id.txtSottoDescrizione);
				txtDescrizione3.setText(mActionBarDescrizione);
				txtSottoDescrizione3.setText(mActionBarSottoDescrizione);

				txtSottoDescrizione3.setTypeface(MainActivity.BebasNeueFont);
				txtDescrizione3.setTypeface(MainActivity.BebasNeueFont);
				txtNumero3.setTypeface(MainActivity.BebasNeueFont);

				break;

		}

		// The color resource is resolved and applied after the switch, so every level, including
		// an unknown one, gets the background.
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(mActionBarColor)));

	}

}
