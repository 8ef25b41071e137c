package it.calvolia.gruppoparlamentarepdan.menu;

/**
 * One entry of the side menu.
 */
public class MenuItem {
	String title;
	/**
	 * Drawable resource id shown beside the title.
	 */
	int icon;

	public MenuItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}
}
