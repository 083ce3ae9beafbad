/*
 * Base class for form field serializers. It writes and reads the properties all fields share and
 * leaves the type-specific parts to subclasses through four abstract hooks. On write it emits the
 * name, enabled flag, action, custom-draw flag and rotation. These are followed by the subclass
 * properties, an optional CustomDraw group holding a nested element tree, then Origin and the
 * subclass extras. On read it gets a new field from createField, applies the shared properties and
 * custom draw, and finishes with readProperties.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.CanvasElement;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.FormField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;
import com.belvovio.metadata.internal.psd.internal.imageresources.ResourceNode;

abstract class FormFieldSerializer extends ElementSerializer {
    protected abstract void writeProperties(FormField field, SerializationContext context);

    protected abstract void writeExtras(FormField field, SerializationContext context);

    protected abstract void readProperties(FormField field, PropertyReader reader);

    protected abstract FormField createField();

    @Override
    protected void writeProperties(Element2 element, SerializationContext context) {
        FormField f = ElementCast.cast(element, FormField.class);
        context.properties().writeAttribute("Name", f.getName());
        context.properties().write("IsEnabled", f.isEnabled());
        context.properties().writeAttribute("Action", f.getAction());
        context.properties().write("UseCustomDraw", f.isUseCustomDraw());
        context.properties().write("RotateAngle", f.getRotateAngle());
        // f has static type FormField, so this calls the abstract FormField overload in the
        // subclass, not this method again.
        writeProperties(f, context);

        // The custom drawing is written only when the flag is set and a drawing exists; a set flag
        // with no drawing writes no CustomDraw group.
        if (f.isUseCustomDraw() && f.getCustomDraw() != null) {
            context.properties().beginGroup("CustomDraw");
            writeNode(ElementCast.cast(f.getCustomDraw(), Element2.class), context);
            context.properties().endGroup();
        }

        context.properties().write("Origin", f.getOrigin());
        writeExtras(f, context);
    }

    /**
     * Writes a nested element and its children depth first, closing each node's group after its
     * children, the same way ElementWriter.writeNode does.
     */
    private void writeNode(Element2 element, SerializationContext context) {
        context.serializerFor(element).write(element, context);
        ElementGroup group = ElementCast.cast(element, ElementGroup.class);
        if (group != null)
            writeChildren(group, context);
        context.properties().endGroup();
    }

    private void writeChildren(ElementGroup group, SerializationContext context) {
        for (int i = 0; i < group.count(); i++)
            writeNode(group.get(i), context);
    }

    static void applyCustomDraw(FormField field, PropertyReader reader) {
        ResourceNode[] customDrawRef = {null};
        boolean hasCustomDraw = reader.read("CustomDraw", customDrawRef);
        ResourceNode customDraw = customDrawRef[0];
        // Only the first resource of the CustomDraw node is used, cast to CanvasElement; a node
        // with no resources leaves the field's custom drawing unset.
        if (hasCustomDraw && customDraw.hasResources()) {
            field.setCustomDraw(ElementCast.cast(customDraw.getFirstResource(), CanvasElement.class));
        }
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        FormField field = createField();
        String[] name = {null};
        if (reader.read("Name", name))
            field.setName(name[0]);

        boolean[] isEnabled = {false};
        if (reader.read("IsEnabled", isEnabled))
            field.setEnabled(isEnabled[0]);

        String[] action = {null};
        if (reader.read("Action", action))
            field.setAction(action[0]);

        boolean[] useCustomDraw = {false};
        if (reader.read("UseCustomDraw", useCustomDraw))
            field.setUseCustomDraw(useCustomDraw[0]);

        float[] rotateAngle = {0};
        if (reader.read("RotateAngle", rotateAngle))
            field.setRotateAngle(rotateAngle[0]);

        FloatPoint origin = new FloatPoint();
        FloatPoint[] originRef = {origin};
        boolean hasOrigin = reader.read("Origin", originRef);
        // the reader may replace the array element, so copy it back into the local point
        originRef[0].copyTo(origin);
        // Origin is set only when read; otherwise the field keeps the origin it was created with.
        if (hasOrigin)
            field.setOrigin(origin.toPointF());

        applyCustomDraw(field, reader);
        readProperties(field, reader);
        return field;
    }
}
