/*
 * Binds each MenuItem to a row inflated from menu_item, setting the row's icon resource and title
 * text from the item at that position.
 */
package it.calvolia.gruppoparlamentarepdan.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.calvolia.gruppoparlamentarepdan.R;

import java.util.ArrayList;

/**
 * Rows of the side menu: each entry's icon and title.
 */
public class MenuListAdapter extends ArrayAdapter<MenuItem> {

	private LayoutInflater inflater;

	public MenuListAdapter(Context context, ArrayList<MenuItem> items) {
		super(context, R.layout.menu_item, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list passes one; only new rows are inflated, and with a
		// null parent, so root layout params of menu_item are not applied.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.menu_item, null);
		// Icon and title are set on every call, so a recycled row never keeps the previous entry's
		// values.
		MenuItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.menu_title)).setText(item.title);
		return convertView;
	}
}
