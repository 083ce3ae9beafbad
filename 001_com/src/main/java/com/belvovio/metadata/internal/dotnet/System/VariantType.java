/*
 * Declares integer codes for variant value types and registers each one with EnumUtils under a
 * "VT_" name, so name and value lookups go through that registry. The static initializer runs the
 * registration once, when the class is initialized. Most codes are small consecutive numbers.
 * typeVector, typeArray and typeByref are the single bits 0x1000, 0x2000 and 0x4000, above every
 * other code.
 */
package com.belvovio.metadata.internal.dotnet.System;

/**
 * Serves only as a holder for constants; the registry entry refers to this class and declares
 * Integer as the underlying type.
 */
public final class VariantType extends EnumUtils {

    public static final int typeEmpty = 0x0000;
    public static final int typeNull = 0x0001;
    public static final int typeI2 = 0x0002;
    public static final int typeI4 = 0x0003;
    public static final int typeR4 = 0x0004;
    public static final int typeR8 = 0x0005;
    public static final int typeCy = 0x0006;
    public static final int typeDate = 0x0007;
    public static final int typeBstr = 0x0008;
    public static final int typeDispatch = 0x0009;
    public static final int typeError = 0x000A;
    public static final int typeBool = 0x000B;
    public static final int typeVariant = 0x000C;
    public static final int typeUnknown = 0x000D;
    public static final int typeDecimal = 0x000E;
    /**
     * The sequence skips 0x000F, which has no constant or registered name.
     */
    public static final int typeI1 = 0x0010;
    public static final int typeUi1 = 0x0011;
    public static final int typeUi2 = 0x0012;
    public static final int typeUi4 = 0x0013;
    public static final int typeI8 = 0x0014;
    public static final int typeUi8 = 0x0015;
    public static final int typeInt = 0x0016;
    public static final int typeUint = 0x0017;
    public static final int typeVoid = 0x0018;
    public static final int typeHresult = 0x0019;
    public static final int typePtr = 0x001A;
    public static final int typeSafeArray = 0x001B;
    public static final int typeCArray = 0x001C;
    public static final int typeUserDefined = 0x001D;
    public static final int typeLpstr = 0x001E;
    public static final int typeLpwstr = 0x001F;
    /**
     * 0x0020 through 0x0023 and 0x0025 through 0x003F are not defined.
     */
    public static final int typeRecord = 0x0024;
    public static final int typeFiletime = 0x0040;
    public static final int typeBlob = 0x0041;
    public static final int typeStream = 0x0042;
    public static final int typeStorage = 0x0043;
    public static final int typeStreamedObject = 0x0044;
    public static final int typeStoredObject = 0x0045;
    public static final int typeBlobObject = 0x0046;
    public static final int typeCf = 0x0047;
    public static final int typeClsid = 0x0048;
    /**
     * Because these three are separate high bits, OR-ing one with a base code gives a value that
     * matches no listed constant; for example, typeVector | typeI4 is 0x1003.
     */
    public static final int typeVector = 0x1000;
    public static final int typeArray = 0x2000;
    public static final int typeByref = 0x4000;

    static {

        // An anonymous EnumEntry subclass fills itself in its instance initializer before being
        // passed to register. Each value is widened to long for add.
        EnumUtils.register(new EnumUtils.EnumEntry(VariantType.class, Integer.class) {

            {
                // The registered names are the "VT_" spellings, not the Java field names, so a
                // lookup by name must use "VT_EMPTY" rather than "typeEmpty".
                add("VT_EMPTY", (long) typeEmpty);
                add("VT_NULL", (long) typeNull);
                add("VT_I2", (long) typeI2);
                add("VT_I4", (long) typeI4);
                add("VT_R4", (long) typeR4);
                add("VT_R8", (long) typeR8);
                add("VT_CY", (long) typeCy);
                add("VT_DATE", (long) typeDate);
                add("VT_BSTR", (long) typeBstr);
                add("VT_DISPATCH", (long) typeDispatch);
                add("VT_ERROR", (long) typeError);
                add("VT_BOOL", (long) typeBool);
                add("VT_VARIANT", (long) typeVariant);
                add("VT_UNKNOWN", (long) typeUnknown);
                add("VT_DECIMAL", (long) typeDecimal);
                add("VT_I1", (long) typeI1);
                add("VT_UI1", (long) typeUi1);
                add("VT_UI2", (long) typeUi2);
                add("VT_UI4", (long) typeUi4);
                add("VT_I8", (long) typeI8);
                add("VT_UI8", (long) typeUi8);
                add("VT_INT", (long) typeInt);
                add("VT_UINT", (long) typeUint);
                add("VT_VOID", (long) typeVoid);
                add("VT_HRESULT", (long) typeHresult);
                add("VT_PTR", (long) typePtr);
                add("VT_SAFEARRAY", (long) typeSafeArray);
                add("VT_CARRAY", (long) typeCArray);
                add("VT_USERDEFINED", (long) typeUserDefined);
                add("VT_LPSTR", (long) typeLpstr);
                add("VT_LPWSTR", (long) typeLpwstr);
                add("VT_RECORD", (long) typeRecord);
                add("VT_FILETIME", (long) typeFiletime);
                add("VT_BLOB", (long) typeBlob);
                add("VT_STREAM", (long) typeStream);
                add("VT_STORAGE", (long) typeStorage);
                add("VT_STREAMED_OBJECT", (long) typeStreamedObject);
                add("VT_STORED_OBJECT", (long) typeStoredObject);
                add("VT_BLOB_OBJECT", (long) typeBlobObject);
                add("VT_CF", (long) typeCf);
                add("VT_CLSID", (long) typeClsid);
                // Only the bare flag values are registered, so a combined value such as 0x1003 has
                // no single registered name.
                add("VT_VECTOR", (long) typeVector);
                add("VT_ARRAY", (long) typeArray);
                add("VT_BYREF", (long) typeByref);
            }
        });
    }
}
