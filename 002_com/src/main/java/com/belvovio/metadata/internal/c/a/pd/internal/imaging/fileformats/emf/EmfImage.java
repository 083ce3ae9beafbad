package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records.EmfCommentEmfPlus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records.EmfExtCreateFontIndirectW;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records.EmfMetafileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records.EmfModifyWorldTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusGraphicsObjectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records.EmfPlusObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.EmfRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.MetafileRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p129.z5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p92.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p92.z2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Represents Enhanced Metafile image.
/// </summary>
public final class EmfImage extends MetaImage {
    private EmfMetafileHeader header;
    /**
     * Set to true by setRecords or cacheData and never cleared, so the stream is parsed at most
     * once.
     */
    private boolean cached = false;

    public EmfMetafileHeader getHeader() {
        return this.header;
    }

    public void setHeader(EmfMetafileHeader value) {
        this.header = value;
    }

    @Override
    public boolean isCached() {
        return this.cached;
    }

    @Override
    public MetaObjectList getRecords() {
        return super.getRecords();
    }

    @Override
    public void setRecords(MetaObjectList value) {
        // Supplied records count as loaded, so a later cacheData will not parse the stream and
        // overwrite them.
        this.cached = true;
        super.setRecords(value);
    }

    @Override
    public long getFileFormat() {
        return 4096L;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    @Override
    public int getWidth() {
        // Integer.MIN_VALUE signals that there is no header. Callers must check for it before
        // using the result as a size.
        int width = Integer.MIN_VALUE;
        if (this.header != null && this.header.getEmfHeader() != null) {
            width = z4.m5(z5.m1(this.header.getEmfHeader()).getWidth());
        }

        return width;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    @Override
    public int getHeight() {
        int height = Integer.MIN_VALUE;
        if (this.header != null && this.header.getEmfHeader() != null) {
            height = z4.m5(z5.m1(this.header.getEmfHeader()).getHeight());
        }

        return height;
    }

    /// <summary>
    /// Load all the data related to image metadata.
    /// </summary>
    @Override
    public void cacheData() {
        // lb runs on every call; only the parse is guarded by the cached flag.
        super.lb();
        if (this.cached == false) {
            new z1(super.getDataStreamContainer()).m1(this);
            this.cached = true;
        }
    }

    /// <summary>
    /// Gets fonts used in image
    /// </summary>
    /// <returns>Font names array.</returns>
    @Override
    public String[] getUsedFonts() {
        // Records must be loaded before they are scanned; otherwise the list would be empty.
        if (!this.cached) {
            this.cacheData();
        }

        // Names are de-duplicated in first-seen order. Both plain EMF font records and EMF+ font
        // objects contribute.
        List<String> fonts = new ArrayList<>();
        for (MetaObject meta : (Iterable<MetaObject>) super.getRecords()) {
            if (z4.m2(meta, EmfExtCreateFontIndirectW.class)) {
                EmfExtCreateFontIndirectW fontIndirec = (EmfExtCreateFontIndirectW) ((meta instanceof EmfExtCreateFontIndirectW) ? meta : null);
                String fontName = fontIndirec.getElw().getFacename();
                if (!fonts.contains(fontName)) {
                    fonts.add(fontName);
                }

                continue;
            }

            if (z4.m2(meta, EmfCommentEmfPlus.class)) {
                EmfCommentEmfPlus comment = (EmfCommentEmfPlus) ((meta instanceof EmfCommentEmfPlus) ? meta : null);
                // EMF+ comments with no parsed records are skipped.
                if (comment.getEmfPlusRecords() == null) {
                    continue;
                }

                for (EmfPlusRecord record : comment.getEmfPlusRecords()) {
                    if (z4.m2(record, EmfPlusObject.class)) {
                        EmfPlusObject emfPlusObjec = (EmfPlusObject) ((record instanceof EmfPlusObject) ? record : null);
                        EmfPlusGraphicsObjectType type = emfPlusObjec.getObjectData();
                        if (z4.m2(type, EmfPlusFont.class)) {
                            EmfPlusFont font = (EmfPlusFont) ((type instanceof EmfPlusFont) ? type : null);
                            String fontName = font.getFamilyName();
                            if (!fonts.contains(fontName)) {
                                fonts.add(fontName);
                            }
                        }
                    }
                }
            }
        }

        // Returns an empty array when no font records are present.
        return (String[]) fonts.toArray(new String[0]);
    }

    /// <summary>
    /// Crops the image to the specified rectangle.
    /// </summary>
    /// <param name="rectangle">Defines cropping area of image.</param>
    @Override
    public void crop(Rectangle rectangle) {
        super.lb();
        // true selects cropping; resizeCanvas passes false to the same call.
        z5.m1(this.header.getEmfHeader(), rectangle, true);
    }

    /// <summary>
    /// Resizes image canvas.
    /// </summary>
    /// <param name="padding">Canvas size and position parameters for image.</param>
    @Override
    public void resizeCanvas(Rectangle padding) {
        super.lb();
        z5.m1(this.header.getEmfHeader(), padding, false);
    }

    /// <summary>
    /// Resizes the image to the specified width and height by scaling its records.
    /// </summary>
    /// <param name="width">Image new width.</param>
    /// <param name="height">Image new height.</param>
    /// <param name="resizeSettings">Resize type; not used.</param>
    @Override
    public void resize(int width, int height, int resizeSettings) {
        // The old size is read before resizeCanvas changes the header; read afterwards, the scale
        // would always be 1.
        int oldWidth = getWidth();
        int oldHeight = getHeight();

        this.resizeCanvas(new Rectangle(0, 0, width, height));
        // Makes sure the records exist before the transform records are inserted.
        this.cacheData();

        MetaObjectList metaObjectList = getRecords();
        int count = metaObjectList.size();
        // With zero or one record, only the canvas changes and nothing is scaled.
        if (count > 1) {

            // Example: an old width of 200 and a new width of 100 give scaleX = 0.5.
            double scaleX = (width * 1.0) / (oldWidth * 1.0);
            double scaleY = (height * 1.0) / (oldHeight * 1.0);

            Rectangle boundsRect = getHeader().getEmfHeader().getBounds();
            // The offset keeps the top-left of the bounds in place. With left 100 and scaleX 0.5,
            // posX = 100 - 50 = 50, and 100 * 0.5 + 50 = 100.
            int posX = boundsRect.getLeft() - z4.m5((boundsRect.getLeft() * scaleX));
            int posY = boundsRect.getTop() - z4.m5((boundsRect.getTop() * scaleY));

            // scaling transform, re-applied after each record of type 35 that replaces the world transform
            EmfModifyWorldTransform modifyWorldTransform = new EmfModifyWorldTransform();
            modifyWorldTransform.setType(36);
            modifyWorldTransform.setModifyWorldTransformMode(2);
            modifyWorldTransform.setXform(new Matrix((float) scaleX, 0f, 0f, (float) scaleY, posX, posY));

            // The same transform instance is inserted at every position, so all inserted entries
            // share one object.
            for (int index = 0; index < metaObjectList.size(); index++) {
                if (((EmfRecord) metaObjectList.get_Item(index)).getType() == 35) {
                    metaObjectList.insertItem(index + 1, modifyWorldTransform);
                }
            }

            // Inserted right after the first record, so scaling applies from the start of
            // playback.
            metaObjectList.insertItem(1, modifyWorldTransform);
        }
    }

    /// <summary>
    /// Resize image to specified width and height.
    /// </summary>
    /// <param name="newWidth">Image new width.</param>
    /// <param name="newHeight">Image new height.</param>
    /// <param name="resizeSettings">Image resize options.</param>
    /// <exception cref="NotImplementedException">Always thrown.</exception>
    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings resizeSettings) {
        throw new NotImplementedException("Not implemented.");
    }

    /// <summary>
    /// Rotates, flips, or rotates and flips the image.
    /// </summary>
    /// <param name="rotateFlip">A System.Drawing.RotateFlipType value that describes the type of rotation
    /// and flip to apply to the image.</param>
    /// <exception cref="NotImplementedException">Always thrown.</exception>
    @Override
    public void rotateFlip(int rotateFlip) {
        throw new NotImplementedException("Not implemented.");
    }

    /// <summary>
    /// This operation is not valid for EMF, because image is vector. <see cref="Image"/>.
    /// </summary>
    /// <param name="colorPalette">The color palette.</param>
    /// <param name="performDithering">if set to <c>true</c> dithering will be applied.</param>
    @Override
    public void setPalette(IColorPalette colorPalette, boolean performDithering) {
        throw new NotImplementedException("Not valid for vector images");
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args) {

        // Expects exactly (color, width, height). Any other count, or any element that fails to
        // convert, falls back to the base defaults.
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        }

        // try to get color
        Color color = new Color();
        try {
            z4.m4(args[0], (Color.class)).CloneTo(color);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        // try to get width
        int width;
        try {
            width = z9.m7(args[1]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        // try to get height
        int height;
        try {
            height = z9.m7(args[2]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        EmfRasterizationOptions options = new EmfRasterizationOptions();
        options.setBackgroundColor(color);
        options.setPageWidth(width);
        options.setPageHeight(height);

        return options;
    }

    /// <summary>
    /// Rasterizes Metafile image.
    /// </summary>
    /// <param name="rasterizationOptions">Rasterization options; must be <see cref="EmfRasterizationOptions"/></param>
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p15.z1 rasterize
            (MetafileRasterizationOptions rasterizationOptions) {

        // A null result is rejected here with ArgumentException instead of reaching the renderer.
        EmfRasterizationOptions rasterizationOptionsTemp = z4.m1(rasterizationOptions, (EmfRasterizationOptions.class));

        if (rasterizationOptionsTemp == null) {
            throw new ArgumentException("Options is not EmfRasterizationOptions");
        }

        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p59.z5.m1(this,
                super.getDataStreamContainer(), 0, rasterizationOptionsTemp);
    }


    @Override
    public void setRasterizedImage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p15.z1 rasterCachedImage) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Saves image data to the specified stream.
    /// </summary>
    /// <param name="stream">The stream where the image will be saved in.</param>
    @Override
    protected void saveData(Stream stream) {
        // The container is disposed even when writing throws.
        StreamContainer container = new StreamContainer(stream);
        try {
            new z2(container).m1(this);
        } finally {
            container.dispose();
        }
    }
}
