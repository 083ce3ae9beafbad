/*
 * Presents a getter and setter pair of method wrappers as one property. The name is the accessor's
 * name with the prefix length recorded during that accessor's classification removed, taken from
 * the getter when there is one, else from the setter. Most queries prefer the getter in the same
 * way and fall back to the setter, so at least one of the two must be non-null. Reading invokes
 * the getter with the index arguments; writing appends the value after the index arguments and
 * invokes the setter, either directly or through a native invoker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.lang.annotation.Annotation;

class RuntimePropertyInfo extends RuntimeMethodBase2 {
    /**
     * Either accessor may be null but not both, since the constructor and most queries dereference
     * the setter whenever the getter is null.
     */
    private RuntimeMethodInfo2 getter;
    private RuntimeMethodInfo2 setter;
    private String name;
    private final int flags;

    public RuntimePropertyInfo(RuntimeMethodInfo2 getter, RuntimeMethodInfo2 setter, int flags) {
        this.getter = getter;
        this.setter = setter;
        this.flags = flags;
        if (getter != null) {
            // For example, "getWidth" with prefixLength 3 and "get_Width" with prefixLength 4 both
            // give "Width".
            this.name = StringHelper.substringFrom(getter.getName(), getter.prefixLength);
        } else {
            this.name = StringHelper.substringFrom(setter.getName(), setter.prefixLength);
        }
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int getAttributes() {
        return getter != null ? getter.getAttributes() : setter.getAttributes();
    }

    @Override
    public boolean isStatic() {
        return getter != null;
    }

    @Override
    public boolean isVirtual() {
        return setter != null;
    }

    @Override
    public TypeDescriptor getReturnType() {
        // Without a getter, the type comes from the setter's last parameter, the value argument;
        // for setItem(int, String) that is String. A setter with no parameters falls back to its
        // own return type.
        if (getter != null) {
            return getter.getReturnTypeInfo();
        } else {
            RuntimeParameterInfo[] items = setter.loadParameters();

            if (items.length > 0) {
                return items[items.length - 1].getParameterType();
            } else {
                return setter.getReturnTypeInfo();
            }
        }
    }

    @Override
    public RuntimeMethodInfo[] getParameters(boolean inherit) {
        // Holds the getter, then the setter, each only when non-null, so the result has zero to
        // two entries.
        ObjectList<RuntimeMethodInfo> items = new ObjectList<RuntimeMethodInfo>();
        if (getter != null) {
            items.addItem(this.getReturnParameter(inherit));
        }

        if (setter != null) {
            items.addItem(this.getReturnParameterInfo(inherit));
        }

        return items.toArray(new RuntimeMethodInfo[0]);
    }

    @Override
    public RuntimeMethodInfo getReturnParameter(boolean inherit) {
        return getter;
    }

    @Override
    public RuntimeParameterInfo[] getCustomAttributeData() {
        // Returned arrays come from loadParameters, so they are copies and can be changed without
        // affecting the accessor's cache.
        if (getter != null) {
            return getter.loadParameters();
        } else {
            return setter.loadParameters();
        }
    }

    @Override
    public RuntimeMethodInfo getReturnParameterInfo(boolean inherit) {
        return setter;
    }

    @Override
    public RuntimeType getEventDefinition() {
        return null;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        if (getter != null) {
            return getter.getDeclaringType();
        }
        else {
            return setter.getDeclaringType();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeDescriptor getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            MemberFlags attr = ValueConverter.tryCast(attributeType.getRuntimeType(), MemberFlags.class);
            if (attr == null) {
                throw new ArgumentException("Argument must be a Type", "attributeType");
            } else {
                return CustomAttributes.isDefined(this, attr);
            }
        }
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttributes.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        } else {
            MemberFlags attr = ValueConverter.tryCast(attributeType.getRuntimeType(), MemberFlags.class);
            if (attr == null) {
                throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return CustomAttributes.getCustomAttributes(this, attr);
            }
        }
    }

    @Override
    public Object invoke(Object target, Object[] index) {
        return invoke(target, 60, null, index, null);
    }

    @Override
    public Object invoke(Object target, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        // The index array is passed as the getter's whole argument list, so its length must match
        // the getter's parameter count or TargetParameterCountException is thrown.
        RuntimeMethodInfo mi = this.getReturnParameter(true);
        if (mi == null) {
            throw new ArgumentException("Property Get method was not found.");
        }

        return mi.invoke(target, invokeAttr, binder, index, null);
    }

    @Override
    public void setValue(Object target, Object value, Object[] index) {
        setValue(target, value, 60, null, index, null);
    }

    @Override
    public void setValue(Object target, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        RuntimeMethodInfo mi = this.getReturnParameterInfo(true);
        if (mi == null) {
            throw new ArgumentException("Property set method not found.");
        }

        // The value goes last, after the index arguments. For example, index {2} with value "x"
        // becomes {2, "x"}, and a null index becomes {"x"}, so the setter must take one more
        // parameter than there are index arguments.
        Object[] realIndex = null;

        if (index != null) {
            realIndex = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                realIndex[i] = index[i];
            }

            realIndex[index.length] = value;
        } else {
            realIndex = new Object[]{value};
        }

        mi.invoke(target, invokeAttr, binder, realIndex, culture);
    }

    @Override
    public void setValue(Invocation.NativeInvoker nativeInvoker, Object target, Object value, int invokeAttr, Binder binder, Object[] index, CultureInfo culture) {
        // Same argument building as the direct overload, but the setter is called through the
        // supplied native invoker.
        RuntimeMethodInfo mi = this.getReturnParameterInfo(true);
        if (mi == null) {
            throw new ArgumentException("Property set method not found.");
        }

        Object[] realIndex = null;

        if (index != null) {
            realIndex = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                realIndex[i] = index[i];
            }

            realIndex[index.length] = value;
        } else {
            realIndex = new Object[]{value};
        }

        mi.invoke(nativeInvoker, target, invokeAttr, binder, realIndex, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        // The setter's annotations are used only when there is no getter.
        if (getter != null) {
            return getter.getAnnotations();
        } else {
            return setter.getAnnotations();
        }
    }
}
