/*
 * A state record that reports type zero and inherits everything else.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class SaveStateRecord extends StateRecord {

    public SaveStateRecord() {
    }

    @Override
    public int getRecordType(){
        return 0;
    }
}
