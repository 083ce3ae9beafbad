/*
 * Reads a header and then as many verbatim items as the header's descriptor count gives, and
 * writes the header followed by every item in list order. Items are read through a DxfHeaderKey
 * over the reader's base stream with a flag taken from the descriptor flags, while write sends
 * items straight to the writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import java.util.ArrayList;
import java.util.List;

public class PropertyList extends FormatElement {


    private ignoreErrors header = new ignoreErrors();
    private List<verbatim> items = new ArrayList<verbatim>();

    public ignoreErrors getHeader() {
        return header;
    }

    public void setHeader(ignoreErrors header) {
        this.header = header;
    }

    public List<verbatim> getItems() {
        return items;
    }

    public void setItems(List<verbatim> items) {
        this.items = items;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().readFrom(reader);

        int num = getHeader().getInfo().getDescriptor().getCount();

        // The flag is true when the low 16 bits of the descriptor flags are nonzero, e.g. flags of
        // 65536 give false.
        DxfHeaderKey buf = new DxfHeaderKey(reader.getBaseStream(), (header.getInfo().getDescriptor().getFlags() & 65535) > 0);

        // The count is masked to 0 to 65535, so a count of 0 reads nothing; items are appended to
        // any already in the list.
        for (int i = 0; i < (num & 65535); i++) {
            verbatim property = new verbatim();
            property.readFrom(buf);
            getItems().add(property);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().writeTo(writer);
        for (verbatim property : getItems()) {
            property.writeTo(writer);
        }
    }
}
