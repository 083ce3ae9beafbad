/*
 * Handles combo box fields on top of FieldSerializer. Value is written with the common properties.
 * DefaultFont, Items and Size follow the origin, along with one Option element per option. Each
 * option carries an optional Id, its UseCustomDraw and Selected flags and, when custom drawing
 * applies, a nested CustomDraw element written through the base class's recursive writeChildren.
 * readProperties restores Value, Items, Size and DefaultFont when each is present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ComboBoxOption;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.content.FormField;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

public class ComboBoxSerializer extends FieldSerializer {
    @Override
    protected String getTypeName() {
        return "ComboBox";
    }

    @Override
    public boolean isSupported(ContentElement node) {
        return ValueConverter.isInstanceOf(node, ComboBoxSpec.class);
    }

    @Override
    protected void writeProperties(FormField state, ContentWriter writer) {
        ComboBoxSpec field = (ComboBoxSpec) state;

        writer.getAttributes().writeNullable("Value", field.getValue());
    }

    @Override
    protected void writeItems(FormField state, ContentWriter writer) {
        ComboBoxSpec field = ValueConverter.castTo(state, ComboBoxSpec.class);

        writer.getAttributes().write("DefaultFont", field.getDefaultFont());

        // The items are copied into an array sized to the list so that they are written as one
        // string-array attribute. An empty list yields an empty array.
        String[] itemsStr = new String[field.getItems().size()];
        field.getItems().copyTo(itemsStr);
        writer.getAttributes().write("Items", itemsStr);
        writer.getAttributes().write("Size", field.getSize().toSize());

        // The finally block disposes the iterator if it implements Disposable, and it does so even
        // when a write inside the loop throws.
        Iterator iterator = field.getOptions().iterator();
        try {
            while (iterator.hasNext()) {
                ComboBoxOption option = (ComboBoxOption) iterator.next();
                writer.getAttributes().writeStartElement("Option");

                // Id is left out for null or empty strings, so options like that carry no Id
                // attribute at all.
                if (!StringHelper.isNullOrEmpty(option.getId())) {
                    writer.getAttributes().writeNullable("Id", option.getId());
                }

                writer.getAttributes().write("UseCustomDraw", option.isUseCustomDraw());
                writer.getAttributes().write("Selected", option.isSelected());

                // The nested drawing is written only when the flag is set and a drawing exists. A
                // true flag with no drawing writes the flag alone.
                if (option.isUseCustomDraw() && option.getCustomDraw() != null) {
                    writer.getAttributes().writeStartElement("CustomDraw");

                    writeChildren(ValueConverter.castTo(option.getCustomDraw(), ContentElement.class), writer);

                    writer.getAttributes().writeEndElement();
                }

                // Closes the Option element opened at the top of this iteration, keeping start and
                // end elements balanced per option.
                writer.getAttributes().writeEndElement();
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void readProperties(FormField obj, ParameterReader parameters) {
        ComboBoxSpec field = ValueConverter.castTo(obj, ComboBoxSpec.class);

        // The holder starts at 0, but the field's value changes only when the "Value" key is
        // present.
        int[] value = {0};
        if (parameters.tryGetValue("Value", value)) {
            field.setValue(value[0]);
        }
        // Items are written as a string array but read back here as a GenericList.
        GenericList[] items = {null};
        if (parameters.tryGetValue("Items", items)) {
            field.setItems(items[0]);
        }
        SizeF size = new SizeF();
        SizeF[] sizeRef = {size};
        boolean hasSize = parameters.tryGetValue("Size", sizeRef);
        // copy the value read back into the local size
        sizeRef[0].cloneTo(size);
        if (hasSize) {
            field.setSize(size.toSize());
        }
        FontDescriptor[] font = {null};
        if (parameters.tryGetValue("DefaultFont", font)) {
            field.setDefaultFont(font[0]);
        }
    }

    @Override
    protected FormField createState() {
        return new ComboBoxSpec();
    }
}
