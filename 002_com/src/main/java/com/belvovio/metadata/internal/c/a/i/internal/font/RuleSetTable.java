/*
 * Reads a list of offsets and loads one table per entry, relative to a base offset. writeRules
 * uses the given rule as a factory: for each offset it creates an instance and loads it at this
 * table's offset plus that entry. readRuleSets builds one RuleSetTable per entry and loads it
 * through loadTable. Writing the table itself is not supported.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.vendor.graphics.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.core.system.collections.Generic.ObjectList;

class RuleSetTable<RuleTableType extends RuleTable> extends Table
{
    /**
     * Starts empty and is filled in offset order by writeRules.
     */
    private ObjectList<RuleTableType> ruleSets;

    @SuppressWarnings("unchecked")
    RuleSetTable(long offset, long length)
    {
        super(offset, length);
        this.ruleSets = (ObjectList<RuleTableType>) new ObjectList();
    }

    @Override
    void writeTable(WriteOptions wr)
    {
        // Every call fails with NotSupportedException.
        throw new NotSupportedException();
    }

    @SuppressWarnings("unchecked")
    @Override
    void writeRules(WriteOptions wr, RuleTable ruleSet)
    {
        RuleTableType newRuleSet;
        wr.seek((ObjectConverter.objectToLong(Long.valueOf(this.offset), 10)));
        // The offset list is read after seeking to this table's own offset, so wherever the reader
        // stood before makes no difference.
        ObjectList offsets = RuleSetTable.readOffsets(wr);
        for (int i = 0; i < offsets.size(); i++)
        {
            // The passed rule only supplies instances through createRule and is not itself added
            // to the list.
            newRuleSet = (RuleTableType) (RuleTable) ruleSet.createRule();
            ((RuleTable) newRuleSet).loadAt(ObjectConverter.objectToLong(Long.valueOf(this.offset), 10), (ObjectConverter.objectToLong(Object.class.cast(offsets.get_Item(i)), 8)), wr);
            this.ruleSets.addItem(newRuleSet);
        }

    }

    // When bool is set, a zero offset yields a null entry instead of a loaded table
    @SuppressWarnings("unchecked")
    static <RTT extends RuleTable> ObjectList<RuleSetTable<RTT>> readRuleSets(long offset, WriteOptions wr, RuleTable rsType, boolean bool)
    {
        // Offsets are read from the reader's current position, so the caller must position it
        // first; the result holds one entry per offset, in order, nulls included.
        ObjectList result = new ObjectList();
        ObjectList nums = RuleSetTable.readOffsets(wr);
        for (int i = 0; i < nums.size(); i++)
        {
            int num = (Integer) nums.get_Item(i);
            if (bool)
            {
                if ((ObjectConverter.objectToUnsignedShort(Integer.valueOf(num), 8)) == 0)
                {
                    result.addItem(null);
                }
                else
                {
                    // The base offset and the entry go to the constructor's two arguments, and
                    // loadTable then loads the new table with rsType.
                    Table t = RuleSetTable.loadTable(new RuleSetTable(offset, ObjectConverter.objectToLong(Integer.valueOf(num), 8)), wr, rsType);
                    result.addItem(t);
                }

            }
            else
            {
                Table t = RuleSetTable.loadTable(new RuleSetTable(offset, ObjectConverter.objectToLong(Integer.valueOf(num), 8)), wr, rsType);
                result.addItem(t);
            }

        }

        return result;
    }
}
