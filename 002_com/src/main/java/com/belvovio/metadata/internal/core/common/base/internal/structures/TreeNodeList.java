package com.belvovio.metadata.internal.core.common.base.internal.structures;

import com.belvovio.metadata.internal.core.common.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.base.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.base.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.core.common.base.internal.lists.CollectionBase;

/**
 * Represents a list of TreeNode items.
 * 
 */
class TreeNodeList<T> extends CollectionBase {
	/**
	 * Keeps every child's parent equal to owner. A node is accepted only if it has no parent, and
	 * it gets owner as parent once it is in the list.
	 */
	private TreeNode<T> owner = null;

	/**
	 * Initializes a new instance of TreeNodeList for the specified parent node.
	 */
	public TreeNodeList(TreeNode<T> owner) {
		if (owner == null) {
			throw new ArgumentNullException("owner");
		}
		this.owner = owner;
	}

	/**
	 * Gets the parent of the list.
	 */
	public TreeNode<T> getOwner() {
		return owner;
	}

	/**
	 * Attach a TreeNode as a child of the owner of the list.
	 */
	private void attachItem(TreeNode<T> item) {
		if (item == null) {
			throw new ArgumentNullException("item");
		}
		item.setParent(getOwner());
	}

	/**
	 * Detach TreeNode from its parent.
	 */
	private void detachItem(TreeNode<T> item) {
		if (item == null) {
			throw new ArgumentNullException("item");
		}

		Debug.assertTrue(item.getParent() == getOwner(), "item.Parent == Owner");
		item.setParent(null);
	}

	/**
	 * Check if an TreeNode can be added to this collection. The item must be a
	 * valid object and must have no parent.
	 */
	private void checkDetached(TreeNode<T> item) {
		if (item == null) {
			throw new ArgumentNullException("item");
		}

		if (item.getParent() != null) {
			throw new InvalidOperationException("item.Parent != null");
		}
	}

	/**
	 * Inserts an item to this list at the specified index. Item should not be null and
	 * should not have parent.
	 */
	public void insertItem(int index, TreeNode<T> item) {
		checkDetached(item);
		// Calls the base method directly, because this.insertAt routes back to insertItem and
		// would recurse. Attaching afterwards leaves the parent null if insertAt throws.
		super.insertAt(index, item);
		attachItem(item);
	}

	/**
	 * Replaces the item at the specified index. Item should not be null and
	 * should not have parent.
	 */
	protected void replaceItem(int index, TreeNode<T> item) {
		// The new item is checked before the old one is detached, so a null or already-parented
		// item leaves the slot unchanged. Replacing a slot with the node already in it fails,
		// because that node's parent is owner.
		checkDetached(item);
		detachItem((TreeNode<T>) getAt(index));
		super.setAt(index, item);
		attachItem(item);
	}

	/**
	 * Routes replacements made through the base collection to replaceItem.
	 */
	@Override
	protected void setAt(int index, Object item) {
		// An item that is not a TreeNode fails this cast with ClassCastException.
		replaceItem(index, (TreeNode<T>) item);
	}

	/**
	 * Routes insertions made through the base collection to insertItem.
	 */
	@Override
	public void insertAt(int index, Object item) {
		insertItem(index, (TreeNode<T>) item);
	}
}
