/*
 * Holds an entry's name, type code and flag. The two-argument constructor derives the type from
 * the name through a keyword table: the local image identifier gives 0, the web image identifier
 * 1, errorType 10 and any other name 11. codeOf and nameOf translate the codes d, i, b, e, s, r, a
 * and spb to 0 through 7 and back, with 4 and "s" as the fallback for unknown input.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.shared.collections.lookup.KeywordSet;

class TypeTag
{
	String						name;
	int							type;
	int							flag;
	private static final KeywordSet	nameTable	= new KeywordSet(
														new String[] { "_rvRel:LocalImageIdentifier", "WebImageIdentifier", "errorType", "d", "i", "b", "e", "s", "r", "a", "spb" });

	TypeTag(String name, int flag)
	{
		this.name = name;
		this.flag = flag;
		this.type = 11;
		switch (nameTable.indexOf(name))
		{
			case 0:
				this.type = 0;
				break;
			case 1:
				this.type = 1;
				break;
			case 2:
				this.type = 10;
				break;
		}
	}

	TypeTag(String name, int type, int flag)
	{
		this.name = name;
		this.type = type;
		this.flag = flag;
	}

	static int codeOf(String code)
	{
		switch (nameTable.indexOf(code))
		{
			case 3:
				return 0;
			case 4:
				return 1;
			case 5:
				return 2;
			case 6:
				return 3;
			case 7:
				return 4;
			case 8:
				return 5;
			case 9:
				return 6;
			case 10:
				return 7;
		}
		return 4;
	}

	static String nameOf(int code)
	{
		switch (code)
		{
			case 0:
				return "d";
			case 1:
				return "i";
			case 2:
				return "b";
			case 3:
				return "e";
			case 4:
				return "s";
			case 5:
				return "r";
			case 6:
				return "a";
			case 7:
				return "spb";
		}
		return "s";
	}
}
