/*
 * Parses a number format pattern into a format object. It splits the pattern at ';' into at most
 * four sections and makes one pass over the characters. Along the way it classifies each section
 * through `state`, tracks in `plainFormat` whether the simpler part classes can handle it, and
 * rebuilds a normalized copy in a StringBuilder. At each section end, createPart reads those
 * per-section fields to pick a concrete class, and only then does reset() clear them. Several
 * sections are combined into a ChooseFunction holding one NumberRule per section and an optional
 * else part. Sections are looked up in, and optionally stored to, the source's format cache, keyed
 * by their raw text.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.NumberParser;
import com.belvovio.metadata.internal.shapes.util.text.StringBuilderUtil;

class NumberFormatParser2
{
	/**
	 * Supplies the locale id, separator settings, culture, format cache and shared general format
	 * used during parsing.
	 */
	private CellEvaluator source;
	/**
	 * Read once at construction; used whenever the scanner's getFontSize() returns 0.
	 */
	private short defaultLocaleCode;
	// 1 = text, 2 = number, 3 = date, 4 = fraction, 5 = scientific, 7 = undetermined
	private int state = 7;
	/**
	 * Holds the section built from text before a General keyword; createPart combines it with
	 * secondPart.
	 */
	private FormatPart firstPart;
	private FormatPart secondPart;
	/**
	 * Stays true until a construct appears that DigitPart or a plain NumericPart cannot express;
	 * createPart and createDecimalPattern choose between simple and full classes on it.
	 */
	private boolean plainFormat = true;
	private boolean generalSeen = false;
	private boolean fractionSeen = false;
	/**
	 * -1 means no decimal point recorded yet; once set, any further '.' clears plainFormat instead
	 * of moving it.
	 */
	private int decimalIndex = -1;
	/**
	 * Mantissa format and its variant built when 'E' follows digits; both are handed to
	 * ScientificPart by createPart.
	 */
	private NumberFormat2 exponentPattern;
	private NumberFormat2 exponentFallback;

	NumberFormatParser2(CellEvaluator source)
	{
		this.source = source;
		this.defaultLocaleCode = source.getLocaleId();
	}

	/**
	 * Called after each ';' so the next section starts undetermined; must come after createPart,
	 * which reads these fields.
	 */
	void reset()
	{
		this.state = 7;
		this.firstPart = null;
		this.secondPart = null;
		this.plainFormat = true;
		this.generalSeen = false;
		this.fractionSeen = false;
		this.decimalIndex = -1;
		this.exponentPattern = null;
	}

	/**
	 * Returns a single part for a one-section pattern, otherwise a ChooseFunction. Cache lookups
	 * happen whenever the source has a cache, but parts are stored only when useCache is true:
	 * each section under its raw text, and the combined result under the whole pattern.
	 */
	FormatSection2 parse(String pattern, boolean useCache)
	{
		FormatSection2[] parts = null;
		NumberRule[] scanners = null;
		FormatTokenParser scanner = newScanner();
		// One-character patterns return at once, without reading separators or the cache.
		// Upper-case date letters are folded by OR-ing 0x20, e.g. 'M' (0x4D) becomes 'm' (0x6D).
		// Any other single character goes through the full scan.
		if (pattern.length() == 1)
		{
			switch (pattern.charAt(0))
			{
				case '@':
					return new FractionDigitsFormat(scanner, pattern);
				case 'y':
				case 'm':
				case 'd':
				case 'h':
				case 's':
				case 'b':
					return new DateTimePart(scanner, null, null, pattern.charAt(0));
				case 'Y':
				case 'M':
				case 'D':
				case 'H':
				case 'S':
				case 'B':
					return new DateTimePart(scanner, null, null, (char) (pattern.charAt(0) | 0x20));
				case '#':
				case '0':
					return new DigitPart(scanner, pattern);
			}
		}
		char decimalSeparator;
		char groupSeparator;
		// The separators come from the culture unless the settings override them; they are used
		// only to judge literals in quotes or after '\' and to emit the decimal separator inside
		// an exponent suffix.
		if (this.source.getNumberSettings().useDefaultDecimalSeparator())
			decimalSeparator = FormatInfo.getDecimalSeparator(this.source.getCulture());
		else
			decimalSeparator = this.source.getNumberSettings().getDecimalSeparator();
		if (this.source.getNumberSettings().useDefaultGroupSeparator())
			groupSeparator = FormatInfo.getGroupSeparator(this.source.getCulture());
		else
			groupSeparator = this.source.getNumberSettings().getGroupSeparator();
		char[] characters = pattern.toCharArray();
		FormatSection2 astPart = null;
		// Index k of parts and scanners belongs to section k; scanners[k] holds that section's
		// bracketed condition or stays null.
		parts = new FormatSection2[4];
		scanners = new NumberRule[4];
		int partCounter = 0;
		StringBuilder patternBuilder = new StringBuilder(characters.length);
		int sectionStart = 0;
		// A leading "b1" or "b2" (either case of 'b') in a pattern longer than two characters puts
		// the first section in date state and is skipped by starting at index 2; "b2" also sets
		// the extra flag. Any other second character leaves sectionStart at 0 so the 'b' is
		// scanned normally.
		if (characters.length > 2 && (characters[0] | 0x20) == 'b')
		{
			this.state = 3;
			if (characters[1] == '2')
			{
				scanner.setExtraFlag(true);
				sectionStart = 2;
			}
			else if (characters[1] == '1')
			{
				sectionStart = 2;
			}
		}
		int i = sectionStart;
		mainLoop:
		while (i < characters.length)
		{
			char ch = characters[i];
			switch (ch)
			{
				case '.':
					patternBuilder.append('.');
					// In date state a '.' is literal and does not touch decimalIndex.
					if (this.state == 3)
						break;
					if (decimalIndex < 0)
						this.decimalIndex = patternBuilder.length();
					else
						this.plainFormat = false;
					break;
				case '/':
					patternBuilder.append('/');
					// A '/' after digits switches to fraction state. Otherwise, with two
					// characters on each side (the bounds check keeps i-2 and i+2 in range),
					// matching both DateMarkers pairs makes the section a date.
					if (this.state == 2)
						this.state = 4;
					else if (i > 1 && i + 2 < characters.length)
					{
						if (characters[i - 2] == DateMarkers.leadingMarks[0] && characters[i - 1] == DateMarkers.leadingMarks[1])
						{
							if (characters[i + 1] == DateMarkers.trailingMarks[0] && characters[i + 2] == DateMarkers.trailingMarks[1])
							{
								this.state = 3;
								this.plainFormat = false;
							}
						}
					}
					break;
				case '%':
					patternBuilder.append('%');
					this.plainFormat = false;
					break;
				// The character after '_' is its operand and is copied with it; a '_' at the very
				// end is dropped. The branch advances i itself, so continue skips the shared ++i,
				// and the same holds for '*' below.
				case '_':
					// padding
					++i;
					if (i < characters.length)
					{
						plainFormat = false;
						patternBuilder.append('_');
						patternBuilder.append(characters[i]);
						++i;
					}
					continue;
				case '*':
					// fill
					++i;
					if (i < characters.length)
					{
						plainFormat = false;
						patternBuilder.append('*');
						patternBuilder.append(characters[i]);
						++i;
					}
					continue;
				case '"':
					// quoted
					++i;
					// An empty "" pair, or a quote as the last character, emits nothing.
					if (i >= characters.length || characters[i] == '"')
					{
						// empty string
						++i;
						continue;
					}
					patternBuilder.append('"');
					// Copies up to and including the closing quote, or to the end if none. A
					// separator inside the literal clears plainFormat; the group separator counts
					// only while the default group separator is in use.
					while (i < characters.length)
					{
						patternBuilder.append(characters[i]);
						if (characters[i] == '"')
						{
							++i;
							break;
						}
						if (this.plainFormat && (characters[i] == decimalSeparator || this.source.getNumberSettings().useDefaultGroupSeparator() && characters[i] == groupSeparator))
						{
							this.plainFormat = false;
						}
						++i;
					}
					continue;
				case '\\':
					// unquoted character
					patternBuilder.append(ch);
					++i;
					if (i < characters.length)
					{
						if (this.plainFormat && (characters[i] == decimalSeparator || this.source.getNumberSettings().useDefaultGroupSeparator() && characters[i] == groupSeparator))
						{
							this.plainFormat = false;
						}
						patternBuilder.append(characters[i]);
						++i;
					}
					continue;
				case '#':
				case '0':
					// In state 2 a new digit run after other characters clears plainFormat; in
					// fraction state a digit after '/' marks the fraction; in state 7 the first
					// run is scanned in the tight loop below.
					switch (this.state)
					{
						case 2:
							this.plainFormat = false;
							break;
						case 4:
							this.fractionSeen = true;
							break;
						case 7:
							this.state = 2;
							// If something earlier already cleared plainFormat, the run is not
							// analysed; its characters come back through this case one at a time
							// with state now 2.
							if (!this.plainFormat)
							{
								patternBuilder.append(characters[i]);
								++i;
								continue;
							}
							boolean atStart = i == 0;
							boolean noIntegerZero = true;
							boolean noFractionZero = true;
							// integer part: a '0' was seen; fraction part: a '#' was seen
							boolean orderFlag = false;
							if (characters[i] == '0')
							{
								patternBuilder.append('0');
								if (this.decimalIndex > -1)
								{
									noFractionZero = false;
								}
								else
								{
									noIntegerZero = false;
									orderFlag = true;
								}
							}
							else
							{
								patternBuilder.append('#');
								if (this.decimalIndex > -1)
									orderFlag = true;
							}
							++i;
							digitLoop:
							for (; i < characters.length; ++i)
							{
								switch (characters[i])
								{
									case '#':
										if (this.decimalIndex > -1)
											orderFlag = true;
										else if (orderFlag)
											this.plainFormat = false;
										patternBuilder.append('#');
										break;
									case ',':
										patternBuilder.append(',');
										break;
									case '.':
										if (this.decimalIndex > -1)
										{
											this.plainFormat = false;
										}
										else
										{
											this.decimalIndex = patternBuilder.length();
											orderFlag = false;
										}
										patternBuilder.append('.');
										break;
									case '0':
										if (this.decimalIndex > -1)
										{
											noFractionZero = false;
											if (orderFlag)
												this.plainFormat = false;
										}
										else
										{
											orderFlag = true;
											noIntegerZero = false;
										}
										patternBuilder.append('0');
										break;
									default:
										// The run stops at any other character; i points at it,
										// and continue avoids the shared ++i so the main loop
										// handles it.
										break digitLoop;
								}
							}
							// A run stays plain only if it has an integer '0' and, when there is a
							// decimal point, a fraction '0', unless the run is the whole pattern.
							// For example, "#.##" alone stays plain, but "#.00 x" is cleared
							// because it has no integer zero.
							if (this.plainFormat && (noIntegerZero || this.decimalIndex > -1 && noFractionZero) && (!atStart || i < characters.length))
							{
								this.plainFormat = false;
							}
							continue;
						default:
							break;
					}
					patternBuilder.append(characters[i]);
					break;
				case '?':
					// A '?' never leaves a digit run plain; inside a fraction it marks the
					// fraction part.
					switch (this.state)
					{
						case 2:
							this.plainFormat = false;
							break;
						case 4:
							this.fractionSeen = true;
							break;
						case 7:
							this.state = 2;
							this.plainFormat = false;
							break;
						default:
							break;
					}
					patternBuilder.append('?');
					break;
				case '@':
					this.state = 1;
					patternBuilder.append('@');
					break;
				case ';':
					// section divider
					scanner.setName(new String(characters, sectionStart, i - sectionStart));
					astPart = null;
					if (this.source.getFormatCache() != null)
					{
						Object cached = this.source.getFormatCache().get(scanner.getName());
						if (cached != null)
							astPart = (FormatSection2) cached;
					}
					if (astPart == null)
					{
						astPart = createPart(StringBuilderUtil.asString(patternBuilder), scanner);
						if (useCache)
							this.source.getFormatCache().put(scanner.getName(), astPart);
					}
					patternBuilder.setLength(0);
					scanner = newScanner();
					reset();
					parts[partCounter] = astPart;
					partCounter++;
					// After the fourth section i jumps to the end, so the rest of the pattern is
					// ignored; partCounter == 4 also skips the final-section block after the loop.
					if (partCounter >= parts.length)
					{
						i = characters.length;
						continue;
					}
					++i;
					sectionStart = i;
					continue;
				case 'A':
				case 'a':
					patternBuilder.append(characters[i]);
					++i;
					// Recognizes "a/p", "am/pm", "aaa" and "aaaa" in any case; each sets date
					// state and clears plainFormat. For instance "AAAA" keeps "AA" and then
					// appends "aa", and any further a's are dropped. A plain "aa" leaves state
					// unchanged.
					if (i < characters.length)
					{
						switch (characters[i])
						{
							case '/':
								patternBuilder.append('/');
								++i;
								if (i < characters.length && (characters[i] | 0x20) == 'p')
								{
									this.state = 3;
									this.plainFormat = false;
									patternBuilder.append(characters[i]);
									++i;
								}
								continue;
							case 'A':
							case 'a':
								patternBuilder.append(characters[i]);
								++i;
								if (i < characters.length && (characters[i] | 0x20) == 'a')
								{
									this.state = 3;
									this.plainFormat = false;
									++i;
									if (i < characters.length && (characters[i] | 0x20) == 'a')
									{
										patternBuilder.append("aa");
										++i;
										while (i < characters.length && (characters[i] | 0x20) == 'a')
											++i;
										continue;
									}
									patternBuilder.append("a");
								}
								continue;
							case 'M':
							case 'm':
								// Requires i+3 inside the pattern so all four characters "m/pm"
								// exist before they are copied.
								if (i + 3 < characters.length && characters[i + 1] == '/' && (characters[i + 2] | 0x20) == 'p'
										&& (characters[i + 3] | 0x20) == 'm')
								{
									this.state = 3;
									this.plainFormat = false;
									patternBuilder.append(characters, i, 4);
									i += 4;
								}
								continue;
							// The unmatched following character is not consumed; the main loop
							// handles it.
							default:
								continue;
						}
					}
					patternBuilder.append(characters[i - 1]);
					continue;
				case 'B':
				case 'b':
					// A 'b' makes an undetermined section a date and always clears plainFormat.
					if (this.state == 7)
						this.state = 3;
					this.plainFormat = false;
					patternBuilder.append(characters[i]);
					break;
				case 'E':
				case 'e':
					// An 'E' after a digit run begins a scientific format; the digits collected so
					// far become the mantissa.
					if (this.state == 2)
					{
						this.state = 5;
						String currentPattern = StringBuilderUtil.asString(patternBuilder);
						this.exponentPattern = createDecimalPattern(currentPattern, scanner);
						// If the mantissa has no digits, it is discarded and the builder keeps its
						// text, so createPart later sees exponentPattern null and returns
						// UnquotedPart. Otherwise the builder is cleared and refilled with "E", a
						// sign and the exponent digits, which is why createPart reads the sign at
						// index 1 and the digits from index 2.
						if (this.exponentPattern.getDigitInfo().getCount() < 1)
						{
							this.exponentPattern = null;
						}
						else
						{
							this.exponentFallback = createExponentPattern(currentPattern, scanner);
							patternBuilder.setLength(0);
						}
						// Reset so the exponent digits are judged on their own by
						// createDecimalPattern.
						this.plainFormat = true;
						this.decimalIndex = -1;
						// parse exponent
						patternBuilder.append('E');
						++i;
						// A bare trailing "E" becomes "E-0", and "E+" at the end becomes "E+0". A
						// missing sign is written as '-', like an explicit "E-"; e.g. "0.00E+00"
						// leaves "E+00" in the builder.
						if (i == characters.length)
						{
							patternBuilder.append("-0");
							continue;
						}
						if (characters[i] == '+')
						{
							patternBuilder.append('+');
							++i;
							if (i == characters.length)
							{
								patternBuilder.append('0');
								continue;
							}
						}
						else
						{
							patternBuilder.append('-');
							if (characters[i] == '-')
							{
								++i;
								if (i == characters.length)
								{
									patternBuilder.append('0');
									continue;
								}
							}
						}
						// fraction: a '.' was seen, and later zeros become quoted literal text.
						// forcePart: only digits and placeholders so far. appendZero: no '0' yet.
						// insertPos: builder index of the last '?' or '#'.
						boolean inQuote = false;
						boolean fraction = false;
						boolean forcePart = true;
						boolean appendZero = true;
						int insertPos = -1;
						loop:
						for (; i < characters.length; ++i)
						{
							switch (characters[i])
							{
								case '0':
									if (fraction)
									{
										if (!inQuote)
										{
											inQuote = true;
											patternBuilder.append('"');
										}
										patternBuilder.append('0');
										continue;
									}
									appendZero = false;
									if (insertPos > -1)
									{
										if (forcePart)
										{
											if (patternBuilder.charAt(insertPos) == '?')
											{
												forcePart = false;
												this.plainFormat = false;
											}
										}
										else
										{
											plainFormat = false;
										}
										insertPos = -1;
									}
									else if (!forcePart)
									{
										plainFormat = false;
									}
									patternBuilder.append('0');
									continue;
								case '?':
								case '#':
									// Placeholders after an exponent decimal point are dropped.
									if (fraction)
										continue;
									if (forcePart)
									{
										if (insertPos > -1 && patternBuilder.charAt(insertPos) == '?')
										{
											forcePart = false;
											this.plainFormat = false;
										}
									}
									else
									{
										this.plainFormat = false;
									}
									insertPos = patternBuilder.length();
									patternBuilder.append(characters[i]);
									continue;
								case '"':
									++i;
									if (i == characters.length)
										break loop;
									if (!fraction)
									{
										forcePart = false;
										patternBuilder.append('"');
									}
									else if (!inQuote)
									{
										patternBuilder.append('"');
										inQuote = true;
									}
									while (i < characters.length && characters[i] != '"')
									{
										patternBuilder.append(characters[i]);
										++i;
									}
									if (!fraction)
										patternBuilder.append('"');
									continue;
								case '.':
									if (!inQuote)
									{
										inQuote = true;
										patternBuilder.append('"');
									}
									patternBuilder.append(decimalSeparator);
									fraction = true;
									continue;
								case '\\':
									++i;
									if (i == characters.length)
										break loop;
									if (!fraction)
										forcePart = false;
									char ch2 = characters[i];
									if (inQuote)
									{
										if (ch2 != '"')
										{
											// just output it
											patternBuilder.append(ch2);
											continue;
										}
										else
										{
											patternBuilder.append('"');
											inQuote = false;
										}
									}
									patternBuilder.append('\\');
									patternBuilder.append(ch2);
									continue;
								case ';':
									// The loop stops on ';' without consuming it, so the main
									// loop's continue then processes the divider.
									break loop; // section divider
								default:
									if (!fraction)
										forcePart = false;
									patternBuilder.append(characters[i]);
									continue;
							}
						}
						// fixup integer parts
						if (insertPos > -1)
						{
							patternBuilder.setCharAt(insertPos, '0');
						}
						else if (appendZero)
						{
							patternBuilder.insert(2, '0');
						}
						// closing quote
						if (inQuote)
							patternBuilder.append('"');
						continue;
					}
					// An 'E' after a decimal point but outside a digit run marks scientific state
					// and is copied literally.
					if (this.decimalIndex > -1)
					{
						this.state = 5;
						patternBuilder.append('E');
						break;
					}
					// Otherwise 'E' is a date code whose output depends on the locale id from the
					// scanner, falling back to the default.
					short localeId = scanner.getFontSize();
					if (localeId == 0)
						localeId = this.defaultLocaleCode;
					++i;
					// For these two locale ids a single 'e' is kept as "e", and two or more become
					// "ee".
					if (localeId == 0x11 || localeId == 0x41d)
					{
						this.plainFormat = false;
						if (i >= characters.length || (characters[i] | 0x20) != 'e')
						{
							patternBuilder.append('e');
						}
						else
						{
							patternBuilder.append("ee");
							++i;
							while (i < characters.length)
							{
								if ((characters[i] | 0x20) != 101)
									break;
								++i;
							}
						}
					}
					else if (this.state == 3 && (characters[i - 1] | 0x20) == 'y')
					{
						this.plainFormat = false;
						patternBuilder.append('e');
						for (; i < characters.length; ++i)
						{
							if ((characters[i] | 0x20) != 'e')
								break;
						}
					}
					else
					{
						// For other locales the run of e's is skipped: if a 'y' follows, it is
						// consumed and "ey" is written, otherwise "yyyy". For example "ee" becomes
						// "yyyy".
						boolean noYear = true;
						for (; i < characters.length; ++i)
						{
							if ((characters[i] | 0x20) == 'e')
							{
								continue;
							}
							if ((characters[i] | 0x20) == 'y')
							{
								noYear = false;
								++i;
							}
							break;
						}
						if (noYear)
							patternBuilder.append("yyyy");
						else
						{
							this.plainFormat = false;
							patternBuilder.append("ey");
						}
					}
					this.state = 3;
					continue;
				case 'G':
				case 'g':
					// A recognized keyword is skipped by its length. The first time it appears,
					// anything already built becomes firstPart and state returns to 7, so
					// characters after it form secondPart in createPart.
					int size = FormatHelper.matchKeyword(characters, i, characters.length, this.source.getLocaleId());
					if (size > 0)
					{
						if (!generalSeen)
						{
							if (patternBuilder.length() > 0)
							{
								this.firstPart = createPart(StringBuilderUtil.asString(patternBuilder), scanner);
								patternBuilder.setLength(0);
							}
							this.state = 7;
							this.generalSeen = true;
						}
						i += size;
						continue;
					}
					// date component
					this.state = 3;
					localeId = scanner.getFontSize();
					if (localeId == 0)
						localeId = this.defaultLocaleCode;
					++i;
					if (localeId == 0x11 || localeId == 0x41d)
					{
						// maximum three 'g's
						this.plainFormat = false;
						patternBuilder.append('g');
						int gCount = 1;
						while (true)
						{
							if (i >= characters.length)
								break;
							if ((characters[i] | 0x20) != 103)
								break;
							++i;
							if (gCount < 3)
							{
								++gCount;
								patternBuilder.append('g');
							}
						}
						continue;
					}
					else
					{
						// remove any remaining g's
						while (i < characters.length)
						{
							if ((characters[i] | 0x20) != 103)
								break;
							++i;
						}
						continue;
					}
				case 'h':
				case 'H':
				case 'y':
				case 'Y':
					// An undetermined section becomes a date; letters already seen keep their
					// classification, e.g. 'h' in a number section stays literal.
					if (this.state == 7)
						this.state = 3;
					patternBuilder.append(characters[i]);
					break;
				case 'd':
				case 'D':
					if (this.state == 7)
						this.state = 3;
					// "d" and "dd" are copied as written, "ddd" becomes "aaa" and "dddd" or more
					// becomes "aaaa"; only the last two clear plainFormat.
					++i;
					if (i >= characters.length)
					{
						patternBuilder.append(characters[i - 1]);
					}
					else if ((characters[i] | 0x20) == 100)
					{
						++i;
						if (i < characters.length && (characters[i] | 0x20) == 100)
						{
							this.state = 3;
							// day name
							this.plainFormat = false;
							++i;
							if (i < characters.length && (characters[i] | 0x20) == 100)
							{
								patternBuilder.append("aaaa");
								++i;
								// extra day letters are irrelevant
								while (i < characters.length)
								{
									if ((characters[i] | 0x20) != 100)
										break;
									++i;
								}
							}
							else
							{
								patternBuilder.append("aaa");
							}
						}
						else
						{
							patternBuilder.append(characters, i - 2, 2);
						}
					}
					else
					{
						patternBuilder.append(characters[i - 1]);
					}
					continue;
				case 'M':
				case 'm':
					if (this.state == 7)
						this.state = 3;
					patternBuilder.append(characters[i]);
					++i;
					// Copies the whole run of m's while still plain; exactly five m's clears
					// plainFormat. Otherwise only the first m is handled here and the rest return
					// through this case one at a time.
					if (this.plainFormat)
					{
						int mCount = 1;
						for (; i < characters.length && (characters[i] | 0x20) == 109; ++i)
						{
							patternBuilder.append(characters[i]);
							++mCount;
						}
						if (mCount == 5)
							plainFormat = false;
					}
					continue;
				case 's':
				case 'S':
					if (this.state == 7)
						state = 3;
					patternBuilder.append(characters[i]);
					++i;
					// Seconds are followed by more s's or spaces; a '.' followed by zeros (e.g.
					// "ss.00") adds fractional seconds and clears plainFormat. The labelled
					// continue returns to the main loop without the shared ++i.
					while (i < characters.length)
					{
						switch (characters[i])
						{
							case 'S':
							case 's':
							case ' ':
								patternBuilder.append(characters[i]);
								++i;
								continue;
							case '.':
								patternBuilder.append(characters[i]);
								++i;
								while (i < characters.length && characters[i] == '0')
								{
									plainFormat = false;
									++i;
									patternBuilder.append('0');
								}
								continue mainLoop;
							default:
								continue mainLoop;
						}
					}
					continue;
				case '[':
					++i;
					if (i < characters.length)
					{
						// Condition codes from the operator: '=' 1, '>' 2, '>=' 3, '<' 4, '<=' 5,
						// '<>' 8; code 6 remains when the operator is missing or at the end of the
						// pattern.
						int code = 6;
						switch (characters[i])
						{
							case '>':
								++i;
								if (i < characters.length)
								{
									if (characters[i] == '=')
									{
										code = 3;
										++i;
									}
									else
									{
										code = 2;
									}
								}
								break;
							case '<':
								++i;
								if (i < characters.length)
								{
									switch (characters[i])
									{
										case '=':
											code = 5;
											++i;
											break;
										case '>':
											code = 8;
											++i;
											break;
										default:
											code = 4;
											break;
									}
								}
								break;
							case '=':
								code = 1;
								++i;
								break;
							case 'm':
							case 'M':
							case 's':
							case 'S':
							case 'h':
							case 'H':
								char startCh = characters[i];
								// An 'm' is first offered to parseMagenta, and when it accepts, 8
								// characters are skipped. Otherwise the bracket is elapsed time,
								// and only letters equal to the first (ignoring case) are kept up
								// to ']', e.g. "[hh:x]" becomes "[hh]".
								if (!(startCh == 'm' || startCh == 'M') || !scanner.parseMagenta(characters, i, characters.length))
								{
									// elapsed time, e.g. [h]
									this.state = 3;
									this.plainFormat = false;
									patternBuilder.append('[');
									patternBuilder.append(startCh);
									char lowerCh = (char) (startCh | 0x20);
									++i;
									while (true)
									{
										if (i >= characters.length)
											break;
										char ch3 = characters[i];
										++i;
										if (ch3 == ']')
											break;
										if ((ch3 | 0x20) == lowerCh)
											patternBuilder.append(ch3);
									}
									patternBuilder.append(']');
									continue;
								}
								i += 8;
								continue;
							default:
								// Other bracket contents go to the scanner, which returns the next
								// index and may append to the builder; either of the two listed
								// getFontSize values makes the section a date. A "b2" right after
								// the bracket and not followed by a digit sets the extra flag and
								// is skipped; the bound keeps i+2 in range.
								i = scanner.parseBracket(characters, i, characters.length, patternBuilder, false);
								switch (scanner.getFontSize())
								{
									case -3072:
									case -2048:
										this.state = 3;
										break;
									default:
										break;
								}
								if (i < characters.length - 2 && characters[i + 1] == '2' && (characters[i] | 0x20) == 'b'
										&& (characters[i + 2] < '0' || characters[i + 2] > '9'))
								{
									scanner.setExtraFlag(true);
									i += 2;
								}
								continue;
						}
						// condition value up to the closing bracket
						int propStart = i;
						double value = 0;
						while (true)
						{
							if (i >= characters.length)
								break;
							if (characters[i] != ']')
							{
								++i;
								continue;
							}
							try
							{
								value = NumberParser.parseDouble(new String(characters, propStart, i - propStart).trim());
							}
							catch (Exception ex)
							{
							}
							++i;
							break;
						}
						scanners[partCounter] = new NumberRule(code, value);
					}
					continue;
				default:
					patternBuilder.append(characters[i]);
					if (!this.fractionSeen && this.state == 4 && characters[i] >= '0' && characters[i] <= '9')
					{
						this.fractionSeen = true;
					}
					break;
			}
			++i;
		}
		if (partCounter < parts.length)
		{
			// The last section is finished like a ';' section; when there was only one, its name
			// is the whole pattern.
			scanner.setName(partCounter == 0 ? pattern : new String(characters, sectionStart, i - sectionStart));
			astPart = null;
			if (this.source.getFormatCache() != null)
			{
				Object cached = this.source.getFormatCache().get(scanner.getName());
				if (cached != null)
					astPart = (FormatSection2) cached;
			}
			if (astPart == null)
			{
				astPart = createPart(StringBuilderUtil.asString(patternBuilder), scanner);
				if (useCache)
					this.source.getFormatCache().put(scanner.getName(), astPart);
			}
			parts[partCounter] = astPart;
			partCounter++;
		}
		// Multiple sections need one rule per kept part. Sections without a condition are counted,
		// and the last of them is remembered.
		if (partCounter > 1)
		{
			int nullRuleIndex = -1;
			int nullRuleCount = 0;
			for (int partIndex = 0; partIndex < partCounter; ++partIndex)
			{
				if (scanners[partIndex] == null)
				{
					nullRuleCount++;
					nullRuleIndex = partIndex;
				}
			}
			FormatSection2 elsePart = null;
			if (nullRuleCount == 0)
			{
				// series of conditions, no else part
				if (partCounter < parts.length)
				{
					FormatSection2[] tempParts = new FormatSection2[partCounter];
					NumberRule[] tempScanners = new NumberRule[partCounter];
					System.arraycopy(parts, 0, tempParts, 0, partCounter);
					System.arraycopy(scanners, 0, tempScanners, 0, partCounter);
					parts = tempParts;
					scanners = tempScanners;
				}
			}
			else if (nullRuleCount == 1)
			{
				// the only section without a condition is the else part
				elsePart = parts[nullRuleIndex];
				FormatSection2[] tempParts = new FormatSection2[partCounter - 1];
				NumberRule[] tempScanners = new NumberRule[partCounter - 1];
				// remove else rule
				if (nullRuleIndex > 0)
				{
					System.arraycopy(parts, 0, tempParts, 0, nullRuleIndex);
					System.arraycopy(scanners, 0, tempScanners, 0, nullRuleIndex);
				}
				if (nullRuleIndex < partCounter - 1)
				{
					System.arraycopy(parts, nullRuleIndex + 1, tempParts, nullRuleIndex, partCounter - nullRuleIndex - 1);
					System.arraycopy(scanners, nullRuleIndex + 1, tempScanners, nullRuleIndex,
							partCounter - nullRuleIndex - 1);
				}
				parts = tempParts;
				scanners = tempScanners;
			}
			else
			{
				// With two or more unconditioned sections, rules are filled in by position. When a
				// filler follows an explicit rule, it uses code 6 with value 0 if that rule's
				// value is zero and 2.0 otherwise.
				switch (partCounter)
				{
					case 2:
						// Two sections: if the second holds text with no content, it is the else
						// part and the first gets rule (6, 1.0); otherwise the rules are code 3
						// and code 4, both with value 0.
						if (parts[1].getType() == 1 && !((FractionDigitsFormat) parts[1]).hasContent())
						{
							elsePart = parts[1];
							parts = new FormatSection2[] { parts[0] };
							scanners = new NumberRule[] { new NumberRule(6, 1.0) };
						}
						else
						{
							parts = new FormatSection2[] { parts[0], parts[1] };
							scanners = new NumberRule[] { new NumberRule(3, 0.0), new NumberRule(4, 0.0) };
						}
						break;
					case 3:
						// Three sections ending in an empty text section: that section is the else
						// part, and the first two get the explicit rules where present and
						// defaults elsewhere.
						if ((parts[2].getType() == 1) && !((FractionDigitsFormat) parts[2]).hasContent())
						{
							elsePart = parts[2];
							parts = new FormatSection2[] { parts[0], parts[1] };
							if (nullRuleCount < partCounter)
							{
								NumberRule[] tempScanners = new NumberRule[2];
								if (scanners[0] != null)
								{
									tempScanners[0] = scanners[0];
									tempScanners[1] = new NumberRule(6,
											DoubleChecks.isZero(scanners[0].getValue()) ? 0.0 : 2.0);
								}
								else
								{
									tempScanners[0] = new NumberRule(3, 0.0);
									if (scanners[1] != null)
									{
										tempScanners[1] = scanners[1];
									}
									else
									{
										tempScanners[1] = new NumberRule(6, 0.0);
									}
								}
								scanners = tempScanners;
							}
							else
							{
								scanners = new NumberRule[] { new NumberRule(3, 0.0), new NumberRule(6, 0.0) };
							}
						}
						else
						{
							if (parts.length > 3)
							{
								parts = new FormatSection2[] { parts[0], parts[1], parts[2] };
							}
							// If the third section has no condition but another does, scanners[0]
							// or scanners[1] must be non-null, so the else branch can read
							// scanners[1] directly. Otherwise the defaults are codes 2, 4 and 6 at
							// value 0.
							if (nullRuleCount < partCounter && scanners[2] == null)
							{
								NumberRule[] tempScanners = new NumberRule[3];
								if (scanners[0] != null)
								{
									tempScanners[0] = scanners[0];
									tempScanners[1] = new NumberRule(4, 0.0);
									tempScanners[2] = new NumberRule(6,
											DoubleChecks.isZero(scanners[0].getValue()) ? 0.0 : 2.0);
								}
								else
								{
									tempScanners[0] = new NumberRule(2, 0.0);
									tempScanners[1] = scanners[1];
									tempScanners[2] = new NumberRule(6,
											DoubleChecks.isZero(scanners[1].getValue()) ? 0.0 : 2.0);
								}
								scanners = tempScanners;
							}
							else
							{
								scanners = new NumberRule[] { new NumberRule(2, 0.0), new NumberRule(4, 0.0),
										new NumberRule(6, 0.0) };
							}
						}
						break;
					case 4:
						// With four sections, the fourth is always the else part and the first
						// three get rules as in the three-section case.
						elsePart = parts[3];
						parts = new FormatSection2[] { parts[0], parts[1], parts[2] };
						if (scanners[0] != null)
						{
							NumberRule[] tempScanners = new NumberRule[3];
							tempScanners[0] = scanners[0];
							if (scanners[1] != null)
							{
								tempScanners[1] = scanners[1];
								tempScanners[2] = new NumberRule(6, (
										(DoubleChecks.isZero(scanners[0].getValue()) && DoubleChecks.isZero(scanners[1].getValue())) ?
												0.0 :
												2.0));
							}
							else
							{
								tempScanners[1] = new NumberRule(4, 0.0);
								tempScanners[2] = new NumberRule(6,
										DoubleChecks.isZero(scanners[0].getValue()) ? 0.0 : 2.0);
							}
							scanners = tempScanners;
						}
						else if (scanners[1] != null)
						{
							NumberRule[] tempScanners = new NumberRule[3];
							tempScanners[0] = new NumberRule(2, 0.0);
							tempScanners[1] = scanners[1];
							tempScanners[2] = new NumberRule(6,
									DoubleChecks.isZero(scanners[1].getValue()) ? 0.0 : 2.0);
							scanners = tempScanners;
						}
						else
						{
							scanners = new NumberRule[] { new NumberRule(2, 0.0), new NumberRule(4, 0.0),
									new NumberRule(6, 0.0) };
						}
						break;
					default:
						break;
				}
			}
			// The combined object gets its own scanner named by the full pattern, and that name is
			// also its cache key.
			FormatTokenParser rootScanner = this.newScanner();
			rootScanner.setName(pattern);
			astPart = new ChooseFunction(rootScanner, parts, scanners, elsePart);
			if (useCache)
				source.getFormatCache().put(pattern, astPart);
		}
		return astPart;
	}

	/**
	 * Each scanner gets the source for colour lookups; parse makes a new one per section.
	 */
	private FormatTokenParser newScanner()
	{
		FormatTokenParser scanner = new FormatTokenParser();
		scanner.setColorSource(this.source);
		return scanner;
	}

	/**
	 * Builds the part for the current section from state, plainFormat, decimalIndex, fractionSeen
	 * and the exponent fields, so it must run before reset(). The two listed getFontSize values
	 * take precedence over everything and yield a NumericPart, optimized for sections after the
	 * first.
	 */
	private FormatPart createPart(String pattern, FormatTokenParser scanner)
	{
		int format = scanner.getFontSize();
		switch (format)
		{
			case -3072:
			case -2048:
				NumericPart astPart = new NumericPart(scanner, pattern, 0);
				if (scanner.getSectionIndex() > 0)
					return astPart.optimize();
				return astPart;
			default:
				if (this.generalSeen)
				{
					// Text after the keyword is classified by a recursive call with generalSeen
					// cleared. With nothing on either side and a default scanner, the source's
					// shared general format is returned.
					if (pattern.length() > 0)
					{
						// some chars remaining
						this.generalSeen = false;
						this.secondPart = createPart(pattern, scanner);
					}
					else if (this.firstPart == null && scanner.isDefault())
					{
						// no remaining, and no parts yet
						return this.source.getGeneralFormat();
					}
					return new GeneralNumberFormatter(scanner, this.firstPart, this.secondPart);
				}
				// A decimal point with no other classifying character still counts as a number.
				if (this.decimalIndex > -1 && this.state == 7)
				{
					this.state = 2;
				}
				switch (this.state)
				{
					case 2:
						// digit(s), int/fractional, decimal point
						return createDecimalPattern(pattern, scanner);
					case 3:
						// date pattern slice
						if (this.plainFormat)
						{
							if (pattern.length() == 1)
							{
								return new DateTimePart(scanner, null, null, pattern);
							}
							char[] chars = pattern.toCharArray();
							if (FormatPart.replaceChars(chars, 0, chars.length, 'h', 'H'))
							{
								pattern = new String(chars);
							}
							astPart = new NumericPart(scanner, pattern, 0);
							if (scanner.hasCondition())
								return astPart.optimize();
							return astPart;
						}
						return new DateTimePattern(scanner, pattern);
					case 4:
						// fraction pattern slice
						if (this.fractionSeen)
						{
							return new FractionFormat(scanner, pattern);
						}
						if (this.plainFormat)
						{
							return new DigitPart(scanner, pattern);
						}
						return new NumberPattern(scanner, pattern);
					case 5:
						// scientific number pattern slice
						if (this.exponentPattern == null)
						{
							return new UnquotedPart(scanner, pattern);
						}
						String exponent = pattern.substring(2);
						return new ScientificPart(scanner, pattern.charAt(1) == '+', this.exponentPattern,
								createDecimalPattern(exponent, scanner), this.exponentFallback);
					default:
						// generic pattern slice
						if (scanner.getSectionIndex() > 0 && pattern.length() < 1)
							return new GeneralNumberFormatter(scanner, null, null);
						return new FractionDigitsFormat(scanner, pattern);
				}
		}
	}

	/**
	 * Returns null unless a '#' or '?' occurs in the integer part, i.e. before decimalIndex when
	 * one is set. Otherwise it copies the pattern with every '#' and '?' before the decimal point
	 * changed to '0' and builds a decimal pattern from the copy; e.g. "##0.0" (decimalIndex 3)
	 * becomes "000.0".
	 */
	private NumberFormat2 createExponentPattern(String pattern, FormatTokenParser scanner)
	{
		boolean nonPlaceholderFound = false;
		int index = pattern.indexOf('#');
		if (index < 0 || index > this.decimalIndex && this.decimalIndex > -1)
		{
			// try ? placeholders
			index = pattern.indexOf('?');
			if (index < 0 || index > this.decimalIndex && this.decimalIndex > -1)
			{
				return null;
			}
		}
		char[] exponent = pattern.toCharArray();
		int endIndex = this.decimalIndex >= 0 ? this.decimalIndex : exponent.length;
		boolean skipUntilEndChar = false;
		char skipEndChar = (char) 34;
		// Text inside quotes or brackets is skipped up to the closing '"' or ']', and a character
		// after '\' is skipped, so placeholders there are left alone.
		for (index = 0; index < endIndex; ++index)
		{
			if (skipUntilEndChar)
			{
				if (exponent[index] == skipEndChar)
				{
					skipUntilEndChar = false;
				}
				// else skip any char
				continue;
			}
			switch (exponent[index])
			{
				case '\\':
					++index;
					break;
				case '"':
					skipUntilEndChar = true;
					skipEndChar = (char) 34;
					break;
				case '[':
					skipUntilEndChar = true;
					skipEndChar = (char) 93;
					break;
				case '?':
				case '#':
					nonPlaceholderFound = true;
					exponent[index] = '0';
					break;
			}
		}
		if (nonPlaceholderFound)
		{
			return createDecimalPattern(new String(exponent), scanner);
		}
		return null;
	}

	/**
	 * Returns DigitPart only while plainFormat holds and the decimal point is neither first nor
	 * last, and either there is none or both of its neighbours are '0' or '#'; otherwise
	 * NumberPattern. For example "0.00" with decimalIndex 1 gives DigitPart, while "0." gives
	 * NumberPattern.
	 */
	private NumberFormat2 createDecimalPattern(String pattern, FormatTokenParser scanner)
	{
		if (plainFormat)
		{
			// decimal point must not be at either end and must be surrounded by digit placeholders
			if (this.decimalIndex != 0 && this.decimalIndex != pattern.length() - 1 && (this.decimalIndex <= 0 ||
					(isDigitPlaceholder(pattern.charAt(this.decimalIndex - 1)) && isDigitPlaceholder(pattern.charAt(
							this.decimalIndex + 1)))))
				return new DigitPart(scanner, pattern);
		}
		return new NumberPattern(scanner, pattern);
	}

	/**
	 * Only '0' and '#' count; '?' does not.
	 */
	private boolean isDigitPlaceholder(char ch)
	{
		return ch == '0' || ch == '#';
	}
}
