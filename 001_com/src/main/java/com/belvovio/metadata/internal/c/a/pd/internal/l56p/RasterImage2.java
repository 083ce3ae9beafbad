/*
 * Builds and encodes TIFF raster frames. Each frame takes its pixels from a data loader and keeps
 * its tag-level settings in ImageOptions, which most getters read. The constructors either wrap a
 * source (stream, file name or image source) in a SourceDataLoader, or create an empty frame of a
 * given size. The static writeFrame first reserves directory space at the writer's position. It
 * then streams pixels through a StripFrame codec, whose RowOffsets sink records each strip's
 * offset and byte count as rows finish, and finally writes the directory back over the reserved
 * space with the real values. Old-style JPEG output (compression 6) goes through a BufferedFrame
 * and OldJpegFrame pair, which keep a copy of the encoded bytes so the start of the first strip
 * can be moved by a value read back from them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffRasterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffCodecFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffDirectoryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writing.ImageWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ImageCodecFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ImageProcessorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagwriting.TiffTagWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.TagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.FrameRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegloading.JpegLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TransparentColorProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RasterLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SourceDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorOverlayProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RowSink;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UndefinedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.LongArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff3.ImageOptions;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.ExifIfd;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.DataWriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.TagEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegImage;

import java.io.InputStream;
import java.util.List;

/**
 * Frame state: options carries the tags and settings, and width and height are stored separately
 * and changed only by constructors, initializeFrom and updateDimensions. colorProfile supplies the
 * EXIF and GPS IFD arrays on write, and tags is a ResourceAccessor built from the options.
 * ownsLoader is set only by copy, when the frame holds a cloned TiffRasterImage loader that it
 * must release on disposal.
 */
public final class RasterImage2 extends RasterImage3 {
    /**
     * The options
     */
    private ImageOptions options;

    /**
     * The height
     */
    private int height;

    /**
     * The width
     */
    private int width;

    /**
     * The color profile
     */
    private ExifIfd colorProfile;

    /**
     * The tags
     */
    private final ResourceAccessor tags;

    /**
     * The owns loader
     */
    private boolean ownsLoader;        

    public RasterImage2(InputStream stream) {        
        // Wraps the Java stream in a DataStream and uses default options built with the argument
        // 0.
        this(DataStream.fromJava(stream));
    }
    
    RasterImage2(DataStream dataLoader) {
        // The chained constructor checks the options for null and reads width, height, palette and
        // TIFF metadata from the loader.
        this(dataLoader, new ImageOptions(0));
    }

    public static RasterImage2 create(DataStream dataLoader){
        // Public entry to the package-private DataStream constructor, so default options apply.
        return new RasterImage2(dataLoader);
    }

    public RasterImage2(InputStream stream, ImageOptions options){
        this(DataStream.fromJava(stream), options);
    }

    RasterImage2(DataStream dataLoader, ImageOptions options){
        // The common setup (raw data off, frame renderer, tag accessor) runs before the null
        // check, and initializeFrom then fills in the size, palette and, for TIFF sources, the
        // profile and XMP.
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The loader is installed before anything else is read, so frames built from a source
        // always have a non-null data loader.
        initializeFrom(new SourceDataLoader(dataLoader), options);        
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class. 
     *
     * @param filename The filename.
     */
    public RasterImage2(String filename){
        // Same as the stream constructors, but the pixels come from the named file through a
        // SourceDataLoader.
        this(filename, new ImageOptions(0));
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class. 
     *
     * @param filename The filename.
     * @param options The options.
     */
    public RasterImage2(String filename, ImageOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The file name is handed to SourceDataLoader; the width and height come from the loader's
        // source, not from the options.
        initializeFrom(new SourceDataLoader(filename), options);            
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class. 
     *
     * @param source The source.
     */
    public RasterImage2(ImageSource source){
        // Uses default options built with the argument 0.
        this(source, new ImageOptions(0));
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class. 
     *
     * @param source The source.
     * @param options The options.
     */
    public RasterImage2(ImageSource source, ImageOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // For an ImageSource that is a TiffImage, initializeFrom also takes its frame info as the
        // colour profile and its XMP data.
        initializeFrom(new SourceDataLoader(source), options);
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class. 
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     */
    public RasterImage2(ImageOptions options, int width, int height){
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // No loader is set, so the pixels must be supplied later, for example by copy through
        // PixelSource or by setDataLoader.
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the RasterImage2 class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     * @param loader  The loader.
     */
    private RasterImage2(ImageOptions options, int width, int height, DataLoader loader){
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        // A null loader is accepted and leaves the frame without pixel data, like the public
        // size-only constructor.
        if (loader != null) {
            setDataLoader(loader);
        }
    }

    private RasterImage2(ImageOptions options) {
        // Raw data use is off by default. writeFrame takes its raw CMYK path only when the source
        // image reports getUseRawData as true.
        setUseRawData(false);
        // Every constructor chains here, which is where the final tags field is assigned, from the
        // options passed in.
        setFrameRenderer(new FrameRenderer(this));
        this.tags = new ResourceAccessor(options);
    }
    /**
     * Gets or sets the background color.
     *
     * @return the background color.
     */
    @Override
    public Color2 getBackgroundColor() {
        // The background colour is stored as the options' white point. writeFrame also uses the
        // target options' white point as the colour for its ColorOverlayProcessor.
        return getOptions().getWhitePoint();
    }
    @Override
    public void setBackgroundColor(Color2 value) {
        getOptions().setWhitePoint(value);
    }
    /**
     * Gets a value indicating whether this {@link RasterImage2} has alpha byte.
     *
     * @return true if alpha; otherwise, false.
     */
    @Override
    public boolean hasAlpha() {
        ImageOptions thisOptions = getOptions();
        // Any non-zero extra sample value counts as alpha. Example: extra sample 2 gives true here
        // but false from hasTransparentColor, which needs exactly 1.
        return thisOptions.hasExtraSample() && thisOptions.getExtraSample() != 0;
    }
    /**
     * Gets a value indicating whether this {@link RasterImage2} has transparent color.
     *
     * @return true if transparent; otherwise, false.
     */
    @Override
    public boolean hasTransparentColor() {
        ImageOptions thisOptions = getOptions();
        // Only extra sample 1 counts. Because setTransparentColor is a no-op, this result changes
        // only through the options.
        return thisOptions.hasExtraSample() && thisOptions.getExtraSample() == 1;
    }

    /**
     * Does nothing; the transparency is taken from the extra sample setting of the options.
     *
     * @param value Ignored.
     */
    @Override
    public void setTransparentColor(boolean value) {
    }

    /**
     * Gets the XMP data.
     *
     * @return The XMP data.
     */
    @Override
    public ColorMapData getXmpData() {
        // Backed by the inherited xmpData field, which copy duplicates and saveData passes to
        // writeFrame.
        return xmpData;
    }

    /**
     * Sets the XMP data.
     *
     * @param value The XMP data.
     */
    @Override
    public void setXmpData(ColorMapData value) {
        xmpData = value;
    }

    @Override
    public int getBitsPerPixel() {
        // The disposal check runs first because releaseManagedResources sets options to null.
        verifyNotDisposed();
        return getOptions().getBitsPerPixel();
    }
    /**
     * Gets the options.
     *
     * @return The options.
     */
    public ImageOptions getOptions() {
        // Checked first because releaseManagedResources sets the field to null, so a disposed
        // frame does not silently hand out null.
        verifyNotDisposed();
        return options;
    }
    /**
     * Gets the height.
     *
     * @return the height.
     */
    @Override
    public int getHeight() {
        // Returns the stored field rather than asking the loader.
        return height;
    }
    /**
     * Gets the width.
     *
     * @return the width.
     */
    @Override
    public int getWidth() {
        return width;
    }
    /**
     * Gets the profile.
     *
     * @return The profile.
     */
    public ExifIfd getColorProfile() {
        // Set from the source TIFF's frame info in initializeFrom. writeFrame uses its two IFD
        // arrays as the EXIF and GPS sub-directories.
        return colorProfile;
    }

    /**
     * Sets the profile.
     *
     * @param value The profile.
     */
    public void setColorProfile(ExifIfd value) {
        colorProfile = value;
    }
    @Override
    public double getHorizontalResolution() {
        // Reads the field directly instead of through getOptions, so once options is null it falls
        // back to the base value instead of failing. Example: an XResolution of 300/1 returns
        // 300.0.
        Rational xDpi = null;
        if (this.options != null) {
            xDpi = this.options.getXResolution();
        }

        if (xDpi != null) {
            return xDpi.toDouble();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Stores the value as a Rational in the options when they exist; otherwise the base class
        // keeps it.
        if (this.options != null) {
            this.options.setXResolution(Rational.fromDouble(value));
        } else {
            super.setHorizontalResolution(value);
        }
    }

    @Override
    public double getVerticalResolution() {
        // Mirrors getHorizontalResolution, using the options' Y resolution.
        Rational xDpi = null;
        if (this.options != null) {
            xDpi = this.options.getYResolution();
        }
        if (xDpi != null) {
            return xDpi.toDouble();
        }
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        // Same split as setHorizontalResolution: the options when present, otherwise the base
        // class.
        if (this.options != null) {
            this.options.setYResolution(Rational.fromDouble(value));
        } else {
            super.setVerticalResolution(value);
        }
    }

    /**
     * Gets or sets the tag list.
     *
     * @return the list of tags.
     */
    public final List<TagEntry> getTagList() {
        // Converts the accessor's ObjectList into a Java List; getTags returns the accessor's list
        // as it is.
        return ObjectList.toJava(getTags());
    }

    public final ObjectList<TagEntry> getTags() {
        return tags.getResources();
    }
    /**
     * Gets or sets the tag list.
     *
     * @param value The list of tags.
     */
    public final void setTagList(List<TagEntry> value) {
        // The Java list is converted to an ObjectList before it reaches the accessor.
        setTags(ObjectList.fromJava(value));
    }

    public final void setTags(ObjectList<TagEntry> value) {
        tags.setResources(value);
    }

    /**
     * Gets the memory manager.
     *
     * @return The memory manager.
     */
    @Override
    public MemoryScope getMemoryManager() {
        // A frame inside a container uses the container's memory manager. applyBufferSettings
        // refuses to replace it for such frames.
        return this.getContainer() != null ? this.getContainer().getMemoryManager() : super.getMemoryManager();
    }

    /**
     * Normalizes the resolution.
     *
     */
    public void normalizeResolution() {
        // Tags 282 and 283 are the TIFF XResolution and YResolution tags; nothing changes unless
        // both are present.
        TiffTag xtag = getOptions().getTag(282);
        TiffTag ytag = getOptions().getTag(283);
        if (xtag != null && ytag != null) {
            Rational[] xvalues = TypeCast.toTypedObject(xtag.getValue(), Rational[].class);
            Rational[] yvalues = TypeCast.toTypedObject(ytag.getValue(), Rational[].class);
            // Only the first Rational of each value array is compared and rewritten.
            Rational x = xvalues[0];
            Rational y = yvalues[0];
            // Numerators and denominators are compared as unsigned 32-bit values. Equal ratios
            // written differently, such as 1/2 and 2/4, still count as different and give a resize
            // by a factor of 1.0.
            if ((x.getNumerator() & 0xFFFFFFFFL) != (y.getNumerator() & 0xFFFFFFFFL)
                    || (x.getDenominator() & 0xFFFFFFFFL) != (y.getDenominator() & 0xFFFFFFFFL)) {
                // The axis with the lower resolution is stretched to match the higher one.
                // Example: X 300/1, Y 150/1 and height 100 give factor 2.0, a resize to height 200
                // with type 6, and Y set to 300/1.
                if (x.toFloat() > y.toFloat()) {
                    double factor = x.toDouble() / y.toDouble();
                    int nheight = TypeCast.doubleToInt(height * factor);
                    resize(width, nheight, 6);
                    // Y takes a new Rational with X's numerator and denominator, so both first
                    // values now match.
                    yvalues[0] = new Rational(x.getNumerator(), x.getDenominator());
                } else {
                    double factor = y.toDouble() / x.toDouble();
                    int nwidth = TypeCast.doubleToInt(width * factor);
                    // Mirror case: the width grows by Y/X. Example: X 72/1, Y 144/1 and width 50
                    // give width 100.
                    resize(nwidth, height, 6);
                    xvalues[0] = new Rational(y.getNumerator(), y.getDenominator());
                }

                // Reached only when the two resolutions differed and a resize was made.
                setBusy(true);
            }
        }
    }
    /**
     * Copies the specified tiff image frame.
     *
     * @param tiffFrame The tiff image frame.
     * @return The new {@link RasterImage2}
     */
    public static RasterImage2 copy(RasterImage2 tiffFrame) {
        if (tiffFrame == null) {
            // A null frame is rejected before any field is read.
            throw new ArgumentNullException("tiffFrame");
        }

        // The copy gets a new ImageOptions built from the source's options instead of sharing the
        // same object.
        ImageOptions options = new ImageOptions(tiffFrame.options);
        RasterImage2 result = new RasterImage2(options, tiffFrame.width, tiffFrame.height);
        TiffRasterImage loader = TypeCast.tryCast(tiffFrame.getDataLoader(),TiffRasterImage.class);
        // The new frame takes the source's memory manager, which may be the one of the source's
        // container.
        result.applyBufferSettings(tiffFrame.getMemoryManager(), false);
        if (loader != null) {
            // A TiffRasterImage loader is cloned and pointed at the new frame. ownsLoader then
            // makes releaseManagedResources release the clone when the copy is disposed.
            TiffRasterImage clone = loader.cloneImage();
            clone.setRegion(result);
            result.setDataLoader(clone);
            result.ownsLoader = true;
        } else {
            if (tiffFrame.getDataLoader() != null) {
                // Any other loader is shared, and ownsLoader stays false.
                result.setDataLoader(tiffFrame.getDataLoader());
            } else {
                // When the source has no loader at all, its pixels are pushed as ARGB over its
                // whole bounds into the new frame through PixelSource.
                PixelProcessor processor = new PixelSource(result);
                tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), processor);
            }
        }

        if (tiffFrame.xmpData != null) {
            // The XMP data is carried over through its copy method.
            result.xmpData = tiffFrame.xmpData.copy();
        }

        return result;
    }
    /**
     * Copies the specified tiff image frame.
     *
     * @param tiffFrame The tiff image frame.
     * @param options   The options.
     * @return The new {@link RasterImage2}
     */
    public static RasterImage2 copy(RasterImage2 tiffFrame, ImageOptions options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The given options are used as passed, and the pixels are always rendered again as ARGB
        // through PixelSource. No loader and no XMP are taken from the source.
        RasterImage2 result = new RasterImage2(options, tiffFrame.width, tiffFrame.height);
        result.applyBufferSettings(tiffFrame.getMemoryManager(), false);
        PixelProcessor processor = new PixelSource(result);
        tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), processor);

        return result;
    }

    /**
     * Updates the loader options.
     */
    public void updateLoaderOptions() {
        // Only a TiffRasterImage loader receives options; any other loader is left as it is.
        TiffRasterImage loader = TypeCast.tryCast(getDataLoader(),TiffRasterImage.class);
        if (loader != null) {
            loader.updateDataOptions(new ImageOptions(getOptions()));
        }
    }
    
    /**
     * Creates the specified options.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     * @param loader  The loader.
     * @return The new {@link RasterImage2}
     */
    public static RasterImage2 create(ImageOptions options, int width, int height, DataLoader loader) {
        // Factory for the private constructor; a null loader gives a frame without pixel data.
        return new RasterImage2(options, width, height, loader);
    }

    /**
     * Writes the frame.
     *
     * @param image           The image.
     * @param writer          The writer.
     * @param isLast          if set to <c>true</c> [is last].
     * @param options         The options.
     * @param colorProfile    The color profile.
     * @param xmpData         The XMP data.
     * @param sourceRectangle The source rectangle.
     */
    public static void writeFrame(ImageSource image,
                                  DataWriter writer,
                                  boolean isLast,
                                  ImageOptions options,
                                  ExifIfd colorProfile,
                                  ColorMapData xmpData,
                                  Rectangle2 sourceRectangle) {        
        final ImageOptions cloned;
        // The clone is built while the options' monitor is held, so code that locks the same
        // options cannot change them during the copy. Every later edit in this method goes to the
        // clone, which is disposed in the outer finally.
        synchronized (options) {
            cloned = new ImageOptions(options);
        }

        try {
            cloned.validate();
            if (sourceRectangle.isEmpty()) {
                // An empty rectangle means the whole image.
                sourceRectangle = image.getBounds();
            }

            // Width and length are stored as unsigned 32-bit values.
            cloned.setImageWidth(sourceRectangle.getWidth() & 0xFFFFFFFFL);
            cloned.setImageLength(sourceRectangle.getHeight() & 0xFFFFFFFFL);
            // An all-ones RowsPerStrip is replaced by the full height, so the image becomes a
            // single strip. Example: height 480 gives 480 rows per strip.
            cloned.setRowsPerStrip((cloned.getRowsPerStrip() & 0xFFFFFFFFL) == 0xFFFFFFFFL ? sourceRectangle.getHeight() & 0xFFFFFFFFL : cloned.getRowsPerStrip());
            // Compression 7 (JPEG in TIFF) always writes one strip of full height. When tag 530 is
            // missing, the YCbCr subsampling is set to 2x2 for YCbCr photometric (6) and to 1x1
            // otherwise. When tag 284 is missing, PlanarConfiguration is set to 1.
            if (cloned.getCompression() == 7) {
                cloned.setRowsPerStrip(sourceRectangle.getHeight() & 0xFFFFFFFFL);
                if (cloned.getPhotometricInterpretation() == 6) {
                    if (!cloned.containsTag(530)) {
                        cloned.setYCbCrSubsampling(new int[] {2, 2});
                    }
                } else {
                    if (!cloned.containsTag(530)) {
                        cloned.setYCbCrSubsampling(new int[] {1, 1});
                    }
                }

                if (!cloned.containsTag(284)) {
                    cloned.setPlanarConfiguration(1);
                }
            }

            // Compression 6 (old-style JPEG, see OldJpegFrame) also uses one strip and adds tags
            // 513 and 514 with placeholder zeros. This way the directory size computed below
            // already includes them, and their real values are patched in after encoding.
            if (cloned.getCompression() == 6) {
                cloned.setRowsPerStrip(sourceRectangle.getHeight() & 0xFFFFFFFFL);
                LongArrayTag tag1 = new LongArrayTag(513);
                tag1.setData(new long[] {0});
                cloned.addTag(tag1);
                LongArrayTag tag2 = new LongArrayTag(514);
                tag2.setData(new long[] {0});
                cloned.addTag(tag2);
            }

            // YCbCr output without an explicit subsampling tag gets 2x2 whatever the compression.
            if (cloned.getPhotometricInterpretation() == 6 && !cloned.containsTag(530)) {
                cloned.setYCbCrSubsampling(new int[] {2, 2});
            }

            // One-element placeholders make the StripByteCounts and StripOffsets tags exist before
            // the directory is sized; the frame's real arrays replace them after encoding.
            cloned.setStripByteCounts(new long[] {0});
            cloned.setStripOffsets(new long[] {0});
            // Without a RowsPerStrip tag (278), the all-ones value is stored. RowOffsets then
            // computes height / 0xFFFFFFFF = 0 with a remainder, which gives exactly one strip.
            if (!cloned.containsTag(278)) {
                cloned.setRowsPerStrip(0xFFFFFFFFL);
            }

            // The tag source and processor are built from the finished clone. The tag writer
            // writes the clone's tags through them, and the tags the processor collects then
            // replace the clone's tag set.
            TagSource source = ImageCodecFactory.create(cloned);
            ImageWriter2 processor = ImageProcessorFactory.create(cloned, image, sourceRectangle);
            TiffTagWriter tagWriter = new TiffTagWriter(processor, source, true);
            tagWriter.writeTags(cloned);
            cloned.setTags(processor.collectTags(false).toArray(new TiffTag[0]));
            TiffTag[] exifTag = null;
            TiffTag[] gpsInfoTag = null;
            // The EXIF and GPS sub-directories come only from the colour profile; without one,
            // both stay null.
            if (colorProfile != null) {
                exifTag = colorProfile.getIfdArray1();
                gpsInfoTag = colorProfile.getIfdArray2();
            }
            TiffTag[] xmpTag = null;
            // XMP stored in the options takes priority over the xmpData argument.
            if (cloned.getXmpData() != null) {
                xmpData = cloned.getXmpData();
            }

            if (xmpData != null) {
                // Tag 700 carries the XMP packet as the UTF-8 bytes of its XML string.
                UndefinedTagValue tag4 = new UndefinedTagValue(700);
                String xml = xmpData.getXmlString();
                tag4.setData(CodePageEncoding.getUtf8().getBytes(xml));
                xmpTag = new TiffTag[] {tag4};
            }

            TiffDirectoryWriter directoryWriter = new TiffDirectoryWriter(cloned.getTags(), exifTag, gpsInfoTag, xmpTag, cloned.isJpegTablesIncluded());
            // The directory goes at the writer's current position and the pixel data right after
            // it, so the first strip starts at startPos plus the directory size, masked to 32
            // bits. Example: startPos 8 and a 200-byte directory put the data at 208.
            long startPos = writer.getPosition();
            long dirSize = directoryWriter.getDirectorySize();
            RasterImage2.StripFrame trFrame = createFrame(cloned, (startPos + dirSize) & 0xFFFFFFFFL, 
                    writer, sourceRectangle.getWidth(), sourceRectangle.getHeight(), image.getMemoryManager());
            try {
                // Pixels are loaded only where the rectangle overlaps the image. A rectangle
                // entirely outside the image loads nothing, but finish and the directory update
                // still run.
                Rectangle2 sourceRect = Rectangle2.intersect(sourceRectangle, image.getBounds());
                RasterLoader frameLoader = new RasterLoader(image, sourceRectangle, trFrame, image.getPalette(), true);
                try {
                    if (sourceRect.getWidth() > 0 && sourceRect.getHeight() > 0) {
                        // Raw bytes are used only for CMYK or CMYKA source data written with
                        // separated photometric (5), and only when the image has raw data and
                        // allows its use. Everything else goes through the ARGB path.
                        if (image.isRawDataAvailable() && image.getUseRawData() && cloned.getPhotometricInterpretation() == 5
                                && image.getRawDataFormat() != null && (PixelFormat2.op_Equality(image.getRawDataFormat(), PixelFormat2.getCmyka()) 
                                        || PixelFormat2.op_Equality(image.getRawDataFormat(), PixelFormat2.getCmyk()))) {
                            // The settings request plain CMYK even when the source format is
                            // CMYKA.
                            RawDataSettings2 settings = new RawDataSettings2();
                            settings.setPixelDataFormat(PixelFormat2.getCmyk());
                            // One row of raw CMYK is channels times the rectangle width. Example: 4
                            // channels x 100 pixels = 400 bytes.
                            settings.setLineSize(settings.getPixelDataFormat().getChannelsCount() * sourceRect.getWidth());
                            BytePixelProcessor rawLoader = new RasterImage2.RawLoader(trFrame, settings);
                            image.loadRawData(sourceRect, settings, rawLoader);
                        } else {
                            PixelProcessor bPixelLoader = frameLoader;
                            // When the source has a transparent colour, the loader chain gets a
                            // TransparentColorProcessor built from that colour and the source's
                            // background colour.
                            if (image.hasTransparentColor()) {
                                bPixelLoader = new TransparentColorProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), bPixelLoader);
                            }

                            // A source with alpha written to options without an extra sample gets
                            // a ColorOverlayProcessor with the output white point in front of the
                            // loader.
                            if (image.hasAlpha() && cloned.getExtraSample() == 0) {
                                bPixelLoader = new ColorOverlayProcessor(cloned.getWhitePoint().toArgb(), bPixelLoader);
                            }

                            image.loadPartialArgb32Pixels(sourceRect, bPixelLoader);
                        }
                    }

                    // finish is called only when loading succeeds; close runs on every path.
                    frameLoader.finish();
                } finally {
                    frameLoader.close();
                }

                // Only now are the real strip offsets, byte counts and rows per strip known. For
                // compression 6, OldJpegFrame's getters have already moved the first strip.
                cloned.setStripByteCounts(trFrame.getStripByteCounts());
                cloned.setStripOffsets(trFrame.getStripOffsets());
                cloned.setRowsPerStrip(trFrame.getLayout().getRowsPerStrip());
                ObjectList<TiffTag> resultTags = new ObjectList<TiffTag>();
                // Only tags 278, 279 and 273, plus 513 and 514 below, are updated in the reserved
                // directory; all other tags were fixed when it was sized.
                resultTags.addItem(cloned.getTag(278));
                resultTags.addItem(cloned.getTag(279));
                resultTags.addItem(cloned.getTag(273));
                if (cloned.getCompression() == 6) {
                    // For old-style JPEG, 513 points at the start of the encoded data and 514 runs
                    // from there to the end of the first strip. Example: data at 208, a shift of
                    // 600 and 5000 bytes written give a strip at 808 of 4400 bytes, so 514 becomes
                    // 808 - 208 + 4400 = 5000.
                    long dataOffset = (startPos + dirSize) & 0xFFFFFFFFL;
                    LongArrayTag tag1 = TypeCast.tryCast(cloned.getTag(513),LongArrayTag.class);
                    if (tag1 != null && tag1.getData() != null) {
                        tag1.getData()[0] = dataOffset;
                    }

                    LongArrayTag tag2 = TypeCast.tryCast(cloned.getTag(514),LongArrayTag.class);
                    if (tag2 != null && tag2.getData() != null) {
                        tag2.getData()[0] = (((cloned.getStripOffsets()[0] & 0xFFFFFFFFL) - (dataOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (cloned.getStripByteCounts()[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    }

                    resultTags.addItem(tag1);
                    resultTags.addItem(tag2);
                }

                directoryWriter.updateTags((TiffTag[]) resultTags.toArray(new TiffTag[0]));
                // The layout's running offset is the first byte after all pixel data; it is passed
                // to the directory writer together with isLast.
                long off = trFrame.getLayout().getNextOffset();
                // The seek back to startPos happens under the writer's sync root, the same lock
                // RowOffsets holds for its strip writes.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(startPos);
                    directoryWriter.write(writer, off & 0xFFFFFFFFL, isLast);
                }

            } finally {
                // The strip frame and its codec are disposed even when encoding fails.
                trFrame.dispose();
            }
        } finally {
            cloned.dispose();
        }
    }
    
    private static RasterImage2.StripFrame createFrame(ImageOptions options, long nextOffset, DataWriter writer, int width, int height, MemoryScope memoryManager) {
        RasterImage2.StripFrame frame;
        // Old-style JPEG (6) needs the frame that corrects the first strip; every other
        // compression uses a plain StripFrame.
        if (options.getCompression() == 6) {
            frame = new RasterImage2.OldJpegFrame(options, nextOffset, writer, width, height, memoryManager);
        } else {
            frame = new RasterImage2.StripFrame(options, nextOffset, writer, width, height, memoryManager);
        }

        return frame;
    }
    
    /**
     * Applies the buffer settings.
     *
     * @param memoryManager  The memory manager.
     * @param keepAllocation if set to true the previously allocated memory for the internal buffers will be reused where possible.
     */
    @Override
    public void applyBufferSettings(MemoryScope memoryManager, boolean keepAllocation) {
        // Frames inside a container take their memory manager from it (see getMemoryManager), so
        // setting one here is refused.
        if (this.getContainer() != null) {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }

        super.applyBufferSettings(memoryManager, keepAllocation);
    }
    
    @Override
    public Palette getPaletteOrNull() {
        // Falls back to the options' palette when the base class has none.
        if (super.getPaletteOrNull() == null && getOptions() != null) {
            return getOptions().getPalette();
        }

        return super.getPaletteOrNull();
    }

    @Override
    public boolean trySetPalette(Palette pal) {
        // If the base class refuses the palette, it is stored in the options, but only when they
        // already hold a palette. The method returns true if either place took it; for example, a
        // refusing base and an options object without a palette give false and change nothing.
        boolean result = super.trySetPalette(pal);
        if (!result) {
            ImageOptions opt = getOptions();
            result = opt.getPalette() != null;
            if (result) {
                opt.setPalette(pal);
            }
        }

        return result;
    }
    
    @Override
    protected void releaseManagedResources() {
        // The options are dropped first. A loader is released here only when ownsLoader is set,
        // that is, for a cloned TiffRasterImage made by copy; the base class then disposes the
        // rest.
        options = null;
        if (ownsLoader) {
            TiffRasterImage loader = TypeCast.tryCast(getDataLoader(),TiffRasterImage.class);
            if (loader != null) {
                loader.releaseResources();
            }
        }

        super.releaseManagedResources();
    }
    
    @Override
    protected void saveData(DataStream stream) {
        verifyNotDisposed();
        // Default byte order value, replaced by the container's byte order when this frame belongs
        // to a TiffImage.
        int order = 18761;
        if (TypeCast.isInstanceOf(getContainer(), TiffImage.class)) {
            order = TypeCast.tryCast(getContainer(), TiffImage.class).getByteOrder();
        }

        StreamContainer streamContainer = new StreamContainer(stream);
        try {
            // The frame is written on its own as the last frame, over its full bounds, with its
            // options, profile and XMP. The stream container is disposed in the finally block.
            writeFrame(this, DataWriterFactory.create(streamContainer, order), true, this.options, this.colorProfile, this.xmpData, this.getBounds());
        }  finally {
            streamContainer.dispose();
        }
    }
    
    @Override
    public void resize(int width, int height, int resizeType) {
        try {
            // The transform runs under syncRoot. setBusy(true) happens whether it succeeds or
            // throws, and setResizing(true) follows after the lock is released.
            synchronized (syncRoot) {
                try {
                    // A processor, when present, performs the resize; otherwise resizeWithoutCache
                    // works on this frame directly.
                    final IImageTransformer processor = this.getProcessor();
                    if (processor != null) {
                        processor.resize(width, height, resizeType);
                    } else {
                        resizeWithoutCache(width, height, resizeType);
                    }

                    setBusy(true);
                } finally {
                    setBusy(true);
                }
            }
        } finally {
            setResizing(true);
        }
    }
    
    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        // Same dispatch as resize, but without the lock or the flags. The direct path calls
        // rotateCore with its last argument false.
        IImageTransformer processor = this.getProcessor();
        if (processor != null) {
            processor.rotate(angle, resizeProportionally, backgroundColor);
        } else {
            rotateCore(angle, resizeProportionally, backgroundColor, false);
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // Both paths receive a Clone of the rectangle; without a processor, only
        // checkRectangleSize is called.
        if (this.getProcessor() != null) {
            this.getProcessor().crop(rectangle.Clone());
        } else {
            checkRectangleSize(rectangle.Clone());
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Records the new size for getWidth and getHeight and marks the frame busy.
        this.width = width;
        this.height = height;
        setBusy(true);
    }
    
    private void initializeFrom(SourceDataLoader dataLoader, ImageOptions options) {
        // The loader is set first. Width, height and palette come from its source, and only a
        // TiffImage source also supplies a colour profile (its frame info) and XMP.
        setDataLoader(dataLoader);
        this.options = options;
        this.width = dataLoader.getSource().getWidth();
        this.height = dataLoader.getSource().getHeight();
        setPalette(dataLoader.getSource().getPalette());
        TiffImage image = TypeCast.tryCast(dataLoader.getSource(),TiffImage.class);
        if (image != null) {
            this.colorProfile = image.getFrameInfo();
            this.xmpData = image.getXmpData();
        }
    }

    
    /**
     * Forwards raw byte rows from loadRawData to the strip frame. Only CMYK and CMYKA settings are
     * accepted; any other format throws NotSupportedException.
     */
    private static class RawLoader implements BytePixelProcessor {
        
    	private final RasterImage2.StripFrame frame;

        private final RawDataSettings2 settings;

        /**
         * Initializes a new instance of the {@link RasterImage2.RawLoader} class.
         *
         * @param frame    The frame.
         * @param settings The settings.
         */
        public RawLoader(RasterImage2.StripFrame frame, RawDataSettings2 settings) {
            this.frame = frame;
            this.settings = settings;
        }

        @Override
        public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 pixelsExtent) {
            // The short overload forwards with null load options, which processBytes never
            // receives anyway.
            process(rectangle, data, start, pixelsExtent, null);
        }

        @Override
        public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 pixelsExtent, LoadOptions2 loadOptions) {
            PixelFormat2 format = this.settings.getPixelDataFormat();
            if (PixelFormat2.op_Equality(format, PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(format, PixelFormat2.getCmyka())) {
                // The settings, not the rectangle's source format, decide the layout of the bytes
                // the codec reads.
                this.frame.processBytes(rectangle, data, this.settings, start, pixelsExtent);
            } else {
                throw new NotSupportedException(StringHelper.format("PixelDataFormat {0} not supported the raw loader", new Object[] {format}));
            }
        }
    }
    
    /**
     * Strip frame for compression 6, whose layout is always a BufferedFrame. Its strip getters
     * move the first strip's start forward by the value loadJpegTables reads back from the encoded
     * bytes, and shorten that strip's byte count by the same amount.
     */
    private static class OldJpegFrame extends RasterImage2.StripFrame {
        /**
         * Whether the cached value has been loaded.
         */
        private boolean jpegLoaded = false;
        /**
         * The cached value; -1 until loaded.
         */
        private int cachedValue = -1;
        private static final int UNSET_VALUE = -1;

        public OldJpegFrame(ImageOptions options, long nextOffset, DataWriter writer, int width, int height, MemoryScope memoryScope) {
            super(options, nextOffset, writer, width, height, memoryScope);
        }

        @Override
        public long[] getStripOffsets() {
            // Works on a copy, so the layout's own array is never shifted, and the shift is
            // applied fresh on every call. Example: layout offset 208 and a loaded value of 600
            // give 808.
            long[] so = new long[this.getLayout().getStripOffsets().length];
            System.arraycopy(this.getLayout().getStripOffsets(), 0, so, 0, so.length);
            so[0] = (so[0] & 0xFFFFFFFFL) + (loadJpegTables() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            return so;
        }

        @Override
        public long[] getStripByteCounts() {
            // Example: 5000 bytes written minus a loaded value of 600 gives 4400; the subtraction
            // is kept within 32 bits.
            long[] sbc = new long[this.getLayout().getByteCounts().length];
            System.arraycopy(this.getLayout().getByteCounts(), 0, sbc, 0, sbc.length);
            sbc[0] = ((sbc [0] & 0xFFFFFFFFL) - (loadJpegTables() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return sbc;
        }

        private int loadJpegTables() {
            // jpegLoaded is set only when a value is found. Encoded data without the entry is
            // parsed again on every call, and -1 is returned each time.
            if (!jpegLoaded) {
                try {
                    // The layout is a BufferedFrame whenever the compression is 6, because
                    // RowOffsets.create chooses it for that value.
                    RasterImage2.BufferedFrame buffered = TypeCast.tryCast(this.getLayout(),RasterImage2.BufferedFrame.class);
                    if (buffered != null) {
                        JpegLoader jpeg = new JpegLoader();
                        // Rewinds the buffer so the loader reads the encoded data from its first
                        // byte.
                        buffered.getBufferStream().setPosition(0L);
                        StreamContainer stream = null;
                        try {
                            stream = new StreamContainer(buffered.getBufferStream());
                            JpegImage image = (JpegImage) jpeg.load(stream, null);
                            try {
                                // After the load, the first entry in JpegLoader's segment cache
                                // for the given marker byte is taken as the shift.
                                IntSet intSet = JpegLoader.getCachedEntry((byte) -38, JpegLoader.getSegmentCache());
                                if (intSet != null && intSet.size() != 0) {
                                    cachedValue = intSet.get(0);
                                    jpegLoaded = true;
                                }
                            } finally {
                                image.dispose();
                            }
                        } finally {
                            StreamDisposer.dispose(stream);
                        }
                    }
                } catch (RuntimeException ex) {
                    // Any runtime failure while parsing becomes InvalidDataException, with the
                    // original exception kept as its cause.
                    throw new InvalidDataException("Failed to load JPEG image with old-style compression", ex);
                }
            }

            return cachedValue;
        }
    }    
    
    /**
     * Encoder target for one frame. A codec from TiffCodecFactory turns incoming ARGB or raw rows
     * into encoded data, using the RowOffsets layout that writes the bytes and records strip
     * boundaries.
     */
    private static class StripFrame extends DisposableBase implements PixelProcessor {
        /**
         * The raster
         */
        private TiffRasterBase raster;

        /**
         * Created by RowOffsets.create: a BufferedFrame for compression 6, a plain RowOffsets
         * otherwise.
         */
        private final RasterImage2.RowOffsets rowOffsets;

        private RawDataSettings2 rawSettings;        

        /**
         * Initializes a new instance of the {@link RasterImage2.StripFrame} class.
         *
         * @param options        The options.
         * @param nextOffset     The next offset.
         * @param writer         The writer.
         * @param width          The width.
         * @param height         The height.
         * @param memoryScope The memory manager.
         */
        public StripFrame(ImageOptions options, long nextOffset, DataWriter writer, int width, int height, MemoryScope memoryScope) {
            // The codec is sized to the written rectangle, and the layout uses the codec's height
            // and fill order. With fill order 2, every buffer goes through applyTransferTable
            // before it is written.
            raster = TiffCodecFactory.createCodec(options,  width, height, memoryScope);
            long rowsPerStrip = options.getRowsPerStrip();
            rowOffsets = RowOffsets.create(options, writer, nextOffset, raster.getHeight() & 0xFFFFFFFFL, rowsPerStrip, raster.getOptions().getFillOrder() == 2);
        }

        /**
         * Gets the strip offsets.
         *
         * @return The strip offsets.
         */
        public long[] getStripOffsets() {
            return rowOffsets.getStripOffsets();
        }

        /**
         * Gets the strip byte counts.
         *
         * @return The strip byte counts.
         */
        public long[] getStripByteCounts() {
            return rowOffsets.getByteCounts();
        }

        /**
         * Gets the layout.
         *
         * @return The layout.
         */
        public RasterImage2.RowOffsets getLayout() {
            return rowOffsets;
        }

        /**
         * Gets the settings.
         *
         * @return The settings.
         */
        public RawDataSettings2 getRawSettings() {
            return rawSettings;
        }

        /**
         * Sets the settings.
         *
         * @param value The settings.
         */
        public void setRawSettings(RawDataSettings2 value) {
            this.rawSettings = value;
        }
        @Override
        public void process(Rectangle2 rectangle, int[] data, Point2 start, Point2 pixelsExtent) {
            try {
                // An OutOfMemoryError from the codec is rethrown as InvalidDataException.
                raster.decodeIntRows(data, rectangle, rowOffsets);
            } catch (OutOfMemoryError ex) {
                throw new InvalidDataException("Fatal error", ex);
            }
        }
        /**
         * Processes the bytes.
         *
         * @param rectangle The rectangle.
         * @param data      The data.
         * @param settings  The settings.
         * @param start     The start.
         * @param extent    The extent.
         */
        public void processBytes(Rectangle2 rectangle, byte[] data, RawDataSettings2 settings, Point2 start, Point2 extent) {
            try {
                // Raw bytes take the same path with the raw settings; out-of-memory failures are
                // converted the same way.
                raster.decodeByteRows(data, rectangle, rowOffsets, settings);
            } catch (OutOfMemoryError ex) {
                throw new InvalidDataException("Fatal error", ex);
            }
        }
        @Override
        protected void releaseManagedResources() {
            // The null check makes a second release a no-op.
            if (raster != null) {
                raster.dispose();
                raster = null;
            }

            super.releaseManagedResources();
        }
    }
    /**
     * Writes like RowOffsets, and also appends every buffer to an in-memory stream so OldJpegFrame
     * can parse the whole encoded output after writing.
     */
    private static class BufferedFrame extends RasterImage2.RowOffsets implements RowSink {
        /**
         * The buffer stream.
         */
        private final MemoryStream2 bufferStream = new MemoryStream2();

        /**
         * Initializes a new instance of the {@link RasterImage2.BufferedFrame} class.
         *
         * @param options         The options.
         * @param writer          The writer.
         * @param nextOffset      The next offset.
         * @param height          The height.
         * @param rowsPerStrip    The rows per strip.
         * @param reverseBitOrder if set to <c>true</c> [reverse bit order].
         */
        public BufferedFrame(ImageOptions options, DataWriter writer, long nextOffset, long height, long rowsPerStrip, boolean reverseBitOrder) {
            super(options, writer, nextOffset, height, rowsPerStrip, reverseBitOrder);
        }

        /**
         * Gets the buffer stream.
         *
         * @return The buffer stream.
         */
        public DataStream getBufferStream() {
            return bufferStream;
        }

        @Override
        public void processBuffer(byte[] buffer, int len) {
            // The super call writes to the output and advances the offsets; the same buffer is
            // then appended to the memory stream.
            super.processBuffer(buffer, len);
            bufferStream.write(buffer, 0, len);
        }
    }
    
    /**
     * Writes encoded buffers one after another from a start offset, and splits them into strips by
     * counting finished rows. It fills the strip offset and byte count arrays that writeFrame
     * stores in tags 273 and 279.
     */
    private static class RowOffsets implements RowSink {
        /**
         * The height
         */
        private final long imageHeight;

        /**
         * The rows per strip
         */
        private final long rowsPerStrip;

        /**
         * The strip offsets
         */
        private final long[] stripOffsets;

        /**
         * The byte counts
         */
        private final long[] byteCounts;
        
        /**
         * The reverse bit order
         */
        private final boolean reverseBits;
        /**
         * Shared output writer; every seek-and-write on it happens under its sync root.
         */
        private final DataWriter writer;

        /**
         * The next offset
         */
        private long currentOffset;

        /**
         * The number of rows written.
         */
        private long rowCount;

        /**
         * The current strip index.
         */
        private long stripIndex;

        /**
         * The byte count of the current strip.
         */
        private long stripBytes;

        /**
         * Initializes a new instance of the {@link RasterImage2.RowOffsets} class.
         *
         * @param options         The options.
         * @param writer          The writer.
         * @param nextOffset      The next offset.
         * @param height          The height.
         * @param rowsPerStrip    The rows per strip.
         * @param reverseBitOrder if set to true the reverse bit order.
         */
        public RowOffsets(ImageOptions options, DataWriter writer, long nextOffset, long height, long rowsPerStrip, boolean reverseBitOrder) {
            this.reverseBits = reverseBitOrder;
            this.writer = writer;
            currentOffset = nextOffset;
            // Zero rows per strip means the whole height is one strip.
            rowsPerStrip = (rowsPerStrip & 0xFFFFFFFFL) != 0 ? rowsPerStrip : height;
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is the quotient rounded up. Example: height 100 and 30 rows per
            // strip give 3 with remainder 10, so 4 strips.
            long stripsCount = ((height & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if (((height & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0) {
                stripsCount++;
            }

            // For a planar configuration other than 1, each sample plane gets its own strips.
            // Samples per pixel is read as an unsigned 16-bit value; for example, 4 strips times 3
            // samples gives 12.
            if (options.getPlanarConfiguration() != 1) {
                stripsCount &= 0xFFFFFFFFL;
                stripsCount *= (options.getSamplesPerPixel() & 0xFFFF);
                stripsCount  &= 0xFFFFFFFFL;
            }

            stripOffsets = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            byteCounts = new long[(int) (stripsCount & 0xFFFFFFFFL)];
            // The first strip always starts at the given offset; the later entries are filled in
            // as strips close.
            stripOffsets[0] = nextOffset;
            imageHeight = height;
        }

        /**
         * Gets the strip offsets.
         *
         * @return The strip offsets.
         */
        public long[] getStripOffsets() {
            return stripOffsets;
        }

        /**
         * Gets the byte counts.
         *
         * @return The byte counts.
         */
        public long[] getByteCounts() {
            return byteCounts;
        }

        /**
         * Gets the rows per strip.
         *
         * @return The rows per strip.
         */
        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        /**
         * Gets the next offset.
         *
         * @return The next offset.
         */
        public long getNextOffset() {
            return currentOffset;
        }

        /**
         * Creates a new instance of the {@link RasterImage2.RowOffsets} class.
         *
         * @param options         The options.
         * @param writer          The writer.
         * @param nextOffset      The next offset.
         * @param height          The height.
         * @param rowsPerStrip    The rows per strip.
         * @param reverseBitOrder if set to true the reverse bit order.
         * @return A new instance of the {@link RasterImage2.RowOffsets} class.
         */
        public static RasterImage2.RowOffsets create(ImageOptions options, DataWriter writer, long nextOffset, long height, long rowsPerStrip, boolean reverseBitOrder) {
            RasterImage2.RowOffsets res;
            if (options.getCompression() == 6) {
                res = new RasterImage2.BufferedFrame(options, writer, nextOffset, height, rowsPerStrip, reverseBitOrder);
            } else {
                res = new RasterImage2.RowOffsets(options, writer, nextOffset, height, rowsPerStrip, reverseBitOrder);
            }

            return res;
        }

        @Override
        public void processBuffer(byte[] buffer, int len) {
            // With reversed fill order, the buffer goes through applyTransferTable before it is
            // written.
            if (this.reverseBits) {
                TiffColorConverter.applyTransferTable(buffer, 0, len);
            }

            // Each buffer is written at the running offset under the writer's lock, because
            // writeFrame also seeks this writer.
            synchronized (writer.getSyncRoot()) {
                writer.setPosition(currentOffset & 0xFFFFFFFFL);
                writer.write(buffer, 0, len);
            }

            // The offset and the current strip's size both grow by the buffer length, kept within
            // 32 bits.
            currentOffset = (currentOffset & 0xFFFFFFFFL) + (len & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            stripBytes = (stripBytes & 0xFFFFFFFFL) + (len & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        @Override
        public void finishRow() {
            // A strip closes when the row count reaches a multiple of rows per strip or of the
            // image height. Example: height 100 and 30 rows per strip: rows 30, 60 and 90 close
            // strips 0 to 2, and row 100 closes strip 3.
            rowCount += 1L;
            if ((((rowCount & 0xFFFFFFFFL)) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0
                    || (((rowCount & 0xFFFFFFFFL) ) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                // The closed strip's size is stored, and the next strip's offset is recorded if
                // one remains. After the last strip, the index equals the array length, so no
                // offset is written.
                byteCounts[(int) stripIndex++] = stripBytes;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }

                stripBytes = 0;
            }
        }

        @Override
        public void finishRows(int len) {
            // The boundary is checked after each row of the batch, so a batch that steps over a
            // multiple closes that strip.
            for (int i = 0; i < len; i++) {
                finishRow();
            }
        }
    }
}
