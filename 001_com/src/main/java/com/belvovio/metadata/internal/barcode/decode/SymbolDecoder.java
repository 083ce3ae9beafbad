/*
 * Turns a square bit matrix into text. It drops the one-cell border, flattens the grid into a bit
 * list and picks the ECC level from the first 19 bits. It then strips that prefix and runs the
 * matching corrector. The corrected bits begin with a 30-bit header: a 5-bit format id, 16
 * checksum bits and a 9-bit count. After the header, the bits are read either as packed blocks of
 * symbols (formats 1-4) or as fixed-width character codes (formats 5 and 6). The text is discarded
 * when the recomputed checksum disagrees, unless broken symbols are allowed.
 */
package com.belvovio.metadata.internal.barcode.decode;

import com.belvovio.metadata.internal.codecs.barcode.engine.DecodeException;
import com.belvovio.metadata.internal.codecs.barcode.engine.generation.EccLevel;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.checksum.Checksum;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.collections.ByteList;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.correction.CorrectionDecoder;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.correction.Corrector;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.correction.NoCorrection;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ecc.Ecc000Pattern;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ecc.Ecc050Pattern;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ecc.Ecc080Pattern;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ecc.Ecc100Pattern;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.ecc.Ecc140Pattern;
import com.belvovio.metadata.internal.tables.GridFlattener;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.lang.MathUtils;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.c.a.b.internal.barcodefilters.BitMatrix;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.numeric.BitMath;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.symbol.SymbolSettings;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.symbol.SymbolTables;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.types.EccScore;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.util.ArrayOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymbolDecoder {

    /**
     * Any RuntimeException thrown during decoding becomes a null result, so callers only ever see
     * a string or null. One example is an index out of range when the matrix holds too few bits.
     */
    public static String decode(BitMatrix bitMatrix, boolean allowBrokenSymbol)
    {
        String result = null;
        try{
            result = decodeInternal(bitMatrix, allowBrokenSymbol);
        }catch(RuntimeException ex){
            // Malformed symbols yield no result
        }

        return result;
    }

    /**
     * Returns null early for an unsupported matrix size or an unrecognised ECC level; otherwise
     * the text is built up from an empty string.
     */
    private static String decodeInternal(BitMatrix bitMatrix, boolean allowBrokenSymbol)
    {
        String result = "";

        SizeTableEntry sizeTableEntry = SizeTableEntry.forSize(bitMatrix.getWidth(), bitMatrix.getHeight());
        if (null == sizeTableEntry)
            return null;

        int maxDecoderErrors = 50000;

        final List<Byte> flattenedBitMatrix = GridFlattener.flatten(extractDataGrid(bitMatrix));

        SymbolSettings symbolSettings = new SymbolSettings();
        ByteList<Byte> flattenedList = new ByteList<>(flattenedBitMatrix);
        symbolSettings.read(flattenedList);

        // Only the first 19 bits are inspected here; ECC_AUTO signals that none of the known
        // patterns matched closely enough.
        EccLevel symbolEccLevel = selectEccLevel(flattenedList);
        if (symbolEccLevel == EccLevel.ECC_AUTO)
            return null;

        // The prefix must be removed before correction so the corrector sees only its own bits: 7
        // bits are removed for ECC_000 and 19 for the other levels.
        stripEccPrefix(symbolEccLevel, flattenedList);

        // Never null at this point, because createCorrector returns null only for ECC_AUTO, which
        // has already been rejected above.
        Corrector vgc = createCorrector(symbolEccLevel);
        vgc.correct(flattenedList);

        ByteList<Byte> decodedData = vgc.decode(flattenedList, maxDecoderErrors);

        Byte[] dataTypeBytes = new Byte[9];
        int dataTypeBitLength = 30;
        // Header bits 21 to 29 hold the symbol or character count, least significant bit first, so
        // the count ranges from 0 to 511.
        dataTypeBytes = decodedData.subList(21, 21 + dataTypeBytes.length).toArray(new Byte[0]);

        int encodedDataLength = bytesToWeightedInt(dataTypeBytes);

        List<Byte> formatIdBytes = decodedData.subList(0, 5);
        byte[] formatIdBytesArray = new byte[formatIdBytes.size()];
        for (int k = 0; k < formatIdBytesArray.length; k++)
            formatIdBytesArray[k] = formatIdBytes.get(k);
        // Bits 0 to 4 are matched against the known format patterns; the closest one wins even
        // when no pattern matches exactly.
        int formatId = detectFormatId(formatIdBytesArray);




        // Bits 5 to 20 are the stored checksum; they are taken before removeRange below drops the
        // first 30 header bits.
        ByteList<Byte> toCutFromCheckSum = new ByteList<>(decodedData.subList(5, 5 + 16));
        ByteList<Byte> checkSum = toCutFromCheckSum;
        // After this, index 0 is the first payload bit, which is what splitSymbols and the
        // character loops expect.
        decodedData.removeRange(0, dataTypeBitLength);

        // Formats 1 to 4 pack several symbols per block; the default branch cannot be reached
        // because the range is checked here.
        if (1 <= formatId && 4 >= formatId){
            List<Integer> decodedDatawitErrors = splitSymbols(formatId, encodedDataLength, decodedData);
            switch (formatId) {
                case 1:
                    result = decodeDigits(decodedDatawitErrors);
                    break;
                case 2:
                    result = decodeUpperAlpha(decodedDatawitErrors);
                    break;
                case 3:
                    result = decodePunctuated(decodedDatawitErrors);
                    break;
                case 4:
                    result = decodeMixedAlpha(decodedDatawitErrors);
                    break;
                default:
                    throw new DecodeException("Unexpected format ID");
            }

        }else if(formatId == 5){
            // Each character takes 7 bits, least significant first: for example, bits
            // 1,0,0,0,0,0,1 give 1 + 64 = 65, which is 'A'. A format id outside 1 to 6 skips all
            // branches and leaves the result empty.
            for(int f = 0; f < encodedDataLength; f++){
                Byte[] to8int = decodedData.subList(f * 7 , f * 7 + 7).toArray(new Byte[0]);
                int g = bytesToWeightedInt(to8int);
                result = StringFormatter.concat(result, (char)g);
            }

        }else if(formatId == 6){
            // Same as format 5 but with 8 bits per character, so codes from 0 to 255 can appear.
            for(int f = 0; f < encodedDataLength; f++){
                Byte[] to8int = decodedData.subList(f * 8, f * 8 + 8).toArray(new Byte[0]);
                int g = bytesToWeightedInt(to8int);
                result = StringFormatter.concat(result, (char)g);
            }
        }

        //Compare checksum from data with calculated checksum from data
        int RawerrorCode = ArrayOps.countDifferences(Checksum.compute(result, formatId), checkSum, checkSum.size());
        // When allowBrokenSymbol is true, text with a checksum mismatch is still returned as
        // decoded.
        if (RawerrorCode > 0 && !allowBrokenSymbol) {
            // Checksum is wrong, so decoded data corrupted
            result = null;
        }
        return result;
    }

    /**
     * Symbol 0 maps to a space and symbols 1 to 10 map to '0' to '9' (1 + 0x2F = 0x30). Any other
     * value is silently skipped.
     */
    private static String decodeDigits(List<Integer> syLt)
    {
        String result = "";

        for (int j = 0; j < syLt.size(); j++) {
            char v = (char)(syLt.get(j).intValue());


            if (v == 0)
                result = StringFormatter.concat(result, ' ');


            else if (syLt.get(j).intValue() >= 0x01 && syLt.get(j).intValue() <= 0x0A){
                result = StringFormatter.concat(result, (char) (v + 0x2F));
            }

        }

        return result;
    }


    /**
     * Symbols 1 to 26 map to 'A' to 'Z' (1 + 0x40 = 0x41) and symbol 0 maps to a space; other
     * values are dropped.
     */
    private static String decodeUpperAlpha(List<Integer> syLt)
    {
        String result = "";

        for (int j = 0; j < syLt.size(); j++) {
            char v = (char)(syLt.get(j).intValue());

            // This is Space symbol at UpperAlpha format
            if (v == 0)
                result = StringFormatter.concat(result, ' ');
                // This alphabet has letters from 1 to 26 class
            else if (syLt.get(j).intValue() >= 0x01 && syLt.get(j).intValue() <= 0x1A)
                result = StringFormatter.concat(result, (char)(v + 0x40));
        }

        return result;
    }


    /**
     * Symbols 27 to 36 map to '0' to '9' (27 + 21 = 48), symbols 1 to 26 map to upper-case letters
     * and symbol 0 maps to a space. Other values are dropped.
     */
    private static String decodeMixedAlpha(List<Integer> symbols)
    {
        String result = "";

        for (int t = 0; t < symbols.size(); t++) {
            char c = (char)(symbols.get(t).intValue());

            // This is Space symbol
            if (c == 0)
                result = StringFormatter.concat(result, ' ');
                // This alphabet has digits class
            else if (symbols.get(t).intValue() >= 0x1B && symbols.get(t).intValue() <= 0x24)
                result = StringFormatter.concat(result, (char)(c + 0x15));
                // This alphabet has letters from class
            else if (symbols.get(t).intValue() >= 0x01 && symbols.get(t).intValue() <= 0x1A)
                result = StringFormatter.concat(result, (char)(c + 0x40));
        }

        return result;
    }


    /**
     * Extends the mixed alphabet with four punctuation codes: 40 maps to '/', 39 to '-', 38 to ','
     * and 37 to '.'. The digit, letter and space mappings match decodeMixedAlpha.
     */
    private static String decodePunctuated(List<Integer> symbols)
    {
        String result = "";

        for (int s = 0; s < symbols.size(); s++) {
            char t = (char)(symbols.get(s).intValue());

            // This is Space symbol
            if (t == 0)
                result = StringFormatter.concat(result, ' ');
                // Punctuation symbols
            else if (t == 0x28) // (
                result = StringFormatter.concat(result, '/');
            else if (t == 0x27) // '
                result = StringFormatter.concat(result, (char)(t + 0x06));
            else if (t == 0x26) // &
                result = StringFormatter.concat(result, (char)(t + 0x06));
            else if (t == 0x25) // %
                result = StringFormatter.concat(result, '.');
                // This alphabet has digits class
            else if (symbols.get(s).intValue() >= 0x1B && symbols.get(s).intValue() <= 0x24)
                result = StringFormatter.concat(result, (char)(t + 0x15));
                // This alphabet has letters from class
            else if (symbols.get(s).intValue() >= 0x01 && symbols.get(s).intValue() <= 0x1A)
                result = StringFormatter.concat(result, (char)(t + 0x40));


        }

        return result;
    }


    /**
     * Each full block is read as one LSB-first integer and split into base-symbolsClass digits,
     * lowest digit first. For example, with base 10 the value 345 yields 5, then 4 (340 % 100 =
     * 40, divided by 10), then 3. The values symbolsClass, symbolsPerBlock and bytesPerBlock come
     * from the per-format tables.
     */
    private static List<Integer> splitSymbols(int formatId, int symbolsCount, List<Byte> decodedData)
    {
        int symbolsClass = SymbolTables.symbolClasses[formatId - 1];
        int symbolsPerBlock = SymbolTables.blockSymbols[formatId - 1];
        int bytesPerBlock = SymbolTables.blockBytes[formatId - 1];

        List<Integer> result = new ArrayList<Integer>();

        // Decode big blocks
        for (int i = 0; i < symbolsCount / symbolsPerBlock; i++)
            if (i * bytesPerBlock + bytesPerBlock <= decodedData.size()) {
                int blockValue = bytesToWeightedInt((decodedData.subList(i * bytesPerBlock, i * bytesPerBlock + bytesPerBlock)).toArray(new Byte[0]));
                Integer[] array = new Integer[symbolsPerBlock];
                int remainder;
                for (int i2 = 0; i2 < symbolsPerBlock; i2++) {
                    int bas = BitMath.toInt(MathUtils.pow(symbolsClass, i2), 14);
                    remainder = blockValue % (symbolsClass * bas);
                    array[i2] = remainder / bas;
                    // Subtracting the remainder clears the digits already taken, so the next
                    // modulo isolates exactly one more digit.
                    blockValue -= remainder;
                }
                result.addAll(Arrays.asList(array));
            }

        // Decode last small block with small amount of symbols
        int remainingSymbols = symbolsCount % symbolsPerBlock;
        // result.size() is always a whole multiple of symbolsPerBlock here, so this gives the bit
        // position just after the last decoded full block.
        int blockOffset = result.size() * bytesPerBlock / symbolsPerBlock;
        // The table gives how many bits the final partial block uses for remainingSymbols symbols;
        // when remainingSymbols is 0, the loop below adds nothing.
        int bitsToday = SymbolTables.tailBytes[formatId - 1][remainingSymbols];

        // Clipped to the bits that are actually left. Because only fitting blocks were decoded,
        // blockOffset never exceeds the list size and this value is at least 0.
        int bytesToDecode = MathUtils.min(bitsToday, decodedData.size() - blockOffset);
        int smallBlockValue = bytesToWeightedInt((decodedData.subList(blockOffset, blockOffset + bytesToDecode)).toArray(new Byte[0]));
        int remainder;

        for (int i = 0; i < remainingSymbols; i++) {
            int bas = BitMath.toInt(MathUtils.pow(symbolsClass, i), 14);
            remainder = smallBlockValue % (symbolsClass * bas);
            result.add(remainder / bas);
            smallBlockValue -= remainder;
        }

        return result;
    }

    /**
     * Remove extra cells around matrix needed for correct decoding to get data grid
     * @return data grid without the outer frame
     */
    private static byte[][] extractDataGrid(BitMatrix bitMatrix){
        byte[][] genBitMatrix = bitMatrix.getCells();
        byte[][] dataGridResult = new byte[bitMatrix.getHeight() - 2][];

        for (int k = 0; k < dataGridResult.length; k++){
            dataGridResult[k] = new byte[bitMatrix.getWidth() - 2];
        }

        // get symbol matrix without it frame
        for (int k = 0; k < dataGridResult.length; k++) {
            for (int k2 = 0; k2 < dataGridResult[0].length; k2++) {
                // Cell (k, k2) of the result comes from (k + 1, k2 + 1), dropping the first and
                // last rows and columns; for example, a 9x9 matrix yields a 7x7 grid.
                dataGridResult[k][k2] = genBitMatrix[k + 1][k2 + 1];
            }
        }
        return dataGridResult;
    }

    /**
     * ECC_AUTO leaves the list untouched; the level checks are independent, so exactly one removal
     * happens for each known level.
     */
    private static void stripEccPrefix(EccLevel eccLevel, ByteList<Byte> decodedData) {
        if (eccLevel == EccLevel.ECC_AUTO)
            return;
        if (eccLevel == EccLevel.ECC_000)
            decodedData.removeRange(0, 7);
        if (eccLevel == EccLevel.ECC_050
                || eccLevel == EccLevel.ECC_080
                || eccLevel == EccLevel.ECC_100
                || eccLevel == EccLevel.ECC_140
                )
            decodedData.removeRange(0, 19);
    }

    /**
     * Converts bits to int, the first element being the least significant bit
     * @param dataTypeBytes Bits to be converted
     * @return Converted int
     */
    private static int bytesToWeightedInt(Byte[] dataTypeBytes) {
        int result = 0;

        for (int i = 0; i < dataTypeBytes.length; i++)
            result += (BitMath.toInt(MathUtils.pow(2.0, i), 14) * (dataTypeBytes[i] & 0xFF));

        return result;
    }

    /**
     * Returns the 1-based index of the pattern with the fewest differing bits, returning
     * immediately on an exact match. Ties go to the earlier pattern because the comparison is
     * strict: distances 2, 1, 1 return 2.
     */
    private static int detectFormatId(byte[] formatIdBits) {
        int result = 6, minimal_bits_errors_count = Integer.MAX_VALUE;
        byte[][] formatPatterns = SymbolTables.formatPatterns;

        // Search in all patterns to get pattern with minimal difference
        // to patter taken from generated symbol
        for (int k = 0; k < formatPatterns.length; k++) {
            int difference = ArrayOps.countBitDifferences(formatIdBits, formatPatterns[k]);

            if (difference < minimal_bits_errors_count) {
                if (difference == 0)
                    return k + 1;

                minimal_bits_errors_count = difference;
                result = k;
            }
        }

        return result + 1;
    }

    /**
     * Define which ECC level generated symbol uses.
     * To do that it compares data range at fixed position from decoded data with range of predefines range
     * @return ECC level of generated symbol, or ECC_AUTO when no level matches
     */
    private static EccLevel selectEccLevel(final List<Byte> values) {
        List<Byte> bits = new ArrayList<Byte>();
        // Fewer than 19 bits makes get throw, which decode turns into null.
        for (int s = 0; s < 19; s++) {
            bits.add(values.get(s));
        }

        List<Byte> gen_Ecc000_Pattern = new Ecc000Pattern().getPattern();
        List<Byte> gen_Ecc050_Pattern = new Ecc050Pattern().getPattern();
        List<Byte> gen_Ecc080_Pattern = new Ecc080Pattern().getPattern();
        List<Byte> gen_Ecc100_Pattern = new Ecc100Pattern().getPattern();
        List<Byte> gen_Ecc140_Pattern = new Ecc140Pattern().getPattern();

        // Threshold values define how many bit errors are allowed
        int ERROR_CHECK_THRESHOLD = 3;
        int ZERO_CHECK_THRESHOLD = 1;


        List<EccScore> eccDifferences = new ArrayList<EccScore>();

        // Check bits in ECC050, ECC080, ECC100 and ECC140

        eccDifferences.add(new EccScore(EccLevel.ECC_050, ArrayOps.countDifferences(bits, gen_Ecc050_Pattern, gen_Ecc050_Pattern.size())));
        eccDifferences.add(new EccScore(EccLevel.ECC_080, ArrayOps.countDifferences(bits, gen_Ecc080_Pattern, gen_Ecc080_Pattern.size())));
        eccDifferences.add(new EccScore(EccLevel.ECC_100, ArrayOps.countDifferences(bits, gen_Ecc100_Pattern, gen_Ecc100_Pattern.size())));
        eccDifferences.add(new EccScore(EccLevel.ECC_140, ArrayOps.countDifferences(bits, gen_Ecc140_Pattern, gen_Ecc140_Pattern.size())));

        // Determine smallest difference between data range and predefined ranges
        EccScore largetsDifferenceScore = eccDifferences.get(0);
        // Keeps the lowest difference count, and ties keep the earlier level, so ECC_050 wins any
        // tie. For example, scores 5, 2, 4, 6 select ECC_080.
        for (int j = 0; j < eccDifferences.size(); j++)
            if ((int)(eccDifferences.get(j).value) < (int)(largetsDifferenceScore.value))
                largetsDifferenceScore = eccDifferences.get(j);


        // The four levels are tried first with a tolerance of 3 bits. ECC_000 is considered only
        // when all of them fail, and it must match within 1 bit.
        if (((int)largetsDifferenceScore.value) <= ERROR_CHECK_THRESHOLD)
            return (EccLevel) largetsDifferenceScore.key;

        // Check bits in ECC000
        if (ArrayOps.countDifferences(bits, gen_Ecc000_Pattern, gen_Ecc000_Pattern.size()) <= ZERO_CHECK_THRESHOLD)
            return EccLevel.ECC_000;

        return EccLevel.ECC_AUTO;
    }

    /**
     * Selects corrector object depending on ECC level used while encoding
     * @param eccLevel ECC level used while encoding
     * @return error corrector
     */
    private static Corrector createCorrector(EccLevel eccLevel) {
        switch (eccLevel) {
            case ECC_000:
                return new NoCorrection();
            case ECC_050:
                return new CorrectionDecoder(new Ecc050Pattern());
            case ECC_080:
                return new CorrectionDecoder(new Ecc080Pattern());
            case ECC_100:
                return new CorrectionDecoder(new Ecc100Pattern());
            case ECC_140:
                return new CorrectionDecoder(new Ecc140Pattern());
            // Reached only for ECC_AUTO, which decodeInternal rejects before calling this method.
            default:
                return null;
        }
    }
}
