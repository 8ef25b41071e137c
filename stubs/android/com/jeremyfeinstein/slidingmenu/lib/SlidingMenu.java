/*
 * Stand-in for the SlidingMenu library (not served by any registry): a small replacement holding
 * only the members this app calls. The menu view lies behind the content; showing the menu hides
 * the content above it, showing the content covers the menu again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private View content;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		if (menu != null)
			removeView(menu);
		menu = view;
		addView(menu, 0);
		menu.setVisibility(GONE);
	}

	public void setContent(View view) {
		if (content != null)
			removeView(content);
		content = view;
		addView(content);
		showContent();
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		if (menu != null)
			menu.setVisibility(VISIBLE);
		if (content != null)
			content.setVisibility(INVISIBLE);
	}

	public void showContent() {
		if (menu != null)
			menu.setVisibility(GONE);
		if (content != null)
			content.setVisibility(VISIBLE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}
}
