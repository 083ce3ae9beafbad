/*
 * Reads a font-style record in fixed order: width, em size, style, weight and height. It then
 * reads another int and uses it as the character count for the family name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.FontRecord;

public class PathRecordFactory {
    public static FontRecord createPath(BinaryReader Bfr) {
        FontRecord record = new FontRecord();
        record.setWidth(IntValueReader.readIntValue(Bfr));
        record.setEmSize(Bfr.readFloat());
        record.setStyle(Bfr.readInt());
        record.setWeight(Bfr.readInt());
        record.setHeight(Bfr.readInt());
        // This second read replaces the width set above, and that value is what sizes the family
        // name string read next.
        record.setWidth(Bfr.readInt());
        record.setFamilyName(BinaryReadHelper.readString(record.getWidth(), Bfr));
        return record;
    }
}
