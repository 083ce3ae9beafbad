/*
 * Base type for ASF descriptors, pairing a named property value with an int content type. Both
 * equals overloads go through c.as to this type and then isSameDescriptor. That method requires
 * base-class equality and the same content type. hashCode mixes the content type into the base
 * hash, so two descriptors with equal names and values but different types are unequal.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Base class for ASF descriptors such as {@link AsfContentDescriptor}.
 */
@Deprecated
public abstract class AsfBaseDescriptor extends MetadataProperty {
    private final int asfContentType;

    AsfBaseDescriptor(String name, int asfContentType, Object descriptorValue) {
        super(name, PropertyValue.fromObject(descriptorValue));

        this.asfContentType = asfContentType;
    }

    /**
     * Gets the value content type.
     */
    public final int getAsfContentType() {
        return this.asfContentType;
    }

    @Override
    public boolean equals(MetadataProperty other) {
        return isSameDescriptor(c.as(other, AsfBaseDescriptor.class));
    }

    @Override
    public boolean equals(Object obj) {
        return isSameDescriptor(c.as(obj, AsfBaseDescriptor.class));
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so the base hash is multiplied by 397 first and
        // the cast content type is XORed in after.
        return super.hashCode() * 397 ^ c.castToInt32(this.asfContentType, 8);
    }

    private boolean isSameDescriptor(AsfBaseDescriptor descriptor) {
        return super.equals(descriptor) &&
                this.asfContentType == descriptor.asfContentType;
    }
}
