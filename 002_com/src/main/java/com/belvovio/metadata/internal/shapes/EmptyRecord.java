/*
 * A record that carries only its type byte and owning string table. reset, applyStrings and handle
 * do nothing, transform returns its context unchanged and readStrings returns null. The other
 * fields are never set here, and sheetIndex keeps its initial -1.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class EmptyRecord extends RecordBase {
    byte type;
    int sheetIndex = -1;
    String text;
    String formula;
    byte[] data;
    ArrayList items;
    StringTable owner;

    @Override
    void reset() {
    }

    EmptyRecord(byte recordType, StringTable ownerStrings) {
        this.type = recordType;
        this.owner = ownerStrings;
    }

    @Override
    ErrorReporter transform(ErrorReporter context, int offset) {
        return context;
    }

    @Override
    byte getType() {
        return this.type;
    }

    @Override
    String[] readStrings(FormatSettings formatSettings) {
        return null;
    }

    @Override
    void applyStrings(String[] values, ErrorReporter context) {
    }

    @Override
    void handle(int sheetIndex, int maxArrayFormula, Worksheet3 worksheet) {
    }
}
