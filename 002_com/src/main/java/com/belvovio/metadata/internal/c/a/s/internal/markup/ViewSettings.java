/*
 * Holds view flags and bar states read from attributes, plus restoredLeft and restoredTop section
 * lists and an optional extension list read from child elements. Both constructors set defaults
 * and create empty section lists before anything is read, so write can always emit both lists.
 * write leaves out each attribute still at its default, and emits the extension list only when one
 * was read.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ViewSettings extends ChartElementBase
{
    private boolean showOutlineIcons;
    private boolean snapVertSplitter;
    private int vertBarState;
    private int horzBarState;
    private boolean preferSingleView;
    private SectionList restoredLeft;
    private SectionList restoredTop;
    private ExtensionList extLst;

    /**
     * Both bar-state defaults come from parsing "restored"; initDefaults assigns them and write
     * compares against them to decide whether to emit each state.
     */
    public static final int DEFAULT_VERT_BAR_STATE = AvailableStates.parse("restored");

    public static final int DEFAULT_HORZ_BAR_STATE = AvailableStates.parse("restored");

    /**
     * Positions 0–4 are attributes and 5–7 are child elements; the case labels in both handlers
     * depend on this order.
     */
    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "showOutlineIcons", "snapVertSplitter", "vertBarState", "horzBarState", "preferSingleView",
            "restoredLeft", "restoredTop", "extLst");

    public ViewSettings(final XmlNodeReader reader)
    {
        this.initDefaults();
        // Created before reading, so a missing child leaves an empty list rather than null.
        ViewSettings.this.restoredLeft = new SectionList();
        ViewSettings.this.restoredTop = new SectionList();

        ViewSettings.this.readAttributes(reader, new NameValueMatcher()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean matches(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        ViewSettings.this.showOutlineIcons = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 1:
                        ViewSettings.this.snapVertSplitter = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 2:
                        ViewSettings.this.vertBarState = AvailableStates.parse(value);
                        return true;
                    case 3:
                        ViewSettings.this.horzBarState = AvailableStates.parse(value);
                        return true;
                    case 4:
                        ViewSettings.this.preferSingleView = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 5:
                    // These names are child elements, not attributes, so they return false here.
                    case 6:
                    case 7:
                        return false;
                }
                return false;
            }
        });
        ViewSettings.this.readChildren(reader, new ElementHandler()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean handle(XmlNodeReader current)
            {
                // Each known child replaces its field outright, so a repeated restoredLeft keeps
                // only the last one read.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 5:
                        ViewSettings.this.restoredLeft = new SectionList(reader);
                        break;
                    case 6:
                        ViewSettings.this.restoredTop = new SectionList(reader);
                        break;
                    case 7:
                        // extLst stays null unless this child appears.
                        ViewSettings.this.extLst = new ExtensionList(reader);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts from defaults with empty section lists and no extension list.
     */
    public ViewSettings()
    {
        this.initDefaults();
        ViewSettings.this.restoredLeft = new SectionList();
        ViewSettings.this.restoredTop = new SectionList();
    }

    private void initDefaults()
    {
        this.showOutlineIcons = true;
        this.snapVertSplitter = false;
        this.vertBarState = DEFAULT_VERT_BAR_STATE;
        this.horzBarState = DEFAULT_HORZ_BAR_STATE;
        this.preferSingleView = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        // Each attribute is written only when it differs from its default; booleans are written as
        // "1" or "0". A bar state goes through AvailableStates.format, so a vertBarState equal to
        // the value parsed from "restored" is left out.
        if (this.showOutlineIcons != true)
            writer.writeAttribute("showOutlineIcons", this.showOutlineIcons ? "1" : "0");
        if (this.snapVertSplitter != false)
            writer.writeAttribute("snapVertSplitter", this.snapVertSplitter ? "1" : "0");
        if (this.vertBarState != DEFAULT_VERT_BAR_STATE)
            writer.writeAttribute("vertBarState", AvailableStates.format(this.vertBarState));
        if (this.horzBarState != DEFAULT_HORZ_BAR_STATE)
            writer.writeAttribute("horzBarState", AvailableStates.format(this.horzBarState));
        if (this.preferSingleView != false)
            writer.writeAttribute("preferSingleView", this.preferSingleView ? "1" : "0");
        // When this object was read from markup that had no restoredLeft or restoredTop child, the
        // field holds the empty list created by the constructor.
        this.restoredLeft.write("p", writer, "restoredLeft");
        this.restoredTop.write("p", writer, "restoredTop");
        // The extension list is optional and is written last, after both section lists.
        if (this.extLst != null)
            this.extLst.write("p", writer, "extLst");
        writer.writeEndElement();
    }

    public final boolean getShowOutlineIcons()
    {
        return this.showOutlineIcons;
    }

    public final void setShowOutlineIcons(boolean value)
    {
        this.showOutlineIcons = value;
    }

    public final boolean getSnapVertSplitter()
    {
        return this.snapVertSplitter;
    }

    public final void setSnapVertSplitter(boolean value)
    {
        this.snapVertSplitter = value;
    }

    public final int getVertBarState()
    {
        return this.vertBarState;
    }

    public final void setVertBarState(int value)
    {
        this.vertBarState = value;
    }

    public final int getHorzBarState()
    {
        return this.horzBarState;
    }

    public final void setHorzBarState(int value)
    {
        this.horzBarState = value;
    }

    public final boolean getPreferSingleView()
    {
        return this.preferSingleView;
    }

    public final void setPreferSingleView(boolean value)
    {
        this.preferSingleView = value;
    }

    /**
     * Returns the held list itself, so changes made through it appear in the next write.
     */
    public final SectionList getRestoredLeft()
    {
        return this.restoredLeft;
    }

    public final SectionList getRestoredTop()
    {
        return this.restoredTop;
    }

}
