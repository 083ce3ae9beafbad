/*
 * Extends the aligned dimension with two doubles, group codes 50 and 52, held in parameters
 * created under AcDbRotatedDimension. The constructor also re-saves the inherited text position
 * and points under that name, copyFrom pulls both parameters from another rotated dimension, and
 * writeBody emits the base entity and dimension data before these two codes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

/**
 * Represents rotated dimension object
 */
public class RotatedDimension extends AlignedDimension {
    /*
        AcDbRotatedDimension Class

        The Rotated dimension defines the dimension line of a rotated dimension.
    */

    private DoubleParameter sectionAngle;

    private DoubleParameter sectionRadius;

    public RotatedDimension() {
        setOwnerIndex(9);
        setDimensionType(0);
        // The inherited points are saved under the AcDbRotatedDimension name before this class
        // creates its own two parameters.
        textPosition.saveTo("AcDbRotatedDimension", this);
        pointOne.saveTo("AcDbRotatedDimension", this);
        pointTwo.saveTo("AcDbRotatedDimension", this);
        sectionAngle = (DoubleParameter) ParameterFactory.create(50, this, "AcDbRotatedDimension");
        sectionRadius = (DoubleParameter) ParameterFactory.create(52, this, "AcDbRotatedDimension");
    }

    /*
    *  Group code 50.
    */
    public final double getSectionAngle() {
        return sectionAngle.getValue();
    }

    public final void setSectionAngle(double value) {
        sectionAngle.setValue(value);
    }

    /*
    *  Group code 52.
    */
    public final double getSectionRadius() {
        return sectionRadius.getValue();
    }

    public final void setSectionRadius(double value) {
        sectionRadius.setValue(value);
    }

    @Override
    public void copyFrom(EntityContainer cadEntityCollection) {
        super.copyFrom(cadEntityCollection);
        // tryCast yields null when the source is not a RotatedDimension, and then only the base
        // copy applies.
        RotatedDimension cadEntity = ValueConverter.tryCast(cadEntityCollection, RotatedDimension.class);
        if (cadEntity != null) {
            // References are copied, so both entities then share the same parameter objects, and a
            // setSectionAngle on one changes the other.
            sectionRadius = cadEntity.sectionRadius;
            sectionAngle = cadEntity.sectionAngle;
        }
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DxfTextSink textSink) {
        writeEntity2(writer, textSink); /*AcDbEntity Class*/
        writer.writeSubclassMarker(textSink, "100", "AcDbAlignedDimension");
        writeDimensionData(writer, textSink);
        // Values are read through the getters at write time; the AcDbRotatedDimension marker comes
        // after codes 50 and 52, and the children come last.
        writer.writeMappedDouble(codeMap, textSink, 50, getSectionAngle(), "AcDbRotatedDimension");
        writer.writeMappedDouble(codeMap, textSink, 52, getSectionRadius(), "AcDbRotatedDimension");
        writer.writeSubclassMarker(textSink, "100", "AcDbRotatedDimension");
        writer.writeValue(textSink, getChildren());
    }
}
