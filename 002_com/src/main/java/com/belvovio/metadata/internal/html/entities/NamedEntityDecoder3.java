/*
 * Maps a fixed set of character spellings, read one value at a time from an
 * EntityDecoder2.EntityReader, to replacement text returned in the first slot of a caller-supplied
 * array. The single method walks a hard-coded character trie. Each nested switch consumes exactly
 * one value from Reader.next() and then does one of three things: moves one level deeper, stores a
 * result when it reads the final ';', or returns. Result[0] is cleared on entry, so on return it
 * is either null, meaning no spelling matched, or a newly built one- or two-char array. Matching
 * is case-sensitive, stops at the first value that no case accepts, and never reads past the ';'
 * that completes a spelling.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields and one static method, so all state lives in the reader and result array each
 * caller passes in, and there is nothing to construct or reset between calls.
 */
public final class NamedEntityDecoder3
{
	/**
	 * Result is an out-parameter and only slot 0 is used. It must be non-null with length at least
	 * one, or the first statement throws before anything is read. Reader must be non-null too;
	 * otherwise the first next() call fails after Result[0] has already been cleared. The method
	 * reads one value per nesting level and never rewinds. On a mismatch the reader has also moved
	 * past the value that failed, and nothing here reports how many values were consumed.
	 */
	public static void decodeNamedEntity (EntityDecoder2.EntityReader Reader, char[][] Result)
	{
		// Failing branches never write Result[0], so clearing it first is what makes every bare
		// return mean "no match". Without it, a value left in the array by an earlier call would
		// look like a fresh result.
		Result[0] = null;

		// Each switch compares one value from Reader.next() with char literals, so matching is
		// exact and case-sensitive: input starting with 'j' instead of 'J' fails here after one
		// read. A value with no case falls out of the switch to the end of the method, leaving
		// Result[0] null.
		switch (Reader.next ())
		{
		// Spells "Jcy;", four reads in a row. The one-char result is stored only when the fourth
		// value is ';'.
		case 'J':
			switch (Reader.next ())
			{
			case 'c':
				switch (Reader.next ())
				{
				case 'y':
					switch (Reader.next ())
					{
					case ';':
						// Every result is a newly allocated array, so a caller can keep or change
						// it without affecting what later calls return.
						Result[0] = new char[] {(char) 0x040a};
						return;
					}

					// Reached when the value after "Jcy" is not ';'. That value has been consumed
					// and Result[0] stays null. Every bare return in this method works the same
					// way one or more levels up, ending the walk at the first value no case
					// accepts.
					return;
				}

				return;
			}

			return;
		// Spells "acute;", six reads. For input "acutx" the fifth read fails the 'e' case, and the
		// method returns null after consuming five values.
		case 'a':
			switch (Reader.next ())
			{
			case 'c':
				switch (Reader.next ())
				{
				case 'u':
					switch (Reader.next ())
					{
					case 't':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							case ';':
								Result[0] = new char[] {(char) 0x0143};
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
		// Three spellings share the leading 'c' and split on the second read: 'a' leads to
		// "caron;", 'e' to "cedil;" and 'y' to "cy;". Tracing "cy;": the method reads 'c', 'y',
		// ';' and stores after three reads. Tracing "cz": it returns null after two reads.
		case 'c':
			switch (Reader.next ())
			{
			case 'a':
				switch (Reader.next ())
				{
				case 'r':
					switch (Reader.next ())
					{
					case 'o':
						switch (Reader.next ())
						{
						case 'n':
							switch (Reader.next ())
							{
							case ';':
								Result[0] = new char[] {(char) 0x0147};
								return;
							}

							return;
						}

						return;
					}

					return;
				}

				return;
			// "cedil;" has the same length as "caron;" (six reads) but stores a different single
			// char.
			case 'e':
				switch (Reader.next ())
				{
				case 'd':
					switch (Reader.next ())
					{
					case 'i':
						switch (Reader.next ())
						{
						case 'l':
							switch (Reader.next ())
							{
							case ';':
								Result[0] = new char[] {(char) 0x0145};
								return;
							}

							return;
						}

						return;
					}

					return;
				}

				return;
			// "cy;" is the shortest spelling under 'c', so its ';' test sits only two levels below
			// the top switch.
			case 'y':
				switch (Reader.next ())
				{
				case ';':
					Result[0] = new char[] {(char) 0x041d};
					return;
				}

				return;
			}

			return;
		// Seven spellings start with 'e'. Four begin "egative", two begin "ested", and one is
		// "ewLine;". The second read picks among 'g', 's' and 'w', and nothing under each branch
		// is reached unless that prefix was read exactly.
		case 'e':
			switch (Reader.next ())
			{
			// The "egative" prefix is checked once for all four spellings below it. Only after the
			// seventh read ('e') does the path split on 'M', 'T' or 'V'. Input "egative;" reads
			// ';' at that split, matches no case and returns null, because only complete spellings
			// store a result.
			case 'g':
				switch (Reader.next ())
				{
				case 'a':
					switch (Reader.next ())
					{
					case 't':
						switch (Reader.next ())
						{
						case 'i':
							switch (Reader.next ())
							{
							case 'v':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									// "egativeMediumSpace;" takes nineteen reads: seven for
									// "egative", eleven for "MediumSpace" and one for ';'.
									case 'M':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 'd':
												switch (Reader.next ())
												{
												case 'i':
													switch (Reader.next ())
													{
													case 'u':
														switch (Reader.next ())
														{
														case 'm':
															switch (Reader.next ())
															{
															case 'S':
																switch (Reader.next ())
																{
																case 'p':
																	switch (Reader.next ())
																	{
																	case 'a':
																		switch (Reader.next ())
																		{
																		case 'c':
																			switch (Reader.next ())
																			{
																			case 'e':
																				switch (Reader.next ())
																				{
																				case ';':
																					// Four different spellings store this same value:
																					// "egativeMediumSpace;", "egativeThickSpace;",
																					// "egativeThinSpace;" and "egativeVeryThinSpace;".
																					// They stay separate trie paths that end in the same
																					// one-char result.
																					Result[0] = new char[] {(char) 0x200b};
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
									// After "egativeT" the path reads 'h' and 'i', then splits on
									// the eleventh read. 'c' continues toward "egativeThickSpace;"
									// and 'n' toward "egativeThinSpace;".
									case 'T':
										switch (Reader.next ())
										{
										case 'h':
											switch (Reader.next ())
											{
											case 'i':
												switch (Reader.next ())
												{
												case 'c':
													switch (Reader.next ())
													{
													case 'k':
														switch (Reader.next ())
														{
														case 'S':
															switch (Reader.next ())
															{
															case 'p':
																switch (Reader.next ())
																{
																case 'a':
																	switch (Reader.next ())
																	{
																	case 'c':
																		switch (Reader.next ())
																		{
																		case 'e':
																			switch (Reader.next ())
																			{
																			case ';':
																				Result[0] = new char[] {(char) 0x200b};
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
												// The 'n' branch is one letter shorter than the "ck"
												// branch. So "egativeThinSpace;" completes after
												// seventeen reads, against eighteen for
												// "egativeThickSpace;".
												case 'n':
													switch (Reader.next ())
													{
													case 'S':
														switch (Reader.next ())
														{
														case 'p':
															switch (Reader.next ())
															{
															case 'a':
																switch (Reader.next ())
																{
																case 'c':
																	switch (Reader.next ())
																	{
																	case 'e':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x200b};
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
									// "egativeVeryThinSpace;" takes twenty-one reads: seven for
									// "egative", thirteen for "VeryThinSpace" and one for ';'.
									// This path therefore nests twenty-one switches.
									case 'V':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 'r':
												switch (Reader.next ())
												{
												case 'y':
													switch (Reader.next ())
													{
													case 'T':
														switch (Reader.next ())
														{
														case 'h':
															switch (Reader.next ())
															{
															case 'i':
																switch (Reader.next ())
																{
																case 'n':
																	switch (Reader.next ())
																	{
																	case 'S':
																		switch (Reader.next ())
																		{
																		case 'p':
																			switch (Reader.next ())
																			{
																			case 'a':
																				switch (Reader.next ())
																				{
																				case 'c':
																					switch (Reader.next ())
																					{
																					case 'e':
																						switch (Reader.next ())
																						{
																						case ';':
																							Result[0] = new char[] {(char) 0x200b};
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
			// The "ested" prefix is shared by two spellings that split on the sixth read. 'G'
			// leads toward "estedGreaterGreater;" and 'L' toward "estedLessLess;".
			case 's':
				switch (Reader.next ())
				{
				case 't':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 'd':
							switch (Reader.next ())
							{
							case 'G':
								switch (Reader.next ())
								{
								case 'r':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 'a':
											switch (Reader.next ())
											{
											case 't':
												switch (Reader.next ())
												{
												case 'e':
													switch (Reader.next ())
													{
													case 'r':
														switch (Reader.next ())
														{
														case 'G':
															switch (Reader.next ())
															{
															case 'r':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case 'a':
																		switch (Reader.next ())
																		{
																		case 't':
																			switch (Reader.next ())
																			{
																			case 'e':
																				switch (Reader.next ())
																				{
																				case 'r':
																					switch (Reader.next ())
																					{
																					case ';':
																						// This value is also the first of two chars stored
																						// under "otGreaterGreater;". So a one-char result
																						// and a two-char result can begin with the same
																						// value, and callers cannot tell them apart by the
																						// first char alone.
																						Result[0] = new char[] {(char) 0x226b};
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
							// "estedLessLess;" takes fourteen reads. Its result value reappears as
							// the first of two chars under "otLessLess;", mirroring the "Greater"
							// pair.
							case 'L':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 's':
										switch (Reader.next ())
										{
										case 's':
											switch (Reader.next ())
											{
											case 'L':
												switch (Reader.next ())
												{
												case 'e':
													switch (Reader.next ())
													{
													case 's':
														switch (Reader.next ())
														{
														case 's':
															switch (Reader.next ())
															{
															case ';':
																Result[0] = new char[] {(char) 0x226a};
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
			// "ewLine;" splits from the other 'e' spellings on the second read and takes seven
			// reads in all.
			case 'w':
				switch (Reader.next ())
				{
				case 'L':
					switch (Reader.next ())
					{
					case 'i':
						switch (Reader.next ())
						{
						case 'n':
							switch (Reader.next ())
							{
							case 'e':
								switch (Reader.next ())
								{
								case ';':
									// The stored char is written as a literal rather than a hex
									// code, but the result is still a one-element array like the
									// others.
									Result[0] = new char[] {'\n'};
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
		// Under 'f' the only accepted spelling is "fr;", three reads.
		case 'f':
			switch (Reader.next ())
			{
			case 'r':
				switch (Reader.next ())
				{
				case ';':
					// These two chars form a UTF-16 surrogate pair. 0xd835 is in the
					// high-surrogate range D800 to DBFF and 0xdd11 in the low range DC00 to DFFF,
					// so together they encode one code point above U+FFFF. Code that treats the
					// result length as a count of code points would count two here.
					Result[0] = new char[] {(char) 0xd835, (char) 0xdd11};
					return;
				}

				return;
			}

			return;
		// The largest group. The second read picks 'B' for "oBreak;", 'n' for "onBreakingSpace;",
		// 'p' for "opf;", or 't', under which sit "ot;" and every spelling that starts with "ot"
		// followed by a capital letter.
		case 'o':
			switch (Reader.next ())
			{
			// "oBreak;" takes seven reads. It shares only the leading 'o' with "onBreakingSpace;",
			// because the second read already differs ('B' against 'n').
			case 'B':
				switch (Reader.next ())
				{
				case 'r':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 'a':
							switch (Reader.next ())
							{
							case 'k':
								switch (Reader.next ())
								{
								case ';':
									Result[0] = new char[] {(char) 0x2060};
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
			// "onBreakingSpace;" takes sixteen reads: 'o' and 'n', thirteen for "BreakingSpace",
			// then ';'. It has no branch points, so any deviation returns null at the read where
			// it occurs.
			case 'n':
				switch (Reader.next ())
				{
				case 'B':
					switch (Reader.next ())
					{
					case 'r':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							case 'a':
								switch (Reader.next ())
								{
								case 'k':
									switch (Reader.next ())
									{
									case 'i':
										switch (Reader.next ())
										{
										case 'n':
											switch (Reader.next ())
											{
											case 'g':
												switch (Reader.next ())
												{
												case 'S':
													switch (Reader.next ())
													{
													case 'p':
														switch (Reader.next ())
														{
														case 'a':
															switch (Reader.next ())
															{
															case 'c':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x00a0};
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
			// "opf;" takes four reads and stores a single char.
			case 'p':
				switch (Reader.next ())
				{
				case 'f':
					switch (Reader.next ())
					{
					case ';':
						Result[0] = new char[] {(char) 0x2115};
						return;
					}

					return;
				}

				return;
			// "ot;" is both a complete spelling and the prefix of many longer ones. The ';' case
			// sits beside the capital-letter cases at the third read, so ';' ends the walk there
			// with its one-char result, while a capital letter continues into a longer spelling.
			// Input "ot" followed by any other value returns null after three reads.
			case 't':
				switch (Reader.next ())
				{
				case ';':
					Result[0] = new char[] {(char) 0x2aec};
					return;
				// After "otC" the fourth read splits: 'o' continues toward "otCongruent;" and 'u'
				// toward "otCupCap;".
				case 'C':
					switch (Reader.next ())
					{
					case 'o':
						switch (Reader.next ())
						{
						case 'n':
							switch (Reader.next ())
							{
							case 'g':
								switch (Reader.next ())
								{
								case 'r':
									switch (Reader.next ())
									{
									case 'u':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 'n':
												switch (Reader.next ())
												{
												case 't':
													switch (Reader.next ())
													{
													case ';':
														Result[0] = new char[] {(char) 0x2262};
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
					// "otCupCap;" takes nine reads: 'o', 't', 'C', then "upCap" and ';'.
					case 'u':
						switch (Reader.next ())
						{
						case 'p':
							switch (Reader.next ())
							{
							case 'C':
								switch (Reader.next ())
								{
								case 'a':
									switch (Reader.next ())
									{
									case 'p':
										switch (Reader.next ())
										{
										case ';':
											Result[0] = new char[] {(char) 0x226d};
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
				// "otDoubleVerticalBar;" takes twenty reads with no branch after the 'D'. Any
				// deviation anywhere in "oubleVerticalBar;" returns null.
				case 'D':
					switch (Reader.next ())
					{
					case 'o':
						switch (Reader.next ())
						{
						case 'u':
							switch (Reader.next ())
							{
							case 'b':
								switch (Reader.next ())
								{
								case 'l':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 'V':
											switch (Reader.next ())
											{
											case 'e':
												switch (Reader.next ())
												{
												case 'r':
													switch (Reader.next ())
													{
													case 't':
														switch (Reader.next ())
														{
														case 'i':
															switch (Reader.next ())
															{
															case 'c':
																switch (Reader.next ())
																{
																case 'a':
																	switch (Reader.next ())
																	{
																	case 'l':
																		switch (Reader.next ())
																		{
																		case 'B':
																			switch (Reader.next ())
																			{
																			case 'a':
																				switch (Reader.next ())
																				{
																				case 'r':
																					switch (Reader.next ())
																					{
																					case ';':
																						Result[0] = new char[] {(char) 0x2226};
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
				// After "otE" the fourth read splits three ways: 'l' toward "otElement;", 'q'
				// toward "otEqual;" and "otEqualTilde;", and 'x' toward "otExists;".
				case 'E':
					switch (Reader.next ())
					{
					case 'l':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							case 'm':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 'n':
										switch (Reader.next ())
										{
										case 't':
											switch (Reader.next ())
											{
											case ';':
												Result[0] = new char[] {(char) 0x2209};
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
					case 'q':
						switch (Reader.next ())
						{
						case 'u':
							switch (Reader.next ())
							{
							case 'a':
								switch (Reader.next ())
								{
								case 'l':
									// After "otEqual" the eighth read decides. ';' stores a
									// one-char result and stops, while 'T' continues toward
									// "otEqualTilde;". So "otEqual;" consumes eight values and
									// "otEqualTilde;" consumes thirteen.
									switch (Reader.next ())
									{
									case ';':
										Result[0] = new char[] {(char) 0x2260};
										return;
									case 'T':
										switch (Reader.next ())
										{
										case 'i':
											switch (Reader.next ())
											{
											case 'l':
												switch (Reader.next ())
												{
												case 'd':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case ';':
															// Two-char results like this one pair a base char
															// with a second value, here 0x0338. Neither value
															// lies in the surrogate range D800 to DFFF, so
															// unlike the pairs under "fr;" and "scr;" these are
															// two separate code points of one char each.
															Result[0] = new char[] {(char) 0x2242, (char) 0x0338};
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
					// "otExists;" takes nine reads and ends with a one-char result.
					case 'x':
						switch (Reader.next ())
						{
						case 'i':
							switch (Reader.next ())
							{
							case 's':
								switch (Reader.next ())
								{
								case 't':
									switch (Reader.next ())
									{
									case 's':
										switch (Reader.next ())
										{
										case ';':
											Result[0] = new char[] {(char) 0x2204};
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
				// "otGreater" is a shared prefix nine reads long. After it, the tenth read picks
				// among seven continuations.
				case 'G':
					switch (Reader.next ())
					{
					case 'r':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							case 'a':
								switch (Reader.next ())
								{
								case 't':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 'r':
											// The seven-way split after "otGreater". ';' ends with
											// a one-char result. 'E', 'F', 'G', 'L', 'S' and 'T'
											// lead to "otGreaterEqual;", "otGreaterFullEqual;",
											// "otGreaterGreater;", "otGreaterLess;",
											// "otGreaterSlantEqual;" and "otGreaterTilde;".
											// Tracing "otGreaterLess;": ten reads reach 'L', four
											// more read "ess;", and the result is stored after the
											// fourteenth read.
											switch (Reader.next ())
											{
											case ';':
												Result[0] = new char[] {(char) 0x226f};
												return;
											// "otGreaterEqual;" takes fifteen reads and stores one
											// char.
											case 'E':
												switch (Reader.next ())
												{
												case 'q':
													switch (Reader.next ())
													{
													case 'u':
														switch (Reader.next ())
														{
														case 'a':
															switch (Reader.next ())
															{
															case 'l':
																switch (Reader.next ())
																{
																case ';':
																	Result[0] = new char[] {(char) 0x2271};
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
											// "otGreaterFullEqual;" stores two chars, while
											// "otGreaterEqual;" stores one. The "Full" variant
											// differs both in spelling and in result length, and
											// takes nineteen reads.
											case 'F':
												switch (Reader.next ())
												{
												case 'u':
													switch (Reader.next ())
													{
													case 'l':
														switch (Reader.next ())
														{
														case 'l':
															switch (Reader.next ())
															{
															case 'E':
																switch (Reader.next ())
																{
																case 'q':
																	switch (Reader.next ())
																	{
																	case 'u':
																		switch (Reader.next ())
																		{
																		case 'a':
																			switch (Reader.next ())
																			{
																			case 'l':
																				switch (Reader.next ())
																				{
																				case ';':
																					Result[0] = new char[] {(char) 0x2267, (char) 0x0338};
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
											// "otGreaterGreater;" takes seventeen reads. Its
											// result begins with the same value that
											// "estedGreaterGreater;" stores alone, followed by
											// 0x0338.
											case 'G':
												switch (Reader.next ())
												{
												case 'r':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case 'a':
															switch (Reader.next ())
															{
															case 't':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case 'r':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x226b, (char) 0x0338};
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
											// "otGreaterLess;" is the shortest continuation of
											// "otGreater" apart from the bare ';'.
											case 'L':
												switch (Reader.next ())
												{
												case 'e':
													switch (Reader.next ())
													{
													case 's':
														switch (Reader.next ())
														{
														case 's':
															switch (Reader.next ())
															{
															case ';':
																Result[0] = new char[] {(char) 0x2279};
																return;
															}

															return;
														}

														return;
													}

													return;
												}

												return;
											// "otGreaterSlantEqual;" takes twenty reads. Its
											// two-char result ends in 0x0338, like several other
											// results in this group.
											case 'S':
												switch (Reader.next ())
												{
												case 'l':
													switch (Reader.next ())
													{
													case 'a':
														switch (Reader.next ())
														{
														case 'n':
															switch (Reader.next ())
															{
															case 't':
																switch (Reader.next ())
																{
																case 'E':
																	switch (Reader.next ())
																	{
																	case 'q':
																		switch (Reader.next ())
																		{
																		case 'u':
																			switch (Reader.next ())
																			{
																			case 'a':
																				switch (Reader.next ())
																				{
																				case 'l':
																					switch (Reader.next ())
																					{
																					case ';':
																						Result[0] = new char[] {(char) 0x2a7e, (char) 0x0338};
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
											// "otGreaterTilde;" takes fifteen reads and stores one
											// char.
											case 'T':
												switch (Reader.next ())
												{
												case 'i':
													switch (Reader.next ())
													{
													case 'l':
														switch (Reader.next ())
														{
														case 'd':
															switch (Reader.next ())
															{
															case 'e':
																switch (Reader.next ())
																{
																case ';':
																	Result[0] = new char[] {(char) 0x2275};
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
				// After "otHump" the seventh read splits: 'D' leads toward "otHumpDownHump;" and
				// 'E' toward "otHumpEqual;". Both results are two chars ending in 0x0338.
				case 'H':
					switch (Reader.next ())
					{
					case 'u':
						switch (Reader.next ())
						{
						case 'm':
							switch (Reader.next ())
							{
							case 'p':
								switch (Reader.next ())
								{
								case 'D':
									switch (Reader.next ())
									{
									case 'o':
										switch (Reader.next ())
										{
										case 'w':
											switch (Reader.next ())
											{
											case 'n':
												switch (Reader.next ())
												{
												case 'H':
													switch (Reader.next ())
													{
													case 'u':
														switch (Reader.next ())
														{
														case 'm':
															switch (Reader.next ())
															{
															case 'p':
																switch (Reader.next ())
																{
																case ';':
																	// "otHumpDownHump;" completes after fifteen reads:
																	// six for "otHump", eight for "DownHump" and one for
																	// ';'.
																	Result[0] = new char[] {(char) 0x224e, (char) 0x0338};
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
								// "otHumpEqual;" shares "otHump" and then reads "Equal;", twelve
								// reads in all.
								case 'E':
									switch (Reader.next ())
									{
									case 'q':
										switch (Reader.next ())
										{
										case 'u':
											switch (Reader.next ())
											{
											case 'a':
												switch (Reader.next ())
												{
												case 'l':
													switch (Reader.next ())
													{
													case ';':
														Result[0] = new char[] {(char) 0x224f, (char) 0x0338};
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
				// After "otLe" the fifth read picks 'f' for the "otLeftTriangle" spellings or 's'
				// for the "otLess" spellings.
				case 'L':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 'f':
							switch (Reader.next ())
							{
							case 't':
								switch (Reader.next ())
								{
								case 'T':
									switch (Reader.next ())
									{
									case 'r':
										switch (Reader.next ())
										{
										case 'i':
											switch (Reader.next ())
											{
											case 'a':
												switch (Reader.next ())
												{
												case 'n':
													switch (Reader.next ())
													{
													case 'g':
														switch (Reader.next ())
														{
														case 'l':
															switch (Reader.next ())
															{
															case 'e':
																// After "otLeftTriangle" the fifteenth read picks
																// ';' for the bare spelling, 'B' for
																// "otLeftTriangleBar;" or 'E' for
																// "otLeftTriangleEqual;". Only the 'B' result has
																// two chars.
																switch (Reader.next ())
																{
																case ';':
																	Result[0] = new char[] {(char) 0x22ea};
																	return;
																case 'B':
																	switch (Reader.next ())
																	{
																	case 'a':
																		switch (Reader.next ())
																		{
																		case 'r':
																			switch (Reader.next ())
																			{
																			case ';':
																				// "otLeftTriangleBar;" ends after eighteen reads
																				// with a base char followed by 0x0338.
																				Result[0] = new char[] {(char) 0x29cf, (char) 0x0338};
																				return;
																			}

																			return;
																		}

																		return;
																	}

																	return;
																case 'E':
																	switch (Reader.next ())
																	{
																	case 'q':
																		switch (Reader.next ())
																		{
																		case 'u':
																			switch (Reader.next ())
																			{
																			case 'a':
																				switch (Reader.next ())
																				{
																				case 'l':
																					switch (Reader.next ())
																					{
																					case ';':
																						// "otLeftTriangleEqual;" takes twenty reads and
																						// stores a single char.
																						Result[0] = new char[] {(char) 0x22ec};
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
						case 's':
							switch (Reader.next ())
							{
							case 's':
								// After "otLess" the seventh read mirrors the "otGreater" split
								// with ';', 'E', 'G', 'L', 'S' and 'T'. There is no 'F' case here,
								// so input "otLessFullEqual;" reads 'F', matches nothing and
								// returns null after seven reads.
								switch (Reader.next ())
								{
								case ';':
									Result[0] = new char[] {(char) 0x226e};
									return;
								// "otLessEqual;" takes twelve reads and stores one char.
								case 'E':
									switch (Reader.next ())
									{
									case 'q':
										switch (Reader.next ())
										{
										case 'u':
											switch (Reader.next ())
											{
											case 'a':
												switch (Reader.next ())
												{
												case 'l':
													switch (Reader.next ())
													{
													case ';':
														Result[0] = new char[] {(char) 0x2270};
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
								// "otLessGreater;" is the mirror of "otGreaterLess;". Both take
								// fourteen reads and store one char each, but different values.
								case 'G':
									switch (Reader.next ())
									{
									case 'r':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 'a':
												switch (Reader.next ())
												{
												case 't':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case 'r':
															switch (Reader.next ())
															{
															case ';':
																Result[0] = new char[] {(char) 0x2278};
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
								// "otLessLess;" takes eleven reads. Its two-char result begins
								// with the value stored alone by "estedLessLess;".
								case 'L':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 's':
											switch (Reader.next ())
											{
											case 's':
												switch (Reader.next ())
												{
												case ';':
													Result[0] = new char[] {(char) 0x226a, (char) 0x0338};
													return;
												}

												return;
											}

											return;
										}

										return;
									}

									return;
								// "otLessSlantEqual;" takes seventeen reads. Its two-char result
								// ends in 0x0338.
								case 'S':
									switch (Reader.next ())
									{
									case 'l':
										switch (Reader.next ())
										{
										case 'a':
											switch (Reader.next ())
											{
											case 'n':
												switch (Reader.next ())
												{
												case 't':
													switch (Reader.next ())
													{
													case 'E':
														switch (Reader.next ())
														{
														case 'q':
															switch (Reader.next ())
															{
															case 'u':
																switch (Reader.next ())
																{
																case 'a':
																	switch (Reader.next ())
																	{
																	case 'l':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x2a7d, (char) 0x0338};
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
								// "otLessTilde;" takes twelve reads and stores one char.
								case 'T':
									switch (Reader.next ())
									{
									case 'i':
										switch (Reader.next ())
										{
										case 'l':
											switch (Reader.next ())
											{
											case 'd':
												switch (Reader.next ())
												{
												case 'e':
													switch (Reader.next ())
													{
													case ';':
														Result[0] = new char[] {(char) 0x2274};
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
				// "otNestedGreaterGreater;" is the longest spelling in this method at twenty-three
				// reads, so its path is the deepest nesting here. "otNestedLessLess;" shares
				// "otNested" and splits from it on the ninth read.
				case 'N':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 's':
							switch (Reader.next ())
							{
							case 't':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 'd':
										switch (Reader.next ())
										{
										case 'G':
											switch (Reader.next ())
											{
											case 'r':
												switch (Reader.next ())
												{
												case 'e':
													switch (Reader.next ())
													{
													case 'a':
														switch (Reader.next ())
														{
														case 't':
															switch (Reader.next ())
															{
															case 'e':
																switch (Reader.next ())
																{
																case 'r':
																	switch (Reader.next ())
																	{
																	case 'G':
																		switch (Reader.next ())
																		{
																		case 'r':
																			switch (Reader.next ())
																			{
																			case 'e':
																				switch (Reader.next ())
																				{
																				case 'a':
																					switch (Reader.next ())
																					{
																					case 't':
																						switch (Reader.next ())
																						{
																						case 'e':
																							switch (Reader.next ())
																							{
																							case 'r':
																								switch (Reader.next ())
																								{
																								case ';':
																									Result[0] = new char[] {(char) 0x2aa2, (char) 0x0338};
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
										// "otNestedLessLess;" takes seventeen reads. Like its
										// "Greater" sibling, it stores two chars ending in 0x0338.
										case 'L':
											switch (Reader.next ())
											{
											case 'e':
												switch (Reader.next ())
												{
												case 's':
													switch (Reader.next ())
													{
													case 's':
														switch (Reader.next ())
														{
														case 'L':
															switch (Reader.next ())
															{
															case 'e':
																switch (Reader.next ())
																{
																case 's':
																	switch (Reader.next ())
																	{
																	case 's':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x2aa1, (char) 0x0338};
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
				// After "otPrecedes" (ten reads) the eleventh read picks ';', 'E' or 'S'. There is
				// no 'T' case, so "otPrecedesTilde;" returns null after eleven reads.
				case 'P':
					switch (Reader.next ())
					{
					case 'r':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							case 'c':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 'd':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 's':
												switch (Reader.next ())
												{
												case ';':
													Result[0] = new char[] {(char) 0x2280};
													return;
												// "otPrecedesEqual;" takes sixteen reads and stores
												// two chars, while the bare "otPrecedes;" stores
												// one.
												case 'E':
													switch (Reader.next ())
													{
													case 'q':
														switch (Reader.next ())
														{
														case 'u':
															switch (Reader.next ())
															{
															case 'a':
																switch (Reader.next ())
																{
																case 'l':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x2aaf, (char) 0x0338};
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
												// "otPrecedesSlantEqual;" takes twenty-one reads and
												// stores a single char, unlike its sixteen-read
												// "Equal" sibling.
												case 'S':
													switch (Reader.next ())
													{
													case 'l':
														switch (Reader.next ())
														{
														case 'a':
															switch (Reader.next ())
															{
															case 'n':
																switch (Reader.next ())
																{
																case 't':
																	switch (Reader.next ())
																	{
																	case 'E':
																		switch (Reader.next ())
																		{
																		case 'q':
																			switch (Reader.next ())
																			{
																			case 'u':
																				switch (Reader.next ())
																				{
																				case 'a':
																					switch (Reader.next ())
																					{
																					case 'l':
																						switch (Reader.next ())
																						{
																						case ';':
																							Result[0] = new char[] {(char) 0x22e0};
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
				// After "otR" the fourth read splits: 'e' continues toward "otReverseElement;" and
				// 'i' toward the "otRightTriangle" spellings.
				case 'R':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 'v':
							switch (Reader.next ())
							{
							case 'e':
								switch (Reader.next ())
								{
								case 'r':
									switch (Reader.next ())
									{
									case 's':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 'E':
												switch (Reader.next ())
												{
												case 'l':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case 'm':
															switch (Reader.next ())
															{
															case 'e':
																switch (Reader.next ())
																{
																case 'n':
																	switch (Reader.next ())
																	{
																	case 't':
																		switch (Reader.next ())
																		{
																		case ';':
																			// "otReverseElement;" takes seventeen reads with no
																			// branch after "otRe".
																			Result[0] = new char[] {(char) 0x220c};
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
					// The "otRightTriangle" spellings split again on ';', 'B' and 'E', exactly
					// like the "otLeftTriangle" group. The split comes on the sixteenth read,
					// because "Right" is one letter longer than "Left".
					case 'i':
						switch (Reader.next ())
						{
						case 'g':
							switch (Reader.next ())
							{
							case 'h':
								switch (Reader.next ())
								{
								case 't':
									switch (Reader.next ())
									{
									case 'T':
										switch (Reader.next ())
										{
										case 'r':
											switch (Reader.next ())
											{
											case 'i':
												switch (Reader.next ())
												{
												case 'a':
													switch (Reader.next ())
													{
													case 'n':
														switch (Reader.next ())
														{
														case 'g':
															switch (Reader.next ())
															{
															case 'l':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x22eb};
																		return;
																	case 'B':
																		switch (Reader.next ())
																		{
																		case 'a':
																			switch (Reader.next ())
																			{
																			case 'r':
																				switch (Reader.next ())
																				{
																				case ';':
																					// As with the "Left" variant, only the 'B' spelling
																					// yields two chars, here after nineteen reads.
																					Result[0] = new char[] {(char) 0x29d0, (char) 0x0338};
																					return;
																				}

																				return;
																			}

																			return;
																		}

																		return;
																	case 'E':
																		switch (Reader.next ())
																		{
																		case 'q':
																			switch (Reader.next ())
																			{
																			case 'u':
																				switch (Reader.next ())
																				{
																				case 'a':
																					switch (Reader.next ())
																					{
																					case 'l':
																						switch (Reader.next ())
																						{
																						case ';':
																							// "otRightTriangleEqual;" takes twenty-one reads and
																							// stores one char.
																							Result[0] = new char[] {(char) 0x22ed};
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
				// After "otS" the fourth read splits. 'q' leads to the "otSquareSubset" and
				// "otSquareSuperset" spellings, and 'u' to "otSubset", "otSucceeds" and
				// "otSuperset".
				case 'S':
					switch (Reader.next ())
					{
					case 'q':
						switch (Reader.next ())
						{
						case 'u':
							switch (Reader.next ())
							{
							case 'a':
								switch (Reader.next ())
								{
								case 'r':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 'S':
											switch (Reader.next ())
											{
											case 'u':
												switch (Reader.next ())
												{
												// After "otSquareSu" the eleventh read picks 'b' for
												// the subset spellings or 'p' for the superset
												// spellings.
												case 'b':
													switch (Reader.next ())
													{
													case 's':
														switch (Reader.next ())
														{
														case 'e':
															switch (Reader.next ())
															{
															case 't':
																switch (Reader.next ())
																{
																// "otSquareSubset;" stores two chars while
																// "otSquareSubsetEqual;" stores one. The short
																// spelling's ';' is tested at the same level as 'E',
																// so it wins as soon as it is read.
																case ';':
																	Result[0] = new char[] {(char) 0x228f, (char) 0x0338};
																	return;
																case 'E':
																	switch (Reader.next ())
																	{
																	case 'q':
																		switch (Reader.next ())
																		{
																		case 'u':
																			switch (Reader.next ())
																			{
																			case 'a':
																				switch (Reader.next ())
																				{
																				case 'l':
																					switch (Reader.next ())
																					{
																					case ';':
																						Result[0] = new char[] {(char) 0x22e2};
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
												// The superset side mirrors the subset side: the
												// bare spelling gives two chars ending in 0x0338,
												// and the "Equal" spelling gives one char after
												// twenty-two reads.
												case 'p':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case 'r':
															switch (Reader.next ())
															{
															case 's':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case 't':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x2290, (char) 0x0338};
																			return;
																		case 'E':
																			switch (Reader.next ())
																			{
																			case 'q':
																				switch (Reader.next ())
																				{
																				case 'u':
																					switch (Reader.next ())
																					{
																					case 'a':
																						switch (Reader.next ())
																						{
																						case 'l':
																							switch (Reader.next ())
																							{
																							case ';':
																								Result[0] = new char[] {(char) 0x22e3};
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
					// Under "otSu" the fifth read splits three ways: 'b' for "otSubset", 'c' for
					// "otSucceeds" and 'p' for "otSuperset".
					case 'u':
						switch (Reader.next ())
						{
						case 'b':
							switch (Reader.next ())
							{
							case 's':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 't':
										switch (Reader.next ())
										{
										case ';':
											// The second char here is 0x20d2 rather than 0x0338.
											// It is also outside the surrogate range, so the array
											// still holds two separate code points.
											Result[0] = new char[] {(char) 0x2282, (char) 0x20d2};
											return;
										case 'E':
											switch (Reader.next ())
											{
											case 'q':
												switch (Reader.next ())
												{
												case 'u':
													switch (Reader.next ())
													{
													case 'a':
														switch (Reader.next ())
														{
														case 'l':
															switch (Reader.next ())
															{
															case ';':
																// "otSubsetEqual;" takes fourteen reads and stores
																// one char.
																Result[0] = new char[] {(char) 0x2288};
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
						// After "otSucceeds" the eleventh read accepts ';', 'E', 'S' or 'T'. This
						// is one more continuation than "otPrecedes" has, because of the 'T' case.
						case 'c':
							switch (Reader.next ())
							{
							case 'c':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case 'e':
										switch (Reader.next ())
										{
										case 'd':
											switch (Reader.next ())
											{
											case 's':
												switch (Reader.next ())
												{
												case ';':
													Result[0] = new char[] {(char) 0x2281};
													return;
												// "otSucceedsEqual;" takes sixteen reads and stores
												// two chars ending in 0x0338.
												case 'E':
													switch (Reader.next ())
													{
													case 'q':
														switch (Reader.next ())
														{
														case 'u':
															switch (Reader.next ())
															{
															case 'a':
																switch (Reader.next ())
																{
																case 'l':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x2ab0, (char) 0x0338};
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
												// "otSucceedsSlantEqual;" takes twenty-one reads and
												// stores one char.
												case 'S':
													switch (Reader.next ())
													{
													case 'l':
														switch (Reader.next ())
														{
														case 'a':
															switch (Reader.next ())
															{
															case 'n':
																switch (Reader.next ())
																{
																case 't':
																	switch (Reader.next ())
																	{
																	case 'E':
																		switch (Reader.next ())
																		{
																		case 'q':
																			switch (Reader.next ())
																			{
																			case 'u':
																				switch (Reader.next ())
																				{
																				case 'a':
																					switch (Reader.next ())
																					{
																					case 'l':
																						switch (Reader.next ())
																						{
																						case ';':
																							Result[0] = new char[] {(char) 0x22e1};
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
												// "otSucceedsTilde;" takes sixteen reads and stores
												// two chars ending in 0x0338.
												case 'T':
													switch (Reader.next ())
													{
													case 'i':
														switch (Reader.next ())
														{
														case 'l':
															switch (Reader.next ())
															{
															case 'd':
																switch (Reader.next ())
																{
																case 'e':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x227f, (char) 0x0338};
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
						// "otSuperset;" pairs its base char with 0x20d2, like "otSubset;".
						// "otSupersetEqual;" stores one char after sixteen reads.
						case 'p':
							switch (Reader.next ())
							{
							case 'e':
								switch (Reader.next ())
								{
								case 'r':
									switch (Reader.next ())
									{
									case 's':
										switch (Reader.next ())
										{
										case 'e':
											switch (Reader.next ())
											{
											case 't':
												switch (Reader.next ())
												{
												case ';':
													Result[0] = new char[] {(char) 0x2283, (char) 0x20d2};
													return;
												case 'E':
													switch (Reader.next ())
													{
													case 'q':
														switch (Reader.next ())
														{
														case 'u':
															switch (Reader.next ())
															{
															case 'a':
																switch (Reader.next ())
																{
																case 'l':
																	switch (Reader.next ())
																	{
																	case ';':
																		Result[0] = new char[] {(char) 0x2289};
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
				// After "otTilde" (seven reads) the eighth read picks ';', 'E', 'F' or 'T'.
				// Tracing "otTildeTilde;": reads 'T', then "ilde;", and stores after thirteen
				// reads.
				case 'T':
					switch (Reader.next ())
					{
					case 'i':
						switch (Reader.next ())
						{
						case 'l':
							switch (Reader.next ())
							{
							case 'd':
								switch (Reader.next ())
								{
								case 'e':
									switch (Reader.next ())
									{
									case ';':
										Result[0] = new char[] {(char) 0x2241};
										return;
									// "otTildeEqual;" takes thirteen reads and stores one char.
									case 'E':
										switch (Reader.next ())
										{
										case 'q':
											switch (Reader.next ())
											{
											case 'u':
												switch (Reader.next ())
												{
												case 'a':
													switch (Reader.next ())
													{
													case 'l':
														switch (Reader.next ())
														{
														case ';':
															Result[0] = new char[] {(char) 0x2244};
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
									// "otTildeFullEqual;" takes seventeen reads and stores one
									// char, unlike "otGreaterFullEqual;", which stores two.
									case 'F':
										switch (Reader.next ())
										{
										case 'u':
											switch (Reader.next ())
											{
											case 'l':
												switch (Reader.next ())
												{
												case 'l':
													switch (Reader.next ())
													{
													case 'E':
														switch (Reader.next ())
														{
														case 'q':
															switch (Reader.next ())
															{
															case 'u':
																switch (Reader.next ())
																{
																case 'a':
																	switch (Reader.next ())
																	{
																	case 'l':
																		switch (Reader.next ())
																		{
																		case ';':
																			Result[0] = new char[] {(char) 0x2247};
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
									case 'T':
										switch (Reader.next ())
										{
										case 'i':
											switch (Reader.next ())
											{
											case 'l':
												switch (Reader.next ())
												{
												case 'd':
													switch (Reader.next ())
													{
													case 'e':
														switch (Reader.next ())
														{
														case ';':
															Result[0] = new char[] {(char) 0x2249};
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
				// "otVerticalBar;" shares its ending with "otDoubleVerticalBar;", but the two are
				// separate paths. The trie is keyed from the front, so they already differ on the
				// third read ('V' against 'D').
				case 'V':
					switch (Reader.next ())
					{
					case 'e':
						switch (Reader.next ())
						{
						case 'r':
							switch (Reader.next ())
							{
							case 't':
								switch (Reader.next ())
								{
								case 'i':
									switch (Reader.next ())
									{
									case 'c':
										switch (Reader.next ())
										{
										case 'a':
											switch (Reader.next ())
											{
											case 'l':
												switch (Reader.next ())
												{
												case 'B':
													switch (Reader.next ())
													{
													case 'a':
														switch (Reader.next ())
														{
														case 'r':
															switch (Reader.next ())
															{
															case ';':
																Result[0] = new char[] {(char) 0x2224};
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
		// Under 's' the only accepted spelling is "scr;", four reads. Its result is again a
		// surrogate pair, like the one under "fr;".
		case 's':
			switch (Reader.next ())
			{
			case 'c':
				switch (Reader.next ())
				{
				case 'r':
					switch (Reader.next ())
					{
					case ';':
						Result[0] = new char[] {(char) 0xd835, (char) 0xdca9};
						return;
					}

					return;
				}

				return;
			}

			return;
		// Under 't' the only accepted spelling is "tilde;", six reads.
		case 't':
			switch (Reader.next ())
			{
			case 'i':
				switch (Reader.next ())
				{
				case 'l':
					switch (Reader.next ())
					{
					case 'd':
						switch (Reader.next ())
						{
						case 'e':
							switch (Reader.next ())
							{
							// This is the only match that uses break instead of return, so control
							// falls through to the check below.
							case ';':
								Result[0] = new char[] {(char) 0x00d1};
								break;
							}

							// Result[0] was nulled on entry and nothing else on this path writes
							// it. So it is non-null here only when the ';' case ran, and then it
							// is replaced by an equal new array. Any other sixth value leaves it
							// null.
							if (Result[0] != null)
							{
								Result[0] = new char[] {(char) 0x00d1};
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
		// "u;" is the shortest spelling, two reads. Any second value other than ';' returns null.
		case 'u':
			switch (Reader.next ())
			{
			case ';':
				Result[0] = new char[] {(char) 0x039d};
				return;
			}

			return;
		}
	}
}
