/*
 * Parses a chained context positioning subtable in its class-based form. read seeks just past the
 * subtable's first two bytes and reads four 16-bit offsets and the rule set offsets. It then
 * builds the coverage table, the class definition tables and the rule sets, each placed relative
 * to the subtable's own offset. The getters only expose what read stored, so until read has run
 * the tables are null and there are no rule sets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

class ChainContextPositioningFormat2 extends LookupSubtable {
    protected CoverageTable coverage;
    protected ClassDefTable backtrackClassDef = null;
    protected ClassDefTable inputClassDef;
    protected ClassDefTable lookaheadClassDef = null;
    protected List<ChainRuleSet> ruleSets = new List<>();

    ChainContextPositioningFormat2(long offset, int length) {
        super(offset, length);
    }

    public CoverageTable getCoverage() {
        return coverage;
    }

    public ClassDefTable getBacktrackClassDef() {
        return backtrackClassDef;
    }

    public ClassDefTable getInputClassDef() {
        return inputClassDef;
    }

    public ClassDefTable getLookaheadClassDef() {
        return lookaheadClassDef;
    }

    public int getRuleSetCount() {
        return ruleSets.size();
    }

    public ChainRuleSet getRuleSet(int index) {
        return ruleSets.get_Item(index);
    }

    public ChainRuleSet[] getRuleSets() {
        return ruleSets.toArray(new ChainRuleSet[0]);
    }

    @Override
    String getDescription() {
        return "Chain context positioning Format 2";
    }

    @Override
    void read(BigEndianReader2 reader) {
        // The seek happens only when the reader is not already at offset + 2; for example, offset
        // 100 needs position 102.
        if (reader.getPosition() != ValueConverter.toUInt32(ValueConverter.toUInt32(offset, 10) + 2L, 10)) {
            reader.setPosition(ValueConverter.toLong(ValueConverter.toUInt32(offset, 10) + 2L, 10));
        }

        int coverageOffset = ValueConverter.toUInt16(reader.readUInt16(), 8);
        int backtrackClassDefOffset = ValueConverter.toUInt16(reader.readUInt16(), 8);
        int inputClassDefOffset = ValueConverter.toUInt16(reader.readUInt16(), 8);
        int lookaheadClassDefOffset = ValueConverter.toUInt16(reader.readUInt16(), 8);
        List ruleSetOffsets = readRuleSetOffsets(reader);

        coverage = RecordReader.read(new CoverageTable(ValueConverter.toLong(offset, 10), coverageOffset), reader);

        // A zero backtrack or lookahead offset means that table is absent, and the field keeps its
        // null default; coverage and the input class definition are read whatever their offsets
        // are.
        if (backtrackClassDefOffset != 0) {
            backtrackClassDef = RecordReader.read(new ClassDefTable(ValueConverter.toLong(offset, 10), backtrackClassDefOffset), reader);
        }

        inputClassDef = RecordReader.read(new ClassDefTable(ValueConverter.toLong(offset, 10), inputClassDefOffset), reader);

        if (lookaheadClassDefOffset != 0) {
            lookaheadClassDef = RecordReader.read(new ClassDefTable(ValueConverter.toLong(offset, 10), lookaheadClassDefOffset), reader);
        }

        for (int i = 0; i < ruleSetOffsets.size(); i++) {
            int dataOffset = (Integer) ruleSetOffsets.get_Item(i);
            // A zero rule set offset still adds a null entry, so ruleSets keeps one slot per
            // offset read and index i matches the i-th offset.
            if (ValueConverter.toInt(dataOffset, 8) == 0) {
                ruleSets.addItem(null);
            } else {
                // Rule set offsets are relative to the subtable start: offset 100 with dataOffset
                // 40 reads a rule set at 140.
                ruleSets.addItem(RecordReader.read(new ChainRuleSet(ValueConverter.toLong(ValueConverter.toUInt32(offset, 10) + ValueConverter.toUInt32(dataOffset, 8), 10)), reader));
            }
        }
    }
}
