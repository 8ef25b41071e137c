/*
 * Shows the navigation drawer list and turns a tap into a new content fragment for the hosting
 * MainActivity. onActivityCreated builds the entries from the nav_drawer_items and
 * nav_drawer_icons resource arrays. onListItemClick maps the tapped position to a section fragment
 * and, where needed, passes that section's source URL from Configurazione.configs. switchFragment
 * then hands the fragment to the activity. The position numbers in the switch must stay in step
 * with the order of the resource arrays.
 */
package it.calvolia.gruppoparlamentarepdan.menu;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.calvolia.gruppoparlamentarepdan.C;
import it.calvolia.gruppoparlamentarepdan.Configurazione;
import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.CommissioniFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.ComunicatiFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.HomeFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.InAulaFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.StampaFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.VideoFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.campagne.CampagneFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.dossier.DossierFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.faq.FaqFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.GruppoFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.newsletter.NewsletterFragment;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment {
	private TypedArray icons;
	private String[] titles;
	private ArrayList<MenuItem> navDrawerItems;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with no parent view, so the layout's root takes no layout parameters from the
		// container.
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titles = getResources().getStringArray(R.array.nav_drawer_items);
		icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		navDrawerItems = new ArrayList<MenuItem>();

		// Exactly eleven entries are built, matching cases 0 to 10 of the click switch; both
		// arrays need at least eleven items, or the loop throws.
		for (int i = 0; i < 11; i++) {
			// getResourceId returns -1 when the icon array has no resource at that index.
			navDrawerItems.add(new MenuItem(titles[i], icons.getResourceId(i,
					-1)));
		}

		// The icon ids are already copied into the items, so the TypedArray can be released here;
		// it must not be read after this.
		icons.recycle();

		final MenuListAdapter adapter = new MenuListAdapter(getActivity(),
				navDrawerItems);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(final ListView lv, final View v, final int position,
			final long id) {
		Fragment newContent = null;
		try {


		Bundle args = new Bundle();
		String urlSrc = "";
		// Positions 2, 3, 4, 5 and 9 read CA_SRC from Configurazione.configs and pass it as the
		// "URL" argument. If Refresh never filed that section, get returns null and the chained
		// call throws. The catch below then logs it without switching.
		switch (position) {
			case 0:
				newContent = new HomeFragment();
				break;
			case 1:
				newContent = new GruppoFragment();
				break;
			case 2:
				newContent = new InAulaFragment();
				urlSrc = Configurazione.configs.get(C.INAULA).get(C.CA_SRC);
				args.putString("URL", urlSrc);
				newContent.setArguments(args);
				break;
			case 3:
				newContent = new CommissioniFragment();
				urlSrc = Configurazione.configs.get(C.COMMISSIONI).get(C.CA_SRC); 
				args.putString("URL", urlSrc);
				newContent.setArguments(args);
				break;
			case 4:
				newContent = new ComunicatiFragment();
				urlSrc = Configurazione.configs.get(C.COMUNICATI).get(C.CA_SRC);
				args.putString("URL", urlSrc);
				newContent.setArguments(args);
				break;
			case 5:
				newContent = new StampaFragment();
				urlSrc = Configurazione.configs.get(C.STAMPA).get(C.CA_SRC);
				args.putString("URL", urlSrc);
				newContent.setArguments(args);
				break;
			case 6:
				newContent = new NewsletterFragment();
				break;
			case 7:
				newContent = new DossierFragment();
				break;
			case 8:
				newContent = new FaqFragment();
				break;
			case 9:
				newContent = new VideoFragment();
				urlSrc = Configurazione.configs.get(C.VIDEO).get(C.CA_SRC);
				args.putString("URL", urlSrc);
				newContent.setArguments(args);
				break;
			case 10:
				newContent = new CampagneFragment();
				break;

			// Any other position leaves newContent null, which is logged below instead of
			// switching.
			default:
				break;
			}

		
		if (newContent != null){
			switchFragment(newContent);
		}
		else
			Log.e("MenuListFragment", "Error in creating fragment");
		} catch (Exception e){
			Log.e("MenuListFragment", "Exception " +e.getLocalizedMessage()); 
		}
	}

	// hands the chosen fragment to the main activity
	private void switchFragment(final Fragment fragment) {
		// A fragment detached from its activity has nowhere to switch to, so the tap is dropped.
		if (getActivity() == null)
			return;

		// Only a MainActivity host can switch content; under any other activity the tap does
		// nothing.
		if (getActivity() instanceof MainActivity) {
			final MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment);
		}
		
	}

}
