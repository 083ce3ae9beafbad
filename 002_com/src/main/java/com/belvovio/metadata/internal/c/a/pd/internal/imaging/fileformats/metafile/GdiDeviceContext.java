/*
 * Keeps the shared state of a GDI-style recorder: drawing operations are abstract hooks for
 * subclasses, while the base tracks the current pen position and a registry of graphic objects.
 * registerGdiObject gives each distinct object a handle equal to its position in the objects list
 * and a start/end span taken from nextSequence. touchObject and markObjectUsed stretch that end on
 * each use. applyHandleMap then packs these spans into reusable slot numbers, reports each release
 * through setObjectIndex, and passes the handle-to-slot map to setPalette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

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

/**
 * Base class for GDI device context
 *
 */
public abstract class GdiDeviceContext
{
    /**
     * Starting search index in buildHandleMap's span array: the main loop starts at STATE_SET, the
     * two leftover loops at STATE_CLEAR.
     */
    static final int STATE_CLEAR = 0;

    static final int STATE_SET = 1;
    /**
     * Slots in registration order, so a handle is also the list index used by getObjectEntry.
     */
    ArrayList objects = new ArrayList();
    /**
     * Maps each registered object to its Integer handle; lookups go by equals and hashCode, so
     * equal objects share one handle, and a null object cannot be stored.
     */
    private Hashtable objectIndexes = new Hashtable();
    int brushIndex = -1;
    int penIndex = -1;
    int fontIndex = -1;
    private int currentX = 0;
    private int currentY = 0;

    protected GdiDeviceContext()
    {
    }

    abstract void setPath(Shape s);

    void setBounds(Rectangle bounds)
    {
        moveTo(bounds.x, bounds.y);
        setExtent(bounds.width, bounds.height);
    }

    void setMappedBounds(Rectangle bounds)
    {
        lineTo(bounds.x, bounds.y);
        setWindowExtent(bounds.width, bounds.height);
    }

    abstract void moveTo(int x, int y);

    abstract void setExtent(int width, int height);

    abstract void lineTo(int x, int y);

    abstract void setWindowExtent(int width, int height);

    abstract void curveTo(int x, int y);

    abstract void addPoint(int x, int y);

    abstract void drawPolyline(Point pts[]);

    abstract void drawPolygon(Point pts[]);

    abstract void drawPolyPolygon(Point[][] pts);

    abstract void drawPolyLineTo(Point pts[]);

    abstract void drawPolyPolyLine(Point[][] pts);

    abstract void drawPolyBezier(Point pts[]);

    abstract void endPath();

    abstract void setBrushWithIndex(EmfRegionData2 brush, int sid);

    abstract void closeFigure();

    abstract void drawRectangleWithRop(Rectangle bounds, int ropCode);

    abstract void fillRectangle(Rectangle bounds);

    abstract void drawRectangle(Rectangle bounds);

    abstract void drawStringArray
    (
        String[] items,
        Point[] offsets,
        FontRenderContext ctx
    );

    abstract void drawString(String text, Point offset, FontRenderContext ctx);

    abstract void drawImage
    (
        BufferedImage bitmap,
        Rectangle srcArea,
        Rectangle dstArea
    );

    abstract void drawGradientTriangles(Point[] vertex, Color[] colors,
                                        int[] mesh);

    abstract void selectBrush(EmfRegionData2 brush);

    abstract void beginPath();

    abstract void strokePath();

    abstract void setMode(int mode);

    abstract void setAlignment(int level);

    abstract void setTransform(AffineTransform xform);

    abstract void setFontWithIndex(GdiPen pen, int sid);

    abstract void setRegionWithIndex(GdiBrush brush, int sid);

    abstract void setPatternBrushWithIndex(EmfPalette palette, int sid);

    abstract void setPaletteWithIndex(EmfFont font, int sid);

    abstract int nextSequence();

    abstract void setPalette(int[] handleMap);

    abstract void setObjectIndex(int reclen, int index);

    abstract void deleteObject(int index);

    abstract void setBrushOrg(int x, int y);

    abstract void selectObject(int index);

    abstract void setColor(Color color);

    boolean isObjectSupported(int index)
    {
        return false;
    }

    /**
     * Draws quadratic segments as cubic ones. pts holds control/end pairs and must have even
     * length, or reading the end of the last pair runs past the array; the first segment starts at
     * the current position, which this method does not update. Each control becomes two, two
     * thirds of the way from each end toward it, with integer division. Example: from (0,0),
     * control (3,6), end (6,0) gives (2,4), (4,4), (6,0).
     */
    void convertQuadToCubic(Point[] pts)
    {
        Point[] bz = new Point[(pts.length / 2) * 3];
        int ox = currentX;
        int oy = currentY;
        for (int i1 = 0, o1 = 0; i1 < pts.length; )
        {
            Point pt = pts[i1++];
            bz[o1++] = new Point
                (
                    ox + ((pt.x - ox) * 2) / 3,
                    oy + ((pt.y - oy) * 2) / 3
                );

            // This end point is the far end of the current segment and the start of the next one.
            ox = pts[i1].x;
            oy = pts[i1].y;
            bz[o1++] = new Point
                (
                    ox + ((pt.x - ox) * 2) / 3,
                    oy + ((pt.y - oy) * 2) / 3
                );

            bz[o1++] = pts[i1++];
        }
        drawPolyBezier(bz);
    }

    int getCurrentX()
    {
        return currentX;
    }

    int getCurrentY()
    {
        return currentY;
    }

    void setCurrentPosition(int x, int y)
    {
        currentX = x;
        currentY = y;
    }

    void setCurrentPoint(Point pt)
    {
        currentX = pt.x;
        currentY = pt.y;
    }

    /**
     * Builds the slot map and hands it to setPalette; EmfRecorderGraphics2D.endRecording calls
     * this before producing the image.
     */
    void applyHandleMap()
    {
        int[] handleMap = buildHandleMap();
        setPalette(handleMap);
    }

    /**
     * Builds handle map for the current object set.
     *
     * @return Handle mapping: map[handle] is the slot number assigned to the
     *         object with that handle.
     */
    private int[] buildHandleMap()
    {
        // Indexed by handle, with one spare entry after the last handle left at zero; with no
        // objects every loop is skipped and that single zero entry is returned.
        int[] result = (new int[objects.size() + 1]);
        int resultCount = 0;
        int opline = 0;
        // Copy of the slots ordered by end; the sort is stable, so slots with equal ends stay in
        // handle order.
        ArrayList startOrder = new ArrayList(objects);
        Collections.sort(startOrder, GdiObjectSlot.byEnd);
        int spanlimit = 0;
        int spanlimitCurrent = 0;
        // spans[i] holds the object now in slot i; the main loop uses cells 1 to n, which is
        // enough for n objects live at once.
        GdiObjectSlot[] spans = new GdiObjectSlot[objects.size() + 1];
        while (spanlimit < objects.size() &&
            spanlimitCurrent < startOrder.size())
        {
            GdiObjectSlot nextSpan = getObjectEntry(spanlimit);
            GdiObjectSlot nextDead = (GdiObjectSlot)
                startOrder.get(spanlimitCurrent);
            // An object that starts no later than the earliest pending end gets a slot; otherwise
            // that end is processed first and its slot is freed for reuse. Example: with A using
            // 1..4, B 2..3 and C 5..6, A gets slot 1 and B slot 2, then B and A are released and C
            // reuses slot 1.
            if (nextSpan.start <= nextDead.end)
            {
                spanlimit++;
                int insertionPoint = STATE_SET;
                while (true)
                {
                    if (spans[insertionPoint] == null)
                    {
                        spans[insertionPoint] = nextSpan;
                        result[nextSpan.handle] = insertionPoint++;
                        break;
                    }
                    insertionPoint++;
                }
            }
            else
            {
                int removePoint = STATE_SET;
                while (true)
                {
                    // The ending object must already hold a slot.
                    if (spans[removePoint] == nextDead)
                    {
                        // Reports the release at the object's end plus the count of releases
                        // already reported, so each release shifts later positions by one.
                        setObjectIndex(nextDead.end + resultCount++,
                            nextDead.handle);
                        spans[removePoint] = null;
                        spanlimitCurrent++;
                        break;
                    }
                    removePoint++;
                }
            }
        }
        // Places any objects the main loop left unplaced, each in the first empty cell from index
        // 0, numbering its slot as cell plus one.
        while (spanlimit < objects.size())
        {
            GdiObjectSlot nextSpan = getObjectEntry(spanlimit);
            int insertionPoint = STATE_CLEAR;
            while (true)
            {
                if (spans[insertionPoint] == null)
                {
                    result[nextSpan.handle] = insertionPoint + 1;
                    spans[insertionPoint] = nextSpan;
                    spanlimit++;
                    break;
                }
                insertionPoint++;
            }
        }
        // Releases the objects still holding slots, in end order; the search starts at cell 0
        // because the loop above can fill it.
        while (spanlimitCurrent < objects.size())
        {
            GdiObjectSlot nextDead = (GdiObjectSlot)
                startOrder.get(spanlimitCurrent);
            int removePoint = STATE_CLEAR;
            while (true)
            {
                if (spans[removePoint] == nextDead)
                {
                    setObjectIndex(nextDead.end + resultCount++,
                        nextDead.handle);
                    spans[removePoint] = null;
                    spanlimitCurrent++;
                    break;
                }
                removePoint++;
            }
        }
        return result;
    }

    /**
     * Returns the existing handle for an object seen before; otherwise appends a slot whose start
     * and end are both the next sequence value and lets the subclass record it, so new handles run
     * 0, 1, 2 and so on.
     */
    public int registerGdiObject(Object object)
    {
        int handle = -1;
        Object handleObj = this.objectIndexes.get(object);
        if (handleObj != null)
        {
            handle = (Integer)handleObj;
        }
        else
        {
            handle = objects.size();
            GdiObjectSlot slot = new GdiObjectSlot(object, handle);
            slot.start = nextSequence();
            slot.end = slot.start;
            objects.add(slot);
            this.objectIndexes.put(object, handle);
            recordObjectByType(object, handle);
        }

        return handle;
    }

    /**
     * Picks the subclass hook by runtime type; an object of none of these four types is registered
     * but not recorded.
     */
    void recordObjectByType(Object object, int handle)
    {
        if (object instanceof GdiPen)
        {
            setFontWithIndex((GdiPen)object, handle);
        }
        else if (object instanceof GdiBrush)
        {
            setRegionWithIndex((GdiBrush)object, handle);
        }
        else if (object instanceof EmfPalette)
        {
            setPatternBrushWithIndex((EmfPalette)object, handle);
        }
        else if (object instanceof EmfFont)
        {
            setPaletteWithIndex((EmfFont)object, handle);
        }
    }

    /**
     * Extends the object's span to the next sequence value. The object must be registered: an
     * unknown object gives a null lookup, and unboxing it throws NullPointerException.
     */
    void touchObject(Object object)
    {
        int handle = (Integer)this.objectIndexes.get(object);
        GdiObjectSlot slot = getObjectEntry(handle);
        slot.end = nextSequence();
    }

    /**
     * Like touchObject but by handle; a handle outside the objects list makes getObjectEntry throw
     * IndexOutOfBoundsException.
     */
    void markObjectUsed(int handle)
    {
        GdiObjectSlot slot = getObjectEntry(handle);
        slot.end = nextSequence();
    }

    GdiObjectSlot getObjectEntry(int handle)
    {
        return (GdiObjectSlot)objects.get(handle);
    }

    /**
     * One registered object with its handle and the span of sequence values from registration to
     * last use, which buildHandleMap packs into slots.
     */
    static class GdiObjectSlot
    {
        Object object;
        int handle;
        int start;
        int end;
        boolean visited = false;
        /**
         * Both comparators use relational tests rather than subtraction, so values far apart
         * cannot overflow the result.
         */
        public final static Comparator byStart = new Comparator()
        {
            @Override
            public int compare(Object first, Object second)
            {
                GdiObjectSlot x = (GdiObjectSlot)first;
                GdiObjectSlot y = (GdiObjectSlot)second;
                return (x.start < y.start) ? -1
                    : ((x.start == y.start) ? 0 : 1);
            }
        };
        public final static Comparator byEnd = new Comparator()
        {
            @Override
            public int compare(Object first, Object second)
            {
                GdiObjectSlot x = (GdiObjectSlot)first;
                GdiObjectSlot y = (GdiObjectSlot)second;
                return (x.end < y.end) ? -1 : ((x.end == y.end) ? 0 : 1);
            }
        };

        GdiObjectSlot(Object object, int handle)
        {
            this.object = object;
            this.handle = handle;
        }
    }
}
