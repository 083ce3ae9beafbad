/*
 * Reads and writes path resources kept in the TIFF tags of an ImageOptions, looking only at tags
 * with id 34377. getResources gathers the resources of every matching tag. setResources hands the
 * matching tags and the new resources to TypeCast.writeResources, then stores the whole tag list
 * back into the options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrecords;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.pathresources.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public class ResourceAccessor
{
    /**
     * Tags are read from options on each call and are not cached here.
     */
    private final ImageOptions options;

    public ResourceAccessor(ImageOptions options)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        this.options = options;
    }

    public final ObjectList<ItemDictionary> getResources()
    {
        ObjectList resources = new ObjectList();
        Iterator<TiffTag> iterator = enumerateResources().iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Resources from all matching tags are concatenated in tag order.
                resources.addRange(TypeCast.readResources((iterator.next())));
            }
        }
        finally
        {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        return resources;
    }

    public final void setResources(ObjectList<ItemDictionary> resources)
    {
        if (resources == null)
        {
            throw new ArgumentNullException("resources");
        }
        // Every tag, not only the matching ones, goes into items, so the array stored below keeps
        // tags with other ids.
        ObjectList items = new ObjectList(SystemArray.asList(this.options.getTiffTags()));
        // 34377 is the id of the tags that hold the resources.
        TypeCast.writeResources(TypeCast.findTags(items, 34377), resources);
        this.options.setTiffTags(((TiffTag[]) items.toArray(new TiffTag[0])));
    }

    private Enumerable<TiffTag> enumerateResources()
    {
        // Only getResources uses this; setResources calls findTags on its own list instead.
        return TypeCast.findTags(SystemArray.asList(this.options.getTiffTags()), 34377);
    }
}
