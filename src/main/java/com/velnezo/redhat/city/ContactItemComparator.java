package com.velnezo.redhat.city;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface>
{

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs)
	{
		// Sorts by getItemForIndex. Items with a null key come first.
		return lhs.getItemForIndex() != null && rhs.getItemForIndex() != null
				? lhs.getItemForIndex().compareTo(rhs.getItemForIndex())
				: (lhs.getItemForIndex() != null ? 1 : 0) - (rhs.getItemForIndex() != null ? 1 : 0);
	}

}
