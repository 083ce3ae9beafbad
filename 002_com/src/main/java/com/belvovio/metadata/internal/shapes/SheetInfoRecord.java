/*
 * Builds the payload of a type-513 record from an ObjectHolder. The payload is a flag byte for
 * locked, hidden, printable and disabled, a zero byte, and the summary string from offset 2. This
 * is the same layout SheetRecordReader.readFlags reads back.
 */
package com.belvovio.metadata.internal.shapes;

class SheetInfoRecord extends RecordBase2 {
    
    SheetInfoRecord(ObjectHolder es) throws Exception {
        type = 513;
        
        // The size is 6 plus two bytes per summary character; a null summary gives 6.
        int sz = 6;
        if (es.getSummary() != null)
            sz += es.getSummary().length() * 2;

        data = new byte[sz];
        
        // flag record
        byte flag = 0;
        if (es.isLocked())
            flag |= 0x01;
        if (es.isHidden())
            flag |= 0x02;
        if (es.isPrintable())
            flag |= 0x04;
        if (es.isDisabled())
            flag |= 0x08;
        
        data[0] = flag;

        // text
        int pos = 2;
        if (es.getSummary() != null)
             RecordUtil.writeString(this.data, pos, es.getSummary());
    }
}
