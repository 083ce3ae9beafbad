/*
 * Splits a drawn canvas tree into separately placed groups, and rebuilds each group as its own
 * canvas with bounds. CanvasVisitor walks the source tree and records every path, clip and image
 * as a RenderNode with a visit number, its enclosing canvas stack, a combined matrix and
 * transformed bounds, then sorts the entries into layers. For each layer, buildRenderItems indexes
 * the entries in a CommandIndex and widens each search with flattenItems until the set stops
 * growing. collectClips then turns clip nodes into clip canvases, and buildCanvasTree rebuilds
 * each group in visit order. The done flag on each RenderNode is shared state that keeps a node
 * out of a second group.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.render2.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.CommandIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class RenderTreeBuilder {

    /**
     * Integer constants for the three node kinds, registered with EnumUtils under their names; the
     * private constructor keeps the class from being instantiated.
     */
    static final class ItemKind extends EnumUtils {
        public static final int Path = 0;
        public static final int Clip = 1;
        public static final int Image = 2;

        static {
            EnumUtils.register(new EnumUtils.Registration(ItemKind.class, Integer.class) {{
                add("Path", 0L);
                add("Clip", 1L);
                add("Image", 2L);
            }});
        }

        private ItemKind() {
        }
    }

    /**
     * Drains a copy of the list so the source keeps its entries, and wraps each node in a fresh
     * RenderNode with copied bounds; the reverse undoes the order in which pop handed them back. A
     * null list gives null.
     */
    private static List<CommandIndex.CommandEntry> cloneItems(GenericList2<CommandIndex.CommandEntry> items) {
        if (items == null)
            return null;

        List<CommandIndex.CommandEntry> newItems = new LinkedList<CommandIndex.CommandEntry>();

        GenericList2<CommandIndex.CommandEntry> pendingItems = new GenericList2<CommandIndex.CommandEntry>(items);
        while (pendingItems.size() > 0) {
            RenderTreeBuilder.RenderNode item = (RenderTreeBuilder.RenderNode) pendingItems.pop().getNode();
            newItems.add(new CommandIndex.CommandEntry(
                    item.getBounds().copy(), new RenderTreeBuilder.RenderNode(item)));
        }

        Collections.reverse(newItems);
        return newItems;
    }

    /**
     * The test is by reference, so the canvas must be the very object held on the item's stack,
     * not an equal one.
     */
    private boolean isInStack(Canvas2 stackCanvas, RenderTreeBuilder.RenderNode item) {
        boolean found = false;
        for (Canvas2 canvas : item.getStack()) {
            if (stackCanvas == canvas) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Turns the clip nodes among items into clip canvases, and adds every other node to clips with
     * a snapshot of the clips that enclose it.
     */
    private void collectClips(List<Object> items, List<CommandIndex.CommandEntry> clips) {
        // Sorting by visit order puts each clip before the nodes drawn inside its canvas, which
        // the clip stack below depends on.
        Collections.sort(items, new OrderComparator());

        Stack<Canvas2[]> clipStack = new Stack<Canvas2[]>();

        for (RenderTreeBuilder.RenderNode item : (List<RenderTreeBuilder.RenderNode>) (List) items) {
            // A pair stays on the stack only while the current item still lies under the canvas
            // that owns that clip; once the walk has left that canvas, the pair is dropped.
            while (clipStack.size() > 0 && !isInStack(clipStack.peek()[1], item)) {
                clipStack.pop();
            }

            if (item.getKind() == ItemKind.Clip) {
                Canvas2 clipCanvas = new Canvas2();
                clipCanvas.setClip((PathNode) item.getContent());
                if (!item.getMatrix().isIdentity()) {
                    clipCanvas.getClip().setMatrix(item.getMatrix());
                }

                // The second element is the top of the clip node's own stack, which is the canvas
                // that declared this clip, and the scope test above checks items against it.
                clipStack.push(new Canvas2[]{clipCanvas, (Canvas2) item.getStack().peek()});
                // Marking the node done keeps buildRenderItems from starting another group from
                // it.
                item.setDone(true);
            } else {
                RectangleF2 bounds = item.getBounds().copy();
                bounds.scale(1, 1);
                clips.add(new CommandIndex.CommandEntry(bounds.copy(),
                        new RenderTreeBuilder.RenderNode(
                                item.getContent(),
                                item.getKind(),
                                environment.snapshotStack(clipStack),
                                item.getMatrix(),
                                item.getOrder(),
                                item.getBounds().copy())));
                item.setDone(true);
            }
        }
    }

    /**
     * Rebuilds one group as a new canvas tree; only path and image nodes reach this method,
     * because collectClips passes no clip nodes on.
     */
    private Canvas2 buildCanvasTree(List<Object> items) {
        Collections.sort(items, new OrderComparator());

        Canvas2 newCanvas = new Canvas2();

        for (RenderTreeBuilder.RenderNode item : (List<RenderTreeBuilder.RenderNode>) (List) items) {
            Canvas2 parent = newCanvas;

            // Each item gets its own fresh chain of canvases copied from its stack, so siblings
            // under the same clips do not share canvas objects.
            List<Canvas2> list = new ArrayList<Canvas2>(item.getStack());
            Collections.reverse(list);

            for (Canvas2 srcCanvas : list) {
                Canvas2 canvas = new Canvas2();

                canvas.setClip(srcCanvas.getClip());

                canvas.setMatrix(srcCanvas.getMatrix());

                parent.addChild(canvas);

                parent = canvas;
            }

            if (item.getKind() == ItemKind.Path) {
                PathNode pathNode = (PathNode) item.getContent();
                // The combined matrix is set on the path node itself, while an image is wrapped in
                // a canvas that carries the matrix.
                pathNode.setMatrix(item.getMatrix());

                parent.addChild(pathNode);
                item.setDone(true);
            } else if (item.getKind() == ItemKind.Image) {
                Canvas2 imageCanvas = new Canvas2();
                imageCanvas.setMatrix(item.getMatrix());
                imageCanvas.setImage((ImageNode) item.getContent());

                parent.addChild(imageCanvas);
                item.setDone(true);
            }
        }

        return newCanvas;
    }

    /**
     * Clamps a rectangle to the area from the origin to size; for example, (-5, 10, 50, 80) as
     * left, top, right, bottom with size 40 by 60 gives (0, 10, 40, 60).
     */
    private static RectangleF2 intersect(RectangleF2 rect1, SizeF2 size) {
        return RectangleF2.fromEdges (
                Math.max(0, rect1.getLeft()),
                Math.max(0, rect1.getTop()),
                Math.min(size.getWidth(), rect1.getRight()),
                Math.min(size.getHeight(), rect1.getBottom()));
    }

    /**
     * Grows a search area until it pulls in no more entries: it collects entries for the target,
     * collects again over their union, and recurses with the new union while the count changes. If
     * collect returns the entries that overlap the rectangle, a target A spanning 0..10 that
     * touches B (8..20) gets A and B. Their union 0..20 adds C (18..30), and the pass over 0..30
     * finds no more, so A, B and C are returned.
     */
    List<Object> flattenItems(RectangleF2 targetBounds, CommandIndex visitor) {
        ElementList elements = new ElementList();
        visitor.collect(targetBounds.copy(), elements);
        RectangleF2 bounds = RenderTreeBuilder.RenderNode.unionBounds(elements).copy();
        int oldCount = elements.size();
        elements.clear();
        visitor.collect(bounds.copy(), elements);
        List<Object> items = ElementList.snapshot(elements);
        if (oldCount == elements.size()) {
            return items;
        }
        return flattenItems(RenderTreeBuilder.RenderNode.unionBounds(items).copy(), visitor);
    }

    List<CanvasBounds> buildRenderItems(Canvas2 canvas, SizeF2 containerBounds) {
        return buildRenderItems(canvas, containerBounds, false);
    }

    /**
     * Returns one CanvasBounds per group; isClipped turns on the visitor's image-based layering.
     */
    List<CanvasBounds> buildRenderItems(Canvas2 canvas, SizeF2 containerBounds, boolean isClipped) {
        List<CanvasBounds> boundsList = new LinkedList<CanvasBounds>();

        CanvasVisitor visitor = new CanvasVisitor(isClipped);
        canvas.accept(visitor);

        // Layers are handled from last to first and the list is reversed at the end, so the groups
        // of layer 0 lead the result, and each layer's groups come in the reverse of the order
        // they were built.
        for (int i = visitor.getLayers().size() - 1; i >= 0; i--) {
            CommandIndex nodeVisitor = new CommandIndex();
            List<CommandIndex.CommandEntry> list = visitor.getLayers().get(i);

            // The first pass indexes the layer's own entries, and the second pass indexes the
            // clip-resolved entries from collectClips, sorted by visit order.
            nodeVisitor.setEntries(new LinkedList<CommandIndex.CommandEntry>(list));
            LinkedList<CommandIndex.CommandEntry> clips = new LinkedList<CommandIndex.CommandEntry>();
            for (CommandIndex.CommandEntry entry : list) {
                // A node already marked done belongs to a group found from an earlier entry, so it
                // is skipped.
                if (((RenderTreeBuilder.RenderNode) entry.getNode()).isDone()) continue;

                List<Object> items1 = flattenItems(entry.getBounds(), nodeVisitor);

                collectClips(items1, clips);
            }

            nodeVisitor = new CommandIndex();
            Collections.sort(clips, new NodeComparator());
            nodeVisitor.setEntries(new LinkedList<CommandIndex.CommandEntry>(clips));
            for (CommandIndex.CommandEntry entry : clips) {
                if (((RenderTreeBuilder.RenderNode) entry.getNode()).isDone()) continue;

                List<Object> items2 = flattenItems(entry.getBounds(), nodeVisitor);

                // A group's bounds are the union of its nodes' bounds, clamped to the container
                // size.
                boundsList.add(new CanvasBounds(buildCanvasTree(items2), intersect(RenderTreeBuilder.RenderNode.unionBounds(items2).copy(), containerBounds.copy())));
            }
        }

        Collections.reverse(boundsList);
        return boundsList;
    }

    /**
     * Walks the canvas tree and builds layers of entries. Layer 0 holds every drawn path and clip,
     * and in clipping mode each image opens a new layer seeded with copies of the clips open
     * around it.
     */
    static class CanvasVisitor extends RenderVisitor {
        private final Stack<Canvas2> canvasStack = new Stack<Canvas2>();
        /**
         * Entries for the clips of the canvases currently open; each is pushed when its canvas
         * starts and popped when the canvas ends.
         */
        private final GenericList2<CommandIndex.CommandEntry> pendingItems = new GenericList2<CommandIndex.CommandEntry>();
        private final List<List<CommandIndex.CommandEntry>> layers = new LinkedList<List<CommandIndex.CommandEntry>>();

        private final List<CommandIndex.CommandEntry> sourceItems = new LinkedList<CommandIndex.CommandEntry>();
        /**
         * In clipping mode clipItems lists each image entry, and clipGroups holds, at the same
         * index, the paths assigned to that image.
         */
        private final List<CommandIndex.CommandEntry> clipItems = new LinkedList<CommandIndex.CommandEntry>();
        private final List<List<CommandIndex.CommandEntry>> clipGroups = new LinkedList<List<CommandIndex.CommandEntry>>();

        /**
         * Visit counter; each new node takes the incremented value, so the first node gets 1.
         */
        private int counter = 0;
        private boolean clipping = false;

        public CanvasVisitor(boolean clipping) {
            this.clipping = clipping;
        }

        List<List<CommandIndex.CommandEntry>> getLayers() {
            return layers;
        }

        /**
         * A path with neither fill nor stroke is dropped, but a clip is always recorded;
         * visitCanvasStart depends on this when it takes the last entry of layer 0.
         */
        private void addPath(PathNode node, int kind) {
            if (kind == ItemKind.Path && node.getFill() == null && node.getStroke() == null)
                return;

            RenderTreeBuilder.RenderNode renderNode = new RenderTreeBuilder.RenderNode(
                    node,
                    kind,
                    environment.copyStack(canvasStack),
                    node.getMatrix() != null ? node.getMatrix().copy() : new Matrix2(),
                    ++counter);

            BoundsCalculator boundsCalculator = new BoundsCalculator();
            node.accept(boundsCalculator);
            // The bounds are those of the path geometry transformed by the node's combined matrix.
            renderNode.setBounds(boundsCalculator.getBounds().transform(MatrixFormatter.toMatrix2D(renderNode.getMatrix())));

            // A negative height means the matrix flips the path; flip it back vertically
            if (renderNode.getBounds().getHeight() < 0) {
                renderNode.getMatrix().multiply(new Matrix2(1, 0, 0, -1, 0, 0));

                renderNode.setBounds(boundsCalculator.getBounds().transform(MatrixFormatter.toMatrix2D(renderNode.getMatrix())));
            }

            CommandIndex.CommandEntry entry = new CommandIndex.CommandEntry(renderNode.getBounds().copy(), renderNode);
            // A path joins only the group of the latest image whose bounds intersect it, searching
            // from the last image back.
            if (clipping && clipItems.size() > 0 && kind == ItemKind.Path) {
                for (int i = clipItems.size() - 1; i >= 0; i--) {
                    if (!RectangleF2.intersect(clipItems.get(i).getBounds(), renderNode.getBounds()).isEmpty()) {
                        clipGroups.get(i).add(entry);
                        break;
                    }
                }
            }

            // Layer 0 is created on demand, and every path and clip entry goes into it.
            while (layers.size() < 1)
                layers.add(new LinkedList<CommandIndex.CommandEntry>());
            layers.get(0).add(entry);
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            // The link text is the counter's current value, which is the visit number of the last
            // node recorded before this canvas.
            canvas.setLink(new LinkTarget(RectangleF2.EMPTY.copy(), IntFormatter.format(counter)));

            canvasStack.push(canvas);
            if (canvas.getClip() != null) {
                addPath(canvas.getClip(), ItemKind.Clip);

                // The last entry of layer 0 is the clip just added by addPath, because a clip is
                // never skipped; it stays pending until its canvas ends.
                pendingItems.push(layers.get(0).get(layers.get(0).size() - 1));
            }

        }

        @Override
        public void visitCanvasEnd(Canvas2 canvas) {
            canvasStack.pop();

            if (canvas.getClip() != null) {
                pendingItems.pop();
            }

            // After the outermost canvas ends, each image layer whose image has assigned paths
            // gets a layer right after it: a copy of that layer's clips without the image, plus
            // those paths.
            if (clipping && canvasStack.size() == 0 && clipItems.size() > 0) {
                // With layers [L0, L1 = (clip, image)] and one path p assigned to that image, i
                // starts at 1, the last index, so it becomes 2. A new layer (clip copy, p) is
                // appended, and the loop's own increment then moves i to 3 and ends the loop.
                for (int i = 1; i < layers.size(); i++) {
                    // The last entry of each visited layer is the image entry itself, the same
                    // object held in clipItems, so indexOf finds that image's group.
                    List<CommandIndex.CommandEntry> clips = clipGroups.get(clipItems.indexOf(layers.get(i).get(layers.get(i).size() - 1)));
                    if (clips.size() > 0) {
                        // compares the index before it is advanced
                        if (i++ == layers.size() - 1) {
                            layers.add(copyPrefix(layers.get(i - 1), layers.get(i - 1).size() - 1));
                        } else {
                            layers.add(i, copyPrefix(layers.get(i - 1), layers.get(i - 1).size() - 1));
                        }
                        layers.get(i).addAll(clips);
                    }
                }
            }
        }

        /**
         * Copies the first count entries as fresh RenderNode copies with copied bounds; the
         * caller's count leaves out the trailing image.
         */
        private static List<CommandIndex.CommandEntry> copyPrefix(List<CommandIndex.CommandEntry> items, int count) {
            if (items == null)
                return null;

            List<CommandIndex.CommandEntry> newItems = new LinkedList<CommandIndex.CommandEntry>();

            for (int i = 0; i < count; i++) {
                RenderNode item = (RenderNode) items.get(i).getNode();
                newItems.add(new CommandIndex.CommandEntry(
                        item.getBounds().copy(), new RenderNode(item)));
            }

            return newItems;
        }


        @Override
        public void visitPathStart(PathNode node) {
            addPath(node, ItemKind.Path);
        }

        @Override
        public void visitImage(ImageNode node) {
            RenderNode renderNode = new RenderNode(
                    node,
                    ItemKind.Image,
                    environment.copyStack(canvasStack),
                    new Matrix2(),
                    ++counter);

            // An image's bounds come from its width and height under an identity matrix; a
            // negative extent is normalised by rebuilding the rectangle from the smaller and
            // larger edges.
            renderNode.setBounds(renderNode.getMatrix().transform(new RectangleF2(node.getWidth(), node.getHeight())));
            if (renderNode.getBounds().getWidth() < 0 || renderNode.getBounds().getHeight() < 0) {
                renderNode.setBounds(
                        RectangleF2.fromEdges(
                                MathHelper.min(renderNode.getBounds().getLeft(), renderNode.getBounds().getRight()),
                                MathHelper.min(renderNode.getBounds().getTop(), renderNode.getBounds().getBottom()),
                                MathHelper.max(renderNode.getBounds().getLeft(), renderNode.getBounds().getRight()),
                                MathHelper.max(renderNode.getBounds().getTop(), renderNode.getBounds().getBottom())).copy());
            }

            CommandIndex.CommandEntry entry = new CommandIndex.CommandEntry(renderNode.getBounds(), renderNode);
            if (clipping) {
                clipItems.add(entry);
                clipGroups.add(new LinkedList<CommandIndex.CommandEntry>());
            }

            while (layers.size() < 1)
                layers.add(new LinkedList<CommandIndex.CommandEntry>());

            // In clipping mode the image opens a new layer holding copies of the open clips, which
            // groups it under them and apart from layer 0. Otherwise it joins the last layer,
            // which is layer 0, since only clipping mode adds layers.
            if (clipping) {
                layers.add(cloneItems(pendingItems));
            }

            layers.get(layers.size() - 1).add(entry);
        }
    }

    /**
     * One recorded node: its content, kind, visit number, the canvas stack it was drawn in, its
     * combined matrix and bounds, and whether a group has already taken it.
     */
    static class RenderNode {
        private int kind;
        private Stack<Canvas2> stack;
        private Object content;
        private boolean done = false;
        private int order;
        private Matrix2 matrix = new Matrix2();
        private RectangleF2 bounds = new RectangleF2();

        public RectangleF2 getBounds() {
            return bounds;
        }

        public void setBounds(RectangleF2 value) {
            // A zero width or height becomes 1, so lines and points keep a nonzero area; a
            // horizontal line (0, 5, 100, 0) as x, y, width, height becomes (0, 5, 100, 1). Any
            // other value is copied into the node's own rectangle.
            if (value.getHeight() == 0 || value.getWidth() == 0) {
                bounds = new RectangleF2(value.getX(), value.getY(), (value.getWidth() == 0f ? 1f : value.getWidth()), (value.getHeight() == 0f ? 1f : value.getHeight()));
            } else
                value.copyTo(bounds);
        }

        public Stack<Canvas2> getStack() {
            return stack;
        }

        public Matrix2 getMatrix() {
            return matrix;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int value) {
            order = value;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean value) {
            done = value;
        }

        public int getKind() {
            return kind;
        }

        public Object getContent() {
            return content;
        }

        public RenderNode(Object content, int kind, Stack<Canvas2> stack, Matrix2 matrix, int order, RectangleF2 bounds) {
            this.content = content;
            this.kind = kind;
            this.order = order;
            this.stack = stack;
            this.matrix = matrix;

            bounds.copyTo(this.bounds);
        }

        /**
         * Copy constructor: the content is shared, the stack goes through copyStack and the matrix
         * is copied, while bounds refers to the same rectangle object as the source.
         */
        RenderNode(RenderNode node) {
            content = node.content;
            kind = node.kind;
            order = node.order;
            stack = environment.copyStack(node.stack);
            matrix = node.matrix.copy();
            bounds = node.bounds;
        }

        public RenderNode(Object content, int kind, Stack<Canvas2> stack, Matrix2 matrix, int order) {
            this.content = content;
            this.kind = kind;
            this.order = order;
            Matrix2 tmpMatrix = new Matrix2();

            // For a clip, the node keeps the stack returned by copyStack, and the passed stack
            // loses its top canvas, the one that owns the clip. The matrix gathered below
            // therefore leaves out that canvas's own matrix.
            if (kind == ItemKind.Clip) {
                this.stack = environment.copyStack(stack);
                stack.pop();
            } else {
                this.stack = stack;
            }

            this.matrix = matrix;

            // The reversed list runs from the top of the stack, the innermost canvas, to the
            // outermost. The matrices of those canvases that have one are multiplied into
            // tmpMatrix before it is applied to the node's matrix.
            List<Canvas2> list = new ArrayList<Canvas2>(stack);
            Collections.reverse(list);

            for (Canvas2 canvas : list) {
                if (canvas.getMatrix() != null)
                    tmpMatrix.multiply(canvas.getMatrix(), 1);
            }

            this.matrix.multiply(tmpMatrix, 1);
        }

        /**
         * Returns the smallest rectangle holding every node's bounds, or EMPTY for no nodes; (0,
         * 0, 10, 10) and (5, -2, 20, 8) as left, top, right, bottom give (0, -2, 20, 10).
         */
        static RectangleF2 unionBounds(List<Object> items) {
            if (items.size() == 0)
                return RectangleF2.EMPTY;

            RectangleF2 firstBounds = ((RenderNode) items.get(0)).getBounds();

            float left = firstBounds.getLeft();
            float top = firstBounds.getTop();
            float right = firstBounds.getRight();
            float bottom = firstBounds.getBottom();

            for (int i = 1; i < items.size(); i++) {
                RectangleF2 bounds = ((RenderNode) items.get(i)).getBounds();

                left = MathHelper.min(left, bounds.getLeft());
                top = MathHelper.min(top, bounds.getTop());

                right = MathHelper.max(right, bounds.getRight());
                bottom = MathHelper.max(bottom, bounds.getBottom());
            }

            return RectangleF2.fromEdges(left, top, right, bottom);
        }
    }

    /**
     * Pairs a rebuilt group canvas with its bounds, which are copied into the object's own
     * rectangle.
     */
    static class CanvasBounds {
        private Canvas2 canvas;
        private RectangleF2 bounds = new RectangleF2();

        public Canvas2 getCanvas() {
            return canvas;
        }

        public RectangleF2 getBounds() {
            return bounds;
        }

        public CanvasBounds(Canvas2 item1, RectangleF2 bounds) {
            canvas = item1;
            bounds.copyTo(this.bounds);
        }
    }

    /**
     * Orders index entries by their nodes' visit numbers through OrderComparator, and is used to
     * sort the clip-resolved entries before the second pass.
     */
    static class NodeComparator implements Comparator {

        public int compareItems(CommandIndex.CommandEntry x, CommandIndex.CommandEntry y) {
            RenderTreeBuilder.RenderNode node1 = (RenderTreeBuilder.RenderNode) x.getNode();
            RenderTreeBuilder.RenderNode node2 = (RenderTreeBuilder.RenderNode) y.getNode();

            return new OrderComparator().compare(node1, node2);
        }

        public int compare(Object x, Object y) {
            return compareItems((CommandIndex.CommandEntry) x, (CommandIndex.CommandEntry) y);
        }
    }

    /**
     * Compares RenderNodes by the visit number from CanvasVisitor's counter, using
     * IntFormatter.compare.
     */
    static class OrderComparator implements Comparator<Object> {

        public int compare(Object x, Object y) {
            RenderTreeBuilder.RenderNode node1 = (RenderTreeBuilder.RenderNode) x;
            RenderTreeBuilder.RenderNode node2 = (RenderTreeBuilder.RenderNode) y;

            return IntFormatter.compare(node1.getOrder(), node2.getOrder());
        }
    }
}
