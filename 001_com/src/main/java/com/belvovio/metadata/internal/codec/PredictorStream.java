/*
 * Reverses PNG-style or TIFF predictor 2 filtering on bytes pulled from a ByteSource. The
 * constructor sizes one buffer for all rows plus one leading row of zeros, and sets pos past its
 * end. The first read or peek therefore calls decodeRows, which fills the buffer from the source,
 * undoes the prediction and sets pos to the first decoded byte. Reads then return buffered bytes
 * until pos reaches the end again, and an exhausted source surfaces as EndOfStreamException2.
 */
package com.belvovio.metadata.internal.codec;

import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.IO.EndOfStreamException2;

public class PredictorStream {
  public static final int EOF = -1;
  public static final int LIMIT = 32;
  private ByteSource source;
  private int predictorType;
  private int rows;
  private int columns;
  private int bitsPerComponent;
  private byte[] buffer;
  private int pixelCount;
  private int rowBytes;
  private int bufferSize;
  private int pos;

  public PredictorStream(ByteSource aSource, int aPredictorType, int aRows, int aColumns, int aBitsPerComponent) {
    source = aSource;
    predictorType = aPredictorType;
    rows = aRows;
    columns = aColumns;
    bitsPerComponent = aBitsPerComponent;

    if (rows < 0 || columns < 0 || bitsPerComponent < 0) {
      throw new IllegalArgumentException("Invalid predictor parameters.");
    }
    long rowLength = ((long) columns * bitsPerComponent + 7) >> 3;
    // Sizes are computed in long, so oversized parameters are rejected here instead of wrapping in
    // the int arithmetic below; multiplyExact throws ArithmeticException if even the long product
    // overflows.
    long totalBits = Math.multiplyExact((long) rows * columns, (long) bitsPerComponent);
    long totalSize = ((totalBits + 7) >> 3) + rowLength;
    if (totalSize > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Invalid predictor parameters.");
    }

    pixelCount = rows * columns;
    rowBytes = (columns * bitsPerComponent + 7) >> 3;
    bufferSize = (pixelCount * bitsPerComponent + 7) >> 3;
    // The extra rowBytes at the front act as a zero row above the first one; for 2 rows of 3
    // columns at 8 bits, rowBytes is 3 and bufferSize is 6 + 3 = 9.
    bufferSize += rowBytes;
    buffer = new byte[bufferSize];
    for (int i = 0; i < bufferSize; i++) {
      buffer[i] = 0;
    }
    // Starting at the end forces decodeRows on the first peek or read.
    pos = bufferSize;
  }

  public int peek() {
    if (pos >= bufferSize) {
      if (!decodeRows()) {
        throw new EndOfStreamException2();
      }
    }
    // Unlike read, peek leaves pos unchanged, so the next read returns the same byte.
    return buffer[pos] & 0xFF;
  }

  public int read() {
    if (pos >= bufferSize) {
      if (!decodeRows()) {
        throw new EndOfStreamException2();
      }
    }
    return buffer[pos++] & 0xFF;
  }

  private boolean decodeRows() {
    byte[] upNbuf = new byte[Math.max(65, Math.max(rowBytes, columns) + 1)]; // up and up-left components
    int up = 0;
    int upLeft = 0;

    int pr, p, p1, p2, p3, c;

    if (predictorType >= 10) {
      // PNG prediction -- read the PNG predictor for the first row
      if ((pr = source.nextByte()) == EOF) {
        return false;
      }
      // Only one filter byte is read per call, before the first row, and adding 10 maps its values
      // 0 to 4 onto the cases 10 to 14; 10 and unknown values fall to the default case, which
      // stores the byte unchanged.
      pr += 10;
    } else {
      // otherwise, predict the same for all rows
      pr = predictorType;
    }

    // initialize the up component, which is used by the PNG predictors
    // on the first row
    for (int i = 0; i < rowBytes + 1; i++) {
      upNbuf[i] = 0;
    }

    // decode the rows
    int i = rowBytes;
    for (; i < bufferSize; ++i) {
      // calculate the up component, which is used by the PNG predictors
      for (int j = rowBytes; j > 0; j--) {
        // Shifts the history of earlier buffer values so upNbuf[rowBytes] holds the value taken
        // rowBytes iterations ago, which the Paeth case uses.
        upNbuf[j] = upNbuf[j - 1];
      }
      upNbuf[0] = buffer[i];

      if ((c = source.nextByte()) != EOF) {
        switch (pr) {
          case 11: // PNG sub
            buffer[i] = (byte) ((buffer[i - rowBytes] & 0xFF) + c);
            break;

          case 12: // PNG up
            buffer[i] = (byte) ((buffer[i] & 0xFF) + c);
            break;

          case 13: // PNG average
            buffer[i] = (byte) (((((buffer[i - rowBytes] & 0xFF) + (buffer[i] & 0xFF)) >> 1)) + c);
            break;

          case 14: // PNG Paeth
            up = buffer[i - rowBytes] & 0xFF;
            upLeft = upNbuf[rowBytes] & 0xFF;
            p = up + (buffer[i] & 0xFF) - upLeft;
            p1 = p - up;
            if (p1 < 0) {
              p1 = -p1;
            }
            p2 = p - (buffer[i] & 0xFF);
            if (p2 < 0) {
              p2 = -p2;
            }
            p3 = p - upLeft;
            if (p3 < 0) p3 = -p3;
            // Picks whichever of the three candidates is closest to the estimate p; on ties up
            // wins, then the old value at this position.
            if (p1 <= p2 && p1 <= p3) {
              buffer[i] = (byte) (up + c);
            } else if (p2 <= p3) {
              buffer[i] = (byte) ((buffer[i] & 0xFF) + c);
            } else {
              buffer[i] = (byte) (upLeft + c);
            }
            break;

          default:
            buffer[i] = (byte) c;
            break;
        }
      } else if (i > rowBytes) {
        break;
      } else {
        return false;
      }
    }
    if (predictorType == 2) {
      // undo TIFF prediction
      if (bitsPerComponent == 1) {
        long k = buffer[rowBytes - 1] & 0xFF;
        for (int k1 = rowBytes; k1 < bufferSize; k1 += 8) {
          k = ((k << 8) | buffer[k1] & 0xFF);
          buffer[k1] = (byte) (buffer[k1] & 0xFF ^ (k >> columns));
        }
      } else if (bitsPerComponent == 8) {
        for (int l = rowBytes; l < bufferSize; l++) {
          // For 8-bit components each byte is added to the byte columns positions earlier, modulo
          // 256.
          buffer[l] = (byte) ((buffer[l] & 0xFF) + (buffer[l - columns] & 0xFF));
        }
      } else {
        // undo the prediction component by component
        for (int _i = 0; _i < columns + 1; _i++) {
          upNbuf[_i] = 0;
        }

        long bm = (1 << bitsPerComponent) - 1;

        long rcbuf = 0;
        long rcbuf1 = 0;
        int rcbits = 0;
        int mask = 0;

        int in = rowBytes;
        int out = rowBytes;
        for (int q = 0; q < rows; q++) {
          for (int r = 0; r < columns; r++) {
            if (rcbits < bitsPerComponent) {
              rcbuf1 = ((rcbuf1 << 8) | buffer[in++] & 0xFF);
              rcbits += 8;
            }
            // Each component is added to the running value kept for its column and masked to
            // bitsPerComponent bits; with 4 bits, 9 + 12 gives 21 & 15 = 5.
            upNbuf[r] = (byte) (((upNbuf[r] & 0xFF) + (rcbuf1 >> (rcbits - bitsPerComponent))) & bm);
            rcbits -= bitsPerComponent;
            rcbuf = (rcbuf << bitsPerComponent) | (upNbuf[r] & 0xFF);
            mask += bitsPerComponent;
            if (mask >= 8) {
              // Decoded components are repacked into bytes from the start of the data area, and a
              // byte is written each time at least 8 bits are pending.
              buffer[out++] = (byte) (rcbuf >> (mask - 8));
              mask -= 8;
            }
          }
        }
        if (mask > 0) {
          buffer[out++] = (byte) ((rcbuf << (8 - mask)) + (rcbuf1 & ((1 << (8 - mask)) - 1)));
        }
      }
    }
    // Skipping the leading zero row makes reads start at the first decoded byte.
    pos = rowBytes;
    return true;
  }
  public interface ByteSource {
    /**
     * Returns an unsigned byte value, or EOF when no data is left.
     */
    int nextByte();
  }
}
