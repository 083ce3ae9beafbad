/*
 * Abstract base for drawing entities. It keeps a numeric type code in step with the type name in
 * typeInfo, and it holds a list of layered items. Its replaceLinked overloads swap a point or size
 * held in a one-element array. Each overload loads the old value from this entity under a subclass
 * name, puts the new value into the array slot, and saves the new value back under the same name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadObjectType;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

public abstract class DxfEntity extends CadTableRecord {
    private ObjectList<INamedLayered> layers;
    private int typeCode;

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final void setTypeCode(int value) {
        // The name is looked up from CadObjectType and written to typeInfo before the code is
        // stored, so the two always change together through this setter.
        this.typeInfo.setType(EnumHelper.getName(CadObjectType.class, value));
        this.typeCode = value;
    }

    public final ObjectList<INamedLayered> getLayers() {
        return this.layers;
    }

    public final void setLayers(ObjectList<INamedLayered> value) {
        this.layers = value;
    }

    @Override
    public void readFrom(EntityContainer entityData) {
        super.readFrom(entityData);
        // When the conversion gives null, typeCode keeps its current value. Here the field is
        // assigned directly, so the setter's typeInfo update does not run.
        DxfEntity parent = ValueConverter.as(entityData, DxfEntity.class);
        if (parent != null) {
            this.typeCode = parent.typeCode;
        }
    }

    // Swaps the linked point; a point without parameters gets ones typed like the old point's.
    public final void replaceLinked(Point2d[] property, Point2d value, String objectName) {
        // The old point is loaded first, because its parameter types are what a bare new point is
        // given.
        property[0].loadFrom(objectName, this);
        if (value.getXProperty() == null) {
            // The coordinates are captured before new parameters are attached, then written into
            // them, so the new point keeps the values it arrived with.
            final double startX = value.getX();
            final double startY = value.getY();
            value.setXProperty(new DoubleParameter(property[0].getXProperty().getParameterType()));
            value.setYProperty(new DoubleParameter(property[0].getYProperty().getParameterType()));
            value.getXProperty().setValue(startX);
            value.getYProperty().setValue(startY);
        }
        // The array acts as a reference the caller can see: slot 0 now holds the new point, which
        // is then saved to this entity.
        property[0] = value;
        value.saveTo(objectName, this);
    }

    /**
     * Same steps as the 2D overload, adding a Z binding typed like the old point's.
     */
    public final void replaceLinked(Point3D2[] property, Point3D2 value, String objectName) {
        property[0].loadFrom(objectName, this);
        if (value.getXBinding() == null) {
            final double startX = value.getX();
            final double startY = value.getY();
            final double startZ = value.getZCoordinate();
            value.setXBinding(new DoubleParameter(property[0].getXBinding().getParameterType()));
            value.setYBinding(new DoubleParameter(property[0].getYBinding().getParameterType()));
            value.setZBinding(new DoubleParameter(property[0].getZBinding().getParameterType()));
            value.getXBinding().setValue(startX);
            value.getYBinding().setValue(startY);
            value.getZBinding().setValue(startZ);
        }
        property[0] = value;
        value.saveTo(objectName, this);
    }

    /**
     * Sizes get no parameter set-up: the new value is stored and saved as given.
     */
    public final void replaceLinked(DxfSize2D[] property, DxfSize2D value, String objectName) {
        property[0].load(objectName, this);
        property[0] = value;
        value.save(objectName, this);
    }
}
