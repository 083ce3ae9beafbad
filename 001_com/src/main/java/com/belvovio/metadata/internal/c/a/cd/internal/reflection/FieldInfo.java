/*
 * Wraps one reflected Java field and its slot number behind the FieldInfoBase API. The flag word
 * is computed once in the constructor from the Java modifiers and then cached. Reads and writes go
 * straight to Field.get and Field.set, and Java reflection exceptions are rethrown as the
 * runtime's own exception types. Attribute queries check the requested type, cast it to
 * RuntimeType and hand the work to PointF2, while plain annotations come directly from the field.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.FieldAccessException;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.Exceptions.Reflection.TargetException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.globalization.Encodings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/// Discovers the attributes of a field and provides access to field metadata.

public class FieldInfo extends FieldInfoBase {
    /**
     * The field this object represents.
     */
    private final Field field;

    /**
     * The slot assigned to this field.
     */
    private final int slot;
    /**
     * Flag bits computed once in the constructor from the field's Java modifiers; getModifiers
     * returns them without recomputing.
     */
    private int modifiers;

    ///#region [ Constructor ]

    public FieldInfo(Field field, int slot) {
        this.field = field;
        this.slot = slot;
        // computeModifiers reads the field, so it has to run after the field is assigned above, or
        // it would throw a NullPointerException.
        modifiers = computeModifiers();
    }

    ///#endregion

    ///#region [ Methods ]

    public int getSlot() {
        return slot;
    }

    @Override
    public Field getField() {
        return field;
    }

    ///#endregion

    ///#region [ Properties ]

    @Override
    public int getModifiers() {
        return this.modifiers;
    }

    /**
     * Each Java modifier found ORs its own constant into the result, and modifiers with no mapping
     * (final, transient, volatile) add nothing; for example, public static gives 6 | 0x10 = 0x16,
     * and a package-private instance field gives 0.
     */
    private int computeModifiers() {
        int m = field.getModifiers();
        int mods = 0;

        // map the Java modifiers onto the runtime's attribute flags
        if (Modifier.isPublic(m))
            mods |= 6;
        if (Modifier.isPrivate(m))
            mods |= 1;
        if (Modifier.isProtected(m))
            mods |= 4;
        if (Modifier.isStatic(m))
            mods |= 0x10;

        return mods;
    }

    @Override
    public TypeInfo2 getFieldType() {
        // The type info is looked up again on every call rather than being cached.
        return TypeConverter.getTypeInfo(field.getType());
    }

    ///#region [ Value ]

    @Override
    public Object getValue(Object obj) {
        // This check runs before reflection, so an instance field read without a target fails with
        // TargetException; for a static field, obj is not required and Field.get ignores it.
        if (!isStatic() && obj == null) {
            throw new TargetException("The field is non-static and obj is null");
        }

        try {
            // Field.get returns primitive field values boxed in their wrapper types.
            return field.get(obj);
        } catch (IllegalArgumentException e) {
            // Field.get throws IllegalArgumentException when obj is not an instance of the field's
            // declaring class.
            throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    ///#endregion

    @Override
    public void setValue(Object obj, Object value, int invokeAttr, Binder binder, Encodings culture) {
        try {
            // Field.set unboxes and widens the value for primitive fields, and throws
            // IllegalArgumentException for a value it cannot convert or for an obj of the wrong
            // class.
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            throw new ArgumentException("");
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public ParentInfo getParentInfo() {
        return null;
    }

    @Override
    public TypeInfo2 getDeclaringType() {
        return TypeConverter.getTypeInfo(field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return field.getName();
    }

    @Override
    public TypeInfo2 getReflectedType() {
        return null;
    }

    ///#endregion

    ///#region [ Custom Attributes ]

    @Override
    public boolean isDefined(TypeInfo2 attrType, boolean inherit) {
        // Null is rejected before the cast, so a missing type and a type of the wrong kind raise
        // different exceptions.
        if (attrType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // A null result from the cast is taken to mean that the underlying type is not a
        // RuntimeType.
        RuntimeType attributeType = TypeConverter.cast(attrType.getUnderlyingType(), RuntimeType.class);
        if (attributeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return PointF2.isDefined(this, attributeType);
    }

    @Override
    public Object[] getCustomAttributesAll(boolean inherit) {
        // Object's type info is passed as the filter type for the unfiltered query.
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
        // Annotations are read directly from the Java field and do not go through PointF2.
        return field.getAnnotations();
    }


    ///#endregion
}
