package com.belvovio.metadata.legacy;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;

/** Makes the small image files the tests read. */
final class TestImages {
    private TestImages() {
    }

    static byte[] image(String format) throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0x336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("no writer for " + format);
        }
        return out.toByteArray();
    }

    static Path write(Path dir, String name, byte[] data) throws IOException {
        return Files.write(dir.resolve(name), data);
    }

    /** A JPEG whose APP1 segment holds an EXIF IFD0 with Make and DateTime. */
    static byte[] jpegWithExif(String make, String dateTime) throws IOException {
        byte[] makeBytes = (make + "\0").getBytes(StandardCharsets.US_ASCII);
        byte[] dateBytes = (dateTime + "\0").getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        tiff.write(new byte[] {'M', 'M', 0, 42, 0, 0, 0, 8});
        int dataOffset = 8 + 2 + 2 * 12 + 4;
        short16(tiff, 2);
        entry(tiff, 0x010F, 2, makeBytes.length, dataOffset);
        entry(tiff, 0x0132, 2, dateBytes.length, dataOffset + makeBytes.length);
        int32(tiff, 0);
        tiff.write(makeBytes);
        tiff.write(dateBytes);
        byte[] exif = tiff.toByteArray();

        byte[] jpeg = image("jpeg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        short16(out, 2 + 6 + exif.length);
        out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
        out.write(exif);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /** A PNG with an iTXt chunk that holds an XMP packet with the given dc:title. */
    static byte[] pngWithXmpTitle(String title) throws IOException {
        String xmp = "<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">" + title + "</rdf:li></rdf:Alt></dc:title>"
                + "</rdf:Description></rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write("iTXt".getBytes(StandardCharsets.US_ASCII));
        data.write("XML:com.adobe.xmp".getBytes(StandardCharsets.US_ASCII));
        data.write(new byte[] {0, 0, 0, 0, 0});
        data.write(xmp.getBytes(StandardCharsets.UTF_8));
        byte[] chunk = data.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(chunk);

        byte[] png = image("png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ihdrEnd = 8 + 8 + 13 + 4;
        out.write(png, 0, ihdrEnd);
        int32(out, chunk.length - 4);
        out.write(chunk);
        int32(out, (int) crc.getValue());
        out.write(png, ihdrEnd, png.length - ihdrEnd);
        return out.toByteArray();
    }

    private static void entry(ByteArrayOutputStream out, int tag, int type, int count, int offset) {
        short16(out, tag);
        short16(out, type);
        int32(out, count);
        int32(out, offset);
    }

    private static void short16(ByteArrayOutputStream out, int value) {
        out.write(value >> 8);
        out.write(value);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        short16(out, value >>> 16);
        short16(out, value);
    }
}
