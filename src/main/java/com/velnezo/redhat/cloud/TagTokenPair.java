/*
 * Mutable pair of a tag string and a token string.
 */
package com.velnezo.redhat.cloud;

public class TagTokenPair
{
	public String tag;
	public String token;

	public TagTokenPair(String tag, String token)
	{
		this.tag = tag;
		this.token = token;
	}

}
