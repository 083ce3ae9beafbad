/*
 * Matches a sequence of values read one at a time from a CharSource against a fixed set of names,
 * and reports the characters that the matched name stands for. The single static method walks a
 * hand-written trie of nested switch statements. Each level calls source.next() once and branches
 * on that value, so input is consumed up to and including the first value that fails to match. A
 * name counts only once its closing ';' is read; result[0] then receives a newly allocated char
 * array and control leaves through the MATCH label. Any value with no branch ends the walk with
 * result[0] still null.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.html.entities.EntityDecoder2.CharSource;

/**
 * Holds no fields; all work happens in the static method, using only the arguments passed in.
 */
public final class HtmlEntityDecoder {
	/**
	 * Uses an out-parameter. Index 0 of result is written before any input is read, so result must
	 * have at least one slot; a zero-length array throws before source is touched. On return,
	 * result[0] holds the matched characters or null. The method never rewinds source, so after a
	 * mismatch the caller's stream has advanced past every value examined, including the one that
	 * failed.
	 */
	public static void decodeEntity(CharSource source, char[][] result) {
		// Cleared first so that a value left over from an earlier call can never look like a match
		// when this walk fails.
		result[0] = null;

		// Trie based pattern matching

		// Exit if nothing matches
		MATCH:
		switch (source.next())
		{
		// Every nested switch ends in default: break MATCH, and each case that stores a result
		// falls through into that default. Because of this, control never drops from one top-level
		// case into the next. A new branch added anywhere must keep this shape.
		case 'D':
			switch (source.next())
			{
			// Matching is case-sensitive: 'D' here and 'd' further down lead to separate subtrees
			// with different results.
			case 'D':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						// No break is needed after the store: falling into the default below
						// leaves MATCH in one step.
						case ';':
							result[0] = new char[]{ '\u2A77' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'o':
				switch (source.next())
				{
				case 't':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u2251' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'a':
			switch (source.next())
			{
			case 'c':
				switch (source.next())
				{
				case 'u':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case 'e':
							// This switch has no default, so any value other than ';' leaves
							// result[0] null, and control then falls into the default below and
							// exits. For input 'a','c','u','t','e','x', five reads match and the
							// sixth fails, so nothing is returned.
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u00E9' };
								break;
							}
							if(result[0] != null)
							{
								result[0] = new char[] { '\u00E9' };
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case 't':
					switch (source.next())
					{
					case 'e':
						switch (source.next())
						{
						case 'r':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2A6E' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'c':
			switch (source.next())
			{
			case 'a':
				switch (source.next())
				{
				case 'r':
					switch (source.next())
					{
					case 'o':
						switch (source.next())
						{
						case 'n':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u011B' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'i':
				switch (source.next())
				{
				case 'r':
					switch (source.next())
					{
					case 'c':
						// After 'c','i','r', the next value chooses between two names. 'c' goes on
						// to require a ';' for the longer name, while ';' straight away matches
						// the shorter name handled by the case further down.
						switch (source.next())
						{
						case ';':
							result[0] = new char[] { '\u00EA' };
							break;
						}
						if(result[0] != null)
						{
							result[0] = new char[] { '\u00EA' };
						}
						// This break MATCH has to stay. Without it, both a successful and a failed
						// longer match would fall into case ';' below and overwrite result[0] with
						// the shorter name's value.
						break MATCH;
					case ';':
						result[0] = new char[]{ '\u2256' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'o':
				switch (source.next())
				{
				case 'l':
					switch (source.next())
					{
					case 'o':
						switch (source.next())
						{
						case 'n':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2255' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'y':
				switch (source.next())
				{
				case ';':
					// Shortest path under 'c': only 'y' and ';' follow, so three reads settle it.
					result[0] = new char[]{ '\u044D' };
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'd':
			switch (source.next())
			{
			case 'o':
				switch (source.next())
				{
				case 't':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u0117' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'e':
			switch (source.next())
			{
			case ';':
				// A two-read name. The same value is stored again at the end of the long path
				// under 'x','p','o', so the two spellings decode alike.
				result[0] = new char[]{ '\u2147' };
			default:
				break MATCH;
			}
		case 'f':
			switch (source.next())
			{
			case 'D':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2252' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'r':
				switch (source.next())
				{
				case ';':
					// Two chars because the result lies outside the Basic Multilingual Plane. They
					// form a UTF-16 high/low surrogate pair and must stay together, in this order.
					result[0] = new char[]{ '\uD835', '\uDD22' };
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'g':
			switch (source.next())
			{
			// 'g' followed by ';' is a complete name but also a prefix of others, so this case
			// ends with an explicit break MATCH. Falling through would run case 'r' and read one
			// more character.
			case ';':
				result[0] = new char[]{ '\u2A9A' };
				break MATCH;
			case 'r':
				switch (source.next())
				{
				case 'a':
					switch (source.next())
					{
					case 'v':
						switch (source.next())
						{
						// Same pattern as the other branches with no default: only a following ';'
						// yields a value, and any other value leaves null before exiting through
						// the default.
						case 'e':
							switch (source.next())
							{
							case ';':
								result[0] = new char[] { '\u00E8' };
								break;
							}
							if(result[0] != null)
							{
								result[0] = new char[] { '\u00E8' };
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				// After 'g','s', a ';' finishes one name and 'd' starts a longer one. The break
				// MATCH keeps the short match from reading on into case 'd'.
				case ';':
					result[0] = new char[]{ '\u2A96' };
					break MATCH;
				case 'd':
					switch (source.next())
					{
					case 'o':
						switch (source.next())
						{
						case 't':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2A98' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'l':
			switch (source.next())
			{
			// 'l' mirrors the 'g' subtree. A bare ';' is a complete match and needs its explicit
			// break MATCH because further cases follow it.
			case ';':
				result[0] = new char[]{ '\u2A99' };
				break MATCH;
			case 'i':
				switch (source.next())
				{
				case 'n':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case 'e':
							switch (source.next())
							{
							case 'r':
								switch (source.next())
								{
								case 's':
									switch (source.next())
									{
									case ';':
										// Reached only after eight successful reads. A mismatch at
										// any earlier level exits with null, and every character
										// read so far stays consumed.
										result[0] = new char[]{ '\u23E7' };
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'l':
				switch (source.next())
				{
				case ';':
					result[0] = new char[]{ '\u2113' };
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case ';':
					result[0] = new char[]{ '\u2A95' };
					break MATCH;
				// Example trace: 'l','s','d','o','t',';' walks l → s → d → o → t → ; and stores
				// the value below. 'l','s','x' stops at this switch's default after three reads,
				// with result[0] still null.
				case 'd':
					switch (source.next())
					{
					case 'o':
						switch (source.next())
						{
						case 't':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2A97' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'm':
			switch (source.next())
			{
			case 'a':
				switch (source.next())
				{
				case 'c':
					switch (source.next())
					{
					case 'r':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u0113' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'p':
				switch (source.next())
				{
				case 't':
					switch (source.next())
					{
					case 'y':
						switch (source.next())
						{
						// Three names share the 'm','p','t','y' prefix. ';' ends the shortest and
						// needs break MATCH so that it does not fall into case 's' and consume
						// another character.
						case ';':
							// All three endings of this prefix store the same character: this
							// line, the one after 's','e','t', and the one after 'v'.
							result[0] = new char[]{ '\u2205' };
							break MATCH;
						case 's':
							switch (source.next())
							{
							case 'e':
								switch (source.next())
								{
								case 't':
									switch (source.next())
									{
									case ';':
										result[0] = new char[]{ '\u2205' };
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						case 'v':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2205' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case 'p':
					switch (source.next())
					{
					// Digits are ordinary branch values. After 's','p', a '1' leads to '3' or '4',
					// and each still needs a closing ';'. A ';' straight after 'p' matches the
					// shortest of the three. Every path under '1' ends in break MATCH, so the case
					// ';' below is reached only by its own value.
					case '1':
						switch (source.next())
						{
						case '3':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2004' };
							default:
								break MATCH;
							}
						case '4':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2005' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					case ';':
						result[0] = new char[]{ '\u2003' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'n':
			switch (source.next())
			{
			case 'g':
				switch (source.next())
				{
				case ';':
					// Under 'n', the 'g' and 's','p' names share nothing beyond their first
					// letter, so each stored result falls straight into its default.
					result[0] = new char[]{ '\u014B' };
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case 'p':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u2002' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'o':
			switch (source.next())
			{
			case 'g':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case 'n':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u0119' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'p':
				switch (source.next())
				{
				case 'f':
					switch (source.next())
					{
					case ';':
						// Another surrogate pair. Results differ in array length, so whoever reads
						// result[0] has to use the whole array, not just its first element.
						result[0] = new char[]{ '\uD835', '\uDD56' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'p':
			switch (source.next())
			{
			case 'a':
				switch (source.next())
				{
				case 'r':
					switch (source.next())
					{
					// 'p','a','r',';' is complete, and 'p','a','r','s','l',';' extends it. This
					// break MATCH keeps the shorter match from reading on into case 's'.
					case ';':
						result[0] = new char[]{ '\u22D5' };
						break MATCH;
					case 's':
						switch (source.next())
						{
						case 'l':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u29E3' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'l':
				switch (source.next())
				{
				case 'u':
					switch (source.next())
					{
					case 's':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2A71' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case 'i':
					switch (source.next())
					{
					// The ';' right after 's','i' and the longer 'l','o','n',';' ending store
					// equal values; 'v' leads to a different one.
					case ';':
						result[0] = new char[]{ '\u03B5' };
						break MATCH;
					case 'l':
						switch (source.next())
						{
						case 'o':
							switch (source.next())
							{
							case 'n':
								switch (source.next())
								{
								case ';':
									result[0] = new char[]{ '\u03B5' };
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					case 'v':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u03F5' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'q':
			// Several leaves in this subtree store values that shorter paths elsewhere also
			// produce. 'c','i','r','c' matches the 'c','i','r' result, 'c','o','l','o','n' matches
			// the one under 'c','o', and 's','i','m' matches the one under 's'. The two slant
			// names match 'g','s' and 'l','s'. Each leaf allocates its own array, so editing one
			// value leaves its twin unchanged.
			switch (source.next())
			{
			case 'c':
				switch (source.next())
				{
				case 'i':
					switch (source.next())
					{
					case 'r':
						switch (source.next())
						{
						case 'c':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u2256' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				case 'o':
					switch (source.next())
					{
					case 'l':
						switch (source.next())
						{
						case 'o':
							switch (source.next())
							{
							case 'n':
								switch (source.next())
								{
								case ';':
									result[0] = new char[]{ '\u2255' };
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 's':
				switch (source.next())
				{
				case 'i':
					switch (source.next())
					{
					case 'm':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2242' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				case 'l':
					switch (source.next())
					{
					case 'a':
						switch (source.next())
						{
						case 'n':
							switch (source.next())
							{
							case 't':
								switch (source.next())
								{
								// After 's','l','a','n','t', the next value picks the 'g' or the
								// 'l' ending. Each ending still needs its remaining letters and a
								// ';' before anything is stored.
								case 'g':
									switch (source.next())
									{
									case 't':
										switch (source.next())
										{
										case 'r':
											switch (source.next())
											{
											case ';':
												result[0] = new char[]{ '\u2A96' };
											default:
												break MATCH;
											}
										default:
											break MATCH;
										}
									default:
										break MATCH;
									}
								case 'l':
									switch (source.next())
									{
									case 'e':
										switch (source.next())
										{
										case 's':
											switch (source.next())
											{
											case 's':
												switch (source.next())
												{
												case ';':
													result[0] = new char[]{ '\u2A95' };
												default:
													break MATCH;
												}
											default:
												break MATCH;
											}
										default:
											break MATCH;
										}
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'u':
				switch (source.next())
				{
				case 'a':
					switch (source.next())
					{
					case 'l':
						switch (source.next())
						{
						case 's':
							switch (source.next())
							{
							case ';':
								// A plain ASCII result, still returned as a one-element array like
								// every other match.
								result[0] = new char[]{ '=' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				case 'e':
					switch (source.next())
					{
					case 's':
						switch (source.next())
						{
						case 't':
							switch (source.next())
							{
							case ';':
								result[0] = new char[]{ '\u225F' };
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				case 'i':
					switch (source.next())
					{
					case 'v':
						switch (source.next())
						{
						// A ';' right after 'u','i','v' is a complete name with more cases
						// following it, so it needs its own break MATCH before case 'D'.
						case ';':
							result[0] = new char[]{ '\u2261' };
							break MATCH;
						case 'D':
							switch (source.next())
							{
							case 'D':
								switch (source.next())
								{
								case ';':
									result[0] = new char[]{ '\u2A78' };
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'v':
				switch (source.next())
				{
				case 'p':
					switch (source.next())
					{
					case 'a':
						switch (source.next())
						{
						case 'r':
							switch (source.next())
							{
							case 's':
								switch (source.next())
								{
								case 'l':
									switch (source.next())
									{
									case ';':
										result[0] = new char[]{ '\u29E5' };
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		// Under 'r', neither name is a prefix of the other. Any value other than 'a' or 'D' in
		// second place ends the walk after two reads.
		case 'r':
			switch (source.next())
			{
			case 'a':
				switch (source.next())
				{
				case 'r':
					switch (source.next())
					{
					case 'r':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2971' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'D':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2253' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		// None of the three names under 's' is a prefix of another, so every stored result can
		// fall straight into its default without an early break.
		case 's':
			switch (source.next())
			{
			case 'c':
				switch (source.next())
				{
				case 'r':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u212F' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'i':
				switch (source.next())
				{
				case 'm':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u2242' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'd':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2250' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 't':
			switch (source.next())
			{
			case 'h':
				// Like the 'c','i','r' branch, a ';' here stores the result, and any other value
				// leaves result[0] null.
				switch (source.next())
				{
				case ';':
					result[0] = new char[] { '\u00F0' };
					break;
				}
				
				if(result[0] != null)
				{
					result[0] = new char[] { '\u00F0' };
				}
				// This break MATCH stops control from falling into case 'a'. That case would read
				// one more character and could store a different value for input that never
				// matched 'h',';'.
				break MATCH;
			case 'a':
				switch (source.next())
				{
				case ';':
					result[0] = new char[]{ '\u03B7' };
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'u':
			switch (source.next())
			{
			case 'm':
				switch (source.next())
				{
				case 'l':
					// Same no-default pattern: only a ';' after 'u','m','l' gives a value, and
					// control then falls into the default and leaves MATCH either way.
					switch (source.next())
					{
					case ';':
						result[0] = new char[] { '\u00EB' };
						break;
					}
					
					if(result[0] != null)
					{
						result[0] = new char[] { '\u00EB' };
					}
				default:
					break MATCH;
				}
			case 'r':
				switch (source.next())
				{
				case 'o':
					switch (source.next())
					{
					case ';':
						result[0] = new char[]{ '\u20AC' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			default:
				break MATCH;
			}
		case 'x':
			switch (source.next())
			{
			case 'c':
				switch (source.next())
				{
				case 'l':
					switch (source.next())
					{
					case ';':
						// Another single ASCII character returned as a one-element array.
						result[0] = new char[]{ '!' };
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'i':
				switch (source.next())
				{
				case 's':
					switch (source.next())
					{
					case 't':
						switch (source.next())
						{
						case ';':
							result[0] = new char[]{ '\u2203' };
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			case 'p':
				switch (source.next())
				{
				case 'e':
					switch (source.next())
					{
					case 'c':
						switch (source.next())
						{
						case 't':
							switch (source.next())
							{
							case 'a':
								switch (source.next())
								{
								case 't':
									switch (source.next())
									{
									case 'i':
										switch (source.next())
										{
										case 'o':
											switch (source.next())
											{
											case 'n':
												switch (source.next())
												{
												case ';':
													// Reached after eleven reads, counting the ';'. Each
													// intermediate switch exits on its own default, so
													// partial input such as 'x','p','e','c','t' followed
													// by anything else returns null.
													result[0] = new char[]{ '\u2130' };
												default:
													break MATCH;
												}
											default:
												break MATCH;
											}
										default:
											break MATCH;
										}
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				case 'o':
					switch (source.next())
					{
					case 'n':
						switch (source.next())
						{
						case 'e':
							switch (source.next())
							{
							case 'n':
								switch (source.next())
								{
								case 't':
									switch (source.next())
									{
									case 'i':
										switch (source.next())
										{
										case 'a':
											switch (source.next())
											{
											case 'l':
												switch (source.next())
												{
												case 'e':
													// The longest path in the trie, twelve reads
													// including the ';'. Its value repeats the two-read
													// match near the top.
													switch (source.next())
													{
													case ';':
														result[0] = new char[]{ '\u2147' };
													default:
														break MATCH;
													}
												default:
													break MATCH;
												}
											default:
												break MATCH;
											}
										default:
											break MATCH;
										}
									default:
										break MATCH;
									}
								default:
									break MATCH;
								}
							default:
								break MATCH;
							}
						default:
							break MATCH;
						}
					default:
						break MATCH;
					}
				default:
					break MATCH;
				}
			// This default belongs to the 'x' branch. The outermost switch has no default of its
			// own, so a first value matching no top-level case skips the whole switch, leaving
			// result[0] null after a single read.
			default:
				break MATCH;
			}
		}
		// Exit point of the match
	}
}
