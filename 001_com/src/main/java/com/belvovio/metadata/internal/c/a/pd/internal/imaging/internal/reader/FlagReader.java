/*
 * Reads a single-precision amount, then a 32-bit integer that becomes the enabled flag; only a
 * positive integer enables it, and zero or a negative value disables it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.FlagValue;

public class FlagReader {
    public static FlagValue readFlagged(BinaryReader reader) {
        FlagValue flagvalue = new FlagValue();
        flagvalue.setAmount(reader.readSingle());
        flagvalue.setEnabled(reader.readInt32() > 0);
        return flagvalue;
    }
}
