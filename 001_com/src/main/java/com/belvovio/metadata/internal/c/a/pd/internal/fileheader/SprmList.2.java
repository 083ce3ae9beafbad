/*
 * Holds a sequence of Sprm entries stored behind a 16-bit byte count. read takes the count and
 * reads Sprms until the stream position reaches the start plus that count; write sums each entry's
 * getSprmLength into the count, then writes every entry. equals compares the entries pairwise in
 * order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import java.util.ArrayList;
import java.util.List;

public class SprmList extends FormatElement {

    private List<Sprm> sprms = new ArrayList<Sprm>();

    public List<Sprm> getSprms() {
        return sprms;
    }

    @Override
    protected void read(BinaryReader reader) {
        int size = FormatUtils.readUInt16(reader);
        long last = reader.getBaseStream().getPosition() + size;
        // Position is tested only before each entry, so an entry that runs past the counted end is
        // read whole and the loop stops after it; a count of 0 reads nothing.
        while (reader.getBaseStream().getPosition() < last) {
            Sprm item = new Sprm();
            item.readFrom(reader);
            // Entries are appended to the existing list, which read does not clear.
            this.sprms.add(item);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        int size = 0;
        for (Sprm sprm : this.sprms) {
            // Each entry adds its operand length plus 2, e.g. operands of 1 and 4 bytes give a
            // count of 9.
            size += sprm.getSprmLength();
        }

        FormatUtils.writeUInt16(writer, size);
        for (Sprm sprm : this.sprms) {
            sprm.writeTo(writer);
        }
    }

    @Override
    public boolean equals(Object obj) {
        SprmList other = ValueConverter.castTo(obj, SprmList.class);
        if (other == null)
            return false;
        if (sprms.size() != other.sprms.size())
            return false;
        for (int i = 0; i < sprms.size(); i++) {
            if (!sprms.get(i).equals(other.sprms.get(i)))
                return false;
        }
        return true;
    }
}
