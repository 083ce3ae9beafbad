/*
 * Wraps one java.lang.reflect.Field as a MemberInfo and exposes its name, type, declaring type,
 * annotations and value through the metadata layer's TypeRef and exception types. It keeps two
 * flag sets: the binding flags handed in by its creator, and an attribute mask derived once from
 * the field's Java modifiers at construction. Reads go through getValue, which widens access for a
 * moment when the field is not accessible. Annotation queries convert the requested TypeRef to a
 * ReflectedType and delegate to AnnotationLookup.
 */
package com.belvovio.metadata.internal.annotations.lookup;

import com.belvovio.metadata.internal.core.platform.lib.internal.exceptions.AccessException;
import com.belvovio.metadata.internal.core.platform.lib.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.platform.lib.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.platform.lib.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.platform.lib.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.array.TypeRef;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldInfo extends MemberInfo {

    private final Field field;
    /**
     * Supplied by the creator; MemberCache passes the result of
     * ReflectedType.combineAttributeFlags here, not the raw modifiers.
     */
    private final int bindingFlags;
    /**
     * Computed once in the constructor from the field's modifiers; see computeFlags for the bit
     * values.
     */
    private int flags;

    public FieldInfo(Field field, int bindingFlags) {
        this.field = field;
        this.bindingFlags = bindingFlags;
        this.flags = computeFlags();
    }

    public int getBindingFlags() {
        return bindingFlags;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public int getFlags() {
        return flags;
    }


    /**
     * Compute flags to set field attributes.
     *
     * @return field attributes.
     */
    private int computeFlags() {
        // Each matching modifier ORs in its own mask, so a public static field yields 6 | 0x10 =
        // 0x16 and a package-private instance field yields 0.
        int mod = field.getModifiers();
        int ret = 0;

        if (Modifier.isPublic(mod)) ret |= 6;
        if (Modifier.isPrivate(mod)) ret |= 1;
        if (Modifier.isProtected(mod)) ret |= 4;
        if (Modifier.isStatic(mod)) ret |= 0x10;

        return ret;
    }


    @Override
    public TypeRef getFieldType() {
        return ObjectConverter.getTypeInfo(field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // If the field is non-static, obj cannot be null.
        if (!isStatic() && obj == null) {
            // Static fields ignore obj, so a null obj is accepted for them and rejected only for
            // instance fields.
            throw new InvalidOperationException("The field is non-static and obj is null");
        }

        try {
            // Access is widened only when needed and is reset in the finally block even if get
            // throws, so the Field is left as it was found.
            if (field.isAccessible()) {
                return field.get(obj);
            } else {
                field.setAccessible(true);
                try {
                    return field.get(obj);
                } finally {
                    // De-elevate immediately
                    field.setAccessible(false);
                }
            }
        }
        catch (IllegalArgumentException ex) {
            // Reflection raises IllegalArgumentException when obj is not an instance of the
            // field's declaring class; it is reported as an ArgumentException.
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        }
        catch (IllegalAccessException ex) {
            throw new AccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public void setValue(Object obj, Object o, int i, BitStream bitStream, CultureInfo2 locale) {
        try {
            // Unlike getValue, this does not widen access, so setting a field the caller cannot
            // reach raises IllegalAccessException, which is mapped to AccessException below.
            field.set(obj, o);
        } catch (IllegalArgumentException ex) {
            throw new ArgumentException("");
        }
        catch (IllegalAccessException ex) {
            throw new AccessException("The caller does not have permission to access this field");
        }
    }

    /**
     * Retrieves an object representing the class in which this field was declared.
     *
     * @return an object representing the class in which this field was declared.
     */
    @Override
    public TypeRef getDeclaringType() {
        return ObjectConverter.getTypeInfo(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public TypeRef getEnclosingType() {
        // Fields report no enclosing type; the result is always null.
        return null;
    }

    @Override
    public boolean isDefined(TypeRef attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // When the canonical type cannot be coerced to ReflectedType the result is null and
        // rejected below, so AnnotationLookup only ever receives a ReflectedType.
        ReflectedType fType = ObjectConverter.coerce(attributeType.getCanonicalType(), ReflectedType.class);
        if (fType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return AnnotationLookup.hasFieldAnnotations(this, fType);
    }

    @Override
    public Object[] getCustomAttributes(TypeRef attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        ReflectedType fType = ObjectConverter.coerce(attributeType.getCanonicalType(), ReflectedType.class);
        if (fType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AnnotationLookup.getFieldAnnotations(this, fType);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Reads annotations straight from the Field, without going through AnnotationLookup as
        // getCustomAttributes does.
        return field.getAnnotations();
    }
}
