/*
 * Applies PNG-style row filters to a byte stream. Input is cut into rows of rowLength bytes, and
 * each row is filtered against its own earlier bytes and the unfiltered previous row. Output gets
 * a filter-type byte (0 to 4) followed by the filtered row. Predictor values 10 to 14 apply one
 * filter to every row, while 15 lets SelectPredictor choose per row. filter sets the row geometry
 * and buffers that the predict methods read as shared state.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.imaging.common.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.imaging.common.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.MathUtil;

public class PngPredictor {

    private int width;
    private int channels;
    private int bitDepth;
    private int colorType;

    private int predictorType;
    private byte[] currentRow;
    private byte[] priorRow;
    private int rowLength;
    private int bytesPerPixel;

    /**
     * The first argument is stored as colorType and selects the predictor; the second becomes
     * width, the third channels and the fourth bitDepth. checkParams requires the second to be 1
     * to 4 and the fourth to be 1, 2, 4 or 8.
     */
    public PngPredictor(int channels, int width, int predictor, int component) {
        checkParams(width, component);

        this.width = width;
        this.channels = predictor;
        this.bitDepth = component;
        this.colorType = channels;
    }

    public final MemoryStream2 filter(MemoryStream2 stream) {
        // Capacity is the input length plus one filter-type byte per row; 600 bytes with width
        // times channels of 300 give 602.
        MemoryStream2 output = new MemoryStream2(ByteConverter.toInt32((stream.getLength() + MathUtil.ceiling((double) stream.getLength() / (width * channels))), 14));

        stream.setPosition(0L);
        output.setPosition(0L);

        // For example, width 3 at depth 8 gives 3 bytes per pixel, and rowLength packs channels
        // such pixels into whole bytes.
        bytesPerPixel = (width * bitDepth + 7) / 8;

        // From LzwEncoder with colors 3, columns 100 and 8 bits, width is 3 and channels is 100,
        // so each row is 300 bytes.
        rowLength = (width * bitDepth * channels + 7) / 8;

        currentRow = new byte[rowLength];

        // The prior row starts as zeros, so on the first row Up leaves bytes unchanged.
        priorRow = new byte[rowLength];
        for (int i = 0; i < bytesPerPixel; i++)
            priorRow[i] = 0;
        byte[] filteredScanline = new byte[rowLength];

        while (stream.getPosition() < stream.getLength()) {
            // A short final row still yields rowLength output bytes; positions past the input keep
            // the previous row's bytes.
            for (int i = 0; i < rowLength; i++) {
                int buf = stream.readByte();
                if (buf == -1) {
                    break;
                }
                currentRow[i] = (byte) buf;
            }

            predictorType = colorType == 15 ? SelectPredictor() : colorType;

            for (int i = 0; i < rowLength; i++) {
                filteredScanline[i] = Predict(predictorType, currentRow[i] & 0xff, i);
            }

            // The raw row, not the filtered one, becomes the prior row, since Up, Average and
            // Paeth need original neighbours.
            if (rowLength >= 0)
                System.arraycopy(currentRow, 0, priorRow, 0, rowLength);

            output.writeByte(predictorCode(predictorType));
            output.write(filteredScanline, 0, rowLength);

        }

        return output;
    }

    private static byte predictorCode(int predictorType) {
        switch (predictorType) {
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
                throw new ArgumentOutOfRangeException2("Unsupported predictor type");
        }
    }

    /**
     * Filters a copy of the row with each type from 10 to 14 and keeps the type with the lowest
     * mean unsigned filtered byte; on a tie the earlier type stays.
     */
    private int SelectPredictor() {
        int min_type = 1;
        double min_score = Double.POSITIVE_INFINITY;
        byte[] test_scanline = new byte[rowLength];

        for (int type = 10; type != 15; type++) {
            if (rowLength >= 0)
                System.arraycopy(currentRow, 0, test_scanline, 0, rowLength);

            // Neighbours are read from currentRow, so overwriting the copy in place leaves later
            // positions unaffected.
            for (int i = 0; i < rowLength; i++) {
                test_scanline[i] = Predict(type, test_scanline[i] & 0xff, i);
            }

            double sum_delta = 0;

            for (int i = 0; i < rowLength; i++) {
                sum_delta += test_scanline[i] & 0xff;
            }

            double avg = sum_delta / rowLength;

            if (avg < min_score) {
                min_score = avg;
                min_type = type;
            }
        }

        return min_type;
    }

    private byte Predict(int predictorType, int val, int pos) {
        switch (predictorType) {
            case 1:
                return predictAverage(val, pos);
            case 10:
                return (byte) val;
            case 11:
                return predictLeft(val, pos);
            case 12:
                return predictUp(val, pos);
            case 13:
                return predictAverage(val, pos);
            case 14:
                return predictPaeth(val, pos);
            default:
                // This should never happen.
                throw new StructuredStorageException("Please report exception.");
        }
    }

    /**
     * Subtracts the byte one pixel to the left, or 0 in the first pixel, and the byte cast wraps:
     * 10 minus 200 gives 66.
     */
    private byte predictLeft(int val, int pos) {
        return (byte) ((val - ((pos - bytesPerPixel >= 0 ? (currentRow[pos - bytesPerPixel] & 0xff) : 0))) % 256);
    }

    private byte predictUp(int val, int pos) {
        return (byte) ((val - (priorRow[pos] & 0xff)) % 256);
    }

    /**
     * Subtracts the integer half of left plus upper; val 100, left 50 and up 31 give 100 minus 40,
     * which is 60.
     */
    private byte predictAverage(int val, int pos) {
        return ByteConverter.toByte((MathUtil.floor((val - (((pos - bytesPerPixel >= 0 ? currentRow[pos - bytesPerPixel] & 0xff : 0)) + (priorRow[pos] & 0xff)) / 2)) % 256.0), 14);
    }

    private byte predictPaeth(int val, int pos) {
        int a = (pos - bytesPerPixel >= 0 ? currentRow[pos - bytesPerPixel] & 0xff : 0);
        int c = (pos - bytesPerPixel >= 0 ? priorRow[pos - bytesPerPixel] & 0xff : 0);

        return (byte) ((val - paethPredictor(a, priorRow[pos] & 0xff, c)) % 256);
    }

    /**
     * Picks whichever of left a, upper b or upper-left c is closest to a+b-c, preferring a, then
     * b; a 10, b 20, c 15 give p 15 and distances 5, 5, 0, so c wins.
     */
    private static int paethPredictor(int a, int b, int c) {
        int p = a + b - c;
        int pa = MathUtil.abs(p - a);
        int pb = MathUtil.abs(p - b);
        int pc = MathUtil.abs(p - c);

        int pr;

        if (pa <= pb && pa <= pc)
            pr = a;
        else if (pb <= pc)
            pr = b;
        else
            pr = c;

        return pr;
    }

    private static void checkParams(int colors, int component) {
        if (colors > 4 || colors < 1) {
            throw new ArgumentOutOfRangeException2("Invalid color.");
        }

        switch (component) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new ArgumentOutOfRangeException2("Invalid bpp.");
        }
    }
}
