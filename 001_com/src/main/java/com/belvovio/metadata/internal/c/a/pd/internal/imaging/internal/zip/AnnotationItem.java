/*
 * Builds AnnotationItem nodes by passing option codes to ObjectNodeBase: 8 for simple, 11 for
 * special, 16 for ranged, and 9 or 10 from the full constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

public class AnnotationItem extends ObjectNodeBase {
	private int index;

	AnnotationItem(String dataString, boolean clone, int lineSize, int lineHeight, NodeArgument zFormat) {
		// When clone is true the code is 9, otherwise 10; lineHeight is kept in index and returned
		// by getIndex.
		super(dataString, clone ? 9 : 10);
		setIntValue(lineSize);
		setArgument(zFormat);
		this.index = lineHeight;
	}

	AnnotationItem() {
	}

	AnnotationItem(String uri, int optionData) {
		super(uri, optionData);
	}

	static AnnotationItem createRanged(String uri, NodeArgument opArgument, long number, long number1) {
		AnnotationItem annotationItem = new AnnotationItem(uri, 16);
		// Unlike the other constructors and factories here, the ranged form also copies uri into
		// the text.
		annotationItem.setText(uri);
		annotationItem.setArgument(opArgument);
		annotationItem.setRangeStart(number);
		annotationItem.setRangeEnd(number1);
		return annotationItem;
	}

	static AnnotationItem createSimple(String number) {
		return new AnnotationItem(number, 8);
	}

	static AnnotationItem createSpecial(String number) {
		return new AnnotationItem(number, 11);
	}

	public int getIndex() {
		return index;
	}
}
