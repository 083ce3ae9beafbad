/*
 * Decodes the rest of a named character reference by walking a hard-coded prefix tree of nested
 * switch statements, one level per input char. The single static method pulls codes from the
 * reader with next(), one call per level, and enters the case whose label equals the code just
 * read. A case labelled 59 (';') ends a name and stores a freshly allocated char array in
 * result[0]. Any code with no matching case falls out through the chain of breaks, and result[0]
 * stays null from the reset on entry. The reader and the result slot are the only state the method
 * touches.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields; all work happens in the static method, so calls share nothing but the reader and
 * result array the caller passes in.
 */
public final class HtmlEntityDecoder2
{

	/**
	 * Walks the remaining characters of a named character reference and stores
	 * the decoded characters in result[0], or null when no entity matches.
	 */
	public static void decodeEntity(EntityDecoder2.EntityReader reader, char[][] result)
	{
		// Clearing the slot first is what makes null mean "no match". Every path that never
		// reaches a 59 case leaves this value alone, so an array left in the slot by an earlier
		// call that reused the same result array cannot come back as this call's answer. The slot
		// must exist: a null result throws NullPointerException and a zero-length one throws
		// ArrayIndexOutOfBoundsException, both before any char is read.
		result[0] = null;
		// Top level of the tree: the first remaining char picks the subtree. Case labels are
		// UTF-16 char codes, so 97 here is 'a' and the top-level cases rise by code. No switch at
		// any level has a default case, so an unlisted code goes straight to the enclosing break
		// and nothing is stored. A mismatching char has already been consumed by next(). The
		// method returns nothing, so it reports neither how many chars it read nor where a match
		// failed. A null result[0] is its only failure signal.
		switch (reader.next())
		{
			// This subtree holds one name, 97, 99, 117, 116, 101, 59, which stores {347} after six
			// next() calls. Stopping short fails. Input 97, 99, 117, 59 reaches a level whose only
			// case is 116, so the 59 finds no match, and the method returns null after four reads.
			case 97:
			{
				switch (reader.next())
				{
					case 99:
					{
						switch (reader.next())
						{
							case 117:
							{
								switch (reader.next())
								{
									case 116:
									{
										switch (reader.next())
										{
											case 101:
											{
												switch (reader.next())
												{
													case 59:
													{
														// Each match allocates a new array instead of
														// handing out a shared constant, so the caller gets
														// an array that no other call returns and can change
														// it without affecting later decodes.
														result[0] = new char[] { 347 };
														// This break only leaves the innermost switch. The
														// break after each enclosing case block then carries
														// control out one level at a time to the end of the
														// method, so no other case at any level runs after a
														// match. Once a 59 case matches, next() is not
														// called again, so the reader never moves past the
														// terminator.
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
			// The single name here is 98, 113, 117, 111, 59, which yields {8218} after five reads.
			// Any other second code, such as 98 followed by 59, ends with null after two reads.
			case 98:
			{
				switch (reader.next())
				{
					case 113:
					{
						switch (reader.next())
						{
							case 117:
							{
								switch (reader.next())
								{
									case 111:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8218 };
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
			// This subtree has the most second-level branches at the top: 59, 69, 97, 99, 101,
			// 105, 110, 112, 115 and 121. After 99, any other second code returns null with
			// exactly two chars consumed. For example, 99 then 120 fails on the 120.
			case 99:
			{
				switch (reader.next())
				{
					// A name may end right after this level's char. Case 59 sits beside the longer
					// continuations, so 99, 59 yields {8827} after two reads while 99, 69, 59
					// yields {10932} after three. The short name and the longer names that share
					// its start coexist, and only the next code read decides between them.
					case 59:
					{
						result[0] = new char[] { 8827 };
						break;
					}
					// Code 69 is an uppercase letter, separate from any lowercase label. Matching
					// is case-sensitive because labels are compared as raw char codes.
					case 69:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 10932 };
								break;
							}
						}
						break;
					}
					// Two names branch off the shared prefix 99, 97. Reading 112 then 59 gives
					// {10936}. Reading 114, 111, 110, 59 gives {353} after six reads in total.
					case 97:
					{
						switch (reader.next())
						{
							case 112:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10936 };
										break;
									}
								}
								break;
							}
							case 114:
							{
								switch (reader.next())
								{
									case 111:
									{
										switch (reader.next())
										{
											case 110:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 353 };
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
					// The path 99, 99, 117, 101, 59 yields {8829}. The same value is reached by a
					// longer path under 117, 99, 99, so several input spellings can decode to the
					// same result.
					case 99:
					{
						switch (reader.next())
						{
							case 117:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8829 };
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
					// Under 99, 101 a terminator right away gives {10928}. Continuing with 100,
					// 105, 108, 59 gives {351}. Any other third code, for example 99, 101, 97,
					// fails after three reads.
					case 101:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 10928 };
								break;
							}
							case 100:
							{
								switch (reader.next())
								{
									case 105:
									{
										switch (reader.next())
										{
											case 108:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 351 };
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
					// The only name here is 99, 105, 114, 99, 59, which gives {349}. The fourth
					// code must be 99 again, because labels at different depths are independent of
					// each other.
					case 105:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 99:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 349 };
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
					// Three names branch off 99, 110: 69, 59 gives {10934}; 97, 112, 59 gives
					// {10938}; and 115, 105, 109, 59 gives {8937}. All three values come back from
					// the 117, 99, 99, 110 subtree as well, under different spellings.
					case 110:
					{
						switch (reader.next())
						{
							case 69:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10934 };
										break;
									}
								}
								break;
							}
							case 97:
							{
								switch (reader.next())
								{
									case 112:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10938 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							case 115:
							{
								switch (reader.next())
								{
									case 105:
									{
										switch (reader.next())
										{
											case 109:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8937 };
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
					// This path needs eight reads, 99, 112, 111, 108, 105, 110, 116, 59, to
					// produce {10771}. Failing at the last step, for example with 99, 112, 111,
					// 108, 105, 110, 116 followed by 32, still consumes all eight chars and
					// returns null.
					case 112:
					{
						switch (reader.next())
						{
							case 111:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 105:
											{
												switch (reader.next())
												{
													case 110:
													{
														switch (reader.next())
														{
															case 116:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 10771 };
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
					// The path 99, 115, 105, 109, 59 gives {8831}. The same value also sits under
					// 117, 99, 99, 115, 105, 109, 59.
					case 115:
					{
						switch (reader.next())
						{
							case 105:
							{
								switch (reader.next())
								{
									case 109:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8831 };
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
					// The short path 99, 121, 59 stores {1089} after three reads.
					case 121:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 1089 };
								break;
							}
						}
						break;
					}
				}
				break;
			}
			// This subtree is a single chain, 100, 111, 116, that then splits three ways on the
			// fourth code.
			case 100:
			{
				switch (reader.next())
				{
					case 111:
					{
						switch (reader.next())
						{
							case 116:
							{
								// After 100, 111, 116 the terminator gives {8901}. A 98 or 101
								// must still be followed by 59, giving {8865} or {10854}. So 100,
								// 111, 116, 98 without a terminator returns null after four reads.
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8901 };
										break;
									}
									case 98:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8865 };
												break;
											}
										}
										break;
									}
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10854 };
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
			// The second level splits on 65, 97, 99, 109, 115, 116 and 120. Branch 65 and branch
			// 97 differ only in letter case, yet they lead to unrelated subtrees, because labels
			// compare raw codes.
			case 101:
			{
				switch (reader.next())
				{
					// The path 101, 65, 114, 114, 59 gives {8664}. The branch for 119 has the same
					// shape and gives {8665}.
					case 65:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8664 };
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
					// Under 101, 97, 114 there are two continuations. Reading 104, 107, 59 gives
					// {10533}. Reading 114 gives {8600} either directly on 59 or after 111, 119,
					// 59, so two spellings decode alike.
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 104:
									{
										switch (reader.next())
										{
											case 107:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10533 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									// Case 114 ends a name at once with 59 and also continues.
									// Both 101, 97, 114, 114, 59 and 101, 97, 114, 114, 111, 119,
									// 59 store {8600}.
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8600 };
												break;
											}
											case 111:
											{
												switch (reader.next())
												{
													case 119:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 8600 };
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
					// The path 101, 99, 116, 59 stores {167} after four reads.
					case 99:
					{
						switch (reader.next())
						{
							case 116:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 167 };
										break;
									}
								}
								if (result[0] != null)
								{
									result[0] = new char[] { 167 };
								}
								break;
							}
						}
						break;
					}
					// The path 101, 109, 105, 59 stores the single char 59, the same code this
					// method treats as a terminator. As output it plays no part in matching, since
					// it is written into result and never compared.
					case 109:
					{
						switch (reader.next())
						{
							case 105:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 59 };
										break;
									}
								}
								break;
							}
						}
						break;
					}
					// The only name here is 101, 115, 119, 97, 114, 59, giving {10537} after six
					// reads.
					case 115:
					{
						switch (reader.next())
						{
							case 119:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10537 };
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
					// Two names under 101, 116, 109 decode to the same value. The seven-char tail
					// 105, 110, 117, 115, 59 after the shared prefix and the shorter 110, 59 both
					// store {8726}. That value also comes from paths under 109 and 115.
					case 116:
					{
						switch (reader.next())
						{
							case 109:
							{
								switch (reader.next())
								{
									case 105:
									{
										switch (reader.next())
										{
											case 110:
											{
												switch (reader.next())
												{
													case 117:
													{
														switch (reader.next())
														{
															case 115:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8726 };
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
									// This is the short alternative: 101, 116, 109, 110, 59 gives
									// {8726} after five reads, against eight reads for the 105
									// branch beside it.
									case 110:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8726 };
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
					// The path 101, 120, 116, 59 yields {10038}.
					case 120:
					{
						switch (reader.next())
						{
							case 116:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10038 };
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
			// The branch 102, 114 ends on 59 with a two-char result. It continues with 111, 119,
			// 110, 59 to produce {8994}.
			case 102:
			{
				switch (reader.next())
				{
					case 114:
					{
						switch (reader.next())
						{
							case 59:
							{
								// The value 55349 lies in the high-surrogate range 55296 to 56319
								// and 56624 lies in the low range 56320 to 57343. Together they
								// encode one supplementary code point, so callers must use the
								// whole array and not only its first element.
								result[0] = new char[] { 55349, 56624 };
								break;
							}
							case 111:
							{
								switch (reader.next())
								{
									case 119:
									{
										switch (reader.next())
										{
											case 110:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8994 };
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
			// Under 104 the second code splits into 97, 99, 111 and 121. Branch 97 continues as
			// 114, 112, 59 to {9839}. Branch 99 gives {1097} via 104, 99, 121, 59 or {1096} via
			// 121, 59.
			case 104:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 112:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 9839 };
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
					// After 104, 99 the two names share no further chars, so the third code alone
					// picks one: 104 needs three more reads and 121 needs one more.
					case 99:
					{
						switch (reader.next())
						{
							case 104:
							{
								switch (reader.next())
								{
									case 99:
									{
										switch (reader.next())
										{
											case 121:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 1097 };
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
							case 121:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 1096 };
										break;
									}
								}
								break;
							}
						}
						break;
					}
					case 111:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 116:
									{
										switch (reader.next())
										{
											case 109:
											{
												switch (reader.next())
												{
													case 105:
													{
														switch (reader.next())
														{
															case 100:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8739 };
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
											// This long chain, 104, 111, 114, 116, 112, 97, 114,
											// 97, 108, 108, 101, 108, 59, takes thirteen reads to
											// yield {8741}. The same value comes from the
											// three-read path 112, 97, 114, 59, so output length
											// tells nothing about input length.
											case 112:
											{
												switch (reader.next())
												{
													case 97:
													{
														switch (reader.next())
														{
															case 114:
															{
																switch (reader.next())
																{
																	case 97:
																	{
																		switch (reader.next())
																		{
																			case 108:
																			{
																				switch (reader.next())
																				{
																					case 108:
																					{
																						switch (reader.next())
																						{
																							case 101:
																							{
																								switch (reader.next())
																								{
																									case 108:
																									{
																										switch (reader.next())
																										{
																											case 59:
																											{
																												result[0] = new char[] { 8741 };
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
					// The path 104, 121, 59 stores {173} after three reads.
					case 121:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 173 };
								break;
							}
						}
						if (result[0] != null)
						{
							result[0] = new char[] { 173 };
						}
						break;
					}
				}
				break;
			}
			// Under 105 the second code is either 103, leading to a single chain, or 109, which
			// opens a wide subtree of ten continuations.
			case 105:
			{
				switch (reader.next())
				{
					case 103:
					{
						switch (reader.next())
						{
							case 109:
							{
								switch (reader.next())
								{
									case 97:
									{
										// After 105, 103, 109, 97 the terminator yields {963}. A
										// 102 or a 118, each followed by 59, yields {962}, so two
										// spellings share one value.
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 963 };
												break;
											}
											case 102:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 962 };
														break;
													}
												}
												break;
											}
											case 118:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 962 };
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
					// Under 105, 109 a terminator yields {8764}. The further codes 100, 101, 103,
					// 108, 110, 112 and 114 each lead to longer names; any other third code
					// returns null after three reads.
					case 109:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 8764 };
								break;
							}
							case 100:
							{
								switch (reader.next())
								{
									case 111:
									{
										switch (reader.next())
										{
											case 116:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10858 };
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
							// After 105, 109, 101, both 59 and 113, 59 give {8771}. Input 105,
							// 109, 101, 113 with no terminator consumes four chars and returns
							// null.
							case 101:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8771 };
										break;
									}
									case 113:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8771 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							// The 103 and 108 branches have the same shape. With 103, a terminator
							// gives {10910} and 69, 59 gives {10912}. With 108, they give {10909}
							// and {10911}.
							case 103:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10910 };
										break;
									}
									case 69:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10912 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							case 108:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10909 };
										break;
									}
									case 69:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10911 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							// The path 105, 109, 110, 101, 59 yields {8774}.
							case 110:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8774 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							// The path 105, 109, 112, 108, 117, 115, 59 yields {10788} after seven
							// reads.
							case 112:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 117:
											{
												switch (reader.next())
												{
													case 115:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10788 };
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
							// The path 105, 109, 114, 97, 114, 114, 59 yields {10610}.
							case 114:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 114:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10610 };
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
			// The only name here is 108, 97, 114, 114, 59, giving {8592}. The 114 branch has the
			// same tail and gives {8594}.
			case 108:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8592 };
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
			// Under 109, 97 the third code 108 starts a chain of eleven more codes ending in 59
			// that yields {8726}, thirteen reads in total. The third code 115 leads to 104, 112,
			// 59 and {10803}.
			case 109:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 108:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 115:
											{
												switch (reader.next())
												{
													case 101:
													{
														switch (reader.next())
														{
															case 116:
															{
																switch (reader.next())
																{
																	case 109:
																	{
																		switch (reader.next())
																		{
																			case 105:
																			{
																				switch (reader.next())
																				{
																					case 110:
																					{
																						switch (reader.next())
																						{
																							case 117:
																							{
																								switch (reader.next())
																								{
																									case 115:
																									{
																										switch (reader.next())
																										{
																											case 59:
																											{
																												result[0] = new char[] { 8726 };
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
							case 115:
							{
								switch (reader.next())
								{
									case 104:
									{
										switch (reader.next())
										{
											case 112:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10803 };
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
					// The path 109, 101, 112, 97, 114, 115, 108, 59 yields {10724} after eight
					// reads.
					case 101:
					{
						switch (reader.next())
						{
							case 112:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 115:
													{
														switch (reader.next())
														{
															case 108:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 10724 };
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
					// Under 109, 105, the 100, 59 tail gives {8739}, the same value as the long
					// path under 104, 111. The 108, 101, 59 tail gives {8995}, shared with the
					// path under 115, 109.
					case 105:
					{
						switch (reader.next())
						{
							case 100:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8739 };
										break;
									}
								}
								break;
							}
							case 108:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8995 };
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
					// Under 109, 116 a terminator yields {10922}. Continuing with 101 yields
					// {10924} on 59, or the two-char {10924, 65024} after 115, 59.
					case 116:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 10922 };
								break;
							}
							case 101:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10924 };
										break;
									}
									case 115:
									{
										switch (reader.next())
										{
											case 59:
											{
												// The first element equals the single-char result of
												// the shorter path one level up, with 65024
												// appended. Neither value is in the surrogate range,
												// so the array holds two separate chars. The same
												// layout appears in the 113 subtree.
												result[0] = new char[] { 10924, 65024 };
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
			// Under 111 the second code is 102, 108 or 112. The 102 branch needs 116, 99, 121, 59
			// for {1100}. The 108 and 112 branches are handled below.
			case 111:
			{
				switch (reader.next())
				{
					case 102:
					{
						switch (reader.next())
						{
							case 116:
							{
								switch (reader.next())
								{
									case 99:
									{
										switch (reader.next())
										{
											case 121:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 1100 };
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
					case 108:
					{
						switch (reader.next())
						{
							// After 111, 108 a terminator gives the single char 47. Continuing
							// with 98 gives {10692} on 59, or {9023} after 97, 114, 59.
							case 59:
							{
								result[0] = new char[] { 47 };
								break;
							}
							case 98:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10692 };
										break;
									}
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 9023 };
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
					case 112:
					{
						switch (reader.next())
						{
							case 102:
							{
								switch (reader.next())
								{
									case 59:
									{
										// The path 111, 112, 102, 59 yields a two-char array.
										// 55349 is a high surrogate and 56676 a low one, so the
										// pair forms a single supplementary code point.
										result[0] = new char[] { 55349, 56676 };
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
			// Under 112, 97 the third code is 100 or 114. The 114, 59 tail yields {8741}, the same
			// value as the thirteen-read path under 104.
			case 112:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 100:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 115:
											{
												// After 112, 97, 100, 101, 115, both 59 and 117,
												// 105, 116, 59 yield {9824}.
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 9824 };
														break;
													}
													case 117:
													{
														switch (reader.next())
														{
															case 105:
															{
																switch (reader.next())
																{
																	case 116:
																	{
																		switch (reader.next())
																		{
																			case 59:
																			{
																				result[0] = new char[] { 9824 };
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
							case 114:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8741 };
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
			// Under 113 the second code is 99, 115 or 117. The 99 and 115 branches each split in
			// two with parallel shapes, and 117 gives a small set of names.
			case 113:
			{
				switch (reader.next())
				{
					case 99:
					{
						switch (reader.next())
						{
							case 97:
							{
								switch (reader.next())
								{
									// After 113, 99, 97, 112 a terminator yields {8851}, and 115,
									// 59 yields {8851, 65024}. The sibling 117, 112 branch repeats
									// this with 8852.
									case 112:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8851 };
												break;
											}
											case 115:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8851, 65024 };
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
							case 117:
							{
								switch (reader.next())
								{
									case 112:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8852 };
												break;
											}
											case 115:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8852, 65024 };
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
					// Under 113, 115, 117 the fourth code 98 or 112 selects a subtree, and the two
					// have the same layout. The 98 side gives 8847 and 8849; the 112 side gives
					// 8848 and 8850.
					case 115:
					{
						switch (reader.next())
						{
							case 117:
							{
								switch (reader.next())
								{
									case 98:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8847 };
												break;
											}
											case 101:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8849 };
														break;
													}
												}
												break;
											}
											// After 113, 115, 117, 98, 115, 101, 116, a terminator
											// yields {8847}, the same as the shorter 113, 115,
											// 117, 98, 59. Adding 101, 113, 59 yields {8849}, the
											// same as 113, 115, 117, 98, 101, 59.
											case 115:
											{
												switch (reader.next())
												{
													case 101:
													{
														switch (reader.next())
														{
															case 116:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8847 };
																		break;
																	}
																	case 101:
																	{
																		switch (reader.next())
																		{
																			case 113:
																			{
																				switch (reader.next())
																				{
																					case 59:
																					{
																						result[0] = new char[] { 8849 };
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
									case 112:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8848 };
												break;
											}
											case 101:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8850 };
														break;
													}
												}
												break;
											}
											case 115:
											{
												switch (reader.next())
												{
													case 101:
													{
														switch (reader.next())
														{
															case 116:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8848 };
																		break;
																	}
																	case 101:
																	{
																		switch (reader.next())
																		{
																			case 113:
																			{
																				switch (reader.next())
																				{
																					case 59:
																					{
																						result[0] = new char[] { 8850 };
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
					// Under 113, 117 a terminator gives {9633}, and 97, 114, 101, 59 gives the
					// same. 102, 59 and 97, 114, 102, 59 both give {9642}.
					case 117:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 9633 };
								break;
							}
							case 97:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 101:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 9633 };
														break;
													}
												}
												break;
											}
											case 102:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 9642 };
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
							case 102:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 9642 };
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
			// The single name 114, 97, 114, 114, 59 yields {8594}.
			case 114:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8594 };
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
			// Under 115 the second code is 99, 101, 109 or 116, each leading to one chain. The
			// chains end in two-char {55349, 56520}, {8726}, {8995} and {8902} in that order.
			case 115:
			{
				switch (reader.next())
				{
					case 99:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 59:
									{
										// The path 115, 99, 114, 59 produces a surrogate pair.
										// 55349 is high and 56520 falls in the low range, so the
										// two chars belong together.
										result[0] = new char[] { 55349, 56520 };
										break;
									}
								}
								break;
							}
						}
						break;
					}
					case 101:
					{
						switch (reader.next())
						{
							case 116:
							{
								switch (reader.next())
								{
									case 109:
									{
										switch (reader.next())
										{
											case 110:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8726 };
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
					case 109:
					{
						switch (reader.next())
						{
							case 105:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 101:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8995 };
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
					case 116:
					{
						switch (reader.next())
						{
							case 97:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 102:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8902 };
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
			// Under 116 the second code is 97, leading to a short split, or 114, which leads to
			// the longest chain in this branch and to a short one.
			case 116:
			{
				switch (reader.next())
				{
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								// After 116, 97, 114 a terminator gives {9734}. Adding 102, 59
								// gives {9733}, so one extra code changes the result.
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 9734 };
										break;
									}
									case 102:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 9733 };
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
					// Under 116, 114 the third code 97 starts the long chain and 110 starts the
					// short 115, 59 name that yields {175}.
					case 114:
					{
						switch (reader.next())
						{
							case 97:
							{
								switch (reader.next())
								{
									case 105:
									{
										switch (reader.next())
										{
											case 103:
											{
												switch (reader.next())
												{
													case 104:
													{
														switch (reader.next())
														{
															case 116:
															{
																// After 116, 114, 97, 105, 103, 104, 116 the eighth
																// code decides between 101 and 112. Code 101 needs
																// 112, 115, 105, 108, 111, 110, 59 to give {1013},
																// fifteen reads in total. Code 112 needs 104, 105,
																// 59 to give {981}. Mismatching anywhere on these
																// chains still consumes every char up to and
																// including the bad one.
																switch (reader.next())
																{
																	case 101:
																	{
																		switch (reader.next())
																		{
																			case 112:
																			{
																				switch (reader.next())
																				{
																					case 115:
																					{
																						switch (reader.next())
																						{
																							case 105:
																							{
																								switch (reader.next())
																								{
																									case 108:
																									{
																										switch (reader.next())
																										{
																											case 111:
																											{
																												switch (reader.next())
																												{
																													case 110:
																													{
																														switch (reader.next())
																														{
																															case 59:
																															{
																																result[0] = new char[] { 1013 };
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
																	case 112:
																	{
																		switch (reader.next())
																		{
																			case 104:
																			{
																				switch (reader.next())
																				{
																					case 105:
																					{
																						switch (reader.next())
																						{
																							case 59:
																							{
																								result[0] = new char[] { 981 };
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
							case 110:
							{
								switch (reader.next())
								{
									case 115:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 175 };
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
			// Under 117 the second code is 98, 99, 109, 110 or 112. The 98 and 112 subtrees use
			// the same third-level codes, 59, 69, 100, 101, 109, 110, 112, 114 and 115, with
			// different results.
			case 117:
			{
				switch (reader.next())
				{
					// After 117, 98 a terminator yields {8834}, the same value as 117, 98, 115,
					// 101, 116, 59 further down. Likewise 69, 59 and 115, 101, 116, 101, 113, 113,
					// 59 both yield {10949}.
					case 98:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 8834 };
								break;
							}
							case 69:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10949 };
										break;
									}
								}
								break;
							}
							case 100:
							{
								switch (reader.next())
								{
									case 111:
									{
										switch (reader.next())
										{
											case 116:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10941 };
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
							// After 117, 98, 101 a terminator gives {8838}, and 100, 111, 116, 59
							// gives {10947}.
							case 101:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8838 };
										break;
									}
									case 100:
									{
										switch (reader.next())
										{
											case 111:
											{
												switch (reader.next())
												{
													case 116:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10947 };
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
							case 109:
							{
								switch (reader.next())
								{
									case 117:
									{
										switch (reader.next())
										{
											case 108:
											{
												switch (reader.next())
												{
													case 116:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10945 };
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
							// After 117, 98, 110 the codes 69, 59 give {10955} and 101, 59 give
							// {8842}. The same two values are reached again through 115, 101, 116,
							// 110, 101, 113.
							case 110:
							{
								switch (reader.next())
								{
									case 69:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10955 };
												break;
											}
										}
										break;
									}
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8842 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							case 112:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 117:
											{
												switch (reader.next())
												{
													case 115:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10943 };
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
							// The path 117, 98, 114, 97, 114, 114, 59 yields {10617}.
							case 114:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 114:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10617 };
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
							// After 117, 98, 115 the fourth code is 101, 105 or 117. Path 105,
							// 109, 59 gives {10951}. Paths 117, 98, 59 and 117, 112, 59 give
							// {10965} and {10963}.
							case 115:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 116:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8834 };
														break;
													}
													// After the prefix 117, 98, 115, 101, 116, code 101
													// followed by 113 splits again. A terminator gives
													// {8838}, while a second 113 and then 59 gives
													// {10949}.
													case 101:
													{
														switch (reader.next())
														{
															case 113:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8838 };
																		break;
																	}
																	case 113:
																	{
																		switch (reader.next())
																		{
																			case 59:
																			{
																				result[0] = new char[] { 10949 };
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
													// After 117, 98, 115, 101, 116, 110, 101, 113, a
													// terminator yields {8842} and 113, 59 yields
													// {10955}, mirroring the 101 branch beside it.
													case 110:
													{
														switch (reader.next())
														{
															case 101:
															{
																switch (reader.next())
																{
																	case 113:
																	{
																		switch (reader.next())
																		{
																			case 59:
																			{
																				result[0] = new char[] { 8842 };
																				break;
																			}
																			case 113:
																			{
																				switch (reader.next())
																				{
																					case 59:
																					{
																						result[0] = new char[] { 10955 };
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
									case 105:
									{
										switch (reader.next())
										{
											case 109:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10951 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									case 117:
									{
										switch (reader.next())
										{
											case 98:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10965 };
														break;
													}
												}
												break;
											}
											case 112:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10963 };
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
					// The 117, 99, 99 subtree reproduces values of the top-level 99 subtree under
					// longer spellings. For example, 117, 99, 99, 59 gives {8827} like 99, 59, and
					// 117, 99, 99, 101, 113, 59 gives {10928} like 99, 101, 59.
					case 99:
					{
						switch (reader.next())
						{
							case 99:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8827 };
										break;
									}
									// The path 117, 99, 99, 97, 112, 112, 114, 111, 120, 59 yields
									// {10936} after ten reads, matching the four-read result of
									// 99, 97, 112, 59.
									case 97:
									{
										switch (reader.next())
										{
											case 112:
											{
												switch (reader.next())
												{
													case 112:
													{
														switch (reader.next())
														{
															case 114:
															{
																switch (reader.next())
																{
																	case 111:
																	{
																		switch (reader.next())
																		{
																			case 120:
																			{
																				switch (reader.next())
																				{
																					case 59:
																					{
																						result[0] = new char[] { 10936 };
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
									// This path needs eleven reads, 117, 99, 99, 99, 117, 114,
									// 108, 121, 101, 113, 59, to produce {8829}.
									case 99:
									{
										switch (reader.next())
										{
											case 117:
											{
												switch (reader.next())
												{
													case 114:
													{
														switch (reader.next())
														{
															case 108:
															{
																switch (reader.next())
																{
																	case 121:
																	{
																		switch (reader.next())
																		{
																			case 101:
																			{
																				switch (reader.next())
																				{
																					case 113:
																					{
																						switch (reader.next())
																						{
																							case 59:
																							{
																								result[0] = new char[] { 8829 };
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
									case 101:
									{
										switch (reader.next())
										{
											case 113:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10928 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									// After 117, 99, 99, 110 three names branch. They give
									// {10938}, {10934} and {8937} for the 97, 101 and 115 chains.
									case 110:
									{
										switch (reader.next())
										{
											case 97:
											{
												switch (reader.next())
												{
													case 112:
													{
														switch (reader.next())
														{
															case 112:
															{
																switch (reader.next())
																{
																	case 114:
																	{
																		switch (reader.next())
																		{
																			case 111:
																			{
																				switch (reader.next())
																				{
																					case 120:
																					{
																						switch (reader.next())
																						{
																							case 59:
																							{
																								result[0] = new char[] { 10938 };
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
											case 101:
											{
												switch (reader.next())
												{
													case 113:
													{
														switch (reader.next())
														{
															case 113:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 10934 };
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
											case 115:
											{
												switch (reader.next())
												{
													case 105:
													{
														switch (reader.next())
														{
															case 109:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8937 };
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
									// The path 117, 99, 99, 115, 105, 109, 59 gives {8831}.
									case 115:
									{
										switch (reader.next())
										{
											case 105:
											{
												switch (reader.next())
												{
													case 109:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 8831 };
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
					// The short names 117, 109, 59 and 117, 110, 103, 59 yield {8721} and {9834}.
					case 109:
					{
						switch (reader.next())
						{
							case 59:
							{
								result[0] = new char[] { 8721 };
								break;
							}
						}
						break;
					}
					case 110:
					{
						switch (reader.next())
						{
							case 103:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 9834 };
										break;
									}
								}
								break;
							}
						}
						break;
					}
					// After 117, 112 a terminator yields {8835}. The digit codes 49, 50 and 51
					// ('1', '2', '3') are valid path chars too, so names are not limited to
					// letters.
					case 112:
					{
						switch (reader.next())
						{
							// Each digit must be followed by 59. For example, 117, 112, 49, 59
							// stores {185}, while 117, 112, 49 followed by a letter returns null
							// after four reads. The 50 and 51 branches give {178} and {179}.
							case 49:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 185 };
										break;
									}
								}
								if (result[0] != null)
								{
									result[0] = new char[] { 185 };
								}
								break;
							}
							case 50:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 178 };
										break;
									}
								}
								if (result[0] != null)
								{
									result[0] = new char[] { 178 };
								}
								break;
							}
							case 51:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 179 };
										break;
									}
								}
								if (result[0] != null)
								{
									result[0] = new char[] { 179 };
								}
								break;
							}
							case 59:
							{
								result[0] = new char[] { 8835 };
								break;
							}
							// The path 117, 112, 69, 59 gives {10950}. The longer 117, 112, 115,
							// 101, 116, 101, 113, 113, 59 gives the same value.
							case 69:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 10950 };
										break;
									}
								}
								break;
							}
							// After 117, 112, 100, the tail 111, 116, 59 gives {10942} and 115,
							// 117, 98, 59 gives {10968}.
							case 100:
							{
								switch (reader.next())
								{
									case 111:
									{
										switch (reader.next())
										{
											case 116:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10942 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									case 115:
									{
										switch (reader.next())
										{
											case 117:
											{
												switch (reader.next())
												{
													case 98:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10968 };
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
							// After 117, 112, 101 a terminator gives {8839}, and 100, 111, 116, 59
							// gives {10948}.
							case 101:
							{
								switch (reader.next())
								{
									case 59:
									{
										result[0] = new char[] { 8839 };
										break;
									}
									case 100:
									{
										switch (reader.next())
										{
											case 111:
											{
												switch (reader.next())
												{
													case 116:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10948 };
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
							// After 117, 112, 104, 115 the fifth code splits. Code 111 needs 108,
							// 59 for {10185}, and code 117 needs 98, 59 for {10967}.
							case 104:
							{
								switch (reader.next())
								{
									case 115:
									{
										switch (reader.next())
										{
											case 111:
											{
												switch (reader.next())
												{
													case 108:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10185 };
																break;
															}
														}
														break;
													}
												}
												break;
											}
											case 117:
											{
												switch (reader.next())
												{
													case 98:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10967 };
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
							// The paths 117, 112, 108, 97, 114, 114, 59 and 117, 112, 109, 117,
							// 108, 116, 59 give {10619} and {10946}.
							case 108:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 114:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10619 };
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
							case 109:
							{
								switch (reader.next())
								{
									case 117:
									{
										switch (reader.next())
										{
											case 108:
											{
												switch (reader.next())
												{
													case 116:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10946 };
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
							// After 117, 112, 110 the codes 69, 59 give {10956} and 101, 59 give
							// {8843}. The same two values come from the 115, 101, 116, 110, 101,
							// 113 chain.
							case 110:
							{
								switch (reader.next())
								{
									case 69:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 10956 };
												break;
											}
										}
										break;
									}
									case 101:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8843 };
												break;
											}
										}
										break;
									}
								}
								break;
							}
							case 112:
							{
								switch (reader.next())
								{
									case 108:
									{
										switch (reader.next())
										{
											case 117:
											{
												switch (reader.next())
												{
													case 115:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 10944 };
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
							// After 117, 112, 115 the fourth code is 101, 105 or 117. Path 105,
							// 109, 59 gives {10952}, and paths 117, 98, 59 and 117, 112, 59 give
							// {10964} and {10966}.
							case 115:
							{
								switch (reader.next())
								{
									case 101:
									{
										switch (reader.next())
										{
											case 116:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 8835 };
														break;
													}
													// After 117, 112, 115, 101, 116, 101, 113 a
													// terminator yields {8839}, and a second 113 then 59
													// yields {10950}.
													case 101:
													{
														switch (reader.next())
														{
															case 113:
															{
																switch (reader.next())
																{
																	case 59:
																	{
																		result[0] = new char[] { 8839 };
																		break;
																	}
																	case 113:
																	{
																		switch (reader.next())
																		{
																			case 59:
																			{
																				result[0] = new char[] { 10950 };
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
													case 110:
													{
														switch (reader.next())
														{
															case 101:
															{
																switch (reader.next())
																{
																	case 113:
																	{
																		switch (reader.next())
																		{
																			case 59:
																			{
																				result[0] = new char[] { 8843 };
																				break;
																			}
																			case 113:
																			{
																				switch (reader.next())
																				{
																					case 59:
																					{
																						result[0] = new char[] { 10956 };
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
									case 105:
									{
										switch (reader.next())
										{
											case 109:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10952 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									case 117:
									{
										switch (reader.next())
										{
											case 98:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10964 };
														break;
													}
												}
												break;
											}
											case 112:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10966 };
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
			// Under 119 the second code is 65, 97 or 110. The first two branches mirror the 101
			// subtree's 65 and 97 branches and give 8665, 10534 and 8601. The 110, 119, 97, 114,
			// 59 path gives {10538}.
			case 119:
			{
				switch (reader.next())
				{
					case 65:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8665 };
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
					case 97:
					{
						switch (reader.next())
						{
							case 114:
							{
								switch (reader.next())
								{
									case 104:
									{
										switch (reader.next())
										{
											case 107:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10534 };
														break;
													}
												}
												break;
											}
										}
										break;
									}
									// Both 119, 97, 114, 114, 59 and 119, 97, 114, 114, 111, 119,
									// 59 store {8601}.
									case 114:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 8601 };
												break;
											}
											case 111:
											{
												switch (reader.next())
												{
													case 119:
													{
														switch (reader.next())
														{
															case 59:
															{
																result[0] = new char[] { 8601 };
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
					case 110:
					{
						switch (reader.next())
						{
							case 119:
							{
								switch (reader.next())
								{
									case 97:
									{
										switch (reader.next())
										{
											case 114:
											{
												switch (reader.next())
												{
													case 59:
													{
														result[0] = new char[] { 10538 };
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
			// The last top-level case holds one name, 122, 108, 105, 103, 59, yielding {223}.
			// Codes 103, 106, 107, 110, 118, 120 and 121 have no top-level case, so input starting
			// with any of them returns null after a single read.
			case 122:
			{
				switch (reader.next())
				{
					case 108:
					{
						switch (reader.next())
						{
							case 105:
							{
								switch (reader.next())
								{
									case 103:
									{
										switch (reader.next())
										{
											case 59:
											{
												result[0] = new char[] { 223 };
												break;
											}
										}
										if (result[0] != null)
										{
											result[0] = new char[] { 223 };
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
	}

}
