/*
 * Builds records of type 282 with a 7-byte fixed part. One form comes from a GroupItem and carries
 * its flags, index and optional name. Two fixed forms carry only a leading byte and an index of
 * -1.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter;

class FlagRecord extends RecordBase2 {
    FlagRecord(GroupItem group) throws Exception {
        this.recordType = 282;

        // The 7 fixed bytes are byte 0, flags at 1 and 2, and the index at 3 to 6; a name adds 4
        // bytes plus two per char.
        int size = 7;

        int color = group.parent.group.font.code;

        String name = group.name;
        if (name != null) {
            size += name.length() * 2 + 4;
        }

        this.data = new byte[size];

        short flags = 0;

        if (group.isHidden()) {
            flags |= 1;
        }
        if (group.isLinked()) {
            flags |= 2;
        }
        if (group.isFrozen()) {
            flags |= 4;
        }
        if (group.isShared()) {
            flags |= 8;
        }
        if (group.name != null) {
            flags |= 16;
        }
        if (group.isFixed) {
            flags |= 32;
        }
        if (group.isDefault) {
            flags |= 64;
        }
        if (group.isDirty) {
            flags |= 256;
        }

        // Byte 0 gets the first byte of the parent group's font code only when the index is -1;
        // otherwise it stays zero.
        if (group.getIndex() == -1) {
            System.arraycopy(ByteConverter.toBytes(color), 0, this.data, 0, 1);
        }

        System.arraycopy(ByteConverter.toBytes(flags), 0, this.data, 1, 2);

        System.arraycopy(ByteConverter.toBytes(group.getIndex()), 0, this.data, 3, 4);

        int start = 7;

        if (group.name != null) {
            RecordUtil.writeString(this.data, start, group.name);
        }
    }

    /**
     * Writes the same 7 bytes whatever the argument: byte 0 is 1, the flags are zero and the index
     * is -1.
     */
    FlagRecord(boolean hidden) {
        this.recordType = 282;

        this.data = new byte[7];

        this.data[0] = 1;

        System.arraycopy(ByteConverter.toBytes(-1), 0, this.data, 3, 4);
    }

    /**
     * Same layout, with the given state as byte 0.
     */
    FlagRecord(byte state) {
        this.recordType = 282;

        this.data = new byte[7];

        this.data[0] = state;

        System.arraycopy(ByteConverter.toBytes(-1), 0, this.data, 3, 4);
    }
}
