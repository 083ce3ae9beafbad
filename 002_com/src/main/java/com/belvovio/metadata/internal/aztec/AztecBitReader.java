/*
 * Turns a sampled Aztec module matrix into the bit string of its data codewords. extractBits walks
 * each layer's four sides around the core. It reads the outer and inner module of the
 * two-module-wide band into two parallel streams, stepping over the reference-grid rows and
 * columns of full symbols. It then interleaves the streams into codewords and reverses their
 * order. Reed-Solomon correction follows, with all-0 or all-1 codewords passed as erasures; the
 * check codewords and stuffed bits are then dropped and the rest are joined. codewordSize and
 * correctErrors must pick the same width (6, 8, 10 or 12 bits) for the same layer ranges.
 */
package com.belvovio.metadata.internal.aztec;

import com.belvovio.metadata.internal.vendor.barcode.engine.barcoderecognition.BarcodeRecognitionException;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.collections.Enumerable;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.generic.DecodeInfo;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.matrix.ModuleMatrix;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.vendor.barcode.engine.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.ValueConverter;

import java.util.Iterator;

/**
 * AZTEC symbol decoder helper class for obtaining a string message from the AZTEC barcode presented as a binary bit matrix
 */
class AztecBitReader {

  /**
   * Extracts binary code from matrix for specified encoding parameters
   *
   * @param matrix Source matrix with binary code
   * @param params Encoding parameters
   * @return Extracted binary code
   */
  public static String extractBits(ModuleMatrix matrix, DecodeParams params) {
    // Codewords as binary strings: filled in read order, reversed, then cleared and refilled after
    // correction.
    PointList<String> codewords = new PointList<String>();
    // b1 collects the outer module of each layer band and b2 the inner one, one bit per sampled
    // position, so both grow in step.
    StringResult b1 = new StringResult();
    StringResult b2 = new StringResult();
    // Codeword width in bits; each codeword takes halfW bits from each stream, e.g. 3 from b1 and
    // 3 from b2 for the 6-bit codewords of a 1- or 2-layer symbol.
    int b = codewordSize(params.layerCount());
    int halfW = b / 2;

    // center of the symbol
    PointI c = new PointI((matrix.getWidth() - 1) / 2, (matrix.getHeight() - 1) / 2);
    // Half-size of the core square measured from the centre: 4 for compact symbols (type 0), 6
    // otherwise; the four corner points below bound the square that layer 1 wraps.
    int offset = (params.symbolType() == 0) ? 4 : 6;

    PointI tl = new PointI(c.getX() - offset, c.getY() - offset);
    PointI tr = new PointI(c.getX() + offset, c.getY() - offset);
    PointI bl = new PointI(c.getX() - offset, c.getY() + offset);
    PointI br = new PointI(c.getX() + offset, c.getY() + offset);

    DecodeInfo cols = new DecodeInfo();

    if (params.symbolType() == 1) {
      for (int i = 0; i < matrix.getWidth(); i++) {
        int offsetFromCenter = c.getX() - i;
        if (MathUtil.abs(offsetFromCenter) % 16 == 0) {
          cols.addItem(Integer.valueOf(i));
        }
      }
    }

    // Each pass handles one layer: left side downward, bottom rightward, right side upward, top
    // leftward.
    for (int r = 1; r <= params.layerCount(); r++) {
      // Bits per stream on each side: 13 + 4(r-1) for compact, 16 + 4(r-1) otherwise, counting
      // only positions not on a reference line.
      int nbits = ringOffset(params.symbolType(), r);

      // left side, top to bottom
      int x = tl.getX() - 1 - 2 * r;
      // x is the outer column of the band, pushed one further out per reference column between it
      // and the centre; t1 is the inner neighbour, moved one more step inward if that neighbour is
      // itself a reference column.
      x = skipReserved(cols, x, c.getX() - 1);

      int t1 = x + 1;
      if (containsValue(cols, t1)) {
        t1++;
      }

      // fix for overlimited rcol
      if (x == t1) {
        x--;
      }

      // The start row sits one module outside the previous layer's corner, again shifted past
      // reference rows. In the compact case with centre (7,7) and layer 1, this side reads columns
      // 0 and 1 at rows 2 to 14.
      int y = tl.getY() - 1 - 2 * (r - 1);
      y = skipReserved(cols, y, c.getY() - 1);
      if (containsValue(cols, y)) {
        y--;
      }

      // Only i counts bits while y advances on every pass, so reference rows are stepped over
      // without being read and exactly nbits positions are taken.
      for (int i = 0; i < nbits; y++) {
        if (containsValue(cols, y)) {
          continue;
        }

        b1.appendValue(matrix.get(x, y));
        b2.appendValue(matrix.get(t1, y));
        i++;
      }

      // bottom side, left to right
      y = bl.getY() + 1 + 2 * r;
      // The bottom side mirrors the left: the outer row lies below the core and t1 is the row just
      // above it; in the compact example the rows are 14 and 13 and the columns 2 to 14.
      y = skipReserved(cols, y, c.getY() + 1);

      t1 = y - 1;
      if (containsValue(cols, t1)) {
        t1--;
      }

      if (y == t1) {
        y++;
      }

      x = bl.getX() - 1 - 2 * (r - 1);
      x = skipReserved(cols, x, c.getX() - 1);
      if (containsValue(cols, x)) {
        x--;
      }

      for (int i = 0; i < nbits; x++) {
        if (containsValue(cols, x)) {
          continue;
        }

        b1.appendValue(matrix.get(x, y));
        b2.appendValue(matrix.get(x, t1));
        i++;
      }

      // right side, bottom to top
      x = br.getX() + 1 + 2 * r;
      // The right side reads upward, so the inner column is left of x and the loop decrements y;
      // compact example: columns 14 and 13, rows 12 down to 0.
      x = skipReserved(cols, x, c.getX() + 1);

      t1 = x - 1;
      if (containsValue(cols, t1)) {
        t1--;
      }
      if (x == t1) {
        x++;
      }

      y = br.getY() + 1 + 2 * (r - 1);
      y = skipReserved(cols, y, c.getY() + 1);
      if (containsValue(cols, y)) {
        y++;
      }

      for (int i = 0; i < nbits; y--) {
        if (containsValue(cols, y)) {
          continue;
        }

        b1.appendValue(matrix.get(x, y));
        b2.appendValue(matrix.get(t1, y));
        i++;
      }

      // top side, right to left

      y = tr.getY() - 1 - 2 * r;
      // The top side reads leftward with the inner row below; compact example: rows 0 and 1,
      // columns 12 down to 0.
      y = skipReserved(cols, y, c.getY() - 1);

      t1 = y + 1;
      if (containsValue(cols, t1)) {
        t1++;
      }
      if (y == t1) {
        y--;
      }

      x = tr.getX() + 1 + 2 * (r - 1);
      x = skipReserved(cols, x, c.getX() + 1);
      if (containsValue(cols, x)) {
        x++;
      }

      for (int i = 0; i < nbits; x--) {
        if (containsValue(cols, x)) {
          continue;
        }

        b1.appendValue(matrix.get(x, y));
        b2.appendValue(matrix.get(x, t1));
        i++;
      }
    }

    if (b1.length() != b2.length()) {
      throw new BarcodeRecognitionException("Unexpected code bits length.");
    }

    String code = b1.toString();
    String code2 = b2.toString();
    StringResult l1 = new StringResult();

    // interleave codewords
    for (int x = 0; x <= b1.length() - halfW; x = x + halfW) {
      String t = StringUtils.substring(code, 0, halfW);
      String t2 = StringUtils.substring(code2, 0, halfW);

      code = StringUtils.remove(code, 0, halfW);
      code2 = StringUtils.remove(code2, 0, halfW);

      for (int i = t.length() - 1; i >= 0; i--) {
        l1.appendChar(t.charAt(i));
        l1.appendChar(t2.charAt(i));
      }
    }

    String code3 = l1.toString();

    // split codewords
    for (int x = 0; x <= b1.length() - halfW; x = x + halfW) {
      String codeword = StringUtils.substring(code3, 0, 2 * halfW);
      code3 = StringUtils.remove(code3, 0, 2 * halfW);
      codewords.addItem(codeword);
    }

    // Reversal puts the last codeword read, the outermost, at index 0 of the array passed to the
    // decoder.
    codewords.reverse();

    int[] nums = new int[codewords.size()];
    PointList<Integer> errors = new PointList<Integer>();

    for (int x = 0; x < codewords.size(); x++) {
      // A codeword of all 0s or all 1s is not converted: its slot stays 0 and its index goes to
      // the decoder as an erasure. Others are read most significant bit first, e.g. 101100 gives
      // 44.
      if (StringUtils.contains(codewords.getItem(x), "1") && StringUtils.contains(codewords.getItem(x), "0")) {
        int n = 0;
        for (int i = 0; i < codewords.getItem(x).length(); i++) {
          n <<= 1;

          if (codewords.getItem(x).charAt(i) == '1') {
            n++;
          }
        }
        nums[x] = n;
      } else {
        errors.addItem(Integer.valueOf(x));
      }
    }

    int[] errPos = new int[errors.size()];
    for (int x = 0; x < errPos.length; x++) {
      errPos[x] = errors.get(x).intValue();
    }

    // decode codewords
    int[] decoded = correctErrors(nums, params.errorCorrectionCount(), errPos, params.layerCount());

    // unable to correct errors
    if (decoded == null) {
      // Correction failure is reported as null, not as an exception.
      return null;
    }

    codewords.clear();
    // build codewords
    for (int x = 0; x < decoded.length; x++) {
      int d = decoded[x];

      StringResult sb = new StringResult(b);

      // Each corrected value is rebuilt as a b-bit string by prepending its lowest bit b times,
      // keeping leading zeros: 5 with b = 6 gives 000101.
      for (int i = 0; i < b; i++) {
        sb.insert(0, (d & 0x01) == 1 ? "1" : "0");
        d >>= 1;
      }

      codewords.addItem(sb.toString());
    }

    String bcParsed = "";
    // The last errorCorrectionCount codewords are check words and are removed before parsing.
    codewords.removeRange(codewords.size() - params.errorCorrectionCount(), params.errorCorrectionCount());

    // parse bit code concatenation
    for (int x = 0; x < codewords.size(); x++) {
      String codeword = codewords.getItem(x);

      // drop the trailing bit of stuffed codewords
      if (codeword.charAt(codeword.length() - 1) == '0') {
        boolean isZeroCodeword = true;

        for (int i = 0; i < codeword.length() - 1; i++) {
          if (codeword.charAt(i) != '1') {
            isZeroCodeword = false;
            break;
          }
        }

        if (isZeroCodeword) {
          codewords.setItem(x, StringUtils.remove(codeword, codeword.length() - 1, 1));
        }
      } else {
        if (ValueConverter.parseInt(codeword, 2) == 1) {
          codewords.setItem(x, StringUtils.remove(codeword, codeword.length() - 1, 1));
        }
      }
    }

    // The remaining codewords are joined in order; the iterator is disposed afterwards if it is a
    // CloseableIterator.
    Iterator it = codewords.getEnumerator();
    try {
      while (it.hasNext()) {
        String part = (String) it.next();
        bcParsed = StringUtils.concat(bcParsed, part);
      }
    } finally {
      if (ObjectConverter.isInstance(it, CloseableIterator.class)) {
        ((CloseableIterator) it).dispose();
      }
    }

    return bcParsed;
  }

  /**
   * Returns information about size of code word
   *
   * @param nLayers Number of symbol layers
   * @return Codeword size
   */
  private static int codewordSize(int nLayers) {
    // Throws for layer counts outside 1 to 32, zero and negatives included.
    if (nLayers == 1 || nLayers == 2) return 6;
    else if (nLayers >= 3 && nLayers <= 8) return 8;
    else if (nLayers >= 9 && nLayers <= 22) return 10;
    else if (nLayers >= 23 && nLayers <= 32) return 12;

    //  should never get here
    throw new BarcodeRecognitionException("Unexpected layer number");
  }

  /**
   * Gets the number of bits read along one side of a layer
   *
   * @param type Compact or full symbol
   * @param r    Layer number
   * @return Bit count
   */
  private static int ringOffset(int type, int r) {
    // Example: a full symbol's third layer reads 16 + 2*4 = 24 bits per stream on each side.
    int x = type == 0 ? 13 : 16;
    return x + (r - 1) * 4;
  }

  /**
   * Skip columns reserved for calculating magic pixels.
   *
   * @param cols  Magic columns
   * @param x     Current X
   * @param start Start of shift
   * @return Shifted X
   */
  private static int skipReserved(DecodeInfo cols, int x, int start) {
    int x_ = x;
    if (x < start) {
      for (int s = start; s >= x_; s--) {
        Iterator it = cols.iterator();
        while (it.hasNext()) {
          int r = (int) it.next();
          if (r == s) {
            x_--;
          }
        }
      }
    } else {
      // Positive side: x grows by one per line from start up to x, by the same rule.
      for (int s = start; s <= x_; s++) {
        Iterator it = cols.iterator();
        while (it.hasNext()) {
          int r = (int) it.next();
          if (r == s) {
            x_++;
          }
        }
      }
    }

    return x_;
  }

  private static boolean containsValue(Enumerable<Integer> cols, int s) {
    // Linear scan; the iterator is disposed in finally, also when a match returns early.
    Iterator it = cols.enumerate();
    try {
      while (it.hasNext()) {
        if (s == (int) ObjectConverter.unbox(it.next(), int.class)) {
          return true;
        }
      }
    } finally {
      if (ObjectConverter.isInstance(it, CloseableIterator.class)) {
        ((CloseableIterator) it).dispose();
      }
    }
    return false;
  }

  /**
   * Use Reed-Solomon correction to fix broken code.
   *
   * @param received Codewords
   * @param nEC      Number of error correction codewords
   * @param errors   Indexes of broken codewords
   * @param nLayers  Number of symbol layers
   * @return Corrected codewords
   */
  private static int[] correctErrors(int[] received, int nEC, int[] errors, int nLayers) {
    //decode codeword
    GaloisField galField = GaloisField.aztecData6();

    // The field width follows codewordSize: 6 bits up to 2 layers, 8 up to 8, 10 up to 22, 12
    // beyond.
    if (nLayers > 2) {
      if (nLayers <= 8) {
        galField = GaloisField.aztecData8();
      } else if (nLayers <= 22) {
        galField = GaloisField.aztecData10();
      } else {
        galField = GaloisField.aztecData12();
      }
    }
    ReedSolomonDecoder decoderRS = new ReedSolomonDecoder(galField);

    // nEC is the number of check symbols and errors holds erasure indexes; extractBits treats a
    // null result as an uncorrectable symbol.
    return decoderRS.decode(received, nEC, errors);
  }
}
