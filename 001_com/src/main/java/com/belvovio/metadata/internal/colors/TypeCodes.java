/*
 * Maps a boxed Java class to a numeric type code.
 */
package com.belvovio.metadata.internal.colors;

class TypeCodes {

    // Codes follow the numbering of the .NET TypeCode enumeration; unknown types map to Object (1).
    public static int getTypeCode(Class type)
    {
        // Classes are compared with equals, so subclasses and primitive classes such as int.class
        // fall through to 1, and a null type throws NullPointerException. Int32Value and Integer
        // share code 9.
        Class conversionType = type;

        if (conversionType.equals(Byte.class)) { return 6; }
        else if (conversionType.equals(Boolean.class)) { return 3; }
        else if (conversionType.equals(Character.class)) { return 4; }
        else if (conversionType.equals(Short.class)) { return 7; }
        else if (conversionType.equals(Int32Value.class)) { return 9; }
        else if (conversionType.equals(Integer.class)) { return 9; }
        else if (conversionType.equals(Long.class)) { return 11; }
        else if (conversionType.equals(Float.class)) { return 13; }
        else if (conversionType.equals(Double.class)) { return 14; }
        else if (conversionType.equals(String.class)) { return 18; }
        else if (conversionType.equals(Object.class)) { return 1; }
        else if (conversionType.equals(CellFormat.class)) { return 16; }


        return 1;
    }
}
