/*
 * Decides whether argument values or classes fit the parameter list of a constructor, a method or
 * a CategoryFunction. Each check first requires equal counts and then tests each position in turn.
 * Constructors use isAssignable, which adds boxing, unboxing, Array2-to-array and widening
 * primitive rules to plain assignability. Methods and functions use the subclass test in
 * ObjectUtil. The primitive and wrapper maps are filled once in the static block and are only read
 * afterwards.
 */
package com.belvovio.metadata.internal.elements.internal.runtime;

import com.belvovio.metadata.internal.elements.internal.common.ObjectUtil;
import com.belvovio.metadata.internal.elements.internal.common.RasterImage2;
import com.belvovio.metadata.internal.elements.internal.types.CategoryFunction;
import com.belvovio.metadata.internal.elements.internal.types.FunctionParameter;
import com.belvovio.metadata.internal.elements.system.Array2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class TypeMatcher {
    // Rows are the source and columns the target, both indexed by primitiveRank; byte to int reads
    // [1][3] and is true, double to float reads [5][6] and is false, and float to double reads
    // [6][5] and is true.
    private static boolean[][] conversionTable = new boolean[][]{{true, false, false, true, true, true, true}, {false, true, true, true, true, true, true}, {false, false, true, true, true, true, true}, {false, false, false, true, true, true, true}, {false, false, false, false, true, true, true}, {false, false, false, false, false, true, false}, {false, false, false, false, false, true, true}};
    private static final HashMap<Class, Class> primitiveToWrapper = new HashMap<Class, Class>();
    // Built by inverting primitiveToWrapper, so it holds all nine wrapper classes, Void included.
    private static final HashMap<Class, Class> wrapperToPrimitive;

    static {
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(float.class, Float.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(void.class, Void.class);
        wrapperToPrimitive = new HashMap<Class, Class>();
        for (Map.Entry<Class, Class> entry : primitiveToWrapper.entrySet()) {
            wrapperToPrimitive.put(entry.getValue(), entry.getKey());
        }
    }

    public static boolean isConstructorApplicable(Constructor constructor, Object... params) {
        Class[] types = constructor.getParameterTypes();
        if (params.length != types.length) return false;
        for (int i = 0; i < params.length; i++) {
            // A null argument fits any reference parameter but cannot supply a primitive one.
            if (params[i] == null) {
                if (types[i].isPrimitive()) return false;
                continue;
            }
            if (!isAssignable((params[i]).getClass(), types[i])) return false;
        }
        return true;
    }

    public static boolean matchesSignature(CategoryFunction function, RasterImage2... contexts) {
        FunctionParameter[] parameters = function.getParameters();
        if (contexts.length != parameters.length) return false;
        for (int i = 0; i < contexts.length; i++) {
            // Passes when each context's class is a subclass of the matching parameter type; the
            // boxing, Array2 and widening alternatives of isAssignable are not tried here.
            if (!isSubclass(contexts[i].toClass(), parameters[i].getParameterType().toClass())) return false;
        }
        return true;
    }

    public static boolean isMethodApplicable(Method method, Class<?>... params) {
        Class[] types = method.getParameterTypes();
        if (params.length != types.length) return false;
        for (int i = 0; i < params.length; i++) {
            if (!isSubclass(params[i], types[i])) return false;
        }
        return true;
    }

    public static boolean isAssignable(Class<?> from, Class<?> to) {
        // True if any alternative holds: plain assignability, boxing a primitive source, a wrapper
        // going to a primitive target, Array2 to or from a Java array, or widening; for example
        // Byte to long passes by the last one, as byte to long.
        return to.isAssignableFrom(from) || (from.isPrimitive() && (to.isAssignableFrom(toWrapper(from)))) || (to.isPrimitive() && (isWrapperAssignable(from, to))) || (to.isArray() && Array2.class.isAssignableFrom(from)) || (from.isArray() && Array2.class.isAssignableFrom(to)) || (isPrimitiveConvertible(from, to));
    }

    private static byte primitiveRank(Class<?> type) {
        if (type.equals(char.class)) return 0;

        if (type.equals(byte.class)) return 1;

        if (type.equals(short.class)) return 2;

        if (type.equals(int.class)) return 3;

        if (type.equals(long.class)) return 4;

        if (type.equals(double.class)) return 5;

        if (type.equals(float.class)) return 6;

        // boolean, void and non-primitive classes get -1, which isPrimitiveConvertible treats as
        // not convertible.
        return -1;
    }

    public static boolean isPrimitiveConvertible(Class<?> from, Class<?> to) {
        byte rank1;
        byte rank2;
        if (!to.isPrimitive()) return to.equals(from);
        // A wrapper source is unboxed first; a class with no primitive form, such as String,
        // becomes null and is rejected.
        if (!from.isPrimitive()) from = toPrimitive(from);
        if (from == null) return false;
        rank1 = primitiveRank(to);
        rank2 = primitiveRank(from);
        return (rank1 != -1) && (rank2 != -1) && (conversionTable[rank2][rank1]);
    }

    public static boolean isSubclass(Class<?> from, Class<?> to) {
        return ObjectUtil.isSubclassOf(from, to);
    }

    public static Class toWrapper(Class<?> type) {
        return primitiveToWrapper.get(type);
    }

    public static Class toPrimitive(Class<?> type) {
        return wrapperToPrimitive.get(type);
    }

    public static boolean isWrapperAssignable(Class<?> c1, Class<?> c2) {
        // From isAssignable, c2 is always primitive, so toWrapper(c2) finds an entry.
        return ObjectUtil.isSubclassOf(c1, toWrapper(c2));
    }
}
