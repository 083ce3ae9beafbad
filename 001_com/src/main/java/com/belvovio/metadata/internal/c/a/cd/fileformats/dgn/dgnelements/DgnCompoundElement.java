/*
 * Decodes a compound element header and owns the elements that make it up. The private constructor
 * reads a total length and an element count at offsets 32 and 34, then calls the factory once per
 * counted element and stores each result. Subclasses use the empty constructor and fill the same
 * fields themselves. getElements returns only drawing elements, and scale, setLevel and the bounds
 * all go through it, so children of other kinds are kept but ignored. Bounds are computed from the
 * children on first request and then cached.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 Represents compound elements in design file.
 */
public class DgnCompoundElement extends DgnDrawingElementBase
{
    /**
     Creates the specified element data.
     @param elementData The element data.
     @param elementFactory The element factory.
     @param is3d true if this instance is 3d; otherwise, false.
     @return DgnCompoundElement
     */
    public static DgnCompoundElement create(byte[] elementData, AbsFunction elementFactory, boolean is3d)
    {
        return new DgnCompoundElement(elementData, elementFactory, is3d);
    }

    /**
     * Both fields stay null until computeBounds first runs. After that they remain set: scale and
     * addElement leave them as they are.
     */
    private Cad3DPoint maxPoint;
    private Cad3DPoint minPoint;
    private final List<DgnElement> children = new List<DgnElement>(2);

    private DgnCompoundElement(byte[] elementData, AbsFunction elementFactory, boolean is3d)
    {
        this.setTotalLength(BinaryReader.readUInt16(elementData, 32));
        this.setElementsCount(BinaryReader.readUInt16(elementData, 34));
        // The mask reads the count as unsigned 16 bits, so 3 makes three factory calls and 0
        // leaves the element empty. The factory receives no arguments, so which element it returns
        // depends on its own state.
        for (int i = 0; i < (this.getElementsCount() & 0xFFFF); i++)
        {
            this.addElement(elementFactory.createElement());
        }
    }

    protected DgnCompoundElement()
    {
    }

    /**
     Gets total length of compound element.
     @return Total length.
     */
    private int totalLength;

    public int getTotalLength()
    {
        return totalLength;
    }

    protected void setTotalLength(int value)
    {
        this.totalLength = value;
    }

    /**
     Gets elements count.
     @return Elements count.
     */
    private int elementsCount;

    public int getElementsCount()
    {
        return elementsCount;
    }

    protected void setElementsCount(int value)
    {
        this.elementsCount = value;
    }

    /**
     Gets the elements.
     @return Elements.
     */
    public IGenericEnumerable<DgnDrawingElementBase> getElements()
    {
        List<DgnDrawingElementBase> res = new List<DgnDrawingElementBase>();
        // A new list is filled on every call, so callers get a snapshot that is separate from
        // later addElement calls.
        Iterator<DgnElement> iterator = this.children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                DgnElement ec = iterator.next();
                if (ec instanceof DgnDrawingElementBase)
                {
                    res.addItem((DgnDrawingElementBase) ec);
                }
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
        return res;
    }

    @Override
    public void scale(double factor, DgnPoint center)
    {
        // The base part is scaled first, then each drawing child in turn with the same factor and
        // center.
        super.scale(factor, center);
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                iterator.next().scale(factor, center);
            }
        }
        finally
        {
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Sets current element level
     @param value The level.
     */
    @Override
    public void setLevel(int value)
    {
        // The level is also set on every drawing child, so the whole group shares one level.
        super.setLevel(value);
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                iterator.next().setLevel(value);
            }
        }
        finally
        {
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     Minimum point of bounding box.
     */
    @Override
    public Cad3DPoint getMinPoint()
    {
        // Computed on first request; later calls return the same cached object.
        if (minPoint == null)
        {
            computeBounds();
        }
        return minPoint;
    }

    /**
     Maximum point of bounding box.
     */
    @Override
    public Cad3DPoint getMaxPoint()
    {
        if (maxPoint == null)
        {
            computeBounds();
        }
        return maxPoint;
    }

    /**
     Computes minimal and maximal points.
     */
    private void computeBounds()
    {
        // Starting from the largest float and its negation lets any real child coordinate replace
        // them. With no drawing children the box stays inverted, with min at Float.MAX_VALUE and
        // max at -Float.MAX_VALUE.
        minPoint = new Cad3DPoint(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        maxPoint = new Cad3DPoint(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        Iterator<DgnDrawingElementBase> iterator = this.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DgnDrawingElementBase e = iterator.next();
                // Each axis is compared on its own, so the result is the union box of all
                // children. For example, children spanning x 0..2 and x 5..9 give x 0..9.
                Cad3DPoint currentMin = e.getMinPoint();
                Cad3DPoint currentMax = e.getMaxPoint();

                if (currentMin.getX() < minPoint.getX())
                {
                    minPoint.setX(currentMin.getX());
                }

                if (currentMin.getY() < minPoint.getY())
                {
                    minPoint.setY(currentMin.getY());
                }

                if (currentMin.getZ() < minPoint.getZ())
                {
                    minPoint.setZ(currentMin.getZ());
                }

                if (currentMax.getX() > maxPoint.getX())
                {
                    maxPoint.setX(currentMax.getX());
                }

                if (currentMax.getY() > maxPoint.getY())
                {
                    maxPoint.setY(currentMax.getY());
                }

                if (currentMax.getZ() > maxPoint.getZ())
                {
                    maxPoint.setZ(currentMax.getZ());
                }
            }
        }
        finally
        {
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends to the children without changing elementsCount or the cached bounds.
     */
    protected void addElement(DgnElement el)
    {
        this.children.addItem(el);
    }
}
