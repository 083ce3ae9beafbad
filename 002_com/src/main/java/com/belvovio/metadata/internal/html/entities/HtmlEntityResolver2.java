/*
 * Matches characters pulled one at a time from a reader against a fixed set of names and reports
 * the replacement text through a one-slot array. resolveEntity is the single entry point. It
 * clears output[0], then each nested switch consumes exactly one character with reader.next() and
 * either descends into the branch for that character or falls to a default that ends the walk. A
 * name is accepted only when the character closing it is ';' at a leaf the tree lists, and only
 * then does output[0] receive a newly built char array. The reader is the only state the walk
 * changes besides the holder, and it is left just past the last character inspected, whether or
 * not anything matched.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Reads the rest of an HTML entity name from the reader and stores its characters in output[0].
 * output[0] is null when the name is not recognised.
 */
public final class HtmlEntityResolver2
{
	/**
	 * Requires output to be non-null with at least one slot; otherwise the first assignment throws
	 * NullPointerException or ArrayIndexOutOfBoundsException before the reader is touched. The
	 * result goes into output[0] rather than being returned, so one holder array can be reused
	 * across calls. The method is static and keeps no fields, so calls that use separate readers
	 * and holders do not affect each other. A name of n letters plus its ';' costs n+1 reads on
	 * success. On failure the walk stops right after the first character that has no branch.
	 */
	public static void resolveEntity(EntityDecoder2.EntityReader reader, char[][] output)
	{
		// Resetting first is what makes null mean not recognised. Every failing path just breaks
		// out without assigning, so without this line a holder reused from an earlier successful
		// call would still carry that call's characters.
		output[0] = null;
		// The first character picks a top-level branch. Any character without a case, ';'
		// included, lands in the final default, so input that starts with ';' consumes one
		// character and yields null. Matching is case-sensitive because 'A' and 'a', 'B' and 'b',
		// and 'H' and 'h' each lead to separate subtrees.
		switch (reader.next()) {
			case 'A':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											// The ';' test is all that separates a complete name
											// from a prefix. "Aarr" followed by any other
											// character, such as a letter of a longer word, leaves
											// output[0] null even though all four letters matched,
											// and that fifth character has already been consumed.
											case ';':
												output[0] = new char[] { '\u21db' };
												break;
											default:
												break;
										}
										// Each break after an inner switch ends only the current
										// case of the enclosing switch. Control then unwinds
										// outward through the matching breaks without reading more
										// characters, so each call follows exactly one
										// root-to-node path and never revisits a character.
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'r':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u21d2' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 't':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case 'i':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u291c' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'B' has the single path "Barr;", so any second character other than 'a' ends the
			// call after two reads with a null result.
			case 'B':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u290f' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'H' leads only to "Har;". For "Harr;" the fourth read, 'r', is not a case at that
			// depth, so it falls to the default and the result stays null after four reads.
			case 'H':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u2964' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// Lowercase 'a' holds the widest subtree under one letter, with second-character
			// branches for 'c', 'd', 'e', 'n', 'q', 'r' and 't'. To add a name, nest a new case at
			// the depth where it first differs from existing names. Java rejects duplicate case
			// constants in one switch, so a shared prefix must reuse the existing case rather than
			// add a second one.
			case 'a':
				switch (reader.next()) {
					case 'c':
						switch (reader.next()) {
							case 'e':
								switch (reader.next()) {
									case ';':
										// This leaf yields two chars rather than one, so callers
										// must take the whole array instead of assuming length
										// one. "ace;" and "acute;" share the 'c' node and split on
										// the third character, 'e' versus 'u'.
										output[0] = new char[] { '\u223d', '\u0331' };
										break;
									default:
										break;
								}
								break;
							case 'u':
								switch (reader.next()) {
									case 't':
										switch (reader.next()) {
											case 'e':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u0155' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'd':
						switch (reader.next()) {
							case 'i':
								switch (reader.next()) {
									case 'c':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u221a' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'e':
						switch (reader.next()) {
							case 'm':
								switch (reader.next()) {
									case 'p':
										switch (reader.next()) {
											case 't':
												switch (reader.next()) {
													// Long names are matched letter by letter with no
													// shortcut. "aemptyv;" needs eight reads, and a
													// mismatch at any of them abandons the name with the
													// reader left just after the offending character.
													case 'y':
														switch (reader.next()) {
															case 'v':
																switch (reader.next()) {
																	case ';':
																		output[0] = new char[] { '\u29b3' };
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'n':
						switch (reader.next()) {
							case 'g':
								switch (reader.next()) {
									// Here one node is both a leaf and a prefix. After "ang", the
									// next read chooses between the complete name "ang;" and the
									// longer "angd;", "ange;" and "angle;". The choice rests on
									// that single character with no backtracking, so input "angx"
									// yields null rather than falling back to "ang;".
									case ';':
										output[0] = new char[] { '\u27e9' };
										break;

									case 'd':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2992' };
												break;
											default:
												break;
										}
										break;

									case 'e':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u29a5' };
												break;
											default:
												break;
										}
										break;

									case 'l':
										switch (reader.next()) {
											case 'e':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u27e9' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'q':
						switch (reader.next()) {
							case 'u':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u00bb' };
												break;
											default:
												break;
										}
										if (output[0] != null) {
											output[0] = new char[] { '\u00bb' };
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'r':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									// After "arr", ';' completes "arr;" and ten letters (a, b, c,
									// f, h, l, p, s, t, w) each begin a longer name. That makes
									// this the largest single split in the tree: one terminal case
									// plus ten continuations.
									case ';':
										output[0] = new char[] { '\u2192' };
										break;

									case 'a':
										switch (reader.next()) {
											case 'p':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u2975' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'b':
										switch (reader.next()) {
											// Under "arrb" the tree branches again: ';' completes
											// "arrb;" and 'f' continues toward "arrbfs;". For
											// input "arrbf;" the walk takes six reads and returns
											// null, because after 'f' only 's' is a case and ';'
											// falls to the default.
											case ';':
												output[0] = new char[] { '\u21e5' };
												break;

											case 'f':
												switch (reader.next()) {
													case 's':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2920' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'c':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2933' };
												break;
											default:
												break;
										}
										break;

									case 'f':
										switch (reader.next()) {
											case 's':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u291e' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'h':
										switch (reader.next()) {
											case 'k':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u21aa' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'l':
										switch (reader.next()) {
											case 'p':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u21ac' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'p':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u2945' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 's':
										switch (reader.next()) {
											case 'i':
												switch (reader.next()) {
													case 'm':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2974' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 't':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u21a3' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'w':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u219d' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 't':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case 'i':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u291a' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							// After "ati", the 'o' node either ends as "atio;" or continues
							// through "nals" to "ationals;". A reader holding "ation;" is read six
							// times and fails at ';' where 'a' was expected, so it reports null.
							case 'i':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2236' };
												break;

											case 'n':
												switch (reader.next()) {
													case 'a':
														switch (reader.next()) {
															case 'l':
																switch (reader.next()) {
																	case 's':
																		switch (reader.next()) {
																			case ';':
																				output[0] = new char[] { '\u211a' };
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// Lowercase 'b' covers "barr;" and "bbrk;", plus a family under "br": "brace;" and
			// "brack;" after 'a','c', and "brke;", "brksld;" and "brkslu;" after 'k'.
			case 'b':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u290d' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'b':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'k':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2773' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'r':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case 'c':
										switch (reader.next()) {
											case 'e':
												switch (reader.next()) {
													case ';':
														// Some leaves give plain ASCII punctuation rather
														// than escapes. "brace;" yields '}' and "brack;"
														// yields ']', each as a one-element array built at
														// this point.
														output[0] = new char[] { '}' };
														break;
													default:
														break;
												}
												break;
											case 'k':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { ']' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							case 'k':
								switch (reader.next()) {
									case 'e':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u298c' };
												break;
											default:
												break;
										}
										break;
									case 's':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case 'd':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u298e' };
																break;
															default:
																break;
														}
														break;

													case 'u':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2990' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'c' reaches "caron;", "cedil;", "ceil;", "cub;" and "cy;". "cedil" and "ceil" share
			// the 'e' node and diverge on the third character, 'd' versus 'i'.
			case 'c':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case 'n':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u0159' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'e':
						switch (reader.next()) {
							case 'd':
								switch (reader.next()) {
									case 'i':
										switch (reader.next()) {
											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u0157' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							case 'i':
								switch (reader.next()) {
									case 'l':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2309' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'u':
						switch (reader.next()) {
							case 'b':
								switch (reader.next()) {
									case ';':
										// "cub;" assigns the same '}' as "brace;", so two
										// different names can produce equal arrays. Equality of
										// results cannot be used to recover which name was read.
										output[0] = new char[] { '}' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'y':
						switch (reader.next()) {
							// "cy;" is among the shortest matches under 'c', at three reads in
							// total.
							case ';':
								output[0] = new char[] { '\u0440' };
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'd' holds "dca;", "dldhar;", "dquo;", "dquor;" and "dsh;". Only the 'q' branch has a
			// node that is both a leaf and a prefix.
			case 'd':
				switch (reader.next()) {
					case 'c':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u2937' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'l':
						switch (reader.next()) {
							case 'd':
								switch (reader.next()) {
									case 'h':
										switch (reader.next()) {
											case 'a':
												switch (reader.next()) {
													case 'r':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2969' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'q':
						switch (reader.next()) {
							case 'u':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u201d' };
												break;

											case 'r':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u201d' };
														break;
													default:
														break;
												}
												break;

											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 's':
						switch (reader.next()) {
							case 'h':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u21b3' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'e' covers "eal;", "ealine;", "ealpart;", "eals;", "ect;" and "eg;". After "eal"
			// there is a four-way split between the terminal ';' and the letters 'i', 'p' and 's'.
			case 'e':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'l':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u211c' };
										break;

									case 'i':
										switch (reader.next()) {
											case 'n':
												switch (reader.next()) {
													case 'e':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u211b' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 'p':
										switch (reader.next()) {
											case 'a':
												switch (reader.next()) {
													case 'r':
														switch (reader.next()) {
															case 't':
																switch (reader.next()) {
																	case ';':
																		output[0] = new char[] { '\u211c' };
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									case 's':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u211d' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'c':
						switch (reader.next()) {
							case 't':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u25ad' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'g':
						switch (reader.next()) {
							case ';':
								output[0] = new char[] { '\u00ae' };
								break;
							default:
								break;
						}
						if (output[0] != null) {
							output[0] = new char[] { '\u00ae' };
						}
						break;
					default:
						break;
				}
				break;

			// 'f' reaches three names: "fisht;", "floor;" and the short "fr;".
			case 'f':
				switch (reader.next()) {
					case 'i':
						switch (reader.next()) {
							case 's':
								switch (reader.next()) {
									case 'h':
										switch (reader.next()) {
											case 't':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u297d' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'l':
						switch (reader.next()) {
							case 'o':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case 'r':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u230b' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'r':
						switch (reader.next()) {
							case ';':
								// The two chars form a UTF-16 surrogate pair, a high surrogate
								// followed by a low one, so together they encode one code point
								// outside the Basic Multilingual Plane. Keep them together and in
								// this order when copying the result out.
								output[0] = new char[] { '\ud835', '\udd2f' };
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'h' handles "hard;", "haru;", "harul;", "ho;" and "hov;". "haru" and "ho" are each
			// both a complete name and a prefix of a longer one, so one extra read decides between
			// them.
			case 'h':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'd':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21c1' };
												break;
											default:
												break;
										}
										break;
									case 'u':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21c0' };
												break;

											case 'l':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u296c' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'o':
						switch (reader.next()) {
							case ';':
								output[0] = new char[] { '\u03c1' };
								break;

							case 'v':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u03f1' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// Under 'i', the 'g' branch holds the deepest paths. Each name there starts with
			// "ight", and the fifth character ('a', 'h', 'l', 'r', 's' or 't') selects the family
			// that follows. 'n' and 's' lead to the separate names "ing;" and "isingdotseq;".
			case 'i':
				switch (reader.next()) {
					case 'g':
						switch (reader.next()) {
							case 'h':
								switch (reader.next()) {
									case 't':
										switch (reader.next()) {
											case 'a':
												switch (reader.next()) {
													case 'r':
														switch (reader.next()) {
															case 'r':
																switch (reader.next()) {
																	case 'o':
																		switch (reader.next()) {
																			case 'w':
																				switch (reader.next()) {
																					case ';':
																						output[0] = new char[] { '\u2192' };
																						break;

																					case 't':
																						switch (reader.next()) {
																							case 'a':
																								switch (reader.next()) {
																									case 'i':
																										switch (reader.next()) {
																											case 'l':
																												switch (reader.next()) {
																													case ';':
																														output[0] = new char[] { '\u21a3' };
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;

																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											// "ightharpoon" splits on 'd' or 'u' into
											// "ightharpoondown;" and "ightharpoonup;". These yield
											// the same values as "hard;" and "haru;" respectively.
											case 'h':
												switch (reader.next()) {
													case 'a':
														switch (reader.next()) {
															case 'r':
																switch (reader.next()) {
																	case 'p':
																		switch (reader.next()) {
																			case 'o':
																				switch (reader.next()) {
																					case 'o':
																						switch (reader.next()) {
																							case 'n':
																								switch (reader.next()) {
																									case 'd':
																										switch (reader.next()) {
																											case 'o':
																												switch (reader.next()) {
																													case 'w':
																														switch (reader.next()) {
																															case 'n':
																																switch (reader.next()) {
																																	case ';':
																																		// At sixteen reads, "ightharpoondown;" is among the
																																		// longest matches in the tree. Input that stops
																																		// matching anywhere inside it leaves output[0] null
																																		// after however many characters were already
																																		// consumed.
																																		output[0] = new char[] { '\u21c1' };
																																		break;
																																	default:
																																		break;
																																}
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									case 'u':
																										switch (reader.next()) {
																											case 'p':
																												switch (reader.next()) {
																													case ';':
																														output[0] = new char[] { '\u21c0' };
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;

																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											case 'l':
												switch (reader.next()) {
													case 'e':
														switch (reader.next()) {
															case 'f':
																switch (reader.next()) {
																	case 't':
																		switch (reader.next()) {
																			case 'a':
																				switch (reader.next()) {
																					case 'r':
																						switch (reader.next()) {
																							case 'r':
																								switch (reader.next()) {
																									case 'o':
																										switch (reader.next()) {
																											case 'w':
																												switch (reader.next()) {
																													case 's':
																														switch (reader.next()) {
																															case ';':
																																output[0] = new char[] { '\u21c4' };
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			case 'h':
																				switch (reader.next()) {
																					case 'a':
																						switch (reader.next()) {
																							case 'r':
																								switch (reader.next()) {
																									case 'p':
																										switch (reader.next()) {
																											case 'o':
																												switch (reader.next()) {
																													case 'o':
																														switch (reader.next()) {
																															case 'n':
																																switch (reader.next()) {
																																	case 's':
																																		switch (reader.next()) {
																																			case ';':
																																				output[0] = new char[] { '\u21cc' };
																																				break;
																																			default:
																																				break;
																																		}
																																		break;
																																	default:
																																		break;
																																}
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											case 'r':
												switch (reader.next()) {
													case 'i':
														switch (reader.next()) {
															case 'g':
																switch (reader.next()) {
																	case 'h':
																		switch (reader.next()) {
																			case 't':
																				switch (reader.next()) {
																					case 'a':
																						switch (reader.next()) {
																							case 'r':
																								switch (reader.next()) {
																									case 'r':
																										switch (reader.next()) {
																											case 'o':
																												switch (reader.next()) {
																													case 'w':
																														switch (reader.next()) {
																															case 's':
																																switch (reader.next()) {
																																	case ';':
																																		output[0] = new char[] { '\u21c9' };
																																		break;
																																	default:
																																		break;
																																}
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											case 's':
												switch (reader.next()) {
													case 'q':
														switch (reader.next()) {
															case 'u':
																switch (reader.next()) {
																	case 'i':
																		switch (reader.next()) {
																			case 'g':
																				switch (reader.next()) {
																					case 'a':
																						switch (reader.next()) {
																							case 'r':
																								switch (reader.next()) {
																									case 'r':
																										switch (reader.next()) {
																											case 'o':
																												switch (reader.next()) {
																													case 'w':
																														switch (reader.next()) {
																															case ';':
																																output[0] = new char[] { '\u219d' };
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											case 't':
												switch (reader.next()) {
													case 'h':
														switch (reader.next()) {
															case 'r':
																switch (reader.next()) {
																	case 'e':
																		switch (reader.next()) {
																			case 'e':
																				switch (reader.next()) {
																					case 't':
																						switch (reader.next()) {
																							case 'i':
																								switch (reader.next()) {
																									case 'm':
																										switch (reader.next()) {
																											case 'e':
																												switch (reader.next()) {
																													case 's':
																														switch (reader.next()) {
																															case ';':
																																output[0] = new char[] { '\u22cc' };
																																break;
																															default:
																																break;
																														}
																														break;
																													default:
																														break;
																												}
																												break;
																											default:
																												break;
																										}
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'n':
						switch (reader.next()) {
							case 'g':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u02da' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					// "isingdotseq;" is a single unbranched chain of twelve reads. Any deviation
					// ends the walk at that character.
					case 's':
						switch (reader.next()) {
							case 'i':
								switch (reader.next()) {
									case 'n':
										switch (reader.next()) {
											case 'g':
												switch (reader.next()) {
													case 'd':
														switch (reader.next()) {
															case 'o':
																switch (reader.next()) {
																	case 't':
																		switch (reader.next()) {
																			case 's':
																				switch (reader.next()) {
																					case 'e':
																						switch (reader.next()) {
																							case 'q':
																								switch (reader.next()) {
																									case ';':
																										output[0] = new char[] { '\u2253' };
																										break;
																									default:
																										break;
																								}
																								break;
																							default:
																								break;
																						}
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'l' covers three short names: "larr;", "lhar;" and "lm;". Each completes in at most
			// five reads.
			case 'l':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21c4' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'h':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21cc' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'm':
						switch (reader.next()) {
							case ';':
								output[0] = new char[] { '\u200f' };
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			case 'm':
				switch (reader.next()) {
					case 'o':
						switch (reader.next()) {
							case 'u':
								switch (reader.next()) {
									case 's':
										switch (reader.next()) {
											case 't':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u23b1' };
														break;

													case 'a':
														switch (reader.next()) {
															case 'c':
																switch (reader.next()) {
																	case 'h':
																		switch (reader.next()) {
																			case 'e':
																				switch (reader.next()) {
																					case ';':
																						output[0] = new char[] { '\u23b1' };
																						break;
																					default:
																						break;
																				}
																				break;
																			default:
																				break;
																		}
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'n' has the single path "nmid;", so any second character other than 'm' ends the
			// call after two reads.
			case 'n':
				switch (reader.next()) {
					case 'm':
						switch (reader.next()) {
							case 'i':
								switch (reader.next()) {
									case 'd':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2aee' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'o' covers "oang;", "oarr;", "obrk;", "opar;", "opf;", "oplus;" and "otimes;".
			// "opf;", like "fr;", yields a surrogate pair rather than a single char.
			case 'o':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'n':
								switch (reader.next()) {
									case 'g':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u27ed' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21fe' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'b':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'k':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u27e7' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'p':
						switch (reader.next()) {
							case 'a':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2986' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							case 'f':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\ud835', '\udd63' };
										break;
									default:
										break;
								}
								break;
							case 'l':
								switch (reader.next()) {
									case 'u':
										switch (reader.next()) {
											case 's':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u2a2e' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 't':
						switch (reader.next()) {
							case 'i':
								switch (reader.next()) {
									case 'm':
										switch (reader.next()) {
											case 'e':
												switch (reader.next()) {
													case 's':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2a35' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			case 'p':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { ')' };
										break;

									case 'g':
										switch (reader.next()) {
											case 't':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u2994' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;

									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'p':
						switch (reader.next()) {
							case 'o':
								switch (reader.next()) {
									case 'l':
										switch (reader.next()) {
											case 'i':
												switch (reader.next()) {
													case 'n':
														switch (reader.next()) {
															case 't':
																switch (reader.next()) {
																	case ';':
																		output[0] = new char[] { '\u2a12' };
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'r' has only the path "rarr;", which takes five reads.
			case 'r':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'r':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u21c9' };
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 's' covers "saquo;", "scr;", "sh;", "sqb;", "squo;" and "squor;". The 'q' node
			// splits on 'b' or 'u'.
			case 's':
				switch (reader.next()) {
					case 'a':
						switch (reader.next()) {
							case 'q':
								switch (reader.next()) {
									case 'u':
										switch (reader.next()) {
											case 'o':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u203a' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'c':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case ';':
										// "scr;" takes four reads and returns a two-element array
										// holding a high and a low surrogate.
										output[0] = new char[] { '\ud835', '\udcc7' };
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'h':
						switch (reader.next()) {
							case ';':
								output[0] = new char[] { '\u21b1' };
								break;
							default:
								break;
						}
						break;
					case 'q':
						switch (reader.next()) {
							case 'b':
								switch (reader.next()) {
									case ';':
										// "sqb;" yields ']', the same char as "brack;".
										output[0] = new char[] { ']' };
										break;
									default:
										break;
								}
								break;
							case 'u':
								switch (reader.next()) {
									case 'o':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u2019' };
												break;

											case 'r':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u2019' };
														break;
													default:
														break;
												}
												break;

											default:
												break;
										}
										break;
									default:
										break;
								}
								break;

							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 't' holds "three;", "times;" and the "tri" node. That node is itself a name, "tri;",
			// and also a prefix of "trie;", "trif;" and "triltri;".
			case 't':
				switch (reader.next()) {
					case 'h':
						switch (reader.next()) {
							case 'r':
								switch (reader.next()) {
									case 'e':
										switch (reader.next()) {
											case 'e':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u22cc' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'i':
						switch (reader.next()) {
							case 'm':
								switch (reader.next()) {
									case 'e':
										switch (reader.next()) {
											case 's':
												switch (reader.next()) {
													case ';':
														output[0] = new char[] { '\u22ca' };
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					case 'r':
						switch (reader.next()) {
							case 'i':
								switch (reader.next()) {
									case ';':
										output[0] = new char[] { '\u25b9' };
										break;

									case 'e':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u22b5' };
												break;
											default:
												break;
										}
										break;

									case 'f':
										switch (reader.next()) {
											case ';':
												output[0] = new char[] { '\u25b8' };
												break;
											default:
												break;
										}
										break;

									// "triltri;" repeats its own prefix letters but is matched as
									// a plain chain of eight reads. No node is re-entered, so
									// "triltriltri;" fails at the eighth read, where ';' was
									// expected.
									case 'l':
										switch (reader.next()) {
											case 't':
												switch (reader.next()) {
													case 'r':
														switch (reader.next()) {
															case 'i':
																switch (reader.next()) {
																	case ';':
																		output[0] = new char[] { '\u29ce' };
																		break;
																	default:
																		break;
																}
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// 'u' has the single path "uluhar;", which takes seven reads on success.
			case 'u':
				switch (reader.next()) {
					case 'l':
						switch (reader.next()) {
							case 'u':
								switch (reader.next()) {
									case 'h':
										switch (reader.next()) {
											case 'a':
												switch (reader.next()) {
													case 'r':
														switch (reader.next()) {
															case ';':
																output[0] = new char[] { '\u2968' };
																break;
															default:
																break;
														}
														break;
													default:
														break;
												}
												break;
											default:
												break;
										}
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				break;

			// "x;" is the shortest name in the tree: two reads, 'x' then ';'.
			case 'x':
				switch (reader.next()) {
					case ';':
						output[0] = new char[] { '\u211e' };
						break;
					default:
						break;
				}
				break;

			// Any first character without a branch ends the call after one read with output[0]
			// still null. That includes digits, '#' and every letter not listed above, such as 'g'
			// or 'z'.
			default:
				break;
		}
	}
}
