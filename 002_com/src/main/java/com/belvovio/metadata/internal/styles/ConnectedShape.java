package com.belvovio.metadata.internal.styles;

abstract class ConnectedShape extends BoundsBox {
	/** Binding data. */
	private LayoutItem binding;

	/**
	 * Detect whether geometry can be detached.
	 *
	 * @param selectionIntent Node to check against.
	 * @return True when geometry can be detached.
	 */
	boolean canDetach(BoundsBox selectionIntent) throws Exception {
		// Nothing that reports itself as not connectable can be detached, whatever the selection
		// or owner state.
		if (!isConnectable()) {
			return false;
		}

		// A selection that sits inside this shape and whose content frame targets this shape
		// blocks detaching.
		if (selectionIntent != null && this == selectionIntent.getParent()) {
			AnchorPoint anchor = selectionIntent.getContent();
			if (this == ((FrameItem) anchor.getParent()).getTarget()) {
				return false;
			}
		}

		if (!getOwner().isVisible()) {
			return false;
		}

		// Only a shape that is not attached to the selection's group can be detached; every
		// earlier rule is a veto.
		if (!isAttachedTo(selectionIntent)) {
			return true;
		}

		return false;
	}

	/**
	 * Detect whether a shape is attached to its parent group.
	 *
	 * @param group Candidate group owner.
	 * @return True when attached.
	 */
	private boolean isAttachedTo(BoundsBox group) {
		// A fixed shape never counts as attached, so it skips all the chain checks below.
		if (getOptions().isFixed()) {
			return false;
		}

		// A null group or any group other than the direct parent node means not attached.
		if (group == null || group != getParentNode()) {
			return false;
		}

		AnchorPoint text = getContent();
		if ((FrameItem) text.getParent() != (NodeWalker2) getParentNode()) {
			return false;
		}

		// The parent node's own parent is taken as the source shape whose binding starts the
		// chain.
		ConnectedShape sourceShape = (ConnectedShape) ((NodeWalker2) getParentNode()).getParent();
		if (!BorderSprmWriter.isBorder(sourceShape)) {
			return false;
		}

		// Style 8 additionally requires this shape itself to pass the border test.
		if (getStyleId() == 8 && !BorderSprmWriter.isBorder(this)) {
			return false;
		}

		// Attachment holds only when this shape is the next link after the source binding's stop
		// node.
		if (this != sourceShape.getBinding().getStopNode().getNextInChain()) {
			return false;
		}

		return text.measure(true).isSet();
	}

	/**
	 * Get binding data for chain processing.
	 *
	 * @return Binding data instance.
	 */
	final LayoutItem getBindingData() {
		return getBinding();
	}

	/**
	 * Set binding metadata for chain processing.
	 *
	 * @param value Binding instance.
	 */
	final void setBindingData(LayoutItem value) {
		binding = value;
	}

	/**
	 * Expose the binding reference.
	 *
	 * @return Binding instance.
	 */
	protected LayoutItem getBinding() {
		return binding;
	}

	/**
	 * Get the index of the binding's resolved content.
	 *
	 * @return Binding index.
	 */
	final int getBindingIndex() throws Exception {
		// With no binding the index is 0, not a lookup failure.
		if (getBinding() == null) {
			return 0;
		}

		getBinding().isContentSet();
		return getBinding().resolveContent(false).getIndex();
	}

	/**
	 * Get the effective level for this shape.
	 *
	 * @return Effective level.
	 */
	@Override
	final int getLevel() {
		// An explicit nonzero level wins; Integer.MIN_VALUE in the binding offset means the
		// binding gives no level, so the parent node's level is used.
		if (super.getLevel() != 0) {
			return super.getLevel();
		}

		if (getBinding() != null && getBinding().getOffset() != Integer.MIN_VALUE) {
			return getBinding().getOffset();
		}

		return ((NodeWalker2) getParentNode()).getLevel();
	}

	/**
	 * Set the level for this shape.
	 *
	 * @param value Desired level value.
	 */
	@Override
	final void setLevel(int value) throws Exception {
		((NodeWalker2) getParentNode()).getLevel();
		super.setLevel(value);
	}

	/**
	 * Find the start-connected sibling, if any.
	 *
	 * @return Start-connected sibling.
	 */
	final ConnectedShape getStartConnected() {
		// A cached neighbour takes priority over resolving the start glue again.
		if (null != getCachedStart()) {
			return (ConnectedShape) getCachedStart();
		}

		return findConnected(getStartGlue(), true);
	}

	/**
	 * Find the end-connected sibling, if any.
	 *
	 * @return End-connected sibling.
	 */
	final ConnectedShape getEndConnected() {
		if (null != getCachedEnd()) {
			return (ConnectedShape) getCachedEnd();
		}

		return findConnected(getEndGlue(), false);
	}

	/**
	 * Get the glue data for the starting side.
	 *
	 * @return Glue start point.
	 */
	protected Element2 getStartGlue() {
		return getGlue().getStart();
	}

	/**
	 * Get the glue data for the ending side.
	 *
	 * @return Glue end point.
	 */
	protected Element2 getEndGlue() {
		return getGlue().getEnd();
	}

	/**
	 * Find a connected node for the given glue point.
	 *
	 * @param glue Glue point to resolve.
	 * @param forward True for forward, false for reverse traversal.
	 * @return Connected neighbor, if any.
	 */
	static ConnectedShape findConnected(Element2 glue, boolean forward) {
		// Null glue means no connection on that side.
		if (glue == null) {
			return null;
		}

		LayoutNode result;
		// Kinds 8 and 32 hold their neighbours directly; kind 4 is a FloatMarker whose start and
		// end references hold them; every other kind yields null.
		switch (glue.getKind()) {
		case 8:
		case 32:
			result = forward ? glue.getStartNeighbor() : glue.getEndNeighbor();
			break;
		case 4:
			FloatMarker pointer = (FloatMarker) glue;
			result = forward ? ((ElementWrapper) pointer.getStartRef()).getStartNeighbor() : ((ElementWrapper) pointer.getEndRef()).getEndNeighbor();
			break;
		default:
			result = null;
			break;
		}

		return (ConnectedShape) result;
	}

	/**
	 * Get the next node in the chain.
	 *
	 * @return Next node or null.
	 */
	@Override
	final LayoutNode getNextInChain() {
		getGlue();

		ConnectedShape candidate = this;
		// Neighbours without a parent node are skipped and the walk continues; the first one with
		// a parent decides: the same parent returns it, a different parent ends the chain with
		// null.
		while ((candidate = candidate.getStartConnected()) != null) {
			if (candidate.getParentNode() == null) {
				continue;
			}

			if (candidate.getParentNode() != getParentNode()) {
				return null;
			}

			if (candidate.getParentNode() == getParentNode()) {
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Get the previous node in the chain.
	 *
	 * @return Previous node or null.
	 */
	@Override
	final LayoutNode getPrevInChain() {
		getGlue();

		ConnectedShape candidate = this;
		// Same walk as getNextInChain but along end connections.
		while ((candidate = candidate.getEndConnected()) != null) {
			if (candidate.getParentNode() == null) {
				continue;
			}

			if (candidate.getParentNode() != getParentNode()) {
				return null;
			}

			if (candidate.getParentNode() == getParentNode()) {
				return candidate;
			}
		}

		return null;
	}
}
