/*
 * Stand-in for the JDK 6 type com.sun.image.codec.jpeg.JPEGEncodeParam, gone from later JDKs
 * (grapes.image.Images.writeImage calls it). It only carries the quality that was set.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
