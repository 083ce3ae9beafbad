/*
 * Abstract entity base that gives each subclass a start point at codes 10/20/30 and an end point
 * at codes 11/21/31, both registered under the group name the subclass passes in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public abstract class DxfObject2 extends CadEntity {

    protected Point3D2 startPoint;
    protected Point3D2 endPoint;

    /**
     * revisionName is used only as the registration group name.
     */
    protected DxfObject2(int ownerIndex, String revisionName) {
        setOwnerIndex(ownerIndex);
        String groupName = revisionName;
        startPoint = Point3D2.create(10, 20, 30);
        endPoint = Point3D2.create(11, 21, 31);

        startPoint.saveTo(groupName, this);
        endPoint.saveTo(groupName, this);
    }

    public final Point3D2 getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(Point3D2 value) {
        this.startPoint = value;
    }

    public final Point3D2 getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(Point3D2 value) {
        this.endPoint = value;
    }
}
