/*
 * Picks the SaverLoader that moves arrays of one element class to and from a ByteBuffer, testing
 * the class in a fixed order in the constructor and keeping the result for getSaverLoader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.saverloader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.Persistable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

public class SaverLoaderFactory {
    private SaverLoader saverLoader = null;

    public SaverLoaderFactory(final Class type, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ObjectSerializer copier) {
        if (type == null) {
            throw new ArgumentNullException("SaverLoaderFactory: type == null");
        }

        // Each of the eight primitive types has its own loader; a primitive matching none of them,
        // such as void, falls through to the serializing default.
        if (type.isPrimitive()) {
            if (type == byte.class) {
                saverLoader = new ByteSaverLoader();
            } else if (type == short.class) {
                saverLoader = new ShortSaverLoader();
            } else if (type == int.class) {
                saverLoader = new IntSaverLoader();
            } else if (type == long.class) {
                saverLoader = new LongSaverLoader();
            } else if (type == float.class) {
                saverLoader = new FloatSaverLoader();
            } else if (type == double.class) {
                saverLoader = new DoubleSaverLoader();
            } else if (type == boolean.class) {
                saverLoader = new BooleanPrimitiveSaverLoader();
            } else if (type == char.class) {
                saverLoader = new CharPrimitiveSaverLoader();
            }
        } else if (CloneableObject.class.isAssignableFrom(type) || type.getAnnotation(Persistable.class) != null) {
            saverLoader = new ValueTypeSaverLoader<>(copier);
        } else {
            final ApiAttribute apiAttribute = (ApiAttribute) type.getAnnotation(ApiAttribute.class);
            if (apiAttribute != null) {
                saverLoader = new AnnotatedSaverLoader<>();
            } else if (Number.class.isAssignableFrom(type)) {
                throw new InvalidOperationException("Invalid storage class: " + type.getName());
            } else if (type == Boolean.class) {
                saverLoader = new BooleanSaverLoader();
            } else if (type == Character.class) {
                saverLoader = new CharacterSaverLoader();
            }
        }

        // Any class left unmatched, such as String, falls back to Java serialization.
        if (saverLoader == null) {
            saverLoader = new SerializingSaverLoader<>();
        }
    }

    public SaverLoader getSaverLoader() {
        return saverLoader;
    }
}
