/*
 * Holds a class-based context substitution subtable made of a coverage table, a class definition
 * table and a list of rule sets whose rules are ClassRule objects. read fills all three from a
 * BigEndianReader2, and the getters only return what read stored, so they are meaningful only
 * after read has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ContextSubstitutionFormat2 extends LookupSubtable {
    private CoverageTable coverage;
    private ClassDefTable classDef;
    /**
     * Filled by read; until then it is null, so getSubRuleSetCount and getSubRuleSet throw
     * NullPointerException if called first.
     */
    private GenericList<RuleSet<ClassRule>> subRuleSets;

    ContextSubstitutionFormat2(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable getCoverage() {
        return this.coverage;
    }

    public ClassDefTable getClassDef() {
        return this.classDef;
    }

    public int getSubRuleSetCount() {
        return subRuleSets.size();
    }

    public RuleSet<ClassRule> getSubRuleSet(int index) {
        return subRuleSets.get_Item(index);
    }

    public GenericList<RuleSet<ClassRule>> getSubRuleSets() {
        return subRuleSets;
    }

    @Override
    String getDescription() {
        return "Context substitution Format2";
    }

    @Override
    void read(BigEndianReader2 reader) {
        // Places the reader just past the format value that readEntries already read before
        // creating this object; the seek happens only when the reader is somewhere else.
        if (reader.getPosition() != ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10)) {
            reader.seek(ValueConverter.toLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10));
        }

        int coverageOffset = ValueConverter.toIntClamped(reader.readValue(), 8);
        int classDefOffset = ValueConverter.toIntClamped(reader.readValue(), 8);
        // Both header offsets are read before any child table is loaded, because loading a child
        // moves the reader away from the header.
        subRuleSets = RuleSet.readSets(ValueConverter.toLong(offset, 10), reader, new ClassRule(), true);
        coverage = Table.load(new CoverageTable(ValueConverter.toLong(offset, 10), coverageOffset), reader);
        classDef = Table.load(new ClassDefTable(ValueConverter.toLong(offset, 10), classDefOffset), reader);
    }
}
