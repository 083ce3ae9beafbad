/*
 * Plain holder for four parameter lists, alternating between double and short parameters, and
 * three points named origin, normal and tangent. It has no behaviour beyond getters and setters,
 * so any meaning of the lists comes from the code that fills and reads them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class EntityTable {
    private ObjectList<DoubleParameter> firstList;
    private ObjectList<ShortParameter> secondList;
    private ObjectList<DoubleParameter> thirdList;
    private ObjectList<ShortParameter> fourthList;
    private Point3D2 origin;
    private Point3D2 normal;
    private Point3D2 tangent = new Point3D2();

    /**
     * Allocates every list and point, so a new instance returns no null from any getter; tangent
     * is already set by its field initializer.
     */
    public EntityTable() {
        this.origin = new Point3D2();
        this.normal = new Point3D2();
        this.fourthList = new ObjectList<ShortParameter>();
        this.thirdList = new ObjectList<DoubleParameter>();
        this.secondList = new ObjectList<ShortParameter>();
        this.firstList = new ObjectList<DoubleParameter>();
    }

    public final ObjectList<DoubleParameter> getFirstList() {
        return this.firstList;
    }

    /**
     * Setters replace the stored list or point by reference, and getters return that same object,
     * so changes made through a returned list show up here.
     */
    public final void setFirstList(ObjectList<DoubleParameter> value) {
        this.firstList = value;
    }

    public final ObjectList<ShortParameter> getSecondList() {
        return this.secondList;
    }

    public final void setSecondList(ObjectList<ShortParameter> value) {
        this.secondList = value;
    }

    public final ObjectList<DoubleParameter> getThirdList() {
        return this.thirdList;
    }

    public final void setThirdList(ObjectList<DoubleParameter> value) {
        this.thirdList = value;
    }

    public final ObjectList<ShortParameter> getFourthList() {
        return this.fourthList;
    }

    public final void setFourthList(ObjectList<ShortParameter> value) {
        this.fourthList = value;
    }

    public final Point3D2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point3D2 value) {
        this.origin = value;
    }

    public final Point3D2 getNormal() {
        return this.normal;
    }

    public final void setNormal(Point3D2 value) {
        this.normal = value;
    }

    public final Point3D2 getTangent() {
        return this.tangent;
    }

    public final void setTangent(Point3D2 value) {
        this.tangent = value;
    }
}
