/*
 * Wraps a set of TIFF options as an image frame and writes any frame out as one TIFF directory
 * followed by its strip data. Width, height, resolution, alpha flags and the palette are read from
 * the options, with base-class values used as fallbacks. writeFrame works on a locked copy of the
 * options and fixes the strip and JPEG tags. It sizes the directory first, then sends pixels, raw
 * or filtered, through a StripLoader whose StripLayout writes strips starting just past the space
 * kept for the directory. The real strip offsets, byte counts and rows per strip are then patched
 * in, and the directory is written back at its kept position. For compression 6 the strip bytes
 * are also buffered and parsed again, so the first strip can be moved to the 0xDA marker.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.multiframe;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.core.imaging.psd.Brush;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.core.imaging.psd.exif.ExifData;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.kd.PsdVectorPathAdapter;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableIntArray;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.core.imaging.psd.internal.filters.AlphaFilter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.filters.ParagraphFormat;
import com.belvovio.metadata.internal.core.imaging.psd.internal.filters.TransparentColorFilter;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff4.JpegLoader;
import com.belvovio.metadata.internal.core.imaging.psd.internal.layout.ImageLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.layerpaths.PathRecord;
import com.belvovio.metadata.internal.core.imaging.psd.internal.raster.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.kg.TiffResourceBlockAccessor;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tagapplier.TagApplier;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.ByteArrayEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UIntTagValue;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tiffdirectory.RasterConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tiffdirectory.RasterConverterFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffDirectoryWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffRasterizer;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffimagetags.TiffTagSetterBase;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tiffsetup.LayoutFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tiffsetup.TagSetterFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tiffwriters.TiffWriterFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.imaging.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.core.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpMetadata;

import java.util.List;

/**
 * Frame built on TiffOptions plus its own width and height; saveTo writes it alone as a single
 * TIFF directory through writeFrame.
 */
public final class PsdImageFrame extends Brush {

    /**
     * Gets background color
     */
    @Override
    public Color2 getBackgroundColor() {
        // Goes through getOptions, so the not-disposed check runs before the options are read.
        return getOptions().getBackgroundColor();
    }

    /**
     * Gets source has alpha
     */
    @Override
    public boolean hasAlpha() {
        // Alpha needs extra samples and a nonzero alpha storage; storage 1 also makes
        // hasTransparentColor true, so with storage 1 both methods return true.
        TiffOptions tiffOptions = getOptions();
        return tiffOptions.isExtraSamplesPresent() && tiffOptions.getAlphaStorage() != 0;
    }

    /**
     * Gets image has transparent color
     */
    @Override
    public boolean hasTransparentColor() {
        TiffOptions tiffOptions = getOptions();
        return tiffOptions.isExtraSamplesPresent() && tiffOptions.getAlphaStorage() == 1;
    }

    /**
     * Gets xmp block
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Sets xmp block
     */
    @Override
    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    /**
     * The bit depth comes from the options rather than from the pixel data, and the disposed check
     * runs first.
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        return getOptions().getBitsPerPixel();
    }

    /**
     * Gets the TIFF image options for the current frame.
     *
     * @return The TIFF image options object.
     */
    public TiffOptions getOptions() {
        // The check comes before the field is returned; releaseManagedResources sets the field to
        // null.
        verifyNotDisposed();
        return options;
    }

    /**
     * Gets the image frame height
     */
    @Override
    public int getHeight() {
        // Stored in its own field and changed only by the constructors and updateDimensions, not
        // read from the options' image length.
        return height;
    }

    /**
     * Gets the image frame width
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Set by the public constructors and cleared on release; the resolution accessors check it for
     * null so they still work after release.
     */
    private TiffOptions options;
    private int height;
    private int width;

    /**
     * Initializes a new instance of the {@link PsdImageFrame} class.
     *
     * @param options The options.
     * @param width   the frame width
     * @param height  the frame height
     */
    public PsdImageFrame(TiffOptions options, int width, int height) {
        // The private constructor runs first: it turns off raw-data use, registers the vector path
        // adapter and builds the resource block accessor. Only then are options, width and height
        // stored.
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link PsdImageFrame} class.
     *
     * @param options The options.
     * @param width   the frame width
     * @param height  the frame height
     * @param source  The pixels source.
     */
    private PsdImageFrame(TiffOptions options, int width, int height, IRawFrameSource source) {
        // Same setup as the public constructor; in addition, a raw pixel source is attached when
        // one is given.
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        // A null source leaves the frame with no raw source, so nothing is attached.
        if (source != null) {
            setRawSource(source);
        }
    }

    /**
     * Raw-data use starts off; writeFrame's raw path also needs getUseRawData() to be true, so
     * frames built here take the filtered pixel path unless raw use is turned on later.
     */
    private PsdImageFrame(TiffOptions options) {
        setUseRawData(false);
        addAdapter(new PsdVectorPathAdapter(this));
        colorTableHolder = new TiffResourceBlockAccessor(options);
    }

    /**
     * Gets the horizontal resolution
     */
    @Override
    public double getHorizontalResolution() {
        // Uses the XResolution tag when options exist and hold one, so a stored 300/1 returns
        // 300.0; otherwise the base-class value is returned.
        TiffRational resolution = null;
        if (options != null) {
            resolution = options.getXResolution();
        }
        return resolution != null ? resolution.getValueD() : super.getHorizontalResolution();
    }

    /**
     * Sets the horizontal resolution
     */
    @Override
    public void setHorizontalResolution(double value) {
        // While options exist, the value is stored only as a rational in the options and the
        // base-class value is left as it was.
        if (options != null) {
            options.setXResolution(TiffRational.fromDouble(value));
        } else {
            super.setHorizontalResolution(value);
        }
    }

    /**
     * Gets the vertical resolution
     */
    @Override
    public double getVerticalResolution() {
        // Same rule as the horizontal getter, using the YResolution tag.
        TiffRational resolution = null;
        if (options != null) {
            resolution = options.getYResolution();
        }
        return resolution != null ? resolution.getValueD() : super.getVerticalResolution();
    }

    /**
     * Sets the vertical resolution
     */
    @Override
    public void setVerticalResolution(double value) {
        // Same rule as the horizontal setter, using the YResolution tag.
        if (options != null) {
            options.setYResolution(TiffRational.fromDouble(value));
        } else {
            super.setVerticalResolution(value);
        }
    }

    /**
     * The exif data block.
     */
    private ExifData exifData;

    /**
     * Gets the exif data block.
     */
    public ExifData getExif() {
        return exifData;
    }

    /**
     * Sets the exif data block.
     */
    public void setExif(ExifData exifData) {
        this.exifData = exifData;
    }

    /**
     * Created from the options in the private constructor; the color list accessors below read and
     * replace its resource blocks.
     */
    private final TiffResourceBlockAccessor colorTableHolder;

    /**
     * Gets a list of the color table holder.
     */
    public final List<PathRecord> getColorList() {
        // Converts the accessor's GenericList into a java.util.List through GenericList.toList.
        return GenericList.toList(getColorCollection());
    }

    /**
     * Gets a list of the color table holder.
     */
    public final GenericList<PathRecord> getColorCollection() {
        return colorTableHolder.getResourceBlocks();
    }

    /**
     * Sets a list of the color table holder.
     */
    public final void setColorCollection(GenericList<PathRecord> value) {
        colorTableHolder.setResourceBlocks(value);
    }

    @Override
    public MemoryScope getMemoryManager() {
        // A frame attached to a parent uses the parent's memory manager; setMemoryManager refuses
        // changes in that case to match.
        return getParent() != null ? getParent().getMemoryManager() : super.getMemoryManager();
    }

    private boolean ownsFrame;

    /**
     * Creates the specified options.
     *
     * @param options The options.
     * @param width   the frame width
     * @param height  the frame height
     * @param source  The pixels source.
     * @return The {@link PsdImageFrame} instance.
     */
    public static PsdImageFrame create(TiffOptions options, int width, int height, IRawFrameSource source) {
        // Public way to reach the private constructor that also attaches a raw pixel source.
        return new PsdImageFrame(options, width, height, source);
    }

    /**
     * Passes raw byte reads to StripLoader's raw overload, in only the two raw pixel formats that
     * the check below accepts.
     */
    private static class RawDataLoader implements ClipMode {

        private final StripLoader frame;
        private final DitheringFilter rawFormat;

        public RawDataLoader(StripLoader frame, DitheringFilter rawFormat) {
            this.frame = frame;
            this.rawFormat = rawFormat;
        }

        @Override
        public void process(Rectangle2 area, byte[] rawData, ChangeSource destColor, ChangeSource override) {
            // The overload without load options forwards a null for them.
            process(area, rawData, destColor, override, null);
        }

        @Override
        public void process(Rectangle2 area, byte[] rawData, ChangeSource destColor, ChangeSource override, LoadOptions2 loadOptions) {
            // The format is read from the filter given at construction, not from the incoming
            // data; any other format raises NotSupportedException with the format named in the
            // message.
            PixelFormat format = rawFormat.getPixelFormat();
            if (PixelFormat.matches(format, PixelFormat.getRawFormatA()) || PixelFormat.matches(format, PixelFormat.getRawFormatB())) {
                frame.process(area, rawData, rawFormat, destColor, override);
            } else {
                throw new NotSupportedException(StringFormatter.format("PixelDataFormat {0} not supported the raw loader", new Object[]{format}));
            }
        }
    }

    /**
     * Writes the frame as a TIFF directory followed by its strip data.
     */
    public static void writeFrame(Element2 frame, DataWriter writer, boolean isLastFrame, TiffOptions options, ExifData exif, XmpMetadata xmp, Rectangle2 bounds) {
        // The options are copied under their own lock, so another thread changing the shared
        // options can't be seen half-changed; every edit below goes to the copy.
        final TiffOptions localOptions;
        synchronized (options) {
            localOptions = new TiffOptions(options);
        }
        try {
            // Validation runs on the copy before any tag is adjusted.
            localOptions.validate();

            // An empty bounds rectangle means the whole frame is written.
            if (bounds.isEmpty()) {
                bounds = frame.getBounds();
            }
            // The mask keeps the int dimension as an unsigned 32-bit value, which is the range of
            // TIFF LONG fields.
            localOptions.setImageWidth(bounds.getWidth() & 4294967295L);
            localOptions.setImageLength(bounds.getHeight() & 4294967295L);

            // The all-ones value means every row in one strip, so it becomes the height: with a
            // height of 480, rows per strip becomes 480.
            localOptions.setRowsPerStrip(((localOptions.getRowsPerStrip() & 0xFFFFFFFFL) == 0xFFFFFFFFL) ? (bounds.getHeight() & 4294967295L) : localOptions.getRowsPerStrip());
            // compression 7: JPEG
            if (localOptions.getCompression() == 7) {
                // New-style JPEG always writes the whole image as a single strip.
                localOptions.setRowsPerStrip(bounds.getHeight() & 4294967295L);
                // photometric 6: YCbCr; tag 530: YCbCrSubSampling
                if (localOptions.getPhotometric() == 6) {
                    if (!localOptions.isTagPresent(530)) {
                        localOptions.setYCbCrSubSampling(new int[]{2, 2});
                    }
                } else {
                    if (!localOptions.isTagPresent(530)) {
                        localOptions.setYCbCrSubSampling(new int[]{1, 1});
                    }
                }

                // tag 284: PlanarConfiguration
                if (!localOptions.isTagPresent(284)) {
                    localOptions.setPlanarConfiguration(1);
                }
            }
            // compression 6: old-style JPEG; tags 513/514: JPEG interchange format offset and length
            if (localOptions.getCompression() == 6) {
                // Old-style JPEG also uses one strip. The offset and length tags go in as zero
                // placeholders so that the directory size counts them; their real values are
                // filled in after the data is written.
                localOptions.setRowsPerStrip(bounds.getHeight() & 4294967295L);
                UIntTagValue jpegOffset = new UIntTagValue(513);
                jpegOffset.setValues(new long[]{0});
                localOptions.addTag(jpegOffset);
                UIntTagValue jpegLength = new UIntTagValue(514);
                jpegLength.setValues(new long[]{0});
                localOptions.addTag(jpegLength);
            }

            // This default applies to every compression, not just JPEG, whenever YCbCr is used and
            // no subsampling tag was given.
            if (localOptions.getPhotometric() == 6) {
                if (!localOptions.isTagPresent(530)) {
                    localOptions.setYCbCrSubSampling(new int[]{2, 2});
                }
            }

            // These are single-entry placeholders; the arrays from the strip loader replace them
            // after writing.
            localOptions.setStripByteCounts(new long[]{0});
            localOptions.setStripOffsets(new long[]{0});

            // tag 278: RowsPerStrip
            if (!localOptions.isTagPresent(278)) {
                localOptions.setRowsPerStrip(0xFFFFFFFFL);
            }

            // The layout and the tag setter are derived from the adjusted copy, the frame and the
            // bounds. After the applier runs, the tag setter's collected tags become the copy's
            // whole tag list.
            ImageLayout layout = LayoutFactory.create(localOptions);
            TiffTagSetterBase tagSetter = TagSetterFactory.create(localOptions, frame, bounds);

            TagApplier tagApplier = new TagApplier(tagSetter, layout, true);
            tagApplier.apply(localOptions);

            localOptions.setTags(tagSetter.collectTags(false).toArray(new TiffTag[0]));

            TiffTag[] exifPrimary = null;
            TiffTag[] exifSecondary = null;

            // Set exif if we have it
            if (exif != null) {
                exifPrimary = exif.getPrimaryTags();
                exifSecondary = exif.getSecondaryTags();
            }

            TiffTag[] xmpTags = null;
            // XMP already stored in the options takes priority over the xmp argument.
            if (localOptions.getXmpData() != null) xmp = localOptions.getXmpData();
            if (xmp != null) {
                String text = xmp.toXml();
                // tag 700: XMP packet
                ByteArrayEntry xmpTag = new ByteArrayEntry(700);
                // The XML text is stored as UTF-8 bytes in a single tag.
                xmpTag.setByteValues(CodePageEncoding.getUtf8().encode2(text));
                xmpTags = new TiffTag[]{xmpTag};
            }
            // The directory writer is built now only so its size is known. Strip data starts right
            // after it: writer position 8 with a 200-byte directory puts the first strip at 208.
            // The directory itself is written last, at position 8.
            TiffDirectoryWriter directoryWriter = new TiffDirectoryWriter(localOptions.getTagList(), exifPrimary, exifSecondary, xmpTags);
            long offset = writer.getPosition();
            long ifdSize = directoryWriter.getIfdSize();
            StripLoader stripLoader = createStripLoader(localOptions, offset + ifdSize & 4294967295L, writer, bounds.getWidth(), bounds.getHeight(), frame.getMemoryManager());
            try {
                // read out only visibleImageArea
                Rectangle2 visibleImageArea = Rectangle2.intersect(bounds, frame.getBounds());

                try (ParagraphFormat imageFrame = new ParagraphFormat(frame, bounds, stripLoader, frame.getColorPalette(), true)) {
                    // When the overlap is empty, no pixels are read, but the image frame is still
                    // finished.
                    if (visibleImageArea.getWidth() > 0 && visibleImageArea.getHeight() > 0) {
                        // photometric 5: separated
                        if (frame.isRawDataAvailable() && frame.getUseRawData() && localOptions.getPhotometric() == 5 && frame.getPixelFormat() != null && (PixelFormat.matches(frame.getPixelFormat(), PixelFormat.getRawFormatB()) || PixelFormat.matches(frame.getPixelFormat(), PixelFormat.getRawFormatA()))) {

                            // The format handed to the reader is always the first raw format, even
                            // when the frame's own format is the second.
                            DitheringFilter headerFormat = new DitheringFilter();
                            headerFormat.setPixelFormat(PixelFormat.getRawFormatA());
                            // The line size is the channel count times the visible area width, in
                            // the units of the raw format.
                            headerFormat.setLineSize(headerFormat.getPixelFormat().getChannelsCount() * visibleImageArea.getWidth());
                            RawDataLoader loader = new RawDataLoader(stripLoader, headerFormat);
                            frame.readRaw(visibleImageArea, headerFormat, loader);
                        } else {
                            // Each filter wraps the previous receiver, so pixels pass the alpha
                            // filter first when it is present, then the transparent-color filter,
                            // and finally the image frame.
                            ChangeListener result = imageFrame;
                            if (frame.hasTransparentColor()) {
                                result = new TransparentColorFilter(frame.getTransparentColor().toArgb(), frame.getBackgroundColor().toArgb(), result);
                            }
                            // alpha storage 0: no alpha channel is written
                            if (frame.hasAlpha() && localOptions.getAlphaStorage() == 0) {
                                // When alpha is not stored, the alpha filter is given the output
                                // options' background color.
                                result = new AlphaFilter(localOptions.getBackgroundColor().toArgb(), result);
                            }
                            frame.readPixels(visibleImageArea, result);
                        }
                    }
                    // Finish the image frame.
                    imageFrame.finish();
                }
                //Update the options information

                localOptions.setStripByteCounts(stripLoader.getStripByteCounts());
                // For compression 6 these getters return values already shifted by the JPEG marker
                // position.
                localOptions.setStripOffsets(stripLoader.getStripOffsets());
                localOptions.setRowsPerStrip(stripLoader.getLayout().getRowsPerStrip());

                // tags 278, 279, 273: RowsPerStrip, StripByteCounts, StripOffsets
                GenericList<TiffTag> directoryTags = new GenericList<TiffTag>();
                // Only these tags, plus the JPEG offset and length for compression 6, replace the
                // placeholder entries; the rest of the directory is not changed.
                directoryTags.addItem(localOptions.getTag(278));
                directoryTags.addItem(localOptions.getTag(279));
                directoryTags.addItem(localOptions.getTag(273));

                if (localOptions.getCompression() == 6) {
                    // The JPEG stream begins where the strip data begins, right after the
                    // directory.
                    long jpegOffset = offset + ifdSize & 4294967295L;

                    UIntTagValue offsetTag = TypeUtils.cast(localOptions.getTag(513), UIntTagValue.class);
                    if (offsetTag != null && offsetTag.getValues() != null) {
                        offsetTag.getValues()[0] = jpegOffset;
                    }

                    UIntTagValue lengthTag = TypeUtils.cast(localOptions.getTag(514), UIntTagValue.class);
                    if (lengthTag != null && lengthTag.getValues() != null) {
                        // Length = (first strip offset − JPEG offset) + first strip count. With
                        // data at 208, the marker at 600 and 5000 bytes written, the offset is 808
                        // and the count 4400, so the length is 600 + 4400 = 5000, the full stream.
                        lengthTag.getValues()[0] = (((localOptions.getStripOffsets()[0] & 0xFFFFFFFFL) -
                                (jpegOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                                (localOptions.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }

                    directoryTags.addItem(offsetTag);
                    directoryTags.addItem(lengthTag);
                }
                directoryWriter.replaceEntries(directoryTags.toArray(new TiffTag[0]));

                // End of the written strip data, passed with isLastFrame to the directory writer.
                // The writer's lock covers both the seek back and the write, so no other write can
                // move the position in between.
                long endOffset = stripLoader.getLayout().getCurrentOffset();
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(offset);
                    directoryWriter.write(writer, endOffset & 4294967295L, isLastFrame);
                }
            } finally {
                // Released in finally, so the converter's buffers are freed even when reading or
                // conversion fails.
                stripLoader.dispose();
            }
        } finally {
            // The copied options are released on every exit, including when validation fails.
            localOptions.dispose();
        }
    }

    /**
     * StripLoader passes the same options to StripLayout.create, which makes the matching choice.
     * So an OldJpegStripLoader always gets the StreamingStripLayout that its offset correction
     * needs.
     */
    private static StripLoader createStripLoader(TiffOptions options, long dataOffset, DataWriter writer, int width, int height, MemoryScope memoryManager) {
        StripLoader stripLoader;
        // old-style JPEG strip offsets are corrected after the data is written
        if (options.getCompression() == 6) {
            stripLoader = new OldJpegStripLoader(options, dataOffset, writer, width, height, memoryManager);
        } else {
            stripLoader = new StripLoader(options, dataOffset, writer, width, height, memoryManager);
        }
        return stripLoader;
    }

    @Override
    public void setMemoryManager(MemoryScope memoryManager, boolean reallocateOldData) {
        // Frames with a parent take the parent's memory manager in getMemoryManager, so a memory
        // manager of their own is refused.
        if (getParent() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.setMemoryManager(memoryManager, reallocateOldData);
    }

    /**
     * Gets the palette of the options when the base class has none.
     */
    @Override
    public ColorPalette getSourceStream() {
        // When the base class has no palette, the palette from the options is returned.
        if (super.getSourceStream() == null && getOptions() != null) {
            return getOptions().getColorPalette();
        }
        return super.getSourceStream();
    }

    /**
     * Tries to assign the palette, falling back to the options' palette.
     */
    @Override
    public boolean tryAssignStream(ColorPalette stream) {
        // When the base class does not take the palette, the options receive it only if they
        // already hold a palette, and true is returned then. Otherwise nothing is assigned and the
        // result is false.
        boolean hasNewStream = super.tryAssignStream(stream);

        if (!hasNewStream) {
            TiffOptions tiffOptions = getOptions();
            hasNewStream = tiffOptions.getColorPalette() != null;
            if (hasNewStream) {
                tiffOptions.setColorPalette(stream);
            }
        }

        return hasNewStream;
    }

    @Override
    protected void releaseManagedResources() {
        // After this the resolution accessors fall back to the base-class values, since options is
        // null.
        options = null;

        // Only a frame marked as owning its data asks a TiffRasterizer owner to release its
        // buffers; any other owner type is skipped.
        if (ownsFrame) {
            TiffRasterizer owner = TypeUtils.cast(getOwner(), TiffRasterizer.class);
            if (owner != null) owner.releaseBuffers();
        }

        super.releaseManagedResources();
    }

    @Override
    protected void saveTo(Stream2 stream) {
        verifyNotDisposed();

        // 18761 is 0x4949 ("II"), little-endian byte order
        int byteOrder = 18761;
        // A MultiFrameTiffImage parent decides the byte order; otherwise little-endian is used.
        if (TypeUtils.is(getParent(), MultiFrameTiffImage.class)) {
            byteOrder = TypeUtils.cast(getParent(), MultiFrameTiffImage.class).getByteOrder3();
        }

        // The frame is written alone, so isLastFrame is true and the bounds cover the whole frame.
        RandomAccessStream randomAccessStream = new RandomAccessStream(stream);
        try {
            writeFrame(this, TiffWriterFactory.create(randomAccessStream, byteOrder), true, options, exifData, xmpData, this.getBounds());
        } finally {
            randomAccessStream.dispose();
        }
    }

    /**
     * Updates the frame dimension information.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the stored width and height change; writeFrame takes the output size from the
        // bounds anyway. The cache is invalidated because it was built for the old size.
        this.width = newWidth;
        this.height = newHeight;

        invalidateCache(true);
    }

    /**
     * Converts pixel rows and writes them into TIFF strips.
     */
    private static class StripLoader extends DisposableBase implements ChangeListener {
        private final StripLayout layout;

        private RasterConverter stripReader;

        public StripLoader(TiffOptions options, long dataOffset, DataWriter writer, int width, int height, MemoryScope memoryManager) {
            // The converter is created first because the layout takes its height and fill order
            // from the converter, not from the arguments.
            this.stripReader = RasterConverterFactory.create(options, width, height, memoryManager);
            long rowsPerStrip = options.getRowsPerStrip();
            // fill order 2: bits stored least significant first
            this.layout = StripLayout.create(options, writer, dataOffset, stripReader.getHeight() & 0x0ffffffffL, rowsPerStrip, stripReader.getOptions().getFillOrder() == 2);
        }

        public long[] getStripOffsets() {
            return layout.getOffsets();
        }

        public long[] getStripByteCounts() {
            return layout.getByteCounts();
        }

        public StripLayout getLayout() {
            return layout;
        }

        @Override
        public void process(Rectangle2 rect, int[] data, ChangeSource destStorage, ChangeSource sourceStorage) {
            try {
                // An OutOfMemoryError during conversion is turned into an AllocationException with
                // the error as its cause.
                stripReader.convert(data, rect, layout);
            } catch (OutOfMemoryError ex) {
                throw new AllocationException("Fatal error", ex);
            }
        }

        /**
         * Raw-byte overload, called by RawDataLoader; it converts using the given raw format.
         */
        public void process(Rectangle2 bounds, byte[] rawData, DitheringFilter rawDataFormat, ChangeSource destColor, ChangeSource override) {
            try {
                stripReader.convert(rawData, bounds, layout, rawDataFormat);
            } catch (OutOfMemoryError ex) {
                throw new AllocationException("Fatal error", ex);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // The reference is set to null after disposal, so a second release does nothing.
            if (stripReader != null) {
                stripReader.dispose();
                stripReader = null;
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Sends bytes to the file as the base layout does and keeps a copy in memory, so old-style
     * JPEG data can be parsed after writing.
     */
    private static class StreamingStripLayout extends StripLayout {
        private final ByteStream buffer = new ByteStream();

        public StreamingStripLayout(TiffOptions options, DataWriter stream, long dataOffset, long height, long rowsPerStrip, boolean isLSB) {
            super(options, stream, dataOffset, height, rowsPerStrip, isLSB);
        }

        public Stream2 getBuffer() {
            return buffer;
        }

        @Override
        public void processBuffer(byte[] buffer, int length) {
            // The base write runs first, then the same bytes are appended to the in-memory copy.
            super.processBuffer(buffer, length);
            this.buffer.write(buffer, 0, length);
        }
    }

    /**
     * Moves the first strip so it starts at the JPEG 0xDA marker and shrinks its byte count by the
     * same amount; the total covered stays the same.
     */
    private static class OldJpegStripLoader extends StripLoader {
        private boolean resolved = false;
        /**
         * Marker position inside the buffered JPEG data; -1 until a position has been found.
         */
        private int cachedOffset = -1;

        public OldJpegStripLoader(TiffOptions options, long dataOffset, DataWriter writer, int width, int height, MemoryScope memoryManager) {
            super(options, dataOffset, writer, width, height, memoryManager);
        }

        @Override
        public long[] getStripOffsets() {
            // A copy is returned, so the layout's own array is not shifted: a raw offset of 208
            // with the marker at 600 gives 808.
            long[] offsets = new long[getLayout().getOffsets().length];
            System.arraycopy(getLayout().getOffsets(), 0, offsets, 0, offsets.length);
            offsets[0] = ((offsets[0] & 0xFFFFFFFFL) + (loadOffsetAdjustment() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return offsets;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] counts = new long[getLayout().getByteCounts().length];
            System.arraycopy(getLayout().getByteCounts(), 0, counts, 0, counts.length);
            // Shrinks the first count by the marker position: 5000 raw bytes with the marker at
            // 600 gives 4400.
            counts[0] = ((counts[0] & 0xFFFFFFFFL) - (loadOffsetAdjustment() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return counts;
        }

        /**
         * The buffer is parsed only once a position is found; until then each call parses again
         * and the cached -1 is returned.
         */
        private int loadOffsetAdjustment() {
            if (!resolved) {
                try {
                    StreamingStripLayout streamingLayout = TypeUtils.cast(getLayout(), StreamingStripLayout.class);
                    if (streamingLayout != null) {
                        JpegLoader loader = new JpegLoader();

                        // Writing left the buffer at its end, so it is rewound before being
                        // parsed.
                        streamingLayout.getBuffer().setPosition(0L);
                        RandomAccessStream buffer = null;
                        try {
                            buffer = new RandomAccessStream(streamingLayout.getBuffer());
                            RasterImage image = (RasterImage) loader.load(buffer, null);
                            try {
                                // Marker positions are read from JpegLoader's static cache, which
                                // load has just filled, so the load must come first.
                                ByteKeyDictionary cache = JpegLoader.getCache();

                                // marker 0xDA
                                GrowableIntArray positions = JpegLoader.lookupState(Byte.valueOf((byte) -38), cache);
                                // The first recorded position of the marker is used.
                                if (positions != null && positions.size() != 0) {
                                    this.cachedOffset = positions.fetch(0);
                                    this.resolved = true;
                                }
                            } finally {
                                image.dispose();
                            }
                        } finally {
                            Disposer.release(buffer);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while parsing is turned into an AllocationException that
                    // names old-style compression.
                    throw new AllocationException("Failed to load JPEG image with old-style compression", ex);
                }
            }
            return this.cachedOffset;
        }
    }

    /**
     * Writes converted bytes one after another from the data offset and, on row notifications,
     * closes strips, recording each strip's byte count and the next strip's start.
     */
    private static class StripLayout implements RowSink {

        private final DataWriter stream;
        private final long rowsPerStrip;
        private final long[] offsets;
        private final long[] byteCounts;
        private final long imageLength;
        private final boolean fillOrderReversed;
        /**
         * Absolute file position of the next write; it also gives the end offset after writing.
         */
        private long writePosition;
        private long rowCounter;
        private long stripIndex;
        /**
         * Bytes written into the strip that is currently open; reset to zero whenever a strip
         * closes.
         */
        private long stripByteCount;

        public StripLayout(TiffOptions options, DataWriter stream, long dataOffset, long height, long rowsPerStrip, boolean fillOrderReversed) {
            this.fillOrderReversed = fillOrderReversed;
            this.stream = stream;
            this.writePosition = dataOffset;
            // A rows-per-strip value of 0 means one strip holding every row.
            this.rowsPerStrip = (rowsPerStrip & 0xFFFFFFFFL) == 0 ? height : rowsPerStrip;

            // Strips per plane is the height divided by rows per strip, rounded up: height 100
            // with 32 rows gives 3 remainder 4, so 4. Planar layout multiplies by samples per
            // pixel, so 3 samples give 12.
            long planesCount = (height & 4294967295L) / (this.rowsPerStrip & 0x0ffffffffL) & 0x0ffffffffL;
            if (((height & 4294967295L) % (this.rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                planesCount += 1;
            }
            long stripsCount;
            if (options.getPlanarConfiguration() == 1) {
                //interleaved 
                stripsCount = planesCount;
            } else {
                //planar
                stripsCount = ((planesCount & 4294967295L) * (options.getSamplesPerPixel() & 0xFFFFL)) & 0xFFFFFFFFL;
            }

            // Only the first offset is known at this point; each later one is recorded when the
            // strip before it closes.
            offsets = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            byteCounts = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            offsets[0] = dataOffset;
            this.imageLength = height;
        }

        public long[] getOffsets() {
            return offsets;
        }

        public long[] getByteCounts() {
            return byteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getCurrentOffset() {
            return writePosition;
        }

        public static StripLayout create(TiffOptions options, DataWriter stream, long dataOffset, long height, long rowsPerStrip, boolean isLSB) {
            StripLayout layout;
            // old-style JPEG data is also buffered so it can be parsed afterwards
            if (options.getCompression() == 6) {
                layout = new StreamingStripLayout(options, stream, dataOffset, height, rowsPerStrip, isLSB);
            } else {
                layout = new StripLayout(options, stream, dataOffset, height, rowsPerStrip, isLSB);
            }
            return layout;
        }

        @Override
        public void processBuffer(byte[] data, int length) {
            // For the reversed fill order, the bits of the buffer are inverted in place before
            // writing.
            if (fillOrderReversed) {
                ColorDataConverterBase.applyInvertTable(data, 0, length);
            }
            // The writer is shared, so the seek and the write happen together under its lock.
            synchronized (stream.getSyncRoot()) {
                stream.setPosition(writePosition & 0xFFFFFFFFL);
                stream.write(data, 0, length);
            }
            // Both counters wrap at 32 bits, matching TIFF LONG offsets and counts.
            writePosition = (writePosition & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            stripByteCount = (stripByteCount & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        @Override
        public void finishRow() {
            rowCounter += 1;
            // A strip closes at each multiple of rows per strip, or when the row count reaches the
            // image length: with height 100 and 32 rows, strips close at 32, 64, 96 and 100. The
            // start of the next strip is recorded only while the array has room.
            if (((rowCounter & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 ||
                    ((rowCounter & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                //store strip sizes
                byteCounts[(int) stripIndex++] = stripByteCount;
                if ((stripIndex & 0xFFFFFFFFL) < offsets.length) {
                    offsets[(int) stripIndex] = writePosition;
                }
                stripByteCount = 0;
            }
        }

        /**
         * Calls finishRow once for each row, so strip boundaries are handled the same way as for
         * single rows.
         */
        @Override
        public void finishRows(int rows) {
            // The boundary is checked after each row of the batch, so a batch that crosses a strip
            // boundary closes that strip.
            for (int i = 0; i < rows; i++) {
                finishRow();
            }
        }
    }
}
