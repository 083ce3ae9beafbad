/*
 * Decides whether argument values or types fit a Constructor, Method or MethodMember signature,
 * checking position by position after first requiring equal counts. matchesConstructorArgs tests
 * the runtime class of each argument with isAssignable, while the two type-based matchers delegate
 * every position to ObjectUtils.isAssignable. isAssignable combines plain subtyping, boxing in
 * both directions, interchange between Java arrays and SystemArray, and a widening table for
 * numeric primitives. The boxing maps and the table are built once at class load and are only read
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.MethodMember;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.ParameterMember;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameter matching logic.
 * Provides assignment-based matching for constructor arguments,
 * method arguments, and signature types.
 */
public final class ParamMatcher
{
	/**
	 * Rows are the source type and columns the target, both in primitiveIndex order (char, byte,
	 * short, int, long, double, float). For example, byte→short is [1][2]=true, short→char is
	 * [2][0]=false, double→float is [5][6]=false and float→double is [6][5]=true.
	 */
	private static final boolean[][] conversionTable;
	private final static HashMap<Class, Class> primitiveToBoxed = new HashMap<Class, Class>();
	private final static HashMap<Class, Class> boxedToPrimitive = new HashMap<Class, Class>();
	static
	{
		primitiveToBoxed.put(byte.class, Byte.class);
		primitiveToBoxed.put(short.class, Short.class);
		primitiveToBoxed.put(int.class, Integer.class);
		primitiveToBoxed.put(long.class, Long.class);
		primitiveToBoxed.put(float.class, Float.class);
		primitiveToBoxed.put(double.class, Double.class);
		primitiveToBoxed.put(boolean.class, Boolean.class);
		primitiveToBoxed.put(char.class, Character.class);
		primitiveToBoxed.put(void.class, Void.class);
		// The reverse map is built from the forward one so the two always hold the same nine
		// pairs, Void→void included.
		for (Map.Entry<Class, Class> primitiveToBoxedPair : primitiveToBoxed.entrySet())
		{
			boxedToPrimitive.put(primitiveToBoxedPair.getValue(), primitiveToBoxedPair.getKey());
		}
	}
	static
	{
		conversionTable = new boolean[][] {
			// char, byte, short, int, long, double, float
			{ true, false, false, true, true, true, true },
			{ false, true, true, true, true, true, true },
			{ false, false, true, true, true, true, true },
			{ false, false, false, true, true, true, true },
			{ false, false, false, false, true, true, true },
			{ false, false, false, false, false, true, false },
			{ false, false, false, false, false, true, true },
		};
	}

	// ==================== Constructor matching ====================

	/**
	 * Matches constructor arguments by assignability.
	 */
	public static boolean matchesConstructorArgs(Constructor ctor, Object... args)
	{
		Class[] paramTypes = ctor.getParameterTypes();
		if (args.length != paramTypes.length)
		{
			return false;
		}

		for (int i = 0; i < args.length; i++)
		{
			// A null argument is accepted for any reference parameter but rejected for a primitive
			// one.
			if (args[i] == null)
			{
				// Can't determine type of null, but primitives can't be null
				if (paramTypes[i].isPrimitive())
				{
					return false;
				}
				continue;
			}

			// The runtime class of a boxed argument is its wrapper, so an Integer argument for an
			// int parameter relies on the boxing branches of isAssignable.
			if (isAssignable(args[i].getClass(), paramTypes[i]))
			{
				continue;
			}

			return false;
		}
		return true;
	}

	// ==================== Signature matching ====================

	/**
	 * Matches MethodMember signature against a SystemType array.
	 */
	public static boolean matchesSignatureArgs(MethodMember member, SystemType... args)
	{
		ParameterMember[] methodParams = member.getParameters();
		if (args.length != methodParams.length)
		{
			return false;
		}

		for (int i = 0; i < args.length; i++)
		{
			// Each SystemType is compared by its native class against the parameter's canonical
			// type, so a null entry in args throws NullPointerException.
			if (!isAssignableType(
					args[i].getNativeClass(),
					methodParams[i].getCanonicalType().getNativeClass()))
			{
				return false;
			}
		}
		return true;
	}

	// ==================== Method matching ====================

	/**
	 * Matches method arguments by assignability.
	 */
	public static boolean matchesMethodArgs(Method method, Class<?>... argTypes)
	{
		Class[] paramTypes = method.getParameterTypes();
		if (argTypes.length != paramTypes.length)
		{
			return false;
		}

		for (int i = 0; i < argTypes.length; i++)
		{
			if (isAssignableType(argTypes[i], paramTypes[i]))
			{
				continue;
			}

			return false;
		}
		return true;
	}

	// ==================== Type compatibility ====================

	/**
	 * General assignability check handling boxing, primitives, and custom conversions.
	 */
	public static boolean isAssignable(Class<?> from, Class<?> to)
	{
		// Example: for from=Integer and to=long, the first three clauses do not apply, but
		// isPrimitiveConvertible maps Integer to int and reads table[3][4]=true. Because every
		// primitive class, void included, is a key of primitiveToBoxed, toBoxed never returns null
		// in the second clause.
		return to.isAssignableFrom(from)
			|| from.isPrimitive() && to.isAssignableFrom(toBoxed(from))
			|| to.isPrimitive() && isBoxedAssignable(from, to)
			|| to.isArray() && SystemArray.class.isAssignableFrom(from)
			|| from.isArray() && SystemArray.class.isAssignableFrom(to)
			|| isPrimitiveConvertible(from, to);
	}

	// ==================== Primitive conversion ====================

	private static byte primitiveIndex(Class<?> c)
	{
		if (c.equals(char.class))
		{
			return 0;
		}
		if (c.equals(byte.class))
		{
			return 1;
		}
		if (c.equals(short.class))
		{
			return 2;
		}
		if (c.equals(int.class))
		{
			return 3;
		}
		if (c.equals(long.class))
		{
			return 4;
		}
		if (c.equals(double.class))
		{
			return 5;
		}
		if (c.equals(float.class))
		{
			return 6;
		}
		return -1;
	}

	/**
	 * Checks if source type can be widened to target primitive type.
	 */
	public static boolean isPrimitiveConvertible(Class<?> from, Class<?> to)
	{
		// A non-primitive target needs the exact same class here; broader reference matches are
		// left to the first clause of isAssignable.
		if (!to.isPrimitive())
		{
			return to.equals(from);
		}

		if (!from.isPrimitive())
		{
			// A class that is not a wrapper maps to null and is rejected just below.
			from = toPrimitive(from);
		}

		if (from == null)
		{
			return false;
		}

		byte toIdx = primitiveIndex(to);
		byte fromIdx = primitiveIndex(from);

		// boolean, void and their wrappers have no table index, so they are always rejected by
		// this method.
		if (toIdx == -1 || fromIdx == -1)
		{
			return false;
		}

		return conversionTable[fromIdx][toIdx];
	}

	// ==================== Class compatibility ====================

	/**
	 * Checks if one class is assignable from another.
	 */
	public static boolean isAssignableType(Class<?> from, Class<?> to)
	{
		return ObjectUtils.isAssignable(from, to);
	}

	// ==================== Boxing ====================

	public static Class toBoxed(Class<?> c)
	{
		return primitiveToBoxed.get(c);
	}

	public static Class toPrimitive(Class<?> c)
	{
		return boxedToPrimitive.get(c);
	}

	public static boolean isBoxedAssignable(Class<?> from, Class<?> to)
	{
		// isAssignable calls this only when to is primitive, so toBoxed(to) yields the wrapper to
		// compare against.
		return ObjectUtils.isAssignable(from, toBoxed(to));
	}
}
