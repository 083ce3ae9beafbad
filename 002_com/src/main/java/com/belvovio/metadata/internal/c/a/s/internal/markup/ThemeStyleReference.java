package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;

/**
 * Holds two independent slots: a fill that is either inline ("fill") or a reference ("fillRef"),
 * and an effect that is either inline ("effect") or a reference ("effectRef"). Reading fills each
 * slot from its children, and a later child of the same slot replaces an earlier one. write emits
 * the fill and then the effect, each cast by its stored name and written with the "a" prefix. The
 * two create methods fill an empty slot in code and reject names that belong to the other slot.
 */
public class ThemeStyleReference extends ChartElementBase {
    /**
     * Null, or a "fill" wrapper holding FillProperties, or a "fillRef" wrapper holding a
     * StyleReferenceElement.
     */
    private VmlChild fillStyle;
    /**
     * Null, or an "effect" wrapper holding an EffectStyleElement, or an "effectRef" wrapper
     * holding a StyleReferenceElement.
     */
    private VmlChild effectStyle;

    /**
     * Indices 0 and 1 belong to the fill slot and 2 and 3 to the effect slot; the create methods
     * use these ranges to tell the slots apart.
     */
    private final static StringSwitchMap styleKeys = new StringSwitchMap("fill", "fillRef", "effect", "effectRef");

    public ThemeStyleReference(XmlNodeReader reader) {
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Both reference kinds are parsed as StyleReferenceElement; only the stored name
                // records which slot, and which element name, the child came from.
                switch (styleKeys.indexOf(reader.getLocalName())) {
                    case 0: fillStyle = new VmlChild("fill", new FillProperties(reader));
                        return true;
                    case 1: fillStyle = new VmlChild("fillRef", new StyleReferenceElement(reader));
                        return true;
                    case 2: effectStyle = new VmlChild("effect", new EffectStyleElement(reader));
                        return true;
                    case 3: effectStyle = new VmlChild("effectRef", new StyleReferenceElement(reader));
                        return true;
                }
                return false;
            }
        });
    }

    public ThemeStyleReference() {}

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The fill is always written before the effect, whatever order the children were read in.
        if (fillStyle != null) {
            switch (styleKeys.indexOf(fillStyle.getName())) {
                case 0: ((FillProperties)fillStyle.getValue()).write("a", writer, fillStyle.getName());
                    break;
                case 1: ((StyleReferenceElement)fillStyle.getValue()).write("a", writer, fillStyle.getName());
                    break;
            }
        }

        if (effectStyle != null) {
            switch (styleKeys.indexOf(effectStyle.getName())) {
                case 2: ((EffectStyleElement)effectStyle.getValue()).write("a", writer, effectStyle.getName());
                    break;
                case 3: ((StyleReferenceElement)effectStyle.getValue()).write("a", writer, effectStyle.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Fills an empty effect slot and returns the wrapper to fill in. Example:
     * createEffectStyle("fill") finds index 0, reaches the default branch and throws, and any call
     * throws once the effect slot is set.
     */
    public final VmlChild createEffectStyle(String styleName) {
        if (effectStyle != null) {
            throw new InvalidOperationException("ThemeableEffectStyle already is initialized.");
        }

        switch (styleKeys.indexOf(styleName)) {
            case 2: effectStyle = new VmlChild("effect", new EffectStyleElement());
                break;
            case 3: effectStyle = new VmlChild("effectRef", new StyleReferenceElement());
                break;
            default:
                throw new InvalidOperationException(Strings.concat("Wrong element: ", styleName));
        }
        return effectStyle;
    }

    /**
     * The mirror of createEffectStyle for the fill slot: only index 0 or 1 is accepted, and it
     * throws once the fill slot is set.
     */
    public final VmlChild createFillStyle(String styleName) {
        if (fillStyle != null) {
            throw new InvalidOperationException("ThemeableFillStyle already is initialized.");
        }

        switch (styleKeys.indexOf(styleName)) {
            case 0: fillStyle = new VmlChild("fill", new FillProperties());
                break;
            case 1: fillStyle = new VmlChild("fillRef", new StyleReferenceElement());
                break;
            default:
                throw new InvalidOperationException(Strings.concat("Wrong element: ", styleName));
        }
        return fillStyle;
    }

    public final VmlChild getFillStyle() {
        return fillStyle;
    }

    public final VmlChild getEffectStyle() {
        return effectStyle;
    }
}
