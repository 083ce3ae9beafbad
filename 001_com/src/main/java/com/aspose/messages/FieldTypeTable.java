/*
 * Builds a fixed lookup table. The constructor sets the table id, two signature values and the
 * caller's field map. It then allocates an entry array and fills selected slots, each with a
 * FieldEntry that pairs an int with a byte code. The steps must run in this order, because the
 * entry array has to exist before initEntries writes into it. Slots that are not filled stay null.
 */
package com.aspose.messages;

abstract class FieldTypeTable extends MappingTableBase<RecordSource, Byte>
{
    protected FieldTypeTable(
        com.aspose.tasks.private_.collections.ItemMap<Integer, FieldDefinition> _HSKIT)
    {
        setTableId(809);
        setSignatures(new int[] {131093, 50331669});

        setFieldMap(_HSKIT);

        // The array length comes from getEntryCount(), which must be greater than 803, the highest
        // slot that initEntries writes, or the fill throws ArrayIndexOutOfBoundsException.
        setEntries(new FieldEntry[getEntryCount()]);

        // This must follow setEntries, because initEntries writes through getEntries() into the
        // array allocated there.
        initEntries();
    }

    /**
     * Fills 44 distinct slots. No two slots share a byte code, and the codes written range from 0
     * to 85.
     */
    private void initEntries()
    {
        getEntries()[29] = new FieldEntry<>(8, (byte) 65);

        getEntries()[19] = new FieldEntry<>(9, (byte) 1);
        getEntries()[11] = new FieldEntry<>(3, (byte) 2);
        getEntries()[48] = new FieldEntry<>(3, (byte) 3);
        getEntries()[39] = new FieldEntry<>(16, (byte) 4);
        getEntries()[14] = new FieldEntry<>(16, (byte) 6);

        getEntries()[53] = new FieldEntry<>(5, (byte) 8);
        getEntries()[803] = new FieldEntry<>(1, (byte) 9);
        getEntries()[57] = new FieldEntry<>(2, (byte) 12);
        getEntries()[58] = new FieldEntry<>(2, (byte) 13);
        getEntries()[52] = new FieldEntry<>(5, (byte) 16);
        getEntries()[51] = new FieldEntry<>(5, (byte) 17);
        getEntries()[699] = new FieldEntry<>(19, (byte) 18);

        getEntries()[10] = new FieldEntry<>(1, (byte) 23);
        getEntries()[12] = new FieldEntry<>(3, (byte) 25);
        getEntries()[18] = new FieldEntry<>(3, (byte) 27);
        getEntries()[24] = new FieldEntry<>(5, (byte) 29);
        getEntries()[726] = new FieldEntry<>(2, (byte) 30);
        getEntries()[268] = new FieldEntry<>(5, (byte) 31);
        getEntries()[35] = new FieldEntry<>(1, (byte) 33);
        getEntries()[262] = new FieldEntry<>(2, (byte) 39);
        getEntries()[138] = new FieldEntry<>(1, (byte) 43);

        getEntries()[139] = new FieldEntry<>(1, (byte) 44);
        getEntries()[140] = new FieldEntry<>(1, (byte) 46);
        getEntries()[299] = new FieldEntry<>(1, (byte) 54);
        getEntries()[4] = new FieldEntry<>(23, (byte) 55);
        getEntries()[1] = new FieldEntry<>(1, (byte) 0);
        getEntries()[25] = new FieldEntry<>(4, (byte) 59);
        getEntries()[47] = new FieldEntry<>(3, (byte) 60);
        getEntries()[16] = new FieldEntry<>(16, (byte) 63);
        getEntries()[26] = new FieldEntry<>(23, (byte) 64);

        getEntries()[252] = new FieldEntry<>(1, (byte) 66);
        getEntries()[38] = new FieldEntry<>(16, (byte) 68);
        getEntries()[21] = new FieldEntry<>(3, (byte) 69);
        getEntries()[49] = new FieldEntry<>(3, (byte) 70);

        getEntries()[40] = new FieldEntry<>(16, (byte) 71);
        getEntries()[22] = new FieldEntry<>(16, (byte) 72);
        getEntries()[54] = new FieldEntry<>(5, (byte) 32);
        getEntries()[300] = new FieldEntry<>(14, (byte) 77);
        getEntries()[13] = new FieldEntry<>(16, (byte) 82);
        getEntries()[23] = new FieldEntry<>(5, (byte) 85);
        getEntries()[272] = new FieldEntry<>(27, (byte) 84);
        getEntries()[720] = new FieldEntry<>(16, (byte) 7);
        getEntries()[721] = new FieldEntry<>(16, (byte) 5);
    }
}
