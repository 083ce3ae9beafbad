/*
 * Holds three plain string properties of a page node: its name, master page name and style name.
 * They sit on top of what OdGraphicObject provides, and each is stored and read through a
 * getter/setter pair with no checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdPage extends OdGraphicObject {
    public OdPage(OdObject parent) {
        super(parent);
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String masterPageName;

    public String getMasterPageName() {
        return masterPageName;
    }

    public void setMasterPageName(String value) {
        masterPageName = value;
    }

    private String styleName;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        styleName = value;
    }
}
