package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.formats.psd.Color2;
import com.belvovio.metadata.internal.imaging.formats.psd.IndexedPalette;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.fillsettings.LinkedFillSettings;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.LinkedResource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.LinkedResourcesBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.strokeresources.BasicStrokeResource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.strokeresources.StrokeResource;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPaths;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fill.FillSettingsFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerinfo.LayerInfoFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pathloading.VectorPathsLoader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.strokeloading.StrokeResourcesLoader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.types.TypeHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.MessageFormatter;

/**
 * Represents a Vector layer in the Psd document
 */
public class VectorShapeLayer extends LayerBase {
    /**
     * The vector paths
     */
    private VectorPaths vectorPaths;

    /**
     * Gets the stroke resources
     */
    private StrokeResource strokeResources;

    /**
     *  The fill settings
     */
    private FillSettings fillSettings;

    /**
     * Initializes a new instance of the {@link VectorShapeLayer} class.
     */
    public VectorShapeLayer() {
        // A new shape layer gets default info and an opaque fill. It also gets a stroke that is
        // configured but starts disabled.
        setLayerInfo(LayerInfoFactory.create(1));

        ColorFillSettings fillCol = new ColorFillSettings();
        fillCol.setColor(Color2.fromArgb(0xFF, 9, 235, 50));
        setFillSettings(fillCol);

        // Set before the calls below, which reach the stroke through getStrokeResources().
        setStrokeResources(new BasicStrokeResource());
        getStrokeResources().setSize(7.41);
        // The stroke keeps its size, alignment, cap, join and black fill, but starts switched off.
        getStrokeResources().setEnabled(false);
        getStrokeResources().setLineAlignment((short) 1);
        getStrokeResources().setLineCapType((short) 2);
        getStrokeResources().setLineJoinType((short) 2);

        ColorFillSettings strokeFillCol = new ColorFillSettings();
        strokeFillCol.setColor(Color2.fromArgb(0xFF, 0, 0, 0));
        getStrokeResources().setFillSettings(strokeFillCol);
    }

    /**
     * Initializes a new instance of the {@link VectorShapeLayer} class.
     *
     * @param info    The layer information.
     * @param palette The palette.
     */
    private VectorShapeLayer(LayerInfo info, IndexedPalette palette) {
        // Loaded layers take their info from the base constructor. Paths, stroke and fill stay
        // null until onLoading runs.
        super(info, palette);
    }

    /**
     * Initializes a new instance of the {@link VectorShapeLayer} class.
     *
     * @param info    The layer information.
     * @param palette The palette.
     *
     * @return The new instance of this class.
     */
    public static VectorShapeLayer create(LayerInfo info, IndexedPalette palette) {
        return new VectorShapeLayer(info, palette);
    }

    /**
     * Gets the stroke resources.
     *
     * @return The stroke resources.
     */
    public final StrokeResource getStrokeResources() {
        return strokeResources;
    }

    /**
     * Sets the stroke resources.
     * @param value
     */
    public final void setStrokeResources(StrokeResource value) {
        strokeResources = value;
    }

    /**
     * Gets the fill settings.
     *
     * @return The fill settings.
     */
    public final FillSettings getFillSettings() {
        return fillSettings;

    }

    /**
     * Sets the fill settings.
     *
     */
    public final void setFillSettings(FillSettings value) {
        fillSettings = value;
    }

    /**
     * Called when Layer loading is starting.
     */
    @Override
    public void onLoading() {
        // The base loading runs first, before the loaders below read from this layer.
        super.onLoading();

        // All three fields are replaced, so any values set before loading are discarded.
        vectorPaths = VectorPathsLoader.load(this);
        strokeResources = StrokeResourcesLoader.load(this);
        fillSettings = FillSettingsFactory.createFillSettings(this);
    }

    /**
     * Links the stroke and shape fill settings to the resources with matching ids.
     *
     * @param exitingDoc     The existing document.
     * @param associateLayer The associate layer record.
     */
    public final void linkFillResources(Object exitingDoc, LayerRecord associateLayer) {
        // strokeResources must be non-null here. TypeHelper.as yields null for settings that are
        // not linked.
        LinkedFillSettings strokeFillSettings = TypeHelper.as(strokeResources.getFillSettings(), LinkedFillSettings.class);
        LinkedFillSettings shapeFillSettings = TypeHelper.as(fillSettings, LinkedFillSettings.class);
        // Neither setting is linked, so there is nothing to resolve.
        if (strokeFillSettings == null && shapeFillSettings == null) {
            return;
        }

        // Only the first LinkedResourcesBlock is searched; the break below stops at it.
        for (TaggedBlock block : associateLayer.getTaggedBlocks()) {
            if (TypeHelper.is(block, LinkedResourcesBlock.class)) {
                LinkedResourcesBlock idsRes = (LinkedResourcesBlock) block;

				for (LinkedResource res : idsRes.getResources()) {
                    if (strokeFillSettings != null) {
                        // The loop does not stop at a match, so when ids repeat, the last matching
                        // resource wins.
                        if (MessageFormatter.compare(res.getResourceId(), strokeFillSettings.getLinkedResourceId(), true) == 0) {
                            strokeFillSettings.setLinkedResource(res);
                        }
                    }

                    if (shapeFillSettings != null) {
                        if (MessageFormatter.compare(res.getResourceId(), shapeFillSettings.getLinkedResourceId(), true) == 0) {
                            shapeFillSettings.setLinkedResource(res);
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Returns true if the layer has vector paths.
     *
     * @return boolean
     */
    @Override
    public boolean hasContent() {
        // With null paths or an empty record array, the layer is treated as having no content.
        if ((vectorPaths == null) || (vectorPaths.getRecords().length == 0)) {
            return false;
        }

        return true;
    }
}
