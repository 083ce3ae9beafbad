/*
 * Declares the line, dash and text style properties that a canvas context exposes to script. Each
 * getter and setter pair carries the same DOMNameAttribute name, so the two sides map to one named
 * property such as lineWidth.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasDrawingStyles {
    @DOMNameAttribute(name = "lineWidth")
    double getLineWidth();

    @DOMNameAttribute(name = "lineWidth")
    void setLineWidth(double value);

    /**
     * Cap, join, alignment and baseline values are plain strings; nothing at this level limits
     * them to a set of keywords.
     */
    @DOMNameAttribute(name = "lineCap")
    String getLineCap();

    @DOMNameAttribute(name = "lineCap")
    void setLineCap(String value);

    @DOMNameAttribute(name = "lineJoin")
    String getLineJoin();

    @DOMNameAttribute(name = "lineJoin")
    void setLineJoin(String value);


    @DOMNameAttribute(name = "miterLimit")
    double getMiterLimit();

    @DOMNameAttribute(name = "miterLimit")
    void setMiterLimit(double value);


    // dash lines
    @DOMNameAttribute(name = "getLineDash")
    double[] getLineDash();

    /**
     * Unlike the pairs around them, the dash accessors carry two different names, getLineDash and
     * setLineDash, so script sees two methods rather than one property.
     */
    @DOMNameAttribute(name = "setLineDash")
    void setLineDash(double[] dash);


    @DOMNameAttribute(name = "lineDashOffset")
    double getLineDashOffset();

    @DOMNameAttribute(name = "lineDashOffset")
    void setLineDashOffset(double value);


    // text
    @DOMNameAttribute(name = "font")
    String getFont();

    @DOMNameAttribute(name = "font")
    void setFont(String value);


    @DOMNameAttribute(name = "textAlign")
    String getTextAlign();

    @DOMNameAttribute(name = "textAlign")
    void setTextAlign(String value);

    @DOMNameAttribute(name = "textBaseline")
    String getTextBaseline();

    @DOMNameAttribute(name = "textBaseline")
    void setTextBaseline(String value);
}
