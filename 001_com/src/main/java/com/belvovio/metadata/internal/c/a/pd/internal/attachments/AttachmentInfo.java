/*
 * Builds one attachment record from an XML element: the text of a matching child element becomes
 * the description, and the element's attributes fill the name, format, subtype, usage, dates, size
 * and visibility. parse runs the child pass first and the attribute pass second, and both passes
 * dispose their iterator when it is disposable. Dates and size are kept in one-element arrays
 * whose slot stays null until a value parses. The visible flag stays false unless its attribute
 * parses as a boolean.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.attachments;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

class AttachmentInfo {
    private String description;
    private String subtype;
    private String name;
    private String format;

    /**
     * Holds at most one value in slot 0, as do modDates and sizes; the array object is never
     * replaced, so an array taken from the getter sees later sets.
     */
    private DateTime[] creationDates = new DateTime[1];

    private DateTime[] modDates = new DateTime[1];

    private Double[] sizes = new Double[1];

    private boolean visible;
    private String usage;

    final String getDescription() {
        return this.description;
    }

    final void setDescription(String value) {
        this.description = value;
    }

    final String getSubtype() {
        return this.subtype;
    }

    final void setSubtype(String value) {
        this.subtype = value;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final String getFormat() {
        return this.format;
    }

    final void setFormat(String value) {
        this.format = value;
    }

    final DateTime[] getCreationDates() {
        return this.creationDates;
    }

    /**
     * Copies only value[0] into the existing array, so value must be non-null with at least one
     * element; any further elements are dropped.
     */
    final void setCreationDates(DateTime[] value) {
        creationDates[0] = value[0];
    }

    final DateTime[] getModDates() {
        return this.modDates;
    }

    final void setModDates(DateTime[] value) {
        modDates[0] = value[0];
    }

    final Double[] getSizes() {
        return this.sizes;
    }

    final void setSizes(Double[] value) {
        sizes[0] = value[0];
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(boolean value) {
        this.visible = value;
    }

    final String getUsage() {
        return this.usage;
    }

    final void setUsage(String value) {
        this.usage = value;
    }

    
    /**
     * The new record starts with every string null, the three array slots null and visible false;
     * a field whose source is absent keeps that starting value.
     */
    static AttachmentInfo parse(XmlElement element) {
        AttachmentInfo result = new AttachmentInfo();
        readDescriptions(element, result);
        readProperties(element, result);
        return result;
    }

    static private void readDescriptions(XmlElement element, AttachmentInfo info) {
        Iterator iterator = element.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // Each matching child overwrites the description, so with several matches the last
                // one in document order wins.
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "", (short) 5)) {
                    info.setDescription(child.getInnerText());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }

    static private void readProperties(XmlElement element, AttachmentInfo result) {
        Iterator iterator = element.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {

                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                // Each attribute is tested against the known names in turn; unrecognised
                // attributes are skipped, and a later match overwrites an earlier value.
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "", (short) 5)) {
                    result.setSubtype(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Name", (short) 5)) {
                    result.setName(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Format", (short) 5)) {
                    result.setFormat(attribute.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "CreationDate", (short) 5)) {

                    DateTime date = new DateTime();
                    DateTime[] dateRef = new DateTime[]{date};
                    // tryParse reports success and writes the parsed date into dateRef[0], which
                    // is copied back into date; date is stored only on success, so an unparseable
                    // CreationDate leaves any earlier value in place.
                    boolean parsed = DateTime.tryParse(attribute.getTextContent(), dateRef);
                    dateRef[0].copyTo(date);
                    if (parsed) {
                        result.setCreationDates(new DateTime[]{date});
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ModDate", (short) 5)) {

                    DateTime date2 = new DateTime();
                    DateTime[] dateRef2 = new DateTime[]{date2};
                    boolean parsed2 = DateTime.tryParse(attribute.getTextContent(), dateRef2);
                    dateRef2[0].copyTo(date2);

                    if (parsed2) {
                        result.setModDates(new DateTime[]{date2});
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Size", (short) 5)) {

                    double parsedSize = 0.0d;
                    double [] sizeRef = new double[]{ parsedSize};
                    // The size is parsed with the invariant culture, so its decimal separator does
                    // not follow the machine's locale; a failed parse leaves the size slot
                    // untouched.
                    boolean parsed3 = DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), sizeRef);
                    parsedSize = sizeRef[0];

                    double size = parsedSize;
                    if (parsed3) {
                        result.setSizes(new Double[]{size});
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Visible", (short) 5)) {

                    boolean parsedVisible = false;
                    boolean [] visibleRef = new boolean[]{parsedVisible};
                    // Only a successful boolean parse changes visible; any other text leaves it as
                    // it was, which is false for a fresh record.
                    boolean parsed4 = BooleanHelper.tryParse(attribute.getTextContent(), visibleRef);
                    parsedVisible = visibleRef[0];

                    boolean visible = parsedVisible;

                    if (parsed4) {
                        result.setVisible(visible);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Usage", (short) 5)) {
                    result.setUsage(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }
}
