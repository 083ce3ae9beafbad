/*
 * Holds at most one target element, chosen from five kinds, and round-trips it between markup and
 * objects. Reading stores the recognised child as a VmlChild tagged with its local name.
 * createTarget instead builds an empty target of the named kind for code that creates content.
 * write uses the tag's index in the name table to pick the cast and the prefix. When no target is
 * set, write emits an empty wrapper element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.office.document.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.shaded.office.document.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Xml.XmlNodeReader;

/// <summary>
/// Holds a single target element: sldTgt, sndTgt, spTgt, inkTgt or bmkTgt
/// </summary>
public class TraceTarget extends ChartElementBase {
    
    /**
     * Null until read or created; its tag is one of the five names, so write can cast correctly.
     */
    private VmlChild target;

    private static final AttributeNameTable NAMES = new AttributeNameTable("sldTgt",  "sndTgt", "spTgt", "inkTgt", "bmkTgt");

    public TraceTarget(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            /// <returns>If element has been handled return true, otherwise - false.</returns>
            @Override
            public boolean handle(XmlNodeReader node) {
                // If several target children are present, each assignment replaces the previous
                // one, so the last is kept. For example "inkTgt" is index 3 and gives an
                // InkTarget.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        TraceTarget.this.target = new VmlChild("sldTgt", new DataPoint3(reader));
                        break;
                    case 1:
                        TraceTarget.this.target = new VmlChild("sndTgt", new ChartReferenceElement(reader));
                        break;
                    case 2:
                        TraceTarget.this.target = new VmlChild("spTgt", new SpTarget(reader));
                        break;
                    case 3:
                        TraceTarget.this.target = new VmlChild("inkTgt", new InkTarget(reader));
                        break;
                    case 4:
                        TraceTarget.this.target = new VmlChild("bmkTgt", new BookmarkRef(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TraceTarget() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (target != null) {
            switch (NAMES.indexOf(target.getName())) {
                case 0:
                    ((DataPoint3) target.getValue()).write("p", writer, target.getName());
                    break;
                case 1:
                    ((ChartReferenceElement) target.getValue()).write("p", writer, target.getName());
                    break;
                case 2:
                    ((SpTarget) target.getValue()).write("p", writer, target.getName());
                    break;
                case 3:
                    ((InkTarget) target.getValue()).write("p", writer, target.getName());
                    break;
                // bmkTgt is the only target written under "p14"; the other four use "p", whatever
                // prefix the wrapper was given.
                case 4:
                    ((BookmarkRef) target.getValue()).write("p14", writer, target.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates an empty target of the named kind and returns its wrapper for the caller to fill.
     * This is allowed only once per instance, and it also fails after the reading constructor has
     * already set a target.
     */
    public final VmlChild createTarget(String name) {
        if (target != null) {
            throw new DuplicateElementException("Target already is initialized.");
        } else {
            switch (NAMES.indexOf(name)) {
                case 0:
                    target = new VmlChild("sldTgt", new DataPoint3());
                    break;
                case 1:
                    target = new VmlChild("sndTgt", new ChartReferenceElement());
                    break;
                case 2:
                    target = new VmlChild("spTgt", new SpTarget());
                    break;
                case 3:
                    target = new VmlChild("inkTgt", new InkTarget());
                    break;
                case 4:
                    target = new VmlChild("bmkTgt", new BookmarkRef());
                    break;
                default:
                    // An unknown name raises the same exception type as a second creation, with
                    // the name in the message. For example createTarget("foo") on a fresh instance
                    // fails while target stays null.
                    throw new DuplicateElementException(StringHelper.concatAll("Wrong element: ", name));
            }
            return target;
        }
    }

    public final VmlChild getTarget() {
        return this.target;
    }
}
