/*
 * Turns halfwidth katakana U+FF61 to U+FF9F into single bytes 0x21 to 0x5F, each byte being the
 * code point minus 0xFF40. Its getEncodingKind override tags the encoder with the SHIFT kind.
 * Iso2022JpEncoding2.createEncoder returns a new instance of this class. The class adds only these
 * two overrides to DoubleByteEncoder, and its table is identical to JisX0201KatakanaEncoder's.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

class ShiftJisKatakanaEncoder extends DoubleByteEncoder {
	@Override
	protected DoubleByteCharset getEncodingKind() {
		// Returns SHIFT where JisX0201KatakanaEncoder returns JIS_X_0201. The tables are otherwise
		// the same.
		return DoubleByteCharset.SHIFT;
	}

	@Override
	protected byte[] encodeHalfwidthKatakana(char ch) {
		// Every case builds a fresh single-byte array. The 63 cases run without gaps from 0xFF61
		// to 0xFF9F, so lookup is a direct offset.
		switch (ch) {
			// 0xFF61 minus 0xFF40 gives 0x21, the lowest output byte.
			case (char) 0xFF61:
				return new byte[] {0x21};
			case (char) 0xFF62:
				return new byte[] {0x22};
			case (char) 0xFF63:
				return new byte[] {0x23};
			case (char) 0xFF64:
				return new byte[] {0x24};
			case (char) 0xFF65:
				return new byte[] {0x25};
			case (char) 0xFF66:
				return new byte[] {0x26};
			case (char) 0xFF67:
				return new byte[] {0x27};
			case (char) 0xFF68:
				return new byte[] {0x28};
			case (char) 0xFF69:
				return new byte[] {0x29};
			case (char) 0xFF6A:
				return new byte[] {0x2A};
			case (char) 0xFF6B:
				return new byte[] {0x2B};
			case (char) 0xFF6C:
				return new byte[] {0x2C};
			case (char) 0xFF6D:
				return new byte[] {0x2D};
			case (char) 0xFF6E:
				return new byte[] {0x2E};
			case (char) 0xFF6F:
				return new byte[] {0x2F};
			case (char) 0xFF70:
				return new byte[] {0x30};
			case (char) 0xFF71:
				return new byte[] {0x31};
			case (char) 0xFF72:
				return new byte[] {0x32};
			case (char) 0xFF73:
				return new byte[] {0x33};
			case (char) 0xFF74:
				return new byte[] {0x34};
			case (char) 0xFF75:
				return new byte[] {0x35};
			case (char) 0xFF76:
				return new byte[] {0x36};
			case (char) 0xFF77:
				return new byte[] {0x37};
			case (char) 0xFF78:
				return new byte[] {0x38};
			case (char) 0xFF79:
				return new byte[] {0x39};
			case (char) 0xFF7A:
				return new byte[] {0x3A};
			case (char) 0xFF7B:
				return new byte[] {0x3B};
			case (char) 0xFF7C:
				return new byte[] {0x3C};
			case (char) 0xFF7D:
				return new byte[] {0x3D};
			case (char) 0xFF7E:
				return new byte[] {0x3E};
			case (char) 0xFF7F:
				return new byte[] {0x3F};
			// 0xFF80 maps to 0x40, the same 0xFF40 offset as every other case.
			case (char) 0xFF80:
				return new byte[] {0x40};
			case (char) 0xFF81:
				return new byte[] {0x41};
			case (char) 0xFF82:
				return new byte[] {0x42};
			case (char) 0xFF83:
				return new byte[] {0x43};
			case (char) 0xFF84:
				return new byte[] {0x44};
			case (char) 0xFF85:
				return new byte[] {0x45};
			case (char) 0xFF86:
				return new byte[] {0x46};
			case (char) 0xFF87:
				return new byte[] {0x47};
			case (char) 0xFF88:
				return new byte[] {0x48};
			case (char) 0xFF89:
				return new byte[] {0x49};
			case (char) 0xFF8A:
				return new byte[] {0x4A};
			case (char) 0xFF8B:
				return new byte[] {0x4B};
			case (char) 0xFF8C:
				return new byte[] {0x4C};
			case (char) 0xFF8D:
				return new byte[] {0x4D};
			case (char) 0xFF8E:
				return new byte[] {0x4E};
			case (char) 0xFF8F:
				return new byte[] {0x4F};
			case (char) 0xFF90:
				return new byte[] {0x50};
			case (char) 0xFF91:
				return new byte[] {0x51};
			case (char) 0xFF92:
				return new byte[] {0x52};
			case (char) 0xFF93:
				return new byte[] {0x53};
			case (char) 0xFF94:
				return new byte[] {0x54};
			case (char) 0xFF95:
				return new byte[] {0x55};
			case (char) 0xFF96:
				return new byte[] {0x56};
			case (char) 0xFF97:
				return new byte[] {0x57};
			case (char) 0xFF98:
				return new byte[] {0x58};
			case (char) 0xFF99:
				return new byte[] {0x59};
			case (char) 0xFF9A:
				return new byte[] {0x5A};
			case (char) 0xFF9B:
				return new byte[] {0x5B};
			case (char) 0xFF9C:
				return new byte[] {0x5C};
			case (char) 0xFF9D:
				return new byte[] {0x5D};
			case (char) 0xFF9E:
				return new byte[] {0x5E};
			// 0xFF9F gives 0x5F, the highest output, so no byte reaches 0x80.
			case (char) 0xFF9F:
				return new byte[] {0x5F};
				// Chars below 0xFF61 or above 0xFF9F throw ArgumentOutOfRangeException instead of
				// producing a fallback byte. For example, U+FF60 throws, so callers must pass only
				// chars in the covered range.
				default:
					throw new ArgumentOutOfRangeException("ch");
		}
	}
}
