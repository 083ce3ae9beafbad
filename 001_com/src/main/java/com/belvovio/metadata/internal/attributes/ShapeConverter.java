/*
 * Shared base for control converters. It writes and reads the properties every Control has: name,
 * enabled state, action, custom-draw flag, rotation and origin. Type-specific data is delegated to
 * subclasses through writeShape, writeExtras, readShape and createShape. When custom drawing is
 * enabled, the drawing tree is written as a nested CustomDraw element by recursing through the
 * writer's converters.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Control;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.model.AttributeRef;

abstract class ShapeConverter extends ElementConverter {

    protected abstract void writeShape(Control shape, ElementWriter writer);
    protected abstract void writeExtras(Control shape, ElementWriter writer);
    protected abstract void readShape(Control shape, AttributeReader reader);
    protected abstract Control createShape();

    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer) {
        final Control shape = TypeConverter.cast(element, Control.class);

        // Write the common shape properties.
        final ContentWriter content = writer.getContent();
        content.writeAttribute("Name", shape.getName());
        content.writeValue("IsEnabled", shape.isEnabled());
        content.writeAttribute("Action", shape.getAction());
        content.writeValue("UseCustomDraw", shape.getUseCustomDraw());
        content.writeValue("RotateAngle", shape.getRotateAngle());
        // writeShape runs after the common values and before CustomDraw and Origin, and
        // writeExtras runs last.
        writeShape(shape, writer);
        // The CustomDraw tree is written only when the flag is set and a drawing exists. A set
        // flag with no drawing writes nothing here.
        if (shape.getUseCustomDraw() && shape.getCustomDraw() != null) {
            writer.getContent().beginElement("CustomDraw");
            writeSubElement(TypeConverter.<Geometry2>cast(shape.getCustomDraw(), Geometry2.class), writer);
            writer.getContent().endElement();
        }
        content.writeValue("Origin", shape.getOrigin());
        writeExtras(shape, writer);
    }

    /**
     * writeElement opens the element but does not close it. Children are therefore written inside
     * it before endElement closes it, so a list's members appear nested within it.
     */
    private void writeSubElement(Geometry2 element, ElementWriter writer) {
        writer.getConverter(element).writeElement(element, writer);
        final ElementList children = TypeConverter.cast(element, ElementList.class);
        // The null check lets elements that are not lists skip the child pass.
        if (children != null) {
            writeChildren(children, writer);
        }
        writer.getContent().endElement();
    }

    private void writeChildren(ElementList children, ElementWriter writer) {
        for (int i = 0; i < children.getCount(); i++)
            writeSubElement(children.getItem(i), writer);
    }

    /**
     * CustomDraw is restored independently of UseCustomDraw. It is applied only when the child
     * state exists and holds a value, and it is cast to CanvasShape.
     */
    void readCustomDraw(Control shape, AttributeReader reader) {
        AttributeRef[] customDrawRef = new AttributeRef[] { null };
        boolean hasCustomDraw = reader.getChildState("CustomDraw", customDrawRef);
        AttributeRef customDraw = customDrawRef[0];
        if (hasCustomDraw && customDraw.hasValue())
            shape.setCustomDraw(TypeConverter.<CanvasShape>cast(customDraw.getValue(), CanvasShape.class));
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader) {
        // Every common property is optional, so absent keys leave the defaults of the shape from
        // createShape. This method never returns null itself.
        final Control shape = createShape();
        String[] nameRef = new String[] { null };
        boolean hasName = reader.getString("Name", nameRef);
        String name = nameRef[0];
        if (hasName)
            shape.setName(name);

        boolean[] isEnabledRef = new boolean[] { false };
        boolean hasIsEnabled = reader.getBoolean("IsEnabled", isEnabledRef);
        boolean isEnabled = isEnabledRef[0];
        if (hasIsEnabled)
            shape.setEnabled(isEnabled);

        String[] actionRef = new String[] { null };
        boolean hasAction = reader.getString("Action", actionRef);
        String action = actionRef[0];
        if (hasAction)
            shape.setAction(action);

        boolean[] useCustomDrawRef = new boolean[] { false };
        boolean hasUseCustomDraw = reader.getBoolean("UseCustomDraw", useCustomDrawRef);
        boolean useCustomDraw = useCustomDrawRef[0];
        if (hasUseCustomDraw)
            shape.setUseCustomDraw(useCustomDraw);

        float[] angleRef = new float[] { 0.0f };
        boolean hasAngle = reader.getFloat("RotateAngle", angleRef);
        float angle = angleRef[0];
        if (hasAngle)
            shape.setRotateAngle(angle);

        final FloatPoint origin = new FloatPoint();
        FloatPoint[] originRef = new FloatPoint[] { origin };
        boolean hasOrigin = reader.getPoint("Origin", originRef);
        originRef[0].copyTo(origin);
        if (hasOrigin)
            shape.setOrigin(Vector3D.fromVector(origin));

        readCustomDraw(shape, reader);
        // readShape runs last, after the common properties and custom drawing are set on the
        // shape.
        readShape(shape, reader);
        return shape;
    }
}
