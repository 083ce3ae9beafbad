/*
 * Uses the same char-by-char switch tree over an EntityDecoder.CharSource, with top-level cases
 * for both uppercase and lowercase first chars. The method stores the matched value as a new char
 * array in result[0], or leaves it null when the chars read stop matching before a closing ';'.
 */
package com.belvovio.metadata.internal.html.entities;

/*
 * Nested switch lookup of named character references, reading one char at a time
 */
public final class MixedCaseEntityTable {
	/**
	 Resolves entity
	 
	 @param charSource Char source
	 @param result Result char array (if success)
	*/
	public static void resolveMixedCaseEntity(EntityDecoder.CharSource charSource, char[][] result)
	{
		// Callers pass an array of at least one slot. Clearing slot 0 makes null the result of
		// every unmatched path.
		result[0] = null;
		switch (charSource.nextChar())
		{
		// Case is never folded. An uppercase and a lowercase first char lead into separate
		// branches, so "Acy;" and "acute;" are told apart on the first read.
		case 65/*'A'*/:
			switch (charSource.nextChar())
			{
			case 99/*'c'*/:
				switch (charSource.nextChar())
				{
				case 121/*'y'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x42F };
						return;
					}
					break;
				}
				break;
			}
			break;

		case 73/*'I'*/:
			switch (charSource.nextChar())
			{
			case 99/*'c'*/:
				switch (charSource.nextChar())
				{
				case 121/*'y'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x407 };
						return;
					}
					break;
				}
				break;
			}
			break;

		case 85/*'U'*/:
			switch (charSource.nextChar())
			{
			case 99/*'c'*/:
				switch (charSource.nextChar())
				{
				case 121/*'y'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x42E };
						return;
					}
					break;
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
								result[0] = new char[] { 0xDD };
								return;
							}
							if (result[0]!=null)
							{
								result[0] = new char[] { 0xDD };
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

		// After 'c', an 'i' leads to "circ;" (five reads) and a 'y' to "cy;" (three reads). Any
		// other second char, or a missing ';', leaves null.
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
							result[0] = new char[] { 0x176 };
							return;
						}
						break;
					}
					break;
				}
				break;

			case 121/*'y'*/:
				switch (charSource.nextChar())
				{
				case 59/*';'*/:
					result[0] = new char[] { 0x42B };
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
					// A two-char result here is a UTF-16 surrogate pair, so callers must use the
					// whole array rather than its first element alone.
					result[0] = new char[] { 0xD835, 0xDD1C };
					return;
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
						result[0] = new char[] { 0xD835, 0xDD50 };
						return;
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
						result[0] = new char[] { 0xD835, 0xDCB4 };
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
			case 109/*'m'*/:
				switch (charSource.nextChar())
				{
				case 108/*'l'*/:
					switch (charSource.nextChar())
					{
					case 59/*';'*/:
						result[0] = new char[] { 0x178 };
						return;
					}
					break;
				}
				break;
			}
			break;
		}
	}
}
