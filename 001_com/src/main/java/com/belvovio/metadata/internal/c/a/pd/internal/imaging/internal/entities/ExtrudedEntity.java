/*
 * Abstract CadEntity whose IPointedEntity insertion point is backed by a single extrusion field,
 * which copyFrom carries over from another ExtrudedEntity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public abstract class ExtrudedEntity extends CadEntity implements IPointedEntity {

    private Point3D2 extrusion = Point3D2.of(210, 220, 230);

    @Override
    public final Point3D2 getInsertionPoint() {
        return this.extrusion;
    }

    @Override
    public final void setInsertionPoint(Point3D2 value) {
        this.extrusion = value;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        super.copyFrom(source);
        // When source is not an ExtrudedEntity, only the base-class copy applies; otherwise the
        // same Point3D2 object is shared, not duplicated.
        ExtrudedEntity obj = ValueConverter.tryCast(source, ExtrudedEntity.class);
        if (obj != null) {
            this.extrusion = obj.extrusion;
        }
    }

}
