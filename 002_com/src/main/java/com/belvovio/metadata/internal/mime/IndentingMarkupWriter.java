/*
 * Formats text into a ShapeBounds output. It can wrap lines at space break points and can start
 * each line with one '>' quote marker per indent level. Callers feed text through writeString,
 * writeChars and writeCodePoint, mark break opportunities with reserveSpace, addSpaces or
 * writeTabs, and close lines with endLine, beginLine or endBlock. With wrapping on, text after the
 * last break opportunity is held in buffer. When the line overflows, breakLines emits up to the
 * break, writes CRLF and carries the rest over; with no break pending, text is written straight
 * through. The same object also encodes characters as HTML entities or CharEscaper sequences.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.CharArrayCopy;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.runtime.NumberUtil;

class IndentingMarkupWriter implements ITextFilter, IFilterState
{
	/**
	 * Tag name set by setTagName and written once as "<name>" by the next writeOpeningTag; null
	 * means nothing is waiting.
	 */
	private String tagName;
	/**
	 * Set after a CRLF is written; writeLineBreak writes only while it is false.
	 */
	protected boolean atNewLine;
	/**
	 * Column on the current line where it may be broken, counted like bufferLength; 0 means no
	 * break opportunity, so text is written straight through instead of buffered.
	 */
	protected int breakPos;
	protected boolean pendingNewLine;
	/**
	 * When set, this object is passed as the filter argument with each text write to output;
	 * otherwise null is passed.
	 */
	private final boolean trackWriter;
	/**
	 * Chars of the current line already sent to output; buffer holds only the unsent tail, so line
	 * column c sits at buffer index c - flushedLength.
	 */
	protected int flushedLength;
	private final boolean htmlEscape;
	private final LineWrapFilter wrapFilter;
	/**
	 * Length of the current output line in chars, including materialised spaces and text already
	 * flushed.
	 */
	protected int bufferLength;
	/**
	 * Chars moved off to earlier output lines by wrapping, so lineOffset + bufferLength is the
	 * column in the unwrapped line that writeTabs uses for tab stops.
	 */
	protected int lineOffset;
	/**
	 * Running count of chars emitted before the current line, each CRLF counting 2; getColumn adds
	 * the current line to it.
	 */
	private int baseColumn;
	protected boolean wrapEnabled;
	protected int lineWidth;
	/**
	 * Last column of a run of reserved spaces that reaches past breakPos; after a wrap it is
	 * rebased to give the next breakPos, 0 when unused.
	 */
	protected int breakColumn;
	protected ShapeBounds output;
	protected boolean useNonBreakingSpaces;
	protected boolean useTabs;
	protected boolean spacesPending;
	protected int indentDepth;
	/**
	 * When set, lines start with one '>' per indentDepth level, usually followed by a space, and
	 * both widths shrink by indentDepth + 1.
	 */
	protected boolean quotePrefix;
	protected boolean noSpace;
	/**
	 * Stays true only while the line holds at most two chars and each text write has been a
	 * hyphen, letting endLine recognise a line of "--".
	 */
	protected boolean atLineStart = true;
	/**
	 * Spaces requested but not yet output; they are materialised only when more text follows, so
	 * trailing spaces at a line end are dropped unless endLine writes them.
	 */
	protected int pendingSpaces;
	protected int totalWidth;
	protected char[] buffer;
	/**
	 * Set once the current logical line has wrapped; continuation segments are measured against
	 * totalWidth, the first against lineWidth.
	 */
	protected boolean wrapped;
	
	public IndentingMarkupWriter(ShapeBounds output, boolean wrap, boolean quote, int totalWidth, int lineWidth, LineWrapFilter wrapFilter, boolean trackWriter, boolean htmlEscape, boolean suppress, ByteStream byteStream)
	{
		this.quotePrefix = quote;
		this.wrapEnabled = wrap;
		this.totalWidth = totalWidth;
		this.lineWidth = lineWidth;
		// Without wrapping, suppress switches on writing trailing pending spaces, literal tabs and
		// non-breaking spaces; with wrapping all three stay off.
		if (!this.wrapEnabled)
		{
			this.spacesPending = suppress;
			useTabs = suppress;
			useNonBreakingSpaces = suppress;
		}

		{
			this.output = output;
			this.trackWriter = trackWriter;
			this.htmlEscape = htmlEscape;
			this.wrapFilter = wrapFilter;
			// Five times the line width plus one; lineWidth 72 gives 365 chars. breakLines flushes
			// the buffer whole when spaces fill it.
			buffer = new char[(this.lineWidth + 1) * 5];
		}

	}

	public final void resetTag()
	{
		tagName = null;
	}

	public final void writeOpeningTag()
	{
		if (tagName != null)
		{
			// Writing the tag consumes any pending spaces, so if there were some, one space is
			// reserved again after the tag.
			boolean pending = pendingSpaces != 0;
			writeString("<", (byte)0);
			writeString(tagName, (byte)0);
			writeString(">", (byte)0);
			if (pending)
				reserveSpace(1);
			tagName = null;
		}
	}

	public final void writeLineBreak()
	{
		// Writes CRLF only while atNewLine is still false, and cancels any CRLF queued by
		// beginLine.
		if (!atNewLine)
			output.write("\r\n");
		pendingNewLine = false;
	}

	public final void beginLine()
	{
		// Ends a line that has text or pending spaces, then queues a CRLF that the next text write
		// emits first; endLine skips its own CRLF while one is queued.
		if (bufferLength != 0 || pendingSpaces != 0)
			endLine(false);
		pendingNewLine = true;
	}

	public final void endBlock()
	{
		if (wrapEnabled)
		{
			if (bufferLength != 0)
			{
				// The quote prefix goes out only before the first chars of the line; setting
				// flushedLength after the write stops endLine from writing the buffer or prefix a
				// second time.
				if (flushedLength == 0)
				{
					if (quotePrefix)
					{
						for (int i = 0; i < indentDepth; i++)
							output.writeChar('>');
						if (indentDepth != 0 || buffer[0] == '>' || buffer[0] == ' ')
							output.writeChar(' ');
					}
				}
				if (bufferLength > flushedLength)
				{
					output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
					flushedLength = bufferLength;
				}
				endLine(false);
			}
		}
		else if (bufferLength != 0)
			endLine(false);
		// Output is flushed on both paths, even when the line was empty.
		output.flush();
	}

	private int getLineWidth()
	{
		// Width of a line's first segment, less one '>' per level plus a space; lineWidth 76 at
		// depth 2 gives 73.
		return lineWidth - (quotePrefix ? indentDepth + 1 : 0);
	}

	private void writeSpecialChar(char ch, byte mode)
	{
		// Whitespace passes through unchanged; any other char becomes a listed text equivalent in
		// mode 2, otherwise a bullet.
		if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n')
		{
			String s = null;
			if (mode == 2)
			{
				// symbol font characters mapped to text equivalents
				switch (ch)
				{
					case 'J':
						s = "\u263a";
						break;
					case 'K':
						s = ":|";
						break;
					case 'L':
						s = "\u2639";
						break;
					case '\u00d8':
						s = ">";
						break;
					case '\u00df':
						s = "<--";
						break;
					case '\u00e0':
						s = "-->";
						break;
					case '\u00e7':
						s = "<==";
						break;
					case '\u00e8':
						s = "==>";
						break;
					case '\u00f0':
						s = "=>";
						break;
					case '\u00f3':
						s = "<=>";
						break;
					default:
						break;
				}
			}
			writeString(s != null ? s : "\u2022", (byte)0);
		}
		else
			writeCodePoint(ch, (byte)0);
	}

	/**
	 * Encodes one char into s at j[0], advancing j[0]; returns false without writing when l - j[0]
	 * is too small for the whole sequence. With htmlEscape, '>', '<', '&', '"' and Latin-1 chars
	 * with an entry in entityIndexes become "&name;" (name length plus 2), the rest hexadecimal
	 * references.
	 */
	@Override
	public final boolean encodeChar(char ch, char[] s, int[] j, int l)
	{
		if (this.htmlEscape)
		{
			int code = 0;
			if (ch <= 0x3E)
			{
				if (ch == '>')
				{
					code = 226;
				}
				else if (ch == '<')
				{
					code = 176;
				}
				else if (ch == '&')
				{
					code = 239;
				}
				else if (ch == '"')
				{
					code = 162;
				}
			}
			else if (0xA0 <= ch && ch <= 0xFF)
			{
				// The range 0xA0 to 0xFF is looked up by offset, so 0xA0 maps to index 0; a 0
				// entry falls through to a numeric reference.
				code = EntityTables.entityIndexes[ch - 0xA0];
			}
			if (code != 0)
			{
				String entityName = CharClassTable.entity[code].name;
				if (l - j[0] < entityName.length() + 2)
				{
					return false;
				}
				s[j[0]++] = '&';
				StringHelper.copyChars(entityName, 0, s, j[0], entityName.length());
				j[0] += entityName.length();
				s[j[0]++] = ';';
			}
			else
			{
				// numeric character reference in hexadecimal
				long entityCode = (long)ch;
				// Digit count for a 16-bit char is 1 to 4; for example 0x2022 needs 4 digits and
				// "&#x2022;" takes 8 chars, hence the digits + 4 check.
				int digits = (entityCode & 0xFFFFFFFFL) < 0x10
					? 1
					: ((entityCode & 0xFFFFFFFFL) < 0x100
						? 2
						: ((entityCode & 0xFFFFFFFFL) < 0x1000 ? 3 : 4));
				if (l - j[0] < digits + 4)
				{
					return false;
				}
				s[j[0]++] = '&';
				s[j[0]++] = '#';
				s[j[0]++] = 'x';
				int encoding = j[0] + digits;
				while ((entityCode & 0xFFFFFFFFL) != 0)
				{
					long nibble = (entityCode & 0xFFFFFFFFL) & 0xF;
					// Digits fill from the right end: for 0x2022 the nibbles 2, 2, 0, 2 come out
					// low first and give "2022"; letters are uppercase.
					s[--encoding] = (char)(nibble + ((nibble & 0xFFFFFFFFL) < 10 ? '0' : 'A' - 10));
					entityCode = (entityCode & 0xFFFFFFFFL) >> 4;
				}
				j[0] += digits;
				s[j[0]++] = ';';
			}
		}
		else
		{
			// Without HTML escaping, chars with no CharEscaper sequence are copied as they are.
			String escaped = CharEscaper.escape(ch);
			if (escaped != null)
			{
				if (l - j[0] < escaped.length())
				{
					return false;
				}
				StringHelper.copyChars(escaped, 0, s, j[0], escaped.length());
				j[0] += escaped.length();
			}
			else
				s[j[0]++] = ch;
		}
		return true;
	}

	@Override
	public final byte[] getEncodingTable(byte[] lower)
	{
		if (htmlEscape)
		{
			// lower[0] tells the caller which case applies: 1 with the entity table, 0 with null.
			lower[0] = 1;
			return EntityTables.encodingTable;
		}
		lower[0] = 0;
		return null;
	}

	@Override
	public final boolean isHtmlEscaping()
	{
		return htmlEscape;
	}

	@Override
	public final boolean needsEscape(char ch)
	{
		if (!htmlEscape)
			return false;
		// True when either byte of the char equals '<', for example 0x3C41 or 0x413C.
		if ((ch & 255) != '<')
			return (ch >> 8 & 255) == '<';
		return true;
	}

	@Override
	public final boolean isDelegatePending()
	{
		// Forwarded only when output is an ITextFilter; otherwise nothing is pending.
		ITextFilter filter = NumberUtil.tryCast(output, ITextFilter.class);
		return filter != null && filter.isDelegatePending();
	}

	@Override
	public final void flushDelegate()
	{
		ITextFilter filter = NumberUtil.tryCast(output, ITextFilter.class);
		if (filter != null)
			filter.flushDelegate();
	}

	/**
	 * Resets the output, which must implement ITextFilter because of the direct cast. It then
	 * clears the tag and all per-line and column counters; constructor options, pendingNewLine and
	 * atNewLine keep their values.
	 */
	@Override
	public final void reset()
	{
		((ITextFilter)output).reset();
		this.tagName = null;
		this.baseColumn = 0;
		this.bufferLength = 0;
		this.lineOffset = 0;
		this.flushedLength = 0;
		this.pendingSpaces = 0;
		this.breakPos = 0;
		this.indentDepth = 0;
		this.noSpace = false;
		this.breakColumn = 0;
		this.wrapped = false;
		this.atLineStart = true;
	}

	public final void setTagName(String name)
	{
		this.tagName = name;
	}

	public final void noOp()
	{
	}

	public final void writeLinkText(String url, String imagePath, int imageWidthHint, int imageHeightHint)
	{
		// The wrap filter gets the absolute column; if it takes the link, only a space is
		// reserved. Otherwise "[url]" or "[X]" is written unless a size hint lies between 1 and 7,
		// so a width hint of 4 writes nothing while 0 counts as no hint.
		if (wrapFilter != null && wrapFilter.handleLink(url, getColumn()))
			reserveSpace(1);
		else
			if ((imageWidthHint == 0 || imageWidthHint >= 8) && (imageHeightHint == 0 || imageHeightHint >= 8))
		{
			boolean pending = pendingSpaces != 0;
			writeString("[", (byte)0);
			if (url != null)
				writeString(url, (byte)0);
			else
				writeString("X", (byte)0);
			writeString("]", (byte)0);
			if (pending)
				reserveSpace(1);
		}
	}
	
	public final void addSpaces(int originalCount)
	{
		int count = originalCount;
		// Non-breaking spaces are written at once and never become break points; ordinary spaces
		// are only counted.
		if (useNonBreakingSpaces)
		{
			while (count != 0)
			{
				writeString("\u00A0", (byte)0);
				count--;
			}
		}
		else
			pendingSpaces += count;
	}

	public final void endLine(boolean suppressNewLine)
	{
		if (wrapEnabled)
		{
			// The quote prefix's trailing space is added here only when the line has text.
			if (flushedLength == 0)
			{
				if (quotePrefix)
				{
					for (int i = 0; i < indentDepth; i++)
						output.writeChar('>');
					if (bufferLength != 0 && (indentDepth != 0 || buffer[0] == '>' || buffer[0] == ' '))
						output.writeChar(' ');
				}
			}
			if (bufferLength > flushedLength)
				output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
			// Keeps the single trailing space after a line of "--", which would otherwise be
			// dropped with the other pending spaces.
			if (atLineStart && bufferLength == 2 && pendingSpaces == 1)
			{
				output.writeChar(' ');
				bufferLength++;
			}
		}
		else if (spacesPending && pendingSpaces != 0)
		{
			// Without wrapping, trailing spaces reach this point only when spacesPending is set.
			bufferLength += pendingSpaces;
			do
			{
				output.writeChar(' ');
				pendingSpaces--;
			}
			while (pendingSpaces != 0);
		}
		// While beginLine has queued a CRLF, none is written here; the queued one goes out before
		// the next text. With suppressNewLine the CRLF is skipped but baseColumn still grows by 2.
		if (!pendingNewLine)
		{
			if (!suppressNewLine)
				output.write("\r\n");
			atNewLine = true;
			baseColumn += 2;
		}
		// Per-line state is cleared so the next write starts a fresh line with no break point.
		baseColumn += bufferLength;
		bufferLength = 0;
		lineOffset = 0;
		flushedLength = 0;
		pendingSpaces = 0;
		breakPos = 0;
		breakColumn = 0;
		wrapped = false;
		noSpace = false;
		atLineStart = true;
	}

	public final void writeCodePoint(int codePoint, byte property)
	{
		if (property != 0)
		{
			writeSpecialChar((char)codePoint, property);
		}
		else
		{
			// A CRLF queued by beginLine goes out before any text.
			if (pendingNewLine)
			{
				output.write("\r\n");
				baseColumn += 2;
				atNewLine = true;
				pendingNewLine = false;
			}
			if (wrapEnabled)
			{
				int codePointCharCount = FormulaStringBuilder.charCount(codePoint);
				// breakLines may wrap earlier text and materialises pending spaces; afterwards
				// breakPos tells whether this line still has a break point.
				breakLines(codePointCharCount);
				// With no break pending, the text can no longer move to another line, so buffer
				// and code point go straight to output.
				if (breakPos == 0)
				{
					if (flushedLength == 0)
					{
						if (quotePrefix)
						{
							for (int i = 0; i < indentDepth; i++)
								output.writeChar('>');
							char c = bufferLength != 0 ? buffer[0] : FormulaStringBuilder.highChar(codePoint);
							if (indentDepth != 0 || c == '>' || c == ' ')
								output.writeChar(' ');
						}
					}
					if (bufferLength != flushedLength)
					{
						output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
						flushedLength = bufferLength;
					}
					output.writeCodePoint(codePoint, trackWriter ? this : null);
					flushedLength += codePointCharCount;
				}
				else
				{
					// Otherwise the code point is held after the unsent tail as one or two chars.
					buffer[bufferLength - flushedLength] = FormulaStringBuilder.highChar(codePoint);
					if (codePointCharCount != 1)
					{
						buffer[bufferLength - flushedLength + 1] = FormulaStringBuilder.lowChar(codePoint);
					}
				}
				bufferLength += codePointCharCount;
				if (bufferLength > 2 || codePointCharCount != 1 || codePoint != '-')
					atLineStart = false;
			}
			else
			{
				// Without wrapping, pending spaces are written before the text and counted in
				// bufferLength.
				if (pendingSpaces != 0)
				{
					bufferLength += pendingSpaces;
					do
					{
						output.writeChar(' ');
						pendingSpaces--;
					}
					while (pendingSpaces != 0);
				}
				output.writeCodePoint(codePoint, trackWriter ? this : null);
				bufferLength += FormulaStringBuilder.charCount(codePoint);
			}
		}
	}

	public final void writeString(String s, byte property)
	{
		if (property != 0)
		{
			for (int i = 0; i < s.length(); i++)
			{
				writeSpecialChar(s.charAt(i), property);
			}
		}
		else
		{
			if (pendingNewLine)
			{
				output.write("\r\n");
				baseColumn += 2;
				atNewLine = true;
				pendingNewLine = false;
			}
			if (wrapEnabled)
			{
				int sIndex = 0;
				int sLength = s.length();
				if (sLength != 0)
				{
					breakLines(sLength);
					if (breakPos == 0)
					{
						if (flushedLength == 0)
						{
							if (quotePrefix)
							{
								for (int i = 0; i < indentDepth; i++)
									output.writeChar('>');
								char c = bufferLength != 0 ? buffer[0] : s.charAt(0);
								if (indentDepth != 0 || c == '>' || c == ' ')
									output.writeChar(' ');
							}
						}
						if (bufferLength != flushedLength)
						{
							output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
							flushedLength = bufferLength;
						}
						output.write(s, sIndex, sLength, trackWriter ? this : null);
						flushedLength += sLength;
					}
					else
						StringHelper.copyChars(s, sIndex, buffer, bufferLength - flushedLength, sLength);
					bufferLength += sLength;
					// A string of "-" or "--" keeps atLineStart; any other string, or a line
					// longer than two chars, clears it.
					if (bufferLength > 2 || s.charAt(sIndex) != '-' || (sLength == 2 && s.charAt(sIndex + 1) != '-'))
						atLineStart = false;
				}
			}
			else
			{
				if (pendingSpaces != 0)
				{
					bufferLength += pendingSpaces;
					do
					{
						output.writeChar(' ');
						pendingSpaces--;
					}
					while (pendingSpaces != 0);
				}
				output.writeString(s, trackWriter ? this : null);
				bufferLength += s.length();
			}
		}
	}

	public final void writeChars(char[] s, int index, int sLength, byte property)
	{
		// The direct path is taken only with no wrapping, no queued CRLF and plain text.
		if (wrapEnabled || pendingNewLine || property != 0)
			writeCharsWithWrap(s, index, sLength, property);
		else
		{
			if (pendingSpaces != 0)
			{
				bufferLength += pendingSpaces;
				do
				{
					output.writeChar(' ');
					pendingSpaces--;
				}
				while (pendingSpaces != 0);
			}
			output.write(s, index, sLength, trackWriter ? this : null);
			bufferLength += sLength;
		}
	}

	private void writeCharsWithWrap(char[] s, int index, int sLength, byte property)
	{
		if (property != 0)
		{
			for (int i = 0; i < sLength; i++)
			{
				writeSpecialChar(s[index++], property);
			}
		}
		else
		{
			if (pendingNewLine)
			{
				output.write("\r\n");
				baseColumn += 2;
				atNewLine = true;
				pendingNewLine = false;
			}
			if (wrapEnabled)
			{
				if (sLength != 0)
				{
					breakLines(sLength);
					// The buffered branch below copies with byte offsets, each char taking 2
					// bytes, so index 3 starts at byte 6.
					if (breakPos == 0)
					{
						if (flushedLength == 0)
						{
							if (quotePrefix)
							{
								for (int i = 0; i < indentDepth; i++)
									output.writeChar('>');
								char c = bufferLength != 0 ? buffer[0] : s[index];
								if (indentDepth != 0 || c == '>' || c == ' ')
									output.writeChar(' ');
							}
						}
						if (bufferLength != flushedLength)
						{
							output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
							flushedLength = bufferLength;
						}
						output.write(s, index, sLength, trackWriter ? this : null);
						flushedLength += sLength;
					}
					else
						CharArrayCopy.blockCopy(SystemArray.wrap(s), index * 2, SystemArray.wrap(buffer), (bufferLength - flushedLength) * 2, sLength * 2);
					bufferLength += sLength;
					if (bufferLength > 2 || s[index] != '-' || (sLength == 2 && s[index + 1] != '-'))
						atLineStart = false;
				}
			}
			else
			{
				if (pendingSpaces != 0)
				{
					bufferLength += pendingSpaces;
					do
					{
						output.writeChar(' ');
						pendingSpaces--;
					}
					while (pendingSpaces != 0);
				}
				output.write(s, index, sLength, trackWriter ? this : null);
				bufferLength += sLength;
			}
		}
	}

	/**
	 * Records a run of count spaces as a break opportunity. If a break exists and the line is
	 * already past the usable width, only breakColumn is extended; otherwise breakPos moves to the
	 * current column plus as many extra spaces as fit. Example: width 70, bufferLength 68, count 5
	 * gives breakPos 70 and breakColumn 72. Text before the new break can no longer move, so the
	 * buffer is flushed.
	 */
	public final void reserveSpace(int count)
	{
		if (wrapEnabled)
		{
			if (breakPos != 0 && bufferLength + pendingSpaces > getUsableWidth())
			{
				breakColumn = bufferLength + pendingSpaces + count - 1;
			}
			else
			{
				breakPos = bufferLength + pendingSpaces;
				breakPos += bufferLength + pendingSpaces < getUsableWidth() && count > 1
					? MathHelper.min(getUsableWidth() - (bufferLength + pendingSpaces), count - 1)
					: 0;
				if (breakPos < bufferLength + pendingSpaces + count - 1)
					breakColumn = bufferLength + pendingSpaces + count - 1;
				if (bufferLength > flushedLength)
				{
					if (flushedLength == 0 && quotePrefix)
					{
						for (int i = 0; i < indentDepth; i++)
							output.writeChar('>');
						if (indentDepth != 0 || buffer[0] == '>' || buffer[0] == ' ')
							output.writeChar(' ');
					}
					output.write(buffer, 0, bufferLength - flushedLength, trackWriter ? this : null);
					flushedLength = bufferLength;
				}
			}
		}
		// In every mode the spaces themselves stay pending until text follows.
		pendingSpaces += count;
	}

	public final void writeTabs(int originalCount)
	{
		int count = originalCount;
		// Tabs go out literally, or become spaces up to the next multiple of 8 plus 8 per extra
		// tab: at column 13, one tab reserves 3 spaces and two reserve 11.
		if (useTabs)
		{
			while (count != 0)
			{
				writeString("\t", (byte)0);
				count--;
			}
		}
		else
			reserveSpace((lineOffset + bufferLength + pendingSpaces) / 8 * 8 + 8 * count - (lineOffset + bufferLength + pendingSpaces));
	}

	private int getColumn()
	{
		// Absolute position in the output, counting each CRLF as 2.
		return baseColumn + bufferLength + pendingSpaces;
	}

	private int getUsableWidth()
	{
		return totalWidth - (quotePrefix ? indentDepth + 1 : 0);
	}

	// Emits buffered text up to the break position and wraps while the pending text would overflow the line.
	private void breakLines(int sLength)
	{
		// Loops because one wrap may leave a remainder that still overflows; without a breakPos
		// the line simply overflows.
		while (breakPos != 0 && bufferLength + pendingSpaces + sLength > (wrapped ? getUsableWidth() : getLineWidth()))
		{
			if (flushedLength == 0)
			{
				if (quotePrefix)
				{
					for (int i = 0; i < indentDepth; i++)
						output.writeChar('>');
					if (indentDepth != 0 || buffer[0] == '>' || buffer[0] == ' ')
						output.writeChar(' ');
				}
			}
			// When the break lies among pending spaces, spaces go into the buffer up to and
			// including the break column.
			if (breakPos >= bufferLength)
			{
				do
				{
					if (bufferLength - flushedLength == buffer.length)
					{
						output.write(buffer, 0, buffer.length, trackWriter ? this : null);
						flushedLength += buffer.length;
					}
					buffer[bufferLength - flushedLength] = ' ';
					bufferLength++;
					pendingSpaces--;
				}
				while (bufferLength != breakPos + 1);
			}
			// The line is cut after breakPos, so the break space stays at the end of the emitted
			// line.
			output.write(buffer, 0, breakPos + 1 - flushedLength, trackWriter ? this : null);
			atNewLine = true;
			output.write("\r\n");
			wrapped = true;
			lineOffset += breakPos + 1;
			baseColumn += breakPos + 1 + 2;
			// The remainder after the break becomes the new line; its unsent chars start at
			// breakPos + 1 - temp in buffer.
			bufferLength -= breakPos + 1;
			int temp = flushedLength;
			flushedLength = 0;
			if (bufferLength != 0)
			{
				// If the reserved run continues inside the remainder, the remainder stays buffered
				// and moves to the front; otherwise it has no break point and goes out at once
				// with a fresh prefix.
				if (breakColumn != 0 && breakColumn - (breakPos + 1) < bufferLength && breakColumn - (breakPos + 1) != 0)
				{
					CharArrayCopy.blockCopy(SystemArray.wrap(buffer), (breakPos + 1 - temp) * 2, SystemArray.wrap(buffer), 0, bufferLength * 2);
				}
				else
				{
					if (quotePrefix)
					{
						for (int i = 0; i < indentDepth; i++)
							output.writeChar('>');
						if (indentDepth != 0 || buffer[breakPos + 1 - temp] == '>' || buffer[breakPos + 1 - temp] == ' ')
							output.writeChar(' ');
					}
					output.write(buffer, breakPos + 1 - temp, bufferLength, trackWriter ? this : null);
					flushedLength = bufferLength;
				}
			}
			if (breakColumn != 0)
			{
				// Rebases the end of the reserved run onto the new line; past the usable width,
				// breakPos is clamped to the width or the remainder length, or the run is dropped.
				breakPos = breakColumn - (breakPos + 1);
				if (breakPos > getUsableWidth())
				{
					if (bufferLength < getUsableWidth())
					{
						breakColumn = breakPos;
						breakPos = getUsableWidth();
					}
					else if (breakPos > bufferLength)
					{
						breakColumn = breakPos;
						breakPos = bufferLength;
					}
					else
					{
						breakColumn = 0;
					}
				}
				else
					breakColumn = 0;
			}
			else
				breakPos = 0;
		}
		// Leftover spaces are written directly when no break is pending, else appended to the
		// buffer; the prefix written here always ends in a space.
		if (pendingSpaces != 0)
		{
			if (breakPos == 0)
			{
				if (flushedLength == 0)
				{
					if (quotePrefix)
					{
						for (int i = 0; i < indentDepth; i++)
							output.writeChar('>');
						output.writeChar(' ');
					}
				}
				do
				{
					output.writeChar(' ');
					bufferLength++;
					flushedLength++;
					pendingSpaces--;
				}
				while (pendingSpaces != 0);
			}
			else
			{
				do
				{
					buffer[bufferLength - flushedLength] = ' ';
					bufferLength++;
					pendingSpaces--;
				}
				while (pendingSpaces != 0);
			}
		}
	}

	/**
	 * Pretty output and styling come from output only when it implements IStyledMarkupOutput;
	 * applyStyle throws InvalidOperationException otherwise.
	 */
	public final boolean isPrettyOutput()
	{
		return output instanceof IStyledMarkupOutput && NumberUtil.tryCast(output, IStyledMarkupOutput.class).isPrettyOutput();
	}

	public final void applyStyle(Encoding style)
	{
		if (!(output instanceof IStyledMarkupOutput))
			throw new InvalidOperationException();
		
		NumberUtil.tryCast(output, IStyledMarkupOutput.class).applyStyle(style);
	}
}
