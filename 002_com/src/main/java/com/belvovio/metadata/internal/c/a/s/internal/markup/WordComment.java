/*
 * Represents a comment marker with author, date and numeric id attributes. The reading constructor
 * fills them from attributes and skips the element's content, and write emits w:author, an
 * optional w:date and w:id. The date field is a mutable DateTime filled in place by copyTo, and
 * emptyDate serves as the not-set value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class WordComment extends ChartElementBase {
    private String author;
    private DateTime date;
    private int id;

    private static final AttributeNameTable commentAttrNames =
            new AttributeNameTable("w_Author", "w_Date", "w_Id");

    /**
     * Sentinel copy of the minimum DateTime; write omits w:date while the date still equals it.
     */
    public static final DateTime emptyDate = DateTime.MIN_VALUE.copy();

    public WordComment(XmlNodeReader reader) {
        // date must exist before initFields, which copies emptyDate into it.
        date = new DateTime();
        initFields();
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (commentAttrNames.indexOf(name)) {
                    case 0:
                        author = value;
                        return true;
                    case 1:
                        // Parses with the invariant culture and writes the result into the
                        // existing date object rather than replacing it.
                        DateTime.parse(value, CultureProvider.getInvariantCulture(), 16)
                                .copyTo(date);
                        return true;
                    case 2:
                        id = XmlConvert.toInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are read; any child content is skipped.
        skipElement(reader);
    }

    public WordComment() {
        date = new DateTime();
        initFields();
    }

    private void initFields() {
        emptyDate.copyTo(date);
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // w:author is written even when no author attribute was read, and w:id is always written,
        // with 0 if none was read.
        writer.writeAttributeString("w:author", author);

        if (DateTime.notEquals(date, emptyDate)) {
            // A set date is formatted with seven fractional second digits and the K time zone
            // specifier.
            writer.writeAttributeString("w:date", XmlConvert.toString(date.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        writer.writeAttributeString("w:id", XmlConvert.toString(id));
        writer.writeEndElement();
    }
}
