package com.syterel.com.android.migym.Data.Info;

/**
 * One row of the navigation drawer: its title, icon and the screen it opens.
 */
public class DrawerRow {
	public String name;
	public int icon;
	/**
	 * Public fields with no checks, open to change after construction.
	 */
	public Class<?> clss;

	public DrawerRow(String name, int icon, Class<?> clss) {
		this.name = name;
		this.icon = icon;
		this.clss = clss;
	}
}
