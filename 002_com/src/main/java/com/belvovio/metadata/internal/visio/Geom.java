/*
 * Holds one geometry section: flags, an index, five Resolution values and a MarkerRegistry of path
 * segments. GeomNode gives the section its place in the NamedScope tree and reports defaultness
 * from the owning Geom. The node must exist before the path registry is created, because the
 * registry is attached to it. hasStroke walks the segments to decide whether any of them draws a
 * stroke, and deepClone copies the whole object.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.system.CastHelper;
import com.belvovio.metadata.internal.text.support.DeepCopyable;
import com.belvovio.metadata.internal.text.support.StringHelper;

public class Geom implements DeepCopyable, Cloneable {
    /**
     * Scope node whose default state and indexed name both come from the owning Geom.
     */
    class GeomNode extends NamedScope {
        private Geom owner;

        GeomNode(Geom owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefault();
        }

        /**
         * Appends the owner's index in brackets, so index 3 adds "[3]". An unset index appends the
         * Integer.MIN_VALUE number.
         */
        @Override
        protected String getName() {
            return super.getName() + StringHelper.format("[{0}]",
                    new Object[]{
                            Integer.valueOf(this.owner.getIndex())
                    });
        }
    }

    private int flags = 0;
    /**
     * Integer.MIN_VALUE marks an unset index, and isDefault relies on that sentinel.
     */
    private int index = Integer.MIN_VALUE;
    private NamedScope node;
    /**
     * Each Resolution starts at 0 with Integer.MIN_VALUE as its second argument, and isDefault
     * expects them to keep their default state.
     */
    private Resolution rangeX = new Resolution(0, Integer.MIN_VALUE);
    private Resolution rangeY = new Resolution(0, Integer.MIN_VALUE);
    private Resolution rangeZ = new Resolution(0, Integer.MIN_VALUE);
    private Resolution offsetA = new Resolution(0, Integer.MIN_VALUE);
    private Resolution offsetB = new Resolution(0, Integer.MIN_VALUE);
    private MarkerRegistry paths;

    public Geom() {
        this(null);
    }

    /**
     * The order matters: initPaths reads getNode, so the node must be assigned first or the
     * registry would attach to null.
     */
    Geom(NamedScope parent) {
        this.node = new GeomNode(this, parent);
        initPaths();
    }

    NamedScope getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Geom";
    }

    /**
     * True only when flags is 0, index is unset, all five Resolution values are default and the
     * path registry is empty. A single added segment makes the section non-default.
     */
    boolean isDefault() {
        return ((((this.flags == 0) && (this.index == Integer.MIN_VALUE)) && this.rangeX.isDefault())
                && this.rangeY.isDefault())
                && this.rangeZ.isDefault()
                && this.offsetA.isDefault()
                && this.paths.getCount() == 0
                && this.offsetB.isDefault();
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public MarkerRegistry getPaths() {
        return this.paths;
    }

    public Resolution getRangeX() {
        return this.rangeX;
    }

    public Resolution getRangeY() {
        return this.rangeY;
    }

    public Resolution getRangeZ() {
        return this.rangeZ;
    }

    public Resolution getOffsetA() {
        return this.offsetA;
    }

    public Resolution getOffsetB() {
        return this.offsetB;
    }

    /**
     * Returns true at the first segment of a listed type whose own hasStroke is true. An empty
     * registry gives false, and segments of types not in the chain are skipped.
     */
    boolean hasStroke() {
        boolean result = false;

        if (getPaths().getCount() == 0) {
            return false;
        }
        for (PathSegment item : (Iterable<PathSegment>) getPaths()) {
            if (item instanceof MoveTo) {
                if (CastHelper.cast(item, MoveTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof LineTo) {
                if (CastHelper.cast(item, LineTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof ArcTo) {
                if (CastHelper.cast(item, ArcTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof InfiniteLine) {
                if (CastHelper.cast(item, InfiniteLine.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof Ellipse) {
                if (CastHelper.cast(item, Ellipse.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof EllipticalArcTo) {
                if (CastHelper.cast(item, EllipticalArcTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof SplineStart) {
                if (CastHelper.cast(item, SplineStart.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof SplineKnot) {
                if (CastHelper.cast(item, SplineKnot.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof PolylineTo) {
                if (CastHelper.cast(item, PolylineTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof NURBSTo) {
                if (CastHelper.cast(item, NURBSTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof RelCubBezTo) {
                if (CastHelper.cast(item, RelCubBezTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof RelQuadBezTo) {
                if (CastHelper.cast(item, RelQuadBezTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof RelMoveTo) {
                if (CastHelper.cast(item, RelMoveTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof RelLineTo) {
                if (CastHelper.cast(item, RelLineTo.class).hasStroke()) {
                    return true;
                }
            } else if (item instanceof RelEllipticalArcTo && CastHelper.cast(item, RelEllipticalArcTo.class).hasStroke()) {
                return true;
            }
        }
        return result;
    }

    private void initPaths() {
        this.paths = new MarkerRegistry(getNode());
    }

    /**
     * Object.clone first copies every field reference, including node and paths.
     * ObjectCloner.cloneFields is then applied to that copy.
     */
    @Override
    public Object deepClone() throws Exception {
        Object obj = this.memberwiseClone();
        ObjectCloner.cloneFields(obj);
        return obj;
    }

    /**
     * Turns the checked CloneNotSupportedException into an unchecked IllegalStateException so
     * callers need not declare it.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
