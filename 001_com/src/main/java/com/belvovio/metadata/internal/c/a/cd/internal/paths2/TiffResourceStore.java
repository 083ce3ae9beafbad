/*
 * Reads and writes path resources kept in the tags of an ImageInfo, using the tags whose id is
 * 34377. Reading collects the resources of every matching tag. Writing puts the whole resource
 * list into one byte tag with that id, adding the tag if needed, and stores the tag array back on
 * the ImageInfo. Both operations work on the options object passed to the constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths2;

import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tifftags.TiffTagUtils;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.lib.imaging.core.system.collections.Generic.List;

import java.util.Iterator;

public class TiffResourceStore {
    /**
     * Source and target of every read and write. The constructor rejects null, so later calls use
     * it without checks.
     */
    private final ImageInfo options;

    public TiffResourceStore(ImageInfo options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
    }

    public final List<PathResource> readResources() {
        List<PathResource> resources = new List<PathResource>();
        Iterator<TiffDataType> iterator = loadTiffDataTypes().iterator();

        try {
            while (iterator.hasNext()) {
                TiffDataType dataType = iterator.next();
                // Resources from each matching tag are appended in tag order, so several matching
                // tags merge into one list. With no matching tag the list is empty.
                resources.addRange(TiffTagUtils.getResources(dataType));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                Disposable.class.cast(iterator).dispose();
            }

        }

        return resources;
    }

    public final void writeResources(List<PathResource> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        List<TiffDataType> tags = new List<TiffDataType>(SystemArray.asGenericList(this.options.getTags()));
        TiffTagUtils.setResources(TiffTagUtils.getOrAddByteTag(tags, 34377), resources);
        // Stores the edited list back as an array, so a tag added by getOrAddByteTag is among the
        // tags that options holds afterwards.
        this.options.setTags(tags.toArray(new TiffDataType[0]));
    }

    private IGenericEnumerable<TiffDataType> loadTiffDataTypes() {
        return TiffTagUtils.filterTagsById(SystemArray.asGenericList(this.options.getTags()), 34377);
    }
}
