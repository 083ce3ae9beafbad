/*
 * Joins a getter and a setter MethodInfo into one property, taking name, type, index parameters
 * and declaring type from the getter when present and from the setter otherwise. At least one
 * accessor must be non-null; with both null the constructor's setter branch throws
 * NullPointerException.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.shared.ported.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.ported.ms.System.Type2;

class PropertyInfo extends PropertyBase
{
    private MethodInfo getter;
    private MethodInfo setter;
    private String name;
    private final int slot;

    public PropertyInfo(MethodInfo getter, MethodInfo setter, int slot)
    {
        this.getter = getter;
        this.setter = setter;
        this.slot = slot;

        // property name is the accessor name without its 4-character prefix
        if (getter != null)
        {
            this.name = StringHelper.substringFrom(getter.getName(), 4);
        }
        else
        {
            this.name = StringHelper.substringFrom(setter.getName(), 4);
        }
    }

    public int getSlot()
    {
        return slot;
    }

    @Override
    public Type2 getPropertyType()
    {
        if (getter != null)
        {
            return getter.getReturnType();
        }
        else
        {
            // The value being set is the setter's last parameter, so set_Item(int index, String
            // value) gives String. A setter with no parameters falls back to its return type.
            ParameterInfo[] p = setter.getParametersCopy();
            if (p.length > 0)
                return p[p.length - 1].getParameterType();
            else
                return setter.getReturnType();
        }
    }

    @Override
    public MethodBase getGetter(boolean includeNonPublic)
    {
        // Returns the stored getter whatever includeNonPublic says, and null for a property with
        // only a setter.
        return getter;

    }

    @Override
    public ParameterInfo[] getIndexParameters()
    {
        if (getter != null)
            return getter.getParametersCopy();
        else
        {
            // The setter's trailing value parameter is no index parameter.
            ParameterInfo[] p = setter.getParametersCopy();
            // For example set_Item(int, String) leaves one index parameter, the int.
            return p.length > 0 ? java.util.Arrays.copyOf(p, p.length - 1) : p;
        }
    }

    @Override
    public MethodBase getSetter(boolean includeNonPublic)
    {
        // Like getGetter, ignores includeNonPublic and returns null for a property with only a
        // getter.
        return setter;
    }

    @Override
    public Type2 getDeclaringType()
    {
        if (getter != null)
            return getter.getDeclaringType();
        else
            return setter.getDeclaringType();
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Type2 getReflectedType()
    {
        return null;
    }
}
