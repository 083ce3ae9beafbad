/*
 * Turns scene nodes into layout objects and hands them to a RenderTarget. The static render walks
 * a chain of NodeBase objects, swapping in alternates and wrapping each one in a group or leaf
 * layout. renderBlocks does the same for LayoutItem blocks: it builds a rotation and translation
 * matrix, optionally computes inflated bounds, and walks the connected shapes between the block's
 * start and stop nodes. Position values fall back to the source node's coordinates divided by 1000
 * until setPosition overrides them.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

class LayoutNode {
	NodeBase source;
	private AffineMatrix matrix;
	/**
	 * Positions are boxed Floats that stay null until a setter runs, so the getters can tell an
	 * explicit position apart from the source node's scaled coordinate.
	 */
	private Object posX;
	private Object posY;
	/**
	 * Only renderBlocks replaces this, and only for shape type 21537; hasBounds reports whether it
	 * still equals RectF.EMPTY.
	 */
	private RectF bounds = RectF.EMPTY;
	/**
	 * The static render continues with this node after each layout renders; the base render leaves
	 * it null, which ends the walk.
	 */
	NodeBase nextNode;
	
	LayoutNode(NodeBase node) {
		this.source = node;
	}
	
	void render(RenderTarget renderTarget) throws Exception {
	}
	
	long getLength() throws Exception {
		// setPosition reverses this packing, so a value from here can be fed back to restore the
		// same X and Y.
		return PointPacker.pack(this.getPosX(), this.getPosY());
	}
	
	void setPosition(long position) {
		// The low 32 bits hold the raw float bits of X, while PointPacker.unpackY extracts Y.
		this.setPosX(Float.intBitsToFloat((int) position));
		this.setPosY(PointPacker.unpackY(position));
	}

	float getPosX() throws Exception {
		if (this.posX != null) {
			return (Float) this.posX;
		} else {
			// For example, a source X of 2500 gives 2.5f.
			return this.source.getX() / 1000.0f;
		}
	}

	final void setPosX(float value) {
		this.posX = value;
	}

	float getPosY() throws Exception {
		if (this.posY != null) {
			return (Float) this.posY;
		} else {
			return this.source.getY() / 1000.0f;
		}
	}

	final void setPosY(float value) {
		this.posY = value;
	}

	float getWidth() throws Exception {
		return this.source.getWidthUnits() / 1000.0f;
	}

	float getHeight() throws Exception {
		return this.source.getHeightUnits() / 1000.0f;
	}
	
	final RectF getBoundsRect() throws Exception {
		return new RectF(this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight());
	}

	RectF getLayoutBounds() throws Exception {
		return bounds;
	}

	final boolean hasBounds() throws Exception {
		return !this.getLayoutBounds().equals(RectF.EMPTY);
	}

	final AffineMatrix getMatrix() {
		return matrix;
	}

	final void setMatrix(AffineMatrix value) {
		matrix = value;
	}
    
	static void render(RenderTarget renderTarget, NodeBase node) throws Exception {
		// A null node ends the loop, including a null returned by resolveAlternate.
		while (node != null) {
			NodeBase alternate;
			// The alternate goes back through the loop, so it is resolved again before any layout
			// is built.
			if ((alternate = resolveAlternate(node)) != node) {
				node = alternate;
				continue;
			}
			LayoutNode layoutNode;
			switch (node.getKind()) {
			// Kind 32 gets a GroupLayout and every other kind gets a LeafLayout; renderBlocks uses
			// the same split.
			case 32: {
				layoutNode = new GroupLayout(node);
				break;
			}
			default: {
				layoutNode = new LeafLayout(node);
				break;
			}
			}
			layoutNode.render(renderTarget);
			node = layoutNode.nextNode;
		}
	}
    
	static void renderBlocks(RenderTarget renderTarget, Iterable<LayoutItem> blocks) throws Exception {
		// A null collection renders nothing, and skipped items or items with shape type 25604 are
		// ignored.
		if (blocks == null) {
			return;
		}
		for (LayoutItem imageBlock : blocks) {
			if (!imageBlock.isSkipped() && imageBlock.getShapeType() != 25604) {
				LayoutNode layoutNode = new LayoutNode(imageBlock.getNode());
				layoutNode.setMatrix(new AffineMatrix());
				// Content is loaded lazily, so it must be loaded before its rectangle is read.
				if (!imageBlock.isContentSet()) {
					imageBlock.loadContent();
				}
				RectF bbox = TypeCaster.toRectF(imageBlock.getContent().getValue());
				if (imageBlock.getFormat().isRotated()) {
					// Rotation code 3 turns by -90 degrees and any other code by 90; the
					// translation after it shifts by the width for +90 or the height for -90,
					// moving the rotated box back into positive space.
					float degrees = (imageBlock.getFormat().getRotation() == 3) ? -90 : 90;
					layoutNode.getMatrix().rotate(degrees, 1);
					if (degrees > 0.0f) {
						layoutNode.getMatrix().translate(bbox.getWidth(), 0.0f, 1);
					} else {
						layoutNode.getMatrix().translate(0.0f, bbox.getHeight(), 1);
					}
				}
				// The block's origin offset is applied after any rotation step.
				layoutNode.getMatrix().translate(bbox.getX(), bbox.getY(), 1);
				if (imageBlock.getShapeType() == 21537) {
					RectF bounds = computeBounds(imageBlock, layoutNode.getMatrix());
					layoutNode.bounds = bounds;
				}
				renderTarget.accept(layoutNode);
				// Both ends of the chain are flushed before the connected shapes between them are
				// walked.
				imageBlock.getStopNode().flush();
				imageBlock.getNode().flush();
				imageBlock.getStopNode();
				ConnectedShape iClosing = ((ConnectedShape) imageBlock.getStopNode()).getStartConnected();
				ConnectedShape node = (ConnectedShape) imageBlock.getNode();
				// Each shape from the block's node up to the stop node's start-connected shape
				// gets its own layout, positioned from the node's normalized X/Y pair and rendered
				// before the walk advances.
				while (node != iClosing) {
					LayoutNode next;
					long length = TypeCaster.normalizePair(TypeCaster.packLongPair(node.getX(), node.getY()));
					switch (imageBlock.getShapeType()) {
					case 21595: {
						next = new LeafLayout(node);
						// Type 21595 renders only the first shape, then jumps straight to the end
						// of the chain.
						node = iClosing;
						break;
					}
					case 25604: {
						throw new IllegalStateException();
					}
					default: {
						if (node.getKind() == 32) {
							next = new GroupLayout(node);
							node = ((ConnectedShape) node.getFirstChild().getLinked()).getStartConnected();
						} else {
							next = new LeafLayout(node);
							node = ((GridShape) ((CellNode) ((GridShape) node).getRowGrid().getRow().getCell()).getLinked()).getStartConnected();
						}
						break;
					}
					}
					next.setPosition(length);
					next.render(renderTarget);
				}
				// done is called after every shape in the chain has rendered, closing the accept
				// made for this block.
				renderTarget.done(layoutNode);
			}
		}
	}

	private static RectF computeBounds(LayoutItem imageBlock, AffineMatrix canvas) throws Exception {
		boolean rotated = imageBlock.getFormat().isRotated();
		float xOffset = 0.0f;
		float yOffset = 0.0f;
		// Integer.MIN_VALUE marks a missing offset and maps to 0; otherwise the offset is scaled
		// by 1/1000.
		float animOffset = (imageBlock.getOffset() == Integer.MIN_VALUE) ? 0.0f : imageBlock.getOffset() / 1000.0f;
		if (!imageBlock.isContentSet()) {
			imageBlock.loadContent();
		}
		RectF bbox = TypeCaster.toRectF(imageBlock.getContent().getValue());
		RectF animBox = TypeCaster.toRectF(imageBlock.getEndContent().getValue());
		// For rotated blocks, both boxes are moved through the block's matrix and the floater
		// offsets are added, so the result is measured in rotated space.
		if (rotated) {
			bbox = canvas.transform(bbox);
			animBox = canvas.transform(animBox);
			xOffset = ((FloaterFinder) imageBlock).getFloatX() / 1000.0f;
			yOffset = ((FloaterFinder) imageBlock).getFloatY() / 1000.0f;
		}
		float marginX = 0.4f;
		float marginY = 0.6f;
		// Unrotated example: bbox x=10, y=20; end box (15, 22, 40, 8); offset 500 gives animOffset
		// 0.5 and the rectangle (5, 2.5, 40, 8), which is then inflated by 0.4 and 0.6.
		return RectF.inflate(new RectF(animBox.getX() - bbox.getX() - xOffset, animBox.getY() - bbox.getY() + animOffset, animBox.getWidth() + xOffset + yOffset, animBox.getHeight()), marginX, marginY);
	}
	
	final int getStackOrder() {
		return this.source.getContainer().getOrder();
	}

	// Returns the node that should be rendered in place of the given one, or the node itself.
	private static NodeBase resolveAlternate(NodeBase node) {
		// When no resolve is needed, the same instance is returned, and the caller's identity
		// check depends on that.
		if (PropertyHelper.needsResolve(node)) {
			return ((NodeWalker) node.getWalker()).next(node);
		}
		return node;
	}
}
