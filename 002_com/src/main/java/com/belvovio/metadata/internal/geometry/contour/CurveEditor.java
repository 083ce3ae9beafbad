/*
 * Holds the editing context for one curve: an owner to notify, the object returned by the curve's
 * deepClone, a new list of key points and an index. Subclasses supply the two conversion steps, a
 * PointState to a FullState and a FullState to a Handle. invalidate and update call the owner
 * first and the matching subclass hook second. The nested KeyState, FullState and PointState
 * classes are mutable groups of public fields. Each one builds its equals and hashCode from the
 * same fields, and its two clone methods both go through copy.
 */
package com.belvovio.metadata.internal.geometry.contour;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.api.core.internal.hashing.HashBuilder;
import com.belvovio.metadata.internal.common.api.core.ms.System.Disposable;
import com.belvovio.metadata.internal.common.api.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.common.api.core.Collections.Generic.ItemList;

public abstract class CurveEditor
{
    /**
     * Neither constructor reads the owner, so a null owner only fails once invalidate or update
     * dereferences it.
     */
    protected CurveOwner owner;
    protected CurveData curve;
    protected ItemList<KeyPoint> keys;
    protected int index;

    public CurveEditor(CurveOwner owner, CurveData curve, KeyPoint key, int index)
    {
        this.owner = owner;
        // curve is dereferenced here, so a null curve throws NullPointerException during
        // construction; the field holds whatever deepClone returns, not the argument itself.
        this.curve = (CurveData)curve.deepClone();

        this.keys = new ItemList<KeyPoint>();
        // The key goes through deepClone and then copy before it becomes the only entry of a new
        // list; a null key throws here.
        this.keys.addItem(((KeyPoint)key.deepClone()).copy());

        this.index = index;
    }

    public CurveEditor(CurveOwner owner, CurveData curve, ItemList<KeyPoint> keys, int index)
    {
        this.owner = owner;
        this.curve = (CurveData)curve.deepClone();

        // A new list is built, so adding or removing entries in this.keys never changes the
        // caller's ItemList; entries keep the iterator's order.
        this.keys = new ItemList<KeyPoint>();
        Iterator iterator = keys.createIterator();
        try {
            for (; iterator.hasNext();) {
                KeyPoint p = (KeyPoint)iterator.next();
                this.keys.addItem(((KeyPoint)p.deepClone()).copy());
            }
        } finally {
            // Sitting in finally, the disposal still runs when a deepClone or copy call throws
            // partway through, provided TypeConverter reports the iterator as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // The index is stored exactly as given, with no range check against the curve or the keys.
        this.index = index;
    }

    public final void invalidate()
    {
        // The owner is told first, so onInvalidated runs only after invalidateOwner returns, and
        // an exception from invalidateOwner skips the hook.
        this.owner.invalidateOwner();

        onInvalidated();
    }

    public final void update()
    {
        // Same order as invalidate: the hook runs only after updateOwner returns normally.
        this.owner.updateOwner();

        onUpdated();
    }

    public final CurveData getCurve()
    {
        return this.curve;
    }

    public final CurveOwner getOwner()
    {
        return this.owner;
    }

    public final int getIndex()
    {
        return this.index;
    }

    /**
     * Empty hooks for subclasses; invalidate and update are final, so the owner call always comes
     * before them.
     */
    protected void onInvalidated()
    {
    }

    protected void onUpdated()
    {
    }

    /**
     * The output type of buildState is the input type of buildResult, so the two can be chained;
     * nothing in this class calls either one.
     */
    public abstract FullState buildState(PointState pointState);

    public abstract Handle buildResult(FullState fullState);

    /**
     * Three PointState slots, each created in the constructor so none starts as null.
     */
    public static class KeyState extends ChartRendererBase
    {
        public PointState primary;
        public PointState secondary;
        public PointState tertiary;

        public KeyState()
        {
            this.primary = new PointState();
            this.secondary = new PointState();
            this.tertiary = new PointState();
        }

        public void copyFrom(KeyState target)
        {
            this.primary.copyFrom(target.primary);
            this.secondary.copyFrom(target.secondary);
            this.tertiary.copyFrom(target.tertiary);
        }

        public KeyState copy()
        {
            KeyState clone = new KeyState();

            copyFrom(clone);

            return clone;
        }

        /**
         * Each field is compared through ObjectUtil.areEqual, and hashCode passes the same three
         * fields to HashBuilder.combine, so both methods depend on exactly the fields that equals
         * checks.
         */
        private boolean matches(KeyState target) {
            return (ObjectUtil.areEqual(target.primary, this.primary)) && (ObjectUtil.areEqual(target.secondary, this.secondary)) && (ObjectUtil.areEqual(target.tertiary, this.tertiary));
        }
        @Override
        public int hashCode() {
            return HashBuilder.combine(new Object[] { this.primary, this.secondary, this.tertiary });
        }

        @Override
        public boolean equals(Object obj) {
            // Checks run in this order: null gives false, the same reference gives true without
            // comparing fields, and any object that is not a KeyState gives false before the cast.
            if (ObjectUtil.referenceEquals(null, obj))
                return false;

            if (ObjectUtil.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof KeyState))
                return false;

            return matches((KeyState)obj);
        }

        /**
         * Clone and clone both return copy(), so a change to copy affects both.
         */
        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public Object clone()
        {
            return copy();
        }
    }

    /**
     * An origin handle, incoming and outgoing control vectors and a point, all created in the
     * constructor.
     */
    public static class FullState extends ChartRendererBase
    {
        public Handle origin;
        public Vector3 inControl;
        public Point2 point;
        public Vector3 outControl;

        public FullState()
        {
            this.origin = new Handle();
            this.inControl = new Vector3();
            this.point = new Point2();
            this.outControl = new Vector3();
        }

        public void copyFrom(FullState target)
        {
            this.origin.copyFrom(target.origin);
            this.inControl.copyTo(target.inControl);
            this.point.copyFrom(target.point);
            this.outControl.copyTo(target.outControl);
        }

        public FullState copy()
        {
            FullState clone = new FullState();

            copyFrom(clone);

            return clone;
        }

        /**
         * Compares the same four fields that hashCode combines, in the same order.
         */
        private boolean matches(FullState target) {
            return (ObjectUtil.areEqual(target.origin, this.origin)) && (ObjectUtil.areEqual(target.inControl, this.inControl)) && (ObjectUtil.areEqual(target.point, this.point)) && (ObjectUtil.areEqual(target.outControl, this.outControl));
        }
        @Override
        public int hashCode() {
            return HashBuilder.combine(new Object[] { this.origin, this.inControl, this.point, this.outControl });
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj))
                return false;

            if (ObjectUtil.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof FullState))
                return false;

            return matches((FullState)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public Object clone()
        {
            return copy();
        }
    }

    /**
     * A center vector, a control vector and a point, all created in the constructor so none starts
     * as null.
     */
    public static class PointState extends ChartRendererBase
    {
        public Vector3 center;
        public Vector3 control;
        public Point2 point;

        public PointState()
        {
            this.center = new Vector3();
            this.control = new Vector3();
            this.point = new Point2();
        }

        public void copyFrom(PointState target)
        {
            this.center.copyTo(target.center);
            this.control.copyTo(target.control);
            this.point.copyFrom(target.point);
        }

        public PointState copy()
        {
            PointState clone = new PointState();

            copyFrom(clone);

            return clone;
        }

        /**
         * Compares the same three fields that hashCode combines.
         */
        private boolean matches(PointState target) {
            return (ObjectUtil.areEqual(target.center, this.center)) && (ObjectUtil.areEqual(target.control, this.control)) && (ObjectUtil.areEqual(target.point, this.point));
        }
        @Override
        public int hashCode() {
            return HashBuilder.combine(new Object[] { this.center, this.control, this.point });
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj))
                return false;

            if (ObjectUtil.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof PointState))
                return false;

            return matches((PointState)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public Object clone()
        {
            return copy();
        }
    }
}
