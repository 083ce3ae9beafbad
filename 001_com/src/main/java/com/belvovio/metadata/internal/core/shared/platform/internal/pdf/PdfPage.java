/*
 * Records one page's drawing commands into a PdfContentStream and writes the page dictionary plus
 * that stream. Each new page resets the document's shared state stack and applies a flip matrix,
 * and it registers a destination for its own top so it can be linked to. The drawing methods
 * bracket their work with applyClip and releaseClip. These push and pop the shared state stack
 * under the same ClipHelper condition, so each apply call needs a matching release. Annotations,
 * form widgets, named destinations and outline entries found while drawing are collected and
 * handed to the document's object table and outlines.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.core.shared.platform.internal.actions.ActionFactory;
import com.belvovio.metadata.internal.drawing2.BrushNotSupportedException;
import com.belvovio.metadata.internal.drawing2.Caption;
import com.belvovio.metadata.internal.core.shared.platform.internal.drawing.ClipHelper;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.Layered;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.core.shared.platform.internal.drawing.PenNotSupportedException;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.PositionedNode;
import com.belvovio.metadata.internal.drawing2.QuadShape;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.c.a.n.internal.acroform.FormWidget;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.shared.platform.internal.geometry.PointF2;
import com.belvovio.metadata.internal.core.shared.platform.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.imaging.tiff2.RectMargins;
import com.belvovio.metadata.internal.c.a.n.internal.graphics.PathWriter;
import com.belvovio.metadata.internal.c.a.n.internal.graphics.StrokeWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.text.TextBuilder;

/**
 * Represents a PDF document page.
 */
public class PdfPage extends PdfElement {

	private final float width;
	private final float height;
	private final PdfContentStream contents;
	private final PathWriter stateWriter;
	private final PdfTextWriter graphicsState;
	private final StrokeWriter imageWriter;
	private PdfArray annotations;

	public PdfPage(PdfDocument document, float width, float height) {
		this(document, width, height, 0);
	}

	public PdfPage(PdfDocument document, float width, float height, int id) {
		super(document, id);

		this.width = width;
		this.height = height;
		this.contents = new PdfContentStream(document);
		this.stateWriter = new PathWriter(this.contents);
		this.graphicsState = new PdfTextWriter(document, this.contents);
		this.imageWriter = new StrokeWriter(document, document.getResourceCache(), this.contents);

		// The state stack belongs to the document, so every page starts from an empty stack. The
		// matrix mirrors y and offsets it by the page height, so the drawing coordinates used
		// later map onto the PDF page.
		document.getStateStack().reset();
		document.getStateStack().applyMatrix(new Matrix2(1, 0, 0, -1, 0, height), this.contents);

		PageDestination destination = createDestination(PointF2.EMPTY.copy());
		// At construction the page is not yet counted in the pages tree, so kid count + 1 is its
		// own 1-based number; with two kids already present it is registered as page 3.
		document.getObjectTable().addPageDestination(getDocument().getPages().getKidCount() + 1, destination);
	}

	public void endPath() {
		graphicsState.endText();
	}

	public void clipPath(Layered clip) {
		graphicsState.endText();
		applyClip(clip, false);

	}

	/**
	 * Restores the state that clipPath saved for the same element when that element needed a state
	 * change, so it is expected to follow clipPath. Any clip effect is then added as a link
	 * annotation.
	 */
	public void showText(GroupElement element) {
		releaseClip(element, false);
		if (element.getClip() != null)
			addAnnotation(element.getClip());
	}

	/**
	 * Unlike showText, the save and restore both happen inside this call. The annotation is
	 * created before the restore, so its rectangle still uses the item's own transform.
	 */
	public void showTextArray(TextItem2 item) {
		applyClip(item, false);
		graphicsState.writeRun(item);
		if (item.getEffect() != null)
			addAnnotation(item.getEffect());
		releaseClip(item, false);

	}

	public void fillAndStrokePath(GroupNode node) {
		graphicsState.endText();

		if (node.getOutline() != null) {

			// A one-element array serves as an out parameter for the validation error. A failed
			// pen check is thrown only when a metadata handler is set and declines it; with no
			// handler, drawing continues.
			PenNotSupportedException error[] = { null };
			boolean success = getDocument().getPenChecker().tryValidate(node.getOutline(), error);
			if (success == false && getDocument().getOptions().getMetadataWriter() != null
					&& !getDocument().getOptions().getMetadataWriter().handlePenError(error[0]))
				throw error[0];
		}
		// The state saved here is restored by writePathOperator under the same condition, so the
		// two are called as a pair on the same node.
		applyClip(node, ClipHelper.needsStateChange(node));
		if (node.getFill() != null)
			imageWriter.writeColor(node.getFill(), false);
		if (node.getOutline() != null) {
			try {
				imageWriter.writeStrokeStyle(node.getOutline());
			} catch (BrushNotSupportedException e) {
				// Brush errors, unlike pen errors, are rethrown when there is no handler or when
				// the handler returns false.
				if (getDocument().getOptions().getMetadataWriter() == null
						|| getDocument().getOptions().getMetadataWriter().handleBrushError(e) == false)
					throw e;
			}
		}

	}

	public void writePathOperator(GroupNode node) {
		contents.writeOperator(pathOperatorSymbol(node));
		if (node.getClipPath() != null)
			clipPath(node.getClipPath());
		releaseClip(node,
				ClipHelper.needsStateChange(node));

	}

	/**
	 * Picks the PDF painting operator. isVisible selects the closing variant (b or s), and depth 0
	 * appends * for the even-odd rule. For example, fill plus outline, visible, depth 0 gives
	 * "b*"; fill only at depth 1 gives "f"; with neither fill nor outline the result is empty.
	 */
	private static String pathOperatorSymbol(GroupNode node) {
		TextBuilder bld = new TextBuilder();

		if (node.getFill() != null && node.getOutline() != null) {
			// stroke and fill
			bld.append(node.isVisible() ? "b" : "B");
			if (node.getDepth() == 0)
				bld.append("*");
		} else if (node.getFill() != null) {
			// fill
			bld.append("f");
			if (node.getDepth() == 0)
				bld.append("*");
		} else if (node.getOutline() != null) {
			// stroke
			bld.append(node.isVisible() ? "s" : "S");
		}
		return bld.toString();
	}

	public void setStrokeState(PathNode stroke) {
		stateWriter.writeStroke(stroke);
	}

	public void setFillState(PathNode fill) {
		stateWriter.writeFill(fill);
	}

	public void setColorState(PolylineNode polyline) {
		stateWriter.writePolyline(polyline);
	}

	public void setFontState(QuadShape settings) {
		stateWriter.writeQuad(settings);
	}

	public void drawXObject(SlideFrame image) {
		graphicsState.endText();
		// The placement starts as the image's settings rectangle. When a canvas is present, the
		// rectangle is mapped back through the canvas's inverse transform before drawing.
		FloatRectangle placement = image.createSettings().copy();
		if (RectMargins.isNullOrEmpty(image.getCanvas()) == false)
			image.getCanvas().inverseTransformRectF(placement.copy())
					.copyTo(placement);
		imageWriter.drawImage(image.getImageData(), image.getCanvas(),
				placement.copy(), image.getClip(), true);
		// The owner frame is drawn next by recursion, and the chain continues until an owner is
		// null.
		if (image.getOwner() != null)
			drawXObject(image.getOwner());
	}

	public void addWidget(FormWidget widget) {
		getAnnotations().add(widget.getReference());
	}

	@Override
	public void writeObject(PdfWriter writer) {
		writePageDictionary(writer);
		// The content stream object is written right after the page dictionary that references it.
		contents.writeObject(writer);
	}

	private void writePageDictionary(PdfWriter writer) {
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeKeyValue("/Type", "/Page");
		writer.writeKeyValue("/Parent", document.getPages().getReference());
		writer.writeKeyValue("/Contents", contents.getReference());
		writer.writeKeyRectangle("/MediaBox", new FloatRectangle(0, 0, width, height));

		// if the document isn't a PDF/A file, we should set Group transparency
		if (!document.isPdfA()) {
			writer.writeKeyValue("/Group",
					"<</Type/Group/S/Transparency/CS/DeviceRGB>>");
		}

		// The array is created lazily by getAnnotations, so /Annots appears only after at least
		// one annotation or widget has been added.
		if (this.annotations != null) {
			writer.write("/Annots");
			this.annotations.writeTo(writer);
		}

		writer.endDictionary();
		writer.endObject();
	}

	/**
	 * Saves the state, then applies the element's transform. When there is a clip region, it also
	 * writes that region as a path and makes it the clipping path.
	 */
	private void applyClip(Layered clip, boolean force) {
		if (force
				|| ClipHelper.needsStateChange(clip)) {
			graphicsState.endText();
			document.getStateStack().save(contents);
			if (ClipHelper.hasTransform(clip))
				document.getStateStack().applyMatrix(clip.getTransform(), contents);
			if (ClipHelper.hasClip(clip)) {
				PathWriter path = new PathWriter(contents);
				GroupNode node = clip.getClipRegion().toPath();
				// The path's own transform is baked into its coordinates and then cleared, so the
				// transform is not applied a second time when the path is written.
				if (node.getTransform() != null) {
					node.transform(node.getTransform());
					node.setTransform((Matrix2) null);
				}
				node.writeTo(path);
				// In PDF, "W n" sets the current path as the clipping path under the nonzero rule
				// and ends the path without painting it.
				contents.writeOperator("W n");
			}

		}
	}

	/**
	 * Uses the same condition as applyClip, so a restore happens only where a save was made.
	 */
	private void releaseClip(Layered clip, boolean force) {
		if (force
				|| ClipHelper.needsStateChange(clip)) {
			graphicsState.endText();
			document.getStateStack().restore(contents);
		}
	}

	private void addAnnotation(Effect effect) {
		// The bounds go through the state stack's current transform, so the rectangle depends on
		// whether the element's state is still pushed when this is called.
		LayoutBase annot = new LayoutBase(document,
				document.getStateStack().transformRectangle(effect.getBounds())
						.copy(),
				ActionFactory.create(effect));
		getAnnotations().add(annot.getReference());
		document.getObjectTable().addObject(annot);
	}

	public void placeCaption(Caption caption) {
		PageDestination destination = createDestination(caption.getPosition().copy());
		// A named destination is always registered under the caption text, even for hidden
		// captions.
		document.getObjectTable().addNamedDestination(caption.getText(), destination);

		// An outline entry is added only when getCompressionLevel is positive and the caption is
		// visible; that same value is passed as the outline level.
		int caps = document.getOptions().getCompressionLevel();
		if (caps > 0 && !caption.isHidden())
			document.getOutlines().addOutline(caption.getText(), caps, destination);
	}

	public void placeLabel(PositionedNode label) {
		PageDestination destination = createDestination(label.getPosition().copy());
		int caps = document.getOptions().getPdfVersion();
		// The label's index is both the outline level and the filter. For example, with
		// getPdfVersion returning 3, only labels with indexes 0 to 2 get outline entries.
		if (label.getIndex() < caps)
			document.getOutlines().addOutline(label.getLabel(), label.getIndex(), destination);

	}

	/**
	 * The point goes through the current state stack, so the destination reflects whatever
	 * transform is active at the time of the call.
	 */
	private PageDestination createDestination(PointF2 point) {
		return new PageDestination(getReference(), document.getStateStack()
				.transformPoint(point.copy()).copy());
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	private PdfArray getAnnotations() {
		if (this.annotations == null)
			this.annotations = new PdfArray();
		return this.annotations;
	}

}
