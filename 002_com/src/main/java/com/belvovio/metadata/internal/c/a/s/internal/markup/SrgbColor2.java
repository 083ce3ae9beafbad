/*
 * Models a color given as red, green and blue percentages plus an ordered list of named color
 * transforms, read from markup and written back to it. The reading constructor first takes the r,
 * g and b attributes, then turns each recognized child element into a typed element wrapped in a
 * VmlChild and appends it to the transform list. addTransform appends the same kinds of entries
 * from code. write emits the three channels in the writer's chosen number format, then replays the
 * transforms in list order, using each entry's name to cast its element back to the type it was
 * created with. TRANSFORM_NAMES is the one index table shared by parsing, writing and
 * addTransform, so its order fixes every case number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.office.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

/**
 * Channels hold percentages, not 0 to 255 or 0 to 1 values: both "50%" and "50000" read as 50.0,
 * and write turns 50.0 back into either form. A channel no attribute or setter has filled stays
 * NaN.
 */
public class SrgbColor2
        extends ChartElementBase {
    private float red;
    private float green;
    private float blue;
    /**
     * Ordered transform entries, each pairing a name from TRANSFORM_NAMES (indices 3 to 30) with
     * an element. write casts the element to the type tied to that name, so the name and the
     * element type must stay in step.
     */
    private ItemList<VmlChild> transforms;
    /**
     * Indices 0 to 2 are the channel attribute names and 3 to 30 are the transform child names.
     * Every switch in this class is keyed by these positions, so inserting or reordering entries
     * shifts all case labels. The attribute r (0) and the child element red (20) are separate
     * entries.
     */
    private static final AttributeNameTable TRANSFORM_NAMES = new AttributeNameTable("r",
            "g", "b", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod",
            "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red",
            "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod",
            "gamma", "invGamma");

    /**
     * Reads the channels from attributes first and the transforms from child elements second.
     * initialize runs before both, so channels without an attribute stay NaN and the list exists
     * before any child is added.
     */
    public SrgbColor2(final XmlNodeReader reader) {
        initialize();
        // The matcher returns true only for r, g and b, marking the attribute as taken; it returns
        // false for any other name.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // A trailing '%' marks a plain percentage; otherwise the value is in thousandths.
                switch (SrgbColor2.TRANSFORM_NAMES.indexOf(name)) {
                    // Example: r="50%" drops the sign and parses 50.0, while r="50000" parses the
                    // integer and divides by 1000, also giving 50.0. An empty value makes
                    // charAt(-1) throw StringIndexOutOfBoundsException.
                    case 0:
                        red = (value.charAt(value.length() - 1) == '%')
                                ? ((float) XmlBooleanParser.toDouble(StringHelper.substring(value, 0,
                                value.length() - 1))) : (XmlBooleanParser.toInt32(value) / 1000.0f);
                        return true;
                    case 1:
                        // Green and blue use the same two forms as red, so "25%" and "25000" both
                        // store 25.0.
                        green = (value.charAt(value.length() - 1) == '%')
                                ? ((float) XmlBooleanParser.toDouble(
                                StringHelper.substring(value, 0, value.length() - 1)))
                                : XmlBooleanParser.toInt32(value) / 1000.0f;
                        return true;
                    case 2:
                        blue = (value.charAt(value.length() - 1) == '%')
                                ? ((float) XmlBooleanParser.toDouble(
                                StringHelper.substring(value, 0, value.length() - 1)))
                                : XmlBooleanParser.toInt32(value) / 1000.0f;
                        return true;
                }
                // Other attributes, including transform names such as tint, are not stored by this
                // matcher.
                return false;
            }
        });

        // Each recognized child becomes a new entry appended in document order, so write later
        // reproduces the same sequence.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Indices 0 to 2 are attribute names, so a child named r, g or b falls to default
                // along with unknown names.
                switch (SrgbColor2.TRANSFORM_NAMES.indexOf(reader.getLocalName())) {
                    // Each case builds the element type that write casts to for the same index and
                    // that addTransform creates. Changing a type here needs the matching change in
                    // both places, or write throws ClassCastException.
                    case 3:
                        PercentValueElement tint = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("tint", tint));
                        break;
                    case 4:
                        PercentValueElement shade = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("shade", shade));
                        break;
                    case 5:
                        ComplementElement comp = new ComplementElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("comp", comp));
                        break;
                    case 6:
                        InverseElement inv = new InverseElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("inv", inv));
                        break;
                    case 7:
                        GrayElement gray = new GrayElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("gray", gray));
                        break;
                    case 8:
                        PercentValueElement alpha = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("alpha", alpha));
                        break;
                    case 9:
                        PercentValueElement alphaOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("alphaOff", alphaOff));
                        break;
                    case 10:
                        PercentValueElement alphaMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("alphaMod", alphaMod));
                        break;
                    case 11:
                        // hue and hueOff use MinutesOffsetElement, while hueMod at index 13 uses
                        // PercentValueElement like most other transforms.
                        MinutesOffsetElement hue = new MinutesOffsetElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("hue", hue));
                        break;
                    case 12:
                        MinutesOffsetElement hueOff = new MinutesOffsetElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("hueOff", hueOff));
                        break;
                    case 13:
                        PercentValueElement hueMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("hueMod", hueMod));
                        break;
                    case 14:
                        PercentValueElement sat = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("sat", sat));
                        break;
                    case 15:
                        PercentValueElement satOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("satOff", satOff));
                        break;
                    case 16:
                        PercentValueElement satMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("satMod", satMod));
                        break;
                    case 17:
                        PercentValueElement lum = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("lum", lum));
                        break;
                    case 18:
                        PercentValueElement lumOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("lumOff", lumOff));
                        break;
                    case 19:
                        PercentValueElement lumMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("lumMod", lumMod));
                        break;
                    case 20:
                        // The child element red is a transform entry, separate from the r
                        // attribute kept in the red field. This local variable hides that field
                        // from here to the end of the switch block.
                        PercentValueElement red = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("red", red));
                        break;
                    case 21:
                        PercentValueElement redOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("redOff", redOff));
                        break;
                    case 22:
                        PercentValueElement redMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("redMod", redMod));
                        break;
                    case 23:
                        PercentValueElement green = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("green", green));
                        break;
                    case 24:
                        PercentValueElement greenOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("greenOff", greenOff));
                        break;
                    case 25:
                        PercentValueElement greenMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("greenMod", greenMod));
                        break;
                    case 26:
                        PercentValueElement blue = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("blue", blue));
                        break;
                    case 27:
                        PercentValueElement blueOff = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("blueOff", blueOff));
                        break;
                    case 28:
                        PercentValueElement blueMod = new PercentValueElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("blueMod", blueMod));
                        break;
                    case 29:
                        // gamma and invGamma each have their own element type rather than
                        // PercentValueElement.
                        GammaElement gamma = new GammaElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("gamma", gamma));
                        break;
                    case 30:
                        InverseGammaElement invGamma = new InverseGammaElement(reader);
                        SrgbColor2.this.transforms.addItem(new VmlChild("invGamma", invGamma));
                        break;
                    // Returning false leaves any unrecognized child to the caller's handling, and
                    // nothing is added to the list.
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    /**
     * Builds an empty color with all channels NaN and no transforms, to be filled through the
     * setters and addTransform.
     */
    public SrgbColor2() {
        initialize();
    }

    /**
     * Both constructors call this, so transforms is never null; the NaN channels stay until an r,
     * g or b attribute or a setter supplies a value.
     */
    private void initialize() {
        red = Float.NaN;
        green = Float.NaN;
        blue = Float.NaN;
        transforms = new ItemList<VmlChild>();
    }

    /**
     * Writes the start tag, the three channel attributes, each transform as a child in the "a"
     * namespace, then the end tag. The namespace and tagName arguments apply only to the outer
     * element.
     */
    @Override
    public void write(String namespace, MarkupWriter writer, String tagName) {
        writer.writeStartElement(namespace, tagName, null);
        // usePercentFormat picks the form for all three channels. Example: red 50.0 writes the
        // formatted 50.0 followed by % in percent mode; otherwise round(50.0 * 1000) = 50000 is
        // written as r="50000". These match the two forms the reading constructor accepts.
        if (writer.usePercentFormat) {
            writer.writeAttribute("r", StringHelper.concat(XmlBooleanParser.formatSingle(red), "%"));
        } else {
            // Scaling by 1000 and rounding keeps the integer form, so any precision below a
            // thousandth of a percent is lost: 12.3456 becomes 12345.6, which rounds to 12346.
            writer.writeAttribute("r", XmlBooleanParser.formatNumber(TypeConverter.convert(MathHelper.round(red
                    * 1000.0f), 14)));
        }
        if (writer.usePercentFormat) {
            writer.writeAttribute("g", StringHelper.concat(XmlBooleanParser.formatSingle(green), "%"));
        } else {
            writer.writeAttribute("g", XmlBooleanParser.formatNumber(TypeConverter.convert(MathHelper.round(green
                    * 1000.0f), 14)));
        }
        if (writer.usePercentFormat) {
            writer.writeAttribute("b", StringHelper.concat(XmlBooleanParser.formatSingle(blue), "%"));
        } else {
            writer.writeAttribute("b", XmlBooleanParser.formatNumber(TypeConverter.convert(MathHelper.round(blue * 1000.0f),
                    14)));
        }
        // Entries come out in list order, which is document order for parsed colors and call order
        // for addTransform.
        Iterator<VmlChild> iterator = transforms.createIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild element = iterator.next();
                // Each case casts to the type created for that index by the constructor and
                // addTransform. An element of another type throws ClassCastException. A name whose
                // index falls outside 3 to 30 matches no case, and nothing is written for that
                // entry.
                switch (TRANSFORM_NAMES.indexOf(element.getName())) {
                    case 3:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 4:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 5:
                        ((ComplementElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 6:
                        ((InverseElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 7:
                        ((GrayElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 8:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 9:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 10:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 11:
                        ((MinutesOffsetElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 12:
                        ((MinutesOffsetElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 13:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 14:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 15:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 16:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 17:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 18:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 19:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 20:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 21:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 22:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 23:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 24:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 25:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 26:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 27:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 28:
                        ((PercentValueElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 29:
                        ((GammaElement) element.getElement()).write("a", writer, element.getName());
                        break;
                    case 30:
                        ((InverseGammaElement) element.getElement()).write("a", writer, element.getName());
                        break;
                }
            }
        } finally {
            // This runs even when a transform's write throws midway. writeEndElement is then
            // skipped, because it follows the try.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates a default-constructed element for a transform name, appends it and returns the
     * wrapper so the caller can set its value. Only names at indices 3 to 30 are accepted. r, g, b
     * and unknown names throw DuplicateElementException with "Wrong element: " plus the name.
     */
    public final VmlChild addTransform(String name) {
        VmlChild child;
        switch (TRANSFORM_NAMES.indexOf(name)) {
            case 3:
                child = new VmlChild("tint", new PercentValueElement());
                break;
            case 4:
                child = new VmlChild("shade", new PercentValueElement());
                break;
            case 5:
                child = new VmlChild("comp", new ComplementElement());
                break;
            case 6:
                child = new VmlChild("inv", new InverseElement());
                break;
            case 7:
                child = new VmlChild("gray", new GrayElement());
                break;
            case 8:
                child = new VmlChild("alpha", new PercentValueElement());
                break;
            case 9:
                child = new VmlChild("alphaOff", new PercentValueElement());
                break;
            case 10:
                child = new VmlChild("alphaMod", new PercentValueElement());
                break;
            case 11:
                child = new VmlChild("hue", new MinutesOffsetElement());
                break;
            case 12:
                child = new VmlChild("hueOff", new MinutesOffsetElement());
                break;
            case 13:
                child = new VmlChild("hueMod", new PercentValueElement());
                break;
            case 14:
                child = new VmlChild("sat", new PercentValueElement());
                break;
            case 15:
                child = new VmlChild("satOff", new PercentValueElement());
                break;
            case 16:
                child = new VmlChild("satMod", new PercentValueElement());
                break;
            case 17:
                child = new VmlChild("lum", new PercentValueElement());
                break;
            case 18:
                child = new VmlChild("lumOff", new PercentValueElement());
                break;
            case 19:
                child = new VmlChild("lumMod", new PercentValueElement());
                break;
            case 20:
                child = new VmlChild("red", new PercentValueElement());
                break;
            case 21:
                child = new VmlChild("redOff", new PercentValueElement());
                break;
            case 22:
                child = new VmlChild("redMod", new PercentValueElement());
                break;
            case 23:
                child = new VmlChild("green", new PercentValueElement());
                break;
            case 24:
                child = new VmlChild("greenOff", new PercentValueElement());
                break;
            case 25:
                child = new VmlChild("greenMod", new PercentValueElement());
                break;
            case 26:
                child = new VmlChild("blue", new PercentValueElement());
                break;
            case 27:
                child = new VmlChild("blueOff", new PercentValueElement());
                break;
            case 28:
                child = new VmlChild("blueMod", new PercentValueElement());
                break;
            case 29:
                child = new VmlChild("gamma", new GammaElement());
                break;
            case 30:
                child = new VmlChild("invGamma", new InverseGammaElement());
                break;
            default:
                // Throwing before the append means a rejected name leaves the list unchanged.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        // New entries go to the end, so they are written after any transforms parsed earlier.
        transforms.addItem(child);
        return child;
    }

    /**
     * Returns NaN if no r attribute was read and setRed was never called.
     */
    public final float getRed() {
        return red;
    }

    /**
     * No range check; in integer mode write multiplies the value by 1000 and rounds it.
     */
    public final void setRed(float red) {
        this.red = red;
    }

    public final float getGreen() {
        return green;
    }

    public final void setGreen(float green) {
        this.green = green;
    }

    public final float getBlue() {
        return blue;
    }

    public final void setBlue(float blue) {
        this.blue = blue;
    }

    /**
     * Returns the list field itself, so entries added through it are written too; write relies on
     * each entry's name matching its element type.
     */
    public final ItemList<VmlChild> getTransforms() {
        return transforms;
    }
}
