/*
 * Entity base that adds an extrusion vector, built by DxfPoint3D.create from group codes 210, 220
 * and 230.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

public abstract class ExtrudedEntity extends AbstractEntity implements Extrudable {
    private DxfPoint3D extrusion = DxfPoint3D.create(210, 220, 230);

    public final DxfPoint3D getExtrusion() {
        return extrusion;
    }
}
