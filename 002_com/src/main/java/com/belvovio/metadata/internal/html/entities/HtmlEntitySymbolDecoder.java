/*
 * Resolves the tail of a character-reference name by consuming characters one at a time from the
 * source and walking a nested switch tree whose labels spell each accepted name. A ';' at a leaf
 * ends the walk and puts a newly allocated char array into resolvedEntity[0]. An unexpected
 * character at any depth abandons the walk, and the slot keeps the null written on entry.
 * decodeSymbolEntity takes the same two parameters and follows the same pattern as decodeEntity,
 * so a caller can use the same source and result array with either method.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Reads the rest of a named character reference from the tokenizer and stores the
 * matching characters in {@code resolvedEntity[0]}, or {@code null} when the name is unknown.
 */
public final class HtmlEntitySymbolDecoder {
	/**
	 * The first read selects one of eight top-level letters: A, i, c, s, u, o, a or f. The longest
	 * spelling, "orizontalLine;", takes fourteen reads. A one-slot non-null array is required,
	 * since slot zero is written before anything is read.
	 */
	public static void decodeSymbolEntity(final HtmlTokenizer.CharSource tokenizer, final char[][] resolvedEntity) {
		// Resetting to null up front is what makes every unmatched path report "unknown" without
		// needing its own assignment.
		resolvedEntity[0] = null;
		final int ch = tokenizer.nextChar();
		switch (ch) {
		// Upper-case 'A' continues only as "ARDcy;". Lower-case 'a' is a separate case further
		// down, because the switches compare exact char values.
		case 'A': {
			final int ch2 = tokenizer.nextChar();
			switch (ch2) {
			case 'R': {
				final int ch3 = tokenizer.nextChar();
				switch (ch3) {
				case 'D': {
					final int ch4 = tokenizer.nextChar();
					switch (ch4) {
					case 'c': {
						final int ch5 = tokenizer.nextChar();
						switch (ch5) {
						case 'y': {
							final int ch6 = tokenizer.nextChar();
							switch (ch6) {
							case ';': {
								resolvedEntity[0] = new char[] { 'Ъ' };
								break;
							}
							}
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			// Without this break, a completed or abandoned 'A' path would drop into case 'i' and
			// consume another character.
			break;
		}
		case 'i': {
			final int ch7 = tokenizer.nextChar();
			switch (ch7) {
			case 'l': {
				final int ch8 = tokenizer.nextChar();
				switch (ch8) {
				case 'b': {
					final int ch9 = tokenizer.nextChar();
					switch (ch9) {
					case 'e': {
						final int ch10 = tokenizer.nextChar();
						switch (ch10) {
						case 'r': {
							final int ch11 = tokenizer.nextChar();
							switch (ch11) {
							case 't': {
								final int ch12 = tokenizer.nextChar();
								switch (ch12) {
								case 'S': {
									final int ch13 = tokenizer.nextChar();
									switch (ch13) {
									case 'p': {
										final int ch14 = tokenizer.nextChar();
										switch (ch14) {
										case 'a': {
											final int ch15 = tokenizer.nextChar();
											switch (ch15) {
											case 'c': {
												final int ch16 = tokenizer.nextChar();
												switch (ch16) {
												case 'e': {
													final int ch17 = tokenizer.nextChar();
													switch (ch17) {
													case ';': {
														// "ilbertSpace;" produces 'ℋ', the same character
														// that the much shorter "scr;" gives below, each in
														// its own array.
														resolvedEntity[0] = new char[] { 'ℋ' };
														break;
													}
													}
													break;
												}
												}
												break;
											}
											}
											break;
										}
										}
										break;
									}
									}
									break;
								}
								}
								break;
							}
							}
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			break;
		}
		// "circ;" is the only spelling under 'c'. Here 'c' is the first character read, unlike the
		// 'c' that appears deeper in other paths.
		case 'c': {
			final int ch18 = tokenizer.nextChar();
			switch (ch18) {
			case 'i': {
				final int ch19 = tokenizer.nextChar();
				switch (ch19) {
				case 'r': {
					final int ch20 = tokenizer.nextChar();
					switch (ch20) {
					case 'c': {
						final int ch21 = tokenizer.nextChar();
						switch (ch21) {
						case ';': {
							resolvedEntity[0] = new char[] { 'Ĥ' };
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			break;
		}
		case 's': {
			final int ch22 = tokenizer.nextChar();
			switch (ch22) {
			case 'c': {
				final int ch23 = tokenizer.nextChar();
				switch (ch23) {
				case 'r': {
					final int ch24 = tokenizer.nextChar();
					switch (ch24) {
					case ';': {
						resolvedEntity[0] = new char[] { 'ℋ' };
						break;
					}
					}
					break;
				}
				}
				break;
			}
			// The second character splits 's' into two names: 'c' leads to "scr;" and 't' leads to
			// "strok;" with result 'Ħ'.
			case 't': {
				final int ch25 = tokenizer.nextChar();
				switch (ch25) {
				case 'r': {
					final int ch26 = tokenizer.nextChar();
					switch (ch26) {
					case 'o': {
						final int ch27 = tokenizer.nextChar();
						switch (ch27) {
						case 'k': {
							final int ch28 = tokenizer.nextChar();
							switch (ch28) {
							case ';': {
								resolvedEntity[0] = new char[] { 'Ħ' };
								break;
							}
							}
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			break;
		}
		case 'u': {
			final int ch29 = tokenizer.nextChar();
			switch (ch29) {
			case 'm': {
				final int ch30 = tokenizer.nextChar();
				switch (ch30) {
				case 'p': {
					final int ch31 = tokenizer.nextChar();
					switch (ch31) {
					// After "ump", 'D' and 'E' split the path. "umpDownHump;" yields '≎' and
					// "umpEqual;" yields '≏'. For example, u, m, p, E, q, x stops after six reads
					// with null.
					case 'D': {
						final int ch32 = tokenizer.nextChar();
						switch (ch32) {
						case 'o': {
							final int ch33 = tokenizer.nextChar();
							switch (ch33) {
							case 'w': {
								final int ch34 = tokenizer.nextChar();
								switch (ch34) {
								case 'n': {
									final int ch35 = tokenizer.nextChar();
									switch (ch35) {
									case 'H': {
										final int ch36 = tokenizer.nextChar();
										switch (ch36) {
										case 'u': {
											final int ch37 = tokenizer.nextChar();
											switch (ch37) {
											case 'm': {
												final int ch38 = tokenizer.nextChar();
												switch (ch38) {
												case 'p': {
													final int ch39 = tokenizer.nextChar();
													switch (ch39) {
													case ';': {
														resolvedEntity[0] = new char[] { '≎' };
														break;
													}
													}
													break;
												}
												}
												break;
											}
											}
											break;
										}
										}
										break;
									}
									}
									break;
								}
								}
								break;
							}
							}
							break;
						}
						}
						break;
					}
					case 'E': {
						final int ch40 = tokenizer.nextChar();
						switch (ch40) {
						case 'q': {
							final int ch41 = tokenizer.nextChar();
							switch (ch41) {
							case 'u': {
								final int ch42 = tokenizer.nextChar();
								switch (ch42) {
								case 'a': {
									final int ch43 = tokenizer.nextChar();
									switch (ch43) {
									case 'l': {
										final int ch44 = tokenizer.nextChar();
										switch (ch44) {
										case ';': {
											resolvedEntity[0] = new char[] { '≏' };
											break;
										}
										}
										break;
									}
									}
									break;
								}
								}
								break;
							}
							}
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			break;
		}
		// 'o' splits on its next character: 'p' leads to the four-character "opf;", and 'r' leads
		// to the fourteen-character "orizontalLine;".
		case 'o': {
			final int ch45 = tokenizer.nextChar();
			switch (ch45) {
			case 'p': {
				final int ch46 = tokenizer.nextChar();
				switch (ch46) {
				case 'f': {
					final int ch47 = tokenizer.nextChar();
					switch (ch47) {
					case ';': {
						resolvedEntity[0] = new char[] { 'ℍ' };
						break;
					}
					}
					break;
				}
				}
				break;
			}
			case 'r': {
				final int ch48 = tokenizer.nextChar();
				switch (ch48) {
				case 'i': {
					final int ch49 = tokenizer.nextChar();
					switch (ch49) {
					case 'z': {
						final int ch50 = tokenizer.nextChar();
						switch (ch50) {
						case 'o': {
							final int ch51 = tokenizer.nextChar();
							switch (ch51) {
							case 'n': {
								final int ch52 = tokenizer.nextChar();
								switch (ch52) {
								case 't': {
									final int ch53 = tokenizer.nextChar();
									switch (ch53) {
									case 'a': {
										final int ch54 = tokenizer.nextChar();
										switch (ch54) {
										case 'l': {
											final int ch55 = tokenizer.nextChar();
											switch (ch55) {
											case 'L': {
												final int ch56 = tokenizer.nextChar();
												switch (ch56) {
												case 'i': {
													final int ch57 = tokenizer.nextChar();
													switch (ch57) {
													case 'n': {
														final int ch58 = tokenizer.nextChar();
														switch (ch58) {
														case 'e': {
															final int ch59 = tokenizer.nextChar();
															switch (ch59) {
															case ';': {
																// This leaf is reached only after all fourteen
																// characters have matched in order. A ';' anywhere
																// earlier on this path falls into a switch with no
																// ';' label and yields null.
																resolvedEntity[0] = new char[] { '─' };
																break;
															}
															}
															break;
														}
														}
														break;
													}
													}
													break;
												}
												}
												break;
											}
											}
											break;
										}
										}
										break;
									}
									}
									break;
								}
								}
								break;
							}
							}
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			}
			break;
		}
		// 'a' has two continuations. "acek;" needs five reads, and "at;" resolves after three, to
		// the plain '^' character.
		case 'a': {
			final int ch60 = tokenizer.nextChar();
			switch (ch60) {
			case 'c': {
				final int ch61 = tokenizer.nextChar();
				switch (ch61) {
				case 'e': {
					final int ch62 = tokenizer.nextChar();
					switch (ch62) {
					case 'k': {
						final int ch63 = tokenizer.nextChar();
						switch (ch63) {
						case ';': {
							resolvedEntity[0] = new char[] { 'ˇ' };
							break;
						}
						}
						break;
					}
					}
					break;
				}
				}
				break;
			}
			case 't': {
				final int ch64 = tokenizer.nextChar();
				switch (ch64) {
				case ';': {
					resolvedEntity[0] = new char[] { '^' };
					break;
				}
				}
				break;
			}
			}
			break;
		}
		// "fr;" gives 'ℌ'. It is distinct from the 'ℍ' that "opf;" gives, so these similar-looking
		// results must not be merged.
		case 'f': {
			final int ch65 = tokenizer.nextChar();
			switch (ch65) {
			case 'r': {
				final int ch66 = tokenizer.nextChar();
				switch (ch66) {
				case ';': {
					resolvedEntity[0] = new char[] { 'ℌ' };
					break;
				}
				}
				break;
			}
			}
			break;
		}
		}
	}
}
