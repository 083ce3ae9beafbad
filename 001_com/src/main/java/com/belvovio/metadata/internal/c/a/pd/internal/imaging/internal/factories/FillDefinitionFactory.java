/*
 * Builds the resource blocks of a fill layer: a fill definition picked by an integer fill type,
 * then a layer-name resource with an empty name, then the shared default resources from
 * ResourceFactory with 0 as their bytesFromEnd. Fill types 0, 1 and 2 give a color matrix seeded
 * with black, gradient settings and a pattern effect built from two empty strings; any other value
 * raises ImagingException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.FillType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdBlockMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PatternEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class FillDefinitionFactory {
    public static ResourceBlock[] createFillResources(int fillType) {
        ObjectList<ResourceBlock> result = new ObjectList<>();
        // The definition is built first, so an unsupported type throws before any other resource
        // is created, and it always sits at index 0 of the returned array.
        result.addItem(createFillDefinition(fillType));
        result.addItem(ResourceFactory.createLayerNameResource(StringHelper.empty));
        result.addRange(ResourceFactory.createDefaultResources(0));
        return result.toArray(new ResourceBlock[0]);
    }

    private static DescriptorResource createFillDefinition(int fillType) {
        DescriptorResource definition;
        if (fillType == 0) {
            definition = new PsdBlockMatrix(Color2.getBlack().Clone());
        } else if (fillType == 1) {
            definition = new GradientSettings();
        } else if (fillType == 2) {
            definition = new PatternEffect(StringHelper.empty, StringHelper.empty);
        } else {
            // Any value other than 0, 1 or 2, negatives included, lands here, and EnumHelper turns
            // the number into its FillType name for the message.
            throw new ImagingException(StringHelper.concat(new String[]{"FillType '", EnumHelper.getEnumName(FillType.class, fillType), "' is not supported."}));
        }

        return definition;
    }
}
