/*
 * Lays out a list of SeriesItem segments inside a rectangle and draws their words through a
 * RenderContext2, optionally rotated about the rectangle's centre. render runs a fixed pipeline.
 * splitText breaks the segments into newline (kind 0), whitespace (kind 1) and word (kind 2) items
 * and measures them. placeLines wraps them into lines from the top-left, the horizontal and
 * vertical alignment passes then shift their bounds, and adjustBaselines lines up words of mixed
 * height before the words are drawn. The segments list, each item's bounds and size, and in some
 * cases the bounds rectangle itself are changed in place. Every measuring step reads the canvas,
 * useKerning and scale fields, which render sets first.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.StringHelper;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.TextFormat;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.compat.system.text.regex.MatchCollection;
import com.belvovio.metadata.internal.shapes.compat.system.text.regex.RegexMatcher;

import java.util.ArrayList;

class TextBlockLayout2
{
	/**
	 * Set by render and read by every measuring helper, so splitText, placeLines, adjustBaselines
	 * and measureFontScale only work once render has stored it.
	 */
	private RenderContext2 canvas;
	private RectangleF bounds;
	/**
	 * getVertical and getHorizontal select the branch in render; getVertical also decides which
	 * edge splitText's height correction moves.
	 */
	private TextAlignment alignment;
	private Font2 font;
	/**
	 * Passed to MathUtil.measureText on each measurement; render overwrites it from its kerning
	 * argument.
	 */
	private boolean useKerning = false;
	/**
	 * scaleX and scaleY multiply every measured width and height.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Default line advance: the scaled height of "A". It is used when a line breaks before any
	 * word has set a height, and for empty lines in the vertical pass.
	 */
	private float lineHeight;
	/**
	 * render replaces the entries of this list with the split pieces in place, so the list passed
	 * to the constructor holds the laid-out items afterwards.
	 */
	private ArrayList segments;

	/**
	 * Only consulted for bottom-left alignment, where it turns on centerBlockHorizontally.
	 */
	private boolean enabled = false;

	public boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	public TextBlockLayout2(RectangleF bounds, TextAlignment alignment, ArrayList segments, Font2 font)
	{
		// Both scale factors are 1, so measured sizes are used unscaled.
		this(bounds, alignment, segments, font, 1.0f, 1.0f);
	}

	public TextBlockLayout2(RectangleF bounds, TextAlignment alignment, ArrayList segments, Font2 font, float scaleX, float scaleY)
	{
		// The rectangle is kept by reference; splitText may move its top or reduce its height
		// during render.
		this.bounds = bounds;
		this.alignment = alignment;
		this.segments = segments;
		this.font = font;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * A non-zero angle rotates the drawing about the bounds centre, and kerning is passed to every
	 * measurement. Because segments and bounds are rewritten in place, a second call starts from
	 * the already split and positioned items.
	 */
	public void render(RenderContext2 canvas, float angle, boolean kerning) throws Exception
	{
		// If bounds are not valid (height or width is zero or less) this block is not rendered.
		if (!hasValidBounds()) return;

		// Store rendering context and measure the default line height
		this.canvas = canvas;
		useKerning = kerning;
		// Measured before splitText so the layout passes have a fallback advance; e.g. an "A" 12
		// high with scaleY 1.5 gives 18.
		lineHeight = canvas.measureString("A", font).getHeight() * scaleY;

		if (segments != null && segments.size() > 0)
		{
			// Must run first: it turns the raw segments into kind-coded items with sizes, which
			// every later pass reads.
			splitText(segments);

			// Vertical 0 is top, 2 bottom and any other value middle; horizontal 0 is left, 1
			// centre and anything else right. adjustBaselines runs last in each branch because it
			// gives words on one line different y values, which would look like line breaks to the
			// y comparisons the alignment passes use.
			if (alignment.getVertical() == 0) // Top
			{
				if (alignment.getHorizontal() == 0) // Left
				{
					placeLines(segments);
					adjustBaselines(segments);
				}
				else if (alignment.getHorizontal() == 1) // Center
				{
					placeLines(segments);
					alignLinesHorizontally(segments, true);
					adjustBaselines(segments);
				}
				else // Right
				{
					placeLines(segments);
					alignLinesHorizontally(segments, false);
					adjustBaselines(segments);
				}
			}
			else if (alignment.getVertical() == 2) // Bottom
			{
				if (alignment.getHorizontal() == 0) // Left
				{
					placeLines(segments);
					// This is the only place the enabled flag matters: it centres the block as a
					// whole while its lines stay flush left with each other.
					if (getEnabled()) centerBlockHorizontally(segments, true);
					// false selects bottom alignment; the middle branches pass true to centre.
					alignBlockVertically(segments, false);
					adjustBaselines(segments);
				}
				else if (alignment.getHorizontal() == 1) // Center
				{
					placeLines(segments);
					alignLinesHorizontally(segments, true);
					alignBlockVertically(segments, false);
					adjustBaselines(segments);
				}
				else // Right
				{
					placeLines(segments);
					alignLinesHorizontally(segments, false);
					alignBlockVertically(segments, false);
					adjustBaselines(segments);
				}
			}
			else // Middle
			{
				if (alignment.getHorizontal() == 0) // Left
				{
					placeLines(segments);
					alignBlockVertically(segments, true);
					adjustBaselines(segments);
				}
				else if (alignment.getHorizontal() == 1) // Center
				{
					placeLines(segments);
					alignLinesHorizontally(segments, true);
					alignBlockVertically(segments, true);
					adjustBaselines(segments);
				}
				else // Right
				{
					placeLines(segments);
					alignLinesHorizontally(segments, false);
					alignBlockVertically(segments, true);
					adjustBaselines(segments);
				}
			}

			// -------------------------------------------------------------------------------------------------------
			// Render text segments
			RectangleF rr = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			// Rotation pivot; once the origin has moved here, each drawn point is made relative to
			// it.
			PointF center = new PointF(bounds.getLeft() + bounds.getWidth() / 2.0f, bounds.getTop() + bounds.getHeight() / 2.0f);

			//-------------------------------------------------------------------------------------
			GraphicsState state = null;
			// The state is saved only when rotating and restored after the loop, so unrotated
			// drawing leaves the transform untouched.
			if (angle != 0)
			{
				state = canvas.save();
				canvas.translateTransform(center.getX(), center.getY());
				canvas.rotateTransform(angle);
			}
			//-------------------------------------------------------------------------------------

			for (SeriesItem item : (ArrayList<SeriesItem>) segments)
			{
				// Only word items are drawn; spaces and newlines only take part in positioning.
				if (item.kind == 2)
				{
					Font2 fItem = item.getFont();
					item.getFormat();
					item.getText();

					float lineScaling = measureFontScale(fItem) * fItem.getFontFamily().getCellAscent(fItem.getStyle())
							/ fItem.getFontFamily().getEmHeight(fItem.getStyle());
					float lineSpacing = measureFontScale(fItem) * fItem.getFontFamily().getCellDescent(fItem.getStyle())
							/ fItem.getFontFamily().getEmHeight(fItem.getStyle());
					float lineDescent = measureFontScale(fItem) * fItem.getFontFamily().getLineSpacing(fItem.getStyle())
							/ fItem.getFontFamily().getEmHeight(fItem.getStyle());

					// Each word gets its own copy of the default format.
					TextFormat pf = new TextFormat(TextFormat.getDefault());

					PointF p1 = new PointF(item.bounds.getLocation().getX(), item.bounds.getLocation().getY());

					// Only output fitted segments
					if (fitsBounds(item))
					{
						if (angle != 0)
						{
							// After translateTransform the origin is the centre, so the point is
							// shifted by minus the centre; e.g. a word at (60, 40) with centre
							// (50, 30) is drawn at (10, 10) before rotation.
							p1.setX(p1.getX() - center.getX());
							p1.setY(p1.getY() - center.getY());
						}
						canvas.drawString(item.getText(), item.getFont(), new ColorFill(item.getFormat()), p1,
								pf);
					}
				}
			}

			//-------------------------------------------------------------------------------------
			if (angle != 0) canvas.restore(state);
			//-------------------------------------------------------------------------------------
		}
	}

	private boolean fitsBounds(SeriesItem item)
	{
		// There is a tolerance of 5 on each side: an item starting at bounds.x - 5 still fits, and
		// one at bounds.x - 5.1 does not.
		if (item.bounds.getX() < bounds.getX() - 5) return false;
		if (item.bounds.getY() < bounds.getY() - 5) return false;
		if (item.bounds.getRight() > bounds.getRight() + 5) return false;
		if (item.bounds.getBottom() > bounds.getBottom() + 5) return false;
		return true;
	}

	private boolean hasValidBounds()
	{
		// Zero or negative width or height makes render return before the list or bounds are
		// touched.
		return !(bounds.getWidth() <= 0 || bounds.getHeight() <= 0);
	}

	/**
	 * Runs four passes in order: newline splitting, whitespace splitting, word breaking, then
	 * measuring and height correction. Each splitting pass inserts the pieces before the original
	 * item, moving idx past them, and then removes the original. idx-- then lets the loop continue
	 * with the item that followed, so new pieces are never revisited.
	 */
	private void splitText(ArrayList list) throws Exception
	{
		// Insert newline chars items
		final RegexMatcher r = new RegexMatcher("\\n");
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);
			// Each non-empty part becomes a word, a newline item goes between consecutive parts,
			// and an empty last part ends the loop. E.g. "ab\ncd" gives "ab", a newline item and
			// "cd". Text with no newline is one part and the item is left as it is, keeping its
			// kind.
			String[] m = r.split(item.getText());

			if (m.length > 1)
			{
				for (int idx2 = 0; idx2 < m.length; idx2++)
				{
					if (!(("".equals(m[idx2]))))
					{
						list.add(idx, new SeriesItem(m[idx2], item.getFont(), item.getFormat(), 2));
						idx++;
					}
					else if ("".equals(m[idx2]) && idx2 == m.length - 1)
					{
						break;
					}

					if (idx2 != m.length - 1)
					{
						// Newline items carry empty text and kind 0; they are later measured as
						// "A" so they have a height.
						list.add(idx, new SeriesItem("", item.getFont(), item.getFormat(), 0));
						idx++;
					}
				}
				// The insertions have pushed the original item to idx.
				list.remove(idx);
				idx--;
			}
		}

		// Insert space items
		final RegexMatcher r2 = new RegexMatcher("(\\s){1,}");
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);
			// Each run of any whitespace, not only spaces, becomes one kind 1 item; e.g. "a  b"
			// gives "a", "  " and "b".
			MatchCollection m = r2.matches(item.getText());

			if (m.getCount() > 0)
			{
				int start = 0;

				for (int idx2 = 0; idx2 < m.getCount(); idx2++)
				{
					// Text between the previous match end and this match becomes a word only when
					// it is non-empty, so leading whitespace yields no empty word.
					if (m.get(idx2).getIndex() > start)
					{
						String st = item.getText().substring(start, start + (m.get(idx2).getIndex() - start));
						list.add(idx, new SeriesItem(st, item.getFont(), item.getFormat(), 2));
						idx++;
					}

					list.add(idx, new SeriesItem(m.get(idx2).getValue(), item.getFont(), item.getFormat(), 1));
					idx++;

					start = m.get(idx2).getIndex() + m.get(idx2).getValue().length();

					// Text left after the last match becomes the final word; the start <= length -
					// 1 test skips this when the text ends in whitespace.
					if (idx2 == m.getCount() - 1 && start <= item.getText().length() - 1)
					{
						String st = item.getText().substring(start,
								start + (item.getText().length() - start));
						list.add(idx, new SeriesItem(st, item.getFont(), item.getFormat(), 2));
						idx++;
					}
				}
				list.remove(idx);
				idx--;
			}
		}

		// Split text depending to its script
		splitWords(list);
		new TextFormat().setFormatFlags(2048);

		// Calculate segments real sizes ('A' is measured for newline items)
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);
			// Newline items are measured as "A", so an empty line still has the height of one text
			// line in its font.
			if (item.kind != 0)
			{
				SizeF size = MathUtil.measureText(canvas, useKerning, item.getText(), item.getFont());
				size.setWidth(size.getWidth() * scaleX);
				size.setHeight(size.getHeight() * scaleY);
				item.size = size;
			}
			else
			{
				SizeF size = MathUtil.measureText(canvas, useKerning, "A", item.getFont());
				size.setWidth(size.getWidth() * scaleX);
				size.setHeight(size.getHeight() * scaleY);
				item.size = size;
			}
		}

		// Interpolate segment's sizes (height)
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);

			// The new height comes from ScaleCalculator with a value built from the font size. The
			// int cast is applied before the * 100, so a size of 10.5 gives (int) 12.5 * 100 =
			// 1200.
			if (MathUtil.needsHeightCorrection(item.getFont()))
			{
				SizeF sz = item.size;

				float mHeightOld = sz.getHeight();
				ValuePair vp = new ValuePair();
				vp.value = (int) ((item.getFont().getSize() + 2.0f)) * 100;
				vp.mode = 1;
				float mHeightNew = MathUtil.toFloat(ScaleCalculator.calculate(vp, mHeightOld));

				sz.setHeight(mHeightNew);
				item.size = sz;

				// For vertical 0 or 1, the block moves up by half the height the first item lost;
				// e.g. 20 corrected to 16 moves bounds.y up by 2. For bottom, the last item
				// reduces bounds height by the same half-difference. A height that grows moves
				// them the other way.
				if (idx == 0 && (alignment.getVertical() == 0 || alignment.getVertical() == 1))
				{
					float mDelta = (mHeightOld - mHeightNew) / 2;
					bounds.setY(bounds.getY() - mDelta);
				}
				if (idx == list.size() - 1 && alignment.getVertical() == 2)
				{
					float mDelta = (mHeightOld - mHeightNew) / 2;
					bounds.setHeight(bounds.getHeight() - mDelta);
				}
			}
		}
	}

	// Split token into separate words
	private void splitWords(ArrayList list)
	{
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);

			if (item.kind == 2)
			{
				// WordBreaker decides the boundaries. Only kind 2 items that break into more than
				// one piece are replaced, using the same insert-then-remove step as splitText, and
				// the pieces keep the item's font and format.
				ArrayList words = WordBreaker.breakWords(item.getText());
				if (words.size() > 1)
				{
					for (int idx2 = 0; idx2 < words.size(); idx2++)
					{
						list.add(idx, new SeriesItem((String) words.get(idx2), item.getFont(), item.getFormat(), 2));
						idx++;
					}
					list.remove(idx);
					idx--;
				}
			}
		}
	}

	// Returns two segmented strings
	private String[] splitToFit(String s, float revWidth, Font2 font) throws Exception
	{
		// Null or empty input gives two empty strings, and a single character comes back alone in
		// a one-element array.
		if (s == null || s.length() < 1) return new String[]{"", ""};
		String val1;
		String[] ret = new String[2];

		// Minimum one letter is written
		if (s.length() == 1) return new String[]{s};

		// Evaluates second string length
		for (int idx = 1; idx <= s.length(); idx++)
		{
			// Grows the prefix one character at a time until its scaled width exceeds revWidth,
			// then splits before the character that overflowed, keeping at least one character in
			// the first part. E.g. "abcd" with prefix widths 5, 10, 15, 20 and revWidth 12
			// overflows at "abc" and yields "ab" and "cd". If "a" alone is wider, it yields "a"
			// and "bcd".
			val1 = s.substring(0, 0 + idx);

			SizeF size = measureScaled(val1, font);

			if (size.getWidth() > revWidth)
			{
				ret[0] = s.substring(0, 0 + Math.max(idx - 1, 1));
				ret[1] = s.substring(Math.max(idx - 1, 1));
				break;
			}
		}

		return ret;
	}

	// Measures text and applies scaleX and scaleY
	private SizeF measureScaled(String text, Font2 font) throws Exception
	{
		// Uses the same scaling as splitText's measuring pass, so remeasured pieces compare
		// directly with the stored sizes.
		SizeF size = MathUtil.measureText(canvas, useKerning, text, font);
		size.setWidth(size.getWidth() * scaleX);
		size.setHeight(size.getHeight() * scaleY);
		return size;
	}

	// Places lines in order (from top)
	private void placeLines(ArrayList list) throws Exception
	{
		// Last point of the previous item
		PointF p = bounds.getLocation();
		// Tallest height on the current line. -Float.MAX_VALUE means no word has set it yet; a
		// line break then advances by the field lineHeight, or by a newline's own height, instead.
		float lineHeight = -Float.MAX_VALUE;

		// Iterate all list
		for (int idx = 0; idx < list.size(); idx++)
		{
			// remWidth below is recomputed from the running x for every item; the branches that
			// wrap reset p to the left edge and a lower y.
			SeriesItem item = (SeriesItem) list.get(idx);

			// Real width of the remaining rectangle
			float remWidth = (bounds.getRight()) - p.getX();

			// class Newline
			if (item.kind == 0)
			{
				// A newline spans the full block width at the current y; an empty line advances by
				// the newline's own measured height.
				item.bounds = new RectangleF(bounds.getX(), p.getY(), bounds.getWidth(), item.size.getHeight());
				p.setX(bounds.getLocation().getX());
				p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? item.size.getHeight() : lineHeight));
				lineHeight = -Float.MAX_VALUE;
			}
			// class Space
			else if (item.kind == 1)
			{
				// A space that does not fit strictly is cropped to the remaining width and ends
				// the line. A space never raises the line height.
				if (item.size.getWidth() < remWidth)
				{
					item.bounds.setLocation(p);
					item.bounds.setSize(item.size);
					p.setX(p.getX() + item.size.getWidth());
				}
				else
				{
					// Crop and move to next line (NON BALANCE)
					item.size.setWidth(remWidth);
					item.bounds.setLocation(p);
					item.bounds.setSize(item.size);
					p.setX(bounds.getX());
					p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
					lineHeight = -Float.MAX_VALUE;
				}
			}
			// Word
			else if (item.kind == 2)
			{
				// Get previous and next words
				SeriesItem prev = null;
				SeriesItem next = null;

				if (idx > 0) prev = (SeriesItem) list.get(idx - 1);
				if (idx + 1 < list.size()) next = (SeriesItem) list.get(idx + 1);

				// If previous item is a SPACE
				if (prev != null && prev.kind == 1)
				{
					// After a space, the word is placed together with the words that follow it
					// with no space in between, so such a run is only split across lines when it
					// cannot fit.
					if (item.size.getWidth() <= remWidth) // inner word frag (w < rem)
					{
						// Get all subsequent words from current position
						// until the end of the line (including current word)
						float mSumSize = item.size.getWidth();
						int posPrev = idx + 1; // from previous position
						// next is null only when idx is the last item, and then posPrev < size has
						// already failed.
						while (posPrev < list.size() && next.kind == 2)
						{
							next = (SeriesItem) list.get(posPrev);
							if (next.kind == 2 && !startsWithCjk(next.getText()))
							{
								mSumSize += next.size.getWidth();
								if (mSumSize > remWidth) break;
							}
							else break; // stop at a non-word or at an ideograph
							posPrev++; // idx indicates current word, next is idx + 1
						}

						// Returns back to current position and places everything in order (already calculated placements)
						if (mSumSize < remWidth)
						{
							// The whole run fits: place each item left to right and leave idx on
							// its last item, so the outer loop resumes after the run.
							while (idx < posPrev)
							{
								SeriesItem it = (SeriesItem) list.get(idx);
								it.bounds.setLocation(p);
								it.bounds.setSize(it.size);
								if (lineHeight < it.size.getHeight()) lineHeight = it.size.getHeight();
								p.setX(p.getX() + it.size.getWidth());
								idx++;
							}
							idx--;
						}
						else if (mSumSize == remWidth)
						{
							while (idx < posPrev)
							{
								SeriesItem it = (SeriesItem) list.get(idx);
								it.bounds.setLocation(p);
								it.bounds.setSize(it.size);
								if (lineHeight < it.size.getHeight()) lineHeight = it.size.getHeight();
								p.setX(p.getX() + it.size.getWidth());
								idx++;
							}
							idx--;
						}
						else if (p.getX() == bounds.getX()) // word is wider than bounds
						{
							// Crop the last segment and place it at the beginning of the next line or go to next bounds
							while (idx < posPrev)
							{
								SeriesItem it = (SeriesItem) list.get(idx);
								remWidth -= it.size.getWidth();

								if (remWidth < 0)
								{
									if (p.getX() != bounds.getX())
									{
										p.setX(bounds.getX());
										p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE
												? this.lineHeight
												: lineHeight));
										lineHeight = -Float.MAX_VALUE;
										break;
									}
									else
									{
										// Re-mark first truncated part
										String[] mTrunc = splitToFit(it.getText(), bounds.getWidth(), it.getFont());

										SeriesItem trunc1 = new SeriesItem(mTrunc[0], it.getFont(), it.getFormat(),
												2);
										// p.x is still at the left edge here, so remWidth plus
										// this item's width is the full block width.
										trunc1.bounds = new RectangleF(p, new SizeF(
												remWidth + it.size.getWidth(), it.size.getHeight()
										));
										trunc1.size = trunc1.bounds.getSize();

										list.add(idx, trunc1);
										it.setText(mTrunc[1]);
										it.size = measureScaled(it.getText(), it.getFont());

										if (lineHeight < it.size.getHeight()) lineHeight = it.size.getHeight();

										p.setX(bounds.getX());
										p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE
												? this.lineHeight
												: lineHeight));
										lineHeight = -Float.MAX_VALUE;
									}
								}

								it.bounds.setLocation(p);
								it.bounds.setSize(it.size);
								if (lineHeight < it.size.getHeight()) lineHeight = it.size.getHeight();
								p.setX(p.getX() + it.size.getWidth());
								idx++;
							}
							idx--;
						}
						else
						{
							// Go to next bounds without additional words
							p.setX(bounds.getX());
							// The run neither fits nor starts at the left edge: wrap without
							// placing anything and step idx back, so the outer loop retries this
							// word from the left edge of the new line.
							p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
							lineHeight = -Float.MAX_VALUE;
							idx--; // back one position for the current word
						}
					}
					else // next word is out of bound
					{
						// Go to next bounds
						p.setX(bounds.getX());
						// The word alone is wider than what is left after the space, so wrap
						// first; the new line's height then starts at this word's height instead
						// of the empty marker.
						p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
						lineHeight = item.size.getHeight();
						remWidth = (bounds.getRight()) - p.getX();

						// Place word in next line
						if (item.size.getWidth() < remWidth)
						{
							item.bounds.setLocation(p);
							item.bounds.setSize(item.size);

							// special case: the list holds only one space and one word
							if (prev.kind == 1 && list.size() == 2 && item.kind != 1)
							{
								item.bounds.setX(remWidth - item.size.getWidth());
								item.bounds.setY(bounds.getY());
							}

							p.setX(p.getX() + item.size.getWidth());
						}
						else if (item.size.getWidth() == remWidth) // also new line
						{
							item.bounds.setLocation(p);
							item.bounds.setSize(item.size);
							p.setX(bounds.getX());
							p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
							lineHeight = -Float.MAX_VALUE;
						}
						else // word is wider than bounds
						{
							// Place the word as is and go to the next line
							item.bounds.setLocation(p);
							item.bounds.setSize(item.size);
							p.setX(bounds.getX());
							p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
							lineHeight = -Float.MAX_VALUE;
						}
					}
				}
				else // Place word in current line
				{
					// With no space before it (the first item, the item after a newline, or a
					// piece directly following another word), the word is placed at the current x
					// if it fits.
					if (item.size.getWidth() < remWidth)
					{
						item.bounds.setLocation(p);
						item.bounds.setSize(item.size);
						if (lineHeight < item.size.getHeight()) lineHeight = item.size.getHeight();
						p.setX(p.getX() + item.size.getWidth());
					}
					else if (item.size.getWidth() == remWidth)
					{
						item.bounds.setLocation(p);
						item.bounds.setSize(item.size);
						if (lineHeight < item.size.getHeight()) lineHeight = item.size.getHeight();
						p.setX(p.getX() + item.size.getWidth());

						p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
						lineHeight = -Float.MAX_VALUE;
					}
					else
					{
						// Word is too long - cannot be placed in original text box
						// Truncates width to new line
						String[] mTrunk = splitToFit(item.getText(), remWidth, item.getFont());

						SeriesItem m1 = new SeriesItem(mTrunk[0], item.getFont(), item.getFormat(), 2);
						m1.bounds = new RectangleF(p, new SizeF(remWidth, item.size.getHeight()));
						m1.size = measureScaled(mTrunk[0], item.getFont());

						// First part is still too wide - move to the next line
						if (m1.size.getWidth() > remWidth)
						{
							p.setX(bounds.getX());
							p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
						}

						m1.bounds.setLocation(p);
						list.add(idx, m1); // truncated 1

						// Remove original word
						list.remove(idx + 1);

						p.setX(p.getX() + m1.size.getWidth());

						if (mTrunk.length > 1)
						{
							item.setText(mTrunk[1]);
							item.size = measureScaled(item.getText(), item.getFont());

							if (lineHeight < item.size.getHeight()) lineHeight = item.size.getHeight();

							if (item.size.getWidth() > remWidth) // truncated 2 is too long - new line need
							{
								p.setX(bounds.getX());
								p.setY(p.getY() + (lineHeight == -Float.MAX_VALUE ? this.lineHeight : lineHeight));
							}

							// The remainder's position is provisional: the outer loop reaches it
							// next and places it again from p.
							item.bounds.setLocation(p);
							list.add(idx + 1, item); // truncated 2
						}

						// Resets the line marker, so the next break advances by the default
						// lineHeight unless a later word sets a height.
						lineHeight = -Float.MAX_VALUE;
					}
				}
			}
		}
	}

	private boolean startsWithCjk(String s)
	{
		// Empty text is never treated as ideographic.
		if ("".equals(s) || (StringHelper.areEqual(s, "")))
			return false;

		char ch = s.charAt(0);
		// The comparisons are strict, so U+4E00 and U+9FA5 themselves return false.
		if (ch > '\u4e00' && ch < '\u9fa5') return true; // CJK unified ideographs (U+4E00 to U+9FA5)

		return false;
	}

	// Centers the whole block horizontally by its widest line
	private void centerBlockHorizontally(ArrayList list, boolean center)
	{
		// Scans from the last item backwards and sums placed widths per line; the line changes
		// when y drops below the previous one. Newlines and spaces that end a line are ignored.
		// Every non-newline item is then shifted by half the free width; e.g. a block width of 200
		// and a widest line of 120 shift everything right by 40.
		float maxWidth = 0;
		float width = 0;
		float sumY = Float.MAX_VALUE;
		int startIndex = 0;
		int endIndex = 0;

		// Find max line width (back from bottom row)
		for (int idx = list.size() - 1; idx > -1; idx--)
		{
			SeriesItem item = (SeriesItem) list.get(idx);

			// Ignore NEWLINE & SPACE at begining
			if ((item.kind != 0) && ((0.0f != width) || (item.kind != 1)))
			{
				if (item.bounds.getY() < sumY)
				{
					// New line - remember the widest one
					if (width > maxWidth) maxWidth = width;
					width = 0;

					// New row does not necessary start with word (SPACE)
					if (item.kind == 1)
					{
						sumY = item.bounds.getY();
						continue;
					}
				}
				width += item.bounds.getSize().getWidth();
				sumY = item.bounds.getY();
			}
		}

		if (width > maxWidth) maxWidth = width;

		float blockCenter = (bounds.getWidth() - maxWidth) / 2;

		// Shift all items in block horizontally
		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);
			if (item.kind != 0) item.bounds.setX(item.bounds.getX() + blockCenter);
		}
	}

	// Applied to: [CENTER, RIGHT]
	private void alignLinesHorizontally(ArrayList list, boolean center)
	{
		// Walks forward and starts a new line when a non-newline item's y exceeds the previous
		// one, then shifts the finished line by its free width, or half of it for centre. Widths
		// come from item sizes, and trailing spaces are subtracted; e.g. a block of 200 and a line
		// of 150 move by 25 for centre and 50 for right.
		float sumY = Float.MAX_VALUE;
		float width = 0;
		int startIndex = 0;

		// Align lines horizontally (center or right)
		for (int idx1 = 0; idx1 < list.size(); idx1++)
		{
			SeriesItem item = (SeriesItem) list.get(idx1);

			if (item.kind != 0) // not a NEWLINE class
			{
				if (item.bounds.getY() > sumY) // previous was the end of the line
				{
					int idx2;
					// Walks back from the line's last item over trailing spaces until it reaches a
					// word. Newlines are neither counted nor stop the walk, and the item at
					// startIndex is never examined.
					for (idx2 = idx1 - 1; idx2 > startIndex; idx2--)
					{
						SeriesItem it2 = (SeriesItem) list.get(idx2);
						if (it2.kind == 2) break; // until word
						if (it2.kind == 1) width -= it2.size.getWidth();
					}

					float deltaX = center ? (bounds.getWidth() - width) / 2 : bounds.getWidth() - width;

					// Shift the whole line
					for (idx2 = startIndex; idx2 < idx1; idx2++)
					{
						SeriesItem it2 = (SeriesItem) list.get(idx2);
						it2.bounds.setX(it2.bounds.getX() + deltaX);
					}
					width = 0;
					startIndex = idx1;
				}

				width += item.size.getWidth();
				sumY = item.bounds.getY();
			}
		}

		// Align last line (if exist)
		for (int idx2 = list.size() - 1; idx2 > startIndex; idx2--)
		{
			SeriesItem it2 = (SeriesItem) list.get(idx2);
			if (it2.kind == 2) break; // until word
			if (it2.kind == 1) width -= it2.size.getWidth();
		}

		float deltaX = center ? (bounds.getWidth() - width) / 2 : bounds.getWidth() - width;

		// Shift last line
		for (int idx1 = startIndex; idx1 < list.size(); idx1++)
		{
			SeriesItem item = (SeriesItem) list.get(idx1);
			item.bounds.setX(item.bounds.getX() + deltaX);
		}
	}

	// Aligns baselines of words of different heights within each line
	private void adjustBaselines(ArrayList list)
	{
		// Groups words into lines by rising y. Where a line mixes heights, each word more than
		// tolerance shorter than the tallest moves down by (tallest ascent - word ascent - tallest
		// line gap) * scaleY. Metrics are measureFontScale times the family's design value divided
		// by its em height.
		int lineStart = 0;
		// Words within 1 unit of the tallest height stay where they are.
		float tolerance = 1.0f;
		float minHeight = Float.MAX_VALUE;
		float maxHeight = -Float.MAX_VALUE;
		float lastY = Float.MAX_VALUE;
		SeriesItem tallest = null;

		for (int idx = 0; idx < list.size(); idx++)
		{
			SeriesItem item = (SeriesItem) list.get(idx);

			if (item.kind == 2) // word
			{
				if (item.bounds.getY() > lastY) // new line started
				{
					// Lines with uniform heights skip the metric work. tallest always belongs to
					// the finished line, because maxHeight is reset at each break and the first
					// word of the next line replaces it.
					if (minHeight != maxHeight)
					{
						Font2 lineFont = tallest.getFont();
						// E.g. a font height of 20 with a cell ascent of 1800 and an em height of
						// 2048 gives an ascent of about 17.6.
						float ascent = measureFontScale(lineFont) * lineFont.getFontFamily().getCellAscent(lineFont.getStyle())
								/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
						float descent = measureFontScale(lineFont) * lineFont.getFontFamily().getCellDescent(lineFont.getStyle())
								/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
						float lineGap = measureFontScale(lineFont) * lineFont.getFontFamily().getLineSpacing(lineFont.getStyle())
								/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle()) - ascent - descent;

						for (int idx2 = lineStart; idx2 < idx; idx2++)
						{
							SeriesItem it2 = (SeriesItem) list.get(idx2);
							if (it2.kind == 2 && it2.bounds.getHeight() + tolerance < maxHeight)
							{
								Font2 itemFont = it2.getFont();
								float itemScale = measureFontScale(itemFont);
								float itemDescent = itemScale * itemFont.getFontFamily().getCellDescent(itemFont.getStyle())
										/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle());
								float itemAscent = itemScale * itemFont.getFontFamily().getCellAscent(itemFont.getStyle())
										/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle());
								float itemLineGap = itemScale * itemFont.getFontFamily().getLineSpacing(itemFont.getStyle())
										/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle()) - itemAscent - itemDescent;
								it2.bounds.setY(it2.bounds.getY() + (ascent - itemAscent - lineGap) * scaleY);
							}
						}
					}
					lineStart = idx;
					minHeight = Float.MAX_VALUE;
					maxHeight = -Float.MAX_VALUE;
				}
				lastY = item.bounds.getY();
				if (item.size.getHeight() < minHeight) minHeight = item.size.getHeight();
				if (item.size.getHeight() > maxHeight)
				{
					maxHeight = item.size.getHeight();
					tallest = item;
				}
			}
		}

		// Last line
		if (minHeight != maxHeight && minHeight != Float.MAX_VALUE && maxHeight != -Float.MAX_VALUE && tallest != null)
		{
			Font2 lineFont = tallest.getFont();
			float scale = measureFontScale(lineFont);
			float ascent = scale * lineFont.getFontFamily().getCellAscent(lineFont.getStyle())
					/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
			float descent = scale * lineFont.getFontFamily().getCellDescent(lineFont.getStyle())
					/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
			float lineGap = scale * lineFont.getFontFamily().getLineSpacing(lineFont.getStyle())
					/ lineFont.getFontFamily().getEmHeight(lineFont.getStyle()) - ascent - descent;

			for (int idx = lineStart; idx < list.size(); idx++)
			{
				SeriesItem item = (SeriesItem) list.get(idx);
				if (item.kind == 2 && item.bounds.getHeight() + tolerance < maxHeight)
				{
					Font2 itemFont = item.getFont();
					float itemScale = measureFontScale(itemFont);
					float itemDescent = itemScale * itemFont.getFontFamily().getCellDescent(itemFont.getStyle())
							/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle());
					float itemAscent = itemScale * itemFont.getFontFamily().getCellAscent(itemFont.getStyle())
							/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle());
					float itemLineGap = itemScale * itemFont.getFontFamily().getLineSpacing(itemFont.getStyle())
							/ itemFont.getFontFamily().getEmHeight(itemFont.getStyle()) - itemAscent - itemDescent;
					item.bounds.setY(item.bounds.getY() + (ascent - itemAscent - lineGap) * scaleY);
				}
			}
		}
	}

	// Applied to: [MIDDLE, BOTTOM]
	private void alignBlockVertically(ArrayList list, boolean center)
	{
		// -Float.MAX_VALUE in width and sumY means no word has been seen on the current line yet.
		float width = -Float.MAX_VALUE;
		float sumY = -Float.MAX_VALUE;
		float totalHeight = 0;
		float deltaY = 0;
		int startIndex = 0;

		int endIndex = list.size() - 1;

		// For middle alignment, spaces and newlines after the last word are left out of the
		// height.
		if (center)
		{
			// Skip insignificant items
			for (int idx = list.size() - 1; idx > startIndex; idx--)
			{
				if (((SeriesItem) list.get(idx)).kind == 2)
				{
					endIndex = idx;
					break;
				}
			}
		}

		// Sum line heights (back from bottom row)
		for (int idx = endIndex; idx >= startIndex; idx--)
		{
			SeriesItem item = (SeriesItem) list.get(idx);

			// Walks up from the bottom. A word lying above the previous word closes the line below
			// it, and a newline closes the line that follows it. Each closed line adds its tallest
			// word, or the default lineHeight if it had no words.
			if (item.kind != 0)
			{
				if (item.kind == 2) // word
				{
					if (item.bounds.getY() < sumY) //  it is not on the same line
					{
						totalHeight += width;
						width = -Float.MAX_VALUE;
					}
					sumY = item.bounds.getY(); // store previous

					if (item.size.getHeight() > width) // increase height of top word (width here is like height actually)
						width = item.size.getHeight();
				}
				else if (item.kind == 1) // space
				{

				}
			}
			else // Newline class
			{
				// A newline that is the last item adds nothing, so a trailing break does not count
				// as an empty line.
				if (idx < list.size() - 1) // not at the end of the list
				{
					if (width == -Float.MAX_VALUE) totalHeight += this.lineHeight;
					else totalHeight += width;
				}
				width = -Float.MAX_VALUE;
				sumY = -Float.MAX_VALUE;
			}
		}
		// The topmost line is still open when the walk ends and is added here.
		if (width == -Float.MAX_VALUE) totalHeight += this.lineHeight;
		else totalHeight += width;
		// E.g. a block height of 100 and a total of 40 give a shift of 30 for middle and 60 for
		// bottom.
		deltaY = center ? (bounds.getHeight() - totalHeight) / 2 : bounds.getHeight() - totalHeight;

		// Shift all rows
		for (int idx = list.size() - 1; idx >= 0; idx--)
		{
			SeriesItem item = (SeriesItem) list.get(idx);
			// Only words move. Spaces and newlines keep their y, which neither adjustBaselines nor
			// the drawing loop reads, since both use only words.
			if (item.kind == 2) item.bounds.setY(item.bounds.getY() + deltaY);
		}
	}

	/**
	 * Font height from the canvas's text measurer, used as the scale that turns design-unit
	 * metrics into sizes; it needs render to have set canvas first.
	 */
	private float measureFontScale(Font2 font)
	{
		return BrushFactory.toFloat((double) canvas.getTextMeasurer().getFontHeight(font));
	}
}
