package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

abstract class AbstractGraphicsDevice {
    final static int KIND_NONE = 0;
    final static int KIND_BOUNDS = 1;
    /**
     * Holds Node2 entries; an entry's index is its position plus one, so indices start at 1.
     */
    ArrayList nodes = new ArrayList();
    private Hashtable indexByKey = new Hashtable();
    int lastIndex = -1;
    int pendingIndex = -1;
    int frameIndex = -1;
    private int currentX = 0;
    private int currentY = 0;

    protected AbstractGraphicsDevice() {
    }

    // image operations
    abstract void drawShape(Shape shape);

    void setWindow(Rectangle rect) {
        setWindowOrigin(rect.x, rect.y);
        setWindowExtent(rect.width, rect.height);
    }

    void setViewport(Rectangle rect) {
        setViewportOrigin(rect.x, rect.y);
        setViewportExtent(rect.width, rect.height);
    }

    abstract void setWindowOrigin(int x, int y);

    abstract void setWindowExtent(int width, int height);

    abstract void setViewportOrigin(int x, int y);

    abstract void setViewportExtent(int width, int height);

    abstract void moveTo(int x, int y);

    abstract void lineTo(int x, int y);

    abstract void polyline(Point[] pts);

    abstract void polygon(Point[] pts);

    abstract void polylines(Point[][] pts);

    abstract void bezierTo(Point[] pts);

    abstract void polygons(Point[][] pts);

    abstract void curveTo(Point[] pts);

    abstract void resetClip();

    abstract void clipPath(Region r, int mode);

    abstract void restoreState();

    abstract void clipRectangle(Rectangle rect, int mode);

    abstract void fillRectangle(Rectangle rect);

    abstract void drawRectangle(Rectangle rect);

    abstract void drawStrings(String[] strings, Point[] points, FontRenderContext frc);

    abstract void drawString(String s, Point pt, FontRenderContext frc);

    abstract void drawImage(BufferedImage image, Rectangle source, Rectangle dest);

    abstract void fillVertices(Point[] pts, Color[] colors, int[] indices);

    abstract void fillPath(Region r);

    abstract void saveState();

    abstract void endPath();

    abstract void setClipMode(int mode);

    abstract void setStyle(int styleKind);

    abstract void transform(AffineTransform at);

    abstract void applyFontAttribute(BrushPaint fa, int id);

    abstract void applyBrush(PairKey brushKey, int id);

    abstract void applyPen(RenderKey penKey, int id);

    abstract void applyLogFont(LogFont lf, int id);

    abstract int currentTime();

    abstract void setDashArray(int[] dashArray);

    abstract void placeNode(int index, int key);

    abstract void setTextAlign(int textAlign);

    abstract void setRenderHint(int hintKey, int hint);

    abstract void setFillRule(int fillRule);

    abstract void setColor(Color c);

    // query the capability of the graphics device
    boolean supportsFeature(int feature) {
        return false;
    }

    // emulate quadratic Bezier curves using cubic Bezier curves
    void quadraticToCubic(Point[] pts) {
        // two points of the cubic curves will be the same as in the original
        // quadratic curve, two more are
        // computed so that the tangents on the ends of cubic and quadratic
        // curves match
        Point[] pts2 = new Point[(pts.length / 2) * 3];
        int cx = getCurrentX();
        int cy = getCurrentY();
        int i = 0, len = pts.length;
        int j = 0;
        Point pt;
        while (i < len) {
            pt = pts[i++];
            // The control points lie two thirds of the way from each end point toward the
            // quadratic control point: from 0 toward 30 gives 20.
            pts2[j++] = new Point(cx + ((pt.x - cx) * 2) / 3, cy + ((pt.y - cy) * 2) / 3);
            // The current point moves to this segment's end, which starts the next segment.
            cx = pts[i].x;
            cy = pts[i].y;
            pts2[j++] = new Point(cx + ((pt.x - cx) * 2) / 3, cy + ((pt.y - cy) * 2) / 3);
            // The quadratic end point is kept as the cubic end point.
            pts2[j++] = pts[i++];
        }
        curveTo(pts2);
    }

    int getCurrentX() {
        return currentX;
    }

    int getCurrentY() {
        return currentY;
    }

    // set the current position
    void setCurrent(int x, int y) {
        currentX = x;
        currentY = y;
    }

    // set the current position
    void setCurrentPoint(Point pt) {
        currentX = pt.x;
        currentY = pt.y;
    }

    void applyOrder() {
        setDashArray(computeOrder());
    }

    /**
     * Gives each object a slot number: a slot is reused once the object that held it has been used
     * for the last time, and ends are reported through placeNode.
     */
    private int[] computeOrder() {
        // Sized one larger so it can be indexed directly by the 1-based node index.
        int[] order = new int[nodes.size() + 1];
        int offset = 0;
        // make a copy of nodes array, because we need to sort it
        ArrayList endNodes = new ArrayList(nodes);
        // Sorting a copy keeps nodes in index order for getNode.
        Collections.sort(endNodes, Node2.byEnd);
        int currentIndex = 1;
        int endIndex = 0;
        Node2[] currentSet = new Node2[nodes.size() + 1];
        Node2 startNode;
        Node2 endNode;
        int j;
        while (currentIndex < nodes.size() + 1 && endIndex < endNodes.size()) {
            startNode = getNode(currentIndex);
            endNode = (Node2) endNodes.get(endIndex);
            // A node starting no later than the earliest remaining end takes the lowest free slot,
            // counting from 1; otherwise the ending node frees its slot first.
            if (startNode.startTime <= endNode.endTime) {
                // put this current node in the first free slot of
                // currentSet array
                currentIndex++;
                for (j = 1; ; j++) {
                    if (currentSet[j] == null) {
                        currentSet[j] = startNode;
                        order[startNode.index] = j;
                        break;
                    }
                }
            } else // place the node that ends here and free its slot
            {
                for (j = 1; ; j++) {
                    if (currentSet[j] == endNode) {
                        // The offset keeps placement times distinct when several nodes end at the
                        // same time.
                        placeNode(endNode.endTime + offset++, endNode.index);
                        break;
                    }
                }
                currentSet[j] = null;
                endIndex++;
            }
        }
        // put the nodes that are still to start into free slots
        while (currentIndex < nodes.size()) {
            startNode = getNode(currentIndex);
            for (j = 0; ; j++) {
                if (currentSet[j] == null) {
                    currentSet[j] = startNode;
                    order[startNode.index] = j + 1;
                    break;
                }
            }
            currentIndex++;
        }
        // place the rest of the end nodes as necessary
        while (endIndex < nodes.size()) {
            endNode = (Node2) endNodes.get(endIndex);
            for (j = 0; ; j++) {
                if (currentSet[j] == endNode) {
                    placeNode(endNode.endTime + offset++, endNode.index);
                    break;
                }
            }
            currentSet[j] = null;
            endIndex++;
        }
        return order;
    }

    // register an object and return its index,
    // a known key keeps the index it already has
    public int addObject(Object key) {
        // A known key returns its existing index without dispatching it again.
        Object i = indexByKey.get(key);
        int index;
        if (i != null) {
            index = ((Integer) i).intValue();
        } else {
            index = nodes.size() + 1;
            Node2 node = new Node2(key, index);
            // A new object's lifetime starts at the current time; touchObject extends it.
            node.startTime = currentTime();
            node.endTime = node.startTime;
            nodes.add(node);
            indexByKey.put(key, new Integer(index));
            dispatchObject(key, index);
        }
        return index;
    }

    void dispatchObject(Object obj, int index) {
        // Only the first matching type is applied; other key types are registered without
        // dispatch.
        if (obj instanceof BrushPaint) {
            applyFontAttribute((BrushPaint) obj, index);
        } else if (obj instanceof PairKey) {
            applyBrush((PairKey) obj, index);
        } else if (obj instanceof RenderKey) {
            applyPen((RenderKey) obj, index);
        } else if (obj instanceof LogFont) {
            applyLogFont((LogFont) obj, index);
        }
    }

    // record the current time as the last use of the object with the given key
    void touchObject(Object key) {
        // The key must already be registered; an unknown key fails when the index is unboxed.
        Integer i = (Integer) indexByKey.get(key);
        int index = i.intValue();
        Node2 node = getNode(index);
        node.endTime = currentTime();
    }

    // if the object with given index has been used for the last time
    // at the indexed time, then call this method to record the fact
    void touchNode(int index) {
        Node2 node = getNode(index);
        node.endTime = currentTime();
    }

    Node2 getNode(int index) {
        return (Node2) nodes.get(index - 1);
    }
    // this inner class keeps track of the start/end of abstract objects' lifetime
    // in a drawing timeline

    static class Node2 {
        // false if the node hasn't been visited yet, true if it has
        boolean visited = false;
        // abstract object represented by a key
        Object key;
        // physical(array) index
        int index;
        // time at which this entry was created
        int startTime;
        // last time that this entry is referenced
        int endTime;
        Node2(Object key, int index) {
            this.key = key;
            this.index = index;
        }

        public static final Comparator byStart = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Node2 n1 = (Node2) o1;
                Node2 n2 = (Node2) o2;
                return n1.startTime < n2.startTime ? -1 : n1.startTime == n2.startTime ? 0 : 1;
            }
        };
        public static final Comparator byEnd = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Node2 n1 = (Node2) o1;
                Node2 n2 = (Node2) o2;
                return n1.endTime < n2.endTime ? -1 : n1.endTime == n2.endTime ? 0 : 1;
            }
        };
    }
}
