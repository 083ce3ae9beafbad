/*
 * Converts jump type names to integer codes and back for a MetafileRecord, covering eight names
 * whose codes run from 0 to 7; any other name or code throws RecordException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.enumcodec;

import com.belvovio.metadata.internal.components.base.runtime.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.components.base.runtime.internal.converters.MetafileRecord;
import com.belvovio.metadata.internal.components.base.runtime.internal.lookup.BlobFunction;
import com.belvovio.metadata.internal.components.base.runtime.internal.utils.StringConcat;

public class JumpTypeCodec extends MetafileRecord {

    /**
     * The order of this list fixes the codes parse returns, so inserting or reordering a name
     * shifts every code after it unless both switches change with it.
     */
    private final static BlobFunction jumpTypeNames = new BlobFunction(
        "NOJUMP", 
        "NEXTPAGE", 
        "PREVIOUSPAGE", 
        "FIRSTPAGE", 
        "LASTPAGE", 
        "LASTSLIDEVIEWED", 
        "ENDSHOW", 
        "PAGENUM");

    @Override
    protected int parse(String value) {
        // The position in the list is the code, e.g. ENDSHOW at position 6 parses to 6, matching
        // EndShow in format.
        switch (jumpTypeNames.indexOf(StringConcat.normalize(value))) {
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
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                throw new RecordException();
        }
    }

    @Override
    protected String format(int value) {
        // Output names are mixed case while the lookup list is upper case, so a round trip relies
        // on normalize.
        switch (value) {
            case 0:
                return "NoJump";
            case 1:
                return "NextPage";
            case 2:
                return "PreviousPage";
            case 3:
                return "FirstPage";
            case 4:
                return "LastPage";
            case 5:
                return "LastSlideViewed";
            case 6:
                return "EndShow";
            case 7:
                return "PageNum";
            default:
                throw new RecordException();
        }
    }

    public JumpTypeCodec() {
    }
}
