/*
 * Defines integer flag constants for file attributes and registers each name with its value
 * through EnumBase when the class loads. Every value is a distinct power of two, so the constants
 * can be combined and tested bitwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

@EnumMarker
@ApiAttribute
public final class FileAttributes extends EnumBase {

    /**
     * Because each flag is a single bit, flags combine with OR and are tested with AND: ReadOnly |
     * Hidden gives 3, and 3 & Hidden is 2, which is non-zero, so Hidden is set.
     */
    public static final int Archive = 32;
    public static final int Compressed = 2048;
    public static final int Device = 64;
    public static final int Directory = 16;
    public static final int Encrypted = 16384;
    public static final int Hidden = 2;
    public static final int Normal = 128;
    public static final int NotContentIndexed = 8192;
    public static final int Offline = 4096;
    public static final int ReadOnly = 1;
    public static final int ReparsePoint = 1024;
    public static final int SparseFile = 512;
    public static final int System = 4;
    public static final int Temporary = 256;

     static {
        // Registered values are widened to long but must equal the int fields above, so a new flag
        // needs both a field and an addConstant line.
        EnumBase.register(new EnumBase.ConstantInfo(FileAttributes.class, Integer.class) {
            {
                addConstant("Archive", 32L);
                addConstant("Compressed", 2048L);
                addConstant("Device", 64L);
                addConstant("Directory", 16L);
                addConstant("Encrypted", 16384L);
                addConstant("Hidden", 2L);
                addConstant("Normal", 128L);
                addConstant("NotContentIndexed", 8192L);
                addConstant("Offline", 4096L);
                addConstant("ReadOnly", 1L);
                addConstant("ReparsePoint", 1024L);
                addConstant("SparseFile", 512L);
                addConstant("System", 4L);
                addConstant("Temporary", 256L);
            }
        });
    }
}
