/*
 * Recovers text from a square bit matrix in two stages. readCodewords reads or takes twelve format
 * bits and checks the version they carry against the matrix size. It then unmasks the data cells,
 * undoes a 13-way byte interleave, corrects each block with Reed-Solomon and expands the data
 * bytes back into bits. decodeSegments walks that bit list, matching a 4- or 8-bit indicator at
 * each position and handing off to one per-mode decoder, which returns its text, a success flag
 * and the index just past what it consumed; it resumes there until a 0000 terminator, the end of
 * the bits, or a failure. The indicator lists are static and only read once the static block fills
 * them; decodeEci re-enters decodeSegments and decodeFnc1Segment reuses the numeric and
 * alphanumeric decoders on the same bit list.
 */
package com.belvovio.metadata.internal.core.imaging.recognition.internal.matching;

import com.belvovio.metadata.internal.core.imaging.recognition.internal.bits.BitConverter;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.formatting.NumberFormatter;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.symbology.FunctionPatternPlacer;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.symbology.MaskPatternGenerator;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.symbology.TableReader;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.symbology.UnicodeDecoder;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.tables.VersionTables;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.tuples.Triple;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.util.AnnotationFilter;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.util.ArrayBase;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.util.HexIntFormatter;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.util.MathUtil;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.util.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.wordbreak.BreakRule;
import com.belvovio.metadata.internal.core.imaging.recognition.internal.wordbreak.WordBreaker;

public class BitStreamDecoder
{
  /**
   * Indicator bit patterns, most significant bit first, filled by the static block and only read
   * afterwards; each is compared by matchesBits against the same number of stream bits at the
   * current index.
   */
  private final static PointList<Byte> numericIndicator = new PointList<>();
  private final static PointList<Byte> alphanumericIndicator = new PointList<>();
  private final static PointList<Byte> kanjiIndicator = new PointList<>();
  private final static PointList<Byte> byteIndicator = new PointList<>();
  private final static PointList<Byte> hanziIndicator = new PointList<>();
  private final static PointList<Byte> symbolSwitchIndicator = new PointList<>();
  private final static PointList<Byte> unicodeIndicator = new PointList<>();
  private final static PointList<Byte> eciIndicator = new PointList<>();
  private final static PointList<Byte> unicodeFlagIndicator = new PointList<>();
  /**
   * fnc1Indicator and structuredAppendIndicator are 8 bits long and are compared against 8-bit
   * ranges; all the other patterns are 4 bits.
   */
  private final static PointList<Byte> fnc1Indicator = new PointList<>();
  private final static PointList<Byte> structuredAppendIndicator = new PointList<>();

  static
  {
    numericIndicator.addItem((byte) 0);
    numericIndicator.addItem((byte) 0);
    numericIndicator.addItem((byte) 0);
    numericIndicator.addItem((byte) 1);

    alphanumericIndicator.addItem((byte) 0);
    alphanumericIndicator.addItem((byte) 0);
    alphanumericIndicator.addItem((byte) 1);
    alphanumericIndicator.addItem((byte) 0);

    kanjiIndicator.addItem((byte) 0);
    kanjiIndicator.addItem((byte) 0);
    kanjiIndicator.addItem((byte) 1);
    kanjiIndicator.addItem((byte) 1);

    byteIndicator.addItem((byte) 0);
    byteIndicator.addItem((byte) 1);
    byteIndicator.addItem((byte) 0);
    byteIndicator.addItem((byte) 0);

    hanziIndicator.addItem((byte) 0);
    hanziIndicator.addItem((byte) 1);
    hanziIndicator.addItem((byte) 0);
    hanziIndicator.addItem((byte) 1);

    symbolSwitchIndicator.addItem((byte) 0);
    symbolSwitchIndicator.addItem((byte) 1);
    symbolSwitchIndicator.addItem((byte) 1);
    symbolSwitchIndicator.addItem((byte) 0);

    unicodeIndicator.addItem((byte) 0);
    unicodeIndicator.addItem((byte) 1);
    unicodeIndicator.addItem((byte) 1);
    unicodeIndicator.addItem((byte) 1);

    eciIndicator.addItem((byte) 1);
    eciIndicator.addItem((byte) 0);
    eciIndicator.addItem((byte) 0);
    eciIndicator.addItem((byte) 0);

    unicodeFlagIndicator.addItem((byte) 1);
    unicodeFlagIndicator.addItem((byte) 0);
    unicodeFlagIndicator.addItem((byte) 0);
    unicodeFlagIndicator.addItem((byte) 1);

    fnc1Indicator.addItem((byte) 1);
    fnc1Indicator.addItem((byte) 1);
    fnc1Indicator.addItem((byte) 1);
    fnc1Indicator.addItem((byte) 0);
    fnc1Indicator.addItem((byte) 0);
    fnc1Indicator.addItem((byte) 0);
    fnc1Indicator.addItem((byte) 0);
    fnc1Indicator.addItem((byte) 1);

    structuredAppendIndicator.addItem((byte) 1);
    structuredAppendIndicator.addItem((byte) 1);
    structuredAppendIndicator.addItem((byte) 1);
    structuredAppendIndicator.addItem((byte) 0);
    structuredAppendIndicator.addItem((byte) 0);
    structuredAppendIndicator.addItem((byte) 0);
    structuredAppendIndicator.addItem((byte) 1);
    structuredAppendIndicator.addItem((byte) 0);
  }


  /**
   * On success returns the decoded text, true, and the FNC1 flag from decodeData. On either
   * failure the first element holds an error message instead of decoded text and both flags are
   * false, so callers must test the second element before using the text.
   */
  public static Triple<String, Boolean, Boolean> decodeBitStream(BitMatrix b, boolean isFormatbitsProvided, PointList<Byte> formatbits)
  {
    PointList<Byte> bitStream = readCodewords(b, isFormatbitsProvided, formatbits);
    if (bitStream != null)
    {
      Triple<String, Integer, Boolean> triple = decodeData(bitStream, 0);
      if (triple != null)
      {
        return new Triple<>((String) triple.first, Boolean.TRUE, triple.third);
      }
      return new Triple<>("Error decoding bit stream", Boolean.FALSE, Boolean.FALSE);
    }
    return new Triple<>("Error extracting bit stream", Boolean.FALSE, Boolean.FALSE);
  }


  /**
   * Returns the corrected data bytes as a list of bits, each byte most significant bit first, or
   * null when the size is invalid, no format copy can be corrected, the version in the format bits
   * disagrees with the size, or any block fails correction.
   */
  private static PointList<Byte> readCodewords(BitMatrix b, boolean isFormatbitsProvided, PointList<Byte> formatbits)
  {
    int nSize = b.width;
    // Accepts only odd square sizes from 23 to 189; with version = (size - 21) / 2 this gives
    // versions 1 to 84, e.g. a 25-wide matrix is version 2.
    if (b.width != b.height || nSize < 23 || nSize > 189 || nSize % 2 != 1)
    {
      return null;
    }
    int nVersion = (nSize - 21) / 2;
    PointList<Byte> pFormat = new PointList<>();
    if (isFormatbitsProvided)
    {
      // Provided format bits are used as given and must hold at least 12 bits, since bits 0-7, 8-9
      // and 10-11 are read below.
      pFormat = formatbits;
    }
    else
    {
      int i;
      // Two copies of 28 format modules are read; every cell of the second copy sits at the
      // point-mirrored position (size-1-x, size-1-y) of the matching cell in the first.
      byte[] pInfoRing0 = new byte[28];
      byte[] pInfoRing1 = new byte[28];
      for (i = 0; i < 9; ++i)
      {
        pInfoRing0[i] = b.get(i, 8);
        pInfoRing1[i] = b.get(nSize - 1 - i, nSize - 1 - 8);
      }

      for (i = 0; i < 8; ++i)
      {
        pInfoRing0[i + 9] = b.get(8, 7 - i);
        pInfoRing1[i + 9] = b.get(nSize - 1 - 8, nSize - 1 - 7 + i);
      }

      for (i = 0; i < 9; ++i)
      {
        pInfoRing0[i + 17] = b.get(nSize - 1 - 8, i);
        pInfoRing1[i + 17] = b.get(8, nSize - 1 - i);
      }

      for (i = 0; i < 2; ++i)
      {
        pInfoRing0[i + 26] = b.get(nSize - 1 - 7 + i, 8);
        pInfoRing1[i + 26] = b.get(7 - i, nSize - 1 - 8);
      }
      // The 28 bits of each copy are taken as seven 4-bit values and decoded over
      // getSymbolField19; a null result means that copy could not be corrected.
      PointList<Byte> t0 = BitConverter.toBitList(pInfoRing0, 4);
      PointList<Byte> t1 = BitConverter.toBitList(pInfoRing1, 4);
      int[] t0i = new int[7];
      int[] t1i = new int[7];
      for (int n = 0; n < 7; ++n)
      {
        t0i[n] = t0.itemAt(n) & 0xFF;
        t1i[n] = t1.itemAt(n) & 0xFF;
      }
      ReedSolomonDecoder decoder = new ReedSolomonDecoder(GaloisField.getSymbolField19());
      int[] nInfoRing0 = decoder.decodeWithErrorCount(t0i, 2, 4);
      int[] nInfoRing1 = decoder.decodeWithErrorCount(t1i, 2, 4);
      // The first copy wins whenever it decodes and the second is used only when the first fails;
      // just the first three corrected values (12 bits) become the format bits. Both copies are
      // decoded even when the first succeeds.
      if (nInfoRing0 != null)
      {
        for (i = 0; i < 3; ++i)
        {
          pFormat.addRange(ArrayBase.asListView(ArrayBase.wrap(BitConverter.toBits(nInfoRing0[i], 4))));
        }
      }
      else if (nInfoRing1 != null)
      {
        for (i = 0; i < 3; ++i)
        {
          pFormat.addRange(ArrayBase.asListView(ArrayBase.wrap(BitConverter.toBits(nInfoRing1[i], 4))));
        }
      }
      else
      {
        return null;
      }
    }
    // The first 8 format bits must equal version + 20; for a 25-wide matrix (version 2) they must
    // read 22.
    if (nVersion != BitConverter.fromBits(toByteArray(pFormat), 8, 0) - 20)
    {
      return null;
    }
    // Bits 8-9 give the error-correction level and bits 10-11 the mask type, each 0 to 3; bits 1
    // then 0 give 2.
    int nECLevel = 2 * (pFormat.itemAt(8) & 0xFF) + (pFormat.itemAt(9) & 0xFF);
    int nMaskType = 2 * (pFormat.itemAt(10) & 0xFF) + (pFormat.itemAt(11) & 0xFF);
    BitMatrix b2 = new BitMatrix(nSize, nSize);
    FunctionPatternPlacer.drawFunctionPatterns(b2, nVersion);
    BitMatrix b3 = MaskPatternGenerator.createMask(nSize, nMaskType);
    PointList<Byte> bitStream = new PointList<>();
    // b2 is a template of the function patterns drawn for this version; only cells holding 30 in
    // it are read, row by row with x varying fastest, so the bit order depends on this scan order.
    for (int y = 0; y < nSize; ++y)
    {
      for (int x = 0; x < nSize; ++x)
      {
        if ((b2.get(x, y) & 0xFF) == 30)
        {
          // Where the mask cell is 0 the module is kept; elsewhere a 1 becomes 0 and any other
          // value becomes 1.
          byte bit = (b3.get(x, y) & 0xFF) == 0 ? b.get(x, y) : (b.get(x, y) & 0xFF) == 1 ? (byte) 0 : (byte) 1;
          bitStream.addItem(bit);
        }
      }
    }
    // The block table has nine entries per version and level pair, as three groups of (block
    // count, data length, EC length); version 1 with level 2 starts at ((0 * 4) + 2) * 9 = 18.
    int i2 = ((nVersion - 1) * 4 + nECLevel) * 9;
    int[] sizeTable = VersionTables.blockTable;
    // Total codewords is the sum of count * (data + EC) over the three groups; stream bits beyond
    // that total times 8 are dropped before packing into bytes.
    int nMaxDataBytesCount = sizeTable[i2] * (sizeTable[i2 + 1] + sizeTable[i2 + 2]) + sizeTable[i2 + 3] * (sizeTable[i2 + 4] + sizeTable[i2 + 5]) + sizeTable[i2 + 6] * (sizeTable[i2 + 7] + sizeTable[i2 + 8]);
    PointList<Byte> validStream = BitConverter.packBits((Byte[]) bitStream.getRange(0, nMaxDataBytesCount * 8).toArray(new Byte[0]), 8);
    // A one-element array lets the anonymous filter read the current target index, since a
    // captured local must be effectively final.
    final int[] indexes = new int[1];
    // byte positions in the order of the 13-way interleaving
    PointList<Integer> rgIdxDeinterleaved = new PointList<>();
    // With 30 codewords the list runs 0, 13, 26, 1, 14, 27, 2, and so on.
    for (int t2 = 0; t2 < 13; ++t2)
    {
      for (int t3 = t2; t3 < nMaxDataBytesCount; t3 += 13)
      {
        rgIdxDeinterleaved.addItem(t3);
      }
    }
    PointList<Byte> rgDeinterleavedStream = new PointList<>();
    indexes[0] = 0;
    // Output byte k is the stream byte at the list position that holds k; with 30 codewords byte 1
    // comes from stream position 3.
    while (indexes[0] < nMaxDataBytesCount)
    {
      rgDeinterleavedStream.addItem(validStream.itemAt(rgIdxDeinterleaved.findIndex(new AnnotationFilter<Integer>()
      {
        @Override
        public boolean test(Integer idx)
        {
          return idx == indexes[0];
        }
      })));
      indexes[0] = indexes[0] + 1;
    }
    PointList<Object> dataBlockLengths = new PointList<>();
    PointList<Object> ecBlockLengths = new PointList<>();
    // Each group adds its data and EC length once per block, so a group with count 0 adds nothing
    // and the two lists stay parallel.
    for (int n = 0; n < 3; ++n)
    {
      for (int p = 0; p < sizeTable[i2 + 3 * n]; ++p)
      {
        dataBlockLengths.addItem(sizeTable[i2 + 3 * n + 1]);
        ecBlockLengths.addItem(sizeTable[i2 + 3 * n + 2]);
      }
    }
    PointList<Byte> dataBytes = new PointList<>();
    int idxDataStart = 0;
    // After deinterleaving, each block lies contiguously as its data bytes followed by its EC
    // bytes, and idxDataStart walks over them block by block.
    ReedSolomonDecoder decoder = new ReedSolomonDecoder(GaloisField.getSymbolField355());
    for (int b1 = 0; b1 < dataBlockLengths.size(); ++b1)
    {
      PointList<Byte> dataBytes1 = rgDeinterleavedStream.getRange(idxDataStart, (Integer) dataBlockLengths.itemAt(b1));
      // The += inside the argument moves the cursor past the data bytes before the EC bytes are
      // taken; the next line moves it past the EC bytes.
      PointList<Byte> ecBytes1 = rgDeinterleavedStream.getRange(idxDataStart += ((Integer) dataBlockLengths.itemAt(b1)).intValue(), (Integer) ecBlockLengths.itemAt(b1));
      idxDataStart += ((Integer) ecBlockLengths.itemAt(b1)).intValue();
      int[] rgBytesFixed = new int[((Integer) dataBlockLengths.itemAt(b1)).intValue() + ((Integer) ecBlockLengths.itemAt(b1)).intValue()];
      for (int n2 = 0; n2 < ((Integer) dataBlockLengths.itemAt(b1)).intValue(); ++n2)
      {
        rgBytesFixed[n2] = dataBytes1.itemAt(n2) & 0xFF;
      }
      for (int n3 = 0; n3 < ((Integer) ecBlockLengths.itemAt(b1)).intValue(); ++n3)
      {
        rgBytesFixed[((Integer) dataBlockLengths.itemAt(b1)).intValue() + n3] = ecBytes1.itemAt(n3) & 0xFF;
      }
      // The second argument is the EC length when above 4 and two less otherwise, e.g. 10 stays 10
      // and 4 becomes 2; the third is always the EC length.
      int[] decodedBytes = decoder.decodeWithErrorCount(rgBytesFixed, ((Integer) ecBlockLengths.itemAt(b1)).intValue() > 4 ? ((Integer) ecBlockLengths.itemAt(b1)).intValue() : ((Integer) ecBlockLengths.itemAt(b1)).intValue() - 2, ((Integer) ecBlockLengths.itemAt(b1)).intValue());
      // A single uncorrectable block fails the whole read.
      if (decodedBytes == null)
      {
        return null;
      }
      PointList<Byte> decodedDataBytes = new PointList<>();
      // Only the first data-length corrected values are kept; the corrected EC values are
      // discarded.
      for (int p = 0; p < ((Integer) dataBlockLengths.itemAt(b1)).intValue(); ++p)
      {
        decodedDataBytes.addItem((byte) decodedBytes[p]);
      }
      dataBytes.addRange(decodedDataBytes);
    }
    PointList<Byte> rgBitStream = new PointList<>();
    for (int n = 0; n < dataBytes.size(); ++n)
    {
      rgBitStream.addRange(ArrayBase.asListView(ArrayBase.wrap(BitConverter.toBits(dataBytes.itemAt(n) & 0xFF, 8))));
    }
    return rgBitStream;
  }


  /**
   * Decodes from idxDataStart without stopping at ECI indicators. Returns the text, the index
   * where decoding stopped and whether the text is non-empty and every segment was an FNC1
   * segment, or null on failure.
   */
  public static Triple<String, Integer, Boolean> decodeData(PointList<Byte> bStream, int idxDataStart)
  {
    return decodeSegments(bStream, idxDataStart, false);
  }


  /**
   * Concatenates each decoder's text and resumes at the index it returns. With stopOnECI, as used
   * from decodeEci, an ECI indicator ends the run successfully with the index left on that
   * indicator, and Kanji bytes are kept as raw characters instead of "X2" text. An unknown
   * indicator or a failed segment makes the result null, dropping any partial text.
   */
  static Triple<String, Integer, Boolean> decodeSegments(PointList<Byte> bStream,
          int idxDataStart, boolean stopOnECI)
  {
    String source = "";
    PointList<Byte> terminator = new PointList<>();
    terminator.addItem((byte) 0);
    terminator.addItem((byte) 0);
    terminator.addItem((byte) 0);
    terminator.addItem((byte) 0);
    boolean success = true;
    // stays true only while every decoded segment is an FNC1 segment
    boolean FNC1 = true;
    // Stops at a 0000 terminator or when fewer than 4 bits remain; both leave success true.
    while (idxDataStart < bStream.size() && idxDataStart <= bStream.size() - 4 && !matchesBits(bStream.getRange(idxDataStart, 4), terminator))
    {
      Triple<String, Boolean, Integer> sourceTriple;
      if (matchesBits(bStream.getRange(idxDataStart, 4), numericIndicator))
      {
        sourceTriple = decodeNumeric(bStream, idxDataStart);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), alphanumericIndicator))
      {
        sourceTriple = decodeAlphanumeric(bStream, idxDataStart);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), eciIndicator))
      {
        FNC1 = false;
        if (stopOnECI)
        {
          return new Triple<>(source, idxDataStart, Boolean.FALSE);
        }
        sourceTriple = decodeEci(bStream, idxDataStart);
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), kanjiIndicator))
      {
        sourceTriple = decodeKanji(bStream, idxDataStart, stopOnECI);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), byteIndicator))
      {
        // Pattern 0100 goes to decodeHanzi with the low table flag set, 0101 to the same decoder
        // with it clear.
        sourceTriple = decodeHanzi(bStream, idxDataStart, true);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), hanziIndicator))
      {
        sourceTriple = decodeHanzi(bStream, idxDataStart, false);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), symbolSwitchIndicator))
      {
        // 0110 goes to the 15-bit decoder, and 0111 goes to decodeStructuredAppend.
        sourceTriple = decodeSegment15(bStream, idxDataStart);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 4), unicodeIndicator))
      {
        sourceTriple = decodeStructuredAppend(bStream, idxDataStart);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 8), structuredAppendIndicator))
      {
        // Both 8-bit patterns begin 1110, which none of the 4-bit patterns above matches, so they
        // are tried only after those; 11100010 goes to decodeSwitchedMode and 11100001 to
        // decodeFnc1Segment.
        sourceTriple = decodeSwitchedMode(bStream, idxDataStart);
        FNC1 = false;
      }
      else if (matchesBits(bStream.getRange(idxDataStart, 8), fnc1Indicator))
      {
        // The only branch that leaves the FNC1 flag true.
        sourceTriple = decodeFnc1Segment(bStream, idxDataStart);
      }
      else
      {
        // 1001 is the last pattern tried; any other indicator is a decoding failure.
        if (!matchesBits(bStream.getRange(idxDataStart, 4), unicodeFlagIndicator))
        {
          success = false;
          break;
        }
        sourceTriple = decodeUnicode(bStream, idxDataStart);
        FNC1 = false;
      }
      if (!(Boolean) sourceTriple.second)
      {
        success = false;
        break;
      }
      source = StringUtils.concat(source, (String) sourceTriple.first);
      idxDataStart = (Integer) sourceTriple.third;
    }
    if (success)
    {
      // With no segments read FNC1 is still true, but the empty result reports false.
      if ("".equals(source) || !FNC1)
      {
        return new Triple<>(source, idxDataStart, Boolean.FALSE);
      }
      return new Triple<>(source, idxDataStart, Boolean.TRUE);
    }
    return null;
  }


  /**
   * Skips the 4-bit indicator, reads one 21-bit value and appends the character
   * TableReader.lookupEci gives for it. It always reports success and advances 25 bits in total.
   */
  private static Triple<String, Boolean, Integer> decodeStructuredAppend(
          PointList<Byte> pData, int idxDataStart)
  {
    String source1 = "";
    boolean success1 = true;
    Triple<String, Boolean, Integer> sourceTriple;
    idxDataStart += 4;
    sourceTriple = new Triple<>(StringUtils.concat(source1,
            ObjectConverter.boxChar(TableReader
            .lookupEci(BitConverter.fromBits(toByteArray(pData
                    .getRange(idxDataStart, 21)), 21,
                    0)).first.charValue())),
            success1, idxDataStart += 21);
    return sourceTriple;
  }


  /**
   * After the 4-bit indicator, reads 15-bit values until the all-ones value 32767, which is
   * consumed and gives success. A value lookupSegment rejects, or fewer than 15 bits left, ends
   * with failure and the index left on the unread value.
   */
  private static Triple<String, Boolean, Integer> decodeSegment15(
          PointList<Byte> pData, int idxDataStart)
  {
    String source1 = "";
    boolean success1 = false;
    Triple<String, Boolean, Integer> sourceTriple;
    for (idxDataStart += 4; idxDataStart <= pData.size() - 15; idxDataStart += 15)
    {
      int c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart, 15)), 15, 0);
      if (c == 32767)
      {
        success1 = true;
        idxDataStart += 15;
        break;
      }
      Pair<Character, Boolean> segmentChar = TableReader
              .lookupSegment(c);
      if (!segmentChar.second.booleanValue())
      {
        break;
      }
      source1 = StringUtils.concat(source1, ObjectConverter
              .boxChar(segmentChar.first.charValue()));
    }
    sourceTriple = new Triple<>(source1, success1, idxDataStart);
    return sourceTriple;
  }


  /**
   * Reads 12-bit values after the indicator; 4095 is consumed and ends with success, 4094 flips
   * which table lookupHanzi uses, and any other value must be found in the current table. The
   * starting table comes from bLow, so two indicators share this code.
   */
  private static Triple<String, Boolean, Integer> decodeHanzi(
          PointList<Byte> pData, int idxDataStart, boolean bLow)
  {
    String source1 = "";
    boolean success1 = false;
    Triple<String, Boolean, Integer> sourceTriple;
    idxDataStart += 4;
    for (; idxDataStart <= pData.size() - 12; idxDataStart += 12)
    {
      int c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart, 12)), 12, 0);
      if (c == 4095)
      {
        success1 = true;
        idxDataStart += 12;
        break;
      }
      if (c == 4094)
      {
        bLow = !bLow;
      }
      else
      {
        Pair<Character, Boolean> p = TableReader.lookupHanzi(c, bLow);
        if (!p.second.booleanValue())
        {
          break;
        }
        source1 = StringUtils.concat(source1, ObjectConverter
                .boxChar(p.first.charValue()));
      }
    }
    sourceTriple = new Triple<>(source1, success1, idxDataStart);
    return sourceTriple;
  }


  /**
   * Reads a 13-bit byte count, then that many 8-bit values. With bParseOnly each value is appended
   * as a character, otherwise as text formatted with "X2". Too few bits for the count or the data
   * fails, leaving the index after the header bits already read.
   */
  private static Triple<String, Boolean, Integer> decodeKanji(
          PointList<Byte> pData, int idxDataStart, boolean bParseOnly)
  {
    String source1 = "";
    Triple<String, Boolean, Integer> sourceTriple;
    idxDataStart += 4;
    if (idxDataStart > pData.size() - 13)
    {
      sourceTriple = new Triple<>(source1, Boolean.FALSE, idxDataStart);
      return sourceTriple;
    }
    int count = BitConverter.fromBits(toByteArray(pData
            .getRange(idxDataStart, 13)), 13, 0);
    idxDataStart += 13;
    // e.g. a count of 3 needs 24 bits after the count field.
    if (idxDataStart > pData.size() - count * 8)
    {
      sourceTriple = new Triple<>(source1, Boolean.FALSE, idxDataStart);
      return sourceTriple;
    }
    int idxDataEnd = idxDataStart;
    for (; idxDataStart < idxDataEnd + count * 8; idxDataStart += 8)
    {
      int c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart, 8)), 8, 0);
      if (bParseOnly)
      {
        source1 = StringUtils.concat(source1,
                ObjectConverter.boxChar((char) c));

      }
      else
      {
        source1 = StringUtils.concat(source1,
                HexIntFormatter.format(c, "X2"));

      }
    }

    sourceTriple = new Triple<>(source1, Boolean.TRUE, idxDataStart);

    return sourceTriple;
  }


  /**
   * The ECI value length follows from its leading bits: 0 gives a 7-bit value in 8 bits, 10 a
   * 14-bit value in 16 bits, and 11 a 21-bit value in 24 bits, with the third bit skipped
   * unchecked. The following segments are decoded with stopOnECI so the nested run ends at the
   * next ECI indicator, and NumberFormatter combines the value with that text.
   */
  private static Triple<String, Boolean, Integer> decodeEci(
          PointList<Byte> pData, int idxDataStart)
  {
    int c;
    Triple<String, Boolean, Integer> sourceTriple;
    idxDataStart += 4;
    if ((pData.itemAt(idxDataStart) & 0xFF) == 0)
    {
      c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart + 1, 7)), 7, 0);
      idxDataStart += 8;
    }
    else if ((pData.itemAt(idxDataStart + 1) & 0xFF) == 0)
    {
      c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart + 2, 14)), 14, 0);
      idxDataStart += 16;
    }
    else
    {
      c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart + 3, 21)), 21, 0);
      idxDataStart += 24;
    }
    Triple<String, Integer, Boolean> segmentsTriple = decodeSegments(pData, idxDataStart, true);
    if (segmentsTriple != null)
    {
      String source = NumberFormatter.format(c, segmentsTriple.first);
      // The Java literal is two backslash characters, so each doubled backslash in the result
      // becomes one.
      source = StringUtils.replace(source, "\\\\", "\\");
      String source1 = source;
      boolean success1 = true;
      // Resuming at the nested run's index means the outer loop next sees the following ECI
      // indicator or the terminator.
      idxDataStart = segmentsTriple.second;
      sourceTriple = new Triple<>(source1, success1, idxDataStart);
    }
    else
    {
      // On nested failure the index stays just past the ECI header, and decodeSegments then fails
      // the whole decode because success is false.
      String source1 = "";
      boolean success1 = false;
      sourceTriple = new Triple<>(source1, success1, idxDataStart);
    }
    return sourceTriple;
  }


  /**
   * Numeric runs outside an FNC1 segment reject the value 1000.
   */
  private static Triple<String, Boolean, Integer> decodeNumeric(
          PointList<Byte> pData, int idxDataStart)
  {
    return decodeNumericRuns(pData, idxDataStart, false);
  }


  /**
   * Reads 6-bit values after the indicator, starting in the low table; 63 is consumed and ends
   * with success, 62 flips the table passed to lookupAlphanumeric, and running out of bits ends
   * with failure. No value is rejected here.
   */
  private static Triple<String, Boolean, Integer> decodeAlphanumeric(
          PointList<Byte> pData, int idxDataStart)
  {
    String source1 = "";
    boolean success1 = false;
    Triple<String, Boolean, Integer> sourceTriple;
    boolean bLow = true;
    idxDataStart += 4;
    for (; idxDataStart <= pData.size() - 6; idxDataStart += 6)
    {
      int c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart, 6)), 6, 0);
      if (c == 63)
      {
        success1 = true;
        idxDataStart += 6;
        break;
      }
      if (c == 62)
      {
        bLow = !bLow;
      }
      else
      {
        source1 = StringUtils.concat(source1, ObjectConverter
                .boxChar(TableReader.lookupAlphanumeric(c, bLow)));
      }
    }
    sourceTriple = new Triple<>(source1, success1, idxDataStart);
    return sourceTriple;
  }


  /**
   * Reads 10-bit values and writes each one only when the next is read, because the next decides
   * how it is written. 1023 writes it with "D3", or <FNC1> for 1000, and ends; 1022 and 1021 write
   * it with "D2" or default formatting only below 100 or 10, else fail; 1001 to 1020 fail. E.g.
   * 123, 45, 1022 writes 123 when 45 arrives, then 45.
   */
  private static Triple<String, Boolean, Integer> decodeNumericRuns(
          PointList<Byte> pData, int idxDataStart, boolean fFNC1First)
  {
    String source1 = "";
    boolean success1 = false;
    Triple<String, Boolean, Integer> sourceTriple;
    // -1 marks that no value is buffered yet.
    int c_last = -1;
    int c = -1;
    idxDataStart += 4;
    while (idxDataStart <= pData.size() - 10)
    {
      c_last = c;
      c = BitConverter.fromBits(toByteArray(pData
              .getRange(idxDataStart, 10)), 10, 0);
      if (c == 1023)
      {
        if (c_last == 1000)
        {
          source1 = StringUtils.concat(source1, "<FNC1>");

        }
        else
        {
          source1 = StringUtils.concat(source1,
                  HexIntFormatter.format(c_last, "D3"));

        }
        success1 = true;
        idxDataStart += 10;
        break;
      }
      if (c == 1022)
      {
        if (c_last < 100)
        {
          source1 = StringUtils.concat(source1,
                  HexIntFormatter.format(c_last, "D2"));

          success1 = true;
          idxDataStart += 10;
        }
        break;
      }
      if (c == 1021)
      {
        if (c_last < 10)
        {
          source1 = StringUtils.concat(source1,
                  HexIntFormatter.formatDefault(c_last));

          success1 = true;
          idxDataStart += 10;
        }
        break;
      }
      if (c >= 1001 && c < 1021)
      {
        break;
      }
      // The first value is only buffered; from the second on, the buffered one is written.
      if (c <= 1000 && c_last != -1)
      {
        // 1000 passes only when called from decodeFnc1Segment, where it is later written as
        // <FNC1>.
        if (c == 1000 && !fFNC1First)
        {
          break;
        }
        if (c_last == 1000)
        {
          source1 = StringUtils.concat(source1, "<FNC1>");

        }
        else
        {
          source1 = StringUtils.concat(source1,
                  HexIntFormatter.format(c_last, "D3"));

        }
      }
      idxDataStart += 10;
    }
    // When the bits run out the buffered value is not written and success stays false.
    sourceTriple = new Triple<>(source1, success1, idxDataStart);
    return sourceTriple;
  }

  /**
   * Decodes a segment made of parts in 3-bit sub-modes; sub-mode 7 ends the
   * segment successfully, an unknown sub-mode ends it with failure.
   */
  private static Triple<String, Boolean, Integer> decodeSwitchedMode(
          PointList<Byte> pData, int idxDataStart)
  {
    String source1 = "";
    Triple<String, Boolean, Integer> sourceTriple;
    // Skips the 8-bit indicator, then reads the first 3-bit sub-mode.
    idxDataStart += 8;
    int mode = BitConverter.fromBits(toByteArray(pData
            .getRange(idxDataStart, 3)), 3, 0);
    idxDataStart += 3;

    // The bounds check runs only when a sub-mode part ends; values within a part are read without
    // it.
    while (idxDataStart <= pData.size())
    {
      int c;
      switch (mode)
      {
        case 7:
          sourceTriple = new Triple<>(source1, Boolean.TRUE, idxDataStart);
          return sourceTriple;
        // Sub-mode 1 reads 6-bit values from table 0 of searchRange; 62 switches straight to
        // sub-mode 2, and 63 is followed by an explicit 3-bit sub-mode.
        case 1:
        {
          while (true)
          {
            c = BitConverter.fromBits(toByteArray(pData.getRange(
                    idxDataStart, 6)), 6, 0);
            idxDataStart += 6;
            if (c < 62)
            {
              source1 = StringUtils.concat(source1,
                      TableReader.searchRange(c, 0));
            }
            else if (c == 62)
            {
              mode = 2;
              break;
            }
            else if (c == 63)
            {
              mode = BitConverter.fromBits(toByteArray(pData.getRange(
                      idxDataStart, 3)), 3, 0);
              idxDataStart += 3;
              break;
            }
          }
          break;
        }
        // Mirror of sub-mode 1 using table 1, where 62 switches back to sub-mode 1.
        case 2:
        {
          while (true)
          {
            c = BitConverter.fromBits(toByteArray(pData.getRange(
                    idxDataStart, 6)), 6, 0);
            idxDataStart += 6;
            if (c < 62)
            {
              source1 = StringUtils.concat(source1,
                      TableReader.searchRange(c, 1));
            }
            else if (c == 62)
            {
              mode = 1;
              break;
            }
            else if (c == 63)
            {
              mode = BitConverter.fromBits(toByteArray(pData.getRange(
                      idxDataStart, 3)), 3, 0);
              idxDataStart += 3;
              break;
            }
          }
          break;
        }
        // Sub-mode 3 uses 7-bit values and table 2 for values below 125; 125 and 126 switch to
        // sub-modes 1 and 2, and 127 reads an explicit 3-bit sub-mode.
        case 3:
        {
          while (true)
          {
            c = BitConverter.fromBits(toByteArray(pData.getRange(
                    idxDataStart, 7)), 7, 0);
            idxDataStart += 7;
            if (c < 125)
            {
              source1 = StringUtils.concat(source1,
                      TableReader.searchRange(c, 2));
            }
            else if (c == 125)
            {
              mode = 1;
              break;
            }
            else if (c == 126)
            {
              mode = 2;
              break;
            }
            else if (c == 127)
            {
              mode = BitConverter.fromBits(toByteArray(pData.getRange(
                      idxDataStart, 3)), 3, 0);
              idxDataStart += 3;
              break;
            }
          }
          break;
        }
        case 4:
        { // a count of bytes, each written as %XX
          int unicode;
          // The count is 8 bits, so at most 255 bytes per part, and an explicit 3-bit sub-mode
          // always follows them.
          int numberOfRepeats = BitConverter.fromBits(toByteArray(pData
                  .getRange(idxDataStart, 8)), 8, 0);
          idxDataStart += 8;
          for (int i = 0; i < numberOfRepeats; ++i)
          {
            unicode = BitConverter.fromBits(toByteArray(pData
                    .getRange(idxDataStart, 8)), 8, 0);
            idxDataStart += 8;
            source1 = StringUtils.concat(StringUtils.concat(source1,
                    "%"), HexIntFormatter.format(unicode, "X2"));

          }
          mode = BitConverter.fromBits(toByteArray(pData.getRange(
                  idxDataStart, 3)), 3, 0);
          idxDataStart += 3;
          break;
        }
        // The sub-mode is 3 bits, so this catches 0, 5 and 6.
        default:
        {
          sourceTriple = new Triple<>(source1, Boolean.FALSE, idxDataStart);
          return sourceTriple;
        }
      }
    }
    sourceTriple = new Triple<>(source1, Boolean.FALSE, idxDataStart);
    return sourceTriple;
  }


  /**
   * Copies one element per entry, so a list of bits becomes an array of 0/1 bytes as
   * BitConverter.fromBits is given here, not packed bytes.
   */
  private static byte[] toByteArray(PointList<Byte> bitStream)
  {
    byte[] byteStream = new byte[bitStream.size()];
    for (int n = 0; n < byteStream.length; ++n)
    {
      byteStream[n] = (byte) bitStream.get(n);
    }

    return byteStream;
  }

  /**
   * Decodes numeric and text parts up to an all-ones marker and formats the
   * result with finalizeText.
   */
  private static Triple<String, Boolean, Integer> decodeFnc1Segment(
          PointList<Byte> pData, int idxDataStart)
  {
    // Skips the 8-bit indicator.
    idxDataStart += 8;
    String source = "";
    boolean success1 = true;
    Triple<String, Boolean, Integer> sourceTriple;
    // Define the bit structure of termination pattern, which is the marker of
    // the end of segment
    PointList<Byte> tail = new PointList<>();
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    tail.addItem((byte) 1);
    while (idxDataStart < pData.size() && idxDataStart <= pData.size() - 8) // Ensure the termination in the bounds
    // of pData with the condition idxDataStart
    // <= pData.size() - 8
    {
      if (matchesBits(pData.getRange(idxDataStart, 8), tail))
      {
        idxDataStart += 8;
        break;
      }
      if (matchesBits(pData.getRange(idxDataStart, 4), numericIndicator))
      {
        // Numeric parts run with 1000 allowed, so values of 1000 come out as <FNC1> in the
        // collected text.
        sourceTriple = decodeNumericRuns(pData, idxDataStart, true);
        success1 = sourceTriple.second;
        idxDataStart = sourceTriple.third;
      }
      else if (matchesBits(pData.getRange(idxDataStart, 4), alphanumericIndicator))
      {
        sourceTriple = decodeAlphanumeric(pData, idxDataStart);
        success1 = sourceTriple.second;
        idxDataStart = sourceTriple.third;
      }
      else
      {
        // Any indicator other than numeric or alphanumeric fails the segment.
        success1 = false;
        break;
      }
      if (!success1)
      {
        break;
      }
      source = StringUtils.concat(source, sourceTriple.first);
    }
    // success1 starts true, so running out of bits without the all-ones marker still formats the
    // collected text.
    if (success1)
    {
      Pair<String, Boolean> pair_out = finalizeText(source);
      sourceTriple = new Triple<>(pair_out.first, pair_out.second, idxDataStart);
    }
    else
    {
      sourceTriple = new Triple<>(source, Boolean.FALSE, idxDataStart);
    }
    return sourceTriple;
  }


  /**
   * Splits the text into parenthesised prefixes and their values using WordBreaker rules,
   * returning the result and whether parsing finished without a missing rule. Any RuntimeException
   * returns the raw text with false.
   */
  private static Pair<String, Boolean> finalizeText(String rawText)
  {
    String text = rawText;
    try
    {
      StringResult result;

      // Empty text, or text containing an <FNC1> marker anywhere, is returned unchanged with
      // false.
      if (StringUtils.isNullOrEmpty(text) || StringUtils.contains(text, "<FNC1>"))
      {
        return new Pair<>(text, false);
      }

      result = new StringResult();
      while (text.length() > 0)
      {

        String remainder;
        if (StringUtils.contains(text, "<FNC1>"))
        {
          remainder = StringUtils.remove(text, 0, 1);

          text = remainder;
          continue;
        }
        // With no rule for the current text, the rest is appended without parentheses and false is
        // returned.
        BreakRule rule = WordBreaker.findRule(text);
        if (rule == null)
        {
          return new Pair<>(result.append(text).toString(), false);
        }
        // The first rule.getLength() characters are written in parentheses before their value.
        String AI = StringUtils.format("({0})", new Object[]{StringUtils.substring(text, 0, rule.getLength())});

        String data = StringUtils.remove(text, 0, rule.getLength());

        result.append(AI);
        if (rule.isFixedLength())
        {
          // Fixed-length values take rule.minLength characters, or what is left if fewer; e.g.
          // with a 2-character prefix and minLength 4, text 1012345 gives (10)1234 and continues
          // with 5.
          int maxDataLength = MathUtil.min(data.length(), rule.minLength);
          String value = StringUtils.substring(data, 0, maxDataLength);

          remainder = StringUtils.remove(data, 0, maxDataLength);
          text = remainder;
          String s = value;
          result.append(s);
        }
        else
        {
          // Variable-length values run to the next <FNC1> marker, or to the end, in which case
          // parsing ends with true.
          int end = StringUtils.indexOf(data, "<FNC1>");
          if (end == -1)
          {
            return new Pair<>(result.append(data).toString(), true);
          }
          String value = StringUtils.substring(data, 0, end);

          // end + 6 also drops the six characters of the marker.
          remainder = StringUtils.remove(data, 0, end + 6);
          text = remainder;
          result.append(value);
        }
      }
      return new Pair<>(result.toString(), true);
    } catch (RuntimeException ex)
    {
      return new Pair<>(rawText, false);
    }
  }


  /**
   * UnicodeDecoder.decode returns the bytes and the next index, or null; the bytes are copied as
   * given and turned into text with Encoding.getUnicode(). On null the text is an error message
   * with failure, and the index is left unchanged.
   */
  private static Triple<String, Boolean, Integer> decodeUnicode(
          PointList<Byte> pData, int idxDataStart)
  {
    Pair<PointList<Byte>, Integer> unicodeResult = UnicodeDecoder
            .decode(pData, idxDataStart);
    if (unicodeResult != null)
    {
      String source = Encoding.getUnicode().getString(
              toByteArray(unicodeResult.first));
      String source1 = source;
      boolean success1 = true;
      idxDataStart = unicodeResult.second;
      Triple<String, Boolean, Integer> sourceTriple = new Triple<>(source1, success1, idxDataStart);
      return sourceTriple;
    }
    String source2 = "Unicode decoding error";
    boolean success2 = false;
    Triple<String, Boolean, Integer> sourceTriple = new Triple<>(source2, success2, idxDataStart);
    return sourceTriple;
  }


  /**
   * Compares element by element as unsigned values; lists of different length never match, so if a
   * range taken near the end is shorter than the pattern it does not match.
   */
  private static boolean matchesBits(PointList<Byte> value, PointList<Byte> mask)
  {
    if (value.size() != mask.size())
    {
      return false;
    }
    for (int n = 0; n < value.size(); ++n)
    {
      if ((value.itemAt(n) & 0xFF) != (mask.itemAt(n) & 0xFF))
      {
        return false;
      }
    }
    return true;
  }
}
