package com.belvovio.metadata.internal.pdf.content;

/**
 * Encodes rows with the PNG predictors 10 to 14, and with 15 choosing one per row. Each output row
 * is a filter byte followed by rowSize filtered bytes.
 */
class PngPredictor {
    private int rowSize;
    private int bytesPerPixel;

    private byte[] currentRow;
    private byte[] previousRow;

    private int colors;
    private int columns;
    private int bitsPerComponent;
    private int predictor;
    private int activePredictor;

    public PngPredictor(int predictor, int color, int columns, int bpp) {
        validate(color, bpp);

        this.colors = color;
        this.columns = columns;
        bitsPerComponent = bpp;
        this.predictor = predictor;
    }

    public com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.MemoryStream decode(com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.MemoryStream data) throws Exception {
        com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.MemoryStream result = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.MemoryStream((int) (data.getLength() + com.belvovio.metadata.internal.imaging.engine.core.platform.system.MathHelper.ceiling((double) data.getLength() / (this.colors * this.columns))));
        data.setPosition(0);
        result.setPosition(0);

        // Bytes per pixel are rounded up per pixel. For 3 colours at 8 bits this gives 3, and
        // a pixel of fewer than 8 bits still counts as one byte. Rows are packed to whole bytes.
        bytesPerPixel = (colors * bitsPerComponent + 7) / 8;
        rowSize = (colors * bitsPerComponent * columns + 7) / 8;

        currentRow = new byte[rowSize];
        previousRow = new byte[rowSize];

        for (int i = 0; i < bytesPerPixel; ++i) {
            previousRow[i] = 0;
        }

        byte[] filtered = new byte[rowSize];

        while (data.getPosition() < data.getLength()) {
            // Read one row of data from the PNG Stream:
            for (int i = 0; i < rowSize; ++i) {
                int value = data.readByte();
                if (value == -1) {
                    // On a short final row the remaining bytes keep the previous row's values.
                    break;
                }

                currentRow[i] = (byte) value;
            }

            // Predictor 15 means the best predictor is chosen for each row.
            activePredictor = predictor == 15 ? selectPredictor() : predictor;

            // Filter this row; the predictor selection is written
            // as an additional byte in front of each row.
            for (int i = 0; i < rowSize; ++i) {
                // The filters read neighbours from currentRow, which is still unfiltered here, so
                // the predictions use the original bytes.
                filtered[i] = filterByte(activePredictor, currentRow[i] & 0xFF, i);
            }

            // Keep the unfiltered row for the predictions of the next row.
            for (int i = 0; i < rowSize; ++i) {
                previousRow[i] = currentRow[i];
            }

            // Write the predictor byte and the filtered row to the Stream.
            result.writeByte(predictorToByte(activePredictor));
            result.write(filtered, 0, rowSize);

        }

        return result;
    }
    private static byte predictorToByte(int predictor) {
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
                throw new IllegalArgumentException("Unsupported predictor type");
        }
    }
    private int selectPredictor() {
        // If no predictor beats infinity the result stays 1, which filterByte treats as average
        // and predictorToByte rejects.
        int optimumPredictor = 1;

        // Holds how much error there is in the current filter.
        double averageError = Double.POSITIVE_INFINITY;

        // Prepare a buffer, that is used to hold temporary buffers while we check the predictors.
        byte[] buffer = new byte[rowSize];

        for (int predictorToTest = 10; predictorToTest != 15; predictorToTest++) {
            // Copy the row we want to filter, so we can filter it.
            for (int i = 0; i < rowSize; ++i) {
                buffer[i] = currentRow[i];
            }

            // Filter it:
            for (int i = 0; i < rowSize; ++i) {
                buffer[i] = filterByte(predictorToTest, buffer[i] & 0xff, i);
            }

            // Average of the filtered bytes; the lowest average wins.
            double averageError1 = 0;

            for (int i = 0; i < rowSize; ++i) {
                // Bytes count as 0..255, so small negative residuals count as large values.
                averageError1 += buffer[i] & 0xFF;
            }

            averageError1 /= rowSize;

            // Set it to our new best choice if it is.
            if (averageError1 < averageError) {
                averageError = averageError1;
                optimumPredictor = predictorToTest;
            }
        }

        return optimumPredictor;
    }
    private byte filterByte(int filterType, int source, int x) {
        switch (filterType) {
            case 1:
                return filterAverage(source, x);
            case 10:
                return (byte) source; // None
            case 11:
                return filterSub(source, x);
            case 12:
                return filterUp(source, x);
            case 13:
                return filterAverage(source, x);
            case 14:
                return filterPaeth(source, x);
            default:
                throw new IllegalStateException("Please report exception.");
        }

    }
    private byte filterSub(int source, int x) {
        int valA;
        if (x - bytesPerPixel >= 0) {
            valA = currentRow[x - bytesPerPixel] & 0xFF;
        } else {
            valA = 0;
        }
        // Java % can be negative, but the byte cast keeps the low 8 bits, which gives the wrap
        // modulo 256.
        return (byte) ((source - valA) % 256);
    }
    private byte filterUp(int source, int x) {
        return (byte) ((source - (previousRow[x] & 0xFF)) % 256);
    }
    private byte filterAverage(int source, int x) {
        int valA;
        if (x - bytesPerPixel >= 0) {
            valA = currentRow[x - bytesPerPixel] & 0xFF;
        } else {
            valA = 0;
        }
        int valB = previousRow[x] & 0xFF;

        // The integer division already floors (valA+valB)/2, for example (3+4)/2 is 3.
        return (byte) (Math.floor(source - ((valA + valB) / 2)) % 256);
    }
    private byte filterPaeth(int source, int x) {
        int valA;
        int valC;

        if (x - bytesPerPixel >= 0) {
            valA = currentRow[x - bytesPerPixel] & 0xFF;
            valC = previousRow[x - bytesPerPixel] & 0xFF;
        } else {
            valA = 0;
            valC = 0;
        }

        int valB = previousRow[x] & 0xFF;

        return (byte) ((source - paethPredictor(valA, valB, valC)) % 256);
    }
    /**
     * Ties go to a, then b, then c, in that order.
     */
    private static int paethPredictor(int a, int b, int c) {
        int p = a + b - c;
        int pA = Math.abs(p - a);
        int pB = Math.abs(p - b);
        int pC = Math.abs(p - c); // Left, up or upper left.
        int value; // Finalised data value for filtering at the end.

        if (pA <= pB && pA <= pC)
        /* A only */ {
            value = a;
        } else if (pB <= pC)
        /* B only */ {
            value = b;
        } else
        /* C only */ {
            value = c;
        }

        return value;

    }
    /**
     * Allows 1 to 4 colours and 1, 2, 4 or 8 bits per component. Any other value throws.
     */
    private static void validate(int colors, int bits) {
        if (colors > 4 || colors < 1) {
            throw new IllegalArgumentException("Invalid color.");
        }
        switch (bits) {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new IllegalArgumentException("Invalid bpp.");
        }
    }
}
