/*
 * Models a tab-stop leader style element. The reading constructor stores the style: attributes,
 * parsing type, leader-type and leader-style into int codes and char into a char, and write emits
 * them back, skipping those still at their defaults. resetDefaults sets the zero codes and a
 * single-space leader text, which write treats as the markers for leaving an attribute out.
 * setName overwrites the position string, which write emits first on every call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class LeaderStyleElement extends ChartElementBase
{
    private String position;
    private int type;
    private char leaderChar;
    private int leaderType;
    private int leaderStyle;
    private String leaderWidth;
    private String leaderColor;
    private String leaderText;
    private String leaderTextStyle;

    private static final AttributeNameTable KNOWN_ATTRIBUTES = new AttributeNameTable(
        "style:position",
        "style:type",
        "style:char",
        "style:leader-type",
        "style:leader-style",
        "style:leader-width",
        "style:leader-color",
        "style:leader-text",
        "style:leader-text-style");

    public LeaderStyleElement(XmlNodeReader reader)
    {
        resetDefaults();

        // Attributes at indices 0 to 8 are stored and return true, and any other name returns
        // false. The enumerated values go through the TabStopType, LineThroughType and
        // LineThroughStyle parsers and are each kept as an int code.
        skipUnmatched(reader, new NameValueMatcher()
        {
            @Override
            public boolean matches(String attrName, String attrValue)
            {
                switch (KNOWN_ATTRIBUTES.indexOf(attrName))
                {
                    case 0: // style:position
                        position = attrValue;
                        return true;
                    case 1: // style:type
                        type = TabStopType.parse(attrValue);
                        return true;
                    case 2: // style:char
                        leaderChar = XmlBooleanParser.toChar(attrValue);
                        return true;
                    case 3: // style:leader-type
                        leaderType = LineThroughType.parse(attrValue);
                        return true;
                    case 4: // style:leader-style
                        leaderStyle = LineThroughStyle.parse(attrValue);
                        return true;
                    case 5: // style:leader-width
                        leaderWidth = attrValue;
                        return true;
                    case 6: // style:leader-color
                        leaderColor = attrValue;
                        return true;
                    case 7: // style:leader-text
                        leaderText = attrValue;
                        return true;
                    case 8: // style:leader-text-style
                        leaderTextStyle = attrValue;
                        return true;
                }
                return false;
            }
        });

        // Only attributes are kept, and the rest of the element is handed to skipElement rather
        // than stored.
        skipElement(reader);
    }

    public LeaderStyleElement()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // Zero is the unset code for type, leaderChar, leaderType and leaderStyle, and write emits
        // each one only when it is non-zero. leaderText defaults to a single space for the same
        // kind of check.
        type = 0;
        leaderChar = 0;
        leaderType = 0;
        leaderStyle = 0;
        leaderText = " ";
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        // position is written on every call, before any of the optional attributes.
        writer.writeAttribute("style:position", this.position);

        if (this.type != 0)
        {
            writer.writeAttribute("style:type", TabStopType.format(this.type));
        }

        if (leaderChar != 0)
        {
            writer.writeAttribute("style:char", XmlBooleanParser.charToString(leaderChar));
        }

        if (leaderType != 0)
        {
            writer.writeAttribute("style:leader-type", LineThroughType.format(this.leaderType));
        }

        if (leaderStyle != 0)
        {
            writer.writeAttribute("style:leader-style", LineThroughStyle.format(this.leaderStyle));
        }

        if (this.leaderWidth != null)
        {
            writer.writeAttribute("style:leader-width", this.leaderWidth);
        }

        if (this.leaderColor != null)
        {
            writer.writeAttribute("style:leader-color", this.leaderColor);
        }

        // leaderText is compared by content with equals, so a leader text of " " read from input
        // is also omitted, while "." is written.
        if (!" ".equals(leaderText))
        {
            writer.writeAttribute("style:leader-text", this.leaderText);
        }

        if (this.leaderTextStyle != null)
        {
            writer.writeAttribute("style:leader-text-style", this.leaderTextStyle);
        }

        writer.writeEndElement();
    }

    /**
     * Stores the given string as position, which write emits as style:position.
     */
    public final void setName(String name)
    {
        this.position = name;
    }
}
