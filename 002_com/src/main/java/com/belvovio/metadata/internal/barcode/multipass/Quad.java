/*
 * Holds three contour shapes, a state value, a closed flag and four corner points that start at
 * the origin; Mode records a kind with start and end positions.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;

public class Quad {
	public ContourShape pointA, pointB, pointC;
	public int state = 0;
	public boolean closed = false;
	public PointF topLeft = new PointF(0, 0);
	public PointF topRight = new PointF(0, 0);
	public PointF bottomLeft = new PointF(0, 0);
	public PointF bottomRight = new PointF(0, 0);

	public Quad(ContourShape a, ContourShape b, ContourShape c) {
		this.pointA = a;
		this.pointB = b;
		this.pointC = c;
	}

	public Quad(Quad source) {
		// The shapes are rebuilt as new ContourShape objects, and the corners are copied into this
		// instance's own points, so no corner object is shared with the source.
		this.pointA = new ContourShape(source.pointA);
		this.pointB = new ContourShape(source.pointB);
		this.pointC = new ContourShape(source.pointC);
		this.state = source.state;
		this.closed = source.closed;
		source.topLeft.copyTo(this.topLeft);
		source.topRight.copyTo(this.topRight);
		source.bottomLeft.copyTo(this.bottomLeft);
		source.bottomRight.copyTo(this.bottomRight);
	}

	static class Mode {
		/**
		 * -1 marks each field as unset; SearchState uses kind as a one-based table index.
		 */
		public int kind = -1;
		public int start = -1;
		public int end = -1;

		public Mode() {
		}

		public Mode(int kind, int start, int end) {
			this.kind = kind;
			this.start = start;
			this.end = end;
		}
	}
}
