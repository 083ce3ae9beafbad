/*
 * Converts font caps names to integer codes and back for a MetafileRecord, throwing
 * RecordException on anything outside the two known values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.enumcodec;

import com.belvovio.metadata.internal.components.base.runtime.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.components.base.runtime.internal.converters.MetafileRecord;
import com.belvovio.metadata.internal.components.base.runtime.internal.lookup.BlobFunction;
import com.belvovio.metadata.internal.components.base.runtime.internal.utils.StringConcat;

public class FontCapsCodec extends MetafileRecord {

    private final static BlobFunction fontCapsNames = new BlobFunction(
        "NORMAL", 
        "SMALLCAPS");

    @Override
    protected int parse(String value) {
        // Codes are the list position plus one: NORMAL at position 0 parses to 1 and SMALLCAPS to
        // 2, so no input ever yields 0.
        switch (fontCapsNames.indexOf(StringConcat.normalize(value))) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                throw new RecordException();
        }
    }

    @Override
    protected String format(int value) {
        // Code 0, like any value other than 1 and 2, reaches default and throws.
        switch (value) {
            case 1:
                return "Normal";
            case 2:
                return "SmallCaps";
            default:
                throw new RecordException();
        }
    }

    public FontCapsCodec() {
    }
}
