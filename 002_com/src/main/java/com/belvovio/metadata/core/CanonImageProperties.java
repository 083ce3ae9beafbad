/*
 * Builds a fresh descriptor list on each call. It first adds 11 entries created through the
 * inherited add from a tag number and the fixed value 3, then 11 named Integer descriptors. All
 * entries use the Update access level. The named entry at each position uses the same interpreter
 * class as the tag entry at that position, each with its own new instance.
 */
package com.belvovio.metadata.core;

/**
 * Package-private and, like CanonCustomFunctions, has getPropertyDescriptors as its only member.
 */
class CanonImageProperties extends PropertyDescriptorFactory {
    @Override
    public Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // A new anonymous l subclass is created per call and filled by its instance initializer,
        // so each caller gets its own list and interpreters.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            // Descriptors addressed by tag number
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(3), 9), 3, PropertyAccessLevels.Update, new FontStream()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(6), 9), 3, PropertyAccessLevels.Update, new RawJpgQualityInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(7), 9), 3, PropertyAccessLevels.Update, new RawJpgSizeInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(8), 9), 3, PropertyAccessLevels.Update, new GuideValue()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(9), 9), 3, PropertyAccessLevels.Update, new BackgroundFill()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(14), 9), 3, PropertyAccessLevels.Update, new FilterEffectInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(15), 9), 3, PropertyAccessLevels.Update, new ToningEffectInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(19), 9), 3, PropertyAccessLevels.Update, new LiveViewShootingInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(23), 9), 3, PropertyAccessLevels.Update, new ShutterModeInterpreter()));
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(25), 9), 3, PropertyAccessLevels.Update, new FlashExposureLockInterpreter()));
            // Tag 61 is the largest here; its named counterpart RFLensType closes the named block.
            add(CanonImageProperties.this.add(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(61), 9), 3, PropertyAccessLevels.Update, new RfLensTypeInterpreter()));

            // Descriptors addressed by name
            add(new PropertyDescriptor("BracketMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FontStream()));
            add(new PropertyDescriptor("RawJpgQuality", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new RawJpgQualityInterpreter()));
            add(new PropertyDescriptor("RawJpgSize", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new RawJpgSizeInterpreter()));
            add(new PropertyDescriptor("LongExposureNoiseReduction2", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new GuideValue()));
            add(new PropertyDescriptor("WBBracketMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new BackgroundFill()));
            add(new PropertyDescriptor("FilterEffect", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FilterEffectInterpreter()));
            add(new PropertyDescriptor("ToningEffect", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ToningEffectInterpreter()));
            add(new PropertyDescriptor("LiveViewShooting", MetadataPropertyType.Integer,  PropertyAccessLevels.Update, new LiveViewShootingInterpreter()));
            add(new PropertyDescriptor("ShutterMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ShutterModeInterpreter()));
            add(new PropertyDescriptor("FlashExposureLock", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new FlashExposureLockInterpreter()));
            // RFLensType ends the named block with the same interpreter class as tag 61, keeping
            // the two blocks aligned by position.
            add(new PropertyDescriptor("RFLensType", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new RfLensTypeInterpreter()));
        }};
    }
}
