/*
 * Stores a type, level and count read from a flat table of int triples, with a default whose type
 * is 12 and whose level and count are 0. Each instance owns a BlockReader handle that is attached,
 * during construction, to a reader built by the factory method. toString joins the ModeType name
 * of the type with the count.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.memcache.BlockReader;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.modes.ModeType;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.MathUtil2;

public class ModeCode {
    private final BlockReader handle = new BlockReader();
    private byte type;
    private byte level;
    private int count;

    private ModeCode(byte type, byte level, int count, BlockReader reader) {
        this.type = type;
        this.level = level;
        this.count = count;
        reader.attach(handle);
    }

    public static ModeCode createDefault() {
        BlockReader reader = new BlockReader();
        reader.flag = true;
        reader.owner = null;
        return new ModeCode((byte) 12, (byte) 0, 0, reader.build());
    }

    public byte getType() {
        return type;
    }

    public byte getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    // Each entry in the table takes three ints: type, level and count.
    public static ModeCode fromArray(int[] values, int index) {
        // Entry index 2 starts at offset 6; type and level are narrowed to byte, so only their low
        // eight bits are kept.
        int offset = index * 3;
        byte type = (byte) values[offset];
        byte level = (byte) values[offset + 1];
        int count = values[offset + 2];
        BlockReader reader = new BlockReader();
        reader.flag = true;
        return new ModeCode(type, level, count, reader.build());
    }

    @Override
    public String toString() {
        return StringHelper.concatObjects(new Object[]{
                MathUtil2.toString(ModeType.class, type),
                Integer.valueOf(count)
        });
    }
}
