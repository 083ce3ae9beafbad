/*
 * Fills a DwgDictionaryEntry from the objects a DwgReader yields, mapping each known code to one
 * property, until an object with code 0 arrives. That object is stored as the result so the caller
 * can continue from it. Unlike CommandStreamReader, reading starts after the constructor's object,
 * not with it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgDictionaryEntry;

public class RecordStreamReader extends XfTriggerFunction {
    private DwgObject current;
    private DwgReader source;
    private DwgObject result;

    public RecordStreamReader(DwgReader source, DwgObject current) {
        this.source = source;
        this.current = current;
    }

    public final DwgObject getResult() {
        return this.result;
    }

    @Override
    public void read(DwgDictionaryEntry record) {
        boolean loop = true;
        // Advancing before the first check means the object given to the constructor is never
        // inspected.
        this.current = this.source.nextObject();
        while (loop) {
            switch (this.current.getCode()) {
                case 0:
                    loop = false;
                    break;
                case 1:
                    // Scalar codes overwrite their property, so if a code repeats, the last value
                    // wins.
                    record.setName(this.current.getString());
                    break;
                case 2:
                    record.setOwnerHandle(this.current.getString());
                    break;
                case 3:
                    record.setReactorHandle(this.current.getString());
                    break;
                case 90:
                    record.setFlags(this.current.getInt());
                    break;
                case 91:
                    // Each code-91 object is appended whole, so repeated 91s accumulate in the
                    // reactors list, while code 90 keeps only one int.
                    record.getReactors().add(this.current);
                    break;
                case 280:
                    record.setHardOwner(this.current.getBool());
                    break;
                case 281:
                    record.setCloning(this.current.getBool());
                    break;
            }
            // Unlisted codes are ignored, and the code-0 object is not consumed.
            if (loop) this.current = this.source.nextObject();
            else this.result = this.current;
        }
    }
}
