/*
 * Acts as a page device that forwards every drawing, transform and state call to an ApsDevice.
 * When the document ends, it rasterizes the pages the device collected into encoded image bytes.
 * pageImages holds one list per page group with one byte array per page. Alternatively it holds a
 * single TIFF built from all pages when the settings ask for multi-page output. pushState makes a
 * copy that shares pageImages and copies the device before saving its state, so images rendered
 * through any copy land in the same list. getPageImages and getLayerId read that list after
 * endDocument.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DeviceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.DeviceState;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.PageDevice;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.BitmapGraphics;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class PageGraphics extends RenderBase implements PageDevice {
    private ApsDevice graphics;
    /**
     * Outer list per page group from the device, inner list per page, each entry an encoded image;
     * in multi-page mode it holds one group with one entry.
     */
    private List<List<byte[]>> pageImages;
    /**
     * Null unless the sizing constructor is used; when set, createBitmap may render at this size
     * instead of the page's pixel size.
     */
    private java.awt.Dimension targetSize;

    public PageGraphics() {
        this.pageImages = new ArrayList();
        this.graphics = new ApsDevice();
    }
    public PageGraphics(java.awt.Dimension targetSize) {
        this.pageImages = new ArrayList();
        this.graphics = new ApsDevice(targetSize);
        this.targetSize = targetSize;
    }
    @Override
    public void initialize() {
        this.graphics.initialize();
    }

    /**
     * Used by pushState; the fresh list assigned first is replaced by the source's list, so both
     * objects share one pageImages.
     */
    protected PageGraphics(PageGraphics graphics) {
        super(graphics);
        this.pageImages = new ArrayList();
        this.graphics = new ApsDevice(graphics.graphics);
        this.pageImages = graphics.pageImages;
        this.targetSize = graphics.targetSize;
    }
    @Override
    public void setOptions(DeviceOptions options) {
        super.setOptions(options);
        this.graphics.setOptions(options);
    }

    @Override
    public java.awt.Dimension getSize() {
        return this.graphics.getSize();
    }
    @Override
    public void setSize(java.awt.Dimension size) {
        this.graphics.setSize(size);
    }
    @Override
    public java.awt.Color getColor() {
        return this.graphics.getColor();
    }
    @Override
    public void setColor(java.awt.Color color) {
        this.graphics.setColor(color);
    }
    @Override
    public float getLineWidth() {
        return this.graphics.getLineWidth();
    }
    @Override
    public void setLineWidth(float lineWidth) {
        this.graphics.setLineWidth(lineWidth);
    }
    @Override
    public java.awt.Stroke getStroke() {
        return this.graphics.getStroke();
    }
    @Override
    public void setStroke(java.awt.Stroke stroke) {
        this.graphics.setStroke(stroke);
    }
    @Override
    public java.awt.Paint getPaint() {
        return this.graphics.getPaint();
    }
    @Override
    public void setPaint(java.awt.Paint paint) {
        this.graphics.setPaint(paint);
    }
    @Override
    public java.awt.Paint getFillPaint() {
        return this.graphics.getFillPaint();
    }
    @Override
    public void setFillPaint(java.awt.Paint fillColor) {
        this.graphics.setFillPaint(fillColor);
    }
    @Override
    public FontState getFontState() {
        return this.graphics.getFontState();
    }
    @Override
    public void setFontState(FontState state) {
        this.graphics.setFontState(state);

    }

    /**
     * Copies the nested list into a jagged array; the byte arrays themselves are the same objects
     * held in pageImages.
     */
    public byte[][][] getPageImages() {
        byte[][][] result = new byte[this.pageImages.size()][][];
        for (int i = 0; i < this.pageImages.size(); i++) {
            result[i] = new byte[this.pageImages.get(i).size()][];
            for (int j = 0; j < this.pageImages.get(i).size(); j++) {
                result[i][j] = this.pageImages.get(i).get(j);
            }

        }

        return result;
    }

    @Override
    public void startDocument() {
        this.graphics.startDocument();
    }
    @Override
    public void endDocument() {
        this.graphics.endDocument();
        // Rendering happens only once the device reports pages; outputOptions must be a
        // RenderSettings or the cast throws.
        if (this.graphics.getPages() != null)
            renderPages(this.graphics.getPages(), this.pageImages, (RenderSettings) this.outputOptions);
    }

    @Override
    public void endPage() {
        this.graphics.endPage();
    }
    @Override
    public void closePath() {
        this.graphics.closePath();
    }

    @Override
    public boolean supportsFormat(String format) {
        return this.graphics.supportsFormat(format);
    }

    @Override
    public boolean startPage(float width, float height) {
        return this.graphics.startPage(width, height);
    }

    @Override
    public void popState() {
        // Both popState and resetState undo the latest saveState made by pushState.
        this.graphics.restoreState();
    }

    @Override
    public void setState(DeviceState state) {
        // Only PageGraphics states are accepted; any other DeviceState type makes the cast throw
        // ClassCastException.
        this.graphics.setState(((PageGraphics) state).graphics);
    }

    @Override
    public int getPageCount() {
        return this.graphics.getPageCount();
    }

    @Override
    public int getCurrentPage() {
        return this.graphics.getCurrentPage();
    }

    @Override
    public void newPath() {
        this.graphics.newPath();
    }

    @Override
    public void flush() {
        this.graphics.flush();
    }
    @Override
    public BaseGraphicsDevice pushState() {
        // The copy is taken before saveState, so it holds the device as it was just before the
        // save.
        PageGraphics state = new PageGraphics(this);
        this.graphics.saveState();
        return state;
    }
    @Override
    public void resetState() {
        this.graphics.restoreState();
    }

    @Override
    void drawPath(Matrix2 matrix, GraphicsPath path) {
        this.graphics.drawPath(matrix, path);
    }

    @Override
    public AffineTransform getTransform() {
        return this.graphics.getTransform();
    }

    @Override
    public void setTransform(AffineTransform tx) {
        this.graphics.setTransform(tx);
    }

    @Override
    public void transform(AffineTransform tx) {
        this.graphics.transform(tx);
    }

    @Override
    public void translate(double x, double y) {
        this.graphics.translate(x, y);
    }

    @Override
    public void rotate(double angleCos) {
        this.graphics.rotate(angleCos);
    }

    @Override
    public void scale(double x, double y) {
        this.graphics.scale(x, y);
    }

    @Override
    public void shear(double x, double y) {
        this.graphics.shear(x, y);
    }

    @Override
    public void clip(Shape shape) {
        this.graphics.clip(shape);
    }

    @Override
    public void draw(Shape shape) {
        this.graphics.draw(shape);
    }

    @Override
    public void fill(Shape shape) {
        this.graphics.fill(shape);
    }

    @Override
    public void drawString(String text, float x, float y) {
        // The text width comes from the current font state, so a font must be set before
        // drawString.
        this.drawText(text, x, y, this.getFontState().getFont().getStringWidth(text), null);
    }

    @Override
    void drawText(String text, float x, float y, float textWidth, PathData pathData) {
        this.graphics.drawText(text, x, y, textWidth, pathData);
    }

    @Override
    void drawTextVertical(String text, float x, float y, float textWidth, PathData pathData, boolean pathTextFlipped) {
        this.graphics.drawTextVertical(text, x, y, textWidth, pathData, pathTextFlipped);
    }

    /**
     * Gives the total byte length of all rendered images, e.g. images of 1000 and 500 bytes give
     * 1500, and 0 when none exist.
     */
    @Override
    long getLayerId() {
        if (this.pageImages.size() == 0)
            return 0L;

        long len = 0L;
        for (int i = 0; i < this.pageImages.size(); i++)
            for (int j = 0; j < this.pageImages.get(i).size(); j++)
                len += this.pageImages.get(i).get(j).length;

        return len;
    }


    private void renderPages(List<List<Page2>> pages, List<List<byte[]>> pageImages, RenderSettings settings) {
        // Clearing first means that each endDocument replaces earlier results instead of appending
        // to them.
        pageImages.clear();
        ImageRenderSettings imageSettings = ValueConverter.castTo(settings, ImageRenderSettings.class);
        // When castTo gives null or multi-page is off, each page is encoded separately, keeping
        // the group structure of pages.
        if (imageSettings != null && imageSettings.isMultiPage())
            this.renderPagesToDocument(pages, pageImages, settings);
        else {
            for (int i = 0; i < pages.size(); i++) {
                pageImages.add(new ArrayList());
                for (int j = 0; j < pages.get(i).size(); j++)
                    pageImages.get(pageImages.size() - 1).add(this.renderPage(pages.get(i).get(j), settings));
            }
        }
    }

    // Writes all pages as frames of a single multi-frame image.
    private void renderPagesToDocument(List<List<Page2>> pages, List<List<byte[]>> pageImages, RenderSettings settings) {
        // Only an empty outer list is checked; the first group must hold at least one page,
        // because page (0,0) becomes the first frame.
        if (pages.size() == 0)
            return;

        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            BitmapImage2 docImage = this.createBitmap(pages.get(0).get(0), settings).getImage();
            try {
                FormatInfo formatInfo = com.belvovio.metadata.internal.xps.EncoderLookup.getEncoder(ImageFormat2.getTiff());
                EncoderParams encParams = new EncoderParams(2);
                // The first frame is saved with a compression and a save-flag parameter; later
                // frames are appended with saveAdd and a different save-flag value.
                encParams.getParams()[0] = new FrameCursor(EncoderParamType.COMPRESSION, 2);
                encParams.getParams()[1] = new FrameCursor(EncoderParamType.SAVE_FLAG, 18);
                docImage.save(memoryStream, formatInfo, encParams);

                for (int i = 0; i < pages.size(); i++)
                    for (int j = (i == 0) ? 1 : 0; j < pages.get(i).size(); j++) {
                        encParams = new EncoderParams(2);
                        FrameCursor parts = new FrameCursor(EncoderParamType.SAVE_FLAG, 23);
                        FrameCursor enc = new FrameCursor(EncoderParamType.COMPRESSION, 2);
                        encParams.getParams()[0] = enc;
                        encParams.getParams()[1] = parts;
                        Bitmap next = this.createBitmap(pages.get(i).get(j), settings);
                        try {
                            // Each appended bitmap is disposed right after it is added, so only
                            // one extra page bitmap is alive at a time.
                            docImage.saveAdd(next.getImage(), encParams);
                        } finally {
                            if (next != null)
                                next.dispose();
                        }
                    }

                // After the last frame, a final saveAdd with only a save-flag parameter is issued
                // on the document image.
                FrameCursor cursor = new FrameCursor(EncoderParamType.SAVE_FLAG, 20);
                encParams = new EncoderParams(1);
                encParams.getParams()[0] = cursor;
                docImage.saveAdd(encParams);

                pageImages.add(new ArrayList());
                // This indexes through this.pageImages, which is the same list passed in from
                // endDocument, so the one TIFF becomes group 0, entry 0.
                pageImages.get(this.pageImages.size() - 1).add(memoryStream.toArray());

            } finally {
                if (docImage != null)
                    docImage.dispose();
            }
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    private byte[] renderPage(Page2 page, RenderSettings settings) {
        MemoryStream2 memoryStream = this.renderPageBuffer(page, settings);
        try {
            // toArray is evaluated before the finally block disposes the stream, so the returned
            // bytes survive disposal.
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    /**
     * The returned stream belongs to the caller, which must dispose it; the bitmap is disposed
     * here once it has been encoded.
     */
    private MemoryStream2 renderPageBuffer(Page2 page, RenderSettings settings) {
        Bitmap image = this.createBitmap(page, settings);
        try {
            MemoryStream2 memoryStream = new MemoryStream2();
            image.save(memoryStream, settings.getTypeId());
            return memoryStream;
        } finally {
            if (image != null)
                image.dispose();
        }
    }

    private Bitmap createBitmap(Page2 page, RenderSettings settings) {
        // Resolution comes from the device's options rather than the settings argument, and those
        // options must be a RenderSettings.
        float resolution = ((RenderSettings) this.graphics.getOptions()).getResolution();
        int bWidth = page.getPixelWidth(), bHeight = page.getPixelHeight();
        // The target size is used only when both its width and height differ from the page's width
        // and height; if either matches, the page's pixel size is kept.
        if (this.targetSize != null && this.targetSize.width != page.getWidth() && this.targetSize.height != page.getHeight()) {
            bWidth = this.targetSize.width;
            bHeight = this.targetSize.height;
        }

        Bitmap btm = new Bitmap(bWidth, bHeight, resolution, resolution);
        BitmapGraphics bitmapGraphics = new BitmapGraphics(btm);
        // The scale maps page pixels onto the bitmap and undoes the dpi factor, e.g. an 800-pixel
        // page drawn into 400 pixels at 192 dpi scales by 0.5 * 0.5 = 0.25.
        bitmapGraphics.getGraphics().scale((float) bWidth / page.getPixelWidth() * (96.0F / resolution), (float) bHeight / page.getPixelHeight() * (96.0F / resolution));
        try {
            bitmapGraphics.getGraphics().setRenderQuality(RenderSettings.mapQuality(settings.getRenderQuality()));
            bitmapGraphics.getGraphics().setTextRenderingMode(RenderSettings.mapTextMode(settings.getTextRenderingMode()));
            bitmapGraphics.getGraphics().setInterpolationMode(RenderSettings.mapInterpolation(settings.getImageInterpolation()));
            new DictionaryEntry2().render(page, bitmapGraphics.getGraphics());
            // Only the graphics wrapper is disposed here; the returned bitmap belongs to the
            // caller.
            return btm;
        } finally {
            if (bitmapGraphics != null)
                bitmapGraphics.dispose();
        }
    }
}
