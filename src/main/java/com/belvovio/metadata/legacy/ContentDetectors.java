package com.belvovio.metadata.legacy;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the content detector of each {@link DocumentType}.
 */
final class ContentDetectors {
    private static final Map<Integer, ContentDetector> detectors = new HashMap<Integer, ContentDetector>();

    static {
        detectors.put(DocumentType.Gif, new SignatureDetector(bytes("GIF87a"), bytes("GIF89a")));
        detectors.put(DocumentType.Jpeg, new SignatureDetector(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}));
        detectors.put(DocumentType.Png, new SignatureDetector(
                new byte[]{(byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a}));
        detectors.put(DocumentType.Tiff, new SignatureDetector(new byte[]{0x49, 0x49, 0x2a, 0x00},
                new byte[]{0x4d, 0x4d, 0x00, 0x2a}, new byte[]{0x49, 0x49, 0x2b, 0x00},
                new byte[]{0x4d, 0x4d, 0x00, 0x2b}));
        detectors.put(DocumentType.Bmp, new SignatureDetector(bytes("BM")));
        detectors.put(DocumentType.Mp3, new SignatureDetector(bytes("ID3"), new byte[]{(byte) 0xFF, (byte) 0xFB},
                new byte[]{(byte) 0xFF, (byte) 0xFA}, new byte[]{(byte) 0xFF, (byte) 0xF3}, new byte[]{(byte) 0xFF, (byte) 0xF2},
                new byte[]{(byte) 0xFF, (byte) 0xE3}, new byte[]{(byte) 0xFF, (byte) 0xE2}));
        detectors.put(DocumentType.Wav, new OffsetSignatureDetector(new int[]{0, 8}, bytes("RIFF"), bytes("WAVE")));
        detectors.put(DocumentType.AVI, new OffsetSignatureDetector(new int[]{0, 8}, bytes("RIFF"), bytes("AVI ")));
        detectors.put(DocumentType.Mov, new AnyDetector(new OffsetSignatureDetector(new int[]{4, 8}, bytes("ftyp"), bytes("qt  ")),
                new OffsetSignatureDetector(new int[]{4}, bytes("moov")), new OffsetSignatureDetector(new int[]{4}, bytes("mdat")),
                new OffsetSignatureDetector(new int[]{4}, bytes("wide")), new OffsetSignatureDetector(new int[]{4}, bytes("pnot"))));
        detectors.put(DocumentType.Torrent, new SignatureDetector(bytes("d8:announce")));
        detectors.put(DocumentType.Flv, new SignatureDetector(bytes("FLV")));
        detectors.put(DocumentType.Matroska, new SignatureDetector(new byte[]{0x1A, 0x45, (byte) 0xDF, (byte) 0xA3}));
        detectors.put(DocumentType.Asf, new SignatureDetector(new byte[]{0x30, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66,
                (byte) 0xCF, 0x11, (byte) 0xA6, (byte) 0xD9, 0x00, (byte) 0xAA, 0x00, 0x62, (byte) 0xCE, 0x6C}));
        detectors.put(DocumentType.Jp2, new SignatureDetector(
                new byte[]{0x00, 0x00, 0x00, 0x0c, 0x6a, 0x50, 0x20, 0x20, 0x0d, 0x0a, (byte) 0x87, 0x0a},
                new byte[]{(byte) 0xFF, 0x4F, (byte) 0xFF, 0x51}));
        detectors.put(DocumentType.Wmf, new SignatureDetector(new byte[]{(byte) 0xD7, (byte) 0xCD, (byte) 0xC6, (byte) 0x9A},
                new byte[]{0x01, 0x00, 0x09, 0x00}, new byte[]{0x02, 0x00, 0x09, 0x00}));
        detectors.put(DocumentType.Emf, new OffsetSignatureDetector(new int[]{0, 40}, new byte[]{0x01, 0x00, 0x00, 0x00}, bytes(" EMF")));
        detectors.put(DocumentType.WebP, new OffsetSignatureDetector(new int[]{0, 8}, bytes("RIFF"), bytes("WEBP")));
        detectors.put(DocumentType.Djvu, new OffsetSignatureDetector(new int[]{0, 12}, bytes("AT&TFORM"), bytes("DJV")));
        detectors.put(DocumentType.Psd, new SignatureDetector(bytes("8BPS")));
        detectors.put(DocumentType.DICOM, new OffsetSignatureDetector(new int[]{128}, bytes("DICM")));
        detectors.put(DocumentType.Zip, new SignatureDetector(ZipPackageReader.localFileSignature, bytes("PK\5\6")));
        detectors.put(DocumentType.Pdf, new SignatureDetector(bytes("%PDF-")));
        detectors.put(DocumentType.Doc, new WordFormatDetector());
        detectors.put(DocumentType.Xls, new XlsFormatDetector());
        detectors.put(DocumentType.Ppt, new PptDetector());
        detectors.put(DocumentType.Epub, new OffsetSignatureDetector(new int[]{0, 30}, ZipPackageReader.localFileSignature,
                bytes("mimetypeapplication/epub+zip")));
        detectors.put(DocumentType.VCard, new SignatureDetector(bytes("BEGIN:VCARD"), bytes("begin:vcard")));
        detectors.put(DocumentType.Visio, new VisioContainerDetector());
        detectors.put(DocumentType.Msg, new Ole2EntryDetector("__properties_version1.0"));
        detectors.put(DocumentType.Mpp, new Ole2EntryDetector("   1"));
        detectors.put(DocumentType.Eml, new MailHeaderDetector());
        detectors.put(DocumentType.OneNote, new SignatureDetector(new byte[]{(byte) 0xE4, 0x52, 0x5C, 0x7B, (byte) 0x8C, (byte) 0xD8, (byte) 0xA7, 0x4D,
                (byte) 0xAE, (byte) 0xB1, 0x53, 0x78, (byte) 0xD0, 0x29, (byte) 0x96, (byte) 0xD3}));
        detectors.put(DocumentType.Dwg, new SignatureDetector(bytes("AC10"), bytes("AC1."), bytes("AC2.")));
        detectors.put(DocumentType.Dxf, new DxfDetector());
        detectors.put(DocumentType.OpenType, new OpenTypeDetector());
    }

    private ContentDetectors() {
    }

    /**
     * Gets the detector of a document type, or null if there is none.
     */
    static ContentDetector getDetector(int type) {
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
     * Accepts a stream that one of the detectors accepts.
     */
    private static final class AnyDetector implements ContentDetector {
        private final ContentDetector[] detectors;

        AnyDetector(ContentDetector... detectors) {
            this.detectors = detectors;
        }

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            for (ContentDetector detector : detectors) {
                if (detector.detect(stream)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Accepts an ASCII DXF drawing, whose first group after any "999" comments is "0" with the
     * value "SECTION", or a binary one.
     */
    private static final class DxfDetector implements ContentDetector {
        private final SignatureDetector binary = new SignatureDetector(bytes("AutoCAD Binary DXF"));

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            if (binary.detect(stream)) {
                return true;
            }
            byte[] head = new byte[4096];
            long position = stream.getPosition();
            int count = 0;
            try {
                int read;
                while (count < head.length && (read = stream.read(head, count, head.length - count)) > 0) {
                    count += read;
                }
            } finally {
                stream.setPosition(position);
            }
            String[] lines = new String(head, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1).trim().split("\\r?\\n");
            int i = 0;
            while (i + 2 < lines.length && "999".equals(lines[i].trim())) {
                i += 2;
            }
            return lines.length >= i + 2 && "0".equals(lines[i].trim()) && "SECTION".equals(lines[i + 1].trim());
        }
    }

    /**
     * Accepts a font or font collection whose (first) font has a "head" table.
     */
    private static final class OpenTypeDetector implements ContentDetector {
        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            long position = stream.getPosition();
            try {
                return new OpenTypeReader(stream).hasHeadTable();
            } catch (RuntimeException ex) {
                return false;
            } finally {
                stream.setPosition(position);
            }
        }
    }

    /**
     * Accepts a stream that begins with one of the signatures.
     */
    private static final class SignatureDetector implements ContentDetector {
        private final byte[][] signatures;

        SignatureDetector(byte[]... signatures) {
            this.signatures = signatures;
        }

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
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

        static boolean startsWith(byte[] head, int count, byte[] signature) {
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

    /**
     * Accepts a stream that holds every signature at its offset.
     */
    private static final class OffsetSignatureDetector implements ContentDetector {
        private final int[] offsets;
        private final byte[][] signatures;

        OffsetSignatureDetector(int[] offsets, byte[]... signatures) {
            this.offsets = offsets;
            this.signatures = signatures;
        }

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            long position = stream.getPosition();
            try {
                for (int i = 0; i < offsets.length; i++) {
                    byte[] head = new byte[signatures[i].length];
                    stream.setPosition(position + offsets[i]);
                    int count = 0;
                    int read;
                    while (count < head.length && (read = stream.read(head, count, head.length - count)) > 0) {
                        count += read;
                    }
                    if (!SignatureDetector.startsWith(head, count, signatures[i])) {
                        return false;
                    }
                }
                return true;
            } finally {
                stream.setPosition(position);
            }
        }
    }

    /**
     * Accepts an OLE2 file whose root holds an entry whose name starts with the prefix.
     */
    private static final class Ole2EntryDetector implements ContentDetector {
        private final String entryPrefix;

        Ole2EntryDetector(String entryPrefix) {
            this.entryPrefix = entryPrefix;
        }

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            long position = stream.getPosition();
            try {
                stream.seek(0, 0);
                java.io.InputStream input = org.apache.poi.poifs.filesystem.FileMagic.prepareToCheckMagic(org.apache.commons.io.input.CloseShieldInputStream.wrap(StreamAdapter.toInputStream(stream)));
                if (org.apache.poi.poifs.filesystem.FileMagic.valueOf(input) != org.apache.poi.poifs.filesystem.FileMagic.OLE2) {
                    return false;
                }
                try (org.apache.poi.poifs.filesystem.POIFSFileSystem fileSystem = new org.apache.poi.poifs.filesystem.POIFSFileSystem(input)) {
                    for (String name : fileSystem.getRoot().getEntryNames()) {
                        if (name.startsWith(entryPrefix)) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (java.io.IOException | RuntimeException e) {
                return false;
            } finally {
                stream.setPosition(position);
            }
        }
    }

    /**
     * Accepts an Internet message: a head of header fields that names the sender, date or message
     * route, up to the first empty line.
     */
    private static final class MailHeaderDetector implements ContentDetector {
        private static final java.util.regex.Pattern FIELD = java.util.regex.Pattern.compile("[!-9;-~]+:.*");
        private static final java.util.regex.Pattern KNOWN = java.util.regex.Pattern.compile(
                "(?i)(from|date|received|return-path|message-id|mime-version):.*");

        @Override
        public boolean detect(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
            byte[] head = new byte[4096];
            long position = stream.getPosition();
            int count = 0;
            try {
                int read;
                while (count < head.length && (read = stream.read(head, count, head.length - count)) > 0) {
                    count += read;
                }
            } finally {
                stream.setPosition(position);
            }
            String[] lines = new String(head, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1).split("\r?\n", -1);
            boolean known = false;
            // the last line may be cut off by the buffer, so it is not checked
            for (int i = 0; i < lines.length - 1 && !lines[i].isEmpty(); i++) {
                if (FIELD.matcher(lines[i]).matches()) {
                    known |= KNOWN.matcher(lines[i]).matches();
                } else if (i == 0 || (lines[i].charAt(0) != ' ' && lines[i].charAt(0) != '\t')) {
                    return false;
                }
            }
            return known;
        }
    }
}
