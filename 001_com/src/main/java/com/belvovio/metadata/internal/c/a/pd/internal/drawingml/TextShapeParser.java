/*
 * Parses a DrawingML txSp element from an XmlReaderAdapter into a TextLayoutEngine holding body
 * properties, list-level styles and paragraphs made of runs, fields, line breaks and items.
 * parseTextShape stores the reader and the new engine in fields, and every private method then
 * reads from that shared reader, so parseTextShape is the only entry point and must run first.
 * Control descends txSp → txBody → bodyPr, lstStyle and p → r, fld and br → rPr and pPr → spacing
 * and font elements. Each element or attribute name, and each enumerated value, is turned into a
 * position in tagTable and dispatched by switch. Unhandled elements are skipped. xfrm, fills, ln
 * and highlight are passed to lazily created helper parsers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.transform.TextBodyImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.transform.TextBody;
import com.belvovio.metadata.internal.c.a.pd.internal.values.DoubleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.FloatValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.IntValue;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.FitTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.FontMetrics2;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.FontOutline;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.FontSubstitute;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.EndParaRunProps;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.LineBreak;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ListLevelSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ParagraphProperties2;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.RunStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.ScaleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.SpacingBase;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.StyleDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.TextLayoutEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.text4.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextShapeParser implements ITextBodyParser {

    /**
     * Lookup table shared by every switch in this class: each case label is the zero-based
     * position of a string in this list, for example "txBody" is 0, "t" is 44 and "thaiDist" is
     * 163. Element names, attribute names and enumerated values share one index space, so a string
     * that serves in several roles keeps one number, such as "t" for both the text element and the
     * top anchor value. Inserting or reordering entries shifts every later index and breaks the
     * hard-coded labels.
     */
    private static final AttributeNameSet tagTable = new AttributeNameSet(
            "txBody","useSpRect","xfrm","p","lstStyle","bodyPr","anchor","anchorCtr","bIns","lIns","tIns","rIns","forceAA","fromWordArt","rot","numCol","rtlCol","spcCol","compatLnSpc","spcFirstLastPara",
            "horzOverflow","upright","vert","vertOverflow","wrap","extLst",
            "flatTx","noAutofit","normAutofit","prstTxWarp","scene3d","sp3d","spAutoFit",
            "none","square","overflow","clip","ellipsis",
            "horz","vert270","wordArtVert","eaVert","mongolianVert","wordArtVertRtl",
            "t","ctr","b","just","dist",
            "defPPr","lvl1pPr","lvl2pPr","lvl3pPr","lvl4pPr","lvl5pPr","lvl6pPr","lvl7pPr","lvl8pPr","lvl9pPr",
            "br","fld","r","m","pPr","endParaRPr",
            "rPr","altLang","baseline","bmk","cap","dirty","err","i","kern","kumimoji","lang","noProof","normalizeH","smtClean","smtId","spc","strike","sz","u",
            "blipFill","gradFill","grpFill","noFill","pattFill","solidFill",
            "ln","highlight",
            "cs","ea","sym","latin",
            "rtl","uFill","uFillTx","uLn","uLnTx",
            "effectDag","effectLst",
            "hlinkClick","hlinkMouseOver",
            "words","sng","dbl","heavy","dotted","dottedHeavy","dash","dashHeavy","dashLong","dashLongHeavy","dotDash","dotDashHeavy","dotDotDash","dotDotDashHeavy","wavy","wavyHeavy","wavyDbl",
            "charset","panose","pitchFamily","typeface",
            "noStrike","sngStrike","dblStrike",
            "small","all",
            "algn","defTabSz","eaLnBrk","hangingPunct","fontAlgn","indent","latinLnBrk","lvl","marL","marR","defRPr",
            "lnSpc","spcAft","spcBef",
            "buAutoNum","buBlip","buChar","buClr","buClrTx","buFont","buFontTx","buNone","buSzPct","buSzPts","buSzTx",
            "tabLst",
            "spcPct","spcPts","auto","base","l","justLow","thaiDist"
    );

    /**
     * The engine being filled by the current parse; created in parseTextShape and read by
     * parseTxBody.
     */
    private TextLayoutEngine textShape;
    /**
     * Parser for the xfrm child; created on first use by getTextBody unless one is injected
     * through setTextBody.
     */
    private TextBody textBody;
    /**
     * Parser used for every fill element inside run properties; created lazily by
     * getParagraphProps.
     */
    private IFillParser paragraphProps;
    /**
     * Parser used for the ln element of run properties; created lazily by getSpacing.
     */
    private IGeometryParser spacing;
    /**
     * Parser used for each child of a highlight element; created lazily by getBulletProps.
     */
    private BulletProps bulletProps;
    /**
     * Reader shared by all private methods. It is set on every call to parseTextShape, so one
     * instance can handle only one parse at a time.
     */
    private XmlReaderAdapter xmlReader;

    // Reads a txSp element; returns null when the reader is not positioned on one.
    public TextLayoutEngine parseTextShape(XmlReaderAdapter reader) {
        // The reader is stored before the name check, so even a call that returns null replaces
        // the previous reader.
        xmlReader = reader;
        if (!"txSp".equals(reader.getName()))
            return null;

        textShape = new TextLayoutEngine();

        // Visits each child of txSp in turn until moveToElement returns false for the enclosing
        // txSp; every branch must consume or skip its element to keep the reader advancing.
        while (reader.moveToElement("txSp")) {
            switch (tagTable.indexOf(reader.getName())) {
                default:
                    reader.skipElement();
                    break;
                case 0: // txBody
                    parseTxBody();
                    break;
                case 1: // useSpRect
                    // useSpRect only turns on auto-fit; its attributes and content are not read
                    // here.
                    textShape.setAutoFit(true);
                    break;
                case 2: // xfrm
                    // The xfrm element is handed to the text-body parser and its result becomes
                    // the engine's layout settings.
                    textShape.setLayoutSettings(getTextBody().parse(xmlReader));
                    break;
            }
        }

        return textShape;
    }

    // Reads the children of txBody: body properties, list styles and paragraphs.
    private void parseTxBody() {
        // Child order is kept as read, so paragraphs are added in document order, and bodyPr or
        // lstStyle may come before or after them.
        while (xmlReader.moveToElement("txBody")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 5: // bodyPr
                    parseTextBodyProps(textShape.getTextBody().getBodyProperties());
                    break;
                case 4: // lstStyle
                    parseListStyles(textShape.getTextBody().getListStyles());
                    break;
                case 3: // p
                    // Each p element becomes one Paragraph appended to the engine's text body.
                    textShape.getTextBody().addParagraph(parseParagraphs());
                    break;
            }
        }
    }

    // Reads the attributes of bodyPr; its child elements are skipped.
    private void parseTextBodyProps(ParagraphProperties2 properties) {
        // Attributes are read first, while the reader is still on bodyPr; getName then gives the
        // attribute name, not the element name.
        while (xmlReader.hasNextAttribute()) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 6: // anchor
                    // anchor is mapped to 0–4 by parseAlignmentType and stored through
                    // setIndentLevel.
                    properties.setIndentLevel(parseAlignmentType());
                    break;
                case 7: // anchorCtr
                    properties.setRightToLeft(xmlReader.getBooleanValue());
                    break;
                case 8: // bIns
                    // The four inset attributes are stored as integers on the tab-stops object:
                    // bIns as bottom, lIns as left, tIns as top, rIns as right.
                    properties.getTabStops().setBottom(xmlReader.getIntValue());
                    break;
                case 9: // lIns
                    properties.getTabStops().setLeft(xmlReader.getIntValue());
                    break;
                case 10: // tIns
                    properties.getTabStops().setTop(xmlReader.getIntValue());
                    break;
                case 11: // rIns
                    properties.getTabStops().setRight(xmlReader.getIntValue());
                    break;
                case 12: // forceAA
                    properties.setAllCaps(xmlReader.getBooleanValue());
                    break;
                case 13: // fromWordArt
                    properties.setSmallCaps(xmlReader.getBooleanValue());
                    break;
                case 14: // rot
                    // rot is read as a double and wrapped in a FloatValue before it is stored as
                    // shading.
                    properties.setShading(new FloatValue(xmlReader.getDoubleValue()));
                    break;
                case 15: // numCol
                    properties.setScale(xmlReader.getIntValue());
                    break;
                case 16: // rtlCol
                    // rtlCol is stored as an integer: true gives 1 and false gives 0.
                    properties.setNumberingLevel(xmlReader.getBooleanValue() ? 1 : 0);
                    break;
                case 17: // spcCol
                    properties.setStartIndex(xmlReader.getIntValue());
                    break;
                case 18: // compatLnSpc
                    properties.setVisible(xmlReader.getBooleanValue());
                    break;
                case 19: // spcFirstLastPara
                    properties.setKeepTogether(xmlReader.getBooleanValue());
                    break;
                case 20: // horzOverflow
                    // horzOverflow is mapped by parseBoolFlag: "clip" gives 1, while "overflow" or
                    // any other value gives 0.
                    properties.setLineSpacing(parseBoolFlag());
                    break;
                case 21: // upright
                    properties.setUpright(xmlReader.getBooleanValue());
                    break;
                case 22: // vert
                    // vert is mapped to 0–6 by parseAnchorMode and stored as the left indent; wrap
                    // below is stored as the column count.
                    properties.setLeftIndent(parseAnchorMode());
                    break;
                case 23: // vertOverflow
                    properties.setFirstLineIndent(parseOverflowMode());
                    break;
                case 24: // wrap
                    properties.setColumnCount(parseHorzOverflow());
                    break;
            }// switch
        }// each attribute

        // Every child of bodyPr is skipped, both the listed ones and any others, so only the
        // attributes affect the result.
        while (xmlReader.moveToElement("bodyPr")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 25: // extLst
                case 26: // flatTx
                case 27: // noAutofit
                case 28: // normAutofit
                case 29: // prstTxWarp
                case 30: // scene3d
                case 31: // sp3d
                case 32: // spAutoFit
                    xmlReader.skipElement();
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }

    }

    // Value of the wrap attribute.
    private int parseHorzOverflow() {
        // Unknown values share the default label with "square", so wrap="none" gives 0 and
        // "square" or any other string gives 1.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 34: // square
                return 1;
            case 33: // none
                return 0;
        }
    }

    // Value of the vertOverflow attribute.
    private int parseOverflowMode() {
        // "overflow" and unknown values give 0, "ellipsis" gives 1 and "clip" gives 2; the numbers
        // do not follow the order of the table entries.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 35: // overflow
                return 0;
            case 36: // clip
                return 2;
            case 37: // ellipsis
                return 1;
        }
    }

    // Value of the vert attribute.
    private int parseAnchorMode() {
        // "vert" has index 22 because it appears in the table once, as the attribute name; the
        // other orientations use 38–43. "horz" and unknown values give 0.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 38: // horz
                return 0;
            case 22: // vert
                return 1;
            case 39: // vert270
                return 2;
            case 40: // wordArtVert
                return 3;
            case 41: // eaVert
                return 4;
            case 42: // mongolianVert
                return 5;
            case 43: // wordArtVertRtl
                return 6;
        }
    }

    // Value of the horzOverflow attribute.
    private int parseBoolFlag() {
        // Only "clip" gives 1; "overflow" and every other value give 0.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 35: // overflow
                return 0;
            case 36: // clip
                return 1;
        }
    }

    // Value of the anchor attribute.
    private int parseAlignmentType() {
        // "t" gives 0, "ctr" 1, "b" 2, "just" 3 and "dist" 4; a missing match falls back to 0,
        // like "t".
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 44: // t
                return 0;
            case 45: // ctr
                return 1;
            case 46: // b
                return 2;
            case 47: // just
                return 3;
            case 48: // dist
                return 4;
        }
    }

    // Reads the default and per-level paragraph properties of lstStyle.
    private void parseListStyles(ListLevelSet levels) {
        while (xmlReader.moveToElement("lstStyle")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 49: // defPPr
                    // defPPr fills the base level, and lvl1pPr through lvl9pPr fill levels one to
                    // nine, all through the same paragraph-properties reader.
                    parseParagraphProps(levels.getBaseLevel());
                    break;
                case 50: // lvl1pPr
                    parseParagraphProps(levels.getFirstLevel());
                    break;
                case 51: // lvl2pPr
                    parseParagraphProps(levels.getSecondLevel());
                    break;
                case 52: // lvl3pPr
                    parseParagraphProps(levels.getThirdLevel());
                    break;
                case 53: // lvl4pPr
                    parseParagraphProps(levels.getFourthLevel());
                    break;
                case 54: // lvl5pPr
                    parseParagraphProps(levels.getFifthLevel());
                    break;
                case 55: // lvl6pPr
                    parseParagraphProps(levels.getSixthLevel());
                    break;
                case 56: // lvl7pPr
                    parseParagraphProps(levels.getSeventhLevel());
                    break;
                case 57: // lvl8pPr
                    parseParagraphProps(levels.getEighthLevel());
                    break;
                case 58: // lvl9pPr
                    parseParagraphProps(levels.getNinthLevel());
                    break;
            }
        }
    }

    // Reads a p element with its line breaks, fields, runs and properties.
    private Paragraph parseParagraphs() {
        // A new Paragraph is filled as its children are read, so line breaks, fields, runs and
        // items are added in document order.
        Paragraph paragraph = new Paragraph();

        while (xmlReader.moveToElement("p")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 59: // br
                    paragraph.addLineBreak(parseLineBreakElement());
                    break;
                case 60: // fld
                    paragraph.addField(parseTextField());
                    break;
                case 61: // r
                    paragraph.addRun(parseRun());
                    break;
                case 62: // m
                    // An m element adds an EndParaRunProps item whose content is never read.
                    paragraph.addItem(parseEndParaRunProps());
                    break;
                case 63: // pPr
                    parseParagraphProps(paragraph.getFormat());
                    break;
                case 64: // endParaRPr
                    // endParaRPr is skipped, so paragraph-end run properties are not kept.
                    xmlReader.skipElement();
                    break;
            }
        }

        return paragraph;
    }

    // The element content is skipped; only an empty item is added.
    private EndParaRunProps parseEndParaRunProps() {
        EndParaRunProps run = new EndParaRunProps();
        // The element is skipped so the reader moves past it before the caller's loop continues.
        xmlReader.skipElement();
        return run;
    }

    // Reads an r element: its text and character properties.
    private TextRun parseRun() {
        TextRun run = new TextRun();

        while (xmlReader.moveToElement("r")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 44: // t
                    // Text is appended to the run's existing text, so several t children join into
                    // one string in order.
                    run.setText(run.getText() + xmlReader.readValue());
                    break;
                case 65: // rPr
                    parseRunProps(run.getProperties());
                    break;
            }
        }

        return run;
    }

    // Reads character properties: attributes first, then fill, line, color and font children.
    private void parseRunProps(ParagraphProperties props) {

        // The element name is saved before the attribute loop because getName returns attribute
        // names during that loop. The same method reads rPr and defRPr, so the child loop needs
        // the actual name.
        String elementName = xmlReader.getName();

        // Attributes such as b, i, sz, spc and kern are each read once; sz, spc and kern are
        // wrapped in IntValue and baseline in DoubleValue.
        while (xmlReader.hasNextAttribute()) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 46: // b
                    props.setEnabled(xmlReader.getBooleanValue());
                    break;
                case 66: // altLang
                    props.setTitle(xmlReader.getValue());
                    break;
                case 67: // baseline
                    props.setScale(new DoubleValue(xmlReader.getDoubleValue()));
                    break;
                case 68: // bmk
                    props.setLabel(xmlReader.getValue());
                    break;
                case 69: // cap
                    props.setCount(parseCapType());
                    break;
                case 70: // dirty
                    props.setIndented(xmlReader.getBooleanValue());
                    break;
                case 71: // err
                    props.setWrapped(xmlReader.getBooleanValue());
                    break;
                case 72: // i
                    props.setHidden(xmlReader.getBooleanValue());
                    break;
                case 73: // kern
                    props.setOffset(new IntValue(xmlReader.getIntValue()));
                    break;
                case 74: // kumimoji
                    props.setLocked(xmlReader.getBooleanValue());
                    break;
                case 75: // lang
                    props.setCaption(xmlReader.getValue());
                    break;
                case 76: // noProof
                    props.setSelected(xmlReader.getBooleanValue());
                    break;
                case 77: // normalizeH
                    props.setMarked(xmlReader.getBooleanValue());
                    break;
                case 78: // smtClean
                    props.setExpanded(xmlReader.getBooleanValue());
                    break;
                case 79: // smtId
                    props.setWidth(xmlReader.getIntValue());
                    break;
                case 80: // spc
                    props.setBounds(new IntValue(xmlReader.getIntValue()));
                    break;
                case 81: // strike
                    props.setPadding(parseFontAlign());
                    break;
                case 82: // sz
                    props.setExtent(new IntValue(xmlReader.getIntValue()));
                    break;
                case 83: // u
                    props.setDepth(parseBulletType());
                    break;
            }
        }

        // Children are read after all attributes; effects, hyperlinks, underline fills and extLst
        // are skipped, and so is anything else not listed.
        while (xmlReader.moveToElement(elementName)) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 25: // extLst
                case 96: // rtl
                case 97: // uFill
                case 98: // uFillTx
                case 99: // uLn
                case 100: // uLnTx
                case 101: // effectDag
                case 102: // effectLst
                case 103: // hlinkClick
                case 104: // hlinkMouseOver
                    xmlReader.skipElement();
                    break;
                case 84: // blipFill
                case 85: // gradFill
                case 86: // grpFill
                case 87: // noFill
                case 88: // pattFill
                case 89: // solidFill
                    // All six fill kinds go through the same fill parser and set shading; if
                    // several appear, the last one wins.
                    props.setShading(getParagraphProps().parse(xmlReader));
                    break;
                case 90: // ln
                    // The ln element goes to the line parser, and its result is stored as the
                    // border.
                    props.setBorder(getSpacing().parse(xmlReader));
                    break;
                case 91: // highlight
                    // Each child of highlight is parsed in turn, and each result overwrites the
                    // previous highlight, so the last child decides the value.
                    while (xmlReader.moveToElement("highlight"))
                        props.setHighlight(getBulletProps().parse(xmlReader));
                    break;
                case 92: // cs
                    // parseSpacingAttrs returns the object it was given, so each cast matches the
                    // type built in the same line; cs, ea, sym and latin each fill their own font
                    // slot.
                    props.setComplexScriptFont((FontSubstitute) parseSpacingAttrs(new FontSubstitute()));
                    break;
                case 93: // ea
                    props.setEastAsianFont((FontMetrics2) parseSpacingAttrs(new FontMetrics2()));
                    break;
                case 94: // sym
                    props.setOutline((FontOutline) parseSpacingAttrs(new FontOutline()));
                    break;
                case 95: // latin
                    props.setFace((FontFace) parseSpacingAttrs(new FontFace()));
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    // Value of the u (underline) attribute.
    private int parseBulletType() {
        // "none" and unknown values give 0, and the 17 named underline styles map to 1–17 in table
        // order; for example "dash" at index 111 gives 7.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 33: // none
                return 0;
            case 105: // words
                return 1;
            case 106: // sng
                return 2;
            case 107: // dbl
                return 3;
            case 108: // heavy
                return 4;
            case 109: // dotted
                return 5;
            case 110: // dottedHeavy
                return 6;
            case 111: // dash
                return 7;
            case 112: // dashHeavy
                return 8;
            case 113: // dashLong
                return 9;
            case 114: // dashLongHeavy
                return 10;
            case 115: // dotDash
                return 11;
            case 116: // dotDashHeavy
                return 12;
            case 117: // dotDotDash
                return 13;
            case 118: // dotDotDashHeavy
                return 14;
            case 119: // wavy
                return 15;
            case 120: // wavyHeavy
                return 16;
            case 121: // wavyDbl
                return 17;
        }
    }

    // Reads the attributes of a font element (cs, ea, sym, latin).
    private StyleDefinition parseSpacingAttrs(StyleDefinition font) {
        // Only the four font attributes are read; any other attribute is passed over without
        // effect.
        while (xmlReader.hasNextAttribute()) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 122: // charset
                    // charset and pitchFamily are read as integers, while panose and typeface are
                    // kept as strings.
                    font.setSortOrder(xmlReader.getIntValue());
                    break;
                case 125: // typeface
                    font.setName(xmlReader.getValue());
                    break;
                case 124: // pitchFamily
                    font.setOutlineLevel(xmlReader.getIntValue());
                    break;
                case 123: // panose
                    font.setAlias(xmlReader.getValue());
                    break;
            }
        }

        return font;
    }

    // Value of the cap attribute.
    private int parseCapType() {

        // "none" or any unknown value gives 0, "small" gives 1 and "all" gives 2.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 33: // none
                return 0;
            case 129: // small
                return 1;
            case 130: // all
                return 2;
        }
    }

    // Value of the strike attribute.
    private int parseFontAlign() {

        // "noStrike" or any unknown value gives 0, "sngStrike" gives 1 and "dblStrike" gives 2.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 126: // noStrike
                return 0;
            case 127: // sngStrike
                return 1;
            case 128: // dblStrike
                return 2;
        }
    }

    // Reads a fld element: id and type attributes, then text and properties.
    private RunStyle parseTextField() {
        RunStyle field = new RunStyle();

        // Attributes are read while the reader is still on fld, before the child loop moves it. A
        // missing id falls back to a copy of the empty GUID, and the result is copied again before
        // it is stored.
        field.setId(xmlReader.getObjectAttribute("id", GuidFactory.Empty.copy()).copy());
        // A missing type attribute leaves an empty string rather than null.
        field.setFontName(xmlReader.getStringAttribute("type", StringHelper.Empty));

        while (xmlReader.moveToElement("fld")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 44: // t
                    // The field's text is collected into the east-Asian font-name property,
                    // appending each t child in order.
                    field.setEastAsianFontName(field.getEastAsianFontName() + xmlReader.readValue());
                    break;
                case 63: // pPr
                    // A field's pPr and rPr use the same readers as paragraphs and runs, writing
                    // into the field's list level and properties.
                    parseParagraphProps(field.getListLevel());
                    break;
                case 65: // rPr
                    parseRunProps(field.getProperties());
                    break;
            }
        }

        return field;
    }

    // Reads paragraph properties: attributes first, then spacing and default run properties.
    private void parseParagraphProps(ParagraphFormat formatting) {

        // The name is captured before reading attributes for the same reason as in parseRunProps:
        // this method serves pPr, defPPr and lvl1pPr–lvl9pPr.
        String elementName = xmlReader.getName();

        // Each paragraph attribute is applied at most once per element; integer values are stored
        // as read, with no unit conversion.
        while (xmlReader.hasNextAttribute()) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 96: // rtl
                    formatting.setJustified(xmlReader.getBooleanValue());
                    break;
                case 131: // algn
                    formatting.setIndentLeft(parseDashStyle());
                    break;
                case 132: // defTabSz
                    formatting.setIndentRight(xmlReader.getIntValue());
                    break;
                case 133: // eaLnBrk
                    formatting.setKeepLines(xmlReader.getBooleanValue());
                    break;
                case 134: // hangingPunct
                    formatting.setKeepNext(xmlReader.getBooleanValue());
                    break;
                case 135: // fontAlgn
                    formatting.setSpaceBefore(parseUnderlineStyle());
                    break;
                case 136: // indent
                    formatting.setSpaceAfter(xmlReader.getIntValue());
                    break;
                case 137: // latinLnBrk
                    formatting.setWidowControl(xmlReader.getBooleanValue());
                    break;
                case 138: // lvl
                    formatting.setOutlineLevel(xmlReader.getIntValue());
                    break;
                case 139: // marL
                    formatting.setLineSpacing(xmlReader.getIntValue());
                    break;
                case 140: // marR
                    formatting.setFirstLine(xmlReader.getIntValue());
                    break;
            }
        }

        // Bullet settings, tab lists and extLst are skipped along with unknown children; defRPr,
        // lnSpc, spcAft and spcBef are read.
        while (xmlReader.moveToElement(elementName)) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                case 25: // extLst
                case 145: // buAutoNum
                case 146: // buBlip
                case 147: // buChar
                case 148: // buClr
                case 149: // buClrTx
                case 150: // buFont
                case 151: // buFontTx
                case 152: // buNone
                case 153: // buSzPct
                case 154: // buSzPts
                case 155: // buSzTx
                case 156: // tabLst
                    xmlReader.skipElement();
                    break;
                default:
                    xmlReader.skipElement();
                    break;
                case 141: // defRPr
                    // defRPr reuses parseRunProps, so default run properties follow the same
                    // attribute and child rules as rPr.
                    parseRunProps(formatting.getProperties());
                    break;
                case 142: // lnSpc
                    // parseSpacing may return null, and that null is stored as is, replacing any
                    // earlier value for that slot.
                    formatting.setLeftTransform(parseSpacing());
                    break;
                case 143: // spcAft
                    formatting.setRightTransform(parseSpacing());
                    break;
                case 144: // spcBef
                    formatting.setFirstTransform(parseSpacing());
                    break;
            }
        }
    }

    // Reads a spacing element; a point value is kept only when positive.
    private SpacingBase parseSpacing() {
        // null is returned when no spcPct child is present and no spcPts child has a positive
        // value.
        SpacingBase spacing = null;

        String elementName = xmlReader.getName();

        // If both spcPct and spcPts children occur, the one read last wins.
        while (xmlReader.moveToElement(elementName)) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 157: { // spcPct
                    // A spcPct without val defaults to 100000.0 and is wrapped in a DoubleValue.
                    double scale = xmlReader.getDoubleAttribute("val", 100000.0);
                    ScaleTransform trans = new ScaleTransform();
                    trans.setScale(new DoubleValue(scale));
                    spacing = trans;
                }
                break;
                case 158: { // spcPts
                    // A missing val reads as -1, so it is never kept. For example, val="1200"
                    // gives a FitTransform with offset 1200, while val="0" leaves the result
                    // unchanged.
                    int offset = xmlReader.getIntAttribute("val", -1);
                    if (offset > 0) {
                        FitTransform trans = new FitTransform();
                        trans.setOffset(new IntValue(offset));
                        spacing = trans;
                    }
                }
                break;
            }
        }

        return spacing;
    }

    // Value of the fontAlgn attribute.
    private int parseUnderlineStyle() {

        // "auto" gives 0, "t" 1, "ctr" 2, "base" 3 and "b" 4; an unknown value shares the default
        // with "base" and gives 3, not 0.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 160: // base
                return 3;
            case 46: // b
                return 4;
            case 44: // t
                return 1;
            case 45: // ctr
                return 2;
            case 159: // auto
                return 0;
        }
    }

    // Value of the algn attribute.
    private int parseDashStyle() {

        // "l" and unknown values give 0, "ctr" 1, "r" 2, "just" 3, "justLow" 4, "dist" 5 and
        // "thaiDist" 6.
        switch (tagTable.indexOf(xmlReader.getValue())) {
            default:
            case 161: // l
                return 0;
            case 45: // ctr
                return 1;
            case 48: // dist
                return 5;
            // "r" matches index 61, the same entry used for the run element name.
            case 61: // r
                return 2;
            case 162: // justLow
                return 4;
            case 47: // just
                return 3;
            case 163: // thaiDist
                return 6;
        }
    }

    // Reads a br element and its character properties.
    private LineBreak parseLineBreakElement() {
        LineBreak brk = new LineBreak();

        // Only rPr is read from a br element; any other child is skipped.
        while (xmlReader.moveToElement("br")) {
            switch (tagTable.indexOf(xmlReader.getName())) {
                default:
                    xmlReader.skipElement();
                    break;
                case 65: // rPr
                    parseRunProps(brk.getProperties());
                    break;
            }
        }

        return brk;
    }

    public TextBody getTextBody() {
        // Created on first call and reused afterwards, so every xfrm in later parses goes to the
        // same parser object.
        if (textBody == null) {
            textBody = new TextBodyImpl();
        }
        return textBody;
    }

    public void setTextBody(TextBody value) {
        // Replaces the xfrm parser for later calls; passing null makes the next getTextBody create
        // a new TextBodyImpl.
        textBody = value;
    }

    public IFillParser getParagraphProps() {
        if (paragraphProps == null) {
            // Created on first call and reused for every fill element.
            paragraphProps = new IntegerCollection();
        }
        return paragraphProps;
    }

    public IGeometryParser getSpacing() {
        if (spacing == null) {
            // Created on first call and reused for every ln element.
            spacing = new DictionaryEntry2();
        }
        return spacing;
    }

    public BulletProps getBulletProps() {
        if (bulletProps == null) {
            // Created on first call and reused for every child of highlight.
            bulletProps = new ItemDictionary();
        }
        return bulletProps;
    }

}
