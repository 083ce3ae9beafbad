/*
 * Parses only enough of a CFF font to read its top dictionary. It skips four header bytes, passes
 * over one INDEX, and parses the data of the next INDEX into a CffTopDict with CffDictParser.
 * Writing always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryWriter;

public class CffTable extends FontTable {

    public CffTable(BinaryStreamReader stream)
    {
        reader = new CffReader(stream);
        skipHeader();
        // Read only to move the stream past this INDEX; the result is dropped so the next read
        // starts at the following INDEX.
        reader.readIndex();
        charStrings = reader.readIndex();
        CffDictParser dict = new CffDictParser(charStrings.getData());
        topDict = new CffTopDict(dict.parse());
    }

    private CffReader reader;
    private final CffIndex charStrings;
    private final CffTopDict topDict;

    public boolean hasTopDict()
    {
        // True only when the parsed dictionary has an entry under the ROS key.
        return topDict.getRos() != null;
    }

    private void skipHeader() {
        reader.readCard8();
        reader.readCard8();
        reader.readCard8();
        reader.readOffSize();
    }

    @Override
    public void write(BinaryWriter writer) {
        throw new NotSupportedException3("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
