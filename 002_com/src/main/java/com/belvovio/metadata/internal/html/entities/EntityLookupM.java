/*
 * Matches the rest of a named character reference after its leading 'm', which EntityDecoder2 has
 * already read from the shared EntityReader. Each nesting level calls next() once and switches on
 * its code, the case labels being ASCII codes such as 97 for 'a' and 59 for ';', so the path
 * through the switches spells out one name. A name counts only when it ends in ';', and reaching
 * that case stores the replacement chars in result[0]; any other character, or -1 at the end of
 * input, falls out of the switch and leaves result[0] null. Characters after the ';' are never
 * read, so they don't affect the result.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.html.entities.EntityDecoder2.EntityReader;

/**
 * Resolves named character references whose name starts with 'm'.
 */
public final class EntityLookupM
{
	/**
	 * Precondition: reader has already consumed exactly the 'm', and result has at least one slot.
	 * Nothing is returned; the caller checks result[0] for non-null to learn whether the name
	 * matched.
	 */
	public static void decode(EntityReader reader, char[][] result)
	{
		// Reset so a partial match, such as "mdas" with no ';', leaves null rather than a value
		// set by an earlier call.
		result[0] = null;
		switch (reader.next())
		{
			// 68 is 'D'. Trace for "mDDot;": 'D', 'D', 111 'o', 116 't', then 59 ';' stores '∺'; a
			// name like "mDDo;" fails at the 't' level and returns null.
			case 68:
				switch (reader.next())
				{
					case 68:
						switch (reader.next())
						{
							case 111:
								switch (reader.next())
								{
									case 116:
										switch (reader.next())
										{
											case 59:
												result[0] = new char[] { '∺' };
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// 97 is 'a': this branch covers macr, male, malt, maltese, map, mapsto with its down,
			// left and up forms, and marker.
			case 97:
				switch (reader.next())
				{
					case 99:
						switch (reader.next())
						{
							case 114:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { '¯' };
										break;
								}
								if (result[0] != null)
								{
									result[0] = new char[] { '¯' };
								}
								break;
						}
						break;
					case 108:
						switch (reader.next())
						{
							case 101:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { '♂' };
										break;
								}
								break;
							// After "mal", 't' then ';' gives '✠' at once, while 't' followed by
							// "ese;" reaches the same char, so "malt;" and "maltese;" are two
							// spellings of one result.
							case 116:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { '✠' };
										break;
									case 101:
										switch (reader.next())
										{
											case 115:
												switch (reader.next())
												{
													case 101:
														switch (reader.next())
														{
															case 59:
																result[0] = new char[] { '✠' };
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
					case 112:
						// After "ma", 'p' can end at ';' for "map;" or continue into "sto", and
						// "mapsto;" yields the same '↦' as "map;".
						switch (reader.next())
						{
							case 59:
								result[0] = new char[] { '↦' };
								break;
							case 115:
								switch (reader.next())
								{
									case 116:
										switch (reader.next())
										{
											case 111:
												// After "mapsto" the next char picks the variant:
												// ';' ends it, 100 'd' needs "own;", 108 'l' needs
												// "eft;", and 117 'u' needs "p;", each with its own
												// arrow.
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '↦' };
														break;
													case 100:
														switch (reader.next())
														{
															case 111:
																switch (reader.next())
																{
																	case 119:
																		switch (reader.next())
																		{
																			case 110:
																				switch (reader.next())
																				{
																					case 59:
																						result[0] = new char[] { '↧' };
																						break;
																				}
																				break;
																		}
																		break;
																}
																break;
														}
														break;
													case 108:
														switch (reader.next())
														{
															case 101:
																switch (reader.next())
																{
																	case 102:
																		switch (reader.next())
																		{
																			case 116:
																				switch (reader.next())
																				{
																					case 59:
																						result[0] = new char[] { '↤' };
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
														switch (reader.next())
														{
															case 112:
																switch (reader.next())
																{
																	case 59:
																		result[0] = new char[] { '↥' };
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
					case 114:
						switch (reader.next())
						{
							case 107:
								switch (reader.next())
								{
									case 101:
										switch (reader.next())
										{
											case 114:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '▮' };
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
			// 99 is 'c': "mcomma;" gives '⨩' and "mcy;" gives the Cyrillic 'м'.
			case 99:
				switch (reader.next())
				{
					case 111:
						switch (reader.next())
						{
							case 109:
								switch (reader.next())
								{
									case 109:
										switch (reader.next())
										{
											case 97:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '⨩' };
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 121:
						switch (reader.next())
						{
							case 59:
								result[0] = new char[] { 'м' };
								break;
						}
						break;
				}
				break;
			// Trace for "mdash;": 100 'd', 97 'a', 115 's', 104 'h', then 59 ';' stores the em
			// dash '—'.
			case 100:
				switch (reader.next())
				{
					case 97:
						switch (reader.next())
						{
							case 115:
								switch (reader.next())
								{
									case 104:
										switch (reader.next())
										{
											case 59:
												result[0] = new char[] { '—' };
												break;
										}
										break;
								}
								break;
						}
						break;
				}
				break;
			// The deepest path: "measuredangle;" takes 13 next() calls here, one per nested
			// switch, before ';' stores '∡'.
			case 101:
				switch (reader.next())
				{
					case 97:
						switch (reader.next())
						{
							case 115:
								switch (reader.next())
								{
									case 117:
										switch (reader.next())
										{
											case 114:
												switch (reader.next())
												{
													case 101:
														switch (reader.next())
														{
															case 100:
																switch (reader.next())
																{
																	case 97:
																		switch (reader.next())
																		{
																			case 110:
																				switch (reader.next())
																				{
																					case 103:
																						switch (reader.next())
																						{
																							case 108:
																								switch (reader.next())
																								{
																									case 101:
																										switch (reader.next())
																										{
																											case 59:
																												result[0] = new char[] { '∡' };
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
			case 102:
				switch (reader.next())
				{
					case 114:
						switch (reader.next())
						{
							case 59:
								// 55349 and 56618 fall in the high- and low-surrogate ranges, so
								// this name yields two chars that form one supplementary
								// character; callers must use the whole array, not just its first
								// element.
								result[0] = new char[] { 55349, 56618 };
								break;
						}
						break;
				}
				break;
			case 104:
				switch (reader.next())
				{
					case 111:
						switch (reader.next())
						{
							case 59:
								result[0] = new char[] { '℧' };
								break;
						}
						break;
				}
				break;
			// 105 is 'i': micro, mid with its ast, cir and dot forms, and minus with its b, d and
			// du forms.
			case 105:
				switch (reader.next())
				{
					case 99:
						switch (reader.next())
						{
							case 114:
								switch (reader.next())
								{
									case 111:
										switch (reader.next())
										{
											case 59:
												result[0] = new char[] { 'µ' };
												break;
										}
										if (result[0] != null)
										{
											result[0] = new char[] { 'µ' };
										}
										break;
								}
								break;
						}
						break;
					case 100:
						// After "mid", ';' gives '∣', while 97, 99 and 100 start "ast;", "cir;"
						// and "dot;", each mapping to a different char; "mid" with no ';' matches
						// nothing.
						switch (reader.next())
						{
							case 59:
								result[0] = new char[] { '∣' };
								break;
							case 97:
								switch (reader.next())
								{
									case 115:
										switch (reader.next())
										{
											case 116:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '*' };
														break;
												}
												break;
										}
										break;
								}
								break;
							case 99:
								switch (reader.next())
								{
									case 105:
										switch (reader.next())
										{
											case 114:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '⫰' };
														break;
												}
												break;
										}
										break;
								}
								break;
							case 100:
								switch (reader.next())
								{
									case 111:
										switch (reader.next())
										{
											case 116:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '·' };
														break;
												}
												if (result[0] != null)
												{
													result[0] = new char[] { '·' };
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 110:
						switch (reader.next())
						{
							case 117:
								switch (reader.next())
								{
									// After "minus", ';' ends it, 98 'b' needs ';', and 100 'd'
									// can end at ';' or take 117 'u' then ';' for "minusdu;".
									case 115:
										switch (reader.next())
										{
											case 59:
												result[0] = new char[] { '−' };
												break;
											case 98:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '⊟' };
														break;
												}
												break;
											case 100:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '∸' };
														break;
													case 117:
														switch (reader.next())
														{
															case 59:
																result[0] = new char[] { '⨪' };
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
			case 108:
				switch (reader.next())
				{
					case 99:
						switch (reader.next())
						{
							case 112:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { '⫛' };
										break;
								}
								break;
						}
						break;
					case 100:
						switch (reader.next())
						{
							case 114:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { '…' };
										break;
								}
								break;
						}
						break;
				}
				break;
			// 110 is 'n': only "mnplus;" is mapped, to '∓', the same char that "mp;" gives further
			// down.
			case 110:
				switch (reader.next())
				{
					case 112:
						switch (reader.next())
						{
							case 108:
								switch (reader.next())
								{
									case 117:
										switch (reader.next())
										{
											case 115:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '∓' };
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
			// 111 is 'o': "models;" gives '⊧' and "mopf;" a surrogate pair.
			case 111:
				switch (reader.next())
				{
					case 100:
						switch (reader.next())
						{
							case 101:
								switch (reader.next())
								{
									case 108:
										switch (reader.next())
										{
											case 115:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '⊧' };
														break;
												}
												break;
										}
										break;
								}
								break;
						}
						break;
					case 112:
						switch (reader.next())
						{
							case 102:
								switch (reader.next())
								{
									case 59:
										// Another surrogate pair, so result[0] has length 2 here
										// as well.
										result[0] = new char[] { 55349, 56670 };
										break;
								}
								break;
						}
						break;
				}
				break;
			// 112 is 'p': "mp;" needs ';' right after the 'p'.
			case 112:
				switch (reader.next())
				{
					case 59:
						result[0] = new char[] { '∓' };
						break;
				}
				break;
			// 115 is 's': "mscr;" yields a surrogate pair and "mstpos;" yields '∾'.
			case 115:
				switch (reader.next())
				{
					case 99:
						switch (reader.next())
						{
							case 114:
								switch (reader.next())
								{
									case 59:
										result[0] = new char[] { 55349, 56514 };
										break;
								}
								break;
						}
						break;
					case 116:
						switch (reader.next())
						{
							case 112:
								switch (reader.next())
								{
									case 111:
										switch (reader.next())
										{
											case 115:
												switch (reader.next())
												{
													case 59:
														result[0] = new char[] { '∾' };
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
			// 117 is 'u': "mu;" gives 'μ', which differs from the 'µ' of "micro;"; "multimap;" and
			// "mumap;" both give '⊸'.
			case 117:
				switch (reader.next())
				{
					case 59:
						result[0] = new char[] { 'μ' };
						break;
					case 108:
						switch (reader.next())
						{
							case 116:
								switch (reader.next())
								{
									case 105:
										switch (reader.next())
										{
											case 109:
												switch (reader.next())
												{
													case 97:
														switch (reader.next())
														{
															case 112:
																switch (reader.next())
																{
																	case 59:
																		result[0] = new char[] { '⊸' };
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
					case 109:
						switch (reader.next())
						{
							case 97:
								switch (reader.next())
								{
									case 112:
										switch (reader.next())
										{
											case 59:
												result[0] = new char[] { '⊸' };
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
	}
}
