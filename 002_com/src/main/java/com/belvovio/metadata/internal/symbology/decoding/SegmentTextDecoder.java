package com.belvovio.metadata.internal.symbology.decoding;

import com.belvovio.metadata.internal.vendor.codec.barcode.BarcodeException;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.ValueConverter;
import com.belvovio.metadata.internal.vendor.codec.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.codec.barcode.internal.tuples.Pair;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.WordBreaker;
import com.belvovio.metadata.internal.vendor.codec.barcode.internal.wordbreak.WordSplitter;

/**
 * Turns a bit string of '0'/'1' characters into text. It picks a decoder from the leading bits,
 * then loops over compaction modes, each of which consumes bits and appends characters.
 */
public class SegmentTextDecoder {
	
	/// <summary>
    /// Digit based letters
    /// </summary>
    protected static final char[] digitLetters = new char[] { 'B', 'D', 'H', 'I', 'J', 'K', 'L', 'N', 'P', 'Q', 'R', 'S', 'T', 'V', 'W', 'Z' };
    

    /// <summary>
    /// <para>Decode segment's text here</para>
    /// <para>Mode selection/maintenance/looping etc. </para>
    /// </summary>
    /// <param name="binary">Binary string to split</param>
    /// <returns>String containing segment's text</returns>
	public static String decode(String binary){

        String text = StringUtils.EMPTY;
        // The decoders append char 0x1FF as an in-band marker. Splitting on it lets each piece go
        // through the word-break step on its own. A piece with no marker is handled as one part.
        String[] parts = StringUtils.split(dispatchSegment(binary), (char) 0x1FF);

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];

            // A char 29 is placed before the part so the break call sees a separator at the start.
            // The breaker and splitter both use that same char 29.
            Pair<String, Boolean> ecc = WordBreaker.breakWords(StringUtils.concatArray(new String[] { CharUtils.toString((char)29), parts[i] }), new char[] { (char)29 });
            
            if (!StringUtils.isNullOrEmpty(ecc.first) && ecc.second)
            {
            	String[] aRecord = new String[] { null };
                PointList[] aPoints = new PointList[] { new PointList<>() };
                String[] irecord = new String[] { "" };

                boolean result = WordSplitter.trySplit(ecc.first, (char) 29, aRecord, aPoints, irecord);	
                
                // The part is replaced by the broken text only when the breaker reported success
                // and the splitter accepted it. Otherwise the raw part is kept unchanged.
                if (result) {
            		String record = aRecord[0];
            		PointList points = aPoints[0];
            		String rest = irecord[0];
                    part = ecc.first;
                }
            }

            text = StringUtils.concat(text, part);
        }

        return text;
	}

	/// <summary>
	/// Split binary string to possibly numeric prefix
	/// </summary>
	/// <param name="binary">Binary string to split</param>
	/// <returns>Segment's text</returns>
	protected static String dispatchSegment(String binary){
        if (StringUtils.startsWith(binary, "0")) {
            return SegmentTextDecoder.decodeZeroPrefixed(StringUtils.remove(binary, 0, 1));
        } else if (StringUtils.startsWith(binary, "10")){
            return SegmentTextDecoder.decodeStructured(StringUtils.remove(binary, 0, 2));
        } else if (StringUtils.startsWith(binary, "11")){
            return SegmentTextDecoder.decodeElevenPrefixed(StringUtils.remove(binary, 0, 2));
        } else {
            return StringUtils.EMPTY;
        }
	}


	/// <summary>
	/// Decode segment's numerics here
	/// </summary>
	/// <param name="bits">Binary string with preprocessed values</param>
	/// <returns>String containing segment's data</returns>
	protected static String decodeZeroPrefixed(String bits){

		return decompactDefault(bits);
	}


	/// <summary>
	/// Decode segment's numerics here
	/// </summary>
	/// <param name="bits">Binary string with preprocessed values</param>
	/// <returns>String containing segment's data</returns>
	protected static String decodeStructured(String bits){

        String data = StringUtils.EMPTY;
        String remainingBits = bits;

        // Fewer than 2 bits cannot hold either branch's marker, so the result is empty.
        if (remainingBits.length() < 2) {
            return data;
        }

        // A leading "11" skips the packed 16-bit field entirely, and only those two bits are
        // dropped.
        if (!StringUtils.startsWith(remainingBits, "11"))
        {
            int value = ValueConverter.parseWithRadix(StringUtils.substring(remainingBits, 0, 16), 2);
            String numericPart = StringUtils.remove(remainingBits, 0, 16);

            // The 16-bit value splits as x = value / 384 and r = value % 384, then y = r / 32 + 1
            // and z = r % 32. For example, 1000 gives x = 2, r = 232, y = 8 and z = 8. Because of
            // the +1, y is never 0.
            int x = value / 0x180;
            int y = (value % 0x180) / 32 + 1;
            int z = (value % 0x180) % 32;

            // This single bit after the 16-bit field only chooses the two-character lead and is
            // then dropped.
            String number = StringUtils.startsWith(numericPart, "0") ? "11" : "17";

            numericPart = StringUtils.remove(numericPart, 0, 1);
            data = StringUtils.concat(data, StringUtils.format("{0}{1}{2}{3}", new Object[] { number, StringUtils.padLeft(HexIntFormatter.format(x), 2, '0'), StringUtils.padLeft(HexIntFormatter.format(y), 2, '0'), StringUtils.padLeft(HexIntFormatter.format(z), 2, '0') }));
            remainingBits = numericPart;
        }
        else
        {
            remainingBits = StringUtils.remove(bits, 0, 2);
        }

        remainingBits = decompactDefault(remainingBits);

        if (StringUtils.isNullOrEmpty(remainingBits)) {
            return data;
        }

        // A group separator at the start means the "10" lead is left out and the separator itself
        // is removed.
        if ((char) 0x1D != remainingBits.charAt(0)) {
            data = StringUtils.concat(data, StringUtils.concatArray(new String[] { "10", remainingBits }));
        }
        else {
            remainingBits = StringUtils.remove(remainingBits, 0, 1);
            data = StringUtils.concat(data, remainingBits);
        }
        return data;
	}


	/// <summary>
	/// Decode segment's numerics here
	/// </summary>
	/// <param name="bits">Binary string with preprocessed values</param>
	/// <returns>String containing segment's data</returns>
	protected static String decodeElevenPrefixed(String bits){

        String data = StringUtils.EMPTY;
        String remainingBits = bits;

        // At least 5 bits are needed before any field is read. A shorter input returns an empty
        // string, so not even "90" is emitted.
        if (remainingBits.length() < 5) {
            return data;
        }

        data = StringUtils.concat(data, "90");

        int aMode = 0;
        int mode = 0;

        // The first field sets the starting compaction mode. "0" selects mode 1 using one bit,
        // "10" selects mode 0 and "11" selects mode 3, each using two bits.
        if (StringUtils.startsWith(remainingBits, "0"))
        {
            aMode = 1;
            remainingBits = StringUtils.remove(remainingBits, 0, 1);
        }
        else
        {
            if (StringUtils.startsWith(remainingBits, "10"))
            {
                aMode = 0;
            }
            if (StringUtils.startsWith(remainingBits, "11"))
            {
                aMode = 3;
            }
            remainingBits = StringUtils.remove(remainingBits, 0, 2);
        }

        String aiToInsert = StringUtils.EMPTY;

        // The second field optionally picks a string to insert later. "0" means none, while "10"
        // and "11" each pick one. This must be read before the 5-bit check below.
        if (StringUtils.startsWith(remainingBits, "0"))
        {
            remainingBits = StringUtils.remove(remainingBits, 0, 1);
        }
        else
        {
            if (StringUtils.startsWith(remainingBits, "10"))
            {
                aiToInsert = "21";
            }
            if (StringUtils.startsWith(remainingBits, "11"))
            {
                aiToInsert = "8004";
            }
            remainingBits = StringUtils.remove(remainingBits, 0, 2);
        }
        // The check is repeated because the two fields may have used up to 4 bits. If fewer than 5
        // bits remain, only "90" is returned.
        if (remainingBits.length() < 5) {
            return data;
        }
        // A run of "11111" selects the wide form: a 10-bit number followed by a 5-bit value added
        // to 65. The 5-bit value spans 0..31, giving chars 'A' (65) through 96.
        if (StringUtils.startsWith(remainingBits, "11111"))
        {
            String timeAvailable = StringUtils.remove(remainingBits, 0, 5);
            int time = ValueConverter.parseWithRadix(StringUtils.substring(timeAvailable, 0, 10), 2);
            String shiftBits = StringUtils.remove(timeAvailable, 0, 10);

            // A zero number is left out, so a value of 0 adds nothing rather than writing "0".
            if (0 < time) {
                data = StringUtils.concat(data, HexIntFormatter.format(time));
            }

            time = ValueConverter.parseWithRadix(StringUtils.substring(shiftBits, 0, 5), 2);
            shiftBits = StringUtils.remove(shiftBits, 0, 5);
            data = StringUtils.concat(data, CharUtils.toString((char)(time + 65)));
            mode = aMode;
            remainingBits = shiftBits;
        }
        else
        {
            int time = ValueConverter.parseWithRadix(StringUtils.substring(remainingBits, 0, 5), 2);
            String shiftBits = StringUtils.remove(remainingBits, 0, 5);

            if (0 < time) {
                data = StringUtils.concat(data, HexIntFormatter.format(time));
            }

            // Four bits give an index of 0..15, which always lies within digitLetters.
            time = ValueConverter.parseWithRadix(StringUtils.substring(shiftBits, 0, 4), 2);
            shiftBits = StringUtils.remove(shiftBits, 0, 4);
            data = StringUtils.concat(data, CharUtils.toString(digitLetters[time]));
            mode = aMode;
            remainingBits = shiftBits;
        }

        remainingBits = decompact(remainingBits, mode);

        // The chosen string goes right after the first group separator in the decompacted text.
        // With no separator it is dropped silently.
        if (!StringUtils.isNullOrEmpty(aiToInsert))
        {
            int position = StringUtils.indexOf(remainingBits, (char) 0x1D);

            if (0 <= position)
            {
                remainingBits = StringUtils.insert(remainingBits, position + 1, aiToInsert);
            }
        }

        data = StringUtils.concat(data, remainingBits);
        return data;
	}


	/// <summary>
	/// Decompact values with default mode
	/// </summary>
	/// <param name="bits">Binary string with preprocessed values</param>
	/// <returns>String containing decompacted values</returns>
	protected static String decompactDefault(String bits){
        return decompact(bits, 0);
	}


	/// <summary>
	/// Decompact values from the binary string
	/// </summary>
	/// <param name="bits">Binary string with preprocessed values</param>
	/// <param name="mode">encoding mode of the string</param>
	/// <returns>String containing decompacted values without trailing group separators</returns>
	protected static String decompact(String bits, int mode){

        String result;

        if (StringUtils.isNullOrEmpty(bits)) {
        	return StringUtils.EMPTY;
        }

        int aMode = mode;
        Pair<String, String> results = new Pair<String, String>(bits, "");

        // Each decoder must either shorten the first field or clear it, otherwise this loop never
        // ends. The value a decoder returns becomes the mode for the next pass.
        while (0 < results.first.length())
        {
            switch (aMode)
            {
                case 0:
                    aMode = decodeNumeric(results);
                    break;
                case 1:
                    aMode = decodeAlphanumeric(results);
                    break;
                case 2:
                    aMode = decodeIso646(results);
                    break;
                case 3:
                    aMode = decodeAlphabetic(results);
                    break;
                default:
                    throw new BarcodeException("Unknown compaction mode.");
            }
        }

        result = results.second;
        if (!StringUtils.isNullOrEmpty(result))
        {
            // Every trailing 0x1D is removed, not just one. For example, "12" followed by two 0x1D
            // chars becomes "12".
            while (!StringUtils.isNullOrEmpty(result))
            {
                if ((char) 0x1D == result.charAt(result.length() -1))
                {
                    result = StringUtils.remove(result, result.length() - 1, 1);
                }
                else {
                    break;
                }
            }
        }
        return result;

	}

	/// <summary>
	/// Decode numeric values
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	protected static int decodeNumeric(Pair<String, String> bitsData){

        // Reads 7-bit codewords that each produce two digits. "0000" switches to mode 1. Between 4
        // and 6 leftover bits form a final single value, and fewer than 4 bits are discarded.
        String bits = bitsData.first;

        if (bits.length() < 4)
        {
            bitsData.first = "";

            return 0;
        }

        if (StringUtils.startsWith(bits, "0000"))
        {
            bitsData.first = StringUtils.remove(bits, 0, 4);

            return 1;
        }
        else if ((4 <= bits.length()) && (bits.length() < 7))
        {
            int freeBits = ValueConverter.parseWithRadix(StringUtils.substring(bits, 0, 4), 2);

            if (0 != freeBits)
            {
                freeBits--;
                bitsData.second = StringUtils.concat(bitsData.second, HexIntFormatter.format(freeBits));
            }

            bitsData.first = "";

            return 0;
        }
        else if (7 <= bits.length())
        {
            int codeword = ValueConverter.parseWithRadix(StringUtils.substring(bits, 0, 7), 2);

            bitsData.first = StringUtils.remove(bits, 0, 7);

            // The codeword minus 8 holds two base-11 digits, where 10 stands for the group
            // separator. For example, "0001100" is 12, minus 8 gives 4, which produces digits 0
            // and 4. The largest, 127, gives 119, which produces a separator and then 9.
            codeword -= 8;

            String v1 = digitToChar(codeword / 11);
            String v2 = digitToChar(codeword % 11);

            bitsData.second = StringUtils.concat(bitsData.second, StringUtils.concatArray(new String[] { v1, v2 }));

            return 0;
        }

        bitsData.first = "";
        return 0;
	}
	
	  /// <summary>
    /// Convert digit to string representation
    /// </summary>
    /// <param name="digit">Integer value</param>
    /// <returns>The digit as string, or the group separator for values of 10 and above</returns>
    protected static String digitToChar(int digit){
        return (digit < 10) ? HexIntFormatter.format(digit) : CharUtils.toString((char) 29);
    }


	/// <summary>
	/// Decode alphanumeric values
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	protected static int decodeAlphanumeric(Pair<String, String> bitsData){

        String bits = bitsData.first;

        if (bits.length() < 3)
        {
            bitsData.first = "";

            return 1;
        }

        if (StringUtils.startsWith(bits, "000"))
        {
            bitsData.first = StringUtils.remove(bits, 0, 3);

            return 0;
        }

        int freeBits = 0;

        if (StringUtils.startsWith(bits, "1"))
        {
            if (bits.length() < 6)
            {
                bitsData.first = "";

                return 1;
            }

            freeBits = ValueConverter.parseWithRadix(StringUtils.substring(bits, 0, 6), 2);
            bitsData.first = StringUtils.remove(bits, 0, 6);

            // Codes 32..57 plus 33 give chars 65..90, which is 'A'..'Z'.
            if ((32 <= freeBits) && (freeBits <= 57))
            {
                return appendOffsetChar(bitsData, freeBits, 33, 1);
            }
            else if (58 == freeBits) {
                return appendChar(bitsData, (char) '*', 1);
            }

            else if (59 == freeBits) {
                return appendChar(bitsData, (char) ',', 1);
            }

            else if (60 == freeBits) {
                return appendChar(bitsData, (char) '-', 1);

            }
            else if (61 == freeBits) {
                return appendChar(bitsData, (char) '.', 1);
            }
            else if (62 == freeBits) {
                return appendChar(bitsData, (char) '/', 1);
            }
            else if (63 == freeBits) {
                return appendChar(bitsData, (char) 0x1FF, 0);
            }
        }
        else
        {
            if (bits.length() < 5)
            {
                bitsData.first = "";

                return 1;
            }

            String newBits = StringUtils.substring(bits, 0, 5);
            freeBits = ValueConverter.parseWithRadix(newBits, 2);
            bitsData.first = StringUtils.remove(bits, 0, 5);

            // "01111" adds a group separator and switches to numeric mode. "00100" switches to
            // ISO646 without adding anything.
            if ("01111".equals(newBits)) {
            	bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar((char) 0x1D));
                return 0;
            }
            else if ("00100".equals(newBits)) {
                return 2;
            }
            else if ((5 <= freeBits) && (freeBits <= 14)) {
                // Codes 5..14 plus 43 give chars 48..57, which is '0'..'9'.
                return appendOffsetChar(bitsData, freeBits, 43, 1);
            }
        }

        throw new BarcodeException("Error in Alphanumeric decoding");
	}


	/// <summary>
	/// Decode ISO646 values
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	protected static int decodeIso646(Pair<String, String> bitsData){

        String bits = bitsData.first;

        if (bits.length() < 3)
        {
            bitsData.first = "";

            return 2;
        }

        if (StringUtils.startsWith(bits, "000"))
        {
            bitsData.first = StringUtils.remove(bits, 0, 3);

            return 0;
        }

        if (bits.length() < 5)
        {
            bitsData.first = "";

            return 2;
        }

        String newBits = StringUtils.substring(bits, 0, 5);
        int freeBits = ValueConverter.parseWithRadix(newBits, 2);

        // A 5-bit code is consumed here before it is matched. This means a value with no match
        // below still loses its bits before the exception is thrown.
        if (freeBits <= 15)
        {
            bitsData.first = StringUtils.remove(bits, 0, 5);

            if ("01111".equals(newBits)) {
            	bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar((char) 0x1D));
                return 0;
            }
            if ("01111".equals(newBits)) {
            	bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar((char) 0x1D));
                return 0;
            }
            else if ("00100".equals(newBits)) {
                return 1;
            }
            else if ((5 <= freeBits) && (freeBits <= 14)) {
                return appendOffsetChar(bitsData, freeBits, 43, 2);
            }
        }
        else if ((15 < freeBits) && (freeBits <= 28))
        {
            if (bits.length() < 7)
            {
                bitsData.first = "";

                return 2;
            }

            freeBits = ValueConverter.parseWithRadix(StringUtils.substring(bits, 0, 7), 2);
            bitsData.first = StringUtils.remove(bits, 0, 7);

            if ((64 <= freeBits) && (freeBits <= 89)) {
                // Codes 64..89 plus 1 give 'A'..'Z', and codes 90..115 plus 7 give chars 97..122,
                // which is 'a'..'z'.
                return appendOffsetChar(bitsData, freeBits, 1, 2);
            }
            else if ((90 <= freeBits) && (freeBits <= 115)) {
                return appendOffsetChar(bitsData, freeBits, 7, 2);
            }
        }
        else if (28 < freeBits)
        {
            if (bits.length() < 8)
            {
                bitsData.first = "";

                return 2;
            }

            freeBits = ValueConverter.parseWithRadix(StringUtils.substring(bits, 0, 8), 2);
            bitsData.first = StringUtils.remove(bits, 0, 8);

            if (232 == freeBits) {
                return appendChar(bitsData, (char) '!', 2);
            }
            else if (233 == freeBits) {
                return appendChar(bitsData, (char) '\"', 2);
            }
            else if (234 == freeBits) {
                return appendChar(bitsData, (char) '%', 2);
            }
            else if (235 == freeBits) {
                return appendChar(bitsData, (char) '&', 2);
            }
            else if (236 == freeBits) {
                return appendChar(bitsData, (char) '\'', 2);
            }
            else if (237 == freeBits) {
                return appendChar(bitsData, (char) '(', 2);
            }
            else if (238 == freeBits) {
                return appendChar(bitsData, (char) ')', 2);
            }
            else if (239 == freeBits) {
                return appendChar(bitsData, (char) '*', 2);
            }
            else if (240 == freeBits) {
                return appendChar(bitsData, (char) '+', 2);
            }
            else if (241 == freeBits) {
                return appendChar(bitsData, (char) ',', 2);
            }
            else if (242 == freeBits) {
                return appendChar(bitsData, (char) '-', 2);
            }
            else if (243 == freeBits) {
                return appendChar(bitsData, (char) '.', 2);
            }
            else if (244 == freeBits) {
                return appendChar(bitsData, (char) '/', 2);
            }
            else if (245 == freeBits) {
                return appendChar(bitsData, (char) ':', 2);
            }
            else if (246 == freeBits) {
                return appendChar(bitsData, (char) ';', 2);
            }
            else if (247 == freeBits) {
                return appendChar(bitsData, (char) '<', 2);
            }
            else if (248 == freeBits) {
                return appendChar(bitsData, (char) '=', 2);
            }
            else if (249 == freeBits) {
                return appendChar(bitsData, (char) '>', 2);
            }
            else if (250 == freeBits) {
                return appendChar(bitsData, (char) '?', 2);
            }
            else if (251 == freeBits) {
                return appendChar(bitsData, (char) '_', 2);
            }
            else if (252 == freeBits) {
                return appendChar(bitsData, (char) ' ', 2);
            }
            else if (253 == freeBits) {
                // Code 253 adds the 0x1FF marker that decode() splits on, and switches back to
                // numeric mode.
                return appendChar(bitsData, (char) 0x1FF, 0);
            }
        }

        throw new BarcodeException("Error in ISO646 decoding");
	}


	/// <summary>
	/// Decode alphabetic values
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	protected static int decodeAlphabetic(Pair<String, String> bitsData){

        String bits = bitsData.first;

        if (bits.length() < 5)
        {
            bitsData.first = "";

            return 3;
        }

        if (StringUtils.startsWith(bits, "11111"))
        {
            bitsData.first = StringUtils.remove(bits, 0, 5);
            bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar((char) 29));

            return 0;
        }

        String currentBits = StringUtils.substring(bits, 0, 5);
        int freeBits = ValueConverter.parseWithRadix(currentBits, 2);

        // Values 0..25 plus 65 give 'A'..'Z' and use 5 bits.
        if (freeBits < 26)
        {
            bitsData.first = StringUtils.remove(bits, 0, 5);

            return appendOffsetChar(bitsData, freeBits, 65, 3);
        }
        else
        {
            // A first-5-bit value of 26 or more is read again as 6 bits, giving 52..63.
            // Subtracting 4 gives chars 48..59, so 52 maps to '0'. If fewer than 6 bits remain,
            // only what is there is read.
            currentBits = StringUtils.substring(bits, 0, 6);
            freeBits = ValueConverter.parseWithRadix(currentBits, 2);
            bitsData.first = StringUtils.remove(bits, 0, 6);

            return appendOffsetChar(bitsData, freeBits, -4, 3);
        }
	}


	/// <summary>
	/// Helper for char appending
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <param name="aChar">Char to append</param>
	/// <param name="aMode">Next encoding mode</param>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	protected static int appendChar(Pair<String, String> bitsData, char aChar, int aMode){

        bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar(aChar));

        return aMode;
	}


	/// <summary>
	/// Helper for offset char appending
	/// </summary>
	/// <param name="bitsData">2-member string with values to process (see remarks)</param>
	/// <param name="baseValue">Value to convert</param>
	/// <param name="offset">Offset to apply</param>
	/// <param name="aMode">Next encoding mode</param>
	/// <remarks>
	/// On the top level this method operates with a <seealso cref="Pair"/>
	/// <para>Moving from left to right are defined as follows:</para>
	/// <para>- .first : string of binary digits of undecoded values</para>
	/// <para>- .second : string where decoded values are appended to</para>
	/// </remarks>
	/// <returns>Encoding mode for next piece of encoded values</returns>
	protected static int appendOffsetChar(Pair<String, String> bitsData, int baseValue, int offset, int aMode){

        int freeBits = baseValue;

        bitsData.second = StringUtils.concat(bitsData.second, ObjectConverter.boxChar((char) (freeBits + offset)));

        return aMode;
	}
}
