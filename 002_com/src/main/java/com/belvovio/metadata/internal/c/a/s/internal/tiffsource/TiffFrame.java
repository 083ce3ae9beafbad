/*
 * Writes one TIFF frame. A static routine copies the frame's directory options and adjusts them
 * for the chosen compression. It then reserves room for the directory at the writer's current
 * position, streams pixel rows into strips placed right after it, and seeks back to write the
 * directory with the real strip offsets and byte counts. Pixels reach the strips either as raw
 * blocks through a loader or as decoded scanlines through optional color and alpha converting
 * sinks. For compression value 6, buffered strip and tracker variants let the JPEG scan position
 * be found afterwards.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.jpegparsing.JpegParser;
import com.belvovio.metadata.internal.c.a.s.internal.typeconversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.binaryio.TiffImageFactory;
import com.belvovio.metadata.internal.c.a.s.internal.imagemetadata.Metadata;
import com.belvovio.metadata.internal.c.a.s.internal.tagsorting.TagSorter;
import com.belvovio.metadata.internal.c.a.s.internal.stripencoding.StripEncoderFactory;
import com.belvovio.metadata.internal.c.a.s.internal.tifflayout.BuilderFactory;
import com.belvovio.metadata.internal.c.a.s.internal.tifflayout.LayoutCalculator;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tagsets.TiffTagSet;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.jpegcodec.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imageexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.AlphaConvertingSink;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorConversionSink;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ColorModel2;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageBase;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelWriterBase;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ProcessingState;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.StripRasterWriter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.tifftags.IndirectByteArrayValue;
import com.belvovio.metadata.internal.c.a.s.internal.tifftags.UIntArrayValue2;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.OutputTarget;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.PixelLoader;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.ScanlineSink;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.WriteSink;
import com.belvovio.metadata.internal.c.a.s.internal.striplayout.StripLayout;
import com.belvovio.metadata.internal.tiff.builders.TiffTagBuilder;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * An image frame of a TIFF image.
 * <p>
 * Holds the frame's image file directory options, dimensions, tag set and metadata, and
 * writes the frame's pixel strips and directory to an output stream.
 */
public class TiffFrame extends ImageBase {
    /**
     * Directory options for this frame; read through getOptions, which loads the frame first, and
     * set to null by releaseResources.
     */
    private ImageFileDirectory imageOptions;
    private int height;
    private int width;
    /**
     * Tag set whose secondary and tertiary entries writeFrame adds to the directory as exifBytes
     * and gpsBytes.
     */
    private TiffTagSet palette;
    /**
     * When non-null at write time, its XMP text is stored as UTF-8 in tag 700.
     */
    private Metadata metadata;

    /**
     * Builds a frame with no writer attached; a null options object is rejected before any field
     * is set.
     */
    public TiffFrame(ImageFileDirectory options, int imageWidth, int imageHeight) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        imageOptions = options;
        width = imageWidth;
        height = imageHeight;
    }

    /**
     * Reached only through create; the writer is attached only when target is non-null, so a null
     * target gives the same frame as the public constructor.
     */
    private TiffFrame(ImageFileDirectory options, int imageWidth, int imageHeight, OutputTarget target) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        imageOptions = options;
        width = imageWidth;
        height = imageHeight;
        if (target != null) {
            setWriter(target);
        }
    }

    /**
     * Gets the compression type from the frame options.
     *
     * @return A {@link ColorValue} taken from the frame options.
     */
    @Override
    public ColorValue getCompressionType() {
        // Goes through getOptions, so reading the compression also forces the frame to load.
        return getOptions().getEncodingOptions();
    }

    /**
     * Gets a value indicating whether the frame options declare a non-zero extra sample.
     *
     * @return <b>true</b> if an extra sample other than 0 is declared; otherwise, <b>false</b>.
     */
    @Override
    public boolean hasAlpha() {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() != 0;
    }

    /**
     * Gets a value indicating whether the frame options declare an extra sample of type 1.
     *
     * @return <b>true</b> if the extra sample is 1; otherwise, <b>false</b>.
     */
    @Override
    public boolean hasAssociatedAlpha() {
        return getOptions().hasExtraSamples() && getOptions().getExtraSamples() == 1;
    }

    /**
     * Gets the metadata associated with this TIFF frame.
     *
     * @return A {@link Metadata} object containing the frame's metadata.
     */
    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public void setMetadata(Metadata value) {
        metadata = value;
    }

    /**
     * Gets the TIFF image file directory options.
     *
     * @return An {@link ImageFileDirectory} containing the TIFF-specific options.
     */
    public final ImageFileDirectory getOptions() {
        // The frame is loaded before the field is read; after releaseResources this returns null.
        ensureLoaded();
        return imageOptions;
    }

    /**
     * Gets the height of this TIFF frame in pixels.
     *
     * @return The height in pixels.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width of this TIFF frame in pixels.
     *
     * @return The width in pixels.
     */
    @Override
    public int getWidth() {
        return width;
    }

    public final TiffTagSet getPalette() {
        return palette;
    }

    public final void setPalette(TiffTagSet value) {
        palette = value;
    }

    /**
     * Factory for the private constructor, the only way shown to create a frame with an output
     * target attached.
     */
    public static TiffFrame create(ImageFileDirectory options, int width, int height, OutputTarget writer) {
        return new TiffFrame(options, width, height, writer);
    }

    /**
     * options must be non-null, since it is locked and copied; palette and metadata may be null
     * and then add no extra entries or XMP tag. An empty area means the whole source. The writer
     * must sit where the directory should begin: space is reserved there, pixel strips follow, and
     * the writer is moved back to fill the directory in. The offset just after the pixel data goes
     * to writeIfd as the next-directory offset, together with isNotLastFrame.
     */
    public static void writeFrame(RasterImage source,
                                  BinaryWriter writer,
                                  boolean isNotLastFrame,
                                  ImageFileDirectory options,
                                  TiffTagSet palette,
                                  Metadata metadata,
                                  Rectangle2 area) {
        ImageFileDirectory clonedOptions;

        // The copy is taken while holding the caller's options, so another thread locking them
        // cannot change them mid-copy; every later change goes to the copy, and the caller's
        // options stay as they were.
        synchronized (options) {
            clonedOptions = new ImageFileDirectory(options);
        }
        try {
            clonedOptions.clearCache();

            // With no area given, the whole source rectangle is written.
            if (area.isEmpty()) {
                area = source.getSource().copy();
            }
            clonedOptions.setImageLength(area.getHeight() & 0xffffffffL);
            clonedOptions.setImageWidth(area.getWidth() & 0xffffffffL);
            // The all-ones 32-bit value, which this method itself stores further down when tag 278
            // is absent, is replaced by the area width; any other value is kept.
            clonedOptions.setStripByteCount(clonedOptions.getStripByteCount() == 4294967295L
                    ? (area.getWidth() & 0xffffffffL)
                    : clonedOptions.getStripByteCount());

            // For compression value 7 the same field is forced to the width, and a subsampling is
            // set only when tag 530 is absent: 2 by 2 when photometric interpretation is 6,
            // otherwise 1 by 1.
            if (clonedOptions.getCompression() == 7) {
                clonedOptions.setStripByteCount(area.getWidth() & 0xffffffffL);
                if (clonedOptions.getPhotometricInterpretation() == 6) {
                    if (!clonedOptions.containsTag(530)) {
                        clonedOptions.setYCbCrSubsampling(
                                new int[]{
                                        2,
                                        2
                                }
                        );
                    }
                } else if (!clonedOptions.containsTag(530)) {
                    clonedOptions.setYCbCrSubsampling(
                            new int[]{
                                    1,
                                    1
                            }
                    );
                }

                // With tag 284 missing, resolution unit 1 is set; StripOffsetTracker sizes its
                // arrays by strip count alone when the resolution unit is 1, rather than by strip
                // count times samples per pixel.
                if (!clonedOptions.containsTag(284)) {
                    clonedOptions.setResolutionUnit(1);
                }
            }

            // Tags 513 and 514 are added holding a single 0 so the directory size counts them now;
            // their real values are filled in after the pixel data, once the buffered JPEG stream
            // can be inspected.
            if (clonedOptions.getCompression() == 6) {
                clonedOptions.setStripByteCount(area.getWidth() & 0xffffffffL);
                UIntArrayValue2 jpegOffsets = new UIntArrayValue2(513);
                jpegOffsets.setUintValues(new long[]{0});
                clonedOptions.addTag(jpegOffsets);
                UIntArrayValue2 jpegSize = new UIntArrayValue2(514);
                jpegSize.setUintValues(new long[]{0});
                clonedOptions.addTag(jpegSize);
            }

            // Applies to every compression, so a frame with photometric interpretation 6 and no
            // tag 530 gets 2 by 2 subsampling even when the branch above did not run.
            if (clonedOptions.getPhotometricInterpretation() == 6 && !clonedOptions.containsTag(530)) {
                clonedOptions.setYCbCrSubsampling(
                        new int[]{
                                2,
                                2
                        }
                );
            }

            // One-element placeholders let the layout and directory size be computed before any
            // strip exists; they are replaced by the tracker's arrays after writing.
            clonedOptions.setStripByteCounts(new long[]{0});
            clonedOptions.setStripOffsets(new long[]{0});
            if (!clonedOptions.containsTag(278)) {
                clonedOptions.setStripByteCount(4294967295L);
            }

            // The layout and tag builder both see the adjusted copy, and the sorter applies its
            // result back onto that copy before its tags are taken.
            StripLayout stripLayout = LayoutCalculator.computeLayout(clonedOptions);
            TiffTagBuilder tagBuilder =
                    BuilderFactory.createBuilder(clonedOptions, source, area.copy());

            TagSorter sorter = new TagSorter(tagBuilder, stripLayout, true);
            sorter.apply(clonedOptions);

            clonedOptions.setTags(tagBuilder.filterItems(false).toArray(new TiffField[0]));
            TiffField[] exifBytes = null;
            TiffField[] gpsBytes = null;

            if (palette != null) {
                exifBytes = palette.getSecondaryEntries();
                gpsBytes = palette.getTertiaryEntries();
            }

            TiffField[] xmpMetadata = null;
            if (metadata != null) {
                IndirectByteArrayValue xmpTag =
                        new IndirectByteArrayValue(700);
                String xmpData = metadata.getXmpData();
                xmpTag.setIndirectBytes(CodePageEncoding.getUtf8().encodeString(xmpData));
                xmpMetadata = new TiffField[]{
                        xmpTag
                };
            }

            Ifd chunkTable =
                    new Ifd(
                            clonedOptions.getTags(),
                            exifBytes,
                            gpsBytes,
                            xmpMetadata
                    );
            // The directory will be written here later, so pixel data starts at ifdOffset plus
            // ifdSize, masked to 32 bits; a writer at 8 with a 200-byte directory puts the first
            // strip at 208.
            long ifdOffset = writer.getPosition();
            long ifdSize = chunkTable.getIfdSize();
            TiffStripWriter stripWriter =
                    createStrip(clonedOptions, ifdOffset + ifdSize & 0xffffffffL,
                            writer, area.getHeight(), area.getWidth());
            try {
                // Only the part of the area overlapping the source is read; an area wholly outside
                // gives zero height or width, and then no pixels are read but finish still runs.
                Rectangle2 targetArea = Rectangle2.intersect(area.copy(), source.getSource().copy()).copy();

                StripRasterWriter strips = new StripRasterWriter(source, area.copy(), stripWriter,
                        source.getPixelSettings(), true);
                try {
                    if (targetArea.getHeight() > 0
                            && targetArea.getWidth() > 0) {
                        // The raw path needs a source that supports raw, cacheable reads,
                        // photometric interpretation 5, and default options matching the RGB 24 or
                        // RGBA 32 format; otherwise decoded scanlines go through sinks.
                        if (source.isRawSupported()
                                && source.isCacheable()
                                && clonedOptions.getPhotometricInterpretation() == 5
                                && source.createDefaultOptions() != null
                                && (ColorModel2.matches(source.createDefaultOptions(), ColorModel2.getRgb24Format())
                                || ColorModel2.matches(source.createDefaultOptions(), ColorModel2.getRgba32Format()))) {
                            ProcessingState format = new ProcessingState();
                            format.setOptions(ColorModel2.getRgba32Format());
                            // The stored value is bytes per pixel of the RGBA 32 format times the
                            // source width; if the format reports 4 and the width is 100, it is
                            // 400.
                            format.setHeight(format.getOptions().getBytesPerPixel() * source.getWidth());

                            RawPixelLoader loader = new RawPixelLoader(stripWriter, format);
                            source.readRawBlocks(source.getSource().copy(), format, loader);
                        } else {
                            // Sinks are wrapped innermost first: strips at the core, a color
                            // converting sink around it for associated alpha, then an alpha
                            // converting sink outermost when the source has alpha but the output
                            // declares extra samples 0; readPixels feeds the outermost sink.
                            ScanlineSink sink = strips;
                            if (source.hasAssociatedAlpha()) {
                                sink = new ColorConversionSink(source.getDefaultColorType().getValue(),
                                        source.getCompressionType().getValue(), sink);
                            }
                            if (source.hasAlpha() && clonedOptions.getExtraSamples() == 0) {
                                sink = new AlphaConvertingSink(
                                        clonedOptions.getEncodingOptions().getValue(), sink);
                            }

                            source.readPixels(targetArea.copy(), sink);
                        }
                    }
                    // finish is called before the strip arrays are read below, and also when no
                    // pixels were read.
                    strips.finish();
                } finally {
                    if (strips != null) {
                        strips.dispose();
                    }
                }

                // The placeholders are replaced with the tracker's values; for compression 6 these
                // are the adjusted arrays starting at the first scan marker. The field
                // TiffStripWriter reads as rows per strip gets the tracker's value, which is the
                // image height when the option was 0.
                clonedOptions.setStripByteCounts(stripWriter.getAdjustedByteCounts());
                clonedOptions.setStripOffsets(stripWriter.getAdjustedOffsets());
                clonedOptions.setStripByteCount(stripWriter.getOffsets().getRowsPerStrip());

                // Only these three tags, plus tags 513 and 514 for compression 6, are passed to
                // chunkTable.replaceEntries; the other entries come from the tags set before
                // writing.
                ItemList tags = new ItemList<>();
                tags.addItem(clonedOptions.getTag(278));
                tags.addItem(clonedOptions.getTag(279));
                tags.addItem(clonedOptions.getTag(273));

                // Tag 513 gets the start of the buffered JPEG data and tag 514 its full length:
                // with data at 208, 5000 bytes written and the scan marker at 600, the adjusted
                // offset is 808 and count 4400, so tag 514 is (808 - 208) + 4400 = 5000.
                if (clonedOptions.getCompression() == 6) {
                    long oldOffset = ifdOffset + ifdSize & 0xffffffffL;
                    UIntArrayValue2 jpegOffset = TypeConverter.castTo(
                            clonedOptions.getTag(513), UIntArrayValue2.class);
                    if (jpegOffset != null && jpegOffset.getUintValues() != null) {
                        jpegOffset.getUintValues()[0] = oldOffset;
                    }
                    UIntArrayValue2 jpegSize = TypeConverter.castTo(
                            clonedOptions.getTag(514), UIntArrayValue2.class);
                    if (jpegSize != null && jpegSize.getUintValues() != null) {
                        long compressedSpan =
                                ((clonedOptions.getStripOffsets()[0] & 0xffffffffL) - (oldOffset & 0xffffffffL)) & 0xffffffffL;
                        jpegSize.getUintValues()[0] =
                                compressedSpan + (clonedOptions.getStripByteCounts()[0] & 0xffffffffL) & 0xffffffffL;
                    }

                    tags.addItem(jpegOffset);
                    tags.addItem(jpegSize);
                }

                chunkTable.replaceEntries((TiffField[]) tags.toArray(new TiffField[0]));
                long nextIfdOffset = stripWriter.getOffsets().getCurrentOffset();

                // The seek back and the directory write happen under the writer's sync root, the
                // same lock each strip write takes, so other writes made under that lock cannot
                // fall between them.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(ifdOffset);
                    chunkTable.writeIfd(writer, nextIfdOffset & 0xffffffffL, isNotLastFrame);
                }
            } finally {
                // The strip writer and the cloned options are disposed even when writing throws.
                if (stripWriter != null) {
                    stripWriter.dispose();
                }
            }
        } finally {
            if (clonedOptions != null) {
                clonedOptions.dispose();
            }
        }
    }

    @Override
    protected void releaseResources() {
        imageOptions = null;
        super.releaseResources();
    }

    @Override
    protected void writeTo(SeekableStream stream) {
        ensureLoaded();
        // 18761 is used unless the owning image is a MultiFrameTiffImage, whose byte order then
        // wins.
        int byteOrder = 18761;
        if (TypeConverter.isInstanceOf(getImage(), MultiFrameTiffImage.class)) {
            byteOrder =
                    TypeConverter.castTo(getImage(), MultiFrameTiffImage.class).getByteOrder();
        }
        TiffStreamWriter streamWriter = new TiffStreamWriter(stream);
        try {
            BinaryWriter writer =
                    TiffImageFactory.createWriter(streamWriter, byteOrder);

            // The frame's stored fields are passed with true for isNotLastFrame and the full
            // source rectangle, so the empty-area branch is taken only for an empty source.
            writeFrame(this, writer, true, imageOptions, palette, getMetadata(),
                    getSource().copy());
        } finally {
            if (streamWriter != null) {
                streamWriter.dispose();
            }
        }
    }

    @Override
    protected void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        // Only the size and dirty flag change; the options are untouched, and writeFrame takes the
        // size from the area it is given.
        markDirty(true);
    }

    /**
     * Compression value 6 gets the JPEG strip writer; its constructor passes the same options to
     * StripOffsetTracker.create, which picks the buffered tracker on that value, so the JPEG
     * writer finds a BufferedStripWriter to scan.
     */
    protected static TiffStripWriter createStrip(ImageFileDirectory options,
                                                 long offset,
                                                 BinaryWriter writer,
                                                 int rows,
                                                 int width) {
        TiffStripWriter stripWriter;
        switch (options.getCompression()) {

            case 6:
                stripWriter = new JpegCompressedStripWriter(options, offset, writer, rows, width);
                break;
            default:
                stripWriter = new TiffStripWriter(options, offset, writer, rows, width);
                break;
        }
        return stripWriter;
    }

    /**
     * Takes raw pixel blocks from readRawBlocks and hands them straight to the strip writer's raw
     * encoding, bypassing scanline sinks.
     */
    private static class RawPixelLoader implements PixelLoader {
        private final TiffStripWriter strip;
        private final ProcessingState format;

        public RawPixelLoader(TiffStripWriter strip, ProcessingState format) {
            this.strip = strip;
            this.format = format;
        }

        @Override
        public final void load(Rectangle2 area, byte[] pixelData, IntPoint rowOffset, IntPoint columnOffset) {
            // No decode parameters are passed on.
            loadRaw(area.copy(), pixelData, rowOffset.getValue(), columnOffset.getValue(), null);
        }

        public final void loadRaw(Rectangle2 area,
                                  byte[] rawData,
                                  IntPoint rowOffset,
                                  IntPoint columnOffset,
                                  DecodeParams decompressContext) {
            // Only RGBA 32 and RGB 24 formats are accepted; any other fails with
            // ColorProfileException before anything is written.
            if (!ColorModel2.matches(format.getOptions(), ColorModel2.getRgba32Format())
                    && !ColorModel2.matches(format.getOptions(), ColorModel2.getRgb24Format())) {
                throw new ColorProfileException(
                        StringHelper.format(
                                "PixelDataFormat {0} not supported the raw loader",
                                format.getOptions())
                );
            }
            strip.writeRaw(area.copy(), rawData, format, rowOffset.getValue(), columnOffset.getValue());
        }
    }

    /**
     * Shifts the first strip so it starts at the JPEG scan data rather than at the start of the
     * buffered stream, leaving the bytes before it to be covered by tags 513 and 514.
     */
    private static class JpegCompressedStripWriter
            extends TiffStripWriter {
        private boolean offsetLoaded = false;
        /**
         * Stays -1 until a scan marker is found; while offsetLoaded is false the stream is parsed
         * again on each call.
         */
        private int jpegOffset = -1;

        public JpegCompressedStripWriter(ImageFileDirectory options, long offset,
                                         BinaryWriter writer, int rows, int width) {
            super(options, offset, writer, rows, width);
        }

        @Override
        public long[] getAdjustedOffsets() {
            // A copy is changed so the tracker's own arrays keep their values; only entry 0 moves,
            // by the scan offset, so 208 becomes 808 for offset 600.
            long[] adjustedOffsets = new long[getOffsets().getStripOffsets().length];
            SystemArray.copyLongs(
                    getOffsets().getStripOffsets(),
                    0,
                    adjustedOffsets,
                    0,
                    adjustedOffsets.length
            );
            adjustedOffsets[0] =
                    (adjustedOffsets[0] & 0xffffffffL) + (getJpegOffset() & 0xffffffffL) & 0xffffffffL;
            return adjustedOffsets;
        }

        @Override
        public long[] getAdjustedByteCounts() {
            // Entry 0 shrinks by the amount the offset grew, so the strip still ends where the
            // data ended: 5000 becomes 4400 for offset 600.
            long[] adjustedByteCounts =
                    new long[getOffsets().getStripByteCounts().length];
            SystemArray.copyLongs(
                    getOffsets().getStripByteCounts(),
                    0,
                    adjustedByteCounts,
                    0,
                    adjustedByteCounts.length
            );
            adjustedByteCounts[0] =
                    (adjustedByteCounts[0] & 0xffffffffL) - (getJpegOffset() & 0xffffffffL) & 0xffffffffL;
            return adjustedByteCounts;
        }

        // Position of the first 0xDA marker in the buffered JPEG data.
        private int getJpegOffset() {
            if (!offsetLoaded) {
                try {
                    // The cast yields null for a plain tracker; then nothing is parsed and -1 is
                    // returned.
                    BufferedStripWriter buffered = TypeConverter.castTo(getOffsets(), BufferedStripWriter.class);
                    if (buffered != null) {
                        JpegParser parser = new JpegParser();
                        // The buffer was filled by writing, so it is rewound before parsing.
                        buffered.getBackingStream().setPosition(0);
                        TiffStreamWriter streamWriter = null;
                        try {
                            streamWriter = new TiffStreamWriter(buffered.getBackingStream());
                            Disposable jpeg = (JpegWriter) parser.load(streamWriter, null);
                            try {
                                // The first of the found marker offsets is used; with none, the
                                // field keeps -1.
                                ItemList scanOffsets =
                                        JpegParser.getOffsets((byte) -38, parser.getMarkerOffsets());
                                if (scanOffsets != null && scanOffsets.size() != 0) {
                                    this.jpegOffset = (Integer) scanOffsets.get_Item(0);
                                    offsetLoaded = true;
                                }
                            } finally {
                                if (jpeg != null) {
                                    jpeg.dispose();
                                }
                            }
                        } finally {
                            ((LoaderRegistry) LoaderRegistry.getDefaultInstance()).release(streamWriter);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while parsing is rethrown as ImageException with the
                    // cause kept.
                    throw new ImageException("Failed to load JPEG image with old-style compression",
                            ex);
                }
            }
            return jpegOffset;
        }
    }

    /**
     * Takes scanlines or raw blocks and has its encoder turn them into strip bytes, passing the
     * offset tracker to the encoder as the destination.
     */
    public static class TiffStripWriter extends PixelWriterBase implements ScanlineSink {

        private final StripOffsetTracker offsets;
        private StripEncoder encoder;

        public TiffStripWriter(ImageFileDirectory options, long offset, BinaryWriter writer, int rows,
                               int width) {
            // The encoder is built first because the tracker's image height and predictor flag are
            // taken from it.
            encoder = StripEncoderFactory.create(options, rows, width);
            // Rows per strip is read through getStripByteCount; writeFrame stores the tracker's
            // rows per strip back into that field after writing. The flag passed on is true when
            // the encoder's planar configuration is 2.
            long rowsPerStrip = options.getStripByteCount();
            offsets = StripOffsetTracker.create(options, writer, offset,
                    encoder.getImageHeight() & 0xffffffffL, rowsPerStrip,
                    encoder.getOptions().getPlanarConfiguration() == 2);
        }

        /**
         * Overridden by the JPEG variant; here the tracker's arrays are returned as they are, not
         * copied.
         */
        public long[] getAdjustedOffsets() {
            return offsets.getStripOffsets();
        }

        public long[] getAdjustedByteCounts() {
            return offsets.getStripByteCounts();
        }

        public final StripOffsetTracker getOffsets() {
            return offsets;
        }

        @Override
        public final void writePixels(Rectangle2 area, int[] argbData, IntPoint stride,
                                      IntPoint bitsPerPixel) {
            try {
                // An OutOfMemoryError from encoding is rethrown as ImageException with the error
                // as cause.
                encoder.encodeRows(argbData, area.copy(), offsets);
            } catch (OutOfMemoryError out) {
                throw new ImageException("Fatal error", out);
            }
        }

        public final void writeRaw(Rectangle2 area, byte[] rawData, ProcessingState pixelFormat, IntPoint rowOffset,
                                   IntPoint columnOffset) {
            try {
                encoder.encodeRows(rawData, area.copy(), offsets, pixelFormat);
            } catch (OutOfMemoryError out) {
                throw new ImageException("Fatal error", out);
            }
        }

        @Override
        protected void releaseResources() {
            // Only a Disposable encoder is disposed and cleared; any other stays referenced.
            Disposable disposable = TypeConverter.castTo(encoder, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
                encoder = null;
            }
            super.releaseResources();
        }
    }

    /**
     * Sends every strip byte to the output through the base class and keeps a copy in memory,
     * which the JPEG strip writer later parses to find its scan marker.
     */
    private static class BufferedStripWriter extends StripOffsetTracker {

        private final MemoryStream2 buffer = new MemoryStream2();

        public BufferedStripWriter(ImageFileDirectory options, BinaryWriter writer, long offset,
                                   long imageHeight, long rowsPerStrip, boolean usePredictor) {
            super(options, writer, offset, imageHeight, rowsPerStrip, usePredictor);
        }

        final SeekableStream getBackingStream() {
            return buffer;
        }

        @Override
        public final void write(byte[] buffer, int byteCount) {
            // The copy is taken after the base write, so it holds the array as the base class left
            // it, including any change from its inversion step.
            super.write(buffer, byteCount);
            this.buffer.write(buffer, 0, byteCount);
        }
    }

    /**
     * Writes strip bytes at an offset it advances itself, and records each strip's start offset
     * and byte count; strips close on row ends reported through endRow or skipRows.
     */
    public static class StripOffsetTracker implements WriteSink {

        private final BinaryWriter sink;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long stripRows;
        private final boolean usePredictor;
        private long offset;
        private long rowCounter;
        private long stripIndex;
        private long stripBytes;

        public StripOffsetTracker(ImageFileDirectory options, BinaryWriter writer, long offset,
                                  long imageHeight, long rowsPerStrip,
                                  boolean usePredictor) {
            this.usePredictor = usePredictor;

            sink = writer;
            this.offset = offset;

            // A rows per strip of 0 means one strip covering the whole image.
            if ((rowsPerStrip & 0xffffffffL) == 0) {
                rowsPerStrip = imageHeight;
            }
            this.rowsPerStrip = rowsPerStrip;

            // Strip count is the height divided by rows per strip, rounded up: height 100 with 32
            // rows per strip gives 3, plus 1 for the remainder, so 4.
            long stripCount =
                    ((imageHeight & 0xffffffffL) / (rowsPerStrip & 0xffffffffL)) & 0xffffffffL;
            if (((imageHeight & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) & 0xffffffffL) != 0) {
                stripCount += 1;
            }
            // With a resolution unit other than 1, the arrays hold one entry per strip per sample:
            // 4 strips and 3 samples give 12.
            long arraySize = options.getResolutionUnit() == 1
                    ? stripCount
                    : ((stripCount & 0xffffffffL) * (options.getSamplesPerPixel() & 0xffff) & 0xffffffffL);

            stripOffsets = new long[(int) (arraySize & 0xffffffffL)];
            stripByteCounts = new long[(int) (arraySize & 0xffffffffL)];

            // Only the first start is known now; endRow fills in each later start as strips close.
            stripOffsets[0] = offset;

            // The kept image height lets endRow close the last, shorter strip.
            stripRows = imageHeight;
        }

        public final long[] getStripOffsets() {
            return stripOffsets;
        }

        public final long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public final long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public final long getCurrentOffset() {
            return offset;
        }

        static StripOffsetTracker create(ImageFileDirectory options, BinaryWriter writer,
                                         long offset,
                                         long imageHeight,
                                         long rowsPerStrip, boolean usePredictor) {
            StripOffsetTracker tracker;
            switch (options.getCompression()) {

                case 6:
                    tracker = new BufferedStripWriter(options, writer, offset, imageHeight, rowsPerStrip, usePredictor);
                    break;
                default:
                    tracker = new StripOffsetTracker(options, writer, offset, imageHeight, rowsPerStrip, usePredictor);
                    break;
            }
            return tracker;
        }

        @Override
        public void write(byte[] buffer, int byteCount) {
            if (usePredictor) {
                TiffColorConverter.invertBytes(buffer, 0, byteCount);
            }

            // The position is set explicitly under the writer's sync root before each write, since
            // writeFrame also moves the same writer when it writes the directory.
            synchronized (sink.getSyncRoot()) {
                sink.setPosition(offset & 0xffffffffL);
                sink.writeRange(buffer, 0, byteCount);
            }
            // Both counters are kept to 32 bits; stripBytes grows until endRow stores it and
            // resets it.
            offset = (offset & 0xffffffffL) + (byteCount & 0xffffffffL) & 0xffffffffL;
            stripBytes = (stripBytes & 0xffffffffL) + (byteCount & 0xffffffffL) & 0xffffffffL;
        }

        @Override
        public final void endRow() {
            ++rowCounter;
            // A strip closes on every multiple of rowsPerStrip and on every multiple of the image
            // height; with height 100 and 32 rows per strip, rows 32, 64 and 96 close strips 0 to
            // 2, and row 100 closes strip 3.
            if ((rowCounter & 0xffffffffL) % (rowsPerStrip & 0xffffffffL) == 0L
                    || (rowCounter & 0xffffffffL) % (stripRows & 0xffffffffL) == 0) {
                stripByteCounts[(int) (stripIndex++)] = stripBytes;
                // No start is stored after the last entry closes; the final position stays in
                // offset, which writeFrame uses as the next directory offset.
                if ((stripIndex & 0xffffffffL) < (long) stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = offset;
                }
                stripBytes = 0;
            }
        }

        @Override
        public final void skipRows(int rowCount) {
            // One row at a time, so every strip boundary crossed inside the skip closes its strip.
            for (int i = 0; i < rowCount; i++) {
                endRow();
            }
        }
    }
}
