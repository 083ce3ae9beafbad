/*
 * Reads a PSD stream in file order (header, color mode data, image resources, then layers) and
 * combines the parts into a PsdImage. The reads share one stream position, so their order must
 * match the layout of the file. Options can skip pixel loading, pass settings to QrSymbol and flag
 * layers for refresh once the image exists. If a runtime error occurs after layer loading has
 * begun, any layers already loaded are disposed before the exception is rethrown.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.loader;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageLoader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.formats.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.formats.psd.Vector3;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.PsdLoadSource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.ContentLayer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.QrSymbol;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.resources.ImageInfoResource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.resources.VectorMaskResource;
import com.belvovio.metadata.internal.imaging.formats.psd.imageloadoptions.Dimensions;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.ColorModeData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.ImageResources;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.LayerLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.layerloading.LayerWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.PsdHeader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.TableReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.progress.ProgressManager;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.imaging.formats.psd.progressmanagement.ProgressEventType;

/// <summary>
/// The psd file loader.
/// </summary>
class PsdImageLoader implements ImageLoader {

    @Override
    public final BrushSource load(RandomAccessStream stream, LoadOptions2 options) {
        // The count of six matches the six RelativeProgress reports made in this method.
        ProgressManager progressManager = ProgressManager.create(6, options);

        // Every later read starts from the current position, and PsdLoaderFactory.canLoad also
        // reads the header, so the stream is rewound to its beginning first.
        stream.seekBegin();

        ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);

        // Read header
        PsdHeader header = PsdHeader.read(stream);
        ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);
        ColorModeData imageInfo = ColorModeData.read(stream);

        boolean skipPixelsLoading = false;
        // When the cast yields null, pixels are loaded and QrSymbol gets its no-argument
        // configuration.
        Dimensions imageLoadOptions2 = TypeUtils.castTo(options, Dimensions.class);
        if (imageLoadOptions2 != null) {
            skipPixelsLoading = imageLoadOptions2.isSkipPixelsLoading();
            QrSymbol.configure(imageLoadOptions2);
        } else {
            QrSymbol.configure();
        }

        // The flag is stored on the header, which is later passed to LayerLoader and TableReader.
        header.setSkipPixels(skipPixelsLoading);

        // Load sections
        ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);
        ImageResources layerSection = ImageResources.read(stream, skipPixelsLoading);

        Vector3 loadSource = null;
        // A load source is built only for color mode 2 or 8, or when the color mode data is not
        // empty. Otherwise null is passed on to LayerLoader, TableReader and PsdImage.
        if (header.getColorMode() == 2 || header.getColorMode() == 8 || imageInfo.getData().length > 0) {
            loadSource = createLoadSource(layerSection, imageInfo);
        }

        LayerWriter result = null;
        try {
            ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);
            result = LayerLoader.load(stream, header, loadSource, skipPixelsLoading, progressManager);
            // Resources can only be assigned once the layer loader has produced its result.
            for (int i = 0; i < layerSection.getResources().length; i++)
                layerSection.getResources()[i].assignTo(result);

            ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);

            // A one-element array serves as an out parameter; its slot stays null when no vector
            // mask resource is found.
            VectorMaskResource[] vectorMaskInfoRef = {null};
            boolean hasVectorMaskInfo = layerSection.tryGetVectorMaskResource(vectorMaskInfoRef);
            VectorMaskResource vectorMaskInfo = vectorMaskInfoRef[0];
            if (hasVectorMaskInfo)
            {
                // The resource is applied before its data is assigned to the loaded layers.
                vectorMaskInfo.apply();

                result.getVectorMaskAssigner().assign(result.getLayers());
            }

            ProgressReporter.report(progressManager, ProgressEventType.RelativeProgress);

            // Finally create the image.
            PsdImage image = PsdImage.initialize(
                    header,
                    imageInfo,
                    layerSection,
                    result,
                    TableReader.searchRange(stream, header, loadSource, result.getImageDataInfo()),
                    loadSource,
                    6,
                    options,
                    result.getLayers().length == 0);

            // With null options, neither the layer refresh flags nor smart object linking are
            // applied.
            if (options != null) {
                applyLoadOptions(options, image);
                if (options.getTag() != null) {
                    image.linkSmartObject(options.getTag());
                }
            }
            return image;
        } catch (RuntimeException r) {
            // free resources and rethrow exception
            if (result != null && result.getLayers() != null) {
                // Only layers that are non-null and not yet disposed are disposed. The same
                // exception object is rethrown, so the caller sees the original failure.
                for (Layer pot : result.getLayers()) {
                    if (pot != null && !pot.isDisposed()) {
                        pot.dispose();
                    }
                }
            }
            throw r;
        }
    }

    /**
     * Acts only when options is a Dimensions requesting a layer refresh. Each layer is checked
     * against both types, so a layer that is both a smart object layer and a content layer gets
     * both flags.
     */
    private void applyLoadOptions(LoadOptions2 options, PsdImage image) {
        if (TypeUtils.isOfType(options, Dimensions.class)) {
            Dimensions dim = (Dimensions) options;
            if (dim.isLayerRefreshRequested()) {
                for (Layer layer : image.getLayerSnapshot()) {
                    if (TypeUtils.isOfType(layer, SmartObjectLayer.class)) {
                        ((SmartObjectLayer) layer).setModified(true);
                    }

                    if (TypeUtils.isOfType(layer, ContentLayer.class)) {
                        ((ContentLayer) layer).setRefreshRequired(true);
                    }
                }
            }
        }
    }

    /**
     * The image info resource, if present, is passed together with the color mode data; otherwise
     * the load source is built from the color mode data alone.
     */
    private static Vector3 createLoadSource(ImageResources layerSection, ColorModeData imageInfo) {
        ImageInfoResource[] resourceRef = {null};
        boolean hasResource = layerSection.tryGetImageInfoResource(resourceRef);
        ImageInfoResource resource = resourceRef[0];

        if (hasResource) {
            return new PsdLoadSource(imageInfo.getData(), resource.getInfo());
        } else {
            return new PsdLoadSource(imageInfo.getData());
        }
    }
}
