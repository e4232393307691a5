/*
 * Draws a captcha image and remembers its text. getBufferedImage takes any positive width, height
 * and character count and keeps them on the instance, so later calls reuse them. It then paints
 * noise lines in pale colors and draws characters picked one at a time from the given string or
 * CHARS, each in its own random color and height. The drawn characters go into a shared buffer
 * that getCaptcha reads, so call getCaptcha after getBufferedImage and before the next image.
 */
package grapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Captcha
{
	public enum CaptchaType {
		english, chinese, text, file
	}

	/**
	 * Holds the text of the latest image; it is cleared at the start of each getBufferedImage.
	 */
	private StringBuffer captcha = new StringBuffer();

	private int width = 100; // 图片宽
	private int height = 30; // 图片高

	private int fontSize = 16; // 字体大小
	private int lineCount = 210; // 线数量
	private int charCount = 4; // 验证码字符数

	private String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 验证码内容

	private Color[] backgroundColors = { new Color(255, 255, 255), new Color(255, 220, 220), new Color(220, 255, 255), new Color(220, 220, 255), new Color(255, 255, 220), new Color(220, 255, 220) };

	public BufferedImage getBufferedImage(int width, int height, int charCount, Object chars, CaptchaType captchaType) {
		BufferedImage image = null;

		if (width > 0) this.width = width;
		if (height > 0) this.height = height;
		if (charCount > 0) this.charCount = charCount;

		// A chars argument that is not a String, or is empty, falls back to CHARS; the shorter
		// overloads pass the Integer 0, so they always use CHARS.
		String source = (chars instanceof String && Grapes.isNotEmpty(chars)) ? (String) chars : CHARS;
		captcha.setLength(0);

		// With the default height of 30, fontSize is 24 and x starts at 30 - 24 = 6, which becomes
		// 8 after the +2 below.
		this.fontSize = (int)(0.8 * this.height);
		int x = this.height - this.fontSize;
		int y = this.fontSize;

		image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		//绘制干扰线
		for(int i=0; i<lineCount; i++) {
			g.setColor(randomBackgroundColor());
			int xs = Grapes.rand(this.width);
			int ys = Grapes.rand(this.height);
			int xe = xs + Grapes.rand(25);
			int ye = ys + Grapes.rand(12);
			g.drawLine(xs, ys, xe, ye);
		}

		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		// Only the chinese type picks from Chinese font names; every other type uses Latin font
		// names.
		if (captchaType == CaptchaType.chinese) {
			g.setFont(randomFont(true));
		}
		else {
			g.setFont(randomFont(false));
		}

		String s = "";

		x += 2;
		//绘制字符串
		for(int i=0; i<this.charCount; i++) {
			s = Grapes.random(source, 1);

			// The baseline falls between 65% and 95% of the height, so for a height of 30, y runs
			// from 19 to 28.
			y = (int)( (Math.random()*0.3 + 0.65) * this.height);

			g.setColor(new Color(Grapes.rand(255), Grapes.rand(255), Grapes.rand(255)));
			g.drawString(s, x, y);

			// With fontSize 24, x goes 8, then 18 (8 + 10.8 cut down), then 39 (18 + 21.6 cut
			// down).
			if (i % 2 == 0) { //保证字符间有适当间距
				x = (int)( x + fontSize * 0.45);
			}
			else {
				x = (int)( x + fontSize * 0.9);
			}

			captcha.append(s);
		}

		g.dispose();

		return image;
	}

	public BufferedImage getBufferedImage(Object chars, CaptchaType captchaType) {
		return getBufferedImage(0, 0, 0, chars, captchaType);
	}

	public BufferedImage getBufferedImage(CaptchaType captchaType) {
		return getBufferedImage(0, 0, 0, 0, captchaType);
	}

	public BufferedImage getBufferedImage() {
		return getBufferedImage(0, 0, 0, 0, CaptchaType.english);
	}

	public String getCaptcha() {
		return captcha.toString();
	}

	private Font randomFont(boolean isChinese) {
		String[] fontNames = null;
		if (isChinese) {
			fontNames = new String[] { "微软雅黑", "宋体", "黑体", "隶书" };
		}
		else {
			fontNames = new String[] { "Microsoft YaHei", "Geneva", "Courier", "Arial" };
		}
		return new Font(fontNames[Grapes.rand(fontNames.length - 1)], Font.BOLD, this.fontSize);
	}

	private Color randomColor(int high, int low) {
		if (high > 255)
			high = 255;
		if (low > 255)
			low = 255;
		int red = high + Grapes.rand(low - high - 16);
		int green = high + Grapes.rand(low - high - 14);
		int blue = high + Grapes.rand(low - high - 18);
		return new Color(red, green, blue);
	}

	private Color randomBackgroundColor() {
		return (Color)((Object[])Grapes.randArray(backgroundColors, 1))[0];
	}

}
