/*
 * Defines a type's attribute bits as int constants and, when the class initialises, registers the
 * same names and values, widened to long, with the Enum registry as a flagged enum. Single-bit
 * flags combine with OR, while visibility, layout and string format are multi-bit fields read by
 * ANDing with their mask, e.g. Public|Sealed|Serializable = 1+256+8192 = 8449, and 8449 &
 * VisibilityMask = 1, which is Public.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
public final class TypeAttributes extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    /**
     * Visibility values 0 to 7 are not single bits, so test with (flags & VisibilityMask) == value
     * rather than a bit test; VisibilityMask and NestedFamORAssem share the value 7.
     */
    public static final int VisibilityMask = 7;
    /**
     * NotPublic, AutoLayout, Class and AnsiClass are all 0, so each shows only as a zero result
     * when its field's mask is applied.
     */
    public static final int NotPublic = 0;
    public static final int Public = 1;
    public static final int NestedPublic = 2;
    public static final int NestedPrivate = 3;
    public static final int NestedFamily = 4;
    public static final int NestedAssembly = 5;
    public static final int NestedFamANDAssem = 6;
    public static final int NestedFamORAssem = 7;
    /**
     * LayoutMask is SequentialLayout|ExplicitLayout, 8|16.
     */
    public static final int LayoutMask = 24;
    public static final int AutoLayout = 0;
    public static final int SequentialLayout = 8;
    public static final int ExplicitLayout = 16;
    public static final int ClassSemanticsMask = 32;
    public static final int Class = 0;
    public static final int Interface = 32;
    public static final int Abstract = 128;
    public static final int Sealed = 256;
    public static final int SpecialName = 1024;
    public static final int Import = 4096;
    public static final int Serializable = 8192;
    /**
     * StringFormatMask is UnicodeClass|AutoClass, 65536|131072, the same value as
     * CustomFormatClass.
     */
    public static final int StringFormatMask = 196608;
    public static final int AnsiClass = 0;
    public static final int UnicodeClass = 65536;
    public static final int AutoClass = 131072;
    public static final int BeforeFieldInit = 1048576;
    /**
     * ReservedMask is HasSecurity|RTSpecialName, 262144|2048.
     */
    public static final int ReservedMask = 264192;
    public static final int RTSpecialName = 2048;
    public static final int HasSecurity = 262144;
    public static final int CustomFormatClass = 196608;
    public static final int CustomFormatMask = 12582912;

    private TypeAttributes() {
    }

    static {
        // Each addConstant repeats a field's name and value; a constant added or changed above
        // must be changed here too, or the registered table and the fields disagree.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.FlaggedEnum(TypeAttributes.class, Integer.class) {
            {
                this.addConstant("VisibilityMask", 7L);
                this.addConstant("NotPublic", 0L);
                this.addConstant("Public", 1L);
                this.addConstant("NestedPublic", 2L);
                this.addConstant("NestedPrivate", 3L);
                this.addConstant("NestedFamily", 4L);
                this.addConstant("NestedAssembly", 5L);
                this.addConstant("NestedFamANDAssem", 6L);
                this.addConstant("NestedFamORAssem", 7L);
                this.addConstant("LayoutMask", 24L);
                this.addConstant("AutoLayout", 0L);
                this.addConstant("SequentialLayout", 8L);
                this.addConstant("ExplicitLayout", 16L);
                this.addConstant("ClassSemanticsMask", 32L);
                this.addConstant("Class", 0L);
                this.addConstant("Interface", 32L);
                this.addConstant("Abstract", 128L);
                this.addConstant("Sealed", 256L);
                this.addConstant("SpecialName", 1024L);
                this.addConstant("Import", 4096L);
                this.addConstant("Serializable", 8192L);
                this.addConstant("StringFormatMask", 196608L);
                this.addConstant("AnsiClass", 0L);
                this.addConstant("UnicodeClass", 65536L);
                this.addConstant("AutoClass", 131072L);
                this.addConstant("BeforeFieldInit", 1048576L);
                this.addConstant("ReservedMask", 264192L);
                this.addConstant("RTSpecialName", 2048L);
                this.addConstant("HasSecurity", 262144L);
                this.addConstant("CustomFormatClass", 196608L);
                this.addConstant("CustomFormatMask", 12582912L);
            }
        });
    }
}
