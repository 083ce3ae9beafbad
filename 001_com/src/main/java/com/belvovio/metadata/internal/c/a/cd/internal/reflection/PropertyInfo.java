/*
 * Presents a property as a pair of MethodInfo accessors, at least one of them non-null, and most
 * queries prefer the getter and fall back to the setter. The name is fixed at construction from
 * the accessor's name, with a prefix of accessKind characters stripped off. The property type and
 * index parameters come from the accessors' parameter lists: when there is only a setter, its last
 * parameter is treated as the value. Reads pass the index array as the getter's arguments, and
 * writes append the value after the index arguments before calling the setter's invoke or
 * invokeWithInvoker.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.collections.Generic.List;

import java.lang.annotation.Annotation;

/// Discovers the attributes of a property and provides access to property metadata.

class PropertyInfo extends MemberInfo {
    /**
     * Both accessors can't be null at once, because the constructor and every getter-or-setter
     * fallback dereference setter when getter is null.
     */
    private MethodInfo getter;
    private MethodInfo setter;
    private String name;
    /**
     * Stored as given and only returned by getPosition.
     */
    private final int position;

    ///#region [ Constructor ]

    public PropertyInfo(MethodInfo getter, MethodInfo setter, int position) {
        // When both accessors exist, the name comes from the getter; for example, a getter named
        // "getSize" with accessKind 3 has its first three characters stripped.
        this.getter = getter;
        this.setter = setter;
        this.position = position;

        // the property name is the accessor name without its prefix
        if (getter != null)
            name = StringHelper.stripPrefix(getter.getName(), getter.accessKind);
        else
            name = StringHelper.stripPrefix(setter.getName(), setter.accessKind);
    }

    ///#endregion

    ///#region [ Properties ]

    public int getPosition() {
        return position;
    }

    @Override
    public int getModifiers() {
        // When both accessors exist, the getter's flags win.
        return getter != null ? getter.getModifiers() : setter.getModifiers();
    }

    @Override
    public boolean hasGetter() {
        return this.getter != null;
    }

    @Override
    public boolean hasSetter() {
        return this.setter != null;
    }

    @Override
    public TypeInfo2 getPropertyType() {
        if (getter != null) {
            return getter.getReturnType();
        } else {
            // Take last parameter of the setter.
            ParameterInfo[] pl = setter.getParametersCopy();
            // A setter such as setItem(int, String) yields String, the type of its trailing value
            // parameter; a setter with no parameters falls back to its own return type.
            if (pl.length > 0)
                return pl[pl.length - 1].getParameterType();
            else
                return setter.getReturnType();
        }
    }

    @Override
    public MethodBase[] getAccessors(boolean nonPublic) {
        // The result holds zero to two accessors, always with the getter before the setter.
        List result = new List();

        if (getter != null)
            result.addItem(getGetter(nonPublic));
        if (setter != null)
            result.addItem(getSetter(nonPublic));

        return (MethodBase[]) result.toArray(new MethodBase[0]);
    }

    @Override
    public MethodBase getGetter(boolean nonPublic) {
        return getter;
    }

    @Override
    public ParameterInfo[] getIndexParameters() {
        // Index parameters are all the getter's parameters, or, with only a setter, all of the
        // setter's but the trailing value parameter.
        if (getter != null)
            return getter.getParametersCopy();
        else {
            ParameterInfo[] pl = setter.getParametersCopy();
            // Example: a setter setItem(int, String) gives [int]. An empty list is returned as it
            // is, because copyOf with a length of -1 would throw NegativeArraySizeException.
            return pl.length > 0 ? java.util.Arrays.copyOf(pl, pl.length - 1) : pl;
        }
    }

    @Override
    public MethodBase getSetter(boolean nonPublic) {
        return setter;
    }

    @Override
    public ParentInfo getParentInfo() {
        return null;
    }

    @Override
    public TypeInfo2 getDeclaringType() {
        // The declaring type uses the same getter-first fallback as the other queries.
        if (getter != null) {
            return getter.getDeclaringType();
        } else {
            return setter.getDeclaringType();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeInfo2 getReflectedType() {
        return null;
    }

    ///#endregion

    ///#region [ Custom Attributes ]

    @Override
    public boolean isDefined(TypeInfo2 attrType, boolean inherit) {
        if (attrType == null) {
            throw new ArgumentNullException("attributeType");
        }

        RuntimeType attributeType = TypeConverter.cast(attrType.getUnderlyingType(), RuntimeType.class);
        if (attributeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return PointF2.isDefined(this, attributeType);
    }

    @Override
    public Object[] getCustomAttributesAll(boolean inherit) {
        return PointF2.getCustomAttributes(this, TypeConverter.getTypeInfo(Object.class));
    }

    @Override
    public Object[] getCustomAttributesOfType(TypeInfo2 attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeType attributeClass = TypeConverter.cast(attributeType.getUnderlyingType(), RuntimeType.class);
        if (attributeClass == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return PointF2.getCustomAttributes(this, attributeClass);
    }

    @Override
    public Annotation[] getAnnotations() {
        // When both accessors exist, only the getter's annotations are returned.
        return getter != null ? getter.getAnnotations() : setter.getAnnotations();
    }

    ///#endregion


    ///#region [ Values ]

    @Override
    public Object getValue(Object obj, Object[] index) {
        // Uses a fixed invokeAttr of 60 with no binder and no culture.
        return getValueWithIndex(obj, 60, null, index, null);
    }

    @Override
    public Object getValueWithIndex(Object obj, int invokeAttr, Binder binder, Object[] index, Encodings culture) {
        // getGetter returns the MethodInfo getter, so the index array itself becomes the argument
        // list; MethodInfo.invoke then requires its length to equal the getter's parameter count
        // (a null index counts as zero) and may write defaults into null entries for value-type
        // parameters.
        MethodBase getter = getGetter(true);
        if (getter == null) {
            throw new ArgumentException("Property Get method was not found.");
        }

        // invoke the getter.
        return getter.invoke(obj, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, Object[] index) {
        setValue(obj, value, 60, null, index, null);
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, Object[] index, Encodings culture) {
        MethodBase setter = getSetter(true);
        if (setter == null) {
            throw new ArgumentException("Property set method not found.");
        }

        // The value is placed last, matching getIndexParameters, which treats the setter's final
        // parameter as the value; for example, index [3] with value "x" gives [3, "x"], and a null
        // index gives ["x"].
        Object[] parameters = null;

        // complete argument set.
        if (index != null) {
            // Building a new array leaves the caller's index array untouched, even when invoke
            // fills in default arguments.
            parameters = new Object[index.length + 1];
            for (int n = 0; n < index.length; n++)
                parameters[n] = index[n];
            parameters[index.length] = value;
        } else {
            parameters = new Object[]{value};
        }

        // invoke the setter.
        setter.invoke(obj, invokeAttr, binder, parameters, culture);
    }

    /**
     * Same as setValue, except that the setter runs through invokeWithInvoker, so the supplied
     * invoker makes the actual call.
     */
    @Override
    public void setValueVia(Invocation.Invoker invoker, Object obj, Object value, int invokeAttr, Binder binder, Object[] index, Encodings culture) {
        MethodBase setter = getSetter(true);
        if (setter == null) {
            throw new ArgumentException("Property set method not found.");
        }

        Object[] parameters = null;

        // complete argument set.
        if (index != null) {
            // The arguments are assembled the same way as in setValue, with the index arguments
            // first and the value last.
            parameters = new Object[index.length + 1];
            for (int n = 0; n < index.length; n++)
                parameters[n] = index[n];
            parameters[index.length] = value;
        } else {
            parameters = new Object[]{value};
        }

        // invoke the setter.
        setter.invokeWithInvoker(invoker, obj, invokeAttr, binder, parameters, culture);
    }
}
