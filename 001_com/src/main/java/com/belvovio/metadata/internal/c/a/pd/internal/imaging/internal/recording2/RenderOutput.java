/*
 * Defines a drawing target whose subclasses emit path, fill, text, image and state operations. The
 * base class keeps the bookkeeping they share: a current point used when quadratic segments are
 * converted to cubic, and a registry of graphics objects. register gives each distinct object a
 * 1-based id and records a start and end stamp from currentOrder(). It then passes Pen,
 * ShortPairKey, StrokeParams and FontDescriptor2 objects to the matching abstract emitter, and
 * touch and stamp later move an object's end stamp as it is used again. applyOrder treats each
 * start-to-end pair as a lifetime, packs the lifetimes into reusable slots, reports each release
 * through translate and hands the slot table to setDashes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.ShortPairKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.XfTriggerFunction;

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
 * Abstract graphics output that receives drawing operations and keeps track
 * of the graphics objects registered with it.
 */
public abstract class RenderOutput
{
		public static final int MODE_A = 0;
		public static final int MODE_B = 1;
		
		protected RenderOutput() 
		{
		}
		
		public abstract void closeFigure();
		
		public abstract void moveTo(int x, int y);
		
		public abstract void lineTo(int x, int y);
		
		public abstract void curveTo(int x1, int y1);
		
		public abstract void draw(Shape shape);
		
		public abstract void clipRect(Rectangle rect);

		public abstract void setColor(Color color);
		
		public abstract void drawImage(BufferedImage image, Rectangle src, Rectangle dstn);
		
    /**
     * The default reports no id as supported; subclasses that handle a given trigger function
     * override this.
     */
    public boolean isSupported(int xfTriggerId)
    {
        return false;
    }
    
    public abstract void drawGradient(Point[] lattice, Color[] vertices, int[] format);

    public abstract void setFillRule(int mode);

    public abstract void drawString(String text, Point location, FontRenderContext frc);
    
    // converts quadratic curve segments (control point, end point) to cubic ones
    void quadToCubic(Point[] handles)
    {
        // handles must hold (control, end) pairs, so its length must be even. The first segment
        // starts at the current point and each later one starts at the previous end. Each
        // quadratic becomes cubic controls start+2/3(control-start) and end+2/3(control-end), with
        // integer division truncating toward zero. Example: current (0,0), control (3,6), end
        // (6,0) gives (2,4), (4,4), (6,0). This method does not itself change curX or curY.
        Point[] arr = new Point[handles.length / 2 * 3];
        int x = this.currentX(), y = this.currentY(), idx = 0;
        for (int n1 = handles.length, i = 0; i < n1; )
        {
            Point control = handles[i++];
            arr[idx++] = new Point(x + 2 * (control.x - x) / 3, y + 2 * (control.y - y) / 3);
            x = handles[i].x;
            y = handles[i].y;
            arr[idx++] = new Point(x + 2 * (control.x - x) / 3, y + 2 * (control.y - y) / 3);
            arr[idx++] = handles[i++];
        }
        
        this.bezier(arr);
    }

    public abstract void bezier(Point[] handles);

    void moveAndSize(Rectangle rect)
    {
        // The origin is set before the size, so subclasses see the position first; place below
        // keeps the same order with origin and extent.
        this.moveTo(rect.x, rect.y);
        this.sizeTo(rect.width, rect.height);
    }

    void place(Rectangle rect)
    {
        this.setOrigin(rect.x, rect.y);
        this.setExtent(rect.width, rect.height);
    }

    public abstract void sizeTo(int cx, int cy);
    public abstract void setOrigin(int x, int y);
    public abstract void setExtent(int cx, int cy);
    public abstract void fillRect(Rectangle r, int mode);
    public abstract void drawRect(Rectangle rect);
    
    // node management
    public int register(Object obj)
    {
    		Hashtable index;
    		Integer value;
    		Integer id;
    		Node node;

        // Lookup uses the Hashtable's equals and hashCode, so an equal object already registered
        // returns its existing id with its stamps left unchanged; a null obj makes Hashtable throw
        // NullPointerException.
        index = this.indexByKey;
        value = (Integer)index.get(obj);
        if (value != null)
        {
            return value.intValue();
        }
        int n = this.nodes.size();
        // Ids are 1-based and follow registration order, with the first object getting 1; nodeAt
        // relies on this by reading list position id-1.
        id = new Integer(n + 1);
        node = new Node(obj, id.intValue());
        // A new node's lifetime starts and ends at the current order value; touch or stamp later
        // move only the end.
        node.startStamp = this.currentOrder();
        node.endStamp = node.startStamp;
        this.nodes.add(node);
        index.put(obj, id);
        
        // The emitter runs after both the node and the index entry exist, so the subclass receives
        // the final id.
        this.attach(obj, id.intValue());
        return id.intValue();
    }

    public abstract void setIndexPair(int key, int mode);
    
    void attach(Object obj, int id)
    {
        // Only these four types produce output; any other registered object still gets an id and a
        // lifetime, but nothing is emitted for it.
        if (obj instanceof Pen)
        {
            this.drawPen((Pen)obj, id);
        }
        else if (obj instanceof ShortPairKey)
        {
            this.drawShortPair((ShortPairKey)obj, id);
        }
        else if (obj instanceof StrokeParams)
        {
            this.drawStroke((StrokeParams)obj, id);
        }
        else if (obj instanceof FontDescriptor2)
        {
            this.drawFont((FontDescriptor2)obj, id);
        }
    }
    
    public abstract void drawPen(Pen pen, int id);
    public abstract void drawShortPair(ShortPairKey mad, int id);
    public abstract void drawStroke(StrokeParams pad, int id);
    public abstract void drawFont(FontDescriptor2 charKey, int id);
    
    void touch(Object obj)
    {
        // obj must already be registered; otherwise get returns null and unboxing it throws
        // NullPointerException.
        Integer id = (Integer)this.indexByKey.get(obj);
        Node node = this.nodeAt(id.intValue());
        node.endStamp = this.currentOrder();
    }

    public void stamp(int id)
    {
        // id must lie in 1..nodes.size(), because nodeAt reads the list at id-1.
        Node node = this.nodeAt(id);
        node.endStamp = this.currentOrder();
    }
    
    public abstract int currentOrder();

    public abstract void transform(AffineTransform atc);
    public abstract void saveState();
    public abstract void restoreState();
    public abstract void setDashes(int[] dashes);
    public abstract void setStrokeWidth(int width);
    public abstract void setTransfer(XfTriggerFunction fn);
    public abstract void drawWithFunction(XfTriggerFunction fn, int mode);
    
    public abstract void translate(int n, int key);

    Node nodeAt(int n)
    {
        return (Node)this.nodes.get(n - 1);
    }
    public abstract void fillPath();

    int currentX()
    {
        return this.curX;
    }

    void setCurrent(Point point)
    {
        this.curX = point.x;
        this.curY = point.y;
    }

    void setCurrent(int x, int y)
    {
        this.curX = x;
        this.curY = y;
    }

    int currentY()
    {
        return this.curY;
    }

    public abstract void fillPolygon(Point[] handles);
    public abstract void fillPolyPolygon(Point[][] handles);
    public abstract void setMode(int index);
    public abstract void setStyle(int style);

    public abstract void drawStrings(String[] strings, Point positions[], FontRenderContext frc);

    public abstract void polygon(Point[] vertices);
    public abstract void polyline(Point[] vertices);
    public abstract void polyPolygon(Point[][] vertices);
	    
    /**
     * Nodes in registration order; list position k holds id k+1.
     */
    ArrayList nodes = new ArrayList();
    /**
     * Maps each registered object to its boxed id.
     */
    private Hashtable indexByKey = new Hashtable();
    int pendingStart = -1;
    int pendingEnd = -1;
    int pendingMark = -1;
    /**
     * The current point starts at (0,0); quadToCubic reads it as the start of the first segment.
     */
    private int curX = 0;
    private int curY = 0;

    public void applyOrder()
    {
        // The slot table is indexed by node id; entry 0 is unused and stays 0.
        this.setDashes(this.buildOrder());
    }

    // assigns each registered node a slot, reusing slots of nodes whose end stamp has passed
    private int[] buildOrder()
    {
        // Sweeps nodes in id order against nodes sorted by end stamp; the sort is stable, so equal
        // ends keep id order. Example: A(id 1, stamps 0..2), B(id 2, 1..1), C(id 3, 3..4). A takes
        // slot 1 and B takes slot 2. C starts after B ends, so B is released with translate(1,2),
        // then A with translate(3,1). C reuses slot 1 and is released last with translate(6,3),
        // giving slots [0,1,2,1].
        int i = 1;
        int order = 0;
        int endPos = 0;
        ArrayList list = new ArrayList(this.nodes);
        Collections.sort(list, Node.byEnd);
        int[] slots = new int[this.nodes.size() + 1];
        Node[] arr = new Node[this.nodes.size() + 1];
        while (i < this.nodes.size() + 1 && endPos < list.size())
        {
            Node next = this.nodeAt(i);
            Node ending = (Node)list.get(endPos);
            // The next node starts no later than the earliest pending end, so it takes the lowest
            // free slot.
            if (next.startStamp <= ending.endStamp)
            {
                // Slots are searched from 1 upward, so this loop leaves entry 0 of arr empty.
                int j = 1;
                while (true)
                {
                    if (arr[j] == null)
                    {
                        arr[j] = next;
                        slots[next.index] = j;
                        break;
                    }
                    ++j;
                }
                ++i;
            }
            else
            {
                // The earliest-ending node ended before the next start, so its slot is freed.
                // translate receives its end stamp plus a running count, which offsets each
                // release value by the number of earlier releases.
                int j = 1;
                while (true)
                {
                    if (arr[j] == ending)
                    {
                        this.translate(ending.endStamp + order++, ending.index);
                        arr[j] = null;
                        break;
                    }
                    ++j;
                }
                ++endPos;
            }
        }
        // Places nodes still unplaced after all end stamps were consumed, taking the first free
        // entry from index 0 and recording k+1 as the slot.
        while (i < this.nodes.size())
        {
            final Node pending = this.nodeAt(i);
            int k = 0;
            while (true)
            {
                if (arr[k] == null)
                {
                    arr[k] = pending;
                    slots[pending.index] = k + 1;
                    break;
                }
                ++k;
            }
            ++i;
        }
        // Releases the remaining nodes in end-stamp order, continuing the same running offset.
        while (endPos < this.nodes.size())
        {
            final Node remaining = (Node)list.get(endPos);
            int l = 0;
            while (true)
            {
                if (arr[l] == remaining)
                {
                    this.translate(remaining.endStamp + order++, remaining.index);
                    arr[l] = null;
                    break;
                }
                ++l;
            }
            ++endPos;
        }
        return slots;
    }

    /**
     * Record for one registered object: its 1-based id, plus the start and end stamps that bound
     * its lifetime for buildOrder.
     */
    static class Node
    {
        Object key;
        int index;
        int startStamp;
        int endStamp;
        boolean visited;
        public static final Comparator byStart;
        public static final Comparator byEnd;
        
        Node(Object key, int index)
        {
            this.visited = false;
            this.key = key;
            this.index = index;
        }
        
        static
        {
            // Both comparators order nodes ascending by a single stamp and return 0 on ties;
            // buildOrder uses byEnd.
            byStart = new Comparator() {
                public int compare(final Object op1, final Object op2)
                {
                    return ((Node)op1).startStamp < ((Node)op2).startStamp ? -1 : (((Node)op1).startStamp == ((Node)op2).startStamp ? 0 : 1);
                }
            };
            byEnd = new Comparator() {
                public int compare(final Object op1, final Object op2)
                {
                    return ((Node)op1).endStamp < ((Node)op2).endStamp ? -1 : (((Node)op1).endStamp == ((Node)op2).endStamp ? 0 : 1);
                }
            };
        }
    }
}
