/*
 * Groups two PropertyItem values that are read and written back to back, first then second, with
 * nothing between them; swapping either call order swaps the two items on a round trip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class PropertyPair extends FormatElement {

    /**
     * Both start as fresh items, so read can fill them in place.
     */
    private PropertyItem firstProperty = new PropertyItem();
    private PropertyItem secondProperty = new PropertyItem();

    public PropertyItem getFirstProperty() {
        return firstProperty;
    }

    public void setFirstProperty(PropertyItem firstProperty) {
        this.firstProperty = firstProperty;
    }

    public PropertyItem getSecondProperty() {
        return secondProperty;
    }

    public void setSecondProperty(PropertyItem secondProperty) {
        this.secondProperty = secondProperty;
    }

    @Override
    protected void read(BinaryReader reader) {
        firstProperty.readFrom(reader);
        secondProperty.readFrom(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        firstProperty.writeTo(writer);
        secondProperty.writeTo(writer);
    }
}
