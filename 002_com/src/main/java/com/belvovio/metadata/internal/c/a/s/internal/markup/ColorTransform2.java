/*
 * Holds a colour adjustment read from markup. It has three optional numeric attributes (hue, sat,
 * lum) and an ordered list of child effect elements. Each child is kept as a VmlChild that pairs
 * the element's local name with the parsed element object. The reading constructor matches
 * attributes first, then builds one child object per recognised child element. write emits the
 * attributes and then every stored child, in list order, under the "a" prefix. The static
 * effectNames table drives every switch in the class, so a name's index decides both which element
 * type is created and which cast is used when writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.ported.library.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.ported.library.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.library.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.ported.library.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Extends ChartElementBase, whose skipUnmatched and readChildren helpers the reading constructor
 * uses to visit attributes and child elements through callbacks.
 */
public class ColorTransform2 extends ChartElementBase {
    /**
     * Hue in degrees after parsing, or NaN when no hue attribute was read or set.
     */
    private float hue;
    /**
     * Saturation as a plain percentage number, so both "50%" and "50000" in markup end up as 50.0;
     * NaN when unset.
     */
    private float saturation;
    /**
     * Luminance, parsed and written in the same two forms as saturation; NaN when unset.
     */
    private float luminance;
    /**
     * Child effects in the order they were read or added; write emits them in this order, and
     * addEffect and getEffects work on this same list.
     */
    private ItemList<VmlChild> effects;
    
    /**
     * Builds the transform from the reader's current element, consuming attributes before
     * children. initialize runs first, so any absent attribute keeps NaN and an element with no
     * children leaves an empty list.
     */
    public ColorTransform2(final XmlNodeReader reader) {
        super();
        this.initialize();
        // The matcher returns true for an attribute it stores and false for any other name,
        // including effect names such as "tint" that are accepted only as child elements.
        this.skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matchAttribute(final String name, final String value) {
                // Only indices 0 to 2 of effectNames (hue, sat, lum) are accepted here; for
                // example hue="5400000" gives 5400000 / 60000 = 90.0.
                switch (ColorTransform2.effectNames.indexOf(name)) {
                    case 0: {
                        // hue is stored in 60000ths of a degree
                        ColorTransform2.this.hue = XmlBooleanParser.parseInt(value) / 60000.0f;
                        return true;
                    }
                    case 1: {
                        // either a percentage ("50%") or thousandths of a percent
                        ColorTransform2.this.saturation = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlBooleanParser.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlBooleanParser.parseLong(value) / 1000.0f));
                        // Example: sat="25%" drops the trailing '%' and parses 25.0, while
                        // sat="25000" is read as a long and divided by 1000 to give the same 25.0.
                        return true;
                    }
                    case 2: {
                        // Same two-form rule as saturation: lum="75%" and lum="75000" both yield
                        // 75.0. An empty value makes charAt(-1) throw
                        // StringIndexOutOfBoundsException.
                        ColorTransform2.this.luminance = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlBooleanParser.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlBooleanParser.parseLong(value) / 1000.0f));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised child is parsed by its own element class and appended to effects,
        // wrapped with its table name; names outside the table make the handler return false and
        // add nothing.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(final XmlNodeReader node) {
                // The local name comes from the outer reader, and its index in effectNames selects
                // the element class. hue and hueOff use MinutesOffsetElement; comp, inv, gray,
                // gamma and invGamma each have their own class; every other name uses
                // PercentValueElement.
                switch (ColorTransform2.effectNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        final MinutesOffsetElement element = new MinutesOffsetElement(reader);
                        // The name stored with the element must match the table entry, because
                        // write looks the name up again to choose the cast and uses it as the
                        // output element name.
                        ColorTransform2.this.effects.addItem(new VmlChild("hue", element));
                        break;
                    }
                    case 1: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("sat", element));
                        break;
                    }
                    case 2: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("lum", element));
                        break;
                    }
                    case 3: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("tint", element));
                        break;
                    }
                    case 4: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("shade", element));
                        break;
                    }
                    case 5: {
                        final ComplementElement element = new ComplementElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("comp", element));
                        break;
                    }
                    case 6: {
                        final InverseElement element = new InverseElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("inv", element));
                        break;
                    }
                    case 7: {
                        final GrayElement element = new GrayElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("gray", element));
                        break;
                    }
                    case 8: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("alpha", element));
                        break;
                    }
                    case 9: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("alphaOff", element));
                        break;
                    }
                    case 10: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("alphaMod", element));
                        break;
                    }
                    case 11: {
                        final MinutesOffsetElement element = new MinutesOffsetElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("hueOff", element));
                        break;
                    }
                    case 12: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("hueMod", element));
                        break;
                    }
                    case 13: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("satOff", element));
                        break;
                    }
                    case 14: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("satMod", element));
                        break;
                    }
                    case 15: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("lumOff", element));
                        break;
                    }
                    case 16: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("lumMod", element));
                        break;
                    }
                    case 17: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("red", element));
                        break;
                    }
                    case 18: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("redOff", element));
                        break;
                    }
                    case 19: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("redMod", element));
                        break;
                    }
                    case 20: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("green", element));
                        break;
                    }
                    case 21: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("greenOff", element));
                        break;
                    }
                    case 22: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("greenMod", element));
                        break;
                    }
                    case 23: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("blue", element));
                        break;
                    }
                    case 24: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("blueOff", element));
                        break;
                    }
                    case 25: {
                        final PercentValueElement element = new PercentValueElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("blueMod", element));
                        break;
                    }
                    case 26: {
                        final GammaElement element = new GammaElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("gamma", element));
                        break;
                    }
                    case 27: {
                        final InverseGammaElement element = new InverseGammaElement(reader);
                        ColorTransform2.this.effects.addItem(new VmlChild("invGamma", element));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every matched case breaks out of the switch to here, so any recognised child
                // reports true.
                return true;
            }
        });
    }
    
    /**
     * Creates an empty transform with NaN attributes and no effects, for building one in code
     * through the setters and addEffect.
     */
    public ColorTransform2() {
        super();
        this.initialize();
    }
    
    /**
     * Shared by both constructors; NaN marks an attribute value that was never set, and each
     * instance gets its own fresh list.
     */
    private void initialize() {
        this.hue = Float.NaN;
        this.saturation = Float.NaN;
        this.luminance = Float.NaN;
        this.effects = new ItemList<VmlChild>();
    }
    
    /**
     * Writes the start element, the hue, sat and lum attributes, each stored effect as a child,
     * then the end element. The three attributes are written every time, whatever their value.
     */
    @Override
    public void write(final String prefix, final MarkupWriter markupWriter, final String localName) {
        markupWriter.writeStartElement(prefix, localName, null);
        // Hue is converted back to 60000ths of a degree with rounding, so 90.0 becomes 5400000.
        markupWriter.writeAttribute("hue", XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(this.hue * 60000.0f), 14)));
        // The writer's usePercentFormat flag picks the form: either the float followed by '%', or
        // the value times 1000 rounded to an integer.
        if (markupWriter.usePercentFormat) {
            markupWriter.writeAttribute("sat", StringHelper.concat(XmlBooleanParser.formatFloat(this.saturation), "%"));
        }
        else {
            // Example: saturation 25.0 is written as "25000" when percent format is off.
            markupWriter.writeAttribute("sat", XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(this.saturation * 1000.0f), 14)));
        }
        // Luminance follows the same flag as saturation, so both use one form in a given output.
        if (markupWriter.usePercentFormat) {
            markupWriter.writeAttribute("lum", StringHelper.concat(XmlBooleanParser.formatFloat(this.luminance), "%"));
        }
        else {
            markupWriter.writeAttribute("lum", XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(this.luminance * 1000.0f), 14)));
        }
        // Children are written in list order, each with prefix "a" and its stored name as the
        // local name.
        final Iterator<VmlChild> iterator = this.effects.getIterator();
        try {
            while (iterator.hasNext()) {
                final VmlChild vmlChild = iterator.next();
                // The stored name chooses the cast, so an entry whose element type does not fit
                // its name throws ClassCastException. A name missing from the table matches no
                // case and is skipped with no output.
                switch (ColorTransform2.effectNames.indexOf(vmlChild.getName())) {
                    case 0: {
                        ((MinutesOffsetElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 1: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 2: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 3: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 4: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 5: {
                        ((ComplementElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 6: {
                        ((InverseElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 7: {
                        ((GrayElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 8: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 9: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 10: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 11: {
                        ((MinutesOffsetElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 12: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 13: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 14: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 15: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 16: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 17: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 18: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 19: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 20: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 21: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 22: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 23: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 24: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 25: {
                        ((PercentValueElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 26: {
                        ((GammaElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 27: {
                        ((InverseGammaElement)vmlChild.getElement()).write("a", markupWriter, vmlChild.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Runs even when a child write throws, and disposes the iterator only when the check
            // reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Closes the element opened at the start of write, after all children.
        markupWriter.writeEndElement();
    }
    
    /**
     * Appends a new, empty effect of the type that belongs to the given name and returns it, so
     * the caller can fill in its values. The same name may be added more than once, and each call
     * adds another entry.
     */
    public final VmlChild addEffect(final String s) {
        VmlChild vmlChild = null;
        // Uses the same index-to-class mapping as the reading constructor, so a child created here
        // is written the same way as one that was read.
        switch (ColorTransform2.effectNames.indexOf(s)) {
            case 0: {
                vmlChild = new VmlChild("hue", new MinutesOffsetElement());
                break;
            }
            case 1: {
                vmlChild = new VmlChild("sat", new PercentValueElement());
                break;
            }
            case 2: {
                vmlChild = new VmlChild("lum", new PercentValueElement());
                break;
            }
            case 3: {
                vmlChild = new VmlChild("tint", new PercentValueElement());
                break;
            }
            case 4: {
                vmlChild = new VmlChild("shade", new PercentValueElement());
                break;
            }
            case 5: {
                vmlChild = new VmlChild("comp", new ComplementElement());
                break;
            }
            case 6: {
                vmlChild = new VmlChild("inv", new InverseElement());
                break;
            }
            case 7: {
                vmlChild = new VmlChild("gray", new GrayElement());
                break;
            }
            case 8: {
                vmlChild = new VmlChild("alpha", new PercentValueElement());
                break;
            }
            case 9: {
                vmlChild = new VmlChild("alphaOff", new PercentValueElement());
                break;
            }
            case 10: {
                vmlChild = new VmlChild("alphaMod", new PercentValueElement());
                break;
            }
            case 11: {
                vmlChild = new VmlChild("hueOff", new MinutesOffsetElement());
                break;
            }
            case 12: {
                vmlChild = new VmlChild("hueMod", new PercentValueElement());
                break;
            }
            case 13: {
                vmlChild = new VmlChild("satOff", new PercentValueElement());
                break;
            }
            case 14: {
                vmlChild = new VmlChild("satMod", new PercentValueElement());
                break;
            }
            case 15: {
                vmlChild = new VmlChild("lumOff", new PercentValueElement());
                break;
            }
            case 16: {
                vmlChild = new VmlChild("lumMod", new PercentValueElement());
                break;
            }
            case 17: {
                vmlChild = new VmlChild("red", new PercentValueElement());
                break;
            }
            case 18: {
                vmlChild = new VmlChild("redOff", new PercentValueElement());
                break;
            }
            case 19: {
                vmlChild = new VmlChild("redMod", new PercentValueElement());
                break;
            }
            case 20: {
                vmlChild = new VmlChild("green", new PercentValueElement());
                break;
            }
            case 21: {
                vmlChild = new VmlChild("greenOff", new PercentValueElement());
                break;
            }
            case 22: {
                vmlChild = new VmlChild("greenMod", new PercentValueElement());
                break;
            }
            case 23: {
                vmlChild = new VmlChild("blue", new PercentValueElement());
                break;
            }
            case 24: {
                vmlChild = new VmlChild("blueOff", new PercentValueElement());
                break;
            }
            case 25: {
                vmlChild = new VmlChild("blueMod", new PercentValueElement());
                break;
            }
            case 26: {
                vmlChild = new VmlChild("gamma", new GammaElement());
                break;
            }
            case 27: {
                vmlChild = new VmlChild("invGamma", new InverseGammaElement());
                break;
            }
            default: {
                // Any name not in effectNames is rejected with this exception, and nothing is
                // added to the list.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", s));
            }
        }
        // Reached only after a case has assigned vmlChild, so this path never adds null.
        this.effects.addItem(vmlChild);
        return vmlChild;
    }
    
    /**
     * Returns NaN when no hue was read or set.
     */
    public final float getHue() {
        return this.hue;
    }
    
    /**
     * Value in degrees; write multiplies it by 60000.
     */
    public final void setHue(final float hue) {
        this.hue = hue;
    }
    
    public final float getSaturation() {
        return this.saturation;
    }
    
    /**
     * Takes the percentage number, for example 50 for fifty percent, matching the parsed form.
     */
    public final void setSaturation(final float saturation) {
        this.saturation = saturation;
    }
    
    public final float getLuminance() {
        return this.luminance;
    }
    
    /**
     * Same scale as setSaturation.
     */
    public final void setLuminance(final float luminance) {
        this.luminance = luminance;
    }
    
    /**
     * Returns the list itself, so changes made through it show up in the next write.
     */
    public final ItemList<VmlChild> getEffects() {
        return this.effects;
    }
    
    /**
     * The order of these names fixes every case number in the class, so inserting or reordering a
     * name shifts the mapping in the constructor, write and addEffect together. Indices 0 to 2
     * double as the accepted attribute names.
     */
    private static final AttributeNameTable effectNames = new AttributeNameTable(new String[] { "hue", "sat", "lum", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hueOff", "hueMod", "satOff", "satMod", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma" });
}
