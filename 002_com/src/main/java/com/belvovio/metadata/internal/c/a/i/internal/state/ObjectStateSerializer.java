/*
 * Captures and restores an object's field values by reflection, walking from its runtime type up
 * through each base type. captureState records a StateEntry for each field it keeps and recurses
 * into fields marked for nested capture, so their values become ObjectState snapshots.
 * restoreState writes those entries back and, for nested entries, recurses into the object each
 * field currently holds. A snapshot can only be restored into an object whose type descriptor is
 * the same instance as the recorded one.
 */
package com.belvovio.metadata.internal.c.a.i.internal.state;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.annotations.CaptureNested;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.reflection.Arrays2;
import com.belvovio.metadata.internal.c.a.i.internal.reflection.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ObjectStateSerializer {
    public static ObjectState captureState(Object obj) {
        if (obj == null) {
            return null;
        }
        ObjectList objectList = new ObjectList();
        // Fields of the runtime type come first, then those of each base type in turn.
        for (TypeDescriptor type = AnnotationTypeMatcher.getTypeOf(obj); type != null; type = type.getBaseType()) {
            for (Arrays2 field : type.getFields(54)) {
                boolean nested = field.getCustomAttributes(ObjectConverter.getTypeInfo(CaptureNested.class), true).length > 0;
                if (!nested) {
                    // Falls back to a CaptureNested annotation on a matching accessor method.
                    nested = hasAnnotatedAccessor(type, field.getName());
                }
                // a backing field takes the annotation of the property it belongs to
                if (StringHelper.endsWith(field.getName(), "BackingField")) {
                    // This result replaces the one from the field and accessor checks, even when
                    // those found the annotation.
                    nested = resolveGenericField(field, type).getCustomAttributes(ObjectConverter.getTypeInfo(CaptureNested.class), true).length > 0;
                }
                // Final and init-only fields are kept only when nested; restoreState then writes
                // into the object they reference instead of reassigning them, as long as a
                // snapshot was captured.
                if (!field.isInitOnly() && !Modifier.isFinal(field.getJavaField().getModifiers()) || nested) {
                    if (!field.isPublic() || !field.getJavaField().isAccessible()) {
                        field.getJavaField().setAccessible(true);
                    }
                    // For a nested field, a null value gives a null snapshot, which restoreState
                    // later writes back as a plain value.
                    objectList.addItem(new StateEntry(field, nested ? captureState(field.getValue(obj)) : field.getValue(obj), nested));
                }
            }
        }
        return new ObjectState(AnnotationTypeMatcher.getTypeOf(obj), (StateEntry[]) objectList.toArray(new StateEntry[0]));
    }

    /**
     * Scans declared methods case-insensitively for a get, is or has accessor with no parameters,
     * or a set method whose single parameter is the declaring class itself. It returns the
     * annotation state of the first match only and does not look at later matches. For example,
     * field name size matches getSize or isSIZE.
     */
    private static boolean hasAnnotatedAccessor(TypeDescriptor type, String str) {
        Class nativeType = type.getNativeType();
        for (Method method : nativeType.getDeclaredMethods()) {
            Class[] parameterTypes = method.getParameterTypes();
            if ((method.getName().equalsIgnoreCase("get" + str) || method.getName().equalsIgnoreCase("is" + str) || method.getName().equalsIgnoreCase("has" + str)) && parameterTypes.length == 0) {
                return method.getAnnotation(CaptureNested.class) != null;
            }
            if (method.getName().equalsIgnoreCase("set" + str) && parameterTypes.length == 1 && parameterTypes[0] == nativeType) {
                return method.getAnnotation(CaptureNested.class) != null;
            }
        }
        return false;
    }

    public static void restoreState(Object obj, ObjectState objectState) {
        // If both arguments are null nothing happens; if exactly one is null,
        // ArgumentNullException is thrown.
        if (obj != null || objectState != null) {
            if (obj == null) {
                throw new ArgumentNullException("targetObject");
            } else if (objectState == null) {
                throw new ArgumentNullException("objectState");
            } else if (AnnotationTypeMatcher.getTypeOf(obj) != objectState.getType()) {
                // Reached when the two descriptors differ by reference, even if they would compare
                // equal.
                throw new ArgumentException(StringHelper.format("Object state type mismatch, object type: {0}, state type: {1}", new Object[]{AnnotationTypeMatcher.getTypeOf(obj), objectState.getType()}));
            } else {
                for (StateEntry stateEntry : objectState.getEntries()) {
                    // Nested entries whose value is not an ObjectState, such as a captured null,
                    // are assigned directly like plain fields.
                    if (!stateEntry.isNested() || !ObjectConverter.isInstanceOf(stateEntry.getValue(), ObjectState.class)) {
                        stateEntry.getMember().setValue(obj, stateEntry.getValue());
                    } else {
                        // Restores into the object the field holds now; if that field is null
                        // while the entry has a snapshot, the recursive call throws
                        // ArgumentNullException.
                        restoreState(stateEntry.getMember().getValue(obj), (ObjectState) stateEntry.getValue());
                    }
                }
            }
        }
    }

    // finds the property whose name stands between '<' and '>' in the field name
    private static ByteReader resolveGenericField(Arrays2 field, TypeDescriptor type) {
        int lastIndexOfChar = StringHelper.indexOfChar(field.getName(), '<');
        int lastIndexOfChar2 = StringHelper.indexOfChar(field.getName(), '>');
        // For the name <Size>k__BackingField, '<' is at 0 and '>' at 5, so the substring starts at
        // 1 with length 5 - 0 - 1 = 4 and yields Size.
        return type.getProperty(StringHelper.substring(field.getName(), lastIndexOfChar + 1, lastIndexOfChar2 - lastIndexOfChar - 1), 54);
    }
}
