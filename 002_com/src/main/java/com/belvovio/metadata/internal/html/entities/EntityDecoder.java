/*
 * Matches the characters pulled from a reader against a fixed set of names ending in ';' and
 * writes the matching UTF-16 text into result[0]. The lookup is a trie written as nested switch
 * statements. Each level calls reader.next() once and compares the value against the character
 * codes allowed at that depth. A name counts as matched only when every character and the closing
 * ';' arrive in order. On the first character that fits no branch, the method returns with
 * result[0] still null. There is no lookahead or backtracking, so the reader ends up just past the
 * last character examined, whether or not a name matched.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields and only one static method, so calls share no state beyond the reader and result
 * array that each caller passes in. Being final, it cannot be subclassed.
 */
public final class EntityDecoder {
	/**
	 * Passes its answer through the caller's array instead of a return value. result must have at
	 * least one slot. On success, result[0] gets a newly allocated one-element char array;
	 * otherwise it stays null. Example: for the input "cy;" there are three reads ('c' 99, 'y'
	 * 121, ';' 59) and result[0] becomes { 0x0420 }. A null reader throws NullPointerException at
	 * the first next() call, after result[0] has already been cleared.
	 */
	public static void decodeEntity(EntityDecoder2.EntityReader reader, char[][] result) {
            // Clearing the slot first is what makes every bare return below mean "no match",
            // because none of those returns touch result[0]. Without it, a value left from an
            // earlier call with the same array would look like a match. An empty result array
            // throws ArrayIndexOutOfBoundsException here, before any character is consumed.
            result[0] = null;
            // The first character chooses one of twelve top-level branches: B, E, a, c, e, f, h,
            // i, o, r, s and u. Any other value skips the whole switch and reaches the final
            // return with result[0] null, having consumed exactly one character.
            switch (reader.next()) {
					// Each case label is the numeric character code, and the trailing comment
					// shows the letter. Comparison is exact, so upper and lower case are different
					// paths: 'E' (69) and 'e' (101) lead to unrelated subtrees.
					case 66: //B
						switch (reader.next()) {
							case 97: //a
								switch (reader.next()) {
									case 114: //r
										switch (reader.next()) {
											case 114: //r
												switch (reader.next()) {
													// Trace for "Barr;": the reads give 66, 97, 114,
													// 114, 59, so five calls to next() reach this
													// assignment. For "Barrx" the fifth value is not 59,
													// control drops to the return below, and the five
													// characters stay consumed with no result.
													case 59: //;
														result[0] = new char[] { (char)0x2910 };
														return;
												}
												// Each return that follows a closing brace is the
												// mismatch exit for its depth. The value just read
												// matched no case, result[0] keeps the null set at
												// the start, and the method gives up without
												// re-reading anything.
												return;
										}
										return;
								}
								return;
						}
						return;
					// This branch differs in shape from the rest. It leaves its inner switch with
					// break instead of return, so both the matched and the unmatched path continue
					// to the null check below.
					case 69: //E
						switch (reader.next()) {
							case 71: //G
								switch (reader.next()) {
									case 59: //;
										result[0] = new char[] { (char)0x00AE };
										// break leaves only the innermost switch. Control then
										// reaches the null check, not the end of the method.
										break;
								}
								// a match is set once more to the same character
								if (result[0] != null) {
									result[0] = new char[] { (char)0x00AE };
								}
								// Both the matched and unmatched outcomes of "EG;" leave through
								// this return. Nothing after it in this branch reads further
								// characters.
								return;
						}
						return;
					// After 'a', the second character picks one of three sub-branches: 'c' for
					// "acute;", 'n' for "ang;", or 'r' for "arr;" and "arrtl;". Any other second
					// character ends the call after two reads.
					case 97: //a
						switch (reader.next()) {
							case 99: //c
								switch (reader.next()) {
									case 117: //u
										switch (reader.next()) {
											case 116: //t
												switch (reader.next()) {
													case 101: //e
														switch (reader.next()) {
															case 59: //;
																result[0] = new char[] { (char)0x0154 };
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
							case 110: //n
								switch (reader.next()) {
									case 103: //g
										switch (reader.next()) {
											case 59: //;
												result[0] = new char[] { (char)0x27EB };
												return;
										}
										return;
								}
								return;
							// "arr;" and "arrtl;" share the prefix "arr". The decision waits until
							// the fourth read, so both names can be matched without backtracking.
							case 114: //r
								switch (reader.next()) {
									case 114: //r
										switch (reader.next()) {
											// A ';' as the fourth character ends the match at
											// once. The reader is not advanced to see whether
											// "tl;" might have followed, so the shorter name is
											// taken as soon as its terminator arrives.
											case 59: //;
												result[0] = new char[] { (char)0x21A0 };
												return;
											// Trace for "arrt;": the fifth read returns 59, not
											// 'l' (108), so control takes the return two levels
											// below. Five characters are consumed and result[0]
											// stays null.
											case 116: //t
												switch (reader.next()) {
													case 108: //l
														switch (reader.next()) {
															case 59: //;
																result[0] = new char[] { (char)0x2916 };
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
					// After 'c', names of different lengths branch on the second character.
					// "caron;" and "cedil;" each need six reads, while "cy;" needs only three.
					case 99: //c
						switch (reader.next()) {
							case 97: //a
								switch (reader.next()) {
									case 114: //r
										switch (reader.next()) {
											case 111: //o
												switch (reader.next()) {
													case 110: //n
														switch (reader.next()) {
															case 59: //;
																result[0] = new char[] { (char)0x0158 };
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
							case 101: //e
								switch (reader.next()) {
									case 100: //d
										switch (reader.next()) {
											case 105: //i
												switch (reader.next()) {
													case 108: //l
														switch (reader.next()) {
															case 59: //;
																result[0] = new char[] { (char)0x0156 };
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
							// Shortest path in the 'c' subtree: after 'y', only ';' is accepted,
							// and every other value ends the call after the third read.
							case 121: //y
								switch (reader.next()) {
									case 59: //;
										result[0] = new char[] { (char)0x0420 };
										return;
								}
								return;
						}
						return;
					// The 'e' subtree holds the shortest name in the table, "e;", alongside the
					// much longer "everse…" names. The second read decides between them.
					case 101: //e
						switch (reader.next()) {
							// Trace for "e;": two reads, 101 then 59, give { 0x211C }. Input such
							// as "ex" fails on the second read, after both characters are
							// consumed.
							case 59: //;
								result[0] = new char[] { (char)0x211C };
								return;
							case 118: //v
								switch (reader.next()) {
									case 101: //e
										switch (reader.next()) {
											case 114: //r
												switch (reader.next()) {
													case 115: //s
														switch (reader.next()) {
															case 101: //e
																// After "everse", the seventh character chooses
																// between 'E' and 'U'. The 'E' branch then splits
																// again on 'l' or 'q', so three long names share the
																// first six levels.
																switch (reader.next()) {
																	case 69: //E
																		switch (reader.next()) {
																			case 108: //l
																				switch (reader.next()) {
																					case 101: //e
																						switch (reader.next()) {
																							case 109: //m
																								switch (reader.next()) {
																									case 101: //e
																										switch (reader.next()) {
																											case 110: //n
																												switch (reader.next()) {
																													case 116: //t
																														switch (reader.next()) {
																															case 59: //;
																																result[0] = new char[] { (char)0x220B };
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																			// The 'q' path continues through "uilibrium" one
																			// level per character. Any wrong letter partway, for
																			// example a 'x' where 'b' is expected, exits at that
																			// depth with no result and the earlier characters
																			// consumed.
																			case 113: //q
																				switch (reader.next()) {
																					case 117: //u
																						switch (reader.next()) {
																							case 105: //i
																								switch (reader.next()) {
																									case 108: //l
																										switch (reader.next()) {
																											case 105: //i
																												switch (reader.next()) {
																													case 98: //b
																														switch (reader.next()) {
																															case 114: //r
																																switch (reader.next()) {
																																	case 105: //i
																																		switch (reader.next()) {
																																			case 117: //u
																																				switch (reader.next()) {
																																					case 109: //m
																																						switch (reader.next()) {
																																							case 59: //;
																																								result[0] = new char[] { (char)0x21CB };
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																	// "everseUpEquilibrium;" is the deepest path in this
																	// file. Reaching its assignment takes twenty calls
																	// to next(), one per character including the ';'.
																	case 85: //U
																		switch (reader.next()) {
																			case 112: //p
																				switch (reader.next()) {
																					case 69: //E
																						switch (reader.next()) {
																							case 113: //q
																								switch (reader.next()) {
																									case 117: //u
																										switch (reader.next()) {
																											case 105: //i
																												switch (reader.next()) {
																													case 108: //l
																														switch (reader.next()) {
																															case 105: //i
																																switch (reader.next()) {
																																	case 98: //b
																																		switch (reader.next()) {
																																			case 114: //r
																																				switch (reader.next()) {
																																					case 105: //i
																																						switch (reader.next()) {
																																							case 117: //u
																																								switch (reader.next()) {
																																									case 109: //m
																																										switch (reader.next()) {
																																											case 59: //;
																																												result[0] = new char[] { (char)0x296F };
																																												return;
																																										}
																																										return;
																																								}
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
					// A different name can produce the same output as another branch. "fr;" yields
					// { 0x211C }, the same value as "e;" at the top of the 'e' branch, so the
					// result alone does not identify which name was read.
					case 102: //f
						switch (reader.next()) {
							case 114: //r
								switch (reader.next()) {
									case 59: //;
										result[0] = new char[] { (char)0x211C };
										return;
								}
								return;
						}
						return;
					// "ho;" takes three reads. Anything but 'o' second or ';' third ends the call
					// at that read.
					case 104: //h
						switch (reader.next()) {
							case 111: //o
								switch (reader.next()) {
									case 59: //;
										result[0] = new char[] { (char)0x03A1 };
										return;
								}
								return;
						}
						return;
					// After 'i', the path must spell "ight" before the fifth character picks one
					// of eight branches: A, C, D, F, T, U, V or lowercase a. This subtree holds
					// most of the names in the table.
					case 105: //i
						switch (reader.next()) {
							case 103: //g
								switch (reader.next()) {
									case 104: //h
										switch (reader.next()) {
											case 116: //t
												switch (reader.next()) {
													// The 'A' branch splits on the sixth character. 'n'
													// leads to "ightAngleBracket;" and 'r' leads to
													// "ightArrow" with its longer variants.
													case 65: //A
														switch (reader.next()) {
															case 110: //n
																switch (reader.next()) {
																	case 103: //g
																		switch (reader.next()) {
																			case 108: //l
																				switch (reader.next()) {
																					case 101: //e
																						switch (reader.next()) {
																							case 66: //B
																								switch (reader.next()) {
																									case 114: //r
																										switch (reader.next()) {
																											case 97: //a
																												switch (reader.next()) {
																													case 99: //c
																														switch (reader.next()) {
																															case 107: //k
																																switch (reader.next()) {
																																	case 101: //e
																																		switch (reader.next()) {
																																			case 116: //t
																																				switch (reader.next()) {
																																					case 59: //;
																																						result[0] = new char[] { (char)0x27E9 };
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
															case 114: //r
																switch (reader.next()) {
																	case 114: //r
																		switch (reader.next()) {
																			case 111: //o
																				switch (reader.next()) {
																					case 119: //w
																						// After "ightArrow", the tenth read decides among
																						// three cases. ';' matches at once, 'B' continues to
																						// "ightArrowBar;", and 'L' continues to
																						// "ightArrowLeftArrow;".
																						switch (reader.next()) {
																							case 59: //;
																								result[0] = new char[] { (char)0x2192 };
																								return;
																							// Reached only when ';' was not the tenth character.
																							// Choosing the longer name therefore never conflicts
																							// with the shorter one, because they diverge at this
																							// single read.
																							case 66: //B
																								switch (reader.next()) {
																									case 97: //a
																										switch (reader.next()) {
																											case 114: //r
																												switch (reader.next()) {
																													case 59: //;
																														result[0] = new char[] { (char)0x21E5 };
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																							case 76: //L
																								switch (reader.next()) {
																									case 101: //e
																										switch (reader.next()) {
																											case 102: //f
																												switch (reader.next()) {
																													case 116: //t
																														switch (reader.next()) {
																															case 65: //A
																																switch (reader.next()) {
																																	case 114: //r
																																		switch (reader.next()) {
																																			case 114: //r
																																				switch (reader.next()) {
																																					case 111: //o
																																						switch (reader.next()) {
																																							case 119: //w
																																								switch (reader.next()) {
																																									case 59: //;
																																										result[0] = new char[] { (char)0x21C4 };
																																										return;
																																								}
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													case 67: //C
														switch (reader.next()) {
															case 101: //e
																switch (reader.next()) {
																	case 105: //i
																		switch (reader.next()) {
																			case 108: //l
																				switch (reader.next()) {
																					case 105: //i
																						switch (reader.next()) {
																							case 110: //n
																								switch (reader.next()) {
																									case 103: //g
																										switch (reader.next()) {
																											case 59: //;
																												result[0] = new char[] { (char)0x2309 };
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// After "ightD", the path must read 'o'. The next
													// read then chooses 'u' for "ightDoubleBracket;" or
													// 'w' for the "ightDown…" family.
													case 68: //D
														switch (reader.next()) {
															case 111: //o
																switch (reader.next()) {
																	case 117: //u
																		switch (reader.next()) {
																			case 98: //b
																				switch (reader.next()) {
																					case 108: //l
																						switch (reader.next()) {
																							case 101: //e
																								switch (reader.next()) {
																									case 66: //B
																										switch (reader.next()) {
																											case 114: //r
																												switch (reader.next()) {
																													case 97: //a
																														switch (reader.next()) {
																															case 99: //c
																																switch (reader.next()) {
																																	case 107: //k
																																		switch (reader.next()) {
																																			case 101: //e
																																				switch (reader.next()) {
																																					case 116: //t
																																						switch (reader.next()) {
																																							case 59: //;
																																								result[0] = new char[] { (char)0x27E7 };
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																	case 119: //w
																		switch (reader.next()) {
																			case 110: //n
																				switch (reader.next()) {
																					// After "ightDown", 'T' leads to
																					// "ightDownTeeVector;" and 'V' leads to
																					// "ightDownVector" and "ightDownVectorBar". Both
																					// need the exact remaining letters before the ';'.
																					case 84: //T
																						switch (reader.next()) {
																							case 101: //e
																								switch (reader.next()) {
																									case 101: //e
																										switch (reader.next()) {
																											case 86: //V
																												switch (reader.next()) {
																													case 101: //e
																														switch (reader.next()) {
																															case 99: //c
																																switch (reader.next()) {
																																	case 116: //t
																																		switch (reader.next()) {
																																			case 111: //o
																																				switch (reader.next()) {
																																					case 114: //r
																																						switch (reader.next()) {
																																							case 59: //;
																																								result[0] = new char[] { (char)0x295D };
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																					case 86: //V
																						switch (reader.next()) {
																							case 101: //e
																								switch (reader.next()) {
																									case 99: //c
																										switch (reader.next()) {
																											case 116: //t
																												switch (reader.next()) {
																													case 111: //o
																														switch (reader.next()) {
																															case 114: //r
																																switch (reader.next()) {
																																	// Same pattern as the other Vector branches. ';'
																																	// ends at "ightDownVector;", while 'B' requires
																																	// "ar;" and yields a different value.
																																	case 59: //;
																																		result[0] = new char[] { (char)0x21C2 };
																																		return;
																																	case 66: //B
																																		switch (reader.next()) {
																																			case 97: //a
																																				switch (reader.next()) {
																																					case 114: //r
																																						switch (reader.next()) {
																																							case 59: //;
																																								result[0] = new char[] { (char)0x2955 };
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// "ightFloor;" has no longer variant, so the only
													// accepted tenth character is ';'.
													case 70: //F
														switch (reader.next()) {
															case 108: //l
																switch (reader.next()) {
																	case 111: //o
																		switch (reader.next()) {
																			case 111: //o
																				switch (reader.next()) {
																					case 114: //r
																						switch (reader.next()) {
																							case 59: //;
																								result[0] = new char[] { (char)0x230B };
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// After "ightT", the next character separates
													// "ightTee…" ('e') from "ightTriangle…" ('r'). Each
													// group then branches again near its end.
													case 84: //T
														switch (reader.next()) {
															case 101: //e
																switch (reader.next()) {
																	case 101: //e
																		switch (reader.next()) {
																			// After "ightTee", three outcomes are possible. ';'
																			// matches "ightTee;", 'A' requires "rrow;", and 'V'
																			// requires "ector;".
																			case 59: //;
																				result[0] = new char[] { (char)0x22A2 };
																				return;
																			case 65: //A
																				switch (reader.next()) {
																					case 114: //r
																						switch (reader.next()) {
																							case 114: //r
																								switch (reader.next()) {
																									case 111: //o
																										switch (reader.next()) {
																											case 119: //w
																												switch (reader.next()) {
																													case 59: //;
																														result[0] = new char[] { (char)0x21A6 };
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																			case 86: //V
																				switch (reader.next()) {
																					case 101: //e
																						switch (reader.next()) {
																							case 99: //c
																								switch (reader.next()) {
																									case 116: //t
																										switch (reader.next()) {
																											case 111: //o
																												switch (reader.next()) {
																													case 114: //r
																														switch (reader.next()) {
																															case 59: //;
																																result[0] = new char[] { (char)0x295B };
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
															case 114: //r
																switch (reader.next()) {
																	case 105: //i
																		switch (reader.next()) {
																			case 97: //a
																				switch (reader.next()) {
																					case 110: //n
																						switch (reader.next()) {
																							case 103: //g
																								switch (reader.next()) {
																									case 108: //l
																										switch (reader.next()) {
																											case 101: //e
																												// After "ightTriangle", ';' matches at once, 'B'
																												// requires "ar;", and 'E' requires "qual;". A
																												// mismatch in any of these tails returns with null.
																												switch (reader.next()) {
																													case 59: //;
																														result[0] = new char[] { (char)0x22B3 };
																														return;
																													case 66: //B
																														switch (reader.next()) {
																															case 97: //a
																																switch (reader.next()) {
																																	case 114: //r
																																		switch (reader.next()) {
																																			case 59: //;
																																				result[0] = new char[] { (char)0x29D0 };
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																													case 69: //E
																														switch (reader.next()) {
																															case 113: //q
																																switch (reader.next()) {
																																	case 117: //u
																																		switch (reader.next()) {
																																			case 97: //a
																																				switch (reader.next()) {
																																					case 108: //l
																																						switch (reader.next()) {
																																							case 59: //;
																																								result[0] = new char[] { (char)0x22B5 };
																																								return;
																																						}
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// After "ightUp", the eighth character chooses 'D',
													// 'T' or 'V'. Only the 'V' path has both a ';'
													// ending and a "Bar;" ending.
													case 85: //U
														switch (reader.next()) {
															case 112: //p
																switch (reader.next()) {
																	case 68: //D
																		switch (reader.next()) {
																			case 111: //o
																				switch (reader.next()) {
																					case 119: //w
																						switch (reader.next()) {
																							case 110: //n
																								switch (reader.next()) {
																									case 86: //V
																										switch (reader.next()) {
																											case 101: //e
																												switch (reader.next()) {
																													case 99: //c
																														switch (reader.next()) {
																															case 116: //t
																																switch (reader.next()) {
																																	case 111: //o
																																		switch (reader.next()) {
																																			case 114: //r
																																				switch (reader.next()) {
																																					case 59: //;
																																						result[0] = new char[] { (char)0x294F };
																																						return;
																																				}
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																	case 84: //T
																		switch (reader.next()) {
																			case 101: //e
																				switch (reader.next()) {
																					case 101: //e
																						switch (reader.next()) {
																							case 86: //V
																								switch (reader.next()) {
																									case 101: //e
																										switch (reader.next()) {
																											case 99: //c
																												switch (reader.next()) {
																													case 116: //t
																														switch (reader.next()) {
																															case 111: //o
																																switch (reader.next()) {
																																	case 114: //r
																																		switch (reader.next()) {
																																			case 59: //;
																																				result[0] = new char[] { (char)0x295C };
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																	case 86: //V
																		switch (reader.next()) {
																			case 101: //e
																				switch (reader.next()) {
																					case 99: //c
																						switch (reader.next()) {
																							case 116: //t
																								switch (reader.next()) {
																									case 111: //o
																										switch (reader.next()) {
																											case 114: //r
																												switch (reader.next()) {
																													// Trace for "ightUpVectorBar;": at this level the
																													// read gives 66, not 59. The next three reads must
																													// be 97, 114 and 59 to get { 0x2954 }, so sixteen
																													// characters are read in all.
																													case 59: //;
																														result[0] = new char[] { (char)0x21BE };
																														return;
																													case 66: //B
																														switch (reader.next()) {
																															case 97: //a
																																switch (reader.next()) {
																																	case 114: //r
																																		switch (reader.next()) {
																																			case 59: //;
																																				result[0] = new char[] { (char)0x2954 };
																																				return;
																																		}
																																		return;
																																}
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// The direct 'V' branch after "ight" repeats the
													// Vector shape: "ightVector;" or "ightVectorBar;".
													case 86: //V
														switch (reader.next()) {
															case 101: //e
																switch (reader.next()) {
																	case 99: //c
																		switch (reader.next()) {
																			case 116: //t
																				switch (reader.next()) {
																					case 111: //o
																						switch (reader.next()) {
																							case 114: //r
																								switch (reader.next()) {
																									case 59: //;
																										result[0] = new char[] { (char)0x21C0 };
																										return;
																									case 66: //B
																										switch (reader.next()) {
																											case 97: //a
																												switch (reader.next()) {
																													case 114: //r
																														switch (reader.next()) {
																															case 59: //;
																																result[0] = new char[] { (char)0x2953 };
																																return;
																														}
																														return;
																												}
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
													// Lowercase 'a' here differs from the 'A' branch
													// above only by case, yet it leads to a separate
													// name, "ightarrow;", with its own output.
													case 97: //a
														switch (reader.next()) {
															case 114: //r
																switch (reader.next()) {
																	case 114: //r
																		switch (reader.next()) {
																			case 111: //o
																				switch (reader.next()) {
																					case 119: //w
																						switch (reader.next()) {
																							case 59: //;
																								result[0] = new char[] { (char)0x21D2 };
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
					// After 'o', 'p' leads to the three-read tail "pf;" and 'u' leads to
					// "oundImplies;". Each tail must match exactly.
					case 111: //o
						switch (reader.next()) {
							case 112: //p
								switch (reader.next()) {
									case 102: //f
										switch (reader.next()) {
											case 59: //;
												result[0] = new char[] { (char)0x211D };
												return;
										}
										return;
								}
								return;
							case 117: //u
								switch (reader.next()) {
									case 110: //n
										switch (reader.next()) {
											case 100: //d
												switch (reader.next()) {
													case 73: //I
														switch (reader.next()) {
															case 109: //m
																switch (reader.next()) {
																	case 112: //p
																		switch (reader.next()) {
																			case 108: //l
																				switch (reader.next()) {
																					case 105: //i
																						switch (reader.next()) {
																							case 101: //e
																								switch (reader.next()) {
																									case 115: //s
																										switch (reader.next()) {
																											case 59: //;
																												result[0] = new char[] { (char)0x2970 };
																												return;
																										}
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
					// Only one name starts with 'r': "rightarrow;", read over eleven levels.
					case 114: //r
						switch (reader.next()) {
							case 105: //i
								switch (reader.next()) {
									case 103: //g
										switch (reader.next()) {
											case 104: //h
												switch (reader.next()) {
													case 116: //t
														switch (reader.next()) {
															case 97: //a
																switch (reader.next()) {
																	case 114: //r
																		switch (reader.next()) {
																			case 114: //r
																				switch (reader.next()) {
																					case 111: //o
																						switch (reader.next()) {
																							case 119: //w
																								switch (reader.next()) {
																									case 59: //;
																										result[0] = new char[] { (char)0x21DB };
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
					// After 's', 'c' requires "r;" and 'h' requires ";". "sh;" is three reads and
					// "scr;" is four.
					case 115: //s
						switch (reader.next()) {
							case 99: //c
								switch (reader.next()) {
									case 114: //r
										switch (reader.next()) {
											case 59: //;
												result[0] = new char[] { (char)0x211B };
												return;
										}
										return;
								}
								return;
							case 104: //h
								switch (reader.next()) {
									case 59: //;
										result[0] = new char[] { (char)0x21B1 };
										return;
								}
								return;
						}
						return;
					// Only one name starts with 'u': "uleDelayed;". Every intermediate level
					// returns on the first unexpected character.
					case 117: //u
						switch (reader.next()) {
							case 108: //l
								switch (reader.next()) {
									case 101: //e
										switch (reader.next()) {
											case 68: //D
												switch (reader.next()) {
													case 101: //e
														switch (reader.next()) {
															case 108: //l
																switch (reader.next()) {
																	case 97: //a
																		switch (reader.next()) {
																			case 121: //y
																				switch (reader.next()) {
																					case 101: //e
																						switch (reader.next()) {
																							case 100: //d
																								switch (reader.next()) {
																									case 59: //;
																										result[0] = new char[] { (char)0x29F4 };
																										return;
																								}
																								return;
																						}
																						return;
																				}
																				return;
																		}
																		return;
																}
																return;
														}
														return;
												}
												return;
										}
										return;
								}
								return;
						}
						return;
				}
            // Reached only when the very first character matched none of the top-level cases.
            // Every deeper path returns inside its own branch, and result[0] is still null here.
            return; //default
        }
}
