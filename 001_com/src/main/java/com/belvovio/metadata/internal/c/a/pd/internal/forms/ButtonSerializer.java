/*
 * Handles button fields. FieldSerializer writes and reads the attributes common to every field,
 * and this class adds Caption among the properties, then Size and DefaultFont after the origin.
 * Reading starts from an empty ButtonSpec supplied by createState and sets only the values found
 * in the parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.content.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.content.FormField;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class ButtonSerializer extends FieldSerializer {
    @Override
    protected String getTypeName() {
        return "Button";
    }

    @Override
    public boolean isSupported(ContentElement node) {
        return ValueConverter.isInstanceOf(node, ButtonSpec.class);
    }

    @Override
    protected void writeProperties(FormField part, ContentWriter writer) {
        writer.getAttributes().writeNullable("Caption", ((ButtonSpec) part).getCaption());
    }

    @Override
    protected void writeItems(FormField part, ContentWriter writer) {
        ButtonSpec field = (ButtonSpec) part;

        // Size and DefaultFont belong in writeItems because the base class writes Origin just
        // before calling it, so they follow Origin in the output.
        writer.getAttributes().write("Size", field.getSize().toSize());
        writer.getAttributes().write("DefaultFont", field.getDefaultFont());
    }

    @Override
    protected void readProperties(FormField field, ParameterReader parameters) {
        ButtonSpec button = ValueConverter.castTo(field, ButtonSpec.class);

        // Each value is set only when its key is found, so a missing key leaves the ButtonSpec's
        // own default in place.
        String[] caption = {null};
        if (parameters.tryGetValue("Caption", caption)) {
            button.setCaption(caption[0]);
        }
        SizeF size = new SizeF();
        SizeF[] sizeRef = {size};
        // The size is copied out whether or not the key was found, but it is applied only when
        // hasSize is true.
        boolean hasSize = parameters.tryGetValue("Size", sizeRef);
        // copy the value read back into the local size
        sizeRef[0].cloneTo(size);
        if (hasSize) {
            button.setSize(size.toSize());
        }
        FontDescriptor[] font = {null};
        if (parameters.tryGetValue("DefaultFont", font)) {
            button.setDefaultFont(font[0]);
        }
    }

    @Override
    protected FormField createState() {
        return new ButtonSpec();
    }
}
