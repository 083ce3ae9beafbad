/*
 * Converts an EMF image into a scene tree of page and drawing nodes for export. createDrawing
 * sizes a page from the options: page plus a border on each side, scaled at 96 DPI. buildContent
 * then adds an optional background rectangle and a content drawing whose transform fits the image
 * bounds to that page. drawRecordTo fills the content drawing with the children produced by
 * renderEmf. renderEmf either replays the records from the data stream under the data source's
 * lock, or builds the result from the header and bounds alone. The canvas field is assigned in
 * createDrawing and read by buildContent, so that order is required.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.codec.imaging.engine.DoubleIntPair;
import com.belvovio.metadata.internal.codec.imaging.engine.ParagraphFormat;
import com.belvovio.metadata.internal.codec.imaging.engine.RectangleF;
import com.belvovio.metadata.internal.codec.imaging.engine.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.codec.imaging.engine.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.codec.imaging.engine.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.codec.imaging.engine.imageoptions.EmfOptions;
import com.belvovio.metadata.internal.codec.imaging.engine.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.devicestate.ObjectRef;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.math.Precision;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.metafile.EmfUtils;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.paint.Color2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.paint.ImageBrush;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.paint.Matrix;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.playback.EmfRecordPlayer;
import com.belvovio.metadata.internal.streams2.internal.metafiles.EmfRecordReader;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.Drawing;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.PageNode;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.ParentNode;
import com.belvovio.metadata.internal.watermark.TextWatermark;

public class EmfRenderer extends TextWatermark {

    /**
     * Chooses the background rule in buildContent and whether createDrawing adds a watermark
     * (value 1 skips it); it is also handed to the record player by renderEmf.
     */
    private final int mode;
    private final EmfImage emfImage;
    /**
     * Reassigned by each createDrawing call; buildContent reads it for the page size and as the
     * root to attach to.
     */
    private PageNode canvas;
    /**
     * Overwritten from the options by buildContent before it is tested, so the initial value is
     * only a default.
     */
    private Color2 backgroundColor = Color2.empty;

    public EmfRenderer(EmfImage emfImage, int mode) {
        this.emfImage = emfImage;
        this.mode = mode;
    }

    /**
     * Builds the matrix that scales the EMF object's bounds to the given size.
     */
    public static Matrix computeMatrix(EmfObject emfObject, float width, float height, RectangleF rectF) {
        RectangleF floatRect = EmfUtils.getBounds(emfObject);

        // Scale factors map the bounds size to the target size, for example bounds 200 x 100 and a
        // target of 400 x 300 give sw 2 and sh 3; a zero bounds width or height yields an infinite
        // or NaN float factor rather than an exception.
        float sw = width / floatRect.getWidth();
        float sh = height / floatRect.getHeight();

        Matrix matrix = new Matrix();
        // A bounds coordinate of exactly zero falls back to the corresponding rectF coordinate, so
        // bounds x 0 with rectF x 10 and sw 2 translates x by -20.
        matrix.translate(-(floatRect.getX() == 0 ? rectF.getX() : floatRect.getX()) * sw,
                -(floatRect.getY() == 0 ? rectF.getY() : floatRect.getY()) * sh, 0);
        matrix.scale(sw, sh);
        return matrix;
    }

    /**
     * Draws an EMF image into the given parent node.
     */
    public static void drawRecordTo(ParentNode parent, EmfImage emfImage,
                                    ParagraphFormat dataStream, int mode, ExportOptions imageOptions) {
        ObjectRef dr = renderEmf(emfImage, dataStream, mode, imageOptions);
        // Only the children of the rendered reference are attached, so parent receives the drawn
        // nodes directly without an extra container level.
        parent.addChild(dr.getChildren());
    }

    public static ObjectRef renderEmf(EmfImage emfImage,
                                      ParagraphFormat dataStream,
                                      int mode,
                                      ExportOptions imageOptions) {
        // Uncached images that have a data source are read from that stream; the pass seeks and
        // reads the shared stream, so the lock on its sync root keeps two renders of the same
        // source from interleaving stream positions.
        if (!emfImage.isCached() && emfImage.getDataSource() != null) {
            synchronized (emfImage.getDataSource().getSyncRoot()) {
                return renderEmfPass(emfImage, dataStream, mode, imageOptions, false);
            }
        } else {
            // Cached images, or images without a data source, read no records here: the result is
            // built from the header data, and the player only applies the frame and viewport
            // bounds.
            ObjectRef dr = new ObjectRef(emfImage.getHeader().getData(), imageOptions);

            EmfRecordPlayer er = new EmfRecordPlayer(dr, mode, imageOptions, emfImage);
            // Playback is deferred only when a record limit exists and its data recovery mode is
            // 0.
            er.setDeferred(emfImage.getRecordLimit() != null && emfImage.getRecordLimit().getDataRecoveryMode() == 0);

            er.applyBounds(emfImage.getFrame(), emfImage.getViewport());

            return dr;
        }
    }

    /**
     * Reads and plays the records from the stream; if records were skipped on the
     * first pass, the whole image is played again in a second pass.
     */
    private static ObjectRef renderEmfPass(EmfImage emfImage,
                                           ParagraphFormat dataStream,
                                           int mode,
                                           ExportOptions imageOptions,
                                           boolean bSecondRetry) {
        // Set when the first pass meets skipped records; the partially played result of that pass
        // is then replaced by the result of a second pass.
        boolean bRetry = false;
        ObjectRef dr = new ObjectRef(emfImage.getHeader().getData(), imageOptions);

        EmfRecordPlayer er = new EmfRecordPlayer(dr, mode, imageOptions, emfImage);

        // Moves past the header, whose size is taken from the header itself, so the reader starts
        // at the first record after it.
        dataStream.seek(emfImage.getHeader().getSize(), 0);
        EmfRecordReader recordReader = new EmfRecordReader(dataStream);
        recordReader.beginParse(emfImage.getHeader());
        while (!recordReader.isEndOfRecords()) {
            EmfRecord record;
            // A null record is passed over without playing, and the loop still ends through
            // isEndOfRecords.
            if ((record = recordReader.readNextRecord()) == null) continue;

            // Only the first pass aborts on skipped records; the second pass plays every record it
            // reads, so the recursion is at most one level deep.
            if (recordReader.hasSkippedRecords() && !bSecondRetry) {
                bRetry = true;
                break;
            }

            // The pass flag is forwarded so the player can tell a second-pass replay from a first
            // pass.
            er.playRecord(record, bSecondRetry);
        }
        if (bRetry) {
            dr = renderEmfPass(emfImage, dataStream,
                    mode,
                    imageOptions,
                    true);
        }
        // Runs after the recursive pass returns as well, so each pass leaves its own reader reset.
        recordReader.reset();
        return dr;
    }

    @Override
    public PageNode createDrawing(ExportOptions imageOptions, DoubleIntPair viewport) {
        // The checked options are what buildContent uses for background, page size and borders.
        EmfOptions options = requireOptions(EmfOptions.class, imageOptions);
        // Page width plus a border on both sides, for example page width 100 and borderX 10 give
        // 120 before scaling with 96.
        float width = (float) Precision.scale(imageOptions.getPageWidth() + imageOptions.getBorderX() * 2.0F,
                96.0);
        float height = (float) Precision.scale(imageOptions.getPageHeight() + imageOptions.getBorderY() * 2.0F,
                96.0);

        canvas = new PageNode(width, height);

        // Must follow the canvas assignment, because buildContent sizes the background from canvas
        // and attaches the wrapper to it.
        buildContent(options, viewport);

        if (mode != 1) {
            TextWatermark.addWatermark(canvas, this.emfImage, Color2.empty);
        }
        return canvas;
    }

    private void buildContent(EmfOptions options, DoubleIntPair viewport) {
        Drawing wrapper = new Drawing();
        canvas.addChild(wrapper);

        // The option's background is converted to ARGB and stored before the mode-specific test
        // below.
        backgroundColor = new Color2(options.getBackground().toArgb());
        // Mode 0 fills only when the background equals Color2.empty; mode 1 fills only when it is
        // not transparent; any other mode never draws a background.
        if (mode == 0 && Color2.isSameColor(backgroundColor, Color2.empty)
                || mode == 1 && !backgroundColor.isTransparent()) {
            // The background rectangle covers the whole canvas, border included, and is added
            // before the content, so the content draws over it.
            GraphicsPath path = GraphicsPath.fromVector(
                    new RectangleF2(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight()));
            path.setBrush(new ImageBrush(backgroundColor));
            wrapper.addChild(path);
        }
        Drawing content = new Drawing();
        wrapper.addChild(content);

        // With a header, the header bounds (or the viewport when it has positive size) are fitted
        // into the bordered page at 96 DPI; without one, the content gets an identity transform.
        if (emfImage.getHeader() != null) {
            PageRenderer.setupImageTransform(content,
                    options.getPageWidth(), options.getPageHeight(),
                    options.getBorderX(), options.getBorderY(), 96.0F,
                    EmfUtils.getBounds(emfImage.getHeader().getData()), RectangleF.fromRectangle(viewport));
        } else {
            content.setTransform(new Matrix());
        }
        // Records are always replayed with mode 0, whatever this renderer's own mode, reading from
        // the image's data source.
        drawRecordTo(content, emfImage, emfImage.getDataSource(), 0, options);
    }
}
