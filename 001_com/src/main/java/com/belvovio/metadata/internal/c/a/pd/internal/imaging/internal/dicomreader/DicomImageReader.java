/*
 * Decodes DICOM pixel data with one 8-bit sample per pixel into 32-bit ARGB for a target
 * processor. decodePixels prepares the requested region, moves the shared stream to the pixel data
 * offset and hands a PixelDataProcessor to the pixel writer. That processor receives each decoded
 * byte block, inverts it for MONOCHROME1 and expands it to ARGB through a gray or palette mapping
 * chosen by pixelFormat. It then forwards the int array to the wrapped processor. When the image
 * needs it, the target is first wrapped in an Int32PixelProcessor, which is disposed once decoding
 * ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicomreader;

import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.GraphicsDrawHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int32PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.PageSourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizing.LengthAdjuster;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * DicomPixelDataSource picks this reader for one sample per pixel with 8 allocated bits;
 * everything except pixel decoding comes from DicomImageReaderBase.
 */
class DicomImageReader extends DicomImageReaderBase {
    public DicomImageReader(DataStream stream, DicomMetadata info, PageSourceBase pageSource) {
        super(stream, info, pageSource);
    }

    /**
     * Formats 0 and 1 (gray) and 2 (palette) are decoded. Format 3 throws NotSupportedException,
     * and any other value throws InvalidArgumentException.
     */
    @Override
    protected void decodePixels(DicomImage image, Rectangle2 rect, int pageIndex, PixelProcessor processor) {
        // Region preparation and the seek to the pixel data offset both run before the format
        // check, so an unsupported format still leaves the stream moved.
        prepareRegion(rect, pageIndex);
        stream.setPosition(pixelInfo.getPixelDataOffset());
        switch (pixelFormat) {
            case 0:
            case 1:
            case 2:
                PixelProcessor targetProcessor = processor;
                // The wrapper is added only when GraphicsDrawHelper reports that the image
                // requires it; otherwise ARGB arrays go straight to the caller's processor.
                if (GraphicsDrawHelper.requiresInt32Processor(image))
                    targetProcessor = new Int32PixelProcessor(image, processor);

                try {
                    // One PixelDataProcessor carries the three palette tables, the format and the
                    // photometric interpretation. The same object is passed in both processor
                    // argument positions of decode.
                    PixelDataProcessor pixelProcessor = new PixelDataProcessor(pixelInfo.getRedLut(), pixelInfo.getGreenLut(), pixelInfo.getBlueLut(), pixelFormat, pixelInfo.getPhotometricInterpretation(), targetProcessor);

                    pixelWriter.decode(rect, pageIndex, pixelProcessor, pixelProcessor);
                } finally {
                    // Runs even when decode throws. Any target that is an Int32PixelProcessor is
                    // disposed here, which covers the wrapper built above.
                    if (TypeCast.isInstanceOf(targetProcessor, Int32PixelProcessor.class))
                        ((Int32PixelProcessor) targetProcessor).dispose();
                }

                break;
            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 8 and when PhotometricInterpretation equals RGB is not supported.");
            default:
                throw new InvalidArgumentException("Image data is null");
        }
    }

    /**
     * Callback object for the pixel writer: byte blocks become ARGB ints, int blocks pass through
     * unchanged, and adjustLength scales a length to four bytes per output pixel.
     */
    private static class PixelDataProcessor implements LengthAdjuster, PixelProcessor, BytePixelProcessor {
        /**
         * Palette tables, indexed by the unsigned sample value; they are read only for pixelFormat
         * 2.
         */
        private final byte[] redLut;
        private final byte[] greenLut;
        private final byte[] blueLut;
        private final PixelProcessor target;
        private final String photometricInterpretation;
        private final int pixelFormat;

        public PixelDataProcessor(byte[] redLut, byte[] greenLut, byte[] blueLut, int pixelFormat, String photometricInterpretation, PixelProcessor target) {
            this.redLut = redLut;
            this.greenLut = greenLut;
            this.blueLut = blueLut;
            this.target = target;
            this.photometricInterpretation = photometricInterpretation;
            this.pixelFormat = pixelFormat;
        }

        /**
         * The block is treated as covering all of originalRectangle. Position and size are not
         * used, and the target gets the rectangle's location and its right/bottom corner.
         */
        @Override
        public final void process(Rectangle2 originalRectangle, byte[] data, Point2 position, Point2 size) {
            // A missing block is reported as a HeaderReadException rather than a null dereference.
            if (data == null) {
                throw new HeaderReadException("Decode error");
            }
            // In MONOCHROME1 the lowest value is shown as white, so each byte is replaced in place
            // by 255 minus its unsigned value, which changes the caller's array. For example, 0
            // becomes 255 and 200 becomes 55.
            if ("MONOCHROME1".equals(photometricInterpretation)) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte)(255 - (data[i] & 0xff));
                }
            }

            final int[] rawData = convertToArgb(originalRectangle.getWidth(), originalRectangle.getHeight(), data);
            target.process(originalRectangle, rawData, originalRectangle.getLocation(), new Point2(originalRectangle.getRight(), originalRectangle.getBottom()));
        }

        /**
         * Load options are dropped; the call behaves exactly like the four-argument byte overload.
         */
        @Override
        public final void process(Rectangle2 originalRectangle, byte[] data, Point2 position, Point2 size, LoadOptions2 options) {
            process(originalRectangle, data, position, size);
        }

        /**
         * Already-converted ARGB ints skip inversion and palette lookup.
         */
        @Override
        public final void process(Rectangle2 originalRectangle, int[] data, Point2 position, Point2 size) {
            target.process(originalRectangle, data, originalRectangle.getLocation(), new Point2(originalRectangle.getRight(), originalRectangle.getBottom()));
        }

        /**
         * Counts four bytes per output pixel for each input sample, plus whatever the target adds
         * if it is a LengthAdjuster. For example, 100 with a target that is not a LengthAdjuster
         * gives 400.
         */
        @Override
        public final long adjustLength(long length) {
            long targetLength = length * 4;
            LengthAdjuster t = TypeCast.tryCast(target, LengthAdjuster.class);
            if (t != null) {
                targetLength += t.adjustLength(length);
            }

            return targetLength;
        }

        /**
         * Converts grayscale image to ARGB format.
         */
        private static int[] grayscaleToArgb(int width, int height, byte[] packedData) {
            // The array is sized from the rectangle, not from packedData. More than width*height
            // bytes overflow the array, and fewer leave the trailing entries 0.
            final int[] rawData = new int[height * width];
            int index = 0;
            for (byte pixel : packedData) {
                // Each unsigned byte goes into red, green and blue with alpha 0xFF, so 0x80
                // becomes 0xFF808080.
                rawData[index] = 0xFF000000 | (pixel & 0xFF) << 16 | (pixel & 0xFF) << 8 | pixel & 0xFF;
                index++;
            }

            return rawData;
        }

        /**
         * Converts palette image to ARGB format.
         */
        private int[] paletteToArgb(int width, int height, byte[] packedData) {
            final int[] rawData = new int[height * width];
            for (int index = 0; index < packedData.length; index++) {
                // A sample indexes all three tables by its unsigned value, so each table needs at
                // least one more entry than the largest sample. For example, sample 5 gives alpha
                // 0xFF, with red, green and blue taken from entry 5 of each table.
                rawData[index] = 0xFF000000
                        | (redLut[packedData[index] & 0xFF] & 0xFF) << 16
                        | (greenLut[packedData[index] & 0xFF] & 0xFF) << 8
                        | blueLut[packedData[index] & 0xFF] & 0xFF;
            }

            return rawData;
        }

        private int[] convertToArgb(int width, int height, byte[] packedData) {
            int[] rawData;
            // Formats 0 and 1 share the gray path and 2 uses the palette. Format 3 and unknown
            // values throw NotSupportedException, although decodePixels has already rejected them.
            switch (pixelFormat) {
                case 0:
                case 1:
                    rawData = grayscaleToArgb(width, height, packedData);
                    break;
                case 2:
                    rawData = paletteToArgb(width, height, packedData);
                    break;
                case 3:
                    throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated" + "equal 8 and when PhotometricInterpretation equals RGB is not supported.");
                default:
                    throw new NotSupportedException(
                            "PhotometricInterpretation is not supported. PhotometricInterpretation = " + pixelFormat);
            }

            return rawData;
        }
    }
}
