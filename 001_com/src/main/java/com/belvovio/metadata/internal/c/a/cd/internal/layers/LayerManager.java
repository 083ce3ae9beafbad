package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Manages layers and layer folders.
 */
public final class LayerManager {

    /**
     * Every operation reads and rewrites this image's flat layer array. A group spans from its
     * section divider up to its own LayerGroup entry, which comes after its children.
     */
    private final PsdImage psdImage;

    /**
     * Initializes a new instance of the LayerManager class.
     *
     * @param psdImage The containing PsdImage.
     */
    public LayerManager(PsdImage psdImage) {
        if (psdImage == null) {
            throw new ArgumentNullException("The psdImage argument cannot be NULL.");
        }

        this.psdImage = psdImage;
    }

    /**
     * Gets the top-level layers; the contents of groups are skipped.
     *
     * @return The array of the top-level layers.
     */
    public final PsdLayer[] getLayers() {
        // Each divider-to-group span collapses to its group entry alone, so nested contents are
        // not listed.
        return removeSectionDividers(psdImage.getLayers());
    }

    /**
     * Gets the child layers of the specified layer group.
     *
     * @param folder The folder.
     * @return The layers inside the specified group.
     */
    public final PsdLayer[] getChildLayers(LayerGroup folder) {
        LayerValidator.validateFolder(folder, psdImage);
        // Children are the layers strictly between the divider and the group entry. Nested groups
        // inside are collapsed the same way.
        return removeSectionDividers(getChildren(folder));
    }

    /**
     * Adds the layer to the end of the current PsdImage.
     * If the layer is {@link LayerGroup folder}, all its children layers will also be added to the end.
     * <p>
     * If the layer belongs to another PsdImage, it will be moved to the current PsdImage.
     *
     * @param newLayer The new layer.
     */
    public final void addLayer(PsdLayer newLayer) {
        // Appending at the array length puts the layer, or the whole span of a group, after
        // everything else.
        int index = psdImage.getLayers().length;
        PsdLayer[] layers = expandGroups(newLayer);
        insertLayers(psdImage, index, layers);
    }

    /**
     * Adds the layer to the end of the group.
     *
     * @param folder   The folder to which the layer is added.
     * @param newLayer The new layer.
     */
    public final void addLayerToGroup(LayerGroup folder, PsdLayer newLayer) {
        LayerValidator.validateFolder(folder, psdImage);

        // Inserting at the group entry's own index shifts that entry right, so the new layers
        // become the group's last children.
        int index = findIndex(folder);
        PsdLayer[] layers = expandGroups(newLayer);
        insertLayers(psdImage, index, layers);
    }

    /**
     * Inserts the layer into the specified position.
     * If the layer is {@link LayerGroup folder}, all its children layers will also be added.
     * <p>
     * If the layer belongs to another PsdImage, it will be moved to the current PsdImage.
     *
     * @param index    The index.
     * @param newLayer The new layer.
     */
    public final void insertLayer(int index, PsdLayer newLayer) {
        PsdLayer[] layers = getLayers();
        LayerValidator.validateIndex(index, layers.length);

        // Maps a top-level index to a flat index just after the previous top-level layer. For
        // example, top-level index 2 with its predecessor at flat index 7 gives 8; when the
        // predecessor is a group, this lands after its whole span.
        int generalIndex = 0;
        if (index == 0) {
            generalIndex = 0;
        } else {
            PsdLayer predecessor = layers[index - 1];
            int predecessorIndex = findIndex(predecessor);
            generalIndex = predecessorIndex + 1;
        }

        PsdLayer[] expanded_layers = expandGroups(newLayer);

        insertLayers(psdImage, generalIndex, expanded_layers);
    }

    /**
     * Inserts the layer into the specified position within a group.
     *
     * @param folder   The folder to which the layer is added.
     * @param index    The index.
     * @param newLayer The new layer.
     */
    public final void insertLayerInGroup(LayerGroup folder, int index, PsdLayer newLayer) {
        LayerValidator.validateFolder(folder, psdImage);
        PsdLayer[] layers = getChildLayers(folder);
        LayerValidator.validateIndex(index, layers.length);

        int generalIndex = 0;
        if (index == 0) {
            // Index 0 inside a group means directly after the group's section divider.
            final int[] folderRange = getGroupRange(folder);
            generalIndex = folderRange[0] + 1;
        } else {
            final PsdLayer predecessor = layers[index - 1];
            final int predecessorIndex = findIndex(predecessor);
            generalIndex = predecessorIndex + 1;
        }

        PsdLayer[] expanded_layers = expandGroups(newLayer);

        insertLayers(psdImage, generalIndex, expanded_layers);
    }

    /**
     * Removes all layers.
     */
    public final void clearLayers() {
        psdImage.setLayers(new PsdLayer[0]);
    }

    /**
     * Removes all layers inside the folder.
     *
     * @param folder The folder whose children layers will be cleared.
     */
    public final void clearGroupContents(LayerGroup folder) {
        LayerValidator.validateFolder(folder, psdImage);
        final int[] folderRange = getGroupRange(folder);
        List<PsdLayer> newLayers = new List<>();

        PsdLayer[] layers = psdImage.getLayers();

        for (int i = 0; i < layers.length; i++) {
            // Keeps everything up to and including the divider, and from the group entry on. For
            // example, range {3,7} drops 4..6.
            if (i <= folderRange[0] || i >= folderRange[1]) {
                newLayers.addItem(layers[i]);
            }
        }
        ((PsdImage) folder.getContainer()).setLayers(newLayers.toArray(new PsdLayer[0]));
    }

    /**
     * Gets the layer index among the top-level layers or -1 if the layer is not one of them.
     *
     * @param layer The layer.
     * @return The index.
     */
    public final int getIndex(PsdLayer layer) {
        return indexOfLayer(getLayers(), layer);
    }

    /**
     * Gets the layer index among all layers in the group or -1 if the folder does not contain the specified layer.
     *
     * @param folder The folder.
     * @param layer  The layer.
     * @return The index.
     */
    public final int getIndexInGroup(LayerGroup folder, PsdLayer layer) {
        LayerValidator.validateFolder(folder, psdImage);
        return indexOfLayer(getChildLayers(folder), layer);
    }

    /**
     * Gets the index of the specified layer.
     * If the layer does not exist, a negative value is returned.
     *
     * @param layer The layer.
     * @return The index.
     */
    public final int findIndex(PsdLayer layer) {
        return indexOfLayer(psdImage.getLayers(), layer);
    }

    /**
     * Removes the layer. If the layer is a {@link LayerSectionDivider} or a {@link LayerGroup}, all connected layers are removed.
     *
     * @param removeLayer The layer to remove.
     * @return A bool value indicating whether the layer has been removed from the collection.
     */
    public final boolean removeLayer(PsdLayer removeLayer) {
        // Only top-level layers are found here; a layer nested in a group yields false.
        int index = getIndex(removeLayer);
        if (index < 0) {
            return false;
        }

        return removeFromImage(psdImage, removeLayer);
    }

    /**
     * Removes the layer from the group. If the layer is a {@link LayerSectionDivider} or a {@link LayerGroup}, all connected layers are removed.
     */
    public final boolean removeLayerFromGroup(LayerGroup folder, PsdLayer removeLayer) {
        LayerValidator.validateFolder(folder, psdImage);

        int index = getIndexInGroup(folder, removeLayer);
        if (index < 0) {
            return false;
        }

        return removeFromImage(psdImage, removeLayer);
    }

    protected static PsdLayer[] getChildren(LayerGroup group) {
        return getGroupLayers(group, false);
    }

    static PsdLayer[] getGroupLayers(LayerGroup group, boolean includeFolder) {
        // Builds a manager on the group's own container, so this static helper works for any
        // image.
        int[] groupRange = new LayerManager((PsdImage) group.getContainer()).getGroupRange(group);
        // Without the folder, the slice runs from divider+1 up to, but not including, the group
        // entry. With it, the slice widens by one at each end. For example, range {2,6} gives 3..5
        // (3 layers) or 2..6 (5 layers).
        int startIndex = groupRange[0] + 1;
        int length = groupRange[1] - startIndex;
        if (includeFolder) {
            startIndex--;
            length += 2;
        }

        return sliceLayers((PsdImage) group.getContainer(), startIndex, length);
    }

    /**
     * Gets the {start, end} range of the group: the indices of its section divider and of the folder itself.
     *
     * @return The group range.
     */
    public int[] getGroupRange(LayerGroup group) {
        // Either bound is -1 when the group or its divider is not found.
        int folderIndex = findIndex(group);
        int groupStart = findGroupStart(folderIndex, psdImage.getLayers());
        return new int[]{groupStart, folderIndex};
    }

    /**
     * Gets the {start, end} range of the section: the indices of the divider itself and of its closing folder.
     *
     * @return The group range.
     */
    public int[] getSectionRange(LayerSectionDivider folder) {
        int folderIndex = findIndex(folder);
        int groupEnd = findGroupEnd(folderIndex, psdImage.getLayers());
        return new int[]{folderIndex, groupEnd};
    }

    /**
     * Scans forward from a divider for its matching group entry. Nested dividers are counted so
     * inner group entries are skipped; returns -1 without a match.
     */
    private static int findGroupEnd(int folderIndex, PsdLayer[] layers) {
        int containersCount = 0;

        for (int i = folderIndex + 1; i < layers.length; i++) {
            PsdLayer layer = layers[i];

            if (TypeConverter.isInstanceOf(layer, LayerSectionDivider.class)) {
                containersCount++;
            } else if (TypeConverter.isInstanceOf(layer, LayerGroup.class)) {
                if (containersCount == 0) {
                    return i;
                }

                containersCount--;
            }
        }

        return -1;
    }

    /**
     * Scans backward from a group entry for its matching divider. Nested group entries are counted
     * so inner dividers are skipped; returns -1 without a match.
     */
    private static int findGroupStart(int folderIndex, PsdLayer[] layers) {
        int nestedLevel = 0;

        for (int i = folderIndex - 1; i >= 0; i--) {
            PsdLayer layer = layers[i];

            if (TypeConverter.isInstanceOf(layer, LayerSectionDivider.class)) {
                if (nestedLevel == 0) {
                    return i;
                }

                nestedLevel--;
            } else if (TypeConverter.isInstanceOf(layer, LayerGroup.class)) {
                nestedLevel++;
            }
        }

        return -1;
    }

    private static void insertLayers(PsdImage psdImage, int index, PsdLayer... layers) {
        for (int i = 0; i < layers.length; i++) {
            // All layers are validated before any is moved, so a rejected layer leaves both images
            // unchanged.
            LayerValidator.validateNewLayer(layers[i], psdImage);
        }

        for (int i = 0; i < layers.length; i++) {
            PsdLayer layer = layers[i];

            // Remove the layer from the previous container.
            if (layer.getContainer() != null && layer.getContainer() != psdImage) {
                // The layer is taken out of its old image before being added here.
                removeFromImage((PsdImage) layer.getContainer(), layer);
            }

            // Add a layer to the new container.
            psdImage.addLayerAt(layer, index);
            // Advancing the index keeps the inserted layers in their given order.
            index++;
        }
    }

    private static PsdLayer[] expandGroups(PsdLayer... layers) {
        List<PsdLayer> result = new List<PsdLayer>();

        for (int i = 0; i < layers.length; i++) {
            PsdLayer layer = layers[i];

            // A group expands to its full span, divider through group entry, so the whole
            // structure moves together.
            LayerGroup layerFolder = TypeConverter.cast(layer, LayerGroup.class);
            if (layerFolder != null) {
                List<PsdLayer> layerList = SystemArray.asGenericList(getGroupLayers(layerFolder, true));
                result.addRange(layerList);
            } else {
                result.addItem(layer);
            }
        }

        return result.toArray(new PsdLayer[0]);
    }

    private static PsdLayer[] sliceLayers(PsdImage psdImage, int index, int count) {
        PsdLayer[] all_layers = psdImage.getLayers();
        PsdLayer[] result = new PsdLayer[count];
        SystemArray.copy(all_layers, index, result, 0, count);
        return result;
    }

    private static boolean removeFromImage(PsdImage psdImage, PsdLayer removeLayer) {
        if (removeLayer == null) {
            throw new ArgumentNullException("removeLayer");
        }

        PsdLayer[] all_layers = psdImage.getLayers();
        int index = indexOfLayer(all_layers, removeLayer);
        if (index < 0) {
            return false;
        }

        // The range of the layers to remove.
        int[] range;

        if (TypeConverter.isInstanceOf(removeLayer, LayerGroup.class)) {
            range = new LayerManager(psdImage).getGroupRange((LayerGroup) removeLayer);
        } else if (TypeConverter.isInstanceOf(removeLayer, LayerSectionDivider.class)) {
            range = new LayerManager(psdImage).getSectionRange((LayerSectionDivider) removeLayer);
        } else {
            range = new int[]{index, index};
        }

        // Copies everything before range[0] and after range[1]. For example, 10 layers with range
        // {2,5} leave 6 layers: 0..1, then 6..9.
        int groupLength = range[1] - range[0] + 1;
        PsdLayer[] new_layers = new PsdLayer[all_layers.length - groupLength];
        SystemArray.copy(all_layers, 0, new_layers, 0, range[0]);
        SystemArray.copy(all_layers, range[1] + 1, new_layers, range[0], new_layers.length - range[0]);

        psdImage.setLayers(new_layers);

        // True whenever at least one layer was dropped.
        return all_layers.length != new_layers.length;
    }

    private static int indexOfLayer(PsdLayer[] layers, PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }

        for (int i = 0; i < layers.length; i++) {
            // Layers match by unique id with ordinal comparison, not by reference.
            if (StringHelper.equalsOrdinal(layers[i].getUniqueId(), layer.getUniqueId())) {
                return i;
            }
        }

        return -1;
    }

    private static PsdLayer[] removeSectionDividers(PsdLayer[] layers) {
        List<PsdLayer> result = new List<PsdLayer>();

        for (int i = 0; i < layers.length; i++) {
            PsdLayer layer = layers[i];

            LayerSectionDivider sectionDivider = TypeConverter.cast(layer, LayerSectionDivider.class);

            if (sectionDivider != null) {
                int[] section_range = new LayerManager((PsdImage) sectionDivider.getContainer()).getSectionRange(sectionDivider);
                // Jumps to just before the closing group entry, so the loop's increment lands on
                // it and only that entry is kept.
                i = i + (section_range[1] - section_range[0]) - 1;
            } else {
                result.addItem(layer);
            }
        }

        return result.toArray(new PsdLayer[0]);
    }
}
