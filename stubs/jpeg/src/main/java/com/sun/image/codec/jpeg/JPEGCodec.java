/*
 * Stand-in for the JDK 6 class com.sun.image.codec.jpeg.JPEGCodec, gone from later JDKs
 * (grapes.image.Images.writeImage calls it). Only the member that caller uses.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
