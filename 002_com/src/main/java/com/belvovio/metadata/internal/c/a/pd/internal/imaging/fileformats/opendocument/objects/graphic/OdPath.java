/*
 * Keeps the raw properties of a path node: style and text style names, a layer, a data string, and
 * an array of graphic objects for the enhanced path. Every value is stored as given, with no
 * parsing or validation, and the parent handed to the constructor is passed on to OdStyledObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdPath extends OdStyledObject {
    public OdPath(OdObject parent) {
        super(parent);
    }

    /**
     * This name field is separate from the style object held by OdStyledObject, so setting one
     * leaves the other unchanged.
     */
    private String styleName;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        styleName = value;
    }

    private String textStyleName;

    public String getTextStyleName() {
        return textStyleName;
    }

    public void setTextStyleName(String value) {
        textStyleName = value;
    }

    private String layer;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String value) {
        layer = value;
    }

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String value) {
        data = value;
    }

    private OdGraphicObject enhancedPath[];

    /**
     * Returns the stored array reference itself, so element changes made through it are seen by
     * this path; it is null until setEnhancedPath runs.
     */
    public OdGraphicObject[] getEnhancedPath() {
        return enhancedPath;
    }

    public void setEnhancedPath(OdGraphicObject[] value) {
        enhancedPath = value;
    }
}
