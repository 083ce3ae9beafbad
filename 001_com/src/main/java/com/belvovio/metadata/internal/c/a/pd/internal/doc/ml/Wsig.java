/*
 * Holds six long hex numbers and exposes them as XML attributes of the same names, with no child
 * elements; the values are set only through the setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wsig implements IXmlWordProperties {
    private WlongHexNumberType usb0;
    private WlongHexNumberType usb1;
    private WlongHexNumberType usb2;
    private WlongHexNumberType usb3;
    private WlongHexNumberType csb0;
    private WlongHexNumberType csb1;

    public WlongHexNumberType getUsb0() {
        return usb0;
    }

    public void setUsb0(WlongHexNumberType value) {
        usb0 = value;
    }

    public WlongHexNumberType getUsb1() {
        return usb1;
    }

    public void setUsb1(WlongHexNumberType value) {
        usb1 = value;
    }

    public WlongHexNumberType getUsb2() {
        return usb2;
    }

    public void setUsb2(WlongHexNumberType value) {
        usb2 = value;
    }

    public WlongHexNumberType getUsb3() {
        return usb3;
    }

    public void setUsb3(WlongHexNumberType value) {
        usb3 = value;
    }

    public WlongHexNumberType getCsb0() {
        return csb0;
    }

    public void setCsb0(WlongHexNumberType value) {
        csb0 = value;
    }

    public WlongHexNumberType getCsb1() {
        return csb1;
    }

    public void setCsb1(WlongHexNumberType value) {
        csb1 = value;
    }

    /**
     * Always returns all six attributes in a fixed order, usb0 to usb3 then csb0 and csb1,
     * including any that is still null because its setter was never called.
     */
    @Override
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attrs = new GenericList<XmlWordAttribute>();

        attrs.addItem(new XmlWordAttribute("usb0", this.usb0));
        attrs.addItem(new XmlWordAttribute("usb1", this.usb1));
        attrs.addItem(new XmlWordAttribute("usb2", this.usb2));
        attrs.addItem(new XmlWordAttribute("usb3", this.usb3));
        attrs.addItem(new XmlWordAttribute("csb0", this.csb0));
        attrs.addItem(new XmlWordAttribute("csb1", this.csb1));

        return attrs.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

}
