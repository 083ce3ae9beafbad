/*
 * Abstract base for format parts that handle date and time patterns: it normalizes pattern text,
 * rewrites month, day, separator and literal tokens into a buffer, splits a pattern into token
 * parts and literal parts, and formats numeric serial values as dates. Scanning and formatting
 * share the flags bitmask. In appendPattern, scanPattern runs over the whole range first, so flags
 * such as the day bit are set before scanToken reads them through monthPattern and dayPattern,
 * even when the day token comes after the month. The rewriting helpers share one return
 * convention: a negative result -(n)-1 means text was written to the buffer, and both scanning and
 * copying resume at n.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.cells.core.formatting.util.common.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.core.formatting.util.common.collections.ListUtil;

abstract class DateTimePatternFormatter extends FormatPart
{

	/**
	 * A date 500 days before CalendarDate.ORIGIN, shared by every instance.
	 */
	protected static final CalendarDate sentinelOffset = CalendarDate.ORIGIN.addDays(-500.0d);

	/**
	 * Bitmask filled while scanning. Low bits mark the parts seen: 1 year, 2 full month name, 4
	 * abbreviated month, 8 numeric month, 0x10 day, 0x20 hour, 0x40 minute, 0x80 second, 0x100
	 * am/pm, 0x200 era. Bits 27-29 hold a three-bit value that is set only while it is still zero,
	 * so the first combination of parts found fixes it.
	 */
	protected int flags;
	
	/**
	 * Copy constructor that takes over the token parser and the flags already collected by the
	 * source.
	 */
	protected DateTimePatternFormatter(DateTimePatternFormatter that)
	{
		super(that.literalParser);
		this.flags = that.flags;
	}

	DateTimePatternFormatter(FormatTokenParser tokenParser)
	{
		super(tokenParser);
	}

	/** Returns 3 when the pattern has year, month, day or era parts, otherwise 4. */
	@Override
	public int getFormatType()
	{
		// 0x21F is the year, full month, abbreviated month, numeric month, day and era bits. For
		// example, a pattern with only hour and minute bits (0x60) gets 4.
		return (flags & 0x0000021F) != 0 ? 3 : 4;
	}

	@Override
	public int getKind()
	{
		return 3;
	}

	@Override
	public FormatResult formatValue(FormatContext context, int formatType, Object value)
	{
		// Dispatches on the value's type code, and the cast depends on that code: 3 is a Boolean,
		// 9 an Integer serial value, 0x10 a CalendarDate and 0x0E a Double serial value.
		switch (formatType)
		{	
			case 0x03:
			{
				FormatResult result = super.formatValue(context, formatType, value);
				// A status other than 7 means the superclass has already produced the final
				// result, so it is returned untouched.
				if (result.getStatus() != 7)
					return result;
				formatBoolean(context, (Boolean)value, result);
				return result;
			}
			case 0x09:
				// The Integer is unboxed and widened to double, so integer and floating serial
				// values go through the same range checks.
				return formatOffset(context, (Integer)value);
			case 0x10:
				return formatWithZone(context, (CalendarDate)value);
			case 0x0E:
				return formatOffset(context, (Double)value);					
			default:
			{
				FormatResult result = super.formatValue(context, formatType, value);
				if (result.getStatus() != 7)
					return result;
				formatOther(value, formatType, result);
				return result;
			}
			
		}
	}


	/**
	 * Lets the superclass build the result for the date. When it succeeds, a negative offset with
	 * offset handling enabled replaces the text with the context's overflow text.
	 */
	FormatResult formatWithOffset(FormatContext context, CalendarDate date, double offset, boolean hasTime)
	{
		FormatResult result = super.formatValue(context, 0x10, date);
		if (result.getStatus() != 7)
			return result;
		if (offset < 0.0d && isOffsetEnabled())
		{
			result.setText(context.getOverflowText());
			return result;
		}
		return result;
	}
	
	protected FormatResult formatDate(FormatContext context, CalendarDate date)
	{
		// Every result the superclass leaves open (status 7) gets the overflow text instead of
		// date text.
		FormatResult result = super.formatValue(context, 0x10, date);
		if (result.getStatus() != 7)
			return result;

		result.setText(context.getOverflowText());
		return result;
	}

	private FormatResult formatWithZone(FormatContext context, CalendarDate value)
	{
		// isZoneUsed returns false here, so unless a subclass overrides it the offset passed on is
		// 0.0 and the negative-offset check never fires.
		return formatWithOffset(context, value, isZoneUsed() ? toSerialNumber(value) :  0.0, true);
	}

	private FormatResult formatOffset(FormatContext context, double offset)
	{
		// Values above this bound get the overflow text at once, whatever status the superclass
		// returned.
		if (offset > 2958465.9999940d)
		{
			FormatResult result = super.formatValue(context, 0x0E, offset);
			result.setText(context.getOverflowText());
			return result;
		}
		else if (offset < 0.0d)
		{
			// With negative dates allowed, the absolute value is formatted and a '-' is put in
			// front. For example, -1.5 is formatted as 1.5 and then prefixed, unless the result is
			// empty.
			if (literalParser.getSettings().allowsNegativeDates())
			{
				// Negative values are formatted as positives with "-" in front
				FormatResult result = formatWithOffset(context, isOffsetEnabled() ? fromSerialNumber(-offset) : CalendarDate.EMPTY, -offset, true);
				if (!result.isEmpty())
					result.insert(0, '-');
				return result;
			}
			else
			{
				// Without negative-date support, the date is EMPTY and the offset stays negative,
				// so formatWithOffset replaces the text with the overflow text while
				// isOffsetEnabled is true.
				return formatWithOffset(context, CalendarDate.EMPTY, offset, true);
			}
		}
		else
		{
			return formatWithOffset(context, isOffsetEnabled() ? fromSerialNumber(offset) : CalendarDate.EMPTY, offset, true);
		}
	}

	/**
	 * Rewrites the date/time tokens of the format data into the buffer.
	 * Returns true when anything was written to the buffer.
	 */
	protected boolean appendPattern(char[] formatData, int startIndex, int endIndex, StringBuilder buffer)
	{
		int idx, idyO, size;
		boolean isParsed = false;
					
		// len records where this call's output starts, so rewritten text can be told apart from
		// what the caller already had in the buffer.
		int len = buffer.length();
						
		if (scanPattern(formatData, startIndex, endIndex, buffer))
		{
			// Continue with the rewritten text, if the scan produced any
			if (buffer.length() > len)
			{
				// The text scanPattern produced becomes the input for the token pass, and the
				// buffer is cut back to len so it is not emitted twice.
				formatData = buffer.substring(len, len + (buffer.length() - len)).toCharArray();
				buffer.setLength(len);
			}
			isParsed = true;
		}
							
		// idyO marks the start of input not yet copied to the buffer. Text between idyO and idx is
		// copied lazily, just before replacement text is appended.
		for (idx = idyO = 0, size = formatData.length; (idx < size); )
		{
			// OR-ing with 0x20 folds an ASCII upper-case letter to lower case, so both 'a' and 'A'
			// can start a literal such as an am/pm marker.
			if ((formatData[idx] | 0x20) == 'a')
			{
				if ((len = DateFormatter.matchLiteral(formatData, idx, size)) > idx)
				{
					if (idyO < idx)
					{
						buffer.append(formatData, idyO, idx - idyO);
					}
						
					DateFormatter.appendQuoted(buffer, formatData, idx, len);
	
					// len now holds the end of the quoted literal, not the buffer length. Both
					// cursors jump past it.
					idyO = idx = len;
					continue;
				}
			}

			if ((idx = scanToken(formatData, idx, size, idyO, buffer)) < 0)
			{
				// A negative result means scanToken wrote a replacement. Decoding -(n)-1 gives the
				// next index, and it also becomes the new copy start. For example, -6 decodes to
				// 5.
				idx = idyO = -idx - 1;
			}
		}
				
		// A nonzero idyO means at least one replacement was written, so the untouched tail is
		// flushed and the buffer now holds the full rewritten pattern.
		if (idyO > 0)
		{
			// Copy out unprocessed format data, if any
			if (idyO < size)
			{
				buffer.append(formatData, idyO, size - idyO);
			}
				
			return true;
		}
		
		// The token pass changed nothing, but scanPattern did, so the normalized data is appended
		// as a whole.
		if (isParsed)
		{
			buffer.append(formatData);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Normalizes the date/time tokens between startIndex and endIndex in place and records the found
	 * parts in the flags. Text that has to be replaced is written to the buffer.
	 * Returns true when the tokens were changed.
	 */
	protected boolean scanPattern(char[] formatData, int startIndex, int endIndex, StringBuilder buffer)
	{
		// Output position of a pending 'm' or 'mm' token that may still turn out to be minutes
		int cntDen = -1;
		// countSize keeps the length of the last 'm' run, so a pending token can be rewritten or
		// classified once it is resolved.
		int countSize = 0;
		// prevChar is the last date/time letter seen. An 'm' run right after an hour or second
		// token is taken as minutes.
		char prevChar = ' ';
		boolean minuteFound = false;
		int idx = startIndex;
		// copyPos is the start of input not yet written to the buffer. It only moves when this
		// method or appendEscaped writes replacement text.
		int copyPos = startIndex;
		boolean needfix = false;
		
		while (idx < endIndex)
		{	
			switch (formatData[idx])
			{
				case 'a':
				case 'A':
					// AM/PM token, kept as is
					break;
					
				case 'd':
				case 'D':
					if (cntDen > -1)
					{
						// The pending 'm' or 'mm' token referred to months
						setCountFlag(countSize);
						
						// A pending 'm' run followed by a day token is resolved as a month. The
						// three-bit field becomes 4 (0x20000000) when a year was seen before,
						// otherwise 2 (0x10000000).
						if ((flags & 0x38000000) == 0)
						{
							if (hasFlag(1))
							{
								flags |= 0x20000000;
							}
							else
							{
								flags |= 0x10000000;
							}
						}

						cntDen = -1;
					}
					
					if (!needfix && formatData[idx] != 'd')
						needfix = true;
					
					formatData[idx] = 'd';
					prevChar = 'd';
					flags |= 0x10;
					
					// For the day itself: if a month was already seen the field becomes 2, else if
					// a year was seen it becomes 5 (0x28000000). With neither, it stays zero for a
					// later token to set.
					if ((flags & 0x38000000) == 0)
					{
						if (hasFlag(14))
						{
							flags |= 0x10000000;
							break;
						}
						if (hasFlag(1))
						{
							flags |= 0x28000000;
						}
					}
					break;
							
				case 'e':
				case 'E':
					setYearFlag();
					break;
						
				case 'g':
				case 'G':
					// Era token
					flags |= 0x200;
					break;
							
				case 'h':
				case 'H':
					if (cntDen > -1)
					{
						// The pending 'm' or 'mm' token referred to months
						setCountFlag(countSize);
						setDefaultFlag();
						cntDen = -1;
					}
					
					prevChar = formatData[idx];
					flags |= 0x20;
					break;
							
				case 'm':
				case 'M':
				{
					// Matches the 'm' of "am/pm": an 'a' before it, then '/', 'p', 'm'. Skipping
					// four characters moves past "m/pm" so the second 'm' is not read as a minute
					// token.
					if (idx > 0 && (idx + 3) < endIndex && formatData[idx + 1] == '/'
						&& (formatData[idx - 1] | 0x20) == 'a'
						&& (formatData[idx + 2] | 0x20) == 'p'
						&& (formatData[idx + 3] | 0x20) == 'm')
					{
						// "am/pm" token, a 12-hour clock
						flags |= 0x100;
						idx += 4;
						continue;
					}
					
					// Count the whole 'm' sequence
					int tokenStart = idx;
					idx++;
					
					while ((idx < endIndex) && ((formatData[idx] | 0x20) == 'm'))
					{
						idx++;
					}
					
					// The run length decides the case. Runs of 1 or 2 are ambiguous, 3 and 5
					// become abbreviated month names, 4 a full month name, and longer runs are
					// replaced with "MMMM".
					countSize = idx - tokenStart;
					switch (countSize)
					{	
						case 0x01:
						case 0x02:
						{
							// Token 'm' or 'mm', either month or minute token. Try to determine which is it.
							char curr = 'M';
							boolean toMove = false;
							
							// After an hour the run is always minutes. After seconds it is minutes
							// only for the first minute token, and any later run stays 'M'.
							switch (prevChar)
							{	
								case 'h':
								case 'H':
									curr = 'm';
									minuteFound = true;
									toMove = true;
									flags |= 0x40;
									prevChar = 'm';
									break;
									
								case 's':
									if (!minuteFound)
									{
										curr = 'm';
										minuteFound = true;
										flags |= 0x40;
									}
									prevChar = 'm';
									toMove = true;
									break;
									
								default:
									break;
							}
							
							if (!needfix && formatData[idx - 1] != curr)
								needfix = true;
							formatData[idx - 1] = curr;
							
							if (countSize > 1)
							{
								if (!needfix && formatData[idx - 2] != curr)
									needfix = true;
								formatData[idx - 2] = curr;
							}
							
							if (toMove)
							{
								cntDen = -1;
								continue;
							}
							
							// Still undecided, remember where the token lands in the output
							cntDen = buffer.length() + idx - copyPos - countSize;
							continue;
						}
							
						case 0x03:
							cntDen = -1;
							// Token 'mmm', abbreviated month name
							if (formatData[idx - 1] != 'M')
							{
								formatData[idx - 1] = 'M';
								needfix = true;
							}

							if (formatData[idx - 2] != 'M')
							{
								formatData[idx - 2] = 'M';
								needfix = true;
							}

							if (formatData[idx - 3] != 'M')
							{
								formatData[idx - 3] = 'M';
								needfix = true;
							}
							
							flags |= 4;

							setDefaultFlag();							
							continue;
							
						case 0x04:
							cntDen = -1;
							// Token 'mmmm', full month name
							if (formatData[idx - 1] != 'M')
							{
								formatData[idx - 1] = 'M';
								needfix = true;
							}

							if (formatData[idx - 2] != 'M')
							{
								formatData[idx - 2] = 'M';
								needfix = true;
							}

							if (formatData[idx - 3] != 'M')
							{
								formatData[idx - 3] = 'M';
								needfix = true;
							}
														
							if (formatData[idx - 4] != 'M')
							{
								formatData[idx - 4] = 'M';
								needfix = true;
							}
							
							flags |= 2;

							setDefaultFlag();
							continue;
							
						case 0x05:							
							cntDen = -1;
							if (formatData[idx - 1] != 'M')
							{
								formatData[idx - 1] = 'M';
								needfix = true;
							}

							if (formatData[idx - 2] != 'M')
							{
								formatData[idx - 2] = 'M';
								needfix = true;
							}

							if (formatData[idx - 3] != 'M')
							{
								formatData[idx - 3] = 'M';
								needfix = true;
							}
														
							if (formatData[idx - 4] != 'M')
							{
								formatData[idx - 4] = 'M';
								needfix = true;
							}

							if (formatData[idx - 5] != 'M')
							{
								formatData[idx - 5] = 'M';
								needfix = true;
							}

							flags |= 4;

							setDefaultFlag();
							continue;
						
						default:
							// Longer sequences are written out as a full month name
							cntDen = -1;
							// Runs of six or more cannot be normalized in place because the length
							// changes, so the text before the run is flushed and "MMMM" is written
							// in its place.
							if (copyPos < (idx - countSize))
							{
								// Copy out the text preceding the month token
								buffer.append(formatData, copyPos, (idx - countSize - copyPos));
							}

							copyPos = idx;
							
							buffer.append("MMMM");
														
							flags |= 2;

							setDefaultFlag();	
							continue;
					}
				}
							
				case 's':
				case 'S':
					if (cntDen > -1)
					{
						// The pending 'm' or 'mm' token referred to minutes
						flags |= 0x40;

						// The pending run is resolved as minutes. If the buffer has grown past its
						// position, it was already copied out and is rewritten there. Otherwise it
						// is still in formatData at cntDen + copyPos - buffer.length().
						if (cntDen < buffer.length())
						{
							int end = cntDen + countSize;
							for (; cntDen < end; cntDen++)
							{
								buffer.setCharAt(cntDen, 'm');
							}
						}
						else
						{
							int pos = cntDen + (copyPos - buffer.length());
							int end = pos + countSize;
							
							for (; pos < end; pos++)
							{
								formatData[pos] = 'm';
							}
						}						
						
						cntDen = -1;
						minuteFound = true;
					}
					
					if (!needfix && formatData[idx] != 's')
						needfix = true;

					formatData[idx] = 's';
					prevChar = 's';
					flags |= 0x80;
					break;
					
				case 'y':
				case 'Y':
					// A pending run followed by a year is resolved as a month. The field becomes 3
					// (0x18000000) when a day was seen before, otherwise 6 (0x30000000).
					if (cntDen > -1)
					{
						// The pending 'm' or 'mm' token referred to months
						setCountFlag(countSize);
						
						if ((flags & 0x38000000) == 0)
						{
							if (hasFlag(16))
							{
								flags |= 0x18000000;
							}
							else
							{
								flags |= 0x30000000;
							}
						}

						cntDen = -1;
					}
					
					if (!needfix && formatData[idx] != 'y')
						needfix = true;
					
					formatData[idx] = 'y';
					prevChar = 'y';
					
					setYearFlag();
					break;
																								
				case '[':
					// Bracketed elapsed-time tokens such as "[h" or "[m" still mark the hour or
					// minute bit, but their text is passed through appendEscaped like any other
					// literal.
					if ((idx + 1) < endIndex)
					{
						switch (formatData[idx + 1])
						{	
							case 'h':
							case 'H':
								prevChar = formatData[idx + 1];
								flags |= 0x20;
								break;
								
							case 'm':
							case 'M':
								minuteFound = true;
								flags |= 0x40;
								break;

							default:
								break;
						}						
					}

					if ((idx = appendEscaped(formatData, idx, endIndex, copyPos, buffer)) < 0)
					{
						// Same negative-result decoding as in appendPattern: scanning and copying
						// both resume after the escaped text.
						idx = copyPos = -idx - 1;
					}
					continue;

				default:
					if ((idx = appendEscaped(formatData, idx, endIndex, copyPos, buffer)) < 0)
					{
						idx = copyPos = -idx - 1;
					}
					continue;
			}
			idx++;
		}

		// A run still pending at the end is classified as a month by its length.
		if (cntDen > -1)
		{
			setCountFlag(countSize);

			setDefaultFlag();
		}
		
		// Once anything went to the buffer, the buffer must hold the complete rewritten range, so
		// the rest is appended and true is returned.
		if (copyPos > startIndex)
		{
			// Text has been written to the buffer, copy out the remaining tokens
			if (copyPos < endIndex)
			{
				buffer.append(formatData, copyPos, endIndex - copyPos);
			}
								
			return true;
		}					
		
		return needfix;
	}
	
	/**
	 * Maps an 'm' run length to its month bit. Runs of 4 and anything other than 1, 2, 3 or 5 set
	 * the full-name bit.
	 */
	private void setCountFlag(int coutSize)
	{
		switch (coutSize)
		{
			case 0x01:
			case 0x02:
				// Numeric month
				flags |= 8;
				break;
				
			case 0x03:
			case 0x05:
				// Abbreviated month name
				flags |= 4;
				break;
						
			default:
				// Full month name
				flags |= 2;
				break;
		}
	
	}
	
	/**
	 * Used when a month token is settled. Only if the field is still zero: year seen gives 4, else
	 * day seen gives 3.
	 */
	private void setDefaultFlag()
	{
		if ((flags & 0x38000000) == 0)
		{
			if (hasFlag(1))
			{
				flags |= 0x20000000;
			}
			else if (hasFlag(16))
			{
				flags |= 0x18000000;
			}
		}
	}
	
	/**
	 * Sets the year bit and, if the field is still zero, sets it to 6 when a month was seen, else
	 * to 7 when a day was seen.
	 */
	private void setYearFlag()
	{
		flags |= 1;

		if ((flags & 0x38000000) == 0)
		{
			if (hasFlag(14))
			{
				flags |= 0x30000000;
			}
			else if (hasFlag(16))
			{
				flags |= 0x38000000;
			}
		}
	}
	
	@Override
	protected int appendEscaped(char[] formatData, int curIdx, int size, int minIdx, StringBuilder buffer)
	{
		int idx;
		// Only literals that DateFormatter recognizes are handled here. Anything else goes to the
		// superclass.
		if ((idx = DateFormatter.matchLiteral(formatData, curIdx, size)) > curIdx)
		{
			if (minIdx < curIdx)
			{
				buffer.append(formatData, minIdx, curIdx - minIdx);														
			}

			// Escape the whole recognized literal
			for (; curIdx < idx; curIdx++)
			{
				// Each character of the recognized literal is prefixed with a backslash, so later
				// parsing treats it as plain text.
				buffer.append('\\');						
				buffer.append(formatData[curIdx]);
			}
			
			// Encodes idx as both the next scan position and the new copy start.
			return -idx - 1;
		}
						
		return super.appendEscaped(formatData, curIdx, size, minIdx, buffer);
	}

	@Override
	protected int scanToken(char[] formatData, int index, int endIndex, int copyPos, StringBuilder buffer)
	{
		int idx;
		switch (formatData[index])
		{
			case '/':
			{
				// Use the date separator of the current settings
				char separator = literalParser.getSettings().getDateFormat().getDateSeparator();
				if (separator != '/')
				{
					if (copyPos < index)
					{
						buffer.append(formatData, copyPos, index - copyPos);
					}
						
					buffer.append(separator);
					return -index - 2;
				}
				
				return index + 1;
			}
				
			case 'M':
			{
				// Count the 'M' sequence
				for (idx = index + 1; (idx < endIndex) && (formatData[idx] == 'M'); idx++);
				
				switch (idx - index)
				{
					case 0x01:
						flags |= 8;
						return idx;
						
					case 0x02:
						flags |= 8;
						return idx;
													
					case 0x03:
					{
						flags |= 4;
						// The abbreviated pattern depends on whether a day was seen (flag 0x10).
						// The run is replaced only if the pattern differs from "MMM".
						String pattern = monthPattern(flags);
						if ("MMM".equals(pattern))
							return idx;
						
						if (copyPos < index)
							buffer.append(formatData, copyPos, index - copyPos);

						buffer.append(pattern);						
						return -idx - 1;
					}
						
					case 0x05:
						flags |= 4;
						return idx;
							
					default:
					{
						flags |= 2;
						String pattern = dayPattern(flags);
						// Runs of 4 and of 6 or more are compared with the full month pattern. A
						// length mismatch replaces the whole run.
						if (pattern.length() != (idx - index))
						{
							if (copyPos < index)
								buffer.append(formatData, copyPos, index - copyPos);

							buffer.append(pattern);							
							return -idx - 1;
						}
														
						// Keep the text only if it already equals the pattern
						for (int pos = pattern.length() - 1; pos > -1; pos--)
						{
							if (formatData[index + pos] != pattern.charAt(pos))
							{
								if (copyPos < index)
									buffer.append(formatData, copyPos, index - copyPos);

								buffer.append(pattern);								
								// Lengths match here, so index + pattern.length() equals idx, and
								// the encoded position is the same as -idx-1.
								return -index - pattern.length() - 1;
							}
						}
						return idx;
					}
				}
			}
			
			case 'd':
			{
				idx = index + 1;
				// Consumes 'd' or "dd" unchanged. Three or more 'd' trigger the day-name rewrite,
				// and the ++ inside the condition advances idx only while the run continues.
				if (idx < endIndex && formatData[idx] == 'd' && ++idx < endIndex && formatData[idx] == 'd')
				{
					idx++;
					
					if (copyPos < index)
						buffer.append(formatData, copyPos, index - copyPos);

					if ((idx < endIndex) && (formatData[idx] == 'd'))
					{
						idx++;
						// Consume the rest of consecutive 'd'
						for (; (idx < endIndex) && (formatData[idx] == 'd'); idx++);
						// Four or more 'd' become the full day-name pattern, exactly three the
						// abbreviated one.
						buffer.append(DateFormatter.fullDayPattern());
					}
					else
					{
						// Abbreviated day name
						buffer.append(DateFormatter.abbreviatedDayPattern());
					}
					
					return -idx - 1;
				}
				
				return idx;
			}
				
			default:			
				if ((idx = DateFormatter.matchLiteral(formatData, index, endIndex)) > index)
				{
					return idx;
				}
				break;
		}
						
		return super.scanToken(formatData, index, endIndex, copyPos, buffer);
	}

	/**
	 * Replaces the month, day and year tokens with the values of 1 January 1900.
	 * Returns null when nothing was replaced.
	 */
	protected String buildDateString(char[] formatData, NumericPart numberParts)
	{		
		// The buffer is created only when the first token is replaced. pos is the start of text
		// not yet copied, so pos == 0 means nothing has been replaced.
		StringBuilder buffer = null; 
		int pos = 0;
		int idx = 0;
		int size = formatData.length;
		
		while (idx < size)
		{
			switch (formatData[idx])
			{
				case 'M':
				{
					if (pos == 0)
						buffer = new StringBuilder(size);

					if (idx > pos)
						DateFormatter.appendLiteral(buffer, formatData, pos, idx);

					idx++;
					String text;
					
					if ((idx < size) && (formatData[idx] == 'M'))
					{	
						idx++;
						if ((idx < size) && (formatData[idx] == 'M'))
						{
							int start = idx - 2;
							idx++;
							for (; (idx < size) && (formatData[idx] == 'M'); idx++);
							// Three or more 'M' are formatted by the numeric parts against
							// 1900-01-01. "M" becomes "1" and "MM" becomes "01".
							text = numberParts.formatDate(new String(formatData, start, idx - start), new CalendarDate(1900, 1, 1));
						}
						else
						{
							text = "01";
						}
					}
					else
					{
						text = "1";
					}
					
					pos = idx;
					if (text.length() == 1)
					{							
						// Single characters take the quoted-char path, longer text is quoted as a
						// block.
						DateFormatter.appendQuotedChar(buffer, text.charAt(0));					
						continue;								
					}
										
					char[] textChars = text.toCharArray();						
					DateFormatter.appendQuoted(buffer, textChars, 0, textChars.length);
					continue;
				}
					
				case 'd':
				{
					int start = idx;
					idx++;
					if ((idx < size) && (formatData[idx] == 'd'))
					{
						idx++;
						if ((idx < size) && (formatData[idx] == 'd'))
						{
							// Day names are left as they are
							for (idx++; (idx < size) && (formatData[idx] == 'd'); idx++);							
							continue;
						}
					}
					
					if (pos == 0)
					{
						buffer = new StringBuilder(size);
					}

					if (start > pos)
					{
						DateFormatter.appendLiteral(buffer, formatData, pos, start);
					}
					
					pos = idx;
					DateFormatter.appendQuotedChar(buffer, '0');
					
					// "d" becomes "0", and "dd" becomes "00".
					if (idx > start + 1)
					{
						DateFormatter.appendQuotedChar(buffer, '0');
					}
					
					continue;
				}
					
				case 'y':
				{
					if (pos == 0)
						buffer = new StringBuilder(size);

					if (idx > pos)
						DateFormatter.appendLiteral(buffer, formatData, pos, idx);
					
					idx++;
					boolean fourDigit = false;
										
					if (idx < size && (formatData[idx] == 'y'))
					{
						idx++;
						if ((idx < size) && (formatData[idx] == 'y'))
						{
							idx++;
							if ((idx < size) && (formatData[idx] == 'y'))
							{
								fourDigit = true;
								idx++;
								if ((idx < size) && (formatData[idx] == 'y'))
								{
									idx++;
									for (; (idx < size) && (formatData[idx] == 'y'); idx++);									
								}
							}							
						}
					}
						
					pos = idx;
					// Only runs of four or more 'y' become "1900". One to three 'y', "yyy"
					// included, become "00".
					if (fourDigit)
					{
						DateFormatter.appendQuoted(buffer, new char[] {'1', '9', '0', '0'}, 0, 4);
						continue;
					}
					
					DateFormatter.appendQuoted(buffer, new char[] {'0', '0'}, 0, 2);
					continue;
				}
					
				default:
					// Other characters and literals are skipped as units, so letters inside quoted
					// text are never replaced.
					idx = DateFormatter.skipToken(formatData, idx, size);
					continue;
			}			
		}

		// No token was replaced, so null tells the caller to keep the original data.
		if (pos == 0)
		{
			return null;
		}
		
		if (pos < size)
		{
			DateFormatter.appendLiteral(buffer, formatData, pos, size);
		}
		
		return StringBuilderUtil.asString(buffer);
	}
	
	/**
	 * Splits the format data into date/time token parts and literal parts.
	 * Returns null when no token was found.
	 */
	DateTimePatternFormatter parsePattern(char[] value, NumericPart numberParts)
	{	
		// Parts collected before the last token. pos is the start of the current token, or of a
		// pending literal when type is 0. idyS is the start of text not yet given to a part, and
		// idxC is the current token's length.
		ArrayList<FormatSection2> formatParts = new ArrayList<FormatSection2>();
		int idx, size, idxC, pos, idyS, type, end;
		
		// type holds the current token's kind with the same values as the flag bits: 1 year, 2
		// full month, 4 abbreviated month, 8 numeric month, 16 day, 32 hour, 64 minute, 128
		// second. 0 means no token is open.
		type = idxC = idyS = 0;
		pos = -1;
				
		for (idx = 0, size = value.length; (idx < size);)
		{
			switch (value[idx])
			{					
				case 'h':
				case 'H':
					// Hour, minute and second tokens are recognized only when the parser supports
					// time. Otherwise the letter falls through to literal handling.
					if (literalParser.getTimeSupportLevel() >= 1)
					{
						if (type != 0)
						{							
							// Closes the previous token as a part with the text before it as its
							// prefix. The last argument is true for a year longer than 2 letters
							// or any other token longer than 1 letter, so "yyyy" and "mm" give
							// true and "yy" gives false.
							ListUtil.add(formatParts, new DateTimeTokenPart(literalParser, idyS == pos ? null : 
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1)));

							idyS = pos + idxC;
						}
						else if (pos > -1)
						{
							// Write down the preceding literal text
							ListUtil.add(formatParts, numberParts.createLiteralPart(
								new String(value, idyS, idx - idyS)));
							idyS = idx;
						}
						
						pos = idx;
						type = 32;
						
						// Consume up to four 'h'
						idx++;
						if (idx < size && (value[idx] | 0x20) == 'h')
						{
							idx++;
							if (idx < size && (value[idx] | 0x20) == 'h')
							{
								idx++;
								if (idx < size && (value[idx] | 0x20) == 'h')
								{
									idx++;
								}
							}
						}
						
						idxC = (idx - pos);
						continue;
					}
					break;
					
				case 'M':
					if (type != 0)
					{
						ListUtil.add(formatParts, (new DateTimeTokenPart(literalParser,
							idyS == pos ? null :
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1))));
						
						idyS = pos + idxC;
						// After a month starts, any earlier token has been closed, so pos is reset
						// and the month start is measured from scratch.
						type = 0;
						pos = -1;
					}
					
					idx++;
					if (idx < size && value[idx] == 'M')
					{
						idx++;
						if (idx < size && value[idx] == 'M')
						{
							// Without month-name support, a run of three or more 'M' only marks a
							// literal start and is kept as text.
							if (!literalParser.allowsMonthNames())
							{
								pos = idx - 2;
								for (idx++; (idx < size) && value[idx] == 'M'; idx++);
								continue;
							}
														
							if (pos > -1)
							{								
								pos = idx - 2;
								ListUtil.add(formatParts, numberParts.createLiteralPart(
									new String(value, idyS, pos - idyS)));

								idyS = pos;
							}
							else
							{
								pos = idx - 2;
							}

							for (idx++; (idx < size) && value[idx] == 'M'; idx++);
							idxC = idx - pos;
							// Exactly three letters give type 4, four or more give type 2, so
							// "MMMMM" counts as a full name here.
							type = idx - pos < 4 ? 4 : 2;
							continue;
						}
						
						idxC = 2;
					}
					else
					{
						idxC = 1;
					}	
					
					if (pos > -1)
					{						
						pos = idx - idxC;
						ListUtil.add(formatParts, numberParts.createLiteralPart(
							new String(value, idyS, pos - idyS)));

						idyS = pos;
					}
					else
					{
						pos = idx - idxC;
					}
					type = 8;
					continue;

				case 'd':
					if (type != 0)
					{
						ListUtil.add(formatParts, (new DateTimeTokenPart(literalParser,
							idyS == pos ? null :
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1))));
						
						idyS = pos + idxC;
						type = 0;
						pos = -1;
					}
					
					idx++;
					idxC = 1;
					if (idx < size && value[idx] == 'd')
					{
						idx++;
						if (idx < size && value[idx] == 'd')
						{
							// "ddd" and longer runs are day names: they mark a literal start
							// instead of opening a day token.
							pos = idx - 2;
							for (idx++; (idx < size) && value[idx] == 'd'; idx++);
							continue;
						}
						
						idxC = 2;
					}
					
					if (pos > -1)
					{
						pos = idx - idxC;
						ListUtil.add(formatParts, numberParts.createLiteralPart(
							new String(value, idyS, pos - idyS)));

						idyS = pos;
					}
					else
					{
						pos = idx - idxC;
					}
					type = 16;
					continue;
													
				case 'm':
					if (literalParser.getTimeSupportLevel() >= 1)
					{
						if (type != 0)
						{							
							ListUtil.add(formatParts, new DateTimeTokenPart(literalParser, idyS == pos ? null :
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1)));

							idyS = pos + idxC;
						}
						else if (pos > -1)
						{
							// Write down the preceding literal text
							ListUtil.add(formatParts, numberParts.createLiteralPart(
									new String(value, idyS, idx - idyS)));							
							idyS = idx;
						}

						pos = idx;
						type = 64;
																		
						// Consume the whole 'm' sequence
						while ((++idx < size) && (value[idx] == 'm'));

						idxC = (idx - pos);
						continue;
					}
					break;
					
				case 's':
					if (literalParser.getTimeSupportLevel() >= 1)
					{
						if (type != 0)
						{							
							ListUtil.add(formatParts, new DateTimeTokenPart(literalParser, idyS == pos ? null :
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1)));

							idyS = pos + idxC;
						}
						else if (pos > -1)
						{								
							// Write down the preceding literal text
							ListUtil.add(formatParts, numberParts.createLiteralPart(
									new String(value, idyS, idx - idyS)));							
							idyS = idx;
						}

						pos = idx;
						type = 128;

						// Consume the whole 's' sequence
						while ((++idx < size) && (value[idx] == 's'));
						idxC = (idx - pos);						
						continue;
					}
					break;
					
				case 'y':
					if (type != 0)
					{						
						ListUtil.add(formatParts, (new DateTimeTokenPart(literalParser,
								idyS == pos ? null :
									DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1))));

						idyS = pos + idxC;
					}
					else if (pos > -1)
					{
						// Write down the preceding literal text
						ListUtil.add(formatParts, numberParts.createLiteralPart(
								new String(value, idyS, idx - idyS)));
						idyS = idx;
					}
						
					pos = idx;
					type = 1;
															
					// Consume the whole 'y' sequence
					while ((++idx < size) && (value[idx] == 'y'));
						
					idxC = (idx - pos);
					continue;

				default:
					break;
			}
								
			if (type != 0)
			{				
				// A recognized literal after an open token closes that token. The literal's start
				// becomes pos, so the next token treats it as prefix text.
				if ((end = DateFormatter.matchLiteral(value, idx, size)) > idx)
				{					
					ListUtil.add(formatParts, (new DateTimeTokenPart(literalParser,
							idyS == pos ? null :
								DateFormatter.toLiteral(value, idyS, pos), null, type, idxC > (type == 1 ? 2 : 1))));

					idyS = pos + idxC;					
					type = 0;					
					pos = idx;										
					idx = end;						
					continue;					
				}
			}
			else if (pos < 0)
			{
				// With nothing open, the first literal found marks the start of pending literal
				// text.
				if ((end = DateFormatter.matchLiteral(value, idx, size)) > idx)
				{
					pos = idx;
					idx = end;
					continue;
				}
			}
			
			idx = DateFormatter.skipToken(value, idx, size);
		}
		
		if (type != 0)
		{
			// The last token also takes any text after it as its suffix literal.
			DateTimeTokenPart pattern = new DateTimeTokenPart(literalParser,
				idyS == pos ? null : DateFormatter.toLiteral(value, idyS, pos),
					(pos + idxC) < value.length ? DateFormatter.toLiteral(value, pos + idxC, value.length) : null,
						type, idxC > (type == 1 ? 2 : 1));

			// A single token with no earlier parts is returned as is, without a wrapping pattern.
			if (formatParts.size() < 1)
			{
				return pattern;
			}
			
			FormatSection2[] resultParts = new FormatSection2[formatParts.size() + 1];
			
			for (idx = resultParts.length - 2; idx > -1; idx--)
			{
				resultParts[idx] = formatParts.get(idx);
			}
			
			resultParts[resultParts.length - 1] = pattern;
			// All earlier parts keep their order, and the closing token goes last.
			return new DateTimePattern(literalParser, resultParts, flags);	
		}
		
		// With no open token, trailing literal text becomes the final part, but only if earlier
		// parts exist.
		if (pos > -1 && formatParts.size() > 0)
		{
			// The remaining text is a literal part
			NumericPart tail = numberParts.createLiteralPart(
				new String(value, idyS, value.length - idyS));
			
			if (formatParts.size() < 1)			
			{	
				return tail;
			}
			
			FormatSection2[] resultParts = new FormatSection2[formatParts.size() + 1];
			
			for (idx = resultParts.length - 2; idx > -1; idx--)
			{
				resultParts[idx] = formatParts.get(idx);
			}
			
			resultParts[resultParts.length - 1] = tail;
			return new DateTimePattern(literalParser, resultParts, flags);	
		}
		
		// No token was found and no parts were built.
		return null;
	}

	static String monthPattern(int flags)
	{
		// Chooses the abbreviated-month pattern variant by the day bit 0x10.
		return (flags & 0x10) != 0 ? DateFormatter.abbreviatedMonthWithDayPattern() : DateFormatter.abbreviatedMonthPattern();					
	}
	
	static String dayPattern(int flags)
	{
		// Chooses the full-month pattern variant by the day bit 0x10.
		return (flags & 0x10) != 0 ? DateFormatter.fullMonthWithDayPattern() : DateFormatter.fullMonthPattern();
	}
	
	void addFlags(int bitmask)
	{
		this.flags |= bitmask;
	}
	
	boolean hasFlag(int bitmask)
	{
		return (this.flags & bitmask) != 0;
	}
	
	int getMinimumDigits()
	{
		// Value stored in bits 27-29 of the flags
		int digits = (this.flags >> 0x1b) & 0x07;
		// Values 0 and 1 fall back to 2. For example, flags holding 0x20000000 give 4.
		return digits > 1 ? digits : 2;
	}

	public boolean isZoneUsed()
	{
		// Returns false here, so formatWithZone passes an offset of 0.0 unless a subclass
		// overrides this.
		return false;
	}
	
	public boolean isOffsetEnabled()
	{
		// Returns true here, so serial values are converted to dates and negative offsets produce
		// the overflow text.
		return true;
	}
}
