/*
 * Wraps a Java reflective method. The name it reports is the method name adjusted by
 * AliasAnnotation and RenameAnnotation, and its attribute bitmask comes from the modifiers plus
 * whether that name carries an accessor prefix. The constructor must resolve the name before
 * computing attributes, because the accessor test reads getName(). That test also sets the
 * isGetter, isSetter, isAdder and isRemover flags as a side effect. Parameter and return-parameter
 * metadata are created lazily through ParameterInfo and cached in fields.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.shared.ported.ms.System.ArrayBase;
import com.belvovio.metadata.internal.shared.ported.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.ported.ms.System.Type2;
import com.belvovio.metadata.internal.support.ms.lang.AliasAnnotation;
import com.belvovio.metadata.internal.support.ms.lang.RenameAnnotation;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class MethodInfo extends MethodBase
{

    final Method method;
    private String name;
    final int slot;
    final int attributes;
    ParameterInfo[] parameters;
    ParameterInfo returnParameter;
   
    MethodBase overriddenBase = null;
    /**
     * Only isRemover has an explicit initializer, but all four start false by default and are set
     * by isAccessor during construction.
     */
    boolean isGetter, isSetter, isAdder, isRemover = false;

    MethodInfo(Method method, int slot)
    {
        this.method = method;
        // Must come before computeAttributes, which reads the resolved name through isAccessor;
        // until this assignment getName() returns null.
        this.name = resolveName();
        this.slot = slot;
        this.attributes = computeAttributes();

    }

    private String resolveName()
    {
        String name = method.getName();
        AliasAnnotation alias = method.getAnnotation(AliasAnnotation.class);
        if (alias != null)
        {
            // Where the alias value occurs in the name it gets an underscore in front, for example
            // alias "Count" turning "getCount" into "get_Count".
            String aliasValue = alias.value();
            name = StringHelper.replace(name, aliasValue, "_" + aliasValue);
        }

        // Runs after the alias step, so the prefix kept by the rename is taken from the already
        // aliased name.
        RenameAnnotation rename = method.getAnnotation(RenameAnnotation.class);

        if (rename != null)
        {
            // The rename replaces everything after the accessor prefix (the first four characters,
            // or seven for "remove_"), e.g. "get_Foo" renamed to "Bar" becomes "get_Bar"; names
            // shorter than four characters are kept whole before the new name.
            String renameTo = rename.value();
            // keep the accessor prefix and append the new name
            int prefixLength = StringHelper.startsWith(name, "remove_") ? 7 : 4;
            name = StringHelper.substring(name, 0, prefixLength) + renameTo;
        }

        return name;
    }

    public int getSlot()
    {
        return slot;
    }

    @Override
    public Method getMethod()
    {
        return method;
    }

    @Override
    Type[] getGenericParameterTypes()
    {
        return method.getGenericParameterTypes();
    }

    @Override
    Type getGenericReturnType()
    {
        return method.getGenericReturnType();
    }

    @Override
    ParameterInfo[] getParameters()
    {
        ensureParameters();
        return parameters;
    }

    @Override
    public ParameterInfo[] getParametersCopy()
    {
        ensureParameters();
        // An empty cached array is returned itself; otherwise a new array keeps caller writes out
        // of the cache.
        if (parameters.length == 0)
        {
            return parameters;
        }
        ParameterInfo[] returnArray = new ParameterInfo[parameters.length];
        ArrayBase.copyRange(ArrayBase.wrap(parameters), 0, ArrayBase.wrap(returnArray), 0, parameters.length);
        return returnArray;
    }

    ParameterInfo[] ensureParameters()
    {
        if (parameters == null)
        {
            parameters = ParameterInfo.createParameters(this, this);
        }
        return parameters;
    }

    @Override
    public int getAttributes()
    {
        return this.attributes;
    }

    private int computeAttributes()
    {
        int flags = method.getModifiers();

        int result = 0;

        // attribute bits: public 6, private 1, protected 4, static 0x10,
        // accessor 0x800, final 0x20, abstract 0x400
        if (Modifier.isPublic(flags))
            result |= 6;
        if (Modifier.isPrivate(flags))
            result |= 1;
        if (Modifier.isProtected(flags))
            result |= 4;

        // Example: a public static final method yields 6 | 0x10 | 0x20 = 0x36.
        if (Modifier.isStatic(flags))
            result |= 0x10;

        if (this.isAccessor())
            result |= 0x800;

        if (Modifier.isFinal(flags))
            result |= 0x20;
        if (Modifier.isAbstract(flags))
            result |= 0x400;

        return result;
    }

    private boolean isAccessor()
    {
        String name = this.getName();
        // Needs at least one character after a four-character prefix: "get_" alone is no accessor,
        // but "get_X" is.
        if (name.length() < 5)
            return false;
        this.isGetter = StringHelper.startsWith(name, "get_");
        this.isSetter = StringHelper.startsWith(name, "set_");
        this.isAdder = StringHelper.startsWith(name, "add_");
        this.isRemover = StringHelper.startsWith(name, "remove_");
        return (this.isGetter || this.isSetter || this.isAdder || this.isRemover);
    }

    @Override
    public Type2 getDeclaringType()
    {
        return ValueConverter.getTypeInfo(method.getDeclaringClass());
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Type2 getReflectedType()
    {
        // No reflected type is tracked, so this is always null.
        return null;
    }

    @Override
    public Type2 getReturnType()
    {
        // Goes through the lazily created return parameter, so the first call also builds and
        // caches it.
        return getReturnParameter().getParameterType();
    }

    @Override
    public ParameterInfo getReturnParameter()
    {
        ensureReturnParameter();
        return returnParameter;
    }

    ParameterInfo ensureReturnParameter()
    {
        if (returnParameter == null)
        {
            returnParameter = ParameterInfo.createReturnParameter(this, this);
        }
        return returnParameter;
    }

    @Override
    public int getFlags()
    {
        return super.getFlags();
    }
}
