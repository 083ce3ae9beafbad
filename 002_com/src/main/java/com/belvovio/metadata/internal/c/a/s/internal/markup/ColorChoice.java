/*
 * Reads and writes one gradient-stop style element: a position attribute plus at most one color
 * child out of six kinds. The reading constructor claims the "pos" attribute and keeps the last
 * recognized color child, each wrapped in a VmlChild under its element name. write emits pos and
 * then casts the stored value back by that name to serialize it with the "a" prefix. The
 * no-argument constructor with createChoice builds the same state in code; createChoice refuses to
 * run once a color exists.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.internal.common.Operators;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.c.a.s.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemMath;

public class ColorChoice extends ChartElementBase {
    /**
     * Holds the position as a plain number on the percentage scale (50 means halfway); NaN until
     * an attribute or setPosition supplies one.
     */
    private float position;
    /**
     * The single color child: its name selects the concrete class used by write and the value is
     * that parsed or created element; null when no color child was read or created.
     */
    private VmlChild colorChoice;

    /**
     * Index 0 is the attribute name and indices 1 to 6 are the child element names; the
     * constructor, write and createChoice all switch on these positions, so reordering the list
     * breaks every switch.
     */
    private final static StringSwitchMap choiceNames = new StringSwitchMap("pos", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice(XmlNodeReader reader) {
        initialize();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Example: "50%" parses to 50.0, and "50000" parses to 50000 / 1000 = 50.0, so
                // both spellings reach the same stored value.
                switch (choiceNames.indexOf(name)) {
                    // A trailing '%' marks a percentage; otherwise the value is in thousandths.
                    case 0: position = value.charAt(value.length() - 1) == '%' ?
                            (float)XmlConvert.toDouble(Strings.substring(value, 0, value.length() - 1)) :
                            XmlConvert.toInt(value) / 1000f;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Each recognized child replaces any color read before it, so only the last one
                // survives; "pos" and unknown names return false to the reader.
                switch (choiceNames.indexOf(reader.getLocalName())) {
                    case 1: colorChoice = new VmlChild("scrgbClr", new SrgbColor2(reader));
                        return true;
                    case 2: colorChoice = new VmlChild("srgbClr", new SrgbColor(reader));
                        return true;
                    case 3: colorChoice = new VmlChild("hslClr", new ColorTransform2(reader));
                        return true;
                    case 4: colorChoice = new VmlChild("sysClr", new SysColor(reader));
                        return true;
                    case 5: colorChoice = new VmlChild("schemeClr", new ColorChoiceElement(reader));
                        return true;
                    case 6: colorChoice = new VmlChild("prstClr", new PresetColor(reader));
                        return true;
                }
                return false;
            }
        });
    }

    public ColorChoice() {
        initialize();
    }

    private void initialize() {
        // NaN marks the position as unset; write still emits it, using the same conversion as for
        // any other value.
        position = Float.NaN;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Example: a stored 50.0 is written as "50%" in percent mode, or as round(50.0 * 1000) =
        // 50000 otherwise, which is the reverse of the two parse paths.
        if (writer.usePercentValues) {
            writer.writeAttribute("pos", Strings.concat(XmlConvert.floatToString(position), "%"));
        } else {
            writer.writeAttribute("pos", XmlConvert.intToString(Operators.castToInt32(SystemMath.round(position * 1000), 14)));
        }

        // The color is written after the pos attribute. Its name was fixed when the wrapper was
        // made, so the cast chosen by the name always matches the stored object.
        if (colorChoice != null) {
            switch (choiceNames.indexOf(colorChoice.getName())) {
                case 1: ((SrgbColor2)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
                case 2: ((SrgbColor)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
                case 3: ((ColorTransform2)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
                case 4: ((SysColor)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
                case 5: ((ColorChoiceElement)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
                case 6: ((PresetColor)colorChoice.getValue()).write("a", writer, colorChoice.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Builds an empty color of the named kind for the caller to fill in, and returns the wrapper.
     * It throws when a color is already set, and for any name outside indices 1 to 6, including
     * "pos".
     */
    public final VmlChild createChoice(String choiceName) {
        if (colorChoice != null) {
            throw new InvalidOperationException("Color already is initialized.");
        }

        switch (choiceNames.indexOf(choiceName)) {
            case 1: colorChoice = new VmlChild("scrgbClr", new SrgbColor2());
                break;
            case 2: colorChoice = new VmlChild("srgbClr", new SrgbColor());
                break;
            case 3: colorChoice = new VmlChild("hslClr", new ColorTransform2());
                break;
            case 4: colorChoice = new VmlChild("sysClr", new SysColor());
                break;
            case 5: colorChoice = new VmlChild("schemeClr", new ColorChoiceElement());
                break;
            case 6: colorChoice = new VmlChild("prstClr", new PresetColor());
                break;
            default:
                throw new InvalidOperationException(Strings.concat("Wrong element: ", choiceName));
        }
        return colorChoice;
    }

    public final float getPosition() {
        return position;
    }

    public final void setPosition(float value) {
        position = value;
    }

    public final VmlChild getColorChoice() {
        return colorChoice;
    }
}
