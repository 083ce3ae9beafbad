/*
 * Curve element for intcurve-curve records. When the record is an exact_int_cur with exactly 32
 * parameters, it pulls five 3D points out of the parameter list into a point list. initialize
 * rebuilds that list on each call, and equals compares it after the base state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class IntcurveCurveEntity extends ShapeElement {
    /**
     * Null until initialize runs; afterwards a list that stays empty unless the exact_int_cur case
     * applied.
     */
    private ObjectList<PointElement> curves;

    /**
     * Gets the curve points.
     *
     * @return the curves
     */
    public final ObjectList<PointElement> getCurves() {
        return this.curves;
    }

    @Override
    public String getTypeName() {
        return "intcurve-curve";
    }

    @Override
    public String getDefaultValue() {
        // Returns the exact_int_cur name, the same text initialize looks for in the entity name.
        return "exact_int_cur";
    }

    @Override
    public void initialize(String entityName, IntSet attributes, FloatList parameters, ObjectList<String> operands) {
        // parameters must be non-null, since its size is read right after the base call.
        super.initialize(entityName, attributes, parameters, operands);

        // A fresh list on each call, so initializing twice keeps no points from the first call.
        this.curves = new ObjectList<PointElement>();

        // read points from the parameters of an exact_int_cur entity
        if ((parameters.size() == 32) && (StringHelper.equalsCurrent(entityName, "exact_int_cur")
                || StringHelper.contains(entityName, "exact_int_cur"))) {
            // each point takes three consecutive parameters, starting at index 9
            for (int i = 9; i < 24; i += 3) {
                // i takes 9, 12, 15, 18 and 21, so five points come from parameters 9 to 23, and
                // indices 0 to 8 and 24 to 31 are not read; any count other than 32 leaves the
                // list empty.
                PointElement point = new PointElement();
                FloatList pars = new FloatList();
                pars.append(parameters.elementAt(i));
                pars.append(parameters.elementAt(i + 1));
                pars.append(parameters.elementAt(i + 2));
                // Each point gets only its three coordinates, with no name, attributes or
                // operands.
                point.initialize(null, null, pars, null);

                this.curves.addItem(point);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        IntcurveCurveEntity other = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(obj, IntcurveCurveEntity.class);
        if (other == null) {
            return false;
        }

        // Two curves are equal only if their point lists match, after the base comparison.
        return listsEqual(this.curves, other.curves);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
