package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class MacHebrewEncoding extends SingleByteEncoding2
{


	/**
	 * Maps each byte value 0x00 to 0xFF to its UTF-16 code unit. All 256 byte values get an entry,
	 * so decodeByte always finds a value. Shared by every instance and filled once, when the class
	 * is initialised.
	 */
	static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
	/**
	 * Reverse of decodeTable, built from it at the end of the static block. Each char maps back to
	 * one byte, so a char reached by two bytes keeps only one of them.
	 */
	static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

	/**
	 * Fills decodeTable first, then derives encodeTable from it. The loop must run after every
	 * put, or the chars added later would encode as '?'.
	 */
	static
	{
		//region decodeTable.Add
		decodeTable.put(0x00, (int)0x0000); // NULL
		decodeTable.put(0x01, (int)0x0001); // START OF HEADING
		decodeTable.put(0x02, (int)0x0002); // START OF TEXT
		decodeTable.put(0x03, (int)0x0003); // END OF TEXT
		decodeTable.put(0x04, (int)0x0004); // END OF TRANSMISSION
		decodeTable.put(0x05, (int)0x0005); // ENQUIRY
		decodeTable.put(0x06, (int)0x0006); // ACKNOWLEDGE
		decodeTable.put(0x07, (int)0x0007); // BELL
		decodeTable.put(0x08, (int)0x0008); // BACKSPACE
		decodeTable.put(0x09, (int)0x0009); // HORIZONTAL TABULATION
		decodeTable.put(0x0A, (int)0x000A); // LINE FEED
		decodeTable.put(0x0B, (int)0x000B); // VERTICAL TABULATION
		decodeTable.put(0x0C, (int)0x000C); // FORM FEED
		decodeTable.put(0x0D, (int)0x000D); // CARRIAGE RETURN
		decodeTable.put(0x0E, (int)0x000E); // SHIFT OUT
		decodeTable.put(0x0F, (int)0x000F); // SHIFT IN
		decodeTable.put(0x10, (int)0x0010); // DATA LINK ESCAPE
		decodeTable.put(0x11, (int)0x0011); // DEVICE CONTROL ONE
		decodeTable.put(0x12, (int)0x0012); // DEVICE CONTROL TWO
		decodeTable.put(0x13, (int)0x0013); // DEVICE CONTROL THREE
		decodeTable.put(0x14, (int)0x0014); // DEVICE CONTROL FOUR
		decodeTable.put(0x15, (int)0x0015); // NEGATIVE ACKNOWLEDGE
		decodeTable.put(0x16, (int)0x0016); // SYNCHRONOUS IDLE
		decodeTable.put(0x17, (int)0x0017); // END OF TRANSMISSION BLOCK
		decodeTable.put(0x18, (int)0x0018); // CANCEL
		decodeTable.put(0x19, (int)0x0019); // END OF MEDIUM
		decodeTable.put(0x1A, (int)0x001A); // SUBSTITUTE
		decodeTable.put(0x1B, (int)0x001B); // ESCAPE
		decodeTable.put(0x1C, (int)0x001C); // FILE SEPARATOR
		decodeTable.put(0x1D, (int)0x001D); // GROUP SEPARATOR
		decodeTable.put(0x1E, (int)0x001E); // RECORD SEPARATOR
		decodeTable.put(0x1F, (int)0x001F); // UNIT SEPARATOR
		decodeTable.put(0x20, (int)0x0020); // SPACE
		decodeTable.put(0x21, (int)0x0021); // EXCLAMATION MARK
		decodeTable.put(0x22, (int)0x0022); // QUOTATION MARK
		decodeTable.put(0x23, (int)0x0023); // NUMBER SIGN
		decodeTable.put(0x24, (int)0x0024); // DOLLAR SIGN
		decodeTable.put(0x25, (int)0x0025); // PERCENT SIGN
		decodeTable.put(0x26, (int)0x0026); // AMPERSAND
		decodeTable.put(0x27, (int)0x0027); // APOSTROPHE
		decodeTable.put(0x28, (int)0x0028); // LEFT PARENTHESIS
		decodeTable.put(0x29, (int)0x0029); // RIGHT PARENTHESIS
		decodeTable.put(0x2A, (int)0x002A); // ASTERISK
		decodeTable.put(0x2B, (int)0x002B); // PLUS SIGN
		decodeTable.put(0x2C, (int)0x002C); // COMMA
		decodeTable.put(0x2D, (int)0x002D); // HYPHEN-MINUS
		decodeTable.put(0x2E, (int)0x002E); // FULL STOP
		decodeTable.put(0x2F, (int)0x002F); // SOLIDUS
		decodeTable.put(0x30, (int)0x0030); // DIGIT ZERO
		decodeTable.put(0x31, (int)0x0031); // DIGIT ONE
		decodeTable.put(0x32, (int)0x0032); // DIGIT TWO
		decodeTable.put(0x33, (int)0x0033); // DIGIT THREE
		decodeTable.put(0x34, (int)0x0034); // DIGIT FOUR
		decodeTable.put(0x35, (int)0x0035); // DIGIT FIVE
		decodeTable.put(0x36, (int)0x0036); // DIGIT SIX
		decodeTable.put(0x37, (int)0x0037); // DIGIT SEVEN
		decodeTable.put(0x38, (int)0x0038); // DIGIT EIGHT
		decodeTable.put(0x39, (int)0x0039); // DIGIT NINE
		decodeTable.put(0x3A, (int)0x003A); // COLON
		decodeTable.put(0x3B, (int)0x003B); // SEMICOLON
		decodeTable.put(0x3C, (int)0x003C); // LESS-THAN SIGN
		decodeTable.put(0x3D, (int)0x003D); // EQUALS SIGN
		decodeTable.put(0x3E, (int)0x003E); // GREATER-THAN SIGN
		decodeTable.put(0x3F, (int)0x003F); // QUESTION MARK
		decodeTable.put(0x40, (int)0x0040); // COMMERCIAL AT
		decodeTable.put(0x41, (int)0x0041); // LATIN CAPITAL LETTER A
		decodeTable.put(0x42, (int)0x0042); // LATIN CAPITAL LETTER B
		decodeTable.put(0x43, (int)0x0043); // LATIN CAPITAL LETTER C
		decodeTable.put(0x44, (int)0x0044); // LATIN CAPITAL LETTER D
		decodeTable.put(0x45, (int)0x0045); // LATIN CAPITAL LETTER E
		decodeTable.put(0x46, (int)0x0046); // LATIN CAPITAL LETTER F
		decodeTable.put(0x47, (int)0x0047); // LATIN CAPITAL LETTER G
		decodeTable.put(0x48, (int)0x0048); // LATIN CAPITAL LETTER H
		decodeTable.put(0x49, (int)0x0049); // LATIN CAPITAL LETTER I
		decodeTable.put(0x4A, (int)0x004A); // LATIN CAPITAL LETTER J
		decodeTable.put(0x4B, (int)0x004B); // LATIN CAPITAL LETTER K
		decodeTable.put(0x4C, (int)0x004C); // LATIN CAPITAL LETTER L
		decodeTable.put(0x4D, (int)0x004D); // LATIN CAPITAL LETTER M
		decodeTable.put(0x4E, (int)0x004E); // LATIN CAPITAL LETTER N
		decodeTable.put(0x4F, (int)0x004F); // LATIN CAPITAL LETTER O
		decodeTable.put(0x50, (int)0x0050); // LATIN CAPITAL LETTER P
		decodeTable.put(0x51, (int)0x0051); // LATIN CAPITAL LETTER Q
		decodeTable.put(0x52, (int)0x0052); // LATIN CAPITAL LETTER R
		decodeTable.put(0x53, (int)0x0053); // LATIN CAPITAL LETTER S
		decodeTable.put(0x54, (int)0x0054); // LATIN CAPITAL LETTER T
		decodeTable.put(0x55, (int)0x0055); // LATIN CAPITAL LETTER U
		decodeTable.put(0x56, (int)0x0056); // LATIN CAPITAL LETTER V
		decodeTable.put(0x57, (int)0x0057); // LATIN CAPITAL LETTER W
		decodeTable.put(0x58, (int)0x0058); // LATIN CAPITAL LETTER X
		decodeTable.put(0x59, (int)0x0059); // LATIN CAPITAL LETTER Y
		decodeTable.put(0x5A, (int)0x005A); // LATIN CAPITAL LETTER Z
		decodeTable.put(0x5B, (int)0x005B); // LEFT SQUARE BRACKET
		decodeTable.put(0x5C, (int)0x005C); // REVERSE SOLIDUS
		decodeTable.put(0x5D, (int)0x005D); // RIGHT SQUARE BRACKET
		decodeTable.put(0x5E, (int)0x005E); // CIRCUMFLEX ACCENT
		decodeTable.put(0x5F, (int)0x005F); // LOW LINE
		decodeTable.put(0x60, (int)0x0060); // GRAVE ACCENT
		decodeTable.put(0x61, (int)0x0061); // LATIN SMALL LETTER A
		decodeTable.put(0x62, (int)0x0062); // LATIN SMALL LETTER B
		decodeTable.put(0x63, (int)0x0063); // LATIN SMALL LETTER C
		decodeTable.put(0x64, (int)0x0064); // LATIN SMALL LETTER D
		decodeTable.put(0x65, (int)0x0065); // LATIN SMALL LETTER E
		decodeTable.put(0x66, (int)0x0066); // LATIN SMALL LETTER F
		decodeTable.put(0x67, (int)0x0067); // LATIN SMALL LETTER G
		decodeTable.put(0x68, (int)0x0068); // LATIN SMALL LETTER H
		decodeTable.put(0x69, (int)0x0069); // LATIN SMALL LETTER I
		decodeTable.put(0x6A, (int)0x006A); // LATIN SMALL LETTER J
		decodeTable.put(0x6B, (int)0x006B); // LATIN SMALL LETTER K
		decodeTable.put(0x6C, (int)0x006C); // LATIN SMALL LETTER L
		decodeTable.put(0x6D, (int)0x006D); // LATIN SMALL LETTER M
		decodeTable.put(0x6E, (int)0x006E); // LATIN SMALL LETTER N
		decodeTable.put(0x6F, (int)0x006F); // LATIN SMALL LETTER O
		decodeTable.put(0x70, (int)0x0070); // LATIN SMALL LETTER P
		decodeTable.put(0x71, (int)0x0071); // LATIN SMALL LETTER Q
		decodeTable.put(0x72, (int)0x0072); // LATIN SMALL LETTER R
		decodeTable.put(0x73, (int)0x0073); // LATIN SMALL LETTER S
		decodeTable.put(0x74, (int)0x0074); // LATIN SMALL LETTER T
		decodeTable.put(0x75, (int)0x0075); // LATIN SMALL LETTER U
		decodeTable.put(0x76, (int)0x0076); // LATIN SMALL LETTER V
		decodeTable.put(0x77, (int)0x0077); // LATIN SMALL LETTER W
		decodeTable.put(0x78, (int)0x0078); // LATIN SMALL LETTER X
		decodeTable.put(0x79, (int)0x0079); // LATIN SMALL LETTER Y
		decodeTable.put(0x7A, (int)0x007A); // LATIN SMALL LETTER Z
		decodeTable.put(0x7B, (int)0x007B); // LEFT CURLY BRACKET
		decodeTable.put(0x7C, (int)0x007C); // VERTICAL LINE
		decodeTable.put(0x7D, (int)0x007D); // RIGHT CURLY BRACKET
		decodeTable.put(0x7E, (int)0x007E); // TILDE
		decodeTable.put(0x7F, (int)0x007F); // DELETE
		decodeTable.put(0x80, (int)0x00C4); // LATIN CAPITAL LETTER A WITH DIAERESIS
		decodeTable.put(0x81, (int)0x00C5); // LATIN CAPITAL LETTER A WITH RING ABOVE
		decodeTable.put(0x82, (int)0x00C7); // LATIN CAPITAL LETTER C WITH CEDILLA
		decodeTable.put(0x83, (int)0x00C9); // LATIN CAPITAL LETTER E WITH ACUTE
		decodeTable.put(0x84, (int)0x00D1); // LATIN CAPITAL LETTER N WITH TILDE
		decodeTable.put(0x85, (int)0x00D6); // LATIN CAPITAL LETTER O WITH DIAERESIS
		decodeTable.put(0x86, (int)0x00DC); // LATIN CAPITAL LETTER U WITH DIAERESIS
		decodeTable.put(0x87, (int)0x00E1); // LATIN SMALL LETTER A WITH ACUTE
		decodeTable.put(0x88, (int)0x00E0); // LATIN SMALL LETTER A WITH GRAVE
		decodeTable.put(0x89, (int)0x00E2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
		decodeTable.put(0x8A, (int)0x00E4); // LATIN SMALL LETTER A WITH DIAERESIS
		decodeTable.put(0x8B, (int)0x00E3); // LATIN SMALL LETTER A WITH TILDE
		decodeTable.put(0x8C, (int)0x00E5); // LATIN SMALL LETTER A WITH RING ABOVE
		decodeTable.put(0x8D, (int)0x00E7); // LATIN SMALL LETTER C WITH CEDILLA
		decodeTable.put(0x8E, (int)0x00E9); // LATIN SMALL LETTER E WITH ACUTE
		decodeTable.put(0x8F, (int)0x00E8); // LATIN SMALL LETTER E WITH GRAVE
		decodeTable.put(0x90, (int)0x00EA); // LATIN SMALL LETTER E WITH CIRCUMFLEX
		decodeTable.put(0x91, (int)0x00EB); // LATIN SMALL LETTER E WITH DIAERESIS
		decodeTable.put(0x92, (int)0x00ED); // LATIN SMALL LETTER I WITH ACUTE
		decodeTable.put(0x93, (int)0x00EC); // LATIN SMALL LETTER I WITH GRAVE
		decodeTable.put(0x94, (int)0x00EE); // LATIN SMALL LETTER I WITH CIRCUMFLEX
		decodeTable.put(0x95, (int)0x00EF); // LATIN SMALL LETTER I WITH DIAERESIS
		decodeTable.put(0x96, (int)0x00F1); // LATIN SMALL LETTER N WITH TILDE
		decodeTable.put(0x97, (int)0x00F3); // LATIN SMALL LETTER O WITH ACUTE
		decodeTable.put(0x98, (int)0x00F2); // LATIN SMALL LETTER O WITH GRAVE
		decodeTable.put(0x99, (int)0x00F4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
		decodeTable.put(0x9A, (int)0x00F6); // LATIN SMALL LETTER O WITH DIAERESIS
		decodeTable.put(0x9B, (int)0x00F5); // LATIN SMALL LETTER O WITH TILDE
		decodeTable.put(0x9C, (int)0x00FA); // LATIN SMALL LETTER U WITH ACUTE
		decodeTable.put(0x9D, (int)0x00F9); // LATIN SMALL LETTER U WITH GRAVE
		decodeTable.put(0x9E, (int)0x00FB); // LATIN SMALL LETTER U WITH CIRCUMFLEX
		decodeTable.put(0x9F, (int)0x00FC); // LATIN SMALL LETTER U WITH DIAERESIS
		// Bytes 0xA0 to 0xA3, and the <reserved> bytes below, decode to private-use code points
		// (0xF7FC up to 0xF826). Each of these values is distinct, so these bytes round-trip
		// through encodeTable unchanged.
		decodeTable.put(0xA0, (int)0xF7FC);
		decodeTable.put(0xA1, (int)0xF7FD);
		decodeTable.put(0xA2, (int)0xF7FE);
		decodeTable.put(0xA3, (int)0xF7FF);
		decodeTable.put(0xA4, (int)0x00A4); // CURRENCY SIGN
		decodeTable.put(0xA5, (int)0xF800); // <reserved>
		decodeTable.put(0xA6, (int)0x20AA); // NEW SHEQEL SIGN
		decodeTable.put(0xA7, (int)0xF801); // <reserved>
		decodeTable.put(0xA8, (int)0xF802); // <reserved>
		decodeTable.put(0xA9, (int)0xF803); // <reserved>
		decodeTable.put(0xAA, (int)0xF804); // <reserved>
		decodeTable.put(0xAB, (int)0xF805); // <reserved>
		decodeTable.put(0xAC, (int)0xF806); // <reserved>
		decodeTable.put(0xAD, (int)0xF807); // <reserved>
		decodeTable.put(0xAE, (int)0xF808); // <reserved>
		decodeTable.put(0xAF, (int)0xF809); // <reserved>
		decodeTable.put(0xB0, (int)0xF80A); // <reserved>
		decodeTable.put(0xB1, (int)0xF80B); // <reserved>
		decodeTable.put(0xB2, (int)0xF80C); // <reserved>
		decodeTable.put(0xB3, (int)0xF80D); // <reserved>
		decodeTable.put(0xB4, (int)0xF80E); // <reserved>
		decodeTable.put(0xB5, (int)0xF80F); // <reserved>
		decodeTable.put(0xB6, (int)0xF810); // <reserved>
		decodeTable.put(0xB7, (int)0xF811); // <reserved>
		decodeTable.put(0xB8, (int)0xF812); // <reserved>
		decodeTable.put(0xB9, (int)0xF813); // <reserved>
		decodeTable.put(0xBA, (int)0xF814); // <reserved>
		decodeTable.put(0xBB, (int)0xF815); // <reserved>
		decodeTable.put(0xBC, (int)0xF816); // <reserved>
		decodeTable.put(0xBD, (int)0xF817); // <reserved>
		decodeTable.put(0xBE, (int)0xF818); // <reserved>
		decodeTable.put(0xBF, (int)0xF819); // <reserved>
		decodeTable.put(0xC0, (int)0xF81A); // <reserved>
		decodeTable.put(0xC1, (int)0x201E); // DOUBLE LOW-9 QUOTATION MARK
		decodeTable.put(0xC2, (int)0xF81B); // <reserved>
		decodeTable.put(0xC3, (int)0xF81C); // <reserved>
		decodeTable.put(0xC4, (int)0xF81D); // <reserved>
		decodeTable.put(0xC5, (int)0x05BD); // HEBREW POINT METEG
		decodeTable.put(0xC6, (int)0x05BC); // HEBREW POINT DAGESH OR MAPIQ
		decodeTable.put(0xC7, (int)0xF81E); // <reserved>
		decodeTable.put(0xC8, (int)0xF81F); // <reserved>
		decodeTable.put(0xC9, (int)0x2026); // HORIZONTAL ELLIPSIS
		decodeTable.put(0xCA, (int)0x00A0); // NO-BREAK SPACE
		decodeTable.put(0xCB, (int)0x05B8); // HEBREW POINT QAMATS
		decodeTable.put(0xCC, (int)0x05B7); // HEBREW POINT PATAH
		decodeTable.put(0xCD, (int)0x05B5); // HEBREW POINT TSERE
		decodeTable.put(0xCE, (int)0x05B6); // HEBREW POINT SEGOL
		decodeTable.put(0xCF, (int)0x05B4); // HEBREW POINT HIRIQ
		decodeTable.put(0xD0, (int)0x2013); // EN DASH
		decodeTable.put(0xD1, (int)0x2014); // EM DASH
		decodeTable.put(0xD2, (int)0x201C); // LEFT DOUBLE QUOTATION MARK
		decodeTable.put(0xD3, (int)0x201D); // RIGHT DOUBLE QUOTATION MARK
		decodeTable.put(0xD4, (int)0x2018); // LEFT SINGLE QUOTATION MARK
		decodeTable.put(0xD5, (int)0x2019); // RIGHT SINGLE QUOTATION MARK
		decodeTable.put(0xD6, (int)0xF820); // <reserved>
		decodeTable.put(0xD7, (int)0xF821); // <reserved>
		decodeTable.put(0xD8, (int)0x05BE); // HEBREW PUNCTUATION MAQAF
		decodeTable.put(0xD9, (int)0x05B0); // HEBREW POINT SHEVA
		decodeTable.put(0xDA, (int)0x05B2); // HEBREW POINT HATAF-PATAH
		decodeTable.put(0xDB, (int)0x05B1); // HEBREW POINT HATAF-SEGOL
		decodeTable.put(0xDC, (int)0x05BB); // HEBREW POINT QUBUTS
		decodeTable.put(0xDD, (int)0x05C1); // HEBREW POINT SHIN DOT
		// Same value as byte 0xCB. This duplicate is why the reverse loop skips 0xCB.
		decodeTable.put(0xDE, (int)0x05B8);
		decodeTable.put(0xDF, (int)0x05B3); // HEBREW POINT HATAF-QAMATS
		decodeTable.put(0xE0, (int)0x05D0); // HEBREW LETTER ALEF
		decodeTable.put(0xE1, (int)0x05D1); // HEBREW LETTER BET
		decodeTable.put(0xE2, (int)0x05D2); // HEBREW LETTER GIMEL
		decodeTable.put(0xE3, (int)0x05D3); // HEBREW LETTER DALET
		decodeTable.put(0xE4, (int)0x05D4); // HEBREW LETTER HE
		decodeTable.put(0xE5, (int)0x05D5); // HEBREW LETTER VAV
		decodeTable.put(0xE6, (int)0x05D6); // HEBREW LETTER ZAYIN
		decodeTable.put(0xE7, (int)0x05D7); // HEBREW LETTER HET
		decodeTable.put(0xE8, (int)0x05D8); // HEBREW LETTER TET
		decodeTable.put(0xE9, (int)0x05D9); // HEBREW LETTER YOD
		decodeTable.put(0xEA, (int)0x05DA); // HEBREW LETTER FINAL KAF
		decodeTable.put(0xEB, (int)0x05DB); // HEBREW LETTER KAF
		decodeTable.put(0xEC, (int)0x05DC); // HEBREW LETTER LAMED
		decodeTable.put(0xED, (int)0x05DD); // HEBREW LETTER FINAL MEM
		decodeTable.put(0xEE, (int)0x05DE); // HEBREW LETTER MEM
		decodeTable.put(0xEF, (int)0x05DF); // HEBREW LETTER FINAL NUN
		decodeTable.put(0xF0, (int)0x05E0); // HEBREW LETTER NUN
		decodeTable.put(0xF1, (int)0x05E1); // HEBREW LETTER SAMEKH
		decodeTable.put(0xF2, (int)0x05E2); // HEBREW LETTER AYIN
		decodeTable.put(0xF3, (int)0x05E3); // HEBREW LETTER FINAL PE
		decodeTable.put(0xF4, (int)0x05E4); // HEBREW LETTER PE
		decodeTable.put(0xF5, (int)0x05E5); // HEBREW LETTER FINAL TSADI
		decodeTable.put(0xF6, (int)0x05E6); // HEBREW LETTER TSADI
		decodeTable.put(0xF7, (int)0x05E7); // HEBREW LETTER QOF
		decodeTable.put(0xF8, (int)0x05E8); // HEBREW LETTER RESH
		decodeTable.put(0xF9, (int)0x05E9); // HEBREW LETTER SHIN
		decodeTable.put(0xFA, (int)0x05EA); // HEBREW LETTER TAV
		decodeTable.put(0xFB, (int)0xF822); // <reserved>
		decodeTable.put(0xFC, (int)0xF823); // <reserved>
		decodeTable.put(0xFD, (int)0xF824); // <reserved>
		decodeTable.put(0xFE, (int)0xF825); // <reserved>
		decodeTable.put(0xFF, (int)0xF826); // <reserved>
		//endregion

		for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet())
		{
			// 0xCB and 0xDE both decode to U+05B8; skip 0xCB so that U+05B8 encodes as 0xDE.
			if (entry.getKey() != 0xCB)
			{
				// Without the 0xCB check, whichever of 0xCB and 0xDE the HashMap iterated last
				// would win. Skipping 0xCB makes U+05B8 always encode as 0xDE, whatever the
				// iteration order. Byte 0xCB still decodes to U+05B8, so 0xCB read and written
				// back comes out as 0xDE.
				encodeTable.put(entry.getValue(), entry.getKey());
			}
		}
	}

	/**
	 * Mac Hebrew single-byte encoding with code page 10005. The per-character work is done by
	 * encodeChar and decodeByte.
	 */
	public MacHebrewEncoding() {
		super(10005);
	}

	/**
	 * Looks up the char's code unit in encodeTable. A char with no entry becomes '?' (0x3F), so
	 * the output always has one byte per char and never throws. Surrogate halves and any unlisted
	 * char, such as U+00FF, are replaced this way. Byte 0xCB is never produced, because U+05B8
	 * maps to 0xDE.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		if (encodeTable.containsKey((int)ch))
		{
			// byteValue narrows the stored int to a signed byte. For example, 0xDE becomes -34,
			// which still carries the bit pattern 0xDE.
			return encodeTable.get((int)ch).byteValue();
		}
		else
		{
			// The replacement byte is indistinguishable from a real '?' in the input.
			return '?';
		}
	}
	/**
	 * Masking with 0xFF turns a signed byte back into 0 to 255. For example, (byte)0xE0 is -32,
	 * and -32 & 0xFF is 224, which is 0xE0 and decodes to HEBREW LETTER ALEF. Without the mask,
	 * every byte from 0x80 up would miss the table, and intValue would throw on the null.
	 */
	@Override
	protected char decodeByte(byte value)
	{
		return (char)decodeTable.get(value & 0xFF).intValue();
	}

}
