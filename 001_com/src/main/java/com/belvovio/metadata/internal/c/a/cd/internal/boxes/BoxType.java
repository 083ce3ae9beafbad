/*
 * Lists the 32-bit type codes that Box.write emits right after a box's length field. UNKNOWN is 0
 * and stands for any type not listed. The static block registers the same values again under short
 * names, so each int field and its registered constant must be changed together.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class BoxType extends Enum {
    public static final int JP = 0x6a502020;
    public static final int FTYP = 0x66747970;
    public static final int JP2_HEADER = 0x6a703268;
    public static final int JP2_CODESTREAM = 0x6a703263;
    public static final int JP2_INFO = 0x6a703269;
    public static final int XML = 0x786d6c20;
    public static final int UUID = 0x75756964;
    public static final int UUID_INFO = 0x75696e66;
    public static final int IMAGE_HEADER = 0x69686472;
    public static final int BITS_PER_COMPONENT = 0x62706363;
    public static final int COLOUR = 0x636f6c72;
    public static final int PALETTE = 0x70636c72;
    public static final int COMPONENT_MAPPING = 0x636d6170;
    public static final int CHANNEL_DEFINITION = 0x63646566;
    public static final int RESOLUTION = 0x72657320;
    /**
     * No listed box uses 0, so 0 can mark a type outside this list.
     */
    public static final int UNKNOWN = 0;

    private BoxType() {
    }

    static {
        // Registration lets the shared Enum code map between names and values. The registered
        // names are short forms rather than the field names: for example, JP2_HEADER is registered
        // as Jp2H and RESOLUTION as Res.
        register(new Enum.SimpleEnum(BoxType.class, Integer.class) {{
            addConstant("Jp", 0x6a502020L);
            addConstant("FTyp", 0x66747970L);
            addConstant("Jp2H", 0x6a703268L);
            addConstant("Jp2C", 0x6a703263L);
            addConstant("Jp2I", 0x6a703269L);
            addConstant("Xml", 0x786d6c20L);
            addConstant("Uuid", 0x75756964L);
            addConstant("Uinf", 0x75696e66L);
            addConstant("Ihdr", 0x69686472L);
            addConstant("Bpcc", 0x62706363L);
            addConstant("Colr", 0x636f6c72L);
            addConstant("Pclr", 0x70636c72L);
            addConstant("Cmap", 0x636d6170L);
            addConstant("Cdef", 0x63646566L);
            addConstant("Res", 0x72657320L);
            addConstant("Unknown", 0L);
        }});
    }
}
