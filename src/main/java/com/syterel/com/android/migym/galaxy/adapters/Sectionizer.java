package com.syterel.com.android.migym.galaxy.adapters;

/**
 * Names the section an item belongs to.
 */
public interface Sectionizer<T> {

	/**
	 * Must not return null, because SimpleSectionAdapter calls equals on the title.
	 */
	String getSectionTitleForItem(T instance);
}
