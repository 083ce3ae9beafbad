/*
 * Encodes the same half-width katakana range, U+FF61 through U+FF9F, as two-byte codes, and
 * getCharset reports the JIS_X_0208 dictionary for them. Unlike the single-byte encoder, no
 * arithmetic rule links a character to its bytes, so every character needs its own case.
 * Characters outside the range throw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charset;

class KatakanaJis0208Encoder extends JisCharEncoder
{
	@Override
    protected JisCharEncoder.ItemDictionary getCharset()
    {
        return JisCharEncoder.ItemDictionary.JIS_X_0208;
    }
	
	@Override
    protected byte[] encode(char c)
    {
        // Each result is a new two-byte array whose first byte is 0x21 or 0x25 and whose second
        // byte lies between 0x21 and 0x73. Each character is encoded on its own, so a kana
        // followed by U+FF9E or U+FF9F produces two separate two-byte codes, not one combined
        // code.
        switch (c)
        {
            // Throws for anything outside U+FF61..U+FF9F; the default sitting first has no effect
            // because every case returns.
            default: throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("ch");
            // The first five, U+FF61 to U+FF65, use first byte 0x21, and their second bytes do not
            // follow character order: 0x23, 0x56, 0x57, 0x22, 0x26.
            case (char)0xFF61: return new byte[] { 0x21, 0x23 };
            case (char)0xFF62: return new byte[] { 0x21, 0x56 };
            case (char)0xFF63: return new byte[] { 0x21, 0x57 };
            case (char)0xFF64: return new byte[] { 0x21, 0x22 };
            case (char)0xFF65: return new byte[] { 0x21, 0x26 };
            case (char)0xFF66: return new byte[] { 0x25, 0x72 };
            // Second bytes are not monotonic: U+FF66 gives 0x25 0x72 while the next character,
            // U+FF67, gives 0x25 0x21, so no entry can be derived from its neighbours.
            case (char)0xFF67: return new byte[] { 0x25, 0x21 };
            case (char)0xFF68: return new byte[] { 0x25, 0x23 };
            case (char)0xFF69: return new byte[] { 0x25, 0x25 };
            case (char)0xFF6A: return new byte[] { 0x25, 0x27 };
            case (char)0xFF6B: return new byte[] { 0x25, 0x29 };
            case (char)0xFF6C: return new byte[] { 0x25, 0x63 };
            case (char)0xFF6D: return new byte[] { 0x25, 0x65 };
            case (char)0xFF6E: return new byte[] { 0x25, 0x67 };
            case (char)0xFF6F: return new byte[] { 0x25, 0x43 };
            // U+FF70 breaks the 0x25 run and uses first byte 0x21, as do U+FF9E and U+FF9F at the
            // end.
            case (char)0xFF70: return new byte[] { 0x21, 0x3C };
            case (char)0xFF71: return new byte[] { 0x25, 0x22 };
            case (char)0xFF72: return new byte[] { 0x25, 0x24 };
            case (char)0xFF73: return new byte[] { 0x25, 0x26 };
            case (char)0xFF74: return new byte[] { 0x25, 0x28 };
            case (char)0xFF75: return new byte[] { 0x25, 0x2A };
            case (char)0xFF76: return new byte[] { 0x25, 0x2B };
            case (char)0xFF77: return new byte[] { 0x25, 0x2D };
            case (char)0xFF78: return new byte[] { 0x25, 0x2F };
            case (char)0xFF79: return new byte[] { 0x25, 0x31 };
            case (char)0xFF7A: return new byte[] { 0x25, 0x33 };
            case (char)0xFF7B: return new byte[] { 0x25, 0x35 };
            case (char)0xFF7C: return new byte[] { 0x25, 0x37 };
            case (char)0xFF7D: return new byte[] { 0x25, 0x39 };
            case (char)0xFF7E: return new byte[] { 0x25, 0x3B };
            case (char)0xFF7F: return new byte[] { 0x25, 0x3D };
            case (char)0xFF80: return new byte[] { 0x25, 0x3F };
            case (char)0xFF81: return new byte[] { 0x25, 0x41 };
            // Step sizes vary within the 0x25 run: U+FF81 gives 0x41 but U+FF82 jumps to 0x44,
            // while later U+FF90 to U+FF93 step by one.
            case (char)0xFF82: return new byte[] { 0x25, 0x44 };
            case (char)0xFF83: return new byte[] { 0x25, 0x46 };
            case (char)0xFF84: return new byte[] { 0x25, 0x48 };
            case (char)0xFF85: return new byte[] { 0x25, 0x4A };
            case (char)0xFF86: return new byte[] { 0x25, 0x4B };
            case (char)0xFF87: return new byte[] { 0x25, 0x4C };
            case (char)0xFF88: return new byte[] { 0x25, 0x4D };
            case (char)0xFF89: return new byte[] { 0x25, 0x4E };
            case (char)0xFF8A: return new byte[] { 0x25, 0x4F };
            case (char)0xFF8B: return new byte[] { 0x25, 0x52 };
            case (char)0xFF8C: return new byte[] { 0x25, 0x55 };
            case (char)0xFF8D: return new byte[] { 0x25, 0x58 };
            case (char)0xFF8E: return new byte[] { 0x25, 0x5B };
            case (char)0xFF8F: return new byte[] { 0x25, 0x5E };
            case (char)0xFF90: return new byte[] { 0x25, 0x5F };
            case (char)0xFF91: return new byte[] { 0x25, 0x60 };
            case (char)0xFF92: return new byte[] { 0x25, 0x61 };
            case (char)0xFF93: return new byte[] { 0x25, 0x62 };
            case (char)0xFF94: return new byte[] { 0x25, 0x64 };
            case (char)0xFF95: return new byte[] { 0x25, 0x66 };
            case (char)0xFF96: return new byte[] { 0x25, 0x68 };
            case (char)0xFF97: return new byte[] { 0x25, 0x69 };
            case (char)0xFF98: return new byte[] { 0x25, 0x6A };
            case (char)0xFF99: return new byte[] { 0x25, 0x6B };
            case (char)0xFF9A: return new byte[] { 0x25, 0x6C };
            case (char)0xFF9B: return new byte[] { 0x25, 0x6D };
            case (char)0xFF9C: return new byte[] { 0x25, 0x6F };
            case (char)0xFF9D: return new byte[] { 0x25, 0x73 };
            // The last two entries return to first byte 0x21, with second bytes 0x2B and 0x2C.
            case (char)0xFF9E: return new byte[] { 0x21, 0x2B };
            case (char)0xFF9F: return new byte[] { 0x21, 0x2C };
        }
    }
}
