/*
 * Encodes one frame as a TIFF image directory followed by its strip data. The static decode method
 * copies the frame's ImageInfo, fills in tag defaults that depend on the compression, builds the
 * tag set and an IfdBuilder, and leaves room for the directory by starting the strips right after
 * it. Pixels are decoded from a JpegCodecContext, through optional alpha and color filters, into a
 * JpegEncoder, which hands them to a StripLoader whose StripLayout writes the bytes and records
 * each strip's offset and length. Once the strips are written, the real offsets and counts replace
 * the placeholders and the directory is written back at the starting position. Old-style JPEG
 * (compression 6) uses subclasses that keep a copy of the strip bytes so the 0xDA marker can be
 * found.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.sources.ImageFilter;
import com.belvovio.metadata.internal.imaging.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.internal.sources.RowSink;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.internal.writing.ModuleWriter;
import com.belvovio.metadata.internal.imaging.internal.decoding.DecoderException;
import com.belvovio.metadata.internal.imaging.internal.tagging.TagMetadata;
import com.belvovio.metadata.internal.imaging.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.imaging.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.raster2.CodecFactory;
import com.belvovio.metadata.internal.imaging.internal.core.AlphaFilter;
import com.belvovio.metadata.internal.imaging.internal.core.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.internal.core.ColorFilter;
import com.belvovio.metadata.internal.imaging.internal.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.internal.core.DecodeContext;
import com.belvovio.metadata.internal.imaging.internal.core.FrameBase;
import com.belvovio.metadata.internal.imaging.internal.core.FrameContext;
import com.belvovio.metadata.internal.imaging.internal.core.JpegCodecContext;
import com.belvovio.metadata.internal.imaging.internal.core.JpegEncoder;
import com.belvovio.metadata.internal.imaging.internal.core.LoaderBase;
import com.belvovio.metadata.internal.imaging.internal.core.ThreadCache;
import com.belvovio.metadata.internal.imaging.internal.factories.ModuleMapperFactory;
import com.belvovio.metadata.internal.imaging.internal.factories.TagMetadataFactory;
import com.belvovio.metadata.internal.imaging.internal.tags.LongArrayValue;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.UndefinedValue;
import com.belvovio.metadata.internal.imaging.internal.info.ImageInfo;
import com.belvovio.metadata.internal.imaging.internal.modules.ModuleMapper;
import com.belvovio.metadata.internal.exif.JpegReader;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.imaging.internal.writers.DataWriterFactory;
import com.belvovio.metadata.internal.tiff.TiffTagGroups;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import java.nio.charset.StandardCharsets;

/// <summary>
/// Represents TIFF frame.
/// </summary>
public class TiffFrame extends FrameBase {
    /**
     * Frame size reported by getHeight and getWidth; set by the constructors and by setSize, never
     * read back from the decoded data.
     */
    private int height;
    private int width;
    /// <summary>
    /// Initializes a new instance of the <see cref="TiffFrame" /> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
	/// <exception cref="ArgumentNullException"><paramref name="options" /> is <c>null</c>.</exception>
    public TiffFrame(ImageInfo options, int width, int height) {
        // Options are required because the background color, the alpha and color filter checks,
        // and the encoding all read from them.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Used by create; unlike the public constructor, it also attaches a pixel source, and only
     * when one is given.
     */
    private TiffFrame(ImageInfo options, int width, int height, ImageSource source) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;

        // A null source leaves the frame with whatever source FrameBase already holds.
        if (source != null) {
            this.setSource(source);
        }
    }

    /// <summary>
    /// Gets the color of the background.
    /// </summary>
    /// <value>
    /// The color of the background.
    /// </value>
    @Override
    public ArgbColor getBackgroundColor() {
        return this.getOptions().getBackgroundColor();
    }

    /// <summary>
    /// Gets a value indicating whether this image need alpha filter usage.
    /// </summary>
    @Override
    public boolean needsAlphaFilter() {
        // True for any nonzero extra-sample type, so type 1 turns on both this filter and the
        // color filter.
        return this.getOptions().hasExtraSamples() && this.getOptions().getExtraSampleType() != 0;
    }

    /// <summary>
    /// Gets a value indicating whether this image need color filter usage.
    /// </summary>
    @Override
    public boolean needsColorFilter() {
        // Only extra-sample type 1 needs the color filter; other nonzero types get only the alpha
        // filter.
        return this.getOptions().hasExtraSamples() && this.getOptions().getExtraSampleType() == 1;
    }

    /// <summary>
    /// Gets or sets xmp packet.
    /// </summary>
    /// <value>Receive an XmpPacket class that specifies metadata in XMP format.</value>
    @Override
    public XmpPacket getXmp() {
        return this.xmp;
    }

    /**
     Gets or sets xmp packet.
  
     @param value Specifies metadata in XMP format.
     */
    @Override
    public void setXmp(XmpPacket value)
    {
        this.xmp = value;
    }
	
    /**
     * Cleared by releaseResources, so getOptions checks for disposal before returning it.
     */
    private ImageInfo options;

    /**
     * When set, decode serializes this packet into tag 700 of the written directory.
     */
    private XmpPacket xmp;

    public final ImageInfo getOptions() {
        // Fails once the frame is disposed, which is the point where releaseResources has already
        // nulled the field.
        this.ensureNotDisposed();
        return options;
    }

    /// <summary>
    /// Gets the height. Does not ensure that frame is already decoded.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    @Override
    public int getHeight() {
       return height;
    }

    /// <summary>
    /// Gets the width. Does not ensure that frame is already decoded.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    @Override
    public int getWidth() {
       return width;
    }    
        
    /**
     * Supplies the secondary and tertiary tag arrays that decode passes to the IfdBuilder; a null
     * value adds neither.
     */
    private TiffTagGroups pixelFormat;
    public final TiffTagGroups getPixelFormat()
    {
        return pixelFormat;
    }
    public final void setPixelFormat(TiffTagGroups value)
    {
        pixelFormat = value;
    }

    /// <summary>
    /// Creates the specified options.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="source">The source.</param>
    /// <returns></returns>
    public static TiffFrame create(ImageInfo options, int width, int height, ImageSource source)
    {
        return new TiffFrame(options, width, height, source);
    }

    /// <summary>
    /// Decodes the specified codec.
    /// </summary>
    /// <param name="codec">The codec.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="writeHeader">if set to <c>true</c> [write header].</param>
    /// <param name="options">The options.</param>
    /// <param name="pixelFormat">The pixel format.</param>
    /// <param name="xmp">The XMP packet.</param>
    /// <param name="bounds">The bounds.</param>
    public static void decode(JpegCodecContext codec, DataWriter writer, boolean writeHeader, ImageInfo options, TiffTagGroups pixelFormat, XmpPacket xmp, IntRect bounds) {
        // The caller's options are copied under their own lock, and the copy is the only thing
        // changed and then closed, so concurrent callers that share one ImageInfo do not see each
        // other's strip and size edits.
        ImageInfo info;
        synchronized (options) {
            info = new ImageInfo(options);
        }
        try {
            info.reset();
            // An empty rectangle means the whole image; copyTo fills the caller's bounds object,
            // so the caller sees the image bounds afterwards.
            if (bounds.isEmpty()) {
                codec.getImageBounds().copyTo(bounds);
            }

            info.setWidth(bounds.getWidth() & 0xFFFFFFFFL);
            info.setHeight(bounds.getHeight() & 0xFFFFFFFFL);
            // The all-ones value means a single strip, so it is replaced with the frame height; a
            // 300-row frame gets 300 rows per strip.
            info.setRowsPerStrip((info.getRowsPerStrip() == 0xFFFFFFFFL) ? (bounds.getHeight() & 0xFFFFFFFFL) : info.getRowsPerStrip());
            // Compression 7 keeps the whole frame in one strip and fills in subsampling and planar
            // configuration only when those tags are absent: 2x2 for photometric 6, otherwise 1x1,
            // and planar configuration 1.
            if (info.getCompression() == 7) {
                info.setRowsPerStrip(bounds.getHeight() & 0xFFFFFFFFL);
                if (info.getPhotometric() == 6) {
                    if (!info.hasTag(530)) {
                        info.setSubSampling(new int[]  {2, 2});
                    }
                } else if (!info.hasTag(530)) {
                    info.setSubSampling(new int[]  {1, 1});
                }

                if (!info.hasTag(284)) {
                    info.setPlanarConfiguration(1);
                }
            }

            // Old-style JPEG also uses one strip and gets interchange offset and length tags
            // holding zero; their real values are patched in after the strips are written.
            if (info.getCompression() == 6) {
                info.setRowsPerStrip(bounds.getHeight() & 0xFFFFFFFFL);

                LongArrayValue interchangeOffset = new LongArrayValue(513);
                interchangeOffset.setValues(new long[] {0});
                info.addTag(interchangeOffset);
                LongArrayValue interchangeLength = new LongArrayValue(514);
                interchangeLength.setValues(new long[] {0});
                info.addTag(interchangeLength);
            }

            // Photometric 6 without a subsampling tag defaults to 2x2 for every compression, not
            // only for compression 7.
            if (info.getPhotometric() == 6 &&
                    !info.hasTag(530)) {
                info.setSubSampling(new int[]  {2, 2});
            }

            // Placeholder single-entry arrays give the strip tags a place in the tag set before
            // any strip has been written; the real arrays replace them once the loader has
            // finished.
            info.setStripByteCounts(new long[] {0});
            info.setStripOffsets(new long[] {0});
            // When no RowsPerStrip tag (278) is present at this point, the all-ones value is
            // stored; StripLoader later reads it from info to lay out the strips.
            if (!info.hasTag(278)) {
                info.setRowsPerStrip(0xFFFFFFFFL);
            }

            TagMetadata tagFactory = TagMetadataFactory.create(info);
            ModuleMapper metadata = ModuleMapperFactory.create(info, codec, bounds.copy());
            ModuleWriter writerModule = new ModuleWriter(metadata, tagFactory, true);
            writerModule.write(info);
            // The tags produced by the module mapper replace the info's tag list, so the directory
            // is built from the mapped tags rather than from the copied options.
            info.setTags(metadata.getTags(false).toArray(new TiffTag[0]));

            TiffTag[] secondaryTags = null;
            TiffTag[] tertiaryTags = null;

            if (pixelFormat != null) {
                secondaryTags = pixelFormat.getSecondaryTags();
                tertiaryTags = pixelFormat.getTertiaryTags();
            }

            TiffTag[] supplementalTags = null;
            if (xmp != null) {
                UndefinedValue xmpTag = new UndefinedValue(700);
                String value = xmp.serialize();
                xmpTag.setBytes(value.getBytes(StandardCharsets.UTF_8));

                // The XMP packet is stored as UTF-8 bytes in an undefined-type tag 700 and is
                // passed to the builder as its only supplemental tag.
                supplementalTags = new TiffTag[] {xmpTag};
            }

            IfdBuilder builder = new IfdBuilder(info.getByteOrder(), secondaryTags, tertiaryTags, supplementalTags);
            long currentPosition = writer.getPosition();
            long ifdSize = builder.getSize();
            // Strip data starts right after the directory that will be written at the current
            // position, which reserves its space; with the writer at 8 and a 200-byte directory,
            // the first strip starts at 208, kept within 32 bits.
            StripLoader loader = createLoader(info, (currentPosition + ifdSize) & 0xFFFFFFFFL, writer, bounds.getWidth(), bounds.getHeight());
            try {
                // Only the part of the requested bounds that overlaps the image is decoded, while
                // the encoder is still given the full requested bounds.
                IntRect realBounds = IntRect.intersect(bounds.copy(), codec.getImageBounds().copy()).copy();
                JpegEncoder encoder = new JpegEncoder(codec, bounds.copy(), loader, codec.getScratchBuffer(), true);
                try {
                    if (realBounds.getWidth() > 0 && realBounds.getHeight() > 0) {
                        // For separated, subsampled data with photometric 5 in RGB24 or BGR24,
                        // pixels bypass the encoder and filters: the codec writes raw rows
                        // straight into the strip loader through RawPixelLoader.
                        if (codec.isSeparatedPlanes() && codec.isSubsampled()
                                && info.getPhotometric() == 5
                                && codec.getColorModel() != null) {
                            if (ColorModel2.matches(codec.getColorModel(),
                                    ColorModel2.getBgr24())
                                    || ColorModel2.matches(codec.getColorModel(),
                                    ColorModel2.getRgb24())) {
                                FrameContext frameContext = new FrameContext();
                                frameContext.setColorModel(ColorModel2.getRgb24());
                                // Row stride is bytes per pixel times the codec width, so a
                                // 100-pixel-wide RGB24 frame has 3 × 100 = 300-byte rows.
                                frameContext.setRowStride(frameContext.getColorModel().getBytesPerPixel() * codec.getWidth());
                                RawPixelLoader rawLoader = new RawPixelLoader(loader, frameContext);
                                // This path decodes the whole image bounds, not the intersected
                                // rectangle used by the other paths.
                                codec.decode(codec.getImageBounds().copy(), frameContext, rawLoader);
                            } else {
                                // Filters wrap the encoder from the inside out: the color filter
                                // sits directly on the encoder and the alpha filter, when added,
                                // wraps the color filter, so pixels pass through alpha first.
                                ImageFilter writerFilter = encoder;
                                if (codec.needsColorFilter()) {
                                    writerFilter = new ColorFilter(codec.getMatteColor().getArgb(), codec.getBackgroundColor().getArgb(), writerFilter);
                                }

                                if (codec.needsAlphaFilter()) {
                                    // The alpha filter fills with the background only when the
                                    // output has extra-sample type 0; otherwise the alpha values
                                    // go on to the encoder.
                                    if (info.getExtraSampleType() == 0) {
                                        writerFilter = new AlphaFilter(info.getBackgroundColor().getArgb(), writerFilter);
                                    }
                                }

                                codec.decode(realBounds.copy(), writerFilter);
                            }
                        } else {
                            ImageFilter writerFilter2 = encoder;
                            if (codec.needsColorFilter()) {
                                writerFilter2 = new ColorFilter(codec.getMatteColor().getArgb(), codec.getBackgroundColor().getArgb(), writerFilter2);
                            }

                            if (codec.needsAlphaFilter()) {
                                if (info.getExtraSampleType() == 0) {
                                    writerFilter2 = new AlphaFilter(info.getBackgroundColor().getArgb(), writerFilter2);
                                }
                            }

                            codec.decode(realBounds.copy(), writerFilter2);
                        }
                    }

                    // The encoder runs even when the overlap is empty and nothing was decoded.
                    encoder.run();
                } finally {
                    if (encoder != null) {
                        encoder.close();
                    }
                }

                // Read only after the encoder is closed, when every strip has been written and its
                // length recorded.
                info.setStripByteCounts(loader.getStripByteCounts());
                info.setStripOffsets(loader.getStripOffsets());
                info.setRowsPerStrip(loader.getLayout().getRowsPerStrip());
                // These entries, holding rows per strip, strip byte counts and strip offsets,
                // replace the placeholders already counted in the builder's directory size.
                PointList<TiffTag> oldJpegTags = new PointList<TiffTag>();
                oldJpegTags.add(info.getTagValue(278));
                oldJpegTags.add(info.getTagValue(279));
                oldJpegTags.add(info.getTagValue(273));
                if (info.getCompression() == 6) {
                    // The interchange format begins where the strip data begins, right after the
                    // directory.
                    long jpegInterchangeOffset = (currentPosition + ifdSize) & 0xFFFFFFFFL;
                    LongArrayValue interchangeOffset2 = ObjectConverter.coerce(info.getTagValue(513), LongArrayValue.class);
                    if (interchangeOffset2 != null && interchangeOffset2.getValues() != null) {
                        interchangeOffset2.getValues()[0] = jpegInterchangeOffset;
                    }

                    LongArrayValue interchangeLength2 = ObjectConverter.coerce(info.getTagValue(514), LongArrayValue.class);
                    if (interchangeLength2 != null && interchangeLength2.getValues() != null) {
                        // The gap between the first strip offset and the interchange offset is
                        // added back to the first byte count. With base 208, a 0xDA offset of 600
                        // and 5000 bytes written, the strip is at 808 with 4400 bytes, the gap is
                        // 600, and the length is 5000.
                        long sz = ((info.getStripOffsets()[0] & 0xFFFFFFFFL) - (jpegInterchangeOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                        interchangeLength2.getValues()[0] = ((info.getStripByteCounts()[0] & 0xFFFFFFFFL) + sz) & 0xFFFFFFFFL;
                    }

                    oldJpegTags.add(interchangeOffset2);
                    oldJpegTags.add(interchangeLength2);
                }

                // The builder's directory size was fixed earlier, so these updated entries swap
                // values in without moving the strip data already written after it.
                builder.replaceEntries(oldJpegTags.toArray(new TiffTag[0]));
                long endPosition = loader.getLayout().getPosition();
                // The writer is shared with StripLayout.write, which also positions it under this
                // lock, so the seek back and the directory write cannot interleave with other
                // writers.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(currentPosition);
                    // The end of the strip data is passed along with the header flag so the
                    // builder writes the directory relative to where the strips finished.
                    builder.write(writer, endPosition & 0xFFFFFFFFL, writeHeader);
                }
            } finally {
                if (loader != null) {
                    loader.close();
                }
            }
        } finally {
            if (info != null) {
                info.close();
            }
        }
    }

    /// <summary>
    /// Override this method to release resources held by object.
    /// </summary>
    @Override
    protected void releaseResources() {
        // Dropping the options makes any later getOptions call on this frame fail its disposal
        // check.
        this.options = null;
        super.releaseResources();
    }

    /// <summary>
    /// Writes the frame data to the stream.
    /// </summary>
    @Override
    protected void load(ByteArrayStream stream) {
        this.ensureNotDisposed();
        // The byte order value 0x4949 is used unless the source is an ImageFrames, whose own byte
        // order then applies.
        int byteOrder = 0x4949;
        if (ObjectConverter.isInstanceOf(this.getSource(), ImageFrames.class)) {
            byteOrder = ObjectConverter.coerce(this.getSource(), ImageFrames.class).getByteOrder();
        }

        ByteStreamWriter byteStream = new ByteStreamWriter(stream);
        try {
            // The frame itself serves as the codec context, and its own options, pixel format, XMP
            // and image bounds are encoded with a header.
            TiffFrame.decode(this, DataWriterFactory.create(byteStream, byteOrder), true, this.options, this.getPixelFormat(), this.getXmp(), this.getImageBounds().copy());
        } finally {
            if (byteStream != null) {
                byteStream.close();
            }
        }
    }

    /// <summary>
    /// Performs custom image resizing.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    @Override
    protected void setSize(int width, int height) {
        // Only the reported size changes here; the frame is flagged through markDirty, and no
        // pixels are resampled.
        this.width = width;
        this.height = height;
        this.markDirty(true);
    }

    /**
     * Compression 6 gets the loader that shifts the first strip to the 0xDA marker; every other
     * value uses the plain strip loader.
     */
    protected static StripLoader createLoader(final ImageInfo options, long position, DataWriter writer, int width, int height) {
        StripLoader output;
        switch (options.getCompression()) {
            case 6:
                output = new OldJpegStripLoader(options, position, writer, width, height);
                break;
            default:
                output = new StripLoader(options, position, writer, width, height);
                break;
        }

        return output;
    }

    /**
     * Adapter that lets the codec push raw byte rows into a StripLoader, carrying the frame
     * context that describes those rows.
     */
    private static class RawPixelLoader implements ImageSource2 {
        private final StripLoader loader;
        private final FrameContext frameContext;

        public RawPixelLoader(StripLoader loader, FrameContext frameContext) {
            this.loader = loader;
            this.frameContext = frameContext;
        }

        /// <summary>
        /// Loads pixels for a given rect.
        /// </summary>
        /// <param name="rectangle">The rectangle.</param>
        /// <param name="decodedBuffer">The raw pixel data.</param>
        /// <param name="start">The start point.</param>
        /// <param name="clip">The clip point.</param>
        public final void load(IntRect rectangle, byte[] decodedBuffer, PointI start, PointI clip) {
            // Same as the full overload with no decode context; start and clip are passed on but
            // not used by the byte path.
            this.load(rectangle.copy(), decodedBuffer, start.copy(), clip.copy(), null);
        }

        /// <summary>
        /// Loads pixels for a given rect.
        /// </summary>
        /// <param name="rectangle">The rectangle.</param>
        /// <param name="decodedBuffer">The raw pixel data.</param>
        /// <param name="start">The start point.</param>
        /// <param name="clip">The clip point.</param>
        /// <param name="context">The decode context.</param>
        public final void load(IntRect rectangle, byte[] decodedBuffer, PointI start, PointI clip, DecodeContext context) {
            // Only 24-bit RGB or BGR rows are accepted; any other color model raises
            // ImageException before anything is written.
            if (!ColorModel2.matches(frameContext.getColorModel(), ColorModel2.getRgb24()) && !ColorModel2.matches(frameContext.getColorModel(), ColorModel2.getBgr24())) {
                throw new ImageException(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[] {frameContext.getColorModel()}));
            }

            this.loader.decodeStrip(rectangle.copy(), decodedBuffer, frameContext, start.copy(), clip.copy());
        }
    }

    /**
     * Pairs with StreamingStripLayout, which StripLayout.create picks for the same compression, so
     * its layout keeps a copy of the written JPEG bytes for readPredictor to scan.
     */
    private static class OldJpegStripLoader extends StripLoader {
        /**
         * The predictor stays -1 and loaded stays false until a 0xDA marker offset is found.
         */
        private boolean loaded;
        private int predictor;

        public OldJpegStripLoader(ImageInfo info, long baseOffset, DataWriter output, int width, int height) {
            super(info,baseOffset, output, width, height);
            this.loaded = false;
            this.predictor = -1;
        }

        @Override
        public long[] getStripOffsets() {
            // The layout's array is copied so the shift below does not change the offsets the
            // layout itself keeps.
            long[] offsets = new long[getLayout().getOffsets().length];
            ArrayBase.copyRange(getLayout().getOffsets(), 0, offsets, 0, offsets.length);
            // The first strip starts at the 0xDA marker, so its offset moves forward by the
            // marker's position in the JPEG data.
            offsets[0] = (offsets[0] & 0xFFFFFFFFL) + (readPredictor() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return offsets;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] byteCounts = new long[getLayout().getByteCounts().length];
            ArrayBase.copyRange(getLayout().getByteCounts(), 0, byteCounts, 0, byteCounts.length);
            // The first strip's length shrinks by the same amount its offset moved forward, so it
            // still ends where the written data ends.
            byteCounts[0] = (byteCounts[0] & 0xFFFFFFFFL) - (readPredictor() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return byteCounts;
        }

        private int readPredictor() {
            // Found once and cached; if no marker is found, -1 is returned and the lookup runs
            // again on the next call.
            if (!loaded) {
                try {
                    // Re-read the buffered JPEG data and take the first offset found for marker 0xDA
                    StreamingStripLayout layout = ObjectConverter.coerce(getLayout(), StreamingStripLayout.class);
                    // Only a streaming layout holds the buffered bytes; with any other layout the
                    // predictor stays -1.
                    if (layout != null) {
                        JpegReader reader = new JpegReader();
                        // The copy is read from the start because the layout's writes left its
                        // position at the end.
                        layout.getStream().seek(0);
                        ByteStreamWriter stream = null;
                        try {
                            stream = new ByteStreamWriter(layout.getStream());
                            CloseableIterator jpegImage = (JpegImage) reader.read(stream, null);
                            try {
                                PointList<Integer> offsets = JpegReader.lookupOffsets((byte) 0xDA, reader.getMarkerRecords());
                                if (offsets != null && offsets.size() != 0) {
                                    // The first 0xDA record is the one used; later ones are
                                    // ignored.
                                    predictor = (Integer) offsets.get(0);
                                    loaded = true;
                                }
                            } finally {
                                if (jpegImage != null) {
									jpegImage.close();
								}
                            }
                        } finally {
                            ((ThreadCache) ThreadCache.current()).release(stream);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while reading the buffered JPEG is reported as a
                    // DecoderException wrapping the cause.
                    throw new DecoderException("Failed to load JPEG image with old-style compression", ex);
                }
            }

            return predictor;
        }
    }

    /// <summary>
    /// Strip loader.
    /// </summary>
    public static class StripLoader extends LoaderBase implements ImageFilter {
        /**
         * Owns the strip offsets and byte counts; the encoder or raw loader writes through the
         * decoder, which fills this layout.
         */
        private final StripLayout layout;
        private ImageDecoder decoder;

        public StripLoader(ImageInfo info, long baseOffset, DataWriter output, int width, int height) {
            // The codec is picked from the output info and size, and its image height and planar
            // config then shape the layout.
            decoder = CodecFactory.createCodec(info, width, height);
            long rowsPerStrip = info.getRowsPerStrip();
            // The flag passed as predictorEnabled is true when the codec format's planar config is
            // 2; the layout starts at the given base offset.
            layout = StripLayout.create(info, output, baseOffset, decoder.getImageHeight() & 0xFFFFFFFFL, rowsPerStrip, decoder.getFormat().getPlanarConfig() == 2);
        }

        /**
         * Returns the layout's own array, not a copy; OldJpegStripLoader overrides this to return
         * a shifted copy.
         */
        public long[] getStripOffsets() {
            return layout.getOffsets();
        }

        public long[] getStripByteCounts() {
            return layout.getByteCounts();
        }

        public final StripLayout getLayout() {
            return layout;
        }

        /// <summary>
        /// Passes the pixels of the given rectangle to the codec, which writes them to the strips.
        /// </summary>
        /// <param name="rect">The rectangle.</param>
        /// <param name="decodedBuffer">The pixels.</param>
        /// <param name="start">The start point.</param>
        /// <param name="clip">The clip point.</param>
        public final void decodeStrip(IntRect rect, int[] decodedBuffer, PointI start, PointI clip) {
            try {
                // The codec encodes the int pixels of the rectangle and writes them into the
                // strips through the layout.
                decoder.decodeStrip(decodedBuffer, rect.copy(), layout);
                return;
            } catch (OutOfMemoryError e) {
                // Running out of memory while encoding is turned into a DecoderException instead
                // of escaping as an Error.
                throw new DecoderException("Fatal error", e);
            }
        }

        /// <summary>
        /// Passes the raw pixel data of the given rectangle to the codec, which writes them to the strips.
        /// </summary>
        /// <param name="rect">The rectangle.</param>
        /// <param name="decodedBuffer">The raw pixel data.</param>
        /// <param name="frameContext">The frame context.</param>
        /// <param name="start">The start point.</param>
        /// <param name="clip">The clip point.</param>
        public final void decodeStrip(IntRect rect, byte[] decodedBuffer, FrameContext frameContext, PointI start, PointI clip) {
            try {
                // Raw byte rows, described by the frame context, go through the same layout as the
                // int pixel path.
                decoder.decodeStrip(decodedBuffer, rect.copy(), layout, frameContext);
                return;
            } catch (OutOfMemoryError e) {
                throw new DecoderException("Fatal error", e);
            }
        }

        @Override
        protected void releaseResources() {
            // The decoder is closed only when it is a CloseableIterator; otherwise the reference
            // is kept.
            CloseableIterator d = ObjectConverter.coerce(decoder, CloseableIterator.class);
            if (d != null) {
                d.close();
                decoder = null;
            }

            super.releaseResources();
        }
    }

    /**
     * Writes strips like its base class and also keeps every written byte in memory, so old-style
     * JPEG data can be rescanned after encoding.
     */
    private static class StreamingStripLayout extends StripLayout {
        private final MemorySegmentStream stream;

        public StreamingStripLayout(ImageInfo info, DataWriter output, long baseOffset, long imageHeight, long rowsPerStrip, boolean predictorEnabled) {
            super(info, output, baseOffset, imageHeight, rowsPerStrip, predictorEnabled);
            // The in-memory copy grows with every strip written and lives as long as the layout.
            this.stream = new MemorySegmentStream();
        }

        final ByteArrayStream getStream() {
            return stream;
        }

        @Override
        public final void write(byte[] buffer, int count) {
            // Bytes reach the output first and are then appended to the copy, so both hold the
            // same sequence.
            super.write(buffer,count);
            stream.write(buffer, 0, count);
        }
    }

    /**
     * Tracks the offsets and byte counts of the strips while they are written.
     */
    public static class StripLayout implements RowSink {
        /**
         * Shared output; every write positions it under its sync root, because other writers and
         * the directory write move the same stream.
         */
        private final DataWriter output;
        private final long rowsPerStrip;
        private final long[] offsets;
        private final long[] byteCounts;
        private final long imageHeight;
        private final boolean predictorEnabled;
        /**
         * Next byte offset to write at, advanced by every write and recorded as the start of each
         * new strip.
         */
        private long position;
        private long row;
        private long stripIndex;
        /**
         * Bytes written into the current strip since the last strip boundary, reset to zero when a
         * strip closes.
         */
        private long stripBytes;

        /// <summary>
        /// Initializes a new instance of the <see cref="StripLayout" /> class.
        /// </summary>
        /// <param name="info">The options.</param>
        /// <param name="output">The output.</param>
        /// <param name="position">The base offset.</param>
        /// <param name="imageHeight">Height of the image.</param>
        /// <param name="rowsPerStrip">The rows per strip.</param>
        /// <param name="predictorEnabled">if set to <c>true</c> [predictor enabled].</param>
        public StripLayout(ImageInfo info, DataWriter output, long position, long imageHeight, long rowsPerStrip, boolean predictorEnabled) {
            this.predictorEnabled = predictorEnabled;
            this.output = output;
            this.position = position;
            // A rows-per-strip value of zero means one strip for the whole height.
            rowsPerStrip = (rowsPerStrip & 0xFFFFFFFFL) == 0 ? imageHeight : rowsPerStrip;
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is rounded up, so a height of 100 with 30 rows per strip gives 3
            // full strips plus 1 partial strip, 4 in all.
            long stripCount = (imageHeight & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if (((imageHeight & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                stripCount += 1;
            }

            // Planar configuration 1 keeps this count; any other value repeats the strips for each
            // sample, so 4 strips with 3 samples per pixel gives 12.
            stripCount = info.getPlanarConfiguration() == 1 ? stripCount : (stripCount & 0xFFFFFFFFL) * (info.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            offsets = new long[(int) (stripCount & 0xFFFFFFFFL)];
            byteCounts = new long[(int) (stripCount & 0xFFFFFFFFL)];
            // The first strip always starts at the base offset; later offsets are filled in by
            // advanceRow as strips close.
            offsets[0] = position;
            this.imageHeight = imageHeight;
        }

        public final long[] getOffsets() {
            return offsets;
        }

        public final long[] getByteCounts() {
            return byteCounts;
        }

        public final long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public final long getPosition() {
            return position;
        }

        /**
         * Compression 6 needs the streaming layout so OldJpegStripLoader can scan the written
         * bytes; all other compressions use the plain layout.
         */
        static StripLayout create(ImageInfo options, DataWriter output, long baseOffset, long imageHeight, long rowsPerStrip, boolean predictorEnabled) {
            StripLayout output2;
            switch (options.getCompression()) {
                case 6:
                    output2 = new StreamingStripLayout(options, output, baseOffset, imageHeight, rowsPerStrip, predictorEnabled);
                    break;
                default:
                    output2 = new StripLayout(options, output, baseOffset, imageHeight, rowsPerStrip, predictorEnabled);
                    break;
            }

            return output2;
        }

        /// <summary>
        /// Write specified amout of buffered data.
        /// </summary>
        /// <param name="data">The buffer.</param>
        /// <param name="size">The count.</param>
        public void write(byte[] data, int size) {
            // When the flag is set, the bytes are run through BitReverser before they are written.
            if (predictorEnabled) {
                BitReverser.reverse(data, 0, size);
            }

            synchronized (output.getSyncRoot()) {
                // The offset is set on each write because the shared output may have been moved
                // since the last call.
                output.setPosition(position & 0xFFFFFFFFL);
                output.writeBytes(data, 0, size);
            }

            // Position and strip length grow together, kept within 32 bits, and the next strip's
            // offset is taken from this position.
            position = (position & 0xFFFFFFFFL) + (size & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            stripBytes = (stripBytes & 0xFFFFFFFFL) + (size & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        /// <summary>
        /// Advances the row and writes strip data if required.
        /// </summary>
        public final void advanceRow() {
            // A strip closes when the row count reaches a multiple of rows per strip or of the
            // image height. With height 100 and 30 rows, rows 30, 60 and 90 close strips 0 to 2,
            // and row 100 closes the 10-row last strip.
            row += 1;
            if (((row & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 ||
                    ((row & 0xFFFFFFFFL) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                // The finished strip's length is stored and the index moves on to the next strip.
                byteCounts[(int) stripIndex++] = stripBytes;

                /// /* don't write data beyond last strip */
                if ((stripIndex & 0xFFFFFFFFL) < offsets.length) {
                    // The next strip starts where this one ended, since writes are contiguous.
                    offsets[(int) stripIndex] = position;
                }

                stripBytes = 0;
            }
        }

        /// <summary>
        /// Advances the specified row and writes strip data if required.
        /// </summary>
        /// <param name="rows">How many rows to advance.</param>
        public final void advanceRows(int rows) {
            // One row at a time, so every strip boundary that rows spans closes its strip.
            for (int i = 0; i < rows; i++) {
                advanceRow();
            }
        }
    }
}
