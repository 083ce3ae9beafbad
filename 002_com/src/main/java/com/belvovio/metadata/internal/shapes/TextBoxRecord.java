/*
 * Holds a control's option flags, a text formula in an encoded byte record, and a list of raw
 * sub-records. textBytes has byte 0 set to 4, bytes 2 to 3 holding the formula length plus 7,
 * bytes 4 to 5 holding the formula length, and the formula from offset 10, so it is 11 bytes
 * longer than the formula. readText and writeText convert between that record and a string.
 * applyPatch rewrites formula bytes in textBytes and in list records whose first byte is 0x09.
 * copyFrom makes a deep copy, running the formula through FormulaRewriter.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class TextBoxRecord {
    private int recordType;

    // boolean option
    private boolean visible;
    private boolean enabled;
    private boolean movable = true;
    private boolean resizable = true;
    private boolean locked = false;

    byte[] textBytes;
    ArrayList records;

    TextBoxRecord(int recordType) {
        this.recordType = recordType;
        this.visible = true;
        this.enabled = true;
    }

    String readText(FormulaStringBuilder writer) {
        // inFormula is set only for the duration of this call.
        writer.inFormula = true;
        StringBuilder sb = new StringBuilder(64);
        writer.appendFormula(textBytes, 10,
                10 + com.belvovio.metadata.internal.shapes.support.system.ByteConverter.readShort(textBytes, 4), sb);
        writer.inFormula = false;

        // Drops the first character of the built string; a result of 0 or 1 characters gives null.
        if (sb.length() > 1)
            return sb.substring(1, 1 + (sb.length() - 1));

        return null;
    }

    void writeText(ErrorReporter formula, String text) {
        formula.inFormula = true;
        byte[] bytes = formula.parseFormula(text, true);
        formula.inFormula = false;

        // A formula that fails to parse leaves textBytes unchanged.
        if (bytes == null)
            return;

        // A 5-byte formula gives a 16-byte array with 12 at offset 2 and 5 at offset 4; bytes 1
        // and 6 to 9 stay zero.
        textBytes = new byte[bytes.length + 7 + 4];

        textBytes[0] = 0x04;    // recordType
        com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(textBytes, 2, (short)(bytes.length + 7));
        com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(textBytes, 4, (short)(bytes.length));

        System.arraycopy(bytes, 0, textBytes, 10, bytes.length);
    }

    void applyPatch(FormulaPatcher patch) {
        if (this.textBytes != null) {
            // The patch sees only the formula slice, from 10 to 10 plus the stored length.
            if(patch.tryPatch(this.textBytes, 10,
                    10 + com.belvovio.metadata.internal.shapes.support.system.ByteConverter.readShort(this.textBytes, 4))) {
                byte[] bytes = patch.getPatchedBytes();
                // A null patch result removes the text formula entirely.
                if (bytes == null)
                    this.textBytes = null;
                else {
                    this.textBytes = new byte[bytes.length + 11];
                    this.textBytes[0] = 0x04;
                    com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(this.textBytes, 2, (short)(bytes.length + 7));
                    com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(this.textBytes, 4, (short)bytes.length);
                    System.arraycopy(bytes, 0, this.textBytes, 10, bytes.length);
                }
            }
            // Returning here leaves the sub-records untouched.
            if (patch.isFinished())
                return;
        }

        if (records == null || records.size() < 1)
            return;

        // Walks backwards so that removing index i does not shift records still to be visited.
        for (int i = records.size() - 1; i > -1; i--) {

        	byte[] bytes = (byte[])(byte[])records.get(i);

            if (bytes[0] != 0x09)
                continue;

            // Records whose length field at offset 4 is zero carry no formula and are skipped.
            int dataLength = (com.belvovio.metadata.internal.shapes.support.system.ByteConverter.readUnsignedShort(bytes, 4) & 0xffff);
            if (dataLength < 1)
                continue;

            // The formula byte count is at offset 6 and the formula data starts at 12.
            int byteCount = (com.belvovio.metadata.internal.shapes.support.system.ByteConverter.readUnsignedShort(bytes, 6) & 0xffff);
            if (patch.tryPatch(bytes, 12, 12 + byteCount)) {
                byte[] newBytes = patch.getPatchedBytes();
                if (newBytes == null)
                    records.remove(i);
                else {
                    // Keeps the first 12 bytes, puts in the new formula and shifts any trailing
                    // bytes; a 30-byte record with 10 old and 14 new bytes becomes 34 bytes, with
                    // the 8-byte tail moved from 22 to 26.
                    byte[] tempBytes = new byte[(bytes.length + newBytes.length) - byteCount];

                    System.arraycopy(bytes, 0, tempBytes, 0, (int)12);     // 前12byte原值拷贝

                    com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(
                            tempBytes,
                            6,
                            (short)newBytes.length);   // 更新 DataLength
                    System.arraycopy(newBytes, 0, tempBytes, 12, (int)newBytes.length);

                    if (bytes.length > 12 + byteCount)
                        System.arraycopy(
                                bytes,
                                (int)12 + byteCount,
                                tempBytes,
                                (int)12 + newBytes.length,
                                (int)(bytes.length - 12 - byteCount));

                    records.set(i, tempBytes);
                }
            }
            if (patch.isFinished())
                return;
        }
    }

    void copyFrom(TextBoxRecord another, CacheSlot map) {
        this.visible = another.visible;
        this.enabled = another.enabled;
        this.movable = another.movable;
        this.resizable = another.resizable;

        if (another.textBytes != null) {
            // Extracts the raw formula, rewrites it through the map and wraps it again in the same
            // 11-byte layout.
            byte[] tempBytes = new byte[com.belvovio.metadata.internal.shapes.support.system.ByteConverter.readShort(another.textBytes, 4)];
            System.arraycopy(another.textBytes, 10, tempBytes, 0, tempBytes.length);
            tempBytes = FormulaRewriter.rewriteBytecode(tempBytes, 0, map);

            this.textBytes = new byte[tempBytes.length + 7 + 4];
            this.textBytes[0] = 0x04;    // recordType
            com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(this.textBytes, 2,(short)(tempBytes.length + 7));
            com.belvovio.metadata.internal.security.streams.ByteWriter.writeShort(this.textBytes, 4,(short) tempBytes.length);
            System.arraycopy(tempBytes, 0, this.textBytes, 10, tempBytes.length);
        } else {
            this.textBytes = null;
        }

        if (another.records != null) {
            this.records = new ArrayList();
            // Each record array is cloned, so the two objects never share byte arrays.
            for (byte[] b : (ArrayList<byte[]>)another.records) {
                byte[] t = new byte[b.length];
                System.arraycopy(b, 0, t, 0, b.length);
                com.belvovio.metadata.internal.shapes.support.system.collections.CollectionHelper.addItem(this.records, t);
            }
        } else {
            this.records = null;
        }
    }

    // 可见/可用/可移动/可改变大小/锁定
    boolean getVisible() {
        return visible;
    }
    void setVisible(boolean value) {
        visible = value;
    }
    boolean getEnabled() {
        return enabled;
    }
    void setEnabled(boolean value) {
        enabled = value;
    }
    boolean getMovable() {
        return movable;
    }
    void setMovable(boolean value) {
        movable = value;
    }
    boolean getResizable() {
        return resizable;
    }
    void setResizable(boolean value) {
        resizable = value;
    }
    boolean getLocked() {
        return locked;
    }
    void setLocked(boolean value) {
        locked = value;
    }
    int getRecordType() {
        return recordType;
    }
}
