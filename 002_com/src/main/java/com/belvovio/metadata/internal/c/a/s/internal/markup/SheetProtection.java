/*
 * Reads a password hash, an sqref value, a name and an optional security descriptor from
 * attributes, and writes them back. The hash is parsed as hexadecimal and keeps the default 65535
 * when absent. write leaves the password attribute out when the low 16 bits equal that default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.shared.office.document.ms.System.NumberParser;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class SheetProtection extends ChartElementBase {
    /**
     * Starts as 65535 (0xFFFF), which write treats as no password.
     */
    private int passwordHash;
    private String sqref;
    private String name;
    private String securityDescriptor;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("password",
            "sqref", "name", "securityDescriptor");

    private void initFields() {
        this.passwordHash = 65535;
    }

    public SheetProtection(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String nameKey, String value) {
                switch (SheetProtection.attributeNames.indexOf(nameKey)) {
                    case 0:
                        // 515: hexadecimal number style with leading and trailing white space allowed
                        SheetProtection.this.passwordHash = NumberParser.parseInt(value, 515);
                        return true;
                    case 1:
                        SheetProtection.this.sqref = value;
                        return true;
                    case 2:
                        SheetProtection.this.name = value;
                        return true;
                    case 3:
                        SheetProtection.this.securityDescriptor = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are kept; skipElement passes over any content of the element.
        skipElement(reader);
    }

    public SheetProtection() {
        initFields();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        // Only the low 16 bits count: a parsed 1FFFF is 131071, masks to 65535 and is omitted,
        // while any other masked value is formatted with the X4 pattern.
        if ((this.passwordHash & 0xffff) != 65535) {
            writer.writeAttribute("password", IntegerFormatter.format(this.passwordHash & 0xffff, "X4"));
        }
        // sqref and name are written without a null check, unlike securityDescriptor, so they are
        // expected to be set.
        writer.writeAttribute("sqref", this.sqref);
        writer.writeAttribute("name", this.name);
        if (this.securityDescriptor != null) {
            writer.writeAttribute("securityDescriptor", this.securityDescriptor);
        }
        writer.endElement();
    }
}
