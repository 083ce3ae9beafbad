/*
 * Decides whether values or types fit declared parameter types, so constructors and methods can be
 * chosen reflectively. The three matches... methods first compare the argument and parameter
 * counts, then test each position. Constructors are checked against runtime values with
 * isAssignable; methods and signatures are checked against types with ObjectEquality.isAssignable.
 * isAssignable adds to plain Java assignability boxing in both directions, SystemArray standing in
 * for Java arrays either way, and a fixed primitive widening table.
 */
package com.belvovio.metadata.internal.common.dotnet.runtime.internal.util;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.c.a.e.internal.reflection.MemberSignature;
import com.belvovio.metadata.internal.c.a.e.internal.reflection.ParameterInfo;

import com.belvovio.metadata.internal.arrays.system.SystemArray;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to checks types and values for compatibility
 *
 */
public final class TypeMatcher
{
    /**
     * Rows are the source and columns the target, both in primitiveIndex order: char, byte, short,
     * int, long, double, float. Row int (3) to column double (5) is true, while double to float
     * (row 5, column 6) is false.
     */
    private static boolean[][] widening = new boolean[][]
    {
        {true, false, false, true, true, true, true },
        {false, true, true, true, true, true, true },
        {false, false, true, true, true, true, true },
        {false, false, false, true, true, true, true },
        {false, false, false, false, true, true, true },
        {false, false, false, false, false, true, false },
        {false, false, false, false, false, true, true },
    };

    private final static HashMap<Class, Class> primitiveToBoxed;
    private final static HashMap<Class, Class> boxedToPrimitive;
    /**
     * void maps to Void. The reverse map is built by inverting the forward one, so both hold the
     * same nine pairs.
     */
    static
    {
        primitiveToBoxed = new HashMap<Class, Class>();
        primitiveToBoxed.put(byte.class, Byte.class);
        primitiveToBoxed.put(short.class, Short.class);
        primitiveToBoxed.put(int.class, Integer.class);
        primitiveToBoxed.put(long.class, Long.class);
        primitiveToBoxed.put(float.class, Float.class);
        primitiveToBoxed.put(double.class, Double.class);
        primitiveToBoxed.put(boolean.class, Boolean.class);
        primitiveToBoxed.put(char.class, Character.class);
		primitiveToBoxed.put(void.class, Void.class);

        boxedToPrimitive = new HashMap<Class, Class>();
        for (Map.Entry e : primitiveToBoxed.entrySet())
            boxedToPrimitive.put((Class) e.getValue(), (Class) e.getKey());
    }

	/**
	 * Checks constructor parameter compatibility with argument values
	 */
	public static boolean matchesConstructorArgs(java.lang.reflect.Constructor constructor, Object ... args)
	{
		Class[] paramTypes = constructor.getParameterTypes();
		if (args.length != paramTypes.length)
			return false;

		for (int i = 0; i < args.length; i++)
		{
			// A null argument fits any reference parameter but never a primitive one.
			if (args[i] == null)
			{
				if (paramTypes[i].isPrimitive())
					return false;
				continue;
			}

			// Uses the runtime class, so an Integer argument for a long parameter passes through
			// isPrimitiveWidening, which unboxes it to int and reads widening[3][4].
			if (!isAssignable(args[i].getClass(), paramTypes[i]))
			{
				return false;
			}
		}
		return true;
	}

    /**
     * Checks Member argument TypeSpecs for compatibility
     */
    public static boolean matchesParamTypes(MemberSignature sig, TypeSpec ... types)
    {
        ParameterInfo[] pinfos = sig.getParameters();
        if (types.length != pinfos.length)
            return false;

        for (int i = 0; i < types.length; i++)
        {
            // Only raw types are compared, so type arguments in the TypeSpecs play no part.
            if (!isTypeAssignable(types[i].getRawType(), pinfos[i].getType().getRawType()))
                return false;
        }
        return true;
    }

	/**
	 * Checks Method argument and parameter compatibility
	 */
	public static boolean matchesMethodParams(java.lang.reflect.Method method, Class<?> ... types)
	{
		Class<?>[] paramTypes = method.getParameterTypes();

		if (types.length != paramTypes.length)
			return false;

		for (int i = 0; i < types.length; i++)
		{
			if (!isTypeAssignable(types[i], paramTypes[i]))
				return false;
		}

		return true;
	}

    /**
     * Check extended assignability of runtime type.
     * Perform auxiliary Java-type boxing/unboxing, check array wrappers
     */
    public static boolean isAssignable(Class<?> cls, Class<?> baseCls)
    {
        // Each alternative covers one case in turn: a plain subtype, a primitive whose box fits
        // the target (int to Object), a boxed class for a primitive target, a SystemArray where an
        // array is expected or the reverse, and primitive widening such as byte to int.
        return baseCls.isAssignableFrom(cls)
            || (cls.isPrimitive() && baseCls.isAssignableFrom(toBoxed(cls)))
            || (baseCls.isPrimitive() && isBoxedAssignable(cls, baseCls))
            || (baseCls.isArray() && SystemArray.class.isAssignableFrom(cls))
            || (cls.isArray() && SystemArray.class.isAssignableFrom(baseCls))
            || isPrimitiveWidening(cls, baseCls);
    }

    /**
     * Returns index of primitive class for allowed primitive conversion
     */
    private static byte primitiveIndex(Class<?> cls)
    {
        // This order defines the row and column positions in widening.
        if (cls.equals(char.class))
            return 0;
        else if (cls.equals(byte.class))
            return 1;
        else if (cls.equals(short.class))
            return 2;
        else if (cls.equals(int.class))
            return 3;
        else if (cls.equals(long.class))
            return 4;
        else if (cls.equals(double.class))
            return 5;
        else if (cls.equals(float.class))
            return 6;

        return -1;
    }

    /**
     * Checks extended compatibility for primitive types
     */
    public static boolean isPrimitiveWidening(Class<?> cls1, Class<?> cls2)
    {
        // Object types may be widened to equal
        if (!cls2.isPrimitive())
            return cls2.equals(cls1);

        // A boxed source such as Short is unboxed to short; any other reference class maps to null
        // and returns false below.
        if (!cls1.isPrimitive())
            cls1 = toPrimitive(cls1);

        if (cls1 == null)
            return false;

        // boolean and void get -1 and never widen, not even to themselves; isAssignable's first
        // check covers identical types.
        byte index2 = primitiveIndex(cls2);
        byte index1 = primitiveIndex(cls1);
        if (index2 == -1 || index1 == -1)
            return false;

        return widening[index1][index2];
    }

    /**
     * Checks if type is assignable to another
     */
    public static boolean isTypeAssignable(Class<?> cls1, Class<?> cls2)
    {
        return ObjectEquality.isAssignable(cls1, cls2);
    }

    public static Class toBoxed(Class<?> cls)
    {
        // Returns null for any non-primitive class, e.g. toBoxed(Integer.class) is null.
        return primitiveToBoxed.get(cls);
    }

    public static Class toPrimitive(Class<?> cls)
    {
        return boxedToPrimitive.get(cls);
    }

    public static boolean isBoxedAssignable(Class<?> cls, Class<?> pcls)
    {
        // isAssignable calls this only with a primitive pcls, so toBoxed returns a boxed class
        // there.
        return ObjectEquality.isAssignable(cls, toBoxed(pcls));
    }
}
