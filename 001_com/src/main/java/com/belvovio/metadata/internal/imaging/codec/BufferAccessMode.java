/*
 * Defines integer constants for buffer access modes and registers each name with its value through
 * a SimpleEnum on the Enum base. READ_WRITE's 0x3 equals READ_ONLY 0x1 combined with WRITE_ONLY
 * 0x2.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class BufferAccessMode extends com.belvovio.metadata.internal.imaging.ported.drawing.system.Enum {

    public static final int READ_ONLY = 0x1;
    public static final int READ_WRITE = 0x3;
    public static final int USER_INPUT_BUFFER = 0x4;
    public static final int WRITE_ONLY = 0x2;
    static {
        register(new SimpleEnum(BufferAccessMode.class, Integer.class) {
            {
                addConstant("ReadOnly", 1l);
                addConstant("ReadWrite", 3l);
                addConstant("UserInputBuffer", 4l);
                addConstant("WriteOnly", 2l);
            }
        });
    }

}
