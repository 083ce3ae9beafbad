/*
 * Holds an ordered list of build entries, each a VmlChild pairing an element name with the parsed
 * object for that name. Reading dispatches each child by local name to one of four build types and
 * appends it; write walks the list in insertion order and emits each entry under the "p" prefix,
 * choosing the cast again from the stored name. The name table is shared by reading, writing and
 * createBuild, so the name stored in a VmlChild must be one of its four entries for that entry to
 * be written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.office.documents.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.documents.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlNodeReader;

public class BuildList extends ChartElementBase {
    private ItemList<VmlChild> builds;

    /**
     * Positions double as case labels in the reader handler, in write and in createBuild, so all
     * three switches must stay aligned with this order.
     */
    private static final AttributeNameTable BUILD_NAMES = new AttributeNameTable(
        "bldP",             // 0
        "bldDgm",           // 1
        "bldOleChart",      // 2
        "bldGraphic"        // 3
    );

    public BuildList(XmlNodeReader reader) {
        // The list must exist before readChildren runs, because the handler appends to it for
        // every recognised child.
        initBuilds();

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlNodeReader reader1) {
                switch (BUILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        //<p:bldP>
                        ShapeBuildInfo shapeBuild = new ShapeBuildInfo(reader);
                        // Entries are appended, not replaced, so repeated <bldP> children all
                        // survive in document order.
                        BuildList.this.builds.addItem(new VmlChild("bldP", shapeBuild));
                        break;

                    case 1:
                        //<p:bldDgm>
                        DiagramBuild diagramBuild = new DiagramBuild(reader);
                        BuildList.this.builds.addItem(new VmlChild("bldDgm", diagramBuild));
                        break;

                    case 2:
                        //<p:bldOleChart>
                        ShapeTiming shapeTiming = new ShapeTiming(reader);
                        BuildList.this.builds.addItem(new VmlChild("bldOleChart", shapeTiming));
                        break;

                    case 3:
                        //<p:bldGraphic>
                        GraphicBuild graphicBuild = new GraphicBuild(reader);
                        BuildList.this.builds.addItem(new VmlChild("bldGraphic", graphicBuild));
                        break;

                    default:
                        // false reports the child as not handled, leaving it to readChildren;
                        // nothing is added to the list for it.
                        return false;
                }

                return true;
            }
        });
    }


    public BuildList() {
        initBuilds();
    }


    //-- Builds Collection --//
    private void initBuilds() {
        this.builds = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        //-- Start Tag --//
        writer.writeStartElement(prefix, localName, null/*namespaceUri*/);


        //-- Build Elements --//
        Iterator<VmlChild> buildsEnumerator = builds.iterator();
		try {
			while (buildsEnumerator.hasNext()) {
                VmlChild item = buildsEnumerator.next();

                // An entry whose name is not in the table matches no case and is left out of the
                // output; one whose item does not match its name's type fails the cast with
                // ClassCastException.
                switch (BUILD_NAMES.indexOf(item.getName())) {
                    case 0:
                        ((ShapeBuildInfo)(Object)item.getItem()).write("p", writer, item.getName());
                        break;

                    case 1:
                        ((DiagramBuild)(Object)item.getItem()).write("p", writer, item.getName());
                        break;

                    case 2:
                        ((ShapeTiming)(Object)item.getItem()).write("p", writer, item.getName());
                        break;

                    case 3:
                        ((GraphicBuild)(Object)item.getItem()).write("p", writer, item.getName());
                        break;
                }
            }
		} finally {
			// Disposes the iterator only when it implements Disposable, and does so even if a
			// write above throws.
			if (TypeConverter.isIterator(buildsEnumerator, Disposable.class)) { // as IDisposable
                ((Disposable)(Object)buildsEnumerator).dispose();
            }
		}


        //-- End Tag --//
        writer.writeEndElement();
    }


    //-- Create-Build-Child Method --//
    public final VmlChild createBuild(String name) {
        VmlChild value;

        switch (BUILD_NAMES.indexOf(name)) {
            case 0:
                // The stored name is the canonical literal rather than the caller's string, so the
                // entry matches the table again when written.
                value = new VmlChild("bldP", new ShapeBuildInfo());
                break;

            case 1:
                value = new VmlChild("bldDgm", new DiagramBuild());
                break;

            case 2:
                value = new VmlChild("bldOleChart", new ShapeTiming());
                break;

            case 3:
                value = new VmlChild("bldGraphic", new GraphicBuild());
                break;

            default:
                // An unknown name throws before anything is appended, so a failed call leaves the
                // list unchanged.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        builds.addItem(value);
        return value;
    }

    
    public final void addBuild(VmlChild item) {
        // No name check here: an item whose name is outside the table is stored but never written.
        builds.addItem(item);
    }


    //-- Properties --//
	public final ItemList<VmlChild> getBuilds() {
		// Returns the list itself, so items added or removed through it change what write emits.
		return this.builds;
	}
}
