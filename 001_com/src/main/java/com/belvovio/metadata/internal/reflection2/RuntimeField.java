/*
 * Wraps a java.lang.reflect.Field as a FieldInfo and computes its attribute bits once, from the
 * Java modifiers, in the constructor. Reads and writes go straight to Field.get and Field.set, and
 * Java reflection exceptions are turned into ArgumentException2 or UnauthorizedAccessException2.
 * Attribute queries check that the given type resolves to a RuntimeType before delegating to
 * AttributeUtil, and annotations come directly from the field.
 */
package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UnauthorizedAccessException2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RuntimeField extends FieldInfo {
    private final Field field;
    private final int index;
    /**
     * Bit set derived from the modifiers; the constructor fills it once and nothing in this class
     * changes it afterwards.
     */
    private int attributes;

    public RuntimeField(Field field, int index) {
        this.field = field;
        this.index = index;
        this.attributes = computeAttributes();
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return attributes;
    }

    /**
     * Each Java modifier ORs in a fixed value: public 6, private 1, protected 4, static 0x10. A
     * private static field gives 0x11, a public static one gives 0x16, and a package-private
     * instance field gives 0. Modifiers such as final or transient add nothing.
     */
    private int computeAttributes() {
        int modifiers = field.getModifiers();
        int result = 0;
        if (Modifier.isPublic(modifiers)) {
            result |= 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            result |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            result |= 4;
        }
        if (Modifier.isStatic(modifiers)) {
            result |= 0x10;
        }
        return result;
    }

    @Override
    public ReflectedType getFieldType() {
        return ValueConverter.getTypeInfo(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // Field.get throws NullPointerException for an instance field with a null target, so that
        // case is reported as TargetException2 instead; a static field ignores obj.
        if (!isStatic() && obj == null) {
            throw new TargetException2("The field is non-static and obj is null");
        }
        try {
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new UnauthorizedAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder,
                         com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo culture) {
        try {
            // Only obj and value reach Field.set. It fails with IllegalArgumentException for a
            // wrong target or a value it cannot convert to the field type, and with
            // IllegalAccessException when access checks, including those for final fields, deny
            // the write.
            field.set(obj, value);
            return;
        } catch (IllegalArgumentException e) {
            throw new ArgumentException2("");
        } catch (IllegalAccessException e) {
            throw new UnauthorizedAccessException2("The caller does not have permission to access this field");
        }
    }

    @Override
    public ModuleInfo getDeclaringScope() {
        return null;
    }

    @Override
    public ReflectedType getDeclaringType() {
        return ValueConverter.getTypeInfo(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public ReflectedType getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(ReflectedType attributeType, boolean inherit) {
        // Null is rejected with ArgumentNullException3 before resolveCanonical is called on it; a
        // resolved type that is not a RuntimeType gives ArgumentException2.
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
        // Object's type info serves as the filter for the untyped overload.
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
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }

}
