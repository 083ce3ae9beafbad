/*
 * Models a VML shape that wraps one VimageData for XML output. getAttributes emits the shape's id
 * and style plus a fixed type reference. getElements nests the image data as a single v:imagedata
 * child in the OpenXmlNamespaces.V namespace, so output walks from the shape into its image data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly;

public class Vshape implements IXmlWordProperties {
    private String style;
	private String filled;
	private String coordsize;
	private String id;
	private String stroked;
    private VimageData imageData;

    public VimageData getImageData() {
        return imageData;
    }

    public void setImageData(VimageData imageData) {
        this.imageData = imageData;
    }

    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getCoordsize() {
		return coordsize;
	}
	public void setCoordsize(String coordsize) {
		this.coordsize = coordsize;
	}
	public String getFilled() {
		return filled;
	}
	public void setFilled(String filled) {
		this.filled = filled;
	}
	public String getStroked() {
		return stroked;
	}
	public void setStroked(String stroked) {
		this.stroked = stroked;
	}

    @Override
    public XmlWordAttribute[] getAttributes() {
        ElementList attributes = new ElementList();

        attributes.addItem(new XmlWordAttribute("", "id", this.id,""));
        attributes.addItem(new XmlWordAttribute("", "style", this.style,""));
        // The type value is a constant rather than a field, so every shape written here gets the
        // same type reference regardless of its own settings.
        attributes.addItem(new XmlWordAttribute("", "type","#_x0000_t75", ""));

        return (XmlWordAttribute[]) ly.lI(attributes.toArray(ValueConverter.getTypeInfo(XmlWordAttribute.class)));
    }

    @Override
    public XmlWordElement[] getElements() {
        // Exactly one child is returned on every call, including when imageData was never set.
        return new XmlWordElement[] { new XmlWordElement("v","imagedata", this.imageData,OpenXmlNamespaces.V) };
    }
}
