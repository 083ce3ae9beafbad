/*
 * Declares the drawing calls a document writer accepts: placing one or several Matrix2 values
 * within a size and rectangle, begin and end calls around array and item writes, font runs, named,
 * plain, styled and bordered shapes, tables, connecting lines and images taken from a PdfReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.http;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdf.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.BorderStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.LineStyle;

public interface DocumentWriter 
{
	/**
	 * Takes one matrix, while writeElements takes an array of them with the same size and
	 * rectangle arguments.
	 */
	void writeElement(Matrix2 name, SizeF2 size, RectangleF2 rectangle);

	void writeElements(Matrix2[] name, SizeF2 size, RectangleF2 rectangle);

	void begin();

	void writeArray(Matrix2[] name);

	void writeItem(Matrix2 name);

	void end();

	void writeFontRun(String family, String error, int mime, String page, int point, Color2 color);

	void writeNamedShape(String family, Rectangle2 error);

	/**
	 * Takes four int arguments, a jagged int array and a string; the interface sets no size rule
	 * linking the array to the int values.
	 */
	void writeTable(int entity, int form, int rowIndexChars, int columnIndexStrings, int[][] selector, String property);

	void writeShape(Rectangle2 error);

	void writeShapeStyle(Rectangle2 error, AbstractPaint permission);

	void writeShapeBorders(Rectangle2 bounds, BorderStyle left, BorderStyle top, BorderStyle right, BorderStyle bottom);

	/**
	 * Takes two points, an int, a colour and a LineStyle, so a line's ends and its look arrive in
	 * one call.
	 */
	void writeLink(Point2 error, Point2 from, int point, Color2 color, LineStyle family);

	/**
	 * Writes an image as part of a document.
	 */
	void writeImage(PdfReader zip, Rectangle2 err);
}
