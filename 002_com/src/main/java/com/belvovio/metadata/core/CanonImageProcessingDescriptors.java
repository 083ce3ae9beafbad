/*
 * Builds the image-processing property descriptors for Canon metadata in the instance initializer
 * of an anonymous subclass of l, returning a new collection on each call. Six entries come from
 * createDescriptor with c.V first arguments 1 to 5 and 10, the value 4 and Update access. Six
 * named Long entries follow with the same interpreter classes in the same order, for example
 * PeripheralIlluminationCorr with OnOffValueMap.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/** Image processing. */
class CanonImageProcessingDescriptors extends PropertyDescriptorFactory
{
	public Iterable<PropertyDescriptor> createDescriptors()
	{
		return new l<PropertyDescriptor>()
		{
			{
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(1, 9), 4, PropertyAccessLevels.Update, new OnOffValueMap()));
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(2, 9), 4, PropertyAccessLevels.Update, new AutoLightingOptimizerInterpreter()));
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(3, 9), 4, PropertyAccessLevels.Update, new HighlightTonePriorityInterpreter()));
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(4, 9), 4, PropertyAccessLevels.Update, new LongExposureNoiseReductionInterpreter()));
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(5, 9), 4, PropertyAccessLevels.Update, new HighIsoNoiseReductionInterpreter()));
				add(CanonImageProcessingDescriptors.this.createDescriptor(c.V(10, 9), 4, PropertyAccessLevels.Update, new PlotAreaElements()));

				add(new PropertyDescriptor("PeripheralIlluminationCorr", MetadataPropertyType.Long, PropertyAccessLevels.Update, new OnOffValueMap()));
				// These four names, AutoLightingOptimizer through HighISONoiseReduction, are the
				// same strings CanonCustomFunctions2 uses as property keys; renaming only one side
				// leaves the two spellings apart.
				add(new PropertyDescriptor("AutoLightingOptimizer", MetadataPropertyType.Long, PropertyAccessLevels.Update, new AutoLightingOptimizerInterpreter()));
				add(new PropertyDescriptor("HighlightTonePriority", MetadataPropertyType.Long, PropertyAccessLevels.Update, new HighlightTonePriorityInterpreter()));
				add(new PropertyDescriptor("LongExposureNoiseReduction", MetadataPropertyType.Long, PropertyAccessLevels.Update, new LongExposureNoiseReductionInterpreter()));
				add(new PropertyDescriptor("HighISONoiseReduction", MetadataPropertyType.Long, PropertyAccessLevels.Update, new HighIsoNoiseReductionInterpreter()));
				add(new PropertyDescriptor("DigitalLensOptimizer", MetadataPropertyType.Long, PropertyAccessLevels.Update, new PlotAreaElements()));
			}
		};
	}
}
