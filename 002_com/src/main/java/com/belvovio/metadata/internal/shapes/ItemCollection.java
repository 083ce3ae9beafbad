/*
 * Keeps a list of CollectionItem entries for a ShapeObject, with bounds-checked lookup, appends
 * that report their index, and copying of another collection.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.collections.ListHelper;

class ItemCollection extends FaceCollectionBase
{
	ShapeObject shapeObject;

	ItemCollection(ShapeObject shapeObject)
	{
		super();
		this.shapeObject = shapeObject;
	}

	public CollectionItem itemAt(int index)
	{
		// Out-of-range indexes, negatives included, return null instead of throwing.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	int add(CollectionItem item)
	{
		ListHelper.add(items, item);
		return getCount() - 1;
	}

	/**
	 * Each item is copied into a fresh CollectionItem, so the two collections do not share item
	 * objects.
	 */
	void addAll(ItemCollection collection)
	{
		CollectionItem item = null;
		for (int i = 0; i < collection.getCount(); i++)
		{
			item = new CollectionItem();
			item.copyFrom(collection.itemAt(i));
			add(item);
		}
	}

	@Override
	public Object get(int i) {
		return itemAt(i);
	}
}
