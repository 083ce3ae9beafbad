/*
 * Base for comparators that keep an array of FlaggedValue entries sorted one insertion at a time.
 * A subclass's setNodeValue fills an entry's tag and its compare ranks two tags, and
 * repositionNode uses both to slide a newly set entry back into the part of the array that is
 * already ordered. Entries that tie take on one tag and one state. The backward scan therefore
 * compares only where the state changes between neighbours.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Comparator;

abstract class NodeSorter implements Comparator
{
	/**
	 * Shared with subclasses: setNodeValue writes tags into it and repositionNode reorders it in
	 * place.
	 */
	protected final FlaggedValue[] nodes;
	protected final boolean descending;

	abstract void setNodeValue(Object obj, int index);

	@Override
	abstract public int compare(Object a, Object b);

	NodeSorter(FlaggedValue[] values, boolean descending)
	{
		this.descending = descending;
		this.nodes = values;
	}

	boolean isDescending()
	{
		return descending;
	}

	// Moves the entry at oldIndex, together with the itemCount entries that belong to it,
	// into its sorted place within the range that starts at firstItemIndex.
	boolean repositionNode(Object node, int oldIndex, int itemCount, int firstItemIndex)
	{
		// The entry must be tagged before it can be compared; entries firstItemIndex to oldIndex -
		// 1 must already be in order.
		setNodeValue(node, oldIndex);
		FlaggedValue oldNode = nodes[oldIndex];
		Object treeNode = oldNode.tag;
		// The first entry of the range has nothing before it to compare against, so it stays in
		// place and only its state and block are settled.
		if (oldIndex == firstItemIndex)
		{
			if (oldIndex > 0)
			{
				FlaggedValue prevNode = nodes[oldIndex - 1];
				if (oldNode.getState() == prevNode.getState())
				{
					oldNode.setStateFromBool(oldNode.getState());
				}
			}
			// The result is true when trailing block entries were rewritten or the entry tied with
			// a neighbour, and false otherwise.
			if (itemCount < 2)
			{
				return false;
			}
			int oldState = oldNode.getState();
			// Copies the leading entry's state and tag onto the rest of its block, so the whole
			// block sorts as one value.
			for (int i = oldIndex + itemCount - 1; i > oldIndex; --i)
			{
				nodes[i].setState(oldState);
				nodes[i].tag = treeNode;
			}
			return true;
		}
		FlaggedValue prevNode = nodes[oldIndex - 1];
		int compVal = compare(treeNode, prevNode.tag);
		// A tie with the direct predecessor joins its run: the entry takes the predecessor's tag
		// and state and stays in place.
		if (compVal == 0)
		{
			oldNode.tag = prevNode.tag;
			oldNode.setState(prevNode.getState());
			if (itemCount > 1)
			{
				treeNode = oldNode.tag;
				int oldState = oldNode.getState();

				for (int i = oldIndex + itemCount - 1; i > oldIndex; --i)
				{
					nodes[i].setState(oldState);
					nodes[i].tag = treeNode;
				}
			}
			return true;
		}
		// Already in order after its predecessor: nothing moves, and only the state is derived
		// from the predecessor's.
		if (compVal > 0)
		{
			oldNode.setStateFromBool(prevNode.getState());
			if (itemCount > 1)
			{
				int oldState = oldNode.getState();
				for (int i = oldIndex + itemCount - 1; i > oldIndex; --i)
				{
					nodes[i].setState(oldState);
					nodes[i].tag = treeNode;
				}
				return true;
			}
			return false;
		}
		int oldNodeState = prevNode.getState();
		// Slot oldIndex - 1 was just compared, so the scan starts one earlier; entries with the
		// same state as the run just passed are skipped, so compare runs once per state change.
		int itemIndex = oldIndex - 2;
		while (itemIndex >= firstItemIndex)
		{
			FlaggedValue swapNode = nodes[itemIndex];
			int swapState = swapNode.getState();
			if (swapState != oldNodeState)
			{
				compVal = compare(treeNode, swapNode.tag);
				if (compVal >= 0)
				{
					// Insert just after the first entry, scanning backwards, that is not greater
					// than the new one.
					int newIndex = itemIndex + 1;
					if (itemCount > 1)
					{
						// The rotate call gets the block's new start, the number of entries it
						// passes (oldIndex - newIndex) and the block length; afterwards the block
						// begins at newIndex.
						BinarySearch.rotate(nodes, newIndex, oldIndex - newIndex, itemCount);
						if (compVal == 0)
						{
							treeNode = swapNode.tag;
							// On a tie the whole block, leading entry included, takes the matched
							// run's tag and state.
							for (int i = newIndex + itemCount - 1; i >= newIndex; --i)
							{
								nodes[i].setState(swapState);
								nodes[i].tag = treeNode;
							}
							return true;
						}
						oldNode.setStateFromSum(swapState, oldNodeState);
						int newNodeState = oldNode.getState();
						for (int i = newIndex + itemCount - 1; i > newIndex; --i)
						{
							nodes[i].setState(newNodeState);
							nodes[i].tag = treeNode;
						}
						return true;
					}
					// For a single entry, shift the passed entries right by one and drop it in:
					// with newIndex 1 and oldIndex 3, slots 1 and 2 move to 2 and 3 and the entry
					// lands in 1.
					System.arraycopy(nodes, newIndex,
							  nodes, newIndex + 1, oldIndex - newIndex);
					nodes[newIndex] = oldNode;
					if (compVal == 0)
					{
						oldNode.tag = swapNode.tag;
						oldNode.setState(swapState);
						return true;
					}
					oldNode.setStateFromSum(swapState, oldNodeState);
					return false;
				}
				oldNodeState = swapState;
			}
			--itemIndex;
		}
		// Smaller than every entry in the range: it goes to firstItemIndex, and its state is
		// derived from the slot before the range when one exists.
		if (itemCount > 1)
		{
			BinarySearch.rotate(nodes, firstItemIndex, oldIndex - firstItemIndex, itemCount);
			if (firstItemIndex > 0)
			{
				oldNode.setStateFromSum(nodes[firstItemIndex - 1].getState(), oldNodeState);
			}
			else
			{
				oldNode.setStateFromBool(oldNodeState);
			}
			int newNodeState = oldNode.getState();
			for (int i = firstItemIndex + itemCount - 1; i > firstItemIndex; --i)
			{
				nodes[i].setState(newNodeState);
				nodes[i].tag = treeNode;
			}
			return true;
		}
		else
		{
			System.arraycopy(nodes, firstItemIndex,
					  nodes, firstItemIndex + 1, oldIndex - firstItemIndex);
			nodes[firstItemIndex] = oldNode;
			if (firstItemIndex > 0)
			{
				oldNode.setStateFromSum(nodes[firstItemIndex - 1].getState(), oldNodeState);
			}
			else
			{
				oldNode.setStateFromBool(oldNodeState);
			}
			return false;
		}
	}
}
