/*
 * Builds DWG parameter objects from a numeric parameter type. The number is mapped to a category
 * by range, the category to one of seven value kinds, and the kind to a concrete subclass. The
 * overloads then optionally set a mode, a name or a value (read from a DwgObject or given as an
 * object), or register the new parameter in an EntityContainer. Numbers outside every listed range
 * end in ArgumentOutOfRangeException.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;

public final class ParameterFactory {
    /**
     * Reads the value first, then names the parameter.
     */
    public static ParameterBase create(int parameterType, DwgObject dwgObject, String name) {
        ParameterBase parameter = create(parameterType, dwgObject);
        parameter.setName(name);
        return parameter;
    }

    public static ParameterBase create(int parameterType, Object parameterValue, String name) {
        ParameterBase parameter = create(parameterType, parameterValue);
        parameter.setName(name);
        return parameter;
    }

    /**
     * Same as create(type, mode) plus a name; createDefault adds nothing over create(type).
     */
    public static ParameterBase create(int parameterType, int mode, String name) {
        ParameterBase parameterBase = createDefault(parameterType);
        parameterBase.setMode(mode);
        parameterBase.setName(name);
        return parameterBase;
    }

    public static ParameterBase create(int parameterType, int mode) {
        ParameterBase parameterBase = null;
        parameterBase = create(parameterType);
        parameterBase.setMode(mode);
        return parameterBase;
    }

    /**
     * The name is used only as the key in the container; setName is not called, so getName stays
     * null.
     */
    public static ParameterBase create(int parameterType, EntityContainer entityContainer, String name) {
        ParameterBase parameter = create(parameterType);
        entityContainer.addParameter(name, parameter);
        return parameter;
    }

    public static ParameterBase create(int parameterType) {
        // For example, 40 maps to category 10, kind 2 and a DoubleParameter. 101 falls in no
        // range, gives category 0 and kind 0, and throws.
        return createByType(parameterType, getTypeForTag(parameterType));
    }

    public static ParameterBase createDefault(int parameterType) {
        return create(parameterType);
    }
    /**
     * The value comes from the subclass's readFrom on dwgObject, for example readDouble for a
     * DoubleParameter.
     */
    public static ParameterBase create(int parameterType, DwgObject dwgObject) {
        ParameterBase parameter = create(parameterType);
        parameter.setParameter(parameterType, dwgObject);
        return parameter;
    }

    /**
     * The value goes through setValueObject, so each subclass applies its own conversion or cast.
     */
    public static ParameterBase create(int parameterType, Object parameterValue) {
        ParameterBase parameter = create(parameterType);
        parameter.setParameter(parameterType, parameterValue);
        return parameter;
    }

    public static ParameterBase createByType(int parameterType, int type) {
        ParameterBase result;
        // Kinds 1 to 7 are Boolean, Double, Integer, Short, String, Long and byte array. Kind 0,
        // which comes from unknown tags, and any other number throw.
        switch (type) {
            case 1:
                result = new BooleanParameter(parameterType);
                break;
            case 2:
                result = new DoubleParameter(parameterType);
                break;
            case 3:
                result = new IntegerParameter(parameterType);
                break;
            case 4:
                result = new ShortParameter(parameterType);
                break;
            case 5:
                result = new StringParameter(parameterType);
                break;
            case 6:
                result = new LongParameter(parameterType);
                break;
            case 7:
                result = new ByteArrayParameter(parameterType);
                break;
            default:
                throw new ArgumentOutOfRangeException("parameterType", "Unknown parameter type.");
        }

        return result;
    }

    /**
     * The ranges do not overlap, so the order of the tests does not change the result. Negative
     * numbers, numbers above 1071 and gaps such as 80 to 89, 101 or 482 to 998 give category 0.
     */
    public static int getCategory(int parameterType) {
        if ((0 <= parameterType && parameterType <= 9) || (1000 <= parameterType && parameterType <= 1009)) {
            return 1;
        } else if (10 <= parameterType && parameterType <= 39) {
            return 9;
        } else if ((40 <= parameterType && parameterType <= 59) || (110 <= parameterType && parameterType <= 139) || (210 <= parameterType && parameterType <= 239) || (460 <= parameterType && parameterType <= 469) || (1010 <= parameterType && parameterType <= 1059)) {
            return 10;
        } else if ((60 <= parameterType && parameterType <= 79) || (170 <= parameterType && parameterType <= 179) || (270 <= parameterType && parameterType <= 289) || (370 <= parameterType && parameterType <= 389) || (400 <= parameterType && parameterType <= 409) || (1060 <= parameterType && parameterType <= 1070)) {
            return 12;
        } else if ((90 <= parameterType && parameterType <= 99) || (420 <= parameterType && parameterType <= 429) || (440 <= parameterType && parameterType <= 449) || (parameterType == 1071)) {
            return 13;
        } else if (parameterType == 100 || parameterType == 102) {
            return 2;
        } else if (parameterType == 105 || (320 <= parameterType && parameterType <= 329) || (390 <= parameterType && parameterType <= 399) || (480 <= parameterType && parameterType <= 481)) {
            return 3;
        } else if (140 <= parameterType && parameterType <= 149) {
            return 11;
        } else if (160 <= parameterType && parameterType <= 169) {
            return 14;
        } else if (290 <= parameterType && parameterType <= 299) {
            return 16;
        } else if (300 <= parameterType && parameterType <= 309) {
            return 4;
        } else if (310 <= parameterType && parameterType <= 319) {
            return 5;
        } else if ((330 <= parameterType && parameterType <= 369)) {
            return 8;
        } else if ((410 <= parameterType && parameterType <= 419) || (430 <= parameterType && parameterType <= 439) || (470 <= parameterType && parameterType <= 479)) {
            return 6;
        } else if ((450 <= parameterType && parameterType <= 459)) {
            return 15;
        } else if (parameterType == 999) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Categories 1 to 4 and 6 to 8 give kind 5 (String); 5 gives 7 (byte array); 9 to 11 give 2
     * (Double); 12 gives 4 (Short); 13 and 15 give 3 (Integer); 14 gives 6 (Long); 16 gives 1
     * (Boolean). Category 0 or an unknown category gives 0, which createByType rejects.
     */
    public static int getTypeForCategory(int category) {
        switch (category) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 5;
            case 5:
                return 7;
            case 6:
                return 5;
            case 7:
                return 5;
            case 8:
                return 5;
            case 9:
                return 2;
            case 10:
                return 2;
            case 11:
                return 2;
            case 12:
                return 4;
            case 13:
                return 3;
            case 14:
                return 6;
            case 15:
                return 3;
            case 16:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * For example, tag 290 gives category 16 and kind 1 (Boolean), 310 gives category 5 and kind 7
     * (byte array), 160 gives category 14 and kind 6 (Long), and 1071 gives category 13 and kind 3
     * (Integer).
     */
    public static int getTypeForTag(int tag) {
        return getTypeForCategory(getCategory(tag));
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private ParameterFactory() {
    }
}
