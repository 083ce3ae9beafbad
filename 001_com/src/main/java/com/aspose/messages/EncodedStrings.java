/*
 * Builds a fixed set of package-visible string constants once, when the class is initialized. Some
 * come from inline byte arrays through ByteStrings.fromBytes. The rest pass an int array through
 * decodeXor, which combines it with the shared xorKey table. Static initializers run in textual
 * order, so every array a constant reads is declared above it.
 */
package com.aspose.messages;

final class EncodedStrings
{
	/**
	 * Inputs for decodeXor. The decodedText fields below pick them by name, not by matching
	 * number: for example, decodedText11 reads encodedBytes32 and decodedText13 reads
	 * encodedBytes4.
	 */
	private static final int[] encodedBytes1 = new int[]
	{
	};
	private static final int[] encodedBytes2 = new int[]
	{
	};
	private static final int[] encodedBytes3 = new int[]
	{
	};
	private static final int[] encodedBytes4 = new int[]
	{
	};
	private static final int[] encodedBytes5 = new int[]
	{
	};
	private static final int[] encodedBytes6 = new int[]
	{
	};
	private static final int[] encodedBytes7 = new int[]
	{
	};
	private static final int[] encodedBytes8 = new int[]
	{
	};
	private static final int[] encodedBytes9 = new int[]
	{
	};
	private static final int[] encodedBytes10 = new int[]
	{
	};
	private static final int[] encodedBytes11 = new int[]
	{
	};
	private static final int[] encodedBytes12 = new int[]
	{
	};
	private static final int[] encodedBytes13 = new int[]
	{
	};
	private static final int[] encodedBytes14 = new int[]
	{
	};
	private static final int[] encodedBytes15 = new int[]
	{
	};
	private static final int[] encodedBytes16 = new int[]
	{
	};
	private static final int[] encodedBytes17 = new int[]
	{
	};
	private static final int[] encodedBytes18 = new int[]
	{
	};
	private static final int[] encodedBytes19 = new int[]
	{
	};
	private static final int[] encodedBytes20 = new int[]
	{
	};
	private static final int[] encodedBytes21 = new int[]
	{
	};
	private static final int[] encodedBytes22 = new int[]
	{
	};
	private static final int[] encodedBytes23 = new int[]
	{
	};
	private static final int[] encodedBytes24 = new int[]
	{
	};
	private static final int[] encodedBytes25 = new int[]
	{
	};
	private static final int[] encodedBytes26 = new int[]
	{
	};
	private static final int[] encodedBytes27 = new int[]
	{
	};
	private static final int[] encodedBytes28 = new int[]
	{
	};
	private static final int[] encodedBytes29 = new int[]
	{
	};
	private static final int[] encodedBytes30 = new int[]
	{
	};
	private static final int[] encodedBytes31 = new int[]
	{
	};
	private static final int[] encodedBytes32 = new int[]
	{
	};
	private static final int[] encodedBytes33 = new int[]
	{
	};
	private static final int[] encodedBytes34 = new int[]
	{
	};
	private static final int[] encodedBytes35 = new int[]
	{
	};
	private static final int[] encodedBytes36 = new int[]
	{
	};
	/**
	 * Must stay declared above the first decodeXor call. The decodedText initializers run when the
	 * class loads, and if this field came after them it would still be null when decodeXor reads
	 * it, causing a NullPointerException.
	 */
	private static final int[] xorKey = new int[]
	{
	};

	/**
	 * Each output byte is the low eight bits of encoded[i] XOR xorKey[i % 100]. For example, 0x141
	 * ^ 0x01 is 0x140, which the byte cast reduces to 0x40. The key repeats every 100 positions,
	 * so index 103 reuses xorKey[3].
	 */
	private static String decodeXor(int[] encoded)
	{
		byte[] bytes = new byte[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			bytes[i] = (byte) (encoded[i] ^ xorKey[i % 100]);
		}
		// Uses the platform default charset, so bytes outside ASCII may turn into different
		// characters on different systems.
		return new String(bytes);
	}

	/**
	 * Built from literal bytes rather than decodeXor, so it does not depend on xorKey.
	 */
	static final String decodedText1 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText2 = decodeXor(encodedBytes1);
	static final String decodedText3 = decodeXor(encodedBytes2);
	static final String decodedText4 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText5 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText6 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText7 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText8 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText9 = ByteStrings.fromBytes(new byte[]
	{
	});
	/**
	 * From here most constants use decodeXor. Their order among themselves has no effect, since
	 * each reads only its own array and xorKey.
	 */
	static final String decodedText10 = decodeXor(encodedBytes3);
	static final String decodedText11 = decodeXor(encodedBytes32);
	static final String decodedText12 = decodeXor(encodedBytes5);
	static final String decodedText13 = decodeXor(encodedBytes4);
	static final String decodedText14 = decodeXor(encodedBytes6);
	static final String decodedText15 = decodeXor(encodedBytes7);
	static final String decodedText16 = decodeXor(encodedBytes8);
	static final String decodedText17 = decodeXor(encodedBytes9);
	static final String decodedText18 = decodeXor(encodedBytes10);
	static final String decodedText19 = decodeXor(encodedBytes11);
	static final String decodedText20 = decodeXor(encodedBytes12);
	static final String decodedText21 = decodeXor(encodedBytes13);
	static final String decodedText22 = ByteStrings.fromBytes(new byte[]
	{
	});
	static final String decodedText23 = decodeXor(encodedBytes14);
	static final String decodedText24 = decodeXor(encodedBytes15);
	static final String decodedText25 = decodeXor(encodedBytes16);
	static final String decodedText26 = decodeXor(encodedBytes17);
	static final String decodedText27 = decodeXor(encodedBytes18);
	static final String decodedText28 = decodeXor(encodedBytes19);
	/**
	 * decodedText29 and decodedText30 read encodedBytes21 and encodedBytes20 in swapped order, and
	 * decodedText36 jumps to encodedBytes28. Renumbering either side must keep these pairings.
	 */
	static final String decodedText29 = decodeXor(encodedBytes21);
	static final String decodedText30 = decodeXor(encodedBytes20);
	static final String decodedText31 = decodeXor(encodedBytes22);
	static final String decodedText32 = decodeXor(encodedBytes23);
	static final String decodedText33 = decodeXor(encodedBytes24);
	static final String decodedText34 = decodeXor(encodedBytes25);
	static final String decodedText35 = decodeXor(encodedBytes26);
	static final String decodedText36 = decodeXor(encodedBytes28);
	static final String decodedText37 = decodeXor(encodedBytes29);
	static final String decodedText38 = decodeXor(encodedBytes30);
	static final String decodedText39 = decodeXor(encodedBytes31);
	static final String decodedText40 = decodeXor(encodedBytes33);
	static final String decodedText41 = decodeXor(encodedBytes34);
	static final String decodedText42 = decodeXor(encodedBytes35);
	static final String decodedText43 = decodeXor(encodedBytes36);
}
