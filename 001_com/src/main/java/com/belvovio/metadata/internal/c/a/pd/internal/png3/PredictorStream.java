/*
 * Undoes PNG-style (predictor 10 and up) and TIFF (predictor 2) prediction on bytes pulled from a
 * ByteSource, one row at a time. The row buffer starts with one pixel of zeros, which serves as
 * the left neighbor of the first pixel. Decoding overwrites the buffer in place, so before each
 * byte is replaced it still holds the byte above it from the previous row. peek and readByte hand
 * out the bytes after the zero pixel, and call fillBuffer once the row runs out. When no further
 * row can be read, they throw EndOfStreamException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;

public class PredictorStream {
    /**
     * This is the value that ByteSource.read is compared against to detect the end of the source.
     */
    public final static int EOF = -1;
    public final static int DEFAULT_SIZE = 32;

    //Byte source of this stream.
    private ByteSource source;
    // predictor function
    private int predictor;
    // image width in pixels
    private int columns;
    // number of color components
    private int colors;
    // number of bits per component
    private int bitsPerComponent;

    //Computed values.
    private int samplesPerRow;
    private int bytesPerPixel;
    /**
     * Example: 10 columns, 1 color, 1 bit gives 1 + ((10+7)>>3) = 3 bytes; 4 columns, 3 colors, 8
     * bits gives 3 + 12 = 15 bytes.
     */
    private int rowSize;
    /**
     * Holds the current decoded row after the zero pad, and is also the "up" row for the next
     * decode.
     */
    private byte[] buffer;
    /**
     * The index of the next byte to hand out; it equals rowSize when the row is used up.
     */
    private int position;

    public PredictorStream(ByteSource inSource, int inPredictor, int inColumns, int inColors, int inBitsPerComponent) {
        source = inSource;
        predictor = inPredictor;
        columns = inColumns;
        colors = inColors;
        bitsPerComponent = inBitsPerComponent;
        // compute values
        samplesPerRow = columns * colors;
        //Size of a single pixel in bytes, rounded up
        bytesPerPixel = ((colors * bitsPerComponent + 7) >> 3);
        //a leading pixel of zeros followed by the packed row
        rowSize = bytesPerPixel + ((samplesPerRow * bitsPerComponent + 7) >> 3);
        // The all-zero buffer gives the first row zeros for its up and upper-left neighbors.
        buffer = new byte[rowSize];
        for (int i = 0; i < rowSize; i++) {
            buffer[i] = (byte) 0;
        }
        // Starting at rowSize forces the first peek or readByte to decode a row.
        position = rowSize;
    }

    //peeks byte at position
    public int peek() {
        // peek leaves position unchanged, so the next readByte returns the same byte.
        if ((position < rowSize) || (fillBuffer())) {
            return buffer[position] & 0xFF;
        } else {
            throw new EndOfStreamException();
        }

    }


    public int readByte() {
        if ((position < rowSize) || (fillBuffer())) {
            return (buffer[position++] & 0xFF);
        } else {
            throw new EndOfStreamException();
        }

    }


    /**
     * Decodes the next row into buffer and resets position. It returns false only when the source
     * ends before any data byte of the row.
     */
    private boolean fillBuffer() {
        int i;
        // bytes of the previous row, newest first; the upper-left byte sits at index bytesPerPixel
        byte[] previous = new byte[Math.max(bytesPerPixel, colors) + 1];

        int predictor;
        // In PNG mode, each row's type byte 0 to 4 maps to 10 to 14. Type 10 and unknown types
        // fall to the raw copy. A predictor below 10 applies to every row, with no type byte read.
        if (this.predictor >= 10) {
            // each row starts with its own PNG filter type byte
            if ((predictor = source.read()) == EOF) {
                return false;
            }
            predictor += 10;
        } else {
            predictor = this.predictor;
        }

        for (i = 0; i < bytesPerPixel + 1; ++i) {
            previous[i] = 0;
        }

        // read and decode a line
        i = bytesPerPixel;
        while (i < rowSize) {
            // Shifts the history so that previous[k] holds the old buffer[i-k]. After the shift,
            // previous[bytesPerPixel] is the byte one pixel to the left in the previous row, which
            // is a pad zero for the first pixel.
            for (int j = bytesPerPixel; j > 0; j--) {
                previous[j] = previous[j - 1];
            }
            previous[0] = buffer[i];

            //read buffered stream
            int readBuffer;

            if ((readBuffer = source.read()) != EOF) {

                switch (predictor) {
                    //sub
                    case 11: {
                        // buffer[i - bytesPerPixel] was already decoded in this row. Sums wrap
                        // modulo 256: 200 + 100 is stored as 44.
                        buffer[i] = (byte) ((buffer[i - bytesPerPixel] & 0xFF) + readBuffer);
                        break;
                    }
                    //up
                    case 12: {
                        // buffer[i] has not been overwritten yet, so it still holds the previous
                        // row's byte.
                        buffer[i] = (byte) ((buffer[i] & 0xFF) + readBuffer);
                        break;
                    }
                    //average
                    case 13: {
                        // The average rounds down: left 5 and up 8 give 6, and the raw byte is
                        // added to that.
                        buffer[i] =
                                (byte) ((((buffer[i - bytesPerPixel] & 0xFF) + (buffer[i] & 0xFF)) >> 1)
                                        + readBuffer);
                        break;
                    }
                    //Paeth
                    case 14: {
                        int left = buffer[i - bytesPerPixel] & 0xFF;
                        int upper = buffer[i] & 0xFF;
                        int upperLeft = previous[bytesPerPixel] & 0xFF;
                        int p = left + upper - upperLeft;
                        int pa = p - left;
                        if (pa < 0) {
                            pa = -pa;
                        }
                        int pb = p - upper;
                        if (pb < 0) {
                            pb = -pb;
                        }
                        int pc = p - upperLeft;
                        if (pc < 0) {
                            pc = -pc;
                        }
                        // Example: left 10, upper 20, upperLeft 15 gives p 15, pa 5, pb 5, pc 0,
                        // so upperLeft is chosen. Ties favor left, then upper.
                        if ((pa <= pb) && (pa <= pc)) {
                            buffer[i] = (byte) (left + readBuffer);
                        } else if (pb <= pc) {
                            buffer[i] = (byte) (upper + readBuffer);
                        } else {
                            buffer[i] = (byte) (upperLeft + readBuffer);
                        }
                        break;
                    }

                    default: {
                        //no prediction
                        buffer[i] = (byte) (readBuffer);
                        break;
                    }
                }
                i++;
                continue;
            }
            // If the source ends right after the type byte or at the start of a row, the reader
            // gets EndOfStreamException. A row cut short after at least one byte is still handed
            // out.
            if (i <= bytesPerPixel) {
                return false;
            }
            break;
        }
        //TIFF predictor
        if (this.predictor == 2) {

            if (this.bitsPerComponent == 1) {
                // x starts as the last pad byte, which is 0. Shifting x right by colors-1 gives
                // the same component one pixel back, and that bit is XORed with the input bit.
                // With 1 color, input bits 1,0,0,1 become 1,1,1,0.
                long x = buffer[bytesPerPixel - 1] & 0xFF;

                for (i = bytesPerPixel; i < rowSize; i++) {
                    for (int bit = 7; bit >= 0; bit--) {
                        x = (x << 1) | ((((buffer[i] & 0xFF) >> bit) ^ (x >> (colors - 1))) & 1);
                    }
                    buffer[i] = (byte) x;
                }
            } else if (
                    bitsPerComponent == 8) {
                // j moves in step with i, and buffer[j - colors] is already decoded. At 8 bits
                // bytesPerPixel equals colors, so the first pixel adds pad zeros.
                int j = bytesPerPixel;

                for (i = bytesPerPixel; i < rowSize; i++) {
                    buffer[i] =
                            (byte) ((buffer[j] & 0xFF) + (buffer[j - colors] & 0xFF));
                    j++;
                }
            } else {
                // Other depths unpack each component, keep a running sum per component in
                // previous[y] masked to bitsPerComponent, and repack the sums at j. j never passes
                // i, so a write never overwrites input that has not been read yet.
                for (i = 0; i < colors + 1; i++) {
                    previous[i] = 0;
                }
                long mask = (1 << bitsPerComponent) - 1;

                long bits = 0L;
                long inValue = 0L;
                int bitsValid = 0;
                int inValid = 0;
                int x, y;
                int j;
                j =
                        i =
                                bytesPerPixel;

                for (x = 0; x < this.columns; ++x) {

                    for (y = 0; y < this.colors; y++) {
                        if (inValid < bitsPerComponent) {
                            inValue = (inValue << 8) | (buffer[i++] & 0xFF & 0xFF);
                            inValid += 8;

                        }
                        // Example at 4 bits (mask 15): a running value of 14 plus a difference of
                        // 3 gives 17, which becomes 1.
                        previous[y] = (byte) ((previous[y] & 0xFF) + (inValue >> (inValid - bitsPerComponent)) & mask);
                        inValid -= bitsPerComponent;
                        bits = (bits << bitsPerComponent) | (previous[y] & 0xFF);
                        bitsValid += bitsPerComponent;
                        if (bitsValid >= 8) {
                            buffer[j++] = (byte) (bits >> (bitsValid - 8));
                            bitsValid -= 8;
                        }
                    }
                }
                // Leftover bits are shifted to the top of one last byte, and the low bits are
                // filled from the last input value.
                if (bitsValid > 0) {
                    buffer[j++] =
                            (byte) ((bits << (8 - bitsValid)) + (inValue & ((1 << (8 - bitsValid)) - 1)));
                }
            }
        }

        // Readers start after the zero pad, so they only see row data.
        this.position = bytesPerPixel;
        return true;
    }

    /**
     * fillBuffer calls read once per byte, and a return value of EOF means no more bytes.
     */
    public interface ByteSource {
        int read();
    }
}
