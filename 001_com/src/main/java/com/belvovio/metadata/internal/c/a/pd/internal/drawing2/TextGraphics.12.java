/*
 * Measures strings and manages the clip and transform of a graphics context that draws through an
 * AWT Graphics2D. Measurement runs through measureText, which normalises text and font, may return
 * early with a tryMeasureText result, and otherwise lays out lines with TextLineIterator and
 * corrects the widest line width by rendering-hint and font-style rules. Clip operations go
 * through applyClip and applyClipRegion, which combine a shape into the current area held by
 * clipState, reset the Graphics2D clip with applyClipState and then clip it to that area.
 * Transform setters hand an AffineTransform and a matrix order to applyTransform. clipState is
 * shared by every clip method and by getBrush, so it has to be non-null before any of them runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GlyphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.TextLineIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends GraphicsContext
{

	// region Fields

	Rectangle bounds;

	/**
	 * Holds the current and previous clip areas, and records the matrix, page unit and page scale
	 * in force when a recorded clip was applied; deviceClipRegion compares that recorded mode with
	 * the current page unit.
	 */
	private GraphicsState clipState;
	/**
	 * When null, applyClipState resets the Graphics2D clip to bounds; otherwise this handler
	 * applies the base clip.
	 */
	private GlyphItem clipHandler = null;

	/**
	 * A width or height at or above this counts as unbounded: unit scaling of that axis is
	 * skipped, and the max-char-bounds width correction is considered only when width reaches it.
	 */
	static int MAX_LINE_WIDTH = 999999;

	private Integer defaultTabStops = 3;

	private int alignmentMode = 4;
	private int baseline;

	/**
	 * One wrapped line built by wrapText for text with tab stops; the list of lines is passed to
	 * getTextBounds.
	 */
	class LineInfo
	{
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0;

		@Override
		public String toString()
		{
			String s = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++)
			{
				s += i + "-" + tabWidths.get(i) + " ";
			}
			return s;
		}
	}

	/**
	 * A run of text inside a line; setPosition stores its origin and marks it as placed.
	 */
	class TextSegment
	{
		float x = 0, y = 0, advance = 0, height = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false, positioned = false;

		public void setPosition(float px, float py)
		{
			x = px;
			y = py;
			positioned = true;
		}

		@Override
		public String toString()
		{
			return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
		}
	}

	/**
	 * Returns the size of text laid out in a width by height box; lineCharacters, when given,
	 * receives the line count at index 0 and the iterator's text offset at index 1. doNotRecurse
	 * stops the italic comparison from recursing again, useRef enables the tryMeasureText
	 * shortcut, and totalHeight skips font fallback, unit scaling and device conversion. The
	 * text-rendering hint is restored in finally on every return path.
	 */
	private SizeF measureText(String text, Font2 font, StringFormat format, float width, float height, int[] lineCharacters, boolean doNotRecurse, boolean totalHeight, boolean useRef)
	{

		int prevMode = getTextRenderingHint();
		try
		{
			// A hint of 0 makes resetTextHints run; the finally block puts the original hint back.
			if (prevMode == 0)
			{
				resetTextHints();
			}

			// Zeroed first so an early return on empty text reports no lines and no characters.
			if (lineCharacters != null)
			{
				lineCharacters[0] = 0;
				lineCharacters[1] = 0;
			}

			if (text == null || text.isEmpty())
			{
				return SizeF.Empty.copy();
			}

			SizeF result = null;

			// Font fallback and text normalisation run only when not measuring total height;
			// otherwise text and font pass through unchanged.
			if (font != null && !totalHeight)
			{
				FontFallback altFont = FontFallback.findFallbackFont(font, text);

				font = resolveFontFallback(altFont);

				String tmpStr = removeCombiningMarks(normalizeText(text));
				String sa = resolveFamily(font.getFamily(), tmpStr);

				text = applyFamily(font.getFamily(), sa);

				Ref<SizeF> ref = new Ref<SizeF>(null);
				if (useRef)
				{
					// A successful tryMeasureText result is returned as is, skipping layout and
					// every correction below.
					if (tryMeasureText(text, font, format, width, height, lineCharacters, doNotRecurse, totalHeight, useRef, ref))
					{
						return ref.value;
					}
				}

			}

			// italic text is measured with and without the italic style, the narrower result wins
			if (!doNotRecurse && format != null && format.hasLayoutFlag() && (font.getStyle() == 2))
			{
				Font2 nonItalicFont = new Font2(font, 0);
				if (!format.hasTrimming())
					text = trimTrailingWhitespace(text);

				// Both calls pass doNotRecurse as true, so neither re-enters this branch. Example:
				// italic width 100 and upright width 102 gives 102 > 101, so the italic size wins,
				// reduced by a quarter of the font size (3 for size 12) to 97; an upright width of
				// 101 or less would be returned instead.
				SizeF size1 = measureText(text, font, format, width, height, lineCharacters, true, totalHeight, true);
				SizeF size2 = measureText(text, nonItalicFont, format, width, height, lineCharacters, true, totalHeight, true);

				if (!format.isVertical())
				{
					if (size2.getWidth() > size1.getWidth() + 1)
					{
						size1.setWidth(size1.getWidth() - (font.getSize() / 4));
						result = size1;
					}
					else
						result = size2;
				}
				else
				{
					// Vertical formats apply the same rule to heights.
					if (size2.getHeight() > size1.getHeight() + 1)
					{
						size1.setHeight(size1.getHeight() - (font.getFont().getSize() / 4));
						result = size1;
					}
					else
						result = size2;
				}

				return result;
			}

			// Checked again because the family resolution above rewrites text.
			if (text == null || text.isEmpty())
			{
				return SizeF.Empty.copy();
			}

			// text with tab stops is measured segment by segment
			if (hasTabStops(text, format))
			{
				List<LineInfo> allLines = new ArrayList<LineInfo>(); // to hold all parsed lines
				RectangleF region = new RectangleF(0, 0, width, height);
				int pos = 0; // put position to the beginning of the text

				// let it parse text segments into the list
				while (pos >= 0)
				{
					// Each call appends parsed lines to allLines and returns the next start
					// position; a negative value ends the loop.
					pos = wrapText(text, allLines, pos, font, region, format);
				}

				RectangleF measureRect = getTextBounds(allLines, width, height);

				// For vertical formats the laid-out bounds have their width and height swapped.
				return format.isVertical() ? new SizeF(measureRect.getHeight(), measureRect.getWidth())
						: new SizeF(measureRect.getWidth(), measureRect.getHeight());
			}

			// A zero or negative width means no wrapping limit.
			if (width <= 0)
				width = Integer.MAX_VALUE;

			// a font that is both synthetic bold and synthetic italic is measured without the italic style
			if (font != null && (font.hasSyntheticBold() && font.hasSyntheticItalic()))
			{
				font = new Font2(font, font.getStyle() & ~2);
			}

			SizeF measureUnits = new SizeF(1, 1);
			// The box is scaled only when the font unit differs from the page unit, and each axis
			// only if it is below MAX_LINE_WIDTH, so unbounded sides stay unbounded.
			if (!totalHeight && font != null && (font.getUnit() != getPageUnit()))
			{
				measureUnits = new SizeF(
						(width < TextGraphics.MAX_LINE_WIDTH ? 1f / UnitConverter.scaleValue(1f, UnitConverter.getDefaultDpiX(), getDpiX())
								: 1f),
						(height < TextGraphics.MAX_LINE_WIDTH
								? 1f / UnitConverter.scaleValue(1f, UnitConverter.getDefaultDpiY(), getDpiY())
								: 1f));
			}

			// The last argument is 0 when measuring total height and 1 otherwise.
			TextLineIterator iterator = new TextLineIterator(this, text, font, getGraphics2D().getFontRenderContext(), format,
					width * measureUnits.getWidth(), height * measureUnits.getHeight(), totalHeight ? 0 : 1);
			LineLayout layout = iterator.nextLine();

			float maxWidth = 0; // calculated max width of the text into the rectangle
			char lastChar = 0;
			int lineCount = 0;
			// Tracks the widest line and its last character; that character is used later by
			// computeCharOffset.
			while (layout != null)
			{
				lineCount++;
				float lineWidth = layout.getMeasureWidth();

				if (lineWidth > maxWidth)
				{
					lastChar = layout.getText().charAt(layout.getText().length() - 1);
					maxWidth = lineWidth;
				}

				layout = iterator.nextLine();
			}

			float rawWidth = maxWidth;

			// With the layout flag the full left offset is removed; hint 3 adds a
			// trailing-character offset, while other hints add a small correction only for
			// unbounded width, non-bold and non-italic fonts, and top-level calls.
			if (null != format && format.hasLayoutFlag())
			{

				float leftOffset = TextLineIterator.computeOffset(format,
						getGraphics2D().getFontRenderContext(), font, rawWidth);

				float measureWidth = maxWidth - leftOffset;

				if (getTextRenderingHint() == 3)
				{
					measureWidth += TextLineIterator.computeCharOffset(format, lastChar,
							getGraphics2D().getFontRenderContext(), font, measureWidth);
				}
				else if (!totalHeight && width >= TextGraphics.MAX_LINE_WIDTH && !font.hasSyntheticBold()
						&& font.getStyle() != 2 && !doNotRecurse)
				{
					float charSpace = (float)Font2.toAwtFont(font).getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
					// Applied only to strings longer than one character whose width exceeds 77% of
					// the widest glyph. Example: charSpace 10 and size 12 add 10 * 0.45 / (10 +
					// 30) = 0.1125.
					if (text.length() > 1 && measureWidth > charSpace * 0.77f)
					{
						double dMeasureW = charSpace * 0.45 / (charSpace + 2.5 * font.getSize());
						measureWidth += dMeasureW;
					}
				}

				maxWidth = measureWidth;
			}
			else
			{

				// A nonzero hint removes the full left offset and adds the trailing-character
				// offset, using a default StringFormat when none is given.
				if (getTextRenderingHint() != 0)
				{
					float leftOffset = TextLineIterator.computeOffset(format == null ? new StringFormat() : format, getGraphics2D().getFontRenderContext(),
							font, maxWidth);
					float measureWidth = maxWidth - leftOffset;

					measureWidth += TextLineIterator.computeCharOffset(format == null ? new StringFormat() : format, lastChar,
							getGraphics2D().getFontRenderContext(), font, measureWidth);

					maxWidth = measureWidth;
				}
				else
				{
					float leftOffset = TextLineIterator.computeOffset(format == null ? new StringFormat() : format, getGraphics2D().getFontRenderContext(),
							font, maxWidth);

					float measureWidth = maxWidth - (leftOffset / 3f); // only a third of the left offset is taken off
					if (getTextRenderingHint() == 0 && !isMonospaced(this, font))
					{
						float TEST_FACTOR1 = 1.5f;
						float TEST_FACTOR2 = -.83f;
						// Example: if '1', '3' and space average 6 at size 10, space13 is 6 * 1.5
						// - 8.3 = 0.7 and is subtracted; a zero or negative value leaves the width
						// unchanged.
						float space13 = averageCharWidth(font, "13 ".toCharArray()) * TEST_FACTOR1 + font.getSize() * TEST_FACTOR2;
						if (space13 > 0)
						{
							measureWidth -= space13;
						}
					}
					maxWidth = measureWidth;
				}
			}

			// correct the width of italic fonts
			if (font.getFont().deriveFont(0).getItalicAngle() != 0)
			{
				// italicSize is the font size times the tangent of the font's italic angle.
				double italicSize = font.getFont().getSize2D() * Math.tan(font.getFont().getItalicAngle());
				maxWidth -= italicSize;

				// Synthetic italic replaces the width: with the layout flag, upright string width
				// plus italicSize per 9 characters; otherwise raw widest width minus 5/3 of
				// italicSize and italicSize per 5 characters. Example: raw 100, italicSize 2, 10
				// characters gives 100 - (3.33 + 4) = 92.67.
				if (font.hasSyntheticItalic())
				{
					float oldMaxWidth = rawWidth;
					double dWidth = font.getFont().deriveFont(0).getStringBounds(text, getGraphics2D().getFontRenderContext()).getWidth();

					if (format != null && format.hasLayoutFlag())
					{
						maxWidth = (float)(dWidth + (italicSize * text.length() / 9f));
					}
					else
					{
						maxWidth = rawWidth - (float)((italicSize * 5.f / 3f) + (italicSize * text.length() / 5f));
					}
				}
			}

			if (lineCount == 0)
			{
				// no line was laid out: estimate the size from the font metrics
				SizeF ms = new SizeF(0, 0);
				LineMetrics lm = font.getFont().getLineMetrics(text, getGraphics2D().getFontRenderContext());

				// Example: size 10, descent 2, leading 0 give height 12 and width 12 * 0.463 *
				// 1.028 + 4.63, about 10.34.
				ms.setHeight(font.getSize() + lm.getDescent() + lm.getLeading());
				ms.setWidth(ms.getHeight() * 0.463f * 1.028f + 0.463f * font.getSize());

				// swap width and height for vertical string format.
				if (format != null && format.isVertical())
				{
					float tmp = ms.getWidth();
					ms.setWidth(ms.getHeight());
					ms.setHeight(tmp);
				}

				// return what is in the box
				if (width < Integer.MAX_VALUE)
				{
					// A bounded width returns the full box width with the estimated height.
					return new SizeF(width, ms.getHeight());
				}
				else
				{
					return ms;
				}
			}

			// Height accumulated by the iterator over all laid-out lines.
			float ret = iterator.getAccumHeight();

			// swap width and height for vertical string format.
			if (format != null && format.isVertical())
			{
				float tmp = maxWidth;
				maxWidth = ret;
				ret = tmp;
			}

			if (format != null && font != null && format.hasLayoutFlag() && font.getFamily().equalsIgnoreCase("Calibri"))
			{
				// Calibri with the layout flag gets 22% more height, e.g. 20 becomes 24.4.
				ret *= 1.22f;
			}
			else if (format != null && font != null && format.hasLayoutFlag() && !totalHeight)
			{
			}

			if (lineCharacters != null)
			{
				lineCharacters[0] = lineCount + 0;
				lineCharacters[1] = iterator.getTextOffset();
			}

			if (!totalHeight)
			{
				// convert to device space
				SizeF convertedSize = UnitConverter.scalePoint(new SizeF(scaleToDevice(maxWidth, font), scaleToDevice(ret, font)), UnitConverter.getDefaultDpiX(),
						UnitConverter.getDefaultDpiY(), getDpiX(), getDpiY());
				maxWidth = convertedSize.getWidth();
				ret = convertedSize.getHeight();
			}

			// clip to the layout box unless the string format asks for no clipping
			if ((format == null || !format.isNoClip()))
			{
				// Example: a measured width of 120 in a 100-wide box is reported as 100.
				if (maxWidth > width)
					maxWidth = width;
				if (ret > height)
					ret = height;
			}

			result = new SizeF(maxWidth, ret);

			return result;

		}
		finally
		{
			setTextRenderingHint(prevMode);
		}
	}// measureText(String text)

	/**
	 * Width of a single character in the given font.
	 */
	private float charWidth2(Font2 font, char c)
	{

		Graphics2D g = GraphicsContext.graphicsOf(this);

		FontMetrics metrics = g.getFontMetrics(Font2.toAwtFont(font));

		return metrics.charWidth(c);
	}

	/**
	 * Average width of the given characters in the given font.
	 */
	private float averageCharWidth(Font2 font, char[] c)
	{
		Graphics2D g = GraphicsContext.graphicsOf(this);
		FontMetrics metrics = g.getFontMetrics(Font2.toAwtFont(font));

		float averageCharWidth = 0;
		for (char ch : c)
		{
			averageCharWidth += metrics.charWidth(ch);
		}

		// Float division, so an empty array gives NaN rather than an exception.
		return averageCharWidth / c.length;
	}

	/**
	 * Returns value unchanged when the page unit is 1 or 2 or the font unit is 0 or 2; otherwise
	 * converts from unit 2 to the page unit.
	 */
	private float scaleToDevice(float value, Font2 font)
	{
		int currentUnit = getPageUnit();
		int fontUnit = font.getUnit();
		if (currentUnit == 2 || currentUnit == 1 || fontUnit == 2 || fontUnit == 0)
			return value;

		return UnitConverter.convertUnits(2, currentUnit, value);
	}

	/**
	 * Both output arrays need at least one element; they receive the line count and character
	 * offset that measureTextBasic writes into line. The size is copied so the caller gets its own
	 * instance.
	 */
	@Override
	public SizeF measureStringRanges(String text, Font2 font, SizeF layoutArea, StringFormat format, int[] charactersFitted, int[] linesFilled)
	{
		linesFilled[0] = 0;
		charactersFitted[0] = 0;

		int[] line = new int[2];
		SizeF size = measureTextBasic(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), line).copy();
		linesFilled[0] = line[0];
		charactersFitted[0] = line[1];

		return size;
	}// measureStringRanges()

	@Override
	public void containsMatrix(Matrix2 matrix)
	{
		transformMode(matrix, 0);
	}

	/**
	 * Rejects null and non-invertible matrices before applying the matrix in the given order.
	 */
	@Override
	public void transformMode(Matrix2 matrix, int matrixOrder)
	{
		if (matrix == null)
			throw new ArgumentNullException3("Value of 'matrix' cannot be null");
		if (!matrix.isInvertible())
			throw new ArgumentException2("Value of 'matrix' is invalid");
		applyTransform(matrix.toAffine(), matrixOrder);
	}

	@Override
	public void beginPath()
	{
		// The current region is copied into the previous area, then the Graphics2D clip is reset
		// and intersected with the current area.
		clipState.current().save();
		resetClipTo(clipState.current().getRegion());

		applyClipState();
		getGraphics2D().clip(clipState.current());
	}

	@Override
	public void endPath()
	{
		getState().reset();
	}

	@Override
	public void setWidth(float angle)
	{
		setWidthMode(angle, 0);
	}

	/**
	 * angle is in degrees and is converted to radians for the rotation.
	 */
	@Override
	public void setWidthMode(float angle, int matrixOrder)
	{
		applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), matrixOrder);
	}// rotate()

	@Override
	public void translate(float sx, float sy)
	{
		scaleMode(sx, sy, 0);
	}

	@Override
	public void scaleMode(float sx, float sy, int matrixOrder)
	{
		// A zero factor would make the transform singular, so it is rejected before applying.
		if (sx == 0 || sy == 0)
			throw new ArgumentException2("Value of 'sx' or 'sy' is invalid");
		applyTransform(AffineTransform.getScaleInstance(sx, sy), matrixOrder);
	}

	/**
	 * Converts to an integer rectangle and replaces the clip, since mode 0 replaces.
	 */
	@Override
	public void setRectangleFClip(RectangleF clipRect)
	{
		setRectangleMode(clipRect.toRectangle(), 0);
	}

	@Override
	public void setPen(GraphicsPath path)
	{
		setPenMode(path, 0);
	}

	@Override
	public void setRectangleBounds(Rectangle2 clipRect)
	{
		setRectangleFMode(clipRect.toRectangleF(), 0);
	}

	// region Save, restore

	@Override
	public void applyContext(GraphicsContext saved)
	{
		applyContextMode(saved, 0);
	}

	@Override
	public void setBrushTarget(ClipRegion clipRegion)
	{
		setBrushMode(clipRegion, 0);
	}

	/**
	 * saved must be a TextGraphics, otherwise the cast throws; its current clip area is combined
	 * into this one with combineMode.
	 */
	@Override
	public void applyContextMode(GraphicsContext saved, int combineMode)
	{
		if (saved == null)
			throw new NullPointerException();
		applyClip(((TextGraphics)saved).clipState.current().getArea(), combineMode, true);
	}

	@Override
	public void setRectangleMode(Rectangle2 rect, int combineMode)
	{
		clipRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), combineMode);
	}

	@Override
	public void setRectangleFMode(RectangleF rect, int combineMode)
	{
		clipRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), combineMode);
	}

	@Override
	public void setBrushMode(ClipRegion clipRegion, int combineMode)
	{
		if (clipRegion == null)
			throw new ArgumentNullException3("region");
		// The area is cloned so later clip changes do not alter the caller's region.
		applyClip((Area)clipRegion.getArea().clone(), combineMode, true);
	}

	@Override
	public void setPenMode(GraphicsPath path, int combineMode)
	{
		if (path == null)
			throw new ArgumentNullException3("path");

		applyClip(new Area(PathConverter.toShape(path.getPath())), combineMode, true);
	}


	@Override
	public ClipRegion getBrushState()
	{
		return clipState.current().getRegion();
	}

	/**
	 * Replaces the current area with the region's area and then copies the current region into the
	 * previous area, without touching the Graphics2D clip.
	 */
	@Override
	public void setBrushState(ClipRegion clipRegion)
	{
		clipState.current().getArea().reset();
		clipState.current().getArea().add(clipRegion.getArea());

		resetClipTo(clipState.current().getRegion());
	}

	void clipRect(float x, float y, float width, float height, int combineMode)
	{
		applyClip(new Area(new Rectangle2D.Float(x, y, width, height)), combineMode, true);
	}

	private AffineTransform adjustTransform(AffineTransform desired)
	{
		AffineTransform matrix = desired;

		if (1 != getPageUnit())
		{
			UnitConverter.convertLengthPrecise(1, getPageUnit(), getDpiX(), 1.0F);
			UnitConverter.convertLengthPrecise(1, getPageUnit(), getDpiY(), 1.0F);
		}

		
		return matrix;
	}// adjustTransform()

	/**
	 * The user transform comes from createUserTransform at each call, so clips follow the
	 * transform in force when they are set.
	 */
	private void applyClip(Area workingShape, int combineMode, boolean isPostTransform)
	{
		applyClipRegion(workingShape, createUserTransform(), combineMode, isPostTransform);
	}

	// combine modes: 0 replace, 1 intersect, 2 union, 3 xor, 4 exclude, 5 complement
	private void applyClipRegion(Area workingShape, AffineTransform userTransform, int combineMode, boolean isPostTransform)
	{
		// With isPostTransform the untransformed shape becomes the previous clip area and the
		// matrix, page unit and scale are recorded; the private setClip helpers pass false to skip
		// both.
		if (isPostTransform)
		{
			setClipArea(workingShape);

			// remember the state when the clip was applied
			clipState.record(getMatrix(), getPageUnit(), getPageScale());
		}

		// An identity transform leaves the shape as given.
		if (!userTransform.isIdentity())
			workingShape.transform(adjustTransform(userTransform));

		if (combineMode == 0)
		{
			clipState.current().getArea().reset();
			clipState.current().getArea().add(workingShape);
		}
		else
		{
			Area dest = clipState.current().getArea();
			switch (combineMode)
			{
				case 1 :

					// Rectangular shapes are intersected through a ClipRegion built from their
					// integer bounds. Shapes whose max x or y is below 1 are widened: bounds at
					// (0, 0) sized 0.5 by 0.3 become the rectangle (0, 0, 1, 1).
					if (workingShape.isRectangular())
					{
						dest.intersect(new ClipRegion(Rectangle2.fromRectangle(workingShape.getBounds())).getArea());
					}
					else if (workingShape.getBounds2D().getMaxX() < 1 || workingShape.getBounds2D().getMaxY() < 1)
					{
						dest.intersect(new ClipRegion(
							new RectangleF((float)workingShape.getBounds2D().getX(), (float)workingShape.getBounds2D().getY(),
									(float)Math.max(1., workingShape.getBounds2D().getX() + workingShape.getBounds2D().getWidth()),
									(float)Math.max(1., workingShape.getBounds2D().getY() + workingShape.getBounds2D().getHeight()))).getArea());
					}
					else
					{
						dest.intersect(workingShape);
					}
					break;
				case 2 :
					dest.add(workingShape);
					break;

				case 3 :
					dest.exclusiveOr(workingShape);
					break;

				case 4 :
					dest.subtract(workingShape);
					break;

				case 5 :
					// The new area is the shape minus the previous area.
					Area temp = new Area();
					temp.add(dest);

					dest.reset();
					dest.add(workingShape);
					dest.subtract(temp);
					break;
				default :
					throw new ArgumentException2();
			}// switch
		}

		// Graphics2D.clip only intersects with the existing clip, so the clip is reset to its base
		// first.
		applyClipState();

		ClipRegion.RegionType regionType = clipState.current().getRegionType();
		if (regionType == ClipRegion.RegionType.RegionTypeRect
				|| regionType == ClipRegion.RegionType.RegionTypeRectF)
		{
			// Rectangular regions are clipped with an integer rectangle: x and y rounded, width
			// and height rounded up, so (10.4, 5.6, 20.2, 3.1) becomes (10, 6, 21, 4).
			Rectangle2D rect = clipState.current().getBounds2D();

			getGraphics2D()
					.clip(new Rectangle((int)Math.round(MathHelper.round(rect.getX(), 1)), (int)Math.round(MathHelper.round(rect.getY(), 1)),
							(int)Math.ceil(rect.getWidth()), (int)Math.ceil(rect.getHeight())));
		}
		else
			getGraphics2D().clip(clipState.current());
	}

	/**
	 * Only narrows the Graphics2D clip to the shape; nothing is drawn.
	 */
	@Override
	public void fillShape(Shape shape)
	{
		getGraphics2D().clip(shape);
	}

	private void applyClipState()
	{
		if (clipHandler == null)
		{
			getGraphics2D().setClip(bounds);
		}
		else
		{
			clipHandler.apply(this);
		}
	}

	@Override
	public void drawMatrixSequence(int x, int y, PointF[] points)
	{
		// Maps each point in place through the current matrix.
		AffineTransform transform = getMatrix().toAffine();

		float[] pf = new float[2];

		for (int i = 0; i < points.length; i++)
		{
			pf[0] = points[i].getX();
			pf[1] = points[i].getY();

			transform.transform(pf, 0, pf, 0, 1);

			points[i].setX(pf[0]);
			points[i].setY(pf[1]);
		}
	}

	@Override
	public void drawPointSequence(int x, int y, Point[] points)
	{
		AffineTransform transform = getMatrix().toAffine();

		float[] pf = new float[2];

		for (int i = 0; i < points.length; i++)
		{
			pf[0] = points[i].getX();
			pf[1] = points[i].getY();

			transform.transform(pf, 0, pf, 0, 1);

			// The cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
			points[i].setX((int)pf[0]);
			points[i].setY((int)pf[1]);
		}
	}

	@Override
	public void setIntPair(int dx, int dy)
	{
		scaleFloat(dx, dy);
	}

	/**
	 * Moves the current clip area by the offsets and clips the Graphics2D to the result.
	 */
	@Override
	public void scaleFloat(float dx, float dy)
	{
		double xoff = dx;
		double yoff = dy;

		AffineTransform userMatrix = createUserTransform();

		if (!userMatrix.isIdentity())
		{
			// convert the offsets with the user transform
			double[] temp = new double[]{xoff, yoff};
			userMatrix.deltaTransform(temp, 0, temp, 0, 1);

			xoff = temp[0];
			yoff = temp[1];
		}

		// snap the offsets to whole device pixels before moving the clip
		AffineTransform translateTo = AffineTransform.getTranslateInstance(Math.floor(xoff + 0.96875), Math.floor(yoff + 0.96875));

		clipState.current().getArea().transform(translateTo);

		applyClipState();
		getGraphics2D().clip(clipState.current());

	}// translateClip()

	@Override
	public void rotateFloat(float dx, float dy)
	{
		scaleXY(dx, dy, 0);
	}

	@Override
	public void scaleXY(float x, float y, int matrixOrder)
	{
		applyTransform(AffineTransform.getTranslateInstance(x, y), matrixOrder);
	}

	private void resetClipTo(ClipRegion region)
	{
		setClipArea((Area)region.getArea().clone());
	}

	/**
	 * Replaces the previous area with the given shape's geometry.
	 */
	private void setClipArea(Area clipShape)
	{
		clipState.previous().getArea().reset();
		clipState.previous().getArea().add(clipShape);
	}

	/**
	 * Replaces the clip without recording the previous area or the transform state.
	 */
	private void setClipNoRecord(ClipRegion region)
	{
		applyClip((Area)region.getArea().clone(), 0, false);
	}

	private void clipToPath(GraphicsPath path)
	{
		applyClip(new Area(PathConverter.toShape(path.getPath())), 0, false);
	}

	private void clipToRect2(RectangleF clipRect)
	{
		applyClip(new Area(new Rectangle2D.Float(clipRect.getX(), clipRect.getY(), clipRect.getWidth(), clipRect.getHeight())),
				0, false);
	}

	public void clipToRegion(ClipRegion clippath)
	{
		setBrushMode(clippath, 0);
	}

	// #endregion

	private ClipRegion deviceClipRegion()
	{
		ClipRegion deviceRegion = clipState.current().getRegion();

		// convert the region back with the user transform
		AffineTransform userTransform = createUserTransform();

		if (!userTransform.isIdentity())
		{
			Matrix2 itemp = Matrix2.fromAffine(userTransform);
			itemp.normalize();

			// scale from the clip units to the current drawing units if they differ
			if (clipState.getMode() != getPageUnit() && !UnitConverter.isSupportedUnit(getPageUnit()))
			{
				itemp.scale(UnitConverter.getDefaultDpiX() / getDpiX(), UnitConverter.getDefaultDpiY() / getDpiY());
			}
			else if (clipState.getMode() != getPageUnit() && UnitConverter.isSupportedUnit(getPageUnit()))
			{
				itemp.scale(getDpiX() / UnitConverter.getDefaultDpiX(), getDpiY() / UnitConverter.getDefaultDpiY());
			}

			AffineTransform toDeviceClip = itemp.toAffine();
			deviceRegion.getArea().transform(toDeviceClip);
		}
		return deviceRegion;
	}

	@Override
	public ClipRegion getBrush()
	{
		// An empty clip returns a copy of the empty region instead of converting the current one.
		if (clipState.current().isEmptyFor(this))
			return ClipRegion.empty.copy();

		return deviceClipRegion();
	}
}
