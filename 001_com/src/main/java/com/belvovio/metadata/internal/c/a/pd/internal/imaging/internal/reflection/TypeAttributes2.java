/*
 * Defines integer constants for type attribute bits, grouped into masked fields and single flags,
 * and registers each one under a display name with the EnumBase registry. A value is read by
 * masking: for 257, 257 & VISIBILITY_MASK is 1 (PUBLIC), and bit 256 (SEALED) is set. The class
 * only carries constants and is never instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class TypeAttributes2 extends EnumBase {
    private TypeAttributes2() {
    }

    /**
     * Visibility takes the low three bits, so its eight values 0 through 7 are exclusive choices
     * read through this mask, not flags to combine.
     */
    public static final int VISIBILITY_MASK = 7;
    public static final int NOT_PUBLIC = 0;
    public static final int PUBLIC = 1;
    public static final int NESTED_PUBLIC = 2;
    public static final int NESTED_PRIVATE = 3;
    public static final int NESTED_FAMILY = 4;
    public static final int NESTED_ASSEMBLY = 5;
    public static final int NESTED_FAM_AND_ASSEM = 6;
    public static final int NESTED_FAM_OR_ASSEM = 7;
    /**
     * The layout mask 24 is SEQUENTIAL_LAYOUT 8 plus EXPLICIT_LAYOUT 16, so bits 3 and 4 hold the
     * layout and a value of 0 means AUTO_LAYOUT.
     */
    public static final int LAYOUT_MASK = 24;
    public static final int AUTO_LAYOUT = 0;
    public static final int SEQUENTIAL_LAYOUT = 8;
    public static final int EXPLICIT_LAYOUT = 16;
    /**
     * A single bit separates CLASS (0) from INTERFACE (32).
     */
    public static final int CLASS_SEMANTICS_MASK = 32;
    public static final int CLASS = 0;
    public static final int INTERFACE = 32;
    /**
     * These are independent single-bit flags that may be combined with the masked fields.
     */
    public static final int ABSTRACT = 128;
    public static final int SEALED = 256;
    public static final int SPECIAL_NAME = 1024;
    public static final int IMPORT = 4096;
    public static final int SERIALIZABLE = 8192;
    /**
     * The mask 196608 is UNICODE_CLASS 65536 plus AUTO_CLASS 131072; with both bits set, the field
     * reads as CUSTOM_FORMAT_CLASS, which has the same value as the mask.
     */
    public static final int STRING_FORMAT_MASK = 196608;
    public static final int ANSI_CLASS = 0;
    public static final int UNICODE_CLASS = 65536;
    public static final int AUTO_CLASS = 131072;
    public static final int BEFORE_FIELD_INIT = 1048576;
    /**
     * 264192 is HAS_SECURITY 262144 plus RTSPECIAL_NAME 2048, the two flags defined below it.
     */
    public static final int RESERVED_MASK = 264192;
    public static final int RTSPECIAL_NAME = 2048;
    public static final int HAS_SECURITY = 262144;
    public static final int CUSTOM_FORMAT_CLASS = 196608;
    /**
     * 12582912 covers bits 22 and 23 (4194304 plus 8388608).
     */
    public static final int CUSTOM_FORMAT_MASK = 12582912;

    static {
        // Each constant is registered as a long under its display name, with Integer as the
        // declared value type. Several names share a value: NotPublic, AutoLayout, Class and
        // AnsiClass are all 0, VisibilityMask and NestedFamORAssem are both 7, and
        // StringFormatMask and CustomFormatClass are both 196608.
        register(new ConstantInfo(TypeAttributes2.class, Integer.class) {
            {
                addConstant("VisibilityMask", (long) TypeAttributes2.VISIBILITY_MASK);
                addConstant("NotPublic", (long) TypeAttributes2.NOT_PUBLIC);
                addConstant("Public", (long) TypeAttributes2.PUBLIC);
                addConstant("NestedPublic", (long) TypeAttributes2.NESTED_PUBLIC);
                addConstant("NestedPrivate", (long) TypeAttributes2.NESTED_PRIVATE);
                addConstant("NestedFamily", (long) TypeAttributes2.NESTED_FAMILY);
                addConstant("NestedAssembly", (long) TypeAttributes2.NESTED_ASSEMBLY);
                addConstant("NestedFamANDAssem", (long) TypeAttributes2.NESTED_FAM_AND_ASSEM);
                addConstant("NestedFamORAssem", (long) TypeAttributes2.NESTED_FAM_OR_ASSEM);
                addConstant("LayoutMask", (long) TypeAttributes2.LAYOUT_MASK);
                addConstant("AutoLayout", (long) TypeAttributes2.AUTO_LAYOUT);
                addConstant("SequentialLayout", (long) TypeAttributes2.SEQUENTIAL_LAYOUT);
                addConstant("ExplicitLayout", (long) TypeAttributes2.EXPLICIT_LAYOUT);
                addConstant("ClassSemanticsMask", (long) TypeAttributes2.CLASS_SEMANTICS_MASK);
                addConstant("Class", (long) TypeAttributes2.CLASS);
                addConstant("Interface", (long) TypeAttributes2.INTERFACE);
                addConstant("Abstract", (long) TypeAttributes2.ABSTRACT);
                addConstant("Sealed", (long) TypeAttributes2.SEALED);
                addConstant("SpecialName", (long) TypeAttributes2.SPECIAL_NAME);
                addConstant("Import", (long) TypeAttributes2.IMPORT);
                addConstant("Serializable", (long) TypeAttributes2.SERIALIZABLE);
                addConstant("StringFormatMask", (long) TypeAttributes2.STRING_FORMAT_MASK);
                addConstant("AnsiClass", (long) TypeAttributes2.ANSI_CLASS);
                addConstant("UnicodeClass", (long) TypeAttributes2.UNICODE_CLASS);
                addConstant("AutoClass", (long) TypeAttributes2.AUTO_CLASS);
                addConstant("BeforeFieldInit", (long) TypeAttributes2.BEFORE_FIELD_INIT);
                addConstant("ReservedMask", (long) TypeAttributes2.RESERVED_MASK);
                addConstant("RTSpecialName", (long) TypeAttributes2.RTSPECIAL_NAME);
                addConstant("HasSecurity", (long) TypeAttributes2.HAS_SECURITY);
                addConstant("CustomFormatClass", (long) TypeAttributes2.CUSTOM_FORMAT_CLASS);
                addConstant("CustomFormatMask", (long) TypeAttributes2.CUSTOM_FORMAT_MASK);
            }
        });
    }
}
