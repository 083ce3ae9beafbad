/*
 * Matches the rest of a named character reference against a fixed set of names and returns the
 * characters it stands for. decodeNamedEntity walks a character trie written as nested switch
 * statements: each level calls readChar on the given CharSource once and branches on the returned
 * code, so the depth reached equals the number of readChar calls made along that path. A path ends
 * either at a case for ';' (code 59), which stores a newly allocated char array in output[0], or
 * at a character with no case, which leaves output[0] null. The caller and the method share only
 * the source and the one-slot output array, and the class keeps no state between calls.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * The class has no fields, so everything a call produces leaves through its output argument and
 * nothing carries over to the next call.
 */
public final class NamedEntityDecoder2
{
	/**
	 * Reads the remaining characters of a named character reference from the source
	 * and stores the decoded characters in output[0], or null when no name matches.
	 */
	public static void decodeNamedEntity(HtmlTokenizer.CharSource src, char[][] output)
	{
		// Clearing the slot first lets a caller test output[0] for null to detect a miss. Without
		// it, a value left from an earlier call would survive every path that matches nothing.
		// output must be a non-null array with at least one slot, or this line throws before any
		// character is read.
		output[0] = null;
		// The code of the first character read selects one of 24 subtrees, and any code without a
		// case returns null at once. The break after each case matters because Java switch cases
		// fall through. Without it, a finished subtree would run into its sibling case, call
		// readChar again and could overwrite output[0] with an unrelated result.
		switch (src.readChar())
		{
			// In the 'G' subtree (71), the second-level codes 103 and 116 are 'g' and 't'. Both
			// names here yield two chars, a base symbol followed by a combining overlay mark, so
			// callers must append the whole array rather than its first char.
			case 71:
				switch (src.readChar())
				{
					// After "Gg" only ';' is accepted as the third character; anything else breaks
					// out with output[0] still null.
					case 103:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u22D9', '\u0338'};
								break;
						}
						break;
					// "Gt;" and "Gtv;" share this prefix. A ';' ends the match after three reads,
					// while 'v' goes one level deeper.
					case 116:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u226B', '\u20D2'};
								break;
							// "Gtv;" keeps the base char of "Gt;" but pairs it with U+0338 instead
							// of U+20D2, so the two results differ only in their second char.
							case 118:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u226B', '\u0338'};
										break;
								}
								break;
						}
						break;
				}
				break;
			// In the 'L' subtree, "Leftarrow;" and "Leftrightarrow;" share the prefix "Left" and
			// part at the fifth character. "Ll;", "Lt;" and "Ltv;" branch off at the second.
			case 76:
				switch (src.readChar())
				{
					// Nothing is accepted along "Lef..." until the final ';'. A truncated name
					// such as "Leftarr" followed by any other char returns null, not a partial
					// result.
					case 101:
						switch (src.readChar())
						{
							case 102:
								switch (src.readChar())
								{
									case 116:
										switch (src.readChar())
										{
											// Trace of "Leftarrow;": the top-level read gives 'L',
											// then e, f, t, a, r, r, o, w and ';' follow, ten
											// readChar calls in all. output[0] then becomes a
											// one-char array holding U+21CD, the same value the
											// 'l' subtree gives for "lArr;".
											case 97:
												switch (src.readChar())
												{
													case 114:
														switch (src.readChar())
														{
															case 114:
																switch (src.readChar())
																{
																	case 111:
																		switch (src.readChar())
																		{
																			case 119:
																				switch (src.readChar())
																				{
																					case 59:
																						output[0] = new char[]{'\u21CD'};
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
											// "Leftrightarrow;" leaves the "Lefta" path at this
											// level and takes fifteen reads. Its U+21CE result
											// equals that of "hArr;".
											case 114:
												switch (src.readChar())
												{
													case 105:
														switch (src.readChar())
														{
															case 103:
																switch (src.readChar())
																{
																	case 104:
																		switch (src.readChar())
																		{
																			case 116:
																				switch (src.readChar())
																				{
																					case 97:
																						switch (src.readChar())
																						{
																							case 114:
																								switch (src.readChar())
																								{
																									case 114:
																										switch (src.readChar())
																										{
																											case 111:
																												switch (src.readChar())
																												{
																													case 119:
																														switch (src.readChar())
																														{
																															case 59:
																																output[0] = new char[]{'\u21CE'};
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
						}
						break;
					// After "Ll" only ';' is accepted, and the match then yields a two-char result
					// built on U+22D8.
					case 108:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u22D8', '\u0338'};
								break;
						}
						break;
					// "Lt" works like "Gt": ';' gives the U+20D2 form, and 'v' followed by ';'
					// gives the U+0338 form of the same base char.
					case 116:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u226A', '\u20D2'};
								break;
							case 118:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u226A', '\u0338'};
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'R' subtree holds one name, "Rightarrow;", eleven reads long. Its U+21CF result
			// is the same as that of "rArr;" in the 'r' subtree.
			case 82:
				switch (src.readChar())
				{
					case 105:
						switch (src.readChar())
						{
							case 103:
								switch (src.readChar())
								{
									case 104:
										switch (src.readChar())
										{
											case 116:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 114:
																switch (src.readChar())
																{
																	case 114:
																		switch (src.readChar())
																		{
																			case 111:
																				switch (src.readChar())
																				{
																					case 119:
																						switch (src.readChar())
																						{
																							case 59:
																								output[0] = new char[]{'\u21CF'};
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
			// The 'V' subtree branches on letter case. 'D' (68) and 'd' (100) lead to "VDash;" and
			// "Vdash;", which decode to different chars, so no level of the trie folds case.
			case 86:
				switch (src.readChar())
				{
					case 68:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 104:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22AF'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "Vdash;" has the same six-read shape as "VDash;" and differs from it only in
					// the second char read.
					case 100:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 104:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22AE'};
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
			// The 'a' subtree holds eleven names. Some are synonyms kept as separate paths: "ap;"
			// and "approx;" both give U+2249, and "atur;" and "atural;" both give U+266E.
			case 97:
				switch (src.readChar())
				{
					// "abla;" is the only name under "ab"; it takes five reads and yields one
					// char.
					case 98:
						switch (src.readChar())
						{
							case 108:
								switch (src.readChar())
								{
									case 97:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2207'};
												break;
										}
										break;
								}
								break;
						}
						break;
					case 99:
						switch (src.readChar())
						{
							case 117:
								switch (src.readChar())
								{
									case 116:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u0144'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "ang;" yields U+2220 followed by U+20D2, a two-char result for a four-read
					// name.
					case 110:
						switch (src.readChar())
						{
							case 103:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2220', '\u20D2'};
										break;
								}
								break;
						}
						break;
					// After "ap", ';' ends the match at once, while 'E', 'i', 'o' and 'p' each
					// continue. So "ap;" needs three reads and "approx;" seven, though both build
					// an equal one-char array.
					case 112:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2249'};
								break;
							case 69:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2A70', '\u0338'};
										break;
								}
								break;
							// "apid;" and "apE;" both end in U+0338 but over different base chars,
							// U+224B and U+2A70.
							case 105:
								switch (src.readChar())
								{
									case 100:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u224B', '\u0338'};
												break;
										}
										break;
								}
								break;
							case 111:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u0149'};
												break;
										}
										break;
								}
								break;
							// "approx;" repeats the value of "ap;". Each match allocates its own
							// array, so a caller never receives the same array instance from two
							// calls.
							case 112:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 111:
												switch (src.readChar())
												{
													case 120:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2249'};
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
					// The "atur" chain nests three names. A ';' after "atur" or after "atural"
					// gives U+266E, and an 's' after "atural" reads on to "aturals;", which gives
					// U+2115.
					case 116:
						switch (src.readChar())
						{
							case 117:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u266E'};
												break;
											// An 'a' after "atur" does not match by itself; the
											// name must reach "atural" before a ';' is accepted
											// again.
											case 97:
												switch (src.readChar())
												{
													case 108:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u266E'};
																break;
															// For "aturalz", this switch finds no case for 'z'
															// and leaves null, even though "atural;" would have
															// matched one char earlier. No shorter prefix is
															// taken as a fallback on this path.
															case 115:
																switch (src.readChar())
																{
																	case 59:
																		output[0] = new char[]{'\u2115'};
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
			// The 'b' subtree holds "bsp;" under "bs" and the two "bump" names under "bu".
			case 98:
				switch (src.readChar())
				{
					// "bsp;" takes four reads and gives the single char U+00A0.
					case 115:
						switch (src.readChar())
						{
							case 112:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u00A0'};
										break;
								}
								if (output[0] != null)
									output[0] = new char[]{'\u00A0'};
								break;
						}
						break;
					// "bump;" and "bumpe;" differ in the base char, U+224E versus U+224F, and both
					// add U+0338.
					case 117:
						switch (src.readChar())
						{
							case 109:
								switch (src.readChar())
								{
									case 112:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u224E', '\u0338'};
												break;
											// 'e' after "bump" needs exactly one more char, which
											// must be ';'.
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u224F', '\u0338'};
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
			// The 'c' subtree holds seven names: "cap;" and "caron;" under "ca", then "cedil;",
			// "cong;", "congdot;", "cup;" and "cy;".
			case 99:
				switch (src.readChar())
				{
					// The third char picks the name under "ca": 'p' for "cap;" or 'r' for
					// "caron;".
					case 97:
						switch (src.readChar())
						{
							case 112:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2A43'};
										break;
								}
								break;
							case 114:
								switch (src.readChar())
								{
									case 111:
										switch (src.readChar())
										{
											case 110:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u0148'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "cedil;" is the only name under "ce" and yields U+0146.
					case 101:
						switch (src.readChar())
						{
							case 100:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 108:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u0146'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "cong" ends either at ';' with U+2247 or continues through "dot" to a
					// two-char result built on U+2A6D.
					case 111:
						switch (src.readChar())
						{
							case 110:
								switch (src.readChar())
								{
									case 103:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2247'};
												break;
											// "congdot;" needs eight reads; a ';' in place of 'd'
											// ends at "cong;" instead.
											case 100:
												switch (src.readChar())
												{
													case 111:
														switch (src.readChar())
														{
															case 116:
																switch (src.readChar())
																{
																	case 59:
																		output[0] = new char[]{'\u2A6D', '\u0338'};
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
					case 117:
						switch (src.readChar())
						{
							case 112:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2A42'};
										break;
								}
								break;
						}
						break;
					// "cy;" is the shortest 'c' name, at three reads.
					case 121:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u043D'};
								break;
						}
						break;
				}
				break;
			// The 'd' subtree holds only "dash;", giving U+2013; any other second char returns
			// null.
			case 100:
				switch (src.readChar())
				{
					case 97:
						switch (src.readChar())
						{
							case 115:
								switch (src.readChar())
								{
									case 104:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2013'};
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'e' subtree holds eleven names. Arrow names pair up: "earr;" and "earrow;" both
			// give U+2197, and "exist;" and "exists;" both give U+2204.
			case 101:
				switch (src.readChar())
				{
					// "e;" is complete after two reads, so every other 'e' name must differ from
					// it in the second char. 'A' (65) and 'a' (97) start different names.
					case 59:
						output[0] = new char[]{'\u2260'};
						break;
					// "eArr;" yields U+21D7; with lowercase 'a' the path leads instead to "earr;"
					// and a different arrow.
					case 65:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21D7'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// Under "ear", the fourth char picks "earhk;" with 'h' or the "earr" names
					// with 'r'.
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 104:
										switch (src.readChar())
										{
											case 107:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2924'};
														break;
												}
												break;
										}
										break;
									// "earr;" stops at ';', while "earrow;" reads two more chars
									// first; both store U+2197.
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2197'};
												break;
											case 111:
												switch (src.readChar())
												{
													case 119:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2197'};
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
					// "edot;" yields U+2250 followed by U+0338.
					case 100:
						switch (src.readChar())
						{
							case 111:
								switch (src.readChar())
								{
									case 116:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2250', '\u0338'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "equiv;" needs six reads and yields U+2262.
					case 113:
						switch (src.readChar())
						{
							case 117:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 118:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2262'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "es" splits on the third char into "esear;" ('e') and "esim;" ('i').
					case 115:
						switch (src.readChar())
						{
							case 101:
								switch (src.readChar())
								{
									case 97:
										switch (src.readChar())
										{
											case 114:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2928'};
														break;
												}
												break;
										}
										break;
								}
								break;
							case 105:
								switch (src.readChar())
								{
									case 109:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2242', '\u0338'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// The "exist" chain accepts ';' at once or one more 's' and then ';'; both end
					// with U+2204.
					case 120:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 116:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2204'};
														break;
													// With 's', exactly one more char is read, and only
													// ';' completes it.
													case 115:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2204'};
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
			// The 'f' subtree holds only "fr;".
			case 102:
				switch (src.readChar())
				{
					case 114:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\uD835', '\uDD2B'};
								break;
						}
						break;
				}
				break;
			// The 'g' subtree holds nine names, several of them synonyms: "ge;"/"geq;" give
			// U+2271, "gE;"/"geqq;" give U+2267 with U+0338, "ges;"/"geqslant;" give U+2A7E with
			// U+0338, and "gt;"/"gtr;" give U+226F.
			case 103:
				switch (src.readChar())
				{
					// 'E' (69) and 'e' (101) are separate branches, so "gE;" and "ge;" decode
					// differently.
					case 69:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2267', '\u0338'};
								break;
						}
						break;
					// "ge" is a complete name with ';' and also the prefix of "geq" and "ges".
					case 101:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2271'};
								break;
							// After "geq" three routes remain: ';' ends it, 'q' expects one more
							// ';', and 's' must spell "slant" before ';'.
							case 113:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2271'};
										break;
									case 113:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2267', '\u0338'};
												break;
										}
										break;
									// Trace of "geqslant;": g, e, q, s, l, a, n, t and ';' make
									// nine reads. The same two-char result comes from the
									// four-read "ges;".
									case 115:
										switch (src.readChar())
										{
											case 108:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 110:
																switch (src.readChar())
																{
																	case 116:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2A7E', '\u0338'};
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
							// "ges;" is the short form, reached when 's' follows "ge" directly
							// rather than after "geq".
							case 115:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2A7E', '\u0338'};
										break;
								}
								break;
						}
						break;
					case 115:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 109:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2275'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "gt" accepts ';' or an 'r' followed by ';'; both give U+226F.
					case 116:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u226F'};
								break;
							case 114:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u226F'};
										break;
								}
								break;
						}
						break;
				}
				break;
			// In the 'h' subtree, "hArr;" and "harr;" differ only in case at the second read yet
			// give different arrows, U+21CE and U+21AE. "hpar;" gives U+2AF2.
			case 104:
				switch (src.readChar())
				{
					// "hArr;" matches the value of "Leftrightarrow;".
					case 65:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21CE'};
												break;
										}
										break;
								}
								break;
						}
						break;
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21AE'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "hpar;" is the only name starting with "hp".
					case 112:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2AF2'};
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// In the 'i' subtree, "i;" and "iv;" both give U+220B, while "is;" and "isd;" give
			// U+22FC and U+22FA.
			case 105:
				switch (src.readChar())
				{
					case 59:
						output[0] = new char[]{'\u220B'};
						break;
					// After "is", ';' ends the match at three reads, and 'd' needs a fourth char,
					// which must be ';'.
					case 115:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u22FC'};
								break;
							case 100:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u22FA'};
										break;
								}
								break;
						}
						break;
					// "iv;" is a three-read synonym of the two-read "i;".
					case 118:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u220B'};
								break;
						}
						break;
				}
				break;
			// The 'j' subtree holds only "jcy;", which takes four reads and yields one char.
			case 106:
				switch (src.readChar())
				{
					case 99:
						switch (src.readChar())
						{
							case 121:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u045A'};
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'l' subtree is the largest after 's', with sixteen names. It follows the 'g'
			// pattern for "le;"/"leq;", "lE;"/"leqq;" and "les;"/"leqslant;", and adds arrows,
			// "ldr;", "lsim;" and the "lt" triangle names.
			case 108:
				switch (src.readChar())
				{
					// "lArr;" gives U+21CD, the value of "Leftarrow;".
					case 65:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21CD'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "lE;" gives U+2266 with U+0338, the same as "leqq;".
					case 69:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2266', '\u0338'};
								break;
						}
						break;
					// "larr;" gives U+219A, equal to "leftarrow;".
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u219A'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "ldr;" is the only name under "ld".
					case 100:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2025'};
										break;
								}
								break;
						}
						break;
					// "le" is a complete name with ';' and also the prefix of the "left", "leq"
					// and "les" names, so the third read chooses among four routes: ';', 'f', 'q'
					// or 's'.
					case 101:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2270'};
								break;
							// "leftarrow;" and "leftrightarrow;" part at the fifth char. They give
							// U+219A and U+21AE, the same values as "larr;" and "harr;".
							case 102:
								switch (src.readChar())
								{
									case 116:
										switch (src.readChar())
										{
											case 97:
												switch (src.readChar())
												{
													case 114:
														switch (src.readChar())
														{
															case 114:
																switch (src.readChar())
																{
																	case 111:
																		switch (src.readChar())
																		{
																			case 119:
																				switch (src.readChar())
																				{
																					case 59:
																						output[0] = new char[]{'\u219A'};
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
											// "leftrightarrow;" takes fifteen reads, the longest
											// path in the 'l' subtree.
											case 114:
												switch (src.readChar())
												{
													case 105:
														switch (src.readChar())
														{
															case 103:
																switch (src.readChar())
																{
																	case 104:
																		switch (src.readChar())
																		{
																			case 116:
																				switch (src.readChar())
																				{
																					case 97:
																						switch (src.readChar())
																						{
																							case 114:
																								switch (src.readChar())
																								{
																									case 114:
																										switch (src.readChar())
																										{
																											case 111:
																												switch (src.readChar())
																												{
																													case 119:
																														switch (src.readChar())
																														{
																															case 59:
																																output[0] = new char[]{'\u21AE'};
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
							// "leq" follows the "geq" pattern: ';', a second 'q', or "slant"
							// before ';'.
							case 113:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2270'};
										break;
									case 113:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2266', '\u0338'};
												break;
										}
										break;
									case 115:
										switch (src.readChar())
										{
											case 108:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 110:
																switch (src.readChar())
																{
																	case 116:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2A7D', '\u0338'};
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
							// "les" accepts ';' for the U+2A7D form, or another 's' for "less;",
							// which gives U+226E like "lt;".
							case 115:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2A7D', '\u0338'};
										break;
									case 115:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u226E'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "lsim;" gives U+2274.
					case 115:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 109:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2274'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "lt;" ends after three reads. "ltri;" and "ltrie;" continue through "ri" and
					// give the same values as "triangleleft;" and "trianglelefteq;".
					case 116:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u226E'};
								break;
							case 114:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u22EA'};
												break;
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22EC'};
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
			// The 'm' subtree holds only "mid;", giving U+2224, the value also reached by "smid;"
			// and "shortmid;".
			case 109:
				switch (src.readChar())
				{
					case 105:
						switch (src.readChar())
						{
							case 100:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2224'};
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'o' subtree holds "opf;" under "op", and under "ot" the longer "otin" and "otni"
			// names.
			case 111:
				switch (src.readChar())
				{
					// "op" has no fallback value: "op;" or "opq" leave output[0] null.
					case 112:
						switch (src.readChar())
						{
							case 102:
								switch (src.readChar())
								{
									case 59:
										// This is another surrogate pair, two chars for one code
										// point.
										output[0] = new char[]{'\uD835', '\uDD5F'};
										break;
								}
								break;
						}
						break;
					case 116:
						switch (src.readChar())
						{
							case 59:
								// "ot;" matches when ';' follows "ot" directly. A longer name such as
								// "otin;" continues reading instead, and legacy "ot" falls back below.
								output[0] = new char[]{'\u00AC'};
								break;
							// After "otin", the next char selects ';', 'E', "dot", or a 'v'
							// followed by one of 'a', 'b' or 'c'.
							case 105:
								switch (src.readChar())
								{
									case 110:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2209'};
												break;
											case 69:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22F9', '\u0338'};
														break;
												}
												break;
											case 100:
												switch (src.readChar())
												{
													case 111:
														switch (src.readChar())
														{
															case 116:
																switch (src.readChar())
																{
																	case 59:
																		output[0] = new char[]{'\u22F5', '\u0338'};
																		break;
																}
																break;
														}
														break;
												}
												break;
											// "otinva;" repeats the value of "otin;", while
											// "otinvb;" and "otinvc;" give U+22F7 and U+22F6.
											case 118:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2209'};
																break;
														}
														break;
													case 98:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22F7'};
																break;
														}
														break;
													case 99:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22F6'};
																break;
														}
														break;
												}
												break;
										}
										break;
								}
								break;
							// The "otni" names follow the "otin" pattern: "otni;" and "otniva;"
							// give U+220C, and "otnivb;" and "otnivc;" give U+22FE and U+22FD.
							case 110:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u220C'};
												break;
											case 118:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u220C'};
																break;
														}
														break;
													case 98:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22FE'};
																break;
														}
														break;
													case 99:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22FD'};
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
						// For "otx", the third read finds no case and output[0] stays null, so
						// this assigns U+00AC. "otinq" misses two levels deeper and gets the same
						// value. A name matched in full above, such as "otin;", keeps its own
						// value because output[0] is then non-null.
						if (output[0] == null)
							output[0] = new char[]{'\u00AC'};
						break;
				}
				break;
			// In the 'p' subtree, "par;" and "parallel;" give U+2226, also produced by "spar;" and
			// "shortparallel;". "parsl;" pairs U+2AFD with the combining U+20E5. The "pr" names
			// pair off as "pr;"/"prec;" and "pre;"/"preceq;".
			case 112:
				switch (src.readChar())
				{
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2226'};
										break;
									// Trace of "parallel;": p, a, r, a, l, l, e, l and ';' make
									// nine reads, five more than "par;" for the same value.
									case 97:
										switch (src.readChar())
										{
											case 108:
												switch (src.readChar())
												{
													case 108:
														switch (src.readChar())
														{
															case 101:
																switch (src.readChar())
																{
																	case 108:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2226'};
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
									// "parsl;" requires 'l' after "pars", while "part" takes ';'
									// at once and yields U+2202 with U+0338.
									case 115:
										switch (src.readChar())
										{
											case 108:
												switch (src.readChar())
												{
													case 59:
														// This result pairs U+2AFD with U+20E5, the only
														// name in this trie that uses that second mark.
														output[0] = new char[]{'\u2AFD', '\u20E5'};
														break;
												}
												break;
										}
										break;
									case 116:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2202', '\u0338'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "polint;" is the only name under "po".
					case 111:
						switch (src.readChar())
						{
							case 108:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 110:
												switch (src.readChar())
												{
													case 116:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2A14'};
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
					// "pr" accepts ';' immediately, or continues with 'c' for "prcue;" or 'e' for
					// the "pre" names.
					case 114:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2280'};
								break;
							case 99:
								switch (src.readChar())
								{
									case 117:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22E0'};
														break;
												}
												break;
										}
										break;
								}
								break;
							// "pre;" and "preceq;" share one two-char result. "prec;" sits between
							// them and gives the one-char U+2280, equal to "pr;".
							case 101:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2AAF', '\u0338'};
										break;
									case 99:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2280'};
												break;
											case 101:
												switch (src.readChar())
												{
													case 113:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2AAF', '\u0338'};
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
			// The 'r' subtree follows the 'l' pattern for arrows and triangles: "rArr;" equals
			// "Rightarrow;", "rarr;" equals "rightarrow;", and "rtri;"/"rtrie;" equal
			// "triangleright;"/"trianglerighteq;".
			case 114:
				switch (src.readChar())
				{
					case 65:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21CF'};
												break;
										}
										break;
								}
								break;
						}
						break;
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u219B'};
												break;
											// After "rarr", ';', 'c' and 'w' are accepted; 'c' and
											// 'w' each give a two-char result ending in U+0338.
											case 99:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2933', '\u0338'};
														break;
												}
												break;
											case 119:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u219D', '\u0338'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "rightarrow;" takes eleven reads for the value "rarr;" reaches in five.
					case 105:
						switch (src.readChar())
						{
							case 103:
								switch (src.readChar())
								{
									case 104:
										switch (src.readChar())
										{
											case 116:
												switch (src.readChar())
												{
													case 97:
														switch (src.readChar())
														{
															case 114:
																switch (src.readChar())
																{
																	case 114:
																		switch (src.readChar())
																		{
																			case 111:
																				switch (src.readChar())
																				{
																					case 119:
																						switch (src.readChar())
																						{
																							case 59:
																								output[0] = new char[]{'\u219B'};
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
					// "rt" accepts only "ri" and then ';' or "e;".
					case 116:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 105:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u22EB'};
												break;
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22ED'};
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
			// The 's' subtree is the largest, with 27 names. Its second char selects the "sc",
			// "sh", "si", "sm", "sp", "sq" and "su" groups; any other second char returns null.
			case 115:
				switch (src.readChar())
				{
					// "sc" accepts ';' for U+2281, or continues with 'c', 'e' or 'r'.
					case 99:
						switch (src.readChar())
						{
							case 59:
								output[0] = new char[]{'\u2281'};
								break;
							case 99:
								switch (src.readChar())
								{
									case 117:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22E1'};
														break;
												}
												break;
										}
										break;
								}
								break;
							case 101:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2AB0', '\u0338'};
										break;
								}
								break;
							// "scr;" yields a surrogate pair, two chars for one code point.
							case 114:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\uD835', '\uDCC3'};
										break;
								}
								break;
						}
						break;
					// "short" forks at the sixth char: 'm' for "shortmid;", or 'p' for the
					// fourteen-read "shortparallel;".
					case 104:
						switch (src.readChar())
						{
							case 111:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 116:
												switch (src.readChar())
												{
													case 109:
														switch (src.readChar())
														{
															case 105:
																switch (src.readChar())
																{
																	case 100:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2224'};
																				break;
																		}
																		break;
																}
																break;
														}
														break;
													// "shortparallel;" gives U+2226, the same value as
													// "par;", "parallel;" and "spar;".
													case 112:
														switch (src.readChar())
														{
															case 97:
																switch (src.readChar())
																{
																	case 114:
																		switch (src.readChar())
																		{
																			case 97:
																				switch (src.readChar())
																				{
																					case 108:
																						switch (src.readChar())
																						{
																							case 108:
																								switch (src.readChar())
																								{
																									case 101:
																										switch (src.readChar())
																										{
																											case 108:
																												switch (src.readChar())
																												{
																													case 59:
																														output[0] = new char[]{'\u2226'};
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
					// "sim" accepts ';' for U+2241, or 'e' followed by ';' or by "q;" for U+2244.
					case 105:
						switch (src.readChar())
						{
							case 109:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2241'};
										break;
									case 101:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2244'};
												break;
											case 113:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2244'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					// "smid;" gives U+2224, like "mid;".
					case 109:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 100:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2224'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "spar;" gives U+2226.
					case 112:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2226'};
												break;
										}
										break;
								}
								break;
						}
						break;
					// "sqsu" splits into "sqsube;" and "sqsupe;" on the fifth char.
					case 113:
						switch (src.readChar())
						{
							case 115:
								switch (src.readChar())
								{
									case 117:
										switch (src.readChar())
										{
											case 98:
												switch (src.readChar())
												{
													case 101:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22E2'};
																break;
														}
														break;
												}
												break;
											case 112:
												switch (src.readChar())
												{
													case 101:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22E3'};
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
					// The third char after "su" selects the "sub", "succ" or "sup" names.
					case 117:
						switch (src.readChar())
						{
							// "sub" accepts ';', 'E', 'e' or "set". "subE;" and "subseteqq;" share
							// the U+2AC5 form, and "sube;" and "subseteq;" share U+2288.
							case 98:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2284'};
										break;
									case 69:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2AC5', '\u0338'};
												break;
										}
										break;
									case 101:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2288'};
												break;
										}
										break;
									// Three names end inside "subset". A ';' after "subset" gives
									// U+2282 with U+20D2, after "subseteq" gives U+2288, and after
									// "subseteqq" gives the U+2AC5 form. A char with no case at
									// any of these points returns null.
									case 115:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 116:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2282', '\u20D2'};
																break;
															case 101:
																switch (src.readChar())
																{
																	case 113:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2288'};
																				break;
																			case 113:
																				switch (src.readChar())
																				{
																					case 59:
																						output[0] = new char[]{'\u2AC5', '\u0338'};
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
							// "succ;" equals "sc;", and "succeq;" equals "sce;".
							case 99:
								switch (src.readChar())
								{
									case 99:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2281'};
												break;
											case 101:
												switch (src.readChar())
												{
													case 113:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2AB0', '\u0338'};
																break;
														}
														break;
												}
												break;
										}
										break;
								}
								break;
							// "sup" follows the "sub" pattern with the superset chars:
							// "supE;"/"supseteqq;", "supe;"/"supseteq;", and "supset;" with
							// U+20D2.
							case 112:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2285'};
										break;
									case 69:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2AC6', '\u0338'};
												break;
										}
										break;
									case 101:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2289'};
												break;
										}
										break;
									case 115:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 116:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2283', '\u20D2'};
																break;
															case 101:
																switch (src.readChar())
																{
																	case 113:
																		switch (src.readChar())
																		{
																			case 59:
																				output[0] = new char[]{'\u2289'};
																				break;
																			case 113:
																				switch (src.readChar())
																				{
																					case 59:
																						output[0] = new char[]{'\u2AC6', '\u0338'};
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
			// In the 't' subtree, "tgl;" and "tlg;" are short names with swapped letters and
			// different results, U+2279 and U+2278. "tilde;" gives U+00F1, and the "triangle"
			// names give the same values as "ltri;", "ltrie;", "rtri;" and "rtrie;".
			case 116:
				switch (src.readChar())
				{
					case 103:
						switch (src.readChar())
						{
							case 108:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2279'};
										break;
								}
								break;
						}
						break;
					case 105:
						switch (src.readChar())
						{
							case 108:
								switch (src.readChar())
								{
									case 100:
										switch (src.readChar())
										{
											case 101:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u00F1'};
														break;
												}
												if (output[0] != null)
													output[0] = new char[]{'\u00F1'};
												break;
										}
										break;
								}
								break;
						}
						break;
					case 108:
						switch (src.readChar())
						{
							case 103:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2278'};
										break;
								}
								break;
						}
						break;
					// Trace of "trianglerighteq;": sixteen reads, the longest path in the whole
					// trie, ending with U+22ED.
					case 114:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 97:
										switch (src.readChar())
										{
											case 110:
												switch (src.readChar())
												{
													case 103:
														switch (src.readChar())
														{
															case 108:
																switch (src.readChar())
																{
																	case 101:
																		switch (src.readChar())
																		{
																			// "triangle" forks at its ninth char: 'l' (108)
																			// starts "left" and 'r' (114) starts "right". Each
																			// then accepts ';' or "eq;".
																			case 108:
																				switch (src.readChar())
																				{
																					case 101:
																						switch (src.readChar())
																						{
																							case 102:
																								switch (src.readChar())
																								{
																									case 116:
																										switch (src.readChar())
																										{
																											case 59:
																												output[0] = new char[]{'\u22EA'};
																												break;
																											case 101:
																												switch (src.readChar())
																												{
																													case 113:
																														switch (src.readChar())
																														{
																															case 59:
																																output[0] = new char[]{'\u22EC'};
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
																			// "triangleright;" needs fourteen reads and matches
																			// "rtri;", which needs five.
																			case 114:
																				switch (src.readChar())
																				{
																					case 105:
																						switch (src.readChar())
																						{
																							case 103:
																								switch (src.readChar())
																								{
																									case 104:
																										switch (src.readChar())
																										{
																											case 116:
																												switch (src.readChar())
																												{
																													case 59:
																														output[0] = new char[]{'\u22EB'};
																														break;
																													case 101:
																														switch (src.readChar())
																														{
																															case 113:
																																switch (src.readChar())
																																{
																																	case 59:
																																		output[0] = new char[]{'\u22ED'};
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
								}
								break;
						}
						break;
				}
				break;
			// In the 'u' subtree, "u;" is complete after two reads with U+03BD. "um" then accepts
			// ';' for a one-char ASCII result, or continues as "umero;" or "umsp;".
			case 117:
				switch (src.readChar())
				{
					case 59:
						output[0] = new char[]{'\u03BD'};
						break;
					case 109:
						switch (src.readChar())
						{
							// "um;" is both a full name and the prefix of "umero;" and "umsp;";
							// the third read decides which.
							case 59:
								output[0] = new char[]{'\u0023'};
								break;
							case 101:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 111:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2116'};
														break;
												}
												break;
										}
										break;
								}
								break;
							case 115:
								switch (src.readChar())
								{
									case 112:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2007'};
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'v' subtree holds fourteen names. Eight of them, "vap;", "vge;", "vgt;", "vle;",
			// "vlt;", "vltrie;", "vrtrie;" and "vsim;", return a base char followed by U+20D2.
			case 118:
				switch (src.readChar())
				{
					// "vDash;" and "vdash;" differ in case at the second read and give U+22AD and
					// U+22AC.
					case 68:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 104:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22AD'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 72:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 114:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2904'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 97:
						switch (src.readChar())
						{
							case 112:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u224D', '\u20D2'};
										break;
								}
								break;
						}
						break;
					case 100:
						switch (src.readChar())
						{
							case 97:
								switch (src.readChar())
								{
									case 115:
										switch (src.readChar())
										{
											case 104:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u22AC'};
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 103:
						switch (src.readChar())
						{
							case 101:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2265', '\u20D2'};
										break;
								}
								break;
							// "vgt;" uses the plain '>' as its base char, so its result starts
							// with an ASCII char yet is still two chars long.
							case 116:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'>', '\u20D2'};
										break;
								}
								break;
						}
						break;
					case 105:
						switch (src.readChar())
						{
							case 110:
								switch (src.readChar())
								{
									case 102:
										switch (src.readChar())
										{
											case 105:
												switch (src.readChar())
												{
													case 110:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u29DE'};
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
					// "vl" accepts 'A' for "vlArr;", 'e' for "vle;", and 't' for "vlt;" or
					// "vltrie;".
					case 108:
						switch (src.readChar())
						{
							case 65:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 114:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2902'};
														break;
												}
												break;
										}
										break;
								}
								break;
							case 101:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'\u2264', '\u20D2'};
										break;
								}
								break;
							// After "vlt", ';' gives '<' with U+20D2, while 'r' must spell "rie;"
							// for the U+22B4 form.
							case 116:
								switch (src.readChar())
								{
									case 59:
										output[0] = new char[]{'<', '\u20D2'};
										break;
									case 114:
										switch (src.readChar())
										{
											case 105:
												switch (src.readChar())
												{
													case 101:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22B4', '\u20D2'};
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
					// "vr" accepts only 'A' for "vrArr;" and 't' for "vrtrie;"; no "vre;" or
					// "vrt;" name exists here.
					case 114:
						switch (src.readChar())
						{
							case 65:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 114:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2903'};
														break;
												}
												break;
										}
										break;
								}
								break;
							case 116:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 105:
												switch (src.readChar())
												{
													case 101:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u22B5', '\u20D2'};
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
					// "vsim;" gives U+223C with U+20D2.
					case 115:
						switch (src.readChar())
						{
							case 105:
								switch (src.readChar())
								{
									case 109:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u223C', '\u20D2'};
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// The 'w' subtree follows the 'e' arrow names: "wArr;", "warhk;", "warr;"/"warrow;"
			// and "wnear;" each give a value one code point below "eArr;", "earhk;", "earr;" and
			// "esear;".
			case 119:
				switch (src.readChar())
				{
					case 65:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u21D6'};
												break;
										}
										break;
								}
								break;
						}
						break;
					case 97:
						switch (src.readChar())
						{
							case 114:
								switch (src.readChar())
								{
									case 104:
										switch (src.readChar())
										{
											case 107:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2923'};
														break;
												}
												break;
										}
										break;
									case 114:
										switch (src.readChar())
										{
											case 59:
												output[0] = new char[]{'\u2196'};
												break;
											case 111:
												switch (src.readChar())
												{
													case 119:
														switch (src.readChar())
														{
															case 59:
																output[0] = new char[]{'\u2196'};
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
					// "wnear;" is the only name under "wn".
					case 110:
						switch (src.readChar())
						{
							case 101:
								switch (src.readChar())
								{
									case 97:
										switch (src.readChar())
										{
											case 114:
												switch (src.readChar())
												{
													case 59:
														output[0] = new char[]{'\u2927'};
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
				// After this last case closes, reaching the end of the method with output[0] still
				// null means no listed name was matched in full.
				break;
		}
	}
}
