/*
 * Models a diagram element with type and rev attributes, a list of param children and an optional
 * extension list. The reading constructor resets the defaults first, then takes the attributes and
 * then the child elements from the same reader. write emits them in a fixed order: type, rev, the
 * params in list order, then extLst.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

public class DiagramInfo extends ChartElementBase {
    
    /**
     * Diagram kind as an int from DiagramType.fromName. It stays 0 until an attribute sets it.
     */
    private int type;
    
    /**
     * Parsed with parseUnsignedInt and kept in a long. A value of 0 means write leaves the
     * attribute out.
     */
    private long rev;
    
    private ItemList<ParamElement> params;
    
    private DiagramExtensionList extLst;
    
    private static final AttributeNameTable keyTable = new AttributeNameTable("type", "rev", "param", "extLst");
    
    public DiagramInfo(final XmlNodeReader reader) {
        super();
        // initFields must run before readChildren, because the param handler appends to params and
        // needs the list to exist.
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (DiagramInfo.keyTable.getIndex(name)) {
                    case 0: {
                        DiagramInfo.this.type = DiagramType.fromName(value);
                        return true;
                    }
                    case 1: {
                        DiagramInfo.this.rev = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // param children are appended in document order. A second extLst replaces the first.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (DiagramInfo.keyTable.getIndex(reader.getLocalName())) {
                    case 2: {
                        final ParamElement param = new ParamElement(reader);
                        DiagramInfo.this.params.addItem(param);
                        break;
                    }
                    case 3: {
                        DiagramInfo.this.extLst = new DiagramExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public DiagramInfo() {
        super();
        this.initFields();
    }

    /**
     * Both constructors call this, so every instance starts with type 0, rev 0 and an empty param
     * list.
     */
    private void initFields() {
        type = 0;
        rev = 0L;
        params = new ItemList<ParamElement>();
    }
    
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        // type is written on every call, including the default 0 passed through
        // DiagramType.toName.
        writer.writeAttribute("type", DiagramType.toName(type));
        // Only the low 32 bits are tested. For example, rev 0 leaves the attribute out, while rev
        // 7 writes it through formatLong.
        if ((rev & 0xFFFFFFFFL) != 0x0L) {
            writer.writeAttribute("rev", XmlBooleanParser.formatLong(rev));
        }
        // Params are written with the dgm prefix in list order, whatever ns is. The finally block
        // disposes the iterator when it implements Disposable, even if a param write throws.
        Iterator iterator = params.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((ParamElement) iterator.next()).write("dgm", writer, "param");
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (extLst != null) {
            extLst.write("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    public final int getType() {
        return type;
    }
    
    /**
     * Returns the params as an array, in the order they were added.
     */
    public final ParamElement[] getParams() {
        return params.toArray(new ParamElement[0]);
    }
}
