/*
 * Models a surface chart with an optional wireframe flag, any number of series, optional band
 * formats, axis ids and an optional extension list. The reading constructor walks the child nodes
 * of the current element itself and dispatches them by name through childNames. The no-argument
 * constructor starts with three blank axis ids. write emits the children in a fixed order and
 * relies on three axis ids being present, since it reads list items 0, 1 and 2.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SurfaceChart extends ChartTypeBase implements ISurfaceChart {
    /**
     * Indexes 0 to 4 are the case labels of the read switch, so entries must not be reordered.
     */
    private static final AttributeNameTable childNames = new AttributeNameTable("wireframe", "ser", "bandFmts", "axId", "extLst");
    private BooleanElement wireframe;
    private ItemList<SeriesElement> series;
    private BandFormatsElement bandFormats;
    private ItemList<AxisIdElement> axIds;
    private ExtensionListElement extensionList;

    public SurfaceChart(XmlNodeReader reader) {
        // The lists are created before the empty check, so an empty element still yields empty
        // lists.
        initCollections();
        if (reader.isEmptyElement()) {
            return;
        }
        // The start element's name is kept so the matching end node can be recognised and the loop
        // stopped there.
        String startName = reader.getName();
        // set when the reader already stands on the next node and must not advance
        boolean isEmpty = false;
        // Each pass reads the next node, unless isEmpty is set and the reader is not at an end.
        // After a skip, the reader already stands on the next node.
        while (((isEmpty) && (!reader.isEndOfElement())) || (reader.read())) {
            // A node of type 15 whose name equals startName ends the loop without reading past
            // that node.
            if ((reader.getNodeType() == 15) && (StringHelper.equals(reader.getName(), startName))) {
                break;
            }
            // Cleared on every pass, so the flag covers only the node right after a skip or a
            // bandFmts child.
            isEmpty = false;
            if (reader.getNodeType() == 1) {
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        this.wireframe = new BooleanElement(reader);
                        break;
                    case 1:
                        SeriesElement seriesElement = new SeriesElement(reader);
                        this.series.addItem(seriesElement);
                        break;
                    case 2:
                        this.bandFormats = new BandFormatsElement(reader);
                        // Like a skipped node, bandFmts leaves the flag set, so the next pass
                        // tests the current node before reading again.
                        isEmpty = true;
                        break;
                    case 3:
                        AxisIdElement axId = new AxisIdElement(reader);
                        this.axIds.addItem(axId);
                        break;
                    case 4:
                        this.extensionList = new ExtensionListElement(reader);
                        break;
                    default:
                        reader.skipNode();
                        isEmpty = true;
                }
            }
        }
    }

    public SurfaceChart() {
        initCollections();
        // Three ids are added so the three axis getters and write have items 0, 1 and 2 to read.
        this.axIds.addItem(new AxisIdElement());
        this.axIds.addItem(new AxisIdElement());
        this.axIds.addItem(new AxisIdElement());
    }

    private void initCollections() {
        this.series = new ItemList();
        this.axIds = new ItemList();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.wireframe != null) {
            this.wireframe.write("c", writer, "wireframe");
        }
        {
            Iterator<SeriesElement> iterator = this.series.createIterator();
            try {
                while (iterator.hasNext()) {
                    SeriesElement elm = (SeriesElement) iterator.next();
                    elm.write("c", writer, "ser");
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        if (this.bandFormats != null) {
            this.bandFormats.write("c", writer, "bandFmts");
        }
        // Only the first three axis ids are written; any further ids read from input stay in the
        // list but are not output.
        getFirstAxId().write("c", writer, "axId");
        getSecondAxId().write("c", writer, "axId");
        getThirdAxId().write("c", writer, "axId");
        if (this.extensionList != null) {
            this.extensionList.write("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    @Override
    public BooleanElement createWireframe() {
        if (this.wireframe != null) {
            // A second call throws instead of replacing the wireframe, and after reading input
            // that had one, this always throws.
            throw new DuplicateElementException("Only one <wireframe> element can be added.");
        }
        this.wireframe = new BooleanElement();
        return this.wireframe;
    }

    @Override
    public SeriesBase addSeries() {
        SeriesElement element = new SeriesElement();
        this.series.addItem(element);
        return element;
    }

    @Override
    public final void setBandFormats(BandFormatsBase lineProperties) {
        // The cast throws ClassCastException for any other BandFormatsBase subtype, and null is
        // stored as is, which makes write skip band formats.
        this.bandFormats = ((BandFormatsElement) lineProperties);
    }

    @Override
    public void setExtensionList(ExtensionBase extensionListBase) {
        // As with band formats, only an ExtensionListElement or null is accepted, and null makes
        // write leave out extLst.
        this.extensionList = ((ExtensionListElement) extensionListBase);
    }

    @Override
    public BooleanElement getWireframe() {
        return this.wireframe;
    }

    @Override
    public SeriesBase[] getSeries() {
        return series.toArray(new SeriesElement[0]);
    }

    @Override
    public BandFormatsElement getBandFormats() {
        return this.bandFormats;
    }

    @Override
    public AxisIdElement getFirstAxId() {
        return this.axIds.get_Item(0);
    }

    @Override
    public AxisIdElement getSecondAxId() {
        return this.axIds.get_Item(1);
    }

    @Override
    public AxisIdElement getThirdAxId() {
        return this.axIds.get_Item(2);
    }

    @Override
    public ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
