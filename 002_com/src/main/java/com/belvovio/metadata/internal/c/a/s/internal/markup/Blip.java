/*
 * Holds an image reference: the r:embed and r:link relationship ids, a cstate value, an ordered
 * list of image effects and an optional extension list. The reading constructor sets defaults
 * first. It then takes the three attributes and turns each known child element into an effect
 * object, wrapped in a NamedChild under its element name. write emits the attributes only where
 * they differ from those defaults, then every effect in list order, then extLst. The effectNames
 * table drives reading, writing and addEffect, so an effect's stored name decides which class it
 * is cast to when written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.document.engine.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.TypeConverter;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.StringHelper;

/// <summary>
/// Image reference with embedded or linked relationship ids and its image effects.
/// </summary>
public class Blip extends ChartElementBase {
    /**
     * Relationship id of embedded image data; "" means none, and write then omits r:embed.
     */
    private String embedId;
    /**
     * Relationship id of linked image data; "" means none, and write then omits r:link.
     */
    private String linkId;
    /**
     * Index into ImageShapeChecker's names; holds defaultCstate unless the cstate attribute sets
     * it, and only other values are written.
     */
    private int cstate; // none
    /**
     * Effects in the order they were read or added; repeated names are all kept, each as its own
     * entry.
     */
    private ItemList<NamedChild> effects;
    /**
     * Null when absent; a second extLst child replaces the first rather than adding to it.
     */
    private ExtensionList3 extLst;

    /**
     * Index of "none", used both as the default and as the value that write leaves out.
     */
    public static final int defaultCstate = ImageShapeChecker.indexOf("none");

    /**
     * One table for attribute and child names: indices 0 to 2 are attributes, 3 to 19 are effects
     * and 20 is the extension list. The case numbers in the constructor, write and addEffect
     * depend on this order, so inserting a name shifts every later index and must be matched in
     * all three switches.
     */
    private static final AttributeNameTable effectNames = new AttributeNameTable("r:embed", "r:link", "cstate",
            "alphaBiLevel",
            "alphaCeiling",
            "alphaFloor",
            "alphaInv",
            "alphaMod",
            "alphaModFix",
            "alphaRepl",
            "biLevel",
            "blur",
            "clrChange",
            "clrRepl",
            "duotone",
            "fillOverlay",
            "grayscl",
            "hsl",
            "lum",
            "tint",
            "extLst");

    public Blip(XmlNodeReader reader) {

        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Only indices 0 to 2 are taken here; an attribute carrying an effect or extLst
                // name falls through and returns false.
                switch (effectNames.indexOf(name)) {
                    case 0:
                        embedId = value;
                        return true;
                    case 1:
                        linkId = value;
                        return true;
                    case 2:
                        // The text is stored as its index in ImageShapeChecker; write turns it
                        // back into a name with toName.
                        cstate = ImageShapeChecker.indexOf(value);
                        return true;
                }
                return false;
            }
        });


        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Example: a child named blur gives index 11, so a CountResultBuilder is read and
                // stored as NamedChild("blur", ...); write later finds 11 again from that name and
                // casts back to CountResultBuilder. Names at 0 to 2 are not handled here.
                switch (effectNames.indexOf(reader.getName())) {
                    case 3:
                        AlphaBiLevelEffect bileEffect = new AlphaBiLevelEffect(reader);
                        effects.addItem(new NamedChild("alphaBiLevel", bileEffect));
                        return true;
                    case 4:
                        AlphaCeilingEffect alphaCeiling = new AlphaCeilingEffect(reader);
                        effects.addItem(new NamedChild("alphaCeiling", alphaCeiling));
                        return true;
                    case 5:
                        ChartTypeChecker alphaFloor = new ChartTypeChecker(reader);
                        effects.addItem(new NamedChild("alphaFloor", alphaFloor));
                        return true;
                    case 6:
                        AlphaInverseEffect alphaInv = new AlphaInverseEffect(reader);
                        effects.addItem(new NamedChild("alphaInv", alphaInv));
                        return true;
                    case 7:
                        AlphaModulateEffect alphaMod = new AlphaModulateEffect(reader);
                        effects.addItem(new NamedChild("alphaMod", alphaMod));
                        return true;
                    case 8:
                        TabList alphaModFix = new TabList(reader);
                        effects.addItem(new NamedChild("alphaModFix", alphaModFix));
                        return true;
                    case 9:
                        AlphaReplaceEffect alphaRepl = new AlphaReplaceEffect(reader);
                        effects.addItem(new NamedChild("alphaRepl", alphaRepl));
                        return true;
                    case 10:
                        ThresholdElement biLevel = new ThresholdElement(reader);
                        effects.addItem(new NamedChild("biLevel", biLevel));
                        return true;
                    case 11:
                        CountResultBuilder blur = new CountResultBuilder(reader);
                        effects.addItem(new NamedChild("blur", blur));
                        return true;
                    case 12:
                        ColorTransition colorChange = new ColorTransition(reader);
                        effects.addItem(new NamedChild("clrChange", colorChange));
                        return true;
                    case 13:
                        ColorReplaceEffect clrRepl = new ColorReplaceEffect(reader);
                        effects.addItem(new NamedChild("clrRepl", clrRepl));
                        return true;
                    case 14:
                        DuotoneEffect duotone = new DuotoneEffect(reader);
                        effects.addItem(new NamedChild("duotone", duotone));
                        return true;
                    case 15:
                        FillOverlayEffect fillOverlay = new FillOverlayEffect(reader);
                        effects.addItem(new NamedChild("fillOverlay", fillOverlay));
                        return true;
                    case 16:
                        GrayscaleEffect grayscl = new GrayscaleEffect(reader);
                        effects.addItem(new NamedChild("grayscl", grayscl));
                        return true;
                    case 17:
                        HslEffect hsl = new HslEffect(reader);
                        effects.addItem(new NamedChild("hsl", hsl));
                        return true;
                    case 18:
                        LuminanceEffect lum = new LuminanceEffect(reader);
                        effects.addItem(new NamedChild("lum", lum));
                        return true;
                    case 19:
                        TintEffect tint = new TintEffect(reader);
                        effects.addItem(new NamedChild("tint", tint));
                        return true;
                    case 20:
                        // extLst is kept apart from effects, so it never appears in the effects
                        // list.
                        extLst = new ExtensionList3(reader);
                        return true;
                }
                // Any other child name, including an attribute name, returns false and nothing is
                // stored.
                return false;
            }
        });

    }

    /**
     * Creates an empty Blip with no ids, cstate none, no effects and no extension list, to be
     * filled through the setters and addEffect.
     */
    public Blip() {
        initDefaults();
    }

    /**
     * Resets fields to the values write treats as absent: empty ids, defaultCstate and an empty
     * effects list.
     */
    private void initDefaults() {
        embedId = "";
        linkId = "";
        cstate = defaultCstate; // none
        effects = new ItemList<NamedChild>();
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        // When the DrawingML main namespace is not reported under the prefix a, its URI is passed
        // to startElement; when it is, null is passed.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.startElement(elementName, ns, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.startElement(elementName, ns, null);
        }

        // Empty ids are skipped, so an element built without ids has no r:embed or r:link
        // attribute.
        if (!"".equals(embedId)) {
            // xmlns:r is written only when the writer reports no prefix for the relationships
            // namespace.
            if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.attribute("r:embed", embedId);
        }

        // The same namespace check is repeated here because either id can be present without the
        // other.
        if (!"".equals(linkId)) {
            if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.attribute("r:link", linkId);
        }

        // cstate is written only when it differs from defaultCstate, so a value of none is left
        // out.
        if (cstate != defaultCstate) {
            writer.attribute("cstate", ImageShapeChecker.toName(cstate));
        }

        // Effects are written in list order, each with "a" as first argument and its stored name;
        // the switch on that name picks the class to cast to.
        Iterator iterator = effects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                NamedChild effect = (NamedChild) iterator.next();
                // An entry whose name matches no case produces no output.
                switch (effectNames.indexOf(effect.getName())) {
                    case 3:
                        ((AlphaBiLevelEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 4:
                        ((AlphaCeilingEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 5:
                        ((ChartTypeChecker) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 6:
                        ((AlphaInverseEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 7:
                        ((AlphaModulateEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 8:
                        ((TabList) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 9:
                        ((AlphaReplaceEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 10:
                        ((ThresholdElement) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 11:
                        ((CountResultBuilder) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 12:
                        ((ColorTransition) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 13:
                        ((ColorReplaceEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 14:
                        ((DuotoneEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 15:
                        ((FillOverlayEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 16:
                        ((GrayscaleEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 17:
                        ((HslEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 18:
                        ((LuminanceEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                    case 19:
                        ((TintEffect) effect.getChild()).write("a", writer, effect.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator only if it implements Disposable, inside finally so this also
            // runs when an effect's write throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // extLst always follows the effects in the output, whatever its position when read.
        if (extLst != null) {
            extLst.write("a", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * value must be an ExtensionList3 or null; any other ExtensionBase subtype fails the cast with
     * ClassCastException.
     */
    public final void setExtLst(ExtensionBase value) {
        extLst = (ExtensionList3) value;
    }

    /**
     * Creates an empty effect of the class tied to name, appends it and returns the NamedChild for
     * the caller to fill. Names outside indices 3 to 19, such as cstate or extLst, throw
     * DuplicateElementException with "Wrong element: " followed by the name; a name already
     * present adds another entry.
     */
    public final NamedChild addEffect(String name) {
        NamedChild effect;
        switch (effectNames.indexOf(name)) {
            case 3:
                effect = new NamedChild("alphaBiLevel", new AlphaBiLevelEffect());
                break;
            case 4:
                effect = new NamedChild("alphaCeiling", new AlphaCeilingEffect());
                break;
            case 5:
                effect = new NamedChild("alphaFloor", new ChartTypeChecker());
                break;
            case 6:
                effect = new NamedChild("alphaInv", new AlphaInverseEffect());
                break;
            case 7:
                effect = new NamedChild("alphaMod", new AlphaModulateEffect());
                break;
            case 8:
                effect = new NamedChild("alphaModFix", new TabList());
                break;
            case 9:
                effect = new NamedChild("alphaRepl", new AlphaReplaceEffect());
                break;
            case 10:
                effect = new NamedChild("biLevel", new ThresholdElement());
                break;
            case 11:
                effect = new NamedChild("blur", new CountResultBuilder());
                break;
            case 12:
                effect = new NamedChild("clrChange", new ColorTransition());
                break;
            case 13:
                effect = new NamedChild("clrRepl", new ColorReplaceEffect());
                break;
            case 14:
                effect = new NamedChild("duotone", new DuotoneEffect());
                break;
            case 15:
                effect = new NamedChild("fillOverlay", new FillOverlayEffect());
                break;
            case 16:
                effect = new NamedChild("grayscl", new GrayscaleEffect());
                break;
            case 17:
                effect = new NamedChild("hsl", new HslEffect());
                break;
            case 18:
                effect = new NamedChild("lum", new LuminanceEffect());
                break;
            case 19:
                effect = new NamedChild("tint", new TintEffect());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concatAll("Wrong element: ", name));
        }

        effects.addItem(effect);
        return effect;
    }

    public final String getEmbedId() {
        return embedId;
    }

    public final void setEmbedId(String value) {
        embedId = value;
    }

    public final String getLinkId() {
        return linkId;
    }

    public final void setLinkId(String value) {
        linkId = value;
    }

    /**
     * Returns the list itself, so changes made through it show up in write; entries must keep the
     * name-to-class pairing that write casts by.
     */
    public final ItemList<NamedChild> getEffects() {
        return effects;
    }

    /**
     * Returned as ExtensionBase although the field holds an ExtensionList3, or null if none was
     * read or set.
     */
    public final ExtensionBase getExtLst() {
        return extLst;
    }
}
