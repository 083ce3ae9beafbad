/*
 * Builds the color-related property descriptors for Canon metadata by filling an anonymous
 * subclass of l in its instance initializer. Six entries are created through the inherited
 * createDescriptor from a c.V(n, 9) key, the value 4 and Update access. Six more are created by
 * name as Long properties. The two groups line up by interpreter class: CompressionFormat,
 * Saturation, ColorTone, ColorSpace2, ColorMatrix and CanonLogVersion use the same interpreter
 * types as the entries at the same positions above.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/** Color information. */
class CanonColorDescriptors extends PropertyDescriptorFactory
{
	public Iterable<PropertyDescriptor> createDescriptors()
	{
		// Each call returns a new collection and constructs new interpreter instances, so no
		// interpreter object is shared between descriptors or between calls.
		return new l<PropertyDescriptor>()
		{
			{
				add(CanonColorDescriptors.this.createDescriptor(c.V(4, 9), 4, PropertyAccessLevels.Update, new CompressionFormatInterpreter()));
				add(CanonColorDescriptors.this.createDescriptor(c.V(7, 9), 4, PropertyAccessLevels.Update, new NormalModeInterpreter()));
				add(CanonColorDescriptors.this.createDescriptor(c.V(8, 9), 4, PropertyAccessLevels.Update, new FontReference()));
				add(CanonColorDescriptors.this.createDescriptor(c.V(9, 9), 4, PropertyAccessLevels.Update, new ColorSpace2Interpreter()));
				add(CanonColorDescriptors.this.createDescriptor(c.V(10, 9), 4, PropertyAccessLevels.Update, new ColorMatrixInterpreter()));
				add(CanonColorDescriptors.this.createDescriptor(c.V(11, 9), 4, PropertyAccessLevels.Update, new CanonLogVersionInterpreter()));

				add(new PropertyDescriptor("CompressionFormat", MetadataPropertyType.Long, PropertyAccessLevels.Update, new CompressionFormatInterpreter()));
				add(new PropertyDescriptor("Saturation", MetadataPropertyType.Long, PropertyAccessLevels.Update, new NormalModeInterpreter()));
				add(new PropertyDescriptor("ColorTone", MetadataPropertyType.Long, PropertyAccessLevels.Update, new FontReference()));
				add(new PropertyDescriptor("ColorSpace2", MetadataPropertyType.Long, PropertyAccessLevels.Update, new ColorSpace2Interpreter()));
				add(new PropertyDescriptor("ColorMatrix", MetadataPropertyType.Long, PropertyAccessLevels.Update, new ColorMatrixInterpreter()));
				add(new PropertyDescriptor("CanonLogVersion", MetadataPropertyType.Long, PropertyAccessLevels.Update, new CanonLogVersionInterpreter()));
			}
		};
	}
}
