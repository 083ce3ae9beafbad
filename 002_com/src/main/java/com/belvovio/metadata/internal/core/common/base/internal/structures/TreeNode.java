/*
 * Generic tree node holding a value, a parent link and a children collection. The collection is a
 * TreeNodeList owned by this node, which sets a child's parent when it is inserted and clears the
 * old child's parent when it is replaced.
 */
package com.belvovio.metadata.internal.core.common.base.internal.structures;

import com.belvovio.metadata.internal.core.common.base.internal.collections.ICollection;
import com.belvovio.metadata.internal.core.common.base.internal.util.StringUtils;

public class TreeNode<T> {

	private T value;

	private ICollection<TreeNode<T>> children = null;

	private TreeNode<T> parent;

	public TreeNode() {
		this.children = new TreeNodeList<T>(this);
	}

	public TreeNode(T value) {
		this();
		this.setValue(value);
	}

	public TreeNode<T> getParent() {
		return this.parent;
	}

	/**
	 * Package-private so that only TreeNodeList attaches and detaches nodes.
	 */
	void setParent(TreeNode<T> value) {
		parent = value;
	}

	public ICollection<TreeNode<T>> getChildren() {
		return children;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	/**
	 * Returns the new child rather than this node, so calls can build downward.
	 */
	public TreeNode<T> addChild(T child) {
		final TreeNode<T> childNode = new TreeNode<T>(child);
		getChildren().add(childNode);
		return childNode;
	}

	@Override
	public String toString() {
		return StringUtils.format("<Node> ({0})", new Object[]{getValue()});
	}
}
