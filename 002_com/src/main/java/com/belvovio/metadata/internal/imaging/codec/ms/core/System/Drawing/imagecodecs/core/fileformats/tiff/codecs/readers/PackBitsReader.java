/*
 * Supplies PackBits decompression to PredictorTiffReader. initStrip wraps the strip feed in a
 * PackBitsDecoder, and each readStripChunk call takes a copy of the source's current buffer and
 * expands its runs into the caller's buffer. Normally the returned ImageState has enabled set and
 * level holding the number of bytes written. When the copied buffer reports a nonzero height,
 * enabled is cleared, name is taken from its label, and nothing is decoded.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ImageData;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.QrSymbol;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.ImageDataProvider;

public class PackBitsReader extends PredictorTiffReader {

    public PackBitsReader(TiffOptions config, int pixelSize, int colorCount, QrSymbol pageFinder) {
        super(config, pixelSize, colorCount, pageFinder);
    }

    private PackBitsDecoder decoder;

    @Override
    protected void initStrip(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripDataSource feed) {
        decoder = new PackBitsDecoder(feed);
    }

    @Override
    protected ImageState readStripChunk(byte[] buffer, int limit) {
        return decoder.decode(buffer);
    }

    private static class PackBitsDecoder {

        private ImageDataProvider source;

        public PackBitsDecoder(ImageDataProvider src) {
            source = src;
        }

        public ImageState decode(byte[] buffer) {
            ImageState status = new ImageState();
            ImageData buff = source.getBuffer().copy();

            if (buff.height != 0) {
                ImageState r = new ImageState();
                r.enabled = false;
                r.name = buff.label;
                return r;
            }

            // Decoding always starts at index 0 of both arrays.
            int limit = unpackBits(buff.bytes, 0, buffer, 0);
            ImageState r = new ImageState();
            r.enabled = true;
            r.level = limit;
            return r;
        }

        /**
         * A header byte n from 0 to 127 copies the next n + 1 bytes, and n from -1 to -127 repeats
         * the next byte -n + 1 times; -128 is skipped. Example: 2 A B C -3 X yields A B C X X X X,
         * which is 7 bytes.
         */
        private static int unpackBits(byte[] source, int soff, byte[] dest, int doff) {
            int sourceIndex = soff;
            int destIndex = doff;
            int destLength = dest.length;
            int sourceLength = source.length;

            // Stops once dest is full or source is used up, so a truncated run writes only what
            // fits; the result is the count of bytes written.
            while (destIndex < destLength && sourceIndex < sourceLength) {
                byte n = source[sourceIndex++];

                if (n >= 0 && n <= 127) {
                    for (int i = 0; i < n + 1 && destIndex < destLength && sourceIndex < sourceLength; i++) {
                        dest[destIndex++] = source[sourceIndex++];
                    }
                } else if (n <= -1 && n >= -127) {
                    // A repeat header at the very end has no byte to repeat, so decoding stops.
                    if (sourceIndex >= sourceLength) {
                        break;
                    }
                    byte b = source[sourceIndex++];

                    for (int i = 0; i < -n + 1 && destIndex < destLength; i++) {
                        dest[destIndex++] = b;
                    }
                }
            }

            return destIndex - doff;
        }

    }
}
