/*
 * Bundles three mutable collections used while rendering: a list of FilterObject entries, plus
 * brush values and image streams keyed by integer id. The fields are final and the getters return
 * the live collections, so callers add and look up entries through them instead of replacing them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rendering;

import com.belvovio.metadata.internal.c.a.i.internal.emfplus.ObjectValue;
import com.belvovio.metadata.internal.c.a.i.internal.metafile.FilterObject;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public final class RenderResources {
	final private ObjectList<FilterObject> objects = new ObjectList<FilterObject>();
	final private ItemMap<Integer, ObjectValue> brushesById = new ItemMap<Integer, ObjectValue>();
	final private ItemMap<Integer, Stream2> imagesById = new ItemMap<Integer, Stream2>();

	public final ObjectList<FilterObject> getObjects() {
		return objects;
	}

	public final ItemMap<Integer, ObjectValue> getBrushesById() {
		return brushesById;
	}

	public final ItemMap<Integer, Stream2> getImagesById() {
		return imagesById;
	}
}
