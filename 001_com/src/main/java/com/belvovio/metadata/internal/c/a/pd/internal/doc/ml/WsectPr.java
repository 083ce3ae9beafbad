/*
 * Builds a section-properties model from a list of binary property modifiers and hands it out as
 * named child elements for XML output. accept creates eight sub-objects and offers each modifier
 * to them in a fixed order, and the first one that claims a modifier keeps it. accept decodes a
 * few leftover codes itself into the section mark, title-page, vertical alignment, bidi and
 * rtlGutter fields. After the loop, any sub-object for which XmlWordElement.countRefs reports zero
 * is set to null. getElements lists every field under its element name, so accept must run before
 * it for parsed values to appear.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.binary.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.word.WordDocument;

public class WsectPr implements IXmlWordProperties {
    /**
     * Set only through setHdr; accept leaves it as it was, and ftr below works the same way.
     */
    private Whdr hdr;
    private Whdr ftr;
    private WnotePr footnotePr;
    private WnotePr endnotePr;
    /**
     * Stays NullValue unless accept sees code 12297 with a first operand byte from 0 to 4.
     */
    private WsectionMarkValue sectionMark = WsectionMarkValue.NullValue;
    private WpgSz pgSz;
    private WpgMar pgMar;
    private WpaperSrc paperSrc;
    private WpgBorders pgBorders;
    private WlnNumType lnNumType;
    private WpgNumType pgNumType;
    private Wcols cols;
    private WonOfType formProt;
    private WvAlign vAlign;
    private WonOfType noEndnote;
    private WonOfType titlePg;
    private WtextFlow textDirection;
    private WonOfType bidi;
    private WonOfType rtlGutter;
    private WdocGrid docGrid;

    public Whdr getHdr() {
        return hdr;
    }

    public void setHdr(Whdr value) {
        hdr = value;
    }

    public Whdr getFtr() {
        return ftr;
    }

    public void setFtr(Whdr value) {
        ftr = value;
    }

    public WpgSz getPgSz() {
        return pgSz;
    }

    public void setPgSz(WpgSz value) {
        pgSz = value;
    }

    public WpgMar getPgMar() {
        return pgMar;
    }

    public void setPgMar(WpgMar value) {
        pgMar = value;
    }

    public WpgBorders getPgBorders() {
        return pgBorders;
    }

    public void setPgBorders(WpgBorders value) {
        pgBorders = value;
    }

    public Wcols getCols() {
        return cols;
    }

    public void setCols(Wcols value) {
        cols = value;
    }

    public WvAlign getVAlign() {
        return vAlign;
    }

    public void setVAlign(WvAlign value) {
        vAlign = value;
    }

    public WonOfType getTitlePg() {
        return titlePg;
    }

    public void setTitlePg(WonOfType value) {
        titlePg = value;
    }

    /**
     * Replaces the eight sub-objects with fresh ones on every call, so values an earlier call
     * parsed into them are dropped before the new list is read.
     */
    public void accept(WordDocument doc, SprmList sprms) {
        this.pgBorders = new WpgBorders();
        this.cols = new Wcols();
        this.pgMar = new WpgMar();
        this.pgSz = new WpgSz();
        this.docGrid = new WdocGrid();
        this.footnotePr = new WnotePr();
        this.paperSrc = new WpaperSrc();
        this.pgNumType = new WpgNumType();

        // Order matters: pgMar sees each modifier first and paperSrc last. Once any accept returns
        // true, the rest, including the switch below, never see that modifier, so moving a
        // sub-object earlier changes which one wins a code that two of them accept.
        for (Sprm sprm : sprms.getSprms()) {
            if (this.pgMar.accept(sprm))
                continue;
            if (this.cols.accept(sprm))
                continue;
            if (this.pgBorders.accept(sprm))
                continue;
            if (this.docGrid.accept(sprm))
                continue;
            if (this.pgNumType.accept(sprm))
                continue;
            if (this.footnotePr.accept(sprm))
                continue;
            if (this.pgSz.accept(sprm))
                continue;
            if (this.paperSrc.accept(sprm))
                continue;

            // Reached only by modifiers that no sub-object claimed; codes not listed here are
            // ignored.
            switch (sprm.getSprmCode().getValue()) {
                case 12297: {
                    // The raw byte maps to section marks in a different order from the enum's own
                    // numbers: byte 0 gives Continuous (2) and byte 2 gives Next_page (0). The
                    // byte is signed and not masked, so any value outside 0 to 4, including bytes
                    // above 127 that read as negative, leaves sectionMark unchanged.
                    switch (sprm.getOperandBytes()[0]) {
                        case 0:
                            sectionMark = WsectionMarkValue.Continuous;
                            break;
                        case 1:
                            sectionMark = WsectionMarkValue.Next_column;
                            break;
                        case 2:
                            sectionMark = WsectionMarkValue.Next_page;
                            break;
                        case 3:
                            sectionMark = WsectionMarkValue.Even_page;
                            break;
                        case 4:
                            sectionMark = WsectionMarkValue.Odd_page;
                            break;
                    }
                    break;
                }
                case 12298: {
                    // Masking with 0xff turns the signed byte into 0 to 255, so an operand byte of
                    // 0xFF is stored as 255 rather than -1; bidi and rtlGutter below use the same
                    // masking.
                    this.titlePg = new WonOfType(sprm.getOperandBytes()[0] & 0xff);
                    break;
                }
                case 12314: {
                    // The masked byte goes through the enum's toEnum lookup, so the stored
                    // alignment is whatever WverticalJustificationValue has registered under that
                    // number.
                    this.vAlign = new WvAlign(WvAlign.WverticalJustificationValue.toEnum(sprm.getOperandBytes()[0] & 0xff, WvAlign.WverticalJustificationValue.class));
                    break;
                }
                case 12840: {
                    this.bidi = new WonOfType(sprm.getOperandBytes()[0] & 0xff);
                    break;
                }
                case 12842: {
                    this.rtlGutter = new WonOfType(sprm.getOperandBytes()[0] & 0xff);
                    break;
                }
            }

        }

        // Clean optional empty objects
        if (XmlWordElement.countRefs(this.pgBorders) == 0)
            this.pgBorders = null;
        // As with pgBorders just above, cols and the six checks after it become null when
        // countRefs returns zero, so getElements passes null for them instead of an empty object.
        if (XmlWordElement.countRefs(this.cols) == 0)
            this.cols = null;
        if (XmlWordElement.countRefs(this.pgMar) == 0)
            this.pgMar = null;
        if (XmlWordElement.countRefs(this.pgSz) == 0)
            this.pgSz = null;
        if (XmlWordElement.countRefs(this.docGrid) == 0)
            this.docGrid = null;
        if (XmlWordElement.countRefs(this.footnotePr) == 0)
            this.footnotePr = null;
        if (XmlWordElement.countRefs(this.paperSrc) == 0)
            this.paperSrc = null;
        if (XmlWordElement.countRefs(this.pgNumType) == 0)
            this.pgNumType = null;

    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * Always returns twenty entries in this fixed order, one per field, even when a value is null;
     * this list order is the only ordering the elements get.
     */
    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> items = new GenericList<XmlWordElement>();

        items.addItem(new XmlWordElement("hdr", this.hdr));
        items.addItem(new XmlWordElement("ftr", this.ftr));

        items.addItem(new XmlWordElement("footnotePr", this.footnotePr));
        items.addItem(new XmlWordElement("endnotePr", this.endnotePr));

        // The section mark is published under the name type and is never null here, since its
        // default is NullValue.
        items.addItem(new XmlWordElement("type", this.sectionMark));
        items.addItem(new XmlWordElement("pgSz", this.pgSz));
        items.addItem(new XmlWordElement("pgMar", this.pgMar));
        items.addItem(new XmlWordElement("paperSrc", this.paperSrc));
        items.addItem(new XmlWordElement("pgBorders", this.pgBorders));
        items.addItem(new XmlWordElement("lnNumType", this.lnNumType));
        items.addItem(new XmlWordElement("pgNumType", this.pgNumType));
        items.addItem(new XmlWordElement("cols", this.cols));
        items.addItem(new XmlWordElement("formProt", this.formProt));
        items.addItem(new XmlWordElement("vAlign", this.vAlign));
        items.addItem(new XmlWordElement("noEndnote", this.noEndnote));
        items.addItem(new XmlWordElement("titlePg", this.titlePg));
        items.addItem(new XmlWordElement("textDirection", this.textDirection));
        items.addItem(new XmlWordElement("bidi", this.bidi));
        items.addItem(new XmlWordElement("rtlGutter", this.rtlGutter));
        items.addItem(new XmlWordElement("docGrid", this.docGrid));

        return items.toArray(new XmlWordElement[0]);

    }

    /**
     * Enum of section marks whose numbers, 0 to 5, are not the byte codes read in accept;
     * NullValue marks a section whose mark was never decoded.
     */
    public static final class WsectionMarkValue extends ExtensibleEnum<WsectionMarkValue> {
        public static final int _Next_page = 0;
        public static final WsectionMarkValue Next_page = new WsectionMarkValue(_Next_page);
        public static final int _Next_column = 1;
        public static final WsectionMarkValue Next_column = new WsectionMarkValue(_Next_column);
        public static final int _Continuous = 2;
        public static final WsectionMarkValue Continuous = new WsectionMarkValue(_Continuous);
        public static final int _Even_page = 3;
        public static final WsectionMarkValue Even_page = new WsectionMarkValue(_Even_page);
        public static final int _Odd_page = 4;
        public static final WsectionMarkValue Odd_page = new WsectionMarkValue(_Odd_page);
        public static final int _NullValue = 5;
        public static final WsectionMarkValue NullValue = new WsectionMarkValue(_NullValue);

        static {
            // Static initializers run in textual order, so all six constants already exist when
            // the class is registered.
            register(WsectionMarkValue.class);
        }

        public WsectionMarkValue() {
        }

        public WsectionMarkValue(int value) {
            super(value);
        }

    }
}
