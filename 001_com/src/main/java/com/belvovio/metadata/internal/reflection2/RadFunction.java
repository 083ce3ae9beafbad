/*
 * Models a property whose accessors are RuntimeMethod objects, either of which may be null. The
 * name comes from the getter's name, or from the setter's when there is no getter, with its first
 * four characters dropped. Reads go to the getter and writes go to the setter through
 * MethodBase.invoke, and the setter's argument list is built as the index values followed by the
 * new value. Type, declaring type, annotations and attribute bits come from whichever accessor
 * exists, with the getter preferred. Attribute queries first check that the given type resolves to
 * a RuntimeType and then hand off to AttributeUtil.
 */
package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.lang.annotation.Annotation;

/**
 * Property member backed by a getter and/or a setter method.
 */
class RadFunction extends MemberInfo {
    private RuntimeMethod getter;
    private RuntimeMethod setter;
    private String name;
    /**
     * Position given by the creator and returned unchanged by getIndex; nothing else in this class
     * reads it.
     */
    private final int index;

    /**
     * At least one of getter and setter must be non-null, because the else branch calls
     * setter.getName() without a check.
     */
    public RadFunction(RuntimeMethod getter, RuntimeMethod setter, int index) {
        this.getter = getter;
        this.setter = setter;
        this.index = index;
        if (getter != null) {
            // Dropping four characters turns an accessor name such as get_Count or set_Count into
            // Count.
            this.name = StringHelper.substring(getter.getName(), 4);
        } else {
            this.name = StringHelper.substring(setter.getName(), 4);
        }
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public ModuleInfo getDeclaringScope() {
        return null;
    }

    @Override
    public ReflectedType getDeclaringType() {
        // Like the annotations and attribute bits below, this prefers the getter and uses the
        // setter only when there is no getter.
        if (getter != null)
            return getter.getDeclaringType();
        else {
            return setter.getDeclaringType();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ReflectedType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(ReflectedType attributeType, boolean inherit) {
        // Null is rejected before resolveCanonical is called on it; a resolved type that is not a
        // RuntimeType casts to null and gives ArgumentException2.
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }

        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class); //as
        if (attributeRuntimeType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }

        return AttributeUtil.isDefined(this, attributeRuntimeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Object's type info is passed as the filter, so the untyped request goes through the same
        // AttributeUtil lookup as the typed overload.
        return AttributeUtil.getCustomAttributes(this, ValueConverter.getTypeInfo(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(ReflectedType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException3("attributeType");
        }

        RuntimeType attributeRuntimeType = ValueConverter.castTo(attributeType.resolveCanonical(), RuntimeType.class); //as
        if (attributeRuntimeType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }

        return AttributeUtil.getCustomAttributes(this, attributeRuntimeType);
    }

    @Override
    public Object getValue(Object obj, Object[] index) {
        // Delegates with the fixed invokeAttr value 60 and with no binder or culture.
        return getValue(obj, 60, null, index, null);
    }

    @Override
    public Object getValue(Object obj, int invokeAttr, Binder binder, Object[] index, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        // getGetMethod returns the stored getter whatever the flag, so a property with only a
        // setter fails here with ArgumentException2.
        MethodBase method = this.getGetMethod(true);
        if (method == null) {
            throw new ArgumentException2("Property Get method was not found.");
        }
        // The index values are passed unchanged as the getter's arguments, so their count must
        // match the getter's parameter count, or RuntimeMethod.invoke throws
        // TargetParameterCountException2.
        return method.invoke(obj, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        setValue(obj, value, 60, null, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, Object[] index,
                         com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        MethodBase method = this.getSetMethod(true);
        if (method == null) {
            throw new ArgumentException2("Property set method not found.");
        }

        // The value goes last, after the index values, which matches getPropertyType and
        // getIndexParameters, since both treat the setter's final parameter as the value. For
        // index [3] the setter receives [3, value], and for a null index it receives just [value].
        Object[] targetIndex = null;
        if (index != null) {
            targetIndex = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                targetIndex[i] = index[i];
            targetIndex[index.length] = value;
        } else {
            targetIndex = new Object[]{value};
        }

        method.invoke(obj, invokeAttr, binder, targetIndex, culture);
    }

    /**
     * Builds the arguments the same way as the overload above, but the call goes through the
     * supplied invoker and not plain reflection.
     */
    @Override
    public void setValue(Invoker.InvokeFunction invoker, Object obj, Object value, int invokeAttr,
                         Binder binder, Object[] index, com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        MethodBase method = this.getSetMethod(true);
        if (method == null) {
            throw new ArgumentException2("Property set method not found.");
        }

        Object[] targetIndex = null;
        if (index != null) {
            targetIndex = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++)
                targetIndex[i] = index[i];
            targetIndex[index.length] = value;
        } else {
            targetIndex = new Object[]{value};
        }

        method.invoke(invoker, obj, invokeAttr, binder, targetIndex, culture);
    }

    /**
     * Annotations come from the getter whenever one exists, so on a property with both accessors
     * the setter's annotations are not returned.
     */
    @Override
    public Annotation[] getAnnotations() {
        if (getter != null) {
            return getter.getAnnotations();
        } else {
            return setter.getAnnotations();
        }
    }

    @Override
    public int getAttributes() {
        if (getter != null) {
            return getter.getAttributes();
        } else {
            return setter.getAttributes();
        }
    }

    @Override
    public boolean hasGetter() {
        return getter != null;
    }

    @Override
    public boolean hasSetter() {
        return setter != null;
    }

    @Override
    public ReflectedType getPropertyType() {
        // The getter's return type is used first. Otherwise the setter's last parameter is the
        // value, so set_Item(int, String) gives String, and a setter with no parameters falls back
        // to its return type.
        if (getter != null) {
            return getter.getReturnType();
        } else {
            ParameterInfo[] parameters = setter.getParametersCopy();
            if (parameters.length > 0) {
                return parameters[parameters.length - 1].getParameterType();
            } else {
                return setter.getReturnType();
            }
        }
    }

    @Override
    public MethodBase[] getAccessors(boolean nonPublic) {
        // The getter is added before the setter, which gives one or two entries when at least one
        // accessor is present.
        GenericList<MethodBase> tmp = new GenericList<MethodBase>();
        if (getter != null) {
            tmp.addItem(getGetMethod(nonPublic));
        }
        if (setter != null) {
            tmp.addItem(getSetMethod(nonPublic));
        }
        return tmp.toArray(new MethodBase[0]);
    }

    @Override
    public MethodBase getGetMethod(boolean nonPublic) {
        // The nonPublic flag is not consulted; the stored getter is returned as it is, or null for
        // a property with only a setter.
        return getter;
    }

    @Override
    public MethodBase getSetMethod(boolean nonPublic) {
        return setter;
    }

    @Override
    public ParameterInfo[] getIndexParameters() {
        // For a setter the trailing value parameter is left out, so both give only the index
        // parameters.
        if (getter != null) {
            return getter.getParametersCopy();
        } else {
            ParameterInfo[] parameters = setter.getParametersCopy();
            // Example: a setter with parameters (int, String) yields just the int parameter, and a
            // setter with no parameters returns its empty copy unchanged.
            return parameters.length > 0 ? java.util.Arrays.copyOf(parameters, parameters.length - 1) : parameters;
        }
    }
}
