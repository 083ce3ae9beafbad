/*
 * Estimates a type's byte size from its TypeDescriptor. Primitives and their boxed classes use
 * fixed Java sizes, references use PixelBuffer's pointer size, and composite types sum their
 * fields, recursing into nested composites. getArraySize multiplies that per-element size by a
 * count. SmallObjectAllocator uses these sizes to turn its byte limit into element counts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ConstructorBase;

public final class SizeCalculator {

    private SizeCalculator() {
    }

    public static long getArraySize(final Class<?> arrayType, final int size) {
        final TypeDescriptor arrayTypeDescriptor = TypeCast.getTypeDescriptor(arrayType);
        // The cast to long comes before the multiply, so a 4-byte element times 600,000,000 gives
        // 2,400,000,000 instead of overflowing int.
        return (long)getTypeSize(arrayTypeDescriptor) * size;
    }

    public static int getTypeSize(final TypeDescriptor type) {
        if (type.isPrimitive()) {
            return getPrimitiveSize(type);
        }
        if (type.isReference()) {
            return PixelBuffer.getPointerSize();
        }
        // Neither primitive nor reference: the size is the sum over the fields that getFields
        // returns.
        int size = 0;
        final ConstructorBase[] fields = type.getFields(52);
        for (final ConstructorBase field : fields) {
            final TypeDescriptor fieldType = field.getType();
            if (fieldType.isPrimitive()) {
                size += getPrimitiveSize(fieldType);
            }
            else if (fieldType.isComposite()) {
                size += getTypeSize(fieldType);
            }
            else {
                // A field that is not primitive, not composite and not a reference type adds
                // nothing to the size.
                if (!fieldType.isReferenceType()) {
                    continue;
                }
                size += PixelBuffer.getPointerSize();
            }
        }
        return size;
    }

    private static int getPrimitiveSize(final TypeDescriptor type) {
        final Class<?> primitiveType = type.getType();
        // Boxed classes get the same size as their primitives, so Integer and int both count as 4
        // bytes. Any other class throws ArgumentException.
        if (primitiveType == Boolean.TYPE || primitiveType == Boolean.class) {
            return 1;
        }
        if (primitiveType == Byte.TYPE || primitiveType == Byte.class) {
            return 1;
        }
        if (primitiveType == Short.TYPE || primitiveType == Short.class) {
            return 2;
        }
        if (primitiveType == Integer.TYPE || primitiveType == Integer.class) {
            return 4;
        }
        if (primitiveType == Long.TYPE || primitiveType == Long.class) {
            return 8;
        }
        if (primitiveType == Float.TYPE || primitiveType == Float.class) {
            return 4;
        }
        if (primitiveType == Double.TYPE || primitiveType == Double.class) {
            return 8;
        }
        if (primitiveType == Character.TYPE || primitiveType == Character.class) {
            return 2;
        }
        throw new ArgumentException("primitiveType");
    }
}
