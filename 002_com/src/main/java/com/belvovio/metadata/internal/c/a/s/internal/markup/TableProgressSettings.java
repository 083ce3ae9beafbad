/*
 * Holds three progress settings, status, steps and maximum difference, read from the attributes of
 * an element whose content is skipped. Defaults are STATUS_DISABLED, 100 steps and 0.001. The
 * reading constructor applies these defaults before parsing attributes, so any attribute that is
 * absent keeps its default. write omits each attribute whose value equals its default, so an
 * object left at its defaults writes an empty element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

public class TableProgressSettings extends ChartElementBase {
    private int tableStatus;
    private long tableSteps;
    private double maximumDifference;
    private static final AttributeNameTable attributeNames = new AttributeNameTable(new String[]{"table:status", "table:steps", "table:maximum-difference"});
    /**
     * Computed once when the class loads; it serves both as the default status and as the test for
     * omitting "table:status" in write.
     */
    public static final int STATUS_DISABLED = TableStatusConverter.parse("disable");

    public TableProgressSettings(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new ChartElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableProgressSettings.attributeNames.indexOf(name)) {
                    case 0:
                        TableProgressSettings.this.tableStatus = TableStatusConverter.parse(value);
                        return true;
                    case 1:
                        // Parsed as unsigned and held in a long, so values above the signed 32-bit
                        // maximum still fit.
                        TableProgressSettings.this.tableSteps = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        TableProgressSettings.this.maximumDifference = ChartElementBase.parseDouble(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public TableProgressSettings() {
        initFields();
    }

    private void initFields() {
        this.tableStatus = STATUS_DISABLED;
        this.tableSteps = 100L;
        this.maximumDifference = 0.001d;
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (this.tableStatus != STATUS_DISABLED) {
            writer.writeAttributeString("table:status", TableStatusConverter.format(this.tableStatus));
        }
        // steps holds an unsigned 32-bit value
        if ((this.tableSteps & 4294967295L) != 100) {
            // Only the low 32 bits are compared, so a stored 100 counts as the default and is not
            // written; any other value is written in unsigned decimal form.
            writer.writeAttributeString("table:steps", XmlBooleanParser.formatUInt32(this.tableSteps));
        }
        // Exact double comparison: an input of "0.001" parses to the same double as the literal,
        // so it is treated as the default and omitted.
        if (this.maximumDifference != 0.001d) {
            writer.writeAttributeString("table:maximum-difference", XmlBooleanParser.formatDouble(this.maximumDifference));
        }
        writer.writeEndElement();
    }
}
