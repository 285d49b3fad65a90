/*
 * Checked exception for contact items, with or without a message.
 */
package com.velnezo.redhat.city;

public class ContactItemException extends Exception
{

	public ContactItemException()
	{
	}

	public ContactItemException(String detailMessage)
	{
		super(detailMessage);
	}

}
