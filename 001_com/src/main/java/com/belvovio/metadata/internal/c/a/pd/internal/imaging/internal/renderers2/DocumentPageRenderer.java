/*
 * Builds a page tree from a metafile. render sizes the page from the option's pixel dimensions
 * plus a border on each side. drawPageFrame then adds an optional solid background and an image
 * canvas whose transform maps the metafile bounds onto the page. writePage plays the metafile's
 * records into a buffer whose content becomes that canvas's child. Records come either from the
 * shared data stream, read under its sync root, or from a single stored block, and the text layer
 * is prepared afterwards except in mode 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2;

import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imagedata.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bounds.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplayback.EmfRecordPlayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfreading.EmfRecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayer.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.options.MetafileRenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions2;

/**
 * Renders a metafile into a page.
 */
public class DocumentPageRenderer extends TextLayerExtractor {
    /**
     * Only the values 0 and 1 are tested in this class; any other value draws no background.
     */
    private final int mode;
    private final MetafileImage source;
    /**
     * Null until render runs; drawPageFrame depends on it being set first.
     */
    private ApsPage page;
    private Color2 background = Color2.DEFAULT_BACKGROUND;

    public DocumentPageRenderer(MetafileImage documentFile, int mode) {
        this.source = documentFile;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public ApsPage getPage() {
        return page;
    }

    public MetafileImage getSource() {
        return source;
    }

    /**
     * Maps the bitmap's bounds onto the rectangle from the origin to (urX, urY). For bounds x=10,
     * y=20, w=100, h=50 with urX=200 and urY=100, both scales are 2 and the translation is (-20,
     * -40). A zero width or height gives an infinite or NaN scale under float division.
     */
    public static Matrix2 createScaleMatrix(Bitmap bitmap, float urX, float urY) {
        RectangleF rect = BoundsCalculator.getBounds(bitmap);
        float xScale = urX / rect.getWidth();
        float yScale = urY / rect.getHeight();
        Matrix2 matrix = new Matrix2();
        matrix.translate(-rect.getX() * xScale, -rect.getY() * yScale, 0);
        matrix.scale(xScale, yScale);
        return matrix;
    }

    /**
     * Plays the metafile and attaches the buffer's content to the container as a single child.
     */
    public static void writePage(GroupShape container, MetafileImage file, StreamContainer stream, int mode, MetafileRenderOptions options) {
        InputBuffer buffer = renderPage(file, stream, mode, options);
        container.addChild(buffer.getContent());
    }

    public static InputBuffer renderPage(MetafileImage file, StreamContainer stream, int mode, MetafileRenderOptions options) {
        // The buffer starts from the header data, and the player appends each played record to it.
        InputBuffer buffer = new InputBuffer(file.getHeader().getData());
        EmfRecordPlayer player = new EmfRecordPlayer(buffer, mode, options, file);
        // Output is suppressed only when options exist and their data recovery mode is 0; with
        // null options it is not suppressed.
        player.setSuppressOutput(file.getOptions() != null && file.getOptions().getDataRecoveryMode() == 0);

        if (!file.isCached() && file.getDataStreamContainer() != null) {
            // The seek and all reads happen under the container's sync root, so concurrent renders
            // sharing that stream cannot move its position mid-read.
            synchronized (file.getDataStreamContainer().getSyncRoot()) {
                // Skips the header so the reader starts at the first record.
                stream.seek(file.getHeader().getSize(), 0);
                EmfRecordReader reader = new EmfRecordReader(stream);
                reader.open(file.getHeader());

                while (!reader.isEndOfRecords()) {
                    ByteBlock record = reader.readRecord();
                    // Null records are skipped rather than ending the loop; only isEndOfRecords
                    // stops it.
                    if (record != null) {
                        player.playRecord(record);
                    }
                }
                reader.close();
            }
        } else {
            // A cached file, or one without a stream container, is played as one stored block.
            player.playRecord(file.getBlock());
        }

        return buffer;
    }

    @Override
    public ApsPage render(RenderOptions2 options, Rectangle2 boundingBox) {
        MetafileRenderOptions renderOptions = getRenderOptions(MetafileRenderOptions.class, options);
        // The border counts on both sides, so a page 800 pixels wide with border 10 is converted
        // from 820 pixels.
        float w = (float) UnitConverter.pixelsToPoints(options.getPageWidth() + options.getBorderX() * 2.0F, 96.0);
        float h = (float) UnitConverter.pixelsToPoints(options.getPageHeight() + options.getBorderY() * 2.0F, 96.0);

        page = new ApsPage(w, h);
        drawPageFrame(renderOptions, boundingBox);

        // Mode 1 skips text layer preparation entirely.
        if (mode != 1) {
            TextLayerExtractor.prepare(page, source, Color2.DEFAULT_BACKGROUND);
        }

        return page;
    }

    private void drawPageFrame(MetafileRenderOptions options, Rectangle2 boundingBox) {
        CanvasElement rootCanvas = new CanvasElement();
        page.setContent(rootCanvas);
        background = new Color2(options.getBackgroundColor().toArgb());

        // Mode 0 draws a background only when it differs from the default. Mode 1 draws one
        // whenever it is not empty. Other modes never draw one.
        if ((mode == 0 && Color2.isNotEqualTo(background, Color2.DEFAULT_BACKGROUND)) ||
                (mode == 1 && !background.isEmpty())) {
            // The page's X and Y are used as the rectangle's width and height, so the fill covers
            // the whole page.
            GraphicsPath bgPath = GraphicsPath.createFromRectangle(new RectangleF2(0.0F, 0.0F, page.getX(), page.getY()));
            bgPath.setBrush(new SolidBrush(background));
            rootCanvas.addChild((DrawingElement) bgPath);
        }

        CanvasElement imageCanvas = new CanvasElement();
        rootCanvas.addChild(imageCanvas);
        // Without a header there are no bounds to fit, so the image canvas keeps an identity
        // matrix.
        if (source.getHeader() != null) {
            PageTransform.setupTransform(imageCanvas, options.getPageWidth(), options.getPageHeight(), options.getBorderX(), options.getBorderY(), 96.0F, BoundsCalculator.getBounds(source.getHeader().getData()), RectangleF.to_RectangleF(boundingBox));
        } else {
            imageCanvas.setMatrix(new Matrix2());
        }
        // Records are always played in mode 0 here, whatever this renderer's mode is.
        writePage(imageCanvas, source, source.getDataStreamContainer(), 0, options);
    }
}
