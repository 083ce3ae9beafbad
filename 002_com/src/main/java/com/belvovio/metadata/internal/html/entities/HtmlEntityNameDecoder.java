/*
 * Matches the remaining characters of a character-reference name against a fixed set of spellings,
 * one character at a time, and reports the result through a one-slot array. decodeEntity pulls
 * each character from the source with nextChar and descends a nested switch whose case labels
 * spell the accepted names. A name is accepted only when a ';' arrives at a leaf, and then a
 * freshly allocated char array is stored in resolvedEntity[0]. Any character with no matching
 * label ends the walk and leaves the slot null. The method never hands characters it has already
 * pulled back to the source.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Reads the rest of a named character reference from the tokenizer and stores the
 * matching characters in {@code resolvedEntity[0]}, or {@code null} when the name is unknown.
 */
public final class HtmlEntityNameDecoder {
	/**
	 * The caller must pass a non-null array of length at least one, or the first assignment
	 * throws. Matching is case-sensitive, so 'D' and 'd' lead into different subtrees. Example:
	 * the characters D, a, s, h, ; store {'⊫'}, while D, a, s, h, x stop at the fifth read with
	 * the slot still null.
	 */
	public static void decodeEntity(final HtmlTokenizer.CharSource tokenizer, final char[][] resolvedEntity) {
		// Clearing the slot first means every path that leaves the switches without reaching a ';'
		// leaf reports null, rather than whatever an earlier call left there.
		resolvedEntity[0] = null;
		final int ch = tokenizer.nextChar();
		switch (ch) {
		// Each case level reads exactly one more character and switches on it. An int from
		// nextChar that equals none of the labels skips the whole nested block below it.
		case 'D': {
			final int ch2 = tokenizer.nextChar();
			switch (ch2) {
			case 'a': {
				final int ch3 = tokenizer.nextChar();
				switch (ch3) {
				case 's': {
					final int ch4 = tokenizer.nextChar();
					switch (ch4) {
					case 'h': {
						final int ch5 = tokenizer.nextChar();
						switch (ch5) {
						case ';': {
							resolvedEntity[0] = new char[] { '⊫' };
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
			// This break stops a finished or abandoned 'D' path from falling through into case 'b'
			// and reading another character.
			break;
		}
		case 'b': {
			final int ch6 = tokenizer.nextChar();
			switch (ch6) {
			case 'a': {
				final int ch7 = tokenizer.nextChar();
				switch (ch7) {
				case 'r': {
					final int ch8 = tokenizer.nextChar();
					switch (ch8) {
					case ';': {
						resolvedEntity[0] = new char[] { '⫫' };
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
		// After 'v' comes the same "dash;" spelling as under the top-level 'D'. The extra leading
		// letter makes it a separate name with its own result, '⊪', reached after six reads.
		case 'v': {
			final int ch9 = tokenizer.nextChar();
			switch (ch9) {
			case 'd': {
				final int ch10 = tokenizer.nextChar();
				switch (ch10) {
				case 'a': {
					final int ch11 = tokenizer.nextChar();
					switch (ch11) {
					case 's': {
						final int ch12 = tokenizer.nextChar();
						switch (ch12) {
						case 'h': {
							final int ch13 = tokenizer.nextChar();
							switch (ch13) {
							case ';': {
								resolvedEntity[0] = new char[] { '⊪' };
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
		case 'o': {
			final int ch14 = tokenizer.nextChar();
			switch (ch14) {
			case 'p': {
				final int ch15 = tokenizer.nextChar();
				switch (ch15) {
				case 'f': {
					final int ch16 = tokenizer.nextChar();
					switch (ch16) {
					case ';': {
						// These two chars form one UTF-16 surrogate pair, a high surrogate
						// followed by a low one, for a single code point above U+FFFF. Callers
						// must therefore keep the whole array rather than assume it has length
						// one.
						resolvedEntity[0] = new char[] { '\ud835', '\udd4d' };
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
		// Prefixes are shared from here on. After 'e', a second 'e' leads only to "ee;", while 'r'
		// opens spellings that split again on 'b', 't' and 'y'.
		case 'e': {
			final int ch17 = tokenizer.nextChar();
			switch (ch17) {
			case 'e': {
				final int ch18 = tokenizer.nextChar();
				switch (ch18) {
				case ';': {
					resolvedEntity[0] = new char[] { '⋁' };
					break;
				}
				}
				break;
			}
			case 'r': {
				final int ch19 = tokenizer.nextChar();
				switch (ch19) {
				case 'b': {
					final int ch20 = tokenizer.nextChar();
					switch (ch20) {
					case 'a': {
						final int ch21 = tokenizer.nextChar();
						switch (ch21) {
						case 'r': {
							final int ch22 = tokenizer.nextChar();
							switch (ch22) {
							case ';': {
								resolvedEntity[0] = new char[] { '‖' };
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
				// After "ert" the next character decides the path. ';' finishes at once with '‖',
				// the same character that "erbar;" yields, though each match gets its own new
				// array. 'i' continues into the longer names, which split on B, L, S or T after
				// "ertical".
				case 't': {
					final int ch23 = tokenizer.nextChar();
					switch (ch23) {
					// Once ';' matches, no further character is read, so a longer spelling sharing
					// this prefix is never tried after a match.
					case ';': {
						resolvedEntity[0] = new char[] { '‖' };
						break;
					}
					case 'i': {
						final int ch24 = tokenizer.nextChar();
						switch (ch24) {
						case 'c': {
							final int ch25 = tokenizer.nextChar();
							switch (ch25) {
							case 'a': {
								final int ch26 = tokenizer.nextChar();
								switch (ch26) {
								case 'l': {
									final int ch27 = tokenizer.nextChar();
									switch (ch27) {
									case 'B': {
										final int ch28 = tokenizer.nextChar();
										switch (ch28) {
										case 'a': {
											final int ch29 = tokenizer.nextChar();
											switch (ch29) {
											case 'r': {
												final int ch30 = tokenizer.nextChar();
												switch (ch30) {
												case ';': {
													resolvedEntity[0] = new char[] { '∣' };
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
									case 'L': {
										final int ch31 = tokenizer.nextChar();
										switch (ch31) {
										case 'i': {
											final int ch32 = tokenizer.nextChar();
											switch (ch32) {
											case 'n': {
												final int ch33 = tokenizer.nextChar();
												switch (ch33) {
												case 'e': {
													final int ch34 = tokenizer.nextChar();
													switch (ch34) {
													case ';': {
														resolvedEntity[0] = new char[] { '|' };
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
									// This is the longest path in this method. "erticalSeparator;"
									// takes seventeen reads, counting the initial 'e', and a
									// mismatch at any of them leaves null.
									case 'S': {
										final int ch35 = tokenizer.nextChar();
										switch (ch35) {
										case 'e': {
											final int ch36 = tokenizer.nextChar();
											switch (ch36) {
											case 'p': {
												final int ch37 = tokenizer.nextChar();
												switch (ch37) {
												case 'a': {
													final int ch38 = tokenizer.nextChar();
													switch (ch38) {
													case 'r': {
														final int ch39 = tokenizer.nextChar();
														switch (ch39) {
														case 'a': {
															final int ch40 = tokenizer.nextChar();
															switch (ch40) {
															case 't': {
																final int ch41 = tokenizer.nextChar();
																switch (ch41) {
																case 'o': {
																	final int ch42 = tokenizer.nextChar();
																	switch (ch42) {
																	case 'r': {
																		final int ch43 = tokenizer.nextChar();
																		switch (ch43) {
																		case ';': {
																			resolvedEntity[0] = new char[] { '❘' };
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
									case 'T': {
										final int ch44 = tokenizer.nextChar();
										switch (ch44) {
										case 'i': {
											final int ch45 = tokenizer.nextChar();
											switch (ch45) {
											case 'l': {
												final int ch46 = tokenizer.nextChar();
												switch (ch46) {
												case 'd': {
													final int ch47 = tokenizer.nextChar();
													switch (ch47) {
													case 'e': {
														final int ch48 = tokenizer.nextChar();
														switch (ch48) {
														case ';': {
															resolvedEntity[0] = new char[] { '≀' };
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
				case 'y': {
					final int ch49 = tokenizer.nextChar();
					switch (ch49) {
					case 'T': {
						final int ch50 = tokenizer.nextChar();
						switch (ch50) {
						case 'h': {
							final int ch51 = tokenizer.nextChar();
							switch (ch51) {
							case 'i': {
								final int ch52 = tokenizer.nextChar();
								switch (ch52) {
								case 'n': {
									final int ch53 = tokenizer.nextChar();
									switch (ch53) {
									case 'S': {
										final int ch54 = tokenizer.nextChar();
										switch (ch54) {
										case 'p': {
											final int ch55 = tokenizer.nextChar();
											switch (ch55) {
											case 'a': {
												final int ch56 = tokenizer.nextChar();
												switch (ch56) {
												case 'c': {
													final int ch57 = tokenizer.nextChar();
													switch (ch57) {
													case 'e': {
														final int ch58 = tokenizer.nextChar();
														switch (ch58) {
														case ';': {
															// The result here is a single char written as a
															// Unicode escape instead of a literal glyph. It is
															// reached only after the full thirteen-character
															// "eryThinSpace;" has matched.
															resolvedEntity[0] = new char[] { '\u200a' };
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
		case 'f': {
			final int ch59 = tokenizer.nextChar();
			switch (ch59) {
			case 'r': {
				final int ch60 = tokenizer.nextChar();
				switch (ch60) {
				case ';': {
					// This is another two-char surrogate pair, so the stored array has length two.
					resolvedEntity[0] = new char[] { '\ud835', '\udd19' };
					break;
				}
				}
				break;
			}
			}
			break;
		}
		case 'c': {
			final int ch61 = tokenizer.nextChar();
			switch (ch61) {
			case 'y': {
				final int ch62 = tokenizer.nextChar();
				switch (ch62) {
				case ';': {
					resolvedEntity[0] = new char[] { 'В' };
					break;
				}
				}
				break;
			}
			}
			break;
		}
		case 's': {
			final int ch63 = tokenizer.nextChar();
			switch (ch63) {
			case 'c': {
				final int ch64 = tokenizer.nextChar();
				switch (ch64) {
				case 'r': {
					final int ch65 = tokenizer.nextChar();
					switch (ch65) {
					case ';': {
						resolvedEntity[0] = new char[] { '\ud835', '\udcb1' };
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
		// Lower-case 'd' is distinct from the 'D' case at the top. "dash;" yields '⊩' and "dashl;"
		// yields '⫦'.
		case 'd': {
			final int ch66 = tokenizer.nextChar();
			switch (ch66) {
			case 'a': {
				final int ch67 = tokenizer.nextChar();
				switch (ch67) {
				case 's': {
					final int ch68 = tokenizer.nextChar();
					switch (ch68) {
					case 'h': {
						final int ch69 = tokenizer.nextChar();
						switch (ch69) {
						// Both ';' and 'l' continue from "dash". ';' ends with the shorter name
						// after five reads. 'l' needs one more read that must be ';'. Any other
						// character gives null.
						case ';': {
							resolvedEntity[0] = new char[] { '⊩' };
							break;
						}
						case 'l': {
							final int ch70 = tokenizer.nextChar();
							switch (ch70) {
							case ';': {
								resolvedEntity[0] = new char[] { '⫦' };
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
			// Every path ends after this final case. The method returns with the slot holding
			// either a new array or the null written on entry.
			break;
		}
		}
	}
}
