/*
 * Resolves the rest of a named character reference with the same one-level-per-char switch tree as
 * its sibling tables. It reads from an EntityDecoder.CharSource and writes a new char array to
 * result[0] only when a listed name is completed by ';'. On unmatched input result[0] stays null.
 * Every char up to and including the first non-matching one has already been consumed.
 */
package com.belvovio.metadata.internal.html.entities;

/*
 * Nested switch lookup of named character references, reading one char at a time
 */
public final class LowercaseEntityTable {
	/**
	 Resolves entity
	 
	 @param charSource Char source
	 @param result Result char array (if success)
	*/
	public static void resolveLowercaseEntity(EntityDecoder.CharSource charSource, char[][] result)
	{
		// Index 0 of the caller's array serves as the output, and null means no match. Resetting
		// it here keeps a value from an earlier call from surviving a failed lookup.
		result[0] = null;
		switch (charSource.nextChar())
		{
		case 102/*'f'*/:
			switch (charSource.nextChar())
			{
			case 114/*'r'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					result[0] = new char[] { 0xD835, 0xDD2E };
					return;
				}
				break;
			}
			break;

		case 105/*'i'*/:
			switch (charSource.nextChar())
			{
			case 110/*'n'*/:
				switch (charSource.nextChar())
				{
				case 116/*'t'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x2A0C };
						return;
					}
					break;
				}
				break;
			}
			break;

		case 111/*'o'*/:
			switch (charSource.nextChar())
			{
			case 112/*'p'*/:
				switch (charSource.nextChar())
				{
				case 102/*'f'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						// The two values form a UTF-16 surrogate pair, so this result is two chars
						// long.
						result[0] = new char[] { 0xD835, 0xDD62 };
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
			case 114/*'r'*/:
				switch (charSource.nextChar())
				{
				case 105/*'i'*/:
					switch (charSource.nextChar())
					{
					case 109/*'m'*/:
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							case 59/*';'*/:
								result[0] = new char[] { 0x2057 };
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
						result[0] = new char[] { 0xD835, 0xDCC6 };
						return;
					}
					break;
				}
				break;
			}
			break;

		case 117/*'u'*/:
			switch (charSource.nextChar())
			{
			// After "ua", a 't' splits two ways. An 'e' leads to "uaternions;", which takes eleven
			// reads. An 'i' leads to "uatint;", which takes seven.
			case 97/*'a'*/:
				switch (charSource.nextChar())
				{
				case 116/*'t'*/:
					switch (charSource.nextChar())
					{
					case 101/*'e'*/:
						switch (charSource.nextChar())
						{
						case 114/*'r'*/:
							switch (charSource.nextChar())
							{
							case 110/*'n'*/:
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
											case 115/*'s'*/:
												switch (charSource.nextChar())
												{
												case 59/*';'*/:
													result[0] = new char[] { 0x210D };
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

					case 105/*'i'*/:
						switch (charSource.nextChar())
						{
						case 110/*'n'*/:
							switch (charSource.nextChar())
							{
							case 116/*'t'*/:
								switch (charSource.nextChar())
								{
								case 59/*';'*/:
									result[0] = new char[] { 0x2A16 };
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

			case 101/*'e'*/:
				switch (charSource.nextChar())
				{
				case 115/*'s'*/:
					switch (charSource.nextChar())
					{
					case 116/*'t'*/:
						// After "uest" there are two ways out. A ';' ends "uest;" at five reads
						// with {0x3F}. An 'e' continues toward "uesteq;", which takes seven reads.
						// Any other char after "uest" gives null, because a shorter name is
						// accepted only when ';' follows it directly.
						switch (charSource.nextChar())
						{
						case 101/*'e'*/:
							switch (charSource.nextChar())
							{
							case 113/*'q'*/:
								switch (charSource.nextChar())
								{
								case 59/*';'*/:
									result[0] = new char[] { 0x225F };
									return;
								}
								break;
							}
							break;

						case 59/*';'*/:
							result[0] = new char[] { 0x3F };
							return;
						}
						break;
					}
					break;
				}
				break;

			case 111/*'o'*/:
				switch (charSource.nextChar())
				{
				case 116/*'t'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x22 };
						return;
					}
					if (result[0]!=null)
					{
						result[0] = new char[] { 0x22 };
					}
					break;
				}
				break;
			}
			break;
		}
	}
}
