/*
 * Adapts a java.lang.reflect.Field, turning its Java modifiers once into int flags. Reads and
 * writes go through Field.get and Field.set, and the reflection exceptions are turned into this
 * package's exception types. Reads refuse a null target for instance fields before touching the
 * Field, while writes leave that check to Field.set. Attribute queries validate the requested type
 * and delegate to AnnotationCollector.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.port.dotnet.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.FieldAccessException;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.Reflection.TargetException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Wrapper around java.lang.reflect.Field class.
 */
public class FieldInfo extends FieldInfoBase {
    private final Field field;
    /**
     * Position given by the creator; it is only stored and returned.
     */
    private final int position;
    private int modifiers;

    public FieldInfo(Field field, int position) {
        this.field = field;
        this.position = position;
        this.modifiers = computeModifiers();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Field getField() {
        return this.field;
    }

    @Override
    public int getModifiers() {
        return this.modifiers;
    }

    /**
     * Each access modifier and static adds its own bits: public static gives 2|4|16 = 22, private
     * gives 1, and a package-private instance field gives 0.
     */
    private int computeModifiers() {
        int javaFlags = this.field.getModifiers();
        int cliFlags = 0;

        if (Modifier.isPublic(javaFlags)) cliFlags |= 2 | 4;
        if (Modifier.isPrivate(javaFlags)) cliFlags |= 1;
        if (Modifier.isProtected(javaFlags)) cliFlags |= 4;
        if (Modifier.isStatic(javaFlags)) cliFlags |= 16;

        return cliFlags;
    }

    @Override
    public RuntimeType getFieldType() {
        return Arithmetic.toRuntimeType(this.field.getType());
    }

    @Override
    public Object getValue(Object obj) {
        // A static field ignores obj, so null is accepted; an instance field needs a target.
        if (isStatic() || obj != null) {
            try {
                return this.field.get(obj);
            } catch (IllegalArgumentException ex) {
                // Field.get throws this when obj is not an instance of the field's declaring
                // class.
                throw new ArgumentException("The method is neither declared nor inherited by the class of obj");
            } catch (IllegalAccessException ex) {
                // The field is not made accessible here, so reading a field the caller cannot
                // reach under Java access rules ends up here.
                throw new FieldAccessException("The caller does not have permission to access this field");
            }
        } else {
            throw new TargetException("The field is non-static and obj is null");
        }
    }

    /**
     * invokeAttr, binder and culture are ignored and the value goes straight to Field.set; a null
     * obj for an instance field surfaces as Field.set's NullPointerException, which is not caught.
     */
    @Override
    public void setValue(Object obj, Object value, int invokeAttr, InvokerFactory binder, CultureData culture) {
        try {
            this.field.set(obj, value);
        } catch (IllegalArgumentException ex) {
            // Field.set raises IllegalArgumentException for a wrong target or for a value that
            // cannot be converted to the field type.
            throw new ArgumentException("");
        } catch (IllegalAccessException ex) {
            throw new FieldAccessException("The caller does not have permission to access this field");
        }
    }

    @Override
    public MemberBase getOwner() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return Arithmetic.toRuntimeType(this.field.getDeclaringClass());
    }

    @Override
    public String getName() {
        return this.field.getName();
    }

    @Override
    public RuntimeType getIndexType() {
        return null;
    }

    /**
     * Validates attributeType as getCustomAttributes does, then delegates to
     * AnnotationCollector.hasCustomAttributes; inherit is ignored.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if (t == null)
            throw new ArgumentException("Argument must be a Type", "attributeType");

        return AnnotationCollector.hasCustomAttributes(this, t);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.getCustomAttributes(this, Arithmetic.toRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {

        if (attributeType == null) throw new ArgumentNullException("attributeType");

        AttributeType t = Arithmetic.toRuntimeType(attributeType.getNativeType(), AttributeType.class);

        if (t == null)
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.getCustomAttributes(this, t);
    }

    @Override
    public Annotation[] getAnnotations() {
        return this.field.getAnnotations();
    }
}
