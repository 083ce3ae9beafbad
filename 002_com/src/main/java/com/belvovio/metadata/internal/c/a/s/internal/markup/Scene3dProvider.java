/*
 * Represents an element in the DrawingML diagram namespace. It carries uniqueId and minVer
 * attributes, repeatable title, desc and styleLbl children, and at most one each of catLst,
 * scene3d and extLst. The reading constructor collects attributes and children by their index in
 * one name table. Writing always emits the children in a fixed order. Only scene3d and the style
 * labels are exposed to other code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class Scene3dProvider extends ChartElementBase {
    private String uniqueId;
    private String minVer;
    /**
     * Both constructors create these lists in initCollections, so they are never null and the
     * reading constructor can append to them directly.
     */
    private ItemList<TitleElement> titles;
    private ItemList<DescriptionElement> descriptions;
    private CategoryListElement catLst;
    private Scene3dElement scene3d;
    private ItemList<StyleLabelElement> styleLabels;
    private ExtensionList3 extLst;
    /**
     * Indices 0 and 1 name attributes and 2 to 7 name child elements; both switches rely on these
     * positions.
     */
    private static final AttributeNameTable diagramKeys = new AttributeNameTable("uniqueId", "minVer", "title", "desc", "catLst", "scene3d", "styleLbl", "extLst");

    public Scene3dProvider(XmlNodeReader reader) {
        initCollections();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String key, String value) {
                // Only uniqueId and minVer are kept; any other attribute makes the matcher return
                // false and is left to skipUnmatched.
                switch (Scene3dProvider.diagramKeys.indexOf(key)) {
                    case 0: {
                        Scene3dProvider.this.uniqueId = value;
                        return true;
                    }
                    case 1: {
                        Scene3dProvider.this.minVer = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {

            @Override
            public boolean handle(XmlNodeReader handleReader) {
                // title, desc and styleLbl children build up in document order, while a second
                // catLst, scene3d or extLst replaces the first.
                switch (Scene3dProvider.diagramKeys.indexOf(reader.getLocalName())) {
                    case 2: {
                        TitleElement title = new TitleElement(reader);
                        Scene3dProvider.this.titles.addItem(title);
                        break;
                    }
                    case 3: {
                        DescriptionElement description = new DescriptionElement(reader);
                        Scene3dProvider.this.descriptions.addItem(description);
                        break;
                    }
                    case 4: {
                        Scene3dProvider.this.catLst = new CategoryListElement(reader);
                        break;
                    }
                    case 5: {
                        Scene3dProvider.this.scene3d = new Scene3dElement(reader);
                        break;
                    }
                    case 6: {
                        StyleLabelElement styleLabel = new StyleLabelElement(reader);
                        Scene3dProvider.this.styleLabels.addItem(styleLabel);
                        break;
                    }
                    case 7: {
                        Scene3dProvider.this.extLst = new ExtensionList3(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public Scene3dProvider() {
        initCollections();
    }

    /**
     * The defaults, an empty uniqueId and a minVer equal to the diagram namespace URI, are exactly
     * the values write leaves out, so an element read without those attributes is written without
     * them.
     */
    private void initCollections() {
        this.uniqueId = "";
        this.minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        this.titles = new ItemList<>();
        this.descriptions = new ItemList<>();
        this.styleLabels = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // The prefix parameter is not used: the element always gets dgm and the diagram namespace,
        // and its children are written with dgm as well.
        writer.writeStartElement("dgm", localName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // Declares the main DrawingML namespace under prefix a only when the writer has no prefix
        // bound to it, which avoids a second declaration when an enclosing element already bound
        // it.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeNamespace("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (!"".equals(this.uniqueId)) {
            writer.writeAttribute("uniqueId", this.uniqueId);
        }
        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(this.minVer)) {
            writer.writeAttribute("minVer", this.minVer);
        }
        // Children go out in the order title, desc, catLst, scene3d, styleLbl, extLst, whatever
        // the input order was. Each loop disposes its iterator in finally when it is Disposable,
        // even if a child's write throws.
        Iterator<TitleElement> iterator = this.titles.getEnumerator();
        try {
            while (iterator.hasNext()) {
                TitleElement element = iterator.next();
                element.write("dgm", writer, "title");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator<DescriptionElement> iterator1 = this.descriptions.getEnumerator();
        try {
            while (iterator1.hasNext()) {
                DescriptionElement element = iterator1.next();
                element.write("dgm", writer, "desc");
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        if (this.catLst != null) {
            this.catLst.write("dgm", writer, "catLst");
        }
        if (this.scene3d != null) {
            this.scene3d.write("dgm", writer, "scene3d");
        }
        Iterator<StyleLabelElement> iterator2 = this.styleLabels.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                StyleLabelElement element = iterator2.next();
                element.write("dgm", writer, "styleLbl");
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.write("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final Scene3dElement getScene3d() {
        return this.scene3d;
    }

    /**
     * Returns the style labels as an array built with toArray, in the order they were read or
     * added.
     */
    public final StyleLabelElement[] getStyleLabels() {
        return this.styleLabels.toArray(new StyleLabelElement[0]);
    }
}
