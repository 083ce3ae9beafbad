package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

/**
 * Bit flags for type attributes. The masks group mutually exclusive values, and a value inside a
 * mask group is tested with (flags & Mask) == Value, not with a single-bit test.
 */
@Flags
public final class TypeAttributes extends EnumUtils
{
    // Visibility attributes
    public static final int VisibilityMask = 0x00000007;
    /**
     * Zero values such as NotPublic, AutoLayout, Class and AnsiClass mean that no bit in their
     * mask group is set.
     */
    public static final int NotPublic = 0x00000000;         // Class is not public scope.
    public static final int Public = 0x00000001;         // Class is public scope.
    public static final int NestedPublic = 0x00000002;         // Class is nested with public visibility.
    public static final int NestedPrivate = 0x00000003;         // Class is nested with private visibility.
    public static final int NestedFamily = 0x00000004;         // Class is nested with family visibility.
    public static final int NestedAssembly = 0x00000005;        // Class is nested with assembly visibility.
    public static final int NestedFamANDAssem = 0x00000006;        // Class is nested with family and assembly visibility.
    /**
     * The visibility values fill the whole 3-bit VisibilityMask, so NestedFamORAssem equals the
     * mask itself.
     */
    public static final int NestedFamORAssem = 0x00000007;        // Class is nested with family or assembly visibility.

    // Class layout attributes
    public static final int LayoutMask = 0x00000018;
    public static final int AutoLayout = 0x00000000;         // Class fields are auto-laid out
    public static final int SequentialLayout = 0x00000008;         // Class fields are laid out sequentially
    public static final int ExplicitLayout = 0x00000010;         // Layout is supplied explicitly

    // Class semantics attributes
    public static final int ClassSemanticsMask = 0x00000020;
    public static final int Class = 0x00000000;         // Type is a class.
    public static final int Interface = 0x00000020;         // Type is an interface.

    // Special semantics in addition to class semantics
    public static final int Abstract = 0x00000080;         // Class is abstract
    public static final int Sealed = 0x00000100;         // Class is concrete and may not be extended
    public static final int SpecialName = 0x00000400;         // Class name is special.  Name describes how.

    // Implementation attributes
    public static final int Import = 0x00001000;         // Class / interface is imported
    public static final int Serializable = 0x00002000;         // The class is Serializable.

    // Strings semantics
    public static final int StringFormatMask = 0x00030000;
    public static final int AnsiClass = 0x00000000;         // LPTSTR is interpreted as ANSI in this class
    public static final int UnicodeClass = 0x00010000;         // LPTSTR is interpreted as UNICODE
    public static final int AutoClass = 0x00020000;         // LPTSTR is interpreted automatically

    // Class initialization attributes
    public static final int BeforeFieldInit = 0x00100000;  // Initialize the class before first static field access.

    // Additional Flags
    public static final int ReservedMask = 0x00040800;
    public static final int RTSpecialName = 0x00000800;         // CLI provides 'special' behavior, depending upon the name of the Type
    public static final int HasSecurity = 0x00040000;         // Type has security associate with it.
    /**
     * CustomFormatClass has the same value as StringFormatMask, 0x30000, so a name lookup by value
     * may match either one.
     */
    public static final int CustomFormatClass = 0x00030000;
    public static final int CustomFormatMask = 0x00C00000;

    static {
        // Each registered value must equal its constant above, for example 24L for 0x18, 196608L
        // for 0x30000, and 12582912L for 0xC00000. Change both together.
        register(new EnumEntry(
                TypeAttributes.class, Integer.class) {
            {
                add("VisibilityMask", 7L);
                add("NotPublic", 0L);
                add("Public", 1L);
                add("NestedPublic", 2L);
                add("NestedPrivate", 3L);
                add("NestedFamily", 4L);
                add("NestedAssembly", 5L);
                add("NestedFamANDAssem", 6L);
                add("NestedFamORAssem", 7L);
                add("LayoutMask", 24L);
                add("AutoLayout", 0L);
                add("SequentialLayout", 8L);
                add("ExplicitLayout", 16L);
                add("ClassSemanticsMask", 32L);
                add("Class", 0L);
                add("Interface", 32L);
                add("Abstract", 128L);
                add("Sealed", 256L);
                add("SpecialName", 1024L);
                add("Import", 4096L);
                add("Serializable", 8192L);
                add("StringFormatMask", 196608L);
                add("AnsiClass", 0L);
                add("UnicodeClass", 65536L);
                add("AutoClass", 131072L);
                add("BeforeFieldInit", 1048576L);
                add("ReservedMask", 264192L);
                add("RTSpecialName", 2048L);
                add("HasSecurity", 262144L);
                add("CustomFormatClass", 196608L);
                add("CustomFormatMask", 12582912L);
            }
        });
    }

    private TypeAttributes() {}

}
