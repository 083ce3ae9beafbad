/*
 * Holds two integer parameters and two lists of string parameters for an entity, all created in
 * the constructor so a new object never returns null from its getters, and passes itself to a
 * visitor by double dispatch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;

public class DwgEntityData extends DxfEntity {
    private IntegerParameter ctrlPoints;
    private IntegerParameter fitPoints;
    private ObjectList<StringParameter> knots;
    private ObjectList<StringParameter> weights;

    /**
     * Sets the entity kind to 57 and gives both point-count parameters the same code, 90; the knot
     * and weight lists start empty.
     */
    public DwgEntityData() {
        this.setEntityKind(57);
        this.ctrlPoints = new IntegerParameter(90);
        this.fitPoints = new IntegerParameter(90);
        this.knots = new ObjectList<>();
        this.weights = new ObjectList<>();
    }

    public final IntegerParameter getCtrlPoints() {
        return this.ctrlPoints;
    }

    public final void setCtrlPoints(final IntegerParameter ctrlPoints) {
        this.ctrlPoints = ctrlPoints;
    }

    public final IntegerParameter getFitPoints() {
        return this.fitPoints;
    }

    public final void setFitPoints(final IntegerParameter fitPoints) {
        this.fitPoints = fitPoints;
    }

    public final ObjectList<StringParameter> getKnots() {
        return this.knots;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through getKnots.
     */
    public final void setKnots(final ObjectList<StringParameter> knots) {
        this.knots = knots;
    }

    public final ObjectList<StringParameter> getWeights() {
        return this.weights;
    }

    public final void setWeights(final ObjectList<StringParameter> weights) {
        this.weights = weights;
    }

    /**
     * Calls visit with this object, so the visitor's overload for this class is the one chosen.
     */
    @Override
    public void accept(final DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
