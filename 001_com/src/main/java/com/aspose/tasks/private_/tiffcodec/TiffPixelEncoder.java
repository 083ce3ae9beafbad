/*
 * Encodes 32-bit ARGB pixel values, or colors looked up in a palette, into packed TIFF sample
 * bytes and hands them to a PartialDataWriter. createEncoder picks one SampleEncoder subclass from
 * the bits per sample, the photometric value and the predictor in the image options, and throws
 * ImageException2 when no combination matches. Each subclass implements only encodeRow, which
 * writes pixels into the shared buffer at bufferPos (and at bitOffset for depths below a byte),
 * and may keep the previous pixel in its own fields for differencing. SampleEncoder.encode drives
 * encodeRow in chunks sized to the free buffer space and to the pixels left in the current batch
 * of rows, then flushes each full buffer or finished batch, optionally through PredictorEncoder
 * and a 16-bit byte swap. The constructor must run first because it allocates the buffer, and
 * chunky encode calls keep reusing that buffer and its position from call to call.
 */
package com.aspose.tasks.private_.tiffcodec;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.buffers.BufferFactory;
import com.aspose.tasks.private_.colorconversion.ColorConvertingEncoderBase;
import com.aspose.tasks.private_.colorprofiles.ColorProfile;
import com.aspose.tasks.private_.compression.TiffCompression;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.encoders.EncoderFactory;
import com.aspose.tasks.private_.tiff.color.ImageEncoderBase;
import com.aspose.tasks.private_.imageexceptions.ImageException2;
import com.aspose.tasks.private_.imaging.codec.BitCopier;
import com.aspose.tasks.private_.imaging.codec.ColorConverter;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.ColorTable;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.imaging.codec.PhotometricMap;
import com.aspose.tasks.private_.imaging.codec.PhotometricMapFactory;
import com.aspose.tasks.private_.imaging.codec.PhotometricValues;
import com.aspose.tasks.private_.pixeldata.ColorMap;
import com.aspose.tasks.private_.pixeldata.PartialDataWriter;
import com.aspose.tasks.private_.pixeldata.PlanarDataWriter;
import com.aspose.tasks.private_.predictors.PredictorEncoder;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.tiff.TiffImageOptions;

/**
 * Class containing set of encoders - processing is done on per pixel (or palette index) basis.
 */
public abstract class TiffPixelEncoder extends ImageEncoderBase {
    /**
     * Passes the options and image size to ImageEncoderBase unchanged; the sample encoders are
     * built separately through the static factory methods below.
     */
    protected TiffPixelEncoder(TiffImageOptions imageInfo, int width, int height) {
        super(imageInfo, width, height);
    }

    /**
     * Chooses the encoder by sample count first, then by depth, photometric value and predictor;
     * every branch that finds no match leaves encoder null, so all unsupported combinations reach
     * the single ImageException2 at the end.
     */
    protected static SampleEncoder createEncoder(TiffImageOptions imageInfo, int width, int height, int
                                                                                                          planarSamples) {
        SampleEncoder encoder = null;

        // A predictor of 2 selects the differencing encoders; any other value falls through to the
        // plain encoders.
        int predictor = imageInfo.getPredictor();

        int[] bitsPerSample = imageInfo.getBitsPerSample();
        int bitsPerPixel = imageInfo.getBitsPerPixel();

        // A missing bits-per-sample array is rejected here, before any branch reads its length or
        // its elements.
        if (bitsPerSample == null)
            throw new ImageException2("The bits per sample are not specified");

        int photometric = imageInfo.getPhotometric();

        // One sample per pixel is encoded as a palette index, either into the file's own palette
        // or into a generated gray or black-and-white map.
        if (bitsPerSample.length == 1) {
            ColorMap palette = imageInfo.getColorSpace();
            // Photometric 0 is the TIFF WhiteIsZero interpretation, so the generated gray maps are
            // built in reverse order.
            boolean inverted = photometric == 0;

            // Photometric 3 marks a palette-color image, which cannot be encoded without the
            // palette from the options.
            if (photometric == 3 && palette == null)
                throw new ImageException2("The palette is not defined for palettized tiff image.");

            // For non-palette images the options palette is replaced by a generated map; 16-bit
            // gray reuses the 8-bit map, and depths other than 1, 4, 8 and 16 keep the options
            // palette, find no encoder below and end in the exception.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 4:
                        palette = PhotometricMapFactory.createGray4(inverted);
                        break;

                    case 8:
                    case 16:
                        palette = PhotometricMapFactory.createGray8(inverted);
                        break;

                    case 1:
                        // With photometric 1 index 0 means black, otherwise index 0 means white;
                        // since Palette1Encoder sets a bit only for index 1, this order decides
                        // which color becomes a set bit.
                        if (photometric != 1) {
                            palette = new PhotometricMap(
                                    new int[] {PhotometricValues.white(), PhotometricValues.black()});
                        } else {
                            palette = new PhotometricMap(
                                    new int[] {PhotometricValues.black(), PhotometricValues.white()});
                        }
                        break;
                }
            }
            // Differencing on single-sample images exists only for 8-bit and 16-bit depths; a
            // 1-bit or 4-bit image with predictor 2 gets no encoder and throws.
            if (predictor == 2) {
                // The 0xFFFF mask reads each depth as an unsigned 16-bit value, as the TIFF field
                // stores it.
                if ((bitsPerSample[0] & 0xFFFF) == 8)
                    encoder = new DeltaPalette8Encoder(imageInfo, width, height, palette);
                else if ((bitsPerSample[0] & 0xFFFF) == 16)
                    encoder = new DeltaPalette16Encoder(imageInfo, width, height, planarSamples, palette);
            } else {
                switch (bitsPerSample[0]) {
                    case 4:
                        encoder = new Palette4Encoder(imageInfo, width, height, planarSamples, palette);
                        break;
                    case 8:
                        encoder = new Palette8Encoder(imageInfo, width, height, planarSamples, palette);
                        break;
                    case 16:
                        // True palette images store the raw 16-bit index, while 16-bit gray shifts
                        // the index into the top bits so a small gray map spans the full 16-bit
                        // range.
                        if (photometric == 3)
                            encoder = new Palette16Encoder(imageInfo, width, height, planarSamples,
                                    palette);
                        else
                            encoder = new ShiftedPalette16Encoder(imageInfo, width, height, planarSamples,
                                    palette);
                        break;
                    case 1:
                        encoder = new Palette1Encoder(imageInfo, width, height, planarSamples, palette);
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                // Photometric 2 is RGB; the non-differencing path multiplies each color by alpha
                // and drops alpha, whereas the differencing path writes the colors unchanged.
                if (photometric == 2) {
                    if (predictor == 2) {
                        encoder = new Rgb24DeltaEncoder(imageInfo, width, height);
                    } else {
                        encoder = new PremultipliedRgb24Encoder(imageInfo, width, height, planarSamples);
                    }
                } else if (photometric == 6) {
                    if (predictor == 2)
                        encoder = new YCbCrDeltaEncoder(width, height, bitsPerPixel, imageInfo);
                    else
                        encoder = new YCbCrEncoder(width, height, planarSamples, imageInfo);
                }
            } else if ((bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16) {
                // 16-bit triples are supported only as RGB; any other photometric value leaves
                // encoder null.
                if (photometric == 2) {
                    if (predictor == 2) {
                        encoder = new Rgb48DeltaEncoder(imageInfo, width, height, planarSamples);
                    } else {
                        encoder = new Rgb48Encoder(imageInfo, width, height, planarSamples);
                    }
                }
            }
        } else if (bitsPerSample.length == 4 && photometric == 5) {
            imageInfo.setExtraSamples(0);
            encoder = new Pixel32Encoder(imageInfo, width, height, planarSamples);
        } else if (bitsPerSample.length >= 4) {
            boolean allChannelsAre8Bit = true;
            for (int bps : bitsPerSample)
                if ((bps & 0xFFFF) != 8) {
                    allChannelsAre8Bit = false;
                    break;
                }

            if (allChannelsAre8Bit) {
                if (predictor == 2) {
                    // The sample count goes in as the byte stride per pixel, which equals the
                    // count only because every sample here is 8 bits.
                    encoder = new Argb32DeltaEncoder(imageInfo, width, height, bitsPerPixel,
                            bitsPerSample.length);
                } else {
                    encoder = new ArgbReorderEncoder(imageInfo, width, height, planarSamples,
                            bitsPerSample.length, bitsPerPixel);
                }
            }

            boolean allChannelsAre16Bit = true;
            for (int bps : bitsPerSample)
                if ((bps & 0xFFFF) != 16) {
                    allChannelsAre16Bit = false;
                    break;
                }

            // For 16-bit samples the sample count becomes the channel count, and the encoder
            // doubles it to get its byte stride.
            if (allChannelsAre16Bit) {
                if (predictor == 2) {
                    encoder = new Rgba64DeltaEncoder(imageInfo, width, height, planarSamples,
                            bitsPerPixel, bitsPerSample.length);
                } else {
                    encoder = new Rgba64Encoder(imageInfo, width, height, planarSamples,
                            bitsPerSample.length, bitsPerPixel);
                }
            }
        }

        // The message lists every depth separated by commas, so an input of {16, 8, 8} yields
        // "Unsupported bits per sample 16, 8, 8 count.".
        if (encoder == null) {
            String message = "Unsupported bits per sample ";
            for (int n = 0; n < bitsPerSample.length; n++) {
                message = StringFormatter.concatNumber(message, bitsPerSample[n]);
                if (n < bitsPerSample.length - 1)
                    message = StringFormatter.concat(message, ", ");
            }

            message = StringFormatter.concat(message, " count.");
            throw new ImageException2(message);
        }

        return encoder;
    }

    /**
     * Delegates the whole choice, including the extra image properties, to EncoderFactory.create.
     */
    protected static SampleEncoder createEncoderWithLookup(TiffImageOptions imageInfo, int width, int height,
                                                           int planarSamples, ImageProperties props) {
        return EncoderFactory.create(imageInfo, width, height, planarSamples, props);
    }

    /**
     * Hands each chunk of pixels to ColorConverter and copies the converted bytes straight into
     * the buffer; the 32 bits per pixel given to the base class size every chunk.
     */
    private static class Pixel32Encoder extends SampleEncoder {
        private final ColorProfile colorTransform;

        public Pixel32Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples) {
            super(imageInfo, width, height, planarSamples, 32);
            // A null ICC profile selects the plain conversion in encodeRow; otherwise every chunk
            // goes through the profile-based conversion.
            colorTransform = imageInfo.getIccProfileData();
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int width) {
            byte[] converted;
            // The profile path passes the registry's default profile together with the image's ICC
            // profile to the converter.
            if (colorTransform == null)
                converted = ColorConverter.convert(row, rowStart, width);
            else
                converted = ColorConverter.convertWithProfile(row, rowStart, width,
                        ColorSpaceRegistry.getInstance().getDefaultProfile(), colorTransform);
            // The whole converted array is copied, and bufferPos advances by its length;
            // pixelsAvailable sized count at 32 bits per pixel, so the copy fits when the
            // converter yields four bytes per pixel.
            SystemArray.copy(converted, 0, buffer, bufferPos, converted.length);
            bufferPos += converted.length;
        }
    }

    /**
     * Writes each 8-bit ARGB channel into a 16-bit sample slot in R, G, B, A order, optionally
     * premultiplying the colors by alpha.
     */
    private static class Rgba64Encoder extends SampleEncoder {
        private final int channelCount;
        private final boolean premultiplied;

        public Rgba64Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                             int channelCount, int bitsPerPixel) {
            super(imageInfo, width, height, planarSamples, bitsPerPixel);

            this.channelCount = channelCount;
            // An ExtraSamples value of 1 means associated alpha in TIFF, so the color samples are
            // stored already multiplied by alpha.
            premultiplied = this.imageInfo.getExtraSamples() == 1;
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // Each channel takes two bytes, so four channels advance the buffer by 8 bytes per
            // pixel; slots beyond the fourth channel are skipped over and left as they were in the
            // buffer.
            int bytesPerPixel = channelCount * 2;

            for (int n = 0; n < count; n++) {
                int pixelValue = row[rowStart++];
                int alpha = (pixelValue >> 24) & 0xFF;
                int red = (pixelValue >> 16) & 0xFF;
                int green = (pixelValue >> 8) & 0xFF;
                int blue = pixelValue & 0xFF;

                // Integer premultiplication truncates, for example red 200 with alpha 128 gives
                // 200 * 128 / 255 = 100.
                if (premultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                // The 8-bit value goes in the first byte and zero in the second; for big-endian
                // files that is the high byte, and encodeChunky swaps the pairs for "II" files, so
                // the value always ends up as value * 256.
                buffer[bufferPos + 0] = (byte) red;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) green;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) blue;
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) alpha;
                buffer[bufferPos + 7] = 0;

                bufferPos += bytesPerPixel;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Reorders each 8-bit ARGB pixel into R, G, B, A bytes without premultiplying, for images
     * whose samples are all 8 bits.
     */
    private static class ArgbReorderEncoder extends SampleEncoder {
        private final int bytesPerPixel;

        public ArgbReorderEncoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                                  int bytesPerPixel, int bitsPerPixel) {
            super(imageInfo, width, height, planarSamples, bitsPerPixel);

            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int n = 0; n < count; n++) {
                int value = row[rowStart++];

                // The byte cast already keeps only the top eight bits, so no mask is needed for
                // alpha.
                byte alpha = (byte) (value >> 24);
                byte red = (byte) ((value >> 16) & 0xff);
                byte green = (byte) ((value >> 8) & 0xff);
                byte blue = (byte) (value & 0xff);

                buffer[bufferPos + 0] = red;
                buffer[bufferPos + 1] = green;
                buffer[bufferPos + 2] = blue;
                buffer[bufferPos + 3] = alpha;

                // The stride is the channel count, so with more than four 8-bit channels the bytes
                // after alpha are skipped and left unchanged.
                bufferPos += bytesPerPixel;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes three bytes per pixel, each color multiplied by alpha and truncated, and does not
     * store alpha itself.
     */
    private static class PremultipliedRgb24Encoder extends SampleEncoder {
        public PremultipliedRgb24Encoder(TiffImageOptions imageInfo, int width, int height, int
                                                                                                    planarSamples) {
            super(imageInfo, width, height, planarSamples, 24);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBufferWith) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int n = 0; n < fillBufferWith; n++) {
                int value = row[rowStart++];
                // Alpha becomes a fraction of 1, so red 200 with alpha 128 gives 200 * 0.502 =
                // 100.4, stored as 100, and a fully transparent pixel becomes black.
                float alpha = ((value >> 24) & 0xFF) / 255f;

                byte red = (byte) (((value >> 16) & 0xFF) * alpha);
                byte green = (byte) (((value >> 8) & 0xFF) * alpha);
                byte blue = (byte) ((value & 0xFF) * alpha);

                buffer[bufferPos++] = red;
                buffer[bufferPos++] = green;
                buffer[bufferPos++] = blue;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Widens each 8-bit RGB color to a 16-bit sample and ignores alpha, six bytes per pixel.
     */
    public static class Rgb48Encoder extends SampleEncoder {
        public Rgb48Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples) {
            super(imageInfo, width, height, planarSamples, 48);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            int value;
            int red;
            int green;
            int blue;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int n = 0; n < fillBuffer; n++) {
                value = row[rowStart++];

                red = (value >> 16) & 0xFF;
                green = (value >> 8) & 0xFF;
                blue = value & 0xFF;

                // As in the 64-bit encoder, the color goes in the first byte of each pair and zero
                // in the second, so after the little-endian swap it still lands in the high byte.
                buffer[bufferPos + 0] = (byte) red;
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) green;
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) blue;
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes each 16-bit RGB sample as the difference from the same channel of the pixel to its
     * left, starting each row from zero.
     */
    private static class Rgb48DeltaEncoder extends SampleEncoder {
        /**
         * The previous colors persist between encodeRow calls so a row split across several calls
         * keeps differencing correctly.
         */
        private int prevRed, prevGreen, prevBlue;

        public Rgb48DeltaEncoder(TiffImageOptions imageInfo, int width, int height, int
                                                                                            planarSamples) {
            super(imageInfo, width, height, planarSamples, 48);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int redPrev = prevRed;
            int greenPrev = prevGreen;
            int bluePrev = prevBlue;
            // A local copy is counted down because the driver subtracts the chunk from the field
            // only after encodeRow returns, so the copy tracks the exact position inside the
            // batch.
            long pixelsRemaining = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int value = row[rowStart++];

                int red = (value >> 16) & 0xFF;
                int green = (value >> 8) & 0xFF;
                int blue = value & 0xFF;

                // Differences wrap to 8 bits and go in the high byte, for example reds 10, 12, 9
                // in a row are stored as 10, 2 and -3 (0xFD).
                buffer[bufferPos + 0] = (byte) (red - redPrev);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (green - greenPrev);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (blue - bluePrev);
                buffer[bufferPos + 5] = 0;

                bufferPos += 6;
                pixelsRemaining--;

                // When the remaining count is a multiple of width the pixel just written ended a
                // row, so with width 4 and an 8-pixel batch the reset happens after the 4th and
                // the 8th pixel.
                if ((pixelsRemaining % width) == 0) {
                    redPrev = 0;
                    greenPrev = 0;
                    bluePrev = 0;
                } else {
                    redPrev = red;
                    greenPrev = green;
                    bluePrev = blue;
                }
            }

            this.bufferPos = bufferPos;
            prevRed = redPrev;
            prevGreen = greenPrev;
            prevBlue = bluePrev;
        }
    }

    /**
     * Combines the 16-bit layout and optional premultiplication of Rgba64Encoder with per-row
     * horizontal differencing of all four channels.
     */
    private static class Rgba64DeltaEncoder extends SampleEncoder {
        private final int channelCount;
        private final boolean premultiplied;

        /**
         * Stored as bytes between calls; only the low 8 bits of each difference are written, so
         * the narrowing does not change the output.
         */
        private byte prevRed, prevGreen, prevBlue, prevAlpha;

        public Rgba64DeltaEncoder(TiffImageOptions imageInfo, int width, int height,
                                  int planarSamples, int bitsPerPixel, int channelCount) {
            super(imageInfo, width, height, planarSamples, bitsPerPixel);

            this.channelCount = channelCount;
            premultiplied = this.imageInfo.getExtraSamples() == 1;
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bytesPerPixel = channelCount * 2;

            int redPrev = prevRed;
            int greenPrev = prevGreen;
            int bluePrev = prevBlue;
            int alphaPrev = prevAlpha;
            long pixelsRemaining = this.pixelsRemaining;

            for (int n = 0; n < count; n++) {
                int pixelValue = row[rowStart++];
                int alpha = (pixelValue >> 24) & 0xFF;
                int red = (pixelValue >> 16) & 0xFF;
                int green = (pixelValue >> 8) & 0xFF;
                int blue = pixelValue & 0xFF;

                if (premultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }

                // Differences are taken after premultiplication, so they are differences of the
                // stored values rather than of the input colors.
                buffer[bufferPos + 0] = (byte) (red - redPrev);
                buffer[bufferPos + 1] = 0;
                buffer[bufferPos + 2] = (byte) (green - greenPrev);
                buffer[bufferPos + 3] = 0;
                buffer[bufferPos + 4] = (byte) (blue - bluePrev);
                buffer[bufferPos + 5] = 0;
                buffer[bufferPos + 6] = (byte) (alpha - alphaPrev);
                buffer[bufferPos + 7] = 0;

                bufferPos += bytesPerPixel;
                pixelsRemaining--;

                // Same row-boundary test as the 48-bit encoder: every channel restarts from zero
                // at the first pixel of each row.
                if ((pixelsRemaining % width) == 0) {
                    redPrev = 0;
                    greenPrev = 0;
                    bluePrev = 0;
                    alphaPrev = 0;
                } else {
                    redPrev = red;
                    greenPrev = green;
                    bluePrev = blue;
                    alphaPrev = alpha;
                }
            }

            this.bufferPos = bufferPos;
            prevRed = (byte) redPrev;
            prevGreen = (byte) greenPrev;
            prevBlue = (byte) bluePrev;
            prevAlpha = (byte) alphaPrev;
        }
    }

    /**
     * Writes each pixel's palette index as a 16-bit value, high byte first.
     */
    private static class Palette16Encoder extends SampleEncoder {
        private final ColorMap palette;
        /**
         * The lookup table built from the palette turns an ARGB value back into its index through
         * indexOf.
         */
        private final ColorTable paletteIndex;

        public Palette16Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                                ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 16);

            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int n = 0; n < fillBuffer; n++) {
                int oldIndex = rowStart++;
                int value = paletteIndex.indexOf(row[oldIndex]);
                // High byte first matches big-endian order; the driver swaps the pair for
                // little-endian files since the first sample depth is 16.
                buffer[bufferPos++] = (byte) ((value >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (value & 0xFF);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Like Palette16Encoder, but each index is shifted up so the top index bits fill the high end
     * of the 16-bit sample.
     */
    private static class ShiftedPalette16Encoder extends SampleEncoder {
        private final ColorMap palette;
        private final ColorTable paletteIndex;

        public ShiftedPalette16Encoder(TiffImageOptions imageInfo, int width, int height,
                                       int planarSamples, ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 16);

            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            // The shift leaves exactly enough bits for the largest index, for example a 256-entry
            // table needs 8 bits, so shift is 8 and index 0x7F is stored as 0x7F00.
            int shift = 16 - bitsNeeded(paletteIndex.size());

            for (int n = 0; n < fillBuffer; n++) {
                int oldIndex = rowStart++;
                // The mask keeps only the low 16 bits after shifting.
                int value = (paletteIndex.indexOf(row[oldIndex]) << shift) & 0xFFFF;

                buffer[bufferPos++] = (byte) ((value >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (value & 0xFF);
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Converts each RGB pixel to Y, Cb and Cr through the lookup table supplied by
     * ColorConvertingEncoderBase, three bytes per pixel.
     */
    private static class YCbCrEncoder extends ColorConvertingEncoderBase {
        public YCbCrEncoder(int width, int height, int planarSamples,
                            TiffImageOptions imageInfo) {
            super(width, height, planarSamples, 24, imageInfo);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // The table holds nine blocks of 256 entries, one per color input per output: Y uses
            // offsets 0, 256 and 512, Cr uses 768, 1024 and 1280, and Cb uses 1536, 1792 and 2048.
            int[] table = conversionTable;

            for (int n = 0; n < fillBuffer; n++) {
                int oldIndex = rowStart++;
                int value = row[oldIndex];

                // The byte cast followed by the mask still leaves each channel in the range 0 to
                // 255, which is the index within a block.
                int r = (byte) ((value >> 16) & 0xFF) & 0xFF;
                int g = (byte) ((value >> 8) & 0xFF) & 0xFF;
                int b = (byte) (value & 0xFF) & 0xFF;

                // Each entry is a fixed-point term with 16 fraction bits, so the sum of three
                // terms is shifted right by 16 to get the integer sample.
                int y = (table[r + 0 + 0 + 0] + table[g + 256 + 0 + 0] + table[b + 512 + 0 + 0]) >> 16;
                int cb = (table[r + 1536 + 0 + 0] + table[g + 1792 + 0 + 0] + table[b + 2048 + 0 + 0]) >> 16;
                int cr = (table[r + 768 + 0 + 0] + table[g + 1024 + 0 + 0] + table[b + 1280 + 0 + 0]) >> 16;

                // Sums can fall outside a byte after the shift, so each result is clamped to
                // 0..255 before it is stored.
                y = y < 0 ? 0 : y > 255 ? 255 : y;
                cb = cb < 0 ? 0 : cb > 255 ? 255 : cb;
                cr = cr < 0 ? 0 : cr > 255 ? 255 : cr;

                // The output order is Y, Cb, Cr even though the Cr terms sit before the Cb terms
                // in the table.
                buffer[bufferPos++] = (byte) y;
                buffer[bufferPos++] = (byte) cb;
                buffer[bufferPos++] = (byte) cr;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Applies the same table conversion as YCbCrEncoder and then writes each Y, Cb and Cr byte as
     * the difference from the previous pixel in the row.
     */
    private static class YCbCrDeltaEncoder extends ColorConvertingEncoderBase {
        /**
         * Despite their names these fields carry the previous Y, Cb and Cr bytes between calls, in
         * that order.
         */
        private byte prevRed, prevGreen, prevBlue;

        public YCbCrDeltaEncoder(int width, int height, int bitsPerPixel,
                                 TiffImageOptions imageInfo) {
            // A batch of one row, with pixelsRemaining set to width, caps every encodeRow call at
            // the rest of the current row, so one check at the end of each call is enough.
            super(width, height, 1, bitsPerPixel, imageInfo);

            pixelsRemaining = width;
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int count) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            byte prevCr = prevRed;
            byte prevCb = prevGreen;
            byte prevY = prevBlue;

            int[] table = conversionTable;

            for (int n = 0; n < count; n++) {
                int value = row[rowStart++];

                byte r = (byte) ((value >> 16) & 0xFF);
                byte g = (byte) ((value >> 8) & 0xFF);
                byte b = (byte) (value & 0xFF);

                int y = (table[(r & 0xFF) + 0 + 0 + 0] + table[(g & 0xFF) + 256 + 0 + 0] + table[(b & 0xFF) + 512 + 0 + 0]) >> 16;
                int cb = (table[(r & 0xFF) + 1536 + 0 + 0] + table[(g & 0xFF) + 1792 + 0 + 0] + table[(b & 0xFF) + 2048 + 0 + 0]) >> 16;
                int cr = (table[(r & 0xFF) + 768 + 0 + 0] + table[(g & 0xFF) + 1024 + 0 + 0] + table[(b & 0xFF) + 1280 + 0 + 0]) >> 16;

                y = y < 0 ? 0 : y > 255 ? 255 : y;
                cb = cb < 0 ? 0 : cb > 255 ? 255 : cb;
                cr = cr < 0 ? 0 : cr > 255 ? 255 : cr;

                // Differences are computed on the clamped bytes and wrap to 8 bits.
                buffer[bufferPos++] = (byte) (((byte) y) - prevCr);
                buffer[bufferPos++] = (byte) (((byte) cb) - prevCb);
                buffer[bufferPos++] = (byte) (((byte) cr) - prevY);

                prevCr = (byte) y;
                prevCb = (byte) cb;
                prevY = (byte) cr;
            }

            this.bufferPos = bufferPos;

            // The field has not yet been reduced by this chunk, so a zero result means this call
            // wrote the last pixel of the row and the next row starts from zero.
            if ((pixelsRemaining - count) == 0) {
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            } else {
                prevRed = prevCr;
                prevGreen = prevCb;
                prevBlue = prevY;
            }
        }
    }

    /**
     * Writes each 8-bit ARGB pixel as R, G, B, A differences from the previous pixel in the row,
     * one byte per channel.
     */
    private static class Argb32DeltaEncoder extends DeltaEncoder {
        private final int bytesPerPixel;

        public Argb32DeltaEncoder(TiffImageOptions imageInfo, int width, int height,
                                  int bitsPerPixel, int bytesPerPixel) {
            super(imageInfo, width, height, bitsPerPixel);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            byte redPrev = prevRed;
            byte greenPrev = prevGreen;
            byte bluePrev = prevBlue;
            byte alphaPrev = prevAlpha;

            for (int n = 0; n < fillBuffer; n++) {
                int value = row[rowStart++];

                // Alpha needs no mask because the byte cast keeps only the top eight bits after
                // the shift.
                byte alpha = (byte) (value >> 24);
                byte red = (byte) ((value >> 16) & 0xFF);
                byte green = (byte) ((value >> 8) & 0xFF);
                byte blue = (byte) (value & 0xFF);

                buffer[bufferPos + 0] = (byte) (red - redPrev);
                buffer[bufferPos + 1] = (byte) (green - greenPrev);
                buffer[bufferPos + 2] = (byte) (blue - bluePrev);
                buffer[bufferPos + 3] = (byte) (alpha - alphaPrev);

                // The stride is the channel count, so any bytes after the four written channels
                // are left unchanged.
                bufferPos += bytesPerPixel;

                redPrev = red;
                greenPrev = green;
                bluePrev = blue;
                alphaPrev = alpha;
            }

            this.bufferPos = bufferPos;
            prevRed = redPrev;
            prevGreen = greenPrev;
            prevBlue = bluePrev;
            prevAlpha = alphaPrev;

            // Runs after the fields are saved, so the zeros it sets at the end of a row win over
            // the last pixel's values.
            resetIfLast(fillBuffer);
        }
    }

    /**
     * Writes each RGB pixel as three byte differences from the previous pixel in the row.
     */
    private static class Rgb24DeltaEncoder extends DeltaEncoder {
        public Rgb24DeltaEncoder(TiffImageOptions imageInfo, int width, int height) {
            super(imageInfo, width, height, 24);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            byte redPrev = prevRed;
            byte greenPrev = prevGreen;
            byte bluePrev = prevBlue;

            for (int n = 0; n < fillBuffer; n++) {
                int value = row[rowStart++];

                byte red = (byte) ((value >> 16) & 0xFF);
                byte green = (byte) ((value >> 8) & 0xFF);
                byte blue = (byte) (value & 0xff);

                // For example greens 100 then 90 are stored as 100 and then -10, which is 0xF6.
                buffer[bufferPos] = (byte) (red - redPrev);
                buffer[bufferPos + 1] = (byte) (green - greenPrev);
                buffer[bufferPos + 2] = (byte) (blue - bluePrev);

                bufferPos += 3;
                redPrev = red;
                greenPrev = green;
                bluePrev = blue;
            }

            this.bufferPos = bufferPos;
            prevRed = redPrev;
            prevGreen = greenPrev;
            prevBlue = bluePrev;

            resetIfLast(fillBuffer);
        }
    }

    /**
     * Base for the 8-bit differencing encoders, holding the previous channel values and a one-row
     * batch so no call crosses a row end.
     */
    private abstract static class DeltaEncoder extends SampleEncoder {
        protected DeltaEncoder(TiffImageOptions imageInfo, int width, int height, int bitsPerPixel) {
            super(imageInfo, width, height, 1, bitsPerPixel);

            // One row per batch means pixelsAvailable never hands encodeRow more than the rest of
            // the current row.
            pixelsRemaining = width;
        }

        /**
         * Shared by subclasses across calls; they must be zero at the start of every row.
         */
        protected byte prevRed, prevGreen, prevBlue, prevAlpha;

        /**
         * Must be called with the chunk just written, before the driver reduces pixelsRemaining;
         * when the chunk ends the row, the next row differences against zero.
         */
        protected final void resetIfLast(int fillBuffer) {
            if ((pixelsRemaining - fillBuffer) == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first, setting the bit only for pixels whose
     * palette index is 1.
     */
    private static class Palette1Encoder extends SampleEncoder {
        private final ColorMap palette;
        private final ColorTable paletteIndex;

        public Palette1Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                               ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 1);
            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            // A 1-bit palette has 2 colors
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            // bitOffset is the next free bit in the byte at bufferPos, 7 for the most significant
            // bit, and carries over between calls.
            int bitPosFinal = this.bitOffset;

            while (fillBuffer > 0) {
                // bitPos + 1 is how many bits are still free in the current byte.
                int byteRounding = bitPosFinal + 1;
                int toBeConvertedThisRound = MathUtil.min(byteRounding, fillBuffer);

                int bitPos = bitPosFinal;
                // Reads the existing byte so bits written by an earlier call into the same byte
                // are kept.
                byte current = buffer[bufferPos];
                for (int n = 0; n < toBeConvertedThisRound; n++)
                    // calculate new bits
                {
                    int oldIndex = rowStart++;
                    int value = paletteIndex.indexOf(row[oldIndex]);

                    byte bitMask = (byte) (1 << bitPos);
                    // Any index other than 1 clears the bit, so only two-entry palettes are
                    // meaningful here.
                    if (value == 1)
                    // set bit
                    {
                        current |= bitMask;
                    } else
                    // clear bit
                    {
                        current &= ((byte) ~bitMask);
                    }

                    bitPos--;
                }

                buffer[bufferPos] = current;
                fillBuffer -= toBeConvertedThisRound;
                // For example starting at bit 7 with 10 pixels, the first round fills a whole byte
                // and moves on, and the second fills bits 7 and 6 and stops with bitPos 5.
                if (bitPos < 0) {
                    bitPos = 7;
                    bufferPos++;
                }

                bitPosFinal = bitPos;
            }

            this.bufferPos = bufferPos;
            // The bit position is written back so the next call continues in the same partly
            // filled byte.
            bitOffset = bitPosFinal;
        }
    }

    /**
     * Packs two 4-bit palette indexes per byte, high nibble first.
     */
    private static class Palette4Encoder extends SampleEncoder {
        private final ColorMap palette;
        private final ColorTable paletteIndex;

        public Palette4Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                               ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 4);
            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;
            int bitPosFinal = this.bitOffset;

            while (fillBuffer > 0) {
                int byteRounding = bitPosFinal + 1;
                // Shifting the free bit count right by 2 gives the free nibble slots: 2 when
                // starting at bit 7, 1 when starting at bit 3.
                int toBeConvertedThisRound = MathUtil.min(byteRounding >> 2, fillBuffer);

                byte current = buffer[bufferPos];
                for (int n = 0; n < toBeConvertedThisRound; n++)
                    // calculate new bits
                {
                    int oldIndex = rowStart++;
                    int value = paletteIndex.indexOf(row[oldIndex]);

                    // bit is 4 for the high nibble and 0 for the low one, for example indexes 3
                    // then 10 form 0x3A.
                    int bit = bitPosFinal - 3;
                    // clear bits
                    byte bitsToStay = (byte) (current & 0xff & (~(0x0f << bit)) & 0xff);
                    // set new
                    current = (byte) (bitsToStay | (value << bit));

                    bitPosFinal -= 4;
                }

                buffer[bufferPos] = current;
                fillBuffer -= toBeConvertedThisRound;
                // Once both nibbles are used the position returns to bit 7 of the next byte; a
                // half-filled byte keeps bitPosFinal at 3 for the next call.
                if (bitPosFinal < 0) {
                    bitPosFinal = 7;
                    bufferPos++;
                }
            }

            this.bufferPos = bufferPos;
            bitOffset = ((int) bitPosFinal);
        }
    }

    /**
     * Writes one byte per pixel holding its palette index.
     */
    private static class Palette8Encoder extends SampleEncoder {
        private final ColorMap palette;
        private final ColorTable paletteIndex;

        public Palette8Encoder(TiffImageOptions imageInfo, int width, int height, int planarSamples,
                               ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 8);
            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            for (int n = 0; n < fillBuffer; n++) {
                int oldIndex = rowStart++;
                int value = paletteIndex.indexOf(row[oldIndex]);
                // The cast keeps the low 8 bits of the index.
                buffer[bufferPos++] = (byte) value;
            }

            this.bufferPos = bufferPos;
        }
    }

    /**
     * Writes 16-bit differences between neighboring palette indexes in a row, shifted up like
     * ShiftedPalette16Encoder.
     */
    private static class DeltaPalette16Encoder extends SampleEncoder {
        private final ColorMap palette;
        private final ColorTable paletteIndex;

        /**
         * Persists between calls so a row split across chunks keeps differencing from the right
         * index.
         */
        private int previousIndex;

        public DeltaPalette16Encoder(TiffImageOptions imageInfo, int width, int height,
                                     int planarSamples, ColorMap palette) {
            super(imageInfo, width, height, planarSamples, 16);

            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            int lastIndex = previousIndex;
            // The shift is derived from the table size, for example 8 for 256 entries, and is
            // computed again on every call.
            int shift = 16 - bitsNeeded(paletteIndex.size());
            long pixelsRemaining = this.pixelsRemaining;

            for (int n = 0; n < fillBuffer; n++) {
                int currentIndex = paletteIndex.indexOf(row[rowStart++]);
                // For example with shift 8, indexes 5 then 3 give 0x0500 and then (3 - 5) << 8
                // masked to 0xFE00.
                int value = ((currentIndex - lastIndex) << shift) & 0xFFFF;

                buffer[bufferPos++] = (byte) ((value >> 8) & 0xFF);
                buffer[bufferPos++] = (byte) (value & 0xFF);

                pixelsRemaining--;
                // Uses the same modulo row test as the 48-bit delta encoder, so each row's first
                // index is stored as a difference from zero.
                if ((pixelsRemaining % width) == 0)
                    lastIndex = 0;
                else
                    lastIndex = currentIndex;
            }

            this.bufferPos = bufferPos;
            this.previousIndex = lastIndex;
        }
    }

    /**
     * Writes each 8-bit palette index as the byte difference from the previous index in the row.
     */
    private static class DeltaPalette8Encoder extends SampleEncoder {
        private final ColorMap palette;
        private byte previousIndex;
        private final ColorTable paletteIndex;

        public DeltaPalette8Encoder(TiffImageOptions imageInfo, int width, int height,
                                    ColorMap palette) {
            // Ignores the caller's planarSamples and uses a one-row batch, so a call never runs
            // past the end of a row.
            super(imageInfo, width, height, 1, 8);

            if (palette == null)
                throw new ArgumentNullException3("palette");

            this.palette = palette;
            paletteIndex = new ColorTable(palette);
        }

        @Override
        protected void encodeRow(int[] row, int rowStart, int fillBuffer) {
            ColorTable paletteIndex = this.paletteIndex;
            byte[] buffer = this.buffer;
            int bufferPos = this.bufferPos;

            byte lastIndex = previousIndex;

            for (int n = 0; n < fillBuffer; n++) {
                byte currentIndex = (byte) paletteIndex.indexOf(row[rowStart++]);
                // Both indexes are read unsigned and the difference wraps, for example 10 then 4
                // gives 4 - 10 = -6, stored as 0xFA.
                buffer[bufferPos++] = (byte) ((currentIndex & 0xff) - (lastIndex & 0xff));

                lastIndex = currentIndex;
            }

            this.bufferPos = bufferPos;

            // pixelsRemaining still includes this chunk, so equality means the row is finished and
            // the next one starts from index zero.
            if ((pixelsRemaining - fillBuffer) == 0) {
                previousIndex = 0;
            } else {
                previousIndex = lastIndex;
            }
        }
    }

    /**
     * Holds the output buffer and the counters that encodeRow and the chunky and planar drivers
     * share, and decides when a buffer is flushed and rows are advanced.
     */
    public abstract static class SampleEncoder {
        protected SampleEncoder(TiffImageOptions imageInfo, int width, int height, int
                                                                                          planarSamples, int bitsPerSample) {
            this.imageInfo = imageInfo;
            // YCbCr data goes through PredictorEncoder on flush unless the compression is 6 or 7,
            // the TIFF JPEG codes; this is set independently of the predictor value in the
            // options.
            usesPredictor = this.imageInfo.getPhotometric() == 6 &&
                            this.imageInfo.getCompressionType() != 7 &&
                            this.imageInfo.getCompressionType() != 6;

            // The buffer must exist before any encode call, since pixelsAvailable and the drivers
            // read its length.
            initBuffer(width, height, planarSamples, bitsPerSample);
        }

        /**
         * Fixed at construction from the photometric value and compression type.
         */
        private boolean usesPredictor;

        /**
         * Encodes the samples in the way required by the planar configuration of the image
         *
         * @param data            Input data samples
         * @param partialDataWriter Output data writer
         */
        public final void encode(int[] data, PartialDataWriter partialDataWriter) {
            // Planar configuration 1 interleaves samples per pixel and 2 stores each sample in its
            // own plane; any other value matches neither case and nothing is written.
            switch (imageInfo.getPlanarConfiguration()) {
                case 1:
                    encodeChunky(data, partialDataWriter);
                    break;
                case 2:
                    encodePlanar(data, partialDataWriter);
                    break;
            }
        }

        /**
         * Encodes the samples in the way required by the planar configuration of the image
         *
         * @param data            Input data samples
         * @param partialDataWriter Output data writer
         */
        public final void encode(byte[] data, PartialDataWriter partialDataWriter) {
            // Byte input follows the same dispatch, but it only works for encoders that override
            // encodeRowBytes.
            switch (imageInfo.getPlanarConfiguration()) {
                case 1:
                    encodeChunky(data, partialDataWriter);
                    break;
                case 2:
                    encodePlanar(data, partialDataWriter);
                    break;
            }
        }

        protected TiffImageOptions imageInfo;
        protected int width;
        /**
         * Pixels still missing from the current batch of rows; it reaches zero when the batch is
         * complete and is reloaded for the next batch.
         */
        protected long pixelsRemaining;
        protected byte[] buffer;
        protected int bufferPos;
        /**
         * Next free bit in the byte at bufferPos, from 7 (most significant) down to 0; 7 also
         * means the byte is untouched.
         */
        protected int bitOffset;
        /**
         * Rows not yet handed to the writer through advanceRows.
         */
        private int rowsRemaining;
        /**
         * Despite its name this holds the number of rows the buffer takes per batch, the
         * planarSamples passed in.
         */
        private int samplesPerPixel;
        /**
         * Bits one encoded pixel takes in the buffer, which the factory sets to the whole pixel
         * size rather than to one sample.
         */
        private int bitsPerSample;

        /**
         * Encodes pixels from an array, w/ row-aligned bits.
         *
         * @param row      Row to extract pixels from.
         * @param rowstart Starting pixel index in the row
         * @param count    Number of pixels to encode
         */
        protected abstract void encodeRow(int[] row, int rowstart, int count);

        /**
         * Byte input is rejected unless a subclass overrides this method.
         */
        protected void encodeRowBytes(byte[] row, int rowstart, int count) {
            throw new NotSupportedException2();
        }

        /**
         * Takes the smallest of the pixels offered, the pixels that fit in the free bits and the
         * pixels left in the batch, for example 3 free bytes with 2 bits already used and 1 bit
         * per pixel fit 3 * 8 - 2 = 22 pixels.
         */
        private long pixelsAvailable(long numtoencode) {
            long pixels =
                    MathUtil.minLong(MathUtil.minLong(numtoencode, ((((long) buffer.length) - (long) bufferPos) * 8 - (7 - (long) bitOffset)) / bitsPerSample),
                            pixelsRemaining);

            return pixels;
        }

        /**
         * Resets the bit position and batch counters and allocates a new buffer sized for one
         * batch; encodePlanar calls it again before every plane.
         */
        private void initBuffer(int width, int height, int samplesPerPixel, int bitsPerSample) {
            bitOffset = 7;
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.samplesPerPixel = samplesPerPixel;

            rowsRemaining = height;

            // If a row does not end on a byte boundary, the batch shrinks to a single row so each
            // row starts on a fresh byte, for example width 5 at 1 bit gives 5 bits and one row.
            boolean packSamples = (width * bitsPerSample) % 8 != 0;
            if (packSamples)
                this.samplesPerPixel = 1;
            // The first batch covers rows-per-batch times width pixels.
            pixelsRemaining = (long) this.samplesPerPixel * width;

            // Both the pixel count and the buffer size are capped just below 2^32.
            long encodeLimit = 0xffFFffFFL;
            if (pixelsRemaining >= encodeLimit)
                throw new ImageException2(StringFormatter.format("The total count of pixels can't exceed {0}",
                        new Object[]{encodeLimit}));

            // Each row is rounded up to whole bytes before multiplying by the rows per batch, for
            // example width 100 at 24 bits with 8 rows needs 300 * 8 = 2400 bytes.
            long bytesNeeded = ((width * bitsPerSample) + 7) / 8 * this.samplesPerPixel;
            if ((bytesNeeded > encodeLimit))
                throw new ImageException2(
                        StringFormatter.format("The total buffer lenght {0} exceeds {1} bytes.",
                                new Object[]{bytesNeeded, encodeLimit}));

            buffer = BufferFactory.getInstance(0).allocate((int) bytesNeeded);
            // The buffer must hold at least one pixel, or the encode loops could never make
            // progress.
            if (((buffer.length * 8) / bitsPerSample) == 0)
                throw new ImageException2("The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Encodes interleaved pixels, flushing the buffer each time it fills or a batch of rows
         * completes; the buffer, its position and the batch counters survive between calls, so
         * input may arrive in several pieces.
         */
        private void encodeChunky(Object data, PartialDataWriter partialDataWriter) {
            long fedToEncoder = 0;

            // The input may be either an int array of pixels or a byte array, and the non-null
            // view decides which encodeRow variant runs.
            int[] indexedData = ColorRounding.asType(data, int[].class);
            byte[] directData = ColorRounding.asType(data, byte[].class);

            if (directData == null && indexedData == null) {
                throw new ArgumentNullException3("ConvertChunkyData - Input pixels is null");
            }

            // The whole input length counts as pixels to feed, one array element per pixel.
            long totalPixelsFed = indexedData == null
                    ? directData.length
                    : indexedData.length;

            long bufferLen = buffer.length;

            // The first sample's depth alone decides the byte swap, so all samples are assumed to
            // share it.
            int firstSampleBitDepth = imageInfo.getBitsPerSample()[0] & 0xFFFF;
            long toBeEncoded = pixelsAvailable(totalPixelsFed - fedToEncoder);
            // 18761 is 0x4949, the TIFF "II" little-endian marker.
            int bo = imageInfo.getByteOrder();

            while (toBeEncoded > 0) {
                if (indexedData != null)
                    encodeRow(indexedData, (int) fedToEncoder, (int) toBeEncoded);
                else
                    encodeRowBytes(directData, (int) fedToEncoder, (int) toBeEncoded);

                // The driver, not encodeRow, advances the input offset and reduces the batch
                // counter after each chunk.
                fedToEncoder += toBeEncoded;
                this.pixelsRemaining -= toBeEncoded;

                // Pixels that still fit in the buffer after this chunk; zero means the buffer is
                // full and must be flushed.
                long pixelsConverted = (((bufferLen - bufferPos) * 8 - (7 - bitOffset)) / bitsPerSample);

                // A flush happens at the end of a batch or when the buffer is full, whichever
                // comes first.
                if ((this.pixelsRemaining == 0) || (pixelsConverted == 0)) {
                    // A partly filled last byte must be counted in the written length when the
                    // batch ends.
                    if (this.pixelsRemaining == 0 && bitOffset != 7) {
                        bufferPos++;
                    }

                    byte[] encodedBuffer = buffer;
                    int encodedLength = bufferPos;
                    // The predictor runs over the whole rows in the buffer, and its output
                    // replaces the buffer and its length for this write.
                    if (usesPredictor) {
                        // Whole rows held in the buffer for this flush.
                        int linesWritten = bufferPos / ((this.width * bitsPerSample + 7) / 8);
                        encodedBuffer =
                                PredictorEncoder.create(imageInfo, width, linesWritten).encode(buffer);
                        encodedLength = encodedBuffer.length;
                    }

                    // 16-bit samples in little-endian ("II") files are written with swapped bytes
                    if (firstSampleBitDepth == 16 && bo == 18761) {
                        for (int i = 0; i < encodedLength; i += 2) {
                            byte tmp = encodedBuffer[i];
                            encodedBuffer[i] = encodedBuffer[i + 1];
                            encodedBuffer[i + 1] = tmp;
                        }
                    }

                    partialDataWriter.write(encodedBuffer, encodedLength);

                    // After a full batch the writer advances by the rows done, and the next batch
                    // is sized to what is left, for example 10 rows in batches of 4 advance by 4,
                    // 4 and 2 before the counter stays at zero.
                    if (this.pixelsRemaining == 0) {
                        int linesToRead = MathUtil.min(rowsRemaining, samplesPerPixel);
                        partialDataWriter.advanceRows(linesToRead);
                        rowsRemaining -= linesToRead;
                        this.pixelsRemaining = width * MathUtil.min(rowsRemaining, samplesPerPixel);
                        bitOffset = 7;
                    } else if (bufferPos > 0 && bufferPos < bufferLen && bitOffset < 7) {
                        buffer[0] = buffer[bufferPos];
                    }

                    // Writing always restarts at the front of the buffer after a flush.
                    bufferPos = 0;
                }

                // The loop stops when the input runs out or the last batch is done, since
                // pixelsAvailable then returns zero.
                toBeEncoded = pixelsAvailable(totalPixelsFed - fedToEncoder);
            }
        }

        /**
         * Encodes the same pixels once per plane, each pass packing whole pixels into a fresh
         * buffer and copying out only that plane's bits.
         */
        private void encodePlanar(Object data, PartialDataWriter partialDataWriter) {
            if (partialDataWriter == null)
                throw new ArgumentNullException3("partialDataWriter");

            long fedToEncoder = 0;
            int[] indexedData = ColorRounding.asType(data, int[].class);
            byte[] directData = ColorRounding.asType(data, byte[].class);
            long totalPixelsToFeed;

            if (directData == null && indexedData == null) {
                throw new ArgumentNullException3("ConvertPlanarData - Input pixels is null");
            }

            // Only a PlanarDataWriter can take separate planes, so other writers are rejected with
            // the compression name in the message.
            PlanarDataWriter writer = ColorRounding.asType(partialDataWriter, PlanarDataWriter.class);

            if (writer == null)
                throw new ImageException2(StringFormatter.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{EnumHelper.getName(TiffCompression.class,
                                imageInfo.getCompressionType())}));

            // The geometry is saved so each plane can restart from the same state through
            // initBuffer.
            int bitOffsetSaved = bitOffset;
            int bitsPerSampleSaved = bitsPerSample;
            int widthSaved = width;
            int samplesPerPixelSaved = samplesPerPixel;
            int rowsRemainingSaved = rowsRemaining;

            // One plane per entry in the bits-per-sample array.
            int planes = imageInfo.getBitsPerSample().length;
            int bitsPerPixel = imageInfo.getBitsPerPixel();
            int byteOrder = imageInfo.getByteOrder();

            // Each plane gets an equal share of the pixel buffer for its extracted bits.
            byte[] tempBuffer = new byte[((int) (((long) buffer.length) / planes))];
            int resultOffset = 0;

            for (int plane = 0; plane < planes; plane++) {
                // The depth of this plane decides how many bits are copied per pixel and whether
                // the 16-bit swap applies.
                int bitsInPlane = imageInfo.getBitsPerSample()[plane] & 0xFFFF;

                // Restarting the buffer and counters makes every plane walk the full image from
                // the first row.
                initBuffer(widthSaved, rowsRemainingSaved, samplesPerPixelSaved, bitsPerSampleSaved);
                // Tells the writer a new plane begins before any of its bytes are written.
                writer.beginPlane();
                fedToEncoder = 0;
                totalPixelsToFeed = indexedData == null
                        ? directData.length
                        : indexedData.length;
                long bufferLen = buffer.length;

                // Every plane is fed the whole input again, starting from offset zero.
                long toBeEncoded = pixelsAvailable(totalPixelsToFeed - fedToEncoder);
                while (toBeEncoded > 0) {
                    if (indexedData != null)
                        encodeRow(indexedData, (int) fedToEncoder, (int) toBeEncoded);
                    else
                        encodeRowBytes(directData, (int) fedToEncoder, (int) toBeEncoded);

                    fedToEncoder += toBeEncoded;
                    this.pixelsRemaining -= toBeEncoded;

                    long pixelsConverted = ((bufferLen - bufferPos) * 8 - (7 - bitOffset)) / bitsPerSample;

                    if ((this.pixelsRemaining == 0) || (pixelsConverted == 0)) {
                        if (this.pixelsRemaining == 0 && bitOffset != 7) {
                            bufferPos++;
                        }

                        // extract the bits of the current plane from the interleaved pixels
                        int offset = resultOffset;
                        int destIdx = 0;
                        // Copies this plane's bits from each packed pixel, for example with 8-8-8
                        // RGB and 24 bits per pixel the plane for offset 8 takes bits 8..15,
                        // 32..39 and so on.
                        for (int x = 0; x < toBeEncoded; x++) {
                            BitCopier.copyBits(buffer, offset, tempBuffer, destIdx, bitsInPlane);
                            offset += bitsPerPixel;
                            destIdx += bitsInPlane;
                        }

                        byte[] encodedBuffer = tempBuffer;
                        // The written length rounds the plane's bits up to bytes, for example 10
                        // pixels at 1 bit need 2 bytes.
                        int encodedLength = ((int) ((toBeEncoded * bitsInPlane + 7) / 8));

                        // The predictor is applied only to planes 1 and 2, each treated as a block
                        // of whole rows of that plane.
                        if (usesPredictor && (plane == 1 || plane == 2)) {
                            int linesWritten = (int) (toBeEncoded / width);
                            PredictorEncoder p = new PredictorEncoder(imageInfo, width, linesWritten);

                            encodedBuffer =
                                    p.encodePlane(tempBuffer);
                            encodedLength = encodedBuffer.length;
                        }

                        // The swap uses this plane's own depth rather than the first sample's.
                        if (bitsInPlane == 16 && byteOrder == 18761) {
                            for (int i = 0; i < encodedLength; i += 2) {
                                byte tmp = encodedBuffer[i];
                                encodedBuffer[i] = encodedBuffer[i + 1];
                                encodedBuffer[i + 1] = tmp;
                            }
                        }

                        partialDataWriter.write(encodedBuffer, encodedLength);

                        // Batch completion follows the same rules as in encodeChunky.
                        if (this.pixelsRemaining == 0) {
                            int linesToRead = MathUtil.min(rowsRemaining, samplesPerPixel);
                            partialDataWriter.advanceRows(linesToRead);
                            rowsRemaining -= linesToRead;
                            this.pixelsRemaining = width * MathUtil.min(rowsRemaining, samplesPerPixel);
                            bitOffset = 7;
                        } else if ((bufferPos > 0) && (bufferPos < bufferLen) && (bitOffset < 7)) {
                            buffer[0] = buffer[bufferPos];
                        }

                        bufferPos = 0;
                    }

                    toBeEncoded = pixelsAvailable(totalPixelsToFeed - fedToEncoder);
                }

                // The next plane's bits start right after this plane's within each packed pixel.
                resultOffset += bitsInPlane;
            }
        }

        /**
         * Returns the smallest bit count whose power of two reaches value, for example 5 needs 3
         * bits and 256 needs 8; value 1 gives 0 and any value below 1 gives 1.
         */
        protected static int bitsNeeded(int value) {
            int bits = 0;
            int mask = 1;
            while (mask < value) {
                mask <<= 1;
                bits++;
            }

            if (value < 1)
                bits++;

            return bits;
        }
    }
}
