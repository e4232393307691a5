/*
 * Checks the Captcha image size, its four-character text, and that at least one pixel was drawn.
 * It then checks that a second image on the same object replaces the text using only the
 * characters passed.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A captcha image and its text, then the text of a reused captcha and its characters. */
class CaptchaTest {

	@Test
	void imageAndTheTextItShows() {
		Captcha captcha = new Captcha();
		BufferedImage image = captcha.getBufferedImage(120, 40, 4, null, Captcha.CaptchaType.english);
		assertEquals(120, image.getWidth());
		assertEquals(40, image.getHeight());
		assertTrue(captcha.getCaptcha().matches("[0-9A-Z]{4}"), captcha.getCaptcha());
		boolean drawn = false;
		for (int x = 0; x < 120 && !drawn; x++)
			for (int y = 0; y < 40 && !drawn; y++)
				drawn = (image.getRGB(x, y) >>> 24) != 0;
		assertTrue(drawn);
	}

	@Test
	void secondImageHasOnlyItsOwnTextFromTheCharsGiven() {
		Captcha captcha = new Captcha();
		// A first default image whose text must not linger after the second call.
		captcha.getBufferedImage();
		captcha.getBufferedImage("xy", Captcha.CaptchaType.text);
		assertTrue(captcha.getCaptcha().matches("[xy]{4}"), captcha.getCaptcha());
	}
}
