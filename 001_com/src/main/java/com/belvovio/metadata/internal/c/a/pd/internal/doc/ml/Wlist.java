/*
 * Points at a list through the ilst and ilfo numbers plus an optional level override, and can
 * render the chosen list level as XSL-FO. getAttributes writes only ilfo, while ilst and
 * lvlOverride appear as child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wlist implements IXmlWordProperties {
    private WdecimalNumberType ilst;
    private WdecimalNumberType ilfo;
    private WlvlOverride lvlOverride;

    public WdecimalNumberType getIlst() {
        return ilst;
    }

    public void setIlst(WdecimalNumberType value) {
        ilst = value;
    }

    public WlvlOverride getLvlOverride() {
        return lvlOverride;
    }

    public void setLvlOverride(WlvlOverride value) {
        lvlOverride = value;
    }

    public WdecimalNumberType getIlfo() {
        return ilfo;
    }

    public void setIlfo(WdecimalNumberType value) {
        ilfo = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{new XmlWordAttribute("ilfo", ilfo)};
    }

    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> list = new GenericList<>();
        list.addItem(new XmlWordElement("ilst", ilst));
        list.addItem(new XmlWordElement("lvlOverride", lvlOverride));
        XmlWordElement[] arr = new XmlWordElement[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }

    /**
     * Applies the definition's level first and the override second, so the override's attributes
     * are added after the base level's. The definition is looked up in the shared list map by
     * ilst's value. When ilst is null or the map has no entry, only the override, if any, is
     * applied. lvl indexes the definition's level list.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, int lvl) {
        if (getIlst() != null) {
            WlistDef listDef = common.getListsPrMap().get(getIlst().getVal());
            if (listDef != null) {
                Wlvl listLvl = listDef.getLvls().get_Item(lvl);
                listLvl.convertToXslFo(parent, common);
            }
        }

        if (lvlOverride != null) {
            lvlOverride.convertToXslFo(parent, common, lvl);
        }
    }
}
