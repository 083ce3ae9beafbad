/*
 * Turns an SVG element name into a new, empty element object and reports the resolved name through
 * a one-slot out array. The name is looked up in a fixed keyword list, and its position picks the
 * element class. Any name not in the list gets a plain StringListHolder and the reported name
 * "default-element". A null name throws before anything else is touched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.AltGlyphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CircleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.EllipseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PolygonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.PolylineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RawTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringListHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringListProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TrefElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TspanElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.UseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;

/**
 * The Elements' factory.
 */
public final class SvgElementFactory
{
	/**
	 * A keywords data set.
	 */
	private static final KeywordTable svgElementNames =
		new KeywordTable("circle", "ellipse", "rect", "line", "polyline", "polygon", "path", "text", "tspan", "tref", "textPath", "altGlyph", "rawText",
				"use");

	/**
	 * Ctor.
	 */
	private SvgElementFactory() { }

	/**
	 * The name array must have at least one slot, because slot 0 is written for every non-null
	 * name.
	 */
	public static StringListProvider createElement(String svgElementName, String[] name)
	{
		if (svgElementName == null)
			throw new ArgumentNullException("svgElementName");

		// It has no initializer, so every branch of the switch must assign it, or the method will
		// not compile.
		StringListHolder returnVal;
		// The input name is stored before dispatch, so callers see it unchanged for known
		// elements; only the default branch replaces it.
		name[0] = svgElementName;

		// Case numbers are positions in svgElementNames, so reordering that list or adding a name
		// needs matching cases here. For example, "rect" is the third entry, index 2, and yields a
		// RectElement; any index outside 0 to 13 falls to the default branch.
		switch (svgElementNames.indexOf(svgElementName))
		{
			case 0:
			{
				returnVal = new CircleElement();
			}
			break;
			case 1:
			{
				returnVal = new EllipseElement();
			}
			break;
			case 2:
			{
				returnVal = new RectElement();
			}
			break;
			case 3:
			{
				returnVal = new LineElement();
			}
			break;
			case 4:
			{
				returnVal = new PolylineElement();
			}
			break;
			case 5:
			{
				returnVal = new PolygonElement();
			}
			break;
			case 6:
			{
				returnVal = new PathElement();
			}
			break;
			case 7:
			{
				returnVal = new TextElement();
			}
			break;
			case 8:
			{
				returnVal = new TspanElement();
			}
			break;
			case 9:
			{
				returnVal = new TrefElement();
			}
			break;
			case 10:
			{
				returnVal = new TextPathElement();
			}
			break;
			case 11:
			{
				returnVal = new AltGlyphElement();
			}
			break;
			case 12:
			{
				returnVal = new RawTextElement();
			}
			break;
			case 13:
			{
				returnVal = new UseElement();
			}
			break;
			default:
			{
				// It overwrites the name written earlier, so the caller can tell an unknown
				// element apart from a recognized one.
				name[0] = "default-element";
				returnVal = new StringListHolder();
			}
			break;
		}

		// Every branch builds a StringListHolder subtype, and the method returns it as the
		// StringListProvider it implements.
		return returnVal;

	}
}
