package com.velnezo.redhat.city;

public interface ContactItemInterface
{

	/**
	 * Sort key read by ContactItemComparator. A null key makes any comparison return -1.
	 */
	String getItemForIndex();

	String getDisplayInfo();

	String getId();

}
