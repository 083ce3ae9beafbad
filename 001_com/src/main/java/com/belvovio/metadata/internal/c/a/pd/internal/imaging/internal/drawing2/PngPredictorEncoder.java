/*
 * Applies PNG-style row predictors to raw image bytes before compression, producing rows that each
 * start with a one-byte filter code. encode computes bytes per pixel and row length from colors,
 * bits per component and columns, then reads the source row by row. It filters each byte against
 * its left neighbour in the current row and the matching bytes in the prior row, then copies the
 * raw row into priorRow for the next pass. Predictor 15 picks, for each row, whichever of 10 to 14
 * gives the lowest mean byte value; any other predictor is used as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream2;

class PngPredictorEncoder {
    private int bytesPerPixel;
    private int rowLength;
    private byte[] currentRow;
    private byte[] priorRow;

    private final int colors;
    private final int columns;
    private final int bitsPerComponent;

    /**
     * Expected to be 10 to 14, or 15 for a per-row choice; toFilterCode throws for any other value
     * once a row is written.
     */
    private final int predictor;
    private int filter;

    public PngPredictorEncoder(int predictor, int colors, int columns, int bits) {
        validateColorsAndBpp(colors, bits);

        this.colors = colors;
        this.columns = columns;
        this.bitsPerComponent = bits;
        this.predictor = predictor;
    }

    public MemoryStream2 encode(MemoryStream2 src) {
        // Capacity adds about one byte per row for the filter code: 3 colors, 100 columns and 8
        // bits give 300-byte rows, so a 3000-byte source gets 3010.
        MemoryStream2 output = new MemoryStream2((int) src.getLength() + MathUtil.roundToInt(src.getLength() / (double) (colors * columns)));

        src.setPosition(0);
        output.setPosition(0);

        // Rounded up and at least 1: 3 colors at 8 bits give 3, and 1 color at 1 bit gives 1.
        // rowLength also rounds bits up to whole bytes, so 10 columns of 1 color at 1 bit give 2.
        bytesPerPixel = Math.max(1, (colors * bitsPerComponent + 7) / 8);
        this.rowLength = (colors * bitsPerComponent * columns + 7) / 8;

        currentRow = new byte[rowLength];
        priorRow = new byte[rowLength];
        for (int i = 0; i < bytesPerPixel; i++) {
            priorRow[i] = 0;
        }

        byte[] filtered = new byte[rowLength];

        while (src.getPosition() < src.getLength()) {
            for (int i = 0; i < rowLength; i++) {
                int b = src.readByte();
                if (b == -1) {
                    break;
                }
                currentRow[i] = (byte) b;
            }

            filter = (predictor == 15) ? chooseBestPredictor() : predictor;

            for (int i = 0; i < rowLength; i++) {
                filtered[i] = applyPredictor(filter, currentRow[i] & 0xff, i);
            }

            // current row becomes the prior row for the next iteration
            if (rowLength >= 0) {
                // Raw bytes, not filtered ones, become the prior row, as the Up, Average and Paeth
                // filters require.
                System.arraycopy(currentRow, 0, priorRow, 0, rowLength);
            }

            output.writeByte(toFilterCode(filter));
            output.write(filtered, 0, rowLength);
        }

        return output;
    }

    private static byte toFilterCode(int predictor) {
        switch (predictor) {
            case 10:
                return 0;
            case 11:
                return 1;
            case 12:
                return 2;
            case 13:
                return 3;
            case 14:
                return 4;
            default:
                throw new ArgumentException("Unsupported predictor type");
        }
    }

    private int chooseBestPredictor() {
        int bestPredictor = 1;
        double min = Double.POSITIVE_INFINITY;
        byte[] temp = new byte[rowLength];

        // Tries 10 to 14 on a scratch copy. applyPredictor reads neighbours from currentRow and
        // priorRow, so overwriting temp does not disturb later bytes.
        for (int predictor = 10; predictor != 15; predictor++) {
            if (rowLength >= 0) {
                System.arraycopy(currentRow, 0, temp, 0, rowLength);
            }
            for (int i = 0; i < rowLength; i++) {
                temp[i] = applyPredictor(predictor, temp[i] & 0xff, i);
            }

            double sum = 0;
            for (int i = 0; i < rowLength; i++) {
                sum += temp[i] & 0xff;
            }

            // Mean of the filtered bytes read as 0 to 255. Only a strictly lower score wins, so a
            // tie keeps the earlier predictor.
            double score = sum / rowLength;

            if (score < min) {
                min = score;
                bestPredictor = predictor;
            }
        }
        return bestPredictor;
    }

    private byte applyPredictor(int predictor, int x, int i) {
        switch (predictor) {
            case 1:
                return encodeAverage(x, i);
            case 11:
                return encodeSub(x, i);
            case 12:
                return encodeUp(x, i);
            case 13:
                return encodeAverage(x, i);
            case 14:
                return encodePaeth(x, i);
            case 10:
                return (byte) x;
            default:
                throw new InvalidOperationException("Please report exception.");
        }
    }

    private byte encodeSub(int x, int i) {
        // Bytes in the first pixel have no left neighbour and use 0. Example: x 10 and a 200 give
        // -190; %= keeps the sign in Java, and the byte cast wraps it to 66.
        int a = i - bytesPerPixel >= 0 ? currentRow[i - bytesPerPixel] & 0xff : 0;
        int val = x - a;
        val %= 256;
        return (byte) val;
    }

    private byte encodeUp(int x, int i) {
        int val = x - (priorRow[i] & 0xff);
        val %= 256;
        return (byte) val;
    }

    private byte encodeAverage(int x, int i) {
        int a = i - bytesPerPixel >= 0 ? currentRow[i - bytesPerPixel] & 0xff : 0;
        int b = priorRow[i] & 0xff;
        // (a + b) / 2 is integer division, so the average is rounded down before it is subtracted.
        double val = MathUtils.floor((double) x - (a + b) / 2);
        val %= 256d;
        return ValueConverter.doubleToByte(val);
    }

    private byte encodePaeth(int x, int i) {
        int a = i - bytesPerPixel >= 0 ? currentRow[i - bytesPerPixel] & 0xff : 0;
        int b = priorRow[i] & 0xff;
        int c = i - bytesPerPixel >= 0 ? priorRow[i - bytesPerPixel] & 0xff : 0;
        int val = x - paethPredictor(a, b, c);
        val %= 256;
        return (byte) val;
    }

    /**
     * Example: a 10, b 20 and c 15 give p 15 and distances 5, 5 and 0, so c is chosen.
     */
    private static int paethPredictor(int a, int b, int c) {
        // a = left, b = above, c = upper left
        int p = a + b - c;       // initial estimate
        int pa = MathUtils.abs(p - a); // distances to a, b, c
        int pb = MathUtils.abs(p - b);
        int pc = MathUtils.abs(p - c);

        // return nearest of a,b,c,
        // breaking ties in order a,b,c.
        int paeth;
        if (pa <= pb && pa <= pc) {
            paeth = a;
        } else if (pb <= pc) {
            paeth = b;
        } else {
            paeth = c;
        }

        return paeth;
    }

    private static void validateColorsAndBpp(int colors, int bpc) {
        // Accepts 1 to 4 colours and 1, 2, 4 or 8 bits per component; any other input makes the
        // constructor throw.
        if (colors > 4 || colors < 1) {
            throw new ArgumentException("Invalid color.");
        }

        switch (bpc) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new ArgumentException("Invalid bpp.");
        }
    }
}
