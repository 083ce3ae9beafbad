/*
 * Describes a link over a rectangular area, handed to a visitor through visitLink. The destination
 * string is stored unchanged, and the only thing derived from it is whether it is absolute. The
 * target-blank flag comes from the optional Hyperlink.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Hyperlink;
import com.belvovio.metadata.internal.layout.render.doc.system.core.drawing.FloatBounds;

public class HyperlinkOperation extends ContentOperation {
	private final FloatBounds bounds;
	private final boolean absolute;
	private final String destination;
	private final int horizontalRadius;
	private final int verticalRadius;
	private final int borderWidth;
	private boolean targetBlank;

	public HyperlinkOperation(FloatBounds bounds, String destination, Hyperlink hyperlink) {
		this.bounds = bounds;
		// Both branches store the destination unchanged; only the absolute flag differs, and it
		// comes from UriUtils.isAbsolute.
		if (UriUtils.isAbsolute(destination)) {
			this.absolute = true;
			this.destination = destination;
		} else {
			this.absolute = false;
			this.destination = destination;
		}
		// The radii and border width are fixed at construction and nothing here changes them.
		this.horizontalRadius = 0;
		this.verticalRadius = 0;
		this.borderWidth = -1;
		// Target-blank is set only when a Hyperlink is given and its target type value is 2; with
		// a null hyperlink it stays false.
		if (hyperlink != null)
			this.setTargetBlank((hyperlink.getTargetType().getValue() == 2));
	}

	@Override
	public void accept(TiffTagListHelper visitor) throws Exception {
		visitor.visitLink(this);
	}

	public FloatBounds getBounds() {
		return this.bounds;
	}

	public boolean isAbsolute() {
		return this.absolute;
	}

	public String getDestination() {
		return this.destination;
	}

	public boolean isTargetBlank() {
		return this.targetBlank;
	}

	public void setTargetBlank(boolean value) {
		this.targetBlank = value;
	}
}
