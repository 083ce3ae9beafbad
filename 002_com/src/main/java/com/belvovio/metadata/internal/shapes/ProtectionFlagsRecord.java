/*
 * Fills the body of a record of type 2151 from a ProtectionFlags object: a fixed header, then one
 * bit for each allowed action, spread over bytes 19 and 20.
 */
package com.belvovio.metadata.internal.shapes;

class ProtectionFlagsRecord extends BiffRecord {
    ProtectionFlagsRecord() {
        setType(2151);
    }

    void fillFlags(ProtectionFlags protections) {
        setDataLength(23);
        // The array is new on every call, so both flag bytes start at zero and only allowed
        // actions set bits.
        this.data = new byte[getSize()];
        this.data[0] = (byte) 103;
        this.data[1] = (byte) 8;
        byte[] bArr = this.data;
        bArr[12] = (byte) 2;
        bArr[14] = (byte) 1;
        bArr[15] = (byte) -1;
        bArr[16] = (byte) -1;
        bArr[17] = (byte) -1;
        bArr[18] = (byte) -1;
        // Bits are ORed in, so flags sharing a byte combine regardless of order.
        if (protections.allowSelectingLockedCells()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 4);
        }
        if (protections.allowSelectingUnlockedCells()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 64);
        }
        // Byte 19 takes objects (1), scenarios (2), formatting cells, columns and rows (4, 8, 16),
        // inserting columns (32), rows (64) and hyperlinks (128); allowing only formatting cells
        // and rows gives 20.
        if (protections.allowEditingObjects()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 1);
        }
        if (protections.allowEditingScenarios()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 2);
        }
        if (protections.allowFormattingCells()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 4);
        }
        if (protections.allowFormattingColumns()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 8);
        }
        if (protections.allowFormattingRows()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 16);
        }
        if (protections.allowInsertingColumns()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 32);
        }
        if (protections.allowInsertingHyperlinks()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 128);
        }
        if (protections.allowInsertingRows()) {
            bArr = this.data;
            bArr[19] = (byte) (bArr[19] | 64);
        }
        // Byte 20 takes deleting columns (1) and rows (2), selecting locked cells (4), sorting
        // (8), filtering (16), pivot tables (32) and selecting unlocked cells (64); allowing only
        // both selections gives 68.
        if (protections.allowDeletingColumns()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 1);
        }
        if (protections.allowDeletingRows()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 2);
        }
        if (protections.allowSorting()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 8);
        }
        if (protections.allowFiltering()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 16);
        }
        if (protections.allowUsingPivotTables()) {
            bArr = this.data;
            bArr[20] = (byte) (bArr[20] | 32);
        }
    }
}
