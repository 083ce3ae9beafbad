/*
 * Writes a helix entity in three steps: common entity data, then the underlying spline through a
 * fresh DxfSplineWriter, then the AcDbHelix subclass. The subclass holds the release numbers, axis
 * base point, start point, axis vector, radius, turns, turn length, handedness and constraint
 * type. Every value is written unconditionally.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dxfwriters;

import com.belvovio.metadata.internal.c.a.cd.dxf.core.fileformats.cad.writers.DxfWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;

public class DxfHelixWriter extends DxfEntityWriter {
    /**
     * <p>
     * Helix initialization for each cad object.
     * </p>
     *
     * @param baseObject Base cad object.
     * @param dxfWriter  Dxf writer.
     */

    @Override
    protected void writeEntityData(CadEntityBase baseObject, DxfWriter dxfWriter) {
        final CadHelix helix = (CadHelix) baseObject;

        super.writeEntityData(baseObject, dxfWriter);

        // The spline codes are placed between the base entity codes and the AcDbHelix marker. A
        // new spline writer is created on each call.
        DxfSplineWriter splineWriter = new DxfSplineWriter();
        splineWriter.writeSpline(helix.getSplineObject(), dxfWriter);

        dxfWriter.writeSubclassMarker(100, "AcDbHelix");
        dxfWriter.writeValue(90, helix.getMajorReleaseNumber());
        dxfWriter.writeValue(91, helix.getMaintainanceReleaseNumber());

        dxfWriter.writeEntry(10, 20, 30, helix.getAxisBasePoint());

        dxfWriter.writeEntry(11, 21, 31, helix.getStartPoint());

        dxfWriter.writeEntry(12, 22, 32, helix.getAxisVector());

        dxfWriter.writeValue(40, helix.getRadius());
        dxfWriter.writeValue(41, helix.getTurnsNumber());
        dxfWriter.writeValue(42, helix.getTurnLength());
        dxfWriter.writeValue(290, helix.getHandedness());
        dxfWriter.writeValue(280, helix.getConstraintType());
    }

}
