/*
 * Chooses one ArrayStorage for an element class, once, in the constructor. getStorage returns that
 * same instance on every call.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.raster2.internal.structs.StructBase;
import com.belvovio.metadata.internal.refs.ObjectGraphSerializer;
import com.belvovio.metadata.internal.refs.TypeAnnotation;
import com.belvovio.metadata.internal.imaging.raster2.system.DataContract;

public class StorageFactory {

	private ArrayStorage storage;

	/// Initializes a new instance of the <see cref="StorageFactory"/> class.
	/// <param name="typeT">The type of element to load.</param>
	/// <param name="lock">The object graph serializer.</param>
	/// <exception cref="ArgumentNullException2">type is null.</exception>
	/// <exception cref="NotSupportedException">type is an invalid base type.</exception>
	public StorageFactory(Class typeT, ObjectGraphSerializer lock) {
		// A null class is rejected before any check calls a method on it.
		if (typeT == null) {
			throw new ArgumentNullException2("SaverLoaderFactory: type == null");
		}
		// Eight primitive types map to their own storages. Any other primitive class matches no
		// branch and reaches the fallback.
		if (typeT.isPrimitive()) {
			if (typeT == byte.class) {
				storage = new ByteArrayStorage();
			} else if (typeT == short.class) {
				storage = new ShortArrayStorage();
			} else if (typeT == int.class) {
				storage = new IntArrayStorage();
			} else if (typeT == long.class) {
				storage = new LongArrayStorage();
			} else if (typeT == float.class) {
				storage = new FloatArrayStorage();
			} else if (typeT == double.class) {
				storage = new DoubleArrayStorage();
			} else if (typeT == boolean.class) {
				storage = new BooleanArrayStorage();
			} else if (typeT == char.class) {
				storage = new CharArrayStorage();
			}
		} else if (StructBase.class.isAssignableFrom(typeT)
				|| (typeT.getAnnotation(TypeAnnotation.class) != null)) {
			// StructBase subclasses and TypeAnnotation-marked types are tested before
			// DataContract, so a type marked both ways uses ValueTypeArrayStorage. Only this
			// branch receives lock.
			storage = new ValueTypeArrayStorage<>(lock);
		} else if (typeT.getAnnotation(DataContract.class) != null) {
			storage = new BinaryObjectArrayStorage<>();
		} else if (Number.class.isAssignableFrom(typeT)) {
			// Number subclasses such as Integer or Double are rejected unless an earlier branch
			// matched.
			throw new NotSupportedException("Invalid storage class: " + typeT.getName());
		} else if (typeT == Boolean.class) {
			storage = new BoxedBooleanArrayStorage();
		} else if (typeT == Character.class) {
			storage = new BoxedCharacterArrayStorage();
		}

		// Provide fallback implementation

		if (storage == null) {
			// Any reference type left, for example String, gets Java serialization.
			storage = new SerializedObjectArrayStorage<>();
		}
	}


	public ArrayStorage getStorage() {
		return storage;
	}
}
