/*
 * Reads a chained-context positioning subtable whose rules are keyed by glyph classes. readFields
 * first reads a fixed header of four uint16 offsets and an offset list. It then turns each offset
 * into a coverage, class-definition or rule-set object through CoverageFactory.create, using the
 * same reader. The header and offset list are read one after another from the reader before any
 * child object is created, so the order of those reads must stay as it is. The results stay in
 * protected fields.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

class ChainContextPositioningFormat2 extends LookupSubtable {
    protected CoverageTable coverage;
    protected ClassDefinitionTable backtrackClassDef = null;
    protected ClassDefinitionTable inputClassDef;
    protected ClassDefinitionTable lookaheadClassDef = null;
    protected ObjectList<ChainRuleSet> chainRuleSets = new ObjectList<>();

    ChainContextPositioningFormat2(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getFormatName() {
        return "Chain context positioning Format 2";
    }

    @Override
    void readFields(BigEndianReader reader) {

        // The reader should already sit at offset + 2, just past the format word that the subtable
        // reader consumed. It seeks there only if it is somewhere else.
        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2, 10));

        int coverageOffset = ColorMath.checkCount(reader.readUInt16(), 8);
        int backtrackOffset = ColorMath.checkCount(reader.readUInt16(), 8);
        int inputOffset = ColorMath.checkCount(reader.readUInt16(), 8);
        int lookaheadOffset = ColorMath.checkCount(reader.readUInt16(), 8);

        ObjectList chainRuleSetOffsets = readOffsetList(reader);

        this.coverage =
                CoverageFactory.create(
                        new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                coverageOffset), reader);

        // A zero backtrack or lookahead offset means there is no such class definition, and the
        // field stays null. The coverage and input class definitions are built whatever their
        // offsets are.
        if (backtrackOffset != 0)
            backtrackClassDef =
                    CoverageFactory.create(new ClassDefinitionTable(ColorMath.checkIndex(this.offset, 10),
                            backtrackOffset), reader);

        this.inputClassDef =
                CoverageFactory.create(new ClassDefinitionTable(ColorMath.checkIndex(this.offset, 10),
                        inputOffset), reader);

        if (lookaheadOffset != 0)
            lookaheadClassDef =
                    CoverageFactory.create(new ClassDefinitionTable(ColorMath.checkIndex(this.offset, 10),
                            lookaheadOffset), reader);

        // One entry is added per offset, in order, so the list index matches the rule-set index. A
        // zero offset adds null as a placeholder. Each ChainRuleSet gets an absolute offset, the
        // subtable offset plus the rule-set offset, while the coverage and class tables take base
        // and relative offsets separately. For example, a subtable at 1000 with a rule-set offset
        // of 40 gives a rule set at 1040.
        for (int i = 0; i < chainRuleSetOffsets.size(); i++) {
            int ruleSetOffset = (Integer) chainRuleSetOffsets.get_Item(i);

            if (ColorMath.checkInt(ruleSetOffset, 8) == 0)
                this.chainRuleSets.addItem(null);
            else
                this.chainRuleSets.addItem(
                        CoverageFactory.create(
                                new ChainRuleSet(ColorMath.checkIndex(ColorMath.checkLong(this.offset, 10) + ColorMath
                                        .checkLong(ruleSetOffset, 8), 10)), reader));

        }

    }
}
