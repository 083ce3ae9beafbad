package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a job.
 */
public final class XmpJob extends XmpComplexType {
    /**
     * Binds this complex type to the "stJob" prefix and its namespace URI; the three job fields
     * live in that namespace.
     */
    public XmpJob() {
        super("stJob", "http://ns.adobe.com/xap/1.0/sType/Job#");
    }

    /**
     * Gets an identifier for the job.
     */
    public final String getID() {
        return getText(JobNames.ID);
    }

    /**
     * Sets an identifier for the job.
     */
    public final void setID(String value) {
        set(JobNames.ID, value);
    }

    /**
     * Gets a name for the job.
     */
    public final String getName() {
        return getText(JobNames.Name);
    }

    /**
     * Sets a name for the job.
     */
    public final void setName(String value) {
        set(JobNames.Name, value);
    }

    /**
     * Gets the absolute URL of the job.
     */
    public final String getUrl() {
        return getText(JobNames.URL);
    }

    /**
     * Sets the absolute URL of the job.
     */
    public final void setUrl(String value) {
        set(JobNames.URL, value);
    }

    /**
     * Declares all three job fields as text with full access and no tags.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new l<PropertyDescriptor>() {{
            add(PropertyDescriptors.create(JobNames.ID, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(JobNames.Name, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(JobNames.URL, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
        }};
    }
}
