/*
 * Gets and sets path resources through the tag array held by image options. getResources gathers
 * resources from every tag with id 34377, in tag order. setResources copies the tags into a list,
 * finds or adds that tag, stores the resources in it and writes the whole array back to the
 * options.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffresources;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers.TiffTagHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Reads and writes the path resources stored in the tags of image options.
 */
public class TiffResourceAccessor {
    private final ImageOptions options;

    public TiffResourceAccessor(ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
    }

    /**
     * When no tag matches, the result is an empty list.
     */
    public final ObjectList<PathResource> getResources() {
        ObjectList<PathResource> result = new ObjectList<PathResource>();
        Iterator<TiffDataType> pathResourceEntry = readResourceEntries().getEnumerator();
        try {
            while (pathResourceEntry.hasNext()) {
                result.addRange(TiffTagHelper.getResources(pathResourceEntry.next()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(pathResourceEntry, Disposable.class)) {
                ((Disposable) pathResourceEntry).dispose();
            }
        }

        return result;
    }

    public final void setResources(ObjectList<PathResource> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        // Copied into a list so a missing tag can be added. The list is turned back into an array,
        // because the options store an array.
        ObjectList<TiffDataType> entries = new ObjectList<TiffDataType>(SystemArray.asList(this.options.getTags()));
        // 34377: path resource tag
        TiffDataType pathResourceTag = TiffTagHelper.getOrAddTagType(entries, 34377);
        TiffTagHelper.setResources(pathResourceTag, resources);

        this.options.setTags((TiffDataType[]) entries.toArray(new TiffDataType[0]));
    }

    private Enumerable<TiffDataType> readResourceEntries() {
        // Keeps only the tags whose id is 34377.
        return TiffTagHelper.filterTagsById(SystemArray.asList(this.options.getTags()), 34377);
    }
}
