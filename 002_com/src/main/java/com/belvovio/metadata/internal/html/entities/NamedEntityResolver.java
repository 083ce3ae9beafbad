/*
 * Matches a fixed set of character-reference names against characters pulled one at a time from a
 * Tokenizer.CharSource, and reports the replacement text through a one-slot out-parameter array.
 * The nested switch statements form a hand-written trie, and each nesting level consumes exactly
 * one character. A name is recognised only after its terminating semicolon has been read, and a
 * mismatch stops reading right after the character that failed. No state is kept between calls:
 * the caller supplies the source positioned at the first character to test, then reads
 * entityChars[0] afterwards.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields, so all per-call data lives in the two arguments, and each successful match
 * allocates a fresh result array.
 */
public final class NamedEntityResolver
{
	// Reads a named character reference from the source; entityChars[0] gets its characters, or null if nothing matches.
	public static void resolveEntity(final Tokenizer.CharSource source, final char[][] entityChars)
	{
		// Clearing the slot first is what makes null the failure signal. Any path that never
		// reaches a ';' case leaves the slot untouched, so a value left from an earlier call would
		// otherwise look like a match. This write also throws if entityChars is null or has length
		// zero, before any character is read.
		entityChars[0] = null;
		// The first character picks one of eleven letter branches (H, R, S, a, c, f, h, i, o, r,
		// s) or the empty default. Matching is case-sensitive, so 'H' and 'h' lead into unrelated
		// subtrees.
		switch (source.nextChar())
		{
			// This is the "HORN;" path. Input "HORN;" takes five nextChar calls and sets U+00DE.
			// Input "HORX" takes four calls, and 'X' falls to the empty default at the fourth
			// level, so the slot stays null. Those four characters are already consumed, and no
			// pushback is done here.
			case 'H':
			{
				// Every inner switch has the same shape: one nextChar call, one case per allowed
				// next character, an empty default, then a break that leaves the enclosing case.
				// The comment after each brace names the character matched at the previous depth.
				switch (source.nextChar())
				{ // H
					case 'O':
					{
						switch (source.nextChar())
						{ // O
							case 'R':
							{
								switch (source.nextChar())
								{ // R
									case 'N':
									{
										switch (source.nextChar())
										{ // N
											// The semicolon is required. "HORN" followed by any
											// other character ends in the empty default and gives
											// no match, even though every letter agreed.
											case ';':
											{
												entityChars[0] = new char[] {'\u00DE'};
												break;
											}
											// An empty default falls to the end of its switch.
											// Each following break then unwinds one level at a
											// time to the method end, with the slot still null.
											default:
										}
										if (entityChars[0] != null)
											entityChars[0] = new char[] {'\u00DE'};
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			case 'R':
			{
				switch (source.nextChar())
				{ // R
					case 'A':
					{
						switch (source.nextChar())
						{ // A
							case 'D':
							{
								switch (source.nextChar())
								{ // D
									case 'E':
									{
										switch (source.nextChar())
										{ // E
											case ';':
											{
												entityChars[0] = new char[] {'™'};
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// Two names share the 'S' prefix and split on the second character: "SHcy;" and
			// "Scy;". A successful match costs exactly as many nextChar calls as the name's
			// length, here five and four.
			case 'S':
			{
				switch (source.nextChar())
				{ // S
					case 'H':
					{
						switch (source.nextChar())
						{ // H
							case 'c':
							{
								switch (source.nextChar())
								{ // c
									case 'y':
									{
										switch (source.nextChar())
										{ // y
											case ';':
											{
												entityChars[0] = new char[] {'\u040B'};
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					// This branch checks for a lowercase 'c', while the branch above checks for an
					// uppercase 'H'. So "SCy;" falls to the default at this level after two reads.
					case 'c':
					{
						switch (source.nextChar())
						{ // c
							case 'y':
							{
								switch (source.nextChar())
								{ // y
									case ';':
									{
										entityChars[0] = new char[] {'\u0426'};
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// "ab;" and "au;" are the shortest successful paths in the method, each needing three
			// reads.
			case 'a':
			{
				switch (source.nextChar())
				{ // a
					case 'b':
					{
						switch (source.nextChar())
						{ // b
							case ';':
							{
								// The result is built from the int constant 9 rather than a char
								// literal. The constant narrows to char in the array initializer
								// because it fits the char range.
								entityChars[0] = new char[] {9};
								break;
							}
							default:
						}
						break;
					}
					case 'u':
					{
						switch (source.nextChar())
						{ // u
							case ';':
							{
								entityChars[0] = new char[] {'\u03A4'};
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// Three names branch on the second letter: "caron;", "cedil;" and "cy;". A failure
			// anywhere below leaves the slot null but does not rewind the characters already read.
			case 'c':
			{
				switch (source.nextChar())
				{ // c
					case 'a':
					{
						switch (source.nextChar())
						{ // a
							case 'r':
							{
								switch (source.nextChar())
								{ // r
									case 'o':
									{
										switch (source.nextChar())
										{ // o
											case 'n':
											{
												switch (source.nextChar())
												{ // n
													case ';':
													{
														entityChars[0] = new char[] {'\u0164'};
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					case 'e':
					{
						switch (source.nextChar())
						{ // e
							case 'd':
							{
								switch (source.nextChar())
								{ // d
									case 'i':
									{
										switch (source.nextChar())
										{ // i
											case 'l':
											{
												switch (source.nextChar())
												{ // l
													case ';':
													{
														entityChars[0] = new char[] {'\u0162'};
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					// "cy;" is a separate branch from "caron;". So "cay" fails at its third
					// character, because the 'a' branch expects 'r' there.
					case 'y':
					{
						switch (source.nextChar())
						{ // y
							case ';':
							{
								entityChars[0] = new char[] {'\u0422'};
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// "fr;" takes three reads and produces a two-char result.
			case 'f':
			{
				switch (source.nextChar())
				{ // f
					case 'r':
					{
						switch (source.nextChar())
						{ // r
							case ';':
							{
								// These two chars form a UTF-16 surrogate pair, which is a single
								// supplementary code point. Callers must append both chars in
								// order and must not treat the array length as a count of code
								// points.
								entityChars[0] = new char[] {'\uD835', '\uDD17'};
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// 'h' splits into "he" and "hi". Under "he", the third letter splits again, into
			// "herefore;" and "heta;". So an input such as "hez" is rejected at the third read.
			case 'h':
			{
				switch (source.nextChar())
				{ // h
					case 'e':
					{
						switch (source.nextChar())
						{ // e
							case 'r':
							{
								switch (source.nextChar())
								{ // r
									case 'e':
									{
										switch (source.nextChar())
										{ // e
											case 'f':
											{
												switch (source.nextChar())
												{ // f
													case 'o':
													{
														switch (source.nextChar())
														{ // o
															case 'r':
															{
																switch (source.nextChar())
																{ // r
																	case 'e':
																	{
																		switch (source.nextChar())
																		{ // e
																			case ';':
																			{
																				entityChars[0] = new char[] {'\u2234'};
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							// "heta;" shares its first two letters with "herefore;". The choice
							// between 't' and 'r' is made at the third character, and the match
							// needs five reads in total.
							case 't':
							{
								switch (source.nextChar())
								{ // t
									case 'a':
									{
										switch (source.nextChar())
										{ // a
											case ';':
											{
												entityChars[0] = new char[] {'\u0398'};
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					// "hickSpace;" and "hinSpace;" diverge at the third character ('c' against
					// 'n'). Each then runs through a single chain where every level accepts only
					// one character, so there are ten and nine reads for a match.
					case 'i':
					{
						switch (source.nextChar())
						{ // i
							case 'c':
							{
								switch (source.nextChar())
								{ // c
									case 'k':
									{
										switch (source.nextChar())
										{ // k
											case 'S':
											{
												switch (source.nextChar())
												{ // S
													case 'p':
													{
														switch (source.nextChar())
														{ // p
															case 'a':
															{
																switch (source.nextChar())
																{ // a
																	case 'c':
																	{
																		switch (source.nextChar())
																		{ // c
																			case 'e':
																			{
																				switch (source.nextChar())
																				{ // e
																					case ';':
																					{
																						// Unlike the surrogate pairs elsewhere, these are
																						// two separate BMP code points. A two-element result
																						// therefore does not always mean one supplementary
																						// character.
																						entityChars[0] = new char[] {'\u205F', '\u200A'};
																						break;
																					}
																					default:
																				}
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							// "hinSpace;" yields a single char, after nine reads.
							case 'n':
							{
								switch (source.nextChar())
								{ // n
									case 'S':
									{
										switch (source.nextChar())
										{ // S
											case 'p':
											{
												switch (source.nextChar())
												{ // p
													case 'a':
													{
														switch (source.nextChar())
														{ // a
															case 'c':
															{
																switch (source.nextChar())
																{ // c
																	case 'e':
																	{
																		switch (source.nextChar())
																		{ // e
																			case ';':
																			{
																				entityChars[0] = new char[] {'\u2009'};
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// 'i' opens the only subtree in which a complete name is also a prefix of longer
			// names. Every name here begins with "ilde".
			case 'i':
			{
				switch (source.nextChar())
				{ // i
					case 'l':
					{
						switch (source.nextChar())
						{ // l
							case 'd':
							{
								switch (source.nextChar())
								{ // d
									case 'e':
									{
										// The fifth read chooses among four outcomes. ';' finishes
										// "ilde;" at once, while 'E', 'F' and 'T' continue into
										// "ildeEqual;", "ildeFullEqual;" and "ildeTilde;". Input
										// "ildeX" fails after five reads with the slot null.
										switch (source.nextChar())
										{ // e
											// The semicolon test sits in the same switch as the
											// continuation letters. So "ilde;" matches without
											// reading further, and a longer name is reached only
											// when no ';' appears at this position.
											case ';':
											{
												entityChars[0] = new char[] {'\u223C'};
												break;
											}
											// "ildeEqual;" needs ten reads. Its final ';' is
											// checked just as strictly as on the shorter names.
											case 'E':
											{
												switch (source.nextChar())
												{ // E
													case 'q':
													{
														switch (source.nextChar())
														{ // q
															case 'u':
															{
																switch (source.nextChar())
																{ // u
																	case 'a':
																	{
																		switch (source.nextChar())
																		{ // a
																			case 'l':
																			{
																				switch (source.nextChar())
																				{ // l
																					case ';':
																					{
																						entityChars[0] = new char[] {'\u2243'};
																						break;
																					}
																					default:
																				}
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											// "ildeFullEqual;" is the deepest path in the method,
											// needing fourteen nextChar calls for a match. A
											// mismatch at any of its levels leaves all earlier
											// characters consumed.
											case 'F':
											{
												switch (source.nextChar())
												{ // F
													case 'u':
													{
														switch (source.nextChar())
														{ // u
															case 'l':
															{
																switch (source.nextChar())
																{ // l
																	case 'l':
																	{
																		switch (source.nextChar())
																		{ // l
																			case 'E':
																			{
																				switch (source.nextChar())
																				{ // E
																					case 'q':
																					{
																						switch (source.nextChar())
																						{ // q
																							case 'u':
																							{
																								switch (source.nextChar())
																								{ // u
																									case 'a':
																									{
																										switch (source.nextChar())
																										{ // a
																											case 'l':
																											{
																												switch (source.nextChar())
																												{ // l
																													case ';':
																													{
																														entityChars[0] = new char[] {'\u2245'};
																														break;
																													}
																													default:
																												}
																												break;
																											}
																											default:
																										}
																										break;
																									}
																									default:
																								}
																								break;
																							}
																							default:
																						}
																						break;
																					}
																					default:
																				}
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											// "ildeTilde;" needs ten reads. The characters after
											// 'T' repeat the "ilde" spelling but are matched by
											// their own chain, not by going back to the start of
											// the subtree.
											case 'T':
											{
												switch (source.nextChar())
												{ // T
													case 'i':
													{
														switch (source.nextChar())
														{ // i
															case 'l':
															{
																switch (source.nextChar())
																{ // l
																	case 'd':
																	{
																		switch (source.nextChar())
																		{ // d
																			case 'e':
																			{
																				switch (source.nextChar())
																				{ // e
																					case ';':
																					{
																						entityChars[0] = new char[] {'\u2248'};
																						break;
																					}
																					default:
																				}
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// "opf;" takes four reads and returns another two-char surrogate-pair result.
			case 'o':
			{
				switch (source.nextChar())
				{ // o
					case 'p':
					{
						switch (source.nextChar())
						{ // p
							case 'f':
							{
								switch (source.nextChar())
								{ // f
									case ';':
									{
										entityChars[0] = new char[] {'\uD835', '\uDD4B'};
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// "ripleDot;" is a single chain of nine reads that yields one char. The capital 'D'
			// must match exactly.
			case 'r':
			{
				switch (source.nextChar())
				{ // r
					case 'i':
					{
						switch (source.nextChar())
						{ // i
							case 'p':
							{
								switch (source.nextChar())
								{ // p
									case 'l':
									{
										switch (source.nextChar())
										{ // l
											case 'e':
											{
												switch (source.nextChar())
												{ // e
													case 'D':
													{
														switch (source.nextChar())
														{ // D
															case 'o':
															{
																switch (source.nextChar())
																{ // o
																	case 't':
																	{
																		switch (source.nextChar())
																		{ // t
																			case ';':
																			{
																				entityChars[0] = new char[] {'\u20DB'};
																				break;
																			}
																			default:
																		}
																		break;
																	}
																	default:
																}
																break;
															}
															default:
														}
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// 's' splits on the second character into "scr;" and "strok;", needing four and six
			// reads.
			case 's':
			{
				switch (source.nextChar())
				{ // s
					case 'c':
					{
						switch (source.nextChar())
						{ // c
							case 'r':
							{
								switch (source.nextChar())
								{ // r
									case ';':
									{
										// This is a surrogate pair again, so the two chars must
										// stay together and in this order.
										entityChars[0] = new char[] {'\uD835', '\uDCAF'};
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					case 't':
					{
						switch (source.nextChar())
						{ // t
							case 'r':
							{
								switch (source.nextChar())
								{ // r
									case 'o':
									{
										switch (source.nextChar())
										{ // o
											case 'k':
											{
												switch (source.nextChar())
												{ // k
													case ';':
													{
														entityChars[0] = new char[] {'\u0166'};
														break;
													}
													default:
												}
												break;
											}
											default:
										}
										break;
									}
									default:
								}
								break;
							}
							default:
						}
						break;
					}
					default:
				}
				break;
			}
			// Any first character outside the eleven listed ends the method after a single read,
			// with the slot left null.
			default:
		}
	}
}
