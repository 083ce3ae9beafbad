/*
 * Models an element carrying two attributes, meta:name and meta:value-type, plus text content.
 * Reading first takes the attributes, then walks the body: text and whitespace nodes are gathered
 * into text, while every child element is skipped and so is absent on write. write emits the name
 * unconditionally, the value type only when it is not the default 0, and the text as escaped
 * character data.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlNodeReader;

public class DocumentProperty extends ChartElementBase {
    private String name;
    private int valueType;
    private String text;


    /**
     * The same table is consulted for child element names, but no child case exists, so every
     * child takes the default branch.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
                    "meta:name",                   // 0
                    "meta:value-type"              // 1
    );


    public DocumentProperty(XmlNodeReader reader) {
        // Sets the default before the attribute pass so that a missing meta:value-type leaves 0.
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        DocumentProperty.this.name = value;
                        return true;
                    
                    case 1:
                        DocumentProperty.this.valueType = ValueTypeConverter.parse(value);
                        return true;

                    default:
                        // false leaves any other attribute to skipUnmatched; it is not stored.
                        return false;
                }
            }
        });


        // Tested only after the attributes are taken, because a self-closing element can still
        // carry meta:name and meta:value-type.
        if (reader.isEmptyElement()) {
            return;
        }


        final String startName = reader.getName();
        boolean skip = false;

        while (skip || reader.read()) {
            //-- End tag of this element (node type 15) --//
            if ((reader.getNodeType() == 15)
                    && StringHelper.equals(reader.getName(), startName)) {
                return;
            }
            skip = false;

            //-- Child Elements (node type 1) --//
            if (reader.getNodeType() == 1) {
                // With only a default branch, every child element is skipped whole, and skip makes
                // the loop look at the node after it without another read().
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skip = true;
                        break;
                }

                continue;
            }
            //-- End of Child Elements --//

        
            //-- Content (text, whitespace, significant whitespace) --//
            if ((reader.getNodeType() == 3) 
                    || (reader.getNodeType() == 13)
                    || (reader.getNodeType() == 14)
            ) {
                // Each text, whitespace or significant-whitespace node is passed to appendText
                // with what was gathered so far; other node kinds, such as comments, match no
                // branch and are ignored.
                this.text = StringHelper.appendText(this.text, reader.getValue());
                continue;
            }
        }
    }


    public DocumentProperty() {
        initDefaults();
    }


    private void initDefaults() {
        this.valueType = 0;
    }


    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        //-- Start Tag --//
        writer.writeStartElement(prefix, localName, null/*namespaceUri*/);


        //-- Attributes --//
        writer.writeAttribute("meta:name", name);

        // 0 is the default from initDefaults, so an unset or default value type produces no
        // attribute.
        if (valueType != 0) {
            writer.writeAttribute("meta:value-type", ValueTypeConverter.format(valueType));
        }


        //-- Content --//
        if (text != null) {
            // Text is written as text, so markup characters in it are escaped.
            writer.writeString(text);
        }


        //-- End Tag --//
        writer.writeEndElement();
    }


    //-- Properties --//
	public final String getName() {
		return this.name;
	}
	public final void setName(String value) {
		this.name = value;
	}

	public final int getValueType() {
		return this.valueType;
	}
	public final void setValueType(int value) {
		this.valueType = value;
	}

	public final String getText() {
		return this.text;
    }
	public final void setText(String value) {
		this.text = value;
	}
}
