/*
 * Holds the data of a Navisworks model entity and writes it out through DwgObjectWriter. The
 * constructor sets up the model-name and scale parameters and an empty list of doubles. writeBody
 * writes the common entity part under the name "Coordination Model", then the
 * "AcDbNavisworksModel" marker, the model name, every double in list order, and the scale last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

/**
 * Represents a Navisworks model
 */
public class NavisworksModel extends CadEntity {
    /**
     * Created in the constructor through ParameterFactory with this entity as owner and
     * "AcDbNavisworksModel" as its owner name, under code 340.
     */
    private StringParameter modelName;
    /**
     * Written in list order between the model name and the scale; an empty list writes nothing
     * between them.
     */
    private ObjectList<DoubleParameter> doubleValues;
    /**
     * Always written last in writeBody, after every entry of doubleValues.
     */
    private DoubleParameter scale;

    public NavisworksModel() {
        // Sets the inherited owner index before the parameters are built.
        this.setOwnerIndex(8);
        this.modelName = (StringParameter) ParameterFactory.createWithOwner(340, this, "AcDbNavisworksModel");
        this.doubleValues = new ObjectList<>();
        this.scale = new DoubleParameter(40);
    }

    /**
     * Gets the navisworks model name.
     */
    public final StringParameter getModelName() {
        return modelName;
    }

    /**
     * Sets the navisworks model name.
     */
    public final void setModelName(StringParameter value) {
        modelName = value;
    }

    /**
     * Gets the collection of double values.
     */
    public final ObjectList<DoubleParameter> getDoubleValues() {
        return doubleValues;
    }

    /**
     * Sets the collection of double values.
     */
    public final void setDoubleValues(ObjectList<DoubleParameter> value) {
        doubleValues = value;
    }

    /**
     * Gets the scale value.
     */
    public final DoubleParameter getScale() {
        return scale;
    }

    /**
     * Sets the scale value.
     */
    public final void setScale(DoubleParameter value) {
        scale = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream sink) {
        // Writes the shared entity fields first, so the subclass data below follows them in the
        // output.
        this.writeEntityWithName(writer, sink, "Coordination Model");
        writer.writeTagValue(sink, "100", "AcDbNavisworksModel");
        writer.writeValue(sink, this.modelName);
        // A raw iterator is used, so each element is cast back to DoubleParameter inside the loop.
        Iterator iterator = this.doubleValues.iterator();

        try {
            while (iterator.hasNext()) {
                DoubleParameter value = (DoubleParameter) iterator.next();
                writer.writeValue(sink, value);
            }
        } finally {
            // Disposes the iterator in the finally block only when it is Disposable, so this runs
            // even if a write throws.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeValue(sink, this.scale);
    }
}
