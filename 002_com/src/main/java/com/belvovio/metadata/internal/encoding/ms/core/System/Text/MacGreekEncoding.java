package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

public class MacGreekEncoding extends SingleByteEncoding2
{


	/**
	 * Maps each byte value 0x00 to 0xFF to its UTF-16 code unit. All 256 byte values get an entry,
	 * so decodeByte always finds a value. Shared by every instance and filled once, when the class
	 * is initialised.
	 */
	static HashMap<Integer, Integer> decodeTable = new HashMap<Integer, Integer>();
	/**
	 * Reverse of decodeTable. Every value in decodeTable is distinct, so each of the 256 bytes
	 * gets its own char here, and the build order does not change the result.
	 */
	static HashMap<Integer, Integer> encodeTable = new HashMap<Integer, Integer>();

	/**
	 * Fills decodeTable first, then copies every entry reversed into encodeTable. The copy must
	 * follow all the puts, or the chars added later would fall back to '?'.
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
		decodeTable.put(0x81, (int)0x00B9); // SUPERSCRIPT ONE
		decodeTable.put(0x82, (int)0x00B2); // SUPERSCRIPT TWO
		decodeTable.put(0x83, (int)0x00C9); // LATIN CAPITAL LETTER E WITH ACUTE
		decodeTable.put(0x84, (int)0x00B3); // SUPERSCRIPT THREE
		decodeTable.put(0x85, (int)0x00D6); // LATIN CAPITAL LETTER O WITH DIAERESIS
		decodeTable.put(0x86, (int)0x00DC); // LATIN CAPITAL LETTER U WITH DIAERESIS
		// Greek tonos and dialytika marks are mixed into the Latin-accent range here. Encoding
		// these chars relies on the exact code points listed.
		decodeTable.put(0x87, (int)0x0385); // GREEK DIALYTIKA TONOS
		decodeTable.put(0x88, (int)0x00E0); // LATIN SMALL LETTER A WITH GRAVE
		decodeTable.put(0x89, (int)0x00E2); // LATIN SMALL LETTER A WITH CIRCUMFLEX
		decodeTable.put(0x8A, (int)0x00E4); // LATIN SMALL LETTER A WITH DIAERESIS
		decodeTable.put(0x8B, (int)0x0384); // GREEK TONOS
		decodeTable.put(0x8C, (int)0x00A8); // DIAERESIS
		decodeTable.put(0x8D, (int)0x00E7); // LATIN SMALL LETTER C WITH CEDILLA
		decodeTable.put(0x8E, (int)0x00E9); // LATIN SMALL LETTER E WITH ACUTE
		decodeTable.put(0x8F, (int)0x00E8); // LATIN SMALL LETTER E WITH GRAVE
		decodeTable.put(0x90, (int)0x00EA); // LATIN SMALL LETTER E WITH CIRCUMFLEX
		decodeTable.put(0x91, (int)0x00EB); // LATIN SMALL LETTER E WITH DIAERESIS
		decodeTable.put(0x92, (int)0x00A3); // POUND SIGN
		decodeTable.put(0x93, (int)0x2122); // TRADE MARK SIGN
		decodeTable.put(0x94, (int)0x00EE); // LATIN SMALL LETTER I WITH CIRCUMFLEX
		decodeTable.put(0x95, (int)0x00EF); // LATIN SMALL LETTER I WITH DIAERESIS
		decodeTable.put(0x96, (int)0x2022); // BULLET
		decodeTable.put(0x97, (int)0x00BD); // VULGAR FRACTION ONE HALF
		decodeTable.put(0x98, (int)0x2030); // PER MILLE SIGN
		decodeTable.put(0x99, (int)0x00F4); // LATIN SMALL LETTER O WITH CIRCUMFLEX
		decodeTable.put(0x9A, (int)0x00F6); // LATIN SMALL LETTER O WITH DIAERESIS
		decodeTable.put(0x9B, (int)0x00A6); // BROKEN BAR
		decodeTable.put(0x9C, (int)0x00AD); // SOFT HYPHEN
		decodeTable.put(0x9D, (int)0x00F9); // LATIN SMALL LETTER U WITH GRAVE
		decodeTable.put(0x9E, (int)0x00FB); // LATIN SMALL LETTER U WITH CIRCUMFLEX
		decodeTable.put(0x9F, (int)0x00FC); // LATIN SMALL LETTER U WITH DIAERESIS
		decodeTable.put(0xA0, (int)0x2020); // DAGGER
		decodeTable.put(0xA1, (int)0x0393); // GREEK CAPITAL LETTER GAMMA
		decodeTable.put(0xA2, (int)0x0394); // GREEK CAPITAL LETTER DELTA
		decodeTable.put(0xA3, (int)0x0398); // GREEK CAPITAL LETTER THETA
		decodeTable.put(0xA4, (int)0x039B); // GREEK CAPITAL LETTER LAMDA
		decodeTable.put(0xA5, (int)0x039E); // GREEK CAPITAL LETTER XI
		decodeTable.put(0xA6, (int)0x03A0); // GREEK CAPITAL LETTER PI
		decodeTable.put(0xA7, (int)0x00DF); // LATIN SMALL LETTER SHARP S
		decodeTable.put(0xA8, (int)0x00AE); // REGISTERED SIGN
		decodeTable.put(0xA9, (int)0x00A9); // COPYRIGHT SIGN
		decodeTable.put(0xAA, (int)0x03A3); // GREEK CAPITAL LETTER SIGMA
		decodeTable.put(0xAB, (int)0x03AA); // GREEK CAPITAL LETTER IOTA WITH DIALYTIKA
		decodeTable.put(0xAC, (int)0x00A7); // SECTION SIGN
		decodeTable.put(0xAD, (int)0x2260); // NOT EQUAL TO
		decodeTable.put(0xAE, (int)0x00B0); // DEGREE SIGN
		decodeTable.put(0xAF, (int)0x0387); // GREEK ANO TELEIA
		decodeTable.put(0xB0, (int)0x0391); // GREEK CAPITAL LETTER ALPHA
		decodeTable.put(0xB1, (int)0x00B1); // PLUS-MINUS SIGN
		decodeTable.put(0xB2, (int)0x2264); // LESS-THAN OR EQUAL TO
		decodeTable.put(0xB3, (int)0x2265); // GREATER-THAN OR EQUAL TO
		decodeTable.put(0xB4, (int)0x00A5); // YEN SIGN
		decodeTable.put(0xB5, (int)0x0392); // GREEK CAPITAL LETTER BETA
		decodeTable.put(0xB6, (int)0x0395); // GREEK CAPITAL LETTER EPSILON
		decodeTable.put(0xB7, (int)0x0396); // GREEK CAPITAL LETTER ZETA
		decodeTable.put(0xB8, (int)0x0397); // GREEK CAPITAL LETTER ETA
		decodeTable.put(0xB9, (int)0x0399); // GREEK CAPITAL LETTER IOTA
		decodeTable.put(0xBA, (int)0x039A); // GREEK CAPITAL LETTER KAPPA
		decodeTable.put(0xBB, (int)0x039C); // GREEK CAPITAL LETTER MU
		decodeTable.put(0xBC, (int)0x03A6); // GREEK CAPITAL LETTER PHI
		decodeTable.put(0xBD, (int)0x03AB); // GREEK CAPITAL LETTER UPSILON WITH DIALYTIKA
		decodeTable.put(0xBE, (int)0x03A8); // GREEK CAPITAL LETTER PSI
		decodeTable.put(0xBF, (int)0x03A9); // GREEK CAPITAL LETTER OMEGA
		decodeTable.put(0xC0, (int)0x03AC); // GREEK SMALL LETTER ALPHA WITH TONOS
		decodeTable.put(0xC1, (int)0x039D); // GREEK CAPITAL LETTER NU
		decodeTable.put(0xC2, (int)0x00AC); // NOT SIGN
		decodeTable.put(0xC3, (int)0x039F); // GREEK CAPITAL LETTER OMICRON
		decodeTable.put(0xC4, (int)0x03A1); // GREEK CAPITAL LETTER RHO
		decodeTable.put(0xC5, (int)0x2248); // ALMOST EQUAL TO
		decodeTable.put(0xC6, (int)0x03A4); // GREEK CAPITAL LETTER TAU
		decodeTable.put(0xC7, (int)0x00AB); // LEFT-POINTING DOUBLE ANGLE QUOTATION MARK
		decodeTable.put(0xC8, (int)0x00BB); // RIGHT-POINTING DOUBLE ANGLE QUOTATION MARK
		decodeTable.put(0xC9, (int)0x2026); // HORIZONTAL ELLIPSIS
		decodeTable.put(0xCA, (int)0x00A0); // NO-BREAK SPACE
		// Capital upsilon decodes from 0xCB. Its small form, U+03C5, comes from 0xF9.
		decodeTable.put(0xCB, (int)0x03A5); // GREEK CAPITAL LETTER UPSILON
		decodeTable.put(0xCC, (int)0x03A7); // GREEK CAPITAL LETTER CHI
		decodeTable.put(0xCD, (int)0x0386); // GREEK CAPITAL LETTER ALPHA WITH TONOS
		decodeTable.put(0xCE, (int)0x0388); // GREEK CAPITAL LETTER EPSILON WITH TONOS
		decodeTable.put(0xCF, (int)0x0153); // LATIN SMALL LIGATURE OE
		decodeTable.put(0xD0, (int)0x2013); // EN DASH
		decodeTable.put(0xD1, (int)0x2015); // HORIZONTAL BAR
		decodeTable.put(0xD2, (int)0x201C); // LEFT DOUBLE QUOTATION MARK
		decodeTable.put(0xD3, (int)0x201D); // RIGHT DOUBLE QUOTATION MARK
		decodeTable.put(0xD4, (int)0x2018); // LEFT SINGLE QUOTATION MARK
		decodeTable.put(0xD5, (int)0x2019); // RIGHT SINGLE QUOTATION MARK
		decodeTable.put(0xD6, (int)0x00F7); // DIVISION SIGN
		decodeTable.put(0xD7, (int)0x0389); // GREEK CAPITAL LETTER ETA WITH TONOS
		decodeTable.put(0xD8, (int)0x038A); // GREEK CAPITAL LETTER IOTA WITH TONOS
		decodeTable.put(0xD9, (int)0x038C); // GREEK CAPITAL LETTER OMICRON WITH TONOS
		decodeTable.put(0xDA, (int)0x038E); // GREEK CAPITAL LETTER UPSILON WITH TONOS
		decodeTable.put(0xDB, (int)0x03AD); // GREEK SMALL LETTER EPSILON WITH TONOS
		decodeTable.put(0xDC, (int)0x03AE); // GREEK SMALL LETTER ETA WITH TONOS
		decodeTable.put(0xDD, (int)0x03AF); // GREEK SMALL LETTER IOTA WITH TONOS
		decodeTable.put(0xDE, (int)0x03CC); // GREEK SMALL LETTER OMICRON WITH TONOS
		decodeTable.put(0xDF, (int)0x038F); // GREEK CAPITAL LETTER OMEGA WITH TONOS
		decodeTable.put(0xE0, (int)0x03CD); // GREEK SMALL LETTER UPSILON WITH TONOS
		decodeTable.put(0xE1, (int)0x03B1); // GREEK SMALL LETTER ALPHA
		decodeTable.put(0xE2, (int)0x03B2); // GREEK SMALL LETTER BETA
		decodeTable.put(0xE3, (int)0x03C8); // GREEK SMALL LETTER PSI
		decodeTable.put(0xE4, (int)0x03B4); // GREEK SMALL LETTER DELTA
		decodeTable.put(0xE5, (int)0x03B5); // GREEK SMALL LETTER EPSILON
		decodeTable.put(0xE6, (int)0x03C6); // GREEK SMALL LETTER PHI
		decodeTable.put(0xE7, (int)0x03B3); // GREEK SMALL LETTER GAMMA
		decodeTable.put(0xE8, (int)0x03B7); // GREEK SMALL LETTER ETA
		decodeTable.put(0xE9, (int)0x03B9); // GREEK SMALL LETTER IOTA
		decodeTable.put(0xEA, (int)0x03BE); // GREEK SMALL LETTER XI
		decodeTable.put(0xEB, (int)0x03BA); // GREEK SMALL LETTER KAPPA
		decodeTable.put(0xEC, (int)0x03BB); // GREEK SMALL LETTER LAMDA
		decodeTable.put(0xED, (int)0x03BC); // GREEK SMALL LETTER MU
		decodeTable.put(0xEE, (int)0x03BD); // GREEK SMALL LETTER NU
		decodeTable.put(0xEF, (int)0x03BF); // GREEK SMALL LETTER OMICRON
		decodeTable.put(0xF0, (int)0x03C0); // GREEK SMALL LETTER PI
		decodeTable.put(0xF1, (int)0x03CE); // GREEK SMALL LETTER OMEGA WITH TONOS
		decodeTable.put(0xF2, (int)0x03C1); // GREEK SMALL LETTER RHO
		decodeTable.put(0xF3, (int)0x03C3); // GREEK SMALL LETTER SIGMA
		decodeTable.put(0xF4, (int)0x03C4); // GREEK SMALL LETTER TAU
		decodeTable.put(0xF5, (int)0x03B8); // GREEK SMALL LETTER THETA
		decodeTable.put(0xF6, (int)0x03C9); // GREEK SMALL LETTER OMEGA
		decodeTable.put(0xF7, (int)0x03C2); // GREEK SMALL LETTER FINAL SIGMA
		decodeTable.put(0xF8, (int)0x03C7); // GREEK SMALL LETTER CHI
		decodeTable.put(0xF9, (int)0x03C5); // GREEK SMALL LETTER UPSILON
		decodeTable.put(0xFA, (int)0x03B6); // GREEK SMALL LETTER ZETA
		decodeTable.put(0xFB, (int)0x03CA); // GREEK SMALL LETTER IOTA WITH DIALYTIKA
		decodeTable.put(0xFC, (int)0x03CB); // GREEK SMALL LETTER UPSILON WITH DIALYTIKA
		decodeTable.put(0xFD, (int)0x0390); // GREEK SMALL LETTER IOTA WITH DIALYTIKA AND TONOS
		decodeTable.put(0xFE, (int)0x03B0); // GREEK SMALL LETTER UPSILON WITH DIALYTIKA AND TONOS
		// The only byte with no assigned character. It decodes to private-use U+F8A0 so that 0xFF
		// survives a decode and encode round trip.
		decodeTable.put(0xFF, (int)0xF8A0); // <reserved>
		//endregion

		for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet())
		{
			// Unlike the Hebrew table, no entry is skipped here, because no two bytes share a
			// character.
			encodeTable.put(entry.getValue(), entry.getKey());
		}
	}

	/**
	 * Mac Greek single-byte encoding with code page 10006. The per-character work is done by
	 * encodeChar and decodeByte.
	 */
	public MacGreekEncoding() {
		super(10006);
	}

	/**
	 * Returns the byte whose decodeTable entry equals the char. For example, U+03B1 (small alpha)
	 * gives 0xE1. A char outside the 256 listed code units gives '?' (0x3F), so the output always
	 * has exactly one byte per char.
	 */
	@Override
	protected byte encodeChar(char ch)
	{
		if (encodeTable.containsKey((int)ch))
		{
			// byteValue narrows to a signed byte. For example, 0xE1 becomes -31, with the same bit
			// pattern.
			return encodeTable.get((int)ch).byteValue();
		}
		else
		{
			// Explicit byte values for U+03A5 and U+F8A0. They match the 0xCB and 0xFF entries in
			// decodeTable.
			switch (ch)
			{
			case 0x03A5:
				return (byte)0xCB; // GREEK CAPITAL LETTER UPSILON
			case 0xf8a0:
				return (byte)0xFF; // <reserved>
			// Every other unmapped char, including surrogate halves and Latin letters such as
			// U+00E1, becomes '?'. This loses information, since decoding gives back a literal
			// question mark.
			default:
				return '?';
			}
		}
	}
	/**
	 * The 0xFF mask maps the signed byte onto 0 to 255 before the lookup. For example, (byte)0xF0
	 * is -16, and -16 & 0xFF is 240, which decodes to U+03C0 (small pi). Without the mask, bytes
	 * from 0x80 up would find no entry, and unboxing the null would throw.
	 */
	@Override
	protected char decodeByte(byte value)
	{
		return (char)decodeTable.get(value & 0xFF).intValue();
	}

}
