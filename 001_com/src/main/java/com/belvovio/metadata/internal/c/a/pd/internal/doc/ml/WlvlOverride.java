/*
 * Describes an override for one numbering level: a level index, an optional start value and a list
 * of level definitions, written out as one "ilvl" attribute plus "startOverride" and "lvl" child
 * elements. For formatting, convertToXslFo picks one stored level by its position and hands the
 * work to it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WlvlOverride implements IXmlWordProperties {
    private WdecimalNumberType startOverride;

    // <summary>
    // Associated lvl.
    // </summary>
    private GenericList<Wlvl> levels = new GenericList<Wlvl>();

    // <summary>
    // Level number
    // </summary>
    private WdecimalNumberType ilvl;

    public WlvlOverride() {
    }

    public WdecimalNumberType getStartOverride() {
        return this.startOverride;
    }

    public void setStartOverride(WdecimalNumberType value) {
        this.startOverride = value;
    }

    /**
     * Returns the held list itself and there is no setter, so callers add levels through this
     * reference.
     */
    public GenericList<Wlvl> getLvl() {
        return this.levels;
    }

    public WdecimalNumberType getIlvl() {
        return this.ilvl;
    }

    public void setIlvl(WdecimalNumberType value) {
        this.ilvl = value;
    }

    public XmlWordAttribute[] getAttributes() {
        XmlWordAttribute attr0 = new XmlWordAttribute("ilvl", this.ilvl);
        return new XmlWordAttribute[]
                {
                        attr0
                };
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> res = new GenericList<XmlWordElement>();
        // startOverride is added first, whether set or not, so output order is startOverride and
        // then each lvl in list order.
        res.addItem(new XmlWordElement("startOverride", this.startOverride));
        for (Wlvl prop : this.levels) {
            res.addItem(new XmlWordElement("lvl", prop));
        }

        return res.toArray(new XmlWordElement[] {});
    }

    /**
     * Does nothing when no levels are stored; otherwise lvl is a position in the level list, not
     * compared with ilvl, so it must be below levels.size().
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, int lvl) {
        if (levels.size() == 0) {
            return;
        }

        Wlvl foLvl = this.levels.get_Item(lvl);
        foLvl.convertToXslFo(parent, common);
    }
}
