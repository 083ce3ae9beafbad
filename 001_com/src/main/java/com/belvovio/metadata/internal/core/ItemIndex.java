/*
 * Holds one integer index tagged with the item type given to the constructor; two nodes match only
 * when both are ItemIndex objects with equal item type and index.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.internal.common.ByteConverter;

/**
 * Defines a single item by its index. 
 */
public class ItemIndex extends ItemBase implements IIndex {

	private int index;


	ItemIndex(int itemType) {
		super(itemType);
	}


	/**
	 * Gets the index.
	 */
	@Override
	public final int getIndex() {
		return index;
	}
	/**
	 * Sets the index.
	 */
	@Override
	public final void setIndex(int value) {
		index = value;
	}


	@Override
	boolean equalsNode(INode node) {
		if (ByteConverter.isInstance(node, ItemIndex.class))
			return equalsIndex((IIndex)node);
		return false;
	}

	final boolean equalsIndex(IIndex temp) {
		if (temp == null)
			return false;

		// The cast means an IIndex of any other class throws ClassCastException here.
		ItemIndex obj = (ItemIndex)temp;
		return (itemType == obj.itemType)
			&& (index == obj.index);
	}

}
