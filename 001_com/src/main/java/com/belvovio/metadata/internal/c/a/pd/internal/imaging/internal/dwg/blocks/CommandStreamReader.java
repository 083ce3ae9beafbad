/*
 * Reads a run of coded objects from a DwgReader into a DwgDictionary, beginning with the object
 * passed to the constructor, until an object with code 0 appears. That code-0 object is not
 * consumed but kept as the result, so the caller can resume reading from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgDictionary;

public class CommandStreamReader extends XfTriggerFunction {
    private DwgObject current;
    private DwgReader source;
    private DwgObject result;

    public CommandStreamReader(DwgReader source, DwgObject current) {
        this.source = source;
        this.current = current;
    }

    public final DwgObject getResult() {
        return this.result;
    }

    @Override
    public void read(DwgDictionary record) {
        boolean loop = true;
        while (loop) {
            switch (this.current.getCode()) {
                case 0:
                    loop = false;
                    break;
                case 90:
                    // The whole code-90 object is appended rather than a value read from it, so
                    // each repeated 90 adds another entry.
                    record.getEntries().add(this.current);
                    break;
                case 310:
                    if (this.current.getBinaryData() != null) {
                        // Each non-null code-310 chunk is passed to decodeHexData along with the
                        // record's current bytes, and the output replaces those bytes, so the
                        // order of 310 objects matters.
                        record.getData().setBytes(decodeHexData(record.getData().getBytes(), this.current));
                    }
                    break;
            }
            // Codes not listed above are skipped.
            if (loop) this.current = this.source.nextObject();
            else this.result = this.current;
        }
    }
}
