/*
 * Converts rows of 32-bit ARGB pixels into the packed sample bytes of a TIFF image and passes
 * them, chunk by chunk, to a PartialDataWriter. createWriter and createRawWriter read the image
 * options and build one ScanlineWriter subclass for the sample layout, bit depth and predictor
 * setting. Each subclass only encodes pixels into a byte buffer that it shares with the base
 * class. ScanlineWriter.writeRows picks a chunky or planar loop, in a tiled or untiled form. That
 * loop requests batches sized by the free room in the buffer and flushes the buffer whenever it
 * fills or a group of rows ends. The write position (bufferOffset, bitOffset) and the count
 * pixelsRemaining are shared by the encoders and these loops, so each encoder must leave them
 * pointing at the place for the next pixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.streams2.ArgbPalette;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.PaletteFactory;
import com.belvovio.metadata.internal.codecs.engine.imaging.PartialDataWriter;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.codecs.engine.imaging.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.codecs.engine.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.metadata.internal.codecs.engine.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.cache.ColorSubstitutor;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.cmyk.CmykWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.colorspace.RgbToCmykConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.colorspace.YCbCrConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.memory.BufferPool;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.pixels.BitCopier;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.pixels.NearestColorPalette;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.pixels.PaletteIndexer;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.pixels.ShapeData;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.planar.PlanarDataWriter;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.raster.TiffWriterBase;
import com.belvovio.metadata.internal.c.a.i.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.tiles.PixelRow;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.tiles.TileReader;
import com.belvovio.metadata.internal.codecs.engine.imaging.internal.tiling.TileAlignment;
import com.belvovio.metadata.internal.codecs.engine.imaging.system.TypeNameHelper;

import java.util.Arrays;

/**
 * Holds the writer factories and the writer classes; it adds no state of its own and passes the
 * options and size straight to TiffWriterBase.
 */
public abstract class TiffPixelWriters extends TiffWriterBase
{
    protected TiffPixelWriters(ImageOptions options, int width, int height)
    {
        super(options, width, height);
    }

    /**
     * Chooses a writer from the number of sample entries, their bit depths, the photometric value
     * and the predictor. The branches are tested in this order: one or two samples, three samples,
     * photometric 5, then four or more samples. A branch that matches but builds nothing leaves
     * writer null, and no later branch is tried, so the result is the exception at the end.
     */
    protected static ScanlineWriter createWriter(ImageOptions options, int width, int height, BufferPool bufferPool)
    {
        ScanlineWriter writer = null;

        // For tiled output the width and height are rounded by TileAlignment to the tile size; the
        // long mask reads the tile width and length as unsigned values.
        boolean isTiled = options.isTiled();
        int x = isTiled ? TileAlignment.alignWidth(width, options.getTileWidth() & 0xffffffffL) : width;
        int y = isTiled ? TileAlignment.alignHeight(height, options.getTileLength() & 0xffffffffL) : height;


        // A null array stops here with ArgumentNullException, before any count or depth is read
        // from it.
        int[] bitsPerSample = options.getBitsPerSample();
        if (bitsPerSample == null)
            throw new ArgumentNullException("bitsPerSample");

        // rowsPerStrip goes into the constructor slot the writers call extraSamples, which
        // ScanlineWriter treats as the number of rows held in one buffer.
        int rowsPerStrip = getRowsPerStrip(options);
        int predictor = options.getPredictor();
        int photometric = options.getPhotometric();
        int bitsPerPixel = options.getBitsPerPixel();
        int samplesCount = bitsPerSample.length;
        // True when at least one entry, read as an unsigned 16-bit value, equals 8. The other
        // entries are not checked, so {8, 16, 8} counts as both 8-bit and 16-bit.
        boolean bits8 = SystemArray.exists(SystemArray.wrap(bitsPerSample), new AnnotationFilter<Integer>()
        {
            @Override
            public boolean accept(Integer item)
            {
                return (item & 0xffff) == 8;
            }
        });
        // These combine the sample count with the any-entry test, so three samples of {8, 8, 16}
        // still give rgb8 and also rgb16.
        boolean rgb8 = samplesCount == 3 && bits8;
        boolean cmyk8 = samplesCount == 4 && bits8;


        // The same any-entry test as bits8, but for 16.
        boolean bits16 = SystemArray.exists(SystemArray.wrap(bitsPerSample), new AnnotationFilter<Integer>()
        {
            @Override
            public boolean accept(Integer item)
            {
                return (item & 0xffff) == 16;
            }
        });
        boolean rgb16 = samplesCount == 3 && bits16;
        boolean cmyk16 = samplesCount == 4 && bits16;

        // One or two samples are written as palette indexes. Gray images get a palette built here,
        // so the same nearest-colour lookup serves both palette and gray data.
        if (samplesCount == 1 || samplesCount == 2)
        {
            ColorMap palette = options.getPalette();
            // Photometric 3 needs a palette from the options; without one, no writer can be built.
            if (photometric == 3 && palette == null)
                throw new ImageFormatException3("The palette is not defined for palettized tiff image.");

            // For other photometric values the options' palette is replaced by one built from the
            // depth. At 1 bit, photometric 1 puts black at index 0 and white at index 1, and any
            // other value reverses them. Depths 4, 8 and 16 call PaletteFactory with a flag that
            // is true only for photometric 0, and 16 bits reuses the 8-bit gray table. Any other
            // depth keeps whatever getPalette returned.
            if (photometric == 3 == false)
            {
                switch (bitsPerSample[0])
                {
                    case 1:
                        if (photometric == 1)
                            palette = new ArgbPalette(new int[]{ShapeData.getBlack(), ShapeData.getWhite()});
                        else
                            palette = new ArgbPalette(new int[]{ShapeData.getWhite(), ShapeData.getBlack()});
                        break;
                    case 4:
                        palette = PaletteFactory.createGrayscale4(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        palette = PaletteFactory.createGrayscale8(photometric == 0);
                        break;
                }
            }

            // Predictor 2 has writers only for 8 and 16 bits; any other depth leaves writer null.
            // The 8-bit delta writer takes no rows count, because its constructor fixes one row
            // per buffer.
            if (predictor == 2)
            {
                if ((bitsPerSample[0] & 0xffff) == 8)
                    writer = new Palette8DeltaWriter(options, x, y, palette, bufferPool);
                else if ((bitsPerSample[0] & 0xffff) == 16)
                    writer = new Palette16DeltaWriter(options, x, y, rowsPerStrip, palette, bufferPool);
            }
            else
            {
                // A depth outside 1, 4, 8 and 16, such as 2, matches no case and ends in the
                // unsupported exception below.
                switch (bitsPerSample[0])
                {
                    case 1:
                        writer = new Palette1Writer(options, x, y, rowsPerStrip, palette, bufferPool);
                        break;
                    case 4:
                        writer = new Palette4Writer(options, x, y, rowsPerStrip, palette, bufferPool);
                        break;
                    case 8:
                        writer = new Palette8Writer(options, x, y, rowsPerStrip, palette, bufferPool);
                        break;
                    // Sixteen bits splits three ways. Palette images keep the raw 16-bit index.
                    // Two 16-bit samples get an index plus an opacity sample. Anything else stores
                    // the index shifted up to fill 16 bits.
                    case 16:
                        if (photometric == 3)
                            writer = new Palette16Writer(options, x, y, rowsPerStrip, palette, bufferPool);
                        else if (bitsPerSample.length == 2 && (bitsPerSample[1] & 0xffff) == 16)
                            writer = new Palette32Writer(options, x, y, rowsPerStrip, palette, bufferPool);
                        else
                            writer = new Palette16PackedWriter(options, x, y, rowsPerStrip, palette, bufferPool);
                        break;
                }
            }
        }
        else if (samplesCount == 3)
        {
            // Three samples get a writer only for photometric 2 or 6 at 8 bits, or for photometric
            // 2 at 16 bits; any other combination leaves writer null.
            if (rgb8)
            {
                if (photometric == 2)
                {
                    if (predictor == 2)
                        writer = new Rgb24PredictorWriter(options, x, y, bufferPool);
                    else
                        writer = new PremultipliedRgbWriter(options, x, y, rowsPerStrip, bufferPool);
                }
                else if (photometric == 6)
                {
                    // The YCbCr predictor writer takes bitsPerPixel from the options, while
                    // YCbCrWriter fixes 24 bits and takes rowsPerStrip instead.
                    if (predictor == 2)
                        writer = new YCbCrPredictorWriter(x, y, bitsPerPixel, options, bufferPool);
                    else
                        writer = new YCbCrWriter(x, y, rowsPerStrip, options, bufferPool);
                }
            }
            else if (rgb16)
            {
                if (photometric == 2)
                {
                    if (predictor == 2)
                        writer = new Rgb48PredictorWriter(options, x, y, rowsPerStrip, bufferPool);
                    else
                        writer = new Rgb48Writer(options, x, y, rowsPerStrip, bufferPool);
                }
            }
        }
        else if (photometric == 5)
        {
            // Photometric 5 is tested before the generic four-or-more branch, so such images never
            // reach the RGBA writers. Four or five samples that include an 8-bit entry go to
            // CmykWriter, and every other photometric 5 layout leaves writer null.
            if ((samplesCount == 4 || samplesCount == 5) &&
                    SystemArray.exists(
                            SystemArray.wrap(bitsPerSample),
                            new AnnotationFilter<Integer>()
                            {
                                @Override
                                public boolean accept(Integer item)
                                {
                                    return (item & 0xffff) == 8;
                                }
                            }))
            {
                // Alpha storage is set on the shared options before CmykWriter reads them: 0 for
                // four samples and 1 for five.
                options.setAlphaStorage(samplesCount == 4 ? 0 : 1);

                writer = new CmykWriter(options, x, y, rowsPerStrip, bufferPool);
            }
        }
        else if (samplesCount >= 4)
        {
            // The test holds whenever any entry is 8, because cmyk8 already implies bits8. When
            // the entries include both 8 and 16, both blocks run, and the 16-bit writer is
            // assigned second, so it is the one returned. samplesCount becomes the byte stride per
            // pixel for the 8-bit writers and the sample count for the 16-bit ones.
            if (cmyk8 || bits8)
            {
                if (predictor == 2)
                    writer = new RgbaPredictorWriter(options, x, y, bitsPerPixel, samplesCount, bufferPool);
                else
                    writer = new Rgba32Writer(options, x, y, rowsPerStrip, samplesCount, bitsPerPixel, bufferPool);
            }
            if (cmyk16 || bits16)
            {
                if (predictor == 2)
                    writer = new Rgba64PredictorWriter(options, x, y, rowsPerStrip, bitsPerPixel, samplesCount, bufferPool);
                else
                    writer = new Rgba64Writer(options, x, y, rowsPerStrip, samplesCount, bitsPerPixel, bufferPool);
            }
        }

        // Reached for every unmatched layout. The message lists all depths; for example, {2, 2}
        // produces "Unsupported bits per sample 2, 2 count."
        if (writer == null)
        {
            StringBuilder builder = new StringBuilder("Unsupported bits per sample ");
            for (int i = 0; i < bitsPerSample.length; i++)
            {
                builder.append(bitsPerSample[i]);
                if (i < bitsPerSample.length - 1)
                    builder.append(", ");
            }
            builder.append(" count.");
            throw new ImageFormatException3(builder.toString());
        }

        return writer;
    }

    /**
     * Builds a writer for packed input described by DataInfo instead of ARGB ints. Only
     * photometric 5 with a CMYK or CMYK-with-alpha colour format is accepted. Every other
     * combination throws NotSupportedException2.
     */
    protected static ScanlineWriter createRawWriter(ImageOptions options, int width, int height, DataInfo packedRow, BufferPool bufferPool)
    {
        ColorUtils colorFormat = packedRow.getColorFormat();
        if (options.getPhotometric() == 5)
        {
            if (ColorUtils.areEqual(colorFormat, ColorUtils.getCmykFormat()) ||
                    ColorUtils.areEqual(colorFormat, ColorUtils.getCmykAlphaFormat()))
            {
                // The rows count and the tile alignment are worked out exactly as in createWriter,
                // and only after the format has been accepted.
                int rowsPerStrip = getRowsPerStrip(options);
                boolean isTiled = options.isTiled();
                int x = isTiled ? TileAlignment.alignWidth(width, options.getTileWidth() & 0xffffffffL) : width;
                int y = isTiled ? TileAlignment.alignHeight(height, options.getTileLength() & 0xffffffffL) : height;
                return new RgbToCmykConverter(options, x, y, rowsPerStrip, packedRow, bufferPool);
            }
        }
        throw new NotSupportedException2("Color format is not supported of the raw loader");
    }

    /**
     * Writes 32 bits per pixel: a 16-bit palette index, high byte first, then the pixel's opacity
     * byte, then a constant 255 byte. createWriter chooses it for non-palette images with two
     * 16-bit samples.
     */
    private static class Palette32Writer extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette32Writer(ImageOptions options, int width, int height, int extraSamples, ColorMap palette, BufferPool bufferPool)
        {
            // The 32 passed as bits per pixel matches the four bytes each pixel gets below, and
            // computeBatchSize depends on that match.
            super(options, width, height, extraSamples, 32, bufferPool);
            this.palette = new NearestColorPalette(palette);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = bufferOffset;
            // correction moves the index to the top of 16 bits. A 256-entry palette needs 8 bits,
            // so correction is 8, and index 200 becomes 51200, written as bytes 200 and 0. A
            // palette of 65536 entries gives correction 0.
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                // OR-ing with -16777216 forces the alpha byte to 255, so the nearest colour is
                // matched on RGB alone. The real alpha is kept separately as opacity.
                int colorIndex = (palette.getNearestColorIndex(pixel | -16777216)) << correction & 0xffff;
                int opacity = pixel >> 24 & 0xff;

                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
                data[dataOffset++] = (byte)opacity;
                data[dataOffset++] = (byte)255;
            }

            // Storing the advanced offset back lets the calling loop measure the free room and
            // decide when to flush.
            bufferOffset = dataOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            // Encodes the same way as encodeInts, but reads pixels from a PixelRow starting at
            // index i, as the tiled loops supply them.
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = bufferOffset;
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);
                int colorIndex = (palette.getNearestColorIndex(pixel | -16777216)) << correction & 0xffff;
                int opacity = pixel >> 24 & 0xff;

                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
                data[dataOffset++] = (byte)opacity;
                data[dataOffset++] = (byte)255;
            }

            bufferOffset = dataOffset;
        }
    }

    /**
     * Writes the nearest palette index as a 16-bit value, high byte first, without shifting it;
     * createWriter uses it for 16-bit images with photometric 3.
     */
    private static class Palette16Writer extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette16Writer(ImageOptions options, int width, int height, int extraSamples, ColorMap palette, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 16, bufferPool);

            // A null colour map is rejected before NearestColorPalette is built from it.
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(palette);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                int colorIndex = palette.getNearestColorIndex(pixels[pixelOffset++]);

                // The masks keep only the low 16 bits of the index, so indexes up to 65535 are
                // written unchanged.
                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
            }

            bufferOffset = dataOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;

            for (int j = 0; j < length; j++)
            {
                int colorIndex = palette.getNearestColorIndex(colors.getPixel(i++));

                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
            }

            bufferOffset = dataOffset;
        }
    }

    /**
     * Writes indexes into a gray or other built palette as 16-bit samples. Each index is shifted
     * left so that the palette's index range fills all 16 bits; the shift works as traced in
     * Palette32Writer.
     */
    private static class Palette16PackedWriter extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette16PackedWriter(ImageOptions options, int width, int height, int extraSamples, ColorMap colorTable, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 16, bufferPool);

            if (colorTable == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(colorTable);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            // With the 256-entry gray table that createWriter builds for 16 bits, correction is 8,
            // so gray index 255 is written as bytes 255 and 0.
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());

            for (int i = 0; i < count; i++)
            {
                int colorIndex = (palette.getNearestColorIndex(pixels[pixelOffset++])) << correction & 0xffff;

                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
            }

            bufferOffset = dataOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());

            for (int j = 0; j < length; j++)
            {
                int colorIndex = (palette.getNearestColorIndex(colors.getPixel(i++))) << correction & 0xffff;

                data[dataOffset++] = (byte)(colorIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(colorIndex & 0xff);
            }

            bufferOffset = dataOffset;
        }
    }

    /**
     * Palette writer for predictor 2 at 16 bits. Each sample is this pixel's index minus the
     * previous pixel's index in the same row, shifted up by the same correction as
     * Palette16PackedWriter and kept to 16 bits.
     */
    private static class Palette16DeltaWriter extends ScanlineWriter
    {
        private final NearestColorPalette palette;
        /**
         * Carries the last index across calls, so a row split over several batches or flushes
         * continues its chain of differences.
         */
        private int previousIndex;

        public Palette16DeltaWriter(ImageOptions options, int width, int height, int extraSamples, ColorMap palette, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 16, bufferPool);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(palette);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int nextToLastIndex = this.previousIndex;
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());
            // pixelsRemaining is not yet reduced for this batch, so counting down from it shows
            // where rows end. When the count left after a pixel is a multiple of width, that pixel
            // closed a row, and the next pixel is predicted from 0.
            long pixelIndex = this.pixelsRemaining;

            for (int i = 0; i < count; i++)
            {
                int currentIndex = palette.getNearestColorIndex(pixels[pixelOffset++]);
                // With a previous index of 10, a current index of 7 and correction 8, (7 - 10) <<
                // 8 is -768. Masking to 16 bits gives 64768, which is written as bytes 253 and 0.
                int deltaIndex = (currentIndex - nextToLastIndex) << correction & 0xffff;

                data[dataOffset++] = (byte)(deltaIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(deltaIndex & 0xff);

                --pixelIndex;
                nextToLastIndex = pixelIndex % this.width == 0 ? 0 : currentIndex;
            }

            this.bufferOffset = dataOffset;
            // The encodeSource variant below follows the same steps, with pixels read from the
            // PixelRow.
            this.previousIndex = nextToLastIndex;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int nextToLastIndex = this.previousIndex;
            int correction = 16 - ScanlineWriter.bitsNeeded(palette.getEntriesCount());
            long pixelIndex = this.pixelsRemaining;

            for (int j = 0; j < length; j++)
            {
                int currentIndex = palette.getNearestColorIndex(colors.getPixel(i++));
                int deltaIndex = (currentIndex - nextToLastIndex) << correction & 0xffff;

                data[dataOffset++] = (byte)(deltaIndex >> 8 & 0xff);
                data[dataOffset++] = (byte)(deltaIndex & 0xff);

                --pixelIndex;
                nextToLastIndex = pixelIndex % this.width == 0 ? 0 : currentIndex;
            }

            this.bufferOffset = dataOffset;
            previousIndex = nextToLastIndex;
        }
    }

    /**
     * Writes one byte per pixel holding the nearest palette index. The cast keeps the low eight
     * bits, so any index above 255 wraps.
     */
    private static class Palette8Writer extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette8Writer(ImageOptions options, int width, int height, int extraSamples, ColorMap colorMap, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 8, bufferPool);

            if (colorMap == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(colorMap);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                byte colorIndex = (byte)palette.getNearestColorIndex(pixels[pixelOffset++]);

                data[dataOffset++] = colorIndex;
            }

            this.bufferOffset = dataOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;

            for (int j = 0; j < length; j++)
            {
                byte colorIndex = (byte)palette.getNearestColorIndex(colors.getPixel(i++));

                data[dataOffset++] = colorIndex;
            }

            this.bufferOffset = dataOffset;
        }
    }

    /**
     * Predictor 2 at 8 bits: each byte is the current index minus the previous one, modulo 256.
     * The constructor passes 1 row per buffer. Since computeBatchSize caps a batch at
     * pixelsRemaining, a batch never runs past the end of a row.
     */
    private static class Palette8DeltaWriter extends ScanlineWriter
    {
        private final NearestColorPalette palette;
        /**
         * The last index of the previous batch, or 0 at the start of a row.
         */
        private byte previousSample;

        public Palette8DeltaWriter(ImageOptions options, int width, int height, ColorMap palette, BufferPool bufferPool)
        {
            super(options, width, height, 1, 8, bufferPool);

            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(palette);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            byte nextToLastSample = previousSample;

            for (int i = 0; i < count; i++)
            {
                byte currentSample = (byte)palette.getNearestColorIndex(pixels[pixelOffset++]);

                // Index 3 followed by 250 gives 247. Index 250 followed by 3 gives -247, stored as
                // byte 9, and 250 + 9 is 3 modulo 256.
                int delta = (currentSample & 255) - (nextToLastSample & 255);
                data[dataOffset++] = (byte)delta;

                nextToLastSample = currentSample;
            }

            bufferOffset = dataOffset;
            // pixelsRemaining still includes this batch, so a difference of zero means the row is
            // now complete, and the next row starts from a predictor of 0.
            previousSample = (byte)(pixelsRemaining - count == 0 ? 0 : nextToLastSample);
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            byte nextToLastSample = previousSample;

            for (int j = 0; j < length; j++)
            {
                byte currentSample = (byte)palette.getNearestColorIndex(colors.getPixel(i++));

                int delta = (currentSample & 255) - (nextToLastSample & 255);
                data[dataOffset++] = (byte)delta;

                nextToLastSample = currentSample;
            }

            bufferOffset = dataOffset;
            previousSample = (byte)(pixelsRemaining - length == 0 ? 0 : nextToLastSample);
        }
    }

    /**
     * Packs two 4-bit indexes per byte, high nibble first. It continues from the bitOffset left by
     * the previous call, so one byte can be shared between two batches.
     */
    private static class Palette4Writer extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette4Writer(ImageOptions opt, int width, int height, int extraSamples, ColorMap table, BufferPool bufferPool)
        {
            super(opt, width, height, extraSamples, 4, bufferPool);

            if (table == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(table);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int bitOffset = this.bitOffset;

            while (count > 0)
            {
                // runLength is the number of nibbles still free in the current byte: (7 + 1) >> 2
                // = 2 at the start of a byte, and (3 + 1) >> 2 = 1 after the high nibble.
                int runLength = MathHelper.min(bitOffset + 1 >> 2, count);
                // The byte is read first so that a nibble written by an earlier batch is kept.
                byte dataByte = data[dataOffset];

                for (int i = 0; i < runLength; i++)
                {
                    int colorIndex = palette.getNearestColorIndex(pixels[pixelOffset++]);
                    // At bitOffset 7 the shift is 4, and index 5 gives 0x50. At bitOffset 3 the
                    // shift is 0, and index 9 turns the byte into 0x59, after which bitOffset is
                    // -1.
                    int bitLength = bitOffset - 3;
                    // The mask clears only the target nibble before the new index is OR-ed in,
                    // because the buffer may be reused from an earlier flush.
                    byte updatedMask = (byte)(dataByte & (byte)~(15 << bitLength));
                    dataByte = (byte)((byte)updatedMask | (byte)(colorIndex << bitLength));
                    bitOffset -= 4;
                }

                data[dataOffset] = dataByte;
                count -= runLength;

                // The offset moves on only after both nibbles are filled. A half-filled byte stays
                // in place with bitOffset 3, ready for the next call or for the flush logic.
                if (bitOffset < 0)
                {
                    bitOffset = 7;
                    dataOffset++;
                }
            }

            bufferOffset = dataOffset;
            this.bitOffset = bitOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            NearestColorPalette palette = this.palette;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int bitOffset = this.bitOffset;

            while (length > 0)
            {
                int runLength = MathHelper.min(bitOffset + 1 >> 2, length);
                byte dataByte = this.buffer[dataOffset];

                for (int j = 0; j < runLength; j++)
                {
                    int colorIndex = palette.getNearestColorIndex(colors.getPixel(i++));
                    int bitLength = bitOffset - 3;
                    byte updatedMask = (byte)(dataByte & (byte)~(15 << bitLength));
                    dataByte = (byte)((byte)updatedMask | (byte)(colorIndex << bitLength));
                    bitOffset -= 4;
                }

                data[dataOffset] = dataByte;
                length -= runLength;

                if (bitOffset < 0)
                {
                    bitOffset = 7;
                    dataOffset++;
                }
            }

            bufferOffset = dataOffset;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Writes one bit per pixel, most significant bit first. The bit is set when the palette
     * indexer returns 1 and cleared for any other index.
     */
    private static class Palette1Writer extends ScanlineWriter
    {
        private final NearestColorPalette palette;

        public Palette1Writer(ImageOptions options, int width, int height, int extraSamples, ColorMap table, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 1, bufferPool);

            if (table == null)
                throw new ArgumentNullException("palette");

            this.palette = new NearestColorPalette(table);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixels_offset, int count)
        {
            PaletteIndexer indexer = this.palette.indexer;
            byte[] data = this.buffer;

            // A new ColorSubstitutor is made for each call, so it remembers indexes only for pixel
            // values seen in this call; repeated colours then skip the indexer.
            ColorSubstitutor cache = new ColorSubstitutor();
            int[] invertedIndexHolder = new int[]{0};

            while (count > 0)
            {
                // dataLen is the number of bits still free in the current byte, bitOffset + 1.
                // This version updates the bitOffset and bufferOffset fields directly instead of
                // working on local copies.
                int dataLen = MathHelper.min(this.bitOffset + 1, count);
                byte dataByte = data[this.bufferOffset];

                for (int i = 0; i < dataLen; i++)
                {
                    int pixel = pixels[pixels_offset++];
                    // The holder is cleared before each lookup, so a value left from the previous
                    // pixel is not mistaken for a cached index.
                    invertedIndexHolder[0] = 0;

                    if (!cache.tryGet(pixel, invertedIndexHolder))
                    {
                        invertedIndexHolder[0] = indexer.getIndex(pixel);
                        cache.put(pixel, invertedIndexHolder[0]);
                    }

                    // Bits are placed from bit 7 down to bit 0; index 1 at bitOffset 7 sets the
                    // top bit of the byte.
                    byte mask = (byte)(1 << this.bitOffset);
                    dataByte = (byte)(invertedIndexHolder[0] == 1
                            ? dataByte | mask
                            : dataByte & (byte)~mask);

                    this.bitOffset--;
                }

                data[this.bufferOffset] = dataByte;
                count -= dataLen;

                if (this.bitOffset < 0)
                {
                    this.bitOffset = 7;
                    this.bufferOffset++;
                }
            }
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            // Packs bits the same way as encodeInts, but works on local copies of bufferOffset and
            // bitOffset and stores them back at the end.
            PaletteIndexer indexer = this.palette.indexer;
            byte[] data = this.buffer;
            int dataOffset = this.bufferOffset;
            int bitOffset = this.bitOffset;
            int unusedIndex = 0;

            ColorSubstitutor cache = new ColorSubstitutor();
            int[] invertedIndexHolder = new int[]{0};

            while (length > 0)
            {
                int runLength = MathHelper.min(bitOffset + 1, length);
                byte dataByte = data[dataOffset];

                for (int j = 0; j < runLength; j++)
                {
                    int pixel = colors.getPixel(i++);

                    // tryGet fills the holder when it finds the pixel. On a miss, the indexer
                    // result is used and then cached for the rest of the call.
                    boolean notCached = !cache.tryGet(pixel, invertedIndexHolder);
                    int invertedColorIndex = invertedIndexHolder[0];

                    if (notCached)
                    {
                        invertedColorIndex = indexer.getIndex(pixel);
                        cache.put(pixel, invertedColorIndex);
                    }

                    byte mask = (byte)(1 << bitOffset);
                    dataByte = (byte)(invertedColorIndex == 1
                            ? dataByte | mask
                            : dataByte & (byte)~mask);

                    --bitOffset;
                }

                data[dataOffset] = dataByte;
                length -= runLength;

                if (bitOffset < 0)
                {
                    bitOffset = 7;
                    ++dataOffset;
                }
            }

            this.bufferOffset = dataOffset;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Converts RGB to Y, Cb and Cr bytes and stores each as the difference from the same component
     * of the previous pixel. It passes 1 where YCbCrWriter passes rowsPerStrip.
     */
    private static class YCbCrPredictorWriter extends YCbCrConverter
    {
        private byte prevRed;
        private byte prevGreen;
        private byte prevBlue;

        public YCbCrPredictorWriter(int width, int height, int bitsPerPixel, ImageOptions options, BufferPool bufferPool)
        {
            super(width, height, 1, bitsPerPixel, options, bufferPool);

            // Overriding the count that the base constructor set makes pixelsRemaining exactly one
            // row. The reset checks below therefore clear the predictors whenever a batch finishes
            // the row.
            this.pixelsRemaining = width;
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            // The table is read as nine 256-wide blocks. Offsets 0, 256 and 512 feed Y; 1536, 1792
            // and 2048 feed Cb; 768, 1024 and 1280 feed Cr. Each block is indexed by the red,
            // green or blue value.
            int[] coTable = this.coefficientTable;

            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            int rPredictor = this.prevRed & 255;
            int gPredictor = this.prevGreen & 255;
            int bPredictor = this.prevBlue & 255;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                // The three table entries are summed and shifted right by 16, so the table holds
                // values with 16 fraction bits.
                int y = ((coTable[0 + r] + coTable[256 + g]) + coTable[512 + b]) >> 16;

                int cb = ((coTable[1536 + r] + coTable[1792 + g]) + coTable[2048 + b]) >> 16;

                int cr = ((coTable[768 + r] + coTable[1024 + g]) + coTable[1280 + b]) >> 16;

                // Clamping keeps each component in 0..255 before it is stored in a byte.
                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
                cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);

                // The output order is Y, then Cb, then Cr, the same as in YCbCrWriter.
                scanLine[scanOffset++] = (byte)(y - rPredictor);
                scanLine[scanOffset++] = (byte)(cb - gPredictor);
                scanLine[scanOffset++] = (byte)(cr - bPredictor);

                // The predictors hold byte-cast values, which can be negative, but the difference
                // is cast to a byte afterwards, so each output is still (value - previous) modulo
                // 256. For example, y 200 after y 200 gives 200 - (-56) = 256, stored as 0.
                rPredictor = (byte)y;
                gPredictor = (byte)cb;
                bPredictor = (byte)cr;
            }

            bufferOffset = scanOffset;
            // pixelsRemaining still includes this batch, so reaching zero means the row ended, and
            // the next row starts from 0.
            prevRed = (byte)(pixelsRemaining - count == 0 ? 0 : rPredictor);
            prevGreen = (byte)(pixelsRemaining - count == 0 ? 0 : gPredictor);
            prevBlue = (byte)(pixelsRemaining - count == 0 ? 0 : bPredictor);
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            int[] coTable = coefficientTable;

            byte[] scanLine = buffer;
            int scanOffset = bufferOffset;

            byte rPredictor = prevRed;
            byte gPredictor = prevGreen;
            byte bPredictor = prevBlue;

            for (int j = 0; j < length; j++)
            {
                int rgb = colors.getPixel(i++);

                byte red = (byte)((rgb >> 16) & 255);
                byte green = (byte)((rgb >> 8) & 255);
                byte blue = (byte)(rgb & 255);

                int y = ((coTable[0 + (red & 255)] + coTable[256 + (green & 255)]) + coTable[512 + (blue & 255)]) >> 16;

                int cb = ((coTable[1536 + (red & 255)] + coTable[1792 + (green & 255)]) + coTable[2048 + (blue & 255)]) >> 16;

                int cr = ((coTable[768 + (red & 255)] + coTable[1024 + (green & 255)]) + coTable[1280 + (blue & 255)]) >> 16;

                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
                cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);

                scanLine[scanOffset++] = (byte)((byte)y - (rPredictor & 255));
                scanLine[scanOffset++] = (byte)((byte)cb - (gPredictor & 255));
                scanLine[scanOffset++] = (byte)((byte)cr - (bPredictor & 255));

                rPredictor = (byte)y;
                gPredictor = (byte)cb;
                bPredictor = (byte)cr;
            }

            bufferOffset = scanOffset;
            prevRed = (byte)(pixelsRemaining - length == 0 ? 0 : rPredictor);
            prevGreen = (byte)(pixelsRemaining - length == 0 ? 0 : gPredictor);
            prevBlue = (byte)(pixelsRemaining - length == 0 ? 0 : bPredictor);
        }
    }

    /**
     * Converts each RGB pixel to Y, Cb and Cr using the same fixed-point table as
     * YCbCrPredictorWriter and writes the three bytes unchanged, 24 bits per pixel. When
     * needsPredictor is set, the flush steps then pass the buffer to the chroma downsampler.
     */
    private static class YCbCrWriter extends YCbCrConverter
    {
        public YCbCrWriter(int width, int height, int extraSamples, ImageOptions options, BufferPool bufferPool)
        {
            super(width, height, extraSamples, 24, options, bufferPool);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            int[] coTable = this.coefficientTable;

            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                // The second & 255 has no further effect, because the channel is already in
                // 0..255.
                int r = (pixel >> 16) & 255 & 255;
                int g = (pixel >> 8) & 255 & 255;
                int b = pixel & 255 & 255;

                int y = ((coTable[0 + r] + coTable[256 + g]) + coTable[512 + b]) >> 16;

                int cb = ((coTable[1536 + r] + coTable[1792 + g]) + coTable[2048 + b]) >> 16;

                int cr = ((coTable[768 + r] + coTable[1024 + g]) + coTable[1280 + b]) >> 16;

                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
                cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);

                // Three bytes per pixel, in the order Y, Cb, Cr; the row length computed in
                // configure assumes this.
                scanLine[scanOffset++] = (byte)y;
                scanLine[scanOffset++] = (byte)cb;
                scanLine[scanOffset++] = (byte)cr;
            }

            bufferOffset = scanOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            int[] coTable = coefficientTable;

            byte[] scanLine = buffer;
            int scanOffset = bufferOffset;

            for (int j = 0; j < length; j++)
            {
                int rgb = colors.getPixel(i++);

                byte red = (byte)((rgb >> 16) & 255);
                byte green = (byte)((rgb >> 8) & 255);
                byte blue = (byte)(rgb & 255);

                int y = ((coTable[0 + (red & 255)] + coTable[256 + (green & 255)]) + coTable[512 + (blue & 255)]) >> 16;

                int cb = ((coTable[1536 + (red & 255)] + coTable[1792 + (green & 255)]) + coTable[2048 + (blue & 255)]) >> 16;

                int cr = ((coTable[768 + (red & 255)] + coTable[1024 + (green & 255)]) + coTable[1280 + (blue & 255)]) >> 16;

                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
                cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);

                scanLine[scanOffset++] = (byte)y;
                scanLine[scanOffset++] = (byte)cb;
                scanLine[scanOffset++] = (byte)cr;
            }

            bufferOffset = scanOffset;
        }
    }

    /**
     * Writes each ARGB pixel as 16-bit samples in the order R, G, B, A. Each sample holds the
     * 8-bit difference from the previous pixel in its first byte and 0 in its second. Alpha
     * storage 1 premultiplies the colour channels before the differences are taken.
     */
    private static class Rgba64PredictorWriter extends ScanlineWriter
    {
        private final int samplesPerPixel;
        private final boolean premultiplied;

        private byte prevRed;
        private byte prevGreen;
        private byte prevBlue;
        private byte prevAlpha;

        public Rgba64PredictorWriter(ImageOptions options, int width, int height, int extraSamples, int bitsPerPixel, int samplesPerPixel, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, bitsPerPixel, bufferPool);

            this.samplesPerPixel = samplesPerPixel;
            // True only when the options' alpha storage is 1.
            this.premultiplied = options.getAlphaStorage() == 1;
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int dataOffset = this.bufferOffset;
            // The stride is two bytes per sample. With more than four samples, the bytes past the
            // first eight in each pixel are skipped and keep their zeroed or earlier contents.
            int length = this.samplesPerPixel * 2;

            int rPredictor = this.prevRed & 255;
            int gPredictor = this.prevGreen & 255;
            int bPredictor = this.prevBlue & 255;
            int aPredictor = this.prevAlpha & 255;

            long i = this.pixelsRemaining;

            for (int j = 0; j < count; j++)
            {
                int pixel = pixels[pixelOffset++];
                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                if (this.premultiplied)
                {
                    // Premultiplication uses integer division, which truncates: r 200 with a 128
                    // gives 25600 / 255 = 100.
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                scanLine[dataOffset] = (byte)(r - rPredictor);
                // Only the first byte of each 16-bit sample carries data. When byte order is
                // 18761, the flush loops swap each pair.
                scanLine[dataOffset + 1] = (byte)0;

                scanLine[dataOffset + 2] = (byte)(g - gPredictor);
                scanLine[dataOffset + 3] = (byte)0;

                scanLine[dataOffset + 4] = (byte)(b - bPredictor);
                scanLine[dataOffset + 5] = (byte)0;

                scanLine[dataOffset + 6] = (byte)(a - aPredictor);
                scanLine[dataOffset + 7] = (byte)0;

                dataOffset += length;
                --i;

                // Counting down from pixelsRemaining, a multiple of width marks a row end, where
                // all four predictors restart at 0. This matters because several rows
                // (rowsPerStrip) can share one buffer here.
                if (i % this.width == 0)
                {
                    aPredictor = rPredictor = gPredictor = bPredictor = 0;
                }
                else
                {
                    aPredictor = (byte)a;
                    rPredictor = (byte)r;
                    gPredictor = (byte)g;
                    bPredictor = (byte)b;
                }
            }

            this.bufferOffset = dataOffset;
            this.prevRed = (byte)rPredictor;
            this.prevGreen = (byte)gPredictor;
            this.prevBlue = (byte)bPredictor;
            this.prevAlpha = (byte)aPredictor;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;
            int dataOffset = this.samplesPerPixel * 2;

            byte rPredictor = this.prevRed;
            byte gPredictor = this.prevGreen;
            byte bPredictor = this.prevBlue;
            byte aPredictor = this.prevAlpha;

            long l = this.pixelsRemaining;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                if (this.premultiplied)
                {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                scanLine[scanOffset] = (byte)(r - (rPredictor & 255));
                scanLine[scanOffset + 1] = (byte)0;

                scanLine[scanOffset + 2] = (byte)(g - (gPredictor & 255));
                scanLine[scanOffset + 3] = (byte)0;

                scanLine[scanOffset + 4] = (byte)(b - (bPredictor & 255));
                scanLine[scanOffset + 5] = (byte)0;

                scanLine[scanOffset + 6] = (byte)(a - (aPredictor & 255));
                scanLine[scanOffset + 7] = (byte)0;

                scanOffset += dataOffset;
                --l;

                if (l % this.width == 0)
                {
                    aPredictor = rPredictor = gPredictor = bPredictor = 0;
                }
                else
                {
                    aPredictor = (byte)a;
                    rPredictor = (byte)r;
                    gPredictor = (byte)g;
                    bPredictor = (byte)b;
                }
            }

            this.bufferOffset = scanOffset;
            this.prevRed = rPredictor;
            this.prevGreen = gPredictor;
            this.prevBlue = bPredictor;
            this.prevAlpha = aPredictor;
        }
    }

    /**
     * Uses the same layout as Rgba64PredictorWriter, with the same optional premultiplication, but
     * without differences. R, G, B and A go into the first byte of each 16-bit sample, and the
     * second byte is 0.
     */
    private static class Rgba64Writer extends ScanlineWriter
    {
        private final int samplesPerPixel;
        private final boolean premultiplied;

        public Rgba64Writer(ImageOptions options, int width, int height, int extraSamples, int samplesPerPixel, int bitsPerPixel, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, bitsPerPixel, bufferPool);

            this.samplesPerPixel = samplesPerPixel;
            this.premultiplied = options.getAlphaStorage() == 1;
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;
            // The stride is two bytes per sample, so pixels with more than four samples leave
            // their extra sample bytes unwritten.
            int length = this.samplesPerPixel * 2;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                if (this.premultiplied)
                {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                scanLine[scanOffset] = (byte)r;
                scanLine[scanOffset + 1] = (byte)0;

                scanLine[scanOffset + 2] = (byte)g;
                scanLine[scanOffset + 3] = (byte)0;

                scanLine[scanOffset + 4] = (byte)b;
                scanLine[scanOffset + 5] = (byte)0;

                scanLine[scanOffset + 6] = (byte)a;
                scanLine[scanOffset + 7] = (byte)0;

                scanOffset += length;
            }

            this.bufferOffset = scanOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;
            int dataOffset = this.samplesPerPixel * 2;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                if (this.premultiplied)
                {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                scanLine[scanOffset] = (byte)r;
                scanLine[scanOffset + 1] = (byte)0;

                scanLine[scanOffset + 2] = (byte)g;
                scanLine[scanOffset + 3] = (byte)0;

                scanLine[scanOffset + 4] = (byte)b;
                scanLine[scanOffset + 5] = (byte)0;

                scanLine[scanOffset + 6] = (byte)a;
                scanLine[scanOffset + 7] = (byte)0;

                scanOffset += dataOffset;
            }

            this.bufferOffset = scanOffset;
        }
    }

    /**
     * Writes three 16-bit samples per pixel, 6 bytes in all. Each sample holds the 8-bit
     * difference from the previous pixel in its first byte. The predictors are plain ints and
     * reset to 0 at each row end, found by counting down from pixelsRemaining.
     */
    private static class Rgb48PredictorWriter extends ScanlineWriter
    {
        private int prevRed;
        private int prevGreen;
        private int prevBlue;

        public Rgb48PredictorWriter(ImageOptions options, int width, int height, int extraSamples, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 48, bufferPool);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            int rPredictor = this.prevRed;
            int gPredictor = this.prevGreen;
            int bPredictor = this.prevBlue;

            long pixelIndex = this.pixelsRemaining;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                // The difference is taken on 8-bit values: r 10 after r 30 gives -20, stored as
                // byte 236.
                scanLine[scanOffset] = (byte)(r - rPredictor);
                scanLine[scanOffset + 1] = (byte)0;

                scanLine[scanOffset + 2] = (byte)(g - gPredictor);
                scanLine[scanOffset + 3] = (byte)0;

                scanLine[scanOffset + 4] = (byte)(b - bPredictor);
                scanLine[scanOffset + 5] = (byte)0;

                scanOffset += 6;
                --pixelIndex;

                // A multiple of width after the countdown means that pixel ended a row, so the
                // next pixel is predicted from 0.
                if (pixelIndex % this.width == 0)
                {
                    rPredictor = 0;
                    gPredictor = 0;
                    bPredictor = 0;
                }
                else
                {
                    rPredictor = r;
                    gPredictor = g;
                    bPredictor = b;
                }
            }

            this.bufferOffset = scanOffset;
            this.prevRed = rPredictor;
            this.prevGreen = gPredictor;
            this.prevBlue = bPredictor;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            int rPredictor = this.prevRed;
            int gPredictor = this.prevGreen;
            int bPredictor = this.prevBlue;

            long pixelIndex = this.pixelsRemaining;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                scanLine[scanOffset] = (byte)(r - rPredictor);
                scanLine[scanOffset + 1] = (byte)0;

                scanLine[scanOffset + 2] = (byte)(g - gPredictor);
                scanLine[scanOffset + 3] = (byte)0;

                scanLine[scanOffset + 4] = (byte)(b - bPredictor);
                scanLine[scanOffset + 5] = (byte)0;

                scanOffset += 6;
                --pixelIndex;

                if (pixelIndex % this.width == 0)
                {
                    rPredictor = 0;
                    gPredictor = 0;
                    bPredictor = 0;
                }
                else
                {
                    rPredictor = r;
                    gPredictor = g;
                    bPredictor = b;
                }
            }

            this.bufferOffset = scanOffset;
            this.prevRed = rPredictor;
            this.prevGreen = gPredictor;
            this.prevBlue = bPredictor;
        }
    }

    /**
     * Writes the 8-bit R, G and B values into the first byte of three 16-bit samples, with a zero
     * second byte.
     */
    private static class Rgb48Writer extends ScanlineWriter
    {
        public Rgb48Writer(ImageOptions options, int width, int height, int extraSamples, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, 48, bufferPool);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int dataOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                scanLine[dataOffset++] = (byte)r;
                // When the byte order option is 18761, the flush loops swap each byte pair, which
                // moves the value into the second byte.
                scanLine[dataOffset++] = (byte)0;

                scanLine[dataOffset++] = (byte)g;
                scanLine[dataOffset++] = (byte)0;

                scanLine[dataOffset++] = (byte)b;
                scanLine[dataOffset++] = (byte)0;
            }

            bufferOffset = dataOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                scanLine[scanOffset++] = (byte)r;
                scanLine[scanOffset++] = (byte)0;

                scanLine[scanOffset++] = (byte)g;
                scanLine[scanOffset++] = (byte)0;

                scanLine[scanOffset++] = (byte)b;
                scanLine[scanOffset++] = (byte)0;
            }

            bufferOffset = scanOffset;
        }
    }

    /**
     * Handles 8-bit RGBA with predictor 2. It writes R, G, B and A as differences from the
     * previous pixel, 4 bytes per pixel, then advances by pixelStride. Predictor state lives in
     * PredictorWriter, and endRow clears it when a batch completes the row.
     */
    private static class RgbaPredictorWriter extends PredictorWriter
    {
        private final int pixelStride;

        public RgbaPredictorWriter(ImageOptions options, int width, int height, int bitsPerPixel, int pixelStride, BufferPool bufferPool)
        {
            super(options, width, height, bitsPerPixel, bufferPool);

            this.pixelStride = pixelStride;
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            int rPredictor = this.prevRed & 255;
            int gPredictor = this.prevGreen & 255;
            int bPredictor = this.prevBlue & 255;
            int aPredictor = this.prevAlpha & 255;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int a = (pixel >> 24) & 255;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                scanLine[scanOffset] = (byte)(r - rPredictor);
                scanLine[scanOffset + 1] = (byte)(g - gPredictor);
                scanLine[scanOffset + 2] = (byte)(b - bPredictor);
                scanLine[scanOffset + 3] = (byte)(a - aPredictor);

                // pixelStride is the sample count from createWriter. With five or more samples,
                // the bytes after the fourth in each pixel are left as they are.
                scanOffset += pixelStride;

                // Here the predictors hold the full 0..255 values, so the byte casts at the end
                // keep them exactly.
                aPredictor = a;
                rPredictor = r;
                gPredictor = g;
                bPredictor = b;
            }

            bufferOffset = scanOffset;
            prevRed = (byte)rPredictor;
            prevGreen = (byte)gPredictor;
            prevBlue = (byte)bPredictor;
            prevAlpha = (byte)aPredictor;

            // endRow must run before the caller subtracts this batch from pixelsRemaining; the
            // caller does that only after encodeInts returns.
            endRow(count);
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            byte rPredictor = this.prevRed;
            byte gPredictor = this.prevGreen;
            byte bPredictor = this.prevBlue;
            byte aPredictor = this.prevAlpha;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                // Alpha is taken without a mask. The byte cast keeps only bits 24 to 31, which
                // hold the alpha.
                byte a = (byte)(pixel >> 24);
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);

                scanLine[scanOffset] = (byte)((r & 255) - (rPredictor & 255));
                scanLine[scanOffset + 1] = (byte)((g & 255) - (gPredictor & 255));
                scanLine[scanOffset + 2] = (byte)((b & 255) - (bPredictor & 255));
                scanLine[scanOffset + 3] = (byte)((a & 255) - (aPredictor & 255));

                scanOffset += pixelStride;

                aPredictor = a;
                rPredictor = r;
                gPredictor = g;
                bPredictor = b;
            }

            bufferOffset = scanOffset;
            prevRed = rPredictor;
            prevGreen = gPredictor;
            prevBlue = bPredictor;
            prevAlpha = aPredictor;

            endRow(length);
        }
    }

    /**
     * Writes 8-bit R, G, B and A, in that order, for each pixel, with no predictor.
     */
    private static class Rgba32Writer extends ScanlineWriter
    {
        private final int pixelStride;

        public Rgba32Writer(ImageOptions options, int width, int height, int extraSamples, int pixelStride, int bitsPerPixel, BufferPool bufferPool)
        {
            super(options, width, height, extraSamples, bitsPerPixel, bufferPool);

            this.pixelStride = pixelStride;
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                byte a = (byte)(pixel >> 24);
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);

                scanLine[scanOffset] = r;
                scanLine[scanOffset + 1] = g;
                scanLine[scanOffset + 2] = b;
                scanLine[scanOffset + 3] = a;

                // The step is pixelStride bytes, the sample count. For five or more samples, only
                // the first four bytes of each pixel are written.
                scanOffset += pixelStride;
            }

            bufferOffset = scanOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = buffer;
            int scanOffset = bufferOffset;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);

                byte a = (byte)(pixel >> 24);
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);

                scanLine[scanOffset] = r;
                scanLine[scanOffset + 1] = g;
                scanLine[scanOffset + 2] = b;
                scanLine[scanOffset + 3] = a;

                scanOffset += pixelStride;
            }

            bufferOffset = scanOffset;
        }
    }

    /**
     * Holds the previous R, G, B and A values for the 8-bit chunky predictor writers. Its
     * constructor passes 1 as the rows per buffer.
     */
    private abstract static class PredictorWriter extends ScanlineWriter
    {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected PredictorWriter(ImageOptions options, int width, int height, int bitsPerPixel, BufferPool bufferPool)
        {
            super(options, width, height, 1, bitsPerPixel, bufferPool);

            // pixelsRemaining becomes exactly one row: the tile width, read as unsigned, when
            // tiled, or the image width otherwise. endRow depends on this to find row ends.
            this.pixelsRemaining = options.isTiled()
                    ? options.getTileWidth() & 0xffffffffL
                    : width;
        }

        /**
         * Called at the end of each encode with the batch size. pixelsRemaining still counts this
         * batch, so equality means the row is finished and the next row starts from zero
         * predictors.
         */
        protected void endRow(int count)
        {
            // With width 100, pixelsRemaining 40 and count 40, the predictors reset. With count
            // 30, the last pixel stays as the predictor for the next batch.
            if (pixelsRemaining - count == 0)
            {
                prevAlpha = prevRed = prevGreen = prevBlue = 0;
            }
        }
    }

    /**
     * Handles 8-bit RGB with predictor 2: three bytes per pixel, each the difference modulo 256
     * from the previous pixel's channel. Predictors restart at each row end through endRow.
     */
    private static class Rgb24PredictorWriter extends PredictorWriter
    {
        public Rgb24PredictorWriter(ImageOptions options, int width, int height, BufferPool bufferPool)
        {
            super(options, width, height, 24, bufferPool);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            int rPredictor = this.prevRed & 255;
            int gPredictor = this.prevGreen & 255;
            int bPredictor = this.prevBlue & 255;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;

                scanLine[scanOffset] = (byte)(r - rPredictor);
                scanLine[scanOffset + 1] = (byte)(g - gPredictor);
                scanLine[scanOffset + 2] = (byte)(b - bPredictor);

                scanOffset += 3;

                rPredictor = r;
                gPredictor = g;
                bPredictor = b;
            }

            bufferOffset = scanOffset;
            prevRed = (byte)rPredictor;
            prevGreen = (byte)gPredictor;
            prevBlue = (byte)bPredictor;

            // Must come after the previous values are stored, so that a finished row overwrites
            // them with zeros.
            endRow(count);
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            byte rPredictor = this.prevRed;
            byte gPredictor = this.prevGreen;
            byte bPredictor = this.prevBlue;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);
                // The byte casts keep the low eight bits of each shifted value, so r, g and b need
                // no mask.
                byte r = (byte)(pixel >> 16);
                byte g = (byte)(pixel >> 8);
                byte b = (byte)pixel;

                scanLine[scanOffset] = (byte)((r & 255) - (rPredictor & 255));
                scanLine[scanOffset + 1] = (byte)((g & 255) - (gPredictor & 255));
                scanLine[scanOffset + 2] = (byte)((b & 255) - (bPredictor & 255));

                scanOffset += 3;

                rPredictor = r;
                gPredictor = g;
                bPredictor = b;
            }

            bufferOffset = scanOffset;
            prevRed = rPredictor;
            prevGreen = gPredictor;
            prevBlue = bPredictor;

            endRow(length);
        }
    }

    /**
     * Writes 24-bit RGB with alpha folded in. Each channel is multiplied by alpha / 255 as a float
     * and converted with ObjectConverter.toByte. Alpha itself is not stored.
     */
    private static class PremultipliedRgbWriter extends ScanlineWriter
    {
        public PremultipliedRgbWriter(ImageOptions opt, int width, int height, int extraSamples, BufferPool bufferPool)
        {
            super(opt, width, height, extraSamples, 24, bufferPool);
        }

        @Override
        protected void encodeInts(int[] pixels, int pixelOffset, int count)
        {
            byte[] scanLine = this.buffer;
            int scanOffset = this.bufferOffset;

            for (int i = 0; i < count; i++)
            {
                int pixel = pixels[pixelOffset++];
                // The alpha fraction is in 0..1, so the scaled channels stay in the 0..255 range
                // before conversion.
                float alpha = (pixel >> 24 & 255) / 255.0F;
                byte red = ObjectConverter.toByte((pixel >> 16 & 255) * alpha);
                byte green = ObjectConverter.toByte((pixel >> 8 & 255) * alpha);
                byte blue = ObjectConverter.toByte((pixel & 255) * alpha);

                scanLine[scanOffset++] = red;
                scanLine[scanOffset++] = green;
                scanLine[scanOffset++] = blue;
            }

            bufferOffset = scanOffset;
        }

        @Override
        protected void encodeSource(PixelRow colors, int i, int length)
        {
            byte[] scanLine = buffer;
            int scanOffset = bufferOffset;

            for (int j = 0; j < length; j++)
            {
                int pixel = colors.getPixel(i++);
                float alpha = (pixel >> 24 & 255) / 255.0F;
                byte red = ObjectConverter.toByte((pixel >> 16 & 255) * alpha);
                byte green = ObjectConverter.toByte((pixel >> 8 & 255) * alpha);
                byte blue = ObjectConverter.toByte((pixel & 255) * alpha);

                scanLine[scanOffset++] = red;
                scanLine[scanOffset++] = green;
                scanLine[scanOffset++] = blue;
            }

            bufferOffset = scanOffset;
        }
    }

    /**
     * Base of the pixel writers here. It owns the output buffer, allocated in configure, and the
     * write position in it: bufferOffset is the byte index and bitOffset the next free bit, with 7
     * meaning the byte is untouched. Subclasses fill the buffer through encodeInts or
     * encodeSource. The write loops choose batch sizes, flush to a PartialDataWriter and count
     * rows.
     */
    public abstract static class ScanlineWriter extends TextFormatBase
    {
        /**
         * True for photometric 6 when compression is neither 7 nor 6. The flush steps then pass
         * the data through SubsampledCodecBase before writing it.
         */
        private final boolean needsPredictor;
        /**
         * The pool configure consults for the buffer length; releaseManagedResources hands this
         * writer back to it.
         */
        protected BufferPool bufferPool;
        /**
         * Pixels still to encode before the current group of buffered rows is complete. The write
         * loops subtract each batch after encoding, and several encoders read the value before
         * that subtraction to find row ends.
         */
        protected long pixelsRemaining;
        /**
         * Byte index of the next write in buffer, reset to 0 after each flush.
         */
        protected int bufferOffset;
        /**
         * Next free bit in the current byte, counting down from 7. Sub-byte writers leave it below
         * 7 when a byte is only partly filled.
         */
        protected int bitOffset;
        /**
         * Created by configure only for tiled images; the tiled loops use it to load pixels and
         * step through tiles.
         */
        private TileReader converter;
        protected ImageOptions options;
        /**
         * Rows of the image, or of the tile, that are not yet finished; the untiled loops reduce
         * it after each completed group.
         */
        private int rowsRemaining;
        protected int width;
        /**
         * Used as the number of rows held in one buffer: pixelsRemaining is width times this
         * value, and finishRows receives it.
         */
        private int samplesPerPixel;
        private int bitsPerPixel;
        /**
         * Sized in configure to hold one group of rows, and zeroed when reused.
         */
        protected byte[] buffer;

        protected ScanlineWriter(ImageOptions options, int width, int height, int samplesPerPixel, int bitsPerPixel, BufferPool bufferPool)
        {
            this.options = options;
            this.needsPredictor = this.options.getPhotometric() == 6 && this.options.getCompression() != 7 && this.options.getCompression() != 6;

            this.bufferPool = bufferPool;
            // configure runs last because it reads options and bufferPool, both of which are set
            // just before.
            this.configure(width, height, samplesPerPixel, bitsPerPixel);
        }

        public int getBitsPerPixel2()
        {
            return this.bitsPerPixel;
        }

        private boolean isTiled()
        {
            return this.options.isTiled();
        }

        /**
         * Routes to the chunky loop for planar configuration 1 and to the planar loop for 2. Each
         * loop has a tiled form that takes rect and an untiled form that ignores it. Any other
         * configuration value writes nothing.
         */
        public void writeRows(int[] pixels, Rectangle2 rect, PartialDataWriter partialDataWriter)
        {
            int planarConfiguration = this.options.getPlanarConfiguration();

            if (planarConfiguration == 1)
            {
                if (isTiled())
                {
                    writeChunky((Object)pixels, rect, partialDataWriter);
                }
                else
                {
                    writeChunky(pixels, partialDataWriter);
                }
            }
            else if (planarConfiguration == 2)
            {
                if (isTiled())
                {
                    writePlanar((Object)pixels, rect, partialDataWriter);
                }
                else
                {
                    writePlanar(pixels, partialDataWriter);
                }
            }
        }

        /**
         * Uses the same routing for byte input. Untiled byte input ends in encodeBytes.
         */
        public final void writeRows(byte[] pixels, Rectangle2 rect, PartialDataWriter partialDataWriter)
        {
            int planarConfiguration = this.options.getPlanarConfiguration();

            if (planarConfiguration == 1)
            {
                if (isTiled())
                {
                    writeChunky((Object)pixels, rect, partialDataWriter);
                }
                else
                {
                    writeChunky(pixels, partialDataWriter);
                }
            }
            else if (planarConfiguration == 2)
            {
                if (isTiled())
                {
                    writePlanar((Object)pixels, rect, partialDataWriter);
                }
                else
                {
                    writePlanar(pixels, partialDataWriter);
                }
            }
        }

        /**
         * Returns the smallest b with 2^b >= sampleCount: 256 gives 8, 5 gives 3 and 1 gives 0.
         * For zero or negative counts the loop does not run, and 1 is returned.
         */
        protected static int bitsNeeded(int sampleCount)
        {
            int bits = 0;
            int size;
            for (size = 1; size < sampleCount; size <<= 1)
            {
                bits++;
            }
            return sampleCount >= 1 ? bits : bits + 1;
        }

        protected abstract void encodeInts(int[] p, int offset, int length);

        /**
         * The writers in this file override only encodeInts and encodeSource, so untiled byte[]
         * input reaches this default and throws NotSupportedException.
         */
        protected void encodeBytes(byte[] p, int offset, int length)
        {
            throw new NotSupportedException();
        }

        protected abstract void encodeSource(PixelRow colors, int i, int length);

        /**
         * Disposes the tile reader if one was created, calls bufferPool.release with this writer,
         * and then lets the base class release the rest.
         */
        @Override
        protected void releaseManagedResources()
        {
            if (converter != null)
            {
                converter.dispose();
            }

            bufferPool.release(this);
            super.releaseManagedResources();
        }

        /**
         * The free room in pixels is the free bits divided by bitsPerPixel, where the used bits of
         * a partly filled byte count as taken. For example, a 10-byte buffer with bufferOffset 9
         * and bitOffset 3 at 1 bit per pixel gives (1 x 8 - 4) / 1 = 4. The result is then capped
         * by the remaining input and by pixelsRemaining.
         */
        private long computeBatchSize(long length)
        {
            long batchSize = MathHelper.min(length, (((long)buffer.length - bufferOffset) * 8 - (7 - bitOffset)) / bitsPerPixel);
            return MathHelper.min(batchSize, pixelsRemaining);
        }

        /**
         * Resets the write position and sizes the buffer for one group of rows. The untiled planar
         * loop calls it again for each plane, which is why an existing buffer of the right length
         * is zeroed and reused instead of reallocated.
         */
        private void configure(int width, int height, int samplesPerPixel, int bitsPerPixel)
        {
            this.bitOffset = 7;
            this.bitsPerPixel = bitsPerPixel;

            ImageOptions options = this.options;
            boolean isTiled = options.isTiled();

            // The tile reader is created once and kept across calls; the tile width and height
            // come from it.
            if (isTiled && converter == null)
            {
                converter = new TileReader(options, this.bufferPool);
            }

            TileReader transposer = converter;
            this.width = isTiled ? transposer.getTileWidth() : width;
            // When tiled and more than one row was requested, a whole tile height is buffered at
            // once; a request for one row stays at one.
            this.samplesPerPixel = isTiled && samplesPerPixel != 1 ? transposer.getTileHeight() : samplesPerPixel;
            this.rowsRemaining = isTiled ? transposer.getTileHeight() : height;

            // rows whose bit length isn't a whole number of bytes are buffered one at a time
            if (this.width * bitsPerPixel % 8 != 0)
            {
                this.samplesPerPixel = 1;
            }

            // The pixels per group are the rows per buffer times the width, and the total must
            // stay below 4294967295.
            this.pixelsRemaining = this.samplesPerPixel * (long)this.width;
            if (pixelsRemaining >= 4294967295L)
            {
                throw new ImageFormatException3(StringHelper.format("The total count of pixels can't exceed {0}", new Object[]{4294967295L}));
            }

            // packedWidth = ceil([width * bitsPerPixel] / 8 [packingMultiplier=byte])
            long packedWidth = (this.width * (long)bitsPerPixel + 7) / 8;

            // Width 9 at 4 bits gives 36 bits, packed into 5 bytes. Because 36 is not a multiple
            // of 8, only one row is buffered, so bufferLength is 5.
            long bufferLength = packedWidth * this.samplesPerPixel;
            if (bufferLength > 4294967295L)
            {
                throw new ImageFormatException3(StringHelper.format("The total buffer length {0} exceeds {1} bytes.", new Object[]{bufferLength, 4294967295L}));
            }

            // A limited pool may grant less than is needed. The length becomes the smaller of the
            // grant and the need, but never less than bitsPerPixel / 8, for example 6 for 48 bits.
            if (this.bufferPool.isLimited())
            {
                // we have to check if the supplied buffer is adjusted to the pixels.
                long requestedLen = this.bufferPool.getRequestedLength(this);

                // make sure the buffer is allocated right
                bufferLength = MathHelper.max(MathHelper.min(requestedLen, bufferLength), (long)(bitsPerPixel / 8));
            }

            // A new array is allocated only when the length changes; otherwise the old array is
            // zero-filled.
            if (this.buffer == null || this.buffer.length != bufferLength)
            {
                this.buffer = (byte[])ArrayAllocator.getInstance(0).allocate(byte.class, bufferLength);
            }
            else
            {
                // designate the buffer array to zeros
                Arrays.fill(this.buffer, (byte)0);
            }

            // With bitsPerPixel 4 and a grant of 0, max(0, 0) leaves an empty buffer, no pixel
            // fits, and this throws.
            int pixelIndex = this.buffer.length * 8 / bitsPerPixel;
            if (pixelIndex == 0)
            {
                throw new ImageFormatException3("The allocated buffer is too small. Cannot continue execution.");
            }
        }

        /**
         * Encodes the whole input in batches. Each batch is as many pixels as fit at once in the
         * free buffer space, the current group of rows and the remaining input. pixelIndex is the
         * next input element to encode.
         */
        private void writeChunky(Object pixels, PartialDataWriter partialDataWriter)
        {
            long pixelIndex = 0;
            // The same object is tried as both array types; exactly one cast is expected to
            // succeed, and the encoder is chosen by which one did.
            int[] uncompressedInts = ObjectConverter.castTo(pixels, int[].class);
            byte[] uncompressedBytes = ObjectConverter.castTo(pixels, byte[].class);
            if (uncompressedBytes == null && uncompressedInts == null)
            {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            // length counts array elements: pixels for int[] input and bytes for byte[] input.
            long length = (uncompressedInts == null ? uncompressedBytes.length : uncompressedInts.length);

            long bufferLength = this.buffer.length;
            // Only the first entry's depth decides whether bytes are swapped before writing.
            int bitsPerSample = this.options.getBitsPerSample()[0] & 0xffff;
            int byteOrder = this.options.getByteOrder();
            long currentBatchSize = computeBatchSize(length - pixelIndex);

            while (currentBatchSize > 0)
            {
                if (uncompressedInts != null)
                {
                    encodeInts(uncompressedInts, (int) pixelIndex, (int) currentBatchSize);
                }
                else
                {
                    encodeBytes(uncompressedBytes, (int) pixelIndex, (int) currentBatchSize);
                }

                pixelIndex += currentBatchSize;
                pixelsRemaining -= currentBatchSize;

                // This uses the same free-room formula as computeBatchSize, evaluated after the
                // encoder has moved the write position.
                long remainingBufferPixels =
                        ((bufferLength - bufferOffset) * 8 - (7 - bitOffset)) / bitsPerPixel;

                // The buffer is flushed when the group of rows is complete or when no further
                // pixel fits.
                if (pixelsRemaining == 0L || remainingBufferPixels == 0L)
                {
                    // pixels changed, but the offset is untouched. check if the line is full
                    if (pixelsRemaining == 0 && bitOffset != 7)
                        bufferOffset++;

                    byte[] dataBufferToWrite = buffer;
                    int bufferLengthToWrite = bufferOffset;

                    if (needsPredictor)
                    {
                        // this is preparation for chroma downsampler
                        int linesCount = bufferOffset / ((this.width * this.bitsPerPixel + 7) / 8);
                        // The downsampler receives the whole buffer together with linesCount, the
                        // number of whole packed rows in it: for example, 300 bytes at 100 bytes
                        // per row gives 3.
                        dataBufferToWrite = SubsampledCodecBase.createEncoder(this.options, this.width, linesCount).downsample(buffer);
                        bufferLengthToWrite = dataBufferToWrite.length;
                    }

                    // When the byte order option is 18761 and the first sample is 16 bits, each
                    // byte pair is swapped in place before writing.
                    if (bitsPerSample == 16 && byteOrder == 18761)
                    {
                        for (int i = 0; i < bufferLengthToWrite; i += 2)
                        {
                            byte b = dataBufferToWrite[i];
                            dataBufferToWrite[i] = dataBufferToWrite[i + 1];
                            dataBufferToWrite[i + 1] = b;
                        }
                    }

                    // Only bufferLengthToWrite bytes are passed, so the unused tail of the buffer
                    // is not written.
                    partialDataWriter.processBuffer(dataBufferToWrite, bufferLengthToWrite);

                    // When the group is done, the writer is told how many rows it received: the
                    // rows per buffer, but no more than remain. The next group's pixel count is
                    // then set; with no rows left it becomes 0, and the loop stops.
                    if (pixelsRemaining == 0L)
                    {
                        int samplesPerPixel = MathHelper.min(rowsRemaining, this.samplesPerPixel);
                        partialDataWriter.finishRows(samplesPerPixel);

                        rowsRemaining -= samplesPerPixel;
                        this.pixelsRemaining = (long)width * MathHelper.min(rowsRemaining, this.samplesPerPixel);
                        bitOffset = 7;
                    }
                    else if (bufferOffset > 0 && bufferOffset < bufferLength && bitOffset < 7)
                    {
                        // When the buffer filled in the middle of a byte, the flushed length stops
                        // before that byte. The byte is moved to index 0, where the next batch
                        // continues filling it.
                        buffer[0] = buffer[bufferOffset];
                    }

                    // reset the buffer
                    bufferOffset = 0;
                }

                // The batch is 0 once the input is used up or no rows remain, which ends the loop.
                currentBatchSize = computeBatchSize(length - pixelIndex);
            }
        }

        /**
         * Writes each sample as its own plane. For every sample index it reconfigures the buffer,
         * calls beginPlane and encodes the entire input again from pixel 0. On each flush it
         * copies only that sample's bits of each pixel in the batch into dataSegment, and writes
         * that segment instead of the interleaved buffer.
         */
        private void writePlanar(Object pixels, PartialDataWriter partialDataWriter)
        {
            if (partialDataWriter == null)
            {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] uncompressedInts = ObjectConverter.castTo(pixels, int[].class);
            byte[] uncompressedBytes = ObjectConverter.castTo(pixels, byte[].class);
            if (uncompressedBytes == null && uncompressedInts == null)
            {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            // Planar output needs a PlanarDataWriter; any other writer makes this throw, and the
            // message includes the compression value.
            PlanarDataWriter planarWriter = ObjectConverter.castTo(partialDataWriter, PlanarDataWriter.class);
            if (planarWriter == null)
            {
                throw new ImageFormatException3(StringHelper.format("Processing of image data with planar configuration isn't supported for compression={0}", new Object[]{options.getCompression()}));
            }

            int bitsPerPixel = this.bitsPerPixel;
            int imageWidth = this.width;
            int samplesPerPixel = this.samplesPerPixel;
            int imageRows = this.rowsRemaining;

            int samplesCount = this.options.getBitsPerSample().length;
            int bitsPerImagePixel = this.options.getBitsPerPixel();
            int byteOrder = options.getByteOrder();

            // Each plane segment gets an equal share of the buffer: 300 bytes and 3 samples give
            // 100.
            int minimalLength = this.buffer.length / samplesCount;

            long bufferSize = minimalLength;

            int imageSampleOffset = 0;

            byte[] dataSegment = new byte[(int)bufferSize];

            for (int sampleIndex = 0; sampleIndex < samplesCount; sampleIndex++)
            {
                int bitsPerSample = this.options.getBitsPerSample()[sampleIndex] & 0xffff;

                // The saved width, rows and rows per buffer are reapplied, so each plane starts
                // from an empty buffer at bitOffset 7 with a full pixel count.
                configure(imageWidth, imageRows, samplesPerPixel, bitsPerPixel);
                // beginPlane must precede the plane's processBuffer calls, so it runs right after
                // the buffer is reset.
                planarWriter.beginPlane();

                long pixelIndex = 0;

                // The whole input is encoded again for every plane; pixelIndex restarts at 0
                // above.
                long length = uncompressedInts == null ? uncompressedBytes.length : uncompressedInts.length;

                long bufferLength = this.buffer.length;
                long currentBatchSize = computeBatchSize(length - pixelIndex);

                while (currentBatchSize > 0)
                {
                    if (uncompressedInts != null)
                    {
                        encodeInts(uncompressedInts, (int)pixelIndex, (int)currentBatchSize);
                    }
                    else
                    {
                        encodeBytes(uncompressedBytes, (int)pixelIndex, (int)currentBatchSize);
                    }

                    pixelIndex += currentBatchSize;
                    pixelsRemaining -= currentBatchSize;

                    long remainingBufferPixels =
                            ((bufferLength - bufferOffset) * 8 - (7 - bitOffset)) / this.bitsPerPixel;

                    if (pixelsRemaining == 0L || remainingBufferPixels == 0L)
                    {
                        // pixels changed, but the offset is untouched. check if the line is full
                        if (pixelsRemaining == 0 && bitOffset != 7)
                            bufferOffset++;

                        // copy this sample's bits of every pixel into one plane
                        for (long i = 0, k = 0, j = imageSampleOffset; i < currentBatchSize; i++, k += bitsPerSample, j += bitsPerImagePixel)
                        {
                            // j moves through the interleaved buffer in steps of the full pixel
                            // bit count, starting at this sample's bit position, and k moves
                            // through the plane in steps of the sample's bits. With samples of 8,
                            // 8 and 8 at 24 bits per pixel, sample 1 reads positions 8, 32, 56
                            // into 0, 8, 16.
                            BitCopier.copy(buffer, (int)j, dataSegment, (int)k, bitsPerSample);
                        }

                        byte[] dataBufferToWrite = dataSegment;
                        // The plane length is rounded up to whole bytes: 10 pixels of 4 bits give
                        // 5 bytes.
                        int bufferLengthToWrite = (int)((currentBatchSize * bitsPerSample + 7) / 8);

                        if (needsPredictor)
                        {
                            // Only planes 1 and 2 are downsampled; plane 0 is written at full
                            // size.
                            if (sampleIndex == 1 || sampleIndex == 2)
                            {
                                int linesCount = (int)(currentBatchSize / this.width);
                                dataBufferToWrite = new SubsampledCodecBase(options, this.width, linesCount).downsampleChroma(dataSegment);
                                bufferLengthToWrite = dataBufferToWrite.length;
                            }
                        }

                        if (bitsPerSample == 16 && byteOrder == 18761)
                        {
                            for (int i = 0; i < bufferLengthToWrite; i += 2)
                            {
                                byte b = dataBufferToWrite[i];
                                dataBufferToWrite[i] = dataBufferToWrite[i + 1];
                                dataBufferToWrite[i + 1] = b;
                            }
                        }

                        partialDataWriter.processBuffer(dataBufferToWrite, bufferLengthToWrite);

                        // The group and row bookkeeping matches the chunky loop, applied
                        // separately within each plane.
                        if (pixelsRemaining == 0L)
                        {
                            int dRowsRemaining = MathHelper.min(rowsRemaining, this.samplesPerPixel);
                            partialDataWriter.finishRows(dRowsRemaining);

                            rowsRemaining -= dRowsRemaining;
                            this.pixelsRemaining = (long)width * MathHelper.min(rowsRemaining, this.samplesPerPixel);
                            bitOffset = 7;
                        }
                        else if (bufferOffset > 0 && bufferOffset < bufferLength && bitOffset < 7)
                        {
                            buffer[0] = buffer[bufferOffset];
                        }

                        // reset the buffer
                        bufferOffset = 0;
                    }

                    currentBatchSize = computeBatchSize(length - pixelIndex);
                }

                // Gives the next plane's bit position within a pixel; it is the running sum of the
                // depths of the earlier samples.
                imageSampleOffset += bitsPerSample;
            }
        }

        /**
         * Hands the input and rect to the TileReader, then walks through its tiles. For each tile
         * it encodes tile-width pixels per row through encodeSource and flushes using the same
         * rules as the untiled loop.
         */
        private void writeChunky(Object pixels, Rectangle2 rect, PartialDataWriter partialDataWriter)
        {
            int[] uncompressedInts = ObjectConverter.castTo(pixels, int[].class);
            byte[] uncompressedBytes = ObjectConverter.castTo(pixels, byte[].class);
            if (uncompressedBytes == null && uncompressedInts == null)
            {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            // The buffer length is read once here and serves below as the limit in the free-room
            // check.
            int uncompressedLength = buffer.length;

            ImageOptions options = this.options;
            int bitsPerSample = options.getBitsPerSample()[0];
            int byteOrder = options.getByteOrder();
            TileReader converter = this.converter;

            // The tile reader is expected to exist here because configure creates it whenever the
            // options are tiled, and writeRows calls this method only in that case.
            if (uncompressedInts != null)
            {
                converter.loadPixels(uncompressedInts, rect);
            }
            else
            {
                converter.loadBytes(uncompressedBytes, rect);
            }

            // width is the tile width; each pass of the inner loop encodes one tile row.
            int width = converter.getTileWidth();

            Rectangle2[] rects = new Rectangle2[1];

            while (converter.nextTile(rects))
            {
                PixelRow colors = converter.getTilePixels(rects[0]);
                int i = 0;

                int rows = converter.getTileHeight();
                // The tile height counts down the rows of the current tile, and i advances by one
                // row of pixels each time.
                while (rows-- > 0)
                {
                    encodeSource(colors, i, width);
                    i += width;

                    // The row is subtracted only after encodeSource, because the predictor writers
                    // read pixelsRemaining during encoding to find the row end.
                    pixelsRemaining -= width;

                    // pixelIndex here is the free room in pixels, using the same formula as
                    // computeBatchSize.
                    int pixelIndex = ((uncompressedLength - bufferOffset) * 8 - (7 - bitOffset)) / bitsPerPixel;
                    if (pixelsRemaining == 0 || pixelIndex == 0)
                    {
                        // pixels changed, but the offset is untouched. check if the line is full
                        if (pixelsRemaining == 0 && bitOffset != 7)
                        {
                            bufferOffset++;
                        }

                        byte[] dataBufferToWrite = buffer;
                        int bufferLengthToWrite = bufferOffset;

                        if (needsPredictor)
                        {
                            // this is preparation for chroma downsampler
                            int linesCount = width / this.width;
                            // Both widths are read from getTileWidth on the same reader;
                            // linesCount is their ratio.
                            dataBufferToWrite = SubsampledCodecBase.createEncoder(this.options, this.width, linesCount).downsample(buffer);
                            bufferLengthToWrite = dataBufferToWrite.length;
                        }

                        if ((bitsPerSample & 0xffff) == 16 && byteOrder == 18761)
                        {
                            for (int k = 0; k < bufferLengthToWrite; k += 2)
                            {
                                byte b = dataBufferToWrite[k];
                                dataBufferToWrite[k] = dataBufferToWrite[k + 1];
                                dataBufferToWrite[k + 1] = b;
                            }
                        }

                        partialDataWriter.processBuffer(dataBufferToWrite, bufferLengthToWrite);

                        // Unlike the untiled loop, rowsRemaining is not reduced here. Each
                        // completed group resets pixelsRemaining to a full group of width times
                        // the rows per buffer.
                        if (pixelsRemaining == 0)
                        {
                            partialDataWriter.finishRows(samplesPerPixel);
                            pixelsRemaining = (long)this.width * samplesPerPixel;
                            bitOffset = 7;
                        }
                        else if (bufferOffset > 0 && bufferOffset < uncompressedLength && bitOffset < 7)
                        {
                            // A partly filled byte is carried to index 0, as in the untiled loop,
                            // so the next row continues filling it.
                            buffer[0] = buffer[bufferOffset];
                        }

                        // reset the buffer
                        bufferOffset = 0;
                    }
                }
            }
        }

        /**
         * For each tile, encodes every pixel into the buffer from offset 0. Then, for each sample
         * index, it copies every samplesCount-th byte starting at that index into destination and
         * writes the result as one plane segment.
         */
        private void writePlanar(Object pixels, Rectangle2 rect, PartialDataWriter partialDataWriter)
        {
            if (partialDataWriter == null)
            {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] uncompressedInts = ObjectConverter.castTo(pixels, int[].class);
            byte[] uncompressedBytes = ObjectConverter.castTo(pixels, byte[].class);
            if (uncompressedBytes == null && uncompressedInts == null)
            {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            ImageOptions options = this.options;
            PlanarDataWriter planarWriter =
                    ObjectConverter.castTo(partialDataWriter, PlanarDataWriter.class);

            if (planarWriter == null)
            {
                throw new ImageFormatException3(StringHelper.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{TypeNameHelper.toString(TiffCompressions.class, options.getCompression())}));
            }

            int samplesCount = options.getBitsPerSample().length;
            byte[] imageRow = buffer;
            int rowLength = imageRow.length;
            // Each plane receives an equal share of the row buffer, for example 300 bytes and 3
            // samples give 100.
            byte[] destination = new byte[rowLength / samplesCount];

            TileReader converter = this.converter;
            if (uncompressedInts != null)
            {
                converter.loadPixels(uncompressedInts, rect);
            }
            else
            {
                converter.loadBytes(uncompressedBytes, rect);
            }

            // One encode call covers the whole tile: a 16 x 16 tile gives 256 pixels.
            int pixelsToProcess = converter.getTileWidth() * converter.getTileHeight();

            Rectangle2[] rects = new Rectangle2[1];

            while (converter.nextTile(rects))
            {
                // Every tile is encoded from the start of the buffer, so nothing carries over
                // between tiles.
                bufferOffset = 0;
                PixelRow colors = converter.getTilePixels(rects[0]);

                // All pixels of the tile are encoded interleaved before any plane is cut out of
                // them.
                encodeSource(colors, 0, pixelsToProcess);

                for (int sampleIndex = 0; sampleIndex < samplesCount; sampleIndex++)
                {
                    planarWriter.beginPlane();

                    // pixelsRemaining is reduced once per plane rather than once per tile.
                    pixelsRemaining -= pixelsToProcess;
                    int pixelIndex = ((rowLength - bufferOffset) * 8 - (7 - bitOffset)) / bitsPerPixel;
                    if (pixelsRemaining == 0 || pixelIndex == 0)
                    {
                        // pixels changed, but the offset is untouched. check if the line is full
                        if (pixelsRemaining == 0 && bitOffset != 7)
                        {
                            bufferOffset++;
                        }

                        // This is a byte-wise split: with 3 samples, plane 1 takes bytes 1, 4, 7
                        // and so on.
                        for (int i = 0, j = sampleIndex; j < rowLength; i++, j += samplesCount)
                        {
                            destination[i] = imageRow[j];
                        }

                        byte[] dataBufferToWrite = destination;
                        // The written length is the tile's pixels times this sample's depth,
                        // rounded up to whole bytes.
                        int bufferLengthToWrite = ((pixelsToProcess * (options.getBitsPerSample()[sampleIndex] & 0xffff)) + 7) / 8;

                        if (needsPredictor)
                        {
                            // this is preparation for chroma downsampler
                            if (sampleIndex == 1 || sampleIndex == 2)
                            {
                                // linesCount is the tile area divided by the tile width, which
                                // gives the number of tile rows passed to the chroma downsampler.
                                int linesCount = pixelsToProcess / width;
                                dataBufferToWrite =
                                        new SubsampledCodecBase(options, width, linesCount).downsampleChroma(destination);

                                bufferLengthToWrite = dataBufferToWrite.length;
                            }
                        }

                        if ((options.getBitsPerSample()[sampleIndex] & 0xffff) == 16 &&
                                options.getByteOrder() == 18761)
                        {
                            for (int i = 0; i < bufferLengthToWrite; i += 2)
                            {
                                byte b = dataBufferToWrite[i];
                                dataBufferToWrite[i] = dataBufferToWrite[i + 1];
                                dataBufferToWrite[i + 1] = b;
                            }
                        }

                        partialDataWriter.processBuffer(dataBufferToWrite, bufferLengthToWrite);

                        if (pixelsRemaining == 0)
                        {
                            // After a completed group, the count is refilled from the smaller of
                            // rowsRemaining and the rows per buffer, and bitOffset returns to 7.
                            partialDataWriter.finishRows(samplesPerPixel);
                            pixelsRemaining = (long)width * Math.min(rowsRemaining, samplesPerPixel);
                            bitOffset = 7;
                        }
                        else if (bufferOffset > 0 && bufferOffset < rowLength && bitOffset < 7)
                        {
                            imageRow[0] = imageRow[bufferOffset];
                        }
                    }
                }
            }
        }
    }
}
