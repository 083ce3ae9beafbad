package com.belvovio.metadata.core;

import com.belvovio.metadata.search.Specification;
import com.belvovio.metadata.search.WithNameSpecification;
import com.belvovio.metadata.tagging.Tags;

/// Represents a package containing inspection information of the presentation (PPT/PPTX etc.) file.
public final class PresentationInspectionPackage extends CustomPackage{
    /// Gets the list of hidden slides.
    public final PresentationSlide[] getHiddenSlides() {
        return on("HiddenSlides").toArray(PresentationSlide.class);
    }

    /// Sets the list of hidden slides.
    final void setHiddenSlides(PresentationSlide[] hiddenSlides) {
        this.setProperty("HiddenSlides", hiddenSlides);
    }

    /// Gets the presentation comments.
    public final PresentationComment[] getComments() {
        return on("Comments").toArray(PresentationComment.class);
    }

    /// Sets the presentation comments.
    final void setComments(PresentationComment[] comments) {
        this.setProperty("Comments", comments);
    }

    private final PresentationInspectionManager documentInspector;

    /// Removes properties designated by the specification.
    /// @param specification Specification that defines properties.
    /// @return Number of the removed properties.
    @Override
    public int removeProperties(Specification specification) {
        // After the base removal, the inspector is cleared for each property that now reads as
        // null. This check runs on every call, whatever the specification matched.
        int result = super.removeProperties(specification);
        if (getComments() == null) documentInspector.clearInspections((byte) 1);
        if (getHiddenSlides() == null) documentInspector.clearInspections((byte) 2);
        return result;
    }

    PresentationInspectionPackage(PresentationInspectionManager documentInspector) {
        super(MetadataType.Presentation);
        this.documentInspector = documentInspector;
    }

    /// Removes all the properties populated with information about comments.
    public final void clearComments() {
        // Goes through removeProperties so the inspector is cleared along with the property.
        removeProperties(new WithNameSpecification("Comments"));
    }

    /// Removes all the properties populated with information about hidden slides.
    public final void clearHiddenSlides() {
        removeProperties(new WithNameSpecification("HiddenSlides"));
    }

    @Override
    public int sanitize() {
        // Always returns 0 and removes nothing.
        return 0;
    }

    @SuppressWarnings("serial")
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            // Both arrays are declared with Remove access, so they can be removed but not set
            // through the property API.
            add(new PropertyDescriptor("HiddenSlides", MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove,
                    Tags.getDocument().getHiddenData(), Tags.getDocument().getPage()));
            add(new PropertyDescriptor("Comments", MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove,
                    Tags.getDocument().getUserComment(), Tags.getContent().getComment()));
        }};
    }
}
