/*
 * Reads three parts in sequence: a toggle property, a value property, and an extra property whose
 * read is set up from the toggle header. Writing replays the three parts in the same order without
 * repeating that setup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class PropertyGroup extends FormatElement {

    private ToggleProperty toggleProperty = new ToggleProperty();
    private IntersectXFunction valueProperty = new IntersectXFunction();
    private SprmOperand extraProperty = new SprmOperand();

    public ToggleProperty getToggleProperty() {
        return toggleProperty;
    }

    public void setToggleProperty(ToggleProperty value) {
        this.toggleProperty = value;
    }

    public IntersectXFunction getValueProperty() {
        return valueProperty;
    }

    public void setValueProperty(IntersectXFunction valueProperty) {
        this.valueProperty = valueProperty;
    }

    public SprmOperand getExtraProperty() {
        return extraProperty;
    }

    public void setExtraProperty(SprmOperand extraProperty) {
        this.extraProperty = extraProperty;
    }

    @Override
    protected void read(BinaryReader reader) {
        toggleProperty.readFrom(reader);
        getValueProperty().readFrom(reader);
        // The extra property's kind and content value come from the toggle header, so
        // toggleProperty.readFrom must run first; otherwise the extra part reads with whatever the
        // header held before.
        getExtraProperty().setKind(toggleProperty.getHeader().getKind());
        // The header value is masked to its low 16 bits and narrowed to short, e.g. 65535 becomes
        // -1, and is set on the content cast to outputOptions.
        ValueConverter.castTo(getExtraProperty().getContent(), outputOptions.class).setValue((short) (toggleProperty.getHeader().getValue() & 65535));
        getExtraProperty().readFrom(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        toggleProperty.writeTo(writer);
        getValueProperty().writeTo(writer);
        getExtraProperty().writeTo(writer);
    }
}
