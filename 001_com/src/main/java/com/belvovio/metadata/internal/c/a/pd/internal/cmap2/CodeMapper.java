/*
 * Turns encoded string operands into numeric character codes, using the codespace type of
 * codeTable to decide how many characters or hex digits make up each code, and turns codes back
 * into characters through the subclass's decodeCode. Plain-text walkers (enumerate*) and hex-digit
 * walkers (forEach*) each dispatch on getCodespaceType, cut the text into codes and hand every
 * code with its ordinal position to a CodeVisitor. decodeHex and decodePlain build strings with
 * visitors that append one decoded char per code. The variable-width walkers reuse the shared
 * byteBuffer and charBuffer as scratch space, and selectCode runs the mapping the other way, from
 * a char to one chosen code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap4.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodespaceRange;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Scheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ScheduledAction;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;

import java.util.Iterator;

/**
 * Subclasses provide codeTable and both directions of the mapping: decodeCode from code to char,
 * and lookupCodes from char to its candidate codes.
 */
public abstract class CodeMapper
{
	/**
	 * Receives each code found by a walker; the walkers in this class call visit directly, while
	 * createAction wraps the same call in a ScheduledAction for Scheduler.schedule and dispatch
	 * waits for it through Scheduler.awaitResult.
	 */
	public static abstract class CodeVisitor extends OperationBase
	{
		/**
		 * code is the combined numeric code, or 4294967295 (all 32 bits set) when a variable-width
		 * walker matched nothing at that spot; position is the ordinal of the code in the walk.
		 */
		public abstract void visit(long code, long position);

		public final AsyncResult createAction(final long code, final long position, AsyncCallback2 callback, Object state)
		{
			// code and position are final so the anonymous action can still pass them to visit
			// when the scheduler runs it later.
			return Scheduler.schedule(new ScheduledAction(this, callback, state)
			{
				@Override
				public void run()
				{
					CodeVisitor.this.visit(code, position);
				}
			});
		}

		public final void dispatch(AsyncResult result)
		{
			Scheduler.awaitResult(this, result);
		}
	}

	/**
	 * Must be set before parseCodes, parseCodeEntry or any enumerate or forEach call, since each
	 * of them reads getCodespaceType first.
	 */
	protected CMap codeTable;
	/**
	 * Four bytes is enough because the hex walkers read at most eight digits, which is four bytes,
	 * per code.
	 */
	protected byte[] byteBuffer = new byte[4];

	/**
	 * Scratch for the plain variable-width walkers, which try prefixes of at most four chars.
	 */
	protected char[] charBuffer = new char[4];

	protected abstract char decodeCode(long code);

	protected abstract GenericList<Long> lookupCodes(char ch);

	/**
	 * Either branch returns one char per code found, with '\0' for positions that matched no code.
	 */
	public String decodeString(String text)
	{
		if (StringHelper.isEqualCurrentCulture(text, "<") && StringHelper.isEqualIgnoreCase(text, ">"))
		{
			return decodeHex(StringHelper.trimEnd(StringHelper.trimStart(text, new char[] { }), new char[] { }));
		}
		
		return decodePlain(text);
	}

	/**
	 * Returns '\0' when no code maps to value. When the first candidate passes
	 * NumberParser.isWhitespaceCode and the space code 32 is among the candidates, that code wins.
	 * Otherwise a char below U+0100 with several candidates goes to pickCode, and every other case
	 * takes the first candidate.
	 */
	public char selectCode(char value, encodingName fontEncoding)
	{
		GenericList<Long> codes = lookupCodes(value);

		if (codes.size() == 0)
			return '\0';

		if (codes.size() > 0 && NumberParser.isWhitespaceCode(ValueConverter.toInt(codes.get_Item(0), 10)))
		{
			Iterator<Long> iterator = codes.iterator();
			while (iterator.hasNext())
			{
				int code = iterator.next().intValue();
				if (code == ' ')
					return (char)code;
			}
		}

		// Example: 'A' with candidates [65, 200] goes to pickCode, while U+4E00 with candidates
		// [x, y] returns x; the cast keeps the low 16 bits of the chosen code.
		return value < '\u0100' && codes.size() > 1 ? (char)pickCode(codes, value, fontEncoding) : (char)codes.get_Item(0).intValue();
	}

	/**
	 * Without a usable verbatim encoding (another type, a zero start code, a zero count or no
	 * entries) the result is the candidate equal to originalCode, or else the first. With one, the
	 * result is the first candidate that indexes an entry with a non-zero mode and differs from
	 * originalCode, falling back to the first candidate.
	 */
	private long pickCode(GenericList<Long> codes, char originalCode, encodingName fontEncoding)
	{
		if (codes.size() == 0)
			return 0;

		if (codes.size() == 1)
			return codes.get_Item(0).longValue();

		verbatim fontEncoding2 = ValueConverter.tryCast(fontEncoding, verbatim.class);

		if (fontEncoding2 == null || fontEncoding2.getStartCode() == 0 || fontEncoding2.getCount() == 0 || fontEncoding2.getEntries() == null)
		{
			long fallbackCode = 4294967295L;
			// A one-element array stands in for an out parameter, so findCode can hand back the
			// matched code together with its boolean result.
			long[] originalCodeProxy = new long[1];
			originalCodeProxy[0] = fallbackCode;
			boolean codeFound = findCode(codes, originalCode, originalCodeProxy);
			fallbackCode = originalCodeProxy[0];
			return codeFound ? fallbackCode : codes.get_Item(0).longValue();
		}

		for (int i = 0; i < codes.size(); i++)
		{
			// The offset is taken as an unsigned 32-bit difference and then cast to int. Example:
			// code 5 with start code 10 gives 4294967291, which casts to -5 and fails the index >=
			// 0 test.
			int index = (int)((codes.get_Item(i).longValue() & 0xffffffffL) - fontEncoding2.getStartCode() & 0xffffffffL);

			if (index >= 0 && index < fontEncoding2.getEntries().size() && ((EngineObject)fontEncoding2.getEntries().get_Item(index)).getInfo().getMode() != 0 && (codes.get_Item(i).longValue() & 0xffffffffL) != originalCode)
				return codes.get_Item(i).longValue();
		}

		return codes.get_Item(0).longValue();
	}

	/**
	 * Linear search that compares the low 32 bits of each code with originalCode. On a hit it
	 * stores the code and returns true; otherwise it stores 0 and returns false.
	 */
	private boolean findCode(IGenericList<Long> codes, char originalCode, long[] originalCodeProxy)
	{
		Iterator<Long> iterator = codes.iterator();

		try
		{
			while (iterator.hasNext())
			{
				long code = ValueConverter.requireNotNull(iterator.next(), long.class).longValue();

				if ((code & 0xffffffffL) == originalCode)
				{
					originalCodeProxy[0] = code;
					return true;
				}
			}
		}
		finally
		{
			// Runs on the early return as well as on an exception, so a Disposable iterator is
			// released on every exit path.
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		originalCodeProxy[0] = 0;

		return false;
	}

	/**
	 * parseHex2Fallback and forEachHex4 treat a '\0' result from this as an unmapped code.
	 */
	public char mapChar(char ch)
	{
		return decodeCode(ch);
	}

	public abstract String formatChar(char ch);

	/**
	 * Combines the first length bytes big-endian, each masked to 0..255, into an unsigned 32-bit
	 * value. Example: {0x12, 0x34} with length 2 gives 0x1234. Callers pass a length of at most 4.
	 */
	public long bytesToLong(byte[] bytes, int length)
	{
		long result = 0;

		for (int i = 0; i < length; ++i)
		{
			result = ((bytes[i] & 0xff) << 8 * (length - i - 1) & 0xffffffffL | result) & 0xffffffffL;
		}

		return result;
	}

	/**
	 * Same big-endian combination as bytesToLong, except that chars are not masked to 8 bits, so a
	 * char above 0xFF overlaps the next slot. Example: {U+0102, U+0003} gives 0x10203.
	 */
	public long charsToLong(char[] chars, int length)
	{
		long result = 0;

		for (int i = 0; i < length; ++i)
		{
			result = (chars[i] << 8 * (length - i - 1) & 0xffffffffL | result) & 0xffffffffL;
		}

		return result;
	}

	/**
	 * Drops the overflow flag, so a text that ends early yields the partly built value with no
	 * sign of it.
	 */
	public long stringToLong(String text, int start, int length)
	{
		boolean tempOverflow = false;
		boolean[] overflowProxy = new boolean[1];
		overflowProxy[0] = tempOverflow;
		long result = stringToLongChecked(text, start, length, overflowProxy);
		tempOverflow = overflowProxy[0];
		return result;
	}

	/**
	 * If the text ends before length chars are read, overflow[0] is set and the value built so far
	 * is returned, still shifted for the full width. Example: "A" at index 0 with length 2 returns
	 * 0x4100 with overflow true.
	 */
	public final long stringToLongChecked(String s, int startIndex, int length, boolean[] overflow)
	{
		long result = 0;

		for (int i = 0; i < length; ++i)
		{
			if (startIndex + i >= s.length())
			{
				overflow[0] = true;
				return result;
			}

			result = (s.charAt(startIndex + i) << 8 * (length - i - 1) & 0xffffffffL | result) & 0xffffffffL;
		}

		overflow[0] = false;
		return result;
	}

	/**
	 * Plain text: type 0 gives one code per char, type 1 two chars per code, and any other type
	 * uses the lengths that codeTable accepts.
	 */
	public GenericList<Long> parseCodes(String text)
	{
		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return parseChars(text);
			case 1:
				return parseHex2Fallback(text);
			default:
				return parseVariableBytes(text);
		}
	}

	/**
	 * For hex operands the first and last characters of the value are dropped before parsing. The
	 * hex digits are then read two per code for type 0, four for type 1, or by codespace match
	 * otherwise.
	 */
	public GenericList<Long> parseCodeEntry(EngineStreamRef entry)
	{
		if (!entry.isHexText())
			return parseCodes(entry.getText());

		String value = ((HexTextOperand)entry).getValue();
		String hexContent = StringHelper.remove(StringHelper.remove(value, value.length() - 1, 1), 0, 1);

		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return parseHex2(hexContent);
			case 1:
				return parseHex4(hexContent);
			default:
				return parseVariableHex(hexContent);
		}
	}

	/**
	 * Returns 0 for a null visitor or an unknown codespace type; otherwise it returns the number
	 * of codes the chosen walker reports.
	 */
	public int enumerateCodes(String source, CodeVisitor visitor)
	{
		if (visitor == null)
			return 0;

		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return enumerateChars(source, visitor);
			case 1:
				return enumerateWide(source, visitor);
			case 2:
				return enumerateVariable(source, visitor);
			default:
				return 0;
		}
	}

	protected GenericList<Long> parseChars(String text)
	{
		GenericList<Long> result = new GenericList<Long>();

		for (int i = 0; i < text.length(); ++i)
			result.addItem((long)text.charAt(i));

		return result;
	}

	protected GenericList<Long> parseHex2(String text)
	{
		GenericList<Long> result = new GenericList<Long>();

		// Two hex digits form each code.
		for (int i = 0; i < text.length(); i += 2)
			result.addItem(UInt32Helper.parse(StringHelper.substring(text, i, 2), 515));

		return result;
	}

	/**
	 * Reads two-character codes; a whitespace character without a mapped code
	 * stands for the code of "3000" and takes one character.
	 */
	protected GenericList<Long> parseHex2Fallback(String text)
	{
		GenericList<Long> result = new GenericList<Long>();

		boolean overflow = false;

		for (int i = 0; i < text.length(); )
		{
			// The width is reset to two chars for each code and drops to one only in the
			// whitespace case below.
			int dataLength = 2;

			long code = 0l;

			boolean[] overflowProxy = new boolean[1];
			overflowProxy[0] = overflow;
			code = stringToLongChecked(text, i, dataLength, overflowProxy);
			overflow = overflowProxy[0];
			// An unmapped or cut-short code whose first char is whitespace becomes the "3000" code
			// and uses only that one char, so the next code starts one char later. A cut-short
			// code at any other char throws FontFormatException.
			if ((mapChar((char)code) == '\0' || overflow) && CharHelper.isWhiteSpace(text.charAt(i)))
			{
				// parseHex4 of the four digits yields exactly one code, which is why item 0 is
				// taken.
				code = parseHex4("3000").get_Item(0);
				dataLength = 1;
			}
			else if (overflow)
				throw new FontFormatException();

			result.addItem(code);
			i += dataLength;
		}

		return result;
	}

	protected GenericList<Long> parseHex4(String text)
	{
		GenericList<Long> result = new GenericList<Long>();

		// Four hex digits form each code.
		for (int i = 0; i < text.length(); i += 4)
			result.addItem(UInt32Helper.parse(StringHelper.substring(text, i, 4), 515));

		return result;
	}

	/**
	 * At each position tries prefixes of one to four chars, capped by what remains, and keeps the
	 * shortest one codeTable.containsChars accepts. A position with no match emits nothing and
	 * moves on by one char.
	 */
	protected GenericList<Long> parseVariableBytes(String text)
	{
		long matchedCode = 0l;

		int i = 0;
		boolean found = false;
		GenericList<Long> result = new GenericList<Long>();

		while (i < text.length())
		{
			final int maxLength = 4;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;
			// A fresh array for each position, so chars from the previous code never sit behind
			// the current prefix.
			char[] data = new char[maxLength];

			for (int x = 0; x < currentMaxLength; x++)
			{
				data[x] = text.charAt(i + x);
				found = this.codeTable.containsChars(data, x + 1);
				if (found)
				{
					matchedCode = charsToLong(data, x + 1);
					i += x + 1;
					break;
				}
			}

			if (found)
			{
				result.addItem(matchedCode);
			}
			else
			{
				++i;
			}
		}

		return result;
	}

	/**
	 * Hex form of parseVariableBytes: prefixes grow one byte (two digits) at a time up to four
	 * bytes, in the shared byteBuffer. A position with no match is skipped by two digits.
	 */
	protected GenericList<Long> parseVariableHex(String text)
	{
		long matchedCode = 0l;

		int i = 0;
		boolean found = false;
		GenericList<Long> result = new GenericList<Long>();

		while (i < text.length())
		{
			final int maxLength = 8;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;

			for (int x = 0; x < currentMaxLength / 2; ++x)
			{
				byteBuffer[x] = ByteHelper.parse(StringHelper.substring(text, i + x * 2, 2), 515);
				found = this.codeTable.containsBytes(byteBuffer, x + 1);
				if (found)
				{
					matchedCode = bytesToLong(byteBuffer, x + 1);
					i += (x + 1) * 2;
					break;
				}
			}

			if (found)
			{
				result.addItem(matchedCode);
			}
			else
			{
				i += 2;
			}
		}

		return result;
	}

	/**
	 * One code per char; the position is the char index and the return value is the text length.
	 */
	protected int enumerateChars(String text, CodeVisitor visitor)
	{
		int i = 0;

		while (i < text.length())
		{
			visitor.visit(text.charAt(i), ValueConverter.toUnsignedLong(i, 9));
			++i;
		}

		return i;
	}

	/**
	 * Two chars per code. A last single char is allowed only if it is whitespace and is then
	 * visited as a half-filled code. Example: "AB " visits 0x4142 and 0x2000 and returns 2.
	 */
	protected int enumerateWide(String text, CodeVisitor visitor)
	{
		int i = 0;
		boolean overflow = false;

		while (i < text.length())
		{
			long code = 0l;

			boolean[] overflowProxy = new boolean[1];
			overflowProxy[0] = overflow;
			code = stringToLongChecked(text, i, 2, overflowProxy);
			overflow = overflowProxy[0];
			if (overflow)
				if (!CharHelper.isWhiteSpace(text.charAt(i)))
					throw new FontFormatException();

			visitor.visit(code, ValueConverter.toUnsignedLong(i / 2, 9));
			i += 2;
		}

		return i / 2;
	}

	/**
	 * Like parseVariableBytes, but an unmatched position is reported with the 4294967295 code and
	 * skipped by a codespace-derived width instead of one char. position counts the codes visited.
	 */
	protected int enumerateVariable(String text, CodeVisitor visitor)
	{
		int i = 0;
		boolean found = false;
		long matchedCode = 0l;

		long index = 0l;

		while (i < text.length())
		{
			final int maxLength = 4;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;
			char[] data = this.charBuffer;

			for (int x = 0; x < currentMaxLength; x++)
			{
				data[x] = text.charAt(i + x);
				found = this.codeTable.containsChars(data, x + 1);
				if (found)
				{
					matchedCode = charsToLong(data, x + 1);
					i += x + 1;
					break;
				}
			}

			if (!found)
			{
				// no code matched at this position
				matchedCode = 4294967295L;

				// A first char that is not a codespace byte is skipped by the table's code length.
				if (!this.codeTable.isCodespaceByte((byte)text.charAt(i)))
				{
					i += (int)this.codeTable.getCodeLength();
				}
				else
				{
					byte[] data2 = this.byteBuffer;
					GenericList<CodespaceRange> inList = null;

					// Prefixes grow byte by byte against the codespace ranges. If the full prefix
					// still matches, the walk advances by selectBestWidth of those ranges. Each
					// shorter prefix with no match adds the width chosen from the latest non-empty
					// list.
					for (int x = 0; x < currentMaxLength; ++x)
					{
						if (i + x < text.length())
						{
							// The cast keeps only the low 8 bits of the char.
							data2[x] = (byte)text.charAt(i + x);
						}

						GenericList<CodespaceRange> candidates = matchCandidates(data2, x + 1);

						if (candidates.size() != 0)
						{
							inList = candidates;
							if (x == currentMaxLength - 1)
							{
								i += selectBestWidth(inList);
								break;
							}
						}
						else
						{
							i += selectBestWidth(inList);
						}
					}
				}
			}

			// Each pass visits exactly one code, matched or not, so index equals the number of
			// codes reported.
			visitor.visit(matchedCode, index);
			++index;
		}

		return (int)index;
	}

	/**
	 * Hex-digit counterpart of enumerateCodes with the same null-visitor and unknown-type results.
	 */
	public int forEachCode(String text, CodeVisitor visitor)
	{
		if (visitor == null)
			return 0;

		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return forEachWide(text, visitor);
			case 1:
				return forEachHex4(text, visitor);
			case 2:
				return forEachVariable(text, visitor);
			default:
				return 0;
		}
	}

	/**
	 * Each two hex digits form one code at position i / 2, and the return value counts those
	 * pairs.
	 */
	protected int forEachWide(String text, CodeVisitor visitor)
	{
		int i = 0;

		while (i < text.length())
		{
			visitor.visit(UInt32Helper.parse(StringHelper.substring(text, i, 2), 515),
					ValueConverter.toUnsignedLong(i / 2, 9));
			i += 2;
		}

		return i / 2;
	}

	/**
	 * Four digits per code; fewer than four left throws FontFormatException. An unmapped code
	 * whose first byte is a whitespace char becomes the "3000" code and uses only two digits.
	 * Example: if 0x2041 is unmapped, the first byte 0x20 is a space, so the walk resumes at "41".
	 */
	protected int forEachHex4(String text, CodeVisitor visitor)
	{
		int i = 0;
		long index = 0L;

		while (i < text.length())
		{
			int dataLength = 4;

			if (i + dataLength > text.length())
				throw new FontFormatException();

			long code = UInt32Helper.parse(StringHelper.substring(text, i, 4), 515);

			if (mapChar((char)code) == '\0')
				if (CharHelper.isWhiteSpace((char)UInt32Helper.parse(StringHelper.substring(text, i, 2), 515)))
				{
					code = parseHex4("3000").get_Item(0);
					dataLength = 2;
				}

			visitor.visit(code, index & 0xffffffffL);

			++index;
			i += dataLength;
		}

		return (int)index;
	}

	protected int forEachVariable(String text, CodeVisitor visitor)
	{
		// An odd digit count is evened by inserting "0" before the last digit, e.g. "ABC" becomes
		// "AB0C".
		if (text.length() % 2 == 1)
			text = StringHelper.insert(text, text.length() - 1, "0");

		int i = 0;
		boolean found = false;
		long matchedCode = 0l;

		long index = 0l;

		while (i < text.length())
		{
			final int maxLength = 8;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;
			byte[] data = this.byteBuffer;

			for (int x = 0; x < currentMaxLength / 2; ++x)
			{
				data[x] = ByteHelper.parse(StringHelper.substring(text, i + x * 2, 2), 515);
				found = this.codeTable.containsBytes(data, x + 1);
				if (found)
				{
					matchedCode = bytesToLong(data, x + 1);
					i += (x + 1) * 2;
					break;
				}
			}

			if (!found)
			{
				// no code matched at this position
				matchedCode = 4294967295L;

				if (!this.codeTable.isCodespaceByte(ByteHelper.parse(StringHelper.substring(text, i, 2), 515)))
				{
					// The table's code length is in bytes, hence two digits per byte.
					i += (int)this.codeTable.getCodeLength() * 2;
				}
				else
				{
					GenericList<CodespaceRange> inList = null;

					// Grows the byte prefix until no codespace range matches, then advances by the
					// width chosen from the previous length's ranges. If every length matches, it
					// advances by the width of the last list.
					for (int x = 0; x < currentMaxLength / 2; ++x)
					{
						data[x] = ByteHelper.parse(StringHelper.substring(text, i + x * 2, 2), 515);

						GenericList<CodespaceRange> prevInList = inList;
						inList = matchCandidates(data, x + 1);

						if (inList.size() == 0)
						{
							i += selectBestWidth(prevInList) * 2;
							break;
						}
						else if (x == currentMaxLength / 2 - 1)
						{
							i += selectBestWidth(inList) * 2;
							break;
						}
					}
				}
			}

			visitor.visit(matchedCode, index);
			++index;
		}

		return (int)index;
	}

	/**
	 * Like enumerateCodes, but only codes whose positions fall between fromIndex and toIndex
	 * inclusive reach the visitor.
	 */
	public int enumerateRange(String text, int fromIndex, int toIndex, CodeVisitor visitor)
	{
		if (visitor == null)
			return 0;

		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return enumerateCharRange(text, fromIndex, toIndex, visitor);
			case 1:
				return enumerateWideRange(text, fromIndex, toIndex, visitor);
			case 2:
				return enumerateVariableRange(text, fromIndex, toIndex, visitor);
			default:
				return 0;
		}
	}

	/**
	 * Visits chars from through to inclusive and returns their count. Example: from 2 and to 4
	 * visit 2, 3 and 4 and return 3.
	 */
	protected int enumerateCharRange(String text, int from, int to, CodeVisitor visitor)
	{
		int i = from;

		while (i < to + 1)
		{
			visitor.visit(text.charAt(i), ValueConverter.toUnsignedLong(i, 9));
			++i;
		}

		return i - from;
	}

	/**
	 * Scans char offsets from from * 2 through to * 2, two chars per code. Example: from 1 and to
	 * 2 visit offsets 2 and 4 and return 2.
	 */
	protected int enumerateWideRange(String text, int from, int to, CodeVisitor visitor)
	{
		long code = 0l;

		int i = from * 2;
		int end = to * 2;
		boolean overflow = false;

		while (i < end + 1)
		{
			boolean[] overflowProxy = new boolean[1];
			overflowProxy[0] = overflow;
			code = stringToLongChecked(text, i, 2, overflowProxy);
			overflow = overflowProxy[0];
			if (overflow)
				if (!CharHelper.isWhiteSpace(text.charAt(i)))
					throw new FontFormatException();

			visitor.visit(code, ValueConverter.toUnsignedLong(i / 2, 9));
			i += 2;
		}

		return (i - from * 2) / 2;
	}

	/**
	 * Widths vary, so the scan always starts at the text's beginning and counts codes. Only
	 * positions from through to are visited, with absolute positions.
	 */
	protected int enumerateVariableRange(String text, int from, int to, CodeVisitor visitor)
	{
		int i = 0;
		boolean found = false;
		long matchedCode = 0l;

		long index = 0l;

		while (i < text.length())
		{
			final int maxLength = 4;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;
			char[] data = this.charBuffer;

			for (int x = 0; x < currentMaxLength; x++)
			{
				data[x] = text.charAt(i + x);
				found = this.codeTable.containsChars(data, x + 1);
				if (found)
				{
					matchedCode = charsToLong(data, x + 1);
					i += x + 1;
					break;
				}
			}

			if (!found)
			{
				// no code matched at this position
				matchedCode = 4294967295L;

				if (!this.codeTable.isCodespaceByte((byte)text.charAt(i)))
				{
					i += (int)this.codeTable.getCodeLength();
				}
				else
				{
					byte[] data2 = this.byteBuffer;
					GenericList<CodespaceRange> inList = null;

					for (int x = 0; x < currentMaxLength; ++x)
					{
						if (i + x < text.length())
						{
							data2[x] = (byte)text.charAt(i + x);
						}

						GenericList<CodespaceRange> candidates = matchCandidates(data2, x + 1);

						if (candidates.size() != 0)
						{
							inList = candidates;
						}
						else
						{
							i += selectBestWidth(inList);
						}
					}
				}
			}

			if ((int)index > from - 1)
				visitor.visit(matchedCode, index);

			++index;
			// Returns to + 1 once position to is passed, so the count includes the skipped codes
			// before from, unlike the fixed-width range walkers.
			if (ValueConverter.toUnsignedLong(index, 10) > to)
				return ValueConverter.toInt(index, 10);
		}

		return (int)index;
	}

	public int forEachInRange(String text, int fromIndex, int toIndex, CodeVisitor visitor)
	{
		if (visitor == null)
			return 0;

		switch (this.codeTable.getCodespaceType())
		{
			case 0:
				return forEachWideRange(text, fromIndex, toIndex, visitor);
			case 1:
				return forEachHex4Range(text, fromIndex, toIndex, visitor);
			case 2:
				return forEachVariableRange(text, fromIndex, toIndex, visitor);
			default:
				return 0;
		}
	}

	/**
	 * Digit offsets from * 2 up to (to + 1) * 2 exclusive. Example: from 1 and to 3 visit 2, 4 and
	 * 6 and return 3.
	 */
	protected int forEachWideRange(String text, int from, int to, CodeVisitor visitor)
	{
		int i = from * 2;
		int end = (to + 1) * 2;

		while (i < end)
		{
			visitor.visit(UInt32Helper.parse(StringHelper.substring(text, i, 2), 515), (i / 2) & 0xffffffffL);
			i += 2;
		}

		return i / 2 - from;
	}

	/**
	 * Stops early when fewer than four digits remain. Example: ten digits with from 0 and to 5
	 * visit offsets 0 and 4 and return 2.
	 */
	protected int forEachHex4Range(String text, int from, int to, CodeVisitor visitor)
	{
		int i = from * 4;
		int end = (to + 1) * 4;

		while (i < end)
		{
			if (i + 4 > text.length())
				break;

			visitor.visit(UInt32Helper.parse(StringHelper.substring(text, i, 4), 515), (i / 4) & 0xffffffffL);
			i += 4;
		}

		return i / 4 - from;
	}

	/**
	 * Scans from the start like enumerateVariableRange, but visits positions relative to from
	 * (index - from). It returns to - from + 1 once to is passed, or the total scanned if the text
	 * ends first.
	 */
	protected int forEachVariableRange(String text, int from, int to, CodeVisitor visitor)
	{
		int i = 0;
		boolean found = false;
		long matchedCode = 0l;

		long index = 0l;

		while (i < text.length())
		{
			final int maxLength = 8;
			int currentMaxLength = text.length() - i > maxLength ? maxLength : text.length() - i;
			byte[] data = this.byteBuffer;

			for (int x = 0; x < currentMaxLength / 2; ++x)
			{
				data[x] = ByteHelper.parse(StringHelper.substring(text, i + x * 2, 2), 515);
				found = this.codeTable.containsBytes(data, x + 1);
				if (found)
				{
					matchedCode = bytesToLong(data, x + 1);
					i += (x + 1) * 2;
					break;
				}
			}

			if (!found)
			{
				// no code matched at this position
				matchedCode = 4294967295L;

				if (!this.codeTable.isCodespaceByte((byte)text.charAt(i)))
				{
					i += (int)this.codeTable.getCodeLength();
				}
				else
				{
					GenericList<CodespaceRange> inList = null;

					for (int x = 0; x < currentMaxLength / 2; ++x)
					{
						int size = i + x * 2 + 2 < text.length() ? 2 : 1;
						data[x] = ByteHelper.parse(StringHelper.substring(text, i + x * 2, size), 515);

						GenericList<CodespaceRange> candidates = matchCandidates(data, x + 1);

						if (candidates.size() != 0)
						{
							inList = candidates;
						}
						else if (inList != null)
						{
							i += selectBestWidth(inList);
						}
					}
				}
			}

			// index is at least from here, so the relative position passed on starts at 0.
			if (ValueConverter.toUnsignedLong(index, 10) > from - 1)
				visitor.visit(matchedCode, (index & 0xffffffffL) - (from & 0xffffffffL) & 0xffffffffL);

			++index;
			if ((index & 0xffffffffL) > to)
				return to - from + 1;
		}

		return (int)index;
	}

	/**
	 * Collects every range of the table whose matches accepts the first length bytes, in
	 * getAllRanges order. An empty list means the prefix fits no range.
	 */
	protected GenericList<CodespaceRange> matchCandidates(byte[] data, int length)
	{
		GenericList<CodespaceRange> candidates = new GenericList<CodespaceRange>();
		for (CodespaceRange range : this.codeTable.getAllRanges())
		{
			if (range.matches(data, length))
				candidates.addItem(range);
		}
		return candidates;
	}

	/**
	 * A single candidate gives its own length. Otherwise the candidate whose lower bound has the
	 * smallest first byte wins, with the earliest winning ties. Starting bestSize at all 32 bits
	 * set lets the first candidate always take the lead.
	 */
	protected int selectBestWidth(GenericList<CodespaceRange> candidates)
	{
		if (candidates.size() == 1)
			return candidates.get_Item(0).getLength();

		byte[] lo = new byte[4], hi = new byte[4];
		long largeRangeMarker = 4294967295L;
		int bestIdx = 0;
		long bestSize = largeRangeMarker;

		for (int i = 0; i < candidates.size(); ++i)
		{
			candidates.get_Item(i).getBounds(lo, hi);

			if (ValueConverter.toInt(lo[0], 6) < ValueConverter.toUnsignedLong(bestSize, 10))
			{
				bestSize = ValueConverter.toUnsignedLong(lo[0], 6);
				bestIdx = i;
			}
		}

		return candidates.get_Item(bestIdx).getLength();
	}

	protected String decodeHex(String text)
	{
		// A one-element array lets the anonymous visitor append to a builder the method still
		// holds.
		final TextBuilder[] builder = { new TextBuilder() };

		forEachCode(text, new CodeVisitor()
		{
			@Override
			public void visit(long code, long position)
			{
				// The 4294967295 no-match code becomes '\0'; any other code goes through
				// decodeCode, so the output keeps one char per code.
				char ch = ValueConverter.toUnsignedLong(Long.valueOf(code), 10) != ValueConverter.toUnsignedLong(Long.valueOf(4294967295L), 10) ? CodeMapper.this.decodeCode(code) : '\0';
				builder[0].append(ch);
			}
		});

		return builder[0].toString();
	}

	protected String decodePlain(String text)
	{
		final TextBuilder[] builder = { new TextBuilder() };

		// Same assembly as decodeHex, but walks plain text through enumerateCodes instead of hex
		// digits.
		enumerateCodes(text, new CodeVisitor()
		{
			@Override
			public void visit(long code, long position)
			{
				char ch = ValueConverter.toUnsignedLong(Long.valueOf(code), 10) != ValueConverter.toUnsignedLong(Long.valueOf(4294967295L), 10) ? CodeMapper.this.decodeCode(code) : '\0';
				builder[0].append(ch);
			}
		});

		return builder[0].toString();
	}
}
