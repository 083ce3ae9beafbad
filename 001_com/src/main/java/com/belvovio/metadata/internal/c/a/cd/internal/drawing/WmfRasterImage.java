/*
 * Represents a WMF image as a header (the metafile field) plus the list of records held in the
 * inherited element list, and offers size, font, text, cropping, rendering and saving on top of
 * them. Records are loaded lazily: cacheData gives the data stream to a WmfImageReader together
 * with this image, and getFontNames, applyBounds and getTextContent trigger that load before they
 * walk the records. addRecord is where records are appended, and it stamps the header's record
 * count when the end record arrives. applyBounds crops by rewriting the header bounds and pixel
 * size, then inserting an origin record and an extent-scaling record into the element list.
 * loadFromStream writes the header and records back out through RecordWriter, and rendering is
 * delegated to PageRenderer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawing;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.filesystem.FileUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.filesystem.PathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.canvas.RenderSurface;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.metafile.BrushData;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.metafile.ElementSequence;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.metafile.ImageBase;
import com.belvovio.metadata.internal.c.a.cd.internal.pathconv.SlotIndexer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.painting.PageRenderer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rasterization.RenderParams;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rasterization.WmfRasterizationOptions;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.text.TextBlock;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.BiffRecord;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.RecordEntry;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfEndRecord;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfHeader;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1040;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1042;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1574;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord523;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord527;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord763;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.wmf.WmfImageReader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.WmfCanvas;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.FileStream;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.Stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
  Provides functionality for working with WMF images.
*/
public class WmfRasterImage extends ImageBase
{
    /**
     * Header behind width, height, bits per pixel and bounds; fromMetafile replaces it wholesale,
     * so every getter reflects whichever header was installed last.
     */
    private WmfHeader metafile;
    /**
     * Set only after a read through cacheData completes, so a second call does not read the stream
     * again; it is separate from isCached, which only looks at how many elements exist.
     */
    private boolean dataCached;

    public WmfRasterImage()
    {
        metafile = new WmfHeader();
    }

    public WmfRasterImage(int width, int height)
    {
        metafile = new WmfHeader(width, height);
    }

    public static WmfRasterImage fromMetafile(WmfHeader metafile)
    {
        // The no-argument constructor builds a default header that is discarded at once in favour
        // of the supplied one.
        WmfRasterImage image = new WmfRasterImage();
        image.metafile = metafile;
        return image;
    }

    @Override
    public boolean isCached()
    {
        // A non-empty element list counts as cached, so records appended through addRecord make
        // this true even if cacheData never ran.
        return getElements().size() > 0;
    }

    /**
      Not supported; always throws NotImplementedException.
    */
    @Override
    public int getColorDepth()
    {
        throw new NotImplementedException();
    }

    /**
      Returns width of the image.
    */
    @Override
    public int getWidth()
    {
        return metafile.getWidth();
    }

    /**
      Returns height of the image.
    */
    @Override
    public int getHeight()
    {
        return metafile.getHeight();
    }

    /**
      Returns or sets color depth as bits per pixel.
    */
    public int getBitsPerPixel()
    {
        return metafile.getHeader().getBitsPerPixel();
    }

    public void setBitsPerPixel(int value)
    {
        metafile.getHeader().setBitsPerPixel(value);
    }

    @Override
    public long getSizeLimit()
    {
        return 32768;
    }

    /**
      Returns the boundary rectangle.
    */
    public final Rectangle getBounds()
    {
        return metafile.getHeader().getBounds();
    }

    public WmfHeader getMetafile()
    {
        return metafile;
    }

    @Override
    public void cacheData()
    {
        // Must run before the stream is touched, so a disposed image fails here rather than inside
        // the reader.
        verifyNotDisposed();

        if (!dataCached)
        {
            WmfImageReader reader = new WmfImageReader(getDataStreamContainer().getStream());
            // The reader is handed this image so the parsed records land in this image's element
            // list.
            try {
                reader.readRecords(this);
            } finally {
                // Resetting in finally puts the stream back where the reader found it even when
                // parsing throws, so later readers of the same container are not left mid-stream.
                reader.resetPosition();
            }

            // Reached only when readRecords returns normally; after an exception the flag stays
            // false and the next call retries the read.
            dataCached = true;
        }
    }

    /**
      Sets new width and height values for metafile.
    */
    @Override
    public void setDimensions(int width, int height, int flags)
    {
        // Only the header's width and height change; the flags argument is ignored, and bounds,
        // pixel size and records are left as they are.
        WmfHeader header = metafile;
        header.setWidth(width);
        header.setHeight(height);
    }

    /**
      Sets new width and height values for metafile.
    */
    @Override
    public void setDimensions(int width, int height, FilterOptions options)
    {
        // The filter options are ignored; this is the same as the int overload with flags 0.
        setDimensions(width, height, 0);
    }

    /**
      Not supported; always throws NotImplementedException.
    */
    @Override
    public void setPageIndex(int value)
    {
        throw new NotImplementedException();
    }

    /**
      Not supported; always throws NotImplementedException.
    */
    @Override
    public void setPalette(IColorPalette palette, boolean updateColors)
    {
        throw new NotImplementedException();
    }

    /**
      Returns list of all fonts used in the metafile.
    */
    @Override
    public String[] getFontNames()
    {
        // Font names live in the records, so they are loaded first when the element list is empty.
        if (!isCached())
            cacheData();

        ElementSequence elements = getElements();
        // Keeps each face name once, in the order its font record first appears; a name repeated
        // in later font records is skipped.
        List list = new ArrayList(elements.size());

        for (BrushData element : (Iterable<BrushData>) elements)
        {
            if (TypeConverter.isInstanceOf(element, WmfRecord763.class))
            {
                final String name = ((WmfRecord763) element).getFontData().getFaceName();
                if (!list.contains(name))
                    list.add(name);
            }
        }

        return ((String[]) list.toArray(new String[0]));
    }

    @Override
    public ImageOptionsBase2 createOptions(Object[] args)
    {
        // Only a call with exactly three arguments, in the order colour, page index, scale, is
        // turned into WMF rasterization options; any other count goes to the base class.
        if (args.length != 3)
            return super.createOptions(args);

        Color color = new Color();
        // Each conversion is tried on its own, and any RuntimeException from it falls back to the
        // base class's options instead of propagating.
        try {
            TypeConverter.requireValue(args[0], Color.class).CloneTo(color);
        } catch (RuntimeException ex) { return super.createOptions(args); }

        int pageNumber;
        try {
            pageNumber = NumericConverter.toInt32(args[1]);
        } catch (RuntimeException ex) { return super.createOptions(args); }

        int scale;
        try {
            scale = NumericConverter.toInt32(args[2]);
        } catch (RuntimeException ex) { return super.createOptions(args); }

        WmfRasterizationOptions result = new WmfRasterizationOptions();
        result.setBackgroundColor(color);
        result.setPageIndex(pageNumber);
        // The scale arrives as an integer and is widened to float, so this path cannot pass a
        // fractional scale.
        result.setScale((float) scale);

        return result;
    }

    /**
      Sets the zone of the image that should be displayed.
    */
    @Override
    public void setBounds(Rectangle rectangle)
    {
        verifyNotDisposed();

        RectangleF bounds = metafile.getHeader().getBoundsF();
        // The rectangle is checked against a rectangle at (0,0) with the header bounds' size, not
        // the bounds' own position; for a 100 by 80 image, (10,10,100,50) is rejected because its
        // right edge reaches 110.
        if (!new RectangleF(PointF.getEmpty(), bounds.getSize()).contains(RectangleF.to_RectangleF(rectangle)))
            throw new ArgumentOutOfRangeException("rectangle",
                "The rectangle must entirely contained within the image bounds.");

        applyBounds(rectangle);
    }

    /**
      Sets the zone of the image that should be displayed.
    */
    @Override
    public void applyBounds(Rectangle targetBounds)
    {
        verifyNotDisposed();

        // Read before the header bounds are replaced below; the scale factors and the extent
        // record later use these extents.
        RectangleF wBounds = metafile.getHeader().getBoundsF();

        // Negative x or y is clamped to 0 only for the window rectangle; the origin record further
        // down uses the unclamped targetBounds values.
        int left = Math.max(targetBounds.getX(), 0);
        int top = Math.max(targetBounds.getY(), 0);
        RectangleF windowBounds = new RectangleF(
            wBounds.getX() + left,
            wBounds.getY() + top,
            targetBounds.getWidth(),
            targetBounds.getHeight());
        // With a viewport the new window keeps the original origin plus the offset; without one it
        // is placed at (0,0) with only the new size. Either way it passes through the header's
        // normalize before being stored.
        metafile.getHeader().setBoundsF(metafile.getHeader().normalize(
            metafile.hasViewport() ? windowBounds : new RectangleF(PointF.getEmpty(), windowBounds.getSize())));
        metafile.getHeader().setPixelSize(new Size(
            metafile.getHeader().scaleToPixels(targetBounds.getWidth()),
            metafile.getHeader().scaleToPixels(targetBounds.getHeight())));
        // The records must be loaded before the scan, because the inserted records are positioned
        // relative to the existing ones.
        if (!isCached())
            cacheData();

        int insertPos = -1; //new record is inserted after this position
        int index = 0;
        float boundMaxX = 0f; //max X extent (non-scaled)
        float boundMaxY = 0f; //max Y extent (non-scaled)
        ElementSequence elements = getElements();
        Iterator enumerator = elements.iterator();
        while (enumerator.hasNext())
        {
            Object element = enumerator.next();
            // Elements of any of these four types move the insertion point, so the new records end
            // up after the last of them.
            if (TypeConverter.isInstanceOf(element, RecordEntry.class) ||
                    TypeConverter.isInstanceOf(element, WmfRecord523.class) ||
                    TypeConverter.isInstanceOf(element, WmfRecord527.class) ||
                    TypeConverter.isInstanceOf(element, WmfRecord1042.class))
            {
                // Exact runtime type comparison, so only plain RecordEntry elements, not
                // subclasses, contribute the points used for the maximum extent.
                if (ObjectEquality.getTypeOf(element) == TypeConverter.getTypeInfo(RecordEntry.class))
                {
                    PointF coord = Point.to_PointF(((RecordEntry) element).getPoint());
                    if (boundMaxX < coord.getX())
                        boundMaxX = coord.getX();
                    if (boundMaxY < coord.getY())
                        boundMaxY = coord.getY();
                }
                insertPos = index;
            }
            index++;
        }

        // When no point had a positive coordinate the maximum stays 0 and falls back to the
        // original size, giving a scale factor of 1 on that axis.
        if (boundMaxX == 0)
            boundMaxX = wBounds.getWidth();
        if (boundMaxY == 0)
            boundMaxY = wBounds.getHeight();

        // Example: original width 1000 with the largest recorded point X at 500 gives scX 0.5, so
        // a crop starting at x 200 yields an origin X of round(200 * 0.5) = 100.
        float scX = boundMaxX / wBounds.getWidth();
        float scY = boundMaxY / wBounds.getHeight();
        // Moves to the slot after the last matching element; when none matched, insertPos goes
        // from -1 to 0 and both records are inserted at the head of the list.
        insertPos++;

        //Insert the scaled origin record
        WmfRecord527 wmfRecord527 = new WmfRecord527();
        wmfRecord527
        .setOrigin(
            new Point(TypeConverter.toInt32(MathUtils.round(targetBounds.getX() * scX)),
                TypeConverter.toInt32(MathUtils.round(targetBounds.getY() * scY))));
        // The post-increment puts the extent-scaling record directly after the origin record, so
        // the two are always in origin-then-extent order.
        elements.insertItem(insertPos++, wmfRecord527);

        //Insert the extent scaling record
        WmfRecord1040 wmfRecord1040 = new WmfRecord1040();
        // The crop size is cast straight to short, so widths or heights above 32767 wrap.
        wmfRecord1040.setWidth((short)targetBounds.getWidth());
        wmfRecord1040.setScaledWidth(TypeConverter.toShort(wBounds.getWidth()));
        wmfRecord1040.setHeight((short)targetBounds.getHeight());
        wmfRecord1040.setScaledHeight(TypeConverter.toShort(wBounds.getHeight()));
        elements.insertItem(insertPos, wmfRecord1040);
    }

    public int addRecord(BiffRecord entry)
    {
        // The count is taken from the elements already present, before the end record itself is
        // appended.
        if (TypeConverter.isInstanceOf(entry, WmfEndRecord.class))
            metafile.setRecordCount(getRecordCount(getElements()));

        // Every record, the end record included, is appended; the return value is whatever the
        // element list's addItem reports.
        return getElements().addItem(entry);
    }

    /**
      Returns the concatenated text of all text payload records.
    */
    public final String getTextContent()
    {
        String info_tmp = StringHelper.empty;
        // Called unconditionally; the dataCached flag inside cacheData keeps repeated calls from
        // reading the stream again.
        cacheData();
        {
            for (BiffRecord entry : (Iterable<BiffRecord>) getElements())
            {
                // Only records of this type with function 0x25 whose payload casts to a TextBlock
                // contribute; their texts are joined in record order with no separator, and the
                // result is empty when none match.
                if (TypeConverter.isInstanceOf(entry, WmfRecord1574.class) &&
                    ((WmfRecord1574) entry).getFunction() == 0x25)
                {
                    TextBlock textBlock = TypeConverter.cast(((WmfRecord1574) entry).getPayload(), TextBlock.class);
                    if (textBlock != null)
                        info_tmp = StringHelper.concat(info_tmp, textBlock.getText());
                }
            }
        }
        return info_tmp;
    }

    @Override
    public RenderSurface createCanvas(RenderParams renderParams)
    {
        WmfRasterizationOptions settings = TypeConverter.cast(renderParams, WmfRasterizationOptions.class);
        // When the render parameters are not WMF rasterization options the cast yields null and
        // page 0 is used.
        int pageIndex = settings != null ? settings.getPageIndex() : 0;

        RenderSurface canvas = new WmfCanvas(metafile);
        // The renderer is bound to the canvas target, this image and the shared data stream, so
        // drawing on the canvas replays this image's page.
        PageRenderer.bind(canvas.getTarget(), this, getDataStreamContainer(), pageIndex);
        return canvas;
    }

    @Override
    public Page2 rasterizePage(ImageOptionsBase2 options_1, int pageIndex, Rectangle page)
    {
        WmfRasterizationOptions settings =
            TypeConverter.cast(options_1.getFormatSettings(), WmfRasterizationOptions.class);
        // The check fails fast before rendering when the options carry no WMF settings.
        if (settings == null)
            throw new ArgumentException("Options is not WmfRasterizationOptions");

        PageRenderer painter = new PageRenderer(this, pageIndex);
        // Renders that share one data stream container are serialised on its sync root; an image
        // without a container locks on itself instead.
        synchronized (getDataStreamContainer() == null ? this : getDataStreamContainer().getSyncRoot())
        {
            return painter.render(options_1.getFormatSettings(), page);
        }
    }

    /**
      Not supported; always throws NotImplementedException.
    */
    @Override
    public final void releaseCanvas(RenderSurface canvas)
    {
        throw new NotImplementedException();
    }

    /**
      Writes the metafile to the given stream, going through a temporary file when one is configured.
    */
    @Override
    protected void loadFromStream(Stream stream)
    {
        String tmpFilePath;
        Stream currentStream = stream;
        tmpFilePath = StringHelper.empty;
        try
        {
            // Uses the inherited tempFile setting: when it is set, the records are first written
            // to a randomly named file in the temp directory and then copied to the caller's
            // stream.
            boolean isTempFile = tempFile != null;
            if (isTempFile)
            {
                tmpFilePath = PathUtils.combine(PathUtils.getTempPath(), PathUtils.getRandomFileName());
                currentStream = new FileStream(tmpFilePath, 2);
            }

            StreamContainer container = new StreamContainer(currentStream);
            try
            {
                // RecordWriter writes this image's header and records into the container; closing
                // it in finally runs even if writing throws.
                new RecordWriter(container).writeSheet(this);
            } finally {
                container.close();
            }

            if (isTempFile)
            {
                // The writer leaves the temp stream at its end, so it is rewound before being
                // copied to the target.
                currentStream.setPosition(0);
                StreamUtils.copyTo(currentStream, stream, "image.wmf");
            }

        } finally {
            try {
                // Cleanup runs only when a temp stream was opened; the caller's own stream is
                // never disposed here, and any error during flush, dispose or delete is swallowed.
                if (currentStream != stream)
                {
                    StreamUtils.flush(currentStream);
                    currentStream.dispose();

                    //Remove the temporary file
                    FileUtils.delete(tmpFilePath);
                }
            } catch (Throwable ignored) { }
        }
    }

    /**
     * assignSlots updates the elements first and countSlots reads the result, so the two calls
     * must stay in this order.
     */
    static int getRecordCount(ElementSequence elements)
    {
        SlotIndexer.assignSlots(elements);
        return SlotIndexer.countSlots(elements);
    }
}
