/*
 * Plain holder pairing a Record with an integer kind, both stored and returned as given, null and
 * 0 until set.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Annotation.
*/
public final class Attribute2 extends RecordBase {
	private Record record;
	private int kind;
   
    public final Record getRecord() {
        return record;
    }
    
    public final void setRecord(Record value) {
        record = value;
    }
     
    public final int getKind() {
        return kind;
    }
    
    public final void setKind(int value) {
        kind = value;
    }
}
