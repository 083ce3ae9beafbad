/*
 * Decodes the tail of a named character reference. It reads one character at a time from a
 * MarkupLexer.CharSource and walks a decision tree of nested switches, one level per character. A
 * recognised sequence must end in ';', and its replacement text is passed back through the first
 * slot of a caller-supplied array, since the method returns void. Any character that leaves the
 * tree ends the walk with no result, and the characters read up to that point are not given back
 * to the source. Matching is case-sensitive, and the tree holds no state between calls.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields; all of its work is the one static method, which depends only on the source and
 * buffer passed in.
 */
public final class EntityResolver {
	
	// Matches the rest of an entity name character by character; buffer[0] stays null when nothing matches.
	public static void resolveEntity(final MarkupLexer.CharSource source, final char[][] buffer) {
		// Clearing first means a caller that reuses the same holder array never sees the previous
		// entity's characters after a failed match; the array needs at least one slot.
		buffer[0] = null;

		// Each nextChar call consumes one character. Each case either descends into a deeper
		// switch for the next character or, on ';', stores the result, and every other character
		// falls through to a break. A miss after k matched characters has therefore consumed k+1
		// characters; for example 'a','r','x' reads three.
		switch (source.nextChar()) {
		// Upper-case 'A' has its own branch apart from lower-case 'a' below, so "Arr;" and "arr;"
		// give two different arrows.
		case 'A':
			switch (source.nextChar()) {
			case 'r':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case ';':
						//U+021D4 ⇔	&#8660; &#x021D4;	double left right arrow
						buffer[0] = new char[] {'\u21d4'};
						break;
					}
					break;
				}
				break;
			}
			break;
		// The 'a' branch carries the most names, and they share prefixes: "arr" is a complete name
		// only when the next character is ';', while 'c' or 'w' continue toward longer names.
		case 'a':
			switch (source.nextChar()) {
			case 'i':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case 's':
						switch (source.nextChar()) {
						case 'p':
							switch (source.nextChar()) {
							case ';':
								//U+0200A	&#8202; &#x0200A;	hair space
								buffer[0] = new char[] {'\u200a'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'l':
				switch (source.nextChar()) {
				case 'f':
					switch (source.nextChar()) {
					case ';':
						//U+000BD ½	&#189; &#x000BD;	vulgar fraction one half
						buffer[0] = new char[] {'\u00bd'};
						break;
					}
					break;
				}
				break;
			case 'm':
				switch (source.nextChar()) {
				case 'i':
					switch (source.nextChar()) {
					case 'l':
						switch (source.nextChar()) {
						case 't':
							switch (source.nextChar()) {
							case ';':
								//U+0210B ℋ	&#8459; &#x0210B;	script capital h
								buffer[0] = new char[] {'\u210b'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'r':
				switch (source.nextChar()) {
				case 'd':
					switch (source.nextChar()) {
					case 'c':
						switch (source.nextChar()) {
						case 'y':
							switch (source.nextChar()) {
							case ';':
								//U+0044A ъ	&#1098; &#x0044A;	cyrillic small letter hard sign
								buffer[0] = new char[] {'\u044a'};
								break;
							}
							break;
						}
						break;
					}
					break;
				// Inside "ar" the third character chooses between "ardcy;" via 'd' and the three
				// names that share "arr".
				case 'r':
					switch (source.nextChar()) {
					// Trace for "arrw;": after 'a','r','r' this switch reads 'w', the nested
					// switch reads ';' and the wave arrow is stored. For "arr;" the ';' case here
					// is taken instead, and "arrx" ends with buffer[0] still null.
					case ';':
						//U+02194 ↔	&#8596; &#x02194;	left right arrow
						buffer[0] = new char[] {'\u2194'};
						break;
					case 'c':
						switch (source.nextChar()) {
						case 'i':
							switch (source.nextChar()) {
							case 'r':
								switch (source.nextChar()) {
								case ';':
									//U+02948 ⥈	&#10568; &#x02948;	left right arrow through small circle
									buffer[0] = new char[] {'\u2948'};
									break;
								}
								break;
							}
							break;
						}
						break;
					case 'w':
						switch (source.nextChar()) {
						case ';':
							//U+021AD ↭	&#8621; &#x021AD;	left right wave arrow
							buffer[0] = new char[] {'\u21ad'};
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// "bar;" yields the same single character as "slash;" further down, so two spellings map
		// to one result.
		case 'b':
			switch (source.nextChar()) {
			case 'a':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case ';':
						//U+0210F ℏ	&#8463; &#x0210F;	bar-h; Planck's over 2pi
						buffer[0] = new char[] {'\u210f'};
						break;
					}
					break;
				}
				break;
			}
			break;
		case 'e':
			switch (source.nextChar()) {
			case 'a':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case 't':
						switch (source.nextChar()) {
						case 's':
							// After "earts" the walk splits: ';' finishes at once, while 'u' keeps
							// going to "eartsuit;". Both store the same character, each in a newly
							// allocated array.
							switch (source.nextChar()) {
							case ';':
								//U+02665 ♥	&#9829; &#x02665;	black heartsuit; valentine
								buffer[0] = new char[] {'\u2665'};
								break;
							case 'u':
								switch (source.nextChar()) {
								case 'i':
									switch (source.nextChar()) {
									case 't':
										switch (source.nextChar()) {
										case ';':
											//U+02665 ♥	&#9829; &#x02665;	black heartsuit; valentine
											buffer[0] = new char[] {'\u2665'};
											break;
										}
										break;
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'l':
				switch (source.nextChar()) {
				case 'l':
					switch (source.nextChar()) {
					case 'i':
						switch (source.nextChar()) {
						case 'p':
							switch (source.nextChar()) {
							case ';':
								//U+02026 …	&#8230; &#x02026;	horizontal ellipsis = three dot leader
								buffer[0] = new char[] {'\u2026'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'r':
				switch (source.nextChar()) {
				case 'c':
					switch (source.nextChar()) {
					case 'o':
						switch (source.nextChar()) {
						case 'n':
							switch (source.nextChar()) {
							case ';':
								//U+022B9	&#8889; &#x022B9;	hermitian conjugate matrix
								buffer[0] = new char[] {'\u22b9'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// "circ;" is the only name under 'c'; any other second character ends the walk.
		case 'c':
			switch (source.nextChar()) {
			case 'i':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case 'c':
						switch (source.nextChar()) {
						case ';':
							//U+00125	ĥ	&#293; &#x00125;	latin small letter h with circumflex
							buffer[0] = new char[] {'\u0125'};
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// Results outside the Basic Multilingual Plane, here and under "opf;" and "scr;", are
		// stored as a two-char surrogate pair, so callers must not assume buffer[0] has length 1.
		case 'f':
			switch (source.nextChar()) {
			case 'r':
				switch (source.nextChar()) {
				case ';':
					//U+1D525	𝔥	&#120101; &#x1D525;	mathematical fraktur small h
					buffer[0] = new char[] {'\ud835', '\udd25'};
					break;
				}
				break;
			}
			break;
		// The 'k' branch splits at its third character: 'e' leads to the south-east hooked arrow
		// and 'w' to the south-west one, both ending in "arow;".
		case 'k':
			switch (source.nextChar()) {
			case 's':
				switch (source.nextChar()) {
				case 'e':
					switch (source.nextChar()) {
					case 'a':
						switch (source.nextChar()) {
						case 'r':
							switch (source.nextChar()) {
							case 'o':
								switch (source.nextChar()) {
								case 'w':
									switch (source.nextChar()) {
									case ';':
										//U+02925	⤥	&#10533;	 &#x02925;	south east arrow with hook
										buffer[0] = new char[] {'\u2925'};
										break;
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					}
					break;
				case 'w':
					switch (source.nextChar()) {
					case 'a':
						switch (source.nextChar()) {
						case 'r':
							switch (source.nextChar()) {
							case 'o':
								switch (source.nextChar()) {
								case 'w':
									switch (source.nextChar()) {
									case ';':
										//U+02926	⤦	&#10534;	&#x02926;	south west arrow with hook
										buffer[0] = new char[] {'\u2926'};
										break;
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// The 'o' branch splits at its second character into "oarr;", "omtht;", the two
		// "ook...arrow;" names, "opf;" and "orbar;".
		case 'o':
			switch (source.nextChar()) {
			case 'a':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case 'r':
						switch (source.nextChar()) {
						case ';':
							//U+021FF	⇿	 &#8703;	 &#x021FF;	left right open-headed arrow
							buffer[0] = new char[] {'\u21ff'};
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'm':
				switch (source.nextChar()) {
				case 't':
					switch (source.nextChar()) {
					case 'h':
						switch (source.nextChar()) {
						case 't':
							switch (source.nextChar()) {
							case ';':
								//U+0223B ∻ &#8763; &#x0223B; homothetic transformation
								buffer[0] = new char[] {'\u223b'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			// The deepest paths start here. "ookrightarrow;" reads fourteen characters, the
			// longest lookup in the tree, and it splits from "ookleftarrow;" only at the fourth
			// character, 'r' versus 'l'.
			case 'o':
				switch (source.nextChar()) {
				case 'k':
					switch (source.nextChar()) {
					case 'l':
						switch (source.nextChar()) {
						case 'e':
							switch (source.nextChar()) {
							case 'f':
								switch (source.nextChar()) {
								case 't':
									switch (source.nextChar()) {
									case 'a':
										switch (source.nextChar()) {
										case 'r':
											switch (source.nextChar()) {
											case 'r':
												switch (source.nextChar()) {
												case 'o':
													switch (source.nextChar()) {
													case 'w':
														switch (source.nextChar()) {
														case ';':
															//U+021A9	↩	 &#8617;	 &#x021A9;	leftwards arrow with hook
															buffer[0] = new char[] {'\u21a9'};
															break;
														}
														break;
													}
													break;
												}
												break;
											}
											break;
										}
										break;
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					case 'r':
						switch (source.nextChar()) {
						case 'i':
							switch (source.nextChar()) {
							case 'g':
								switch (source.nextChar()) {
								case 'h':
									switch (source.nextChar()) {
									case 't':
										switch (source.nextChar()) {
										case 'a':
											switch (source.nextChar()) {
											case 'r':
												switch (source.nextChar()) {
												case 'r':
													switch (source.nextChar()) {
													case 'o':
														switch (source.nextChar()) {
														case 'w':
															switch (source.nextChar()) {
															case ';':
																//U+021AA	↪	 &#8618;	 &#x021AA;	rightwards arrow with hook
																buffer[0] = new char[] {'\u21aa'};
																break;
															}
															break;
														}
														break;
													}
													break;
												}
												break;
											}
											break;
										}
										break;
									}
									break;
								}
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'p':
				switch (source.nextChar()) {
				case 'f':
					switch (source.nextChar()) {
					case ';':
						//U+1D559	𝕙	 &#120153;	 &#x1D559;	mathematical double-struck small h
						buffer[0] = new char[] {'\ud835', '\udd59'};
						break;
					}
					break;
				}
				break;
			case 'r':
				switch (source.nextChar()) {
				case 'b':
					switch (source.nextChar()) {
					case 'a':
						switch (source.nextChar()) {
						case 'r':
							switch (source.nextChar()) {
							case ';':
								//U+02015	―	&#8213;	 &#x02015;	horizontal bar
								buffer[0] = new char[] {'\u2015'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// Under 's' three names split at the second character: 'c' for "scr;", 'l' for "slash;"
		// and 't' for "strok;".
		case 's':
			switch (source.nextChar()) {
			case 'c':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					// Like "fr;" and "opf;", this result is a surrogate pair rather than a single
					// char.
					case ';':
						//U+1D4BD	𝒽	&#119997;	 &#x1D4BD;	mathematical script small h
						buffer[0] = new char[] {'\ud835', '\udcbd'};
						break;
					}
					break;
				}
				break;
			case 'l':
				switch (source.nextChar()) {
				case 'a':
					switch (source.nextChar()) {
					case 's':
						switch (source.nextChar()) {
						case 'h':
							switch (source.nextChar()) {
							case ';':
								//U+0210F	ℏ	&#8463;	 &#x0210F;	bar-h, h-bar, Planck's h
								buffer[0] = new char[] {'\u210f'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 't':
				switch (source.nextChar()) {
				case 'r':
					switch (source.nextChar()) {
					case 'o':
						switch (source.nextChar()) {
						case 'k':
							switch (source.nextChar()) {
							case ';':
								//U+00127	ħ	&#295;	 &#x00127;	latin small letter h with stroke
								buffer[0] = new char[] {'\u0127'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// The 'y' branch holds the last two names, "ybull;" and "yphen;", both single-character
		// results.
		case 'y':
			switch (source.nextChar()) {
			case 'b':
				switch (source.nextChar()) {
				case 'u':
					switch (source.nextChar()) {
					case 'l':
						switch (source.nextChar()) {
						case 'l':
							switch (source.nextChar()) {
							case ';':
								//U+02043 ⁃	&#8259; &#x02043;	hyphen bullet
								buffer[0] = new char[] {'\u2043'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			case 'p':
				switch (source.nextChar()) {
				case 'h':
					switch (source.nextChar()) {
					case 'e':
						switch (source.nextChar()) {
						case 'n':
							switch (source.nextChar()) {
							case ';':
								//U+02010	‐	&#8208;	 &#x02010;	hyphen
								buffer[0] = new char[] {'\u2010'};
								break;
							}
							break;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// A first character with no branch returns after reading just that one character, leaving
		// buffer[0] null.
		default:
			break;
		}
	}
		
}
