/*
 * Groups plot objects into one item. The members sit in an ordered list; the start comes from the
 * first member, the end from the last, and the bounds are the per-axis union of the bounds of
 * every non-null member. recalculateBounds runs after construction and after each addObject, so
 * min and max follow each added member. The single-object constructor rejects null, and the
 * properties-only constructor requires a non-empty buffer in the properties.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.core.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Combined object command.
 */
public class PltPlotCombo extends PltPlotObject
{
    /**
     * Insertion order matters: getStartPoint reads index 0 and getEndPoint reads the last index.
     */
    private final List<PltPlotObject> plotObjects;
    private       FloatPoint          minPoint = new FloatPoint();
    private       FloatPoint          maxPoint = new FloatPoint();

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     */
    private PltPlotCombo(PltPlotProperties properties, PltPlotObject plotObject)
    {
        super(properties);

        // A null first member is rejected here, because recalculateBounds needs a non-null first
        // item to seed the bounds.
        if (plotObject == null)
        {
            throw new ArgumentNullException("plotObject");
        }

        List<PltPlotObject> list = new List<PltPlotObject>();
        list.addItem(plotObject);
        this.plotObjects = list;
        this.recalculateBounds();
    }


    public static PltPlotCombo create(PltPlotProperties properties, PltPlotObject plotObject) {
        return new PltPlotCombo(properties, plotObject);
    }
    public static PltPlotCombo create(PltPlotProperties properties) {
        return new PltPlotCombo(properties);
    }

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     */
    private PltPlotCombo(PltPlotProperties properties)
    {
        super(properties);

        // The buffer count is only checked here, and the buffer is used only for the list
        // capacity; none of its entries are added to the list.
        if (this.getProperties().getBuffer().getCount() <= 0)
        {
            throw new ArgumentOutOfRangeException("properties", "No any polygon in buffer.");
        }

        this.plotObjects = new List<PltPlotObject>(this.getProperties().getBuffer().getCapacity());
        this.recalculateBounds();
    }

    /**
     * Gets object start location.
     */
    @Override
    public FloatPoint getStartPoint()
    {
        // Relies on the list holding at least one member.
        return this.plotObjects.get_Item(0).getStartPoint();
    }

    /**
     * Gets object end location.
     */
    @Override
    public FloatPoint getEndPoint()
    {
        return this.plotObjects.get_Item(this.plotObjects.size() - 1).getEndPoint();
    }

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    @Override
    FloatPoint getMinPoint_internalized()
    {
        return this.minPoint;
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    @Override
    FloatPoint getMaxPoint_internalized()
    {
        return this.maxPoint;
    }

    /**
     * PlotObjectsCount
     * Gets plot objects count. Gets plot objects count.
     *
     * @return Internalized Getter for the field PltPlotCombo.getPlotObjectsCount.
     */
    final int getPlotObjectsCount_internalized()
    {
        return this.plotObjects.size();
    }

    /**
     * Gets plot objects.
     */
    public final PltPlotObject[] getPlotObjects()
    {
        return this.plotObjects.toArray(new PltPlotObject[0]);
    }

    /**
     * Returns an enumerable that iterates through all plot objects.
     *
     * @return An enumerable that iterates through all plot objects.
     */
    public final IGenericEnumerable<PltPlotObject> asEnumerable()
    {
        // Iterates over an array built from the list, so recalculateBounds sees the members as
        // they are when it is called.
        return SystemArray.asGenericList(this.plotObjects.toArray(new PltPlotObject[0]));
    }

    /**
     * Adds new object to current instance
     */
    public final void addObject(PltPlotObject plotObject)
    {
        // There is no null check here; a null added after the first member is skipped by
        // recalculateBounds and does not widen the bounds.
        this.plotObjects.addItem(plotObject);
        this.recalculateBounds();
    }

    private void recalculateBounds()
    {
        IGenericEnumerator<PltPlotObject> enumerator = this.asEnumerable().iterator();
        PltPlotObject current;
        // Assigns current only when an item exists; a missing or null first item throws, so the
        // bounds are never seeded from nothing.
        if (!(enumerator.hasNext() && (current = enumerator.next()) != null))
        {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Empty combo object");
        }

        // The first member's bounds seed the union and are copied into the existing point objects.
        current.getMaxPoint_internalized().copyTo(this.maxPoint);
        current.getMinPoint_internalized().copyTo(this.minPoint);

        // Widens the bounds one member at a time, e.g. members (0, 0)-(10, 5) and (-3, 2)-(8, 12)
        // give min (-3, 0) and max (10, 12).
        while (enumerator.hasNext())
        {
            current = enumerator.next();
            if (current == null)
            {
                continue;
            }

            this.maxPoint = new FloatPoint(MathUtils.max(this.maxPoint.getX(), current.getMaxPoint_internalized().getX()),
                                           MathUtils.max(this.maxPoint.getY(), current.getMaxPoint_internalized().getY()));
            this.minPoint = new FloatPoint(MathUtils.min(this.minPoint.getX(), current.getMinPoint_internalized().getX()),
                                           MathUtils.min(this.minPoint.getY(), current.getMinPoint_internalized().getY()));
        }
    }
}
