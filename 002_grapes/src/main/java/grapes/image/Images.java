/*
 * Detects the format of an image file by asking ImageIO for a reader and mapping that reader's
 * class to a short extension name. It also writes a BufferedImage to a path, File or stream,
 * either as PNG or as JPEG at a chosen quality. Two small enums with lenient string parsers carry
 * option values for callers. Failures in either I/O method are printed to standard error and
 * reported as null or false rather than thrown.
 */
package grapes.image;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.imageio.plugins.bmp.BMPImageReader;
import com.sun.imageio.plugins.gif.GIFImageReader;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;
import com.sun.imageio.plugins.png.PNGImageReader;

import grapes.Files;

import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Images
{
	/**
	 * Each supported extension with its leading dot, joined into one string.
	 */
	public static final String IMAGES = ".jpg.jpeg.gif.bmp.png";
	/**
	 * Default JPEG quality on a 0 to 100 scale; writeImage divides it by 100, so 85 becomes 0.85f.
	 */
	public static final int QUALITY = 85;

	public static enum ImagesDatum
	{
		auto,
		width,
		height;
	}

	public static enum ImagesNameGenre
	{
		save,
		unchange,
		rename;
	}

	public static ImagesDatum getImagesDatum(String key)
	{
		// Any key other than width or height yields auto, including null, since equalsIgnoreCase
		// is called on the literal and does not throw on a null argument.
		ImagesDatum newDatum = ImagesDatum.auto;
		if ("width".equalsIgnoreCase(key)) {
			newDatum = ImagesDatum.width;
		} else if ("height".equalsIgnoreCase(key)) {
			newDatum = ImagesDatum.height;
		}
		return newDatum;
	}

	public static ImagesNameGenre getImagesNameGenre(String key)
	{
		// Any key other than save or unchange yields rename, null included.
		ImagesNameGenre newGenre = ImagesNameGenre.rename;
		if ("save".equalsIgnoreCase(key)) {
			newGenre = ImagesNameGenre.save;
		} else if ("unchange".equalsIgnoreCase(key)) {
			newGenre = ImagesNameGenre.unchange;
		}
		return newGenre;
	}

	/**
	 * 1、src为String的判断图片类型
	 * 2、src为File对象的判断图片类型 
	 * 
	 * @param src
	 * @return 成功返回图片格式，否则返回null
	 */
	public static String getFormatName(Object src)
	{
		try {
			File file = null;
			// A String is normalised by Files.format and then resolved to a File; an argument of
			// any other type leaves file null, so the method returns null.
			if (src instanceof String) {
				String newSrc = Files.format((String) src);
				file = Files.getFile(newSrc);
			} else if (src instanceof File) {
				file = (File) src;
			}
			if (null == file) {
				return null;
			} else {
				if (!file.exists()) {
					return null;
				}
				ImageInputStream iis = null;
				try {
					// 获取一个ImageInputStream，并将其作为目标
					iis = ImageIO.createImageInputStream(file);
					// 找到合适的 ImageReader 进行解码
					Iterator iter = ImageIO.getImageReaders(iis);

					if (iter.hasNext()) {
						// 图片格式
						String formatName = null;
						// 图片的 ImageReader对象
						ImageReader imageReader = (ImageReader) iter.next();
						// 获取图片格式信息
						if (imageReader instanceof JPEGImageReader) {
							formatName = "jpg";
						} else if (imageReader instanceof GIFImageReader) {
							formatName = "gif";
						} else if (imageReader instanceof BMPImageReader) {
							formatName = "bmp";
						} else if (imageReader instanceof PNGImageReader) {
							formatName = "png";
						}
						// A reader of any class other than the four checked gives null here even
						// though a reader was found.
						return formatName;
					} else {
						return null;
					}
				} catch (Exception e) {
					System.err.println(e);
					return null;
				} finally {
					// Closing in finally releases the stream on both the success and failure
					// paths; an exception thrown from close reaches the outer handler, which
					// returns null.
					iis.close();
				}
			}
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	public static boolean writeImage(BufferedImage image, Object dest, int quality)
	{
		OutputStream out = null;
		try {
			// A String or File destination gets a new FileOutputStream opened here; an
			// OutputStream passed in is used directly and is also closed in the finally block, so
			// the caller cannot write to it afterwards.
			if (dest instanceof String) {
				String newDest = Files.format((String) dest);
				out = new FileOutputStream(newDest);
			} else if (dest instanceof File) {
				out = new FileOutputStream((File) dest);
			} else if (dest instanceof OutputStream) {
				out = (OutputStream) dest;
			}
			if (null == out) {
				return false;
			}

			try {
				int transparency = image.getColorModel().getTransparency();
				if (transparency == Transparency.TRANSLUCENT
						|| transparency == Transparency.BITMASK
						|| transparency == BufferedImage.TYPE_4BYTE_ABGR
						|| transparency == BufferedImage.TYPE_4BYTE_ABGR_PRE) {
					/*
					 * 这判断意味着图片是透明的，于是这里使用PNG写，
					 * 因为如果用JPG写的话，其透明的地方会被填上黑色
					 */
					ImageIO.write(image, "png", out);
				} else {
					JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
					JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
					// setQuality expects 0.0 to 1.0, so a quality of 85 becomes 0.85; the true
					// flag forces baseline quantization tables.
					param.setQuality((float) quality / 100, true);
					encoder.encode(image, param);
				}
			} finally {
				// Nulling image and out only clears these locals; the caller's references are
				// unaffected.
				image.flush();
				image = null;
				out.flush();
				out.close();
				out = null;
			}
			// Reached only when encoding and the flush and close in finally all completed without
			// an exception.
			return true;
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}

	public static boolean writeImage(BufferedImage image, Object dest)
	{
		return writeImage(image, dest, QUALITY);
	}
}
