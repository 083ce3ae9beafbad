package com.belvovio.metadata.legacy;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the content detector of each {@link DocumentType}.
 */
final class df {
    private static final Map<Integer, de> detectors = new HashMap<Integer, de>();

    static {
        detectors.put(DocumentType.Gif, new SignatureDetector(bytes("GIF87a"), bytes("GIF89a")));
        detectors.put(DocumentType.Jpeg, new SignatureDetector(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}));
        detectors.put(DocumentType.Png, new SignatureDetector(
                new byte[]{(byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a}));
        detectors.put(DocumentType.Tiff, new SignatureDetector(new byte[]{0x49, 0x49, 0x2a, 0x00},
                new byte[]{0x4d, 0x4d, 0x00, 0x2a}, new byte[]{0x49, 0x49, 0x2b, 0x00},
                new byte[]{0x4d, 0x4d, 0x00, 0x2b}));
        detectors.put(DocumentType.Bmp, new SignatureDetector(bytes("BM")));
    }

    private df() {
    }

    /**
     * Gets the detector of a document type, or null if there is none.
     */
    static de avE(int type) {
        return detectors.get(type);
    }

    private static byte[] bytes(String ascii) {
        byte[] result = new byte[ascii.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ascii.charAt(i);
        }
        return result;
    }

    /**
     * Accepts a stream that begins with one of the signatures.
     */
    private static final class SignatureDetector implements de {
        private final byte[][] signatures;

        SignatureDetector(byte[]... signatures) {
            this.signatures = signatures;
        }

        @Override
        public boolean P(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            int length = 0;
            for (byte[] signature : signatures) {
                length = Math.max(length, signature.length);
            }
            byte[] head = new byte[length];
            long position = stream.getPosition();
            int count = 0;
            try {
                int read;
                while (count < length && (read = stream.read(head, count, length - count)) > 0) {
                    count += read;
                }
            } finally {
                stream.setPosition(position);
            }
            for (byte[] signature : signatures) {
                if (startsWith(head, count, signature)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean startsWith(byte[] head, int count, byte[] signature) {
            if (count < signature.length) {
                return false;
            }
            for (int i = 0; i < signature.length; i++) {
                if (head[i] != signature[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
