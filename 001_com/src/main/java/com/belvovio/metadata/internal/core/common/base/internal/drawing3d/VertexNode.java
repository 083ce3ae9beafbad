package com.belvovio.metadata.internal.core.common.base.internal.drawing3d;

/**
 Represents a linked-list node that has a vertex as the value.
*/
public final class VertexNode {
	private PointF point = new PointF();

	public final PointF getPoint() {
		// Returns a copy, so changing the result leaves the node unchanged; getX and getY each
		// make one.
		return point.copy();
	}

	public final void setPoint(PointF value) {
		point = value.copy();
	}

	private VertexNode next;

	public final VertexNode getNext() {
		return next;
	}

	public final void setNext(VertexNode value) {
		next = value;
	}

	private int index;

	public final int getIndex() {
		return index;
	}
	public final void setIndex(int value) {
		this.index = value;
	}

	/**
	 Initializes a new instance of the VertexNode class, containing the specified value.
	*/
	public VertexNode(PointF point, int index) {
		setPoint(point.copy());
		setIndex(index);
	}

	/**
	 X coordinate of the point.
	*/
	public final float getX() {
		return getPoint().getX();
	}

	/**
	 Y coordinate of the point.
	*/
	public final float getY() {
		return getPoint().getY();
	}

	/**
	 Adds the specified node immediately after the current node.
	*/
	public final void insertAfter(VertexNode newNode) {
		// Link the new node to the old successor before relinking this node, or the rest of the
		// list is lost.
		newNode.setNext(getNext());
		this.setNext(newNode);
	}
}
