/*
 * Static helpers for metafile handling: element-wise array equality for several element types,
 * point-to-millimetre size conversion, text anchor alignment from font metrics and measured width,
 * blending of packed RGB colors, and pulling an embedded image payload out of a parsed metafile.
 * The helpers keep no shared state. alignBounds feeds the same point into alignHorizontal, which
 * measures text through measureTextWidth, and into alignVertical, then joins the two results.
 * extractMetafileData leaves the stream position as it found it.
 */
package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.lib.imaging.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.lib.imaging.core.internal.brush.Font;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.lib.imaging.core.internal.brush.TextRange;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.imagerecords.ImageSource;
import com.belvovio.metadata.internal.lib.imaging.core.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.lib.imaging.core.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.lib.imaging.core.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.lib.imaging.core.internal.layout.ScalingAwareElement;
import com.belvovio.metadata.internal.lib.imaging.core.internal.records.DrawOperation;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.StringHelper;

import java.util.Iterator;

public class MetafileHelper {
	/**
	 * The same reference, including both null, is equal; exactly one null or differing lengths is
	 * not; otherwise elements are compared in order with left[i].equals, so a null element in left
	 * throws NullPointerException.
	 */
	public static <T> boolean equalObjectArrays(T[] left, T[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (!left[i].equals(right[i])) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	/**
	 * Same null and length rules as equalObjectArrays, comparing primitive values with != instead
	 * of equals.
	 */
	public static boolean equalByteArrays(byte[] left, byte[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (left[i] != right[i]) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	public static boolean equalIntArrays(int[] left, int[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (left[i] != right[i]) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	public static boolean equalShortArrays(short[] left, short[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (left[i] != right[i]) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	public static boolean equalLongArrays(long[] left, long[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (left[i] != right[i]) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	/**
	 * Elements are compared with !=, so a NaN element never matches, even against NaN, while 0.0f
	 * matches -0.0f.
	 */
	public static boolean equalFloatArrays(float[] left, float[] right) {
		if (left == right) {
			return true; // same object
		} else if (left == null || right == null) {
			return false; // one of arrays is null
		}

		if (left.length != right.length) {
			return false;
		} else {
			for (int i = 0; i < left.length; i++) {
				if (left[i] != right[i]) {
					return false; // elements are not equal
				}
			}
		}

		return true;
	}

	/**
	 * Width and height are read as unsigned 32-bit values, divided by 72 points per inch and
	 * multiplied by 25.4 mm per inch; for example, 144 points gives 50.8 before rounding.
	 */
	public static ScalingAwareElement pointsToMillimeters(ScalingAwareElement points) {
		final float PointsPerInch = 72f;
		return new ScalingAwareElement(
				TypeConverter.toUInt32(Double.valueOf(MathHelper.roundFloat((points.getWidth() & 0xffffffffL) / PointsPerInch * 25.4f)), 14),
				TypeConverter.toUInt32(Double.valueOf(MathHelper.roundFloat((points.getHeight() & 0xffffffffL) / PointsPerInch * 25.4f)), 14));
	}

	/**
	 * rate turns font design units into font-size units: size 12 with em height 2048 gives
	 * 0.005859375. With provider metrics, y first moves by the ascent difference at that rate, and
	 * those metrics then replace ascent and descent.
	 */
	public static float alignVertical(PointF point, String text, Font font, int flags, float scale) {
		float y = point.getY();
		FontFamily fontFamily = font.getFontFamily();
		int style = font.getStyle();
		int emHeight = fontFamily.getEmHeight(style);
		float rate = (float) font.getSize() / emHeight;
		int ascent = fontFamily.getAscent(style);
		int descent = fontFamily.getDescent(style);
		TextMetrics metrics = FontProvider.getInstance().getMetrics(font.getName(), font.getStyle());
		if (metrics != null) {
			y += (float) (metrics.getAscent() - ascent) * font.getSize() / emHeight;
			ascent = metrics.getAscent();
			descent = metrics.getDescent();
		}
		int lineHeight = ascent + descent;
		// Bits 24 (baseline) are tested before bit 8 (bottom) because 24 contains 8. With ascent
		// 1854 and descent 434 at the rate above, baseline lifts y by about 10.86 and bottom lifts
		// it by about 13.41.
		if ((flags & Short.MAX_VALUE & 24) == 24) {
			// Baseline alignment
			y -= ascent * rate;
		} else if ((flags & Short.MAX_VALUE & 8) == 8) {
			// Bottom alignment
			y -= lineHeight * rate;
		}
		return y;
	}


	/**
	 * Bits 6 (center) are tested before bit 2 (right) because 6 contains 2. A measured width of 40
	 * at scale 0.5 shifts x left by 10 when centered and by 20 when right-aligned.
	 */
	public static float alignHorizontal(PointF point, String text, Font font, Canvas canvas, int flags, float scale) {
		float x = point.getX();
		float width = measureTextWidth(text, canvas, font) * scale;
		if ((flags & Short.MAX_VALUE & 6) == 6) {
			x -= width / 2;
		} else if ((flags & Short.MAX_VALUE & 2) == 2) {
			x -= width;
		}
		return x;
	}

	public static PointF alignBounds(PointF point, String text, Font font, Canvas canvas, int flags, float scale) {
		float x = alignHorizontal(point.getLocation(), text, font, canvas, flags, scale);
		float y = alignVertical(point.getLocation(), text, font, flags, scale);
		return new PointF(x, y);
	}

	/**
	 * Returns 0 for null or empty text, or text made only of zero-width spaces (U+200B); otherwise
	 * returns the width of the first measured path.
	 */
	private static float measureTextWidth(String text, Canvas canvas, Font font) {
		if (StringHelper.isNullOrEmpty(text)) {
			return 0.0F;
		}

		boolean is_zero_width_delim = true;
		for (int z_i = 0; z_i < text.length(); ++z_i)
			if (text.charAt(z_i) != 0x200b) {
				is_zero_width_delim = false;
				break;
			}

		if (is_zero_width_delim) {
			return 0.0F;
		}
		// Copies the default options, adds flag bit 2048 and sets one range covering the whole
		// string, so the full text is measured as a single run.
		Brush3 textOptions = new Brush3(Brush3.createDefault());
		textOptions.setFlags(textOptions.getFlags() | 2048);
		textOptions.setRanges(new TextRange[]{new TextRange(0, text.length())});
		PathData[] paths = canvas.measure(text, font, RectF.fromRectangle(Rectangle2.EMPTY).getBounds(), textOptions);
		if (paths.length > 0) {
			RectF rect = paths[0].measure(canvas).getBounds();
			// If the path bounds have no size, the width from measuring at the origin point is
			// used instead. If that is also empty, NotSupportedException is thrown.
			if (rect.getSize().isEmpty()) {
				SizeF size = canvas.measure(text, font, new PointF(), textOptions).getSize();
				if (size.isEmpty()) {
					throw new NotSupportedException();
				} else {
					rect.setWidth(size.getWidth());
				}
			}
			return rect.getWidth();
		}

		return 0.0F;
	}


	/**
	 * Each channel becomes overlay + (back - overlay) * alpha / 255, so alpha 255 yields the back
	 * color and 0 the overlay. For example, blue 200 over 100 at alpha 128 gives 100 + 12800 / 255
	 * = 150. The result alpha is always 0xFF.
	 */
	public static long blendColor(long backColor, long overlay, byte alpha) {
		long RED_BYTE_MASK = ((long) 0x0000_00FF) << 16;
		long GREEN_BYTE_MASK = ((long) 0x0000_00FF) << 8;
		long BLUE_BYTE_MASK = ((long) 0x0000_00FF);
		long ALPHA_BYTE_MASK = ((long) 0x000_000FF) << 24;

		long b = Long.valueOf((BLUE_BYTE_MASK & backColor));
		long n_b = Long.valueOf((BLUE_BYTE_MASK & overlay));
		long t = (b);
		int blue = Long.valueOf(n_b + (t - n_b) * (alpha & 0xFF) / 0xFF).intValue();

		// Green is interpolated in place at its shifted scale, and the mask clears bits that
		// integer division leaves below the green byte. Red is shifted down to 0..255, blended,
		// then shifted back and masked.
		b = Long.valueOf((GREEN_BYTE_MASK & backColor));
		n_b = Long.valueOf((GREEN_BYTE_MASK & overlay));
		t = (b);
		int green = (int) (n_b + (t - n_b) * (alpha & 0xFF) / 0xFF) & Long.valueOf(GREEN_BYTE_MASK).intValue();

		b = Long.valueOf((RED_BYTE_MASK & backColor) >> 16);
		n_b = Long.valueOf((RED_BYTE_MASK & overlay) >> 16);
		t = (b);
		int red = (int) (n_b + (t - n_b) * (alpha & 0xFF) / 0xFF) << 16 & Long.valueOf(RED_BYTE_MASK).intValue();

		return ALPHA_BYTE_MASK | red | green | blue;
	}

	/**
	 * Saves the caller's position, then rewinds to 0 because parse reads the signature from the
	 * start. The outer finally restores the position even when parse throws ArgumentException for
	 * unrecognised data.
	 */
	public static byte[] extractMetafileData(SeekableStream stream) {
		long restorePosition = stream.getPosition();
		byte[] imageData = null;
		try {
			stream.setPosition(0);
			Metafile metafile = Metafile.parse(stream);
			try {
				// Only version 1 is searched. The result stays null if the version differs or no
				// entry with the marker function is found.
				if (metafile.getVersion() == 1) {
					Iterator colorEnumerator = metafile.getPalette().getColorEnumerator();
					try {
						while (colorEnumerator.hasNext()) {
							DrawOperation item = (DrawOperation) colorEnumerator.next();
							// the entry with function 0xFFFF holds the image data
							if (item.getFunction() == 65535) {
								imageData = ((ImageSource) item).getData();
								break;
							}
						}
					} finally {
						if (TypeConverter.isInstanceOfType(colorEnumerator, Disposable.class)) {
							((Disposable) colorEnumerator).dispose();
						}
					}
				}
			} finally {
				if (metafile != null) {
					metafile.dispose();
				}
			}
		} finally {
			stream.setPosition(restorePosition);
		}
		return imageData;
	}
}
