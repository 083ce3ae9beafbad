/*
 * Decides whether a value or type may stand where another type is expected, for matching
 * constructors and methods. matchesArgs checks runtime arguments through isAssignable.
 * isAssignable tries plain subtyping, then boxing, then SystemArray bridging, and finally
 * primitive widening through isConvertible and the widening table. matchesParams and
 * matchesMethodParams instead compare declared types pairwise through AnnotationTypeMatcher. Both
 * wrapper maps are filled during class initialization and only read afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.reflection;

import com.belvovio.metadata.internal.core.api.impl.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.impl.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.core.api.impl.internal.members.MethodMember;
import com.belvovio.metadata.internal.core.api.impl.internal.members.ParameterMember;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveHelper {

    // Indexed as [source type code][target type code], see typeCode
    private static final boolean[][] WIDENING_TABLE = {
            {true, false, false, true,  true,  true,  true},   // char
            {false, true, true, true,  true,  true,  true},    // byte
            {false, false, true, true,  true,  true,  true},   // short
            {false, false, false, true,  true,  true,  true},  // int
            {false, false, false, false, true,  true,  true},  // long
            {false, false, false, false, false, true,  false}, // double
            {false, false, false, false, false, true,  true},  // float
    };

    private static final HashMap<Class, Class> PRIMITIVE_TO_WRAPPER = new HashMap<Class, Class>() {
        {
            put(byte.class, Byte.class);
            put(short.class, Short.class);
            put(int.class, Integer.class);
            put(long.class, Long.class);
            put(float.class, Float.class);
            put(double.class, Double.class);
            put(boolean.class, Boolean.class);
            put(char.class, Character.class);
            put(void.class, Void.class);
        }
    };

    /**
     * Static fields initialize in textual order, so this inverse must follow the primitive map;
     * declared before it, this initializer would find that map still null.
     */
    private static final HashMap<Class, Class> WRAPPER_TO_PRIMITIVE = new HashMap<Class, Class>() {
        {
            for(Map.Entry<Class, Class> entry : PRIMITIVE_TO_WRAPPER.entrySet()) {
                put(entry.getValue(), entry.getKey());
            }
        }
    };

    /**
     * The counts must match, and each argument must fit the parameter at its position. A null
     * argument fits any reference parameter but no primitive one.
     */
    public static boolean matchesArgs(Constructor constructor, Object... args){
        Class[] params = constructor.getParameterTypes();
        if(args.length != params.length)
            return false;
        for(int i=0;i<args.length;i++){
            if(args[i] == null) {
                if (params[i].isPrimitive())
                    return false;
                continue;
            }

            // The runtime class is used, so a boxed Integer reaches an int parameter through
            // isConvertible, which unboxes it to int (code 3) and reads WIDENING_TABLE[3][3],
            // true.
            if(!isAssignable(args[i].getClass(), params[i]))
                return false;
        }
        return true;
    }

    public static boolean matchesParams(MethodMember method, TypeDescriptor... params) {
        ParameterMember[] memberParams = method.getParameters();
        if (params.length != memberParams.length) {
            return false;
        }
        for (int p = 0; p < params.length; p++) {
            if (!isTypeAssignable(params[p].getNativeType(), memberParams[p].getDefinition().getNativeType())) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesMethodParams(Method method, Class<?>... params) {
        Class[] memberParams = method.getParameterTypes();
        if (params.length != memberParams.length) {
            return false;
        }
        for (int p = 0; p < params.length; p++) {
            if (!isTypeAssignable(params[p], memberParams[p])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The alternatives are tried left to right and the first true wins. A primitive source is also
     * tried as its wrapper, so int fits Object or Number. A SystemArray is accepted in either
     * direction against a Java array type.
     */
    public static boolean isAssignable(Class<?> source, Class<?> target){
        return target.isAssignableFrom(source) ||
               source.isPrimitive() && target.isAssignableFrom(toWrapper(source)) ||
               target.isPrimitive() && isPrimitiveAssignable(source, target) ||
               target.isArray() && SystemArray.class.isAssignableFrom(source) ||
               source.isArray() && SystemArray.class.isAssignableFrom(target) ||
               isConvertible(source, target);
    }

    /**
     * Gives the row and column index into WIDENING_TABLE. Boolean, void and every reference type
     * give -1, which isConvertible treats as not convertible.
     */
    private static byte typeCode(Class<?> type) {
        if (type.equals(char.class)) return 0;
        if (type.equals(byte.class)) return 1;
        if (type.equals(short.class)) return 2;
        if (type.equals(int.class)) return 3;
        if (type.equals(long.class)) return 4;
        if (type.equals(double.class)) return 5;
        if (type.equals(float.class)) return 6;
        return -1;
    }

    /**
     * A reference target accepts only the identical class. A wrapper source is unboxed first, and
     * any other reference source maps to null and gives false. Example: Integer to long unboxes to
     * int (code 3), and WIDENING_TABLE[3][4] is true; double to float reads [5][6], which is
     * false.
     */
    public static boolean isConvertible(Class<?> source, Class<?> target) {
        if (!target.isPrimitive()) return target.equals(source);
        if (!source.isPrimitive()) source = toPrimitive(source);
        if (source == null) return false;
        byte to = typeCode(target), from = typeCode(source);
        if (to != -1 && from != -1) {
            return WIDENING_TABLE[from][to];
        }
        return false;
    }

    public static boolean isTypeAssignable(Class<?> source, Class<?> target) {
        return AnnotationTypeMatcher.matches(source, target);
    }

    public static Class toWrapper(Class<?> primitive){
        return PRIMITIVE_TO_WRAPPER.get(primitive);
    }

    public static Class toPrimitive(Class<?> wrapper){
        return WRAPPER_TO_PRIMITIVE.get(wrapper);
    }

    public static boolean isPrimitiveAssignable(Class<?> source, Class<?> target){

        return AnnotationTypeMatcher.matches(source, toWrapper(target));
    }
}
