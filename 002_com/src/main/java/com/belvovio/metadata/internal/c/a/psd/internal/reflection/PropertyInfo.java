/*
 * Models a property assembled from a getter member, a setter member or both, and answers
 * reflection queries about it. Type, parameters, declaring type and annotations come from the
 * getter when there is one and otherwise from the setter. The name is derived once, in the
 * constructor. Attribute queries check the requested type and pass it to AnnotationCollector.
 * Writing a value calls the setter with any index arguments followed by the value.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.common.TypeUtils;

import java.lang.annotation.Annotation;

class PropertyInfo extends MemberInfo {
    private final GenericMember getter;
    private final GenericMember setter;
    private final String name;
    private final int flags;

    /**
     * At least one of getter and setter must be non-null, because each getter-absent branch here
     * and below dereferences the setter.
     */
    public PropertyInfo(GenericMember getter, GenericMember setter, int flags) {
        this.getter = getter;
        this.setter = setter;
        this.flags = flags;
        // The name is taken from the getter when present, so a setter with a differently derived
        // name is ignored for naming.
        if (getter != null) {
            this.name = com.belvovio.metadata.internal.c.a.psd.internal.numeric.MemberNames.toPropertyName(getter.getName(), getter.nameMode);
        } else {
            this.name = com.belvovio.metadata.internal.c.a.psd.internal.numeric.MemberNames.toPropertyName(setter.getName(), setter.nameMode);
        }
    }

    public int getFlags() {
        return this.flags;
    }

    @Override
    public SystemType getPropertyType() {
        if (this.getter != null) {
            return this.getter.getReturnType();
        } else {
            // Without a getter, the property type is the setter's last parameter type
            ParameterMember[] parameters = this.setter.getMethodParameters();
            if (parameters.length > 0) {
                return parameters[parameters.length - 1].getParameterType();
            }
            // Reached only for a setter with no parameters, where the setter's own return type
            // stands in for the property type.
            return this.setter.getReturnType();
        }
    }

    @Override
    public MethodMember getGetter(boolean nonPublic) {
        // Returns the stored getter regardless of nonPublic; the result is null for a property
        // built from a setter alone.
        return this.getter;
    }

    @Override
    public ParameterMember[] getParameters() {
        // An indexed getter's parameters are the index parameters; the setter fallback returns the
        // setter's full parameter list, which ends with the value parameter.
        if (this.getter != null) {
            return this.getter.getMethodParameters();
        } else {
            return this.setter.getMethodParameters();
        }
    }

    @Override
    public MethodMember getSetter(boolean nonPublic) {
        return this.setter;
    }

    @Override
    public SystemType getDeclaringType() {
        if (this.getter != null) {
            return this.getter.getDeclaringType();
        } else {
            return this.setter.getDeclaringType();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public SystemType getOwnerType() {
        return null;
    }

    @Override
    public boolean isAttributeDefined(SystemType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Only attribute types whose underlying system type is a ConstructorMember are accepted;
        // the inherit flag is not consulted.
        ConstructorMember constructor = TypeUtils.tryCast(attributeType.getUnderlyingSystemType(), ConstructorMember.class);
        if (constructor == null) {
            throw new InvalidValueException("Argument must be a Type", "attributeType");
        }
        return AnnotationCollector.hasPropertyAnnotations(this, constructor);
    }

    @Override
    public Object[] getAttributeValues(SystemType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Same validation as isAttributeDefined, with a different message on rejection.
        ConstructorMember constructor = TypeUtils.tryCast(attributeType.getUnderlyingSystemType(), ConstructorMember.class);
        if (constructor == null) {
            throw new InvalidValueException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AnnotationCollector.getPropertyAnnotations(this, constructor);
    }

    @Override
    public void setValue(Object target, Object value, Object[] index) {
        // Supplies fixed invocation flags and no invocation target or culture.
        this.setValueInternal(target, value, 60, null, index, null);
    }

    public void setValueInternal(Object target, Object value, int flags, InvocationTarget invocationTarget, Object[] index,
            com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture culture) {
        // getSetter ignores its argument, so this is simply the stored setter and fails for a
        // getter-only property.
        MethodMember setterMethod = this.getSetter(true);
        if (setterMethod == null) {
            throw new InvalidValueException("Property set method not found.");
        }
        // The value is passed to the setter after the index arguments
        Object[] positions = null;
        if (index != null) {
            // For example, an index of two arguments gives a three-slot array holding both index
            // values and then the value at slot 2.
            positions = new Object[index.length + 1];
            for (int i = 0; i < index.length; i++) {
                positions[i] = index[i];
            }
            positions[index.length] = value;
        } else {
            positions = new Object[]{value};
        }
        setterMethod.invoke(target, flags, invocationTarget, positions, culture);
    }

    @Override
    public Annotation[] getAnnotations() {
        if (this.getter != null) {
            return this.getter.getAnnotations();
        } else {
            return this.setter.getAnnotations();
        }
    }

}
