/*
 * Matches the rest of a named character reference by reading one char at a time from an
 * EntityDecoder.CharSource and walking a fixed switch tree, one nesting level per char read. A
 * match is a complete listed name followed by ';'. On a match the method stores a new UTF-16 char
 * array in result[0] and returns at once. Any char with no case ends the walk and leaves result[0]
 * null. No state is kept between calls beyond the source's read position and the caller's array,
 * so each call starts reading wherever the source currently stands.
 */
package com.belvovio.metadata.internal.html.entities;

/*
 * Nested switch lookup of named character references, reading one char at a time
 */
public final class AccentedEntityTable {
	/**
	 Resolves entity
	 
	 @param charSource Char source
	 @param result Result char array (if success)
	*/
	public static void resolveAccentedEntity(EntityDecoder.CharSource charSource, char[][] result)
	{
		// The result array must be non-null with at least one slot, because only index 0 is
		// written. Clearing it first means every path that finds no full match falls out of the
		// switches with null, so the caller needs no separate success flag.
		result[0] = null;
		// Each nextChar call consumes one char, and each case label is the char expected at that
		// depth. A char with no case breaks out through every enclosing switch. That char stays
		// consumed, because the method never steps back or pushes anything back to the source.
		switch (charSource.nextChar())
		{
		case 69/*'E'*/:
			switch (charSource.nextChar())
			{
			case 108/*'l'*/:
				switch (charSource.nextChar())
				{
				case 105/*'i'*/:
					switch (charSource.nextChar())
					{
					case 103/*'g'*/:
						switch (charSource.nextChar())
						{
						// The closing ';' is required. For "Elig;" the walk makes five reads and
						// stores {0xC6}. For "Elig" followed by any other char it makes the same
						// five reads and leaves result[0] null.
						case 59/*';'*/:
							result[0] = new char[] { 0xC6 };
							return;
						}
						if (result[0]!=null)
						{
							result[0] = new char[] { 0xC6 };
						}
						break;
					}
					break;
				}
				break;
			}
			break;

		// Matching is case-sensitive, and uppercase first chars have their own branches. "MP;"
		// resolves to {0x26} after three reads. "mp;" goes into the 'm' branch, finds no case for
		// 'p' on the second read, and returns with null.
		case 77/*'M'*/:
			switch (charSource.nextChar())
			{
			case 80/*'P'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					result[0] = new char[] { 0x26 };
					return;
				}
				if (result[0]!=null)
				{
					result[0] = new char[] { 0x26 };
				}
				break;
			}
			break;

		case 97/*'a'*/:
			switch (charSource.nextChar())
			{
			case 99/*'c'*/:
				switch (charSource.nextChar())
				{
				case 117/*'u'*/:
					switch (charSource.nextChar())
					{
					case 116/*'t'*/:
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							case 59/*';'*/:
								result[0] = new char[] { 0xC1 };
								return;
							}
							if (result[0]!=null)
							{
								result[0] = new char[] { 0xC1 };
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

		case 98/*'b'*/:
			switch (charSource.nextChar())
			{
			case 114/*'r'*/:
				switch (charSource.nextChar())
				{
				case 101/*'e'*/:
					switch (charSource.nextChar())
					{
					case 118/*'v'*/:
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							// Names of different lengths need different numbers of reads: "breve;"
							// takes six, while "cy;" under the 'c' branch takes only three.
							// Callers cannot predict in advance how much input one call will
							// consume.
							case 59/*';'*/:
								result[0] = new char[] { 0x102 };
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

		case 99/*'c'*/:
			switch (charSource.nextChar())
			{
			case 105/*'i'*/:
				switch (charSource.nextChar())
				{
				case 114/*'r'*/:
					switch (charSource.nextChar())
					{
					case 99/*'c'*/:
						switch (charSource.nextChar())
						{
						case 59/*';'*/:
							result[0] = new char[] { 0xC2 };
							return;
						}
						if (result[0]!=null)
						{
							result[0] = new char[] { 0xC2 };
						}
						break;
					}
					break;
				}
				break;

			// Sibling cases share the chars read so far. After 'c', an 'i' leads on toward "circ;"
			// and a 'y' toward "cy;". A source holding "cx" stops on its second read with null.
			case 121/*'y'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					result[0] = new char[] { 0x410 };
					return;
				}
				break;
			}
			break;

		case 102/*'f'*/:
			switch (charSource.nextChar())
			{
			case 114/*'r'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					// A two-element array holds a UTF-16 surrogate pair, which is how a value
					// outside the Basic Multilingual Plane is stored. Result arrays therefore have
					// length one or two, and callers should not assume one char per reference.
					result[0] = new char[] { 0xD835, 0xDD04 };
					return;
				}
				break;
			}
			break;

		case 103/*'g'*/:
			switch (charSource.nextChar())
			{
			case 114/*'r'*/:
				switch (charSource.nextChar())
				{
				case 97/*'a'*/:
					switch (charSource.nextChar())
					{
					case 118/*'v'*/:
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							case 59/*';'*/:
								result[0] = new char[] { 0xC0 };
								return;
							}
							if (result[0]!=null)
							{
								result[0] = new char[] { 0xC0 };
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

		case 108/*'l'*/:
			switch (charSource.nextChar())
			{
			case 112/*'p'*/:
				switch (charSource.nextChar())
				{
				case 104/*'h'*/:
					switch (charSource.nextChar())
					{
					case 97/*'a'*/:
						switch (charSource.nextChar())
						{
						case 59/*';'*/:
							result[0] = new char[] { 0x391 };
							return;
						}
						break;
					}
					break;
				}
				break;
			}
			break;

		case 109/*'m'*/:
			switch (charSource.nextChar())
			{
			case 97/*'a'*/:
				switch (charSource.nextChar())
				{
				case 99/*'c'*/:
					switch (charSource.nextChar())
					{
					case 114/*'r'*/:
						switch (charSource.nextChar())
						{
						case 59/*';'*/:
							result[0] = new char[] { 0x100 };
							return;
						}
						break;
					}
					break;
				}
				break;
			}
			break;

		case 110/*'n'*/:
			switch (charSource.nextChar())
			{
			case 100/*'d'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					result[0] = new char[] { 0x2A53 };
					return;
				}
				break;
			}
			break;

		case 111/*'o'*/:
			switch (charSource.nextChar())
			{
			case 103/*'g'*/:
				switch (charSource.nextChar())
				{
				case 111/*'o'*/:
					switch (charSource.nextChar())
					{
					case 110/*'n'*/:
						switch (charSource.nextChar())
						{
						case 59/*';'*/:
							result[0] = new char[] { 0x104 };
							return;
						}
						break;
					}
					break;
				}
				break;

			case 112/*'p'*/:
				switch (charSource.nextChar())
				{
				case 102/*'f'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0xD835, 0xDD38 };
						return;
					}
					break;
				}
				break;
			}
			break;

		// This is the deepest branch: "pplyFunction;" takes thirteen reads before storing
		// {0x2061}. A mismatch anywhere along it, such as a lowercase 'f' where 'F' is expected on
		// the fifth read, ends the walk there with null.
		case 112/*'p'*/:
			switch (charSource.nextChar())
			{
			case 112/*'p'*/:
				switch (charSource.nextChar())
				{
				case 108/*'l'*/:
					switch (charSource.nextChar())
					{
					case 121/*'y'*/:
						switch (charSource.nextChar())
						{
						case 70/*'F'*/:
							switch (charSource.nextChar())
							{
							case 117/*'u'*/:
								switch (charSource.nextChar())
								{
								case 110/*'n'*/:
									switch (charSource.nextChar())
									{
									case 99/*'c'*/:
										switch (charSource.nextChar())
										{
										case 116/*'t'*/:
											switch (charSource.nextChar())
											{
											case 105/*'i'*/:
												switch (charSource.nextChar())
												{
												case 111/*'o'*/:
													switch (charSource.nextChar())
													{
													case 110/*'n'*/:
														switch (charSource.nextChar())
														{
														case 59/*';'*/:
															result[0] = new char[] { 0x2061 };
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

		case 114/*'r'*/:
			switch (charSource.nextChar())
			{
			case 105/*'i'*/:
				switch (charSource.nextChar())
				{
				case 110/*'n'*/:
					switch (charSource.nextChar())
					{
					case 103/*'g'*/:
						switch (charSource.nextChar())
						{
						case 59/*';'*/:
							result[0] = new char[] { 0xC5 };
							return;
						}
						if (result[0]!=null)
						{
							result[0] = new char[] { 0xC5 };
						}
						break;
					}
					break;
				}
				break;
			}
			break;

		case 115/*'s'*/:
			switch (charSource.nextChar())
			{
			case 99/*'c'*/:
				switch (charSource.nextChar())
				{
				case 114/*'r'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0xD835, 0xDC9C };
						return;
					}
					break;
				}
				break;

			case 115/*'s'*/:
				switch (charSource.nextChar())
				{
				case 105/*'i'*/:
					switch (charSource.nextChar())
					{
					case 103/*'g'*/:
						switch (charSource.nextChar())
						{
						case 110/*'n'*/:
							switch (charSource.nextChar())
							{
							case 59/*';'*/:
								result[0] = new char[] { 0x2254 };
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

		case 116/*'t'*/:
			switch (charSource.nextChar())
			{
			case 105/*'i'*/:
				switch (charSource.nextChar())
				{
				case 108/*'l'*/:
					switch (charSource.nextChar())
					{
					case 100/*'d'*/:
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							case 59/*';'*/:
								result[0] = new char[] { 0xC3 };
								return;
							}
							if (result[0]!=null)
							{
								result[0] = new char[] { 0xC3 };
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

		// "uml;" needs four reads. As everywhere in the tree, the value is stored only when the
		// fourth char is ';'.
		case 117/*'u'*/:
			switch (charSource.nextChar())
			{
			case 109/*'m'*/:
				switch (charSource.nextChar())
				{
				case 108/*'l'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0xC4 };
						return;
					}
					if (result[0]!=null)
					{
						result[0] = new char[] { 0xC4 };
					}
					break;
				}
				break;
			}
			break;
		}
	}
}
