/*
 * Describes one list definition: identifier numbers, a type, a name, style links and an ordered
 * list of levels. Only listDefId is written as an attribute. The other fields become child
 * elements in a fixed order, followed by one element per level. Wlist.convertToXslFo picks a level
 * from getLvls by index, so each Wlvl's position in lvls decides which level number selects it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WlistDef implements IXmlWordProperties {
    private WlongHexNumberType lsid;
    /**
     * Starts as NullValue rather than null, so getElements always has a type constant to write.
     */
    private WlistTypeValues plt = WlistTypeValues.NullValue;
    private WlongHexNumberType tmpl;
    private String name;
    private String styleLink;
    private String listStyleLink;
    /**
     * Returned live by getLvls and filled through it. Its order is the index Wlist.convertToXslFo
     * uses.
     */
    private GenericList<Wlvl> lvls = new GenericList<Wlvl>();
    private WdecimalNumberType listDefId;

    public WlongHexNumberType getLsid() {
        return lsid;
    }

    public void setLsid(WlongHexNumberType value) {
        lsid = value;
    }

    public WlistTypeValues getPlt() {
        return plt;
    }

    public void setPlt(WlistTypeValues value) {
        plt = value;
    }

    public WlongHexNumberType getTmpl() {
        return tmpl;
    }

    public void setTmpl(WlongHexNumberType value) {
        tmpl = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getStyleLink() {
        return styleLink;
    }

    public void setStyleLink(String value) {
        styleLink = value;
    }

    public String getListStyleLink() {
        return listStyleLink;
    }

    public void setListStyleLink(String value) {
        listStyleLink = value;
    }

    public GenericList<Wlvl> getLvls() {
        return lvls;
    }

    public WdecimalNumberType getListDefId() {
        return listDefId;
    }

    public void setListDefId(WdecimalNumberType value) {
        listDefId = value;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("listDefId", listDefId)};
    }

    /**
     * Writes the six scalar elements first, null ones included, then one lvl element per level in
     * list order.
     */
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
        list.addItem(new XmlWordElement("lsid", lsid));
        list.addItem(new XmlWordElement("plt", plt));
        list.addItem(new XmlWordElement("tmpl", tmpl));
        list.addItem(new XmlWordElement("name", name));
        list.addItem(new XmlWordElement("styleLink", styleLink));
        list.addItem(new XmlWordElement("listStyleLink", listStyleLink));
        for (Wlvl lvl : lvls) {
            list.addItem(new XmlWordElement("lvl", lvl));
        }
        XmlWordElement[] arr = new XmlWordElement[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }

    /**
     * Enum-like list types with codes 0 to 3. NullValue (3) stands for an unset type and is the
     * starting value of plt.
     */
    public static final class WlistTypeValues extends ExtensibleEnum<WlistTypeValues> {
        public static final int _SingleLevel = 0;
        public static final WlistTypeValues SingleLevel = new WlistTypeValues(_SingleLevel);
        public static final int _Multilevel = 1;
        public static final WlistTypeValues Multilevel = new WlistTypeValues(_Multilevel);
        public static final int _HybridMultilevel = 2;
        public static final WlistTypeValues HybridMultilevel = new WlistTypeValues(_HybridMultilevel);
        public static final int _NullValue = 3;
        public static final WlistTypeValues NullValue = new WlistTypeValues(_NullValue);

        static {
            initValues(WlistTypeValues.class);
        }

        public WlistTypeValues() {
        }

        public WlistTypeValues(int value) {
            super(value);
        }
    } // WlistTypeValues
}
