/*
 * Wraps a Windows Metafile as an ImageInfo whose header data (pixel size, version, bounds,
 * viewport, record count) lives in one HeaderRecord and whose records live in the inherited layer
 * list. That list is filled lazily by cacheData through WmfImageLoader. Font-name, comment-text
 * and crop operations load it first, then read or edit it. Cropping rewrites the header viewport
 * and size, then inserts a window-origin and a bounds record after the last setup record.
 * Rendering goes through VectorRasterizer, saving goes through PsdWriter, and rotation, palette,
 * bit depth and path assignment throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterization.VectorRasterizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.WmfImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GraphicsPathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.WmfExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ClosePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EndOfRecordMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.InitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextSettingsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WindowOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfBoundsObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.payloads.CommentPayload;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.image.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.image.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.image.LayerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a Windows Metafile (WMF) image.
 */
public class WmfImage extends ImageInfo {
    /**
     * Core header record; every size, version, bounds and viewport accessor delegates to it, and
     * fromCore replaces it wholesale.
     */
    private HeaderRecord image;
    /**
     * Set only after the loader has read all records without throwing, so a failed load is retried
     * on the next cacheData call.
     */
    private boolean dataCached;

    public WmfImage() {
        this.image = new HeaderRecord();
    }

    /**
     * Pixel dimensions go straight into the new HeaderRecord; no records exist until data is
     * cached or added.
     */
    public WmfImage(int iPixelWidth, int iPixelHeight) {
        image = new HeaderRecord(iPixelWidth, iPixelHeight);
    }

    /**
     * Converts internal WMF struct to public form.
     */
    public static WmfImage fromCore(HeaderRecord image) {
        // The header built by the default constructor is discarded; the given HeaderRecord is
        // stored as-is, so later changes made through either reference are seen by both.
        WmfImage wmf = new WmfImage();
        wmf.image = image;
        return wmf;
    }

    @Override
    public boolean isCached() {
        // Judges caching by the layer list, not by dataCached, so a single record added through
        // addRecord makes getFontNames and crop skip loading from the stream.
        return getLayers().size() > 0;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    /**
     * Gets the width in pixels.
     */
    @Override
    public int getWidth() {
        return image.getPixelWidth();
    }

    /**
     * Gets the height in pixels.
     */
    @Override
    public int getHeight() {
        return image.getPixelHeight();
    }

    public int getHeaderVersion() {
        return image.getHeader().getVersion();
    }

    public void setHeaderVersion(int value) {
        image.getHeader().setVersion(value);
    }

    /**
     * Gets file format of the image.
     */
    @Override
    public long getFileFormat() {
        return 32768L;
    }

    public final Rectangle getBounds() {
        return image.getHeader().getBounds();
    }

    public HeaderRecord getCore() {
        return image;
    }

    @Override
    public void cacheData() {
        verifyNotDisposed();
        if (!dataCached) {
            // The loader reads from the data stream container's stream; restoreStart runs in
            // finally so the stream is repositioned even when reading throws.
            WmfImageLoader loader = new WmfImageLoader(getDataStreamContainer().getStream());
            try {
                loader.readRecords(this);
            } finally {
                loader.restoreStart();
            }

            dataCached = true;
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // Only the header pixel width and height change; records, viewport and the resize type are
        // left untouched.
        HeaderRecord header = image;
        header.setPixelWidth(newWidth);
        header.setPixelHeight(newHeight);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        // The settings are ignored; this delegates with resize type 0.
        resize(newWidth, newHeight, 0);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(Palette value, boolean updateColors) {
        throw new NotImplementedException();
    }

    /**
     * Gets array of strings, that contains font names from WMF image.
     */
    @Override
    public String[] getFontNames()
    {
        if (!isCached())
            cacheData();

        LayerList layers = getLayers();
        List<String> names = new ArrayList<String>(layers.size());
        // Keeps the first occurrence of each family name in record order; the contains check is a
        // linear scan, so cost grows with the square of the distinct names.
        for (FillStyle rec : (Iterable<FillStyle>) layers)
        {
            if (ValueConverter.isInstanceOf(rec, TextSettingsRecord.class))
            {
                TextSettingsRecord record = (TextSettingsRecord)rec;
                String name = record.getSettings().getFontFamily();
                if (!names.contains(name))
                    names.add(name);
            }
        }

        return names.toArray(new String[0]);
    }

    /**
     * Gets the default options.
     *
     * @return Options, which varies depending from codec.
     */
    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        //check arguments and return default export options if arguments are not suitable.
        if (args.length != 3)
            return super.getDefaultOptions(args);

        //check arguments types
        Color2 planColor = new Color2();
        try {
            // Each of the three arguments is converted separately, and any conversion that throws
            // makes the method fall back to the base defaults rather than propagate the error.
            ValueConverter.requireNotNull(args[0], Color2.class).CloneTo(planColor);
        } catch (RuntimeException ex) {
            return super.getDefaultOptions(args);
        }

        int bitsPerPixel;

        try {
            bitsPerPixel = TypeConverter.toInt32(args[1]);
        } catch (RuntimeException ex) {
            return super.getDefaultOptions(args);
        }

        int imageSize;
        try {
            imageSize = TypeConverter.toInt32(args[2]);
        } catch (RuntimeException ex) {
            return super.getDefaultOptions(args);
        }

        WmfExportOptions options = new WmfExportOptions();
        options.setBackgroundColor(planColor);
        // The value held in bitsPerPixel becomes the page width and imageSize the page height, so
        // args {color, 800, 600} yield an 800 by 600 page on that background.
        options.setPageWidth(bitsPerPixel);
        options.setPageHeight(imageSize);

        return options;
    }

    /**
     * Crops an image to a specified rectangle, which must lie within the image bounds.
     *
     * @param rectangle The rectangle to which to crop the image.
     */
    @Override
    public void cropChecked(Rectangle rectangle) {
        verifyNotDisposed();

        // Containment is tested against a rectangle at the origin with the viewport's size, so the
        // crop rectangle is viewport-relative: with a 100x50 viewport, (10, 10, 95, 20) fails
        // because its right edge reaches 105.
        final RectangleF oldViewport = image.getHeader().getViewport();
        // the cropping rectangle must lie within the viewport
        if (!new RectangleF(PointF.getEmpty(), oldViewport.getSize()).contains(RectangleF.to_RectangleF(rectangle)))
            throw new ArgumentOutOfRangeException("rectangle", "The rectangle must entirely contained within the image bounds.");

        crop(rectangle);
    }

    /**
     * Crops an image to a specified rectangle.
     *
     * @param rectangle The rectangle to which to crop the image.
     */
    @Override
    public void crop(Rectangle rectangle) {
        verifyNotDisposed();
        // retrieve old viewport boundaries
        final RectangleF oldViewport = image.getHeader().getViewport();
        // clip cropping rectangle
        final int cropX = Math.max(rectangle.getX(), 0);
        // Negative offsets are clamped to 0 while width and height are kept, so x = -5 with width
        // 50 yields a crop starting at 0 that is still 50 wide.
        final int cropY = Math.max(rectangle.getY(), 0);
        final RectangleF cropRect = new RectangleF(oldViewport.getX() + cropX, oldViewport.getY() + cropY, rectangle.getWidth(), rectangle.getHeight());
        // With a frame the new viewport keeps the old viewport's origin plus the crop offset;
        // without one it sits at the origin with only the crop size; both are passed through
        // clipViewport.
        image.getHeader().setViewport(image.getHeader().clipViewport(image.usesFrame() ? cropRect
                : new RectangleF(PointF.getEmpty(), cropRect.getSize())));
        // The header size is the crop width and height passed through the header's scale
        // conversion.
        image.getHeader().setSize(new Size(image.getHeader().scale(rectangle.getWidth()), image.getHeader().scale(rectangle.getHeight())));

        // Records must be loaded before the loop below searches them and inserts new ones.
        if (!isCached())
            cacheData();

        // update window origin and bounds records
        int docInitReqIndex = -1;
        int docInitIndex = 0;
        float w = 0;
        float h = 0;
        LayerList layers = getLayers();
        // One pass finds the largest x and y among InitRecord points and the index of the last
        // record of the four setup kinds.
        for (Object rec : layers) {
            if (ValueConverter.isInstanceOf(rec, InitRecord.class) || ValueConverter.isInstanceOf(rec, ClosePathRecord.class)
                    || ValueConverter.isInstanceOf(rec, WindowOriginRecord.class) || ValueConverter.isInstanceOf(rec, WmfRectObject.class)) {
                // This is an exact type match, unlike the isInstanceOf test above, so subclasses
                // of InitRecord set the insert index but add no point.
                if (ObjectUtils.getTypeOf(rec) == ValueConverter.getTypeDescriptor(InitRecord.class)) {
                    final PointF point = Point.to_PointF(((InitRecord) rec).getPoint());
                    if (w < point.getX())
                        w = point.getX();

                    if (h < point.getY())
                        h = point.getY();
                }

                // index of the last matching record; new records go right after it
                docInitReqIndex = docInitIndex;
            }

            docInitIndex++;
        }

        // w also stays 0 when every InitRecord point has x at or below 0, which falls back to the
        // viewport width just as when no point exists.
        if (w == 0)  // no InitRecord point found
            w = oldViewport.getWidth();

        if (h == 0)  // no InitRecord point found
            h = oldViewport.getHeight();

        // Scales viewport units to record units: a largest point x of 2000 over a 500-wide
        // viewport gives xScale 4, so a crop x of 10 becomes origin x 40.
        final float xScale = w / oldViewport.getWidth();
        final float yScale = h / oldViewport.getHeight();

        // When no setup record was found, docInitReqIndex is -1 and the new records go at the
        // start of the list.
        docInitIndex = docInitReqIndex + 1;
        final WindowOriginRecord windowOriginRecord = new WindowOriginRecord();
        windowOriginRecord.setOrigin(new Point(ValueConverter.floatToInt(MathUtils.round(rectangle.getX() * xScale)),
                ValueConverter.floatToInt(MathUtils.round(rectangle.getY() * yScale))));
        // The origin record is placed first and the post-increment puts the bounds record directly
        // after it.
        layers.insertItem(docInitIndex++, windowOriginRecord);

        final WmfBoundsObject windowBoundsRecord = new WmfBoundsObject();
        windowBoundsRecord.setWidth((short) rectangle.getWidth());
        // The original width and height record the pre-crop viewport size next to the cropped
        // size; the short casts narrow both values.
        windowBoundsRecord.setWidthOriginal(ValueConverter.floatToShort(oldViewport.getWidth()));
        windowBoundsRecord.setHeight((short) rectangle.getHeight());
        windowBoundsRecord.setHeightOriginal(ValueConverter.floatToShort(oldViewport.getHeight()));
        layers.insertItem(docInitIndex, windowBoundsRecord);
    }

    /**
     * Adds the record to the list of records.
     */
    public int addRecord(ImagingObject record) {
        // The count is taken before the end marker is appended, so it covers only the records
        // already in the list.
        if (ValueConverter.isInstanceOf(record, EndOfRecordMarker.class))
            image.setRecordCount(countRecords(getLayers()));

        return getLayers().addItem(record);
    }

    static int countRecords(LayerList layers) {
        // Indices must be assigned over the whole list before the index count is read.
        PathIndexer.assignAllIndices(layers);
        return PathIndexer.getIndexCount(layers);
    }

    /**
     * Gets the concatenated text of the comment records.
     */
    public final String getCommentText() {
        String sComment = StringHelper.empty;
        // Called unconditionally, but cacheData itself returns early once dataCached is set.
        cacheData();

        for (ImagingObject record : (Iterable<ImagingObject>) getLayers()) {
            // only comment records of type 37 are read
            if (ValueConverter.isInstanceOf(record, CommentRecord.class) && ((CommentRecord) record).getCommentType() == 37) {
                CommentPayload commentPayload = ValueConverter.tryCast(((CommentRecord) record).getPayload(), CommentPayload.class);
                if (commentPayload != null)
                    sComment = StringHelper.concat2(sComment, commentPayload.getText());
            }
        }

        return sComment;
    }

    /**
     * Gets vector graphics representation of WMF data inside GraphicsPathBuilder object.
     */
    @Override
    public GraphicsPathBuilder createPathBuilder(RenderOptions options) {
        WmfExportOptions opt = ValueConverter.tryCast(options, WmfExportOptions.class);
        // Flags come from WmfExportOptions only; any other or null options render with mode 0.
        int mode = opt != null ? opt.getFlags() : 0;

        // The builder wraps the header record, and the rasterizer draws this image's data into the
        // builder's cleaned container.
        GraphicsPathBuilder gp = new InputBuffer(image);
        VectorRasterizer.renderTo(gp.getCleanedContainer(), this, getDataStreamContainer(), mode);
        return gp;
    }

    @Override
    public ApsPage rasterize(ExportOptions options, int pageIndex, Rectangle bounds) {
        VectorRasterizer rasterizer = new VectorRasterizer(this, pageIndex);
        // Rasterizations that share a data stream container are serialized on its sync root;
        // without a container the lock falls back to this image.
        synchronized ((getDataStreamContainer() == null) ? this : (getDataStreamContainer().getSyncRoot())) {
            return rasterizer.rasterize(options.getVectorRasterizationOptions(), bounds);
        }
    }

    @Override
    public final void setGraphicsPath(GraphicsPathBuilder value) {
        throw new NotImplementedException();
    }

    @Override
    protected synchronized void saveData(DataStream stream) {
        DataStream streamContainer = stream;
        String tempFileName = StringHelper.empty;
        try {
            // when a holder is attached, write to a temporary file first
            boolean needToLoadData = Holder != null;
            if (needToLoadData)
            {
                tempFileName = DefaultStorage.getTempFileName();
                streamContainer = new FileStream2(tempFileName, 2);
            }

            StreamWrapper dataStream = new StreamWrapper(streamContainer);
            try {
                // write the records
                PsdWriter writer = new PsdWriter(dataStream);
                writer.writeContainer(this);
            } finally {
                // The wrapper is closed in finally, even when writing the records throws.
                dataStream.close();
            }

            // copy the temporary file to the target stream
            if (needToLoadData) {
                // The temporary file is rewound so the copy starts from its first byte.
                streamContainer.setPosition(0);
                StreamUtils.copyStream(streamContainer, stream, "image.wmf");
            }
        } finally {
            try {
                // close and delete the temporary file, if one was used
                if (streamContainer != stream) {
                    StreamUtils.closeStream(streamContainer);
                    streamContainer.dispose();
                    FileUtils.deleteFile(tempFileName);
                }
            } catch (Throwable ignored) {}
        }
    }
}
