/*
 * Chooses a black-ink type for text, vector or raster drawing, or for all three at once. execute
 * sorts incoming attributes into four fields, and applyState turns the first non-null one into a
 * BlackInkType through its position in allValues, then sets it on the matching ink objects of the
 * graphics state. write emits every attribute and then operator byte 0x7e.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.BlackInkType;
import java.io.DataOutput;
import java.io.IOException;

public class ObjectTypeOperator2 extends AttributeOperation {
    public static final int operatorCode = 0x7e;

    /**
     * Each of these fields holds an index into BlackInkType.allValues(), not the ink type itself.
     */
    private Attribute2 textObjects;
    private Attribute2 vectorObjects;
    private Attribute2 rasterObjects;

    private Attribute2 allObjectTypes;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        // Because this is an else-if chain, only one attribute is applied, in the order text,
        // vector, raster, all. For example, if both TextObjects and AllObjectTypes are set, only
        // the text ink changes.
        if (textObjects != null) {
            int valueIndex = asInt(textObjects);
            if (valueIndex < 0 || valueIndex >= BlackInkType.allValues().length) return;
            // The value is used directly as an index into BlackInkType.allValues(); a negative or
            // too-large value is ignored.
            BlackInkType value = BlackInkType.allValues()[valueIndex];

            context.getGraphicsState().getTextInk().setInkType(value);
        } else if (vectorObjects != null) {
            int valueIndex = asInt(vectorObjects);
            if (valueIndex < 0 || valueIndex >= BlackInkType.allValues().length) return;
            BlackInkType value = BlackInkType.allValues()[valueIndex];

            context.getGraphicsState().getVectorInk().setInkType(value);
        } else if (rasterObjects != null) {
            int valueIndex = asInt(rasterObjects);
            if (valueIndex < 0 || valueIndex >= BlackInkType.allValues().length) return;
            BlackInkType value = BlackInkType.allValues()[valueIndex];

            context.getGraphicsState().getRasterInk().setInkType(value);
        } else if (allObjectTypes != null) {
            int valueIndex = asInt(allObjectTypes);
            if (valueIndex < 0 || valueIndex >= BlackInkType.allValues().length) return;
            BlackInkType value = BlackInkType.allValues()[valueIndex];

            // AllObjectTypes gives the same ink type to the text, vector and raster inks in one
            // call.
            context.getGraphicsState().getTextInk().setInkType(value);
            context.getGraphicsState().getVectorInk().setInkType(value);
            context.getGraphicsState().getRasterInk().setInkType(value);
        }
    }

    @Override
    public String getName() {
        return toHex(0x7e);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        // All four attributes are written before the operator byte, whatever applyState would
        // pick.
        writeAttribute(textObjects, w);
        writeAttribute(vectorObjects, w);
        writeAttribute(rasterObjects, w);
        writeAttribute(allObjectTypes, w);
        w.writeByte(0x7e);
    }

    @Override
    protected void execute(Attribute2 a) {
        // These are separate if statements, not else-if, but each compares the same name with a
        // different constant, so an attribute fills at most one field.
        if (a.getName().equals(AttributeName.TextObjects)) {
            textObjects = a;
        }

        if (a.getName().equals(AttributeName.VectorObjects)) {
            vectorObjects = a;
        }

        if (a.getName().equals(AttributeName.RasterObjects)) {
            rasterObjects = a;
        }

        if (a.getName().equals(AttributeName.AllObjectTypes)) {
            allObjectTypes = a;
        }
    }

    public Attribute2 getTextObjects() {
        return textObjects;
    }

    public void setTextObjects(Attribute2 textObjects) {
        this.textObjects = textObjects;
    }

    public Attribute2 getVectorObjects() {
        return vectorObjects;
    }

    public void setVectorObjects(Attribute2 vectorObjects) {
        this.vectorObjects = vectorObjects;
    }

    public Attribute2 getRasterObjects() {
        return rasterObjects;
    }

    public void setRasterObjects(Attribute2 rasterObjects) {
        this.rasterObjects = rasterObjects;
    }

    public Attribute2 getAllObjectTypes() {
        return allObjectTypes;
    }

    public void setAllObjectTypes(Attribute2 allObjectTypes) {
        this.allObjectTypes = allObjectTypes;
    }
}
