/*
 * Matches the remaining characters of a named character reference against a fixed tree of nested
 * switches, one level per character read from the CharSource, and writes the decoded text into
 * output[0]. The method is static and keeps no state; the caller supplies a one-element holder
 * array that serves as the return value. Results are char arrays: one char for most names, and two
 * chars (a surrogate pair) for "ofr;" and "oopf;". Eight names also decode without ';', and in
 * that case one character past the name has already been consumed from the reader.
 */
package com.belvovio.metadata.internal.html.entities;

//CHECKSTYLE:OFF

public final class HtmlEntityDecoder2
{
	// Decodes the rest of an entity name whose leading 'o' was already consumed; output[0] stays null when nothing matches.
	public static void decodeEntity(HtmlEntityReader.CharSource reader, char[][] output)
	{
		// The reset must come first. The fallback checks further down test for null to tell
		// whether the ';' case already assigned a value, and a failed match must report null. If
		// the same holder array still held an earlier result, skipping this line would make both
		// of those misreport.
		output[0]=null;
		// Each nested switch reads one more character. A character with no case ends the lookup,
		// and the characters already read are not pushed back. Most matches need a closing ';';
		// a few legacy names also match when it is missing.
		switch (reader.nextChar())
		{
			// Only "oS;" matches here. "oS" followed by anything but ';' leaves output null after
			// both characters were consumed.
			case 'S': // S
				switch (reader.nextChar())
				{
					case ';': // ;
						output[0] = new char[] { 'Ⓢ' };
						break;
				}
				break;
			// The 'a' prefix splits into "oacute", where ';' is optional, and "oast;", where ';'
			// is required.
			case 'a': // a
				switch (reader.nextChar())
				{
					case 'c': // c
						switch (reader.nextChar())
						{
							case 'u': // u
								switch (reader.nextChar())
								{
									case 't': // t
										switch (reader.nextChar())
										{
											case 'e': // e
												// The ';' case assigns the result. The null check
												// that follows supplies it when ';' is missing, so a
												// name without ';' still decodes.
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { 'ó' };
														break;
												}
												// Trace: for input "oacute " the space is read at
												// this depth and the inner switch has no case for
												// it. Output is still null, so ó is assigned here;
												// the space has been consumed and is not part of the
												// returned value.
												if (output[0] == null)
												{
													output[0] = new char[] { 'ó' };
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 's': // s
						switch (reader.nextChar())
						{
							case 't': // t
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⊛' };
										break;
								}
								break;
						}
						break;
				}
				break;
			// Under 'c', "ocirc" and "ocir;" share the "cir" prefix and are told apart at the
			// fourth character: 'c' continues toward ô, while ';' gives ⊚.
			case 'c': // c
				switch (reader.nextChar())
				{
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case 'c': // c
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { 'ô' };
												break;
										}
										// This fallback sits inside the 'c' case, so it fires only
										// after all of "circ" was read. "ocirx" stops at 'x' one
										// level up, where no case matches, and returns null.
										if (output[0] == null)
										{
											output[0] = new char[] { 'ô' };
										}
										break;
									case ';': // ;
										output[0] = new char[] { '⊚' };
										break;
								}
								break;
						}
						break;
					case 'y': // y
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '\u043e' };
								break;
						}
						break;
				}
				break;
			// 'd' covers five names, "odash;", "odblac;", "odiv;", "odot;" and "odsold;", and
			// every one of them needs ';'.
			case 'd': // d
				switch (reader.nextChar())
				{
					case 'a': // a
						switch (reader.nextChar())
						{
							case 's': // s
								switch (reader.nextChar())
								{
									case 'h': // h
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⊝' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'b': // b
						switch (reader.nextChar())
						{
							case 'l': // l
								switch (reader.nextChar())
								{
									case 'a': // a
										switch (reader.nextChar())
										{
											case 'c': // c
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { 'ő' };
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'v': // v
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⨸' };
										break;
								}
								break;
						}
						break;
					case 'o': // o
						switch (reader.nextChar())
						{
							case 't': // t
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⊙' };
										break;
								}
								break;
						}
						break;
					case 's': // s
						switch (reader.nextChar())
						{
							case 'o': // o
								switch (reader.nextChar())
								{
									case 'l': // l
										switch (reader.nextChar())
										{
											case 'd': // d
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { '⦼' };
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
			// 'e' reaches only "oelig;". Here ';' is required, so "oelig" alone yields null.
			case 'e': // e
				switch (reader.nextChar())
				{
					case 'l': // l
						switch (reader.nextChar())
						{
							case 'i': // i
								switch (reader.nextChar())
								{
									case 'g': // g
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { 'œ' };
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// 'f' splits into "ofcir;" and "ofr;". The latter is one of the two names whose result
			// is two chars long.
			case 'f': // f
				switch (reader.nextChar())
				{
					case 'c': // c
						switch (reader.nextChar())
						{
							case 'i': // i
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⦿' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'r': // r
						switch (reader.nextChar())
						{
							case ';': // ;
								// The two chars form one supplementary code point as a UTF-16
								// surrogate pair. Callers must take the whole array, not just
								// output[0][0]; "oopf;" further down is the other two-char result.
								output[0] = new char[] { '\ud835', '\udd2c' };
								break;
						}
						break;
				}
				break;
			// 'g' covers "ogon;", "ograve" (';' optional) and "ogt;".
			case 'g': // g
				switch (reader.nextChar())
				{
					case 'o': // o
						switch (reader.nextChar())
						{
							case 'n': // n
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '˛' };
										break;
								}
								break;
						}
						break;
					case 'r': // r
						switch (reader.nextChar())
						{
							case 'a': // a
								switch (reader.nextChar())
								{
									case 'v': // v
										switch (reader.nextChar())
										{
											case 'e': // e
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { 'ò' };
														break;
												}
												// Like the other fallbacks, this runs only after
												// "ograve" is fully read. A partial name such as
												// "ogra;" fails at ';' one level up and stays null.
												if (output[0] == null)
												{
													output[0] = new char[] { 'ò' };
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 't': // t
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '⧁' };
								break;
						}
						break;
				}
				break;
			// 'h' covers "ohbar;" and "ohm;", and both require ';'.
			case 'h': // h
				switch (reader.nextChar())
				{
					case 'b': // b
						switch (reader.nextChar())
						{
							case 'a': // a
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⦵' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'm': // m
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '\u03a9' };
								break;
						}
						break;
				}
				break;
			// 'i' reaches only "oint;".
			case 'i': // i
				switch (reader.nextChar())
				{
					case 'n': // n
						switch (reader.nextChar())
						{
							case 't': // t
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '∮' };
										break;
								}
								break;
						}
						break;
				}
				break;
			// 'l' holds five names. "olcir;" and "olcross;" share "olc" and diverge at the fourth
			// character, 'i' versus 'r'; the others are "olarr;", "oline;" and "olt;".
			case 'l': // l
				switch (reader.nextChar())
				{
					case 'a': // a
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '↺' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'c': // c
						switch (reader.nextChar())
						{
							case 'i': // i
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⦾' };
												break;
										}
										break;
								}
								break;
							case 'r': // r
								switch (reader.nextChar())
								{
									case 'o': // o
										switch (reader.nextChar())
										{
											case 's': // s
												switch (reader.nextChar())
												{
													case 's': // s
														switch (reader.nextChar())
														{
															case ';': // ;
																output[0] = new char[] { '⦻' };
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
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'n': // n
								switch (reader.nextChar())
								{
									case 'e': // e
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '‾' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 't': // t
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '⧀' };
								break;
						}
						break;
				}
				break;
			// 'm' covers "omacr;" and "omega;". Under "omi" it also covers "omicron;", "omid;" and
			// "ominus;", told apart by the character after 'i'.
			case 'm': // m
				switch (reader.nextChar())
				{
					case 'a': // a
						switch (reader.nextChar())
						{
							case 'c': // c
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { 'ō' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'e': // e
						switch (reader.nextChar())
						{
							case 'g': // g
								switch (reader.nextChar())
								{
									case 'a': // a
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { 'ω' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'c': // c
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case 'o': // o
												switch (reader.nextChar())
												{
													case 'n': // n
														switch (reader.nextChar())
														{
															case ';': // ;
																output[0] = new char[] { '\u03bf' };
																break;
														}
														break;
												}
												break;
										}
										break;
								}
								break;
							case 'd': // d
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⦶' };
										break;
								}
								break;
							case 'n': // n
								switch (reader.nextChar())
								{
									case 'u': // u
										switch (reader.nextChar())
										{
											case 's': // s
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { '⊖' };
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
			// This 'o' is the second 'o' of "oopf;", the only name reached from it.
			case 'o': // o
				switch (reader.nextChar())
				{
					case 'p': // p
						switch (reader.nextChar())
						{
							case 'f': // f
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '\ud835', '\udd60' };
										break;
								}
								break;
						}
						break;
				}
				break;
			// 'p' covers "opar;", "operp;" and "oplus;", each requiring ';'.
			case 'p': // p
				switch (reader.nextChar())
				{
					case 'a': // a
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⦷' };
										break;
								}
								break;
						}
						break;
					case 'e': // e
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case 'p': // p
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⦹' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'l': // l
						switch (reader.nextChar())
						{
							case 'u': // u
								switch (reader.nextChar())
								{
									case 's': // s
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⊕' };
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// 'r' is the densest branch. A ';' straight after 'r' ends "or;", while 'd' opens
			// "ord;", "order;", "orderof;", "ordf" and "ordm". Trace "orderof;": after "order" the
			// next char is 'o' rather than ';', so reading continues through 'f' and ';' to ℴ, the
			// same result as "order;" and "oscr;".
			case 'r': // r
				switch (reader.nextChar())
				{
					case 'a': // a
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '↻' };
												break;
										}
										break;
								}
								break;
						}
						break;
					case ';': // ;
						output[0] = new char[] { '∨' };
						break;
					case 'd': // d
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '⩝' };
								break;
							case 'e': // e
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { 'ℴ' };
												break;
											case 'o': // o
												switch (reader.nextChar())
												{
													case 'f': // f
														switch (reader.nextChar())
														{
															case ';': // ;
																output[0] = new char[] { 'ℴ' };
																break;
														}
														break;
												}
												break;
										}
										break;
								}
								break;
							// "ordf;" and "ordm;" also match without ';'. Their trailing null checks
							// supply the character when ';' is missing.
							case 'f': // f
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { 'ª' };
										break;
								}
								if (output[0] == null)
								{
									output[0] = new char[] { 'ª' };
								}
								break;
							case 'm': // m
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { 'º' };
										break;
								}
								if (output[0] == null)
								{
									output[0] = new char[] { 'º' };
								}
								break;
						}
						break;
					// The rest of 'r' holds "origof;", "oror;", "orslope;" and "orv;", each
					// requiring ';'.
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'g': // g
								switch (reader.nextChar())
								{
									case 'o': // o
										switch (reader.nextChar())
										{
											case 'f': // f
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { '⊶' };
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'o': // o
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⩖' };
										break;
								}
								break;
						}
						break;
					case 's': // s
						switch (reader.nextChar())
						{
							case 'l': // l
								switch (reader.nextChar())
								{
									case 'o': // o
										switch (reader.nextChar())
										{
											case 'p': // p
												switch (reader.nextChar())
												{
													case 'e': // e
														switch (reader.nextChar())
														{
															case ';': // ;
																output[0] = new char[] { '⩗' };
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
					case 'v': // v
						switch (reader.nextChar())
						{
							case ';': // ;
								output[0] = new char[] { '⩛' };
								break;
						}
						break;
				}
				break;
			// 's' covers "oscr;", "oslash" (';' optional) and "osol;".
			case 's': // s
				switch (reader.nextChar())
				{
					case 'c': // c
						switch (reader.nextChar())
						{
							case 'r': // r
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { 'ℴ' };
										break;
								}
								break;
						}
						break;
					case 'l': // l
						switch (reader.nextChar())
						{
							case 'a': // a
								switch (reader.nextChar())
								{
									case 's': // s
										switch (reader.nextChar())
										{
											case 'h': // h
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { 'ø' };
														break;
												}
												if (output[0] == null)
												{
													output[0] = new char[] { 'ø' };
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 'o': // o
						switch (reader.nextChar())
						{
							case 'l': // l
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { '⊘' };
										break;
								}
								break;
						}
						break;
				}
				break;
			// 't' covers "otilde" (';' optional) and, under "oti", both "otimes;" and "otimesas;".
			case 't': // t
				switch (reader.nextChar())
				{
					case 'i': // i
						switch (reader.nextChar())
						{
							case 'l': // l
								switch (reader.nextChar())
								{
									case 'd': // d
										switch (reader.nextChar())
										{
											case 'e': // e
												switch (reader.nextChar())
												{
													case ';': // ;
														output[0] = new char[] { 'õ' };
														break;
												}
												if (output[0] == null)
												{
													output[0] = new char[] { 'õ' };
												}
												break;
										}
										break;
								}
								break;
							case 'm': // m
								switch (reader.nextChar())
								{
									case 'e': // e
										switch (reader.nextChar())
										{
											case 's': // s
												switch (reader.nextChar())
												{
													// After "otimes", ';' ends at ⊗, while 'a' continues
													// toward "otimesas;". This branch has no fallback,
													// so "otimes" followed by any other char, or
													// "otimesa" followed by anything but 's', gives
													// null.
													case ';': // ;
														output[0] = new char[] { '⊗' };
														break;
													case 'a': // a
														switch (reader.nextChar())
														{
															case 's': // s
																switch (reader.nextChar())
																{
																	case ';': // ;
																		output[0] = new char[] { '⨶' };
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
			// 'u' reaches only "ouml", which is one of the names that also match without ';'.
			case 'u': // u
				switch (reader.nextChar())
				{
					case 'm': // m
						switch (reader.nextChar())
						{
							case 'l': // l
								switch (reader.nextChar())
								{
									case ';': // ;
										output[0] = new char[] { 'ö' };
										break;
								}
								// This check runs when the ';' case has not set output, so
								// "ouml" without ';' still decodes.
								if (output[0] == null)
								{
									output[0] = new char[] { 'ö' };
								}
								break;
						}
						break;
				}
				break;
			// 'v' reaches only "ovbar;".
			case 'v': // v
				switch (reader.nextChar())
				{
					case 'b': // b
						switch (reader.nextChar())
						{
							case 'a': // a
								switch (reader.nextChar())
								{
									case 'r': // r
										switch (reader.nextChar())
										{
											case ';': // ;
												output[0] = new char[] { '⌽' };
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				// After this break, control leaves the outer switch. A first character with no
				// case above, such as 'x', ends the method with output null after a single read.
				break;
		}
	}
}

//CHECKSTYLE:ON
