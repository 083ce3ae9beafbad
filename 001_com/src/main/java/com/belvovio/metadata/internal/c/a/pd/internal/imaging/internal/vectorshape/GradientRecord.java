/*
 * Turns one record's stored values into a single gradient drawing entity, and makes sure a text
 * style named by its label exists in a style table. createOperations copies the two scales, the
 * text, the label, the coordinates of pattern and a palette index derived from bounds onto a new
 * GradientEntity, then names it from the inherited order with offset zero. applyStyle adds a style
 * record keyed by label only when no record with that name is present, so repeated calls leave one
 * entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.TextStyleTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.INamedLayered;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadPoint3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.GradientEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables.TextStyleTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.Iterator;

public class GradientRecord extends VectorLayerBase {
    private String text;
    private Point3D2 pattern;
    private float scaleX;
    private float scaleY;
    private Color2 bounds;
    private String label;
    private String name;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final Point3D2 getPattern() {
        return this.pattern;
    }

    public final void setPattern(Point3D2 value) {
        this.pattern = value;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(float value) {
        this.scaleY = value;
    }

    public final Color2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Color2 value) {
        this.bounds = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public ObjectList<IEntityProperties> createOperations() {
        GradientEntity gradientEntity = new GradientEntity();
        gradientEntity.setScaleX(this.getScaleX());
        gradientEntity.setText(this.text);
        gradientEntity.setScaleY(this.getScaleY());
        // pattern is dereferenced here, so it must be set before this call; its X, Y and Z are
        // copied into a new CadPoint3D rather than the Point3D2 being shared.
        gradientEntity.setPoint(new CadPoint3D(this.pattern.getX(), this.pattern.getY(), this.pattern.getZ()));
        gradientEntity.setLabel(this.label);
        // The colour goes through the base class mapping, so the default ink or paper colour
        // yields the index of an empty palette instead of an RGB one.
        gradientEntity.setColor((int) this.createDescriptor(this.bounds).getColorIndex());
        // Offset 0 names the entity from the record's own order, so order 5 formats 5 + 0.
        this.writeIndex((INamedLayered) gradientEntity, 0);
        ObjectList<IEntityProperties> operations = new ObjectList<IEntityProperties>();
        operations.addItem((IEntityProperties) gradientEntity);
        return operations;
    }

    @Override
    public int getRecordCount() {
        // Matches createOperations, which always returns exactly one entity.
        return 1;
    }

    @Override
    public void applyStyle(TextStyleTable table) {
        Iterator iterator = table.iterator();
        while (iterator.hasNext()) {
            // The first record whose name equals label ends the method, so an existing style is
            // never duplicated or overwritten.
            if (StringHelper.equalsNullSafe(((TextStyleTableRecord) iterator.next()).getName(), this.label)) {
                return;
            }
        }
        // Reached only when no record matched; the new style takes label as its name, a width
        // factor of 1.0 and name as its font file.
        final TextStyleTableRecord textStyleTableRecord = new TextStyleTableRecord();
        textStyleTableRecord.setName(this.label);
        textStyleTableRecord.setWidthFactor(1.0);
        textStyleTableRecord.setFontFileName(this.name);
        TextStyleTableRecord record = textStyleTableRecord;
        table.addItem(record);
    }
}
