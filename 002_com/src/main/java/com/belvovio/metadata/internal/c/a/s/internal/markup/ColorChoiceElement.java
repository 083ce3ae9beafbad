/*
 * Models a color element that carries an integer "val" attribute and an ordered list of named
 * color adjustments such as tint, shade, alpha, hue or gamma. The reading constructor first takes
 * "val" from the attributes. It then wraps each recognised child element in a VmlChild keyed by
 * its element name and appends it to transforms in document order. write replays the same shape:
 * the start element, the "val" attribute, each transform in list order, then the end element.
 * addTransform builds the same list in code, and the name stored in each VmlChild later chooses
 * the cast used when writing, so the name and the value type must stay paired as they are set up
 * here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

import java.util.Iterator;

/**
 * Extends ChartElementBase, which supplies the skipUnmatched and readChildren parsing helpers used
 * by the constructor and the write signature overridden below.
 */
public class ColorChoiceElement extends ChartElementBase {
    // Constants
    private static final com.belvovio.metadata.internal.c.a.s.internal.lang.StringSwitchMap TRANSFORM_NAMES = new com.belvovio.metadata.internal.c.a.s.internal.lang.StringSwitchMap("val", "tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");

    // Fields
    private int value;
    /**
     * Each entry pairs an element name with its parsed child object. The order is document order
     * after reading and call order after addTransform, and write emits the entries in exactly this
     * order.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild> transforms;

    // Constructors
    public ColorChoiceElement(final com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader reader) {
        // The field setup has to run before the callbacks below, because the child handler appends
        // to transforms.
        initFields();
        // In the attribute pass only "val" (case 0) is claimed and parsed as an integer. Any other
        // attribute name reaches return false, which tells skipUnmatched the matcher did not take
        // it.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (TRANSFORM_NAMES.indexOf(name)) {
                    case 0: {
                        // The field is qualified with ColorChoiceElement.this because the callback
                        // parameter named value shadows it.
                        ColorChoiceElement.this.value = IntAttributeConverter.parse(value);
                        return true;
                    }
                }
                return false;
            }

        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader elementReader) {
                // The lookup is on the current local name of the outer reader. Each case builds
                // the child type that goes with that name, and the child constructor reads the
                // element from the same reader.
                switch (TRANSFORM_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("tint", value));
                        break;
                    }
                    case 2: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("shade", value));
                        break;
                    }
                    case 3: {
                        ComplementElement value = new ComplementElement(reader);
                        transforms.addItem(new VmlChild("comp", value));
                        break;
                    }
                    case 4: {
                        InverseElement value = new InverseElement(reader);
                        transforms.addItem(new VmlChild("inv", value));
                        break;
                    }
                    case 5: {
                        GrayElement value = new GrayElement(reader);
                        transforms.addItem(new VmlChild("gray", value));
                        break;
                    }
                    case 6: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("alpha", value));
                        break;
                    }
                    case 7: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("alphaOff", value));
                        break;
                    }
                    case 8: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("alphaMod", value));
                        break;
                    }
                    // hue and hueOff use MinutesOffsetElement, while hueMod below goes back to
                    // PercentValueElement. write and addTransform repeat this exact name-to-type
                    // pairing by index.
                    case 9: {
                        MinutesOffsetElement value = new MinutesOffsetElement(reader);
                        transforms.addItem(new VmlChild("hue", value));
                        break;
                    }
                    case 10: {
                        MinutesOffsetElement value = new MinutesOffsetElement(reader);
                        transforms.addItem(new VmlChild("hueOff", value));
                        break;
                    }
                    case 11: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("hueMod", value));
                        break;
                    }
                    case 12: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("sat", value));
                        break;
                    }
                    case 13: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("satOff", value));
                        break;
                    }
                    case 14: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("satMod", value));
                        break;
                    }
                    case 15: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("lum", value));
                        break;
                    }
                    case 16: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("lumOff", value));
                        break;
                    }
                    case 17: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("lumMod", value));
                        break;
                    }
                    case 18: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("red", value));
                        break;
                    }
                    case 19: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("redOff", value));
                        break;
                    }
                    case 20: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("redMod", value));
                        break;
                    }
                    case 21: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("green", value));
                        break;
                    }
                    case 22: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("greenOff", value));
                        break;
                    }
                    case 23: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("greenMod", value));
                        break;
                    }
                    case 24: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("blue", value));
                        break;
                    }
                    case 25: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("blueOff", value));
                        break;
                    }
                    case 26: {
                        PercentValueElement value = new PercentValueElement(reader);
                        transforms.addItem(new VmlChild("blueMod", value));
                        break;
                    }
                    case 27: {
                        GammaElement value = new GammaElement(reader);
                        transforms.addItem(new VmlChild("gamma", value));
                        break;
                    }
                    case 28: {
                        InverseGammaElement value = new InverseGammaElement(reader);
                        transforms.addItem(new VmlChild("invGamma", value));
                        break;
                    }
                    // An unrecognised child name, including "val" used as an element name, appends
                    // nothing and reports the element as unhandled to readChildren.
                    default: {
                        return false;
                    }
                }

                // A recognised child reports true only after its VmlChild has been appended.
                return true;
            }

        });
    }

    /**
     * This creates an empty instance with val 0 and no transforms, to be filled through setValue
     * and addTransform.
     */
    public ColorChoiceElement() {
        initFields();
    }

    // Methods
    private void initFields() {
        this.value = 0;
        this.transforms = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild>();
    }

    /**
     * The element is opened with the caller's prefix and name, but every transform child is
     * written with the fixed prefix "a".
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // "val" is written on every call, even when no value was ever read or set.
        writer.writeAttribute("val", IntAttributeConverter.format(value));
        Iterator<VmlChild> item_iterator = transforms.iterator();
        try {
            while (item_iterator.hasNext()) {
                VmlChild item_cur = item_iterator.next();
                // Each cast relies on the name/type pairing made by the constructor or
                // addTransform. An entry added through getTransforms with a listed name but a
                // different value type throws ClassCastException here. A name that matches no case
                // from 1 to 28 is skipped without output.
                switch (TRANSFORM_NAMES.indexOf(item_cur.getName())) {
                    case 1: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 2: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 3: {
                        ((ComplementElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 4: {
                        ((InverseElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 5: {
                        ((GrayElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 6: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 7: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 8: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 9: {
                        ((MinutesOffsetElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 10: {
                        ((MinutesOffsetElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 11: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 12: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 13: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 14: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 15: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 16: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 17: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 18: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 19: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 20: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 21: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 22: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 23: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 24: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 25: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 26: {
                        ((PercentValueElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 27: {
                        ((GammaElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                    case 28: {
                        ((InverseGammaElement) item_cur.getValue()).write("a", writer, item_cur.getName());
                        break;
                    }
                }
            }
        } finally {
            // If the iterator is also a Disposable, it is disposed inside finally, so this cleanup
            // still runs when a child's write throws.
            if (com.belvovio.metadata.internal.c.a.s.internal.lang.Operators.isIterator(item_iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) item_iterator).dispose();
            }
        }

        // This closes the element opened at the top, only after all transforms have been written
        // inside it.
        writer.writeEndElement();
    }

    /**
     * The method creates an empty child of the type that matches the name, appends it to
     * transforms, and returns it so the caller can fill it in. For example, addTransform("lumMod")
     * appends VmlChild("lumMod", new PercentValueElement()). Names must match the table exactly.
     */
    public final VmlChild addTransform(String transformType) {
        VmlChild result = null;
        switch (TRANSFORM_NAMES.indexOf(transformType)) {
            case 1: {
                result = new VmlChild("tint", new PercentValueElement());
                break;
            }
            case 2: {
                result = new VmlChild("shade", new PercentValueElement());
                break;
            }
            case 3: {
                result = new VmlChild("comp", new ComplementElement());
                break;
            }
            case 4: {
                result = new VmlChild("inv", new InverseElement());
                break;
            }
            case 5: {
                result = new VmlChild("gray", new GrayElement());
                break;
            }
            case 6: {
                result = new VmlChild("alpha", new PercentValueElement());
                break;
            }
            case 7: {
                result = new VmlChild("alphaOff", new PercentValueElement());
                break;
            }
            case 8: {
                result = new VmlChild("alphaMod", new PercentValueElement());
                break;
            }
            case 9: {
                result = new VmlChild("hue", new MinutesOffsetElement());
                break;
            }
            case 10: {
                result = new VmlChild("hueOff", new MinutesOffsetElement());
                break;
            }
            case 11: {
                result = new VmlChild("hueMod", new PercentValueElement());
                break;
            }
            case 12: {
                result = new VmlChild("sat", new PercentValueElement());
                break;
            }
            case 13: {
                result = new VmlChild("satOff", new PercentValueElement());
                break;
            }
            case 14: {
                result = new VmlChild("satMod", new PercentValueElement());
                break;
            }
            case 15: {
                result = new VmlChild("lum", new PercentValueElement());
                break;
            }
            case 16: {
                result = new VmlChild("lumOff", new PercentValueElement());
                break;
            }
            case 17: {
                result = new VmlChild("lumMod", new PercentValueElement());
                break;
            }
            case 18: {
                result = new VmlChild("red", new PercentValueElement());
                break;
            }
            case 19: {
                result = new VmlChild("redOff", new PercentValueElement());
                break;
            }
            case 20: {
                result = new VmlChild("redMod", new PercentValueElement());
                break;
            }
            case 21: {
                result = new VmlChild("green", new PercentValueElement());
                break;
            }
            case 22: {
                result = new VmlChild("greenOff", new PercentValueElement());
                break;
            }
            case 23: {
                result = new VmlChild("greenMod", new PercentValueElement());
                break;
            }
            case 24: {
                result = new VmlChild("blue", new PercentValueElement());
                break;
            }
            case 25: {
                result = new VmlChild("blueOff", new PercentValueElement());
                break;
            }
            case 26: {
                result = new VmlChild("blueMod", new PercentValueElement());
                break;
            }
            case 27: {
                result = new VmlChild("gamma", new GammaElement());
                break;
            }
            case 28: {
                result = new VmlChild("invGamma", new InverseGammaElement());
                break;
            }
            // "val" (index 0) and any unlisted name throw ArgumentException before anything is
            // appended, so the list is unchanged when the call fails.
            default: {
                throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException(com.belvovio.metadata.internal.c.a.s.ms.System.Strings.concatValues("Wrong element: ", transformType));
            }
        }

        // Appending at the end makes the written order follow the order of the calls.
        transforms.addItem(result);
        return result;
    }

    // Properties
    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * The field itself is returned, so edits made through it are what write emits. Added entries
     * must keep a listed name paired with its matching value type.
     */
    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.List<VmlChild> getTransforms() {
        return this.transforms;
    }

}
