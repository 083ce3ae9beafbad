package com.belvovio.metadata.internal.embedded.engine.core.internal.collections;

import com.belvovio.metadata.internal.embedded.engine.core.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.embedded.engine.core.internal.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.embedded.engine.core.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.embedded.engine.core.internal.objectmodel.CollectionBase;

/** 
 Represents a type-safe collection of child nodes.
*/
class ChildList<T> extends CollectionBase
{
	/** 
	 Owner of the containing tree node.
	*/
	private TreeNode<T> owner = null;

	public TreeNode<T> getOwner()
	{
		return owner;
	}
	
	/** 
	 Creates a new instance of ChildList.
	 
	 @param owner Tree node that owns the list.
	*/
	public ChildList(TreeNode<T> owner)
	{
		if (owner == null)
			throw new ArgumentNullException2("owner");
		
		this.owner = owner;
	}
	
	/** 
	 Sets the current list as the parent list for a particular item.
	*/
	private void attach(TreeNode<T> item)
	{
		if (item == null)
			throw new ArgumentNullException2("item");
		
		item.setParent(getOwner());
	}
	
	/** 
	 Removes the current list as the parent list for a particular item.
	*/
	private void detach(TreeNode<T> item)
	{
		if (item == null)
			throw new ArgumentNullException2("item");
		
		// Detaching is only expected for a node whose parent is this list's owner.
		Debug.assertTrue(item.getParent() == getOwner(), "item.Parent == Owner");
		
		item.setParent(null);
	}
	
	/** 
	 Ensures an item is not attached.
	*/
	private void ensureDetached(TreeNode<T> item)
	{
		if (item == null)
			throw new ArgumentNullException2("item");
		
		// A node may have only one parent, so it must be removed from its current list first;
		// inserting or setting a node already in this list also throws.
		if (item.getParent() != null)
			throw new InvalidOperationException("item.Parent != null");
	}
	
	/** 
		Inserts an item into a specified index.
	 
		@param index Index to insert item.
	 
		@param item Item to insert.
	*/
	public void insertItem(int index, TreeNode<T> item)
	{
		// Checked before the base insert so a rejected node leaves the list unchanged; the parent
		// is set only after the insert succeeds.
		ensureDetached(item);
		super.insert(index, item);
		attach(item);
	}
	
	/** 
		Replaces an item at a specified index.
	 
		@param index Index of item.
	 
		@param item Item to replace with.
	*/
	@SuppressWarnings("unchecked")
	protected void replaceAt(int index, TreeNode<T> item)
	{
		// The new item is validated before the old one is detached, so a failure leaves the old
		// item attached.
		ensureDetached(item);
		TreeNode<T> oldItem = (TreeNode<T>)super.get(index);
		
		detach(oldItem);
		super.set(index, item);
		attach(item);
	}

	@Override
	protected void set(int i, Object o)
	{
		// Routes the base class's untyped set and insert through the parent-tracking versions.
		this.replaceAt(i, (TreeNode<T>)o);
	}

	@Override
	public void insert(int i, Object o)
	{
		this.insertItem(i, (TreeNode<T>)o);
	}
}
