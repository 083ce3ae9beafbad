/*
 * Maps each half-width katakana char from U+FF61 to U+FF9F to one byte from 0x21 to 0x5F, the byte
 * being the char minus 0xFF40. It reports JIS_X_0201 as its kana mode to the HalfwidthKanaEncoder
 * base. The switch has one case for each of the 63 consecutive chars, so any char outside the
 * range throws ArgumentOutOfRangeException. Each call returns a new one-element array, so a caller
 * can change it without affecting later results.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.runtime.ms.System.ArgumentOutOfRangeException;

/**
 * JIS X 0201-specific right-hand part half-width Katakana encoder.
 */
class JisX0201Encoder extends HalfwidthKanaEncoder
{
	/**
	 * This mode is the only member that differs from ShiftJisKatakanaEncoder, whose byte table is
	 * identical.
	 */
	@Override
	protected KanaEncodingMode getMode() 
	{
		return KanaEncodingMode.JIS_X_0201;
	}
	
	/**
	 * For example, U+FF71 gives 0xFF71 - 0xFF40 = 0x31, and U+FF9F, the last case, gives 0x5F.
	 */
	@Override
	protected byte[] getBytes(char ch) 
	{
		switch (ch) 
		{
			// First char of the range: 0xFF61 - 0xFF40 = 0x21.
			case 0xFF61:
				return new byte[] { (byte)0x21 };
			case 0xFF62:
				return new byte[] { (byte)0x22 };
				case 0xFF63:
					return new byte[] { (byte)0x23 };
				case 0xFF64:
					return new byte[] { (byte)0x24 };
				case 0xFF65:
					return new byte[] { (byte)0x25 };
				case 0xFF66:
					return new byte[] { (byte)0x26 };
				case 0xFF67:
					return new byte[] { (byte)0x27 };
				case 0xFF68:
					return new byte[] { (byte)0x28 };
				case 0xFF69:
					return new byte[] { (byte)0x29 };
				case 0xFF6A:
					return new byte[] { (byte)0x2A };
				case 0xFF6B:
					return new byte[] { (byte)0x2B };
				case 0xFF6C:
					return new byte[] { (byte)0x2C };
				case 0xFF6D:
					return new byte[] { (byte)0x2D };
				case 0xFF6E:
					return new byte[] { (byte)0x2E };
				case 0xFF6F:
					return new byte[] { (byte)0x2F };
				case 0xFF70:
					return new byte[] { (byte)0x30 };
				case 0xFF71:
					return new byte[] { (byte)0x31 };
				case 0xFF72:
					return new byte[] { (byte)0x32 };
				case 0xFF73:
					return new byte[] { (byte)0x33 };
				case 0xFF74:
					return new byte[] { (byte)0x34 };
				case 0xFF75:
					return new byte[] { (byte)0x35 };
				case 0xFF76:
					return new byte[] { (byte)0x36 };
				case 0xFF77:
					return new byte[] { (byte)0x37 };
				case 0xFF78:
					return new byte[] { (byte)0x38 };
				case 0xFF79:
					return new byte[] { (byte)0x39 };
				case 0xFF7A:
					return new byte[] { (byte)0x3A };
				case 0xFF7B:
					return new byte[] { (byte)0x3B };
				case 0xFF7C:
					return new byte[] { (byte)0x3C };
				case 0xFF7D:
					return new byte[] { (byte)0x3D };
				case 0xFF7E:
					return new byte[] { (byte)0x3E };
				case 0xFF7F:
					return new byte[] { (byte)0x3F };
				// Middle of the range: 0xFF80 - 0xFF40 = 0x40, so the offset stays fixed across
				// every case.
				case 0xFF80:
					return new byte[] { (byte)0x40 };
				case 0xFF81:
					return new byte[] { (byte)0x41 };
				case 0xFF82:
					return new byte[] { (byte)0x42 };
				case 0xFF83:
					return new byte[] { (byte)0x43 };
				case 0xFF84:
					return new byte[] { (byte)0x44 };
				case 0xFF85:
					return new byte[] { (byte)0x45 };
				case 0xFF86:
					return new byte[] { (byte)0x46 };
				case 0xFF87:
					return new byte[] { (byte)0x47 };
				case 0xFF88:
					return new byte[] { (byte)0x48 };
				case 0xFF89:
					return new byte[] { (byte)0x49 };
				case 0xFF8A:
					return new byte[] { (byte)0x4A };
				case 0xFF8B:
					return new byte[] { (byte)0x4B };
				case 0xFF8C:
					return new byte[] { (byte)0x4C };
				case 0xFF8D:
					return new byte[] { (byte)0x4D };
				case 0xFF8E:
					return new byte[] { (byte)0x4E };
				case 0xFF8F:
					return new byte[] { (byte)0x4F };
				case 0xFF90:
					return new byte[] { (byte)0x50 };
				case 0xFF91:
					return new byte[] { (byte)0x51 };
				case 0xFF92:
					return new byte[] { (byte)0x52 };
				case 0xFF93:
					return new byte[] { (byte)0x53 };
				case 0xFF94:
					return new byte[] { (byte)0x54 };
				case 0xFF95:
					return new byte[] { (byte)0x55 };
				case 0xFF96:
					return new byte[] { (byte)0x56 };
				case 0xFF97:
					return new byte[] { (byte)0x57 };
				case 0xFF98:
					return new byte[] { (byte)0x58 };
				case 0xFF99:
					return new byte[] { (byte)0x59 };
				case 0xFF9A:
					return new byte[] { (byte)0x5A };
				case 0xFF9B:
					return new byte[] { (byte)0x5B };
				case 0xFF9C:
					return new byte[] { (byte)0x5C };
				case 0xFF9D:
					return new byte[] { (byte)0x5D };
				case 0xFF9E:
					return new byte[] { (byte)0x5E };
				case 0xFF9F:
					return new byte[] { (byte)0x5F };
				// Chars below U+FF61 or above U+FF9F, ASCII included, land here, so callers must
				// pass only this range.
				default:
					throw new ArgumentOutOfRangeException("ch");
		}
	}
}
