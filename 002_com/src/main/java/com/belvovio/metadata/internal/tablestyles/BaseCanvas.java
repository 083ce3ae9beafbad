/*
 * Abstract drawing base that holds a bitmap surface with a Canvas made from it, and keeps a
 * current transform plus a stack of saved ones. Every transform change goes through
 * setCurrentTransform, which stores the value and passes it to the subclass's setTransform.
 * applyTransform pushes the old value first, so a later restoreTransform can pop it back. The
 * shape helpers wrap rectangles and points in temporary GraphicsPaths for the subclass's drawPath.
 * Text measurement adds up per-character font widths, with a shaping fallback, a kerning pass and
 * spacing adjustments. drawWithCaps builds line-end caps by trimming the flattened path's points,
 * and dispose frees owned resources only on its first call.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ValueStack;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.layout.GlyphLayout;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.util.CharClass;
import com.belvovio.metadata.internal.tablestyles.internal.util.CssUtil;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.util.SyncLocks;
import com.belvovio.metadata.internal.tablestyles.internal.util.TransformUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/// <summary>
/// Base class for canvas implementations.
/// </summary>
abstract class BaseCanvas implements Disposable
{
	/**
	 * Cached unit vector worked out lazily by getDirection; a value near zero (as set by
	 * resetDirection) forces it to be worked out again.
	 */
	private PointF direction = new PointF();
	private com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 currentTransform;
	private GraphicsContext hints;
	protected com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap surface;
	protected com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas graphics;
	protected boolean ownsSurface;

	protected final boolean ownsGraphics;
	protected final com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 pen;
	/**
	 * Saved transforms for restoreTransform. The constructor pushes a base entry, and each
	 * applyTransform call pushes one more.
	 */
	protected final ValueStack<com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2> transformStack;
	protected com.belvovio.metadata.internal.drawing.brush.Matrix clipPath;
	private boolean disposed;

	protected BaseCanvas(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap surface)
	{
		this(surface, false);
	}

	/**
	 * A null surface is replaced by a new 32x32 bitmap that this canvas owns. A surface supplied
	 * by the caller is owned only when ownsSurface is true, which decides whether release disposes
	 * it.
	 */
	protected BaseCanvas(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap surface, boolean ownsSurface)
	{
		this.direction = new PointF(0, 0);
		pen = new com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3(Brush3.createDefault());
		pen.setFlags(pen.getFlags() | 0x800);
		transformStack = new ValueStack<com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2>(3);
		if (surface != null)
		{
			this.surface = surface;
			this.ownsSurface = ownsSurface;
		}
		else
		{
			this.surface = new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(32, 32);
			this.ownsSurface = true;
		}

		// The resolution is set before the Canvas is created from the surface, so the Canvas is
		// built on the bitmap as configured.
		this.surface.setResolution(96, 96);
		graphics = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(this.surface);
		// The six-value transform (1, 0, 0, 1, 0, 0) is both the base stack entry and the starting
		// current transform; the two are separate objects.
		transformStack.push(new com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2(1, 0, 0, 1, 0, 0));
		currentTransform = new com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2(1, 0, 0, 1, 0, 0);
		graphics.setOffsetX(6);
		graphics.setRotation(4);
		graphics.setLineJoin(4);
		graphics.setTextMode(4);
		ownsGraphics = true;
	}

	public final GraphicsContext getHints()
	{
		return hints;
	}

	public final void setHints(GraphicsContext value)
	{
		hints = value;
	}

	/**
	 * Returns a copy, so callers such as translateMatrix can change the result without changing
	 * the stored transform until they pass it back through setCurrentTransform.
	 */
	public final com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 getCurrentTransform()
	{
		return currentTransform != null ? currentTransform.copy() : null;
	}

	/**
	 * Stores the given object itself, not a copy. A null value becomes a default Paint2, so
	 * currentTransform is non-null after every call. The subclass's setTransform is then called
	 * with the same object.
	 */
	public final void setCurrentTransform(com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 value)
	{
		if (value == null)
		{
			value = new com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2();
		}

		currentTransform = value;
		setTransform(value);
	}

	public final void concatTransform(com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 matrix)
	{
		applyTransform(matrix, true);
	}

	/**
	 * The current transform is pushed before it is replaced, so every call here should be paired
	 * with one restoreTransform. With multiply set, the current transform is turned into a Matrix,
	 * multiplied by the given one through Matrix.multiply, and converted back.
	 */
	public final void applyTransform(com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 matrix, boolean multiply)
	{
		transformStack.push(currentTransform);
		if (multiply)
		{
			com.belvovio.metadata.internal.drawing.brush.Matrix trans = TransformUtil.toMatrix(matrix);
			com.belvovio.metadata.internal.drawing.brush.Matrix result = TransformUtil.toMatrix(currentTransform);
			result.multiply(trans);
			setCurrentTransform(TransformUtil.fromMatrix(result));
		}
		else
		{
			setCurrentTransform(matrix);
		}
	}

	/**
	 * Pops the most recently saved transform and makes it current. The popped object is both
	 * installed and returned, so changing the returned value also changes the stored state.
	 */
	public final com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 restoreTransform()
	{
		com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 value = transformStack.pop();
		setCurrentTransform(value);
		return value;
	}

	/// <summary>
	/// Gets the initial transform.
	/// </summary>
	protected abstract com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 getInitialTransform();

	/// <summary>
	/// Sets the transform.
	/// </summary>
	protected abstract void setTransform(com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 matrix);

	/**
	 * Changes a copy of the current transform and installs it. If the current transform is null,
	 * the null reaches setCurrentTransform, which installs a default Paint2 instead.
	 */
	public void translateMatrix(float x, float y, int order)
	{
		com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 matrix = getCurrentTransform();
		if (matrix != null)
		{
			matrix.translate(x, y, order);
		}
		setCurrentTransform(matrix);
	}

	public void rotateMatrix(float degrees, float centerX, int order)
	{
		com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2 matrix = getCurrentTransform();
		if (matrix != null)
		{
			matrix.rotate0(degrees, centerX, order);
		}
		setCurrentTransform(matrix);
	}

	/**
	 * Passes order 0 to translateMatrix; rotate below does the same for rotateMatrix.
	 */
	public final void translate(float x, float y)
	{
		translateMatrix(x, y, 0);
	}

	public final void rotate(float degrees, float centerX)
	{
		rotateMatrix(degrees, centerX, 0);
	}

	protected void resetDirection()
	{
		direction.setX((float)0);
		direction.setY((float)0);
	}

	/// <summary>
	/// Gets the current font size.
	/// </summary>
	public abstract float getFontSize();

	/// <summary>
	/// Gets the current line height.
	/// </summary>
	public abstract float getLineHeight();

	/// <summary>
	/// Gets the pixel width of the canvas.
	/// </summary>
	public abstract int getPixelWidth();

	/// <summary>
	/// Gets the pixel height of the canvas.
	/// </summary>
	public abstract int getPixelHeight();

	/// <summary>
	/// Draws a path with the specified effect and fill style.
	/// </summary>
	public abstract void drawPath(GraphicsPath path, EffectStyle effect, FillStyle fill);

	public abstract void drawImageAt(AbstractImageWriter image, int x, int y);

	public abstract void drawImageScaled(AbstractImageWriter image, int x, int y, int width, int height);

	public abstract void drawImageRegion(AbstractImageWriter image, float srcX, float srcY, float srcWidth, float srcHeight);

	/**
	 * drawShape, drawPolygon and fillShape each build a short-lived rectangle path, send it to
	 * drawPath, and dispose it in finally, so the path is freed even if drawPath throws.
	 */
	public void drawShape(RectF shape, EffectStyle effect, FillStyle fill)
	{
		GraphicsPath path = new GraphicsPath();
		try
		{
			path.addRectangleClosedF(shape.toRectangle());
			drawPath(path, effect, fill);
		}
		finally
		{
			if (path != null)
			{
				path.dispose();
			}
		}
	}

	public void drawPolygon(Rectangle2 shape, EffectStyle effect, FillStyle fill)
	{
		GraphicsPath path = new GraphicsPath();
		try
		{
			path.addRectangleClosedI(shape.toRectangle());
			drawPath(path, effect, fill);
		}
		finally
		{
			if (path != null)
			{
				path.dispose();
			}
		}
	}

	public void fillShape(RectF shape, EffectStyle effect, FillStyle fill)
	{
		GraphicsPath path = new GraphicsPath();
		try
		{
			path.addRectangleRectF(shape.toRectangle());
			drawPath(path, effect, fill);
		}
		finally
		{
			if (path != null)
			{
				path.dispose();
			}
		}
	}

	/**
	 * Draws an open polyline through the points. The fill passed to drawPath is null, so only the
	 * effect applies.
	 */
	public void drawPoints(EffectStyle effect, PointF... points)
	{
		GraphicsPath path = new GraphicsPath();
		try
		{
			path.addPolylineF(points);
			drawPath(path, effect, null);
		}
		finally
		{
			if (path != null)
			{
				path.dispose();
			}
		}
	}

	/**
	 * Integer.MIN_VALUE means there is no neighbouring character. sumKerning treats any negative
	 * code this way.
	 */
	public final com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureText(String text, TextStyle2 style)
	{
		return measureTextLayout(text, style.getFontHandle(), style, Integer.MIN_VALUE);
	}

	/**
	 * Returns a size with zero width and height when the normalized text is empty. Otherwise the
	 * height is the font's line spacing and the width is built up in the steps below. nextCharCode
	 * reaches sumKerning as the preceding character code.
	 */
	public final com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF measureTextLayout(String text, FontHandle fontHandle, TextStyle2 style, int nextCharCode)
	{
		text = fontHandle.normalizeText(text);
		ByteStringBuilder normalizedText = new ByteStringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// Drops the Unicode left-to-right override (U+202D), pop directional formatting
			// (U+202C) and right-to-left override (U+202E), plus every character CharClass reports
			// as a control character, before anything is measured.
			if (ch != '\u202d' && ch != '\u202c' && ch != '\u202e' && !CharClass.isControlChar(ch))
			{
				normalizedText.append(ch);
			}
		}
		text = normalizedText.toString();

		com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF res = new com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF(0, 0);
		if (text.length() > 0)
		{
			boolean reversed = false;
			// set when a zero-width character was measured
			boolean aa = false;
			// Scales the font size by 4/3; a 12-point font gives fs = 16.
			float fs = fontHandle.getFont().getSize() * 4.0F / 3.0F;
			res.setHeight(fontHandle.getMetricsHolder().getLineSpacing());

			// With text direction 1 and an RTL first character, the font handle's scale also goes
			// into fs, and the text is reversed for measuring. reversed records this so it can be
			// undone later.
			if (style.getTextDirection() == 1 && CharHelper.isRtlChar(text.charAt(0)))
			{
				fs = fontHandle.getFont().getSize() * fontHandle.getScale() * 4.0F / 3.0F;
				text = StringHelper.reverse(text);
				reversed = true;
			}

			for (int i = 0; i < text.length(); i++)
			{
				int chcode = text.charAt(i);
				// A high surrogate is combined with the next char into one code point, and the
				// index skips the low half. This reads i + 1, so the pair is expected to be
				// complete.
				if (CharClass.isHighSurrogate(text.charAt(i)))
				{
					chcode = CharHelper.combineSurrogates(text.charAt(i), text.charAt(i + 1));
					i++;
					// Supplementary code points that need shaping in text longer than two chars
					// are measured as a whole by GlyphLayout under the shared lock. On success the
					// width becomes the full advance and i is set to the text length, which ends
					// the outer loop. If all three tries fail, the code point falls through to
					// per-character measurement.
					if (text.length() > 2 && CharClass.needsShaping(chcode))
					{
						GlyphLayout layout = new GlyphLayout(graphics, pen);
						try
						{
							synchronized (SyncLocks.getLock())
							{
								// up to three attempts; the last failure is logged
								for (int aai = 0; aai < 3; aai++)
								{
									try
									{
										float test = layout.layout(text, fontHandle.getFont()).getAdvance();
										res.setWidth(test);
										i = text.length();
										break;
									}
									catch (RuntimeException e)
									{
										if (aai == 2)
										{
											CssUtil.logError(e);
										}
									}
								}
							}
						}
						finally
						{
							if (layout != null)
							{
								layout.dispose();
							}
						}
						if (i == text.length())
						{
							break;
						}
					}
				}

				// A width of exactly zero sets aa, which later triggers endMeasure on the metrics.
				float cw = fontHandle.getMetricsHolder().getTextMetrics().charWidth(chcode, fs);
				if (cw == 0)
				{
					aa = true;
				}

				// Widths are added unrounded when fs is at least 45, or when the text is longer
				// than one char, contains a space and fs is below 9.3. Otherwise each width is
				// scaled by 8, passed through MathHelper.roundAway and divided by 8. For example,
				// a 36-point font gives fs 48 and is unrounded; a 6-point font with "a b" gives fs
				// 8 and is unrounded; a 12-point font with "ab" gives fs 16 and is rounded.
				if (fs >= 45 || (text.length() > 1
					&& StringHelper.contains(text, " ") && fs < 9.3))
				{
					res.setWidth(res.getWidth() + cw);
				}
				else
				{
					res.setWidth(res.getWidth() + (float)MathHelper.roundAway(cw * 8) / 8);
				}
			}
			// Kerning is added only when needsKerningPass agrees. That call also runs beginMeasure
			// on the metrics whenever the text has more than one char.
			if (BaseCanvas.needsKerningPass(style, fs, fontHandle.getMetricsHolder().getTextMetrics(), text))
			{
				res.setWidth(res.getWidth() + (float)sumKerning(fontHandle.getMetricsHolder().getTextMetrics(), fs, text, nextCharCode));
			}

			if (aa)
			{
				fontHandle.getMetricsHolder().getTextMetrics().endMeasure();
			}
			// Undoes the earlier reversal, so the spacing count below sees the text in its
			// normalized order.
			if (reversed)
			{
				text = StringHelper.unreverse(text);
			}

			// cnt counts the chars that CharClass does not treat as word separators, and cnt times
			// the char spacing is added to the width. For example, "ab c" with char spacing 0.5
			// gives cnt 3 if the space is a separator, adding 1.5.
			if (MathHelper.abs(style.getCharSpacing()) > 0.005 || !FloatChecks.isValid(style.getWordSpacing()))
			{
				int cnt = 0;
				for (int i = 0; i < text.length(); i++)
				{
					if (!CharClass.isWordSeparator(text.charAt(i)))
					{
						cnt++;
					}
				}

				if (!FloatChecks.isValid(style.getWordSpacing()))
				{
					res.setWidth(style.getWordSpacing() * cnt);
				}
				res.setWidth(res.getWidth() + cnt * style.getCharSpacing());
			}
		}
		return res;
	}

	/**
	 * Returns false for texts of one char or fewer, for direction 1 with an RTL first char, and
	 * for texts containing a space when the metrics have no kerning or char spacing is non-zero.
	 * Otherwise the result equals kern. kern needs a kerning rule whose threshold is positive and
	 * no higher than fontSize, and a first char whose bidi class is not 2.
	 */
	private static boolean needsKerningPass(TextStyle2 style, float fontSize, TextMetrics textMetrics, String text)
	{
		if (text.length() <= 1)
		{
			return false;
		}
		textMetrics.beginMeasure();
		boolean rtl = CharClass.getBidiClass(text.charAt(0)) == 2;
		KerningRule rule = style.kerningRule;
		boolean kern = rule != null && fontSize >= rule.getThreshold() && !rtl && rule.getThreshold() > 0;

		if (style.getTextDirection() == 1 && CharHelper.isRtlChar(text.charAt(0)))
		{
			return false;
		}
		if (StringHelper.contains(text, " ") && (!textMetrics.hasKerning() || style.getCharSpacing() != 0))
		{
			return false;
		}

		if (kern && textMetrics.getKerningTable() != null)
		{
			return true;
		}
		return kern;
	}

	/**
	 * Returns 0 when there are no metrics or no kerning table. Each char, with surrogate pairs
	 * combined as in measureTextLayout, is looked up in the glyph table, and its getAdvance value
	 * is the key. For each pair of consecutive keys, kerningAt of the pair is divided by units per
	 * em and multiplied by fontSize. A non-negative preceding code adds one pair in front of the
	 * first char.
	 */
	private double sumKerning(TextMetrics textMetrics, double fontSize, String text, int preceedingCharCode)
	{
		double retVal = 0;
		if (textMetrics == null || (textMetrics.getKerningTable() == null))
		{
			return retVal;
		}

		int prevChar = preceedingCharCode < 0 ? Integer.MIN_VALUE : textMetrics.getGlyphTable().glyphAt(preceedingCharCode).getAdvance();
		for (int i = 0; i < text.length(); i++)
		{
			int chcode = text.charAt(i);

			if (CharClass.isHighSurrogate(text.charAt(i)))
			{
				chcode = CharHelper.combineSurrogates(text.charAt(i), text.charAt(i + 1));
				i++;
			}

			int cur = textMetrics.getGlyphTable().glyphAt(chcode).getAdvance();
			if (prevChar != Integer.MIN_VALUE)
			{
				// Both keys are widened to unsigned long values through the 0xFFFFFFFFL mask
				// before the lookup.
				retVal += (textMetrics.kerningAt(prevChar & 0xFFFFFFFFL, cur & 0xFFFFFFFFL) / textMetrics.getUnitsPerEm() * fontSize);
			}
			prevChar = cur;
		}
		return retVal;
	}

	public abstract void drawText(String text, RectF layoutRect, TextStyle2 style);

	/**
	 * Does nothing here. drawTextSpans calls it once per run, so a subclass that draws text
	 * through drawTextSpans must override it.
	 */
	void drawTextRun(String text, RectF layoutRect, TextStyle2 style, FontHandle fontHandle)
	{
	}

	/**
	 * Splits the text into runs of RTL and non-RTL characters. RTL runs are reversed and drawn
	 * with rtlStyle. After each run that is not last, the layout rectangle's X is advanced by
	 * that run's measured width.
	 */
	protected final void drawTextSpans(String text, RectF layoutRect, TextStyle2 style)
	{
		FontHandle currentFontHandle = style.getFontHandle();
		TextStyle2 rtlStyle;
		// RTL runs use the style rescaled to the base size times the font handle's scale when that
		// scale fails FloatChecks.isValid; otherwise they use the style's default style.
		if (!FloatChecks.isValid(currentFontHandle.getScale()))
		{
			rtlStyle = style.scaled(style.getBaseSize() * currentFontHandle.getScale());
		}
		else
		{
			rtlStyle = style.getDefaultStyle();
		}

		FontHandle fontHandleRtl = rtlStyle.getFontHandle();
		ByteStringBuilder span = new ByteStringBuilder(text.length());
		boolean rtl = isDirectionalAt(text, 0);
		int index = 0;

		// For example, with two LTR chars, then two RTL chars, then one LTR char, three runs are
		// drawn: the first two chars, the RTL pair reversed, and the last char. X advances after
		// the first and second runs only.
		while (index < text.length())
		{
			span.append(text.charAt(index++));
			while (index < text.length() && rtl == isDirectionalAt(text, index))
			{
				span.append(text.charAt(index++));
			}

			String spanText;
			TextStyle2 spanStyle;
			FontHandle spanFont;
			if (rtl)
			{
				spanText = StringHelper.reverseRun(span.toString());
				spanStyle = rtlStyle;
				spanFont = fontHandleRtl;
			}
			else
			{
				spanText = span.toString();
				spanStyle = style;
				spanFont = currentFontHandle;
			}

			drawTextRun(spanText, layoutRect.toRectangle(), spanStyle, spanFont);
			if (index < text.length())
			{
				// Changes layoutRect itself, so the caller's rectangle is left at the start of the
				// final run. The span buffer is cleared only when more text follows.
				layoutRect.setX(layoutRect.getX() + measureTextLayout(spanText, spanFont, spanStyle, Integer.MIN_VALUE).toSize().getX(), 0);
				rtl = isDirectionalAt(text, index);
				span.delete(0, span.length());
			}
		}
	}

	/**
	 * This hook and the scope, flush, pause, resume, reset, clear, tag and sync hooks below it do
	 * nothing here; a subclass overrides the ones it needs.
	 */
	public void onEnterScope(Annotation2 annotation)
	{
	}

	public void onFlush()
	{
	}

	public void onExitScope(Annotation2 annotation)
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onReset()
	{
	}

	public void onClear()
	{
	}

	public void onTag(String tag)
	{
	}

	public void onSync()
	{
	}

	public abstract void drawLinked(ImageSource imageSource, RectF destRect, RectF completeRect, DrawAttributes drawAttr);

	/**
	 * imageSource must be a PresentationImage, because the cast takes the complete rectangle from
	 * its bounds; any other type throws ClassCastException.
	 */
	public void drawObject(ImageSource imageSource, RectF layoutRect, DrawAttributes drawAttr)
	{
		drawLinked(imageSource, layoutRect.toRectangle(), RectF.fromBounds(((PresentationImage)imageSource).getBounds()).toRectangle(), drawAttr);
	}

	@Override
	public final void dispose()
	{
		disposeClip();
		release(true);
	}

	/**
	 * startCap and endCap are one-element output arrays that receive the cap paths, or null for a
	 * cap type of 0. The start cap is built before the end cap because each one trims the same
	 * points list. The returned polyline is a new path that the caller must dispose.
	 */
	protected final GraphicsPath drawWithCaps(GraphicsPath path, EffectStyle effect, GraphicsPath[] startCap, GraphicsPath[] endCap)
	{
		GraphicsPath newPath = new GraphicsPath(path.getPoints(), path.getPointTypes());
		newPath.flatten();
		// Cap creation trims and shifts the flattened points in place. The adjusted points then
		// form a fresh path that replaces the flattened one.
		ItemList<PointF> points = new ItemList<PointF>(SystemArray.asFixedList(newPath.getPoints()));
		startCap[0] = createStartCap(points, effect);
		endCap[0] = createEndCap(points, effect);
		newPath.closeAll();
		newPath.dispose();
		newPath = new GraphicsPath();
		newPath.addPolylineF(points.toArray(new PointF[0]));
		return newPath;
	}

	private GraphicsPath createStartCap(ItemList<PointF> points, EffectStyle effect)
	{
		if (effect.getStartCap() != 0)
		{
			float[] baseUnitScale = new float[] { 0 };
			GraphicsPath basePath = EffectStyle.createCapPath(effect.getStartCap(), effect.getStartWidth(), effect.getStartInset(), baseUnitScale);
			float baseUnitScale1 = baseUnitScale[0];
			return applyCap(points, basePath, effect, effect.getStartCap());
		}
		return null;
	}

	/**
	 * Reverses the points so that applyCap, which works on the head of the list, treats the path's
	 * end as its start. Reversing again afterwards restores the original order, with any trimming
	 * now at the tail.
	 */
	private GraphicsPath createEndCap(ItemList<PointF> points, EffectStyle effect)
	{
		if (effect.getEndCap() != 0)
		{
			float[] baseUnitScale = new float[] { 0 };
			GraphicsPath basePath = EffectStyle.createCapPath(effect.getEndCap(), effect.getEndWidth(), effect.getEndInset(), baseUnitScale);
			float baseUnitScale1 = baseUnitScale[0];
			points.reverse();
			GraphicsPath endCapPath = applyCap(points, basePath, effect, effect.getEndCap());
			points.reverse();
			return endCapPath;
		}
		return null;
	}

	/**
	 * Needs at least two points, because it reads index 1. widthMultipler is the cap scale with a
	 * minimum of 2. realOffset is baseWidth times the multiplier minus half of baseWidth, where
	 * baseWidth is getY of the cap path's bounds. For example, baseWidth 4 with cap scale 1 gives
	 * a multiplier of 2 and realOffset 8 - 2 = 6.
	 */
	private GraphicsPath applyCap(ItemList<PointF> points, GraphicsPath basePath, EffectStyle effect, byte type)
	{
		if (basePath == null)
		{
			return null;
		}

		PointF start = points.get_Item(0).copy();
		final float widthMultipler = (float)(effect.getCapScale() < 2 ? 2 : effect.getCapScale());
		float baseWidth = basePath.getBounds().getY();
		float realOffset = (float)(baseWidth * widthMultipler - baseWidth / 2.0f);
		double dist = MathHelper.sqrt(MathHelper.pow(MathHelper.abs(points.get_Item(1).getX() - start.getX()), 2) + MathHelper.pow(MathHelper.abs(points.get_Item(1).getY() - start.getY()), 2));
		// When more than three points exist and the second is closer than realOffset to the start,
		// leading points are removed until one lies at least realOffset away or only two remain.
		// The original start is then put back at the front.
		if (dist < realOffset && points.size() > 3)
		{
			points.removeAt(0);
			while (dist < realOffset && points.size() > 2)
			{
				points.removeAt(0);
				dist = MathHelper.sqrt(MathHelper.pow(MathHelper.abs(points.get_Item(0).getX() - start.getX()), 2) + MathHelper.pow(MathHelper.abs(points.get_Item(0).getY() - start.getY()), 2));
			}
			points.insertItem(0, start.copy());
		}

		// Angle in radians from the start to the second point; it sets both the shift direction
		// and the cap rotation.
		double alpha = MathHelper.atan2(points.get_Item(1).getY() - start.getY(), points.get_Item(1).getX() - start.getX());

		PointF end = points.get_Item(0).copy();
		// shift the start point along the line direction
		if (type == 1)
		{
			end.setX(end.getX() + (float)(realOffset * MathHelper.cos(alpha)));
			end.setY(end.getY() + (float)(realOffset * MathHelper.sin(alpha)));
		}
		else
		{
			end.setX(end.getX() + (float)(widthMultipler * MathHelper.cos(alpha)));
			end.setY(end.getY() + (float)(widthMultipler * MathHelper.sin(alpha)));
		}
		points.removeAt(0);
		points.insertItem(0, end.copy());

		// rotate and resize the cap path
		Matrix transformMatrix = new Matrix(widthMultipler, 0, 0, widthMultipler, (float)start.getX(), (float)start.getY());
		transformMatrix.rotate((float)90);
		transformMatrix.rotate((float)(alpha * 180 / Math.PI));
		basePath.transform(transformMatrix);
		return basePath;
	}

	/**
	 * Recomputed only when |x| + |y| drops below 1e-05. It maps (1, 1) through a copy of the
	 * subclass's initial transform and normalizes the result. For example, if (1, 1) maps to (2,
	 * 1), the length is about 2.236 and the direction becomes about (0.894, 0.447).
	 */
	final PointF getDirection()
	{
		if ((MathHelper.abs(direction.getX()) + MathHelper.abs(direction.getY())) < 1e-05)
		{
			Paint2 mtx = TransformUtil.copyPaint(getInitialTransform().copy());
			PointF[] dir = { new PointF((float)1, (float)1) };
			TransformUtil.transformPoints(mtx, dir);
			double length = MathHelper.sqrt((dir[0].getX() * dir[0].getX()) + (dir[0].getY() * dir[0].getY()));
			direction = new PointF((float)(dir[0].getX() / length), (float)(dir[0].getY() / length));
		}
		return direction;
	}

	/**
	 * Applies clipPath back to the graphics only when the graphics is not owned and a clip path
	 * exists.
	 */
	final void disposeClip()
	{
		if (!ownsGraphics && clipPath != null)
		{
			graphics.setTransform9(clipPath);
		}
	}

	final boolean isAntialiased()
	{
		return graphics.getDashPhase() == 4;
	}

	/**
	 * On writes 4 and off writes 3 through setLineJoin.
	 */
	final void setAntialiasing(boolean on)
	{
		graphics.setLineJoin(on ? 4 : 3);
	}

	/**
	 * The mask 0xFFFFFF80 reduced to a byte is 0x80, so this returns true as soon as any point
	 * type has its top bit set. A type of 0x81 gives true, 0x01 gives false, and an empty path
	 * gives false.
	 */
	protected final boolean hasHighBitSet(GraphicsPath gp)
	{
		boolean res = false;
		if (gp.getPointCount() != 0)
		{
			int mask = 0xFFFFFF80;
			for (byte item : gp.getPointTypes())
			{
				if (((item & (0xFF & mask)) & 0xFF) != 0)
				{
					return true;
				}
			}
		}
		return res;
	}

	protected final boolean isSimpleFill(GraphicsPath gp, EffectStyle effect, Frame frame)
	{
		return isSimpleFillChecked(gp, effect, frame, false);
	}

	/**
	 * Needs frame paint info and a null effect, fill mode 1 and a frame that is not hidden. The
	 * shape must be a four-point path with paint kind 5, or an outlined frame with outline type 1.
	 * Unless skipNegativeCheck is set, both offset origins must also be non-negative.
	 */
	protected final boolean isSimpleFillChecked(GraphicsPath gp, EffectStyle effect, Frame frame, boolean skipNegativeCheck)
	{
		if (frame.getPaintInfo() == null)
		{
			return false;
		}
		return ((gp.getPointCount() == 4 && frame.getPaintInfo().kind == 5) || (frame.hasOutline() && frame.getOutlineType() == 1))
			&& effect == null && frame.getFillMode() == 1 && (skipNegativeCheck || (frame.getOffset().getOriginY() >= 0 && frame.getOffset().getOriginX() >= 0)) && !frame.isHidden();
	}

	/**
	 * Needs non-empty image bounds, a background that CachedPage.isBlank reports as blank, and raw
	 * bytes. PNG, JPEG, GIF, EMF and WMF data are accepted for every canvas; TIFF data only when
	 * this canvas is also a ScalableFont.
	 */
	protected final boolean isSupportedImage(ImageEntry entry)
	{
		if (entry == null || entry.getImage() == null || (((PresentationImage)entry.getImage()).getBounds().isEmpty()))
		{
			return false;
		}
		if (!CachedPage.isBlank(entry.getBackground()))
		{
			return false;
		}
		byte[] imageBytes = ((PresentationImage)entry.getImage()).getRawBytes();
		if (imageBytes == null)
		{
			return false;
		}
		if (ImageFormatUtils.isPng(imageBytes) || ImageFormatUtils.isJpeg(imageBytes) || ImageFormatUtils.isGif(imageBytes) || ImageFormatUtils.isEmf(imageBytes) || ImageFormatUtils.isWmf(imageBytes))
		{
			return true;
		}
		return TypeConverter.instanceOf(this, ScalableFont.class) && ImageFormatUtils.isTiff(imageBytes);
	}

	/**
	 * Takes the right and bottom edges (x + width, y + height), passes them through clamp and
	 * roundTo, and converts them to ints for the size.
	 */
	protected static ImageSize computeBounds(RectF bounds)
	{
		int maxW = TypeConverter.toInt32(MathHelper.roundTo(MathHelper.clamp(bounds.getX() + bounds.getWidth(), 1, (short)1), (short)1), 14);
		int maxH = TypeConverter.toInt32(MathHelper.roundTo(MathHelper.clamp(bounds.getY() + bounds.getHeight(), 1, (short)1), (short)1), 14);
		return new ImageSize(maxW, maxH);
	}

	/**
	 * Returns false as soon as maxBounds is at least the brush image's size in both directions. A
	 * metafile source with outline type 5 always clips. Otherwise clipping is needed when the
	 * image width differs from region X or the image height differs from region Y, as judged by
	 * CssUtil.nearlyEqual.
	 */
	protected static boolean needsClipping(Frame frame, ImageSize maxBounds, TextureBrush brush, RectF region)
	{
		if (maxBounds.getWidth() >= brush.getImage().getWidth10() && maxBounds.getHeight() >= brush.getImage().getHeight8())
		{
			return false;
		}

		AbstractImageWriter img = frame.getImage();
		if (ImageFormatUtils.isMetafile(frame.getSource().getData()) && frame.getOutlineType() == 5)
		{
			return true;
		}

		return !CssUtil.nearlyEqual(img.getWidth10(), region.getX()) || !CssUtil.nearlyEqual(img.getHeight8(), region.getY());
	}

	/**
	 * scale is a one-element output array. If either side of imageSize times 2.35 reaches the
	 * brush image's size, scale becomes 1 and the brush image's dimensions are returned. For
	 * example, 100x50 against a 300x200 image gives 235 by 117.5 before conversion, and scale
	 * stays 2.35. A width of 150 would give 352.5, which reaches 300, so the image's dimensions
	 * are returned.
	 */
	protected static ImageSize fitSize(ImageSize imageSize, TextureBrush brush, float[] scale)
	{
		final float eps = 2.35f;
		scale[0] = eps;

		if ((imageSize.getWidth() * eps >= brush.getImage().getWidth10()) || (imageSize.getHeight() * eps >= brush.getImage().getHeight8()))
		{
			scale[0] = 1;
			return brush.getImage().getDimensions();
		}

		return new ImageSize(TypeConverter.toInt32(imageSize.getWidth() * scale[0], 13), TypeConverter.toInt32(imageSize.getHeight() * scale[0], 13));
	}

	/**
	 * Scales the font's advance by the family's width units divided by its em size, both for the
	 * handle's font index.
	 */
	protected static float getScaledAdvance(FontHandle handle, Canvas gdi)
	{
		FontFamily ff = handle.getFont().getFamily();
		return handle.getFont().getAdvance(gdi) * ff.getWidthUnits(handle.getFontIndex()) / ff.getEmSize(handle.getFontIndex());
	}

	static ColorValue applyDefaultTint(ColorValue input)
	{
		return applyTint(input, 157);
	}

	/**
	 * Keeps the RGB channels and scales only alpha, by (255 - tint) / 255. For example, alpha 255
	 * with tint 157 gives 98.
	 */
	static ColorValue applyTint(ColorValue input, int tint)
	{
		int ia = input.getAlpha() & 0xFF;
		int ir = input.getRed() & 0xFF;
		int ig = input.getGreen() & 0xFF;
		int ib = input.getBlue() & 0xFF;
		int a = TypeConverter.toInt32(ia / 255.0 * (255.0 - tint) / 255.0 * 255.0, 14);

		return ColorValue.fromArgb(a, ir, ig, ib);
	}

	/**
	 * True only for a char that CharHelper reports as both strong and RTL, so neutral chars such
	 * as spaces count as non-RTL when drawTextSpans splits runs.
	 */
	static boolean isDirectionalAt(String text, int i)
	{
		char ch = text.charAt(i);
		return CharHelper.isStrongChar(ch) && CharHelper.isRtlChar(ch);
	}

	public final com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap getSurface()
	{
		return surface;
	}

	public final com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas getGraphics()
	{
		return graphics;
	}

	/**
	 * The disposed flag makes this act only on its first call. The graphics is disposed when
	 * owned. The surface, pen, clip path and transform stack are released, and the cached state
	 * cleared, only when the surface is owned.
	 */
	protected void release(boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				if (ownsGraphics)
				{
					graphics.dispose();
					graphics = null;
				}
				if (ownsSurface)
				{
					surface.dispose();
					surface = null;
					currentTransform = null;
					hints = null;
					direction = null;
					if (clipPath != null)
					{
						clipPath.dispose();
						clipPath = null;
					}
					if (pen != null)
					{
						pen.dispose();
					}
					if (transformStack != null)
					{
						transformStack.clear();
					}
				}
			}

			disposed = true;
		}
	}

	abstract com.belvovio.metadata.internal.c.a.s.internal.brush.RectF createRenderTarget();

	abstract void setRenderTarget(RectF rect);
}
