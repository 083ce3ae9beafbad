/*
 * Describes a raw file type and adds a byte order to it, kept as a read-only dictionary property
 * and exposed through one extra descriptor appended to the inherited ones.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;

import java.util.Iterator;

public class RawTypePackage extends FileTypePackage
{
    /// <summary>
    /// Gets raw file byte order.
    /// </summary>
	public final ByteOrder getByteOrder() {
		// Returns ByteOrder.Unknown when no value is stored.
		return getPropertyValue("ByteOrder").toValueOrDefault(ByteOrder.Unknown);
	}
	private void setByteOrder(ByteOrder value) {
		setPropertyValue("ByteOrder", value);
	}

	/**
	 * The private setter runs right after the base constructor, so the byte order is fixed here.
	 */
	RawTypePackage(FileFormat fileFormat, String mimeType, String extension, ByteOrder byteOrder) {
		super(fileFormat, mimeType, extension);
		setByteOrder(byteOrder);
	}
    
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
    	l<PropertyDescriptor> descriptors = new l<PropertyDescriptor>();
    	
		// Inherited descriptors are copied first, so ByteOrder comes last; the finally block runs
		// the iterator cleanup even when copying throws.
		Iterable<PropertyDescriptor> prevDescriptors = super.buildPropertyDescriptors();
		Iterator iterator = prevDescriptors.blU();
		try {
			while (iterator.hasNext()) {
				descriptors.add((PropertyDescriptor) iterator.next());
			}
		} finally {
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, R.class)) {
				((R) iterator).dispose();
			}
		}

		// Read-only access matches the private setter.
		descriptors.add(new PropertyDescriptor("ByteOrder", MetadataPropertyType.Integer,
				PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(
						com.belvovio.metadata.internal.c.a.ms.lang.c.bm(ByteOrder.class))));
		
    	return descriptors;
    }
}
