/*
 * Writes a block reference entity in order: base entity codes, the AcDbBlockReference marker,
 * attributes-follow flag 66, block name and insertion point. Optional scale, rotation, array count
 * and spacing codes come next, and the extrusion direction comes last. Zero doubles and
 * Short.MIN_VALUE counts are skipped, so those values never reach the output.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dxfwriters;

import com.belvovio.metadata.internal.c.a.cd.dxf.core.fileformats.cad.writers.DxfWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.arrays.DoubleUtils;

public class DxfInsertWriter extends DxfEntityWriter {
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
        // The cast requires a CadInsertObject; any other entity throws before any output.
        CadInsertObject blockObject = (CadInsertObject) baseObject;

        super.writeEntityData(baseObject, dxfWriter);
        dxfWriter.writeSubclassMarker(100, "AcDbBlockReference");

        // The alternate flag is used only when the primary flag is null and the alternate is not.
        // Otherwise the primary flag is written, even when both are null.
        if (blockObject.getAttributesFollowFlag() == null && blockObject.getAlternateAttributesFollowFlag() != null) {
            dxfWriter.writeValue(66, blockObject.getAlternateAttributesFollowFlag());
        }
        else {
            dxfWriter.writeValue(66, blockObject.getAttributesFollowFlag());
        }

        dxfWriter.writeEntry(2, blockObject.getName());
        dxfWriter.writeEntry(10, 20, 30, blockObject.getInsertionPoint());

        // A zero scale is omitted rather than written; for example, scales 2, 0 and 1 write 41 and
        // 43 but no 42.
        if (!DoubleUtils.isZero(blockObject.getScaleX())) {
            dxfWriter.writeValue(41, blockObject.getScaleX());
        }

        if (!DoubleUtils.isZero(blockObject.getScaleY())) {
            dxfWriter.writeValue(42, blockObject.getScaleY());
        }

        if (!DoubleUtils.isZero(blockObject.getScaleZ())) {
            dxfWriter.writeValue(43, blockObject.getScaleZ());
        }

        if (!DoubleUtils.isZero(blockObject.getRotationAngle())) {
            dxfWriter.writeValue(50, blockObject.getRotationAngle());
        }

        // A column or row count of Short.MIN_VALUE suppresses code 70 or 71; counts of zero are
        // still written.
        if (blockObject.getColumnCount() != Short.MIN_VALUE) {
            dxfWriter.writeValue(70, blockObject.getColumnCount());
        }

        if (blockObject.getRowCount() != Short.MIN_VALUE) {
            dxfWriter.writeValue(71, blockObject.getRowCount());
        }

        // Zero column or row spacing is left out, like the scales.
        if (!DoubleUtils.isZero(blockObject.getColumnSpacing())) {
            dxfWriter.writeValue(44, blockObject.getColumnSpacing());
        }

        if (!DoubleUtils.isZero(blockObject.getRowSpacing())) {
            dxfWriter.writeValue(45, blockObject.getRowSpacing());
        }

        // The extrusion 210/220/230 is always written, and always last.
        dxfWriter.writeValue(210, 220, 230, blockObject.getExtrusionDirection());
    }
}
