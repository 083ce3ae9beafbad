/*
 * Maps operation values to bit flags for a shape attribute. The descriptor fields are fixed in the
 * constructor, and mapFlag translates one code at a time.
 */
package com.belvovio.metadata.internal.digest;

public class ImageFlagsMapper extends AttributeMapper {
    ImageFlagsMapper(Shape shape) {
        super(shape);
        this.descriptor = new AttributeDescriptor();
        this.descriptor.typeCode = 27;
        this.descriptor.defaultValue = 0;
        this.descriptor.increment = 1;
        this.descriptor.firstFlags = -2147483642;
        this.descriptor.lastFlags = -2147483633;
        this.descriptor.category = 2;
    }

    @Override // com.belvovio.metadata.internal.digest.AttributeMapper
    int mapFlag(int opValue) {
        // Each listed code yields a single bit, while codes 3 and 12 and any unlisted code give 0.
        // For example, 13 gives 4 and 15 gives 16384.
        switch (opValue) {
            case 1:
                return 32;
            case 2:
                return 8;
            case 4:
                return 16;
            case 5:
                return 64;
            case 6:
                return 128;
            case 7:
                return 256;
            case 8:
                return 512;
            case 9:
                return 1024;
            case 10:
                return 2048;
            case 11:
                return 4096;
            case 13:
                return 4;
            case 14:
                return 8192;
            case 15:
                return 16384;
            default:
                return 0;
        }
    }

    @Override // com.belvovio.metadata.internal.digest.AttributeMapper
    public int getType() {
        // Type code reported to AttributeMapper callers, separate from the descriptor's typeCode
        // of 27.
        return 8;
    }
}
