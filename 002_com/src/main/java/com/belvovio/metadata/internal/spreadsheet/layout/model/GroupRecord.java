/*
 * Builds the drawing layers for a sheet's repeated row and column bands and the grid lines between
 * them, plus shape links, embedded OLE content and font substitution messages. renderRows and
 * renderColumns each clip a configured index range against cellRange, size an output rectangle
 * from SheetMath extents times scaleFactors, register a ShadowEffect on the canvas, then drive the
 * shared contentBuilder through init, cell rendering and commit steps. Each pass also records the
 * indices it drew: columns in columnHelper and rows in columnPainter. renderSummary and
 * buildDrawing then read those lists back, so both render passes must run before them. All size
 * lookups go through SheetMath against cellSource.
 */
package com.belvovio.metadata.internal.spreadsheet.layout.model;

import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.DrawOperation;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.DrawingItem;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.DrawingLayer;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.EmbeddedObject;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.LineShape;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.LinkOperation;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.PageCanvas;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.PageDrawing;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.Pen;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.RowMarker;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.primitives.ShadowEffect;
import com.belvovio.metadata.internal.spreadsheet.layout.model.drawing.support.PathUtil;
import com.belvovio.metadata.internal.spreadsheet.layout.model.system.common.MathHelper;
import com.belvovio.metadata.internal.spreadsheet.layout.model.system.common.StringBuilderUtil;
import com.belvovio.metadata.internal.spreadsheet.layout.model.system.common.StringHelper;
import com.belvovio.metadata.internal.spreadsheet.layout.model.system.common.geometry.PointF;
import com.belvovio.metadata.internal.spreadsheet.layout.model.system.common.geometry.RectangleF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GroupRecord extends PageDrawing {
    Worksheet3 sheet;
    DocumentContext pageContext;
    RenderContext cellInfo;
    int originX;
    int originY;
    private PageContentBuilder contentBuilder;
    /**
     * Set to the origin of the output rectangle at the start of each render pass, together with
     * contentBuilder.cellLeft and cellTop.
     */
    private float anchorY;
    private float anchorX;
    double scaleX;
    double scaleY;
    /**
     * Index 0 scales horizontal extents (getRangeHeight in renderRows, getColumnWidth) and index 1
     * scales vertical ones (row heights, getRangeWidth); the same array is handed to
     * contentBuilder.
     */
    private double[] scaleFactors;
    /**
     * A value of -1 here or in columnStart means no range is configured, and the matching render
     * method returns an empty layer.
     */
    int rowStart = -1;
    int rowEnd;
    int columnStart = -1;
    int columnEnd;
    private CellStore cellSource;
    /**
     * Maps a shape hyperlink to the Cell it refers to; addShapeDrawing turns hits into internal
     * links instead of external addresses.
     */
    HashMap imageCache;
    /**
     * Keyed by ShapeLayout: linkAreas holds the internal LinkOperation and cellBindings the target
     * Cell, both filled together in addShapeDrawing.
     */
    HashMap linkAreas;
    HashMap cellBindings;
    /**
     * Its keys are iterated as LinkTarget anchors in updateShapeAnchors; null disables anchor
     * resolution.
     */
    HashMap bindingMap;
    /**
     * Index 1 is the page height used to flip cell tops into bottom-up Y in updateShapeAnchors.
     */
    double[] pageSize = new double[2];
    private ArrayList cellList;
    /**
     * renderRows reads left..right as the rows to draw and top as the exclusive limit of its
     * repeated range; renderColumns reads top..bottom as the columns and left as its exclusive
     * limit.
     */
    RectSpan cellRange;
    SheetRenderOptions renderOptions = null;
    PageCanvas canvas = null;
    private CellSettings cellSettings;
    private ScaleProvider layoutInfo;
    /**
     * Filled with row indices by renderColumns; renderSummary sorts it and buildDrawing draws a
     * horizontal line after each entry but the first.
     */
    private PointIndexList columnPainter;
    /**
     * Filled with column indices by renderRows; sorted and walked like columnPainter to produce
     * vertical grid lines.
     */
    private PointIndexList columnHelper;

    /**
     * <summary>
     * Build drawing layer for rows
     * </summary>
     * <param name="rectangleFS">Receives the bounds of the rendered area</param>
     */
    public DrawingLayer renderRows(RectangleF[] rectangleFS) throws Exception {
        float width = 0f;
        float height = 0f;
        DrawingLayer defaultLayer = new DrawingLayer();
        // The result layer is set before any work, so internal link items added through
        // contentBuilder.resultLayer land in the layer this method returns.
        contentBuilder.resultLayer = defaultLayer;
        anchorY = 0f;
        anchorX = 0f;
        contentBuilder.cellLeft = 0f;
        contentBuilder.cellTop = 0f;
        // Zeroing the out rectangle first means an early return still reports empty bounds to the
        // caller.
        rectangleFS[0].setWidth(0f);
        rectangleFS[0].setHeight(0f);
        if (this.columnStart >= 0 && this.columnEnd >= 0) {
            // When the repeated range starts at or beyond cellRange.top there is nothing to
            // repeat, so the empty layer is returned.
            if (this.columnStart >= cellRange.top) {
                return defaultLayer;
            }
            int startColumn = this.columnStart;
            int endColumn = this.columnEnd;
            // Clips the range to end just before cellRange.top; e.g. columnStart 0, columnEnd 5,
            // top 3 gives endColumn 2.
            if (cellRange.top <= this.columnEnd) {
                endColumn = cellRange.top - 1;
            }

            // Width and height start from zero, so the rectangle is just the scaled extent of the
            // clipped range across the rows left..right.
            float cellWidth = width + (float) (getRangeHeight(startColumn, endColumn) * this.scaleFactors[0]);
            float cellHeight = height + (float) (getRangeWidth(cellRange.left, cellRange.right) * this.scaleFactors[1]);

            rectangleFS[0].setX(0f);
            rectangleFS[0].setY(0f);
            rectangleFS[0].setWidth(cellWidth);
            rectangleFS[0].setHeight(cellHeight);

            // Key 4 pairs with the placement set in createRowLayer and the flag passed to
            // addTransformedItems and removeCoveredItems below.
            canvas.effects.put(4, createRowLayer(new RectangleF(
                    cellInfo.bounds.getX(),
                    cellInfo.bounds.getY(),
                    rectangleFS[0].getWidth(),
                    rectangleFS[0].getHeight())));

            this.contentBuilder.startRow = cellRange.left;
            this.contentBuilder.startCol = startColumn;
            this.contentBuilder.endRow = cellRange.right;
            this.contentBuilder.endCol = endColumn;
            this.contentBuilder.cellRef = this.sheet.getCellCollection();
            // The four init calls run after the span and cell collection are set and before
            // positions and flags, which later steps read.
            this.contentBuilder.initLayers();
            this.contentBuilder.initBackLayer();
            this.contentBuilder.initOverlays();
            this.contentBuilder.initForeground();
            this.contentBuilder.flags = 4;
            this.contentBuilder.cellLeft = anchorX = rectangleFS[0].getX();
            this.contentBuilder.cellTop = anchorY = rectangleFS[0].getY();
            this.contentBuilder.scaleFactors = this.scaleFactors;
            this.addTransformedItems(4, rectangleFS[0]);
            // cellTop advances by each scaled row height so isVisible is called with the vertical
            // position of every row in turn.
            for (int i = cellRange.left; i <= cellRange.right; i++) {
                double rowHeight = this.getRowHeight(i);
                this.isVisible(i, cellRange.left, this.columnStart, cellRange.right, this.columnEnd);
                this.contentBuilder.cellTop += (float) (rowHeight * this.scaleFactors[1]);
            }
            // Records the clipped columns so renderSummary and buildDrawing can size and draw the
            // grid for this band.
            for (int columnIndex = startColumn; columnIndex <= endColumn; ++columnIndex) {
                this.columnHelper.add(columnIndex);
            }

            // Cells are drawn only when the sheet is not hidden, but the layers are still
            // committed so the band keeps its bounds.
            if (!sheet.getDisplaySettings().isHidden()) {
                this.renderCells(new RectSpan(cellRange.left, startColumn, cellRange.right, endColumn), true, 4, rectangleFS[0]);
            }
            // Commit order is content, flushed layers with vertical padding, then background and
            // foreground, all clipped to the padded bounds.
            contentBuilder.commit(this.createShapeBounds(rectangleFS[0]));
            contentBuilder.flushLayers(renderOptions.getDrawMode(), this.createOffsetBounds(rectangleFS[0]));
            contentBuilder.commitBackgroundWith(this.createShapeBounds(rectangleFS[0]));
            contentBuilder.commitForeground(this.createShapeBounds(rectangleFS[0]));
            this.removeCoveredItems(4, rectangleFS[0]);
            // Resets the pass flag so later drawing outside this band is not tagged as row
            // content.
            contentBuilder.flags = 0;
            return defaultLayer;
        }
        return defaultLayer;
    }

    /**
     * <summary>
     * Build drawing layer for columns
     * </summary>
     * <param name="rectangleFS">Receives the bounds of the rendered area</param>
     */
    public DrawingLayer renderColumns(RectangleF[] rectangleFS) throws Exception {
        float width = 0f;
        float height = 0f;
        DrawingLayer defaultLayer = new DrawingLayer();
        contentBuilder.resultLayer = defaultLayer;
        anchorY = 0f;
        anchorX = 0f;
        contentBuilder.cellLeft = 0f;
        contentBuilder.cellTop = 0f;
        rectangleFS[0].setWidth(0f);
        rectangleFS[0].setHeight(0f);
        if (rowStart >= 0 && this.rowEnd >= 0) {
            // When the repeated rows start at or beyond cellRange.left there is nothing to repeat.
            if (rowStart >= cellRange.left) {
                return defaultLayer;
            }
            int startType = rowStart;
            int endType = this.rowEnd;
            // Clips the end to the row before cellRange.left; e.g. rowStart 0, rowEnd 4, left 2
            // gives endType 1.
            if (cellRange.left <= this.rowEnd) {
                startType = rowStart;
                endType = cellRange.left - 1;
            }

            float cellWidth = width + (float) (getRangeHeight(cellRange.top, cellRange.bottom) * this.scaleFactors[0]);
            float cellHeight = height + (float) (getRangeWidth(startType, endType) * this.scaleFactors[1]);

            rectangleFS[0].setX(0f);
            rectangleFS[0].setY(0f);
            rectangleFS[0].setWidth(cellWidth);
            rectangleFS[0].setHeight(cellHeight);

            canvas.effects.put(2,
                    createColumnLayer(new RectangleF(cellInfo.bounds.getX(), cellInfo.bounds.getY(), rectangleFS[0].getWidth(),
                            rectangleFS[0].getHeight())));

            this.contentBuilder.startRow = startType;
            this.contentBuilder.startCol = cellRange.top;
            // The content span extends one row past the clipped range, capped at cellRange.right,
            // matching the extra row rendered below.
            this.contentBuilder.endRow = Math.min((endType + 1), cellRange.right);
            this.contentBuilder.endCol = cellRange.bottom;
            this.contentBuilder.cellRef = this.sheet.getCellCollection();
            this.contentBuilder.initLayers();
            this.contentBuilder.initBackLayer();
            this.contentBuilder.initOverlays();
            this.contentBuilder.initForeground();

            this.contentBuilder.cellLeft = anchorX = rectangleFS[0].getX();
            this.contentBuilder.cellTop = anchorY = rectangleFS[0].getY();
            this.contentBuilder.scaleFactors = this.scaleFactors;
            this.contentBuilder.flags = 2;
            this.addTransformedItems(2, rectangleFS[0]);
            // Each repeated row is recorded in columnPainter and cellTop moves down by its scaled
            // height before the next isVisible call.
            for (int i = startType; i <= endType; i++) {
                double columnHeight = this.getRowHeight(i);
                this.columnPainter.add(i);
                this.isVisible(i, rowStart, cellRange.top, this.rowEnd, cellRange.bottom);
                contentBuilder.cellTop += (float) (columnHeight * this.scaleFactors[1]);
            }
            // If the last repeated row or the row after it carries a matching style element, the
            // row just past the band is marked too.
            if (this.hasAnyContent(endType)) {
                this.markRange(endType + 1, startType, cellRange.top, endType + 1, cellRange.bottom, 1);
            }
            if (!sheet.getDisplaySettings().isHidden()) {
                // Renders through endType + 1; with the example above, rows 0 to 2 are drawn.
                this.renderCells(new RectSpan(startType, cellRange.top, endType + 1, cellRange.bottom), true, 2, rectangleFS[0]);
            }

            contentBuilder.commit(this.createShapeBounds(rectangleFS[0]));
            contentBuilder.flushLayers(renderOptions.getDrawMode(), this.createOffsetBounds(rectangleFS[0]));
            contentBuilder.commitBackgroundWith(this.createShapeBounds(rectangleFS[0]));
            contentBuilder.commitForeground(this.createShapeBounds(rectangleFS[0]));
            this.removeCoveredItems(2, rectangleFS[0]);
            contentBuilder.flags = 0;
            return defaultLayer;
        }
        return defaultLayer;
    }

    /**
     * <summary>
     * Creates object for shadow drawing
     * </summary>
     */
    public ShadowEffect createShadowEffect() {
        // Covers the full cellInfo bounds, whereas the row and column variants take a caller-sized
        // rectangle; all three anchor at the bounds origin.
        ShadowEffect genericShader = new ShadowEffect(this.cellInfo.bounds,
                this.sheet.isRightToLeft(), new PointF(this.cellInfo.bounds.getX(), this.cellInfo.bounds.getY()));
        return genericShader;
    }

    /**
     * <summary>
     * Builds the effect used for rows
     * </summary>
     * <param name="rectangleF">Rectangle covered by row drawing data</param>
     */
    public ShadowEffect createRowLayer(RectangleF rectangleF) {
        ShadowEffect genericShader = new ShadowEffect(rectangleF,
                this.sheet.isRightToLeft(), new PointF(this.cellInfo.bounds.getX(), this.cellInfo.bounds.getY()));
        // Placement 4 matches the key under which renderRows stores this effect in canvas.effects.
        genericShader.setPlacement(4);
        return genericShader;
    }

    /**
     * <summary>
     * Builds the effect used for columns
     * </summary>
     * <param name="rectangleF">Rectangle covered by column drawing data</param>
     */
    public ShadowEffect createColumnLayer(RectangleF rectangleF) {
        // The value 2 passed here matches the key renderColumns uses in canvas.effects.
        ShadowEffect drawingLayer = new ShadowEffect(rectangleF,
                this.sheet.isRightToLeft(),
                2, new PointF(this.cellInfo.bounds.getX(), this.cellInfo.bounds.getY()));
        return drawingLayer;
    }

    /**
     * <summary>
     * Returns default font substitution message
     * </summary>
     * <remarks>Format - Font substitution: Font [ {FontName}; {FontStyleName} ] has been substituted in Cell [ {CellName} ] in Sheet [ {SheetName} ].</remarks>
     * <param name="contextFont">Context that holds the rendered cell</param>
     * <param name="substitutedFont">Font that has been substituted</param>
     */
    private String buildSubstitutionMessage(FontFamily contextFont, Binding substitutedFont) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Font substitution: Font [ ");
        stringBuilder.append(substitutedFont.getName());
        int fontStyle = substitutedFont.getStyle();
        // Bit 1 adds Bold and bit 2 adds Italic; with neither set the style is written as Regular,
        // so a style of 3 yields "; Bold; Italic".
        if ((fontStyle & 3) == 0) {
            stringBuilder.append("; Regular");
        } else {
            if ((fontStyle & 1) == 1) {
                stringBuilder.append("; Bold");
            }
            if ((fontStyle & 2) == 2) {
                stringBuilder.append("; Italic");
            }
        }
        stringBuilder.append(" ] has been substituted");
        Cell cell = contextFont.getCell();
        // The cell part is left out when the context has no cell; the sheet name is always
        // appended.
        if (cell != null) {
            stringBuilder.append(" in Cell [ ");
            stringBuilder.append(cell.getName());
            stringBuilder.append(" ]");
        }
        stringBuilder.append(" in Sheet [ ");
        stringBuilder.append(this.sheet.getName());
        stringBuilder.append(" ].");
        return StringBuilderUtil.asString(stringBuilder);
    }

    /**
     * <summary>
     * Applies merged or default style property
     * </summary>
     * <param name="mergedStyle">Merged cell. Used when rendered cell not empty</param>
     * <param name="cellX">X coordinate</param>
     * <param name="cellY">Y coordinate</param>
     * <param name="style">Style property. Used when cell empty</param>
     * <param name="endCell">Last cell of the merged area</param>
     */
    private void applyCellFormat(Cell mergedStyle, int cellX, int cellY, int style, Cell endCell) {
        this.cellSettings.column = cellX;
        this.cellSettings.row = cellY;
        // With a merged cell the row cells and start data come from it, and an end cell replaces
        // the row and end column with its own position and data.
        if (mergedStyle != null) {
            this.cellSettings.rowCells = mergedStyle.row.cells;
            this.cellSettings.setStartData(mergedStyle.data);
            if (endCell != null) {
                this.cellSettings.row = endCell.getRow();
                this.cellSettings.endColumn = endCell.getColumn();
                this.cellSettings.setEndData(endCell.data);
            }
            Cell.resolveStyle(this.cellSettings, 234881023, -1);
        } else {
            // Without a merged cell only the style index is set; both branches resolve with the
            // same mask and -1.
            this.cellSettings.setStyle(style);
            Cell.resolveStyle(this.cellSettings, 234881023, -1);
        }
    }

    /**
     * <summary>
     * Method build link for shape.
     * </summary>
     * <param name="layer">Layer to write shape link</param>
     * <param name="shape">Shape object</param>
     * <param name="shapeBounds">Bound of shape</param>
     */
    private void addShapeDrawing(DrawingLayer layer, ShapeLayout shape, RectangleF shapeBounds) {
        // Shapes without a hyperlink add nothing to any layer.
        if (shape.getShape().getHyperlink() == null) {
            return;
        }

        // Hyperlink that points to a cell of the rendered sheet becomes an internal link
        if (this.imageCache != null && this.imageCache.containsKey(shape.getShape().getHyperlink())) {
            Cell b = (Cell) this.imageCache.get(shape.getShape().getHyperlink());
            this.cellBindings.put(shape, b);
            // Internal links are named from the shape's hash code and go to
            // contentBuilder.resultLayer, not to the layer passed in.
            LinkOperation obj = new LinkOperation(shapeBounds, "#shape_" + shape.hashCode());
            this.linkAreas.put(shape, obj);
            this.contentBuilder.resultLayer.add((DrawingItem) obj);
        } else {
            // External addresses have backslashes turned into forward slashes before being added
            // to the given layer.
            String encodedUri = StringHelper.replace(shape.getShape().getHyperlink().getAddress(), "\\", "/");
            layer.add(new LinkOperation(shapeBounds, encodedUri));
        }
    }

    /**
     * <summary>
     * Method writes Ole content.
     * </summary>
     * <param name="layer">Layer to write shape content</param>
     * <param name="shape">Shape object</param>
     * <param name="shapeBounds">Bound of shape</param>
     */
    private void addOleObject(DrawingLayer layer, ShapeLayout shape, RectangleF shapeBounds)
            throws Exception {
        // Shapes with no object data produce no embedded item.
        Strings ole = (Strings) shape.getShape();
        if (ole.getObjectData() == null) {
            return;
        }
        String name = ole.getSourceFullName();
        // Only the file name part of the source path is kept; an empty result falls back to
        // "oleObject.bin".
        if (!StringHelper.isNullOrEmpty(name)) {
            name = PathUtil.getFileName(name);
        }
        if (StringHelper.isNullOrEmpty(name)) {
            name = "oleObject.bin";
        }

        // The OLE object's own content type wins; the file format type is used only when that is
        // empty.
        String mimeType = ole.getContentType(1);
        if (StringHelper.isNullOrEmpty(mimeType)) {
            mimeType = getOleMimeType(ole.getFileFormatType());
        }

        EmbeddedObject content = new EmbeddedObject(
                shapeBounds,
                name,
                ole.getObjectData(),
                mimeType);
        layer.add(content);
    }

    /**
     * <summary>
     * Iterates through all anchor points searching for shape that
     * is anchored to the specified cell
     *
     * If anchor is found, it is placed above specified cell
     * </summary>
     */
    private void updateShapeAnchors(FontFamily cellContext) {
        if (cellContext.getCell() == null || this.bindingMap == null) {
            return;
        }

        // Each anchor whose range contains the cell gets a destination; anchors already resolved
        // keep their first one.
        for (LinkTarget anchor : ((Set<LinkTarget>) this.bindingMap.keySet())) {
            if (anchor.getRange() != null && anchor.getRange().contains(cellContext.getCell())) {
                int pageIndex = indexOfRegion(cellList, cellContext);
                // The region index is made relative to the first rendered page, and cells before
                // that page produce no destination.
                pageIndex -= this.renderOptions.getStartPageIndex();

                if (pageIndex >= 0) {
                    float deltaX = (float) this.cellInfo.offsetX;
                    float deltaY = (float) this.cellInfo.offsetY;
                    if (!anchor.isResolved()) {
                        // Y is flipped to a bottom-up origin: with page height 842, cellTop 100
                        // and offsetY 20 the point Y is 722.
                        anchor.setDestination(pageIndex, new PointF(
                                contentBuilder.cellLeft + deltaX, (float) pageSize[1] - (contentBuilder.cellTop + deltaY)));
                    }
                }
            }
        }
    }

    private static String getOleMimeType(int oleType) {
        // Only format types 6, 26 and 27 get a specific type; any other value falls back to the
        // generic OLE type.
        switch (oleType) {
            case 6: {
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            }
            case 26: {
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            }
            case 27: {
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            }
        }

        return "application/vnd.openxmlformats-officedocument.oleObject";
    }

    /**
     * These wrappers all delegate to SheetMath with cellSource, so every size and flag read comes
     * from the same cell store.
     */
    private double getRowHeight(int rowIndex) {
        return SheetMath.getRowHeight(this.cellSource, rowIndex);
    }

    private int getRowLevel(int rowIndex) {
        return SheetMath.getRowLevel(this.cellSource, rowIndex);
    }

    private double getRangeWidth(int column, int col2) {
        return SheetMath.getRangeWidth(this.cellSource, column, col2);
    }

    private double getColumnWidth(int columnIndex) {
        return SheetMath.getColumnWidth(this.cellSource, columnIndex);
    }

    private double getRangeHeight(int column, int col2) {
        return SheetMath.getRangeHeight(this.cellSource, column, col2);
    }

    private int getColumnHidden(int columnIndex) {
        return SheetMath.getColumnHidden(this.cellSource, columnIndex);
    }

    private int getCellFlags(int rowIndex, int columnIndex) {
        return SheetMath.getCellFlags(this.cellSource, rowIndex, columnIndex);
    }

    /**
     * Grows the box by half a point on the left and top; width is capped at cellInfo.maxWidth,
     * e.g. width 100.2 with max 90 gives ceil(91) = 91, and height 50.3 gives ceil(51.3) = 52.
     */
    private DrawOperation createShapeBounds(RectangleF rectangleF) {
        return new
                DrawOperation(new RectangleF(rectangleF.getX() - 0.5f, rectangleF.getY() - 0.5f,
                (float) Math.ceil(Math.min(rectangleF.getWidth(), cellInfo.maxWidth) + 1.0),
                (float) Math.ceil(rectangleF.getHeight() + 1.0f)));
    }

    private DrawOperation createOffsetBounds(RectangleF rectangleF) {
        // Vertical padding is the line height for 5 scaled by scaleFactors[1]; half of it is added
        // above the box and the full amount to its height.
        float i = PageContentBuilder.getLineHeight(5) * (float) this.scaleFactors[1];
        return new
                DrawOperation(new RectangleF(rectangleF.getX() - 0.5f, rectangleF.getY() - 0.5f * i,
                (float) Math.ceil(Math.min(rectangleF.getWidth(), cellInfo.maxWidth) + 1.0),
                (float) Math.ceil(rectangleF.getHeight() + i)));
    }

    private DrawingLayer renderSummary(RectangleF[] rectangleFS) {
        double width = 0.0;
        double height = 0.0;
        // Both lists are sorted in place before summing, and buildDrawing relies on that order
        // when it walks them.
        columnPainter.sort();
        columnHelper.sort();
        for (int i = 0; i < columnPainter.size(); i++) {
            double rowHeight = this.getRowHeight(columnPainter.get(i));
            height = height + (rowHeight * this.scaleFactors[1]);
        }
        for (int i = 0; i < columnHelper.size(); i++) {
            double columnWidth = this.getColumnWidth(columnHelper.get(i));
            width = width + (columnWidth * this.scaleFactors[0]);
        }
        // The out slot receives a new rectangle, and buildDrawing gets an equal one for
        // right-to-left mirroring.
        rectangleFS[0] = new RectangleF(0f, 0f, (float) width, (float) height);
        return this.buildDrawing(new RectangleF(0f, 0f, (float) width, (float) height));
    }

    /**
     * <summary>
     * Builds the lines between the rendered rows and columns
     * </summary>
     */
    private DrawingLayer buildDrawing(RectangleF bounds) {
        DrawingLayer mondrian = new DrawingLayer();
        double left = 0.0;
        double top = 0.0;
        double width = 0.0;
        Brush brush3 = Brush.fromArgb(255, this.cellSource.worksheet.getLineColor());
        // Stroke follows the layout scale but never exceeds 1.
        float stroke = Math.min(1.0f, 1.0f * this.layoutInfo.getScale());
        Pen pen;
        // Outline style 1 uses a solid pen at half width; style 0 and every other value use a
        // full-width pen with a 1, 1 dash pattern.
        switch (renderOptions.getOutlineStyle()) {
            case 0:
                pen = new Pen(brush3, 1.0f * stroke);
                pen.setDashPattern(new float[]{1.0f, 1.0f});
                break;
            case 1: {
                pen = new Pen(brush3, 0.5f * stroke);
                pen.setDashStyle(0);
                break;
            }
            default: {
                pen = new Pen(brush3, 1.0f * stroke);
                pen.setDashPattern(new float[]{1.0f, 1.0f});
                break;
            }
        }

        for (int column = 0; column < columnHelper.size(); column++) {
            double columnWidth = this.getColumnWidth(columnHelper.get(column));
            width = width + (columnWidth * this.scaleFactors[0]);
        }
        // Both lists must hold at least one index, since entry 0 is read without a check; the
        // first row only sets the starting offset and draws no line.
        int row = columnPainter.get(0);
        top = top + (SheetMath.getRowHeight(this.cellSource, row) * this.scaleFactors[1]);
        for (int i = 1; i < columnPainter.size(); i++) {
            row = columnPainter.get(i);
            double rowHeight = SheetMath.getRowHeight(this.cellSource, row) * this.scaleFactors[1];
            // Zero-height rows get no line and do not move the offset; e.g. heights 15, 0, 20 give
            // one line at 15 and a final top of 35.
            if (rowHeight != 0.0) {
                LineShape line = new LineShape(new PointF(0f, (float) MathHelper.round(top, 3)), new PointF((float) width, (float) MathHelper.round(top, 3)));
                line.setPen(pen);
                mondrian.add(line);

                top = top + rowHeight;
            }
        }
        int col = this.columnHelper.get(0);
        left = left + (SheetMath.getColumnWidth(this.cellSource, col) * this.scaleFactors[0]);
        for (int i = 1; i < columnHelper.size(); i++) {
            col = columnHelper.get(i);
            double colWidth = SheetMath.getColumnWidth(this.cellSource, col) * this.scaleFactors[0];
            if (colWidth != 0.0) {
                LineShape line2;
                // In right-to-left sheets the x position is mirrored against the bounds width,
                // plus one point; every vertical line ends at the final top.
                if (this.cellSource.worksheet.isRightToLeft()) {
                    line2 = new LineShape(new PointF((float) (bounds.getWidth() - left + 1.0), 0F),
                            new PointF((float) (bounds.getWidth() - left + 1.0), (float) MathHelper.round(top, 3)));
                } else {
                    line2 = new LineShape(new PointF((float) left, 0F),
                            new PointF((float) left, (float) MathHelper.round(top, 3)));
                }
                line2.setPen(pen);
                mondrian.add(line2);
                left = left + colWidth;
            }
        }
        // The marker carries the worksheet index and is added only when showMarkers is on.
        if (renderOptions.showMarkers) {
            mondrian.add(new RowMarker(8, this.cellSource.worksheet.getIndex()));
        }
        return mondrian;
    }

    /**
     * <summary>
     * Returns the layout offsets
     * </summary>
     */
    private float[] getOffsets() {
        return new float[]{this.layoutInfo.offset.getX(), this.layoutInfo.offset.getY()};
    }

    private static boolean isSimpleCell(FontFamily cell) {
        // A cell counts as simple only if it has a value of type 8, is not merged or formatted,
        // does not wrap, has no rotation and its format code is not 1284.
        return cell.hasValue() && !cell.isMerged() && !CellFormatHelper.isFormatted(cell.getStyle())
                && cell.getValueType() == 8
                && !cell.getStyle().isTextWrapped()
                && cell.getStyle().getFormatCode() != 1284
                && cell.getStyle().getRotationAngle() == 0;
    }

    /**
     * Checks whether the row, or the row below it, holds a cell with a style element of one of the matched types.
     */
    private boolean hasAnyContent(int rowIndex) {
        int cellFlags = 8;
        if (hasContentOfType(rowIndex, cellFlags)) {
            return true;
        }

        // Element kind 8 is looked up on the row itself and kind 4 on the row below; the first
        // match ends the check.
        cellFlags = 4;
        if (hasContentOfType(rowIndex + 1, cellFlags)) {
            return true;
        }
        return false;
    }

    private boolean hasContentOfType(int rowIndex, int cellFlags) {
        CacheEntry row = this.cellSource.getRowData().rows.getRow(rowIndex);
        // Rows with no stored data cannot match.
        if (row == null) {
            return false;
        }

        // Create a buffer for loading data
        CellCopyData mtBuffer = new CellCopyData();

        CellBlock rowData = row.cells;

        // Read whole range of cells
        Enumerator mtCells = rowData.enumerate(0, SheetMath.getMaxColumnIndex(this.pageContext), false);
        if (mtCells != null) {
            for (; ; ) {
                int mtCell = mtCells.next();
                if (mtCell < 0) {
                    break;
                }
                CellCopyData data = rowData.read(mtCell, mtBuffer, 7);
                TableStyleElement currentCellCS = Cell.findStyleElement(this.cellSource, rowData, data);
                if (currentCellCS != null) {
                    ScalingAwareElement bs2 = currentCellCS.getElements().getByType(cellFlags);
                    if (bs2 != null) {
                        // Only an element of the requested kind whose type is one of these seven
                        // values counts as content.
                        if (bs2.getType() == 6 || bs2.getType() == 5 || bs2.getType() == 2
                                || bs2.getType() == 8 || bs2.getType() == 10 || bs2.getType() == 13
                                || bs2.getType() == 12) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private double[] getAnchorSizes(ShapeLayout shape) {
        String otherCells = shape.getShape().getAnchorType();
        // Only one-cell anchors that are not placement 5 and not fixed size scale uniformly by the
        // layout scale; every other case returns the shared scaleFactors array itself.
        if ((otherCells != null) && "oneCellAnchor".equals(otherCells)) {
            if (shape.getPlacementType() == 5) {
                return this.scaleFactors;
            }

            if (!(shape.getShape()).isFixedSize()) {
                return new double[]{this.layoutInfo.getScale(), this.layoutInfo.getScale()};
            }

            return this.scaleFactors;
        }

        return this.scaleFactors;
    }

}
