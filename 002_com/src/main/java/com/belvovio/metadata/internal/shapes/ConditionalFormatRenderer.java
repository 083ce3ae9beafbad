/*
 * Turns one spreadsheet cell into drawing layers for export: background fills, conditional rule
 * graphics, positioned and possibly rotated text, and border lines. A caller first sets the
 * geometry fields (cellLeft, cellTop, cellWidth, cellHeight, scaleFactors, angle and the alignment
 * codes) and cellModel, then creates the layers with the init methods, then runs the paint, render
 * and buildBorders steps. Borders pass through entryMap, keyed by encodeBorderKey, so an edge that
 * two neighbouring cells share is stored once and only one style wins. The commit and flush
 * methods wrap the layers in clipped groups and append them to resultLayer; flushLayers also
 * empties entryMap for the next batch.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.CellStyle;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.DrawOperation;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.DrawingLayer;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.LineShape;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.LinkOperation;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.Operation;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.Pen;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.RowMarker;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.ScalableStroke;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.ShadowEffect;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.graphics.commands.ShapeGeometryBuilder;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.MathHelper;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.collections.ListUtil;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.drawing.ColorFill;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.drawing.PointF;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.drawing.RectangleF;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.drawing.StringHelper;
import com.belvovio.metadata.internal.spreadsheet.core.rendering.system.common.drawing.transform.Matrix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds per-cell state that is reused from cell to cell; reset clears only label and zoom, so
 * every other field keeps its value until the caller or a method overwrites it.
 */
class ConditionalFormatRenderer
{
    /**
     * Export options; this class reads emitMarkers and the text settings from them.
     */
    private MapiProperty options;
    worksheet cellRef;
    /**
     * Index 0 multiplies column widths and index 1 multiplies row heights; the one-unit insets in
     * computeTextLayout also use index 0 horizontally and index 1 vertically.
     */
    double[] scaleFactors;
    float padLeft;
    float padTop;
    float cellLeft;
    float cellTop;
    float cellHeight;
    float cellWidth;
    /**
     * This code drives vertical placement: computeTextLayout derives top from it, and the rotation
     * methods derive cy or dy from it.
     */
    int horizontalAlign;
    /**
     * This code drives horizontal placement (left or cx); computeTextLayout replaces the value
     * 1792 with the cell's own alignment.
     */
    int verticalAlign;
    /**
     * Built anew for each cell in renderCell; computeTextLayout, computeFitScale and
     * applyTextRotation read it, so they can only run after renderCell has built it.
     */
    private TextLayout contentLayout;
    /**
     * Shrink-to-fit factor, 1 when the text is not scaled; the text transforms apply it, and
     * render sets it back to 1 afterwards.
     */
    float zoom = 1;
    /**
     * Text box produced by computeTextLayout: the chosen left and top, the scaled text width and
     * the untrimmed total height.
     */
    RectangleF layoutRect;
    /**
     * When true, paintCell draws no fill, text runs are turned black, and border pens use black.
     */
    boolean isGrayscale;
    /**
     * Colour that paintSolid fills with; an ARGB value of 0 means no fill when the style has fill
     * type 0 or an automatic background.
     */
    Brush backColor;
    /**
     * Outer-edge markers read only by computeBorderOffset. At the default -1 no border is moved; a
     * value of 0 on a side lets a thin border on the range's edge on that side move inward by half
     * its thickness.
     */
    double leftBorder = -1;
    double topBorder = -1;
    double rightBorder = -1;
    double bottomBorder = -1;
    float extraWidth;
    float extraHeight;
    /**
     * Added to the clip bounds' position to build the shadow rectangle; renderCell needs it for
     * every merged cell drawn at angle 0, 90 or -90.
     */
    PointF shadowOffset;
    /**
     * One-shot flag: renderCell adds a link over layoutRect and then clears it, so the next cell
     * does not inherit the link.
     */
    boolean hasLink;
    String linkTarget;
    String label;
    /**
     * Text angle in degrees. 90 and -90 are positioned by applyRotationTransform, 255 gets no
     * positioning pass, and any other non-zero value is positioned by applyTextRotation.
     */
    float angle;
    /**
     * Bit set tested by hasRenderFlags; when any of its bits is set, renderCell draws a shadow on
     * a merged cell only if bit 2 is set.
     */
    int flags = 0;
    /**
     * Six slots, replaced by each call to buildBorderSegments or buildDiagonalSegments; a slot's
     * index is the border type that drawBorderSegment receives for it.
     */
    ArrayList borderSegments;
    /**
     * Bounds of the range being rendered: buildBorders stops at endRow and endCol,
     * computeBorderOffset tests the outer rows and columns, and BorderResolver receives all four.
     */
    int startRow;
    int startCol;
    int endRow;
    int endCol;
    /**
     * Border segments for the current batch, keyed by encodeBorderKey and holding seriesItem
     * values. An edge shared by two neighbours maps to one key, and entries wrapping blankElement
     * mark edges that must stay undrawn.
     */
    HashMap entryMap = new HashMap();
    CellStyle cellStyle;
    /**
     * Receives the overflow drawings and the resolved border items in flushLayers.
     */
    DrawingLayer itemLayer;
    /**
     * Collects sheared fills and slanted-cell borders, which are not clipped to the cell box.
     */
    DrawingLayer overflowLayer;
    /**
     * Holds the drawn text for the current cell; renderCell replaces it on each call.
     */
    DrawingLayer bodyLayer;
    /**
     * Receives the finished text drawing from renderCell; commitBackgroundWith appends it to
     * resultLayer.
     */
    DrawingLayer backgroundLayer;
    DrawingLayer decorationLayer;
    DrawingLayer shapeLayer;
    DrawingLayer annotationLayer;
    DrawingLayer foregroundLayer;
    /**
     * Final output. Every commit and flush method appends to it, and no method here creates it, so
     * it has to be set before any of them runs.
     */
    DrawingLayer resultLayer;

    /**
     * Order in which renderCustomRules looks up rules; each rule found is added to shapeLayer
     * after the ones before it.
     */
    private static String[] ruleKeys = new String[] {"ColorScaledStyle", "DataBarStyle", "IconSetStyle"};
    /**
     * Shared exporter state: the colour fill cache in mapping, and per-sheet layouts stored by
     * worksheet index.
     */
    DocumentExporter context;
    /**
     * Cell being drawn: its style, spans, text runs, merge data and conditional styles feed every
     * paint, text and border step.
     */
    CellRenderInfo cellModel;
    // Placeholder stored for borders that must not be drawn.
    private static DrawingLayer blankElement = new DrawingLayer();

    /**
     * Stores only the exporter and the options; the layers, the geometry fields and cellModel must
     * all be set before any painting.
     */
    public ConditionalFormatRenderer(DocumentExporter parent, MapiProperty options)
    {
        context = parent;
        this.options = options;
    }

    public boolean hasRenderFlags()
    {
        // The mask 2 | 4 | 8 is 14. Flags 4 gives 4 & 14 = 4, so the result is true; flags 1 gives
        // 0, so the result is false.
        return (flags & (2 | 4 | 8)) != 0;
    }

    private void reset()
    {
        // Only label and zoom are cleared here; hasLink is cleared by renderCell itself when it
        // uses the link.
        label = null;
        zoom = 1;
    }

    /**
     * Adds the text drawing for the current cell to backgroundLayer and then resets; initBackLayer
     * must have run first.
     */
    public void render(boolean hasNoElements) throws Exception
    {
        renderCell(hasNoElements);
        reset();
    }

    void paintGradientFill(RectangleF rect, DrawOperation anchorShape)
    {
        // Both gradient colours come from the style with alpha forced to 255; an automatic
        // foreground is replaced by white.
        Brush color1 = Brush.fromArgb(255, cellModel.getStyle().getBackgroundColor());
        Brush color2 = Brush.fromArgb(255, cellModel.getStyle().getForegroundColor());
        if (cellModel.getStyle().foregroundFill.isAutomatic())
        {
            color2 = Brush.getWhite();
        }

        // ShapeGeometryBuilder turns the two colours, the rectangle, the pattern type and the
        // gradient variant into the shapes that make up the gradient.
        Iterable shapeList = ShapeGeometryBuilder.build(color1, color2, rect,
                cellModel.getStyle().getPatternType(), cellModel.getStyle().getGradientVariant());
        DrawingLayer shapeGroup = new DrawingLayer();
        // Only a single, unmerged skewed cell with skew fill enabled and a non-zero angle gets a
        // sheared fill; merged cells always take the clipped branch.
        if (angle != 0 && cellModel.isSkewed() && cellModel.getColumnSpan() == 1 && cellModel.getRowSpan() == 1
                && cellModel.isSkewFillEnabled())
        {
            for (DrawOperation shape : (Iterable<DrawOperation>)shapeList)
            {
                shapeGroup.add(shape);
            }

            // The sheared group is measured from the cell's bottom edge and goes into
            // overflowLayer without a clip, so it can extend past the cell box.
            overflowLayer.add(rotateLayer(shapeGroup, cellLeft, cellTop + cellHeight));
        }
        else
        {
            // When no anchor shape is given, the gradient is clipped to the rectangle itself.
            shapeGroup.setClip(anchorShape == null ? new DrawOperation(rect) : anchorShape);
            for (DrawOperation shape : (Iterable<DrawOperation>)shapeList)
            {
                shapeGroup.add(shape);
            }

            shapeLayer.add(shapeGroup);
        }
    }

    private ColorFill getBrush(Brush color)
    {
        // Returns one ColorFill per ARGB value from the map shared through the exporter. The first
        // lookup runs without the lock; inside the lock the map is read again, so two threads that
        // both missed do not each store a new fill for the same colour.
        int c = color.toArgb();
        ColorFill fill = (ColorFill)context.mapping.get(c);
        if (fill == null)
        {
            synchronized (context.mapping)
            {
                fill = (ColorFill)context.mapping.get(c);
                if (fill == null)
                {
                    fill = new ColorFill(color);
                    context.mapping.put(c, fill);
                }
            }
        }

        return fill;
    }

    /**
     * Shears the layer horizontally by 1/tan(-angle) and wraps it in a translation of -tanVal *
     * offsetY, so the shear is measured from the line y = offsetY rather than from y = 0. Callers
     * pass the cell's bottom edge. At an angle of 45 degrees tanVal is -1, so with offsetY 120 the
     * wrapper shifts by +120.
     */
    DrawingLayer rotateLayer(DrawingLayer layer, float offsetX, float offsetY)
    {
        // An existing transform is kept, so the shear is added to it rather than replacing it.
        if (layer.getTransform() == null)
        {
            layer.setTransform(new Matrix());
        }

        float tanVal = (float)(1 / Math.tan((float)(-angle * (Math.PI / 180))));
        layer.getTransform().shear(tanVal, 0);

        DrawingLayer offset = new DrawingLayer();
        offset.setTransform(new Matrix(1, 0, 0, 1, -tanVal * offsetY, 0));
        offset.add(layer);
        return offset;
    }

    void paintSolid(DrawOperation anchorShape)
    {
        // With fill type 0 or an automatic background, a fully transparent backColor (ARGB 0)
        // means no fill is drawn; any other backColor is still painted.
        if (cellModel.getStyle().getFillType() == 0 || cellModel.getStyle().backgroundFill.isAutomatic())
        {
            if (backColor.toArgb() == 0)
            {
                return;
            }
        }

        // The alpha is forced to 255, so a partly transparent backColor still paints fully opaque.
        anchorShape.setFill(getBrush(Brush.fromArgb(255, backColor)));
        DrawingLayer drawing = new DrawingLayer();
        drawing.add(anchorShape);
        if (angle != 0 && cellModel.isSkewed() && cellModel.getColumnSpan() == 1 && cellModel.getRowSpan() == 1
                && cellModel.isSkewFillEnabled())
        {
            overflowLayer.add(rotateLayer(drawing, cellLeft, cellTop + cellHeight));
        }
        else
        {
            shapeLayer.add(drawing);
        }
    }

    /**
     * Fills the cell with a hatch pattern. The style's fill type is mapped to a hatch style, the
     * background and foreground colours are passed with alpha forced to 255 (an automatic
     * foreground becomes white), and the stroke is scaled by the page scale of the current
     * worksheet.
     */
    void paintDataBar(RectangleF cellRect, DrawOperation backgroundRect)
    {
        if (backgroundRect == null)
        {
            // When no shape is supplied, the cell rectangle is used as the filled shape.
            backgroundRect = DrawOperation.rectangle(cellRect);
        }

        Brush pattern = Brush.getWhite();

        int style = CellMetrics.toHatchStyle(cellModel.getStyle().getFillType());
        Brush color = Brush.fromArgb(255, cellModel.getStyle().getBackgroundColor());
        pattern = Brush.fromArgb(255, cellModel.getStyle().getForegroundColor());
        if (cellModel.getStyle().foregroundFill.isAutomatic())
        {
            pattern = Brush.getWhite();
        }

        ScalableStroke pen = new ScalableStroke(style, color, pattern);
        // The page scale comes from the layout stored under this worksheet's index.
        float pageScale = ((SheetLayout)context.layouts.get(Integer.valueOf(cellRef.worksheet.getIndex()))).getScale();
        pen.setScale(pageScale);

        backgroundRect.setFill(pen);
        DrawingLayer drawing = new DrawingLayer();
        drawing.add(backgroundRect);
        // Same skew rule as the other fills: a sheared group goes into overflowLayer, and
        // everything else goes into shapeLayer.
        if (angle != 0 && cellModel.isSkewed() && cellModel.getColumnSpan() == 1 && cellModel.getRowSpan() == 1
                && cellModel.isSkewFillEnabled())
        {
            overflowLayer.add(rotateLayer(drawing, cellLeft, cellTop + cellHeight));
        }
        else
        {
            shapeLayer.add(drawing);
        }
    }

    void addAnnotation(Operation operation)
    {
        // Annotations are appended by commitLayers after the decorations and the shapes.
        annotationLayer.add(operation);
    }

    void paintDefault()
    {
        // Paints the fills using the computed cell rectangle as the shape.
        paintCell((DrawOperation)null);
    }

    void paintCell(DrawOperation anchorShape)
    {
        // Grayscale output skips the decoration and every fill.
        if (isGrayscale)
        {
            return;
        }

        paintDecoration();
        RectangleF cellRect;

        // Ranges and single cells use the cell box as given; other merged cells use the width of
        // their own column, placed inside the merged area.
        if (cellModel.isRange() || (cellModel.getRowSpan() == 1 && cellModel.getColumnSpan() == 1))
        {
            cellRect = new RectangleF(cellLeft, cellTop, cellWidth, cellHeight);
        }
        else
        {
            // This local width shadows the field and holds only the width of the current column.
            float cellWidth = (float)(CellMetrics.getColumnWidth(cellRef, cellModel.getColumn()) * scaleFactors[0]);
            float posX = cellLeft;
            // The x position moves past the merged columns before this one (left to right) or
            // after it (right to left). Example, left to right: merge start 2, column 4, columns 2
            // and 3 at widths 10 and 20, scale 1, so posX is cellLeft + 30.
            if (cellModel.getColumnSpan() > 1)
            {
                int mergeStart = cellModel.getStartColumn();
                // A negative merge start is treated as column 0.
                if (mergeStart < 0)
                {
                    mergeStart = 0;
                }

                if (!cellRef.worksheet.isRightToLeft())
                {
                    if (mergeStart < cellModel.getColumn())
                    {
                        posX += (float)(CellMetrics.getColumnsWidth(cellRef, mergeStart, cellModel.getColumn() - 1)
                                * scaleFactors[0]);
                    }
                }
                else
                {
                    if (cellModel.getEndColumn() > cellModel.getColumn())
                    {
                        posX += (float)(CellMetrics.getColumnsWidth(cellRef, cellModel.getColumn() + 1,
                                cellModel.getEndColumn()) * scaleFactors[0]);
                    }
                }
            }

            cellRect = new RectangleF(posX, cellTop, cellWidth, cellHeight);
        }

        // A gradient style takes priority; fill types 0 and 1 paint a solid fill, and any other
        // fill type paints a hatch.
        if (cellModel.getStyle().isGradient())
        {
            paintGradientFill(cellRect, anchorShape);
        }
        else if (cellModel.getStyle().getFillType() == 0 || cellModel.getStyle().getFillType() == 1)
        {
            // A supplied anchor shape becomes the solid fill shape itself; otherwise a rectangle
            // is built from cellRect.
            paintSolid(anchorShape == null ? DrawOperation.rectangle(cellRect) : anchorShape);
        }
        else
        {
            paintDataBar(cellRect, anchorShape);
        }
    }

    void paintDecoration()
    {
        // Decoration is drawn only when the worksheet's pivot options are enabled.
        if (!cellRef.worksheet.getPivotOptions().isEnabled())
        {
            return;
        }

        // Covers merged or range cells with a white rectangle inset by half a scaled unit on every
        // side. With cellLeft 10, cellWidth 50 and scaleFactors[0] 2, it starts at x 11 and is 48
        // wide; scaleFactors[0] is used for both axes.
        if (cellModel.isRange() || cellModel.getRowSpan() != 1 || cellModel.getColumnSpan() != 1)
        {
            DrawOperation shape = DrawOperation.rectangle(
                    new RectangleF(cellLeft + 0.5F * (float)scaleFactors[0],
                        cellTop + 0.5F * (float)scaleFactors[0],
                        cellWidth - 1.0F * (float)scaleFactors[0],
                        cellHeight - 1.0F * (float)scaleFactors[0]));
            shape.setFill(getBrush(Brush.fromArgb(255, Brush.getWhite())));

            DrawingLayer drawing = new DrawingLayer();
            drawing.add(shape);
            decorationLayer.add(drawing);
        }
    }

    void initBackLayer()
    {
        // Must run before render, which adds the text drawing to this layer.
        backgroundLayer = new DrawingLayer();
    }

    void initLayers()
    {
        // Creates the three layers that commitLayers combines; must run before paintCell,
        // renderCustomRules and addAnnotation.
        decorationLayer = new DrawingLayer();

        shapeLayer = new DrawingLayer();
        // The shape layer is marked as grouped.
        shapeLayer.setGrouped(true);

        annotationLayer = new DrawingLayer();
    }

    void initOverlays()
    {
        // Starts a new batch for borders and overflow drawings; replacing entryMap drops any
        // segments that were not yet flushed.
        itemLayer = new DrawingLayer();
        overflowLayer = new DrawingLayer();

        entryMap = new HashMap();
    }

    void flush(boolean includeOverflow)
    {
        // Flushes without a clip.
        flushLayers(includeOverflow, null);
    }

    void flushLayers(boolean hasOverflow, DrawOperation backgroundOperation)
    {
        // overflowLayer becomes the first child of itemLayer, so in drawing order it comes before
        // every border item added below.
        itemLayer.add(overflowLayer);
        if (hasOverflow)
        {
            // With overflow, BorderResolver works over entryMap for the whole range, with the
            // sheet's direction, before its items are read.
            new BorderResolver(entryMap, startRow, endRow, startCol, endCol, cellRef.worksheet.isRightToLeft()).resolve();
        }

        // HashMap iteration order is unspecified, so the border items have no fixed order among
        // themselves.
        for (Object key : entryMap.keySet())
        {
            seriesItem item = (seriesItem)entryMap.get(key);
            // Null entries, entries with no operation, and blankElement placeholders are skipped,
            // so suppressed edges are never drawn.
            if (item != null && item.getOperation() != null && (item.getOperation() != blankElement))
            {
                itemLayer.add(item.getOperation());
            }
        }

        DrawingLayer drawing = new DrawingLayer();
        drawing.setClip(backgroundOperation);
        drawing.add(itemLayer);

        // itemLayer always holds overflowLayer as one child, so more than one child means at least
        // one border was added.
        if (options.emitMarkers && (itemLayer.getChildren().size() > 1 || overflowLayer.getChildren().size() > 0))
        {
            drawing.add(new RowMarker(7, cellRef.worksheet.getIndex()));
        }

        resultLayer.add(drawing);
        // Clearing the map lets the next batch start with no stale edges or placeholders.
        entryMap.clear();
    }

    void commit(DrawOperation drawOperation)
    {
        commitLayers(drawOperation, false);
    }

    void commitLayers(DrawOperation backgroundOperation, boolean hasOverflow)
    {
        // Decorations, shapes and annotations are added in that order, as one group under the
        // optional clip.
        DrawingLayer drawing = new DrawingLayer();
        drawing.setClip(backgroundOperation);
        drawing.add(decorationLayer);
        drawing.add(shapeLayer);
        drawing.add(annotationLayer);

        // Marker 9 is added only when markers are emitted, there is no overflow, and at least one
        // shape was drawn.
        if (options.emitMarkers && !hasOverflow && shapeLayer.getChildren().size() > 0)
        {
            drawing.add(new RowMarker(9, cellRef.worksheet.getIndex()));
        }

        resultLayer.add(drawing);
    }

    void commitBackground()
    {
        commitBackgroundWith(null);
    }

    void commitBackgroundWith(DrawOperation backgroundOperation)
    {
        // Appends backgroundLayer, which holds the text drawings from render, under the optional
        // clip.
        DrawingLayer drawing = new DrawingLayer();

        drawing.setClip(backgroundOperation);
        drawing.add(backgroundLayer);
        resultLayer.add(drawing);
    }

    void initForeground()
    {
        // Must run before addForeground and commitForeground, which both use this layer.
        foregroundLayer = new DrawingLayer();
    }

    public void addForeground(Operation op)
    {
        foregroundLayer.add(op);
    }

    public void commitForeground(DrawOperation backgroundOperation)
    {
        // Appends the foreground operations as one group under the optional clip.
        DrawingLayer drawing = new DrawingLayer();
        drawing.setClip(backgroundOperation);
        drawing.add(foregroundLayer);
        resultLayer.add(drawing);
    }

    public void commitForegroundDefault()
    {
        commitForeground(null);
    }

    void renderCustomRules() throws Exception
    {
        // A cell with a null or empty conditional style map adds nothing.
        if (cellModel.conditionalStyles == null || cellModel.conditionalStyles.size() <= 0)
        {
            return;
        }

        // Every rule is given the full cell box, not a box adjusted for merges or alignment.
        RectangleF cellRect = new RectangleF(cellLeft, cellTop, cellWidth, cellHeight);
        for (String ruleKey : ruleKeys)
        {
            ConditionalRule rule = (ConditionalRule)cellModel.conditionalStyles.get(ruleKey);
            if (rule == null)
            {
                continue;
            }

            // A rule returns its drawing for the box, the scale factors and both alignment codes;
            // a null drawing means the rule adds nothing.
            DrawingLayer drawing = rule.render(cellRect, scaleFactors, verticalAlign, horizontalAlign);

            if (drawing != null)
            {
                shapeLayer.add(drawing);

                // When a drawn rule does not show the value, the cell's text runs are emptied, so
                // the text path has nothing left to lay out.
                if (!rule.isValueShown())
                {
                    if (cellModel.getTextRuns() != null)
                    {
                        cellModel.getTextRuns().clear();
                    }
                }
            }
        }
    }

    /**
     * Derives zoom and layoutRect from contentLayout and the cell box. It shrinks the text when
     * the style asks, trims overflowing line heights for vertical placement, then picks top from
     * horizontalAlign and left from verticalAlign.
     */
    private void computeTextLayout()
    {
        float placeholder = 0;
        float left = 0;
        float top = 0;
        float right = 0;
        zoom = 1;

        float textHeight = contentLayout.textHeight;
        float textWidth = contentLayout.textWidth;

        // Width and height are both scaled by the same fit factor.
        if (cellModel.getStyle().isShrinkToFit())
        {
            zoom = computeFitScale(cellWidth, cellHeight, textWidth, textHeight);
            textWidth *= zoom;
            textHeight *= zoom;
        }

        // totalHeight keeps the scaled height before trimming, and it becomes layoutRect's height.
        float totalHeight = textHeight;

        if (!cellModel.isVerticalText())
        {
            // For horizontal text taller than the cell, trailing lines are dropped from the
            // placement height while what remains still overflows the cell minus one scaled unit.
            // Example: three lines of height 10, cellHeight 18, scale 1. 30 - 10 = 20 > 17, so the
            // height becomes 20; 20 - 10 = 10 is not > 17, so trimming stops at 20.
            if (textHeight > cellHeight && contentLayout.lines != null && contentLayout.lines.size() > 1)
            {
                for (int i = contentLayout.lines.size() - 1; i >= 0; i--)
                {
                    TextLine val = ((TextLine)contentLayout.lines.get(i));
                    if (textHeight - val.height * zoom > cellHeight - (float)(1.0 * scaleFactors[1]))
                    {
                        textHeight -= (val.height * zoom);
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }

        // Codes 512, 807 and 1821 put the text one scaled unit below the top, or flush with the
        // top when less than one unit of space is left.
        switch (horizontalAlign)
        {
            case 512:
            case 807:
            case 1821:
                if (cellHeight - textHeight < 1.0 * scaleFactors[1])
                {
                    top = cellTop;
                }
                else
                {
                    top = cellTop + (float)(1.0 * scaleFactors[1]);
                }

                break;
            case 528:
                // Code 528 puts the text one unit above the bottom, and one more unit up when the
                // style's border 8 has line style 6.
                top = cellTop + cellHeight - textHeight - (float)(1.0 * scaleFactors[1]);
                if (cellModel.getStyle() != null && cellModel.getStyle().getBordersOrNull() != null
                        && cellModel.getStyle().getBorders().getBorder(8).getLineStyle() == 6)
                {
                    top -= 1.0F * (float)scaleFactors[1];
                }

                break;
            case 1802:
                // Code 1802 centres the text and then raises it by one unit. With cellTop 0,
                // cellHeight 20, a text height of 10 and scale 1, this gives top 4, while the
                // default centring gives 5.
                top = cellTop + (cellHeight - textHeight) * (float)0.5 - (float)(1.0 * scaleFactors[1]);
                break;
            default:
                top = cellTop + (cellHeight - textHeight) * (float)0.5;
                break;
        }

        // The general alignment is resolved from the cell itself.
        if (verticalAlign == 1792)
        {
            verticalAlign = cellModel.getAlignment();
        }

        // Text wider than the cell with code 1802 or 1286 and a non-zero angle starts one unscaled
        // unit inside the left edge instead of being centred.
        if (cellWidth < textWidth && (verticalAlign == 1802 || verticalAlign == 1286) && angle != 0)
        {
            left = cellLeft + 1;
        }
        else
        {
            switch (verticalAlign)
            {
                case 257:
                case 807:
                case 1821:
                    // Codes 257, 807 and 1821 put the text one scaled unit in from the left.
                    left = cellLeft + (float)(1 * scaleFactors[0]);
                    break;
                case 259:
                    // Code 259 places the text one unscaled unit from the right: with cellLeft 0,
                    // cellWidth 100 and text 40 wide, left is 59.
                    left = cellLeft + (cellWidth - textWidth - 1);
                    break;
                case 1286:
                case 1802:
                    float areaLeft = cellLeft;
                    float areaWidth = cellWidth;
                    // For a merged cell that is not a range, when its column span exceeds
                    // centerSpan, the text is centred over centerSpan columns starting at this
                    // cell's column. The area's left edge is moved past the merged columns before
                    // it (left to right) or after it (right to left).
                    if (!cellModel.isRange() && (cellModel.getRowSpan() != 1 || cellModel.getColumnSpan() != 1))
                    {
                        if (cellModel.getColumnSpan() > cellModel.centerSpan)
                        {
                            areaWidth = (float)(CellMetrics.getColumnsWidth(cellRef, cellModel.getColumn(),
                                        cellModel.getColumn() + cellModel.centerSpan - 1) * scaleFactors[0]);
                            int mergeStart = cellModel.getStartColumn();
                            if (mergeStart < 0)
                            {
                                mergeStart = 0;
                            }

                            if (!cellRef.worksheet.isRightToLeft())
                            {
                                if (mergeStart < cellModel.getColumn())
                                {
                                    areaLeft += (float)(CellMetrics.getColumnsWidth(cellRef, mergeStart,
                                                cellModel.getColumn() - 1) * scaleFactors[0]);
                                }
                            }
                            else
                            {
                                if (cellModel.getEndColumn() > cellModel.getColumn() + cellModel.centerSpan - 1)
                                {
                                    areaLeft += (float)(CellMetrics.getColumnsWidth(cellRef,
                                                cellModel.getColumn() + cellModel.centerSpan, cellModel.getEndColumn())
                                            * scaleFactors[0]);
                                }
                            }
                        }
                    }

                    // Centres within the chosen area; text wider than the area gets a left edge
                    // before areaLeft.
                    left = areaLeft + (areaWidth - textWidth) * (float)0.5;

                    break;
                default:
                    // Any other code leaves left at 0.
                    break;
            }
        }

        layoutRect = new RectangleF(left, top, textWidth, totalHeight);
    }

    private float computeFitScale(float availableWidth, float availableHeight, float textWidth, float textHeight)
    {
        // With keepScale set, text that is narrower than the width plus 0.01 keeps scale 1.
        if (contentLayout.keepScale)
        {
            if (textWidth - 0.01F < availableWidth)
            {
                return 1;
            }
        }

        // A quarter of the average line height is reserved from the width; with no lines nothing
        // is reserved.
        float cell = 0;
        if (contentLayout.lines.size() > 0)
        {
            cell = textHeight / contentLayout.lines.size() * 0.25f;
        }

        float scale = 1;
        switch (cellModel.getStyle().getRotation())
        {
            // The default case takes the smaller of the width ratio and the height ratio. Every
            // width numerator is floored at 1, so a very narrow cell gives a small positive scale
            // rather than zero or a negative one.
            default:
                scale = Math.min(Math.max(availableWidth - 2 * (float)(1 * scaleFactors[0]) - cell, 1) / textWidth,
                        availableHeight / textHeight);
                break;
            case 90:
            case -90:
                // Text turned a quarter turn fits its width into the height, less two unscaled
                // units.
                scale = Math.max(availableHeight - 2, 1) / textWidth;
                break;
            case 0:
                scale = Math.max(availableWidth - 2 * (float)(1 * scaleFactors[0]) - cell, 1) / textWidth;
                break;
            case 255:
                // Rotation 255 fits the text height into the cell height less two units.
                scale = Math.max(availableHeight - 2, 1) / textHeight;
                break;
        }

        // The result never enlarges the text.
        return Math.min(scale, 1);
    }

    /**
     * Positions text at angles other than 0, 90, -90 and 255 by giving the group a zoom scale
     * followed by a translation to an anchor (cx, cy). The anchor comes from the widest line's
     * rotated extent, the first line's size and the alignment codes; skewed single cells use their
     * own formulas because their box is sheared. With no lines the group is left without a
     * transform.
     */
    private void applyTextRotation(DrawingLayer drawing)
    {
        if (contentLayout.lines.size() == 0)
        {
            return;
        }

        if (angle > 0 || angle < 0)
        {
            // The field value 255 is excluded here, and renderCell never calls this method for it
            // either.
            if (angle != 255)
            {
                float cx = 0;
                float cy = 0;

                // From here on, angle means the style's rotation in whole degrees; it shadows the
                // field, and it alone chooses the positive or negative branch below.
                int angle = cellModel.getStyle().getRotation();
                double radians = angle / 180.0f * Math.PI;

                float decent = 0;
                float single = 0;
                int index = 0;

                // Find the widest line.
                for (int i = 0; i < contentLayout.lines.size(); i++)
                {
                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                    // Strict comparison keeps the earlier line when two are equally wide; decent
                    // ends as its width, single as its height and index as its position.
                    if (line.width > decent)
                    {
                        decent = line.width;
                        single = line.height;
                        index = i;
                    }
                }

                // The anchor formulas also use the first line's size.
                TextLine val = ((TextLine)contentLayout.lines.get(0));
                if (angle > 0)
                {
                    // lamda, beta and k are the sine, cosine and tangent of the rotation; decent *
                    // lamda + single * beta is the vertical extent of the widest line once
                    // rotated.
                    float lamda = (float)Math.sin(radians);
                    float beta = (float)Math.cos(radians);
                    float k = (float)Math.tan(radians);

                    if (cellModel.isSkewed() && !cellModel.isRange())
                    {
                        switch (verticalAlign)
                        {
                            case 257:
                            case 1821:
                                // In a sheared cell, left-placed text starts at the bottom edge,
                                // shifted right by the first line's height divided by the sine.
                                cx = cellLeft + val.height / lamda;
                                cy = cellTop + cellHeight;
                                break;
                            case 259:
                                // For code 259, the anchor starts past the right edge by the
                                // widest line's extent over the tangent, then moves back by height
                                // / sine for each line and is corrected by the first line's
                                // rotated size.
                                cx = cellLeft + cellWidth + (decent * lamda + single * beta) / k;
                                for (int i = 0; i < contentLayout.lines.size(); i++)
                                {
                                    cx -= ((TextLine)contentLayout.lines.get(i)).height / lamda;
                                }

                                cx = cx - val.width * beta + val.height * lamda;
                                cy = cellTop + cellHeight - (decent * lamda + single * beta) + val.width * lamda
                                    + val.height * beta;
                                break;
                            case 1802:
                            case 1286:
                            {
                                // Centring uses half the difference between the widest line's
                                // rotated extent and the first line's rotated extent.
                                float dy = ((decent * lamda + single * beta) - (val.width * lamda + val.height * beta));
                                dy = dy / 2;

                                cy = cellTop + cellHeight - dy;
                                cx = cellLeft + (cellWidth - contentLayout.textHeight / lamda) / 2 + (dy / k)
                                    + (val.height / lamda);
                                break;
                            }
                            default:
                                cx = cellLeft + val.height / lamda;
                                cy = cellTop + cellHeight;
                                break;
                        }

                        float dx = 0;
                        // dx is the free height above the widest line; moving cy up by dx and cx
                        // by dx / k keeps the anchor on the same sheared slope. With cellHeight 50
                        // and an extent of 30, code 512 moves 20 and code 1802 moves 10.
                        switch (horizontalAlign)
                        {
                            case 512:
                                dx = cellHeight - (decent * lamda + single * beta);
                                break;
                            case 1802:
                                dx = 0.5F * (cellHeight - (decent * lamda + single * beta));
                                break;
                            default:
                                break;
                        }

                        cy -= dx;
                        cx += (dx / k);
                    }
                    else
                    {
                        switch (verticalAlign)
                        {
                            case 257:
                                cx = cellLeft + val.height * lamda;
                                cy = cellTop + cellHeight;
                                break;
                            case 259:
                                cx = cellLeft + cellWidth;
                                for (int i = 0; i < contentLayout.lines.size(); i++)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                                    // The last line moves the anchor by height * sine, and the
                                    // others by height / sine.
                                    if (i == contentLayout.lines.size() - 1)
                                    {
                                        cx -= line.height * lamda;
                                    }
                                    else
                                    {
                                        cx -= (line.height / lamda);
                                    }
                                }

                                cx = cx - val.width * beta + val.height * lamda;
                                cy = cellTop + cellHeight - (decent * lamda + single * beta) + val.width * lamda
                                    + val.height * beta;
                                break;
                            case 1802:
                            case 1286:
                            {
                                // In an unsheared cell, kk and mm estimate how far the text block
                                // reaches on each side of the widest line, using the lines before
                                // and after it, and the block is then centred in cellWidth.
                                cx = cellLeft + val.height * lamda;

                                float ll = 0;
                                float ad = decent * lamda + single * beta;

                                float kk = single * lamda;
                                float mm = decent * beta;

                                float ll1 = single / lamda;

                                for (int i = index - 1; i >= 0; i--)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));

                                    float adii = line.width * lamda + line.height * beta;
                                    // Each earlier line can push the left reach beyond the widest
                                    // line's own, after allowing for half the difference in
                                    // rotated extent along the slope.
                                    kk = Math.max(kk, ll1 + line.height * lamda - 0.5f * (ad - adii) / k);

                                    ll1 += line.height / lamda;
                                }

                                float m = 0;
                                for (int i = index + 1; i < contentLayout.lines.size(); i++)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                                    float adii = line.width * lamda + line.height * beta;

                                    mm = Math.max(mm, m + (line.height / lamda) + (line.width * beta) + 0.5f * (ad - adii) / k);
                                    m += (line.height / lamda);
                                }

                                // Centres the estimated width kk + mm inside the cell.
                                cx = cx + ((cellWidth - (kk + mm)) / 2);
                                cy = cellTop + cellHeight - ((decent * lamda + single * beta)
                                        - (val.width * lamda + val.height * beta)) / 2;
                                break;
                            }
                            default:
                                cx = cellLeft + val.height * lamda;
                                cy = cellTop + cellHeight;
                                break;
                        }

                        // The vertical adjustment matches the sheared case but leaves cx
                        // unchanged, since the cell edges are upright.
                        switch (horizontalAlign)
                        {
                            case 512:
                                cy -= (cellHeight - (decent * lamda + single * beta));
                                break;
                            case 1802:
                                cy -= 0.5F * (cellHeight - (decent * lamda + single * beta));
                                break;
                            default:
                                break;
                        }
                    }
                }
                else if (angle < 0)
                {
                    // Negating the radians keeps the sine, cosine and tangent positive for a
                    // negative rotation, so the formulas below mirror the positive branch.
                    float lamda = (float)Math.sin(-radians);
                    float beta = (float)Math.cos(-radians);
                    float k = (float)Math.tan(-radians);

                    // dy is the widest line's rotated vertical extent.
                    float dy = (decent * lamda + single * beta);
                    if (cellModel.isSkewed() && !cellModel.isRange())
                    {
                        switch (verticalAlign)
                        {
                            case 257:
                            case 1821:
                                cx = cellLeft - dy / k;
                                for (int i = 0; i < contentLayout.lines.size(); i++)
                                {
                                    cx += ((TextLine)contentLayout.lines.get(i)).height / lamda;
                                }

                                cx -= val.height * lamda;
                                cy = cellTop + cellHeight - dy + val.height * beta;
                                break;
                            case 259:
                                cx = cellLeft + cellWidth - (val.height / lamda + val.width * beta);
                                cy = cellTop + cellHeight - val.width * lamda;
                                break;
                            case 1802:
                            case 1286:
                            {
                                float shift = (dy - (val.width * lamda + val.height * beta)) / 2;
                                cy = cellTop + cellHeight - dy + shift + val.height * beta;
                                cx = cellLeft + cellWidth - (cellWidth - contentLayout.textHeight / lamda) / 2
                                    - (shift + val.height * beta) / k - (val.width * beta + val.height * lamda);
                                break;
                            }
                            default:
                                cx = cellLeft + cellWidth - (val.height / lamda + val.width * beta);
                                cy = cellTop + cellHeight - val.width * lamda;
                                break;
                        }

                        // Here code 528 keeps the anchor, 1802 uses half the free height, and 512
                        // as well as every other code uses all of it.
                        float dx = 0;
                        switch (horizontalAlign)
                        {
                            case 512:
                                dx = cellHeight - dy;
                                break;
                            case 528:
                                break;
                            case 1802:
                                dx = 0.5F * (cellHeight - dy);
                                break;
                            default:
                                dx = cellHeight - dy;
                                break;
                        }

                        cy -= dx;
                        // cx moves left along the slope, the opposite direction to the positive
                        // branch.
                        cx -= (dx / k);
                    }
                    else
                    {
                        switch (verticalAlign)
                        {
                            case 257:
                            case 1821:
                                cx = cellLeft;

                                // Lines are walked from last to first: the last line adds height *
                                // sine and the others add height / sine.
                                for (int i = contentLayout.lines.size() - 1; i >= 0; i--)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                                    if (i == contentLayout.lines.size() - 1)
                                    {
                                        cx += line.height * lamda;
                                    }
                                    else
                                    {
                                        cx += (line.height / lamda);
                                    }
                                }

                                cx -= val.height * lamda;
                                cy = cellTop + cellHeight - dy + val.height * beta;
                                break;
                            case 259:
                                cx = cellLeft + cellWidth - (val.height * lamda + val.width * beta);
                                cy = cellTop + cellHeight - val.width * lamda;
                                break;
                            case 1802:
                            case 1286:
                            {
                                // ad and mm play the roles of kk and mm in the positive branch,
                                // with the sides swapped to match the mirrored slope.
                                float ll = 0;
                                float ad = decent * beta;
                                float mm = single * lamda;

                                float ll1 = 0;
                                for (int i = index - 1; i >= 0; i--)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                                    float adii = line.width * lamda + line.height * beta;

                                    ad = Math.max(ad, ll1 + (line.height / lamda) + line.width * beta
                                            + 0.5f * (dy - adii) / k);
                                    ll1 = ll1 + (line.height / lamda);
                                }

                                ll = single / lamda;
                                for (int i = index + 1; i < contentLayout.lines.size(); i++)
                                {
                                    TextLine line = ((TextLine)contentLayout.lines.get(i));
                                    float adii = line.width * lamda + line.height * beta;

                                    mm = Math.max(mm, ll + line.height * lamda - 0.5f * (dy - adii) / k);
                                    ll = ll + (line.height / lamda);
                                }

                                // Centres the block width ad + mm from the right edge and then
                                // steps back by the first line's rotated size.
                                cx = cellLeft + cellWidth
                                    - (cellWidth - (ad + mm)) / 2 - (val.width * beta + val.height * lamda);
                                cy = cellTop + cellHeight - dy
                                    + (dy - (val.width * lamda + val.height * beta)) / 2
                                    + val.height * beta;
                                break;
                            }
                            default:
                                cx = cellLeft + cellWidth - (val.height * lamda + val.width * beta);
                                cy = cellTop + cellHeight - val.width * lamda;
                                break;
                        }

                        switch (horizontalAlign)
                        {
                            case 512:
                                cy -= cellHeight - dy;
                                break;
                            case 528:
                                break;
                            case 1802:
                                cy -= 0.5F * (cellHeight - dy);
                                break;
                            default:
                                cy -= cellHeight - dy;
                                break;
                        }
                    }
                }

                // The group is scaled by zoom and then translated to the anchor.
                drawing.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
                drawing.getTransform().translate(cx, cy, 1);
            }
        }
    }

    /**
     * Positions text at 90 or -90 degrees, the only angles renderCell passes here. The transform
     * is cleared, and for a non-zero angle it is set to a zoom scale plus a translation that
     * places the anchor from layoutRect and both alignment codes. In sheared single cells the x
     * anchor also shifts along the slope by the distance from the bottom edge divided by the
     * tangent.
     */
    public void applyRotationTransform(DrawingLayer shape)
    {
        float cx = 0;
        float cy = 0;

        double radians = angle / 180.0f * Math.PI;
        // Clearing first means an angle of 0 leaves no transform at all.
        shape.setTransform((Matrix)null);

        if (cellModel.isSkewed() && !cellModel.isRange())
        {
            // These bounds are the smallest float magnitudes, so any ordinary negative or positive
            // angle takes its branch and 0 takes neither.
            if (angle < -1e-45F)
            {
                float dy;
                // dy is the anchor's vertical position, chosen by horizontalAlign.
                switch (horizontalAlign)
                {
                    case 512:
                        dy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians);
                        break;
                    case 528:
                        dy = cellTop + cellHeight - layoutRect.getWidth() * (float)Math.sin(-radians);
                        break;
                    case 1802:
                        dy = cellTop + (cellHeight - layoutRect.getWidth() * (float)Math.sin(-radians)
                                + layoutRect.getHeight() * (float)Math.cos(radians)) / 2;
                        break;
                    default:
                        dy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians);
                        break;
                }

                switch (verticalAlign)
                {
                    case 257:
                    case 1821:
                        // cellHeight - (dy - cellTop) is the distance from the anchor to the cell
                        // bottom, and dividing it by the tangent gives the shift along the sheared
                        // edge; at -90 degrees the tangent is huge, so the shift is close to 0.
                        cx = cellLeft - (cellHeight - (dy - cellTop)) / (float)Math.tan(-radians);
                        break;
                    case 259:
                        cx = cellLeft - (cellHeight - (dy - cellTop)) / (float)Math.tan(-radians) + cellWidth
                            - layoutRect.getHeight() / (float)Math.sin(-radians);
                        break;
                    case 1802:
                    case 1286:
                        cx = cellLeft - (cellHeight - (dy - cellTop)) / (float)Math.tan(-radians)
                            + (cellWidth - layoutRect.getHeight() / (float)Math.sin(-radians)) / 2;
                        break;
                    default:
                        break;
                }

                // Both sheared branches scale by zoom and then translate to (cx, dy).
                shape.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
                shape.getTransform().translate(cx, dy, 1);
            }
            else if (angle > Float.MIN_VALUE)
            {
                float dy;
                switch (horizontalAlign)
                {
                    case 512:
                        dy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians)
                            + layoutRect.getWidth() * (float)Math.sin(radians);
                        break;
                    case 528:
                        dy = cellTop + cellHeight;
                        break;
                    case 1802:
                        dy = cellTop + (cellHeight
                                + layoutRect.getHeight() * (float)Math.cos(radians)
                                + layoutRect.getWidth() * (float)Math.sin(radians)) / 2;
                        break;
                    default:
                        dy = cellTop + cellHeight - (layoutRect.getHeight() * (float)Math.cos(radians)
                                - layoutRect.getWidth() * (float)Math.sin(radians)) / 2;
                        break;
                }

                switch (verticalAlign)
                {
                    case 257:
                    case 1821:
                        cx = cellLeft + layoutRect.getHeight() / (float)Math.sin(radians)
                            + (cellHeight - (dy - cellTop)) / (float)Math.tan(radians);
                        break;
                    case 259:
                        cx = cellLeft + cellWidth + (cellHeight - (dy - cellTop)) / (float)Math.tan(radians);
                        break;
                    case 1286:
                    case 1802:
                        cx = cellLeft + (cellWidth + layoutRect.getHeight() / (float)Math.sin(radians)) / 2
                            + (cellHeight - (dy - cellTop)) / (float)Math.tan(radians);
                        break;
                    default:
                        break;
                }

                shape.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
                shape.getTransform().translate(cx, dy, 1);
            }
        }
        else if (angle < -1e-45F)
        {
            // In unsheared cells with a negative angle, cx comes from verticalAlign. For code 259
            // at -90 degrees (sine 1, cosine near 0), with cellLeft 0, cellWidth 100 and a layout
            // height of 12, cx is about 88.
            switch (verticalAlign)
            {
                case 257:
                case 1821:
                    cx = cellLeft;
                    break;
                case 259:
                    cx = cellLeft + cellWidth - layoutRect.getHeight() * (float)Math.sin(-radians)
                        - layoutRect.getWidth() * (float)Math.cos(radians);
                    break;
                case 1802:
                case 1286:
                    cx = cellLeft + (cellWidth - layoutRect.getHeight() * (float)Math.sin(-radians)
                            - layoutRect.getWidth() * (float)Math.cos(radians)) / 2;
                    break;
                default:
                    break;
            }

            // cy comes from horizontalAlign: code 512 and the default put the top in, 528 puts the
            // text's far end at the bottom, and 1802 centres.
            switch (horizontalAlign)
            {
                case 512:
                    cy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians);
                    break;
                case 528:
                    cy = cellTop + cellHeight - layoutRect.getWidth() * (float)Math.sin(-radians);
                    break;
                case 1802:
                    cy = cellTop + (cellHeight
                            - layoutRect.getWidth() * (float)Math.sin(-radians)
                            + layoutRect.getHeight() * (float)Math.cos(radians)) / 2;
                    break;
                default:
                    cy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians);
                    break;
            }

            shape.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
            shape.getTransform().translate(cx, cy, 1);
        }
        else if (angle > Float.MIN_VALUE)
        {
            // For positive angles, code 257 or 1821 shifts right by the layout height times the
            // sine, so at 90 degrees the whole height.
            switch (verticalAlign)
            {
                case 257:
                case 1821:
                    cx = cellLeft + layoutRect.getHeight() * (float)Math.sin(radians);
                    break;
                case 259:
                    cx = cellLeft + cellWidth - layoutRect.getWidth() * (float)Math.cos(radians);
                    break;
                case 1802:
                case 1286:
                    cx = cellLeft + (cellWidth - layoutRect.getWidth() * (float)Math.cos(radians)
                            + layoutRect.getHeight() * (float)Math.sin(radians)) / 2;
                    break;
                default:
                    break;
            }

            // At 90 degrees, code 528 anchors at the cell bottom, and code 512 anchors the layout
            // width below the top.
            switch (horizontalAlign)
            {
                case 512:
                    cy = cellTop + layoutRect.getHeight() * (float)Math.cos(radians)
                        + layoutRect.getWidth() * (float)Math.sin(radians);
                    break;
                case 528:
                    cy = cellTop + cellHeight;
                    break;
                case 1802:
                    cy = cellTop + (cellHeight
                            + layoutRect.getHeight() * (float)Math.cos(radians)
                            + layoutRect.getWidth() * (float)Math.sin(radians)) / 2;
                    break;
                default:
                    cy = cellTop + cellHeight - (layoutRect.getHeight() * (float)Math.cos(radians)
                            - layoutRect.getWidth() * (float)Math.sin(radians)) / 2;
                    break;
            }

            shape.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
            shape.getTransform().translate(cx, cy, 1);
        }
    }

    /**
     * Sets the body layer's own transform. For angle 0 it scales by zoom and translates to
     * layoutRect's top-left. For any other angle it scales by zoom and rotates by -angle about the
     * origin; the enclosing group's transform, set by applyTextRotation or applyRotationTransform,
     * supplies the position, except at 255, where none is set.
     */
    public void applyRotationFallback(DrawingLayer drawing)
    {
        if (angle < -1e-45F || angle > Float.MIN_VALUE)
        {
            float angle = -this.angle;
            drawing.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
            drawing.getTransform().rotateAt(angle, new PointF(0, 0));
        }
        else
        {
            drawing.setTransform(new Matrix(1.0f * zoom, 0, 0, 1.0f * zoom, 0, 0));
            drawing.getTransform().translate(layoutRect.getLeft(), layoutRect.getTop(), 1);
            // Zoom has been used in this transform, so it is set back to 1.
            zoom = 1;
        }
    }

    private void renderCell(boolean hasNoElements) throws Exception
    {
        // Prepares the text runs, builds and draws contentLayout, places and rotates the text,
        // then adds a marker, shadow, link and clip as needed and appends the result to
        // backgroundLayer.
        boolean overflowText = cellModel.isOverflowing();

        // Horizontal text goes through prepareRuns unless the cell is not overflowing, has
        // alignment 259, value type 4 or 2, and a wrapping style; those cells and vertical text go
        // through prepareUnwrapped instead.
        if (!cellModel.isVerticalText() && (overflowText || cellModel.getAlignment() != 259
                || cellModel.getValueType() != 4 && cellModel.getValueType() != 2
                || !TextLayout.wrapsText(cellModel.getStyle())))
        {
            // prepareRuns runs only when the cell has elements, the style wraps, or the alignment
            // is 807 or 1821; otherwise the runs are used as they stand.
            if (!hasNoElements || TextLayout.wrapsText(cellModel.getStyle()) || cellModel.getAlignment() == 807
                    || cellModel.getAlignment() == 1821)
            {
                TextLayout.prepareRuns(cellModel.getTextRuns(), options.getTextSettings(), overflowText,
                        cellModel.layoutMode);
            }
        }
        else
        {
            TextLayout.prepareUnwrapped(cellModel.getTextRuns());
        }

        if (isGrayscale)
        {
            // Grayscale output turns every run with a font black; runs without a font are left as
            // they are.
            for (TextRun fontItem : (ArrayList<TextRun>)cellModel.getTextRuns())
            {
                if (fontItem.font != null)
                {
                    fontItem.font.setColor(Brush.getBlack());
                }
            }
        }

        // The page scale for this worksheet feeds the text layout build.
        float pageScale = ((SheetLayout)context.layouts.get(cellRef.worksheet.getIndex())).getScale();

        contentLayout = TextLayoutBuilder.build(cellModel, padLeft, padTop, pageScale, scaleFactors, cellStyle,
                cellModel.isVerticalText(), options);
        // A fresh body layer is made for each cell before the layout draws into it.
        bodyLayer = new DrawingLayer();
        contentLayout.drawTo(bodyLayer);

        // Must come after the build, which it reads, and before the rotation steps, which use
        // layoutRect and zoom.
        computeTextLayout();

        DrawingLayer group = new DrawingLayer();

        applyRotationFallback(bodyLayer);
        // 90 and -90 use applyRotationTransform; any other non-zero angle except 255 uses
        // applyTextRotation; 0 and 255 leave the group without a transform.
        if (angle != 0 && angle != 255)
        {
            if (angle != 90 && angle != -90)
            {
                applyTextRotation(group);
            }
            else
            {
                applyRotationTransform(group);
            }
        }

        group.add(bodyLayer);

        float offsetX = 0;
        // The clip bounds inset the cell box by 0.25 on each side: a 100 by 20 cell gives a 99.5
        // by 19.5 box starting 0.25 in.
        RectangleF slideBounds = new RectangleF(cellLeft - offsetX + 0.25f, cellTop + 0.25f,
                cellWidth + offsetX + 0 - 0.5f, cellHeight - 0.5f);
        DrawingLayer drawing = new DrawingLayer();

        if (options.emitMarkers)
        {
            drawing.add(new RowMarker(1, cellRef.worksheet.getIndex(), cellModel.getRow()));
        }

        drawing.add(group);

        // Only merged cells get a shadow, and only at angle 0, 90 or -90. With render flags set,
        // bit 2 alone enables it and the constructor with the extra argument 2 is used.
        if (cellModel.getRowSpan() > 1 || cellModel.getColumnSpan() > 1)
        {
            if (hasRenderFlags())
            {
                if ((flags & 2) == 2)
                {
                    if (angle == 0 || angle == 90 || angle == -90)
                    {
                        drawing.setEffect(
                            new ShadowEffect(
                                new RectangleF(
                                    slideBounds.getX() + shadowOffset.getX(),
                                    slideBounds.getY() + shadowOffset.getY(),
                                    slideBounds.getWidth(),
                                    slideBounds.getHeight()),
                                cellRef.worksheet.isRightToLeft(),
                                2,
                                shadowOffset));

                        drawing.getEffect().setMode(1);
                    }
                }
            }
            else
            {
                if (angle == 0 || angle == 90 || angle == -90)
                {
                    drawing.setEffect(new ShadowEffect(
                            new RectangleF(
                                slideBounds.getX() + shadowOffset.getX(),
                                slideBounds.getY() + shadowOffset.getY(),
                                slideBounds.getWidth(),
                                slideBounds.getHeight()),
                            cellRef.worksheet.isRightToLeft(),
                            shadowOffset));
                    drawing.getEffect().setMode(1);
                }
            }
        }

        if (hasLink)
        {
            // The link covers the text box, and backslashes in its target become forward slashes.
            drawing.add(new LinkOperation(layoutRect, StringHelper.replace(linkTarget, "\\", "/")));
            hasLink = false;
        }

        if (angle == 0 || angle == 90 || angle == -90)
        {
            // Upright text is clipped to the inset bounds when the cell has elements or its text
            // exceeds them; rotated text is never clipped.
            if (!hasNoElements || contentLayout.textWidth > slideBounds.getWidth()
                    || contentLayout.textHeight > slideBounds.getHeight())
            {
                drawing.setClip(new DrawOperation(slideBounds));
            }

            backgroundLayer.add(drawing);
        }
        else
        {
            backgroundLayer.add(drawing);
        }
    }

    /**
     * Turns one stored segment [thickness, colour, line style] into line drawings for border type
     * 0 to 5. With colour true, the drawing is also added straight to drawing; with colour false,
     * it exists only in entryMap until flushLayers picks it up. Line style 6 becomes two coloured
     * lines with a white middle line, and every other style becomes a single line.
     */
    private void drawBorderSegment(DrawingLayer drawing, int type, ArrayList segment, int row, int col, float xPos,
            float yPos, float cellW, float cellH, boolean colour)
    {
        float thickness;
        LineShape line;

        // A null slot means that side has no border.
        if (segment == null)
        {
            return;
        }

        Brush brush = (Brush)segment.get(1);
        thickness = ((Float)segment.get(0)).floatValue();
        Brush color = brush;
        if (isGrayscale)
        {
            color = Brush.getBlack();
        }

        Pen pen = new Pen(color, thickness);
        // Pen scale is fixed at 1; the thickness already includes scaleFactors[1] from
        // storeSegment.
        pen.setScale(1.0f);

        // Styles 1, 2, 5, 6 and 7 draw solid. Each dashed pattern's unit lengths add up to the
        // modulus of its dash offset, which ties the dash phase to the absolute x: with {2, 1} and
        // xPos 10 the offset is 10 % 3 = 1. Unlisted styles keep the pen's defaults.
        switch (((Integer)segment.get(2)).intValue())
        {
            case 1:
            case 2:
            case 5:
                pen.setDashStyle(0);
                pen.setLineCap(0, 0, 0);
                break;
            case 3:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1});
                pen.setDashOffset(xPos % 3);
                break;
            case 4:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {1, 1});
                pen.setDashOffset(xPos % 2);
                break;
            case 6:
                pen.setDashStyle(0);
                pen.setLineCap(0, 0, 0);
                break;
            case 7:
                pen.setDashStyle(0);
                pen.setLineCap(0, 0, 0);
                break;
            case 8:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1});
                pen.setDashOffset(xPos % 3);
                break;
            case 9:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1, 1, 1});
                pen.setDashOffset(xPos % 5);
                break;
            case 10:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1, 1, 1});
                pen.setDashOffset(xPos % 5);
                break;
            case 11:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1, 1, 1, 1, 1});
                pen.setDashOffset(xPos % 7);
                break;
            case 12:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1, 1, 1, 1, 1});
                pen.setDashOffset(xPos % 7);
                break;
            case 13:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[] {2, 1, 1, 1});
                pen.setDashOffset(xPos % 5);
                break;
            default:
                break;
        }

        float width = (float)(thickness * 1.00f);

        // Style 6 is drawn as a double line.
        if (((Integer)segment.get(2)).intValue() == 6)
        {
            DrawOperation d1 = null;
            DrawOperation d2 = null;
            DrawOperation d3 = null;
            DrawOperation d4 = null;
            DrawingLayer grp = new DrawingLayer();

            switch (type)
            {
                // Type 0, the vertical line at xPos: two coloured lines sit one width either side
                // and a white one sits on xPos. Their ends are trimmed by offsets that
                // CellPrecedentScorer computes against the cell at col - 1 and the cells above and
                // below the span, scaled by scaleFactors[1].
                case 0:
                {
                    long gUIndex = encodeBorderKey(row, col, 1);
                    addBorderElement(type, colour, gUIndex, grp, ((Integer)segment.get(2)).intValue(), color);

                    float lPadding = CellPrecedentScorer.getInnerOffset(cellRef, row, col, row, col - 1, 4)
                        * (float)scaleFactors[1];
                    float rPadding = CellPrecedentScorer.getInnerOffset(cellRef, row, col, row, col - 1, 8)
                        * (float)scaleFactors[1];
                    float lPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, row, col, row, col - 1, 4)
                        * (float)scaleFactors[1];
                    float rPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, row, col, row, col - 1, 8)
                        * (float)scaleFactors[1];
                    float iPadding1 = CellPrecedentScorer.getJointOffset(cellRef, row, col, row, col - 1, 4,
                            row - 1, col, 1) * (float)scaleFactors[1];
                    float iPadding2 = CellPrecedentScorer.getJointOffset(cellRef, row, col, row, col - 1, 8,
                            row + cellModel.getRowSpan(), col, 1) * (float)scaleFactors[1];

                    d1 = DrawOperation.line(
                        new PointF(xPos - width, yPos + lPadding1),
                        new PointF(xPos - width, yPos + cellH - rPadding1));

                    d2 = DrawOperation.line(
                        new PointF(xPos + width, yPos + lPadding),
                        new PointF(xPos + width, yPos + cellH - rPadding));

                    d3 = DrawOperation.line(
                        new PointF(xPos, yPos + iPadding1),
                        new PointF(xPos, yPos + cellH - iPadding2));

                    break;
                }
                // Type 1, the horizontal line at yPos, is checked against the cell at row - 1,
                // with offsets scaled by scaleFactors[0].
                case 1:
                {
                    long gUIndex1 = encodeBorderKey(row, col, 4);
                    addBorderElement(type, colour, gUIndex1, grp, ((Integer)segment.get(2)).intValue(), color);

                    float lPadding = CellPrecedentScorer.getInnerOffset(cellRef, row, col, row - 1, col, 1)
                        * (float)scaleFactors[0];
                    float rPadding = CellPrecedentScorer.getInnerOffset(cellRef, row, col, row - 1, col, 2)
                        * (float)scaleFactors[0];
                    float lPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, row, col, row - 1, col, 1)
                        * (float)scaleFactors[0];
                    float rPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, row, col, row - 1, col, 2)
                        * (float)scaleFactors[0];
                    float iPadding1 = CellPrecedentScorer.getJointOffset(cellRef, row, col, row - 1, col, 1,
                            row, col - 1, 4) * (float)scaleFactors[0];
                    float iPadding2 = CellPrecedentScorer.getJointOffset(cellRef, row, col, row - 1, col, 2,
                            row, col + cellModel.getColumnSpan(), 4) * (float)scaleFactors[0];

                    d1 = DrawOperation.line(
                        new PointF(xPos + lPadding, yPos + width),
                        new PointF(xPos + cellW - rPadding, yPos + width));

                    d2 = DrawOperation.line(
                        new PointF(xPos + lPadding1, yPos - width),
                        new PointF(xPos + cellW - rPadding1, yPos - width));

                    d3 = DrawOperation.line(
                        new PointF(xPos + iPadding1, yPos),
                        new PointF(xPos + cellW - iPadding2, yPos));

                    break;
                }
                // Type 2 uses the last column and row of the span and checks against the column
                // after it, drawing the lines at xPos + cellW.
                case 2:
                {
                    long gUIndex2 = encodeBorderKey(row, col, 2);
                    addBorderElement(type, colour, gUIndex2, grp, ((Integer)segment.get(2)).intValue(), color);

                    int colIndex1 = col + cellModel.getColumnSpan() - 1;
                    int rowIndex = row + cellModel.getRowSpan() - 1;

                    float lPadding = CellPrecedentScorer.getInnerOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 4) * (float)scaleFactors[1];
                    float rPadding = CellPrecedentScorer.getInnerOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 8) * (float)scaleFactors[1];
                    float lPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 4) * (float)scaleFactors[1];
                    float rPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 8) * (float)scaleFactors[1];
                    float iPadding1 = CellPrecedentScorer.getJointOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 4, rowIndex - 1, colIndex1, 2) * (float)scaleFactors[1];
                    float iPadding2 = CellPrecedentScorer.getJointOffset(cellRef, rowIndex, colIndex1, rowIndex,
                            colIndex1 + 1, 8, rowIndex + 1, colIndex1, 2) * (float)scaleFactors[1];

                    d1 = DrawOperation.line(
                        new PointF(xPos - width + cellW, yPos + lPadding1),
                        new PointF(xPos - width + cellW, yPos + cellH - rPadding1));

                    d2 = DrawOperation.line(
                        new PointF(xPos + width + cellW, yPos + lPadding),
                        new PointF(xPos + width + cellW, yPos + cellH - rPadding));

                    d3 = DrawOperation.line(
                        new PointF(xPos + cellW, yPos + iPadding1),
                        new PointF(xPos + cellW, yPos + cellH - iPadding2));

                    break;
                }
                // Type 3 uses the last row and column of the span and checks against the row
                // below, drawing at yPos + cellH.
                case 3:
                {
                    long gUIndex3 = encodeBorderKey(row, col, 8);
                    addBorderElement(type, colour, gUIndex3, grp, ((Integer)segment.get(2)).intValue(), color);

                    int colIndex1 = col + cellModel.getColumnSpan() - 1;
                    int rowIndex = row + cellModel.getRowSpan() - 1;

                    float lPadding = CellPrecedentScorer.getInnerOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 1) * (float)scaleFactors[0];
                    float rPadding = CellPrecedentScorer.getInnerOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 2) * (float)scaleFactors[0];
                    float lPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 1) * (float)scaleFactors[0];
                    float rPadding1 = CellPrecedentScorer.getOuterOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 2) * (float)scaleFactors[0];
                    float iPadding1 = CellPrecedentScorer.getJointOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 1, rowIndex, colIndex1 - 1, 8) * (float)scaleFactors[0];
                    float iPadding2 = CellPrecedentScorer.getJointOffset(cellRef, rowIndex, colIndex1, rowIndex + 1,
                            colIndex1, 2, rowIndex, colIndex1 + cellModel.getColumnSpan(), 8)
                        * (float)scaleFactors[0];

                    d1 = DrawOperation.line(
                        new PointF(xPos + lPadding, yPos + cellH - width),
                        new PointF(xPos + cellW - rPadding, yPos + cellH - width));

                    d2 = DrawOperation.line(
                        new PointF(xPos + lPadding1, yPos + cellH + width),
                        new PointF(xPos + cellW - rPadding1, yPos + cellH + width));

                    d3 = DrawOperation.line(
                        new PointF(xPos + iPadding1, yPos + cellH),
                        new PointF(xPos + cellW - iPadding2, yPos + cellH));

                    break;
                }
                // Type 4 runs from bottom-left to top-right, with no second coloured line. The
                // pen's stroke scale is tripled, and the white d3 covers the middle of it; when
                // the other diagonal is also style 6, d4 redraws that diagonal in white.
                case 4:
                {
                    long gUIndex4 = encodeBorderKey(row, col, 32);
                    addBorderElement(type, colour, gUIndex4, grp, ((Integer)segment.get(2)).intValue(), color);

                    d1 = DrawOperation.line(
                        new PointF(xPos, yPos + cellH),
                        new PointF(xPos + cellW, yPos));

                    d3 = DrawOperation.line(
                        new PointF(xPos, yPos + cellH),
                        new PointF(xPos + cellW, yPos));

                    pen.setStrokeScale(3 * pen.getScale());

                    if (cellModel.diagonalDownBorder != null && cellModel.diagonalDownBorder.getLineStyle() == 6)
                    {
                        d4 = DrawOperation.line(
                            new PointF(xPos, yPos),
                            new PointF(xPos + cellW, yPos + cellH));
                    }

                    break;
                }
                // Type 5 runs from top-left to bottom-right and mirrors type 4, with d4 on the
                // other diagonal when it is also style 6.
                case 5:
                {
                    long gUIndex5 = encodeBorderKey(row, col, 16);
                    addBorderElement(type, colour, gUIndex5, grp, ((Integer)segment.get(2)).intValue(), color);

                    d1 = DrawOperation.line(
                        new PointF(xPos, yPos),
                        new PointF(xPos + cellW, yPos + cellH));

                    d3 = DrawOperation.line(
                        new PointF(xPos, yPos),
                        new PointF(xPos + cellW, yPos + cellH));

                    pen.setStrokeScale(3 * pen.getScale());

                    if (cellModel.diagonalUpBorder != null && cellModel.diagonalUpBorder.getLineStyle() == 6)
                    {
                        d4 = DrawOperation.line(
                            new PointF(xPos, yPos + cellH),
                            new PointF(xPos + cellW, yPos));
                    }

                    break;
                }
                default:
                    break;
            }
            // The coloured lines use the styled pen; the middle line and d4 use a white pen of the
            // same thickness.
            d1.setPen(pen);
            if (d2 != null)
            {
                d2.setPen(pen);
            }

            Pen dw = new Pen(Brush.getWhite(), thickness);
            dw.setLineCap(0, 0, 0);

            d3.setPen(dw);
            if (d4 != null)
            {
                d4.setPen(dw);
            }

            grp.add(d1);

            if (d2 != null)
            {
                grp.add(d2);
            }

            grp.add(d3);

            if (d4 != null)
            {
                grp.add(d4);
            }

            // Only the colour path adds the group to drawing directly; otherwise the group reaches
            // the output only through entryMap.
            if (colour)
            {
                drawing.add(grp);
            }
        }
        else
        {
            long gUIndex;

            line = null;
            // A thin border on the range's outer edge may be pulled inward by half its thickness;
            // see computeBorderOffset.
            float paddingOffset = computeBorderOffset(row, col, type, thickness);
            switch (type)
            {
                case 0:
                    gUIndex = encodeBorderKey(row, col, 1);
                    // In right-to-left sheets, type 0 is drawn on the cell's right edge and type 2
                    // on its left edge; x is rounded to three decimal places in both directions.
                    if (cellRef.worksheet.isRightToLeft())
                    {
                        line = new LineShape(
                            new PointF((float)MathHelper.round(xPos + cellW - paddingOffset, 3), yPos),
                            new PointF((float)MathHelper.round(xPos + cellW - paddingOffset, 3), yPos + cellH));
                    }
                    else
                    {
                        line = new LineShape(
                            new PointF((float)MathHelper.round(xPos + paddingOffset, 3), yPos),
                            new PointF((float)MathHelper.round(xPos + paddingOffset, 3), yPos + cellH));
                    }

                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);
                    break;
                case 1:
                    gUIndex = encodeBorderKey(row, col, 4);
                    line = new LineShape(new PointF(xPos, (float)MathHelper.round(yPos + paddingOffset, 3)),
                            new PointF(xPos + cellW, (float)MathHelper.round(yPos + paddingOffset, 3)));

                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);

                    // With slanted text the top border of the left neighbour is stretched to meet this cell.
                    if (colour && (angle > 0))
                    {
                        if (col - 1 >= 0)
                        {
                            long leftKey = encodeBorderKey(row, col - 1, 4);
                            seriesItem d = (seriesItem)entryMap.get(leftKey);

                            if (d != null)
                            {
                                if (d.getOperation() != null && (d.getOperation() != blankElement)
                                        && (d.getOperation() instanceof LineShape))
                                {
                                    // The left neighbour's stored top line is lengthened by
                                    // cellHeight / tan(angle); at 45 degrees with cellHeight 20,
                                    // its end point moves 20 to the right. Only a stored LineShape
                                    // that is not a placeholder is stretched.
                                    LineShape leftBorder = (LineShape)d.getOperation();

                                    PointF ptL = leftBorder.getEndPoint();
                                    leftBorder.setEndPoint(new PointF(ptL.getX()
                                            + cellHeight / (float)Math.tan((angle / 180.0f) * Math.PI),
                                            ptL.getY()));
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    gUIndex = encodeBorderKey(row, col, 2);
                    if (cellRef.worksheet.isRightToLeft())
                    {
                        line = new LineShape(
                            new PointF((float)MathHelper.round(xPos + paddingOffset, 3), yPos),
                            new PointF((float)MathHelper.round(xPos + paddingOffset, 3), yPos + cellH));
                    }
                    else
                    {
                        line = new LineShape(
                            new PointF((float)MathHelper.round(xPos + cellW - paddingOffset, 3), yPos),
                            new PointF((float)MathHelper.round(xPos + cellW - paddingOffset, 3), yPos + cellH));
                    }

                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);

                    break;
                case 3:
                    gUIndex = encodeBorderKey(row, col, 8);
                    line = new LineShape(
                        new PointF(xPos, (float)MathHelper.round(yPos + cellH - paddingOffset, 3)),
                        new PointF(xPos + cellW, (float)MathHelper.round(yPos + cellH - paddingOffset, 3)));

                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);

                    break;
                case 4:
                    gUIndex = encodeBorderKey(row, col, 32);
                    line = new LineShape(
                        new PointF(xPos, yPos + cellH),
                        new PointF(xPos + cellW, yPos));

                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);

                    break;
                case 5:
                    gUIndex = encodeBorderKey(row, col, 16);
                    line = new LineShape(
                        new PointF(xPos, yPos),
                        new PointF(xPos + cellW, yPos + cellH));
                    addBorderElement(type, colour, gUIndex, line, ((Integer)segment.get(2)).intValue(), color);

                    break;
                default:
                    break;
            }

            if (line != null)
            {
                // The pen is set even when the line is not added here, because the entry stored in
                // entryMap refers to this same line object.
                line.setPen(pen);
                if (colour)
                {
                    drawing.add(line);
                }
            }
        }
    }

    private float computeBorderOffset(int row, int col, int type, float thickness)
    {
        // A border thicker than one scaled unit, plus 0.0001, is never moved. With scaleFactors[1]
        // 1, a thickness of 1 can return 0.5, but a thickness of 2 returns 0.
        if (thickness > 1.0 * scaleFactors[1] + 0.0001F)
        {
            return 0;
        }
        else
        {
            // This flag is true for right-to-left sheets; in such sheets type 0 checks rightBorder
            // and type 2 checks leftBorder.
            boolean ltr = cellRef.worksheet.isRightToLeft();
            switch (type)
            {
                case 1:
                    // The inset applies only on the range's outer row or column, and only when
                    // that side's marker is exactly 0.
                    if (topBorder == 0 && row == startRow)
                    {
                        return thickness / 2;
                    }
                    else
                    {
                        return 0;
                    }

                case 0:
                    if ((!ltr ? leftBorder : rightBorder) == 0 && col == startCol)
                    {
                        return thickness / 2;
                    }
                    else
                    {
                        return 0;
                    }

                case 2:
                    if ((!ltr ? rightBorder : leftBorder) == 0 && col == endCol)
                    {
                        return thickness / 2;
                    }
                    else
                    {
                        return 0;
                    }

                case 3:
                    if (bottomBorder == 0 && row == endRow)
                    {
                        return thickness / 2;
                    }
                    else
                    {
                        return 0;
                    }

                default:
                    return 0;
            }
        }
    }

    /**
     * Draws each slot of elements, using the slot's index as the border type. For slanted text (an
     * angle other than 0, 90 or -90, with text runs, and not a range), the borders are drawn at
     * the origin inside a sheared layer, then moved to (xPos + cellH / tan(angle), yPos) and put
     * in overflowLayer. Otherwise segments are drawn at their real position and go through
     * entryMap with colour false.
     */
    private void drawBorders(ArrayList elements, int row, int col, float xPos, float yPos, float cellW, float cellH)
    {
        int type = -1;
        float[] cellPadding = new float[6];

        if (elements != null)
        {
            if (angle != 0 && angle != 90 && angle != -90 && cellModel.getTextRuns() != null
                    && cellModel.getTextRuns().size() != 0 && !cellModel.isRange())
            {
                DrawingLayer borderLayer = new DrawingLayer();
                // At 45 degrees tang is -1 and the outer shift is cellH, matching the shear used
                // by rotateLayer.
                float tang = (float)(1 / Math.tan((float)(-angle * (Math.PI / 180))));

                borderLayer.setTransform(new Matrix());
                borderLayer.getTransform().shear(tang, 0);

                for (Object e : elements)
                {
                    type++;
                    drawBorderSegment(borderLayer, type, (ArrayList)e, row, col, 0, 0, cellW, cellH, true);
                }

                DrawingLayer drawing1 = new DrawingLayer();
                drawing1.add(borderLayer);
                drawing1.setTransform(new Matrix(1, 0, 0, 1,
                            xPos + cellH / (float)Math.tan((angle / 180.0f) * Math.PI), yPos));

                overflowLayer.add(drawing1);
            }
            else
            {
                for (Object e : elements)
                {
                    type++;
                    drawBorderSegment(itemLayer, type, (ArrayList)e, row, col, xPos, yPos, cellW, cellH, false);
                }
            }
        }
    }

    static float getBorderWidth(int borderStyle)
    {
        // Base width 2 scaled by line style: styles 1, 3, 4, 6, 9 and 11 give 1, style 5 gives 3,
        // style 7 gives 0.5, and any other style, such as 2, stays at 2.
        float width = 2f;

        switch (borderStyle)
        {
            case 1:
                width *= 0.5f;
                break;
            case 3:
                width *= 0.5f;
                break;
            case 4:
                width *= 0.5f;
                break;
            case 5:
                width *= 1.5f;
                break;
            case 6:
                width *= 0.5f;
                break;
            case 7:
                width *= 0.25f;
                break;
            case 9:
                width *= 0.5f;
                break;
            case 11:
                width *= 0.5f;
                break;
            default:
                break;
        }

        return width;
    }

    private void storeSegment(ScalingAwareElement shape, int type)
    {
        // Stores [width * scaleFactors[1], colour, line style] in the given slot, in the positions
        // drawBorderSegment reads; style 5 at scale 1.5 stores 4.5.
        float width = getBorderWidth(shape.getLineStyle());
        int index = type;
        ArrayList segment = new ArrayList(3);

        ListUtil.add(segment, Float.valueOf((float)(width * scaleFactors[1])));
        ListUtil.add(segment, getBorderColor(shape));
        ListUtil.add(segment, Integer.valueOf(shape.getLineStyle()));

        borderSegments.set(index, segment);
    }

    private Brush getBorderColor(ScalingAwareElement borderStyle)
    {
        Brush color;
        // An automatic colour comes from the worksheet; either way, alpha is forced to 255.
        if (borderStyle.colorInfo.isAutomatic())
        {
            color = Brush.fromArgb(255, cellRef.worksheet.getAutomaticColor());
        }
        else
        {
            color = Brush.fromArgb(255, borderStyle.getColor());
        }

        return color;
    }

    private ArrayList buildBorderSegments(ModuleMapper style)
    {
        // Replaces borderSegments with six empty slots, so no slot survives from the previous
        // position.
        borderSegments = new ArrayList(6);
        for (int i = 0; i < 6; i++)
        {
            ListUtil.add(borderSegments, (Object)null);
        }

        // Style border 4 fills slot 1, 8 fills slot 3, 1 fills slot 0 and 2 fills slot 2; a border
        // with line style 0 leaves its slot null. Slots 4 and 5 always stay null here.
        if (style.getBorder(4).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(4), 1);
        }

        if (style.getBorder(8).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(8), 3);
        }

        if (style.getBorder(1).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(1), 0);
        }

        if (style.getBorder(2).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(2), 2);
        }

        return borderSegments;
    }

    private ArrayList buildDiagonalSegments(ModuleMapper style)
    {
        // Only the diagonal slots are filled: border 32 goes to slot 4 and border 16 to slot 5,
        // and slots 0 to 3 stay null.
        borderSegments = new ArrayList(6);
        for (int i = 0; i < 6; i++)
        {
            ListUtil.add(borderSegments, (Object)null);
        }

        if (style.getBorder(32).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(32), 4);
        }

        if (style.getBorder(16).getLineStyle() != 0)
        {
            storeSegment(style.getBorder(16), 5);
        }

        return borderSegments;
    }

    void buildBorders(float overflowHeight)
    {
        // Diagonals are drawn once, over the whole cell box, before the side borders.
        if (cellModel.diagonalUpBorder != null && cellModel.diagonalUpBorder.getLineStyle() != 0
                || cellModel.diagonalDownBorder != null && cellModel.diagonalDownBorder.getLineStyle() != 0)
        {
            buildDiagonalSegments(cellModel.getStyle().getBorders());
            drawBorders(borderSegments, cellModel.getRow(), cellModel.getColumn(), cellLeft, cellTop, cellWidth,
                    cellHeight);
        }

        // Columns are walked from the merge start, with a negative start treated as 0.
        int mergeIndex = cellModel.getStartColumn();
        if (mergeIndex < 0)
        {
            mergeIndex = 0;
        }

        long diagonalDownBorder = 0;

        // refMerged needs both bit 0x1 and bit 0x2 of mergeFlags.
        boolean refMerged = (cellModel.mergeFlags & (0x1 | 0x2)) == (0x1 | 0x2);

        float totalY = cellTop;

        // Rows run over the cell's row span but stop at endRow, and columns likewise stop at
        // endCol.
        for (int row = cellModel.getRow(); row < cellModel.getRow() + cellModel.getRowSpan() && row <= endRow; row++)
        {
            float cellHeight = 0;

            // An overflowHeight other than -1 replaces the first row's height.
            if (row == cellModel.getRow() && overflowHeight != -1)
            {
                cellHeight = (float)(overflowHeight * scaleFactors[1]);
            }
            else
            {
                cellHeight = (float)(CellMetrics.getRowHeight(cellRef, row) * scaleFactors[1]);
            }

            float totalX = cellLeft;
            for (int col = mergeIndex; col < mergeIndex + cellModel.getColumnSpan() && col <= endCol; col++)
            {
                float cellWidth = 0;
                // A single-column cell uses the field width, while merged columns use each
                // column's own width.
                if (cellModel.getColumnSpan() == 1)
                {
                    cellWidth = this.cellWidth;
                }
                else
                {
                    cellWidth = (float)(CellMetrics.getColumnWidth(cellRef, col) * scaleFactors[0]);
                }

                // A fresh style at each position keeps the borders of one position out of the
                // next.
                TableStyleElement gStyle = new TableStyleElement(cellRef.getWorkbookOptions());
                ModuleMapper style = new ModuleMapper(gStyle);

                // For ranges, borders come from each position's own cell style when usesCellStyles
                // is set. Otherwise the first row and first column take their edges from the cell
                // style, and the last column and last row take theirs from lastCellStyle.
                if (cellModel.isRange())
                {
                    if (cellModel.usesCellStyles)
                    {
                        TableStyleElement subStyle = cellRef.getCellStyleAt(row, col, false);
                        if (subStyle != null)
                        {
                            if (subStyle.getBordersOrNull() != null)
                            {
                                style.copyFrom(subStyle.getBorders(), null);
                            }
                        }
                    }
                    else
                    {
                        if (cellModel.getStyle() != null && cellModel.getStyle().getBordersOrNull() != null)
                        {
                            ModuleMapper colStyle = cellModel.getStyle().getBorders();
                            if (row == cellModel.getMergedRange().firstRow)
                            {
                                style.getBorder(4).setColor(colStyle.getBorder(4).getColor());
                                style.getBorder(4).setLineStyle(colStyle.getBorder(4).getLineStyle());
                            }

                            if (col == cellModel.getMergedRange().firstColumn)
                            {
                                style.getBorder(1).setColor(colStyle.getBorder(1).getColor());
                                style.getBorder(1).setLineStyle(colStyle.getBorder(1).getLineStyle());
                            }
                        }

                        if (cellModel.lastCellStyle != null && cellModel.lastCellStyle.getBordersOrNull() != null)
                        {
                            ModuleMapper rowStyle = cellModel.lastCellStyle.getBorders();
                            if (col == cellModel.getMergedRange().lastColumn)
                            {
                                style.getBorder(2).setColor(rowStyle.getBorder(2).getColor());
                                style.getBorder(2).setLineStyle(rowStyle.getBorder(2).getLineStyle());
                            }

                            if (row == cellModel.getMergedRange().lastRow)
                            {
                                style.getBorder(8).setColor(rowStyle.getBorder(8).getColor());
                                style.getBorder(8).setLineStyle(rowStyle.getBorder(8).getLineStyle());
                            }
                        }
                    }
                }
                else
                {
                    // Outside ranges, only the anchor position copies the cell's borders.
                    if (row == cellModel.getRow() && col == cellModel.getColumn())
                    {
                        if (cellModel.getStyle() != null && cellModel.getStyle().getBordersOrNull() != null)
                        {
                            style.copyFrom(cellModel.getStyle().getBorders(), null);
                        }
                    }
                }

                // Inner borders of a merged area are suppressed.
                if (cellModel.getColumnSpan() > 1 || refMerged)
                {
                    // Every inner edge gets a placeholder and has its line style set to 0, so
                    // neither this cell nor a neighbour can draw it, since shouldReplaceElement
                    // never replaces a placeholder. With refMerged, edges away from the merged
                    // range's first or last column are suppressed as well.
                    if (col != mergeIndex || (refMerged && col != cellModel.getMergedRange().firstColumn))
                    {
                        long gUIndex2 = encodeBorderKey(row, col, 1);
                        entryMap.put(gUIndex2, new seriesItem(blankElement, 0, Brush.getEmpty()));
                        style.getBorder(1).setLineStyle(0);
                    }

                    if (col != mergeIndex + cellModel.getColumnSpan() - 1
                            || (refMerged && col != cellModel.getMergedRange().lastColumn))
                    {
                        long gUIndex2 = encodeBorderKey(row, col, 2);
                        entryMap.put(gUIndex2, new seriesItem(blankElement, 0, Brush.getEmpty()));
                        style.getBorder(2).setLineStyle(0);
                    }
                }

                if (cellModel.getRowSpan() > 1 || refMerged)
                {
                    // Rows follow the same rule, using the first and last row of the span or of
                    // the merged range.
                    if (row != cellModel.getRow() || (refMerged && row != cellModel.getMergedRange().firstRow))
                    {
                        long gUIndex2 = encodeBorderKey(row, col, 4);
                        entryMap.put(gUIndex2, new seriesItem(blankElement, 0, Brush.getEmpty()));
                        style.getBorder(4).setLineStyle(0);
                    }

                    if (row != cellModel.getRow() + cellModel.getRowSpan() - 1
                            || (refMerged && row != cellModel.getMergedRange().lastRow))
                    {
                        long gUIndex2 = encodeBorderKey(row, col, 8);
                        entryMap.put(gUIndex2, new seriesItem(blankElement, 0, Brush.getEmpty()));
                        style.getBorder(8).setLineStyle(0);
                    }
                }

                // Only the anchor position, or every position of a range, draws borders.
                if ((row == cellModel.getRow() && col == cellModel.getColumn()) || cellModel.isRange())
                {
                    buildBorderSegments(style);

                    if (cellRef.worksheet.isRightToLeft())
                    {
                        // In right-to-left sheets each column is right-aligned within the field
                        // width, and totalX moves left by each column's width.
                        drawBorders(borderSegments, row, col, totalX + this.cellWidth - cellWidth, totalY,
                            cellWidth, cellHeight);
                    }
                    else
                    {
                        drawBorders(borderSegments, row, col, totalX, totalY, cellWidth, cellHeight);
                    }
                }

                if (cellRef.worksheet.isRightToLeft())
                {
                    totalX -= cellWidth;
                }
                else
                {
                    totalX += cellWidth;
                }
            }

            totalY += cellHeight;
        }
    }

    private boolean shouldReplaceElement(seriesItem target, seriesItem ref)
    {
        // A placeholder with line style 0 is never replaced, which keeps a suppressed edge hidden;
        // any other entry is replaced only when the new item takes precedence.
        if (target.getLineStyle() == 0 && target.getOperation() == blankElement)
        {
            return false;
        }
        else
        {
            return ref.takesPrecedenceOver(target);
        }
    }

    private boolean hasBorderFlag(int type, TableStyleElement sty)
    {
        // Cells using cell styles, or with no own style, report no flag.
        if (cellModel.usesCellStyles || sty == null)
        {
            return false;
        }

        switch (type)
        {
            // Types 0 to 3 map to style attributes 256, 1024, 512 and 2048; diagonal types report
            // false.
            case 0:
                return sty.hasAttribute(256);
            case 1:
                return sty.hasAttribute(1024);
            case 2:
                return sty.hasAttribute(512);
            case 3:
                return sty.hasAttribute(2048);
            default:
                return false;
        }
    }

    // Packs row, column and border side into one key; diagonal borders get negative keys.
    static long encodeBorderKey(long row, long col, int type)
    {
        // Row is shifted by 21 bits and the column doubled, and bit 0 tells vertical edges (1)
        // from horizontal ones (0). Type 2 uses col + 1, so the type 2 key of column 4 equals the
        // type 1 key of column 5: for row 3 both give (3 << 21) + 10 + 1 = 6291467. Type 8
        // likewise uses row + 1, matching the next row's type 4 key.
        final int PACK_BITS = 21;

        switch (type)
        {
            case 1:
                return (row << PACK_BITS) + (col << 1) + 1;
            case 2:
                return (row << PACK_BITS) + ((col + 1) << 1) + 1;
            case 4:
                return (row << PACK_BITS) + (col << 1) + 0;
            case 8:
                return (row + 1 << PACK_BITS) + (col << 1) + 0;
            case 16:
                return -((row + 1 << PACK_BITS) + (col << 1) + 1);
            case 32:
                return -((row + 1 << PACK_BITS) + (col << 1) + 0);
            default:
                // Any type outside 1, 2, 4, 8, 16 and 32 throws.
                throw new FormulaException(6, "Invalid border type: " + type);
        }
    }

    private void addBorderElement(int type, boolean refMerged, long gUIndex, Operation op, int style, Brush pattern)
    {
        // With refMerged true (the colour flag from drawBorderSegment), only a placeholder is
        // stored, because the caller draws the segment directly, and the placeholder keeps the
        // edge from also being drawn through entryMap. Otherwise the first item stored at a key
        // stays unless a later one takes precedence.
        boolean cellBorder = false;
        if (refMerged)
        {
            entryMap.put(gUIndex, new seriesItem(blankElement, 0, Brush.getEmpty()));
        }
        else
        {
            cellBorder = hasBorderFlag(type, cellModel.ownStyle);
            final seriesItem k2 = new seriesItem(op, style, pattern, cellBorder);

            if (entryMap.containsKey(gUIndex))
            {
                final seriesItem k1 = (seriesItem)entryMap.get(Long.valueOf(gUIndex));
                if (shouldReplaceElement(k1, k2))
                {
                    entryMap.put(gUIndex, k2);
                }
            }
            else
            {
                entryMap.put(gUIndex, k2);
            }
        }
    }
}
