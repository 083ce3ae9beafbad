/*
 * Describes one numbering instance: a numId linking to an abstract numbering definition, plus
 * per-level overrides. On output numId becomes the only attribute, while abstractNumId and each
 * override become child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wnum implements IXmlWordProperties {
    // <summary>
    // Abstract Numbering Definition Value
    // </summary>
    private WdecimalNumberType abstractNumId;

    // <summary>
    // Numbering Definition Instance Definition
    // </summary>
    private WdecimalNumberType numId;

    // <summary>
    // ../lvlOverride	list
    // </summary>
    private GenericList<WlvlOverride> lvlOverrides = new GenericList<WlvlOverride>();

    public WdecimalNumberType getAbstractNumId() {
        return this.abstractNumId;
    }

    public void setAbstractNumId(WdecimalNumberType value) {
        this.abstractNumId = value;
    }

    public WdecimalNumberType getNumId() {
        return this.numId;
    }

    public void setNumId(WdecimalNumberType value) {
        this.numId = value;
    }

    /**
     * Returns the held list itself, so additions made through it show up in getElements.
     */
    public GenericList<WlvlOverride> getLvlOverrides() {
        return this.lvlOverrides;
    }

    /**
     * Replaces the whole list; getElements iterates this value, so it must not be null.
     */
    public void setLvlOverrides(GenericList<WlvlOverride> value) {
        this.lvlOverrides = value;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> res = new GenericList<XmlWordAttribute>();
        res.addItem(new XmlWordAttribute("numId", this.numId));

        return res.toArray(new XmlWordAttribute[] {});
    }

    /**
     * abstractNumId comes first and is added even when unset, then one lvlOverride per entry in
     * list order; an empty list yields just the abstractNumId element.
     */
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> res = new GenericList<XmlWordElement>();
        res.addItem(new XmlWordElement("abstractNumId", this.abstractNumId));
        for (WlvlOverride prop : this.lvlOverrides) {
            res.addItem(new XmlWordElement("lvlOverride", prop));
        }

        return res.toArray(new XmlWordElement[] {});
    }
}
