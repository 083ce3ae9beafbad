/*
 * Adds an extrusion direction to the base entity. It starts as a new Cad3DPoint and is taken over
 * when a(CadBase) copies from another extruded entity after the entity-level copy.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;

/// Base entity with an extrusion direction.
public abstract class CadBaseExtrudedEntity extends CadBaseEntity {

    public CadBaseExtrudedEntity() {
        // Each instance gets its own point, so the direction is not null after construction.
        this.setExtrusionDirection(new Cad3DPoint());
    }

    private Cad3DPoint extrusionDirection;

    public Cad3DPoint getExtrusionDirection() {
        return this.extrusionDirection;
    }

    public void setExtrusionDirection(Cad3DPoint value) {
        this.extrusionDirection = value;
    }

    @Override
    public void a(CadBase obj) {
        super.a(obj);

        CadBaseExtrudedEntity cent = d.a(obj, CadBaseExtrudedEntity.class);
        if (cent != null) {
            // Copies the reference, so both entities share one point object.
            setExtrusionDirection(cent.getExtrusionDirection());
        }
    }
}
