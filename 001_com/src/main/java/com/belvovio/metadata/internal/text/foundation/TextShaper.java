/*
 * Measures the rendered size of strings through a GraphicsContext. The context is either one it
 * builds over a 1x1 bitmap and owns, or one the caller supplies and keeps. Each measuring path
 * first rewrites the string with replaceCombiningMarks, then asks the context for its size. Public
 * methods reach the context only inside a lock on a private object; package-private
 * shapeWithMetrics takes none. dispose releases an owned bitmap and context.
 */
package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.base.engine.internal.bitmap3.FontFactory;
import com.belvovio.metadata.internal.core.base.engine.internal.bitmap3.MeasureContext;
import com.belvovio.metadata.internal.core.base.engine.internal.bitmap3.RasterImage2;
import com.belvovio.metadata.internal.core.base.engine.internal.fonts.Font2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ManagedFont;
import com.belvovio.metadata.internal.core.base.engine.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;

public class TextShaper implements Disposable {
	// Fields
	private boolean disposed = false;
	private GraphicsContext shaper;
	private RasterImage2 surface;
	private StringFormat options;
	/**
	 * False when the context came from the caller; release then disposes nothing.
	 */
	private boolean ownsResources = true;
	private Object lock = new Object();
	// Methods

	/**
	 * Release unmanaged resources.
	 */
	public void release(boolean disposing) {
		// This check sits outside the lock, so a repeated call returns early without disposing
		// again.
		if (this.disposed)
			return;

		synchronized (lock) {
			if (this.ownsResources) {
				if (this.surface != null) {
					this.surface.dispose();
					this.surface = null;
				}
				if (this.shaper != null) {
					this.shaper.dispose();
					this.shaper = null;
				}
			}
		}

		this.disposed = true;
	}

	@Override
	public void dispose() {
		this.release(true);

		GcHelper.suppressFinalize(this);
	}

	public TextShaper() {
		synchronized (lock) {
			this.surface = new RasterImage2(1, 1);
			this.shaper = FormatDetector.fromImage(surface.getBitmap());
			this.shaper.setFontSize(3);
			this.ownsResources = true;
			this.options = new StringFormat(StringFormat.createGeneric());
			this.options.setFlags(options.getFlags() | 2048);
		}
	}

	public TextShaper(final StringFormat options) {
		// The default constructor still runs, so an owned bitmap and context are created and only
		// the default options are replaced.
		this();
		synchronized (lock) {
			this.options = options;
		}
	}


	/**
	 * No bitmap is created here, so surface stays null.
	 */
	public TextShaper(final GraphicsContext shaper, final StringFormat options) {
		synchronized (lock) {
			this.shaper = shaper;
			this.options = options;
			this.ownsResources = false;
		}
	}

	public SizeF2 shape(String s, ManagedFont font) {
		synchronized (lock) {
			String[] t = new String[]{s};
			// The one-element array lets replaceCombiningMarks hand back the rewritten string
			// along with its boolean. Either way the rewritten string is measured from the origin
			// with the stored options.
			boolean shouldmeasure = replaceCombiningMarks(font, t);
			s = t[0];
			if (shouldmeasure)
				return this.shaper.measureString(s, font, PointF2.EMPTY.duplicate(), this.options);
			else
				return this.shaper.measureString(s, font, PointF2.EMPTY.duplicate(), this.options);
		}
	}

	public SizeF2 shapeWithFlag(String s, ManagedFont font, boolean unused) {
		synchronized (lock) {
			String[] t = new String[]{s};
			boolean shouldmeasure = replaceCombiningMarks(font, t);
			s = t[0];
			if (shouldmeasure)
				return this.shaper.measureString(s, font, PointF2.EMPTY.duplicate(), this.options);
			else
				return this.shaper.measureString(s, font, PointF2.EMPTY.duplicate(), this.options);
		}
	}

	public SizeF2 shapeWithCharset(String s, Font2 font) {
		// The MeasureContext lives only for this call and is disposed even if creating the font or
		// measuring throws.
		MeasureContext context = new MeasureContext();
		try {
			return this.shape(s, FontFactory.createFont(font, context));
		} finally {
			if (context != null)
				context.dispose();
		}
	}

	public SizeF2 shapeWithCharsetFlag(String s, Font2 font, boolean unused) {
		MeasureContext context = new MeasureContext();
		try {
			return this.shapeWithFlag(s, FontFactory.createFont(font, context), unused);
		} finally {
			if (context != null)
				context.dispose();
		}
	}

	/**
	 * Unlike shape, this uses the format argument instead of the stored options. It measures
	 * within a copy of the given size and hands the ranges and counts arrays straight to
	 * measureStringFitted.
	 */
	SizeF2 shapeWithMetrics(String s, ManagedFont font, SizeF2 size, StringFormat format, int[] ranges, int[] counts) {
		String[] t = new String[]{s};
		boolean shouldmeasure = replaceCombiningMarks(font, t);
		s = t[0];
		if (shouldmeasure)
			return this.shaper.measureStringFitted(s, font, size.copy(), format, ranges, counts);
		else
			return this.shaper.measureStringFitted(s, font, size.copy(), format, ranges, counts);
	}

	public float measureChar(final char c, final ManagedFont font) {
		return this.shape(CharClassifier.charToString(c), font).getWidth();
	}



	public StringFormat getOptions() {
		synchronized (lock) {
			return this.options;
		}
	}

	private static boolean replaceCombiningMarks(ManagedFont font, String[] s) {
		// with a "Tai" font, a dotted circle is appended after these vowel signs before measuring
		final String UnicodeCombiningMark = "\u25cc";

		// Any font name containing Tai qualifies, and the method then returns true even if the
		// string has none of the listed characters.
		if (StringUtils.indexOf(font.getName2(), "Tai") == -1)
			return false;

		s[0] = StringUtils.replace(s[0], "\u19b5", "\u19b5" + UnicodeCombiningMark);
		s[0] = StringUtils.replace(s[0], "\u19b6", "\u19b6" + UnicodeCombiningMark);
		s[0] = StringUtils.replace(s[0], "\u19b7", "\u19b7" + UnicodeCombiningMark);
		s[0] = StringUtils.replace(s[0], "\u19ba", "\u19ba" + UnicodeCombiningMark);
		return true;
	}
}
