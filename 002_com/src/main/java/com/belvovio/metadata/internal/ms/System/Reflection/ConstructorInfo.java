/*
 * Wraps a Java reflective constructor as a member with a slot number, an attribute bitmask fixed
 * at construction and a name chosen by isStatic(). invoke checks the argument count against the
 * constructor's parameter types and validates non-empty arguments through ArgumentChecker. It then
 * creates the instance reflectively, wrapping any failure in TargetInvocationException. Parameter
 * metadata is built once by ParameterInfo.createParameters and reused by both parameter accessors.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.shared.ported.ms.System.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.ms.System.ArrayBase;
import com.belvovio.metadata.internal.shared.ported.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.shared.ported.ms.System.Type2;
import com.belvovio.metadata.internal.shared.ported.ms.core.ArgumentChecker;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class ConstructorInfo extends MemberBase
{
    private final Constructor constructor;
    private final int slot;
    /**
     * Null until getParameters first runs; afterwards it holds the cached array shared by every
     * later call.
     */
    private ParameterInfo[] parameters;
    private int attributes;

    ConstructorInfo(Constructor constructor, int slot)
    {
        this.constructor = constructor;
        this.slot = slot;
        this.attributes = computeAttributes();

    }

    private int computeAttributes()
    {
        int flags = constructor.getModifiers();

        int result = 0;

        // attribute bits: public 6, private 1, protected 4, always 0x1000
        if (Modifier.isPublic(flags))
            result |= 6;
        if (Modifier.isPrivate(flags))
            result |= 1;
        if (Modifier.isProtected(flags))
            result |= 4;

        // Example: a public constructor yields 6 | 0x1000 = 0x1006, and a package-private one
        // yields just 0x1000.
        result |= 0x1000;

        return result;
    }

    public int getSlot()
    {
        return slot;
    }

    @Override
    public String getName()
    {
        return isStatic() ? TYPE_CONSTRUCTOR_NAME : CONSTRUCTOR_NAME;
    }

    @Override
    public Constructor getConstructor()
    {
        return constructor;
    }

    @Override
    public Type2 getDeclaringType()
    {
        return ValueConverter.getTypeInfo(constructor.getDeclaringClass());
    }

    @Override
    public Object invoke(int uiFlag, Binder binder, Object[] args, CultureInfo2 culture)
    {
        int expectedCount = constructor.getParameterTypes().length;
        // A null argument array counts as zero arguments, so it passes the check for a
        // parameterless constructor.
        int parametersCount = args != null ? args.length : 0;
        if (expectedCount != parametersCount)
        {
            throw new TargetParameterCountException("parameters do not match signature");
        }

        if (parametersCount <= 0)
        {
            // Here args may be null; Constructor.newInstance accepts a null array for a
            // parameterless constructor.
            return newInstance(args);
        }
        else
        {
            Object[] tmpArray = bindArguments(args, binder, uiFlag, culture, constructor);

            Object tmpResult = newInstance(tmpArray);

            System.arraycopy(tmpArray, 0, args, 0, parametersCount);

            return tmpResult;
        }
    }

    private Object[] bindArguments(Object[] args, Binder binder, int uiFlag, CultureInfo2 culture, Constructor constructor)
    {
        // Only the argument values are checked, and a mismatch ends in a plain ArgumentException
        // before any constructor runs.
        if (!ArgumentChecker.matchesArguments(constructor, args))
        {
            throw new ArgumentException();
        }
        return args;
    }

    private Object newInstance(Object[] args)
    {
        try
        {
            // Lets private and protected constructors be called as well.
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        }
        catch (Exception ex)
        {
            // Exceptions thrown by the constructor itself arrive wrapped in
            // InvocationTargetException and are wrapped once more here, not unwrapped.
            throw new TargetInvocationException(ex);
        }
    }

    @Override
    public int getAttributes()
    {
        return attributes;
    }

    @Override
    Type[] getGenericParameterTypes()
    {
        return constructor.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType()
    {
        // Constructors have no return type, so none is reported.
        return null;
    }

    @Override
    ParameterInfo[] getParameters()
    {
        if (parameters == null)
        {
            parameters = ParameterInfo.createParameters(this, this);
        }
        return parameters;
    }

    @Override
    public ParameterInfo[] getParametersCopy()
    {
        ParameterInfo[] result = getParameters();

        // The empty cached array is handed out itself because it has no slots a caller could
        // change; otherwise a new array keeps caller writes away from the cache.
        if (result.length == 0)
        {
            return result;
        }
        ParameterInfo[] returnArray = new ParameterInfo[result.length];
        ArrayBase.copyRange(ArrayBase.wrap(result), 0, ArrayBase.wrap(returnArray), 0, result.length);
        return returnArray;
    }
}
