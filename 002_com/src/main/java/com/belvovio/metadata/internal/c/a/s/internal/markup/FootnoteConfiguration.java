/*
 * Reads a note configuration element from XML into fields and writes it back, leaving out optional
 * attributes that still hold their "unset" values. Both constructors start from initDefaults. Its
 * sentinels are 0xFFFFFFFF for the start value, -1 for letter sync and 0 for the two enumerations,
 * and these are exactly what write tests to decide which attributes to skip. Attributes go through
 * skipUnmatched and the two continuation-notice child elements go through readChildren, sharing
 * one name table in which indexes 0–11 are attributes and 12–13 are elements. Notices are kept in
 * one list in document order and replayed as text elements at the end of write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class FootnoteConfiguration extends ChartElementBase {
    private int noteClass;
    private String citationStyleName;
    private String citationBodyStyleName;
    private String defaultStyleName;
    private String masterPageName;
    private long startValue;
    private String numPrefix;
    private String numSuffix;
    private String numFormat;
    private byte numLetterSync;
    private int startNumberingAt;
    private int footnotesPosition;
    /**
     * Holds each continuation notice as a VmlChild pairing its element name with its text, so
     * forward and backward notices keep their relative order in a single list.
     */
    private ItemList<VmlChild> continuationNotices;

    /**
     * Index positions matter: the attribute switch uses 0–11, and the child-element switch and
     * write use 12 and 13, so reordering or inserting a name shifts every case label.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "text:note-class",
            "text:citation-style-name",
            "text:citation-body-style-name",
            "text:default-style-name",
            "text:master-page-name",
            "text:start-value",
            "style:num-prefix",
            "style:num-suffix",
            "style:num-format",
            "style:num-letter-sync",
            "text:start-numbering-at",
            "text:footnotes-position",
            "note-continuation-notice-forward",
            "note-continuation-notice-backward");

    public FootnoteConfiguration(XmlNodeReader reader) {
        // Must run before parsing so parsed values overwrite the sentinels, and so
        // continuationNotices exists before readChildren adds to it.
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Any index outside 0–11, including the element names at 12 and 13, reaches return
                // false, marking the attribute as not consumed here.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        noteClass = NoteClass.parse(value);
                        return true;
                    }
                    case 1: {
                        citationStyleName = value;
                        return true;
                    }
                    case 2: {
                        citationBodyStyleName = value;
                        return true;
                    }
                    case 3: {
                        defaultStyleName = value;
                        return true;
                    }
                    case 4: {
                        masterPageName = value;
                        return true;
                    }
                    case 5: {
                        // Stored as a long from parseUnsignedInt so the full unsigned 32-bit range
                        // fits; write masks it back to 32 bits before comparing.
                        startValue = parseUnsignedInt(value);
                        return true;
                    }
                    case 6: {
                        numPrefix = value;
                        return true;
                    }
                    case 7: {
                        numSuffix = value;
                        return true;
                    }
                    case 8: {
                        numFormat = value;
                        return true;
                    }
                    case 9: {
                        // Kept as a byte in which -1 means absent; write emits "true" only for 1
                        // and "false" for any other set value.
                        numLetterSync = parseTriState(value);
                        return true;
                    }
                    case 10: {
                        startNumberingAt = StartNumberingAt.parse(value);
                        return true;
                    }
                    case 11: {
                        footnotesPosition = FootnotesPosition.parse(value);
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
                    case 12: {
                        // Moves to the element's content and reads its text as the notice value;
                        // the element name is stored alongside it so write can restore the right
                        // tag.
                        reader.moveToContent();
                        String value = reader.readString();
                        continuationNotices.addItem(new VmlChild("note-continuation-notice-forward", value));
                        break;
                    }
                    case 13: {
                        reader.moveToContent();
                        String value = reader.readString();
                        continuationNotices.addItem(new VmlChild("note-continuation-notice-backward", value));
                        break;
                    }
                    default:
                        // Unknown child elements return false so that readChildren's own handling
                        // applies to them.
                        return false;
                }
                return true;
            }
        });
    }

    public FootnoteConfiguration() {
        initDefaults();
    }

    /**
     * These sentinels must match the checks in write; changing one here without changing the
     * comparison there would emit an attribute that was never read, or drop a real value.
     */
    private void initDefaults() {
        noteClass = 0;
        startValue = 0xFFFFFFFFL;
        numLetterSync = -1;
        startNumberingAt = 0;
        footnotesPosition = 0;
        continuationNotices = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The note class is the one attribute written unconditionally, so an unread value goes out
        // as NoteClass.format(0).
        writer.writeAttribute("text:note-class", NoteClass.format(noteClass));
        if (citationStyleName != null) {
            writer.writeAttribute("text:citation-style-name", citationStyleName); // non-required
        }
        if (citationBodyStyleName != null) {
            writer.writeAttribute("text:citation-body-style-name", citationBodyStyleName); // non-required
        }
        if (defaultStyleName != null) {
            writer.writeAttribute("text:default-style-name", defaultStyleName); // non-required
        }
        if (masterPageName != null) {
            writer.writeAttribute("text:master-page-name", masterPageName); // non-required
        }
        // Only the low 32 bits are compared: the default 0xFFFFFFFFL is skipped and 1 is written,
        // while a negative long such as -1L masks to 0xFFFFFFFF and is skipped too.
        if ((startValue & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("text:start-value", XmlBooleanParser.format(startValue)); // non-required
        }
        if (numPrefix != null) {
            writer.writeAttribute("style:num-prefix", numPrefix); // non-required
        }
        if (numSuffix != null) {
            writer.writeAttribute("style:num-suffix", numSuffix); // non-required
        }
        if (numFormat != null) {
            writer.writeAttribute("style:num-format", numFormat); // non-required
        }
        if (numLetterSync != -1) {
            writer.writeAttribute("style:num-letter-sync", (numLetterSync == 1) ? "true" : "false"); // non-required
        }
        // Zero stands for unset in both enumerations, so a parsed value that maps to 0 is not
        // written back.
        if (startNumberingAt != 0) {
            writer.writeAttribute("text:start-numbering-at", StartNumberingAt.format(startNumberingAt)); // non-required
        }
        if (footnotesPosition != 0) {
            writer.writeAttribute("text:footnotes-position", FootnotesPosition.format(footnotesPosition)); // non-required
        }

        // continuation notices are written back as text elements
        Iterator<VmlChild> iterator = continuationNotices.getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild notice = iterator.next();
                // The stored name selects the tag, and a notice whose name maps to neither 12 nor
                // 13 is skipped without output. Notices come after every attribute because
                // attributes cannot follow child content.
                switch (ATTRIBUTE_NAMES.indexOf(notice.getName())) {
                    case 12: {
                        writeTextElement("text", writer, "note-continuation-notice-forward", (String) notice.getValue(), false);
                        break;
                    }
                    case 13: {
                        writeTextElement("text", writer, "note-continuation-notice-backward", (String) notice.getValue(), false);
                        break;
                    }
                }
            }
        } finally {
            // Runs even if a write throws, disposing the iterator when the check reports it as
            // Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
