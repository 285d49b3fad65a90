/*
 * Callback pair that signals when a request begins and when it ends.
 */
package com.velnezo.redhat.interfaces;

public interface ProcessLinstener {
	public void onRequestStart();
	public void onRequetEnd();

}
