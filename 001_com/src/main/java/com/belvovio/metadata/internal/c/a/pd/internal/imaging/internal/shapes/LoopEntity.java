/*
 * Loop record that uses the shape map to collect the chain of entities below it. That chain is the
 * coedges its attributes lead to, the edges of those coedges, the vertices and curves of those
 * edges, and the points of those vertices. collectEntities runs these stages in that order,
 * because each stage reads the list the previous one filled. During collection an element enters a
 * list at most once and only under its exact class. A shared hasCycle flag stops the recursive
 * coedge walk once a coedge is met again, and equals compares all lists and the flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class LoopEntity extends ShapeElement {
    /**
     * Filled only by collectCoedges, in the order coedges are reached; all lists are final and
     * never cleared, so later calls add to what is already there.
     */
    private final ObjectList<CoedgeEntity> coedges = new ObjectList<CoedgeEntity>();
    private final ObjectList<EdgeCurve> edges = new ObjectList<EdgeCurve>();
    private final ObjectList<StraightCurveElement> curves = new ObjectList<StraightCurveElement>();
    private final ObjectList<ArcSegment> vertices = new ObjectList<ArcSegment>();
    private final ObjectList<PointElement> points = new ObjectList<PointElement>();
    private final ObjectList<EllipseCurve> ellipseCurves = new ObjectList<EllipseCurve>();
    private final ObjectList<IntcurveCurveEntity> intcurves = new ObjectList<IntcurveCurveEntity>();
    /**
     * Set once a coedge already in coedges is met again; it is never reset, so after that any
     * further collectCoedges call on this loop returns at once.
     */
    private boolean hasCycle;

    /**
     * Gets the straight curves.
     *
     * @return the straight curves
     */
    public final ObjectList<StraightCurveElement> getCoedges() {
        return this.curves;
    }

    /**
     * Gets the ellipse curves.
     *
     * @return the ellipse curves
     */
    public final ObjectList<EllipseCurve> getEllipseCurves() {
        return this.ellipseCurves;
    }

    /**
     * Gets the intcurves.
     *
     * @return the intcurves
     */
    public final ObjectList<IntcurveCurveEntity> getIntcurves() {
        return this.intcurves;
    }

    /**
     * Gets the points.
     *
     * @return the points
     */
    public final ObjectList<PointElement> getPoints() {
        return this.points;
    }

    /**
     * Gets the edges.
     *
     * @return the edges
     */
    public final ObjectList<EdgeCurve> getEdges() {
        return this.edges;
    }

    @Override
    public String getTypeName() {
        return "loop";
    }

    /// <summary>
    /// Collect coedges, edges, curves, vertices and points from shape map
    /// </summary>
    /// <param name="shapeMap">Shape map as source.</param>
    public final void collectEntities(IntDictionary<ShapeElement> shapeMap) {
        // Stage one: only attribute ids that resolve to an exact CoedgeEntity start a coedge walk,
        // and the starting coedge itself is not added, only the coedges reached from it.
        IntSet.SegmentIterator attribIterator = getAttributes().cursor();
        try {
            while (attribIterator.hasNext()) {
                int id = attribIterator.next();
                if (shapeMap.containsKey(id)) {
                    ShapeElement child = shapeMap.getValue(id);
                    if (ObjectUtils.getType(child) == ValueConverter.getTypeDescriptor(CoedgeEntity.class)) {
                        this.collectCoedges(shapeMap, (CoedgeEntity) child);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(attribIterator, Disposable.class)) {
                ((Disposable) attribIterator).dispose();
            }
        }

        // Stage two reads coedges, so it must run after stage one; it adds only to edges.
        for (int j = 0; j < this.coedges.size(); j++) {
            attribIterator = this.coedges.get_Item(j).getAttributes().cursor();
            try {
                while (attribIterator.hasNext()) {
                    int id = attribIterator.next();
                    if (shapeMap.containsKey(id)) {
                        addIfMissing(EdgeCurve.class, shapeMap.getValue(id), this.edges);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(attribIterator, Disposable.class)) {
                    ((Disposable) attribIterator).dispose();
                }
            }
        }

        // Stage three: each edge's attributes may resolve to a vertex, a straight curve, an
        // ellipse or an intcurve, and each element lands in at most one list, chosen by its exact
        // class.
        for (int j = 0; j < this.edges.size(); j++) {
            attribIterator = this.edges.get_Item(j).getAttributes().cursor();
            try {
                while (attribIterator.hasNext()) {
                    int id = attribIterator.next();
                    if (shapeMap.containsKey(id)) {
                        ShapeElement shapeElement = shapeMap.getValue(id);
                        addIfMissing(ArcSegment.class, shapeElement, this.vertices);
                        addIfMissing(StraightCurveElement.class, shapeElement, this.curves);
                        addIfMissing(EllipseCurve.class, shapeElement, this.ellipseCurves);
                        addIfMissing(IntcurveCurveEntity.class, shapeElement, this.intcurves);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(attribIterator, Disposable.class)) {
                    ((Disposable) attribIterator).dispose();
                }
            }
        }

        // Stage four needs the vertices from stage three and adds the points they refer to.
        for (int j = 0; j < this.vertices.size(); j++) {
            attribIterator = this.vertices.get_Item(j).getAttributes().cursor();
            try {
                while (attribIterator.hasNext()) {
                    int id = attribIterator.next();
                    if (shapeMap.containsKey(id)) {
                        addIfMissing(PointElement.class, shapeMap.getValue(id), this.points);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(attribIterator, Disposable.class)) {
                    ((Disposable) attribIterator).dispose();
                }
            }
        }
    }

    private static <T> void addIfMissing(Class<T> type, ShapeElement shapeElement, ObjectList<T> objList) {
        // Exact class match, so subclasses of the given type are not collected.
        if (ObjectUtils.getType(shapeElement) == ValueConverter.getTypeDescriptor(type)) {
            // Skips an element the list already contains, so an edge shared by two coedges appears
            // once in edges.
            if (!objList.containsItem(ValueConverter.tryCast(shapeElement, type))) {
                objList.addItem(ValueConverter.tryCast(shapeElement, type));
            }
        }
    }

    /// <summary>
    /// Recursively collects coedges referenced from the attributes of the given coedge
    /// </summary>
    /// <param name="shapeMap">Shape map as source.</param>
    /// <param name="parent">Current or parent coedge.</param>
    private void collectCoedges(final IntDictionary<ShapeElement> shapeMap, CoedgeEntity parent) {
        // ok is true when the last pass over parent found a coedge; such a pass is repeated, and
        // the repeat meets the coedges already added, which sets hasCycle.
        boolean ok = true;
        while (!this.hasCycle && ok) {
            ok = false;
            IntSet.SegmentIterator attribIterator = parent.getAttributes().cursor();
            try {
                while (attribIterator.hasNext()) {
                    int id = attribIterator.next();
                    if (shapeMap.containsKey(id) && (ObjectUtils.getType(shapeMap.getValue(id)) == ValueConverter.getTypeDescriptor(CoedgeEntity.class))) {
                        ok = true;
                        CoedgeEntity child = (CoedgeEntity) shapeMap.getValue(id);
                        // Example: the loop refers to C1, C1 to C2 and C2 to C1; walking C1 adds
                        // C2, walking C2 adds C1, walking C1 again meets C2 in the list and sets
                        // hasCycle, leaving coedges as C2 then C1.
                        if (this.coedges.containsItem(child)) {
                            this.hasCycle = true;
                            // break ends only this scan; the callers finish their current scans,
                            // and then their outer loops stop on hasCycle.
                            break;
                        }

                        // Added before recursing, so a path that comes back to this coedge is
                        // caught by the containsItem check.
                        this.coedges.addItem(child);
                        this.collectCoedges(shapeMap, child);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(attribIterator, Disposable.class)) {
                    ((Disposable) attribIterator).dispose();
                }
            }
        }
    }

    /**
     * Merges the ellipse curves of a second loop into this one.
     *
     * @param loop Source loop to merge from.
     */
    public final void mergeFrom(LoopEntity loop) {
        if (loop == null) {
            return;
        }

        // Appends the other loop's ellipse curves as they are, without the addIfMissing check used
        // during collection; the other lists are left unchanged.
        this.ellipseCurves.addRange(loop.ellipseCurves);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        LoopEntity other = ValueConverter.tryCast(obj, LoopEntity.class);
        if (other == null) {
            return false;
        }

        // All seven lists and hasCycle take part, so two loops are equal only if they gathered
        // matching elements into every list.
        return listsEqual(this.coedges, other.coedges)
                && listsEqual(this.edges, other.edges)
                && listsEqual(this.curves, other.curves)
                && listsEqual(this.vertices, other.vertices)
                && listsEqual(this.points, other.points)
                && listsEqual(this.ellipseCurves, other.ellipseCurves)
                && listsEqual(this.intcurves, other.intcurves)
                && (this.hasCycle == other.hasCycle);
    }

    @Override
    public int hashCode() {
        // Returns the base hash only; the lists and hasCycle do not affect it.
        return super.hashCode();
    }
}
