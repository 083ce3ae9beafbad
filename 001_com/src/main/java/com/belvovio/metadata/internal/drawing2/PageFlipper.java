/*
 * Copies each page pulled from the input tray into a new scene tree with its vertical axis
 * flipped, then hands the copy to the output pipe under the page's key. run drives the loop, and
 * flipGroup walks a page's children with a flipper as the visitor. Each visit method builds a copy
 * and attaches it to the node on top of the stack, and containers are pushed so that their
 * children nest under them. visitStart sets flipMatrix and pageHeight from the page size, and
 * later text, group-node and image transforms are combined with that flip, so a page's start must
 * be visited before its content.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.lib.net.internal.pipeline.PageKey;
import com.belvovio.metadata.internal.core.lib.net.internal.pipeline.PageSink;
import com.belvovio.metadata.internal.core.lib.net.internal.pipeline.PageSource;
import com.belvovio.metadata.internal.core.lib.net.internal.pipeline.PageTarget;
import com.belvovio.metadata.internal.core.lib.net.internal.pipeline.ProgressLog;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.lib.net.system.collections.Generic.Stack;

import java.util.Map;

public final class PageFlipper extends ElementVisitor implements PageSink<SizedNode> {
	private PageSource<SizedNode> inputTray;
	private PageTarget<SizedNode> outputPipe;
	/**
	 * Copies under construction; the top entry is the parent that addElement attaches to, and each
	 * push in a visit method is balanced by a pop in the matching end method.
	 */
	private final Stack<SceneNode> stack = new Stack();
	private Group currentGroup;
	/**
	 Coordinate flipping matrix.
	*/
	private Matrix2 flipMatrix;
	/**
	 * Height of the page being flipped, set in visitStart and used as the y offset of the flip
	 * applied to text and images.
	 */
	private float pageHeight;

	/**
	 Gets the page source (input tray).

	 @return

	 The %PageSource which provides the pages to flip.
	*/
	@Override
	public PageSource<SizedNode> getInputTray() {
		return this.inputTray;
	}
	/**
	 Sets the page source (input tray).

	 @param value

	 The %PageSource which provides the pages to flip.
	*/
	@Override
	public void setInputTray(PageSource<SizedNode> value) {
		this.inputTray = value;
	}
	/**
	 Gets the page sink (output pipe).

	 @return

	 The %PageTarget which receives the flipped pages.
	*/
	@Override
	public PageTarget<SizedNode> getOutputPipe() {
		return this.outputPipe;
	}
	/**
	 Sets the page sink (output pipe).

	 @param value

	 The %PageTarget which receives the flipped pages.
	*/
	@Override
	public void setOutputPipe(PageTarget<SizedNode> value) {
		this.outputPipe = value;
	}
	/**
	 Maximum number of pages which can be accumulated.
	 
	 Always {@code MAX_VALUE}.
	 @return A number of pages.
	*/
	@Override
	public int getCapacity() {
		return Integer.MAX_VALUE;
	}
	/**
	 Maximum number of pages which can be accumulated.
	 
	 @param value A number of pages.
	*/
	@Override
	public void setCapacity(long value) {
		// ignore the value because the flipper does not store input pages
	}
	@Override
	public void run() {
		// Both ends must be set; these checks throw before anything is logged and before the pipe
		// is completed.
		if (this.inputTray == null)
			throw new IllegalArgumentException("Input tray not specified.");
		if (this.outputPipe == null)
			throw new IllegalArgumentException("Output pipe not specified.");

		try {
			ProgressLog.log("started", this);
			// A separate flipper does the visiting, so its stack and page state are not shared
			// with this instance; the inner finally disposes it even when a page fails.
			final PageFlipper flipper = new PageFlipper();
			try {
				Map.Entry<Integer, SizedNode> current = null;
				// The loop stops when the tray returns key -1 or a null page.
				while ((current = this.inputTray.next()).getKey() != -1 && current.getValue() != null) {
					SizedNode source = current.getValue();
					// The page is wrapped in a Group so that flipGroup visits it as a child, and
					// the copy added to the new root group is read back as child 0.
					Group g = flipper.flipGroup(new Group(source));
					final SizedNode flippedPage = (SizedNode) g.getChild(0);
					flippedPage.setName(source.getName() + "-flipped");
					// The input key is reused, so each flipped page keeps its source page's key.
					this.outputPipe.put(new PageKey(current.getKey()), flippedPage, "flipped page with key " + current.getKey(), this);
				}
			} finally {
				flipper.dispose();
			}
		} catch (Exception e) {
			// Any exception from reading, flipping or putting is reported through fail; the outer
			// finally still calls complete after this return.
			this.outputPipe.fail(e);
			return;
		} finally {
			this.outputPipe.complete();

			ProgressLog.log("terminated", this);
		}
	}

	public PageFlipper() {
	}

	public Group flipGroup(final Group root) {
		// A new root Group becomes both the current group and the bottom of the stack, so
		// top-level copies attach to it.
		this.stack.push(this.currentGroup = new Group());
		for (int i = 0; i < root.getChildCount(); i++) {
			SceneNode node = root.getChild(i);
			node.accept(this);
		}

		return this.currentGroup;
	}

	@Override
	public void visitStart(SizedNode sizedNode) {
		SizedNode node = new SizedNode(sizedNode.getWidth(), sizedNode.getHeight());
		node.setName(sizedNode.getName());
		this.currentGroup.addChild(node);
		this.stack.push(node);
		// The matrix maps y to height minus y; for a height of 800, a point at y = 100 goes to y =
		// 700.
		flipMatrix = new Matrix2(1F, 0F, 0F, -1F, 0F, sizedNode.getHeight());
		pageHeight = sizedNode.getHeight();
	}
	@Override
	public void visitEnd(SizedNode sizedNode) {
		this.stack.pop();
	}
	@Override
	public void visitGroup(GroupElement group) {
		// The copy only takes the transform and border; it is pushed so that children attach to it
		// until endGroup pops it.
		GroupElement c = copyContainer(group);
		((CompositeNode) this.stack.peek()).addChild(c);
		this.stack.push(c);
		// A group holding only a SlideFrame gets that frame added as the same instance, and
		// flipImage rewrites the copy's transform; visitShapeRef adds nothing, so the frame is not
		// added twice.
		if (group.getChildCount() == 1 && group.getChild(0) instanceof SlideFrame) {
			this.addElement(group.getChild(0));
			this.flipImage(c);
		}
	}
	@Override
	public void endGroup(GroupElement group) {
		this.stack.pop();
	}
	@Override
	public void visitFrame(TextItem2 textItem) {
		// The copy is built from the constructor and setters, and its transform must be set before
		// flipTextMatrix reads it.
		TextItem2 t = new TextItem2(textItem.getFont(), textItem.getPaint(), textItem.getPen(), textItem.getCharSpacing(), textItem.getPosition(), textItem.getText(), textItem.getSize(), textItem.getHorizontalScale());
		t.setEffect(textItem.getEffect());
		t.setHyperlink(textItem.getHyperlink());
		t.setTransform(textItem.getTransform());
		t.setUserData(textItem.getUserData());
		t.setPaint(textItem.getPaint());
		t.setTextState(textItem.getTextState());
		t.setName(textItem.getName());
		flipTextMatrix(t);
		this.addElement(t);
	}
	@Override
	public void visitRotation(GroupNode group) {
		// The copied group node is attached and then pushed, so elements visited inside it nest
		// under the copy.
		GroupNode c = copyTextState(group);
		this.addElement(c);
		this.stack.push(c);
	}
	@Override
	public void endRotation(GroupNode group) {
		this.stack.pop();
	}
	@Override
	public void visitPathNode(PathNode combinedShape) {
		// Only the closed flag is copied; sub-elements are attached while the copy stays on the
		// stack.
		PathNode p = copyMarkState(combinedShape);
		this.addElement(p);
		this.stack.push(p);
	}
	@Override
	public void endPathNode(PathNode combinedShape) {
		this.stack.pop();
	}
	@Override
	public void visitPath(PolylineNode polyline) {
		// Leaf elements such as this one are added as the same instances, not copies, so the
		// source and flipped trees share them.
		this.addElement(polyline);
	}
	@Override
	public void visitQuad(QuadShape quadShape) {
		this.addElement(quadShape);
	}
	@Override
	public void visitShapeRef(SlideFrame slideFrame) {
		// images are copied by visitGroup
	}
	@Override
	public void visitCaption(Caption caption) {
		this.addElement(caption);
	}
	@Override
	public void visitLine(PositionedNode element) {
		this.addElement(element);
	}
	@Override
	public void visitText(Annotation2 annotation) {
		this.addElement(annotation);
	}
	@Override
	public void visitItemList(ItemList itemList) {
		this.addElement(itemList);
	}
	@Override
	public void visitMarker(Marker eraser) {
		this.addElement(eraser);
	}
	@Override
	public boolean shouldVisit(final Group group) {
		// The copy keeps the attributes and the name, and it is pushed for its children; returning
		// true asks for the group's content to be visited.
		Group c = new Group();
		for (Attribute2 p : group.getAttributes()) {
			c.getAttributes().put(p.getKey(), p.getValue());
		}
		c.setName(group.getName());
		((CompositeNode) this.stack.peek()).addChild(c);
		this.stack.push(c);
		return true;
	}
	@Override
	public void endShouldVisit(final Group group) {
		this.stack.pop();
	}

	private GroupNode copyTextState(final GroupNode group) {
		GroupNode c = new GroupNode(group.getOutline());
		c.setDepth(group.getDepth());
		c.setFill(group.getFill());
		c.setStroke(group.getStroke());
		// The node's own transform is combined with the page flip and becomes null when the result
		// is within tolerance of identity.
		c.setTransform(this.combineMatrix(group.getTransform()));
		return c;
	}
	private GroupElement copyContainer(final GroupElement group) {
		GroupElement container = new GroupElement();
		container.setTransform(group.getTransform());
		container.setBorder(group.getBorder());
		return container;
	}

	/**
	 * Starts from identity, multiplies in the given transform if present and then flipMatrix, both
	 * with flag 1, as flipImage does for its flip.
	 */
	private Matrix2 combineMatrix(final Matrix2 transform) {
		Matrix2 result = new Matrix2();
		if (transform != null)
			result.multiply(transform, 1);
		result.multiply(flipMatrix, 1);
		return isIdentity(result) ? null : result;
	}

	private void flipTextMatrix(final TextItem2 textItem) {
		// A null transform counts as identity. The second row is negated, and the position is
		// pushed through the transform into the offset: with no transform, position (50, 700)
		// gives (1, 0, 0, -1, 50, 700), which is why the position is reset to (0, 0).
		final Matrix2 transform = textItem.getTransform() != null ? textItem.getTransform() : new Matrix2();
		textItem.setTransform(new Matrix2(transform.getM11(), transform.getM12(), -transform.getM21(), -transform.getM22(),
				transform.getM11() * textItem.getPosition().getX() + transform.getM21() * textItem.getPosition().getY() + transform.getOffsetX(),
				transform.getM12() * textItem.getPosition().getX() + transform.getM22() * textItem.getPosition().getY() + transform.getOffsetY()));
		textItem.getTransform().multiply(new Matrix2(1F, 0F, 0F, -1F, 0F, pageHeight), 1);
		textItem.setTransform(isIdentity(textItem.getTransform()) ? null : textItem.getTransform());
		textItem.setPosition(new PointF2(0F, 0F));
	}

	private void flipImage(final GroupElement container) {
		final Matrix2 transform = new Matrix2();
		if (container.getTransform() != null)
			transform.multiply(container.getTransform(), 1);
		SlideFrame imageItem = (SlideFrame) container.getChild(0);
		// Scales the image by one over the render width and minus one over the render height, then
		// shifts by 1; for 200 by 100 that is (0.005, 0, 0, -0.01, 0, 1), combined with flag 0
		// unlike the flip that follows.
		transform.multiply(new Matrix2(1F / imageItem.getRenderOptions().getWidth(), 0F, 0F, -1F / imageItem.getRenderOptions().getHeight(), 0F, 1F), 0);
		transform.multiply(new Matrix2(1F, 0F, 0F, -1F, 0F, pageHeight), 1);
		container.setTransform(isIdentity(transform) ? null : transform);
	}

	private boolean isIdentity(final Matrix2 transform) {
		// Each component may differ from identity by at most 0.01.
		return Math.abs(transform.getM11() - 1F) <= 0.01F
				&& Math.abs(transform.getM22() - 1F) <= 0.01F
				&& Math.abs(transform.getM12()) <= 0.01F
				&& Math.abs(transform.getM21()) <= 0.01F
				&& Math.abs(transform.getOffsetX()) <= 0.01F
				&& Math.abs(transform.getOffsetY()) <= 0.01F;
	}

	/**
	 * The parent is the top of the stack, which must be a CompositeNode for the cast to hold.
	 */
	private void addElement(final SceneNode elementCopy) {
		((CompositeNode) this.stack.peek()).addChild(elementCopy);
	}

	private PathNode copyMarkState(final PathNode combinedShape) {
		PathNode p = new PathNode();
		p.setClosed(combinedShape.isClosed());
		return p;
	}

	@Override
	public void dispose()
	{
		// Only the work stack is cleared; the copies already handed to the pipe are left as they
		// are.
		this.stack.clear();
	}
}
