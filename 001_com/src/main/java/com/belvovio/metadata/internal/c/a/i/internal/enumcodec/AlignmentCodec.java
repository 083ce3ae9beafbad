/*
 * Converts alignment names to integer codes and back for a MetafileRecord, rejecting any unknown
 * name or code with RecordException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.enumcodec;

import com.belvovio.metadata.internal.components.base.runtime.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.components.base.runtime.internal.converters.MetafileRecord;
import com.belvovio.metadata.internal.components.base.runtime.internal.lookup.BlobFunction;
import com.belvovio.metadata.internal.components.base.runtime.internal.utils.StringConcat;

public class AlignmentCodec extends MetafileRecord {

    private final static BlobFunction alignmentNames = new BlobFunction(
        "CENTER", 
        "INSET", 
        "OUTSET", 
        "LEFT", 
        "RIGHT");

    @Override
    protected int parse(String value) {
        // The input is normalized before lookup, and the list position is the code itself, so LEFT
        // at position 3 parses to 3; an input not in the list falls to default and throws.
        switch (alignmentNames.indexOf(StringConcat.normalize(value))) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new RecordException();
        }
    }

    @Override
    protected String format(int value) {
        // Output uses mixed case, unlike the upper-case lookup list, so parsing it back relies on
        // normalize matching it to the list spelling.
        switch (value) {
            case 0:
                return "Center";
            case 1:
                return "Inset";
            case 2:
                return "Outset";
            case 3:
                return "Left";
            case 4:
                return "Right";
            default:
                throw new RecordException();
        }
    }

    public AlignmentCodec() {
    }
}
