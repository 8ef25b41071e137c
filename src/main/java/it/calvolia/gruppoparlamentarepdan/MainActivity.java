/*
 * Sets up the main screen. On creation it loads four typefaces from assets into public static
 * fields and initialises the image loader. It then puts the home section in the content frame and
 * the menu list in the frame behind it. Sections then swap the content frame through switchContent
 * or switchContentWithBack, and both slide the content back over the menu afterwards.
 */
package it.calvolia.gruppoparlamentarepdan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import it.calvolia.gruppoparlamentarepdan.menu.MenuListFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.HomeFragment;

/**
 * Main window: the sections in the content frame, the side menu behind it.
 */
public class MainActivity extends SlidingFragmentActivity {

	/**
	 * Assigned in onCreate, so these are null until a MainActivity has been created.
	 */
	public static Typeface OpenSansBold, OpenSansRegular, OpenSansLight, BebasNeueFont;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OpenSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
		OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		OpenSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		BebasNeueFont = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");

		Configurazione.initImageLoader(getApplicationContext());

		// The sections put their own views in the action bar
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.menu_frame);

		// Both frames are filled in one transaction, so home and menu are committed together.
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new HomeFragment())
			.replace(R.id.menu_frame, new MenuListFragment())
			.commit();
	}

	/**
	 * Replaces the content without a back-stack entry, so Back does not return to the fragment
	 * that was replaced.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.commit();
		// Brings the content to the front, closing the side menu if it was open.
		getSlidingMenu().showContent();
	}

	/**
	 * Records the replacement on the back stack, so popping it restores the previous fragment; the
	 * detail screens in the tests return this way.
	 */
	public void switchContentWithBack(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.addToBackStack(null)
			.commit();
		getSlidingMenu().showContent();
	}
}
