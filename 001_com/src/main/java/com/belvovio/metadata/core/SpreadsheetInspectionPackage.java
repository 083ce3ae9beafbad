/*
 * Exposes a spreadsheet's comments, hidden sheets and digital signatures as three removable array
 * properties, described in getDescriptors and tagged for search. The DocumentInspector passed to
 * the constructor is shared state: every removal through removeProperties, including the three
 * clear methods, is followed by telling the inspector which item kinds are now absent. sanitize is
 * overridden to remove nothing, so these values go away only through explicit removal.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.search.Specification;
import com.belvovio.metadata.search.WithNameSpecification;
import com.belvovio.metadata.tagging.Tags;

/**
 * Contains information related to Spreadsheet document inspection.
 */
public final class SpreadsheetInspectionPackage extends CustomPackage {
    /**
     * Receives removeInspectionItem calls after each removal so that its own item list follows
     * this package's properties.
     */
    private final DocumentInspector documentInspector;

    SpreadsheetInspectionPackage(DocumentInspector documentInspector) {
        super(MetadataType.Spreadsheet);
        this.documentInspector = documentInspector;
    }

    /**
     * A null result is what removeProperties reads as the comments being gone.
     */
    public final SpreadsheetComment[] getComments() {
        return getPropertyValue("InspectionComments").toArray(SpreadsheetComment.class);
    }

    final void setComments(SpreadsheetComment[] value) {
        setPropertyValue("InspectionComments", value);
    }

    public final SpreadsheetSheet[] getHiddenSheets() {
        return getPropertyValue("InspectionHiddenSheets").toArray(SpreadsheetSheet.class);
    }

    final void setHiddenSheets(SpreadsheetSheet[] value) {
        setPropertyValue("InspectionHiddenSheets", value);
    }

    public final DigitalSignature[] getDigitalSignatures() {
        return getPropertyValue("InspectionDigitalSignatures").toArray(DigitalSignature.class);
    }

    final void setDigitalSignatures(DigitalSignature[] value) {
        setPropertyValue("InspectionDigitalSignatures", value);
    }

    @Override
    public int removeProperties(Specification specification) {
        // The count returned is only the base class's count; the inspector calls below do not add
        // to it.
        int result = super.removeProperties(specification);

        // Item kinds: 1 - comments, 2 - hidden sheets, 3 - digital signatures
        if (getComments() == null) {
            documentInspector.removeInspectionItem((byte) 1);
        }
        if (getHiddenSheets() == null) {
            documentInspector.removeInspectionItem((byte) 2);
        }
        if (getDigitalSignatures() == null) {
            documentInspector.removeInspectionItem((byte) 3);
        }

        return result;
    }

    /**
     * Clearing goes through removeProperties rather than the property map, so the inspector is
     * notified as well.
     */
    public final void clearComments() {
        removeProperties(new WithNameSpecification("InspectionComments"));
    }

    public final void clearHiddenSheets() {
        removeProperties(new WithNameSpecification("InspectionHiddenSheets"));
    }

    public final void clearDigitalSignatures() {
        removeProperties(new WithNameSpecification("InspectionDigitalSignatures"));
    }

    /**
     * Reports 0 properties removed and changes nothing, leaving inspection data in place until it
     * is removed by name or by specification.
     */
    @Override
    public int sanitize() {
        // do nothing
        return 0;
    }

    /**
     * All three are MetadataArray descriptors with the Remove access level. Comments carry the
     * user comment and content comment tags, hidden sheets the hidden data and page tags, and
     * signatures the digital signature tag.
     */
    @Override
    d<PropertyDescriptor> getDescriptors() {
        return new l<PropertyDescriptor>() {{
            add(new PropertyDescriptor("InspectionComments",
                    MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove,
                    Tags.getDocument().getUserComment(), Tags.getContent().getComment()));
            add(new PropertyDescriptor("InspectionHiddenSheets",
                    MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove,
                    Tags.getDocument().getHiddenData(), Tags.getDocument().getPage()));
            add(new PropertyDescriptor("InspectionDigitalSignatures",
                    MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove,
                    Tags.getPropertyType().getDigitalSignature()));
        }};
    }
}
