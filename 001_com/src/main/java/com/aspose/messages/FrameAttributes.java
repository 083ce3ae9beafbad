/*
 * Holds five optional borders and an index for a frame, and renders the borders as one line of
 * text. Only the index has a setter here.
 */
package com.aspose.messages;

class FrameAttributes extends LabelBase {
	private Border leftBorder;

	public final Border getLeftBorder() {
		return leftBorder;
	}

	private Border rightBorder;

	public final Border getRightBorder() {
		return rightBorder;
	}

	private int index;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	private Border topBorder;

	public final Border getTopBorder() {
		return topBorder;
	}

	private Border bottomBorder;

	public final Border getBottomBorder() {
		return bottomBorder;
	}

	private Border diagonal;

	public final Border getDiagonal() {
		return diagonal;
	}

	@Override
	public String describe() {
		com.aspose.tasks.private_.ms.System.Text.TextBuilder line = new com.aspose.tasks.private_.ms.System.Text.TextBuilder();
		// Output order is fixed: opening text, then top, bottom, diagonal, left and right, then
		// closing text. Changing this order changes the produced string.
		line.append(ByteStringDecoder.decode(new byte[] {  }));

		// A present border is rendered with its own decoded argument and appended as a value. A
		// null border appends placeholder text instead, so each of the five slots always
		// contributes to the line.
		if (this.getTopBorder() != null) {
			line.appendValue(this.getTopBorder().render(ByteStringDecoder.decode(new byte[] {  })));
		} else {
			line.append(ByteStringDecoder.decode(new byte[] {  }));
		}

		if (this.getBottomBorder() != null) {
			line.appendValue(this.getBottomBorder().render(ByteStringDecoder.decode(new byte[] {  })));
		} else {
			line.append(ByteStringDecoder.decode(new byte[] {  }));
		}

		if (this.getDiagonal() != null) {
			line.appendValue(this.getDiagonal().render(ByteStringDecoder.decode(new byte[] {  })));
		} else {
			line.append(ByteStringDecoder.decode(new byte[] {  }));
		}

		if (this.getLeftBorder() != null) {
			line.appendValue(this.getLeftBorder().render(ByteStringDecoder.decode(new byte[] {  })));
		} else {
			line.append(ByteStringDecoder.decode(new byte[] {  }));
		}

		if (this.getRightBorder() != null) {
			line.appendValue(this.getRightBorder().render(ByteStringDecoder.decode(new byte[] {  })));
		} else {
			line.append(ByteStringDecoder.decode(new byte[] {  }));
		}

		// Closing text is appended after all five border slots.
		line.append(ByteStringDecoder.decode(new byte[] {  }));
		return line.toString();
	}
}
