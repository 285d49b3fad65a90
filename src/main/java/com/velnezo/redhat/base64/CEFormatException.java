package com.velnezo.redhat.base64;

import java.io.IOException;

/**
 * Thrown when the base64 input is malformed and cannot be decoded.
 */
public class CEFormatException extends IOException {

	/**
	 * 
	 * @param msg
	 *            - the message to pass to the runtime
	 */
	public CEFormatException(String msg) {
		// Subclasses IOException, so callers that catch IOException also catch malformed input.
		super(msg);
	}

}
