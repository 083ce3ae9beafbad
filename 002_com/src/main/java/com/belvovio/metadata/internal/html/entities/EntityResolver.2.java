/*
 * Resolves a named character reference by reading one char at a time from a TextScanner.CharSource
 * and walking a hard-coded tree of nested switches, one switch level per character read. A path
 * succeeds only when it ends in ';'. At that point result[0] receives a newly allocated char array
 * holding one char, a surrogate pair, or a base char plus a following char. Any other character at
 * any level breaks out and leaves result[0] null. The method keeps no state between calls and only
 * ever calls next(), never pushing characters back, so on return the source has advanced past
 * every character examined, including the one that failed to match.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * The Class EntityResolver provides static method to resolve HTML entities.
 */
@SuppressWarnings({"fallthrough", "Duplicates"})
public final class EntityResolver
{
	/**
	 * Resolve the specified entity.
	 *
	 * @param source The source.
	 * @param result should be an array of size 1; receives the resolved char array, or null if nothing matched
	 */
	@SuppressWarnings({"fallthrough", "Duplicates"})
	public static void resolve(TextScanner.CharSource source, char[][] result)
	{
		// Clear the slot first so a value left by an earlier call cannot be mistaken for a match;
		// every failure path below simply breaks out and relies on this null. A null or
		// zero-length result array fails here before any character is read.
		result[0] = null;
		// Each switch level consumes exactly one character with next() before testing it, so the
		// nesting depth equals the number of characters read. A character with no case at a level
		// ends the walk: the enclosing break climbs out through every outer level to the end of
		// the method.
		switch (source.next())
		{
			// Example: the input A, r, r, ; takes case 'A', then 'r', then 'r', then ';' and
			// yields a one-char array; A, r, x stops at the third read with result[0] still null.
			case 'A':
				switch (source.next())
				{
					case 'r':
						switch (source.next())
						{
							case 'r':
								switch (source.next())
								{
									case ';':
										result[0] = new char[] { '⇕' };
										return;
								}

								// Reached when the character after "Arr" is not ';', so a name
								// missing its terminator never matches.
								break;
						}

						break;
				}

				break;
			// "Bar;" and "Barv;" share a prefix; the fourth character read decides between them,
			// so both are reachable from one walk.
			case 'B':
				switch (source.next())
				{
					case 'a':
						switch (source.next())
						{
							case 'r':
								switch (source.next())
								{
									case 'v':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⫩' };
												return;
										}

										break;
									// Ends the shorter name at once; case order inside a switch
									// does not matter, since each case tests a different
									// character.
									case ';':
										result[0] = new char[] { '⫨' };
										return;
								}

								break;
						}

						break;
				}

				break;
			// Only "Dash;" is recognised under 'D'; any other second character leaves result null.
			case 'D':
				switch (source.next())
				{
					case 'a':
						switch (source.next())
						{
							case 's':
								switch (source.next())
								{
									case 'h':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊨' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			// The 'a' branch fans out after "ar" into many names. Where names share a prefix, only
			// later characters select the entry, and a mismatch partway through still leaves the
			// characters already read consumed.
			case 'a':
				switch (source.next())
				{
					case 'n':
						switch (source.next())
						{
							case 'g':
								switch (source.next())
								{
									case 'r':
										switch (source.next())
										{
											case 't':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⦜' };
														return;
												}

												break;
										}

										break;
								}

								break;
						}

						break;
					case 'r':
						switch (source.next())
						{
							case 'e':
								switch (source.next())
								{
									case 'p':
										switch (source.next())
										{
											case 's':
												switch (source.next())
												{
													case 'i':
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
																					// Reached only after reading a, r, e, p, s, i, l, o,
																					// n, ; (ten characters) in that exact order and
																					// case.
																					case ';':
																						result[0] = new char[] { 'ϵ' };
																						return;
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
							case 'k':
								switch (source.next())
								{
									case 'a':
										switch (source.next())
										{
											case 'p':
												switch (source.next())
												{
													case 'p':
														switch (source.next())
														{
															case 'a':
																switch (source.next())
																{
																	case ';':
																		result[0] = new char[] { 'ϰ' };
																		return;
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
							case 'n':
								switch (source.next())
								{
									case 'o':
										switch (source.next())
										{
											case 't':
												switch (source.next())
												{
													case 'h':
														switch (source.next())
														{
															case 'i':
																switch (source.next())
																{
																	case 'n':
																		switch (source.next())
																		{
																			case 'g':
																				switch (source.next())
																				{
																					case ';':
																						result[0] = new char[] { '∅' };
																						return;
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
							// After "arp" three names diverge on the next character: 'h' leads to
							// "arphi;", 'i' to "arpi;", and 'r' to "arpropto;".
							case 'p':
								switch (source.next())
								{
									case 'h':
										switch (source.next())
										{
											case 'i':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { 'ϕ' };
														return;
												}

												break;
										}

										break;
									case 'i':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { 'ϖ' };
												return;
										}

										break;
									case 'r':
										switch (source.next())
										{
											case 'o':
												switch (source.next())
												{
													case 'p':
														switch (source.next())
														{
															case 't':
																switch (source.next())
																{
																	case 'o':
																		switch (source.next())
																		{
																			case ';':
																				result[0] = new char[] { '∝' };
																				return;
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
							// "arr;" and "arrho;" share "arr"; the fourth read decides, with ';'
							// ending the short name at once and 'h' continuing toward the longer
							// one.
							case 'r':
								switch (source.next())
								{
									case 'h':
										switch (source.next())
										{
											case 'o':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { 'ϱ' };
														return;
												}

												break;
										}

										break;
									case ';':
										result[0] = new char[] { '↕' };
										return;
								}

								break;
							// After "ars" the path splits into "arsigma;" and the longer
							// "arsubsetneq" and "arsupsetneq" families.
							case 's':
								switch (source.next())
								{
									case 'i':
										switch (source.next())
										{
											case 'g':
												switch (source.next())
												{
													case 'm':
														switch (source.next())
														{
															case 'a':
																switch (source.next())
																{
																	case ';':
																		result[0] = new char[] { 'ς' };
																		return;
																}

																break;
														}

														break;
												}

												break;
										}

										break;
									case 'u':
										switch (source.next())
										{
											case 'b':
												switch (source.next())
												{
													case 's':
														switch (source.next())
														{
															case 'e':
																switch (source.next())
																{
																	case 't':
																		switch (source.next())
																		{
																			case 'n':
																				switch (source.next())
																				{
																					case 'e':
																						switch (source.next())
																						{
																							case 'q':
																								switch (source.next())
																								{
																									case ';':
																										// Two-char result: the base symbol followed by a
																										// second char. A resolved entity is therefore not
																										// always one char long, and callers must use the
																										// whole array.
																										result[0] = new char[] { '⊊', '︀' };
																										return;
																									// A second 'q' extends the name to "arsubsetneqq;",
																									// which needs one more read of ';'; "arsubsetneq;"
																									// has already returned one case above.
																									case 'q':
																										switch (source.next())
																										{
																											case ';':
																												result[0] = new char[] { '⫋', '︀' };
																												return;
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
											// Mirrors the "sub" branch character for character,
											// with the same ';' and "qq" endings and two-char
											// results.
											case 'p':
												switch (source.next())
												{
													case 's':
														switch (source.next())
														{
															case 'e':
																switch (source.next())
																{
																	case 't':
																		switch (source.next())
																		{
																			case 'n':
																				switch (source.next())
																				{
																					case 'e':
																						switch (source.next())
																						{
																							case 'q':
																								switch (source.next())
																								{
																									case ';':
																										result[0] = new char[] { '⊋', '︀' };
																										return;
																									case 'q':
																										switch (source.next())
																										{
																											case ';':
																												result[0] = new char[] { '⫌', '︀' };
																												return;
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
							// After "art", 'h' selects "artheta;" and 'r' begins the "artriangle"
							// names.
							case 't':
								switch (source.next())
								{
									case 'h':
										switch (source.next())
										{
											case 'e':
												switch (source.next())
												{
													case 't':
														switch (source.next())
														{
															case 'a':
																switch (source.next())
																{
																	case ';':
																		result[0] = new char[] { 'ϑ' };
																		return;
																}

																break;
														}

														break;
												}

												break;
										}

										break;
									case 'r':
										switch (source.next())
										{
											case 'i':
												switch (source.next())
												{
													case 'a':
														switch (source.next())
														{
															case 'n':
																switch (source.next())
																{
																	case 'g':
																		switch (source.next())
																		{
																			case 'l':
																				switch (source.next())
																				{
																					case 'e':
																						switch (source.next())
																						{
																							// After "artriangle", the eleventh character picks
																							// "left" with 'l' or "right" with 'r'.
																							case 'l':
																								switch (source.next())
																								{
																									case 'e':
																										switch (source.next())
																										{
																											case 'f':
																												switch (source.next())
																												{
																													case 't':
																														switch (source.next())
																														{
																															case ';':
																																// Returns the same symbol as "ltri;" below, so two
																																// different names resolve to equal arrays.
																																result[0] = new char[] { '⊲' };
																																return;
																														}

																														break;
																												}

																												break;
																										}

																										break;
																								}

																								break;
																							case 'r':
																								switch (source.next())
																								{
																									case 'i':
																										switch (source.next())
																										{
																											case 'g':
																												switch (source.next())
																												{
																													case 'h':
																														switch (source.next())
																														{
																															case 't':
																																switch (source.next())
																																{
																																	case ';':
																																		result[0] = new char[] { '⊳' };
																																		return;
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
			// "cy;" is among the shortest names here: three reads, with ';' as the third.
			case 'c':
				switch (source.next())
				{
					case 'y':
						switch (source.next())
						{
							case ';':
								result[0] = new char[] { 'в' };
								return;
						}

						break;
				}

				break;
			case 'd':
				switch (source.next())
				{
					case 'a':
						switch (source.next())
						{
							case 's':
								switch (source.next())
								{
									case 'h':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊢' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			case 'e':
				switch (source.next())
				{
					case 'e':
						switch (source.next())
						{
							// "ee;", "eebar;" and "eeeq;" share "ee": the third read returns at
							// once on ';' or continues on 'b' or 'e'.
							case ';':
								result[0] = new char[] { '∨' };
								return;
							case 'b':
								switch (source.next())
								{
									case 'a':
										switch (source.next())
										{
											case 'r':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⊻' };
														return;
												}

												break;
										}

										break;
								}

								break;
							case 'e':
								switch (source.next())
								{
									case 'q':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '≚' };
												return;
										}

										break;
								}

								break;
						}

						break;
					case 'l':
						switch (source.next())
						{
							case 'l':
								switch (source.next())
								{
									case 'i':
										switch (source.next())
										{
											case 'p':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⋮' };
														return;
												}

												break;
										}

										break;
								}

								break;
						}

						break;
					// "ert;" and "erbar;" both yield the same single char; the third read only
					// chooses which spelling is being matched.
					case 'r':
						switch (source.next())
						{
							case 't':
								switch (source.next())
								{
									case ';':
										result[0] = new char[] { '|' };
										return;
								}

								break;
							case 'b':
								switch (source.next())
								{
									case 'a':
										switch (source.next())
										{
											case 'r':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '|' };
														return;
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
			// "fr;" resolves to a high and a low surrogate that together form one UTF-16
			// supplementary code point, so its array length is 2 even though it stands for one
			// code point.
			case 'f':
				switch (source.next())
				{
					case 'r':
						switch (source.next())
						{
							case ';':
								result[0] = new char[] { '\uD835', '\uDD33' };
								return;
						}

						break;
				}

				break;
			// "ltri;" gives the same output as "artriangleleft;" above.
			case 'l':
				switch (source.next())
				{
					case 't':
						switch (source.next())
						{
							case 'r':
								switch (source.next())
								{
									case 'i':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊲' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			// "nsub;" and "nsup;" differ only in the fourth character, and both return a base
			// symbol followed by the same second char.
			case 'n':
				switch (source.next())
				{
					case 's':
						switch (source.next())
						{
							case 'u':
								switch (source.next())
								{
									case 'b':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊂', '⃒' };
												return;
										}

										break;
									case 'p':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊃', '⃒' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			// "opf;" also returns a surrogate pair, like "fr;" and "scr;".
			case 'o':
				switch (source.next())
				{
					case 'p':
						switch (source.next())
						{
							case 'f':
								switch (source.next())
								{
									case ';':
										result[0] = new char[] { '\uD835', '\uDD67' };
										return;
								}

								break;
						}

						break;
				}

				break;
			// "prop;" gives the same output as "arpropto;".
			case 'p':
				switch (source.next())
				{
					case 'r':
						switch (source.next())
						{
							case 'o':
								switch (source.next())
								{
									case 'p':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '∝' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			// "rtri;" gives the same output as "artriangleright;".
			case 'r':
				switch (source.next())
				{
					case 't':
						switch (source.next())
						{
							case 'r':
								switch (source.next())
								{
									case 'i':
										switch (source.next())
										{
											case ';':
												result[0] = new char[] { '⊳' };
												return;
										}

										break;
								}

								break;
						}

						break;
				}

				break;
			// Under 's', the second character chooses "scr;" with 'c' or the "subn" and "supn"
			// names with 'u'.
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
										result[0] = new char[] { '\uD835', '\uDCCB' };
										return;
								}

								break;
						}

						break;
					case 'u':
						switch (source.next())
						{
							case 'b':
								switch (source.next())
								{
									case 'n':
										switch (source.next())
										{
											// Matching is case-sensitive: 'E' and 'e' here lead to
											// different results. "subnE;" returns the same array
											// contents as "arsubsetneqq;", while "subne;" matches
											// "arsubsetneq;".
											case 'E':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⫋', '︀' };
														return;
												}

												break;
											case 'e':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⊊', '︀' };
														return;
												}

												break;
										}

										break;
								}

								break;
							case 'p':
								switch (source.next())
								{
									case 'n':
										switch (source.next())
										{
											// Same pattern for "supn": "supnE;" matches the output
											// of "arsupsetneqq;" and "supne;" matches that of
											// "arsupsetneq;".
											case 'E':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⫌', '︀' };
														return;
												}

												break;
											case 'e':
												switch (source.next())
												{
													case ';':
														result[0] = new char[] { '⊋', '︀' };
														return;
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
			// "zigzag;" is the only name under 'z', taking seven reads in all.
			case 'z':
				switch (source.next())
				{
					case 'i':
						switch (source.next())
						{
							case 'g':
								switch (source.next())
								{
									case 'z':
										switch (source.next())
										{
											case 'a':
												switch (source.next())
												{
													case 'g':
														switch (source.next())
														{
															case ';':
																result[0] = new char[] { '⦚' };
																return;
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

				// Last break of the outer switch. Falling out here, or from any inner break, ends
				// the method with result[0] still null, and the characters read so far stay
				// consumed.
				break;
		}
	}
}
