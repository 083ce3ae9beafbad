/*
 * Recognizes ISO-2022-JP escape sequences one byte at a time. The caller passes the bytes already
 * matched in bytes, their number in byteCount, and the next byte in b. The method returns true
 * while the bytes so far plus b are a known sequence or a prefix of one. When a sequence
 * completes, the one-element arrays skipEscape and escCharset act as out-parameters: skipEscape[0]
 * is set to true and escCharset[0] names the charset selected.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

/**
 * Detects ISO-2022-JP escape sequences.
 */
class Iso2022EscapeDetector extends EscapeDetector
{
	@Override
	protected boolean detectEscape(byte[] bytes, int byteCount, byte b, 
		boolean[] skipEscape, EscapeCharset[] escCharset) 
	{
		boolean escapeDetected = false;
		// Cleared on every call, so only the call that completes a sequence reports skipping.
		// escCharset is written only on that call and otherwise keeps its old value.
		skipEscape[0] = false;
		
		switch (byteCount) 
		{
			case 0:
				// look for ESC
				if (b == 0x1B)
					escapeDetected = true;
				break;
				
			case 1:
				// look for either $, (, or &
				if ((bytes[0] == 0x1B) && ((b == 0x24) || (b == 0x28) || (b == 0x26)))
					escapeDetected = true;
				break;
				
			case 2:
				// look for jis codes
				if (bytes[0] == 0x1B) 
				{
					// first look for $ (JIS X 0208)
					if (bytes[1] == 0x24 && ((b == 0x40) || (b == 0x42) || (b == 0x28))) 
					{
						escapeDetected = true;
						// ESC $ ( is only a prefix of the four-byte ESC $ ( D handled in case 3,
						// so it returns true without completing. By contrast, ESC $ B completes
						// here as JIS_X_0208.
						if (b != 0x28) 
						{
							skipEscape[0] = true;
							escCharset[0] = EscapeCharset.JIS_X_0208;
						}
					}
					else if (bytes[1] == 0x28 && ((b == 0x42) || (b == 0x48) || (b == 0x49) || (b == 0x4A))) 
					{
						escapeDetected = true;
						skipEscape[0] = true;
						
						if (b == 0x49)
							escCharset[0] = EscapeCharset.JIS_X_0201;
						else
							escCharset[0] = EscapeCharset.ASCII;
					}
					// look for ESC & @
					else if (bytes[1] == 0x26 && b == 0x40) 
					{
						escapeDetected = true;
						skipEscape[0] = true;
						escCharset[0] = EscapeCharset.ASCII;
					}
				}
				break;
				
			case 3:
				// look for ESC $ ( D
				if ((bytes[0] == 0x1B) && (bytes[1] == 0x24) && (bytes[2] == 0x28) && (b == 0x44))
				{
					escapeDetected = true;
					skipEscape[0] = true;
					escCharset[0] = EscapeCharset.JIS_X_0208;
				}
				
				break;
				
			// Four or more bytes match nothing, so the call returns false.
			default:
				break;
		}
		
		return escapeDetected;
	}
}
