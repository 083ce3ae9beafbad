/*
 * Abstract base for objects that keep a numeric record type, a reactor list, and helpers that swap
 * one linked point or size for another. setRecordTypeCode keeps the raw code and the inherited
 * enum-valued record type together, and copyFrom carries the raw code across. The replaceLinked
 * overloads use a one-element array as an in-out slot: the old value is unlinked, the slot is
 * overwritten, and the new value is linked under the same subclass name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.AcdsRecordType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public abstract class DxfObject extends CadTableRecord {
    private ObjectList<INamedLayered> reactors = new ObjectList<INamedLayered>();
    private int typeCode;

    public final int getRecordTypeCode() {
        return this.typeCode;
    }

    public final void setRecordTypeCode(int value) {
        // The enum is set before the raw int is stored, so if the conversion throws, typeCode
        // keeps its previous value.
        this.recordType.setValue(EnumHelper.fromValue(AcdsRecordType.class, value));
        this.typeCode = value;
    }

    public final ObjectList<INamedLayered> getReactors() {
        return reactors;
    }

    public final void setReactors(ObjectList<INamedLayered> value) {
        reactors = value;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        super.copyFrom(source);
        DxfObject castSource = ValueConverter.as(source, DxfObject.class);
        if (castSource != null) {
            this.typeCode = castSource.typeCode;
        }
    }

    // Unlinks the old property and links the new one, keeping the new one's values
    public final void replaceLinked(Point2d[] linkedProperty, Point2d newLinkedProperty, String codeType) {
        // Requires linkedProperty to have at least one element and a non-null first entry. When
        // the new point has no X parameter, fresh parameters are built with the old point's codes
        // and filled with the new coordinates; for example, an old X code of 10 and a new x of 3
        // give a new DoubleParameter(10) holding 3. Only X is checked, so Y is rebuilt too
        // whenever X is missing.
        linkedProperty[0].loadFrom(codeType, this);
        if (newLinkedProperty.getXProperty() == null) {
            double tempX = newLinkedProperty.getX();
            double tempY = newLinkedProperty.getY();
            newLinkedProperty.setXProperty(new DoubleParameter(linkedProperty[0].getXProperty().getCode()));
            newLinkedProperty.setYProperty(new DoubleParameter(linkedProperty[0].getYProperty().getCode()));
            newLinkedProperty.getXProperty().setValue(tempX);
            newLinkedProperty.getYProperty().setValue(tempY);
        }

        linkedProperty[0] = newLinkedProperty;
        newLinkedProperty.saveTo(codeType, this);
    }

    public final void replaceLinked(Point3D2[] linkedProperty, Point3D2 newLinkedProperty, String codeType) {
        linkedProperty[0].loadFrom(codeType, this);
        if (newLinkedProperty.getXProperty() == null) {
            double tempX = newLinkedProperty.getX();
            double tempY = newLinkedProperty.getY();
            double tempZ = newLinkedProperty.getZCoordinate();
            newLinkedProperty.setXProperty(new DoubleParameter(linkedProperty[0].getXProperty().getCode()));
            newLinkedProperty.setYProperty(new DoubleParameter(linkedProperty[0].getYProperty().getCode()));
            newLinkedProperty.setZBinding(new DoubleParameter(linkedProperty[0].getZBinding().getCode()));
            newLinkedProperty.getXProperty().setValue(tempX);
            newLinkedProperty.getYProperty().setValue(tempY);
            newLinkedProperty.getZBinding().setValue(tempZ);
        }

        linkedProperty[0] = newLinkedProperty;
        newLinkedProperty.saveTo(codeType, this);
    }

    public final void replaceLinked(DxfSize2D[] linkedProperty, DxfSize2D newLinkedProperty, String codeType) {
        // Unlike the point overloads, this one builds no parameters, so the new size must already
        // carry its own.
        linkedProperty[0].loadFrom(codeType, this);
        linkedProperty[0] = newLinkedProperty;
        newLinkedProperty.saveTo(codeType, this);
    }
}
