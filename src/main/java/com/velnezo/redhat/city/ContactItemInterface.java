package com.velnezo.redhat.city;

public interface ContactItemInterface
{

	/**
	 * Sort key read by ContactItemComparator. Items with a null key sort first.
	 */
	String getItemForIndex();

	String getDisplayInfo();

	String getId();

}
