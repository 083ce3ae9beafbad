/*
 * Turns laid-out spreadsheet shapes into drawing layers on a page, converting pixel measurements
 * to points with `72 / dpi` and the per-axis `scaleFactors`. `renderWithFallback` chooses, under a
 * lock shared by every instance, between direct drawing and `renderShapeToImage`, and turns
 * failures into `FormulaException` unless the options allow rendering to continue.
 * `renderShapeToImage` places the shape's drawing in a point-space rectangle, adds tooltip, OLE,
 * callback and shadow extras, and hands the layer to `contentBuilder`. `buildImageSource` and
 * `renderImage` produce image streams, then crop, shrink, recolor, clip, border and link them,
 * recording hyperlink targets in the shared `linkAreas` and `cellBindings` maps.
 */
package com.belvovio.metadata.internal.office.cells.shapes;

import com.belvovio.metadata.internal.office.cells.shapes.render.logging.Diagnostics;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.CellStyle;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.DerivedCellStyle;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.DrawOperation;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.DrawingLayer;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.GeometryFactory;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.Image;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.ImageOperation;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.LinkOperation;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.Operation;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.PageRenderer;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.Pen;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.RenderPage;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.RendererBase;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.RenderingPlatform;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.RowMarker;
import com.belvovio.metadata.internal.office.cells.shapes.render.drawing.ShadowEffect;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.StringHelper;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.office.cells.shapes.platform.system.io.SeekableStream;
import java.util.HashMap;

public class GroupRecord extends RendererBase {
    /**
     * Static, so one monitor is shared by all instances and `renderWithFallback` calls run one at
     * a time across the whole process, not just per renderer.
     */
    private static final Object lock = new Object();

    Worksheet3 sheet;
    RenderContext cellInfo;
    int originX;
    int originY;
    private ConditionalFormatRenderer contentBuilder;
    double heightInches;
    /**
     * Index 0 is the horizontal factor and index 1 the vertical one; both placement offsets and
     * chart resizing read them this way.
     */
    private double[] scaleFactors;
    private Workbook pageStyle;
    /**
     * Divisor in every pixel-to-point conversion (`value * 72 / dpi`), so it must be set to a
     * non-zero value before rendering.
     */
    private float dpi;
    private Worksheet cellSource;
    /**
     * Keyed by a shape's hyperlink object; `renderImage` casts the values to `Cell` and only
     * consults it when it is non-null.
     */
    HashMap imageCache;
    /**
     * Filled by `renderImage` with the internal link area created for each shape whose hyperlink
     * is found in `imageCache`.
     */
    HashMap linkAreas;
    /**
     * Filled alongside `linkAreas`, mapping the same shape to the cell looked up through its
     * hyperlink.
     */
    HashMap cellBindings;
    /**
     * Passed to each tooltip `RowMarker` that `renderShapeToImage` adds.
     */
    private int defaultStyle;
    /**
     * Starts as null but is dereferenced in all rendering paths, so it must be assigned before any
     * shape is rendered.
     */
    DrawOptions renderOptions = null;
    /**
     * Whether this is a `DerivedCellStyle` decides the `keepRotation` and `hasOverrides` flags;
     * its settings also configure the renderer used for shape callbacks.
     */
    CellStyle canvas = null;
    private int clipLimit = Integer.MAX_VALUE;
    /**
     * Supplies the scale passed to `ShapeDrawingBuilder.build` when a shape's drawing is built.
     */
    private ScaleProvider layoutInfo;

    /**
     * Render the ShapeLayout object to a drawing operation, either as an image or
     * by drawing it directly.
     *
     * @param im         The ShapeLayout object.
     * @param iscritical If false, a shadow effect is added.
     * @throws Exception
     */
    private void renderWithFallback(ShapeLayout im, boolean iscritical) throws Exception {
        // The whole dispatch, including the rendering it triggers, runs while holding the static
        // lock, so a slow shape blocks other renderers.
        synchronized (lock) {
            // Only cell counts 5 and 8 can reach `drawShape`, and only when the shape has no extra
            // anchor; every other count goes through the image path.
            switch (im.getCellCount()) {
                case 5:
                case 8:
                    if (im.getShape().getExtraAnchor() != null) {
                        try {
                            renderShapeToImage(im, iscritical);
                        } catch (FormulaException m1) {
                            Diagnostics.error(m1);
                            if (!renderOptions.isContinueOnError()) {
                                throw m1;
                            }
                        } catch (Exception e) {
                            Diagnostics.error(e);

                            if (!renderOptions.isContinueOnError()) {
                                // Code 13 is used for failures on the image path.
                                throw new FormulaException(13, "Shape to image Error!");
                            }
                        }
                    } else {
                        try {
                            drawShape(im, iscritical);
                        } catch (FormulaException m1) {
                            Diagnostics.error(m1);
                            if (!renderOptions.isContinueOnError()) {
                                throw m1;
                            }
                        } catch (Exception e) {
                            Diagnostics.error(e);

                            if (!renderOptions.isContinueOnError()) {
                                // The direct-drawing path reports code 0, unlike the code 13 used
                                // by both image-path handlers.
                                throw new FormulaException(0, "Chart to image Error!");
                            }
                        }
                    }
                    break;

                default:
                    try {
                        renderShapeToImage(im, iscritical);
                    } catch (FormulaException m1) {
                        Diagnostics.error(m1);
                        if (!renderOptions.isContinueOnError()) {
                            throw m1;
                        }
                    } catch (Exception e) {
                        Diagnostics.error(e);

                        if (!renderOptions.isContinueOnError()) {
                            throw new FormulaException(13, "Shape to image Error!");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Render the ShapeLayout object as an image layer.
     *
     * @param im         The ShapeLayout object.
     * @param isCritical If false, a shadow effect is added.
     * @throws Exception
     */
    private void renderShapeToImage(ShapeLayout im, boolean isCritical) throws Exception {
        // Two multipliers, [horizontal, vertical], that stretch the display rectangle to the
        // anchored size; they are reused below for the placement rectangle and the drawing
        // transform.
        double[] anchorSize = getAnchorSizes(im);

        // Get the actual target size of the image;
        RectangleF rect = im.getShape().getDisplayRect();

        // Pixel offset to points: a left of 96 px with scale 1.0 at 96 dpi gives an `extraWidth`
        // of 72 pt.
        contentBuilder.extraWidth = (float) (rect.getLeft() * scaleFactors[0]) * 72.0F / dpi;
        contentBuilder.extraHeight = (float) (rect.getTop() * scaleFactors[1]) * 72.0F / dpi;
        // The width is clamped to at least one pixel before conversion, so at 96 dpi a zero-width
        // shape still yields 0.75 pt; the display-rectangle test below is what actually rejects
        // empty shapes.
        contentBuilder.cellWidth = Math.max((float) (rect.getWidth() * anchorSize[0]), 1.0F) * 72.0F / dpi;
        contentBuilder.cellHeight = Math.max((float) (rect.getHeight() * anchorSize[1]), 1.0F) * 72.0F / dpi;

        // Backup the offset
        CellBounds offsets = im.getShape().getOffsets();

        // Set on every call, before the size check, so the shape carries these flags even when
        // nothing is drawn.
        im.getShape().rotated = true;

        if (!(canvas instanceof DerivedCellStyle)) {
            im.getShape().keepRotation = true;
        }

        // Avoid to render an image or OLE with 0 width or height.
        if ((contentBuilder.cellHeight * contentBuilder.cellWidth != 0)
                && (im.getShape().getDisplayRect().getHeight() * im.getShape().getDisplayRect().getWidth()) > 0) {
            RectangleF contector;
            // In right-to-left sheets the x position is mirrored against the page width. For a
            // page width of 500, cell left 100, extra width 20 and cell width 50, x = 500 − 120 −
            // 50 + 1 = 331.
            if (sheet.isRightToLeft()) {
                contector = new RectangleF(cellInfo.pageBounds.getWidth() - (contentBuilder.cellLeft + contentBuilder.extraWidth) - contentBuilder.cellWidth + 1.0F, contentBuilder.cellTop + contentBuilder.extraHeight,
                        (float) (rect.getWidth() * anchorSize[0] * 72.0 / dpi), (float) (rect.getHeight() * anchorSize[1] * 72.0 / dpi));
            } else {
                contector = new RectangleF(contentBuilder.cellLeft + contentBuilder.extraWidth, contentBuilder.cellTop + contentBuilder.extraHeight,
                        (float) (rect.getWidth() * anchorSize[0] * 72.0 / dpi), (float) (rect.getHeight() * anchorSize[1] * 72.0 / dpi));
            }
            DrawingLayer result = new DrawingLayer();

            // Add the target cell boundary for the tip text attached to the drawing.
            if (renderOptions.tipsEnabled) {
                // Type-5 marker carrying the default style; the tooltip is attached to it by
                // fetching the layer's last operation, so nothing may be added in between.
                result.add(new RowMarker(5, defaultStyle));
                result.getLastOperation().setTooltip(im.getShape().getTooltip());
            }

            // Render the shape/OLE into a new DrawLayer.
            DrawingLayer drawing = new DrawingLayer();

            // The builder may return null, and then the drawing layer stays empty. When present,
            // the same layer is reused for the callback image below.
            DrawingLayer drawing2 = ShapeDrawingBuilder.build(im.getShape(), layoutInfo.getScale(), renderOptions);
            if (drawing2 != null) {
                drawing.add(drawing2);
            }

            // Transform the drawing into correct position and size
            Matrix transform = new Matrix();
            // The transform moves the shape's drawing to the placement corner and stretches it by
            // the anchor factors, so the drawing itself stays in unscaled coordinates.
            drawing.add(transform);
            drawing.getTransform().translate(contector.getX(), contector.getY());
            drawing.getTransform().scale((float) anchorSize[0], (float) anchorSize[1]);

            // Add the drawing into main layer
            result.add(drawing);

            // Drawings the builder does not support and OLE objects get extra operations added at
            // the same placement rectangle.
            if (!im.getShape().isSupportedDrawing()) {
                addShapeDrawing(result, im, contector);
            }
            if (renderOptions.isOleRenderingEnabled() && im.getShape().isOleObject()) {
                addOleObject(result, im, contector);
            }

            // Call back for shapes
            if (renderOptions.getShapeCallback() != null) {
                // The callback receives a separate rendering of just the built drawing, on a page
                // sized to the unscaled display rectangle in points, plus the on-page rectangle.
                MemoryStream cropedImage = new MemoryStream();

                RenderPage graphicsSize = new RenderPage(rect.getWidth() * 72.0F / dpi,
                        rect.getHeight() * 72.0F / dpi);
                if (drawing2 != null) {
                    graphicsSize.add(drawing2);
                }
                PageRenderer render = new PageRenderer(canvas.getSettings());
                render.render(graphicsSize, cropedImage);
                render.finish();
                // Rewinds to offset 0 from the start so the callback reads the whole rendered
                // image.
                cropedImage.seek(0L, 0);

                renderOptions.getShapeCallback().onRendered(im.getShape(), cropedImage, contector);
            }

            // The shadow rectangle is the placement grown by 1 pt and shifted by the shadow offset
            // minus half a point. Its right-to-left flag comes from `cellSource`'s worksheet
            // rather than from `sheet`.
            if (!isCritical) {
                ShadowEffect shadow = new ShadowEffect(
                        contector.getX() + contentBuilder.shadowOffset.getX() - 0.5F,
                        contector.getY() + contentBuilder.shadowOffset.getY() - 0.5F, contector.getWidth() + 1.0F,
                        contector.getHeight() + 1.0F, cellSource.worksheet.isRightToLeft(), contentBuilder.shadowOffset);
                // Tagged with type 5 and the layout's index.
                shadow.setType(5);
                shadow.setIndex(im.getIndex());
                result.addEffect(shadow);
            }

            // Add the drawing into provided layer.
            contentBuilder.addLayer(result);
        }
        // Restore the image's offset
        im.getShape().setOffsets(offsets);
    }

    /**
     * Produces the image bytes for a shape by its kind: kind 5 is rendered from its drawing, and
     * kinds 8 and 24 load picture data. Any other kind returns null, and `result` is never
     * returned.
     */
    private MemoryStream buildImageSource(ShapeLayout im) throws Exception {
        MemoryStream result = new MemoryStream();
        FrameNode frameNode;

        switch (im.getShape().getShapeKind()) {
            case 5:
                frameNode = ((FrameNode) (im.getShape()));
                DrawingShape ch = frameNode.getDrawing();
                // Hint scale: the last row index divided by 100 is used only if it lies strictly
                // between the vertical and horizontal factors; otherwise their mean is used. Last
                // row 150 with factors [2.0, 1.0] gives 1.5, so the width is saved at ×2/1.5 and
                // the height at ×1/1.5.
                float Softhinterval = sheet.getDefaultCellData().getLastRowIndex() / 100.0f;
                float hintscale = 0;
                if (Softhinterval > scaleFactors[1] && Softhinterval < scaleFactors[0]) {
                    hintscale = Softhinterval;
                } else {
                    hintscale = (float) (scaleFactors[0] + scaleFactors[1]) / 2.0f;
                }
                int showWidth = ch.getBounds().getWidth();
                int showHeight = ch.getBounds().getHeight();
                // The bounds are resized only for the save and restored right after it, so the
                // drawing keeps its size. An exception during the save leaves them resized.
                ch.getBounds().setWidth((int) (showWidth * (scaleFactors[0] / hintscale)));
                ch.getBounds().setHeight((int) (showHeight * (scaleFactors[1] / hintscale)));
                if (!(canvas instanceof DerivedCellStyle)) {
                    ch.hasOverrides = true;
                }
                MemoryStream stream = new MemoryStream();
                // The save format depends on whether the rendering platform is available: either a
                // save with argument 90 or a save through options with image type 2.
                if (RenderingPlatform.isSupported()) {
                    ch.save(stream, 90);
                } else {
                    DrawOptions option = new DrawOptions();
                    option.setImageType(2);
                    ch.save(stream, option);
                }
                // Rewound so callers read from the first byte.
                stream.seek(0L, 0);
                ch.getBounds().setWidth(showWidth);
                ch.getBounds().setHeight(showHeight);
                return stream;
            case 8:
                // Picture numbers start at 1, so 1 is subtracted to get the zero-based index into
                // the workbook's picture data; a number of 0 gives −1.
                int picIndex = (((PictureShape) (im.getShape())).getPictureNumber() - 1);
                return SheetMath.loadPicture(pageStyle.getWorkbookData().getPictureData(), im.getShape(),
                        picIndex, im, null);

            case 24:
                int pictureIndex = (((FormulaRecord) (im.getShape())).getPictureNumber() - 1);
                return SheetMath.loadPicture(pageStyle.getWorkbookData().getPictureData(), im.getShape(),
                        pictureIndex, im, null);
        }
        return null;
    }

    /**
     * Creates a drawing geometry based on the specified shape type and rectangle.
     *
     * @param shapeType             The shape type.
     * @param shapeRectangleInPoint The shape rectangle in points.
     * @return The drawing geometry.
     */
    private DrawOperation createGeometry(int shapeType, RectangleF shapeRectangleInPoint) {
        // Geometry type 3 becomes an ellipse; every other type falls back to a plain rectangle
        // operation over the same bounds.
        if (shapeType == 3) {
            return GeometryFactory.createEllipse(shapeRectangleInPoint);
        }

        return new DrawOperation(shapeRectangleInPoint);
    }

    /**
     * Render all types of images, handling scaling and cropping, as well as
     * color replacement and grayscale.
     *
     * @param im         The ShapeLayout object.
     * @param stream     The image data.
     * @param rect       The image location.
     * @param anchorSize The scale on both axes.
     */
    private DrawingLayer renderImage(ShapeLayout im, SeekableStream stream,
                               RectangleF rect, double[] anchorSize) throws Exception {
        DrawingLayer result = new DrawingLayer();
        ShapeBase shape = im.getShape();

        FillSpec fill = shape.getFill();
        // Elements 2 and 3 are the rotated width and height in pixels; they are converted to
        // points below.
        float[] fsrect = shape.getRotatedSize(shape.getRotation());

        // Rounds the rotation half away from zero, so 89.6 becomes 90 and −45.5 becomes −46.
        int ri = 0;
        if (shape.getRotation() >= 0) {
            ri = (int) (shape.getRotation() + 0.5);
        } else {
            ri = (int) (shape.getRotation() - 0.5);
        }
        // For a quarter turn the image lies sideways, so the horizontal and vertical anchor
        // factors are swapped.
        boolean hasQuConuterClockWise = isQuarterTurn(ri);
        float contentScaleX = (float) anchorSize[0];
        float contentScaleY = (float) anchorSize[1];
        if (hasQuConuterClockWise) {
            contentScaleX = (float) anchorSize[1];
            contentScaleY = (float) anchorSize[0];
        }

        float height = (float) fsrect[3] * 72 / dpi;
        float width = (float) fsrect[2] * 72 / dpi;

        RectangleF fullSize = new RectangleF(0, 0, (float) width, (float) height);

        int imageRefineID = ImageFormatDetector.detect(stream);
        boolean isCropped = false;

        // Vector images are left as they are.
        if ((imageRefineID != 2) && (imageRefineID != 3)) {
            // Cached pixel size of the source image; a negative value means it has not been
            // measured yet.
            int imageHalfWidth = im.row;
            int imageHalfHeight = im.column;

            // The size is not known yet, read it from the image.
            if ((imageHalfWidth < 0)
                    || (imageHalfHeight < 0)) {
                // The image is decoded once just to read its size, which is cached on the layout;
                // it is disposed afterwards, and the stream is rewound because the decode consumed
                // it.
                Canvas img = Canvas.load(stream);
                try {
                    int w = img.getWidth();
                    imageHalfHeight = img.getHeight();
                    im.setCoordinates(w, imageHalfHeight);
                } finally {
                    if (img != null) {
                        img.dispose();
                    }
                }

                stream.setPosition(0L);
            }

            // Converts the display height back to pixels. With 36 pt at 96 dpi that is 48 px, so
            // an image 1 px high gives a ratio of 48 > 30 and is resized.
            float tmpWidth = (float) (height * dpi) / 72;
            if ((imageHalfHeight == 1) && (tmpWidth / imageHalfHeight > 30.0f)) {
                stream = resizeToHeight(im, stream, tmpWidth);
            }

            // Set for every non-vector image, even with no crop ratios, so the crop handling
            // further down treats the stream as already final.
            isCropped = true;

            // Proportions of the left, right, top and bottom crop.
            double bl = shape.getCrop().getLeft();
            double br = shape.getCrop().getRight();
            double bt = shape.getCrop().getTop();
            double bb = shape.getCrop().getBottom();
            // The crop is baked into the stream only when at least one ratio is non-zero.
            if (bl != 0 || br != 0 || bt != 0 || bb != 0) {
                stream = cropRegion(im, stream, bl, br, bt, bb);
            }

            // The size is read again after the resize and crop steps, which receive the layout.
            int w = (int) im.row;
            int h = (int) im.column;

            SizeF avgSize = new SizeF(fullSize.getSize().getWidth() * dpi / 72,
                    fullSize.getSize().getHeight() * dpi / 72);

            int screenDimension = 100;

            // Source pixels per displayed pixel. A 4000 px-wide image shown at 300 px gives 13.3;
            // since that is above 10 and wider than 800, it is scaled down.
            float currentZoom = w / avgSize.getWidth();

            // Scale down large images that are much bigger than the displayed size.
            if (((w > (screenDimension * 8)) || (h > (screenDimension * 6)))
                    && currentZoom > (10.0f / 1f)) {
                stream = scaleImage(im, stream, currentZoom);
            }
        }

        // This first operation only measures the decoded image's size; the drawn operation is
        // created later from the possibly recolored stream.
        Image image = ImageOperation.create(fullSize.getLocation(), fullSize.getSize(), stream).getImage();
        SizeF contentSize = new SizeF((float) image.getWidth(), (float) image.getHeight());

        // Each stream step reads the data, so the position is reset before the next consumer.
        stream.setPosition(0L);
        if (canApplyEffect(shape, imageRefineID)) {
            stream = applyColorReplacement(shape, stream);
            stream.setPosition(0L);
        }

        // Get the grayscale image if needed.
        if (isEffectEnabled(imageRefineID)) {
            stream = toGrayscale(stream);
            stream.setPosition(0L);
        }

        Object clipRect = null;
        // Any action settings mark the drawn image as linked.
        boolean serIsHyperLink = shape.getActionSettings() != null;

        ImageOperation imageOperation = ImageOperation.create(new PointF(0, 0),
                contentSize, stream);
        imageOperation.setLinked(serIsHyperLink);
        Image ne = imageOperation.getImage();

        // A near-empty image (display area below 0.0001) returns the empty layer, skipping the
        // fill, border and hyperlink areas.
        if ((ne.getDisplayWidth() * ne.getDisplayHeight()) < 0.0001) {
            return result;
        }

        // Add background fill.
        if (shape.getFill().getFillType() == 2) {
            DrawingLayer sp = new DrawingLayer();
            RectangleF br = new RectangleF(0, 0, (float) width,
                    (float) height);
            DrawingColor backColor = toDrawingColor(fill.getBackground().getColor(),
                    fill.getBackground().getTransparency());
            ColorFill backColorBrush = new ColorFill(backColor);
            DrawOperation background = new DrawOperation(br);
            background.setFill(backColorBrush);
            sp.add(background);

            Matrix transform = buildTransform(shape, new RectangleF(0, 0, (float) (width * contentScaleX),
                    (float) (height * contentScaleY)));

            transform.scale(contentScaleX, contentScaleY);
            sp.add(transform);
            // Add the drawing into result;
            result.add(sp);
        } else if (shape.getFill().getFillType() == 3
                || shape.getFill().getFillType() == 5 || shape.getFill().getFillType() == 4) {
        }

        DrawingLayer sp = new DrawingLayer();
        sp.add(imageOperation);

        CropSettings cropRatio = shape.getCrop();
        double leftCropRatio = cropRatio.getLeft();
        double rightCropRatio = cropRatio.getRight();
        double topCropRatio = cropRatio.getTop();
        double bottomCropRatio = cropRatio.getBottom();
        // The stream has already been cropped.
        if (isCropped) {
            leftCropRatio = 0;
            rightCropRatio = 0;
            topCropRatio = 0;
            bottomCropRatio = 0;
        }

        // Worked example: left and right crop 0.1, image width 200 and full width 80 give a left
        // offset of 20, a visible width of 160 and a `widthRatio` of 0.5. The image is then scaled
        // by 0.5 and shifted by −20, so only the visible part fills the 80 pt box.
        float leftOffset = (float) (leftCropRatio * imageOperation.getSize().getWidth());
        float topOffset = (float) (topCropRatio * imageOperation.getSize().getHeight());
        float rightOffset = (float) (rightCropRatio * imageOperation.getSize().getWidth());
        float bottomOffset = (float) (bottomCropRatio * imageOperation.getSize().getHeight());
        float imagewidth = (float) ((1 - leftCropRatio - rightCropRatio) * imageOperation.getSize().getWidth());
        float imageHeight = (float) ((1 - topCropRatio - bottomCropRatio) * imageOperation.getSize().getHeight());
        float widthRatio = fullSize.getWidth() / imagewidth;
        float heightRatio = fullSize.getHeight() / imageHeight;

        RectangleF picBound = new RectangleF(fullSize.getX(), fullSize.getY(), fullSize.getWidth() / widthRatio,
                fullSize.getHeight() / heightRatio);
        picBound.setX(picBound.getX() + leftOffset);
        picBound.setY(picBound.getY() + topOffset);

        // The half-point nudge is applied only when no crop is in effect, which always holds for
        // non-vector images.
        if (((leftCropRatio + rightCropRatio + topCropRatio + bottomCropRatio) == 0)) {
            picBound.offset(0.5f, 0.5f);
        }

        // Specifies the shape cut type, such as rectangle, oval, etc.
        if (!isCropped || shape.getGeometryType() != 1) {
            DrawOperation imageClipPath = createGeometry(shape.getGeometryType(), picBound);
            sp.setClip(imageClipPath);
        }

        // The transform is built for the scaled full rectangle, then adds the crop zoom and the
        // crop offset shift.
        Matrix transform = buildTransform(shape, new RectangleF(fullSize.getX() * contentScaleX, fullSize.getY()
                * contentScaleY, fullSize.getWidth() * contentScaleX, fullSize.getHeight()
                * contentScaleY));

        transform.scale(contentScaleX * widthRatio, contentScaleY *
                heightRatio);
        transform.translate(-leftOffset, -topOffset);
        sp.add(transform);
        result.add(sp);

        // Add the border;
        LineStyle lineStyle = shape.getLine(2, false);

        if (lineStyle.isVisible()) {
            DrawingLayer sq = new DrawingLayer();

            float inchLineWeight = (float) lineStyle.getWeight();

            // Keep a minimum line weight.
            if (inchLineWeight < 0.75) {
                inchLineWeight = (float) 0.75;
            }

            DrawingColor penColor = toDrawingColor(lineStyle.getColor(),
                    lineStyle.getTransparency());
            Pen pen = new Pen(
                    penColor, inchLineWeight);
            applyStrokeStyle(lineStyle, pen);

            // The bounds extend half a line width beyond the image on every side, so the stroke is
            // centered outside the picture edge instead of covering it.
            RectangleF bounds = new RectangleF(
                    -inchLineWeight / 2, -inchLineWeight / 2, (float) (width
                    + inchLineWeight), (float) (height + inchLineWeight));

            // Shift the border of a rotated image.
            if (ri != 0) {
                bounds.offset(-0.5f, -0.5f);
            }

            DrawOperation border = createGeometry(shape.getGeometryType(), bounds);
            border.setPen(pen);
            sq.add(border);

            // Transform the border to the given position.
            transform = buildTransform(shape, new RectangleF(bounds.getX() * contentScaleX, bounds.getY()
                    * contentScaleY, bounds.getWidth() * contentScaleX,
                    bounds.getHeight() * contentScaleY));

            transform.scale(contentScaleX, contentScaleY);
            sq.add(transform);
            result.add(sq);
        }

        // Transformation into correct position
        transform = new Matrix();
        transform.translate(rect.getX(), rect.getY());
        result.add(transform);

        // The link operations are added to this outer wrapper, not to the translated layer, so
        // their rectangles use page coordinates taken directly from `rect`.
        DrawingLayer resultDrawing = new DrawingLayer();
        resultDrawing.add(result);

        // Add the hyperlink area.
        if (shape.getHyperlink() != null) {
            // A hyperlink found in `imageCache` becomes an internal link named from the shape's
            // hash code, is recorded in both maps, and is added to `contentBuilder`'s result layer
            // instead of the returned drawing.
            if (imageCache != null && imageCache.containsKey(shape.getHyperlink())) {
                Cell cell = (Cell) imageCache.get(shape.getHyperlink());
                cellBindings.put(shape, cell);

                LinkOperation linkarea = new LinkOperation(new RectangleF((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight()), "#shape_" + shape.hashCode());
                linkAreas.put(shape, linkarea);

                contentBuilder.resultLayer.add((Operation) linkarea);

            } else {
                // For other links, the corners of the rotation-adjusted bounds are rotated about
                // their center and the enclosing rectangle becomes the clickable area; backslashes
                // in the address are replaced with forward slashes.
                RectangleF boundRect = rotateBounds(shape.getRotation(), rect);
                PointF[] points = new PointF[4];
                points[0] = new PointF(boundRect.getX(), boundRect.getY());
                points[1] = new PointF(boundRect.getX(), boundRect.getBottom());
                points[2] = new PointF(boundRect.getRight(), boundRect.getY());
                points[3] = new PointF(boundRect.getRight(), boundRect.getBottom());

                Matrix originMatrix = new Matrix();
                PointF center = new PointF(boundRect.getX()
                        + (boundRect.getWidth() / 2), boundRect.getY()
                        + (boundRect.getHeight() / 2));

                originMatrix.rotateAt((float) shape.getRotation(), center);
                originMatrix.transformPoints(points);

                RectangleF DestRect = computeBounds(points);
                resultDrawing.add(new LinkOperation(DestRect,
                        StringHelper.replace(shape.getHyperlink().getAddress(), "\\", "/")));
            }
        }

        return resultDrawing;
    }
}
