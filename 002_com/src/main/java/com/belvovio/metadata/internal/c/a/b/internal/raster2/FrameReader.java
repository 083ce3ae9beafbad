/*
 * Writes one TIFF frame, an IFD plus its strip data, to a DataWriter from a source frame and an
 * ImageInfo template. loadFrame works on a private copy of the ImageInfo and fixes its size, strip
 * and compression tags. It then maps them through a schema and mapper and sizes the IFD header
 * with IfdBuilder, so strip data can be streamed right after the header by a StripLoader. Pixels
 * reach that loader either as raw data through RawLoader or through a filter chain ending in a
 * JpegEncoder. Only after the strips are written are their offsets and counts patched into the
 * tags and the header written back at the frame's start position.
 */
package com.belvovio.metadata.internal.c.a.b.internal.raster2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.ImageFilter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.processing.ImageSource2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.AlphaFilter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.ColorFilter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.FrameContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.JpegCodecContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.JpegEncoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.raster.Segment;
import com.belvovio.metadata.internal.imaging.internal.tiff.IfdBuilder;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tagvalues.LongValue;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.UndefinedValue;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collections.PointList;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.frameoptions.ImageInfo;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.tiff.TiffTagGroups;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.mapping.ModuleMapper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.structure.TagSchema;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.factories.MapperFactory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.factories.SchemaFactory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.writers.TagSchemaApplier;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.buffers.FrameDataBuffer;
import java.nio.charset.StandardCharsets;

public class FrameReader extends TiffFrame {
    public FrameReader(ImageInfo info, int l, int k) {
        super(info, l, k);
    }

    /**
     * Passes the bytes through a FrameDataBuffer built on the current data source, then replaces
     * this frame's data with the buffer's result.
     */
    public void appendBytes(byte[] buffer) {
        FrameDataBuffer reader = new FrameDataBuffer(getDataSource());
        reader.write(buffer);
        setData(reader.createData(this));
    }

    @Override
    public ColorModel2 getPixelFormat2() {
        // Photometric 5 (separated) is reported as plain CMYK; every other value keeps the
        // superclass format.
        switch (getOptions().getPhotometric()) {
            case 5:
                return ColorModel2.getCmyk();

            default:
                return super.getPixelFormat2();
        }
    }

    public static void loadFrame(JpegCodecContext frame, DataWriter writer, boolean closeOnDispose, ImageInfo info
            , TiffTagGroups tagGroups, XmpPacket xmp, IntRect sourceRect) {
        ImageInfo options;
        // The template is copied under its own lock so a concurrent change to the shared ImageInfo
        // cannot be seen half done; the copy is owned here and disposed in the outer finally.
        synchronized (info) {
            options = new ImageInfo(info);
        }
        try {
            options.prepare();

            // An empty source rectangle means the whole frame: the frame bounds are copied into it
            // before it drives width, length and rows per strip.
            if (sourceRect.isEmpty()) {
                frame.getBounds().copyTo(sourceRect);
            }
            options.setImageWidth(sourceRect.getWidth() & 0xFFFFFFFFL);
            options.setImageLength(sourceRect.getHeight() & 0xFFFFFFFFL);
            // 0xFFFFFFFF marks rows per strip as unset and is replaced by the rectangle height,
            // e.g. 480 rows for a 480-high rectangle, which gives a single strip.
            options.setRowsPerStrip(options.getRowsPerStrip() == 0xFFFFFFFFL
                    ? sourceRect.getHeight() & 0xFFFFFFFFL : options.getRowsPerStrip());

            // For compression 7 the whole image is one strip. When tag 530 is absent, YCbCr
            // (photometric 6) defaults to 2x2 subsampling and other photometrics to 1x1, and a
            // missing tag 284 defaults to planar configuration 1.
            if (options.getCompression() == 7) {
                options.setRowsPerStrip(sourceRect.getHeight() & 0xFFFFFFFFL);
                if (options.getPhotometric() == 6) {
                    if (!options.containsTag(530)) {
                        int[] reductions = new int[]{2, 2};
                        options.setYCbCrSubsampling(reductions);
                    }
                } else {
                    if (!options.containsTag(530)) {
                        int[] reductions = new int[]{1, 1};
                        options.setYCbCrSubsampling(reductions);
                    }
                }
                if (!options.containsTag(284))
                    options.setPlanarConfiguration(1);
            }

            // Compression 6 also uses one strip and needs tags 513 and 514; they are added with 0
            // here and patched once the strip data is written and the real offset is known.
            if (options.getCompression() == 6) {
                options.setRowsPerStrip(sourceRect.getHeight() & 0xFFFFFFFFL);
                LongValue offset = new LongValue(513);
                offset.setValues(new long[]{0});
                options.addTag(offset);
                LongValue bytesCount = new LongValue(514);
                bytesCount.setValues(new long[]{0});
                options.addTag(bytesCount);
            }

            // This applies the 2x2 YCbCr default for every compression, not only 7.
            if (options.getPhotometric() == 6 && !options.containsTag(530)) {
                int[] reductions = new int[]{2, 2};
                options.setYCbCrSubsampling(reductions);
            }

            // Strip offsets and counts start as single zero placeholders that the loader's values
            // replace after encoding.
            options.setStripByteCounts(new long[]{0});
            options.setStripOffsets(new long[]{0});

            // When tag 278 is not present at this point, rows per strip is set to 0xFFFFFFFF.
            if (!options.containsTag(278)) {
                options.setRowsPerStrip(0xFFFFFFFFL);
            }

            TagSchema schema = SchemaFactory.createSchema(options);
            ModuleMapper map = MapperFactory.createMapper(options, frame, sourceRect.copy());

            // The applier has to run before the mapper's tags are read on the next line, because
            // those tags then replace the whole tag set of options.
            new TagSchemaApplier(map, schema, true).apply(options);

            options.setTags(map.getTags(false).toArray(new TiffTag[0]));

            TiffTag[] extendedTags = null, rootTags = null;
            // The extended and root tag groups and the XMP tag are optional; each stays null when
            // its source is null and is passed to IfdBuilder that way.
            if (tagGroups != null) {
                extendedTags = tagGroups.getExtendedTags();
                rootTags = tagGroups.getRootTags();
            }

            TiffTag[] metadataTags = null;
            if (xmp != null) {
                UndefinedValue xmpTag = new UndefinedValue(700);
                // XMP goes into tag 700 as UTF-8 bytes.
                xmpTag.setBytes(xmp.serialize().getBytes(StandardCharsets.UTF_8));
                metadataTags = new TiffTag[]{xmpTag};
            }

            IfdBuilder builder = new IfdBuilder(options.getAllTags(), extendedTags, rootTags, metadataTags);
            long frameOffset = writer.getPosition();
            long dataOffset = builder.getHeaderSize();
            // Strip data starts right after the header: with the writer at 8 and a 200-byte
            // header, the loader starts writing at 208, kept within 32 bits; frameOffset is kept
            // for seeking back later.
            StripLoader loader = createLoader(options, (frameOffset + dataOffset) & 0xFFFFFFFFL,
                    writer, sourceRect.getWidth(), sourceRect.getHeight());
            try {
                // Only the part of the source rectangle inside the frame is loaded; if they do not
                // overlap, no pixels are loaded, but the encoder is still flushed and the header
                // still written.
                IntRect rect = IntRect.intersect(sourceRect.copy(), frame.getBounds().copy()).copy();

                JpegEncoder encoder = new JpegEncoder(frame, sourceRect.copy(), loader, frame.getLoadOptions(), true);

                try {
                    if (rect.getWidth() > 0 && rect.getHeight() > 0) {

                        // Raw path: a cached CMYK frame whose raw data is CMYK or CMYK with alpha
                        // is read as CMYK through RawLoader straight into the strip loader,
                        // skipping the encoder and any color or alpha filter.
                        if (frame.isCached() && frame.isRawDataAvailable() && options.getPhotometric() == 5 &&
                                frame.getRawDataFormat() != null &&
                                (ColorModel2.areEqual(frame.getRawDataFormat(),
                                        ColorModel2.getCmykAlpha()) ||
                                        ColorModel2.areEqual(frame.getRawDataFormat(),
                                                ColorModel2.getCmyk()))) {
                            FrameContext rawFormat = new FrameContext();
                            rawFormat.setPixelFormat(ColorModel2.getCmyk());
                            // The stride is the format's bits per pixel times the frame width,
                            // e.g. 100 times the bits per pixel for a 100-pixel-wide frame.
                            rawFormat.setStride(rawFormat.getPixelFormat().getBitsPerPixel() * frame.getWidth());
                            RawLoader convertingLoader = new RawLoader(loader, rawFormat);
                            frame.loadRawData(frame.getBounds().copy(), rawFormat, convertingLoader);
                        } else if (frame.isCached() && frame.isRawDataAvailable() && options.getPhotometric() == 2) {
                            FrameContext rawFormat = new FrameContext();
                            rawFormat.setPixelFormat(ColorModel2.fromBitsPerPixel(16));
                            rawFormat.setStride(rawFormat.getPixelFormat().getBitsPerPixel() * frame.getWidth());
                            RawLoader convertingLoader = new RawLoader(loader, rawFormat);
                            frame.loadRawData(frame.getBounds().copy(), rawFormat, convertingLoader);
                        } else {
                            // Each filter wraps the previous one, so pixels pass through the alpha
                            // filter first, then the color filter, and reach the encoder last.
                            ImageFilter chain = encoder;
                            if (frame.hasColorProfile()) {
                                chain = new ColorFilter(frame.getSourceProfile().getValue(),
                                        frame.getDestinationProfile().getValue(), chain);
                            }
                            // The transparent color becomes alpha only when options declares no
                            // extra samples.
                            if (frame.hasTransparentColor() && options.getExtraSamples() == 0) {
                                chain = new AlphaFilter(options.getTransparentColor().toArgb(), chain);
                            }
                            frame.loadPixels(rect.copy(), chain);
                        }

                    }
                    // Flushing pushes buffered data into the loader before its strip counts and
                    // offsets are read below; dispose runs even if loading fails.
                    encoder.flush();
                } finally {
                    if (encoder != null) {
                        encoder.dispose();
                    }
                }

                options.setStripByteCounts(loader.getStripByteCounts());
                options.setStripOffsets(loader.getStripOffsets());
                options.setRowsPerStrip(loader.getLayout().getRowsPerStrip());
                // Tags 278, 279 and 273 now hold the real rows per strip, byte counts and offsets,
                // and are collected to be rewritten in the builder.
                PointList<TiffTag> updateTags = new PointList<>();
                updateTags.add(options.getTag(278));
                updateTags.add(options.getTag(279));
                updateTags.add(options.getTag(273));

                // For compression 6, tag 513 is patched to the data offset computed before
                // encoding.
                if (options.getCompression() == 6) {
                    long newOffset = (frameOffset + dataOffset) & 0xFFFFFFFFL;
                    LongValue offset = ObjectConverter.<LongValue>coerce(
                            options.getTag(513), LongValue.class);
                    // When coercion gives null or there is no value array, that value is left
                    // unpatched.
                    if (offset != null && offset.getValues() != null)
                        offset.getValues()[0] = newOffset;

                    // Example: with the data offset at 208 and a first strip at 300 holding 5000
                    // bytes, the result is 300 - 208 + 5000 = 5092, and each step wraps to 32
                    // bits.
                    LongValue bytesCount = ObjectConverter.<LongValue>coerce(
                            options.getTag(514), LongValue.class);
                    // spans from the data offset to the end of the first strip
                    if (bytesCount != null && bytesCount.getValues() != null)
                        bytesCount.getValues()[0] = ((((options.getStripOffsets()[0] & 0xFFFFFFFFL) - (newOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                                (options.getStripByteCounts()[0] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

                    updateTags.add(offset);
                    updateTags.add(bytesCount);
                }
                builder.updateTags(updateTags.toArray(new TiffTag[0]));
                long streamLength = loader.getLayout().getTotalLength();
                // Seeking back to the frame start and writing the header happen under the writer's
                // sync root, so other users of the same writer cannot move its position in
                // between.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(frameOffset);
                    builder.write(writer, streamLength & 0xFFFFFFFFL, closeOnDispose);
                }
            } finally {
                // The loader is disposed only after the header is written, since its layout and
                // strip values are read above.
                if (loader != null) {
                    loader.dispose();
                }
            }
        } finally {
            if (options != null) {
                options.dispose();
            }
        }
    }

    /**
     * Feeds raw pixel data into a StripLoader using a fixed FrameContext; decode forwards to
     * decodeFormat with no segment.
     */
    private static class RawLoader implements ImageSource2 {
        private final StripLoader source;
        private final FrameContext format;

        public RawLoader(StripLoader source, FrameContext format) {
            this.source = source;
            this.format = format;
        }

        public final void decode(IntRect sourceRect, byte[] destinationBuffer, PointI imageSize, PointI destinationSize) {
            decodeFormat(sourceRect.copy(), destinationBuffer, imageSize.copy(), destinationSize.copy(), null);
        }

        /**
         * The segment is ignored. CMYK, CMYK with alpha and 16-bit formats all go to decodeStrip
         * with the stored format, and any other format raises ImageException.
         */
        public final void decodeFormat(IntRect sourceRect, byte[] destinationBuffer, PointI imageSize, PointI destinationSize, Segment segment) {
            if (ColorModel2.areEqual(format.getPixelFormat(), ColorModel2.getCmyk()) ||
                    ColorModel2.areEqual(format.getPixelFormat(), ColorModel2.getCmykAlpha())) {
                source.decodeStrip(sourceRect.copy(), destinationBuffer, format, imageSize.copy(), destinationSize.copy());

            } else if (ColorModel2.areEqual(format.getPixelFormat(), ColorModel2.fromBitsPerPixel(16))) {
                source.decodeStrip(sourceRect.copy(), destinationBuffer, format, imageSize.copy(), destinationSize.copy());

            } else {
                throw new ImageException(StringUtils.format("PixelDataFormat {0} not supported the raw loader",
                        new Object[]{format.getPixelFormat()}));
            }

        }
    }
}
