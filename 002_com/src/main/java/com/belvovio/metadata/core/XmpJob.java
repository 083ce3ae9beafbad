package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.runtime.porting.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.runtime.porting.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.runtime.porting.ms.lang.TypeOperators;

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
    IGenericEnumerable<PropertyDescriptor> buildPropertyDescriptors() {
        return new List<PropertyDescriptor>() {{
            add(PropertyDescriptors.create(JobNames.ID, TypeOperators.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(JobNames.Name, TypeOperators.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(JobNames.URL, TypeOperators.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full));
        }};
    }
}
