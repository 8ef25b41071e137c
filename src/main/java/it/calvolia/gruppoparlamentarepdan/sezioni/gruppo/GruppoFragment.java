/*
 * Presents the group section's menu: entries from a string array shown in a list, each opening a
 * subsection. onCreateView inflates the layout and sets the action bar. onActivityCreated then
 * finds the list, binds the adapter and wires clicks. Positions 0, 1 and 2 open OrganiFragment,
 * CapiCommissioniFragment and DeputatiListViewFragment, which are pushed through MainActivity with
 * back navigation.
 */
package it.calvolia.gruppoparlamentarepdan.sezioni.gruppo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.calvolia.gruppoparlamentarepdan.MainActivity;
import it.calvolia.gruppoparlamentarepdan.R;
import it.calvolia.gruppoparlamentarepdan.sezioni.SezioneFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.capicommissioni.CapiCommissioniFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.deputati.DeputatiListViewFragment;
import it.calvolia.gruppoparlamentarepdan.sezioni.gruppo.organi.OrganiFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class GruppoFragment extends SezioneFragment {

	Fragment fragment;
	ArrayList<String> listGruppo;
	ListView listViewGruppo;
    CustomAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The order of this array decides which fragment each position opens in the switch below.
        String[] arrayStringGruppo = this.getResources().getStringArray(R.array.array_list_gruppo);
		
		listGruppo = new ArrayList<String>();
        listGruppo.addAll(Arrays.asList(arrayStringGruppo));

        // Looked up through the activity rather than the root view; by onActivityCreated the
        // fragment's view is attached, so the id resolves.
        listViewGruppo = (ListView) getActivity().findViewById(R.id.list_gruppo);

        adapter = new CustomAdapter(getActivity(), R.layout.gruppo_item_list_view, listGruppo);
        listViewGruppo.setAdapter(adapter);

		listViewGruppo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A position outside 0 to 2 leaves the field holding the previous choice, or null
				// if none was made.
				switch (position) {
				case 0:
					fragment = new OrganiFragment();
					break;
				case 1:
					fragment = new CapiCommissioniFragment();
					break;
				case 2:
					fragment = new DeputatiListViewFragment();
					break;
				}
				switchFragment(fragment);
			}

			private void switchFragment(Fragment fragment) {
				// Guards a click that arrives after the fragment is detached, when getActivity
				// returns null.
				if (getActivity() == null)
					return;

				// Only MainActivity offers switchContentWithBack; under any other host the click
				// does nothing.
				if (getActivity() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.switchContentWithBack(fragment);
				}
			}
		});
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gruppo_fragment, container, false);
        updateActionBar(StateActionBar.SECTION, R.color.gruppo, R.drawable.ic_menu_bianco, "01", "GRUPPO", null);

        return rootView;
     }

	protected void showMyToast(String testo) {
		Toast.makeText(getActivity(), testo, Toast.LENGTH_LONG).show();
	}

    public class CustomAdapter extends ArrayAdapter<String> {

        private LayoutInflater inflater;
        private int resource;

        public CustomAdapter(Context ctx, int resourceId, ArrayList<String> listGruppo) {
            super(ctx, resourceId, listGruppo);
            resource = resourceId;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row for each call and reads the label from listGruppo, the same
            // list passed to the super constructor.
            View view = inflater.inflate(resource, null);
            TextView textTitolo = (TextView)view.findViewById(R.id.gruppo_title);
            textTitolo.setText(listGruppo.get(position));

            textTitolo.setTypeface(MainActivity.OpenSansBold);

            return view;
        }
    }
}
