/*
 * Decides whether a reflected constructor or method accepts given argument values or types. Each
 * matcher first compares the number of parameters and then checks each position in order, stopping
 * at the first mismatch. matchesConstructorArgs checks runtime values through
 * isParameterCompatible. matchesSignatureTypes and matchesMethodParameters check declared types
 * through isTypeAssignable. isParameterCompatible tries plain assignability, boxing, unboxing,
 * arrays against SystemArray in either direction, and then primitive widening, which reads a fixed
 * table indexed by primitiveTypeCode.
 */
package com.belvovio.metadata.internal.platform.internal.system;

import com.belvovio.metadata.internal.platform.internal.reflection.ConstructorSource;
import com.belvovio.metadata.internal.platform.internal.reflection.ParameterInfo;
import com.belvovio.metadata.internal.platform.ms.System.ClrType;
import com.belvovio.metadata.internal.platform.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.platform.ms.System.SystemArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class TypeMatcher {

    // [argument type code][parameter type code]: true when the argument primitive may be passed
    private static boolean[][] primitiveWidening = {
{true, false, false, true, true, true, true},
{false, true, true, true, true, true, true},
{false, false, true, true, true, true, true},
{false, false, false, true, true, true, true},
{false, false, false, false, true, true, true},
{false, false, false, false, false, true, false},
{false, false, false, false, false, true, true}
    };

    /**
     * Fed by the static block below and only read after that; void is mapped to Void like the real
     * primitives.
     */
    private static final HashMap<Class, Class> primitiveToWrapper = new HashMap<Class, Class>();
    private static final HashMap<Class, Class> wrapperToPrimitive = new HashMap<Class, Class>();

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


        // Builds the reverse map from the finished forward map, so it must follow every put above;
        // Void maps back to void as well.
        for(Map.Entry entry : primitiveToWrapper.entrySet())
            wrapperToPrimitive.put((Class)entry.getValue(), (Class)entry.getKey());
    }

    public static boolean matchesConstructorArgs(Constructor ctor, Object... args) {
        Class[] parameterTypes = ctor.getParameterTypes();
        if (args.length != parameterTypes.length)
            return false;

        for(int i = 0; i < args.length; i++) {
            // A null argument fits any reference parameter but never a primitive one.
            if (args[i] == null) {
                if (parameterTypes[i].isPrimitive())
                    return false;
                continue;
            }

            // getClass never returns a primitive class, so an int argument arrives here as Integer
            // and can only match a primitive parameter through the unboxing or widening checks.
            Class argClass = args[i].getClass();
            if (!isParameterCompatible(argClass, parameterTypes[i]))
                return false;
        }

        return true;
    }

    public static boolean matchesSignatureTypes(ConstructorSource ctor, ClrType... types) {
        ParameterInfo[] parameterTypes = ctor.getParameters();
        if (types.length != parameterTypes.length)
            return false;

        for(int i = 0; i < types.length; i++) {
            // Both the requested type and the declared parameter type are converted to Java
            // classes before they are compared.
            if ( !isTypeAssignable(types[i].getJavaClass(), parameterTypes[i].getParameterType().getJavaClass()) )
                return false;
        }

        return true;
    }

    public static boolean matchesMethodParameters(Method method, Class<?>... types) {
        Class[] parameterTypes = method.getParameterTypes();

        if (types.length != parameterTypes.length)
            return false;

        for (int i = 0; i < types.length; i++)
            if (!isTypeAssignable(types[i], parameterTypes[i]))
                return false;

        return true;
    }

    public static boolean isParameterCompatible(Class<?> argClass, Class<?> parameterClass) {
        // NOTE: java.lang.Class.isAssignableFrom() lets an Object parameterClass accept any class
        return parameterClass.isAssignableFrom(argClass) ||
               (argClass.isPrimitive() && parameterClass.isAssignableFrom(toWrapperClass(argClass))) ||
               (parameterClass.isPrimitive() && isAssignableToPrimitive(argClass, parameterClass)) ||
               (parameterClass.isArray() && SystemArray.class.isAssignableFrom(argClass)) ||
               (argClass.isArray() && SystemArray.class.isAssignableFrom(parameterClass)) ||
               isPrimitiveWidenable(argClass, parameterClass);
    }

    /**
     * The codes are the row and column indexes of primitiveWidening; boolean, void and every
     * reference type get -1.
     */
    private static byte primitiveTypeCode (Class<?> paramClass)
    {

        if (paramClass.equals(char.class))
            return 0;
        if (paramClass.equals(byte.class))
            return 1;
        if (paramClass.equals(short.class))
            return 2;
        if (paramClass.equals(int.class))
            return 3;
        if (paramClass.equals(long.class))
            return 4;
        if (paramClass.equals(double.class))
            return 5;
        if (paramClass.equals(float.class))
            return 6;
        return -1;
    }

    public static boolean isPrimitiveWidenable (Class<?> argClass, Class<?> paramClass)
    {
        byte typeCode1;
        byte typeCode2;
        // A reference parameter matches only the exact same class here; subclasses are handled by
        // the earlier checks in isParameterCompatible.
        if (!paramClass.isPrimitive())
        {
            return paramClass.equals(argClass);
        }

        if (!argClass.isPrimitive())
        {
            // Unboxes a wrapper such as Integer to int; any other reference class maps to null and
            // fails.
            argClass = toPrimitiveClass(argClass);
            if (argClass == null)
                return false;
        }

        typeCode1 = primitiveTypeCode(paramClass);

        typeCode2 = primitiveTypeCode(argClass);

        // Rejects pairs that involve boolean, since no widening applies to them.
        if ( typeCode1 == -1 || typeCode2 == -1)
            return false;

        // The row is the argument and the column is the parameter. For example, an int argument
        // (3) with a long parameter (4) reads row 3, column 4, which is true. A long argument with
        // an int parameter reads row 4, column 3, which is false.
        return primitiveWidening[typeCode2][typeCode1];
    }

    public static boolean isTypeAssignable(Class<?> argClass, Class<?> parameterClass) {
        return ObjectUtil.isAssignable(argClass, parameterClass);
    }

    public static Class toWrapperClass(Class<?> clazz) {
        return primitiveToWrapper.get(clazz);
    }

    public static Class toPrimitiveClass(Class<?> clazz) {
        return wrapperToPrimitive.get(clazz);
    }

    public static boolean isAssignableToPrimitive (Class<?> argClass, Class<?> paramClass)
    {
        // Only reached when paramClass is primitive, so the argument is compared against its
        // wrapper class. For example, an Integer argument is compared against Integer for an int
        // parameter.
        return ObjectUtil.isAssignable(argClass, toWrapperClass(paramClass));
    }
}
