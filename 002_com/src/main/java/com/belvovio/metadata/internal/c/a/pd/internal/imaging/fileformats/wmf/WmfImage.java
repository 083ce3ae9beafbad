/*
 * Wraps a WMF metafile model as a MetaImage: width, height, inch and frame bounds are read from or
 * written to the metafile and its header. Records are decoded from the image's data stream by
 * WmfDecoder on demand and written out by WmfEncoder when saving. The font, PostScript and
 * canvas-resize operations make sure records are decoded, then scan the record list by type.
 * Cropping and canvas resizing rewrite the header bounds and size, then insert window-offset and
 * window-scale records after the last window or viewport record. Rasterizing plays the records
 * onto a WmfRasterizer canvas in a render mode taken from the options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObjectList;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfCreateFontInDirect;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfEof;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfEscape;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfObject;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfOffsetWindowOrg;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfScaleViewportExt;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfScaleWindowExt;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfSetWindowExt;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfSetWindowOrg;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.objects.escaperecords.WmfEscapePostScript;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.MetafileRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.WmfRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.WmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfcodec.WmfEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfcodec.WmfDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ConvertHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.RecordListHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterization.MetafileRasterizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrasterization.WmfRasterizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfplayback.WmfRecordPlayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.util.ArrayList;
import java.util.List;

public class WmfImage extends MetaImage {
    /**
     * Model backing every size and header query; replaced outright by fromMetafile.
     */
    private WmfMetafile metafile;
    /**
     * Set only after a decode returns normally, so cacheData decodes at most once and retries if a
     * previous decode threw; isCached does not read this flag.
     */
    private boolean dataCached;

    public WmfImage() {
        this.metafile = new WmfMetafile();
    }

    public WmfImage(int width, int height) {
        this.metafile = new WmfMetafile(width, height);
    }

    /**
     * The given metafile is assigned directly, so the image and the caller share the same object.
     */
    public static WmfImage fromMetafile(WmfMetafile metafile) {
        WmfImage image = new WmfImage();
        image.metafile = metafile;
        return image;
    }

    @Override
    public boolean isCached() {
        // Reports cached whenever the record list is non-empty, so an image filled through
        // addRecord counts as cached without any decoding.
        return this.getRecords().size() > 0;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return this.metafile.getWidth();
    }

    @Override
    public int getHeight() {
        return this.metafile.getHeight();
    }

    public int getInch() {
        return this.metafile.getHeader().getInch();
    }

    public void setInch(int value) {
        this.metafile.getHeader().setInch(value);
    }

    @Override
    public long getFileFormat() {
        return 32768;
    }

    public final Rectangle getFrameBounds() {
        return this.metafile.getHeader().getFrameBounds();
    }

    public WmfMetafile getMetafile() {
        return this.metafile;
    }

    @Override
    public void cacheData() {
        // Decoding reads from the base stream of the data stream container; the decoder is
        // disposed in the finally block even when decode throws.
        this.checkNotDisposed();

        if (!this.dataCached) {
            WmfDecoder decoderWmf = new WmfDecoder(this.getDataStreamContainer().getBaseStream());
            try {
                decoderWmf.decode(this);
            } finally {
                decoderWmf.dispose();
            }

            this.dataCached = true;
        }
    }

    /**
     * Resize image to specified width and height without respecting proportions
     *
     * @param width        New image width
     * @param height       New image height
     * @param resizeType   The resize option
     */
    @Override
    public void resize(int width, int height, int resizeType) {
        // Only the metafile's width and height change; resizeType is ignored and no record is
        // rescaled.
        WmfMetafile mf = this.metafile;
        mf.setWidth(width);
        mf.setHeight(height);
    }

    @Override
    public void resize(int width, int height, ImageResizeSettings settings) {
        // The settings are ignored; this delegates with resize type 0.
        this.resize(width, height, 0);
    }

    @Override
    public void rotateFlip(int type) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(IColorPalette palette, boolean updateColors) {
        throw new NotImplementedException();
    }

    @Override
    public String[] getUsedFonts() {
        // Records must be decoded before scanning, otherwise the list may be empty and no fonts
        // would be found.
        if (!this.isCached()) {
            this.cacheData();
        }

        MetaObjectList records = this.getRecords();
        List<String> fonts = new ArrayList<String>(records.size());
        // Collects face names from font-creation records in record order, skipping repeats, e.g.
        // Arial, Times, Arial gives [Arial, Times].
        for (MetaObject rec : (Iterable<MetaObject>) records) {
            if (TypeHelper.isOfType(rec, WmfCreateFontInDirect.class)) {
                String name = ((WmfCreateFontInDirect) rec).getLogFont().getFacename();
                if (!fonts.contains(name)) {
                    fonts.add(name);
                }
            }
        }

        return fonts.toArray(new String[0]);
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args) {
        // Only the three-argument form (color, page width, page height) is handled; any other
        // count, and any argument that fails to cast or convert below, falls back to the base
        // defaults instead of throwing.
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        }

        // Try to parse arguments
        Color backgroundColor = new Color();
        int pageWidth;
        int pageHeight;
        try {
            // The cast Color is cloned into a local instance, so the options do not hold the
            // caller's Color object.
            TypeHelper.castTo(args[0], Color.class).CloneTo(backgroundColor);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        try {
            pageWidth = ConvertHelper.toInt32(args[1]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        try {
            pageHeight = ConvertHelper.toInt32(args[2]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        // E.g. {color, 800, 600} yields WMF rasterization options with that background and an 800
        // by 600 page.
        WmfRasterizationOptions rasterizationOptions = new WmfRasterizationOptions();
        rasterizationOptions.setBackgroundColor(backgroundColor);
        rasterizationOptions.setPageWidth(pageWidth);
        rasterizationOptions.setPageHeight(pageHeight);
        return rasterizationOptions;
    }

    /**
     * Crops the image to the given rectangle by resizing its canvas.
     *
     * @param rectangle The cropping rectangle.
     */
    @Override
    public void crop(Rectangle rectangle) {
        this.checkNotDisposed();

        // Containment is tested against a rectangle at the origin with the bounds' size, not
        // against the bounds' own origin, so the crop rectangle is relative to the image.
        RectangleF bounds = this.metafile.getHeader().getBounds();

        RectangleF rect = new RectangleF(PointF.getEmpty(), bounds.getSize());
        if (!rect.contains(RectangleF.to_RectangleF(rectangle))) {
            // A crop rectangle that is even partly outside throws here, before the header or
            // records are touched.
            throw new ArgumentOutOfRangeException("rectangle", "The rectangle must entirely contained within the image bounds.");
        }
        this.resizeCanvas(rectangle);
    }

    /**
     * Resizes the canvas.
     *
     * @param rectangle The new canvas rectangle.
     */
    @Override
    public void resizeCanvas(Rectangle rectangle) {
        this.checkNotDisposed();
        RectangleF bounds = this.metafile.getHeader().getBounds();
        // Negative origins are clamped to zero for the new header bounds only; the offset record
        // built below uses the rectangle's X and Y as given.
        int left = Math.max(rectangle.getX(), 0);
        int top = Math.max(rectangle.getY(), 0);
        // New bounds keep the old origin shifted by the clamped offset and take the rectangle's
        // size, e.g. bounds (10,20,100,50) with rectangle (5,5,40,30) give (15,25,40,30), which
        // then passes through the header's convertBounds.
        RectangleF rectf = new RectangleF(bounds.getX() + left, bounds.getY() + top, rectangle.getWidth(), rectangle.getHeight());
        this.metafile.getHeader().setBounds(this.metafile.getHeader().convertBounds(rectf));
        this.metafile.getHeader().setSize(new Size(this.metafile.getHeader().convertLength(rectangle.getWidth()), this.metafile.getHeader().convertLength(rectangle.getHeight())));

        // Check data cached.
        if (!this.isCached()) {
            this.cacheData();
        }

        // Calculate viewport and scale coordinates.
        float viewportExtentX = 0;
        float viewportExtentY = 0;
        int idx = 0;
        // Stays -1 when no window or viewport record exists, so the inserted records go at index
        // 0.
        int setLastViewport = -1;
        MetaObjectList records = this.getRecords();

        // Records the index of the last of the four window/viewport record kinds, while
        // window-extent records feed the largest X and largest Y extents, each maximised
        // separately.
        for (Object obj : records) {
            if (TypeHelper.isOfType(obj, WmfSetWindowExt.class) ||
                    TypeHelper.isOfType(obj, WmfSetWindowOrg.class) ||
                    TypeHelper.isOfType(obj, WmfOffsetWindowOrg.class) ||
                    TypeHelper.isOfType(obj, WmfScaleViewportExt.class)) {
                if (ObjectHelper.getType(obj) == TypeHelper.typeOf(WmfSetWindowExt.class)) {
                    PointF extents = Point.to_PointF(((WmfSetWindowExt) obj).getPoint());
                    if (viewportExtentX < extents.getX())
                        viewportExtentX = extents.getX();

                    if (viewportExtentY < extents.getY())
                        viewportExtentY = extents.getY();
                }

                setLastViewport = idx;
            }

            idx++;
        }

        // With no positive window extent the bounds size is used instead, which makes the scale
        // below 1.
        if (viewportExtentX == 0) {
            viewportExtentX = bounds.getWidth();
        }

        if (viewportExtentY == 0) {
            viewportExtentY = bounds.getHeight();
        }

        // Ratio of logical window units to bounds units, e.g. a window extent of 2000x1000 over
        // bounds 200x100 gives a scale of 10 on each axis.
        float scaleX = viewportExtentX / bounds.getWidth();
        float scaleY = viewportExtentY / bounds.getHeight();

        // Add records for scaling and moving the window according to the viewport.
        int insertIndex = setLastViewport + 1;
        // Move window index.
        WmfOffsetWindowOrg mWnd = new WmfOffsetWindowOrg();
        // The rectangle origin is converted to logical units and rounded, e.g. X 5 at scale 10
        // gives an offset of 50.
        mWnd.setPoint(new Point(TypeHelper.toInt(BitUtils.round(rectangle.getX() * scaleX)), TypeHelper.toInt(BitUtils.round(rectangle.getY() * scaleY))));
        // Inserting right after the last window/viewport record lets the offset and scale apply to
        // the drawing records that follow; the post-increment puts the scale record after the
        // offset record.
        records.insertItem(insertIndex++, mWnd);

        // Scale window index.
        WmfScaleWindowExt sWnd = new WmfScaleWindowExt();
        // The window is scaled by the new size over the old bounds size; the numerators and
        // denominators are 16-bit, so the casts wrap values above 32767.
        sWnd.setXNum((short) rectangle.getWidth());
        sWnd.setXDenom(TypeHelper.toShort(bounds.getWidth()));
        sWnd.setYNum((short) rectangle.getHeight());
        sWnd.setYDenom(TypeHelper.toShort(bounds.getHeight()));
        records.insertItem(insertIndex, sWnd);
    }

    /**
     * Adds the record.
     *
     * @param record The record.
     */
    public int addRecord(WmfObject record) {
        // When the EOF record is added, the file size is computed from the records already in the
        // list, before EOF itself is appended.
        if (TypeHelper.isOfType(record, WmfEof.class)) {
            this.metafile.setFileSize(getEofPosition(this.getRecords()));
        }

        // Returns the value produced by the record list's addItem.
        return this.getRecords().addItem(record);
    }

    // Computes the value stored in the metafile when the EOF record is added.
    static int getEofPosition(MetaObjectList records) {
        // The list is passed to prepare before the EOF position is read from it.
        RecordListHelper.prepare(records);
        return RecordListHelper.getEofPosition(records);
    }

    public final String getPostScript() {
        String post = StringUtils.Empty;
        // Called unconditionally; after the first successful decode the dataCached flag makes it
        // return without decoding again.
        this.cacheData();
        for (WmfObject rec : (Iterable<WmfObject>) this.getRecords()) {
            if (TypeHelper.isOfType(rec, WmfEscape.class)) {
                WmfEscape we = (WmfEscape) rec;
                // Only escape records of type 37 whose payload is a PostScript escape contribute;
                // their parts are concatenated in record order, and the result is empty when none
                // are found.
                if (we.getEscapeType() == 37) {
                    WmfEscapePostScript postScriptEscape = TypeHelper.asType(we.getEscapeRecord(), WmfEscapePostScript.class);
                    if (postScriptEscape != null) {
                        post = StringUtils.concat(post, postScriptEscape.getPostScriptPart());
                    }
                }
            }
        }

        return post;
    }

    /**
     * Rasterizes this image.
     *
     * @param options The rasterization options.
     * @return The rasterizer holding the rendered records.
     */
    @Override
    public MetafileRasterizer rasterize(MetafileRasterizationOptions options) {
        // Records-only is the default whenever the options are not WMF rasterization options.
        int renderMode = WmfRenderMode.WmfRecordsOnly;
        WmfRasterizationOptions wmfRasterizationOptions = TypeHelper.asType(options, WmfRasterizationOptions.class);
        if (wmfRasterizationOptions != null) {
            renderMode = wmfRasterizationOptions.getRenderMode();
        }

        // Try to rasterize.
        MetafileRasterizer rasterImage = new WmfRasterizer(this.metafile);
        // The player draws this image's records onto the rasterizer's canvas using the data stream
        // and the chosen mode; the rasterizer is returned holding the result.
        WmfRecordPlayer.play(rasterImage.getCanvas(), this, this.getDataStreamContainer(), renderMode);
        return rasterImage;
    }

    @Override
    public final void loadFrom(MetafileRasterizer image) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        StreamContainer streamContainer = new StreamContainer(stream);
        try {
            // The encoder writes this image through a container wrapping the caller's stream; the
            // container is closed in the finally block even if encoding throws.
            new WmfEncoder(streamContainer).encode(this);
        } finally {
            streamContainer.close();
        }
    }
}
