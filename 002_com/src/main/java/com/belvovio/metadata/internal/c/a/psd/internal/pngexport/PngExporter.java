/*
 * Writes a complete PNG file to a stream. It builds a header from the options and the source, then
 * writes the signature, IHDR and the optional iCCP, time, PLTE, pHYs, tRNS and bKGD chunks, then
 * the pixel data, then IEND. Pixel data reaches an InterlacedPixelWriter through a
 * ChecksumBlockStream in one of two ways: raw source data through a DitheringFilter and
 * RasterWriter, or converted pixels through a per-color-type PixelWriter and ParagraphFormat.
 * Order matters, because writeHeaderChunks can clear the header's transparency flag, which
 * writeImageData then reads.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pngexport;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngformat.PngStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngsignature.PngSignature;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.ColorChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.EndChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.GrayColorChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.HeaderChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.IccChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.IndexedColorChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.MetadataChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.PaletteChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.PhysicalSizeChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.RgbColorChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngchunks.TransparencyChunk;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.GrayAlphaWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.GrayWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.IndexedWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.RgbWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pngpixels.RgbaWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.streams.SyncedOffsetStream;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rasters.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorIndexReplacer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rasters.RasterWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.png.PngColorType;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.PngOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.system.EnumHelper;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.Element2;
import com.belvovio.metadata.internal.imaging.engine.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.ColorPalette;

public final class PngExporter {
    /**
     * dataTime is an optional creation time string; when it is null or empty no time chunk is
     * written.
     */
    public static void save(Stream2 s, Element2 source, PngOptions options, Rectangle2 clipmode, boolean compositingMode, String dataTime) {
        PngHeader ihd = createHeader(options, source, clipmode.getBounds());
        // The wrapper is closed in finally, so it is closed whether writing succeeds or throws.
        SyncedOffsetStream outputSafe = new SyncedOffsetStream(s);
        try {
            PngStreamWriter imageWriter = new PngStreamWriter(outputSafe);
            writeHeaderChunks(imageWriter, ihd, dataTime);
            // Pixel bytes pass through a ChecksumBlockStream layered over the same chunk writer
            // used for the other chunks.
            writeImageData(new ChecksumBlockStream(imageWriter), source, ihd, clipmode.getBounds(), compositingMode);
            EndChunk endChunk = new EndChunk();
            endChunk.writeTo(imageWriter);
        } finally {
            outputSafe.close();
        }
    }

    public static PngHeader createHeader(PngOptions options, Element2 source, Rectangle2 bounds) {
        // Options are normalized before PngHeader reads them.
        options.normalize();
        PngHeader pngHeader = new PngHeader(options);
        pngHeader.setHasTransparency(source.hasTransparentColor());
        if (pngHeader.hasTransparency()) {
            pngHeader.setTransparencyColor(source.getTransparentColor());
        }

        pngHeader.setHasBackground(source.hasBackgroundColor());
        if (pngHeader.hasBackground()) {
            pngHeader.setBackgroundColor(source.getBackgroundColor());
        }

        // Masked to an unsigned 32-bit value, so a width of -1 would become 4294967295.
        pngHeader.setWidth(bounds.getWidth() & 0xFFFFFFFFL);
        pngHeader.setHeight(bounds.getHeight() & 0xFFFFFFFFL);
        return pngHeader;
    }

    public static void writeHeaderChunks(PngStreamWriter writer, PngHeader header, String dataTime) {
        // Write PNG signature.
        byte[] signature = PngSignature.getSignature();
        writer.write(signature, 0, signature.length);

        // Write IHDR chunk.
        HeaderChunk ihdChunk = new HeaderChunk(header);
        ihdChunk.writeTo(writer);

        if (header.getIccProfile() != null) {
            IccChunk iccChunk = new IccChunk();
            iccChunk.setProfile(header.getIccProfile().getData());
            iccChunk.writeTo(writer);
        }

        if (!StringFormatter.isNullOrEmpty(dataTime)) {
            // The string is parsed, converted to UTC, and converted again before being stored in
            // the chunk.
            DateTime creation_datetime = DateTime.parse(dataTime).toUtc();
            MetadataChunk newChunk = new MetadataChunk();
            newChunk.setValue(creation_datetime.toUtc());
            newChunk.writeTo(writer);
        }

        // Write PLTE chunk in case of indexed image.
        if (header.getColorType() == 3) {
            writePalette(writer, header);
        }

        if (header.hasResolution()) {
            PhysicalSizeChunk physChunk = new PhysicalSizeChunk();
            // Inches per meter: a resolution in pixels per inch times this gives pixels per meter,
            // e.g. 72 * 39.3701 = 2834.65 before TypeUtils.toInt, and unit 1 marks meters.
            double pixelsPerMeter = 39.3701;
            physChunk.setX(TypeUtils.toInt(header.getHorizontalResolution() * pixelsPerMeter));
            physChunk.setY(TypeUtils.toInt(header.getVerticalResolution() * pixelsPerMeter));
            physChunk.setUnit(1);
            physChunk.writeTo(writer);
        }

        // Write tRNS chunk.
        if (header.hasTransparency() && (header.getColorType() == 0 || header.getColorType() == 2)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] transparencyValue = null;
            int argb = header.getTransparencyColor().toArgb();
            byte r = (byte) ((argb >> 16) & 0xFF);
            byte g = (byte) ((argb >> 8) & 0xFF);
            byte b = (byte) (argb & 0xFF);

            if (header.getColorType() == 0) {
                // Samples are 16-bit big-endian, so each value goes in the low byte at the odd
                // index and the high byte stays zero.
                transparencyValue = new byte[2];
                // Gray is the integer mean of the channels, e.g. r=30, g=60, b=90 gives 60.
                transparencyValue[1] = (byte) ((((r & 0xFF) + (g & 0xFF) + (b & 0xFF)) / 3) & 0xFF);
            }

            if (header.getColorType() == 2) {
                transparencyValue = new byte[6];
                transparencyValue[1] = r;
                transparencyValue[3] = g;
                transparencyValue[5] = b;
            }

            transparencyChunk.setData(transparencyValue);
            transparencyChunk.writeTo(writer);
        } else {
            header.setHasTransparency(false);
        }

        // Write bKGD chunk.
        if (header.hasBackground()) {
            ColorChunk chunk;
            // The background chunk takes a different form for each color type.
            switch (header.getColorType()) {
                case 2:
                case 6: {
                    RgbColorChunk ch = new RgbColorChunk();
                    ch.setRgb(header.getBackgroundColor().toArgb());
                    chunk = ch;
                    break;
                }
                case 0:
                case 4: {
                    GrayColorChunk ch = new GrayColorChunk();
                    int argb = header.getBackgroundColor().toArgb();
                    // Sum of the three channels; the mean is stored, e.g. white gives 765 / 3 =
                    // 255.
                    int r = ((argb >> 16) & 0xFF) + ((argb >> 8) & 0xFF) + (argb & 0xFF);
                    ch.setGray((r / 3) & 0xFFFF);
                    chunk = ch;
                    break;
                }
                case 3: {
                    IndexedColorChunk ch = new IndexedColorChunk();
                    ColorPalette palette = header.getPalette();
                    if (palette == null) {
                        throw new AllocationException(StringFormatter.EMPTY, new ImageFormatException("You need to specify color palette."));
                    }

                    // The background is stored as the index of the closest palette entry, so it
                    // may not match the requested color exactly.
                    ch.setIndex(palette.getNearestColorIndex(header.getBackgroundColor().toArgb()));
                    chunk = ch;
                    break;
                }

                // Any color type other than 0, 2, 3, 4 or 6 is rejected.
                default:
                    throw new ArgumentException(StringFormatter.format("Unexpected color type: {0}", new Object[]{EnumHelper.toString(PngColorType.class, header.getColorType())}));
            }

            chunk.writeTo(writer);
        }
    }

    public static void writeImageData(Stream2 outputSafe, Element2 source, PngHeader pngHeader, Rectangle2 clipmode, boolean compositingMode) {
        // compositingMode is passed as the writer's directWrite flag, which holds back
        // non-interlaced output until the whole image is cached.
        InterlacedPixelWriter interlace = new InterlacedPixelWriter(outputSafe, pngHeader, compositingMode, source.getMemoryScope());
        try {
            // Only the part of the source inside the clip is processed; when it is empty,
            // processing is skipped but the writers are still finished and closed.
            Rectangle2 effectiveRect = Rectangle2.intersect(source.getRectangle(), clipmode);
            // Raw data is used only when the source has it and is set to use it; otherwise pixels
            // are converted per color type.
            if (source.isRawDataAvailable() && source.getUseRawData()) {
                DitheringFilter ditheredWriter = new DitheringFilter();
                switch (pngHeader.getColorType()) {
                    case 0:
                        ditheredWriter.setFormat(PixelFormat.grayscale());
                        break;
                    case 2:
                        ditheredWriter.setFormat(PixelFormat.rgb());
                        break;
                    case 3:
                        ditheredWriter.setFormat(PixelFormat.indexed());
                        ditheredWriter.setPalette(pngHeader.getPalette());
                        break;
                    case 4:
                        ditheredWriter.setFormat(PixelFormat.grayAlpha());
                        break;
                    case 6:
                        ditheredWriter.setFormat(PixelFormat.rgba());
                        break;
                    default:
                        throw new ArgumentException();
                }

                ditheredWriter.setColorTable(source.getRawOptions().getColorTable());
                ditheredWriter.setDitheringMethod(source.getRawOptions().getDitheringMethod());
                ditheredWriter.setFallbackIndex(source.getRawOptions().getFallbackIndex());
                // Bytes per line, truncated by integer division, e.g. width 10 at 4 bits gives 5,
                // width 3 at 4 bits gives 1.
                ditheredWriter.setLineSize(effectiveRect.getWidth() * ditheredWriter.getFormat().getBitsPerPixel() / 8);
                RasterWriter writer = new RasterWriter(source, ditheredWriter, clipmode.getBounds(), interlace, true);
                try {
                    if (effectiveRect.getWidth() > 0 && effectiveRect.getHeight() > 0) {
                        source.process(effectiveRect, effectiveRect, ditheredWriter, writer);
                    }

                    // Finished even when nothing was processed, then closed in finally whether or
                    // not processing threw.
                    writer.finish();
                } finally {
                    writer.close();
                }
            } else {
                PixelWriter pixelWriter;
                switch (pngHeader.getColorType()) {
                    case 0:
                        pixelWriter = new GrayWriter(interlace);
                        break;
                    case 2:
                        pixelWriter = new RgbWriter(interlace);
                        break;
                    case 3:
                        pixelWriter = new IndexedWriter(interlace, pngHeader.getPalette());
                        break;
                    case 4:
                        pixelWriter = new GrayAlphaWriter(interlace);
                        break;
                    case 6:
                        pixelWriter = new RgbaWriter(interlace);
                        break;
                    default:
                        throw new ArgumentException();
                }
                ParagraphFormat writer = new ParagraphFormat(source, clipmode, pixelWriter, source.getOptions(), true);
                try {
                    if (effectiveRect.getWidth() > 0 && effectiveRect.getHeight() > 0) {
                        // hasTransparency here reflects writeHeaderChunks, which cleared it for
                        // color types other than 0 and 2, so replacement applies only to gray and
                        // RGB output.
                        if (source.hasTransparentColor() && pngHeader.hasTransparency()) {
                            // The replacer is given the transparent color's ARGB as both of its
                            // color arguments.
                            source.process(effectiveRect, new ColorIndexReplacer(source.getTransparentColor().toArgb(), source.getTransparentColor().toArgb(), writer));
                        } else {
                            source.process(effectiveRect, writer);
                        }
                    }

                    writer.finish();
                } finally {
                    writer.close();
                }
            }

            // The interlace writer is finished only after the source writer has delivered all
            // blocks, and it is closed in finally either way.
            interlace.finish();
        } finally {
            interlace.close();
        }
    }

    /**
     * Writes PLTE and then a tRNS chunk with one alpha byte per palette entry, taken from the top
     * byte of its ARGB value, e.g. 0x80FF0000 gives 0x80.
     */
    private static void writePalette(PngStreamWriter writer, PngHeader header) {
        ColorPalette palette = header.getPalette();
        // An indexed image without a palette fails with an AllocationException that wraps an
        // ImageFormatException.
        if (palette == null) {
            throw new AllocationException(StringFormatter.EMPTY, new ImageFormatException("You need to specify color palette."));
        }

        //Palette entry chunk.
        PaletteChunk paletteEntryChunk = new PaletteChunk(palette);
        paletteEntryChunk.writeTo(writer);
        int count = palette.getEntriesCount();
        byte[] alpha = new byte[count];
        int[] entries2 = palette.getArgb32Entries();
        for (int index = 0; index < count; index++) {
            alpha[index] = (byte) ((entries2[index] >> 24) & 0xFF);
        }

        //Alpha chunk.
        TransparencyChunk paletteAlphaChunk = new TransparencyChunk(alpha);
        paletteAlphaChunk.writeTo(writer);
    }
}
