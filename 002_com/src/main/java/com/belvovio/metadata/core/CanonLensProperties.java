/*
 * Builds a fresh two-entry descriptor list on each call: one from tag 0 and the value 3 through
 * the inherited add, one named FocalType of type Integer, each with its own FocalTypeInterpreter
 * and Update access.
 */
package com.belvovio.metadata.core;

class CanonLensProperties extends PropertyDescriptorFactory {
    @Override
    public Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            // Descriptor addressed by tag number
            add(CanonLensProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0), 9), 3, PropertyAccessLevels.Update, new FocalTypeInterpreter()));

            // Descriptor addressed by name
            add(new PropertyDescriptor("FocalType", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FocalTypeInterpreter()));
        }};
    }
}
