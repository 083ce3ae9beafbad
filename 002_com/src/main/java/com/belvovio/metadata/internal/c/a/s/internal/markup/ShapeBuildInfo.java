/*
 * Holds a shape's build settings, parsing attributes and an optional tmplLst child from XML and
 * writing them back with only non-default optional attributes. initDefaults sets the values write
 * compares against, so a value equal to its default is left out on output. spid and grpId are
 * written on every call. The getters and setters read and assign the fields directly with no
 * checks.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class ShapeBuildInfo extends ChartElementBase
{
    /**
     * Computed once at class load by parsing "whole"; initDefaults and write both use it, so build
     * is written only when it differs from this value.
     */
    public static final int DEFAULT_BUILD = ShapeBuildType.parse("whole");

    // Fields
    private String shapeId; // spid, required
    /**
     * Stored as a long so a parsed unsigned 32-bit value fits; initDefaults gives it no default,
     * so it stays 0 unless read or set.
     */
    private long groupId; // grpId, uint
    private boolean uiExpand;
    private int build; // ShapeBuildType
    private long buildLevel; // bldLvl, uint
    private boolean animateBackground;
    private boolean autoUpdateAnimBg;
    private boolean revision; // rev
    private String advanceAuto;
    private TemplateList templateList;

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "spid",
            "grpId",
            "uiExpand",
            "build",
            "bldLvl",
            "animBg",
            "autoUpdateAnimBg",
            "rev",
            "advAuto",
            "tmplLst");

    public ShapeBuildInfo(XmlNodeReader reader) {
        initDefaults();
        // initDefaults runs first so attributes present in the XML overwrite the defaults and
        // absent ones keep them.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // tmplLst sits at index 9 in the shared table but has no case here, so as an
                // attribute it is reported unmatched; only the child-element handler below accepts
                // it.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        shapeId = value;
                        return true;
                    }
                    case 1: {
                        groupId = parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        uiExpand = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        build = ShapeBuildType.parse(value);
                        return true;
                    }
                    case 4: {
                        buildLevel = parseUnsignedInt(value);
                        return true;
                    }
                    case 5: {
                        animateBackground = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        autoUpdateAnimBg = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        revision = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        advanceAuto = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 9: {
                        templateList = new TemplateList(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ShapeBuildInfo() {
        initDefaults();
    }

    /**
     * autoUpdateAnimBg defaults to true and advanceAuto to "indefinite", while the other flags
     * default to false and buildLevel to 1, mirroring the conditions in write.
     */
    private void initDefaults() {
        uiExpand = false;
        build = DEFAULT_BUILD;
        buildLevel = 1;
        animateBackground = false;
        autoUpdateAnimBg = true;
        revision = false;
        advanceAuto = "indefinite";
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeAttribute("spid", shapeId);
        writer.writeAttribute("grpId", XmlBooleanParser.format(groupId));
        // Flags are written as "1"/"0" and only when they differ from their defaults: uiExpand,
        // animBg and rev when true, autoUpdateAnimBg when false.
        if (uiExpand) {
            writer.writeAttribute("uiExpand", (uiExpand) ? "1" : "0"); // non-required
        }
        if (build != DEFAULT_BUILD) {
            writer.writeAttribute("build", ShapeBuildType.format(build)); // non-required
        }
        // Compares the low 32 bits with 1: buildLevel 2 is written as bldLvl, 1 is omitted, and
        // 0x100000001L also masks to 1 and is omitted.
        if ((buildLevel & 0xFFFFFFFFL) != 1) {
            writer.writeAttribute("bldLvl", XmlBooleanParser.format(buildLevel)); // non-required
        }
        if (animateBackground) {
            writer.writeAttribute("animBg", (animateBackground) ? "1" : "0"); // non-required
        }
        if (!autoUpdateAnimBg) {
            writer.writeAttribute("autoUpdateAnimBg", (autoUpdateAnimBg) ? "1" : "0"); // non-required
        }
        if (revision) {
            writer.writeAttribute("rev", (revision) ? "1" : "0"); // non-required
        }
        // Written only when it differs from "indefinite"; the literal sits on the left, so equals
        // is never called on advanceAuto itself.
        if (!"indefinite".equals(advanceAuto)) {
            writer.writeAttribute("advAuto", advanceAuto); // non-required
        }

        if (templateList != null) {
            // The template list is a child element, so it comes after all attributes, written with
            // prefix "p".
            templateList.write("p", writer, "tmplLst");
        }
        writer.writeEndElement();
    }

    public final String getShapeId() {
        return this.shapeId;
    }

    public final void setShapeId(String value) {
        this.shapeId = value;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(long value) {
        this.groupId = value;
    }

    public final boolean getUiExpand() {
        return this.uiExpand;
    }

    public final void setUiExpand(boolean value) {
        this.uiExpand = value;
    }

    public final int getBuild() {
        return this.build;
    }

    public final void setBuild(int value) {
        this.build = value;
    }

    public final long getBuildLevel() {
        return this.buildLevel;
    }

    public final void setBuildLevel(long value) {
        this.buildLevel = value;
    }

    public final boolean getAnimateBackground() {
        return this.animateBackground;
    }

    public final void setAnimateBackground(boolean value) {
        this.animateBackground = value;
    }

    public final boolean getAutoUpdateAnimBg() {
        return this.autoUpdateAnimBg;
    }

    public final boolean getRevision() {
        return this.revision;
    }

    public final void setRevision(boolean value) {
        this.revision = value;
    }

    public final String getAdvanceAuto() {
        return this.advanceAuto;
    }

    public final void setAdvanceAuto(String value) {
        this.advanceAuto = value;
    }
}
