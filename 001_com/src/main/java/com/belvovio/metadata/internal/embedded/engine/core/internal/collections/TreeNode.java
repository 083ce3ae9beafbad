package com.belvovio.metadata.internal.embedded.engine.core.internal.collections;

import com.belvovio.metadata.internal.embedded.engine.core.internal.generic.IGenericList;
import com.belvovio.metadata.internal.embedded.engine.core.internal.system.StringFormatter;

/** 
 Represents a node in a tree of values.
 
 @param <T> Type of the node value.
*/
public class TreeNode<T>
{
	public TreeNode()
	{
		// The child list is bound to this node so it can set each inserted child's parent to this
		// node.
		children = new ChildList<T>(this);
	}
	
	public TreeNode(T value)
	{
		this();
		setValue(value);
	}
	
	/** 
	 Parent of the node.
	 
	 @return Parent node, or null for a root node.
	*/
	private TreeNode<T> parent;

	public TreeNode<T> getParent()
	{
		return parent;
	}

	void setParent(TreeNode<T> value)
	{
		parent = value;
	}

	/** 
	 List of child nodes.
	 
	 @return List of children.
	*/
	private IGenericList<TreeNode<T>> children = null;

	public IGenericList<TreeNode<T>> getChildren()
	{
		return children;
	}

	/** 
	 Value of the node.
	 
	 @return Node value.
	*/
	private T value;

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	/** 
	 Creates a simple node and adds as a child to the current node.
	*/
	public TreeNode<T> addChild(T value)
	{
		// The new node starts without a parent.
		TreeNode<T> newNode = new TreeNode<T>(value);
		getChildren().add(newNode);
		return newNode;
	}

	@Override
	public String toString()
	{
		return StringFormatter.format("<Node> ({0})", new Object[] { getValue() });
	}
}
