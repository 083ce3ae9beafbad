/*
 * Turns a tree of document records into ShapeStyle descriptions and passes them to page painters,
 * either to measure an element, draw it into a stream, or render it into an image layer. Records
 * of kind 5 are FrameNode wrappers and skip the builder by delegating to their DrawingShape. For
 * every other record, buildElement fills one ShapeStyle with position, size, flips, text, fill,
 * line and kind-specific data, and recurses into group children so the style tree follows the
 * record tree. The many small map helpers translate record codes into the codes the style objects
 * take, each with a fallback for unlisted values. Building consumes the record's pending border
 * and fill flags, so a second build of the same record sees them cleared.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.cells.model.rendering.platform.system.StringUtil;
import com.belvovio.metadata.internal.cells.model.rendering.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.Font;
import com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.SizeF;

import java.util.ArrayList;

/**
 * Has no fields. State lives only in the ShapeStyle that each entry point creates and in the
 * records themselves, whose pending flags buildElement resets.
 */
class ElementRenderBuilder {
    /**
     * Returns the element's rectangle without painting anything. For a kind 5 frame the rectangle
     * is read straight from the wrapped shape's record. For any other record a style is built,
     * finished and then converted.
     */
    static com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.RectangleF computeElementBounds(BaseRecord record) throws Exception {
        if (record.getKind() == 5) {
            DrawingShape shp = ((FrameNode) record).getShape();
            com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.RectangleF results = new com.belvovio.metadata.internal.cells.model.rendering.platform.system.drawing.RectangleF(shp.getRecord().getLeft(),
                    shp.getRecord().getTop(),
                    shp.getRecord().getWidth(),
                    shp.getRecord().getHeight());
            return results;
        }
        // The style type comes from mapElementType, so a kind 4 record gets a style of type 30 and
        // an unlisted kind gets -1.
        ShapeStyle shape = new ShapeStyle(ElementRenderBuilder.mapElementType(record.getKind()));
        ElementRenderBuilder.buildElement(record, shape);
        // finish() is called only on this path, before the rectangle is read; drawElement and
        // renderElementImage go to the painter without it.
        shape.finish();
        return shape.toRectangle();
    }

    /**
     * Paints one element into the stream on the page index held by options. Frames delegate to
     * their shape. Other records are built into a style and painted through a page sized to that
     * style.
     */
    static void drawElement(com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream stream, DrawOptions options, BaseRecord record) throws Exception {
        if (record.getKind() == 5) {
            ((FrameNode) record).getShape().draw(stream, options);
            return;
        }
        ShapeStyle shape = new ShapeStyle(ElementRenderBuilder.mapElementType(record.getKind()));
        ElementRenderBuilder.buildElement(record, shape);
        // Unless the style was flagged as positioned, as child styles in the group branch are, it
        // is moved to the origin of its own page.
        if (!shape.positioned) {
            shape.setX(0F);
            shape.setY(0F);
        }

        // A style that reports no geometry gets no page at all, so no painter is created or
        // flushed.
        if (!shape.hasGeometry()) {
            return;
        }
        RenderContext2 painter = ElementRenderBuilder.createElementPainter(record, shape, stream, options.getPageIndex(), options);
        if (painter != null)
        {
            painter.flush();
        }
    }

    /**
     * Renders an element to a DrawingLayer. For a non-frame record the style is built from the
     * record's parent rather than from the record, so the record passed in must have a parent.
     */
    static DrawingLayer renderElementImage(BaseRecord record, boolean isQuick, ImageOptions options) throws Exception {
        if (record.getKind() == 5) {
            DrawingShape shape = ((FrameNode) record).getShape();
            DrawingLayer image = shape.render(isQuick, options);
            return image;
        }

        BaseRecord fr = record.getParent();
        ShapeStyle shape = new ShapeStyle(ElementRenderBuilder.mapElementType(fr.getKind()));
        ElementRenderBuilder.buildElement(fr, shape);
        if (!shape.positioned) {
            shape.setX(0F);
            shape.setY(0F);
        }

        // An empty DrawingLayer is returned rather than null when there is nothing to draw, so
        // callers always receive a layer.
        if (!shape.hasGeometry()) {
            return new DrawingLayer();
        }
        SizeF size = shape.getBounds().toSizeF();
        // The page is sized to the style bounds rounded up to whole pixels and built with default
        // resources and no draw options or stream. The cast requires PageFactory to return a
        // RenderedPage for page type 2.
        RenderedPage painter = (RenderedPage) PageFactory.create(
                2,
                (int) Math.ceil(size.getWidth()),
                (int) Math.ceil(size.getHeight()),
                ResourceSet.getDefault(),
                null,
                null,
                shape,
                new PageSettings());

        return painter.getLayer();
    }

    /**
     * Creates a page of type 2 sized to the style bounds but does not flush it; drawElement does
     * that. Resources are looked up from the page index. Each side is rounded up before the int
     * cast, so bounds of 10.2 by 5.0 give an 11 by 5 page.
     */
    private static RenderContext2 createElementPainter(BaseRecord record, ShapeStyle style,
                                                       com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream stream,
                                                       int pageIndex,
                                                       DrawOptions options) throws Exception {
        SizeF size = style.getBounds().toSizeF();
        RenderContext2 painter = PageFactory.create(2,
                (int) Math.ceil(size.getWidth()),
                (int) Math.ceil(size.getHeight()),
                ResourceLookup.forKind(pageIndex),
                options,
                stream,
                style,
                new PageSettings()
        );

        return painter;
    }

    // Sums the scaled offsets of the element and all of its enclosing groups and anchors.
    private static float[] computeOffset(BaseRecord element) {
        // Walks up from the element through each group or anchored record and stops at the first
        // record that is neither, so every record visited must have a non-null source. For an
        // anchored, linked record whose source is a ReferenceNode, the next record is the record
        // of the referenced DrawingShape; otherwise the source itself is the next record.
        float baseX = 0F;
        float baseY = 0F;
        BaseRecord current = element;

        BaseRecord context = null;

        while (current.isGroup() || current.isAnchored()) {
            if (current.isAnchored() && current.isLinked() && current.getSource() instanceof ReferenceNode) {
                context = ((DrawingShape) ((ReferenceNode) current.getSource()).getTarget()).getRecord();
            } else {
                context = (BaseRecord) current.getSource();
            }

            // The context's orientation decides which of its sides scales each axis. Example: Y
            // scale 0.5, X scale 0.25 and a context 400 wide and 200 high give Y += 100 and X +=
            // 100 when vertical, and Y += 200 and X += 50 otherwise.
            if (context.isVertical()) {
                baseY += (float) current.getScale(true) * context.getHeight();
                baseX += (float) current.getScale(false) * context.getWidth();
            } else {
                baseY += (float) current.getScale(true) * context.getWidth();
                baseX += (float) current.getScale(false) * context.getHeight();
            }

            current = context;
        }

        // A negative X sum on a group of type 32 is moved by half the gap between its source's
        // spaced height and its own height. Example: spacing 2000, source height 400 and element
        // height 100 give 2000 * 400 / 4000 = 200, so X grows by (200 - 100) / 2 = 50.
        if (baseX < 0) {
            if (element.isGroup() && element.getType() == 32) {
                BaseRecord nestedGroup = (BaseRecord) element.getSource();
                baseX += (element.getFrame().getSpacing().getValue() * nestedGroup.getHeight() / 4000F - element.getHeight()) / 2F;
            }
        }

        // The Y sum is stored at index 0 and the X sum at index 1.
        return new float[]
        {
                baseY, baseX
        };
    }

    /**
     * Moves the style position of a proportional, vertical element by half the height-width
     * difference, in opposite directions on X and Y. Groups are always proportional. Other
     * elements are proportional for types 20, 32, 13, 87 and 136, or for types 202 and 1 when
     * anchored. Elements that are not vertical are never moved.
     */
    private static void adjustForAspectRatio(BaseRecord element, ShapeStyle style) {
        boolean proportional = false;

        if (element.isGroup()) {
            proportional = true;
        } else {
            switch (element.getType()) {
                case 20:
                case 32:
                case 13:
                case 87:
                case 136:
                    proportional = true;
                    break;
                default:
                    break;
            }

            if (element.isAnchored()) {
                if (element.getType() == 202 || element.getType() == 1) {
                    proportional = true;
                }
            }
        }

        if (proportional) {
            int height = element.getHeight();
            int width = element.getWidth();
            // Integer division halves the difference. Width 100 and height 60 give 40, so a
            // vertical element gets X + 20 and Y - 20; a difference of 41 also moves by 20. Equal
            // sides take the else branch with a difference of 0, so nothing moves.
            int difference = Math.abs(height - width);

            if (width > height) {
                if (element.isVertical()) {
                    style.setX(style.getX() + difference / 2);
                    style.setY(style.getY() - difference / 2);
                }
            } else {
                if (element.isVertical()) {
                    style.setX(style.getX() - difference / 2);
                    style.setY(style.getY() + difference / 2);
                }
            }
        }
    }

    /**
     * Fills style from record, and the order of steps matters. X and Y must be set before
     * adjustForAspectRatio moves them. applyTextRun, called from several kind branches, then
     * replaces X, Y and height with the run's margins and height whenever the run has text. The
     * switch is on record.getKind() itself, not on the mapped style type, so kinds 4 and 30 take
     * different branches although both get a style of type 30.
     */
    static void buildElement(BaseRecord record, ShapeStyle style) throws Exception {
        LineFormat format = record.getTextRun().getFormat();
        Insets inset = new Insets();
        style.record = record;
        if (!format.isEmpty()) {
            // Insets are stored in points and converted to device pixels with the display DPI, and
            // the cast truncates. At 96 DPI a 9 pt inset becomes 12, and a 5 pt inset becomes 6
            // (6.67 truncated).
            inset.setLeft((int) (format.getLeftInset() * DisplayInfo.getDpi() / 72.0D));
            inset.setTop((int) (format.getTopInset() * DisplayInfo.getDpi() / 72.0D));
            inset.setRight((int) (format.getRightInset() * DisplayInfo.getDpi() / 72.0D));
            inset.setBottom((int) (format.getBottomInset() * DisplayInfo.getDpi() / 72.0D));
        } else {
            inset.setLeft(0.0D);
            inset.setTop(0.0D);
            inset.setRight(0.0D);
            inset.setBottom(0.0D);
        }

        // Insets and the no-insets flag are set before any early return, so even a skipped element
        // carries them.
        style.setInsets(inset);
        style.setNoInsets(format.isEmpty());
        // Each early return leaves the style without position, size, fill or line data. It also
        // leaves the record's pending border and fill flags set, because those are consumed only
        // at the end of this method.
        if (style.getAlignment() == -1) {
            return;
        }
        if (!isRenderable(record)) {
            return;
        }
        if (record.isHidden()) {
            return;
        }

        // transformBounds receives the record's angle; only elements 2 and 3 of its result are
        // used, as width and height.
        float[] complexTransform = record.transformBounds(record.getAngle());

        // Non-group records use their own left and top. Groups use the summed offsets from
        // computeOffset.
        if (!record.isGroup()) {
            style.setX((float) record.getLeft());
            style.setY((float) record.getTop());
        } else {
            float[] results = computeOffset(record);
            style.setX(results[0]);
            style.setY(results[1]);
        }

        adjustForAspectRatio(record, style);
        style.setWidth(complexTransform[2]);
        style.setHeight(complexTransform[3]);
        style.anchored = record.isAnchored();
        style.setShapeType(record.getShapeType());
        // This line style, fetched with (2, false), feeds both the arrowhead settings in
        // applyShadowStyle and the line settings applied after the switch.
        LineStyle lineStyle2 = record.getLineStyle(2, false);
        // Kinds not listed add nothing here. Every kind, listed or not, still gets fill, line and
        // flip settings after the switch.
        switch (record.getKind()) {
            case 9:
                applyWrapMode(record, style);
                applyShadowStyle(lineStyle2, style);
                applyCharFlags(record, style);
                applyTextRun(record.getTextRun(), style);
                applyRotation(record, style);
                applyFontStyle(record, style);
                applyGeometry(record, style);
                break;

            case 30:
                applyWrapMode(record, style);
                applyShadowStyle(lineStyle2, style);
                applyCharFlags(record, style);
                applyTextRun(record.getTextRun(), style);
                applyRotation(record, style);
                applyFontStyle(record, style);
                applyOutline(record, style);
                applyGeometry(record, style);
                break;

            case 2:
                applyTextRun(((TextBoxNode) record).getTextRun(), style);
                applyRotation(record, style);
                break;

            case 3:
                applyTextRun(((LineNode) record).getTextRun(), style);
                break;

            case 25:
                // The cell position and spans come from the worksheet record, while the text comes
                // from its cell table's text run.
                Worksheet2 sheet = (Worksheet2) record;
                applyTableCell(sheet, style);
                applyTextRun(sheet.getCellTable().getTextRun(), style);
                break;

            case 0:
                ContainerNode group = (ContainerNode) record;

                // children are ordered by ascending z-order
                ArrayList<BaseRecord> sorted = new ArrayList<BaseRecord>();
                // Insertion sort: each child is placed before the first already placed child with
                // a strictly greater z-order, so children with equal z-order keep their list
                // order. Example: z-orders 3, 1, 3, 2 end as 1, 2, 3, 3, with the two 3s in their
                // original order.
                for (BaseRecord e : group.getChildren()) {
                    if (sorted.size() != 0) {
                        boolean placed = false;
                        for (int y = 0; y < sorted.size(); y++) {
                            if (sorted.get(y).getZOrder() > e.getZOrder()) {
                                sorted.add(y, e);
                                placed = true;
                                break;
                            }
                        }

                        if (!placed) {
                            ListUtil.<BaseRecord>add(sorted, e);
                        }
                    } else {
                        ListUtil.<BaseRecord>add(sorted, e);
                    }
                }

                // Rotation is set on the group's own style before any child is built; each child
                // style gets its own rotation from its own record.
                applyRotation(record, style);

                for (int i = 0; i < sorted.size(); i++) {
                    BaseRecord el = sorted.get(i);
                    // Each child takes the group's pending-fill flag here, before the group's flag
                    // is reset at the end of this method. The child's own build then moves the
                    // flag into the child style and resets it on the child.
                    el.fillPending = record.fillPending;
                    ShapeStyle s = new ShapeStyle(ElementRenderBuilder.mapElementType(el.getKind()));
                    // Child styles link back to the group style and are flagged positioned, which
                    // marks them as placed by their own record data rather than moved to the
                    // origin.
                    s.parent = style;
                    s.positioned = true;

                    // A kind 5 child also keeps its DrawingShape on the style, but is still built
                    // like any other child.
                    if (el.getKind() == 5) {
                        s.isShapeRef = true;
                        s.shape = ((FrameNode)sorted.get(i)).getShape();
                    }

                    // The recursion builds the whole subtree in z-order and appends each finished
                    // child style to the group's children list.
                    buildElement(el, s);
                    ListUtil.<ShapeStyle>add(style.children, s);
                }

                break;

            case 16:
                // Both frame record variants, here and in kind 17, copy rows, columns and cells in
                // the same way.
                FrameRecord table = (FrameRecord) record;
                style.setRows(table.getRows());
                style.setColumns(table.getColumns());
                style.setCells(table.getCells());
                break;

            case 17:
                FrameRecordExt table2 = (FrameRecordExt) record;
                style.setRows(table2.getRows());
                style.setColumns(table2.getColumns());
                style.setCells(table2.getCells());
                break;

            case 1:
                ShapeNode node = (ShapeNode) record;
                applyShadowStyle(lineStyle2, style);
                applyWrapMode(record, style);
                applyRotation(record, style);
                break;
            case 24:
                applyRotation(record, style);
                break;

            case 6:
                applyTextRun(((ShapeSink) record).getTextRun(), style);
                applyRotation(record, style);
                break;

            case 7:
                applyTextRun(((ImageNode) record).getTextRun(), style);
                break;

            case 4:
                applyWrapMode(record, style);
                applyTextRun(record.getTextRun(), style);
                applyCharFlags(record, style);
                applyRotation(record, style);
                break;

            case 15:
                applyTextRun(((TextNode) record).getTextRun(), style);
                applyRotation(record, style);
                break;

            case 8:
                applyRotation(record, style);
                break;

            case 12:
                ChartRecord chart = (ChartRecord) record;
                applyTextRun(chart.getTextRun(), style);
                // The chart's alignment is set after its text run is applied: 1 for stacked
                // charts, 0 otherwise.
                if (chart.isStacked()) {
                    style.setAlignment(1);
                } else {
                    style.setAlignment(0);
                }
                break;

            case 11:
                AxisRecord axis = (AxisRecord) record;
                applyTextRun(axis.getTextRun(), style);
                // Axis kinds pass through mapSpacingRule, so any axis kind other than 0, 1 or 2
                // becomes alignment 0.
                style.setAlignment(mapSpacingRule(axis.getAxisKind()));
                break;

            case 18:
                SeriesTextRecord2 series2 = (SeriesTextRecord2) record;
                // Text items are collected only when the series has a data source and a range
                // view. Each row from firstRow to lastRow inclusive adds one item, and a missing
                // cell adds an empty string, so the item count always equals the row count.
                // Example: rows 2 to 5 give four items even if row 3 has no cell.
                if (series2.dataSource != null) {
                    RangeView view2 = series2.getRangeView();
                    if (view2 != null) {
                        for (int i2 = view2.getRange().firstRow; i2 <= view2.getRange().lastRow; i2++) {
                            Cell c = view2.sheet.getCell(i2, view2.getRange().column);
                            if (c == null) {
                                style.getTextItems().add("");
                            } else {
                                style.getTextItems().add(c.getText());
                            }
                        }
                    }

                    if (series2.getSeriesData() != null) {
                        style.setSeriesData(series2.getSeriesData());
                    }
                }
                break;

            case 20:
                SeriesRecord series = (SeriesRecord) record;
                // Same row walk as kind 18, but the series label is copied afterwards instead of
                // series data.
                if (series.dataSource != null) {
                    RangeView view = series.getRangeView();
                    if (view != null) {
                        for (int i1 = view.getRange().firstRow; i1 <= view.getRange().lastRow; i1++) {
                            Cell c = view.sheet.getCell(i1, view.getRange().column);
                            if (c == null) {
                                style.getTextItems().add("");
                            } else {
                                style.getTextItems().add(c.getText());
                            }
                        }
                    }

                    if (series.getLabel() != null) {
                        style.setLabel(series.getLabel());
                    }
                }
                break;

            case 14:
                applyTextRun(((ChartNode) record).getTextRun(), style);
                break;

            case 19:
                applyTextRun(((BoolRecord) record).getTextRun(), style);
                break;
        }

        applyFill(record, style);
        applyLineStyle(lineStyle2, style);
        applyInsets(record, style);
        // The pending border and fill flags move from record to style and are reset on the record,
        // so a second build of the same record yields false for both unless something sets them
        // again.
        style.setBorderPending(record.borderPending);
        record.borderPending = false;
        style.setFillPending(record.fillPending);
        record.fillPending = false;
    }

    /**
     * Sets only the style's horizontal and vertical flip flags, read from the record's frame.
     */
    private static void applyInsets(BaseRecord record, ShapeStyle style) {
        style.setFlipVertical(record.getFrame().getFlips().isFlipVertical());
        style.setFlipHorizontal(record.getFrame().getFlips().isFlipHorizontal());
    }

    /**
     * For shape types 0, 20, 32 and 34, zero in one dimension is allowed, so a 100 by 0 shape
     * renders; both dimensions zero or either one negative is rejected. Every other type needs
     * both dimensions positive, so there a 100 by 0 shape is skipped.
     */
    private static boolean isRenderable(BaseRecord e) {
        int width = e.getWidth();
        int height = e.getHeight();
        boolean canRender = false;

        switch (e.getShapeType()) {
            case 0:
            case 20:
            case 32:
            case 34:
                if (width == 0 && height == 0) {
                    canRender = false;
                } else if (width < 0 || height < 0) {
                    canRender = false;
                } else {
                    canRender = true;
                }
                break;

            default:
                if (width > 0 && height > 0) {
                    canRender = true;
                } else {
                    canRender = false;
                }
                break;
        }

        return canRender;
    }

    /**
     * Treats the value as transparency. 0 gives alpha 255, 1 gives alpha 0, and 0.5 gives 127
     * because the cast truncates 127.5.
     */
    private static DrawingColor withAlpha(double alpha, DrawingColor color) {
        return DrawingColor.withAlpha((int) ((1.0 - alpha) * 255.0), color);
    }

    /**
     * Does nothing for unfilled records. A gradient state is created and attached before the
     * switch. The plain-color branches 0 and 2 detach it again, while 3, 4 and 5 configure it with
     * modes 0, 1 and 2. Fill types not listed leave the new state attached with no mode set.
     */
    private static void applyFill(BaseRecord record, ShapeStyle style) {
        if (!record.isFilled()) {
            return;
        }

        FillSpec spec = record.getFillRecord().getSpec();

        GradientBrushState gState = style.getFill().newGradient();
        style.getFill().setGradientState(gState);
        switch (spec.getFillType()) {
            case 0:
                style.getFill().setSolid(false);
                // Fill type 0 becomes fully opaque white, because withAlpha with 0 gives alpha
                // 255, and the fill is not solid.
                style.getFill().setColor(withAlpha(0D, DrawingColor.getWhite()));
                style.getFill().setGradientState(null);
                break;

            case 1:
                style.getFill().setSolid(true);
                break;

            case 2:
                style.getFill().setSolid(false);
                style.getFill().setColor(withAlpha(spec.getColorSpec().getOpacity(), spec.getColorSpec().getColor()));
                style.getFill().setGradientState(null);
                break;

            case 3:
                style.getFill().setSolid(false);
                gState.setMode(0);
                applyGradientFill(record, gState.getLinearBrush());
                break;

            case 4:
                // Without image data the fill falls back to solid rather than a texture. Any
                // exception while setting up the texture brush takes the same fallback.
                if (spec.getBlip().getImageData() == null) {
                    style.getFill().setSolid(true);
                    break;
                }

                try {
                    style.getFill().setSolid(false);
                    gState.setMode(1);
                    applyEffects(spec.getBlip(), gState.getTextureBrush());

                    if (spec.getBlip().getImageData() == null) {
                        break;
                    }

                    byte[] bts = spec.getBlip().getImageData();
                    gState.getTextureBrush().setBytes(bts);
                    break;
                } catch (Exception e) {
                    style.getFill().setSolid(true);
                    break;
                }

            case 5:
                style.getFill().setSolid(false);
                gState.setMode(2);
                PatternSpec pat = spec.getPattern();

                // Pattern colors whose alpha is 0 get alpha 255 with their RGB kept, and the
                // pattern code is renumbered by mapSymbolCode.
                gState.initGradient(opaqueColor(pat.getForeColor()), opaqueColor(pat.getBackColor()),
                        mapSymbolCode(spec.getPatternCode()));
                break;
        }
    }

    /**
     * Tiled blips set fixed size and take offset, padding, quality and alignment from the tile.
     * Stretched blips take layout, the four crops and zoom from the stretch settings. A null blip
     * leaves effects unchanged.
     */
    private static void applyEffects(BlipFill blip, CroppedRenderOptions effects) {
        if (blip == null) {
            return;
        }

        effects.setFixedSize(blip.isTiled());
        if (blip.isTiled()) {
            effects.setOffsetX(blip.getTile().getOffsetX());
            effects.setOffsetY(blip.getTile().getOffsetY());
            effects.setPaddingX(blip.getTile().getPaddingX());
            effects.setPaddingY(blip.getTile().getPaddingY());
            effects.setQuality(mapBorderCode(blip.getTile().getQuality()));
            effects.setAlign(mapAlignment(blip.getTile().getAlignment()));
        } else {
            effects.setLayout(mapStyleCode(blip.getStretch().getType()));
            effects.setCropLeft(blip.getStretch().getLeftCrop());
            effects.setCropRight(blip.getStretch().getRightCrop());
            effects.setCropTop(blip.getStretch().getTopCrop());
            effects.setCropBottom(blip.getStretch().getBottomCrop());
            effects.setZoom(blip.getStretch().getScale());
        }
    }

    /**
     * Only stretch types 1 and 2 pass through; any other type becomes 0.
     */
    private static int mapStyleCode(int type) {
        switch (type) {
            case 1:
                return 1;

            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * Tile alignments 1 to 3 pass through; anything else, including 0, becomes 0.
     */
    private static int mapAlignment(int align) {
        switch (align) {
            case 3:
                return 3;
            case 2:
                return 2;
            case 1:
                return 1;
        }

        return 0;
    }

    /**
     * 0, 1 and 2 collapse to 0, 3 becomes 2, and 4, 5, 6 and 8 pass through. 7 and any unlisted
     * code become 7.
     */
    private static int mapBorderCode(int code) {
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 8:
                return 8;
        }

        return 7;
    }

    /**
     * Returns without touching the record's paint when there is no gradient spec. Otherwise the
     * paint is reset first, then angle, type and spread are copied and one stop is added for each
     * spec stop, in order.
     */
    private static void applyGradientFill(BaseRecord record, FillTarget gradient) {
        if (record.getFillSpec().getGradient() == null) {
            return;
        }

        record.getPaint().reset();
        GradientSpec spec = record.getFillSpec().getGradient();
        gradient.setAngle(spec.getAngle());
        gradient.setType(mapPositionCode(spec.getGradientType()));
        gradient.setSpread(mapDashCode(spec.getSpread()));

        for (int i = 0; i < spec.getStops().getCount(); i++) {
            GradientStop gs = spec.getStops().getStop(i);
            // Only the low eight bits of each channel are kept.
            int r = gs.getColorHolder().getColor().getR() & 0xFF;
            int g = gs.getColorHolder().getColor().getG() & 0xFF;
            int b = gs.getColorHolder().getColor().getB() & 0xFF;

            // Stop opacity is a percentage scaled with integer math: 50 gives 50 * 255 / 100 =
            // 127, and 100 gives 255.
            DrawingColor c = DrawingColor.fromArgb(gs.getPercent() * 255 / 100, r, g, b);
            gradient.getStops().addStop(c, (float) gs.getPosition());
        }
    }

    /**
     * Code 1 becomes 2, while 2 falls to the default 1; 0 and 3 pass through, and any other code
     * also becomes 1.
     */
    static int mapPositionCode(int code) {
        switch (code) {
            case 1:
                return 2;
            case 0:
                return 0;
            case 3:
                return 3;
        }

        return 1;
    }

    /**
     * Codes 0 to 4 pass through; every other code becomes 5.
     */
    static int mapDashCode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }

        return 5;
    }

    /**
     * The line is marked visible only when the line type is 1.
     */
    private static void applyLineStyle(LineStyle style, ShapeStyle shape) {
        boolean drawLine = style.getLineType() == 1;
        shape.getLine().setVisible(drawLine);
        if (!drawLine) {
            shape.getLine().setDashStyle(mapLineCap(style.getDashStyle()));
            shape.getLine().setCap(mapTextAnchor(style.getCapType()));
            // Weight is converted from points to pixels, rounded half up, then raised to at least
            // 1. At 96 DPI, 2 pt gives 2.67 + 0.5, so 3; 0.5 pt gives 0.67 + 0.5, so 1; 0.25 pt
            // gives 0 and is raised to 1.
            shape.getLine().setWeight((float) ((int) (style.getWeight() * DisplayInfo.getDpi() / 72.0D + 0.5D)));
            if (shape.getLine().getWeight() < 1.0f) {
                shape.getLine().setWeight(1.0f);
            }

            // Opacity goes through withAlpha, so it is read as transparency: 0 gives a fully
            // opaque line color.
            shape.getLine().setColor(withAlpha(style.getOpacity(), style.getColor()));
        }
    }

    /**
     * Copies arrowhead type, length and width for both line ends. Unknown type codes become 0, and
     * unknown length or width codes become 0.
     */
    private static void applyShadowStyle(LineStyle style, ShapeStyle shape) {
        shape.getLine().setHeadType(mapTabAlignment(style.getHeadType()));
        shape.getLine().setHeadLength(mapRotationCode(style.getHeadLength()));
        shape.getLine().setHeadWidth(mapFlipMode(style.getHeadWidth()));
        shape.getLine().setTailType(mapTabAlignment(style.getTailType()));
        shape.getLine().setTailLength(mapRotationCode(style.getTailLength()));
        shape.getLine().setTailWidth(mapFlipMode(style.getTailWidth()));
    }

    /**
     * A null or empty text leaves the style untouched, so the X, Y and height set earlier survive.
     * Otherwise text, font, color, flags, height and margin-based X and Y all come from the run.
     */
    private static void applyTextRun(CellCollection run, ShapeStyle style) throws Exception {
        if (run.getText() == null || "".equals(run.getText())) {
            return;
        }

        String text = run.getText();
        style.setText(text);
        LineFormat format = run.getFormat();
        FontInfo2 font = run.getFont();
        if (font != null) {
            // The font is measured with an empty string, and its color is forced fully opaque.
            style.setFont(MathUtil.measure("", font, null, null));
            style.setColor(DrawingColor.withAlpha(255, font.getColor()));
        }
        run.resetFormat();
        style.textFlags = format.getFlags();
        style.setHeight(run.getHeight());
        style.setX(format.getMarginX());
        style.setY(format.getMarginY());

        // With several styled runs, a single resulting run only replaces the font; several runs
        // are also split into text pieces.
        if (run.hasMultipleRuns()) {
            ArrayList<StyledElement> bits = run.getRuns(false, true);

            if (bits.size() == 1) {
                StyledElement e = bits.get(0);
                // Each run's offset and length must lie within the text, or substring throws.
                String t = text.substring(e.getOffset(), e.getOffset() + e.getLength());
                style.setFont(MathUtil.measure("", e.getOrCreateFont(), null, null));
            } else {

                // sames stays 1 while every later run matches the first run's font and RGB color
                // and has no decoration; one mismatch sets it to 0 for good. Decoration is checked
                // only on runs after the first. A TextPiece is added for every run either way.
                int sames = 1;
                DrawingColor fg = DrawingColor.getEmpty();
                Font sameFont = null;
                for (int i = 0; i < bits.size(); i++) {
                    StyledElement e = bits.get(i);
                    String t = text.substring(e.getOffset(), e.getOffset() + e.getLength());
                    Font pieceFont = MathUtil.measure("", e.getOrCreateFont(), null, null);
                    // Color is overwritten on every pass, so when runs differ the style keeps the
                    // last run's color. Example: black then red leaves red, while two black runs
                    // in the same font leave black and that shared font through the check below.
                    style.setColor(DrawingColor.withAlpha(255, e.getOrCreateFont().getColor()));
                    if (i == 0) {
                        sameFont = pieceFont;
                        fg = DrawingColor.withAlpha(255, e.getOrCreateFont().getColor());
                    } else if (sames != 0 && (!sameTextStyle(sameFont, pieceFont)
                            || fg.getR() != e.getOrCreateFont().getColor().getR() ||
                            fg.getG() != e.getOrCreateFont().getColor().getG() ||
                            fg.getB() != e.getOrCreateFont().getColor().getB()) || hasTextDecoration(e.getOrCreateFont())) {
                        sames = 0;
                    }

                    TextPiece piece = new TextPiece(
                            t,
                            pieceFont,
                            DrawingColor.withAlpha(255, e.getOrCreateFont().getColor()),
                            2);

                    ListUtil.<TextPiece>add(style.getTextPieces(), piece);
                }

                if (sames != 0 && bits.size() > 1) {
                    style.setFont(sameFont);
                    style.setColor(fg);
                }
            }
        }
    }

    /**
     * Two fonts match when family (through StringUtil.equalsText), style, size, charset, underline
     * and strike all agree. One null and one non-null font never match.
     */
    private static boolean sameTextStyle(Font fontA, Font fontB) {
        if (fontA == null && fontB != null || fontB == null && fontA != null) {
            return false;
        }

        if (!StringUtil.equalsText(fontA.getFamily(), fontB.getFamily())) {
            return false;
        }

        if (fontA.getStyle() != fontB.getStyle()) {
            return false;
        }

        if (fontA.getSize() != fontB.getSize()) {
            return false;
        }

        if (fontA.getCharset() != fontB.getCharset()) {
            return false;
        }

        if (fontA.getUnderline() != fontB.getUnderline()) {
            return false;
        }

        if (fontA.getStrike() != fontB.getStrike()) {
            return false;
        }

        return true;
    }

    /**
     * Underline or strike counts only when spacing is nonzero. Any nonzero escapement, or caps,
     * counts on its own.
     */
    private static boolean hasTextDecoration(FontInfo2 fontInfo) {
        if ((fontInfo.isUnderlined() || fontInfo.isStrike()) && fontInfo.getSpacing() != 0D) {
            return true;
        }

        if (fontInfo.getEscapement() != 0) {
            return true;
        }

        if (fontInfo.isCaps()) {
            return true;
        }

        return false;
    }

    /**
     * Copies the cell reference's column and row index and the worksheet's row and column spans.
     */
    private static void applyTableCell(Worksheet2 sheet, ShapeStyle style) {
        style.setColumn(sheet.getCellRef().getColumn());
        style.setRow(sheet.getCellRef().getRowIndex());
        style.setRowSpan(sheet.getRowSpan());
        style.setColSpan(sheet.getColSpan());
    }

    /**
     * Maps the flip pair: no flip gives 1, horizontal only gives 2, both give 3, and vertical only
     * gives 4.
     */
    private static void applyWrapMode(BaseRecord record, ShapeStyle style) {
        if (!record.getFrame().getFlips().isFlipHorizontal() && !record.getFrame().getFlips().isFlipVertical()) {
            style.wrapMode = 1;
        } else if (record.getFrame().getFlips().isFlipHorizontal() && record.getFrame().getFlips().isFlipVertical()) {
            style.wrapMode = 3;
        } else if (record.getFrame().getFlips().isFlipHorizontal() && !record.getFrame().getFlips().isFlipVertical()) {
            style.wrapMode = 2;
        } else {
            style.wrapMode = 4;
        }
    }

    /**
     * Only a fully transparent color is changed, to alpha 255 with RGB kept; any nonzero alpha
     * passes through.
     */
    private static DrawingColor opaqueColor(DrawingColor color) {
        if (color.getA() == 0) {
            return DrawingColor.withAlpha(255, color);
        }

        return color;
    }

    /**
     * Listed kinds map to themselves except 4, which shares 30. Unlisted kinds, such as 10, 13, 21
     * to 23 and 26 to 28, become -1.
     */
    static int mapElementType(int kind) {
        switch (kind) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
            case 30:
                return 30;

            case 5:
                return 5;

            case 6:
                return 6;

            case 7:
                return 7;

            case 8:
                return 8;

            case 9:
                return 9;

            case 11:
                return 11;

            case 12:
                return 12;

            case 14:
                return 14;

            case 15:
                return 15;

            case 16:
                return 16;

            case 17:
                return 17;

            case 18:
                return 18;

            case 19:
                return 19;

            case 20:
                return 20;

            case 24:
                return 24;

            case 25:
                return 25;

            case 29:
                return 29;
        }

        return -1;
    }

    /**
     * 0, 1 and 5 to 7 pass through, 2 becomes 4, 3 becomes 2, and 4 becomes 3. Unlisted codes
     * become 6.
     */
    private static int mapLineCap(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 3;
            case 6:
                return 6;
            case 5:
                return 5;
            case 7:
                return 7;
        }
        return 6;
    }

    /**
     * Cap codes 0 to 4 pass through; anything else becomes 0.
     */
    private static int mapTextAnchor(int anchor) {
        switch (anchor) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }

        return 0;
    }

    /**
     * Arrowhead types 1 to 5 pass through; 0 and anything else become 0.
     */
    private static int mapTabAlignment(int align) {
        switch (align) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;

            case 5:
                return 5;
            case 4:
                return 4;
        }

        return 0;
    }

    /**
     * Arrowhead lengths 0 to 2 pass through; anything else becomes 0.
     */
    private static int mapRotationCode(int code) {
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * Arrowhead widths 0 to 2 pass through; anything else becomes 0.
     */
    private static int mapFlipMode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * Axis kinds 0 to 2 pass through; anything else becomes 0.
     */
    private static int mapSpacingRule(int rule) {
        switch (rule) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * Pattern codes are renumbered. 2 to 4 gain 4, 5 to 12 gain 5, 13 becomes 9, 14 to 27 gain 4,
     * 28 and 29 become 33 and 32, 30 to 44 gain 4, 45 becomes 4, and 46 to 49 gain 3. Codes 0, 1
     * and anything above 49 fall back to 4, the same value 45 maps to.
     */
    private static int mapSymbolCode(int code) {
        switch (code) {
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 10;
            case 6:
                return 11;
            case 7:
                return 12;
            case 8:
                return 13;
            case 9:
                return 14;
            case 10:
                return 15;
            case 11:
                return 16;
            case 12:
                return 17;
            case 13:
                return 9;
            case 14:
                return 18;
            case 15:
                return 19;
            case 16:
                return 20;
            case 17:
                return 21;
            case 18:
                return 22;
            case 19:
                return 23;
            case 20:
                return 24;
            case 21:
                return 25;
            case 22:
                return 26;
            case 23:
                return 27;
            case 24:
                return 28;
            case 25:
                return 29;
            case 26:
                return 30;
            case 27:
                return 31;
            case 28:
                return 33;
            case 29:
                return 32;
            case 30:
                return 34;
            case 31:
                return 35;
            case 32:
                return 36;
            case 33:
                return 37;
            case 34:
                return 38;
            case 35:
                return 39;
            case 36:
                return 40;
            case 37:
                return 41;
            case 38:
                return 42;
            case 39:
                return 43;
            case 40:
                return 44;
            case 41:
                return 45;
            case 42:
                return 46;
            case 43:
                return 47;
            case 44:
                return 48;
            case 45:
                return 4;
            case 46:
                return 49;
            case 47:
                return 50;
            case 48:
                return 51;
            case 49:
                return 52;
        }

        return 4;
    }

    /**
     * Replaces paragraphProps with a new one and copies each flag with a key from 0x147 through
     * 0x150 inclusive, ten keys, in ascending order. Keys the flag set lacks add nothing.
     */
    private static void applyCharFlags(BaseRecord record, ShapeStyle style) {
        style.paragraphProps = new ParagraphProps();
        FlagSet2 flags = record.getFlagSet();

        for (int i = 0x147; i < 0x151; i++) {
            if (flags.hasFlag(i)) {
                int value = flags.getFlag(i);
                GuideValue guide = new GuideValue();
                guide.setKey(i);
                guide.setValue(value);
                ListUtil.<GuideValue>add(style.paragraphProps.entries, guide);
            }
        }

    }

    /**
     * Rounds half away from zero: 12.5 gives 13, -12.5 gives -13, and -12.4 gives -12.
     */
    private static void applyRotation(BaseRecord record, ShapeStyle style) {
        if (record.getAngle() >= 0) {
            style.setRotation((int) (record.getAngle() + 0.5));
        } else {
            style.setRotation((int) (record.getAngle() - 0.5));
        }
    }

    /**
     * Starts from the document's default font and overrides name, italic, bold and size. The
     * family written to the target is the one MathUtil.measure returns, not the requested name.
     * The variant code passes through clampTextCode.
     */
    private static void applyFontStyle(BaseRecord record, ShapeStyle style) throws Exception {
        TextSpec spec = record.getTextSpec();
        String text = spec.getText();
        String name = spec.getFontName();
        boolean italic = spec.isItalic();
        boolean bold = spec.isBold();
        int size = spec.getFontSize();

        FontInfo2 fontInfo = new FontInfo2(record.getDocument().getFontSettings().getDefaultFont(), null, false);
        fontInfo.setName(name);
        fontInfo.setItalic(italic);
        fontInfo.setBold(bold);
        fontInfo.setSize(size);
        Font font = MathUtil.measure(text, fontInfo, null, null);
        TextStyleTarget target = new TextStyleTarget();
        target.setText(text);
        target.setFontName(font.getFamily());
        target.setSize(size);
        target.setItalic(italic);
        target.setBold(bold);
        target.setSpacing(spec.getSpacing());
        target.setUnderline(spec.isUnderline());
        target.setVariant(clampTextCode(spec.getVariant()));

        style.setTextStyle(target);
    }

    /**
     * Variant codes 136 to 175 and 255 pass through; every other code becomes 145.
     */
    private static int clampTextCode(int code) {
        switch (code) {
            case 136:
                return 136;
            case 137:
                return 137;
            case 138:
                return 138;
            case 139:
                return 139;
            case 140:
                return 140;
            case 141:
                return 141;
            case 142:
                return 142;
            case 143:
                return 143;
            case 144:
                return 144;
            case 145:
                return 145;
            case 146:
                return 146;
            case 147:
                return 147;
            case 148:
                return 148;
            case 149:
                return 149;
            case 150:
                return 150;
            case 151:
                return 151;
            case 152:
                return 152;
            case 153:
                return 153;
            case 154:
                return 154;
            case 155:
                return 155;
            case 156:
                return 156;
            case 157:
                return 157;
            case 158:
                return 158;
            case 159:
                return 159;
            case 160:
                return 160;
            case 161:
                return 161;
            case 162:
                return 162;
            case 163:
                return 163;
            case 164:
                return 164;
            case 165:
                return 165;
            case 166:
                return 166;
            case 167:
                return 167;
            case 168:
                return 168;
            case 169:
                return 169;
            case 170:
                return 170;
            case 171:
                return 171;
            case 172:
                return 172;
            case 173:
                return 173;
            case 174:
                return 174;
            case 175:
                return 175;
            case 255:
                return 255;
        }

        return 145;
    }

    /**
     * Copies each point's X and Y into a new PointF, keeping the order of the point list.
     */
    private static ArrayList buildPointList(BaseRecord record, PointList points) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < points.getCount(); i++) {
            PointRecord point = points.getPoint(i);

            ListUtil.add(list, new PointF(point.getX(), point.getY()));
        }

        return list;
    }

    /**
     * Builds one ParagraphEntry per paragraph, in order, each with its own new item list, so
     * entries never share a list. An entry is bulleted unless the paragraph kind is 4. Nothing is
     * set on the style when there are no paragraphs.
     */
    private static void applyGeometry(BaseRecord record, ShapeStyle style) {
        if (!record.hasParagraphs()) {
            return;
        }

        ParagraphCollection paras = ((ParagraphFormat) record.getParagraphFormat()).getParagraphs();
        ParagraphSet set = new ParagraphSet();
        ArrayList bullets = null;
        ArrayList entries = new ArrayList();
        if (paras.getCount() == 0) {
            return;
        }

        for (Paragraph para : (Iterable<Paragraph>) paras) {
            bullets = new ArrayList();

            if (bullets.size() > 0) {
                bullets.clear();
            }

            ParagraphEntry entry = new ParagraphEntry();
            entry.setLevel(para.level);
            entry.setBulleted(para.kind != 4);
            ArrayList items = null;

            // Adds one item per run, with its kind renumbered by mapRunType and its points copied.
            for (Run run : (Iterable<Run>) para.getRuns()) {
                ParagraphItem item = new ParagraphItem();
                item.setKind(mapRunType(run.getType()));
                item.setPoints(buildPointList(record, run.getPoints()));
                ListUtil.add(bullets, item);
            }

            entry.setItems(bullets);
            entry.setSpacing(para.spacing);
            entry.setAlignment(para.align);
            ListUtil.add(entries, entry);
        }

        set.setEntries(entries);
        style.setParagraphs(set);
    }

    /**
     * Copies the record's shape format fields into a new ShapeOptions. The style code is derived
     * from the fill opacity bits through mapBorderKind.
     */
    private static void applyOutline(BaseRecord record, ShapeStyle style) {
        ShapeFormat3 format = record.getShapeFormat();
        ShapeOptions options = new ShapeOptions();
        options.setStyle(mapBorderKind(format.getFillOpacityBits()));
        options.setShadowColor(format.getShadowColor());
        options.setBorderColor(format.getBorderColor());
        options.setFlipHorizontal(format.isFlipHorizontal());
        options.setFlipVertical(format.isFlipVertical());
        options.setLineWidth(format.getLineWidth());
        options.setInsetLeft(format.getInsetLeft());
        options.setCropLeft(format.getCropLeft());
        options.setCropTop(format.getCropTop());
        options.setOpacity(format.getOpacity());
        options.setSkewX(format.getSkewX());
        options.setSkewY(format.getSkewY());
        options.setAlpha(format.getAlpha());
        options.setOffsetY(format.getOffsetY());
        options.setOffsetX(format.getOffsetX());
        options.setScaleX(format.getScaleX());
        options.setInsetTop(format.getInsetTop());
        options.setInsetRight(format.getInsetRight());
        options.setZoom(format.getZoom());
        style.setShapeOptions(options);
    }

    /**
     * Run types 0 to 4 pass through; anything else becomes 6.
     */
    private static int mapRunType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
        }

        return 6;
    }

    /**
     * Codes 0 to 5 pass through; anything else becomes 1.
     */
    private static int mapBorderKind(int kind) {
        switch (kind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }

        return 1;
    }

}
