/*
 * Reads lists of rule tables of one element type, where an offset list gives each table's position
 * relative to a shared base. readRuleSets builds one RuleSetTable per offset and reads it through
 * OffsetRecord.read. Each set then creates its tables by reflection and keeps them in order for
 * toArray.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

public class RuleSetTable<RuleTableType extends RuleTable> extends OffsetRecord {
    private Class<RuleTableType> ruleTableClass;
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<RuleTableType> ruleTables = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<>();

    public RuleSetTable(Class<RuleTableType> cls, long sourceOffset, long offset) {
        super(sourceOffset, offset);
        ruleTableClass = cls;
    }

    public final RuleTableType[] toArray() {
        return ruleTables.toArray(createArray());
    }

    private RuleTableType[] createArray() {
        // The array is created through the stored Class, so it has the real element type and not
        // Object.
        return ((RuleTableType[]) SystemArray.wrap(SystemArray.createArray(TypeConverter.getTypeInfo(ruleTableClass), ruleTables.size())));
    }

    @Override
    public void parse(BinaryReader reader) {
        // The mask keeps the base as an unsigned 32-bit value, and each offset is cut to its low
        // 16 bits before being passed to read with that base.
        reader.seek(baseOffset & 0xffffffffL);

        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Integer> offsets = readOffsets(reader);
        for (int i = 0; i < offsets.size(); i++) {
            RuleTableType table = createRuleTable();
            table.read(baseOffset & 0xffffffffL, (offsets.get_Item(i) & 0x0000FFFF), reader);
            ruleTables.addItem(table);
        }
    }

    private RuleTableType createRuleTable() {
        try {
            // RuleTableType needs a public no-argument constructor; any reflection failure is
            // rethrown wrapped in RuntimeException.
            return ruleTableClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <RuleTableType extends RuleTable> com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<RuleSetTable<RuleTableType>> readRuleSets(Class<RuleTableType> ruleTableType,
                                                                                                                                                                     long baseOffset, BinaryReader reader, boolean zerosAsNulls) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<RuleSetTable<RuleTableType>> result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<>();
        // The offset list is read from the reader's current position, so the caller must place the
        // reader at the start of the list.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Integer> ruleSetOffsets = readOffsets(reader);

        for (int i = 0; i < ruleSetOffsets.size(); i++) {
            int offset = ruleSetOffsets.get_Item(i);
            // With zerosAsNulls, a zero offset adds null and keeps list positions aligned with
            // record indices. Without it, a zero offset is read as a set at the base itself.
            if (zerosAsNulls) {
                if ((offset & 0x0000FFFF) == 0) {
                    result.addItem(null);
                } else {
                    result.addItem((RuleSetTable) OffsetRecord.read(new RuleSetTable(ruleTableType, baseOffset, (offset & 0x0000FFFF)), reader));
                }
            } else {
                result.addItem((RuleSetTable) OffsetRecord.read(new RuleSetTable(ruleTableType, baseOffset, (offset & 0x0000FFFF)), reader));
            }
        }

        return result;
    }
}
