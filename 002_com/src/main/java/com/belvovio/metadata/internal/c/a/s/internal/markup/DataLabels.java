package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeHelper;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/// <summary>
/// Data Labels.
/// </summary>
public class DataLabels extends ChartElementBase {

    /**
     * Element names in the order of the case numbers used by the reading constructor and by
     * createDelete; "delete" must stay at index 1 because write and createDelete test for 1.
     */
    private static final AttributeNameTable ELEMENT_NAMES =
            new AttributeNameTable("dLbl", "delete", "numFmt", "spPr", "txPr", "dLblPos",
                    "showLegendKey", "showVal", "showCatName", "showSerName", "showPercent",
                    "showBubbleSize", "separator", "showLeaderLines",
                    "leaderLines", "extLst");

    /**
     * Created by both constructors, so labels is never null and write or getLabels work on an
     * instance that read no dLbl elements.
     */
    private ItemList<DataLabel> labels;
    private NumberFormatElement numberFormat;
    private ShapeProperties shapeProperties;
    private TextPropertiesElement textProperties;
    private LabelPosition labelPosition;
    private BooleanElement showLegendKey;
    private BooleanElement showVal;
    private BooleanElement showCatName;
    private BooleanElement showSerName;
    private BooleanElement showPercent;
    private BooleanElement showBubbleSize;
    private String separator;
    private BooleanElement showLeaderLines;
    private GridlinesElement leaderLines;
    /**
     * Wrapped in VmlChild by name rather than stored as a plain BooleanElement; write emits it
     * only when that name maps to index 1.
     */
    private VmlChild delete;
    private ExtensionListElement extensionList;

    /**
     * Initializes a new instance of the DataLabels class.
     *
     * @param reader The reader.
     */
    public DataLabels(XmlNodeReader reader) {
        initLabels();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Repeated dLbl elements all go into labels, while a repeated single-valued
                // element overwrites the earlier one.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        DataLabel dataLabel = new DataLabel(reader);
                        labels.addItem(dataLabel);
                        break;

                    case 1:
                        delete = new VmlChild("delete", new BooleanElement(reader));
                        break;
                    case 2:
                        numberFormat = new NumberFormatElement(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties(reader);
                        break;
                    case 4:
                        textProperties = new TextPropertiesElement(reader);
                        break;
                    case 5:
                        labelPosition = new LabelPosition(reader);
                        break;
                    case 6:
                        showLegendKey = new BooleanElement(reader);
                        break;
                    case 7:
                        showVal = new BooleanElement(reader);
                        break;
                    case 8:
                        showCatName = new BooleanElement(reader);
                        break;
                    case 9:
                        showSerName = new BooleanElement(reader);
                        break;
                    case 10:
                        showPercent = new BooleanElement(reader);
                        break;
                    case 11:
                        showBubbleSize = new BooleanElement(reader);
                        break;
                    case 12:
                        // The separator text is built from readString; an empty element keeps just
                        // that first read.
                        separator = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        // Node type 15 is the end-element node type, so this loop keeps reading
                        // and appending text until the closing tag of separator is reached.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            separator = StringHelper.append(separator, reader.readString());
                        }
                        break;
                    case 13:
                        showLeaderLines = new BooleanElement(reader);
                        break;
                    case 14:
                        leaderLines = new GridlinesElement(reader);
                        break;
                    case 15:
                        extensionList = new ExtensionListElement(reader);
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
    public DataLabels() {
        initLabels();
    }

    private void initLabels() {
        labels = new ItemList<DataLabel>();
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
        // Children are written in a fixed order, with individual labels first, regardless of the
        // order in which they were read or created.
        writer.writeStartElement(prefix, name, null);
        Iterator<DataLabel> enumerator = labels.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                enumerator.next().write("c", writer, "dLbl");
            }
        } finally {
            // The enumerator is disposed only when it implements IDisposable, and this runs even
            // if writing a label throws.
            if (TypeHelper.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        if (delete != null) {
            switch (ELEMENT_NAMES.indexOf(delete.getName())) {
                case 1:
                    ((BooleanElement) delete.getValue()).write("c", writer, delete.getName());
                    break;
            }
        }

        if (numberFormat != null) {
            numberFormat.write("c", writer, "numFmt");
        }

        if (shapeProperties != null) {
            shapeProperties.write("c", writer, "spPr");
        }

        if (textProperties != null) {
            textProperties.write("c", writer, "txPr");
        }

        if (labelPosition != null) {
            labelPosition.write("c", writer, "dLblPos");
        }

        if (showLegendKey != null) {
            showLegendKey.write("c", writer, "showLegendKey");
        }

        if (showVal != null) {
            showVal.write("c", writer, "showVal");
        }

        if (showCatName != null) {
            showCatName.write("c", writer, "showCatName");
        }

        if (showSerName != null) {
            showSerName.write("c", writer, "showSerName");
        }

        if (showPercent != null) {
            showPercent.write("c", writer, "showPercent");
        }

        if (showBubbleSize != null) {
            showBubbleSize.write("c", writer, "showBubbleSize");
        }

        // An empty separator string is still written, since only null is skipped.
        if (separator != null) {
            writeTextElement("c", writer, "separator", separator, false);
        }

        if (showLeaderLines != null) {
            showLeaderLines.write("c", writer, "showLeaderLines");
        }

        if (leaderLines != null) {
            leaderLines.write("c", writer, "leaderLines");
        }

        if (extensionList != null) {
            extensionList.write("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Adds the label.
     *
     * @return Data label.
     */
    public final DataLabel addLabel() {
        // Labels may be added any number of times, unlike the single-valued elements below.
        DataLabel dataLabel = new DataLabel();
        labels.addItem(dataLabel);
        return dataLabel;
    }

    /**
     * Creates the number format.
     *
     * @return The number format.
     */
    public final NumberFormatElement createNumberFormat() {
        // Each create method allows the element only once and throws on a second call; the
        // matching set methods, where present, replace without this check.
        if (numberFormat != null) {
            throw new DuplicateElementException("Only one <numFmt> element can be added.");
        } else {
            numberFormat = new NumberFormatElement();
        }

        return numberFormat;
    }

    /**
     * Creates the shape properties.
     *
     * @return The created shape properties.
     */
    public final ShapeProperties createShapeProperties() {
        if (shapeProperties != null) {
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        } else {
            shapeProperties = new ShapeProperties();
        }

        return shapeProperties;
    }

    /**
     * Creates the text properties.
     *
     * @return Text properties.
     */
    public final TextPropertiesElement createTextProperties() {
        if (textProperties != null) {
            throw new DuplicateElementException("Only one <txPr> element can be added.");
        } else {
            textProperties = new TextPropertiesElement();
        }

        return textProperties;
    }

    /**
     * Creates the position of the label.
     *
     * @return Label position.
     */
    public final LabelPosition createLabelPosition() {
        if (labelPosition != null) {
            throw new DuplicateElementException("Only one <dLblPos> element can be added.");
        } else {
            labelPosition = new LabelPosition();
        }

        return labelPosition;
    }

    /**
     * Creates the show legend key.
     *
     * @return Show legend key element.
     */
    public final BooleanElement createShowLegendKey() {
        if (showLegendKey != null) {
            throw new DuplicateElementException("Only one <showLegendKey> element can be added.");
        } else {
            showLegendKey = new BooleanElement();
        }

        return showLegendKey;
    }

    /**
     * Sets the show legend key.
     *
     * @param value The value.
     */
    public final void setShowLegendKey(BooleanElement value) {
        // Accepts null, which removes the element from output.
        showLegendKey = value;
    }

    /**
     * Creates the show value.
     *
     * @return Value.
     */
    public final BooleanElement createShowVal() {
        if (showVal != null) {
            throw new DuplicateElementException("Only one <showVal> element can be added.");
        } else {
            showVal = new BooleanElement();
        }

        return showVal;
    }

    /**
     * Sets the show value.
     *
     * @param value The value.
     */
    public final void setShowVal(BooleanElement value) {
        showVal = value;
    }

    /**
     * Creates the show category name.
     *
     * @return Show category name element.
     */
    public final BooleanElement createShowCatName() {
        if (showCatName != null) {
            throw new DuplicateElementException("Only one <showCatName> element can be added.");
        } else {
            showCatName = new BooleanElement();
        }

        return showCatName;
    }

    /**
     * Sets the show cat name.
     *
     * @param value The value.
     */
    public final void setShowCatName(BooleanElement value) {
        showCatName = value;
    }

    /**
     * Creates the show ser name.
     *
     * @return Boolean.
     */
    public final BooleanElement createShowSerName() {
        if (showSerName != null) {
            throw new DuplicateElementException("Only one <showSerName> element can be added.");
        } else {
            showSerName = new BooleanElement();
        }

        return showSerName;
    }

    /**
     * Sets the show ser name.
     *
     * @param value The value.
     */
    public final void setShowSerName(BooleanElement value) {
        showSerName = value;
    }

    /**
     * Creates the show percent.
     *
     * @return Show percent boolean element.
     */
    public final BooleanElement createShowPercent() {
        if (showPercent != null) {
            throw new DuplicateElementException("Only one <showPercent> element can be added.");
        } else {
            showPercent = new BooleanElement();
        }

        return showPercent;
    }

    /**
     * Sets the show percent.
     *
     * @param value The value.
     */
    public final void setShowPercent(BooleanElement value) {
        showPercent = value;
    }

    /**
     * Creates the show bubble size.
     *
     * @return Boolean.
     */
    public final BooleanElement createShowBubbleSize() {
        if (showBubbleSize != null) {
            throw new DuplicateElementException("Only one <showBubbleSize> element can be added.");
        } else {
            showBubbleSize = new BooleanElement();
        }

        return showBubbleSize;
    }

    /**
     * Sets the show bubble size.
     *
     * @param value The value.
     */
    public final void setShowBubbleSize(BooleanElement value) {
        showBubbleSize = value;
    }

    /**
     * Creates the show leader lines.
     *
     * @return Boolean.
     */
    public final BooleanElement createShowLeaderLines() {
        if (showLeaderLines != null) {
            throw new DuplicateElementException("Only one <showLeaderLines> element can be added.");
        } else {
            showLeaderLines = new BooleanElement();
        }

        return showLeaderLines;
    }

    /**
     * Sets the show leader lines.
     *
     * @param value The value.
     */
    public final void setShowLeaderLines(BooleanElement value) {
        showLeaderLines = value;
    }

    /**
     * Creates the leader lines.
     *
     * @return Leader lines.
     */
    public final GridlinesElement createLeaderLines() {
        if (leaderLines != null) {
            throw new DuplicateElementException("Only one <leaderLines> element can be added.");
        } else {
            leaderLines = new GridlinesElement();
        }

        return leaderLines;
    }

    /**
     * Creates the extension list.
     *
     * @return Extension list.
     */
    public final ExtensionBase createExtensionList() {
        if (extensionList != null) {
            throw new DuplicateElementException("Only one <extLst> element can be added.");
        } else {
            extensionList = new ExtensionListElement();
        }

        return extensionList;
    }

    /**
     * Creates the delete.
     *
     * @param name The name.
     * @return The delete element.
     */
    public final VmlChild createDelete(String name) {
        // The only accepted name is "delete"; any other name throws, and delete remains null.
        if (delete != null) {
            throw new DuplicateElementException("Delete already is initialized.");
        }

        switch (ELEMENT_NAMES.indexOf(name)) {
            case 1:
                delete = new VmlChild("delete", new BooleanElement());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return delete;
    }

    /**
     * Gets the labels.
     *
     * @return Labels
     */
    public final DataLabel[] getLabels() {
        // Returns a new array, so adding to or reordering it does not change the stored list.
        return labels.toArray(new DataLabel[0]);
    }

    /**
     * Gets the number format.
     *
     * @return The number format.
     */
    public final NumberFormatElement getNumberFormat() {
        return numberFormat;
    }

    /**
     * Gets the shape properties.
     *
     * @return The shape properties.
     */
    public final ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Gets the text properties.
     *
     * @return The Text properties.
     */
    public final TextPropertiesElement getTextProperties() {
        return textProperties;
    }

    /**
     * Gets the label position.
     *
     * @return Label position.
     */
    public final LabelPosition getLabelPosition() {
        return labelPosition;
    }

    /**
     * Gets the show legend key.
     *
     * @return Boolean indicating whether it is showing the legend key or not.
     */
    public final BooleanElement getShowLegendKey() {
        return showLegendKey;
    }

    /**
     * Gets the show value.
     *
     * @return Boolean indicating whether it is showing the value or not.
     */
    public final BooleanElement getShowVal() {
        return showVal;
    }

    /**
     * Gets the show category.
     *
     * @return Boolean indicating whether it is showing the category or not.
     */
    public final BooleanElement getShowCatName() {
        return showCatName;
    }

    /**
     * Gets the show series name.
     *
     * @return Boolean indicating whether it is showing the series name or not.
     */
    public final BooleanElement getShowSerName() {
        return showSerName;
    }

    /**
     * Gets the show percentage.
     *
     * @return Boolean indicating whether it is showing the percentage or not.
     */
    public final BooleanElement getShowPercent() {
        return showPercent;
    }

    /**
     * Gets the show bubble size.
     *
     * @return Boolean indicating whether it is showing the size of the bubble or not.
     */
    public final BooleanElement getShowBubbleSize() {
        return showBubbleSize;
    }

    /**
     * Gets the separator.
     *
     * @return The separator.
     */
    public final String getSeparator() {
        return separator;
    }

    /**
     * Sets the separator.
     *
     * @param value the value to set.
     */
    public final void setSeparator(String value) {
        separator = value;
    }

    /**
     * Gets the show leader lines.
     *
     * @return Boolean indicating whether it is showing the leader lines or not
     */
    public final BooleanElement getShowLeaderLines() {
        return showLeaderLines;
    }

    /**
     * Gets the leader lines.
     *
     * @return The leader lines element.
     */
    public final GridlinesElement getLeaderLines() {
        return leaderLines;
    }

    /**
     * Gets the delete.
     *
     * @return The delete element.
     */
    public final VmlChild getDelete() {
        return delete;
    }

    /**
     * Gets the extension list.
     *
     * @return Extension list element.
     */
    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
