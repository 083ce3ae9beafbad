/*
 * Parses a header from a DataReader: an unsigned 32-bit version and a 32-bit flags word are always
 * read. Depending on the version, parsing then either stops or reads thirteen more 32-bit integers
 * into value1 through value13 in field order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontio.DataReader;

public class ProfileHeader extends FontSource {

    public long version;
    public int flags;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
    public int value7;
    public int value8;
    public int value9;
    public int value10;
    public int value11;
    public int value12;
    public int value13;

    public ProfileHeader(DataReader reader) {
        // readUInt32 returns a long, and the 0xFFFFFFFFL masks below compare only its low 32 bits.
        long version = reader.readUInt32();
        int flags = reader.readInt32();

        this.version = version;
        this.flags = flags;

        // this version carries no further fields
        if ((version & 0xFFFFFFFFL) == 20480L) {
            return;
        }

        // Any version other than the two accepted values stops construction with
        // NotSupportedException after the first two reads.
        if ((version & 0xFFFFFFFFL) != 65536L) {
            throw new NotSupportedException("Unsupported maximum profile version.");
        }

        // The long form takes fifteen 32-bit reads in all, leaving the reader just past value13.
        value1 = reader.readInt32();
        value2 = reader.readInt32();
        value3 = reader.readInt32();
        value4 = reader.readInt32();
        value5 = reader.readInt32();
        value6 = reader.readInt32();
        value7 = reader.readInt32();
        value8 = reader.readInt32();
        value9 = reader.readInt32();
        value10 = reader.readInt32();
        value11 = reader.readInt32();
        value12 = reader.readInt32();
        value13 = reader.readInt32();
    }
}
