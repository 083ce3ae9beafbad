package com.belvovio.metadata.legacy;

/**
 * A record of an ASF metadata or metadata library object: a descriptor that belongs to a stream
 * (0 for the whole file).
 */
final class AsfMetadataRecord extends AsfDescriptorRecord {
    private final int streamNumber;

    AsfMetadataRecord(String name, int contentType, Object value, int streamNumber) {
        super(name, contentType, value);
        this.streamNumber = streamNumber;
    }

    final int getStreamNumber() {
        return streamNumber;
    }
}
