/*
 * Wraps one java.lang.reflect.Field as a reflected field member, carrying an index supplied by the
 * creator and attribute flags computed once from the field's modifiers at construction. Reads and
 * writes go through the Field, opening access only for that single call when it is not already
 * accessible. Reflection exceptions are translated into the library's own exception types.
 * Attribute queries check their argument and then hand off to AttributeCollector's field lookups,
 * which see only annotations declared directly on the field.
 */
package com.aspose.tasks.private_.reflection;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.FieldAccessException;
import com.aspose.tasks.exceptions.TargetException;
import com.aspose.tasks.private_.convert.ClassWrapper;
import com.aspose.tasks.private_.region.SetterContext;
import com.aspose.tasks.private_.runtime.Operators;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMember extends FieldBase {
    private final Field field;
    private final int index;
    /**
     * Set once in the constructor; a Field's modifiers do not change, so getAttributes never
     * recomputes it.
     */
    private int flags;

    public FieldMember(Field field, int index) {
        this.field = field;
        this.index = index;
        this.flags = computeFlags();
    }

    public int getFieldIndex() {
        return index;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getAttributes() {
        return this.flags;
    }

    // Maps the Java modifiers of the field to attribute flags.
    private int computeFlags() {
        // Each modifier ORs in its own bits, so the result is their union: a public static field
        // gives 6 | 16 = 22, a private one gives 1, and a package-private instance field gives 0.
        int flags = 0;
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers)) {
            flags |= 6;
        }
        if (Modifier.isPrivate(modifiers)) {
            flags |= 1;
        }
        if (Modifier.isProtected(modifiers)) {
            flags |= 4;
        }
        if (Modifier.isStatic(modifiers)) {
            flags |= 16;
        }
        return flags;
    }

    @Override
    public ClassWrapper getFieldType() {
        return Operators.typeOf(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // Only static fields may be read with a null target; an instance field with a null target
        // fails here before reflection is touched.
        if ((!isStatic()) && (obj == null)) {
            throw new TargetException(
                    "The field is non-static and obj is null");
        }
        try {
            if (field.isAccessible()) {
                return field.get(obj);
            } else {
                // Access is opened just for this read and closed again in the finally block, even
                // if get throws, so the Field is left as it was found.
                field.setAccessible(true);
                try {
                    return field.get(obj);
                } finally {
                    field.setAccessible(false);
                }
            }
        } catch (IllegalArgumentException e1) {
            // IllegalArgumentException from Field.get, such as a target whose class does not
            // declare the field, is reported as ArgumentException; IllegalAccessException becomes
            // FieldAccessException.
            throw new ArgumentException(
                    "The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e1) {
            throw new FieldAccessException(
                    "The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object val, int invokeAttr, InvocationBinder binder,
            SetterContext culture) {
        try {
            // Unlike getValue, this does not check for a null target; access is opened only for
            // this one write and restored afterwards. invokeAttr, binder and culture are not used.
            if (field.isAccessible()) {
                field.set(obj, val);
            } else {
                field.setAccessible(true);
                try {
                    field.set(obj, val);
                } finally {
                    field.setAccessible(false);
                }
            }
        } catch (IllegalArgumentException e1) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e1) {
            throw new FieldAccessException(
                    "The caller does not have permission to access this field");
        }
    }

    @Override
    public ClassWrapper getDeclaringType() {
        return Operators.typeOf(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public ClassWrapper getReflectedType() {
        // No reflected type is tracked, so this is always null.
        return null;
    }

    @Override
    public boolean isDefined(ClassWrapper attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // The requested class, reduced to its underlying system type, must be a MemberInfo or the
        // call is rejected; inherit is not passed on because field lookups take no inheritance.
        MemberInfo ai = Operators.as(attributeType.getUnderlyingSystemType(), MemberInfo.class);
        if (ai == null) {
            throw new ArgumentException(
                    "Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasFieldAttributes(this, ai);
    }

    @Override
    public Object[] getCustomAttributes(ClassWrapper attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Same argument checks as isDefined, then returns the matching annotations instead of
        // testing for any.
        MemberInfo type = Operators.as(attributeType.getUnderlyingSystemType(),
                MemberInfo.class);
        if (type == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getFieldAttributes(this, type);
    }

    @Override
    public Annotation[] getAnnotations() {
        return field.getAnnotations();
    }
}
