/*
 * Reads a bibliography-entry element's attributes into one field per attribute and writes them
 * back out as markup. The constructor taking an `XmlNodeReader` matches each attribute name
 * against a fixed name table and stores it. It then walks the element's content, skipping every
 * child element and joining the text it meets into `textContent`. `write` emits the attributes in
 * table order whatever their input order, followed by the collected text. The no-argument
 * constructor only sets the defaults.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class BibliographyElement extends ChartElementBase {
    /**
     * Parsed by `IntegerValues.parse` and written back through `IntegerValues.format`; it is 0
     * unless an attribute sets it, and it is the one attribute `write` always emits.
     */
    private int bibliographyType;
    /**
     * Each String field holds one attribute value exactly as read; null means the attribute was
     * absent, and `write` then leaves it out.
     */
    private String identifier;
    private String address;
    private String annote;
    private String author;
    private String booktitle;
    private String chapter;
    private String edition;
    private String editor;
    private String howPublished;
    private String institution;
    private String journal;
    private String month;
    private String note;
    private String number;
    private String organizations;
    private String pages;
    private String publisher;
    private String school;
    private String series;
    private String title;
    private String reportType;
    private String volume;
    private String year;
    private String url;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String isbn;
    private String issn;
    /**
     * Built only from text-like nodes inside the element, joined in document order; child elements
     * never add to it.
     */
    private String textContent;
    /**
     * A name's position in this table is the case number used by the switch below, so inserting or
     * reordering a name shifts every later case.
     */
    private static final AttributeNameTable bibliographyNames = new AttributeNameTable("text:bibliography-type", "text:identifier", "text:address", "text:annote", "text:author", "text:booktitle", "text:chapter", "text:edition", "text:editor", "text:howpublished", "text:institution", "text:journal", "text:month", "text:note", "text:number", "text:organizations", "text:pages", "text:publisher", "text:school", "text:series", "text:title", "text:report-type", "text:volume", "text:year", "text:url", "text:custom1", "text:custom2", "text:custom3", "text:custom4", "text:custom5", "text:isbn", "text:issn");

    public BibliographyElement(XmlNodeReader reader) {
        // Defaults are set before the attributes are read so that a parsed bibliography type
        // replaces the default 0 rather than being overwritten by it.
        this.initDefaults();
        this.skipUnmatched(reader, new NameValueMatcher() {
            // Returns true only for names found in the table; for example "text:author" has index
            // 4 and lands in `author`, while an unknown name reaches the default branch and
            // returns false. A repeated attribute overwrites the value stored earlier.
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (bibliographyNames.indexOf(attrName)) {
                    case 0:
                        bibliographyType = IntegerValues.parse(attrValue);
                        return true;
                    case 1:
                        identifier = attrValue;
                        return true;
                    case 2:
                        address = attrValue;
                        return true;
                    case 3:
                        annote = attrValue;
                        return true;
                    case 4:
                        author = attrValue;
                        return true;
                    case 5:
                        booktitle = attrValue;
                        return true;
                    case 6:
                        chapter = attrValue;
                        return true;
                    case 7:
                        edition = attrValue;
                        return true;
                    case 8:
                        editor = attrValue;
                        return true;
                    case 9:
                        howPublished = attrValue;
                        return true;
                    case 10:
                        institution = attrValue;
                        return true;
                    case 11:
                        journal = attrValue;
                        return true;
                    case 12:
                        month = attrValue;
                        return true;
                    case 13:
                        note = attrValue;
                        return true;
                    case 14:
                        number = attrValue;
                        return true;
                    case 15:
                        organizations = attrValue;
                        return true;
                    case 16:
                        pages = attrValue;
                        return true;
                    case 17:
                        publisher = attrValue;
                        return true;
                    case 18:
                        school = attrValue;
                        return true;
                    case 19:
                        series = attrValue;
                        return true;
                    case 20:
                        title = attrValue;
                        return true;
                    case 21:
                        reportType = attrValue;
                        return true;
                    case 22:
                        volume = attrValue;
                        return true;
                    case 23:
                        year = attrValue;
                        return true;
                    case 24:
                        url = attrValue;
                        return true;
                    case 25:
                        custom1 = attrValue;
                        return true;
                    case 26:
                        custom2 = attrValue;
                        return true;
                    case 27:
                        custom3 = attrValue;
                        return true;
                    case 28:
                        custom4 = attrValue;
                        return true;
                    case 29:
                        custom5 = attrValue;
                        return true;
                    case 30:
                        isbn = attrValue;
                        return true;
                    case 31:
                        issn = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content and no closing node, so scanning on would run into the
        // nodes that follow it.
        if (reader.isEmptyElement()) {
            return;
        }

        // The element's own name is kept so the loop can recognise the node of type 15 that
        // carries the same name.
        String name = reader.name();
        // Set after `skip()` has already moved the reader, so the next loop check need not advance
        // it again.
        boolean empty = false;

        // Keeps going while there are nodes and the reader is not on the matching end node. When
        // `empty` is set and the reader is not on a start element, the `hasMoreNodes()` call is
        // short-circuited.
        while ((empty && !reader.isStartElement() || reader.hasMoreNodes()) && (reader.nodeType() != 15 || !StringHelper.equalsName(reader.name(), name))) {
            empty = false;
            if (reader.nodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole,
                // including any whose name appears in the table.
                switch (bibliographyNames.indexOf(reader.name())) {
                    default:
                        reader.skip();
                        empty = true;
                }
            } else if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14) {
                this.textContent = StringHelper.concat(this.textContent, reader.value());
            }
        }
    }

    public BibliographyElement() {
        // No attributes are read here, so every string field starts null and only the bibliography
        // type is written until fields are set.
        this.initDefaults();
    }

    private void initDefaults() {
        this.bibliographyType = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.startElement(prefix, name, null);
        // Written even when no type was parsed, in which case it carries the default 0.
        writer.attribute("text:bibliography-type", IntegerValues.format(this.bibliographyType));
        if (this.identifier != null) {
            writer.attribute("text:identifier", this.identifier);
        }

        if (this.address != null) {
            writer.attribute("text:address", this.address);
        }

        if (this.annote != null) {
            writer.attribute("text:annote", this.annote);
        }

        if (this.author != null) {
            writer.attribute("text:author", this.author);
        }

        if (this.booktitle != null) {
            writer.attribute("text:booktitle", this.booktitle);
        }

        if (this.chapter != null) {
            writer.attribute("text:chapter", this.chapter);
        }

        if (this.edition != null) {
            writer.attribute("text:edition", this.edition);
        }

        if (this.editor != null) {
            writer.attribute("text:editor", this.editor);
        }

        if (this.howPublished != null) {
            writer.attribute("text:howpublished", this.howPublished);
        }

        if (this.institution != null) {
            writer.attribute("text:institution", this.institution);
        }

        if (this.journal != null) {
            writer.attribute("text:journal", this.journal);
        }

        if (this.month != null) {
            writer.attribute("text:month", this.month);
        }

        if (this.note != null) {
            writer.attribute("text:note", this.note);
        }

        if (this.number != null) {
            writer.attribute("text:number", this.number);
        }

        if (this.organizations != null) {
            writer.attribute("text:organizations", this.organizations);
        }

        if (this.pages != null) {
            writer.attribute("text:pages", this.pages);
        }

        if (this.publisher != null) {
            writer.attribute("text:publisher", this.publisher);
        }

        if (this.school != null) {
            writer.attribute("text:school", this.school);
        }

        if (this.series != null) {
            writer.attribute("text:series", this.series);
        }

        if (this.title != null) {
            writer.attribute("text:title", this.title);
        }

        if (this.reportType != null) {
            writer.attribute("text:report-type", this.reportType);
        }

        if (this.volume != null) {
            writer.attribute("text:volume", this.volume);
        }

        if (this.year != null) {
            writer.attribute("text:year", this.year);
        }

        if (this.url != null) {
            writer.attribute("text:url", this.url);
        }

        if (this.custom1 != null) {
            writer.attribute("text:custom1", this.custom1);
        }

        if (this.custom2 != null) {
            writer.attribute("text:custom2", this.custom2);
        }

        if (this.custom3 != null) {
            writer.attribute("text:custom3", this.custom3);
        }

        if (this.custom4 != null) {
            writer.attribute("text:custom4", this.custom4);
        }

        if (this.custom5 != null) {
            writer.attribute("text:custom5", this.custom5);
        }

        if (this.isbn != null) {
            writer.attribute("text:isbn", this.isbn);
        }

        if (this.issn != null) {
            writer.attribute("text:issn", this.issn);
        }

        // Null when no text node was read, so the element is then written with attributes only.
        if (this.textContent != null) {
            // The text is emitted as text, so markup characters in it are escaped.
            writer.writeText(this.textContent);
        }

        // Closes the element opened by `startElement`, after the attributes and the text.
        writer.endElement();
    }
}
