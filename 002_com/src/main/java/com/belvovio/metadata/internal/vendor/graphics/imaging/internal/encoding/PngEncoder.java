/*
 * Encodes an image region into a PNG byte stream. encode runs three steps in order: createHeader
 * turns the save options and source format settings into PngData, writeHeaderChunks writes the
 * signature and the metadata chunks, and writeImagePixels streams pixel rows through a
 * PngPixelWriter, after which the end chunk closes the file. PngData is shared state between the
 * steps: writeHeaderChunks clears its transparency flag unless a single-color tRNS chunk was
 * written, and writeImagePixels reads that flag to decide whether to put a color-replacing
 * processor in front of the pixel reader. Pixels come from one of three paths: raw data, 16-bit
 * readers or scanline readers.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding;

import com.belvovio.metadata.internal.vendor.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.vendor.graphics.imaging.DataInfo;
import com.belvovio.metadata.internal.vendor.graphics.imaging.FormatSettings;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageoptions.PngSaveOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngmodel.PngData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.ColorWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.EndChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.GammaChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.GrayscaleColorWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.HeaderChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.PaletteChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.PaletteIndexWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.PhysChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.RgbColorWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.TimeChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.TransparencyChunk;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.GrayAlphaRowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.GrayRowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.PaletteRowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.Rgb48RowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.Rgba64RowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.RgbRowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.RgbaRowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.RowReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngrows.RowReader16;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngmodel.PngStreamWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngcommon.PngSignature;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ImageStreamReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.DateTime;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.pixels.IntReplacingProcessor;
import com.belvovio.metadata.internal.imaging.pixels.LongReplacingProcessor;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.RawDataWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.RgbPixelReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.ScanlineReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.imageformats.InvalidDimensionException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.png.PngColorType;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 *  PNG file encoder.

 */
public final class PngEncoder
{
    /**
     *  Writes image to the specified stream.
     *
     * @param stream The output stream.
     * @param formatSettings Source format settings from the format interface
     * @param saveOptions PNG export options.
     * @param workRegion The bounds of region to write on.
     * @param directWrite Write directly
     * @param dateStr Date string for the tIME chunk; skipped when null or empty.
     */
    public static void encode(Stream2 stream, FormatSettings formatSettings, PngSaveOptions saveOptions,
        Rectangle2 workRegion, boolean directWrite, String dateStr)
    {
        // Header data is built and the options validated before anything is written, so invalid
        // options fail with the output stream untouched.
        PngData pngData = createHeader(saveOptions, formatSettings, workRegion);
        // The reader wraps the target stream and is closed in the finally block even when chunk or
        // pixel writing throws.
        ImageStreamReader reader = new ImageStreamReader(stream);
        try {
            PngStreamWriter pngStream = new PngStreamWriter(reader);
            writeHeaderChunks(pngStream, pngData, dateStr);
            // Only the pixel data goes through the ChunkedStream wrapper; the header chunks before
            // it and the end chunk after it are written straight to pngStream.
            ChunkedStream tempSteam = new ChunkedStream(pngStream);
            writeImagePixels(tempSteam, formatSettings, pngData, workRegion, directWrite);
            // writing end chunk
            new EndChunk().write(pngStream);
        } finally {
            reader.close();
        }
    }

    /**
     *  Creates PNG header.
     *
     * @param saveOptions PNG export options.
     * @param formatSettings Source format settings from the format interface
     * @param workRegion The bounds of region to write on.
     * @return PNG header data.
     */
    public static PngData createHeader(PngSaveOptions saveOptions, FormatSettings formatSettings, Rectangle2 workRegion)
    {
        // validate runs before PngData is built from the options, so rejected options never reach
        // the header.
        saveOptions.validate();
        PngData pngData = new PngData(saveOptions);
        // Transparency and background flags are copied from the source; each color is read only
        // when its flag is set, so a source without one is never asked for it.
        pngData.setHasTransparency(formatSettings.hasTransparentColor());

        if (pngData.hasTransparency())
        {
            pngData.setTransparentColor(formatSettings.getTransparentColor());
        }
        pngData.setHasBackground(formatSettings.hasBackgroundColor());

        if (pngData.hasBackground())
        {
            pngData.setBackgroundColor(formatSettings.getBackgroundColor());
        }
        // Width and height are masked to their unsigned 32-bit value; a width of -1 would become
        // 4294967295 rather than stay negative.
        pngData.setWidth(workRegion.getWidth() & 0xFFFFFFFFL);
        pngData.setHeight(workRegion.getHeight() & 0xFFFFFFFFL);

        return pngData;
    }

    /**
     *  Writes PNG header chunks to the stream.
     *
     * @param pngStream PNG stream.
     * @param pngData PNG header data.
     * @param dateStr Date string for the tIME chunk; skipped when null or empty.
     */
    public static void writeHeaderChunks(PngStreamWriter pngStream, PngData pngData, String dateStr)
    {
        // PNG signature
        byte[] signature = PngSignature.getBytes();
        // The signature must come first; the chunks then follow in this order: header, gamma,
        // time, palette with its alpha, physical size, single-color transparency, background.
        pngStream.write(signature, 0, signature.length);

        // writing header chunk
        final HeaderChunk header = new HeaderChunk(pngData);
        header.write(pngStream);

        // gAMA
        if (pngData.getGamma() != null)
        {
            GammaChunk gamma = new GammaChunk();
            // A gamma chunk is written only when the header data carries a gamma value.
            gamma.setGamma(pngData.getGamma().getValue());
            gamma.write(pngStream);
        }

        // tIME
        if (!StringHelper.isNullOrEmpty(dateStr))
        {
            DateTime data = DateTime.parse(dateStr); //parse date

            TimeChunk chunk = new TimeChunk();
            chunk.setTime(data);
            chunk.write(pngStream);
        }

        // writing palette
        if (pngData.getColorType() == 3)
        {
            // Color type 3 is indexed color in PNG, which needs the palette chunk before the pixel
            // data; writePalette also writes the palette alpha as a transparency chunk.
            writePalette(pngStream, pngData);
        }
        if (pngData.hasPhysicalDimensions())
        {
            PhysChunk physChunk = new PhysChunk();
            // Dots per inch become pixels per meter, at 39.3701 inches per meter; 96 DPI gives
            // about 3779.5 before doubleToInt turns it into an integer count.
            physChunk.setPixelsPerUnitX(ObjectConverter.doubleToInt(pngData.getHorizontalDpi() * 39.3701));
            physChunk.setPixelsPerUnitY(ObjectConverter.doubleToInt(pngData.getVerticalDpi() * 39.3701));
            // Unit 1 marks the pixel counts as per meter in the physical size chunk.
            physChunk.setUnit(1);
            physChunk.write(pngStream);
        }
        // A single-color tRNS chunk is written only for grayscale (0) and truecolor (2); for any
        // other color type, or when the source has no transparent color, the else branch clears
        // the flag.
        if (pngData.hasTransparency() &&
            (pngData.getColorType() == 0 || pngData.getColorType() == 2))
        {
            final TransparencyChunk trns = new TransparencyChunk();
            byte[] tData = null;
            // Only the red, green and blue bytes of the ARGB value are used; alpha is dropped.
            int transparentColor = pngData.getTransparentColor().toArgb();
            byte r =  (byte)( (( transparentColor >> 16) & 0xFF));
            byte g =  (byte)((transparentColor >> 8) & 0xFF);
            byte b =  (byte)(transparentColor & 0xFF);

            if (pngData.getColorType() == 0)
            {
                tData = new byte[2];
                // For grayscale the chunk holds one 16-bit sample with only its low byte set to
                // the mean of the channels, e.g. (30, 60, 90) gives 180 / 3 = 60, so the data is
                // {0, 60}.
                tData[1] = (byte)(((r & 0xFF) + (g & 0xFF) + (b & 0xFF)) / 3);
            }

            if (pngData.getColorType() == 2)
            {
                // For truecolor the chunk holds three 16-bit samples, each with a zero high byte
                // and the channel in the low byte: {0, r, 0, g, 0, b}.
                tData = new byte[6];
                tData[1] = r;
                tData[3] = g;
                tData[5] = b;
            }
            trns.setData(tData);
            trns.write(pngStream);
        }
        else
        {
            // Clearing the flag here makes writeImagePixels skip the transparent-color replacement
            // for color types 3, 4 and 6, whose transparency comes from the palette or an alpha
            // channel.
            pngData.setHasTransparency(false);
        }

        if (pngData.hasBackground())
        {
            final ColorWriter bckgChunk;
            switch (pngData.getColorType())
            {
                case 0:
                case 4:
                {
                    final GrayscaleColorWriter grayChunk = new GrayscaleColorWriter();
                    int transparentColor = pngData.getBackgroundColor().toArgb();
                    // The gray background is the integer mean of the RGB channels; white
                    // 0xFFFFFFFF gives (255 + 255 + 255) / 3 = 255, held within 16 bits by the
                    // mask.
                    grayChunk.setGray((((transparentColor >> 16 & 0xFF) + (transparentColor >> 8 & 0xFF) + (transparentColor & 0xFF)) / 3) & 0xFFFF);
                    bckgChunk = grayChunk;
                    break;
                }

                case 2:
                case 6:
                {
                    final RgbColorWriter rgbChunk = new RgbColorWriter();
                    // Color types 2 and 6 hand the background ARGB value unchanged to the RGB
                    // writer.
                    rgbChunk.setRgb(pngData.getBackgroundColor().toArgb());
                    bckgChunk = rgbChunk;
                    break;
                }

                case 3:
                {
                    final PaletteIndexWriter paletteChunk = new PaletteIndexWriter();
                    ColorMap palette = pngData.getPalette();
                    // A missing palette fails here the same way as in writePalette, wrapped in
                    // ConverterInstantiationException.
                    if (palette == null)
                    {
                        throw new ConverterInstantiationException(StringHelper.empty, new InvalidDimensionException("You need to specify color palette."));
                    }

                    // The background must be stored as a palette index, so the entry nearest to
                    // the background color is chosen.
                    paletteChunk.setIndex(palette.getNearestColorIndex(pngData.getBackgroundColor().toArgb()));
                    bckgChunk = paletteChunk;
                    break;
                }
                default:
                    // Color types other than 0, 2, 3, 4 and 6 are rejected, with the type name
                    // looked up through PngColorType.
                    throw new ArgumentException2(StringHelper.format("Unexpected color type: {0}",
                        TypeNameHelper.toString(PngColorType.class, pngData.getColorType())));
            }

            // The background chunk is written last among the header chunks, after the palette it
            // may index.
            bckgChunk.write(pngStream);
        }

    }

    /**
     *  Writes pixel data of the image.
     *
     * @param stream The output stream.
     * @param formatSettings Source format settings from the format interface
     * @param pngData PNG header data.
     * @param workRegion The bounds of region to write on.
     * @param directWrite Write directly
     */
    public static void writeImagePixels(Stream2 stream, FormatSettings formatSettings, PngData pngData,
        Rectangle2 workRegion, final boolean directWrite)
    {
        // creating custom writer
        PngPixelWriter imageWriter = new PngPixelWriter(stream, pngData, directWrite, formatSettings.getBufferOptions());
        try
        {
            // Only the overlap of the source region and the work region is read, while the pixel
            // writer is sized from the header, which takes the work region size.
            Rectangle2 cropBounds = Rectangle2.intersect(formatSettings.getSourceRegion(), workRegion);
            // The raw path is taken only when raw data is available and its use is enabled; the
            // source then converts straight to the PNG pixel layout.
            if (formatSettings.isRawDataAvailable() && formatSettings.getUseRawData())
            {
                DataInfo di = new DataInfo();
                // Each PNG color type maps to the pixel format the raw writer must produce;
                // indexed output also gets the palette so colors can be matched to it.
                switch (pngData.getColorType())
                {
                    case 0:
                        di.setPixelFormat(ColorUtils.GRAYSCALE);
                        break;
                    case 2:
                        di.setPixelFormat(ColorUtils.getRgb24BppPacked());
                        break;
                    case 3:
                        di.setPixelFormat(ColorUtils.getRgbIndexed8Bpp());
                        di.setPalette(pngData.getPalette());
                        break;
                    case 4:
                        di.setPixelFormat(ColorUtils.getGrayscaleAlpha16Bpp());
                        break;
                    case 6:
                        di.setPixelFormat(ColorUtils.getRgba32Bpp());
                        break;
                    default:
                        throw new ArgumentException2();
                }
                // The color converter, dithering method and fallback index all come from the
                // source quantization settings.
                di.setColorConverter(formatSettings.getQuantizationSettings().getColorConverter());
                di.setDitheringMethod(formatSettings.getQuantizationSettings().getDitheringMethod());
                di.setFallbackIndex(formatSettings.getQuantizationSettings().getFallbackIndex());
                // Line size in bytes is crop width times bits per pixel over 8; 100 pixels at 24
                // bits per pixel give 300 bytes.
                di.setLineSize(cropBounds.getWidth() * di.getPixelFormat().getBitsPerPixel() / 8);

                RawDataWriter rawWriter = new RawDataWriter(formatSettings, di, workRegion, imageWriter, true);
                try
                {
                    // An empty overlap reads nothing, but flush and close still run so the writer
                    // reaches its end.
                    if (cropBounds.getWidth() > 0 && cropBounds.getHeight() > 0)
                    {
                        formatSettings.readPixels(cropBounds, cropBounds, di, rawWriter);
                    }
                    rawWriter.flush();
                }
                finally
                {
                    rawWriter.close();
                }
            }
            else if ((pngData.getBitDepth() & 0xFF) == 16)
            {
                // Bit depth is masked because it is held as a signed byte; the 16-bit path accepts
                // only truecolor (2) and truecolor with alpha (6), and other color types throw.
                RowReader16 pngReader;
                switch (pngData.getColorType())
                {
                    case 2:
                    {
                        pngReader = new Rgb48RowReader(imageWriter);
                        break;
                    }

                    case 6:
                    {
                        pngReader = new Rgba64RowReader(imageWriter);
                        break;
                    }

                    default:
                        throw new ArgumentException2();
                }

                RgbPixelReader pixelReader = new RgbPixelReader(formatSettings, workRegion.copy(), pngReader, formatSettings.getReaderOptions(), true);
                try
                {
                    if (cropBounds.getWidth() > 0 && cropBounds.getHeight() > 0)
                    {
                        // Replacement happens only when the source has a transparent color and
                        // writeHeaderChunks kept the flag, which it does only for color types 0
                        // and 2.
                        if (formatSettings.hasTransparentColor() && pngData.hasTransparency())
                        {
                            // The processor gets the source transparent ARGB value as both of its
                            // color arguments and sits in front of pixelReader.
                            LongReplacingProcessor processor = new LongReplacingProcessor(formatSettings.getTransparentColor().toArgb(),
                                formatSettings.getTransparentColor().toArgb(), pixelReader);
                            formatSettings.readPixels(cropBounds.copy(), processor);
                        }
                        else
                        {
                            formatSettings.readPixels(cropBounds.copy(), pixelReader);
                        }
                    }
                    // processRows runs after reading, also when nothing was read, and dispose in
                    // the finally block releases the reader even when reading throws.
                    pixelReader.processRows();
                }
                finally
                {
                    pixelReader.dispose();
                }
            }
            else
            {
                // The path for 8 bits and below picks a row reader per color type; the palette
                // reader gets the header palette to work with.
                RowReader pngReader;
                switch (pngData.getColorType())
                {
                    case 0:
                        pngReader = new GrayRowReader(imageWriter);
                        break;
                    case 2:
                        pngReader = new RgbRowReader(imageWriter);
                        break;
                    case 3:
                        pngReader = new PaletteRowReader(imageWriter, pngData.getPalette());
                        break;
                    case 4:
                        pngReader = new GrayAlphaRowReader(imageWriter);
                        break;
                    case 6:
                    {
                        pngReader = new RgbaRowReader(imageWriter);
                        break;
                    }
                    default:
                        throw new ArgumentException2();
                }

                ScanlineReader pixelReader = new ScanlineReader(formatSettings, workRegion, pngReader, formatSettings.getReaderOptions(), true);
                try
                {
                    if (cropBounds.getWidth() > 0 && cropBounds.getHeight() > 0)
                    {
                        if (formatSettings.hasTransparentColor() && pngData.hasTransparency())
                        {
                            IntReplacingProcessor replaceColorProcessor = new IntReplacingProcessor(formatSettings.getTransparentColor().toArgb(),
                                formatSettings.getTransparentColor().toArgb(), pixelReader);
                            // Same rule as the 16-bit path, here with the int-based processor in
                            // front of the scanline reader.
                            formatSettings.readPixels(cropBounds, replaceColorProcessor, true);
                        }
                        else
                        {
                            formatSettings.readPixels(cropBounds, pixelReader, true);
                        }
                    }
                    pixelReader.flush();
                }
                finally
                {
                    pixelReader.close();
                }
            }
            // The pixel writer is flushed only after every row was written; on failure the finally
            // block closes it without flushing.
            imageWriter.flush();
        }
        finally
        {
            imageWriter.close();
        }
    }

    /**
     *  Writes palette to the stream.
     *
     * @param pngStream PNG stream.
     * @param pngData PNG header data.
     */
    private static void writePalette(PngStreamWriter pngStream, PngData pngData)
    {
        ColorMap paletteData = pngData.getPalette();
        // A palette is required for color type 3; null raises ConverterInstantiationException.
        if (paletteData == null)
        {
            throw new ConverterInstantiationException(StringHelper.empty, new InvalidDimensionException("You need to specify color palette."));
        }
        // adding color palette chunk
        PaletteChunk palette = new PaletteChunk(paletteData);
        palette.write(pngStream);

        // adding palette transparency chunk
        int entriesCount = paletteData.getEntriesCount();
        // The transparency chunk gets one alpha byte per palette entry, taken from the top 8 bits
        // of its ARGB value, e.g. 0x80FF0000 gives 0x80; it is written even when every entry is
        // opaque.
        byte[] palTransparency = new byte[entriesCount];
        int[] entries = paletteData.getArgb32Entries();
        for (int i = 0; i < entriesCount; i++)
        {
            palTransparency[i] = (byte) ((entries[i] >> 24) & 0xFF);
        }
        TransparencyChunk transparency = new TransparencyChunk(palTransparency);
        transparency.write(pngStream);
    }
}
