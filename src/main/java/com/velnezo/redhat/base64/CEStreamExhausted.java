package com.velnezo.redhat.base64;

import java.io.IOException;

/**
 * Thrown when the base64 input stream ends before decoding is complete.
 */
public class CEStreamExhausted extends IOException {
}
