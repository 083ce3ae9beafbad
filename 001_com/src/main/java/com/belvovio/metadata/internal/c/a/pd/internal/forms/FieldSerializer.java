/*
 * Base for form field handlers. writeElement emits the common attributes in a fixed order (name,
 * enabled flag, action, custom-draw flag, rotation), then the subclass's writeProperties, an
 * optional nested CustomDraw subtree, the origin, and finally writeItems. readObject mirrors this:
 * it asks the subclass for an empty field via createState, fills in each common value that is
 * present, then the custom drawing, then the subclass properties. writeChildren walks a content
 * tree depth-first, letting each node's handler write it and closing each element after its
 * children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.content.CustomDraw;
import com.belvovio.metadata.internal.c.a.pd.internal.content.FormField;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.ParsedValue;

public abstract class FieldSerializer extends ElementHandler {
    protected abstract void writeProperties(FormField field, ContentWriter writer);

    protected abstract void writeItems(FormField field, ContentWriter writer);

    protected abstract void readProperties(FormField field, ParameterReader parameters);

    /**
     * Must return a new field of the subclass's own type. readObject fills it in and returns it as
     * the read result.
     */
    protected abstract FormField createState();

    @Override
    protected void writeElement(ContentElement node, ContentWriter writer) {
        FormField field = ValueConverter.castTo(node, FormField.class);

        writer.getAttributes().writeNullable("Name", field.getName());
        writer.getAttributes().write("IsEnabled", field.isEnabled());
        writer.getAttributes().writeNullable("Action", field.getAction());
        writer.getAttributes().write("UseCustomDraw", field.isUseCustomDraw());
        writer.getAttributes().write("RotateAngle", field.getRotateAngle());

        writeProperties(field, writer);

        // Both the flag and a non-null drawing are required. The UseCustomDraw attribute above is
        // written either way, so it can be true with no CustomDraw element following.
        if (field.isUseCustomDraw() && field.getCustomDraw() != null) {
            writer.getAttributes().writeStartElement("CustomDraw");

            writeChildren(ValueConverter.castTo(field.getCustomDraw(), ContentElement.class), writer);

            writer.getAttributes().writeEndElement();
        }

        writer.getAttributes().write("Origin", field.getOrigin().toPoint());

        writeItems(field, writer);
    }

    /**
     * Writes no start element itself. The end element at the bottom closes the one the handler's
     * write opened, after every child has been written inside it.
     */
    protected void writeChildren(ContentElement root, ContentWriter writer) {
        writer
        .getHandler(root)
        .write(root, writer);

        ContentContainer children = ValueConverter.castTo(root, ContentContainer.class);
        if (children != null) {
            writeChildList(children, writer);
        }

        writer.getAttributes().writeEndElement();
    }

    private void writeChildList(ContentContainer children, ContentWriter writer) {
        for (int i = 0; i < children.getCount(); ++i) {
            writeChildren(children.get(i), writer);
        }
    }

    /**
     * The custom drawing is set only when the key exists and the parsed value holds something.
     * Otherwise the field keeps whatever drawing it already had.
     */
    public void readCustomDraw(FormField field, ParameterReader parameters) {
        ParsedValue[] customDraw = {null};
        if (parameters.tryGetValue("CustomDraw", customDraw)) {
            if (customDraw[0].hasValue()) {
                Object value = customDraw[0].getValue();
                field.setCustomDraw(ValueConverter.castTo(value, CustomDraw.class));
            }
        }
    }

    @Override
    protected ContentElement readObject(ParameterReader parameters) {
        // Each common value below is applied only when its key is found, so absent keys keep the
        // defaults of the object createState returned.
        FormField field = createState();

        String[] name = {null};
        if (parameters.tryGetValue("Name", name)) {
            field.setName(name[0]);
        }
        boolean[] isEnabled = {false};
        if (parameters.tryGetValue("IsEnabled", isEnabled)) {
            field.setEnabled(isEnabled[0]);
        }
        String[] action = {null};
        if (parameters.tryGetValue("Action", action)) {
            field.setAction(action[0]);
        }
        float[] angle = {0.0F};
        if (parameters.tryGetValue("RotateAngle", angle)) {
            field.setRotateAngle(angle[0]);
        }
        PointF origin = new PointF();
        PointF[] originRef = {origin};
        boolean hasOrigin = parameters.tryGetValue("Origin", originRef);
        // copy the value read back into the local point
        originRef[0].cloneTo(origin);
        if (hasOrigin) {
            field.setOrigin(origin.toPoint());
        }

        // Common values and the custom drawing are read first; the subclass properties come last.
        readCustomDraw(field, parameters);

        readProperties(field, parameters);

        return field;
    }
}
