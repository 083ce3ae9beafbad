/*
 * Reads and writes a fill-properties element that holds at most one fill choice, such as a solid,
 * gradient, picture, pattern or group fill, or no fill. The reader constructor or createFill
 * stores the choice as a VmlChild, which pairs an element name with its fill object. write then
 * uses that name to pick the right cast and emits the fill under the "a" prefix. The FILL_NAMES
 * table links the three switches: a name's position in it decides which fill class is built and
 * which cast is used.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Fill properties.
 */
public class FillProperties extends ChartElementBase {

    /**
     * Positions 0 to 5 are the case numbers in the constructor, createFill and write, for example
     * "gradFill" is 2. Reordering the table without changing all three switches would pair names
     * with the wrong classes.
     */
    private static final AttributeNameTable FILL_NAMES = new AttributeNameTable("noFill", "solidFill", "gradFill",
            "blipFill", "pattFill", "grpFill");
    /**
     * Null until a fill child is read or createFill succeeds; its name later chooses the cast in
     * write.
     */
    private VmlChild choice;

    /**
     * Initializes a new instance of the FillProperties class.
     *
     * @param reader The XML reader.
     */
    public FillProperties(XmlNodeReader reader) {
        // The handler returns true for a recognised fill child and false for any other name,
        // leaving that child to readChildren's own handling.
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Each recognised child overwrites choice, so if the markup holds several fill
                // children only the last one read is kept.
                switch (FILL_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        choice = new VmlChild("noFill", new NoFill(reader));
                        break;
                    case 1:
                        choice = new VmlChild("solidFill", new SolidFill(reader));
                        break;

                    case 2:
                        choice = new VmlChild("gradFill", new GradientFill(reader));
                        break;
                    case 3:
                        choice = new VmlChild("blipFill", new BlipFillProperties(reader));
                        break;
                    case 4:
                        choice = new VmlChild("pattFill", new PatternFill(reader));
                        break;
                    case 5:
                        choice = new VmlChild("grpFill", new GroupFill(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Default constructor
     */
    public FillProperties() {

    }

    /**
     * Writes the specified writer.
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // The namespace URI is passed only when "a" is not already bound to the DrawingML main
        // namespace; otherwise null writes the element without declaring it again.
        if (!("a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))) {
            writer.writeStartElement(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, name, null);
        }

        if (choice != null) {
            // The cast follows the stored name's index, so the value must be an instance of the
            // class built for that name. A name outside the table falls through and leaves an
            // empty element. The child always uses the "a" prefix, whatever prefix the caller
            // passed.
            switch (FILL_NAMES.indexOf(choice.getName())) {
                case 0:
                    ((NoFill) choice.getValue()).write("a", writer, choice.getName());
                    break;

                case 1:
                    ((SolidFill) choice.getValue()).write("a", writer, choice.getName());
                    break;
                case 2:
                    ((GradientFill) choice.getValue()).write("a", writer, choice.getName());
                    break;

                case 3:
                    ((BlipFillProperties) choice.getValue()).write("a", writer, choice.getName());
                    break;

                case 4:
                    ((PatternFill) choice.getValue()).write("a", writer, choice.getName());
                    break;

                case 5:
                    ((GroupFill) choice.getValue()).write("a", writer, choice.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates the fill.
     *
     * @param name The name.
     * @return Fill properties.
     */
    public final VmlChild createFill(String name) {
        // A second call throws even when it asks for the same fill name, so one instance holds one
        // fill.
        if (choice != null) {
            throw new DuplicateElementException("FillProperties already is initialized.");
        }

        // For example, "solidFill" gives index 1 and a new SolidFill. An unknown name throws with
        // "Wrong element: " plus the name and leaves choice null.
        switch (FILL_NAMES.indexOf(name)) {
            case 0:
                choice = new VmlChild("noFill", new NoFill());
                break;
            case 1:
                choice = new VmlChild("solidFill", new SolidFill());
                break;
            case 2:
                choice = new VmlChild("gradFill", new GradientFill());
                break;
            case 3:
                choice = new VmlChild("blipFill", new BlipFillProperties());
                break;
            case 4:
                choice = new VmlChild("pattFill", new PatternFill());
                break;
            case 5:
                choice = new VmlChild("grpFill", new GroupFill());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return choice;
    }

    /**
     * Gets the fill.
     *
     * @return Fill properties.
     */
    public final VmlChild getFill() {
        // Returns the stored VmlChild itself, so changes made through its value show up in a later
        // write.
        return choice;
    }
}
