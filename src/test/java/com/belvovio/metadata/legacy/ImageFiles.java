package com.belvovio.metadata.legacy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Makes the small PSD, DICOM, JPEG 2000, metafile, TIFF, ZIP, CAD and font files the tests read. */
final class ImageFiles {
    private ImageFiles() {
    }

    /** Big- or little-endian bytes. */
    static final class Bytes extends ByteArrayOutputStream {
        private final boolean bigEndian;

        Bytes(boolean bigEndian) {
            this.bigEndian = bigEndian;
        }

        Bytes i16(int value) {
            write(bigEndian ? value >> 8 : value);
            write(bigEndian ? value : value >> 8);
            return this;
        }

        Bytes i32(long value) {
            return bigEndian ? i16((int) (value >> 16)).i16((int) value) : i16((int) value).i16((int) (value >> 16));
        }

        Bytes text(String value) {
            writeBytes(value.getBytes(StandardCharsets.ISO_8859_1));
            return this;
        }

        Bytes bytes(byte[] value) {
            writeBytes(value);
            return this;
        }
    }

    static String xmp(String title) {
        return "<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">" + title + "</rdf:li></rdf:Alt></dc:title>"
                + "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
    }

    /** Photoshop image resources: an XMP packet (0x0424) and IPTC with a caption (0x0404). */
    private static byte[] resources(String title, String caption) {
        Bytes iptc = new Bytes(true);
        iptc.bytes(new byte[] {0x1C, 2, 120}).i16(caption.length()).text(caption);
        Bytes res = new Bytes(true);
        resource(res, 0x0424, xmp(title).getBytes(StandardCharsets.UTF_8));
        resource(res, 0x0404, iptc.toByteArray());
        return res.toByteArray();
    }

    private static void resource(Bytes out, int id, byte[] data) {
        out.text("8BIM").i16(id).i16(0).i32(data.length).bytes(data);
        if (data.length % 2 == 1) {
            out.write(0);
        }
    }

    /** A 3x2 RGB PSD, version 1, with one layer named "Layer 1", XMP and IPTC. */
    static byte[] psd(String title, String caption) {
        byte[] res = resources(title, caption);
        Bytes layer = new Bytes(true);
        layer.i16(1).i32(0).i32(0).i32(2).i32(3).i16(3);
        for (int c = 0; c < 3; c++) {
            layer.i16(c).i32(8);
        }
        layer.text("8BIMnorm").bytes(new byte[] {(byte) 200, 0, 8, 0}).i32(16).i32(0).i32(0).write(7);
        layer.text("Layer 1");
        for (int c = 0; c < 3; c++) {
            layer.i16(0).bytes(new byte[6]);
        }
        Bytes out = new Bytes(true);
        out.text("8BPS").i16(1).bytes(new byte[6]).i16(3).i32(2).i32(3).i16(8).i16(3).i32(0);
        out.i32(res.length).bytes(res);
        out.i32(layer.size() + 8).i32(layer.size()).bytes(layer.toByteArray()).i32(0);
        return out.i16(1).bytes(new byte[18]).toByteArray();
    }

    /** An explicit-VR DICOM file for "Doe^John": 7x5, 8 bits, 2 frames. */
    static byte[] dicom() {
        Bytes out = new Bytes(false);
        out.bytes(new byte[128]).text("DICM");
        element(out, 2, 0x10, "UI", "1.2.840.10008.1.2.1\0".getBytes(StandardCharsets.US_ASCII));
        element(out, 0x10, 0x10, "PN", "Doe^John".getBytes(StandardCharsets.US_ASCII));
        element(out, 0x28, 0x08, "IS", "2 ".getBytes(StandardCharsets.US_ASCII));
        element(out, 0x28, 0x10, "US", new byte[] {5, 0});
        element(out, 0x28, 0x11, "US", new byte[] {7, 0});
        element(out, 0x28, 0x100, "US", new byte[] {8, 0});
        element(out, 0x7FE0, 0x10, "OB", new byte[70]);
        return out.toByteArray();
    }

    private static void element(Bytes out, int group, int element, String vr, byte[] value) {
        out.i16(group).i16(element).text(vr);
        if (vr.equals("OB")) {
            out.i16(0).i32(value.length);
        } else {
            out.i16(value.length);
        }
        out.bytes(value);
    }

    /** A 4x3 JP2 whose codestream holds the comment "made by test". */
    static byte[] jp2() {
        Bytes code = new Bytes(true);
        code.i16(0xFF4F).i16(0xFF51).i16(41).i16(0).i32(4).i32(3).i32(0).i32(0).i32(4).i32(3).i32(0).i32(0);
        code.i16(1).bytes(new byte[] {7, 1, 1});
        code.i16(0xFF64).i16(4 + 12).i16(1).text("made by test");
        code.i16(0xFF90).i16(10).i16(0).i32(12).i16(1).i16(0xFFD9);
        Bytes out = new Bytes(true);
        out.i32(12).text("jP  ").i32(0x0D0A870AL).i32(20).text("ftypjp2 ").i32(0).text("jp2 ");
        out.i32(30).text("jp2h").i32(22).text("ihdr").i32(3).i32(4).i16(1).bytes(new byte[] {7, 7, 0, 0});
        return out.i32(8 + code.size()).text("jp2c").bytes(code.toByteArray()).toByteArray();
    }

    /** A 200x100 extended WebP. */
    static byte[] webp() {
        return new Bytes(false).text("RIFF").i32(22).text("WEBPVP8X").i32(10).i32(0)
                .bytes(new byte[] {(byte) 199, 0, 0, 99, 0, 0}).toByteArray();
    }

    /** A 300x200 single-page DjVu. */
    static byte[] djvu() {
        return new Bytes(true).text("AT&TFORM").i32(30).text("DJVUINFO").i32(10)
                .bytes(new byte[] {0x01, 0x2C, 0x00, (byte) 0xC8, 24, 0, 100, 0, 22, 1}).toByteArray();
    }

    /** An EMF header for a 640x480 picture. */
    static byte[] emf() {
        return new Bytes(false).i32(1).i32(108).i32(0).i32(0).i32(639).i32(479).bytes(new byte[16])
                .text(" EMF").bytes(new byte[64]).toByteArray();
    }

    /** A WMF: placeable, 1440x720 units at 1440 a inch; else with a 320x240 SetWindowExt record. */
    static byte[] wmf(boolean placeable) {
        Bytes out = new Bytes(false);
        if (placeable) {
            out.i32(0x9AC6CDD7L).i16(0).i16(0).i16(0).i16(1440).i16(720).i16(1440).i32(0).i16(0);
            return out.i16(1).i16(9).i16(0x300).i32(12).i16(0).i32(3).i16(0).i32(3).i16(0).toByteArray();
        }
        out.i16(1).i16(9).i16(0x300).i32(14).i16(0).i32(5).i16(0);
        return out.i32(5).i16(0x020C).i16(240).i16(320).i32(3).i16(0).toByteArray();
    }

    /** A big-endian TIFF IFD0 for a 4x3 image with the camera make in tag 271. */
    static byte[] tiff(String make) {
        byte[] makeBytes = (make + "\0").getBytes(StandardCharsets.US_ASCII);
        Bytes out = new Bytes(true);
        out.text("MM").i16(42).i32(8).i16(3);
        out.i16(256).i16(3).i32(1).i16(4).i16(0);
        out.i16(257).i16(3).i32(1).i16(3).i16(0);
        out.i16(271).i16(2).i32(makeBytes.length).i32(8 + 2 + 3 * 12 + 4);
        return out.i32(0).bytes(makeBytes).toByteArray();
    }

    /** A JPEG with an XMP APP1 segment and an APP13 segment that holds IPTC: a caption and data sets "record:set=text". */
    static byte[] jpegWithXmpAndIptc(String title, String caption, String... dataSets) throws IOException {
        byte[] xmp = ("http://ns.adobe.com/xap/1.0/\0" + xmp(title)).getBytes(StandardCharsets.UTF_8);
        Bytes iptc = new Bytes(true);
        iptc.bytes(new byte[] {0x1C, 2, 120}).i16(caption.length()).text(caption);
        for (String dataSet : dataSets) {
            String[] parts = dataSet.split("[:=]", 3);
            iptc.bytes(new byte[] {0x1C, Byte.parseByte(parts[0]), Byte.parseByte(parts[1])}).i16(parts[2].length()).text(parts[2]);
        }
        Bytes photoshop = new Bytes(true).text("Photoshop 3.0\0");
        resource(photoshop, 0x0404, iptc.toByteArray());
        byte[] jpeg = TestImages.image("jpeg");
        Bytes out = new Bytes(true);
        out.write(jpeg, 0, 2);
        out.i16(0xFFE1).i16(2 + xmp.length).bytes(xmp);
        out.i16(0xFFED).i16(2 + photoshop.size()).bytes(photoshop.toByteArray());
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    static byte[] zip(String comment, String name, String content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
            zip.setComment(comment);
        }
        return out.toByteArray();
    }

    /** A DXF header after a comment: AutoCAD 2000, drawing extents from (1,2) to (101.4,52). */
    static byte[] dxf() {
        String[] pairs = {"999", "made by a test", "0", "SECTION", "2", "HEADER", "9", "$ACADVER", "1", "AC1015",
            "9", "$EXTMIN", "10", "1.0", "20", "2.0", "30", "0.0", "9", "$EXTMAX", "10", "101.4", "20", "52.0", "30", "0.0",
            "0", "ENDSEC", "0", "EOF"};
        StringBuilder text = new StringBuilder();
        for (String pair : pairs) {
            text.append(pair).append("\r\n");
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The start of an AutoCAD R14 DWG, code page 30. */
    static byte[] dwg() {
        byte[] dwg = new byte[128];
        System.arraycopy("AC1014".getBytes(StandardCharsets.US_ASCII), 0, dwg, 0, 6);
        dwg[0x13] = 30;
        return dwg;
    }

    /**
     * A TrueType font with a head table (1000 units per em, created and modified 2010-01-01T00:00Z) and a Windows
     * name table: family, subfamily, full name.
     * Its table offsets count from base, where it stands in a collection.
     */
    static byte[] font(int base, String family, String subfamily, String fullName) {
        String[] names = {family, subfamily, fullName};
        Bytes strings = new Bytes(true);
        Bytes name = new Bytes(true);
        name.i16(0).i16(3).i16(6 + 3 * 12);
        for (int i = 0; i < 3; i++) {
            byte[] value = names[i].getBytes(StandardCharsets.UTF_16BE);
            name.i16(3).i16(1).i16(0x409).i16(i == 2 ? 4 : i + 1).i16(value.length).i16(strings.size());
            strings.bytes(value);
        }
        name.bytes(strings.toByteArray());
        Bytes out = new Bytes(true);
        out.i32(0x10000).i16(2).i16(32).i16(1).i16(0);
        out.text("head").i32(0).i32(base + 12 + 2 * 16).i32(54);
        out.text("name").i32(0).i32(base + 12 + 2 * 16 + 56).i32(name.size());
        out.bytes(new byte[12]).i32(0x5F0F3CF5L).i16(0).i16(1000).i32(0).i32(3345148800L).i32(0).i32(3345148800L).bytes(new byte[20]);
        return out.bytes(name.toByteArray()).toByteArray();
    }

    /** A font collection (TTC) of two fonts, the first named first. */
    static byte[] fontCollection(String first, String second) {
        byte[] one = font(20, first, "Regular", first);
        byte[] two = font(20 + one.length, second, "Regular", second);
        return new Bytes(true).text("ttcf").i32(0x10000).i32(2).i32(20).i32(20 + one.length).bytes(one).bytes(two).toByteArray();
    }
}
