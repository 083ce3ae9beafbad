/*
 * Holds a node and an offset within it, and moves one step at a time through a node tree bounded
 * by a root. moveTo tries five strategies in a fixed order and stops at the first that succeeds:
 * stepping the offset inside a non-composite node, descending into a composite's first or last
 * child, jumping to the node's start or end, moving to the node the navigator returns from
 * getFirstChild or getLastChild, and moving to the composite the navigator derives from the node.
 * A node's length is cached and reset whenever the node changes. Tree access goes through
 * NodeNavigator, so it can be replaced.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

//
// A position inside a document node that can step through text and across node boundaries.
// 
final class NodeCursor implements Cloneable {
	/**
	 * Offset in units of getLength(); moveTo clamps it to 0..length before stepping, while
	 * setPosition stores it unchecked.
	 */
	private int position;
	static NodeCursor EMPTY = new NodeCursor(null);
	private NodeNavigator navigator;
	private DocNode node;
	/**
	 * A value of -1 means the length is not computed yet; call invalidateLength after the node's
	 * text changes, or getLength keeps returning the old value.
	 */
	private int cachedLength;

	NodeCursor(DocNode root) {
		this(root, 0);
	}

	NodeCursor(DocNode root, int offset) {
		this(root, offset, new DefaultNodeNavigator());
	}

	NodeCursor(DocNode root, int offset, NodeNavigator nav) {
		node = root;
		navigator = nav;
		position = offset;
		cachedLength = -1;
	}

	static NodeCursor create(DocNode root) {
		NodeCursor cursor = new NodeCursor(root);
		cursor.position = 0;
		return cursor;
	}

	static NodeCursor createAtEnd(DocNode root) {
		NodeCursor cursor = new NodeCursor(root);
		cursor.moveToEnd();
		return cursor;
	}

	final DocNode getNode() {
		return node;
	}

	final void setNode(DocNode root) {
		node = root;
		cachedLength = -1;
	}

	final int getPosition() {
		return position;
	}

	final void setPosition(int offset) {
		position = offset;
	}

	final boolean isAtStart() {
		return 0 >= position;
	}

	final boolean isAtEnd() {
		return getLength() <= position;
	}

	final boolean isNodeNull() {
		return null == node;
	}

	final void moveToStart() {
		position = 0;
	}

	final void moveToEnd() {
		position = getLength();
	}

	final boolean moveTo(DocNode root, boolean forward, boolean enter, boolean strict, boolean moveText, boolean stepOver) {
		return moveTo(root, forward, enter, strict, moveText, stepOver, null);
	}

	/**
	 * With no node yet, the cursor attaches to root at its start (forward) or end, and the
	 * observer is not told. Otherwise the observer receives the code of the winning strategy: 1
	 * text step, 5 descend, 2 boundary, 3 navigator neighbour, 4 composite. Example: in a text run
	 * of length 3 at offset 1, moving forward with moveText and stepOver gives offset 2 and code
	 * 1.
	 */
	final boolean moveTo(DocNode root, boolean forward, boolean enter, boolean strict, boolean moveText, boolean stepOver, MoveObserver observer) {
		if (isNodeNull()) {
			if (root == null) {
				throw new NullPointerException("Value cannot be null.\r\nParameter name: root");
			}

			setNode(root);
			position = forward ? 0 : getLength();
			return true;
		}

		// For example, offset 7 on a node of length 3 becomes 3, and offset -2 becomes 0.
		position = Math.min(getLength(), Math.max(0, position));

		int i = 0;

		if (moveByOne(forward, moveText, stepOver)) {
			i = 1;
		} else if (moveToChildOf(root, forward, enter, strict)) {
			i = 5;
		} else if (moveToBoundary(forward, stepOver)) {
			i = 2;
		} else if (moveAcrossSibling(root, forward)) {
			i = 3;
		} else if (moveToComposite(root, forward, enter, strict, moveText, stepOver)) {
			i = 4;
		}

		if (i != 0) {
			if (observer != null) {
				observer.record(i);
			}

			return true;
		}

		return false;
	}

	/**
	 * Dereferences node, so the cursor must already be attached.
	 */
	final boolean isLeafAtEnd() {
		return !node.isComposite() && isAtEnd();
	}

	final boolean isSamePosition(NodeCursor other) {
		if (other == null) {
			return false;
		}

		if (isSameNode(other) && position == other.position) {
			return true;
		}

		return false;
	}

	final boolean isSameNode(NodeCursor other) {
		if (other == null) {
			return false;
		}

		if (node == other.node) {
			return true;
		}

		return false;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy shares the node and navigator but moves
	 * independently.
	 */
	final NodeCursor copy() {
		return (NodeCursor)memberwiseClone();
	}

	final void invalidateLength() {
		cachedLength = -1;
	}

	/**
	 * Without stepOver, two units of room are needed. At length 3 and offset 2, moving forward
	 * fails (2+2>3), leaving the last step to the later strategies; with stepOver it moves to 3.
	 */
	private boolean moveByOne(boolean forward, boolean moveText, boolean stepOver) {
		if (node instanceof CompositeNode) {
			return false;
		}

		if (!moveText) {
			return false;
		}

		if (forward) {
			if (position + (stepOver ? 1 : 2) > getLength()) {
				return false;
			}

			position++;
		} else {
			if (position - (stepOver ? 1 : 2) < 0) {
				return false;
			}

			position--;
		}

		return true;
	}

	/**
	 * Descends only from the entry edge: offset 0 when moving forward, the end when moving
	 * backward. In non-strict mode, structural nodes other than root are not entered.
	 */
	private boolean moveToChildOf(DocNode root, boolean forward, boolean enter, boolean strict) {
		if (!enter) {
			return false;
		}

		if ((forward && isAtStart()) || (!forward && isAtEnd())) {
			if (!strict && node != root && NodeUtils.isStructural(node)) {
				return false;
			}

			if (!node.isComposite()) {
				return false;
			}

			CompositeNode container = (CompositeNode)node;

			if (navigator.getFirstChildOf(container) == null) {
				return false;
			}

			setNode(forward ? navigator.getFirstChildOf(container) : navigator.getLastChildOf(container));
			position = forward ? 0 : getLength();
			return true;
		}

		return false;
	}

	private boolean moveToBoundary(boolean forward, boolean stepOver) {
		if (!stepOver) {
			return false;
		}

		if (forward) {
			if (isAtEnd()) {
				return false;
			}

			moveToEnd();
		} else {
			if (isAtStart()) {
				return false;
			}

			moveToStart();
		}

		return true;
	}

	/**
	 * The root itself is never left. The cursor lands at offset 0 of the forward target, or at the
	 * end of the backward target.
	 */
	private boolean moveAcrossSibling(DocNode root, boolean forward) {
		if (root == node) {
			return false;
		}

		if (forward && null != navigator.getFirstChild(node)) {
			setNode(navigator.getFirstChild(node));
			position = 0;
			return true;
		}

		if (!forward && null != navigator.getLastChild(node)) {
			setNode(navigator.getLastChild(node));
			position = getLength();
			return true;
		}

		return false;
	}

	/**
	 * The position is set past the composite (its end when moving forward). Without stepOver, a
	 * nested moveTo without an observer must also succeed, but the cursor stays on the composite
	 * even when false is returned.
	 */
	private boolean moveToComposite(DocNode root, boolean forward, boolean enter, boolean strict, boolean moveText, boolean stepOver) {
		if (node == root) {
			return false;
		}

		CompositeNode composite = navigator.asComposite(node);

		if (composite == null) {
			return false;
		}

		if (!strict && root != composite && NodeUtils.isStructural(composite)) {
			return false;
		}

		setNode(composite);

		position = forward ? getLength() : 0;

		if (!stepOver && !moveTo(root, forward, enter, strict, moveText, false)) {
			return false;
		}

		return true;
	}

	/**
	 * Nodes of type 21 whose properties lack 0x0375 use their text length; every other node counts
	 * as one unit.
	 */
	private int getLength() {
		if (cachedLength == -1) {
			if (21 == node.getNodeType()) {
				if (!((TextRun)node).getProperties().contains(0x0375)) {
					cachedLength = node.getTextLength();
				} else {
					cachedLength = 1;
				}
			} else {
				cachedLength = 1;
			}
		}

		return cachedLength;
	}

	private Object memberwiseClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * getFirstChildOf and getLastChildOf return null for non-composite nodes, which makes
	 * moveToChildOf decline to descend.
	 */
	static final class DefaultNodeNavigator implements NodeNavigator {
		@Override
		public final CompositeNode asComposite(DocNode node) {
			return node.asCompositeNode();
		}

		@Override
		public final DocNode getFirstChildOf(DocNode node) {
			CompositeNode container;

			if ((container = TypeCaster.cast(node, CompositeNode.class)) != null) {
				return container.getFirstChildNode();
			}

			return null;
		}

		@Override
		public final DocNode getLastChildOf(DocNode node) {
			CompositeNode container;

			if ((container = TypeCaster.cast(node, CompositeNode.class)) != null) {
				return container.getLastChildNode();
			}

			return null;
		}

		@Override
		public final DocNode getFirstChild(DocNode node) {
			return node.getFirstChild();
		}

		@Override
		public final DocNode getLastChild(DocNode node) {
			return node.getLastChild();
		}
	}

	

	interface NodeNavigator {
		CompositeNode asComposite(DocNode node);

		DocNode getFirstChild(DocNode node);

		DocNode getLastChild(DocNode node);

		DocNode getFirstChildOf(DocNode node);

		DocNode getLastChildOf(DocNode node);
	}
}
