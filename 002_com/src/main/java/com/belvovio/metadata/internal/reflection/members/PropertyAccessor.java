/*
 * Represents one property as a getter and setter pair built by MemberLookup, where either method
 * may be null but not both. The name comes from the getter when present, otherwise from the
 * setter. Value type, index parameters, declaring type and annotations prefer the getter and fall
 * back to the setter. Reads call the getter with the index arguments, and writes call the setter
 * with the index arguments followed by the value.
 */
package com.belvovio.metadata.internal.reflection.members;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.lang.annotation.Annotation;

class PropertyAccessor extends MemberBase {
    /**
     * Holds the access flags passed in by MemberLookup, taken from the getter or, for a write-only
     * property, the setter.
     */
    private final int slot;
    private final ConstructorOrMethodMember getter;
    private final ConstructorOrMethodMember setter;
    private final String propertyName;

    /**
     * The setter must be non-null when the getter is null, because the name is then read from the
     * setter.
     */
    public PropertyAccessor(ConstructorOrMethodMember getter, ConstructorOrMethodMember setter, int slot) {
        this.getter = getter;
        this.setter = setter;
        this.slot = slot;
        if (getter != null) {
            propertyName = StringHelper.toPropertyName(getter.getName(), getter.fullName);
        } else {
            propertyName = StringHelper.toPropertyName(setter.getName(), setter.fullName);
        }
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public boolean hasGetter() {
        return getter != null;
    }

    /**
     * Without a getter, the value type is the setter's last parameter type; for example,
     * setItem(int, String) gives String. A setter with no parameters falls back to its return
     * type.
     */
    @Override
    public TypeDescriptor getValueType() {
        if (getter != null) {
            return getter.getReturnType();
        }
        ParameterMember[] parameters = setter.getParameters();
        if (parameters.length > 0) {
            return parameters[parameters.length - 1].getResolvedType();
        }
        return setter.getReturnType();
    }

    @Override
    public MethodMember getGetMethod(boolean nonPublic) {
        return getter;
    }

    /**
     * Without a getter, the setter's last parameter is the value and is dropped; for example,
     * setItem(int, String) gives [int].
     */
    @Override
    public ParameterMember[] getIndexParameters() {
        if (getter != null) {
            return getter.getParameters();
        }
        ParameterMember[] parameters = setter.getParameters();
        return parameters.length > 0 ? java.util.Arrays.copyOf(parameters, parameters.length - 1) : parameters;
    }

    @Override
    public MethodMember getSetMethod(boolean nonPublic) {
        return setter;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        if (getter != null) {
            return getter.getDeclaringType();
        }
        return setter.getDeclaringType();
    }

    @Override
    public String getName() {
        return propertyName;
    }

    @Override
    public TypeDescriptor getOwnerType() {
        return null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeTypeInfo attributeType0 = ObjectConverter.castTo(attributeType.getUnderlyingType(), RuntimeTypeInfo.class);
        if (attributeType0 == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return MemberAnnotations.hasAnnotations(this, attributeType0);
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException("attributeType");

        RuntimeTypeInfo attributeType0 = ObjectConverter.castTo(attributeType.getUnderlyingType(), RuntimeTypeInfo.class);
        if (attributeType0 == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return MemberAnnotations.getAnnotationsOfType(this, attributeType0);
    }

    @Override
    public Object getValue(Object instance, Object[] args) {
        // Forwards to invokeGetter with fixed invoke flags and no binder or culture.
        return invokeGetter(instance, 60, null, args, null);
    }

    /**
     * Throws ArgumentException for a write-only property; otherwise the index array is passed as
     * the getter's arguments.
     */
    public Object invokeGetter(Object obj, int invokeAttr, MemberTarget binder, Object[] index, CultureInfo2 culture) {
        MethodMember getMethod = getGetMethod(true);
        if (getMethod == null) {
            throw new ArgumentException("Property Get method was not found.");
        }
        return getMethod.invoke(obj, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object instance, Object value, Object[] args) {
        invokeSetter(instance, value, 60, null, args, null);
    }

    /**
     * Example: index [3] and value "x" produce arguments [3, "x"]; a null index produces ["x"].
     * Throws ArgumentException when there is no setter.
     */
    public void invokeSetter(Object obj, Object value, int invokeAttr, MemberTarget binder, Object[] index, CultureInfo2 culture) {
        MethodMember setMethod = getSetMethod(true);
        if (setMethod == null) {
            throw new ArgumentException("Property set method not found.");
        }
        // The value is passed after the index arguments
        Object[] parameters = null;
        if (index != null) {
            parameters = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                parameters[i] = index[i];
            }
            parameters[index.length] = value;
        } else {
            parameters = new Object[]{value};
        }
        setMethod.invoke(obj, invokeAttr, binder, parameters, culture);
    }

    /**
     * Returns only the getter's annotations when a getter exists; the two methods' annotations are
     * not merged.
     */
    @Override
    public Annotation[] getAnnotations() {
        if (getter != null) {
            return getter.getAnnotations();
        }
        return setter.getAnnotations();
    }
}
