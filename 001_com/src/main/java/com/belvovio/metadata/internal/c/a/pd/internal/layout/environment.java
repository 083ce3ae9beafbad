package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ColorStop;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.TransformMatrix;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupKind;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection of utility methods for different purposes
 */
public class environment {
    /**
     * Try get fill color of the specified path
     *
     * @param path       Path to get fill color
     * @param colorArray Receives the fill color, transparent when none is found
     * @return Returns true if the path has a solid fill brush; otherwise, false
     */
    private static boolean tryGetFillColor(PathNode path, DrColor[] colorArray) {
        // Set before any check, so callers read transparent when false is returned.
        colorArray[0] = DrColor.TRANSPARENT;
        Brush brush = null;
        if (path.getStyle() != null && path.getStyle().getBrush() != null) {
            brush = TypeCast.as(path.getStyle().getBrush(), Brush.class);
        }

        // A fill overrides the style brush; a fill that isn't a Brush sets brush to null, even
        // when the style brush was one.
        if (path.getFill() != null) {
            brush = TypeCast.as(path.getFill(), Brush.class);
        }

        if (brush != null) {
            colorArray[0] = brush.getColor();
            return true;
        }

        return false;
    }

    /**
     * Check whether the paths have same fill color
     *
     * @param path1 First path
     * @param path2 Second path
     * @return Returns true if paths have same fill color; otherwise, false
     */
    private static boolean hasSameFillColor(PathNode path1, PathNode path2) {
        DrColor color;
        DrColor[] colorArray = {color = null};
        if (!tryGetFillColor(path1, colorArray)) {
            return false;
        }
        color = colorArray[0];

        DrColor color2;
        DrColor[] colorArray2 = {color2 = null};
        if (!tryGetFillColor(path2, colorArray2)) {
            return false;
        }
        color2 = colorArray2[0];

        // Both paths must have a Brush fill; if either lacks one the result is false.
        return color.equals(color2);
    }

    /**
     * Add borders to the specified canvas
     *
     * @param canvas     Canvas to add borders
     * @param contextBag Context bag
     */
    public static void addBorders(ContainerNode canvas, GenericList<DxfHeaderKey> contextBag) {
        // create RTree items
        RTree rtree = new RTree();
        GenericList<RTree.Entry> items = new GenericList<RTree.Entry>();
        // fill rtree items
        for (DxfHeaderKey context : contextBag) {
            RectangleF2[] regions = context.getClip().getRegions(new Matrix2());
            // Only contexts whose clip is a single rectangle get an entry; addEdge relies on this
            // when it reads regions[0] of itself and of the neighbours the tree returns.
            if (regions.length != 1) {
                continue;
            }

            items.addItem(new RTree.Entry(regions[0].normalize(), context));
        }

        rtree.collect(items);
        // create border canvas
        Canvas2 borderCanvas = new Canvas2();
        canvas.addChild(borderCanvas);

        // iterate paths and add borders where possible
        for (RTree.Entry item : items) {
            DxfHeaderKey context = TypeCast.as(item.getElement(), DxfHeaderKey.class);
            if (context == null) {
                continue;
            }

            RectangleF2 bounds = item.getBounds().normalize();
            // Offset lets the search strip reach 0.1 beyond the edge; BoxSize gives a strip of 2
            // units, straddling the edge to catch neighbours.
            final float Offset = 0.1f;
            final float UnderlinePosition = 0.5f;
            final float BoxThickness = 1;
            // Border rectangles are inset 0.25 at each end so borders of adjacent edges don't
            // overlap at the corners.
            final float BoxSize = 2 * BoxThickness;

            // top edge
            addEdge(borderCanvas, rtree, context, true, new RectangleF2(bounds.getX(), bounds.getY() - Offset, bounds.getWidth(), BoxSize), new RectangleF2(bounds.getX(), bounds.getY() - 1, bounds.getWidth(), BoxThickness), new RectangleF2(bounds.getX(), bounds.getY() + UnderlinePosition, bounds.getWidth(), BoxThickness), RectangleF2.fromLtrb(bounds.getX() + 0.25f, bounds.getY() - UnderlinePosition, bounds.getRight() - 0.25f, bounds.getY() + BoxThickness).normalize(), DrColor.RED);

            // bottom edge
            addEdge(borderCanvas, rtree, context, true, new RectangleF2(bounds.getX(), bounds.getBottom() - BoxSize + Offset, bounds.getWidth(), BoxSize), new RectangleF2(bounds.getX(), bounds.getBottom(), bounds.getWidth(), BoxThickness), new RectangleF2(bounds.getX(), bounds.getBottom() - UnderlinePosition - BoxThickness, bounds.getWidth(), BoxThickness), RectangleF2.fromLtrb(bounds.getX() + 0.25f, bounds.getBottom() - BoxThickness, bounds.getRight() - 0.25f, bounds.getBottom() + UnderlinePosition).normalize(), DrColor.BLUE);

            // left edge
            addEdge(borderCanvas, rtree, context, false, new RectangleF2(bounds.getX() - Offset, bounds.getY(), BoxSize, bounds.getHeight()), new RectangleF2(bounds.getX() - BoxThickness, bounds.getY(), BoxThickness, bounds.getHeight()), new RectangleF2(bounds.getX() + UnderlinePosition, bounds.getY(), BoxThickness, bounds.getHeight()), RectangleF2.fromLtrb(bounds.getX() - UnderlinePosition, bounds.getY() + 0.25f, bounds.getX() + BoxThickness, bounds.getBottom() - 0.25f).normalize(), DrColor.GREEN);

            // right edge
            addEdge(borderCanvas, rtree, context, false, new RectangleF2(bounds.getRight() - BoxSize + Offset, bounds.getY(), BoxSize, bounds.getHeight()), new RectangleF2(bounds.getRight(), bounds.getY(), BoxThickness, bounds.getHeight()), new RectangleF2(bounds.getRight() - UnderlinePosition - BoxThickness, bounds.getY(), BoxThickness, bounds.getHeight()), RectangleF2.fromLtrb(bounds.getRight() - BoxThickness, bounds.getY() + 0.25f, bounds.getRight() + UnderlinePosition, bounds.getBottom() - 0.25f).normalize(), DrColor.YELLOW);
        }
    }

    private static void addEdge(ContainerNode canvas, RTree rtree, DxfHeaderKey context, boolean verticalCheck, RectangleF2 searchRect, RectangleF2 boundsRect, RectangleF2 checkRect, RectangleF2 borderRect, DrColor color) {
        RectangleF2 pathBounds = context.getClip().getRegions(new Matrix2())[0].normalize();
        // && binds tighter than ||, so this reads (verticalCheck && height < 2) || width < 2: a
        // path narrower than 2 is skipped for every edge, a path shorter than 2 only for top and
        // bottom edges.
        if (verticalCheck && pathBounds.getHeight() < 2 || pathBounds.getWidth() < 2) {
            return;
        }

        final ElementList items = new ElementList();
        rtree.query(searchRect.normalize(), items);
        items.sort(new ZOrderComparator());

        for (DxfHeaderKey otherContext : (Iterable<DxfHeaderKey>) items) {
            // The query also returns the context itself, since its own bounds intersect the search
            // rectangle; equal order identifies it.
            if (otherContext.getOrder() == context.getOrder()) {
                // skipping same path
                continue;
            }

            // The candidates are sorted topmost first, so the first neighbour with a different or
            // missing fill ends the search for this edge; neighbours below it are never
            // considered.
            if (!hasSameFillColor(context.getPath(), otherContext.getPath())) {
                // allow to draw borders only for same fill color paths
                break;
            }

            RectangleF2 otherPathBounds = otherContext.getClip().getRegions(new Matrix2())[0].normalize();
            // Same precedence as the check on the own path: narrow neighbours are always skipped,
            // short ones only for horizontal edges.
            if (verticalCheck && otherPathBounds.getHeight() < 2 || otherPathBounds.getWidth() < 2) {
                continue;
            }

            RectangleF2 checkBoxBounds = clipBox(verticalCheck, boundsRect.normalize(), otherPathBounds.normalize()).normalize();
            // Strict mode needs at least 5 of the 16 probe points of the clipped box inside the
            // neighbour's clip.
            if (boundsRect.isEmpty() || !otherContext.covers(checkBoxBounds.normalize(), true)) {
                continue;
            }

            // create adjacent bounds
            RectangleF2 edgeBounds = clipBox(verticalCheck, checkRect.normalize(), pathBounds.normalize()).normalize();
            // edge is overlapped with other paths
            if (!edgeBounds.isEmpty() && otherContext.covers(edgeBounds.normalize(), false)) {
                continue;
            }

            // add border
            RectangleF2 borderBounds = clipBox(verticalCheck, borderRect.normalize(), otherPathBounds.normalize()).normalize();
            if (borderBounds.isEmpty()) {
                continue;
            }

            // Drops slivers under 4 square units, e.g. a 0.5 x 6 rectangle (area 3) is skipped.
            if (borderBounds.getHeight() * borderBounds.getWidth() < 4) {
                continue;
            }

            PathFigure border = new PathFigure();
            border.appendRectangle(borderBounds.normalize());
            border.setClosed(true);

            PathNode horBorderPath = new PathNode();
            horBorderPath.addChild(border);
            // The border takes this path's own fill, which hasSameFillColor has matched against
            // the neighbour, so the seam is painted in the shared color.
            horBorderPath.setFill((Brush) context.getPath().getFill());
            canvas.addChild(horBorderPath);
        }
    }

    private static RectangleF2 clipBox(boolean verticalCheck, RectangleF2 boxBounds, RectangleF2 pathBounds) {
        // For a horizontal edge the result keeps the box's Y span and widens X to the union of box
        // and path; a vertical edge keeps the box's X span and widens Y. Example: box X 10..20,
        // path X 0..30, horizontal edge gives X 0..30.
        RectangleF2 outerBounds = RectangleF2.union(boxBounds.normalize(), pathBounds.normalize()).normalize();
        return verticalCheck ? RectangleF2.fromLtrb(outerBounds.getX(), boxBounds.getY(), outerBounds.getRight(), boxBounds.getBottom()).normalize() : RectangleF2.fromLtrb(boxBounds.getX(), outerBounds.getY(), boxBounds.getRight(), outerBounds.getBottom()).normalize();
    }

    /**
     * Link overlaps between path and text
     *
     * @param rtree      Rtree container
     * @param contextBag List of path contexts
     */
    public static void linkOverlaps(RTree rtree, GenericList<DxfHeaderKey> contextBag) {
        // Query results are cached by the rectangle's string form, so equal bounds from different
        // contexts share one ElementList; done flags set on text lines carry across contexts.
        Map<String, ElementList> cachedItems = new HashMap<String, ElementList>();
        for (DxfHeaderKey context : contextBag) {
            // skip paths, which are nested inside masked operators
            if (isInsideMask(context.getPath())) {
                continue;
            }

            Matrix2 matrix = context.getPath().getMask() != null ? MatrixFormatter.toMatrix2D(context.getPath().getBoundsMatrix()) : new Matrix2();
            RectangleF2[] regions = context.getClip().getRegions(matrix);
            GenericDictionary<Integer, GenericList<Canvas2>> overlaps = new GenericDictionary<Integer, GenericList<Canvas2>>();
            for (RectangleF2 bounds : regions) {
                String boundsKey = bounds.toString();
                ElementList items;
                if (!cachedItems.containsKey(boundsKey)) {
                    items = new ElementList();
                    rtree.query(bounds.normalize(), items);
                    cachedItems.put(boundsKey, items);
                } else {
                    items = cachedItems.get(boundsKey);
                }

                // detect paths and text overlap level
                for (TextLine item : (Iterable<TextLine>) items) {
                    // check path-text order (text could be found only lower than path)
                    if (item.isDone() || context.getOrder() <= item.getLevel()) {
                        continue;
                    }

                    // determine error bounds
                    RectangleF2 pathRect = bounds.normalize();
                    RectangleF2 lineRect = item.getBounds().normalize();
                    RectangleF2 errorBounds = RectangleF2.fromLtrb(Math.max(pathRect.getX(), lineRect.getX()), Math.max(pathRect.getY(), lineRect.getY()), Math.min(pathRect.getRight(), lineRect.getRight()), Math.min(pathRect.getBottom(), lineRect.getBottom()));
                    // An intersection empty in either direction is skipped.
                    if (errorBounds.getHeight() <= 0 || errorBounds.getWidth() <= 0) {
                        continue;
                    }

                    // scale the error bounds by 10
                    errorBounds = RectangleF2.fromLtrb(errorBounds.getX() * 10.0f, errorBounds.getY() * 10.0f, errorBounds.getRight() * 10.0f, errorBounds.getBottom() * 10.0f).normalize();
                    // intersection occurs, add patch to clip overlap
                    item.getClip().add(errorBounds);
                    // the occupied area ratio must exceed 0.8
                    float ratio = overlapRatio(item);
                    // Example: a 10 x 2 line (area 20) with patches totalling 1700 scaled units
                    // has ratio 1700 / 2000 = 0.85 and is kept.
                    if (ratio <= 0.8f) {
                        continue;
                    }

                    GenericList<Canvas2> list;
                    GenericList[] listArray = {null};
                    // tryGetValue fills listArray[0] on success; on a miss a new list is stored
                    // under the line's level.
                    if (!overlaps.tryGetValue(item.getLevel(), listArray)) {
                        listArray[0] = list = new GenericList<Canvas2>();
                        overlaps.addItem(item.getLevel(), list);
                    } else {
                        list = listArray[0];
                    }

                    list.addItem(buildRun(item.getFontInfo().getFontName(), item.getLevel()));
                    // Marked done so the same line is not merged into a later path's canvas too.
                    item.setDone(true);
                    // With format 0 the line's resources are released once the run is built.
                    if (RenderContext2.getCurrent().getSettings().getFormat() == 0) {
                        item.release();
                    }
                }
            }

            // Overlaps are found even without a canvas, and the lines are still marked done, but
            // nothing is merged.
            if (context.getCanvas() == null || overlaps.size() == 0) {
                continue;
            }

            // merge new layers with original path node
            mergeLayers(context.getCanvas(), overlaps);
        }
    }

    private static void mergeLayers(Canvas2 canvas, GenericDictionary<Integer, GenericList<Canvas2>> overlaps) {
        // move the path node into its own canvas and put the overlaps before it

        ApsNode pathNode = canvas.getChild(0);
        canvas.removeChild(pathNode);

        Canvas2 pathCanvas = new Canvas2();
        // Matrix, clip and id move to the inner canvas and are cleared on the outer one, so the
        // overlays added next are not transformed or clipped by the path's settings.
        pathCanvas.setMatrix(canvas.getMatrix());
        pathCanvas.setClip(canvas.getClip());
        pathCanvas.setId(canvas.getId());
        pathCanvas.addChild(pathNode);

        canvas.setMatrix((TransformMatrix) null);
        canvas.setClip((PathNode) null);
        canvas.setId(StringHelper.Empty);

        // add overlay at first to draw it at bottom of pile
        for (int level : overlaps.keys()) {
            for (Canvas2 overlay : overlaps.get_Item(level)) {
                canvas.addChild(overlay);
            }
        }

        // add back the path node on top of the overlay
        canvas.addChild(pathCanvas);
    }

    /**
     * Build glyph run
     *
     * @param run    Glyph run
     * @param offset Character offset
     * @return Returns canvas containing run
     */
    public static Canvas2 buildRun(GlyphRun run, int offset) {
        return buildRun(run, offset, run.getMatrix());
    }

    /**
     * Build glyph run
     *
     * @param run       Glyph run
     * @param offset    Character offset
     * @param matrixOld Matrix to transform
     * @return Returns canvas containing run
     */
    public static Canvas2 buildRun(GlyphRun run, int offset, TransformMatrix matrixOld) {
        Canvas2 canvas = new Canvas2();
        PathNode path = PathNode.create(run.getGlyphs(), run.getFont(), run.getFill(), null);

        canvas.setClip(run.getClip());
        // The matrix is cloned so translating it doesn't change the run's own matrix; null gives
        // identity.
        canvas.setMatrix((matrixOld == null ? new TransformMatrix() : matrixOld.clone()));
        // Moves the origin to the run's X and to the layout height minus font size on Y.
        canvas.getMatrix().translate(run.getPosition().getX(), run.getLayout().getHeight() - run.getFont().getSize(), 0);
        canvas.setFill(run.getBrushStyle());
        canvas.setId(run.getId());
        // adding new group for texts
        PathNode group = new PathNode();
        // add glyphs to the output as a separate group
        for (int i = 0; i < path.getChildCount(); ++i) {
            // get glyph and apply mask bounds matrix to it
            PathNode glyph = (PathNode) path.getChild(i);
            // Bounds matrix is baked into the geometry and the matrix cleared so it is not applied
            // twice.
            glyph.applyMatrix(glyph.getBoundsMatrix());
            glyph.setMatrix(null);
            // and add it to the group
            for (int j = 0; j < glyph.getChildCount(); j++) {
                group.addChild((PathFigure) glyph.getChild(j));
            }
        }

        // build paths for all glyphs and assign to group
        group.setId(String.valueOf(offset));
        group.setFill(path.getFill());
        group.setStyle(path.getStyle());
        if (path.getStyle() != null) {
            // Stroke width is scaled by font size / 20480; for example width 2048 at size 10
            // becomes 1.
            group.getStyle().setWidth(group.getStyle().getWidth() * run.getFont().getSize() / 20480f);
        }

        canvas.addChild(group);
        // put character group to result
        return canvas;
    }

    /**
     * Build indexed glyph run
     *
     * @param run         Glyph run
     * @param idx         Running glyph index, incremented for each glyph
     * @param matrixSaved Matrix to transform
     * @return Returns canvas containing run
     */
    public static Canvas2 buildRunIndexed(GlyphRun run, int[] idx, TransformMatrix matrixSaved) {
        // scale up very small fonts and compensate with the matrix
        final float PixelRatio = 10000f;
        ApsFont font = run.getFont().getSize() < 0.001 ? new ApsFont(run.getFont().getSize() * PixelRatio, run.getFont().getName(), run.getFont().getStyle(), run.getFont().getFamily()) : run.getFont();
        TransformMatrix matrix = matrixSaved == null ? new TransformMatrix() : matrixSaved.clone();
        if (run.getFont().getSize() < 0.001) {
            // Scales a copy of the caller's matrix, so the change stays within this call.
            matrix.scale(1 / PixelRatio, 1 / PixelRatio);
        }

        Canvas2 canvas = new Canvas2();
        PathNode path = PathNode.create(run.getGlyphs(), font, run.getFill(), null);

        canvas.setClip(run.getClip());
        canvas.setMatrix(matrix);
        canvas.getMatrix().translate(run.getPosition().getX(), run.getLayout().getHeight() - font.getSize(), 0);
        canvas.setFill(run.getBrushStyle());
        canvas.setId(run.getId());
        // add each glyph to the output with its own index
        for (int i = 0; i < path.getChildCount(); i++) {
            // idx is shared with the caller and incremented before use, so with idx[0] = 4 the
            // first glyph gets id 5.
            idx[0]++;
            // get glyph and apply mask bounds matrix to it
            PathNode glyph = (PathNode) path.getChild(i);
            glyph.applyMatrix(glyph.getBoundsMatrix());
            glyph.setMatrix(null);

            glyph.setId(IntFormatter.toText(idx[0]));
            glyph.setFill(path.getFill());
            glyph.setStyle(path.getStyle());
            if (i == 0 && glyph.getStyle() != null) {
                glyph.getStyle().setWidth(glyph.getStyle().getWidth() * (font.getSize() / 20480f));
            }

            canvas.addChild(glyph);
        }

        // put character group to result
        return canvas;
    }

    /**
     * Get overlap ratio
     *
     * @param group Group of characters forming text line
     * @return Returns occupied area ratio
     */
    private static float overlapRatio(TextLine group) {
        float occupiedArea = 0;
        for (RectangleF2 bounds : group.getClip().getRegions(new Matrix2())) {
            occupiedArea += bounds.getHeight() * bounds.getWidth();
        }

        // Patch area is in scaled units, so it is divided by 100 times the line's area; a line
        // with zero area gives Infinity or NaN.
        return occupiedArea / (group.getBounds().getHeight() * group.getBounds().getWidth() * 100);
    }

    public static boolean isTransparentPaint(Brush2 brush) {
        // A solid brush with alpha above zero is opaque; a gradient is opaque if any stop, or the
        // start or end color when there are no stops, has alpha above zero. Any other brush, and
        // null, counts as transparent.
        if ((brush instanceof Brush) && ((Brush) brush).getColor().getA() > 0) {
            return false;
        } else if (brush instanceof GradientBrush) {
            GradientBrush shading = (GradientBrush) brush;
            if (shading.getStops() != null) {
                for (ColorStop stop : shading.getStops()) {
                    if (stop.getColor().getA() > 0) {
                        return false;
                    }
                }
            } else if (shading.getStartColor().getA() > 0 || shading.getEndColor().getA() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks that passed path is inside group having Blend mode Mask or TransparencyGroup or Type=Mask attribute
     **/
    private static boolean isInsideMask(PathNode path) {
        ApsNode parent = path.getParent();
        while (parent != null) {
            GroupNode group = TypeCast.as(parent, GroupNode.class);
            if (group != null) {
                // The None check adds nothing, since Mask and TransparencyGroup are not None.
                if (group.getBlendMode() != GroupKind.None && (group.getBlendMode() == GroupKind.Mask || group.getBlendMode() == GroupKind.TransparencyGroup)) {
                    return true;
                }

                // The Type attribute is compared lowercase using the current culture, so "Mask"
                // and "MASK" match too.
                if (group.getAttributes().hasAttribute("Type") && "mask".equals(StringHelper.toLowerCurrent(group.getAttributes().getAttribute("Type")))) {
                    return true;
                }
            }

            parent = parent.getParent();
        }

        return false;
    }

    public static class DxfHeaderKey {
        private int order;

        public int getOrder() {
            return order;
        }

        public void setOrder(int value) {
            order = value;
        }

        private ClipRegion clip;

        public ClipRegion getClip() {
            return clip;
        }

        public void setClip(ClipRegion value) {
            clip = value;
        }

        private PathNode path;

        public PathNode getPath() {
            return path;
        }

        public void setPath(PathNode value) {
            path = value;
        }

        /**
         * Original canvas node containing the path that was added before text. Canvas will be used to merge text overlapping layers
         */
        private Canvas2 canvas;

        public Canvas2 getCanvas() {
            return canvas;
        }

        public void setCanvas(Canvas2 value) {
            canvas = value;
        }

        public DxfHeaderKey(int order, ClipRegion clip, PathNode path) {
            this(order, clip, path, null);
        }

        public DxfHeaderKey(int order, ClipRegion clip, PathNode path,
                            Canvas2 canvas) {
            this.order = order;
            this.clip = clip;
            this.path = path;
            this.canvas = canvas;
        }

        /**
         * Check whether the specified path partly or fully covers the box area
         *
         * @param boxBounds   Box area to check
         * @param strictMatch Whether to do match check (when true) or Area check (when false) With path
         * @return Returns true if the specified path partly or fully covers the box
         */
        public boolean covers(RectangleF2 boxBounds, boolean strictMatch) {
            if (boxBounds.isEmpty()) {
                return false;
            }

            // Strict mode needs 5 of 16 probe points inside; non-strict needs 9 plus the centre.
            int coverMax = strictMatch ? 5 : 9;
            int cover = 0;
            PointF2 center = new PointF2(boxBounds.getLeft() + boxBounds.getWidth() / 2.0f, boxBounds.getTop() + boxBounds.getHeight() / 2.0f);

            // when not strict, the center of the box must lie inside the clip
            if (!strictMatch && !this.getClip().contains(center.asPoint())) {
                return false;
            }

            // count the box corners and quarter points along its edges that lie inside the clip
            if (getClip().contains(boxBounds.getCorner().asPoint())) cover++;                                // (0, 0) 0
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.25f, boxBounds.getY()))) cover++;        // (W/4,0) 1
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.5f, boxBounds.getY()))) cover++;        // (W/2,0) 2
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.75f, boxBounds.getY()))) cover++;        // (3/4*W,0) 3
            if (getClip().contains(new PointF2(boxBounds.getRight(), boxBounds.getY()))) cover++;                                  // (W, 0) 4
            if (getClip().contains(new PointF2(boxBounds.getRight(), boxBounds.getTop() + boxBounds.getHeight() * 0.25f))) cover++;        // (W, 0.25(H)) 5
            if (getClip().contains(new PointF2(boxBounds.getRight(), boxBounds.getTop() + boxBounds.getHeight() * 0.5f))) cover++;        // (W, 0.5(H)) 6
            if (getClip().contains(new PointF2(boxBounds.getRight(), boxBounds.getTop() + boxBounds.getHeight() * 0.75f))) cover++;        // (W, 0.75(H)) 7
            if (getClip().contains(new PointF2(boxBounds.getRight(), boxBounds.getBottom()))) cover++;                                // (W, H) 8
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.25f, boxBounds.getBottom()))) cover++;        // (W/4, H) 9
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.5f, boxBounds.getBottom()))) cover++;        // (W/2, H) 10
            if (getClip().contains(new PointF2(boxBounds.getLeft() + boxBounds.getWidth() * 0.75f, boxBounds.getBottom()))) cover++;        // (3/4*W, H) 11
            if (getClip().contains(new PointF2(boxBounds.getX(), boxBounds.getBottom()))) cover++;                                // (0, H) 12
            if (getClip().contains(new PointF2(boxBounds.getX(), boxBounds.getTop() + boxBounds.getHeight() * 0.25f))) cover++;        // (0, 0.25(H)) 13
            if (getClip().contains(new PointF2(boxBounds.getX(), boxBounds.getTop() + boxBounds.getHeight() * 0.5f))) cover++;        // (0, 0.5(H)) 14
            if (getClip().contains(new PointF2(boxBounds.getX(), boxBounds.getTop() + boxBounds.getHeight() * 0.75f))) cover++;        // (0, 0.75(H)) 15

            return cover >= coverMax;
        }
    }

    private static class ZOrderComparator implements Comparator {
        public int compareEntries(DxfHeaderKey x, DxfHeaderKey y) {
            if (x.getOrder() == y.getOrder()) {
                return 0;
            }

            // Sorts by descending order, so entries drawn later (higher order) come first; equal
            // orders compare as 0.
            return x.getOrder() > y.getOrder() ? -1 : 1;
        }

        public int compare(Object x, Object y) {
            return compareEntries((DxfHeaderKey) x, (DxfHeaderKey) y);
        }
    }
}
