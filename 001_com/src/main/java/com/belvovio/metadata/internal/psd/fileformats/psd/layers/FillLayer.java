package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.formats.psd.IndexedPalette;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.PsdDocument;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.types.TypeHelper;

/**
 * Represents fill layer of Psd document.
 */
public class FillLayer extends LayerBase {
    /**
     * Initializes a new instance of the {@link FillLayer} class.
     * @param info    The layer information.
     * @param palette The palette.
     */
    FillLayer(LayerInfo info, IndexedPalette palette) {
        setLayerInfo(info);
        setPalette(palette);
    }

    /**
     * Initializes a new instance of the {@link FillLayer} class.
     *
     * @param info    The layer information.
     * @param palette The palette.
     *
     * @return The new instance of this class.
     */
    public static FillLayer create(LayerInfo info, IndexedPalette palette) {
        return new FillLayer(info, palette);
    }

    /**
     * Gets a value indicating whether this layer is visible.
     *
     * @return true if visible; otherwise, false.
     */
    @Override
    public boolean isVisible() {
        // Visibility is taken from the group end entry that closes this layer's group; this layer's
        // own flags are used only when there is no such entry.
        LayerGroupEnd adjustmentInfo = getAdjustmentInfo();
        if (adjustmentInfo == null) {
            return super.isVisible();
        }
        return adjustmentInfo.isGroupVisible();
    }

    /**
     * Gets the adjustment info.
     *
     * @return The adjustment info.
     */
    public final LayerGroupEnd getAdjustmentInfo() {
        // Get the document
        PsdDocument document = TypeHelper.as(getContainer(), PsdDocument.class);
        // Without a PsdDocument container there is no layer list to search.
        if (document == null) {
            return null;
        }

        // bounds[1] is the index of the closing entry in document.getLayers(); it is negative when
        // no closing entry is found.
        int[] bounds = new LayerGroupHelper(document).findGroupBounds(this);
        if (bounds[1] < 0) {
            return null;
        }

        // The cast requires that entry to be a LayerGroupEnd; any other layer type throws
        // ClassCastException.
        return (LayerGroupEnd) document.getLayers()[bounds[1]];
    }
}
