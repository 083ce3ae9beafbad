/*
 * Turns one region of a worksheet into a DrawingLayer of drawing operations, working through the
 * shared ConditionalFormatRenderer held in contentBuilder. That builder carries the current cell
 * rectangle, its offsets and its layer lists between methods. The public entry points load the
 * sheet and the region bounds from cellInfo, then either fit a single drawing to the page or
 * render the cell range. renderPages instead hands the whole page to a PageRenderer. Cell images
 * and drawing shapes are placed by writing their offsets and scaled size into the builder,
 * mirroring the x position for right-to-left sheets, and then adding a foreground layer.
 */
package com.belvovio.metadata.internal.office.spreadsheet.core;

import com.belvovio.metadata.internal.office.spreadsheet.core.render.diagnostics.Diagnostics;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.CellStyle;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.DrawingLayer;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.DrawingSurface;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.ImageElement;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.ImageSize;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.LayerRenderer;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.LayerWriter;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.LinkOperation;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.Operation;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.RowMarker;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.ShadowEffect;
import com.belvovio.metadata.internal.office.spreadsheet.core.render.drawing.VectorCanvas;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.platform.drawing.PointF;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.platform.drawing.RectangleF;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.platform.drawing.SizeF;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.platform.drawing.transform.Matrix;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.platform.io.MemoryStream;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cell/Sheet renderer
 */
public class GroupRecord extends LayerRenderer {
    /**
     * Options read by every render path: marker insertion, black-and-white output, export and
     * layer options, and the optional image handler.
     */
    MapiProperty renderOptions = null;
    /**
     * Output canvas; a VectorCanvas suppresses autoScale on drawings, and its save format is used
     * when a shape is written out for the image handler.
     */
    CellStyle canvas = null;
    /**
     * Maps a hyperlink to the target Cell; applyCellStyle treats a hyperlink found here as a link
     * inside the workbook.
     */
    HashMap imageCache;

    private Worksheet cellSource;

    int minColumn;

    int maxColumn;

    int minRow;

    private ArrayList annotations;

    private int clipLeft;

    /**
     * Upper limit passed to PageRenderer.render alongside originX and originY; it stays at
     * Integer.MAX_VALUE unless changed elsewhere.
     */
    private int clipLimit = Integer.MAX_VALUE;

    double pageWidthInches;

    double heightInches;

    double marginLeft;

    double marginTop;

    /**
     * Taken from layoutInfo on each region render; index 0 multiplies horizontal extents and index
     * 1 vertical ones, for example a 20-point row at factor 1.5 becomes 30 units tall.
     */
    private double[] scaleFactors;

    /**
     * This field and endIndex start at -1, so renderCellRects skips the matching row or column
     * block until they are given non-negative values.
     */
    int firstColumn = -1;

    int colorIndex = 0;

    int endIndex = -1;

    int endColumn = 0;

    private DocumentContext2 pageStyle;

    private PageRenderer clipState;

    private ScaleProvider layoutInfo;

    private ConditionalFormatRenderer contentBuilder;

    Worksheet3 sheet;
    DocumentContext pageContext;
    RenderContext cellInfo;

    /**
     * A value of -1 means no cached height, so applyCellStyle asks the cell for its height
     * instead.
     */
    private float cachedRowHeight = -1;

    /**
     * Despite its name, this cached value feeds padTop for single-row cells; -1 means the cell
     * computes its own top padding.
     */
    private int cachedColumnWidth = -1;

    private ArrayList cellBorders = new ArrayList();

    // Converted images, keyed by image index
    private HashMap elementMap;

    /**
     * Maps a cell to the LinkOperation rectangle emitted for its workbook-internal hyperlink.
     */
    HashMap linkAreas;

    /**
     * Maps a cell to the Cell its internal hyperlink points at.
     */
    HashMap cellBindings;

    /**
     * Holds the index of the worksheet currently loaded; it selects the sheet in the region
     * renderers and is stamped into every RowMarker.
     */
    private int defaultStyle;

    int originX;

    int originY;

    shapeFormatModel cellRange;

    private float anchorY;

    private float anchorX;

    /**
     * Looks up or builds the normalized image stream, fits it inside the current cell box while
     * keeping its aspect ratio, aligns it, and queues it as a foreground layer.
     */
    private void drawImage(CellRenderInfo cell) throws Exception {
        int imageIndex = cell.getCell().getImageIndex();
        MemoryStream materialImage;
        // On a cache miss the raw bytes are converted when their detected format needs it, then
        // normalized through a stream rewound to position 0.
        if (this.elementMap.get(imageIndex) == null) {
            byte[] imageData = cell.getCell().getImageData();
            int format = ImageUtils.detectFormat(imageData);
            if (ImageUtils.needsConversion(format)) {
                imageData = ImageUtils.convert(imageData, format);
            }

            MemoryStream inputBuf = new MemoryStream();
            inputBuf.write(imageData, 0, imageData.length);
            inputBuf.seekTo(0L, 0);

            materialImage = SheetMath.normalizeImage(inputBuf, format, null, null);

            // Only indexes inside the document's image list are cached; any other index is rebuilt
            // on every call.
            if (imageIndex > -1 && imageIndex < this.pageStyle.getDocument().getImages().getCount()) {
                elementMap.put(imageIndex, materialImage);
            }
        } else {

            materialImage = ((MemoryStream) this.elementMap.get(imageIndex));
        }

        byte[] _materialImage = materialImage.toArray();

        float pageW = this.contentBuilder.cellWidth;
        float pageH = this.contentBuilder.cellHeight;

        ImageSize imageSize = ImageUtils.getSize(_materialImage);

        float imageW = (float) imageSize.getWidth();
        float imageH = (float) imageSize.getHeight();

        // Uniform fit: a 100 x 50 cell holding a 200 x 200 image gives min(0.5, 0.25) = 0.25, so
        // the image is drawn 50 x 50.
        float scale = Math.min(pageW / imageW, pageH / imageH);
        float scaledW = imageW * scale;
        float scaledH = imageH * scale;

        float dx;
        // The horizontal offset places the scaled image against the far edge (259), the near edge
        // (257) or centered (1802); with the 50 x 50 example, centering gives (100 - 50) / 2 = 25.
        switch (cell.getAlignment()) {
            case 259:
                dx = pageW - scaledW;
                break;
            case 257:
                dx = 0f;
                break;
            case 1802:
                dx = (pageW - scaledW) / 2.0f;
                break;
            default:
                dx = 0f;
        }

        float dy;
        // The same three placements apply vertically, with codes 528, 512 and 1802 taken from the
        // cell format's alignment type.
        switch (cell.getFormat().getAlignmentType()) {
            case 528:
                dy = pageH - scaledH;
                break;
            case 512:
                dy = 0f;
                break;
            case 1802:
                dy = (pageH - scaledH) / 2.0f;
                break;
            default:
                dy = 0f;
        }

        // The builder's box now describes the image itself rather than the cell, which the
        // rectangle below and later builder calls rely on.
        this.contentBuilder.extraWidth = dx;
        this.contentBuilder.extraHeight = dy;
        this.contentBuilder.cellWidth = scaledW;
        this.contentBuilder.cellHeight = scaledH;

        // An image scaled to zero width or height is not drawn.
        if (this.contentBuilder.cellHeight * this.contentBuilder.cellWidth == 0.0f) {
            return;
        }

        RectangleF cellRect;
        // Right-to-left sheets mirror x across the page: with page width 600, cellLeft 100, offset
        // 25 and width 50, x = 600 - 125 - 50 + 1 = 426.
        if (this.sheet.isRightToLeft() == true) {
            cellRect = new RectangleF(this.cellInfo.pageBounds.getWidth()
                    - (this.contentBuilder.cellLeft + this.contentBuilder.extraWidth)
                    - this.contentBuilder.cellWidth + 1.0F,
                    this.contentBuilder.cellTop + this.contentBuilder.extraHeight,
                    this.contentBuilder.cellWidth,
                    this.contentBuilder.cellHeight);
        } else {
            cellRect = new RectangleF(this.contentBuilder.cellLeft + this.contentBuilder.extraWidth,
                    this.contentBuilder.cellTop + this.contentBuilder.extraHeight,
                    this.contentBuilder.cellWidth,
                    this.contentBuilder.cellHeight);
        }
        DrawingLayer imageLayer = new DrawingLayer();

        if (this.renderOptions.addMarkers) {
            imageLayer.add(new RowMarker(6, this.defaultStyle));
        }

        ImageElement image =
                new ImageElement(new PointF(cellRect.getX(), cellRect.getY()),
                        new SizeF(scaledW, scaledH),
                        _materialImage);
        imageLayer.add(image);

        this.contentBuilder.addForeground(imageLayer);
    }

    /**
     * Positions a drawing shape from its anchor offsets and extents, then renders it either as a
     * scaled vector drawing (cell count 5) or as an image, with an optional shadow.
     */
    private void drawShape(ShapeLayout shape, boolean shadowless) throws Exception {
        double[] scale = getAnchorSizes(shape);

        this.contentBuilder.extraWidth = (float) ((double) ((float) shape.getOffsetY()) * ((float) scaleFactors[0]));
        this.contentBuilder.extraHeight = (float) ((double) ((float) shape.getOffsetX()) * ((float) scaleFactors[1]));

        this.contentBuilder.cellHeight = (float) ((double) ((float) shape.getExtentY()) * ((float) scale[1]));
        this.contentBuilder.cellWidth = (float) ((double) ((float) shape.getExtentX()) * ((float) scale[0]));

        // The rendering flag is raised on the shape while it is drawn.
        shape.getShape().rendering = true;
        try {
            if (this.contentBuilder.cellHeight * this.contentBuilder.cellWidth != 0.0f) {
                RectangleF cellRect;
                if (this.sheet.isRightToLeft() == true) {
                    cellRect = new RectangleF(this.cellInfo.pageBounds.getWidth()
                            - (this.contentBuilder.cellLeft + this.contentBuilder.extraWidth)
                            - this.contentBuilder.cellWidth + 1.0F,
                            this.contentBuilder.cellTop + this.contentBuilder.extraHeight,
                            this.contentBuilder.cellWidth,
                            this.contentBuilder.cellHeight);
                } else {
                    cellRect = new RectangleF(this.contentBuilder.cellLeft + this.contentBuilder.extraWidth,
                            this.contentBuilder.cellTop + this.contentBuilder.extraHeight,
                            this.contentBuilder.cellWidth,
                            this.contentBuilder.cellHeight);
                }

                DrawingLayer drawingContour;
                // Shapes reporting a cell count of 5 are rendered from their DrawingShape; every
                // other shape goes through an image stream.
                if (shape.getCellCount() == 5) {
                    drawingContour = new DrawingLayer();

                    if (this.renderOptions.addMarkers) {
                        drawingContour.add(new RowMarker(4, defaultStyle));
                        drawingContour.getTag().setShapeId(shape.getShape().getShapeId());
                    }

                    DrawingLayer layerTransform = new DrawingLayer();
                    DrawingShape drawingShape = ((DrawingShapeHost) shape.getShape()).getDrawingShape();
                    float offset = 0.0F;
                    float scaleFactor = this.sheet.getDefaultCellData().getZoom() / 100.0F;
                    float zoom;
                    // The sheet zoom is used only when it lies strictly between the two anchor
                    // scales; otherwise their average is used, for example scales 0.5 and 0.7 give
                    // 0.6.
                    if (scaleFactor > scale[1] && scaleFactor < scale[0]) {
                        zoom = scaleFactor;
                    } else {
                        zoom = (float) (scale[0] + scale[1]) / 2.0F;
                    }

                    int origWidth = drawingShape.getBounds().getWidth();
                    int origHeight = drawingShape.getBounds().getHeight();

                    CellBounds savedPosition = new CellBounds(drawingShape.getBounds().getPlacement());
                    savedPosition.setFormat(drawingShape.getBounds().getFormat());

                    // Width and height are set to their current values before the bounds are
                    // changed below.
                    drawingShape.setWidth(origWidth);
                    drawingShape.setHeight(origHeight);

                    // Bounds are set to original size times scale divided by zoom, so the later
                    // zoom transform yields original size times scale: 200 x (1.2 / 1.0) = 240 at
                    // zoom 1.0.
                    drawingShape.getBounds().setWidth((int) ((double) origWidth * (scale[0] / zoom)));
                    drawingShape.getBounds().setHeight((int) ((double) origHeight * (scale[1] / zoom)));

                    if (!(this.canvas instanceof VectorCanvas)) {
                        drawingShape.autoScale = true;
                    }

                    DrawingLayer shapeDrawing = drawingShape
                            .renderToImageScaled(this.sheet.getDefaultCellData().isBlackAndWhite(), this.renderOptions);

                    // Restores the placement and format saved above, so the temporary resize does
                    // not stay on the shape.
                    drawingShape.getBounds().getFormat().restore(savedPosition);

                    float scaledLineWidth = (float) (drawingShape.getShapeFormat().getLine().getWidth() * zoom);

                    // For line weights above 1 the rectangle moves up and left by half the zoomed
                    // line width; width 2 at zoom 1.5 shifts it by 1.5.
                    if (drawingShape.getShapeFormat().getLine().getWeight() > 1.0D) {
                        cellRect.setX(cellRect.getX() - scaledLineWidth / 2.0F);
                        cellRect.setY(cellRect.getY() - scaledLineWidth / 2.0F);
                    }

                    // The drawing is translated to the cell rectangle and then scaled by zoom, so
                    // its local units become zoomed page units.
                    layerTransform.add(shapeDrawing);
                    layerTransform.setTransform(new Matrix());
                    layerTransform.getTransform().translate(cellRect.getX(), cellRect.getY());
                    layerTransform.getTransform().scale(zoom, zoom);

                    drawingContour.add(layerTransform);
                    addShapeDrawing(drawingContour, shape, cellRect);

                    // When an image handler is set, the shape is rendered a second time with the
                    // export options, written in the canvas format, rewound and passed to the
                    // handler with the final rectangle.
                    if (this.renderOptions.getImageHandler() != null) {
                        MemoryStream imageStorageStream = new MemoryStream();
                        DrawingSurface tempContainer = new DrawingSurface((float) shape.getExtentX(),
                                (float) shape.getExtentY());
                        DrawingLayer tempDrawing =
                                drawingShape.renderToImageScaled(this.sheet.getDefaultCellData().isBlackAndWhite(),
                                        this.renderOptions.getExportOptions());

                        tempContainer.add(tempDrawing);

                        LayerWriter writer = new LayerWriter(this.canvas.getSaveFormat());
                        writer.write(tempContainer, imageStorageStream);
                        writer.close();

                        imageStorageStream.seekTo(0L, 0);
                        this.renderOptions.getImageHandler().handle(shape.getShape(), imageStorageStream, cellRect);
                    }
                } else {
                    MemoryStream imageStorageStream = buildImageSource(shape);
                    // An empty image stream means there is nothing to draw, so the shape is
                    // skipped.
                    if (imageStorageStream.getLength() == 0L) {
                        return;
                    }

                    imageStorageStream.seekTo(0L, 0);

                    drawingContour = renderImage(shape, imageStorageStream, cellRect, scale);

                    if (this.renderOptions.addMarkers) {
                        drawingContour.add(new RowMarker(6, this.defaultStyle));
                        drawingContour.getTag().setShapeId(shape.getShape().getShapeId());
                    }

                    // The stream is rewound before and after the handler so that it is read from
                    // the start.
                    if (this.renderOptions.getImageHandler() != null) {
                        imageStorageStream.seekTo(0L, 0);
                        this.renderOptions.getImageHandler().handle(shape.getShape(), imageStorageStream, cellRect);
                        imageStorageStream.seekTo(0L, 0);
                    }
                }

                // The shadow copies the rectangle's size, shifted by the builder's shadow offset,
                // and records source type 5 with the shape index.
                if (shadowless == false) {
                    ShadowEffect shadow = new ShadowEffect(cellRect.getX() + this.contentBuilder.shadowOffset.getX(),
                            cellRect.getY() + this.contentBuilder.shadowOffset.getY(), cellRect.getWidth(),
                            cellRect.getHeight(), this.sheet.isRightToLeft(), this.contentBuilder.shadowOffset);
                    shadow.setSourceType(5);
                    shadow.setSourceIndex(shape.getIndex());
                    drawingContour.addOverlay(shadow);
                }

                this.contentBuilder.addForeground(drawingContour);
            }
        } catch (Exception ex) {
            // Any failure while drawing one shape is logged and does not stop the region from
            // rendering.
            Diagnostics.log(ex);
        }

        // Lowers the rendering flag raised before the try block once drawing has finished or its
        // exception has been logged.
        shape.getShape().rendering = false;
    }

    private boolean isLinkTarget(Cell cell) {
        if (cell == null) {
            return false;
        }

        return this.imageCache.containsValue(cell);
    }

    /**
     * Returns the position of the first region on the cell's own worksheet whose row and column
     * bounds include the cell, bounds inclusive.
     */
    private static int indexOfRegion(ArrayList list, CellRenderInfo cell) {
        int idx = -1;
        for (Object region1 : list) {
            RenderContext region = (RenderContext) region1;
            idx++;
            if (region.sheetIndex != cell.getCell().cells.worksheet.getIndex()) {
                continue;
            }

            if (cell.getRow() >= region.bounds.firstRow && cell.getRow() <= region.bounds.lastRow &&
                    cell.getColumn() >= region.bounds.firstColumn && cell.getColumn() <= region.bounds.lastColumn) {
                return idx;
            }
        }

        return 0;
    }

    // Updates the cell properties before the cell is rendered.
    private void applyCellStyle(CellRenderInfo cell) {
        // Cached values apply only to single-row cells; a cell spanning rows adds up its own rows
        // starting from the row it reports.
        if ((cell.getRowSpan() == 1) && (this.cachedRowHeight != -1)) {
            this.contentBuilder.cellHeight = this.cachedRowHeight * (float) this.scaleFactors[1];
        } else {
            this.contentBuilder.cellHeight = (float) cell.getHeight(this.sheet, cell.getRow(), this.cellInfo.baseRow,
                    cell.getRowSpan()) * (float) this.scaleFactors[1];
        }

        if ((cell.getRowSpan() == 1) && (this.cachedColumnWidth != -1)) {
            this.contentBuilder.padTop = (float) this.cachedColumnWidth * (float) this.scaleFactors[1];
        } else {
            this.contentBuilder.padTop = (float) cell.getTopPadding(this.sheet, cell.getRow(), this.cellInfo.baseRow,
                    cell.getRowSpan()) * (float) this.scaleFactors[1];
        }

        this.contentBuilder.verticalAlign = cell.getAlignment();
        CellFormat cs = cell.getFormat();
        // Without a format the method stops after sizes, alignment and grayscale, so background,
        // shape anchors, links and rotation stay as they were.
        if (cs != null) {
            this.contentBuilder.horizontalAlign = cs.getAlignmentType();
        }
        // Grayscale output is on if either the sheet setting or the render options ask for black
        // and white.
        this.contentBuilder.isGrayscale = this.sheet.getDefaultCellData().isBlackAndWhite()
                || ((this.renderOptions != null) && (this.renderOptions.blackAndWhite));

        if (cs == null) {
            return;
        }

        DrawingColor bg;

        bg = SheetMath.getBackColor(cs);

        updateShapeAnchors(cell);

        if (cell.getHyperlink() != null) {
            // A hyperlink found in imageCache becomes a clickable rectangle over the current cell
            // box, anchored as "#sheet_row_column", for example "#2_5_3".
            if ((this.imageCache != null) && (this.imageCache.containsKey(cell.getHyperlink()))) {
                Cell linkTarget = (Cell) this.imageCache.get(cell.getHyperlink());
                // The cell object is fetched from the sheet when it is not already attached,
                // because the maps below are keyed by it.
                if (cell.getCell() == null) {
                    cell.setCell(this.cellSource.getCellInternal(cell.getRow(), cell.getColumn(), false));
                }

                this.cellBindings.put(cell.getCell(), linkTarget);
                LinkOperation linkArea;

                linkArea = new LinkOperation(
                        new RectangleF(this.contentBuilder.cellLeft,
                                this.contentBuilder.cellTop,
                                this.contentBuilder.cellWidth,
                                this.contentBuilder.cellHeight),
                        "#" + cell.getCell().cells.worksheet.getIndex() +
                                "_" + cell.getCell().getRow() + "_" + cell.getCell().getColumn());
                this.linkAreas.put(cell.getCell(), linkArea);

                this.contentBuilder.resultLayer.add((Operation) linkArea);
            } else {
                // Link types 0 and 1 mark the cell as an external link with its address; any other
                // type adds no link.
                switch (cell.getHyperlink().getLinkType(this.pageContext.getWorkbook())) {
                    case 0:
                        this.contentBuilder.hasLink = true;
                        this.contentBuilder.linkTarget = cell.getHyperlink().getAddress();
                        break;
                    case 1:
                        this.contentBuilder.hasLink = true;
                        this.contentBuilder.linkTarget = cell.getHyperlink().getAddress();
                        break;
                }
            }
        }

        this.contentBuilder.backColor = bg;

        // A rotation of 255 leaves the builder's angle unchanged.
        if (cs.getRotation() != 255) {
            this.contentBuilder.angle = cs.getRotation();
        }
    }

    // Renders a sheet whose content is a single drawing, scaled to fit the page.
    private void renderWholeSheet(Worksheet3 sheet) throws Exception {
        this.contentBuilder.resultLayer = new DrawingLayer();

        DrawingShape drawing = this.sheet.getConditionalFormats().get(0);
        this.sheet.getConditionalFormats().get(0).getPivotOptions();

        this.contentBuilder.cellRef = this.sheet.getCellCollection();

        this.contentBuilder.initOverlays();
        this.contentBuilder.initForeground();
        float defaultScale = 1.0F;
        this.contentBuilder.borderSegments = null;
        this.contentBuilder.cellLeft = 0;
        this.contentBuilder.cellTop = 0;
        this.contentBuilder.extraWidth = 0;
        this.contentBuilder.extraHeight = 0;
        this.contentBuilder.scaleFactors = this.scaleFactors;

        float imageW = (float) (drawing.getBounds().getScaledWidth() * this.scaleFactors[0]);
        float imageH = (float) (drawing.getBounds().getScaledHeight() * this.scaleFactors[1]);

        // Fits the drawing into marginLeft by marginTop: a 1000 x 700 drawing in 500 x 700 gives
        // min(0.5, 1.0) = 0.5, so it becomes 500 x 350.
        float scale = (float) Math.min(this.marginLeft / imageW, this.marginTop / imageH);

        this.contentBuilder.cellWidth = imageW * scale;
        this.contentBuilder.cellHeight = imageH * scale;

        CellRenderInfo firstCell = null;
        // Anchors are taken from cell (0, 0) if it can be read; any error there is ignored and the
        // earlier origin is kept.
        try {
            firstCell = new CellRenderInfo(0, 0);
            firstCell.setCell(sheet.getCellCollection().getCell(0, 0));
            updateShapeAnchors(firstCell);
        } catch (Exception ignored) {
        }

        if (this.contentBuilder.cellHeight * this.contentBuilder.cellWidth != 0.0f) {
            if (!(this.canvas instanceof VectorCanvas)) {
                drawing.autoScale = true;
            }

            DrawingLayer imageLayer = new DrawingLayer();

            if (this.renderOptions.addMarkers) {
                imageLayer.add(new RowMarker(11, this.defaultStyle));
            }

            int origWidth = drawing.getBounds().getWidth();
            int origHeight = drawing.getBounds().getHeight();

            CellBounds savedPosition = new CellBounds(drawing.getBounds().getPlacement());
            savedPosition.setFormat(drawing.getBounds().getFormat());

            drawing.setWidth(origWidth);
            drawing.setHeight(origHeight);

            // The drawing is resized by the fit scale only while it renders; its saved placement
            // and format are restored right after.
            drawing.getBounds().setWidth((int) (origWidth * scale));
            drawing.getBounds().setHeight((int) (origHeight * scale));

            if (!(this.canvas instanceof VectorCanvas)) {
                drawing.autoScale = true;
            }

            DrawingLayer resultLayer = drawing
                    .renderToImageScaled(this.sheet.getDefaultCellData().isBlackAndWhite(),
                            this.renderOptions.getExportOptions());

            drawing.getBounds().getFormat().restore(savedPosition);

            imageLayer.add(resultLayer);
            imageLayer.setTransform(new Matrix());

            // The result layer is shifted by the builder origin plus any offsets set while
            // updating the anchors.
            imageLayer.getTransform().translate(this.contentBuilder.cellLeft + this.contentBuilder.extraWidth,
                    this.contentBuilder.cellTop + this.contentBuilder.extraHeight);

            this.contentBuilder.addForeground(imageLayer);
        }

        // Flushes the builder and commits the foreground that holds the drawing.
        this.contentBuilder.flush(false);
        this.contentBuilder.commitForegroundDefault();
    }

    /**
     * Loads the worksheet only when the requested sheet index differs from the one already loaded,
     * then copies the region bounds into the fields used while rendering.
     */
    public DrawingLayer renderRegion() throws Exception {
        RenderContext cellInfo = this.cellInfo;

        if (cellInfo.sheetIndex != this.defaultStyle) {
            this.defaultStyle = cellInfo.sheetIndex;
            this.sheet = this.pageContext.getWorkbook().getWorksheet(this.defaultStyle);
        }
        this.cellSource = this.sheet.getCellCollection();

        this.scaleFactors = this.layoutInfo.scaleFactors;
        this.minColumn = cellInfo.bounds.firstRow;
        this.maxColumn = cellInfo.bounds.lastRow;
        this.minRow = cellInfo.bounds.firstColumn;
        this.clipLeft = cellInfo.bounds.firstRow;

        this.pageWidthInches = cellInfo.pageWidth;
        this.heightInches = cellInfo.pageHeight;

        this.cellBorders = this.layoutInfo.cellBorders;

        this.annotations = cellInfo.annotations;

        // Sheets of type 2 are first tried as one fitted drawing; if that throws, the normal range
        // rendering below runs instead.
        if (this.sheet.getType() == 2) {
            try {
                renderWholeSheet(this.sheet);
                return this.contentBuilder.resultLayer;
            } catch (Exception ignored) {
            }
        }

        renderRange(new shapeFormatModel(this.minColumn, this.minRow, this.maxColumn, cellInfo.bounds.lastColumn),
                0.0F, 0.0F);
        return this.contentBuilder.resultLayer;
    }

    /**
     * Always reloads the worksheet. minRow and clipLeft keep the smaller of their previous and new
     * values, so they can only decrease over repeated calls.
     */
    public DrawingLayer renderMergedRegion() throws Exception {
        RenderContext cellInfo = this.cellInfo;

        this.defaultStyle = cellInfo.sheetIndex;
        this.sheet = this.pageContext.getWorkbook().getWorksheet(this.defaultStyle);
        this.cellSource = this.sheet.getCellCollection();

        this.scaleFactors = this.layoutInfo.scaleFactors;
        this.minColumn = cellInfo.bounds.firstRow;
        this.maxColumn = cellInfo.bounds.lastRow;
        this.minRow = Math.min(cellInfo.bounds.firstColumn, this.minRow);
        this.clipLeft = Math.min(cellInfo.bounds.firstRow, this.clipLeft);

        this.pageWidthInches = cellInfo.pageWidth;
        this.heightInches = cellInfo.pageHeight;

        this.cellBorders = this.layoutInfo.cellBorders;
        this.annotations = cellInfo.annotations;

        this.minColumn = cellInfo.bounds.firstRow;
        this.maxColumn = cellInfo.bounds.lastRow;

        if (this.sheet.getType() == 2) {
            try {
                renderWholeSheet(this.sheet);
                return this.contentBuilder.resultLayer;
            } catch (Exception ignored) {
            }
        }

        renderRange(new shapeFormatModel(this.minColumn, cellInfo.bounds.firstColumn, this.maxColumn,
                cellInfo.bounds.lastColumn), 0.0F, 0.0F);
        return this.contentBuilder.resultLayer;
    }

    /**
     * sheet must already be loaded, since its print area is read first; a null or empty print area
     * uses renderMergedRegion, and any other value uses renderRegion.
     */
    public DrawingLayer renderAuto() throws Exception {
        String ci = this.sheet.getDefaultCellData().getPrintArea();

        if ((ci == null) || (ci.length() <= 0)) {
            return renderMergedRegion();
        } else {
            return renderRegion();
        }
    }

    /**
     * Starts a fresh result layer and initializes all four layer groups before the PageRenderer
     * draws the page. Layers, background and foreground are then committed in that order, and the
     * page renderer is disposed and cleared.
     */
    public DrawingLayer renderPages(boolean lastPage) throws Exception {
        this.contentBuilder.resultLayer = new DrawingLayer();

        if (this.renderOptions.addMarkers) {
            this.contentBuilder.resultLayer.add(new RowMarker(2, this.defaultStyle));
        }

        this.contentBuilder.initLayers();
        this.contentBuilder.initBackLayer();
        this.contentBuilder.initOverlays();
        this.contentBuilder.initForeground();
        this.clipState = new PageRenderer(this.pageContext, this.contentBuilder, this.pageWidthInches,
                this.heightInches,
                this.canvas, this.layoutInfo, lastPage);
        this.clipState.render(this.sheet, this.originX, this.clipLimit, this.originY, this.cellInfo);

        this.contentBuilder.commitLayers(null, true);
        this.contentBuilder.commitBackground();
        this.contentBuilder.commitForegroundDefault();
        this.clipState.dispose();
        this.clipState = null;
        return this.contentBuilder.resultLayer;
    }

    /**
     * Renders the block of rows and columns that lies before cellRange, placed at origin (0, 0),
     * and returns an empty layer when that block has no area.
     */
    private DrawingLayer renderCellRects(RectangleF[] areas) throws Exception {
        float colWidth = 0.0f;
        float rowHeight = 0.0f;
        int startCol = 0;
        int endCol = 0;
        int startRow = 0;
        int endRow = 0;
        DrawingLayer result = new DrawingLayer();
        this.contentBuilder.resultLayer = result;

        this.anchorY = 0;
        this.anchorX = 0;
        this.contentBuilder.cellLeft = 0;
        this.contentBuilder.cellTop = 0;
        areas[0].setX(0);
        areas[0].setY(0);
        areas[0].setWidth(0);
        areas[0].setHeight(0);

        // Columns endIndex through endColumn are cut to end just before the range: endIndex 0,
        // endColumn 5 and a first range column of 3 give columns 0 to 2.
        if ((this.endIndex >= 0) && (this.endColumn >= 0) && (this.endIndex < this.cellRange.firstColumn)) {
            startCol = this.endIndex;
            endCol = this.endColumn;

            if (this.cellRange.firstColumn <= this.endColumn) {
                endCol = this.cellRange.firstColumn - 1;
            }

            colWidth += (float) (getRangeHeight(startCol, endCol) * this.scaleFactors[0]);

            areas[0].setWidth(colWidth);
        }

        // The rows from firstColumn through colorIndex are cut the same way against the range's
        // first row.
        if ((this.firstColumn >= 0) && (this.colorIndex >= 0) && (this.firstColumn < this.cellRange.firstRow)) {
            startRow = this.firstColumn;
            endRow = this.colorIndex;

            if (this.cellRange.firstRow <= this.colorIndex) {
                endRow = this.cellRange.firstRow - 1;
            }

            rowHeight += (float) (getRangeWidth(startRow, endRow) * this.scaleFactors[1]);

            areas[0].setHeight(rowHeight);
        }

        // Cells are drawn only when both the width and the height are non-zero, and their product
        // exceeds 0.001.
        if (colWidth * rowHeight > 0.001f) {
            this.contentBuilder.startRow = startRow;
            this.contentBuilder.startCol = startCol;
            this.contentBuilder.endRow = endRow;
            this.contentBuilder.endCol = endCol;
            this.contentBuilder.cellRef = this.sheet.getCellCollection();

            this.contentBuilder.initLayers();
            this.contentBuilder.initBackLayer();
            this.contentBuilder.initOverlays();
            this.contentBuilder.initForeground();

            // Flags value 8 is set on the builder for this pass and passed to renderCells; it is
            // reset to 0 once the layers are committed.
            this.contentBuilder.flags = 8;
            this.contentBuilder.cellLeft = this.anchorX = areas[0].getX();
            this.contentBuilder.cellTop = this.anchorY = areas[0].getY();
            this.contentBuilder.scaleFactors = this.scaleFactors;

            // Walks the rows of the block, moving cellTop down by each scaled row height.
            for (int i = startRow; i <= endRow; i++) {
                double rh = getRowHeight(i);

                isVisible(i, startRow, startCol, endRow, endCol);

                this.contentBuilder.cellTop += (float) (rh * this.scaleFactors[1]);
            }

            // Cell contents are skipped when the sheet hides them, but the layers are still
            // committed below.
            if (!this.sheet.getDefaultCellData().isContentHidden()) {
                renderCells(new shapeFormatModel(startRow, startCol, endRow, endCol), true, 8, areas[0]);
            }

            this.contentBuilder.commit(createShapeBounds(areas[0]));
            this.contentBuilder.flushLayers(this.renderOptions.getLayerOptions(), createOffsetBounds(areas[0]));
            this.contentBuilder.commitBackgroundWith(createShapeBounds(areas[0]));
            this.contentBuilder.commitForeground(createShapeBounds(areas[0]));
            this.contentBuilder.flags = 0;
        }

        return result;
    }
}
