/*
 * Parses a chained-context positioning subtable whose backtrack, input and lookahead glyphs are
 * grouped by class definitions. read starts just past the format word that LookupSubtableReader
 * has already consumed. It then reads the header offsets and the rule-set offset list in order.
 * Finally it loads the coverage, the class definitions and the rule sets, each placed relative to
 * the subtable's start.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;
import com.belvovio.metadata.internal.bundled.vendor.core.system.collections.Generic.ObjectList;

class ChainContextPositioningFormat2 extends LookupSubtable
{
    protected Coverage coverage;
    protected ClassDef backtrackCoverage = null;
    protected ClassDef inputCoverage;
    protected ClassDef lookaheadCoverage = null;
    /**
     * Holds one entry per rule-set offset, in the same order; a zero offset stores null so
     * positions still line up with the offsets.
     */
    protected ObjectList<CoverageList> ruleSets = new ObjectList<CoverageList>();

    ChainContextPositioningFormat2(long offset, int format)
    {
        super(offset, format);
    }

    @Override
    String describe()
    {
        return "Chain context positioning Format 2";
    }

    @Override
    void read(BinaryReader reader)
    {
        // LookupSubtableReader normally leaves the reader just after the format word at offset+2,
        // so a seek is needed only when the position differs.
        if (reader.getPosition() != ObjectConverter.objectToUnsignedInt(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2L, 10))
        {
            reader.seek(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + 2, 10));
        }

        // The header values are read one after another from the current position, so they must all
        // be taken before any object read that jumps elsewhere.
        int coverageOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        int backtrackOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        int inputOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        int lookaheadOffset = ObjectConverter.objectToInt(reader.readUInt16(), 8);

        ObjectList ruleSetOffsets = readRuleSetOffsets(reader);

        coverage = FontObject.<Coverage>readObject(new Coverage(ObjectConverter.objectToLong(offset, 10), coverageOffset), reader);

        // A zero offset means there is no class definition here, and the field keeps its null
        // default; the lookahead offset below is handled the same way.
        if (backtrackOffset != 0)
        {
            backtrackCoverage = FontObject.<ClassDef>readObject(new ClassDef(ObjectConverter.objectToLong(offset, 10), backtrackOffset), reader);
        }

        inputCoverage = FontObject.<ClassDef>readObject(new ClassDef(ObjectConverter.objectToLong(offset, 10), inputOffset), reader);

        if (lookaheadOffset != 0)
        {
            lookaheadCoverage = FontObject.<ClassDef>readObject(new ClassDef(ObjectConverter.objectToLong(offset, 10), lookaheadOffset), reader);
        }

        for (int i = 0; i < ruleSetOffsets.size(); i++)
        {
        	final int intValue = (Integer) ruleSetOffsets.get_Item(i);
            if (ObjectConverter.objectToUnsignedShort(intValue, 8) == 0)
            {
                ruleSets.addItem(null);
            }
            else
            {
                // Rule-set offsets are relative to the subtable start, so a subtable at 300 with
                // an entry of 40 reads its rule set at 340.
                ruleSets.addItem(FontObject.<CoverageList>readObject(new CoverageList(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(offset), 10) + ObjectConverter.objectToUnsignedInt(intValue, 8), 10)), reader));
            }
        }
    }
}
