/*
 * Builds vector drawing items (paths and shading contours) for the borders, shading, floaters and
 * page frames of laid-out document parts. buildCompositePath is the main entry: it creates a root
 * PathList placed at the part's left and top and optionally clipped, gathers shapes already
 * attached to child parts, and walks paragraph and row parts to make new fill and border shapes.
 * Layout integers are divided by 1000 to give float coordinates, and each sub-shape carries its
 * own translation. Border descriptors are made from Edge values by applyLineFormat, which picks
 * dark and light shades for two line styles. computeTextFrame and buildFrameShape make a page's
 * border region and its outline.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.GraphicsState;
import com.belvovio.metadata.internal.styles.internal.Margins;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

final class ShapeLayoutHelper {
    /**
     * Shade used for the dark side when an auto-colored edge has an empty color.
     */
    private static ColorValue MediumGray = new ColorValue(160, 160, 160);
    /**
     * Used in place of white for the light side of raised or sunken borders.
     */
    private static ColorValue LightGray = new ColorValue(240, 240, 240);

    /**
     * Creates an identity transform when none exists so the translation always has a matrix to
     * apply to; for example i = 72000 moves the path by 72.0.
     */
    static void addStartPoint(PathList pathList, int i, int i2) {
        if (null == pathList.getTransform()) {
            pathList.setTransform(new AffineMatrix());
        }
        pathList.getTransform().translate(i / 1000.0f, i2 / 1000.0f, 0);
    }

    static ArrayList<ShapeItem> collectPaths(BoundsBox boundsBox) throws Exception {
        ArrayList<ShapeItem> paths = new ArrayList<>();
        appendPaths(paths, boundsBox);
        return paths;
    }

    /**
     * Follows the getNextPart chain from the first part, adding each part's non-null shape in
     * chain order.
     */
    static void appendPaths(ArrayList<ShapeItem> arrayList, BoundsBox boundsBox) throws Exception {
        for (LayoutNode part = boundsBox.getFirstPart(); part != null; part = part.getNextPart()) {
            ShapeItem shape = part.getShape();
            if (shape != null) {
                CollectionUtil.addItem(arrayList, shape);
            }
        }
    }

    /**
     * Both lists are replaced with new empty ones first, so other part types return two empty
     * lists. The loop body is empty because dispatchPart consumes a run of parts and returns the
     * first part it did not handle.
     */
    static void collectFillAndStrokePaths(BoundsBox boundsBox, ObjectRef<ArrayList<ShapeItem>> objectRef, ObjectRef<ArrayList<ShapeItem>> objectRef2) throws Exception {
        objectRef.set(new ArrayList<>());
        objectRef2.set(new ArrayList<>());
        switch (boundsBox.getPartType()) {
            case 2:
            case 16:
            case 1024:
            case 2048:
                for (LayoutNode part = boundsBox.getFirstPart(); part != null; part = dispatchPart(part, objectRef.get(), objectRef2.get())) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns without drawing when the parent block has no borders. Side indices follow the rest
     * of this class: 1 left, 2 right, 3 top, 0 bottom.
     */
    static void emitShape(ParagraphNode paragraphNode, float f, float f2, PathBuilder pathBuilder) throws Exception {
        if (!((ParagraphBlock) paragraphNode.getParentNode()).hasBorders()) {
            return;
        }
        SpacingSet borders = ((ParagraphBlock) paragraphNode.getParentNode()).getFormat().getBorders();
        int height = paragraphNode.getHeight();
        float f3 = height / 1000.0f;
        BorderDescriptor defaultLine = BorderDescriptor.defaultLine;
        // The bottom border's total width comes off the box height so the line stays inside the
        // paragraph's height.
        if (paragraphNode.hasBottomBorder()) {
            defaultLine = createLineFormatAt(borders, 0);
            f3 -= defaultLine.getTotalWidth();
        }
        BorderDescriptor defaultLine2 = BorderDescriptor.defaultLine;
        // A hidden top border falls back to the default line.
        if (paragraphNode.hasTopBorder() && !paragraphNode.isTopBorderHidden()) {
            defaultLine2 = createLineFormatAt(borders, 3);
        }
        Extent extent = PropertyHelper.getHorizontalExtent(paragraphNode);
        pathBuilder.addBorderBox(new RectF(f + extent.getStart(), f2, extent.getLength(), f3), createLineFormatAt(borders, 1), createLineFormatAt(borders, 2), defaultLine2, defaultLine);
    }

    /**
     * Handles a run of consecutive paragraph parts that share one grandparent container and
     * returns the first part outside that run. Each bordered part gets its own border path and
     * shading, offset by its left and by its top plus space before. Floaters of bordered parts get
     * separate paths, while floaters of unbordered parts all go into one shared path.
     */
    private static LayoutNode processShapeContainer(ParagraphNode paragraphNode, ArrayList<ShapeItem> arrayList, ArrayList<ShapeItem> arrayList2) throws Exception {
        PathBuilder pathBuilder = new PathBuilder(0);
        LayoutNode layoutNode = paragraphNode;
        while (true) {
            ParagraphNode current = (ParagraphNode) layoutNode;
            float left = current.getLeft() / 1000.0f;
            // Space before is added so borders and shading start below the paragraph's leading
            // space.
            float top = (current.getTop() + current.getSpaceBefore()) / 1000.0f;
            boolean hasBorders = ((ParagraphBlock) current.getParentNode()).hasBorders();
            if (hasBorders) {
                PathBuilder pathBuilder2 = new PathBuilder(0);
                emitShape(current, 0.0f, 0.0f, pathBuilder2);
                addShapeIfPresent(arrayList, pathBuilder2, left, top);
                addWatermarkShape(arrayList2, current, left, top);
            }
            ShapeTransformWriter floaters = ShapeTransformWriter.forPart(current);
            while (floaters.moveNext()) {
                FloaterShape floaterShape = (FloaterShape) floaters.getCurrent();
                if (hasBorders) {
                    PathBuilder pathBuilder3 = new PathBuilder(0);
                    // Anchor mode 0 always draws the floater as a single styled box; mode 1 does
                    // so only on the container's first line and mode 3 only on its last line.
                    int anchorMode = ((NoteNode) floaterShape.getParentNode()).getAnchorMode();
                    boolean z = false;
                    if (anchorMode != 0) {
                        if (anchorMode == 1 && ((ParagraphNode) floaterShape.getContainer()).isFirstLine()) {
                            z = true;
                        }
                        if (anchorMode == 3 && ((ParagraphNode) floaterShape.getContainer()).isLastLine()) {
                            z = true;
                        }
                    } else {
                        z = true;
                    }
                    if (z) {
                        PageRenderer.applyStyleWithColor(pathBuilder3, floaterShape, PropertyHelper.getBounds(floaterShape));
                    } else if (((ParagraphNode) floaterShape.getContainer()).isLastLine() || anchorMode == 1) {
                        emitTextRun(floaterShape, pathBuilder3, 0.0f);
                    }
                    addShapeIfPresent(arrayList, pathBuilder3, left, top);
                } else {
                    PageRenderer.applyStyle(pathBuilder, floaterShape);
                }
            }
            layoutNode = layoutNode.getNextPart();
            // Consecutive parts are merged only while they belong to the same container.
            if (layoutNode == null || layoutNode.getPartType() != 8
                    || (BlockContainer) ((ParagraphBlock) ((ParagraphNode) layoutNode).getParentNode()).getParentNode()
                    != (BlockContainer) ((ParagraphBlock) current.getParentNode()).getParentNode()) {
                break;
            }
            // A new figure separates each merged part's floaters from the previous part's.
            pathBuilder.startFigure();
        }
        // The shared path is offset by the first paragraph's left and top, without its space
        // before, unlike the per-part shapes.
        addShapeIfPresent(arrayList, pathBuilder, paragraphNode.getLeft() / 1000.0f, paragraphNode.getTop() / 1000.0f);
        return layoutNode;
    }

    /**
     * Walks the linked chain from the given floater, drawing each one's bounds moved down by f. f
     * is then set to the bottom of the moved box, so each shape is stacked under the last. The
     * walk stops at a null link or at a shape marked as the chain end.
     */
    static void emitTextRun(FloaterShape floaterShape, PathBuilder pathBuilder, float f) throws Exception {
        ((ParagraphBlock) ((ParagraphNode) floaterShape.getContainer()).getParentNode()).getShading();
        FloaterShape floaterShape2 = floaterShape;
        while (true) {
            FloaterShape floaterShape3 = floaterShape2;
            if (floaterShape3 == null) {
                return;
            }
            RectF bounds = PropertyHelper.getBounds(floaterShape3);
            // Each linked shape is stacked below the previous one.
            RectF shifted = new RectF(bounds.getX(), bounds.getY() + f, bounds.getWidth(), bounds.getHeight());
            f = shifted.getBottom();
            PageRenderer.applyStyleWithColor(pathBuilder, floaterShape3, shifted);
            pathBuilder.startFigure();
            if (floaterShape3.isChainEnd()) {
                return;
            }
            floaterShape2 = PropertyHelper.getNextLinked(floaterShape3);
        }
    }

    private static void addShapeIfPresent(ArrayList<ShapeItem> arrayList, PathBuilder pathBuilder, float f, float f2) {
        // build may return null, and then nothing is added.
        PathList pathList = pathBuilder.build();
        if (pathList != null) {
            if (null == pathList.getTransform()) {
                pathList.setTransform(new AffineMatrix());
            }
            pathList.getTransform().translate(f, f2, 0);
            arrayList.add(pathList);
        }
    }

    /**
     * Shading comes from the parent block's shading format over the paragraph's border bounds. A
     * null contour adds nothing; otherwise the contour is moved by f, f2 like the border paths.
     */
    private static void addWatermarkShape(ArrayList<ShapeItem> arrayList, ParagraphNode paragraphNode, float f, float f2) throws Exception {
        ContourShape shading;
        StyleAttributes fill = ((ParagraphBlock) paragraphNode.getParentNode()).getFormat().getShadingFormat().toStyleAttributes();
        if (null != (shading = PropertyHelper.createShading(PropertyHelper.getBorderBounds(paragraphNode), fill))) {
            if (null == shading.getTransform()) {
                shading.setTransform(new AffineMatrix());
            }
            shading.getTransform().translate(f, f2, 0);
            arrayList.add(shading);
        }
    }

    static void applyClip(PathList pathList, Margins margins) {
        pathList.setClip(GraphicsState.fromRectangle(TypeCaster.toRectangle(margins)));
    }

    /**
     * The ancestor is either a frame (type 2048) or, in every other case, a page. The left edge is
     * the node's negated offset within that ancestor, so the clip starts at the ancestor's left.
     * The top is 0 and the height is i2. The width is the larger of node and frame widths, or the
     * page width.
     */
    static Margins buildClipRect(LayoutNode layoutNode, int i, int i2) throws Exception {
        LayoutNode ancestor = layoutNode.getAncestor(2049);
        switch (ancestor.getPartType()) {
            case 2048:
                FrameNode frameNode = (FrameNode) ancestor;
                return new Margins(-((int) LayoutNode.getOffset(layoutNode, 0L, 2048, false, false)), 0, Math.max(layoutNode.getWidth(), frameNode.getWidth()), i2);
            default:
                PageNode pageNode = (PageNode) ancestor;
                return new Margins(-((int) LayoutNode.getOffset(layoutNode, 0L, 1, false, false)), 0, ((Metrics) ((TextPortion) pageNode.getParentNode()).getProperties()).getPageWidth(), i2);
        }
    }

    /**
     * Returns null unless the section's border applies to this page (0 all pages, 1 only the first
     * page, 2 all but the first) and the border set is visible. Offset-from mode 0 grows the
     * content box outward by each side's spacing, and other modes measure spacing inward from the
     * page edges.
     */
    static LayoutRegion computeTextFrame(PageNode pageNode) throws Exception {
        TextPortion section = (TextPortion) pageNode.getParentNode();
        Metrics metrics = (Metrics) section.getProperties();
        boolean z = metrics.getBorderAppliesTo() == 0 || ((metrics.getBorderAppliesTo() == 1 && section.getFirstPage() == pageNode) || (metrics.getBorderAppliesTo() == 2 && section.getFirstPage() != pageNode));
        LayoutRegion layoutRegion = new LayoutRegion(ShapeGeometry.createBorderSet(metrics, 1, 3, 2, 0));
        if (!z || !layoutRegion.isVisible()) {
            return null;
        }
        layoutRegion.setInFront(metrics.getBorderInFront());
        switch (metrics.getBorderOffsetFrom()) {
            case 0:
                float f = (pageNode.getContentLeft() - metrics.getBorders().getBorder(1).getSpacingValue()) / 1000.0f;
                float f2 = (pageNode.getContentRight() + metrics.getBorders().getBorder(2).getSpacingValue()) / 1000.0f;
                int top = pageNode.getContentTop();
                if (PageNode.isPresent(pageNode.getHeader())) {
                    // A surrounded header starts the frame at the header top. An empty header with
                    // legacy borders uses the header bottom. Otherwise the lower of the content
                    // top and the header bottom is used.
                    top = section.getDocumentSettings().isHeaderSurrounded() ? pageNode.getHeader().getTop() : pageNode.getHeader().isEmptyPart() && pageNode.getLayoutOptions().usesLegacyBorders() ? pageNode.getHeader().getBottom() : Math.max(pageNode.getContentTop(), pageNode.getHeader().getBottom());
                }
                float f3 = (top - metrics.getBorders().getBorder(3).getSpacingValue()) / 1000.0f;
                int bottom = pageNode.getContentBottom();
                if (null != pageNode.getFooter()) {
                    // A surrounded footer takes the lower of the content bottom and the footer
                    // bottom. An empty footer with legacy borders uses the footer top, an
                    // overlapping footer keeps the content bottom, and otherwise the higher of the
                    // content bottom and the footer top is used.
                    bottom = section.getDocumentSettings().isFooterSurrounded() ? Math.max(pageNode.getContentBottom(), pageNode.getFooter().getBottom()) : pageNode.getFooter().isEmptyPart() && pageNode.getLayoutOptions().usesLegacyBorders() ? pageNode.getFooter().getTop() : pageNode.getFooter().isOverlapping() ? pageNode.getContentBottom() : Math.min(pageNode.getContentBottom(), pageNode.getFooter().getTop());
                }
                float f4 = (bottom + metrics.getBorders().getBorder(0).getSpacingValue()) / 1000.0f;
                // With f = 72, f2 = 540, f3 = 60 and f4 = 780, the bounds are x 72, y 60, width
                // 468 and height 720.
                layoutRegion.setBounds(new RectF(f, f3, f2 - f, f4 - f3));
                break;
            default:
                // This branch uses getSpacing without the division by 1000 that the text-relative
                // branch applies to getSpacingValue.
                float left = metrics.getBorders().getBorder(1).getSpacing();
                float right = (metrics.getPageWidth() / 1000.0f) - metrics.getBorders().getBorder(2).getSpacing();
                float top2 = metrics.getBorders().getBorder(3).getSpacing();
                float bottom2 = (metrics.getPageHeight() / 1000.0f) - metrics.getBorders().getBorder(0).getSpacing();
                layoutRegion.setBounds(new RectF(left, top2, right - left, bottom2 - top2));
                break;
        }
        return layoutRegion;
    }

    static PathList buildFrameShape(LayoutRegion layoutRegion) throws Exception {
        PathBuilder pathBuilder = new PathBuilder(3);
        pathBuilder.startFigure();
        pathBuilder.addBorderBox(layoutRegion.getBounds(), layoutRegion.getLeftBorder(), layoutRegion.getRightBorder(), layoutRegion.getTopBorder(), layoutRegion.getBottomBorder());
        return pathBuilder.build();
    }

    /**
     * The items end in this order: shading from the paragraph and row walk, then shapes already on
     * child parts, then the border and cell shapes.
     */
    static PathList buildCompositePath(BoundsBox boundsBox, boolean z) throws Exception {
        PathList pathList = buildShapeFromPart(boundsBox, z);
        ArrayList<ShapeItem> arrayList = null;
        ArrayList<ShapeItem> arrayList2 = null;
        ArrayList<ShapeItem> collectPaths = collectPaths(boundsBox);
        // ObjectRef acts as an out parameter here; the initial nulls are replaced by
        // collectFillAndStrokePaths.
        ObjectRef<ArrayList<ShapeItem>> objectRef = new ObjectRef<>(arrayList);
        ObjectRef<ArrayList<ShapeItem>> objectRef2 = new ObjectRef<>(arrayList2);
        collectFillAndStrokePaths(boundsBox, objectRef, objectRef2);
        ArrayList<ShapeItem> arrayList3 = objectRef.get();
        ArrayList<ShapeItem> arrayList4 = objectRef2.get();
        CollectionUtil.addAllFrom(arrayList4, collectPaths);
        CollectionUtil.addAllFrom(arrayList4, arrayList3);
        pathList.setItems(arrayList4);
        return pathList;
    }

    /**
     * A null format yields attributes with nothing set.
     */
    static StyleAttributes createBorderSettings(TextFormat textFormat) {
        StyleAttributes styleAttributes = new StyleAttributes();
        if (textFormat != null) {
            styleAttributes.setForegroundColor(textFormat.getForegroundColor());
            styleAttributes.setBackgroundColor(textFormat.getBackgroundColor());
            styleAttributes.setTexture(textFormat.getTexture());
        }
        return styleAttributes;
    }

    /**
     * Index -1 with mode 32 skips the raised and sunken shading, so the edge color is used
     * unchanged.
     */
    static BorderDescriptor createLineFormat(Edge edge) {
        return applyLineFormat(edge, -1, 32);
    }

    /**
     * Mode 8 with the real side index lets raised and sunken styles pick a shade per side.
     */
    private static BorderDescriptor createLineFormatAt(SpacingSet spacingSet, int i) {
        return applyLineFormat(spacingSet.getBorder(i), i, 8);
    }

    /**
     * A null edge gives a descriptor with nothing set, and line style 0 leaves the width unset.
     */
    static BorderDescriptor applyLineFormat(Edge edge, int i, int i2) {
        BorderDescriptor borderDescriptor = new BorderDescriptor();
        if (edge != null) {
            borderDescriptor.setColor(edge.getColor());
            borderDescriptor.setSpacing(edge.getSpacing());
            borderDescriptor.setShadow(edge.hasShadow());
            borderDescriptor.setFrame(edge.hasFrame());
            borderDescriptor.setLineStyle(edge.getLineStyle());
            if (edge.getLineStyle() != 0) {
                borderDescriptor.setLineWidth(edge.getLineWidth());
            }
            if (i2 == 16 || i2 == 8) {
                switch (edge.getLineStyle()) {
                    case 26:
                    case 27:
                        // Raised and sunken styles: each side gets either the dark or the light shade.
                        borderDescriptor.setRenderMode(1);
                        ColorValue c = darkenedColor(edge);
                        ColorValue clampColor = clampColor(edge.getColor());
                        // In mode 8, style 26 swaps the two shades, so right and bottom (2, 0) get
                        // the dark shade and left and top (1, 3) get the light one; style 27 gives
                        // the reverse, and mode 16 flips both cases. Any other index, such as -1,
                        // keeps the edge color.
                        if ((i2 == 16) != (edge.getLineStyle() == 26)) {
                            ColorValue colorValue = c;
                            c = clampColor;
                            clampColor = colorValue;
                        }
                        borderDescriptor.setColor(i != 2 && i != 0 ? i != 1 && i != 3 ? borderDescriptor.getColor() : c : clampColor);
                        break;
                    default:
                        break;
                }
            }
        }
        return borderDescriptor;
    }

    /**
     * An auto color with an empty value cannot be halved, so the fixed MediumGray is used.
     */
    private static ColorValue darkenedColor(Edge edge) {
        if (edge.isAutoColor() && edge.getColor().isEmpty()) {
            return MediumGray;
        }
        return shadedColor(edge.getColor());
    }

    /**
     * Keeps 255 as the first argument and halves each of red, green and blue by integer division,
     * so 201 becomes 100.
     */
    private static ColorValue shadedColor(ColorValue colorValue) {
        return new ColorValue(255, colorValue.getRed() / 2, colorValue.getGreen() / 2, colorValue.getBlue() / 2);
    }

    /**
     * White is replaced by LightGray and any other color is returned unchanged.
     */
    private static ColorValue clampColor(ColorValue colorValue) {
        return colorValue.isWhite() ? LightGray : colorValue;
    }

    /**
     * When z is set, the clip is the node's own width and height starting at the translated
     * origin.
     */
    static PathList buildShapeFromPart(LayoutNode layoutNode, boolean z) throws Exception {
        PathList pathList = new PathList();
        addStartPoint(pathList, layoutNode.getLeft(), layoutNode.getTop());
        if (z) {
            applyClip(pathList, new Margins(0, 0, layoutNode.getWidth(), layoutNode.getHeight()));
        }
        return pathList;
    }

    static ShapeOutline createRunFrame(LayoutNode layoutNode, FrameOwner frameOwner) {
        ShapeOutline shapeOutline = new ShapeOutline(frameOwner, layoutNode.getDocument().getSettings());
        applyBorders(layoutNode, shapeOutline);
        return shapeOutline;
    }

    /**
     * Gives an empty extent when the row has no border width. A run other than the row's last gets
     * a token width of 0.001. In right-to-left rows the extent is pushed to the far end: f = 10,
     * f2 = 50 and width 0.5 give start 59.5.
     */
    static Extent computeLinkSize(CharRun charRun, float f, float f2) throws Exception {
        Extent extent;
        RowNode rowNode = (RowNode) charRun.getContainer();
        float width = rowNode.getBorderWidth() / 1000.0f;
        if (width > 0.0f) {
            boolean z = charRun == rowNode.getLastRun(true, true);
            if (!z) {
                width = 0.001f;
            }
            float start = f;
            if (rowNode.isRightToLeft()) {
                start += f2 - width;
            }
            extent = new Extent(start, width);
        } else {
            extent = Extent.EMPTY;
        }
        return extent;
    }

    /**
     * Type 8 parts are paragraphs and type 32 parts are rows; any other type throws with both
     * class names in the message.
     */
    private static LayoutNode dispatchPart(LayoutNode layoutNode, ArrayList<ShapeItem> arrayList, ArrayList<ShapeItem> arrayList2) throws Exception {
        switch (layoutNode.getPartType()) {
            case 8:
                return processShapeContainer((ParagraphNode) layoutNode, arrayList, arrayList2);
            case 32:
                return processTextBlock(layoutNode, arrayList, arrayList2);
            default:
                throw new IllegalStateException(new StringBuilder("Invalid part '").append(layoutNode.getClass().getName())
                        .append("' in container '").append(layoutNode.getContainer().getClass().getName()).append("'.").toString());
        }
    }

    /**
     * Handles a run of consecutive row parts and returns the first part after it. Row shading goes
     * to arrayList2, and cell shapes and borders go to arrayList.
     */
    private static LayoutNode processTextBlock(LayoutNode layoutNode, ArrayList<ShapeItem> arrayList, ArrayList<ShapeItem> arrayList2) throws Exception {
        PathBuilder pathBuilder = new PathBuilder(2);
        boolean z = false;
        LayoutNode layoutNode2 = layoutNode;
        while (!z) {
            RowContext rowContext = new RowContext(layoutNode2);
            if (rowContext.getShading().isVisible() && rowContext.getRegions().getCount() > 0) {
                RowNode rowNode = (RowNode) layoutNode2;
                CharRun firstRun = rowNode.getFirstRun(true, true);
                int character = firstRun.getCharacter();
                // z2 is false only when the first run is not suppressed, is styled, is a cell
                // mark, and its cell has merge mode 2; then shading is skipped, as it is for a
                // control separator.
                boolean z2 = firstRun.getOptions().isSuppressed() || !firstRun.getRunFormat().isStyled() || !CharClass.isCellMark(firstRun.getCharacter()) || ((BoxProperties) firstRun.getCell().getProperties()).getMergeMode() != 2;
                boolean z3 = CharClass.isControl(character) && CharClass.isSeparator(character);
                if (layoutNode2.getContainer() instanceof FloaterShape) {
                    TypeCaster.castTo(layoutNode2.getContainer(), FloaterShape.class).invalidate();
                }
                if (!z3 && z2) {
                    for (int i = 0; i < rowContext.getRegions().getCount(); i++) {
                        ContourShape shading = PropertyHelper.createShading(rowContext.getRegions().getItem(i), rowContext.getShading());
                        if (shading != null) {
                            arrayList2.add(shading);
                        }
                    }
                }
            }
            for (CellBounds cellBounds : rowContext.getCellBounds()) {
                arrayList.add(PageRenderer.createCellShape(cellBounds.getRect(), cellBounds.getFill()));
            }
            boolean z4 = true;
            if (rowContext.hasBorders()) {
                pathBuilder.startFigure();
                pathBuilder.addBorderBox(rowContext.getBorderRect(), rowContext.getLeftBorder(), rowContext.getRightBorder(), rowContext.getTopBorder(), rowContext.getBottomBorder());
                // A merged row keeps adding figures to the same builder, so its border is emitted
                // together with the next unmerged row or at the end of the run.
                z4 = !rowContext.isMerged();
            }
            // The next row starts after this row's last part, not at its next sibling.
            layoutNode2 = ((RowNode) layoutNode2).getLastPart().getNextPart();
            z = layoutNode2 == null || layoutNode2.getPartType() != 32;
            if (pathBuilder.hasFigures() && (z4 || z)) {
                arrayList.add(pathBuilder.build());
            }
        }
        return layoutNode2;
    }

    /**
     * A frame container's border is added first. A character run (type 64) with a border adds only
     * that border and stops. Otherwise the walk climbs every ancestor, nearest first, adding
     * non-empty borders of note nodes (16) and box nodes (32).
     */
    private static void applyBorders(LayoutNode layoutNode, ShapeOutline shapeOutline) {
        boolean z = true;
        if ((layoutNode.getContainer() instanceof FrameNode) && ((FrameNode) layoutNode.getContainer()).getFrameBorder() != null) {
            shapeOutline.addBorder(((FrameNode) layoutNode.getContainer()).getFrameBorder());
        }
        if (layoutNode.getPartType() == 64) {
            CharRun charRun = (CharRun) layoutNode;
            if (!charRun.getRunFormat().getBorder().isNone()) {
                shapeOutline.addBorder(createLineFormat(charRun.getRunFormat().getBorder()));
                z = false;
            }
        }
        if (z) {
            ElementNode parent = layoutNode.getParentNode();
            while (true) {
                ElementNode elementNode = parent;
                if (elementNode == null) {
                    return;
                }
                switch (elementNode.getNodeType()) {
                    case 16:
                        if (null != (NoteProperties) ((NoteNode) elementNode).getProperties() && !((NoteProperties) ((NoteNode) elementNode).getProperties()).getBorder().isNone()) {
                            shapeOutline.addBorder(createLineFormat(((NoteProperties) ((NoteNode) elementNode).getProperties()).getBorder()));
                            break;
                        }
                        break;
                    case 32:
                        if (!((BoxProperties) ((BoxNode) elementNode).getProperties()).getBorder().isNone()) {
                            shapeOutline.addBorder(createLineFormat(((BoxProperties) ((BoxNode) elementNode).getProperties()).getBorder()));
                            break;
                        }
                        break;
                    default:
                        break;
                }
                parent = elementNode.getParentNode();
            }
        }
    }
}
