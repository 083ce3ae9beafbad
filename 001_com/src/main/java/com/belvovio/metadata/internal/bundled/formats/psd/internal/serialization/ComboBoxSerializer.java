/*
 * Serializes combo box form fields. The selected Value is written as an attribute in the property
 * step. The default font, item list and size follow in the extras step, after Origin. Reading
 * fills Value, Items, Size and DefaultFont, each only when its key is present.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.FontMeasure;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.ComboBoxField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.FormField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;
import com.belvovio.metadata.internal.bundled.formats.psd.system.collections.Generic.GenericList;

class ComboBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        return ElementCast.isInstance(element, ComboBoxField.class);
    }

    @Override
    protected void writeProperties(FormField field, SerializationContext context) {
        context.properties().writeAttribute("Value", ((ComboBoxField) field).getValue());
    }

    @Override
    protected void writeExtras(FormField field, SerializationContext context) {
        ComboBoxField f = ElementCast.cast(field, ComboBoxField.class);
        PropertyWriter w = context.properties();
        w.write("DefaultFont", f.getDefaultFont());
        // The item list is copied into a String array sized to its count before writing, so an
        // empty list is written as a zero-length array.
        GenericList items = f.getItems();
        String[] arr = new String[items.size()];
        items.copyTo(arr);
        w.write("Items", arr);
        w.write("Size", f.getSize());
    }

    @Override
    protected void readProperties(FormField field, PropertyReader reader) {
        ComboBoxField f = ElementCast.cast(field, ComboBoxField.class);
        // Value is read as an int seeded with 0; a missing key leaves the field's own value
        // unchanged.
        int[] value = {0};
        if (reader.read("Value", value))
            f.setValue(value[0]);

        // Items comes back as a GenericList and is handed to the field as read.
        GenericList[] items = {null};
        if (reader.read("Items", items))
            f.setItems(items[0]);

        SizeF[] size = {new SizeF()};
        if (reader.read("Size", size))
            f.setSize(size[0]);

        FontMeasure[] defaultFont = {null};
        if (reader.read("DefaultFont", defaultFont))
            f.setDefaultFont(defaultFont[0]);
    }

    @Override
    protected FormField createField() {
        return new ComboBoxField();
    }
}
