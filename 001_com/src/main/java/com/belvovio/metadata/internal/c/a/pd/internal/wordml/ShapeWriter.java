/*
 * Turns page rectangles, filled vector outlines and raster images into Word markup strings.
 * Rectangles and images are written as VML inside w:pict. Outlines become a DrawingML custom
 * geometry inside w:drawing, built from cubic Bezier segments. The helpers pointXml, solidFillXml
 * and lineXml produce fragments that buildDrawingShape concatenates. In buildDrawingShape and
 * buildImageShape, non-background images with no text on either side are wrapped in their own w:r;
 * the others are emitted bare.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wordml;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.common.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;

public class ShapeWriter extends LayoutBase {
	
	public ShapeWriter(Context empty) {
	}
	
	public ShapeWriter() {
		prepare(this);
	}
	
	
	/**
	 * Empty hook that only the no-argument constructor runs.
	 */
	protected static void prepare(ShapeWriter __instance) {
	}

	/**
	 * Coordinates are floored to whole points and placed relative to the page, so a left of 72.9
	 * becomes margin-left:72pt. The rectangle is filled with color and has no outline.
	 */
	public static String buildVmlRect(double left, double top, double width, double height, ArgbColor color)
	{
	    String content = "<w:pict>" + "<v:rect style=\"position:absolute;" +
	        "margin-left:" + (int)Math.floor (left) + "pt;" +
	        "margin-top:" + (int)Math.floor(top) + "pt;" +
	        "width:" + (int)Math.floor(width) + "pt;" +
	        "height:" + (int)Math.floor(height) + "pt;" +
	        "mso-position-horizontal-relative:page;" +
	        "mso-position-vertical-relative:page;" +
	        "z-index:-1576\" " +

	        "filled=\"true\" " +
	        "fillcolor=\"#" + color.getRGBString() + "\" " +
	        "stroked=\"false\">" +

	        "<v:fill type=\"solid\"/>" +
	        "<w10:wrap type=\"none\"/>" +
	        "</v:rect>" +
	        "</w:pict>";

	    return content;
	}

	/**
	 * Uses the image's stroke color when one is set and its background color otherwise. Stroke
	 * attributes are written only when the isBackground argument is true. Unlike buildVmlRect, the
	 * style has no position:absolute.
	 */
	public static String buildVmlShape(PageImageElement image, boolean isBackground)
	{
	    String strokeColor = null;

	    if (image.getStrokeColor() != null)
	    {
	        strokeColor = image.getStrokeColor().getRGBString();
	    }
	    else
	    {
	        strokeColor = image.backgroundColor.getRGBString();
	    }

	    String content = "<w:pict><v:rect style=\"" +
	        "margin-left:" + (int)Math.floor(image.left) + "pt;" +
	        "margin-top:" + (int)Math.floor(image.marginTop) + "pt;" +
	        "width:" + (int)Math.floor(image.getWidth()) + "pt;" +
	        "height:" + (int)Math.floor(image.getHeight()) + "pt;" +
	        "mso-position-horizontal-relative:page;" +
	        "mso-position-vertical-relative:page;" +
	        "z-index:-1576\" " +
	        "filled=\"true\" " +
	        "fillcolor=\"#" + image.backgroundColor.getRGBString() + "\"";

	    if (isBackground)
	    {
	        content += " stroked=\"true\"";
	        content += " strokecolor=\"#" + strokeColor + "\"";
	    }

	    content += "> <v:fill type=\"solid\"/><w10:wrap type=\"none\"/></v:rect></w:pict>";

	    return content;
	}

	/**
	 * The extent is the rounded image size. The effect extent bottom is the space left below the
	 * image: page height minus image height for background images, otherwise the height of the
	 * enclosing table row minus image height. The row lookup goes through image.parent.parentCell,
	 * so a non-background image needs a parent cell.
	 */
	public static String buildDrawingShape(PageImageElement image, boolean isBackground)
	{
	    String strokeColor = null;
	    double bottomMargin = 0;

	    if (image.getStrokeColor() != null)
	    {
	        strokeColor = image.getStrokeColor().getRGBString();
	    }
	    else
	    {
	        strokeColor = image.backgroundColor.getRGBString();
	    }

	    int cx = DoubleComparer.roundToInt(image.getWidth());
	    int cy = DoubleComparer.roundToInt(image.getHeight());

	    if (image.isBackground)
	    {
	        bottomMargin = image.parentPage.height - image.getHeight();
	    }
	    else
	    {
	        bottomMargin = image.parent.parentCell.getParentRow().getHeight() - image.getHeight();
	    }

	    String content = "";

	    // Uses the same condition as the closing test below, so w:r opens and closes together.
	    if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
	    {
	        content += "<w:r>";
	    }

	    content += "<w:drawing>" + "<wp:inline>" + "<wp:extent cx=\"" + cx + "\" cy=\"" + cy + "\"/>" +
	        "<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"" + DoubleComparer.roundToInt(bottomMargin) + "\"/>" +
	        "<wp:docPr id=\"" + image.globalImageNumber + "\" name=\"Freeform 1\"/>" +
	        "<a:graphic><a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\">" +
	        "<wps:wsp><wps:cNvSpPr/><wps:spPr><a:custGeom><a:pathLst>" + "<a:path w=\"" + cx + "\" h=\"" + cy + "\">";

	    // Path points are made relative to the image's floored top-left corner. A left of 100.7
	    // gives origLeft 100, and a start x of 150 then becomes 50.
	    int origLeft = (int)Math.floor(image.left);
	    int origTop = (int)Math.floor(image.top);

	    int segCount = 0;
	    ObjectList segments = image.pathFigureInfo.segments;
	    while (segCount < segments.count)
	    {
	        CurveSegment segment = (CurveSegment)segments.get(segCount);
	        // The post-increment means the test sees the old index, so only the first segment
	        // emits a moveTo from its start point. Every segment then adds one cubicBezTo with its
	        // two control points and its end point. An empty segment list leaves the path empty.
	        if (segCount++ == 0)
	        {
	            content += "<a:moveTo>" + pointXml(segment.start.x - origLeft, segment.start.y - origTop) + "</a:moveTo>";
	        }

	        content += "<a:cubicBezTo>" + pointXml(segment.control1.x - origLeft, segment.control1.y - origTop)
	                 + pointXml(segment.control2.x - origLeft, segment.control2.y - origTop)
	                 + pointXml(segment.end.x - origLeft, segment.end.y - origTop)
	                 + "</a:cubicBezTo>";
	    }

	    // The fill is the background color. The outline uses strokeColor, which equals the fill
	    // color when no stroke color is set.
	    content += "</a:path>" +
	        "</a:pathLst>" +
	        "</a:custGeom>" +
	        solidFillXml(image.backgroundColor.getRGBString()) +
	        lineXml(strokeColor) +
	        "</wps:spPr>" +
	        "<wps:bodyPr></wps:bodyPr>" +
	        "</wps:wsp>" +
	        "</a:graphicData>" +

	        "</a:graphic>" +
	        "</wp:inline>" +
	        "</w:drawing>";

	    if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
	    {
	        content += "</w:r>";
	    }

	    return content;
	}

	/**
	 * Rounds each coordinate to an integer for the a:pt attributes.
	 */
	public static String pointXml(double x, double y)
	{
	    return "<a:pt x=\"" + DoubleComparer.roundToInt(x) + "\" y=\"" + DoubleComparer.roundToInt(y) + "\"/>";
	}

	public static String lineXml(String borderColor)
	{
	    String content = "<a:ln>";
	    content += solidFillXml(borderColor);
	    // Writes the product 12700 as the line width value.
	    content += "<a:lnW val=\"" + (100 * 127) + "\"/>";
	    content += "</a:ln>";

	    return content;
	}

	public static String solidFillXml(String borderColor)
	{
	    return "<a:solidFill><a:srgbClr val=\"" + borderColor + "\"/></a:solidFill>";
	}

	/**
	 * id is the relationship number for the image data and is written as rId plus id.
	 * globalImageNumber only names the image in o:title.
	 */
	public static XmlBuilder buildImageShape(PageImageElement image, int id)
	{
	    double marginTop = 0;
	    double marginLeft = 0;
	    String flipTransformation = "";
	    XmlBuilder docBuilder = new XmlBuilder();

	    if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("<w:r>"));
	    }

	    docBuilder.append(ObjectHelper.toStringValue("<w:pict>"));

	    // A negative scale on an axis mirrors the image; both flips can be appended.
	    if (image.scaleX < 0)
	    {
	        flipTransformation += ";flip:x;";
	    }
	    if (image.scaleY < 0)
	    {
	        flipTransformation += ";flip:y;";
	    }

	    docBuilder.append(ObjectHelper.toStringValue("<v:shape id=\"_x0000_i1031\" type=\"#_x0000_t75\" style=\""));

	    if (image.isBackground)
	    {
	        // Background images are placed absolutely against the page margins. With page height
	        // 792, top 700 and bottom margin 72, margin-top is 792 - 700 - 72 = 20pt.
	        marginTop = image.parentPage.height - image.top - image.parentPage.getBottomMargin();
	        marginLeft = image.left - image.parentPage.getLeftMargin();
	        docBuilder.append(ObjectHelper.toStringValue("position:absolute;margin-left:" + (int)Math.floor(marginLeft) + "pt;margin-top:" + (int)Math.floor(marginTop) + "pt;z-index:-251657216;"));

	    }
	    else if (image.hasTextLefter || image.hasTextRighter)
	    {
	        // Images beside text sit at the cell's left edge and are pushed down by the cell's top
	        // padding. Images that are neither background nor beside text get no position style at
	        // all.
	        docBuilder.append(ObjectHelper.toStringValue("position:absolute;margin-left:" + 0 + ";margin-top:" + (int)Math.floor(image.parent.parentCell.getPaddingTop()) + ";"));
	    }

	    // Size is rounded here, while the offsets above are floored. The flip text is appended
	    // inside the style attribute.
	    docBuilder.append(ObjectHelper.toStringValue("width:" + (int)Math.round(image.getWidth()) + "pt;height:" + (int)Math.round(image.getHeight()) + "pt" + flipTransformation + "\">"));
	    docBuilder.append(ObjectHelper.toStringValue("<v:imagedata r:id=\"rId" + id + "\" o:title=\"Image" + image.globalImageNumber + "\"/>"));

	    if (!image.isBackground)
	    {
	        // Square wrapping is added only for non-background images whose marginBottom is
	        // smaller than their height.
	        if (image.marginBottom < image.getHeight())
	        {
	            docBuilder.append(ObjectHelper.toStringValue("<w10:wrap type=\"square\"/>"));
	        }
	    }

	    docBuilder.append(ObjectHelper.toStringValue("</v:shape>"));
	    docBuilder.append(ObjectHelper.toStringValue("</w:pict>"));
	    if (!image.isBackground && !image.hasTextLefter && !image.hasTextRighter)
	    {
	        docBuilder.append(ObjectHelper.toStringValue("</w:r>"));
	    }
	    return docBuilder;
	}
}
