/*
 * Maps a masking request to the segmentation task that handles it, and rebuilds a task from saved
 * state. createSegmentation first checks that the options and their arguments are present, then
 * branches on the method code. Code 0 needs commands arguments and yields ManualSegmentation.
 * Codes 1 to 4 need DxfHeaderKey arguments and yield KMeansSegmentation, CMeansSegmentation,
 * WatershedMethod or MaxFlowSegmenter. restoreSegmentation reads a type name from the stream and
 * rebuilds only MaxFlowSegmenter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.decomposition.DecompositionTask;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.maxflow.MaxFlowSegmenter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.watershed.WatershedMethod;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DictionaryEntry2;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.DxfHeaderKey;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.SimpleList;
import com.belvovio.metadata.internal.core.shaded.pdf.internal.masking.commands;

public final class SegmentationFactory {
    public static DecompositionTask createSegmentation(ImageSource source, DictionaryEntry2 argument) {
        // Validate arguments
        if (argument == null) {
            throw new ArgumentNullException("Image masking options is empty");
        }

        if (argument.getArguments() == null) {
            throw new ArgumentNullException("Image masking arguments is empty");
        }

        if (argument.getMethod() == 0) {
            // For code 0, a wrong argument type throws instead of falling back to the automatic
            // methods.
            if (ValueConverter.isInstanceOf(argument.getArguments(), commands.class)) {
                return new ManualSegmentation(source, argument);
            } else {
                throw new ArgumentException("Not a suitable argument type for manual segmentation. Required type is Aspose.Imaging.ImageMasking.Options.ManualMaskingArgs");
            }
        } else {
            // The type is checked once for all automatic codes. An unknown code with DxfHeaderKey
            // arguments reaches the default case, while any nonzero code with other arguments,
            // e.g. code 7 with commands arguments, throws ArgumentException first.
            if (ValueConverter.isInstanceOf(argument.getArguments(), DxfHeaderKey.class)) {
                switch (argument.getMethod()) {
                    case 1:
                        return new KMeansSegmentation(source, argument);
                    case 2:
                        return new CMeansSegmentation(source, argument);
                    case 3:
                        return new WatershedMethod(source, argument);
                    case 4:
                        return new MaxFlowSegmenter(source, argument);
                    default:
                        // For the message, the method code is turned into text with
                        // SimpleList.toString.
                        throw new NotSupportedException(StringHelper.format("Specified image automation segmentation method is not supported: {0}",
                                new Object[]{SimpleList.toString(SimpleList.class, argument.getMethod())}));

                }
            } else {
                throw new ArgumentException("Not a suitable argument type for auto segmentation. Required type is Aspose.Imaging.ImageMasking.Options.AutoMaskingArgs");
            }
        }
    }

    public static DecompositionTask restoreSegmentation(ImageSource source, DictionaryEntry2 argument, BinaryReader reader) {
        // The type name comes first in the stream; the reader is then handed to the constructor,
        // positioned at the state that follows.
        String typeName = reader.readString();
        if (StringHelper.equalsNullSafe(typeName, ValueConverter.getTypeDescriptor(MaxFlowSegmenter.class).getName())) {
            return new MaxFlowSegmenter(source, argument, reader);
        }

        // Any other type name, including those of the other segmenters built above, cannot be
        // restored.
        throw new NotSupportedException(StringHelper.format("The \"{0}\" does not support serialization.", new Object[]{typeName}));
    }
}
