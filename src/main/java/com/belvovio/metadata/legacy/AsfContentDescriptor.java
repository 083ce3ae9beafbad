package com.belvovio.metadata.legacy;

/**
 * Represents the ASF content descriptor that contains basic information about a video or audio file.
 */
@Deprecated
public final class AsfContentDescriptor extends AsfBaseDescriptor {
    /**
     * Copies name, content type and value from the source descriptor.
     */
    AsfContentDescriptor(AsfDescriptorRecord descriptor) {
        super(descriptor.getName(), descriptor.getContentType(), descriptor.getValue());
    }

    AsfContentDescriptor(String name, int asfContentType, Object descriptorValue) {
        super(name, asfContentType, descriptorValue);
    }
}
