/*
 * Encodes a region of a raster image as a JPEG stream. saveImage writes the start marker, then
 * optional JFIF, EXIF, XMP and comment segments. For colour types 3 and 4 it also writes Adobe
 * settings, with a profile stream before them for type 3. It then passes the pixels to one of
 * three encoders chosen by compression type and ends with the end marker. Each encoder intersects
 * the image bounds with the region and feeds pixels either as stored raw samples or through a
 * ColorConverter from selectCodec wrapped in a chain of scanline sinks. writeBaseline may repeat
 * its pass over the image, carrying tables and buffers from one pass to the next.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg5;

import com.belvovio.metadata.internal.imaging.lib.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.lib.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion.ArgbConverter;
import com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.exif.ExifData;
import com.belvovio.metadata.internal.imaging.lib.core.internal.io.StreamUtils;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.AdobeSegment;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.DecodeResult;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.ImageData;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.JfifSegment;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.JpegLsParameters;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.JpegLsWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.MemoryStream;
import com.belvovio.metadata.internal.imaging.lib.core.internal.jpeg4.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.imaging.lib.core.internal.options.ColorType;
import com.belvovio.metadata.internal.imaging.lib.core.internal.pixels.MathUtil2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.pixels.ScanlineSink;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.imaging.lib.core.internal.progressive.DctWriter;
import com.belvovio.metadata.internal.imaging.lib.core.internal.progressive.Watch;
import com.belvovio.metadata.internal.imaging.lib.core.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.quantization.ComponentTables;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.Image2;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.LockManager;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.PixelLoader;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RasterImage;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.RawDataLoader;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.StreamReader;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiling.TransparentColorFilter;
import com.belvovio.metadata.internal.c.a.s.internal.wrappers.ValueHolder;
import com.belvovio.metadata.internal.imaging.lib.core.internal.xmp.XmpData;
import com.belvovio.metadata.internal.imaging.lib.core.ms.System.StringHelper;

/**
 * Has no fields, so nothing is kept between calls; every routine works only on its arguments.
 */
public class JpegEncoder {
    /**
     * type and region are dereferenced without a null check, so callers must supply both; jfif,
     * tiff and xmp may be null.
     */
    public static void saveImage(RasterImage rasterImage, SeekableStream sink, JfifSegment jfif,
                                 ExifData tiff, XmpData xmp, ColorType type, Rectangle2 region) {
        // Wraps the output stream; all marker and segment writes that go through result reach
        // sink, and the finally block disposes it even when encoding throws.
        DecodeResult result = new DecodeResult(sink);
        try {
            JpegWriter.writeSoi(result);

            // Resolution goes into EXIF when EXIF data is present and into JFIF density only
            // otherwise, so one save never sets both.
            if (type.getResolutionSettings() != null) {
                if (tiff != null) {
                    // Stores each resolution as a whole-number rational over 1, so 300 dpi becomes
                    // 300/1.
                    tiff.setXResolution(new Rational(TypeConverter.toUInt32(Double.valueOf(type.getResolutionSettings()
                            .getHorizontalResolution()), 14), 1L));
                    tiff.setYResolution(new Rational(TypeConverter.toUInt32(Double.valueOf(type.getResolutionSettings()
                            .getVerticalResolution()), 14), 1L));
                    // Unit 2 is the EXIF code for inches.
                    tiff.setResolutionUnit(2);
                } else {
                    // Creates a JFIF segment when none was given, so a resolution request without
                    // EXIF still produces a density-bearing APP0.
                    if (jfif == null) {
                        jfif = new JfifSegment();
                    }
                    jfif.setDensityX(TypeConverter.toShort(type.getResolutionSettings().getHorizontalResolution(), 14));
                    jfif.setDensityY(TypeConverter.toShort(type.getResolutionSettings().getVerticalResolution(), 14));
                }
            }

            // With no JFIF segment given and no resolution pushed into one, no JFIF segment is
            // written at all.
            if (jfif != null) {
                JfifSegment.write(jfif, result);
            }

            JpegWriter.writeExifSegment(result, tiff);
            JpegWriter.writeXmpSegment(result, xmp);
            if (type != null && !StringHelper.isNullOrEmpty(type.getComment())) {
                JpegWriter.writeCommentSegment(result, type.getComment());
            }

            if (type.getColorType() == 2) {
            }

            if (type.getColorType() == 3) {
                // This profile stream is only the key for the lock below; the stream actually
                // written is picked again inside the lock.
                SeekableStream thumbnail = type.getCmykProfile() != null
                        ? type.getCmykProfile().getValue()
                        : DefaultProfiles.getCmyk().getValue();

                // The acquired reader must be released in the finally below, or the shared lock
                // stays held; the synchronized block serialises access to the profile stream while
                // it is read and copied.
                StreamReader decoder = LockManager.getInstance().acquire(thumbnail);
                try {
                    synchronized (decoder.getSyncRoot()) {
                        SeekableStream thumbImage;
                        // Picks the profile in order: the caller's CMYK profile, then the source
                        // image's thumbnail profile when the image is a JpegWriter that has one,
                        // then the default CMYK profile.
                        if (type.getCmykProfile() != null) {
                            thumbImage = type.getCmykProfile().getValue();
                        } else {
                            // castTo yields null for images that are not JpegWriter, which the
                            // null check on the next line covers.
                            JpegWriter jpeg = TypeConverter.castTo(rasterImage, JpegWriter.class);
                            thumbImage = jpeg != null && jpeg.getThumbnailProfile() != null
                                    ? jpeg.getThumbnailProfile().getValue()
                                    : DefaultProfiles.getCmyk().getValue();
                        }

                        // Copies the chosen profile stream straight into sink, not through result.
                        MemoryStream.write(thumbImage, sink);

                        AdobeSegment encoderSettings = new AdobeSegment();
                        encoderSettings.setVersion(100);
                        encoderSettings.setFlags0(0);
                        encoderSettings.setFlags1(0);
                        // In the Adobe APP14 convention, transform 2 marks YCCK-encoded data.
                        encoderSettings.setTransform((byte) 2);
                        // Like the profile, this segment is written directly to sink.
                        AdobeSegment.write(sink, encoderSettings);

                        // Records the profile just written on the options object, so the caller's
                        // ColorType is changed by saving; an RGB profile is filled in only when
                        // none is set.
                        type.setCmykProfile(new ValueHolder(thumbImage));
                        if (type.getRgbProfile() == null) {
                            type.setRgbProfile(DefaultProfiles.getRgb());
                        }
                    }
                } finally {
                    LockManager.getInstance().release(decoder);
                }
            } else if (type.getColorType() == 4) {
                AdobeSegment encoderSettings = new AdobeSegment();
                encoderSettings.setVersion(100);
                encoderSettings.setFlags0(0);
                encoderSettings.setFlags1(0);
                // Transform 0 marks data stored without a colour transform.
                encoderSettings.setTransform((byte) 0);
                AdobeSegment.write(sink, encoderSettings);
            }

            // Compression types 0 and 1 share the baseline path; any value outside 0–3 throws
            // before image data or the end marker is written.
            switch (type.getCompressionType()) {
                case 0:
                case 1:
                    // Each writer gets its own copy of region.
                    writeBaseline(rasterImage, type, result, region.copy());
                    break;
                case 2:
                    writeProgressive(rasterImage, type, result, region.copy());
                    break;
                case 3:
                    writeLossless(rasterImage, type, result, region.copy());
                    break;
                default:
                    throw new ArgumentException();
            }

            // Written only when the chosen encoder returns normally.
            JpegWriter.writeEoi(result);
        } finally {
            StreamUtils.dispose(result);
        }
    }

    /**
     * Builds one DctWriter and ImageData per pass and runs the same pixel-feeding step each time;
     * the state reported after a pass decides whether another pass follows and what it carries
     * over.
     */
    private static void writeBaseline(RasterImage rasterImage, ColorType type, DecodeResult sink, Rectangle2 region) {
        ProcessingState processingState = new ProcessingState();
        // Masking reads the bits-per-channel byte as unsigned, so a stored byte of 0x80 gives 128,
        // not -128.
        ColorModel2 targetColorModel = JpegWriter.getDctColorModel(type.getColorType(), type.getBitsPerChannel() & 0xFF);
        // The output frame is the region's size anchored at 0,0, while the pixels come from the
        // region's position in the image.
        Rectangle2 bounds = new Rectangle2(0, 0, region.getWidth(), region.getHeight());
        ItemList upsampleBuffers = null;
        ComponentTables componentTables = null;
        // State 2 starts the sequence; the branches after each pass move it through 0 (only when
        // subsampling is used) to 1, and a pass ending in state 1 finishes the loop.
        int writingState = 2;
        // Created on the first pass that needs it and re-pointed at each later pass's ImageData,
        // then reset once after all passes.
        ColorConverter colorConverter = null;

        boolean hasMore = true;
        try {
            while (hasMore) {
                DctWriter dctWriter =
                        new DctWriter(bounds.copy(), type, sink,
                                targetColorModel, writingState, upsampleBuffers);
                try {
                    ImageData arrangedSource =
                            new ImageData(sink, type, bounds.copy(), targetColorModel, dctWriter, writingState, componentTables);
                    processingState.setOptions(targetColorModel);

                    // Only the part of the region that lies inside the image is loaded; when they
                    // do not overlap, nothing is fed but the pass is still completed below.
                    Rectangle2 subRect = Rectangle2.intersect(rasterImage.getBounds().copy(), region.copy()).copy();
                    if (subRect.getWidth() > 0 && subRect.getHeight() > 0) {
                        // The raw path needs both raw data from the image and a target colour
                        // model whose id equals that of the image's default options; otherwise
                        // pixels go through a ColorConverter.
                        if (rasterImage.isRawDataAvailable() && processingState.getOptions().getId() == rasterImage.createDefaultOptions().getId()) {
                            processingState.setSurface(null);
                            processingState.setBrush(rasterImage.getWriter());
                            processingState.setMargin(rasterImage.getDepth());
                            processingState.setPalette(rasterImage.getReader());
                            // Receives the region width times the channel count, e.g. 100 pixels ×
                            // 3 channels = 300.
                            processingState.setHeight(region.getWidth() * processingState.getOptions().getChannelCount());
                            RawDataLoader tileLoader = new RawDataLoader(rasterImage, processingState, region.copy(), arrangedSource);
                            try {
                                // The intersected rectangle is passed twice, as two separate
                                // copies.
                                rasterImage.loadRawData(subRect.copy(), subRect.copy(), processingState, tileLoader);
                            } finally {
                                if (tileLoader != null) {
                                    tileLoader.dispose();
                                }
                            }
                        } else {
                            if (colorConverter == null) {
                                colorConverter = selectCodec(arrangedSource, rasterImage, type);
                            } else {
                                // Reuses the converter from an earlier pass, pointing it at this
                                // pass's ImageData instead of building a new one.
                                colorConverter.setSource(arrangedSource);
                            }

                            PixelLoader scanlineReader = new PixelLoader(rasterImage, region.copy(), colorConverter, rasterImage.getLoadOptions());
                            try {
                                ScanlineSink sink2 = scanlineReader;
                                // Each wrapper is built around the previous sink, and loadPixels
                                // is handed the outermost one.
                                if (rasterImage.hasTransparentColor()) {
                                    sink2 = new TransparentColorFilter(rasterImage.getTransparentColor().toArgb(),
                                            rasterImage.getBackgroundColor().toArgb(), sink2);
                                }
                                if (rasterImage.hasAlpha()) {
                                    // Alpha pixels get the default background only when blending
                                    // is enabled; otherwise the sink chain is left as built so
                                    // far.
                                    if (type.isAlphaBlendingEnabled()) {
                                        sink2 = new Image2(ColorValue.getDefaultBackground().toArgb(), sink2);
                                    }
                                }

                                rasterImage.loadPixels(subRect.copy(), sink2);
                            } finally {
                                if (scanlineReader != null) {
                                    scanlineReader.dispose();
                                }
                            }
                        }
                    }

                    if (arrangedSource != null) {
                        // Completes the pass even when no pixels overlapped, and then reads the
                        // state that drives the branches below.
                        arrangedSource.complete(true);
                        writingState = arrangedSource.getNextState();
                    }

                    if (writingState == 2) {
                        // Keeps the component tables from the first pass for the ImageData of
                        // later passes.
                        componentTables = arrangedSource.getComponentTables();
                        // Example: with subsampling the next state is 0, so a buffer pass runs
                        // before the final state-1 pass; without it the next state is 1.
                        writingState = DctWriter.usesSubsampling(type) ? 0 : 1;
                    } else if (writingState == 0) {
                        // Keeps the upsample buffers for the DctWriter of the next pass.
                        upsampleBuffers = dctWriter.getBuffers();
                        writingState = 1;
                    } else if (writingState == 1) {
                        hasMore = false;
                    }
                } finally {
                    if (dctWriter != null) {
                        // Each pass disposes its own DctWriter; only the buffers taken from it
                        // above outlive it.
                        dctWriter.dispose();
                    }
                }
                dctWriter = null;
            }
        } finally {
            if (colorConverter != null) {
                // Runs once after all passes, whether or not the loop ended normally.
                colorConverter.reset();
            }
        }
    }

    /**
     * Makes a single pass: one Watch and one Resolution target, fed by the same raw or converted
     * pixel path as a baseline pass.
     */
    private static void writeProgressive(RasterImage rasterImage, ColorType type, DecodeResult sink, Rectangle2 region) {
        // Gets its target model from getLosslessColorModel, passing bits per channel without
        // masking.
        ColorModel2 targetColorModel = JpegWriter.getLosslessColorModel(type.getColorType(), type.getBitsPerChannel());
        Rectangle2 bounds = new Rectangle2(0, 0, region.getWidth(), region.getHeight());
        // Owns the output for this encode and is disposed in the outer finally, after all pixels
        // are fed.
        Watch unc = new Watch(bounds.copy(), type, sink);
        try {
            Resolution arrangedSource = new Resolution(sink, targetColorModel, unc);
            ProcessingState processingState = new ProcessingState();
            processingState.setOptions(targetColorModel);

            Rectangle2 subRect = Rectangle2.intersect(rasterImage.getBounds().copy(), region.copy()).copy();
            if (subRect.getWidth() > 0 && subRect.getHeight() > 0) {
                if (rasterImage.isRawDataAvailable() && processingState.getOptions().getId() == rasterImage.createDefaultOptions().getId()) {
                    processingState.setSurface(null);
                    processingState.setBrush(rasterImage.getWriter());
                    processingState.setMargin(rasterImage.getDepth());
                    processingState.setPalette(rasterImage.getReader());
                    processingState.setHeight(region.getWidth() * processingState.getOptions().getChannelCount());
                    RawDataLoader tileLoader = new RawDataLoader(rasterImage, processingState, region.copy(), arrangedSource);
                    try {
                        rasterImage.loadRawData(subRect.copy(), subRect.copy(), processingState, tileLoader);
                    } finally {
                        if (tileLoader != null) {
                            tileLoader.dispose();
                        }
                    }
                } else {
                    ColorConverter colorConverter = selectCodec(arrangedSource, rasterImage, type);
                    PixelLoader scanlineReader = new PixelLoader(rasterImage, region.copy(), colorConverter, rasterImage.getLoadOptions());
                    try {
                        ScanlineSink sink2 = scanlineReader;
                        // The transparent-colour filter is added only when the image both has a
                        // transparent colour and reports that it should be used.
                        if (rasterImage.hasTransparentColor() && rasterImage.useTransparentColor()) {
                            sink2 = new TransparentColorFilter(rasterImage.getTransparentColor().toArgb(),
                                    rasterImage.getBackgroundColor().toArgb(), sink2);
                        }
                        if (rasterImage.hasAlpha()) {
                            if (type.isAlphaBlendingEnabled()) {
                                sink2 = new Image2(ColorValue.getDefaultBackground().toArgb(), sink2);
                            }
                        }

                        rasterImage.loadPixels(subRect.copy(), sink2);
                    } finally {
                        if (scanlineReader != null) {
                            scanlineReader.dispose();
                        }
                        // A new converter is built for each call here, so it is reset right after
                        // its single use.
                        if (colorConverter != null) {
                            colorConverter.reset();
                        }
                    }
                }
            }
        } finally {
            if (unc != null) {
                unc.dispose();
            }
        }
    }

    /**
     * Unlike the other writers, the frame size comes from the intersection of image and region,
     * not from the region alone.
     */
    private static void writeLossless(RasterImage rasterImage, ColorType type, DecodeResult sink, Rectangle2 region) {
        ColorModel2 targetColorModel = JpegWriter.getJpegLsColorModel(type.getColorType(), type.getBitsPerChannel());
        Rectangle2 bounds = Rectangle2.intersect(rasterImage.getBounds().copy(), region.copy()).copy();

        // All fields, including the sampling arrays, must be set before initialize is called
        // below.
        JpegLsParameters jpegLsParams = new JpegLsParameters();
        jpegLsParams.setWidth(bounds.getWidth());
        jpegLsParams.setHeight(bounds.getHeight());
        jpegLsParams.setNearLossless(type.getNearLossless());
        jpegLsParams.setInterleaveMode(type.getInterleaveMode());
        jpegLsParams.setPresetParameters(type.getPresetParameters());
        jpegLsParams.setBitsPerSample(type.getBitsPerChannel() & 0xFF);
        // The component count comes from the target colour model and sizes both sampling arrays.
        jpegLsParams.setComponentCount(targetColorModel.getChannelCount());

        byte[] value = type.getHorizontalSampling();
        byte[] value2 = type.getVerticalSampling();
        // A given sampling array must hold at least one entry per component, or the copy loop
        // below indexes past its end.
        byte[] byteArray = new byte[jpegLsParams.getComponentCount()];
        byte[] byteArray2 = new byte[jpegLsParams.getComponentCount()];

        // Missing sampling factors default to 1
        for (int i = 0; i < jpegLsParams.getComponentCount(); i++) {
            // Example: three components and no sampling arrays give factors {1, 1, 1} in both
            // directions.
            byteArray[i] = value == null ? (byte) 1 : value[i];
            byteArray2[i] = value2 == null ? (byte) 1 : value2[i];
        }

        jpegLsParams.setHorizontalSampling(byteArray);
        jpegLsParams.setVerticalSampling(byteArray2);
        jpegLsParams.initialize();

        // Both the raw path and the converter path send their samples to this writer.
        JpegLsWriter sink2 = new JpegLsWriter(sink, jpegLsParams);

        ProcessingState processingState = new ProcessingState();
        processingState.setOptions(targetColorModel);
        // If the image and region do not overlap, the writer is still created but receives no
        // pixels.
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            if (rasterImage.isRawDataAvailable() && processingState.getOptions().getId() == rasterImage.createDefaultOptions().getId()) {
                processingState.setSurface(null);
                processingState.setBrush(rasterImage.getWriter());
                processingState.setMargin(rasterImage.getDepth());
                processingState.setPalette(rasterImage.getReader());
                processingState.setHeight(region.getWidth() * processingState.getOptions().getChannelCount());
                // The raw loader gets region, while loadRawData below gets the intersected bounds.
                RawDataLoader tileLoader = new RawDataLoader(rasterImage, processingState, region.copy(), sink2);
                try {
                    rasterImage.loadRawData(bounds.copy(), bounds.copy(), processingState, tileLoader);
                } finally {
                    if (tileLoader != null) {
                        tileLoader.dispose();
                    }
                }
            } else {
                // The converter writes straight into the JPEG-LS writer, which serves as its
                // MathUtil2 source.
                ColorConverter colorConverter = selectCodec(sink2, rasterImage, type);
                PixelLoader scanlineReader = new PixelLoader(rasterImage, region.copy(), colorConverter, rasterImage.getLoadOptions());
                try {
                    ScanlineSink sink3 = scanlineReader;
                    if (rasterImage.hasTransparentColor() && rasterImage.useTransparentColor()) {
                        sink3 = new TransparentColorFilter(rasterImage.getTransparentColor().toArgb(),
                                rasterImage.getBackgroundColor().toArgb(), sink3);
                    }
                    if (rasterImage.hasAlpha()) {
                        if (type.isAlphaBlendingEnabled()) {
                            sink3 = new Image2(ColorValue.getDefaultBackground().toArgb(), sink3);
                        }
                    }

                    // Loads only the intersected bounds, which equal the frame size given to the
                    // writer.
                    rasterImage.loadPixels(bounds.copy(), sink3);
                } finally {
                    if (scanlineReader != null) {
                        scanlineReader.dispose();
                    }
                    if (colorConverter != null) {
                        colorConverter.reset();
                    }
                }
            }
        }
    }

    /**
     * A source image that is not a JpegWriter gets the default converter. The special models
     * apply only when ColorMath is enabled and the source image's own colour type is 2 or 3.
     */
    private static ColorConverter selectCodec(MathUtil2 source, RasterImage rasterImage, ColorType type) {
        // Checks mode two before mode three, but both read the same colour type, so at most one
        // can match.
        if (rasterImage instanceof JpegWriter && isSpecialModeTwo(((JpegWriter) rasterImage).getRawData())) {
            return new ArgbConverter(source, ColorModel2.getSpecialModeTwoModel());
        }
        if (rasterImage instanceof JpegWriter && isSpecialModeThree(((JpegWriter) rasterImage).getRawData())) {
            return new ArgbConverter(source, ColorModel2.getSpecialModeThreeModel());
        }
        // Used for any image that is not a JpegWriter, or whose raw colour type matches neither
        // special mode.
        return ColorConverter.create(source, type);
    }

    public static boolean isSpecialModeTwo(ColorType rawData) {
        // The enabled check runs first and short-circuits, so rawData is not read while ColorMath
        // is disabled.
        return ColorMath.isEnabled() && rawData.getColorType() == 2;
    }

    public static boolean isSpecialModeThree(ColorType rawData) {
        // Same test as mode two but for colour type 3; again rawData is not read while ColorMath
        // is disabled.
        return ColorMath.isEnabled() && rawData.getColorType() == 3;
    }
}
