/*
 * Serializes button form fields on top of FormFieldSerializer's shared field properties. The
 * caption is written as an attribute in the subclass-property step. Size and default font are
 * written in the extras step, which the base class runs after Origin. Reading sets each of the
 * three only when its key is present.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.FontMeasure;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.ButtonField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.FormField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

class ButtonSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        return ElementCast.isInstance(element, ButtonField.class);
    }

    @Override
    protected void writeProperties(FormField field, SerializationContext context) {
        context.properties().writeAttribute("Caption", ((ButtonField) field).getCaption());
    }

    @Override
    protected void writeExtras(FormField field, SerializationContext context) {
        ButtonField f = (ButtonField) field;
        context.properties().write("Size", f.getSize());
        context.properties().write("DefaultFont", f.getDefaultFont());
    }

    @Override
    protected void readProperties(FormField field, PropertyReader reader) {
        ButtonField f = ElementCast.cast(field, ButtonField.class);
        // Each property is set only when its read succeeds, so a missing key leaves whatever value
        // the newly created ButtonField already had.
        String[] caption = {null};
        if (reader.read("Caption", caption))
            f.setCaption(caption[0]);

        SizeF[] size = {new SizeF()};
        if (reader.read("Size", size))
            f.setSize(size[0]);

        FontMeasure[] defaultFont = {null};
        if (reader.read("DefaultFont", defaultFont))
            f.setDefaultFont(defaultFont[0]);
    }

    @Override
    protected FormField createField() {
        // FormFieldSerializer.readElement calls this factory first, then fills the shared
        // properties before calling readProperties.
        return new ButtonField();
    }
}
