/*
 * Builds the character (run) properties of a word-processing document from a list of property
 * modifiers (sprms), then renders them either as XSL-FO attributes or as named child elements.
 * accept walks the modifiers in order, offering each first to the font and language sub-objects
 * and otherwise decoding it by its code into one field; convertToXslFo and getElements later read
 * those fields. Toggle properties with a relative operand are resolved against the style sheet:
 * readOnOff picks a style index, readGrpprl gathers character modifiers from style entries into
 * grpprlCache, and resolveToggle folds them into one value. The istd field and the cache persist
 * across calls on the same instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.StyleEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.PropertyList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListLevelOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.StyleIdOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListIdOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each property field stays null until a modifier with a matching code assigns it, so null means
 * the property was not set; getElements wraps every field, and convertToXslFo skips the null ones.
 */
public class WrPr implements IXmlWordProperties {

    private Wstring characterStyle;
    private WrFonts fonts;
    private WonOfType bold;
    private WonOfType boldComplex;
    private WonOfType italic;
    private WonOfType italicComplex;
    private WonOfType caps;
    private WonOfType smallCaps;
    private WonOfType strike;
    private WonOfType doubleStrike;
    private WonOfType outline;
    private WonOfType shadow;
    private WonOfType emboss;
    private WonOfType imprint;
    private WonOfType noProof;
    private WonOfType snapToGrid;
    private WonOfType vanish;
    private WonOfType webHidden;
    private WhexColorType color;
    private WsignedTwipsMeasureTypeAttr spacing;
    private WdecimalNumberType width;
    private WhpsMeasureType kern;
    private WsignedHpsMeasureType position;
    private WhpsMeasureType fontSizeValue;
    private WhpsMeasureType fontSizeComplex;
    private Whighligh highlight;
    private Wu underline;
    /**
     * Unlike the other fields this one is never null; it starts at NullValue and keeps it when no
     * effect modifier is seen or its operand byte is outside 0 to 6.
     */
    private WrPr.WtextEffectValues textEffect = WrPr.WtextEffectValues.NullValue;
    private WborderProperty border;
    private Wshd shading;
    private WfitText fitText;
    private WvertAlign vertAlign;
    private WonOfType rtl;
    private WonOfType complexScript;
    private WonOfType emphasis;
    private WtwipsMeasureType hyphenation;
    private Wlang lang;
    private WasianLayout asianLayout;
    private WonOfType specVanish;
    private Wstring wxFont;
    private WdecimalNumberType sym;
    private WdecimalNumberType annotation;
    /**
     * Lists of character modifiers from the style sheet, built on the first relative toggle that
     * needs them and reused after that; it stays null when readGrpprl returns null, so the next
     * relative toggle tries again.
     */
    private List<List<Sprm>> grpprlCache;
    // Style index read from the run's own style sprm; 65535 means none was read.
    private int istd = 65535;

    /**
     * Accessor names follow the element names emitted by getElements (b, i, dstrike, sz, u, shd,
     * rStyle) rather than the field names.
     */
    public WonOfType getB() {
        return bold;
    }

    public void setB(WonOfType value) {
        bold = value;
    }

    public WonOfType getI() {
        return italic;
    }

    public void setI(WonOfType value) {
        italic = value;
    }

    public WonOfType getCaps() {
        return caps;
    }

    public void setCaps(WonOfType value) {
        caps = value;
    }

    public WonOfType getSmallCaps() {
        return smallCaps;
    }

    public void setSmallCaps(WonOfType value) {
        smallCaps = value;
    }

    public WonOfType getStrike() {
        return strike;
    }

    public void setStrike(WonOfType value) {
        strike = value;
    }

    public WonOfType getDstrike() {
        return doubleStrike;
    }

    public void setDstrike(WonOfType value) {
        doubleStrike = value;
    }

    public WhexColorType getColor() {
        return color;
    }

    public void setColor(WhexColorType value) {
        color = value;
    }

    public WsignedTwipsMeasureTypeAttr getSpacing() {
        return spacing;
    }

    public void setSpacing(WsignedTwipsMeasureTypeAttr value) {
        spacing = value;
    }

    public WsignedHpsMeasureType getPosition() {
        return position;
    }

    public void setPosition(WsignedHpsMeasureType value) {
        position = value;
    }

    public WhpsMeasureType getSz() {
        return fontSizeValue;
    }

    public void setSz(WhpsMeasureType value) {
        fontSizeValue = value;
    }

    public Whighligh getHighlight() {
        return highlight;
    }

    public void setHighlight(Whighligh value) {
        highlight = value;
    }

    public Wu getU() {
        return underline;
    }

    public void setU(Wu value) {
        underline = value;
    }

    public Wshd getShd() {
        return shading;
    }

    public void setShd(Wshd value) {
        shading = value;
    }

    public WvertAlign getVertAlign() {
        return vertAlign;
    }

    public void setVertAlign(WvertAlign value) {
        vertAlign = value;
    }

    public Wstring getWxFont() {
        return wxFont;
    }

    public void setWxFont(Wstring value) {
        wxFont = value;
    }

    public Wlang getLang() {
        return lang;
    }

    public void setLang(Wlang value) {
        lang = value;
    }

    public Wstring getRStyle() {
        return characterStyle;
    }

    public void setRStyle(Wstring value) {
        characterStyle = value;
    }

    public WrFonts getRFonts() {
        return fonts;
    }

    public void setRFonts(WrFonts value) {
        fonts = value;
    }

    /**
     * Starts at entry istd and walks forward through the consecutive style-sheet entries, adding
     * the character modifier list of each entry whose operand kind is 1, 2 or 3. It stops after
     * the end of the list or at the first entry of kind 4. For example, with five entries and istd
     * 2, it reads entries 2, 3 and 4; if entry 3 has kind 4, only entry 2's list is collected.
     */
    private static List<List<Sprm>> readGrpprl(PropertyList grpprlx, int istd) {
        // 4095 yields null rather than an empty list, which leaves grpprlCache unset and makes
        // resolveToggle return false.
        if (istd == 4095) {
            return null;
        }

        List<List<Sprm>> grpprl = new ArrayList<>();
        int i = istd;

        // An InvalidDataException ends the walk early, but the lists collected before it are still
        // returned.
        try {
            while (true) {
                StyleEntry stsh = grpprlx.getItems().get(i);
                SprmOperand operand = stsh.getDefinition().getUpx();
                boolean basedOn = false;
                // Kinds 1 to 3 hold different operand types, and each one exposes its character
                // modifiers through getCharacterUpx. Any other kind adds nothing, and only kind 4
                // also ends the loop.
                if (operand.getKind() == 1) {
                    ListLevelOperand listLevelOperand = (ListLevelOperand) operand.getValue();
                    grpprl.add(listLevelOperand.getCharacterUpx().getGrpprl().getSprms());
                } else if (operand.getKind() == 2) {
                    ListIdOperand listIdOperand = (ListIdOperand) operand.getValue();
                    grpprl.add(listIdOperand.getCharacterUpx().getGrpprl().getSprms());
                } else if (operand.getKind() == 3) {
                    StyleIdOperand styleIdOperand = (StyleIdOperand) operand.getValue();
                    grpprl.add(styleIdOperand.getCharacterUpx().getGrpprl().getSprms());
                } else if (operand.getKind() == 4) {
                    basedOn = true;
                }

                // The pre-increment moves to the next entry before the bound check, so the loop
                // ends once i reaches the list size; the entry of kind 4 is itself read, but
                // contributes no modifiers.
                if (basedOn || !(grpprlx.getItems().size() > ++i)) {
                    break;
                }
            }
        } catch (InvalidDataException ignored) {
        }

        return grpprl;
    }

    /**
     * Folds the stored value of this toggle across the cached lists in their stored order,
     * starting from false; the result is what a relative operand is measured against.
     */
    private boolean resolveToggle(final Sprm sprm) {
        boolean state = false;
        if (grpprlCache != null) {
            for (List<Sprm> sprmList : grpprlCache) {
                for (Sprm item : sprmList) {
                    // Matching is by modifier code only. The break leaves just the inner loop, so
                    // each list contributes at most its first matching modifier, and every list is
                    // still visited.
                    if (item.getSprmCode().getCode() == sprm.getSprmCode().getCode()) {
                        // Only the first operand byte of the style's modifier is applied, so a
                        // list holding [1] followed by a list holding [129] yields true and then
                        // false.
                        state = applyToggle(state, item.getOperandBytes()[0]);
                        break;
                    }
                }
            }
        }

        return state;
    }

    /**
     * Byte 1 sets true, 128 keeps the incoming state, 129 inverts it, and every other byte, 0
     * included, gives false; the & 255 makes the signed byte compare as 0 to 255.
     */
    private static boolean applyToggle(boolean state, byte val) {
        if (val == 1) {
            return true;
        } else if ((val & 255) == 128) {
            return state;
        } else if ((val & 255) == 129) {
            return !state;
        }

        return false;
    }

    // Reads a toggle operand: 0 and 1 are absolute, 128 keeps and other values invert the style's value.
    protected WonOfType readOnOff(WordDocument doc, Sprm sprm, boolean isStyle, int istdBase) {
        // Only the first operand byte is read; 0 and 1 return at once without touching the style
        // sheet or the cache.
        byte val = sprm.getOperandBytes()[0];
        if (val == 0) {
            return new WonOfType(false);
        } else if (val == 1) {
            return new WonOfType(true);
        } else {
            // The run's own style index from modifier 18992 wins, then the caller's istdBase, then
            // entry 0. For example, a field value of 65535 with an istdBase of 12 resolves against
            // style 12.
            int localIstd = this.istd != 65535 ? this.istd : (istdBase != 65535 ? istdBase : 0);

            // For a style's own modifiers, the relative value is measured against the style it is
            // based on, so the index is replaced with that style's base style index.
            if (isStyle) {
                localIstd = doc.getStyleSheet().getItems().get(localIstd & '\uffff').getDefinition().getHeader().getBase().getBaseStyleIndex();
            }

            // The cache is filled once per instance, from whichever index the first relative
            // toggle computed; later toggles reuse it even if istd changed after it was built.
            if (grpprlCache == null) {
                grpprlCache = readGrpprl(doc.getStyleSheet(), localIstd & '\uffff');
            }

            boolean state = resolveToggle(sprm);
            // Example: if the folded style state is true, byte 128 returns true and byte 129
            // returns false, because every byte other than 128 is returned inverted.
            return new WonOfType((val & 255) == 128 ? state : !state);
        }
    }

    /**
     * Decodes one modifier list into this object. Fonts and language are rebuilt on each call,
     * while the other fields keep values from earlier calls unless a modifier in this list
     * overwrites them. Within a list, a later modifier for the same property wins.
     */
    public void accept(WordDocument document, List<Sprm> grpprl, boolean styleChpx, int istd) {
        fonts = new WrFonts();
        lang = new Wlang();

        for (Sprm sprm : grpprl) {
            // The && short-circuits: a modifier accepted by the font object is never offered to
            // the language object. Only modifiers that neither one accepts reach the code switch.
            if (!fonts.accept(document, sprm) && !lang.accept(sprm)) {
                switch (sprm.getSprmCode().getCode()) {
                    case 2065:
                        // The istd passed here is the method parameter, which shadows the field;
                        // readOnOff receives it as istdBase and still prefers the field when the
                        // field has been set.
                        webHidden = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2072:
                        specVanish = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2101:
                        bold = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2102:
                        italic = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2103:
                        strike = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2104:
                        outline = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2105:
                        shadow = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2106:
                        smallCaps = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2107:
                        caps = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2108:
                        vanish = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2132:
                        imprint = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2136:
                        emboss = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2138:
                        rtl = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2140:
                        boldComplex = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2141:
                        italicComplex = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2152:
                        snapToGrid = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2165:
                        noProof = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 2178:
                        complexScript = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 10329:
                        // The mapping is by explicit case rather than by the enum's numbers; for
                        // example, byte 0 maps to None, whose numeric value is 6, and byte 2 maps
                        // to Blink_background, whose value is 0.
                        switch (sprm.getOperandBytes()[0]) {
                            case 0:
                                textEffect = WrPr.WtextEffectValues.None;
                                break;
                            case 1:
                                textEffect = WrPr.WtextEffectValues.Lights;
                                break;
                            case 2:
                                textEffect = WrPr.WtextEffectValues.Blink_background;
                                break;
                            case 3:
                                textEffect = WrPr.WtextEffectValues.Sparkle;
                                break;
                            case 4:
                                textEffect = WrPr.WtextEffectValues.Ants_black;
                                break;
                            case 5:
                                textEffect = WrPr.WtextEffectValues.Ants_red;
                                break;
                            case 6:
                                textEffect = WrPr.WtextEffectValues.Shimmer;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10764:
                        // Bytes 1 to 16 each select one highlight colour; 0 and any other byte
                        // leave any earlier highlight in place.
                        switch (sprm.getOperandBytes()[0]) {
                            case 1:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Black);
                                break;
                            case 2:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Blue);
                                break;
                            case 3:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Cyan);
                                break;
                            case 4:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Green);
                                break;
                            case 5:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Magenta);
                                break;
                            case 6:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Red);
                                break;
                            case 7:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Yellow);
                                break;
                            case 8:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.White);
                                break;
                            case 9:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_blue);
                                break;
                            case 10:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_cyan);
                                break;
                            case 11:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_green);
                                break;
                            case 12:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_magenta);
                                break;
                            case 13:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_red);
                                break;
                            case 14:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_yellow);
                                break;
                            case 15:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Dark_gray);
                                break;
                            case 16:
                                highlight = new Whighligh(Whighligh.WhighlightColorValues.Light_gray);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10814:
                        // The underline style is taken from the first operand byte only.
                        underline = new Wu(sprm.getOperandBytes()[0]);
                        break;
                    case 10818:
                    // Both of these codes build the colour from a single byte, whereas code 26736
                    // below builds it from three separate bytes.
                    case 19040:
                        color = new WhexColorType(sprm.getOperandBytes()[0]);
                        break;
                    case 10824:
                        // Only bytes 0 to 2 are mapped, to baseline, superscript and subscript;
                        // other bytes keep the previous value.
                        switch (sprm.getOperandBytes()[0]) {
                            case 0:
                                vertAlign = new WvertAlign(WvertAlign.WverticalAlignRunType.Baseline);
                                break;
                            case 1:
                                vertAlign = new WvertAlign(WvertAlign.WverticalAlignRunType.Superscript);
                                break;
                            case 2:
                                vertAlign = new WvertAlign(WvertAlign.WverticalAlignRunType.Subscript);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10835:
                        doubleStrike = readOnOff(document, sprm, styleChpx, istd);
                        break;
                    case 18507:
                        // Kerning is read as a signed 16-bit value, while the width below is read
                        // unsigned and masked to the range 0 to 65535.
                        kern = new WhpsMeasureType((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                        break;
                    case 18514:
                        width = new WdecimalNumberType(BitConverter.toUInt16(sprm.getOperandBytes(), 0) & '\uffff');
                        break;
                    case 18534:
                    case 51825:
                        shading = new Wshd(sprm);
                        break;
                    case 18992:
                        // Setting the field here affects only the toggles read after this
                        // modifier, in this list or in later calls, and only while the cache has
                        // not yet been built.
                        this.istd = BitConverter.toUInt16(sprm.getOperandBytes(), 0);
                        // The same two operand bytes, read as a signed short, index the
                        // style-sheet entry from which the style id is derived.
                        characterStyle = new Wstring(Wstyle.makeStyleId(document.getStyleSheet().getItems().get((short) BitConverter.toInt16(sprm.getOperandBytes(), 0))));
                        break;
                    case 19011:
                        fontSizeValue = new WhpsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0));
                        break;
                    case 19041:
                        fontSizeComplex = new WhpsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0) & '\uffff');
                        break;
                    case 26725:
                    case 51826:
                        border = new WborderProperty(sprm);
                        break;
                    case 26736:
                        color = new WhexColorType(sprm.getOperandBytes()[0], sprm.getOperandBytes()[1], sprm.getOperandBytes()[2]);
                        break;
                    case 34880:
                        spacing = new WsignedTwipsMeasureTypeAttr((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                        break;
                    default:
                        break;
                }
            }
        }

        // A font or language object that received no modifier is dropped, so no empty element is
        // produced for it.
        if (XmlWordElement.countRefs(fonts) == 0) {
            fonts = null;
        }

        if (XmlWordElement.countRefs(lang) == 0) {
            lang = null;
        }
    }

    /**
     * Maps a subset of the fields to XSL-FO attributes on parent and skips any field that is null;
     * the font, highlight, shading and vertical-alignment objects write their own attributes.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common) {
        if (getB() != null) {
            parent.addAttribute(new XslFoAttribute("font-weight", getB().getVal() ? "bold" : "normal"));
        }

        if (getI() != null) {
            parent.addAttribute(new XslFoAttribute("font-style", getI().getVal() ? "italic" : "normal"));
        }

        if (getCaps() != null) {
            parent.addAttribute(new XslFoAttribute("text-transform", getCaps().getVal() ? "uppercase" : "none"));
        }

        if (getSmallCaps() != null) {
            parent.addAttribute(new XslFoAttribute("font-variant", getSmallCaps().getVal() ? "small-caps" : "normal"));
        }

        if (getStrike() != null) {
            // Strike, double strike and underline each add their own text-decoration attribute, in
            // that order, so up to three such attributes can be added for one run.
            parent.addAttribute(new XslFoAttribute("text-decoration", getStrike().getVal() ? "line-through" : "none"));
        }

        if (getDstrike() != null) {
            parent.addAttribute(new XslFoAttribute("text-decoration", getDstrike().getVal() ? "line-through" : "none"));
        }

        if (getRFonts() != null) {
            getRFonts().convertToXslFo(parent, common);
        }

        if (getColor() != null) {
            // The colour's string form is prefixed with "#" to form the attribute value.
            parent.addAttribute(new XslFoAttribute("color", StringHelper.concat5(new String[]{"#", getColor().getValueAsString()})));
        }

        if (getSpacing() != null) {
            parent.addAttribute(new XslFoAttribute("letter-spacing", XslFoMeasurer.toPt(getSpacing().convertToPoints())));
        }

        if (getPosition() != null) {
            // Position is stored in half-points, so a value of 6 gives a baseline shift of 3.
            parent.addAttribute(new XslFoAttribute("baseline-shift", XslFoMeasurer.toFloat((float) getPosition().getVal() / 2.0F)));
        }

        if (getSz() != null) {
            // The size is widened to an unsigned 32-bit value and halved from half-points to
            // points; for example, sz 24 becomes 12 points.
            parent.addAttribute(new XslFoAttribute("font-size", XslFoMeasurer.toPt((float) ((long) getSz().getVal() & 4294967295L) / 2.0F)));
        }

        if (getHighlight() != null) {
            getHighlight().convertToXslFo(parent);
        }

        // NullValue means no underline was decoded, so nothing is emitted; None explicitly emits
        // "none", and any other style emits "underline".
        if (getU() != null && !getU().getVal().equals(Wu.WunderlineValues.NullValue)) {
            parent.addAttribute(new XslFoAttribute("text-decoration", getU().getVal().equals(Wu.WunderlineValues.None) ? "none" : "underline"));
        }

        if (getShd() != null) {
            getShd().convertToXslFo(parent);
        }

        if (getVertAlign() != null) {
            getVertAlign().convertToXslFo(parent);
        }

        if (getLang() != null) {
            parent.addAttribute(new XslFoAttribute("language", getLang().getVal()));
        }

        if (getWxFont() != null) {
            // The font name is passed through the shared context's font table to get the name that
            // is written out.
            parent.addAttribute(new XslFoAttribute("font-family", common.getFonts().getNameAltName(getWxFont().getVal())));
        }
    }

    /**
     * The run properties element carries no attributes of its own, and all of its content is
     * exposed through getElements.
     */
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        // Every field is wrapped whether it is null or not, and the list order here is the order
        // in which the child elements are handed to the serializer.
        List<XmlWordElement> ret = new ArrayList<>();
        ret.add(new XmlWordElement("rStyle", characterStyle));
        ret.add(new XmlWordElement("rFonts", fonts));
        ret.add(new XmlWordElement("b", bold));
        ret.add(new XmlWordElement("bCs", boldComplex));
        ret.add(new XmlWordElement("i", italic));
        ret.add(new XmlWordElement("iCs", italicComplex));
        ret.add(new XmlWordElement("caps", caps));
        ret.add(new XmlWordElement("smallCaps", smallCaps));
        ret.add(new XmlWordElement("strike", strike));
        ret.add(new XmlWordElement("dstrike", doubleStrike));
        ret.add(new XmlWordElement("outline", outline));
        ret.add(new XmlWordElement("shadow", shadow));
        ret.add(new XmlWordElement("emboss", emboss));
        ret.add(new XmlWordElement("imprint", imprint));
        ret.add(new XmlWordElement("noProof", noProof));
        ret.add(new XmlWordElement("snapToGrid", snapToGrid));
        ret.add(new XmlWordElement("vanish", vanish));
        ret.add(new XmlWordElement("webHidden", webHidden));
        ret.add(new XmlWordElement("color", color));
        ret.add(new XmlWordElement("spacing", spacing));
        ret.add(new XmlWordElement("w", width));
        ret.add(new XmlWordElement("kern", kern));
        ret.add(new XmlWordElement("position", position));
        ret.add(new XmlWordElement("sz", fontSizeValue));
        ret.add(new XmlWordElement("szCs", fontSizeComplex));
        ret.add(new XmlWordElement("highlight", highlight));
        ret.add(new XmlWordElement("u", underline));
        ret.add(new XmlWordElement("effect", textEffect));
        ret.add(new XmlWordElement("bdr", border));
        ret.add(new XmlWordElement("shd", shading));
        ret.add(new XmlWordElement("fitText", fitText));
        ret.add(new XmlWordElement("vertAlign", vertAlign));
        ret.add(new XmlWordElement("rtl", rtl));
        ret.add(new XmlWordElement("cs", complexScript));
        ret.add(new XmlWordElement("em", emphasis));
        ret.add(new XmlWordElement("hyphen", hyphenation));
        ret.add(new XmlWordElement("lang", lang));
        ret.add(new XmlWordElement("asianLayout", asianLayout));
        ret.add(new XmlWordElement("specVanish", specVanish));
        ret.add(new XmlWordElement("wx_font", wxFont));
        XmlWordElement wxSym = new XmlWordElement("sym", sym);
        // Only these two trailing elements get a prefix, wx and aml; every earlier element is left
        // without one.
        wxSym.setPrefix("wx");
        ret.add(wxSym);
        XmlWordElement wxAnn = new XmlWordElement("annotation", annotation);
        wxAnn.setPrefix("aml");
        ret.add(wxAnn);
        return ret.toArray(new XmlWordElement[0]);
    }

    /**
     * Values for the text effect, each exposed both as an int constant and as a shared instance;
     * the numbers are independent of the operand bytes decoded in accept.
     */
    public static final class WtextEffectValues extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum<WrPr.WtextEffectValues> {

        public static final int _Blink_background = 0;

        public static final WtextEffectValues Blink_background = new WrPr.WtextEffectValues(0);

        public static final int _Lights = 1;

        public static final WtextEffectValues Lights = new WrPr.WtextEffectValues(1);

        public static final int _Ants_black = 2;

        public static final WtextEffectValues Ants_black = new WrPr.WtextEffectValues(2);

        public static final int _Ants_red = 3;

        public static final WtextEffectValues Ants_red = new WrPr.WtextEffectValues(3);

        public static final int _Shimmer = 4;

        public static final WtextEffectValues Shimmer = new WrPr.WtextEffectValues(4);

        public static final int _Sparkle = 5;

        public static final WtextEffectValues Sparkle = new WrPr.WtextEffectValues(5);

        public static final int _None = 6;

        public static final WtextEffectValues None = new WrPr.WtextEffectValues(6);

        public static final int _NullValue = 7;

        /**
         * The value textEffect starts with; it stands for an effect that was never set, as opposed
         * to None, which is decoded from operand byte 0.
         */
        public static final WtextEffectValues NullValue = new WrPr.WtextEffectValues(7);

        static {
            // Registers the class with the ExtensibleEnum base when the class is first loaded.
            register(WrPr.WtextEffectValues.class);
        }

        public WtextEffectValues() {
        }

        public WtextEffectValues(int value) {
            super(value);
        }
    }
}
