package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Unfilters the pixel data for a PNG file.
 */
public class PngUnfilter {

    /**
     * the length of a filtered row including its filter type byte
     */
    private int stride = 0;
    /**
     * the number of bytes per pixel
     */
    private int bytesPerPixel = 0;

    /**
     * Initializes new PngUnfilter instance
     *
     * @param width         the number of data bytes in a row.
     * @param bitsPerSample the bits per sample
     * @param samples       the samples per pixel
     */
    public PngUnfilter(int width, int bitsPerSample, int samples) {
        // Samples below 8 bits still count as one byte per pixel. For example, 16-bit RGB gives 2
        // * 3 = 6, and 4-bit grey gives 1.
        bytesPerPixel = (bitsPerSample >= 8 ? bitsPerSample >> 3 : 1) * samples;
        // Each stored row carries one extra leading byte that holds the filter type.
        stride = width + 1;
    }

    /**
     * Unfilters the data from the input stream
     *
     * @param encodedData the encoded data stream.
     * @return the unfiltered rows without their filter type bytes.
     */
    public byte[] unfilter(byte[] encodedData) {
        MemoryStream2 buffer = new MemoryStream2();
        int filter;
        // Trailing bytes that do not fill a whole stride are ignored.
        int realrows = encodedData.length / stride;
        // We process data line by line in this loop
        for (int j = 0; j < realrows; j++) {
            // First byte of the line contains a filter type identifier
            filter = encodedData[stride * j];
            // Anyway, let's do the filtering
            // The PNG specification requires that we understand
            // all filters, so no need for optional checks
            switch (filter & 0xff) {
                case 0x01: // SUB
                    unfilterSub(encodedData, j, stride);
                    break;
                case 0x02: // UP
                    unfilterUp(encodedData, j, stride);
                    break;
                case 0x03: // AVERAGE
                    unfilterAverage(encodedData, j, stride);
                    break;
                case 0x04: // PAETH
                    unfilterPaeth(encodedData, j, stride);
                    break;
                default: // Filter type zero needs no work, it's just pass
                    // The default branch only passes type 0; any other value, including types 5 to
                    // 255, throws.
                    if (filter != 0) {
                        throw new ArgumentException();
                    }
                    break;
            }
            // The filter byte is dropped, so the output holds realrows * (stride - 1) bytes.
            buffer.write(encodedData, j * stride + 1, stride - 1);
        }
        return buffer.toArray();
    }

    /**
     * Does the unpacking using the AVERAGE filter.
     *
     * @param row    the filtered data of all rows
     * @param off    the index of the row to unfilter
     * @param stride the length of a filtered row including its filter type byte
     */
    private void unfilterAverage(byte[] row, int off, int stride) {
        /* This filter observes the value of the pixel at the
         * left and the pixel above this one and does an average
         * of these two values. This average value is taken as a
         * predictor and only the 'error' to this predictor
         * is encoded. When the average is e.g. 2.5 the 'error'
         * is still recorded as integer so it becomes 2 or 3.
         * (2.5 is calculated as (1/2)*(3+2) if a pixel value of
         * 3 is to the left of the current pixel and 2 to the top)
         * The error must be stored as (256+error) in order to
         * avoid negative numbers.
         */
        int x, a, b;

        // Rows are unfiltered in place from top to bottom, so the row above has already been
        // decoded when it is read.
        if (off == 0) {
            // The scanline is the first one in the block so we have
            // a special case here, the value of the pixel to the top
            // of the current pixel is zero for all pixels of the scanline.

            for (x = bytesPerPixel + 1; x < stride; x++) {
                // The first bytesPerPixel bytes have no left neighbour and an above value of zero,
                // so their average is zero and they stay as stored.
                a = row[off * stride + x - bytesPerPixel]; // the pixel to the left
                row[off * stride + x] += (byte) MathUtils.floor((a & 0xff) / 2.0); // add the average
                // of the last pixel on the left and
                // the current pixel up which is
                // always zero here
            }
        } else {
            // this is the most general case for the average filter
            // it is used for all pixels except of the top row of an image
            // In this case the average value is formed from the two adjacent pixels

            // do the first pixels only until the bytes-per-pixel - offset is the current pixel
            for (x = 1; x <= bytesPerPixel; x++) {
                b = row[(off - 1) * stride + x]; // the pixel above the current pixel
                row[off * stride + x] += (byte) MathUtils.floor((b & 0xff) / 2.0); // add average
                // of an only existing adjacent pixel
            }

            // do the rest
            for (x = 1 + bytesPerPixel; x < stride; x++) {
                a = row[off * stride + x - bytesPerPixel]; // the pixel to the left
                b = row[(off - 1) * stride + x]; // the pixel above the current pixel
                // The sum can reach 510, and it is halved before being narrowed back to a byte.
                row[off * stride + x] += (byte) MathUtils.floor(((a & 0xff) + (b & 0xff)) / 2.0); // add average
            }
        }
    }

    /**
     * Does the unpacking using the PAETH-filter.
     *
     * @param row    the filtered data of all rows
     * @param off    the index of the row to unfilter
     * @param stride the length of a filtered row including its filter type byte
     */
    private void unfilterPaeth(byte[] row, int off, int stride) {
        int x, a, b, c;

        if (off == 0) {
            // we are at the first scanline so we simplify the calculation,
            // because above values are zero for the whole row
            // so all operations with such a value are redundant
            row[0] += (byte) (PaethPredictor.predict((byte) 0, (byte) 0, (byte) 0) & 0xff);
            for (x = bytesPerPixel + 1; x < stride; x++) {
                a = row[off * stride + x - bytesPerPixel];
                // With above and upper-left both zero the predictor is passed only the left byte.
                row[off * stride + x] += (byte) (PaethPredictor.predict((byte) a, (byte) 0, (byte) 0) & 0xff);
            }
        } else {
            // we do this for every row below the first one

            // again compute first pixels
            for (x = 1; x <= bytesPerPixel; x++) {
                // b is above the current pixel
                b = row[(off - 1) * stride + x];
                // With left and upper-left taken as zero, the prediction depends only on the byte
                // above.
                row[off * stride + x] += (byte) (PaethPredictor.predict((byte) 0, (byte) b, (byte) 0) & 0xff);
            }

            // now comes the complete calculation
            for (x = 1 + bytesPerPixel; x < stride; x++) {
                // c left and above the current pixel
                a = row[off * stride + x - bytesPerPixel];
                b = row[(off - 1) * stride + x];
                c = row[(off - 1) * stride + x - bytesPerPixel];
                row[off * stride + x] += (byte) (PaethPredictor.predict((byte) a, (byte) b, (byte) c) & 0xff);
            }
        }
    }

    /**
     * Does the unpacking using the SUB-filter.
     *
     * @param row    the filtered data of all rows
     * @param off    the index of the row to unfilter
     * @param stride the length of a filtered row including its filter type byte
     */
    private void unfilterSub(byte[] row, int off, int stride) {
        int a, x;
        // Adding the already decoded left byte in order reverses the encoder's subtraction,
        // wrapping modulo 256.
        for (x = 1 + bytesPerPixel; x < stride; x++) {
            a = row[off * stride + x - bytesPerPixel];
            row[off * stride + x] += (byte) (a & 0xff);
        }
    }

    /**
     * Does the unpacking using the UP-filter.
     *
     * @param row    the filtered data of all rows
     * @param off    the index of the row to unfilter
     * @param stride the length of a filtered row including its filter type byte
     */
    private void unfilterUp(byte[] row, int off, int stride) {
        // Row zero has nothing above it, so its bytes are already the raw values.
        if (off == 0) {
            // we are at the first row so pixels do not change
            return;
        }
        int x, b;
        for (x = 1; x < stride; x++) {
            b = row[(off - 1) * stride + x]; // the pixel above the current one
            row[off * stride + x] += (byte) (b & 0xff);
        }
    }

}
