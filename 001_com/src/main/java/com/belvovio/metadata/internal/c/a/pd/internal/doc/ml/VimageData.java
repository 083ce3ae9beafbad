/*
 * Holds the id, src and title of a VML image-data node and turns them into XML attributes for
 * output. The image is referenced either through a relationship id or through a plain source path,
 * never both. The node never has child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class VimageData implements IXmlWordProperties {
    private String id = null;
    private String src;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
    	List<XmlWordAttribute> result = new List<>();

        // An empty id counts as absent, so an id of "" falls through to src. When id is set, the
        // src field is ignored entirely, and the namespace used is the same string as
        // OpenXmlNamespaces.R.
        if (this.id != null && this.id.length() > 0) {
        	XmlWordAttribute attribute = new XmlWordAttribute("id", this.id);
    		attribute.setNs("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    		attribute.setPrefix("r");
    		result.addItem(attribute);
    	} else {
    		XmlWordAttribute attribute = new XmlWordAttribute("src", this.src);
    		attribute.setPrefix("");
    		result.addItem(attribute);
    	}

    	result.addItem(new XmlWordAttribute("o","title", this.title,""));
        return (XmlWordAttribute[]) result.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
