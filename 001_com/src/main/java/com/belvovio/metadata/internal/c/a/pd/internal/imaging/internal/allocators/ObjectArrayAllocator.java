/*
 * Builds arrays of a fixed reference element type and uses the attached object as the fill value.
 * An element type implementing CloneableObject gets a fresh Clone() in each slot when the fill
 * differs from the type's default. Any other type gets the same reference in every slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocators;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.DefaultValues;

import java.lang.reflect.Array;
import java.util.Arrays;

class ObjectArrayAllocator implements ArrayAllocatorFactory.ArrayAllocator {

    private Class<?> elementType;

    ObjectArrayAllocator(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Object allocateArray(int bufferLength, Object attachedObject) {
        Object[] array;
        // The fill is compared against DefaultValues for the element type, so a fill equal to the
        // default needs no per-slot work.
        boolean isDiffThanDefault = !ObjectUtils.equals(attachedObject, DefaultValues.defaultValueOf(this.elementType));
        if(CloneableObject.class.isAssignableFrom(this.elementType)) {
            // A null or default fill goes through TypeCast.createArray, and no cloning is done.
            if(!isDiffThanDefault || attachedObject == null)
                array = (Object[])TypeCast.createArray(elementType, new int[] {bufferLength});
            else {
                // every element gets its own copy of the template
                CloneableObject template = (CloneableObject) attachedObject;
                array = (Object[])Array.newInstance(elementType, bufferLength);
                for (int i = 0; i < bufferLength; i++) {
                    array[i] = template.Clone();
                }
            }
        } else {
            array = (Object[])Array.newInstance(elementType, bufferLength);
            if(attachedObject != null) {
                // Arrays.fill stores one instance in every slot, so a change made through one
                // element shows through all of them.
                Arrays.fill((Object[])array, attachedObject);
            }
        }
        return array;
    }

}
