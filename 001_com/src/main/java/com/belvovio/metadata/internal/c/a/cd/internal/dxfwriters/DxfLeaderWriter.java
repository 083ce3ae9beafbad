/*
 * Writes a leader entity in order: base entity codes, the AcDbLeader marker, style name, and the
 * arrowhead, path type and hook flags. Text height and width, the vertex count and the vertices
 * follow. Last come the color, the annotation reference 340 and four 3D vectors. Only the creation
 * flag 73 is optional.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dxfwriters;

import com.belvovio.metadata.internal.c.a.cd.dxf.core.fileformats.cad.writers.DxfWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

/**
 * <p>
 * Leader object writer.
 * </p>
 */
public class DxfLeaderWriter extends DxfEntityWriter {
    /**
     * <p>
     * Specific initialization for each cad object.
     * </p>
     *
     * @param baseObject Base cad object.
     * @param dxfWriter  Dxf writer.
     */

    @Override
    protected void writeEntityData(CadEntityBase baseObject, DxfWriter dxfWriter) {
        // The cast requires a CadLeader; any other entity throws before any output.
        final CadLeader leader = (CadLeader) baseObject;

        super.writeEntityData(baseObject, dxfWriter);

        dxfWriter.writeSubclassMarker(100, "AcDbLeader");

        dxfWriter.writeEntry(3, leader.getStyleType());

        dxfWriter.writeValue(71, leader.getArrowHeadFlag());

        dxfWriter.writeValue(72, leader.getPathType());

        // Creation flag 73 is left out when it equals Short.MIN_VALUE; every other code in this
        // method is always written.
        if (Short.MIN_VALUE != leader.getCreationFlag()) {
            dxfWriter.writeValue(73, leader.getCreationFlag());
        }

        dxfWriter.writeValue(74, leader.getHookLineCreationFlag());

        dxfWriter.writeValue(75, leader.getHookLineFlag());

        dxfWriter.writeValue(40, leader.getTextHeight());

        dxfWriter.writeValue(41, leader.getTextWidth());

        // Count 76 comes from getVerticesCount, while the points come from iterating the vertex
        // list, so the two must agree.
        dxfWriter.writeValue(76, leader.getVerticesCount());

        Iterator iterator = leader.getVertexPoints().iterator();
        try {
            while (iterator.hasNext()) {
                // Each vertex is cast to Cad3DPoint and written as a 10/20/30 triple. The iterator
                // is disposed in the finally block when it implements Disposable.
                dxfWriter.writeEntry(10, 20, 30, (Cad3DPoint) iterator.next());
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        dxfWriter.writeValue(77, leader.getLeaderColor());

        dxfWriter.writeValue(340, leader.getAssociatedAnnotation());

        // Four 3D vectors close the entity, each on its own code triple from 210/220/230 up to
        // 213/223/233.
        dxfWriter.writeEntry(210, 220, 230, leader.getNormalVector());

        dxfWriter.writeEntry(211, 221, 231, leader.getHorizontalDirection());

        dxfWriter.writeEntry(212, 222, 232, leader.getLastLeaderVertex());

        dxfWriter.writeEntry(213, 223, 233, leader.getAnnotationPlacementPointOffset());
    }

}
