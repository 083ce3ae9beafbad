/*
 * Builds a plain-text view of a set of text lines and maps matches in that text back to the lines
 * and character offsets that produced them. The constructor runs composeText once. It splits the
 * lines into runs and groups each run's glyphs by rounded x position. It appends those glyphs,
 * with spaces inserted at wide gaps and CRLF between runs, and records in glyphsByIndex the text
 * position of every glyph it keeps. layoutText then searches the stored text by regex or as a
 * literal string, and turns each match into an OperatorGroup through glyphsByIndex and
 * linesInRange. Results return through single-element array parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.pdf.internal.text.TextLine;
import com.belvovio.metadata.internal.pdf.internal.lines.LineRun;
import com.belvovio.metadata.internal.pdf.internal.lines.LineSplitter;
import com.belvovio.metadata.internal.pdf.internal.unicode.StringChecks;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.UnsupportedException;

import java.util.Iterator;

public class TextLayoutEngine
	extends TextComposerBase
{
	/**
	 * Holds the composed text; its raw text is what every search in layoutText runs against.
	 */
	private TextContent textBuffer;
	/**
	 * Maps a position in the composed text to the glyph written there; inserted spaces and line
	 * breaks have no entry.
	 */
	private GenericDictionary<Integer, TextLayoutEngine.GlyphInfo> glyphsByIndex;
	/**
	 * Margin added around glyph spans in composeText and around line boxes in visibleLines.
	 */
	private double tolerance = 0.1D;
	/**
	 * Index in getLines() of the line currently being grouped; it is overwritten for each line in
	 * groupGlyphsByX.
	 */
	private int lineCount;

	/**
	 * Both fields must exist before composeText runs, because it fills glyphsByIndex as a side
	 * effect. The bounds given here also decide which glyphs enter the text.
	 */
	public TextLayoutEngine(GenericList<FontOperator> lines, Rectangle2 bounds)
	{
		super(lines, bounds);
		this.textBuffer = new TextContent();
		this.glyphsByIndex = new GenericDictionary<Integer, TextLayoutEngine.GlyphInfo>();

		String text = this.composeText(lines, bounds);
		this.textBuffer.setRawText(text);
	}

	@Override
	public String getText()
	{
		return this.textBuffer.getText();
	}

	/**
	 * Always throws UnsupportedException, whatever the arguments.
	 */
	@Override
	public FontOperator[] layoutUnsupported(int[] sequenceNumber, String pattern, boolean replaceAll, TextContent[] result, int[] numberOfGroups,
			OperatorGroup[][] operatorGroups)
	{
		throw new UnsupportedException();
	}

	/**
	 * The return value is null when at least one match produced groups. It is an empty array when
	 * a pattern found nothing, and the full or visible line set when no pattern is given. A global
	 * search tries regex matches first and falls back to a literal search for the same string when
	 * the regex yields none.
	 */
	final FontOperator[] layoutText(String regex, boolean isGlobal, RegexHelper regexHelper, TextContent[] result, OperatorGroup[][] operatorGroups)
	{
		if (!StringUtils.isNullOrEmpty(regex))
		{
			new TextContent().setText(regex);
			if (isGlobal)
			{
				result[0] = null;
				// A helper passed in by the caller is reused; otherwise one is built from the
				// pattern.
				RegexHelper regexHelperMatch = regexHelper != null ? regexHelper
						: new RegexHelper(regex, 8);
				// The array is sized by the match count, so zero matches gives an empty array.
				// fillRuns then returns null and control falls to the literal search below.
				operatorGroups[0] = fillRuns(regexHelperMatch, new OperatorGroup[regexHelperMatch.getMatches(this.textBuffer.getRawText())
						.getCount()]);
				if (operatorGroups[0] != null)
				{
					return null; // return result, operatorGroups
				}
			}
			result[0] = null;
			operatorGroups[0] = buildRuns(regex);
			if (operatorGroups[0] != null)
			{
				return null; // return result, operatorGroups
			}
			// No occurrence at all gives empty text, no groups and an empty line array rather than
			// null, so callers can tell this from a successful match.
			result[0] = new TextContent();
			result[0].setText(StringUtils.EMPTY);
			operatorGroups[0] = null;
			return new FontOperator[0];
		}
		else if (this.getBounds() == Rectangle2.getEmpty())
		{
			// With no pattern and the same object as Rectangle2.getEmpty() as bounds, every line
			// is returned with the whole composed text.
			result[0] = new TextContent();
			result[0].setText(this.getText());
			operatorGroups[0] = null;
			return this.getLines().toArray(new FontOperator[0]);
		}
		else
		{
			// Otherwise only lines passing the visibility test are returned, together with the
			// text composed in the constructor.
			GenericList<FontOperator> visibleLines = this.visibleLines();
			result[0] = new TextContent();
			result[0].setText(this.getText());
			operatorGroups[0] = null;
			return visibleLines.toArray(new FontOperator[0]);
		}
	}

	/**
	 * Each group holds the pattern text, the line offset of the first recorded glyph in the match,
	 * and the lines the match touches. The offset is 0 when the match covers only inserted
	 * characters. The method returns null when there is no occurrence.
	 */
	private OperatorGroup[] buildRuns(String regex)
	{
		GenericList<Integer> occurrences = findOccurrences(regex);
		if (occurrences.size() == 0)
		{
			return null;
		}

		OperatorGroup[] operatorGroups = new OperatorGroup[occurrences.size()];

		for (int pos = 0; pos < operatorGroups.length; pos++)
		{
			operatorGroups[pos] = new OperatorGroup();
			TextContent textContent = new TextContent();
			textContent.setRawText(regex);
			// A match starting on an inserted space or line break has no entry in glyphsByIndex,
			// so the first recorded glyph inside the match is used.
			int glyphPos = occurrences.get_Item(pos);
			int matchEnd = occurrences.get_Item(pos) + regex.length();
			while (glyphPos < matchEnd && !this.glyphsByIndex.containsKey(glyphPos))
			{
				glyphPos++;
			}
			// Example: in "ab cd" the space is inserted, so for a match of " cd" at 2 the loop
			// skips index 2 and takes the glyph 'c' at 3.
			TextLayoutEngine.GlyphInfo glyphInfo = glyphPos < matchEnd ? this.glyphsByIndex.get_Item(glyphPos) : null;
			operatorGroups[pos] = new OperatorGroup();
			operatorGroups[pos].setContent(textContent);
			operatorGroups[pos].setOffset(glyphInfo != null ? glyphInfo.getLineOffset() : 0);
			operatorGroups[pos].setLines(linesInRange(
					occurrences.get_Item(pos),
					occurrences.get_Item(pos) + regex.length()));
		}
		return operatorGroups;
	}

	private GenericList<Integer> findOccurrences(String regex)
	{
		GenericList<Integer> occurrences = new GenericList<Integer>();
		// Searches the raw text for the pattern as a literal string. Each search resumes after the
		// end of the last hit, so hits never overlap: "aa" in "aaaa" gives 0 and 2. The list is
		// empty when there is no hit.
		for (int position = StringUtils.indexOf(this.textBuffer.getRawText(), regex, (short) 4); position != -1; position = StringUtils
				.indexOfFrom(this.textBuffer.getRawText(), regex, position + regex.length(), (short) 4))
		{
			occurrences.addItem(position);
		}
		return occurrences;
	}

	/**
	 * Unlike buildRuns, each group's content is the matched text rather than the pattern. Entry i
	 * is re-read from the matches of the same raw text, so the array length must equal that match
	 * count.
	 */
	private OperatorGroup[] fillRuns(RegexHelper matches, OperatorGroup[] operatorGroups)
	{
		if (operatorGroups.length == 0)
		{
			return null;
		}

		for (int i = 0; i < operatorGroups.length; i++)
		{
			operatorGroups[i] = new OperatorGroup();
			RegexMatch matchItem = matches.getMatches(this.textBuffer.getRawText()).getItem(i);
			TextContent textContent = new TextContent();
			textContent.setRawText(matchItem.getValue());
			// As for plain occurrences, the first recorded glyph inside the match is used.
			int glyphPos = matchItem.getIndex();
			int matchEnd = matchItem.getIndex() + matchItem.getLength();
			while (glyphPos < matchEnd && !this.glyphsByIndex.containsKey(glyphPos))
			{
				glyphPos++;
			}
			TextLayoutEngine.GlyphInfo glyphInfo = glyphPos < matchEnd ? this.glyphsByIndex.get_Item(glyphPos) : null;
			operatorGroups[i] = new OperatorGroup();
			operatorGroups[i].setContent(textContent);
			operatorGroups[i].setOffset(glyphInfo != null ? glyphInfo.getLineOffset() : 0);
			operatorGroups[i].setLines(linesInRange(matchItem.getIndex(), matchItem.getIndex() + matchItem.getLength()));
		}
		return operatorGroups;
	}

	/**
	 * Collects the distinct line numbers of recorded glyphs in the half-open range [fromPos,
	 * toPos), in order of first appearance, and maps them to entries of getLines(). Positions of
	 * inserted spaces and CRLF add nothing, and a range with no glyphs gives an empty array.
	 */
	private FontOperator[] linesInRange(int fromPos, int toPos)
	{
		GenericList<Integer> lineNumbers = new GenericList<Integer>();
		for (int pos = fromPos; pos < toPos; pos++)
		{
			if (this.glyphsByIndex.containsKey(pos)
					&& !lineNumbers.containsItem(this.glyphsByIndex.get_Item(pos).getLineNumber()))
			{
				lineNumbers.addItem(this.glyphsByIndex.get_Item(pos).getLineNumber());
			}
		}
		FontOperator[] items = new FontOperator[lineNumbers.size()];
		for (int i = 0; i < lineNumbers.size(); i++)
		{
			items[i] = this.getLines().get_Item(lineNumbers.get_Item(i));
		}
		return items;
	}

	// Lines whose box, widened by the tolerance, lies at least half inside the bounds.
	private GenericList<FontOperator> visibleLines()
	{
		// The lower edge of each box is shifted by the leading computed below, so the descent area
		// is not counted toward visibility.
		GenericList<FontOperator> visibleLines = new GenericList<FontOperator>();
		Iterator<FontOperator> iterator = this.getLines().iterator();
		try
		{
			while (iterator.hasNext())
			{
				FontOperator line = iterator.next();
				String text = StringUtils
						.trim(line.getTextData().getValue(),
								new char[] { });
				// The box spans the trimmed text's first to last character; an empty trimmed text
				// still asks for range 0..0.
				double[] bbox = line.getRangeBounds(0, text.length() > 0 ? text.length() - 1 : 0, false);
				double lineHeight = bbox[3] - bbox[1];
				// Without a font, the leading is 30% of the line height, for example 3 for a
				// height of 10, rounded.
				double leading =
						MathUtils.round(line.getTextState().getFont() != null
								? line.getTextState().getFont().getDescent(lineHeight) : lineHeight * 0.3D);
				Rectangle2 lineRectangle = new Rectangle2(
						bbox[0] - this.tolerance,
						bbox[1] - this.tolerance + leading,
						bbox[2] + this.tolerance,
						bbox[3] + this.tolerance);
				Rectangle2 intersection = this.getBounds().intersect(lineRectangle);
				// Example: a widened box 10 high is kept when its overlap with the bounds is at
				// least 5 high and dropped at 4.9; a null intersection means no overlap.
				if (intersection != null && intersection.getHeight() >= (lineRectangle.getHeight() / 2))
				{
					visibleLines.addItem(line);
				}
			}
		}
		finally
		{
			// Disposal sits in finally so the iterator is released even when the loop throws; the
			// other iterators in this class follow the same pattern.
			if (CastHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return visibleLines;
	}

	/**
	 * Builds the searchable text and fills glyphsByIndex together, so each recorded glyph's key
	 * equals its character position in the returned string.
	 */
	private String composeText(GenericList<FontOperator> fontCode, Rectangle2 lineText)
	{
		TextLine textBuilder = new TextLine();
		LineSplitter splitter = new LineSplitter();
		splitter.split(fontCode);

		// glyphIndex must track the builder length exactly: it advances by one for each glyph, one
		// more for an inserted space, and two for each CRLF.
		int glyphIndex = 0;
		for (int i = 0, n = splitter.getRuns().length; i < n; i++)
		{
			LineRun split = splitter.getRuns()[i];
			if (0 != split.getItems().size())
			{
				GenericDictionary<Double, GenericList<TextLayoutEngine.GlyphInfo>> glyphs =
						this.groupGlyphsByX(split.getLines());
				// -Double.MAX_VALUE marks that no glyph has been placed yet in this run, so the
				// run's first glyph never gets a leading space.
				double previousX = -Double.MAX_VALUE;
				Iterator<KeyValuePair<Double, GenericList<TextLayoutEngine.GlyphInfo>>> entryIterator = glyphs.iterator();
				try
				{
					while (entryIterator.hasNext())
					{
						KeyValuePair<Double, GenericList<TextLayoutEngine.GlyphInfo>> entryitem = entryIterator.next();
						double itemKey = entryitem.getKey();
						Iterator<TextLayoutEngine.GlyphInfo> glyphIterator = entryitem.getValue().iterator();
						try
						{
							while (glyphIterator.hasNext())
							{
								TextLayoutEngine.GlyphInfo glyphItem = glyphIterator.next();
								// A space is inserted before a glyph that starts past the previous glyph's gap.
								if (lineText.isEmpty())
								{
									// Example: a glyph at x 10 with width 5 sets previousX to 20.
									// A following glyph keyed at 21 then gets a space and one at
									// 15 does not; whitespace glyphs never get one.
									if ((previousX != -Double.MAX_VALUE) && (glyphItem.getCharacter() != ' ')
											&& !StringChecks.isWhiteSpace((int) glyphItem.getCharacter())
											&& (itemKey > previousX))
									{
										textBuilder.appendChar(' ');
										textBuilder.appendChar(glyphItem.getCharacter());
										++glyphIndex;
									}
									else
									{
										textBuilder.appendChar(glyphItem.getCharacter());
									}
								}
								else
								{
									// With non-empty bounds, a glyph is kept only if its whole
									// span, from x to x plus width, lies within the left and right
									// bounds widened by tolerance. Skipped glyphs leave previousX
									// and glyphIndex unchanged.
									if ((itemKey >= (lineText.getLeft() - this.tolerance))
											&& ((itemKey + glyphItem.getWidth()) <= (lineText.getRight()
													+ this.tolerance)))
									{
										if ((previousX != -Double.MAX_VALUE) && (glyphItem.getCharacter() != ' ')
												&& !StringChecks.isWhiteSpace((int) glyphItem.getCharacter())
												&& (itemKey > previousX))
										{
											textBuilder.appendChar(' ');
											textBuilder.appendChar(glyphItem.getCharacter());
											++glyphIndex;
										}
										else
										{
											textBuilder.appendChar(glyphItem.getCharacter());
										}
									}
									else
									{
										continue;
									}
								}
								// previousX lies two widths past this glyph's x, that is, one
								// width of gap past its right edge.
								previousX = itemKey + 2 * glyphItem.getWidth();
								// Recording comes after any inserted space has been counted, so
								// the key is the glyph's own position.
								glyphItem.setIndex(glyphIndex);
								this.glyphsByIndex.addItem(glyphIndex, glyphItem);
								++glyphIndex;
							}
						}
						finally
						{
							if (CastHelper.isInstanceOf(glyphIterator, Disposable.class))
							{
								((Disposable) glyphIterator).dispose();
							}
						}
					}
				}
				finally
				{
					if (CastHelper.isInstanceOf(entryIterator, Disposable.class))
					{
						((Disposable) entryIterator).dispose();
					}
				}
				// The separator is left out only after the run at the last index. Each CRLF takes
				// two positions, matching its two characters.
				if (i != (n - 1))
				{
					textBuilder.append("\r\n");
					glyphIndex += 2;
				}
			}
		}

		return textBuilder.toString();
	}

	/**
	 * Glyphs whose x positions round to the same value at two decimals share one list, filled in
	 * line order and then character order. Each glyph notes its line's index in getLines() and its
	 * offset within that line. The result is iterated in whatever order GenericDictionary yields.
	 */
	private GenericDictionary<Double, GenericList<TextLayoutEngine.GlyphInfo>> groupGlyphsByX(
			GenericList<FontOperator> fontCode)
	{
		GenericDictionary<Double, GenericList<TextLayoutEngine.GlyphInfo>> glyphList =
				new GenericDictionary<Double, GenericList<TextLayoutEngine.GlyphInfo>>();
		Iterator<FontOperator> lineIterator = fontCode.iterator();
		try
		{
			while (lineIterator.hasNext())
			{
				FontOperator opcode = lineIterator.next();
				int position = 0;
				// indexOfLine returns -1 when this line is not an element of getLines().
				this.lineCount = indexOfLine(opcode);
				for (int i = 0; i < opcode.getTextData().getCharacters().length(); ++i)
				{
					double x0 = MathUtils.roundToDigits(opcode.getCharX(i), 2);
					// Width of this single character, from range i to i.
					double x1 = opcode.getRangeWidth(i, i, false);
					TextLayoutEngine.GlyphInfo glyphitem;
					if (!glyphList.containsKey(x0))
					{
						GenericList<TextLayoutEngine.GlyphInfo> listitem =
								new GenericList<TextLayoutEngine.GlyphInfo>();
						glyphitem = new TextLayoutEngine.GlyphInfo();
						glyphitem.setCharacter(opcode.getTextData().getCharacters().charAt(i));
						glyphitem.setWidth(x1);
						glyphitem.setLineNumber(this.lineCount);
						glyphitem.setLineOffset(position);
						listitem.addItem(glyphitem);
						glyphList.addItem(x0, listitem);
					}
					else
					{
						glyphitem = new TextLayoutEngine.GlyphInfo();
						glyphitem.setCharacter(opcode.getTextData().getCharacters().charAt(i));
						glyphitem.setWidth(x1);
						glyphitem.setLineNumber(this.lineCount);
						glyphitem.setLineOffset(position);
						glyphList.get_Item(x0).addItem(glyphitem);
					}
					++position;
				}
			}
		}
		finally
		{
			if (CastHelper.isInstanceOf(lineIterator, Disposable.class))
			{
				((Disposable) lineIterator).dispose();
			}
		}
		return glyphList;
	}

	/**
	 * Compares by reference rather than equality and returns the first matching index, or -1.
	 */
	private int indexOfLine(FontOperator line)
	{
		for (int i = 0; i < this.getLines().size(); ++i)
		{
			if (this.getLines().get_Item(i) == line)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Per-glyph record holding the character and width from the line, its position in the composed
	 * text, and its source line's index and character offset. index is set only for glyphs that
	 * composeText keeps.
	 */
	private static class GlyphInfo
	{
		private char character;
		private double width;
		private int index;
		private int lineNumber;
		private int lineOffset;

		public final char getCharacter()
		{
			return this.character;
		}

		public final void setCharacter(char value)
		{
			this.character = value;
		}

		public final double getWidth()
		{
			return this.width;
		}

		public final void setWidth(double value)
		{
			this.width = value;
		}

		public final int getIndex()
		{
			return this.index;
		}

		public final void setIndex(int value)
		{
			this.index = value;
		}

		public final int getLineNumber()
		{
			return this.lineNumber;
		}

		public final void setLineNumber(int value)
		{
			this.lineNumber = value;
		}

		public final int getLineOffset()
		{
			return this.lineOffset;
		}

		public final void setLineOffset(int value)
		{
			this.lineOffset = value;
		}
	}
}
