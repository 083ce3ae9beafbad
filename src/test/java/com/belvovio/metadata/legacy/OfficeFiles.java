package com.belvovio.metadata.legacy;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.zip.CRC32;

/** Makes the small office, mail, project and contact files the tests read. */
final class OfficeFiles {
    private OfficeFiles() {
    }

    /** A .vsdx package: a Visio document part with core (title), extended (company) and custom properties. */
    static Path vsdx(Path dir, String title, String company, String category) throws Exception {
        Path file = dir.resolve("drawing.vsdx");
        try (OPCPackage pkg = OPCPackage.create(file.toFile())) {
            PackagePartName name = PackagingURIHelper.createPartName("/visio/document.xml");
            PackagePart part = pkg.createPart(name, "application/vnd.ms-visio.drawing.main+xml");
            try (OutputStream out = part.getOutputStream()) {
                out.write("<VisioDocument xmlns=\"http://schemas.microsoft.com/office/visio/2012/main\"/>"
                        .getBytes(StandardCharsets.UTF_8));
            }
            pkg.addRelationship(name, TargetMode.INTERNAL, "http://schemas.microsoft.com/visio/2010/relationships/document");
            POIXMLProperties properties = new POIXMLProperties(pkg);
            properties.getCoreProperties().setTitle(title);
            properties.getCoreProperties().setCategory(category);
            properties.getExtendedProperties().getUnderlyingProperties().setCompany(company);
            properties.getCustomProperties().addProperty("Owner", "Bob");
            properties.commit();
        }
        return file;
    }

    /** A .vsd file: an OLE2 file with a VisioDocument stream and the two summary property sets. */
    static byte[] vsd(String title, String company, String category) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(new byte[64]), "VisioDocument");
        SummaryInformation summary = PropertySetFactory.newSummaryInformation();
        summary.setTitle(title);
        summary.write(fs.getRoot(), SummaryInformation.DEFAULT_STREAM_NAME);
        DocumentSummaryInformation documentSummary = PropertySetFactory.newDocumentSummaryInformation();
        documentSummary.setCompany(company);
        documentSummary.setCategory(category);
        CustomProperties custom = new CustomProperties();
        custom.put("Owner", "Bob");
        documentSummary.setCustomProperties(custom);
        documentSummary.write(fs.getRoot(), DocumentSummaryInformation.DEFAULT_STREAM_NAME);
        return write(fs);
    }

    /** A OneNote section: the section file type GUID and nothing else. */
    static byte[] oneNote() {
        return new byte[] {(byte) 0xE4, 0x52, 0x5C, 0x7B, (byte) 0x8C, (byte) 0xD8, (byte) 0xA7, 0x4D,
                (byte) 0xAE, (byte) 0xB1, 0x53, 0x78, (byte) 0xD0, 0x29, (byte) 0x96, (byte) 0xD3, 0, 0, 0, 0};
    }

    /** An OLE2 file holding the "   114" storage of an MPP file, without its streams. */
    static byte[] mppContainer() throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.getRoot().createDirectory("   114").createDocument("Props", new ByteArrayInputStream(new byte[16]));
        return write(fs);
    }

    static byte[] eml() {
        return ("From: Alice <alice@example.com>\r\nTo: bob@example.com\r\nCc: carol@example.com, dave@example.com\r\n"
                + "Subject: Quarterly report\r\nDate: Mon, 6 May 2024 07:08:09 +0000\r\nMessage-ID: <abc@example.com>\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n--XX\r\n"
                + "Content-Type: text/plain\r\n\r\nHello\r\n--XX\r\nContent-Type: application/octet-stream\r\n"
                + "Content-Disposition: attachment; filename=\"report.bin\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + "AAEC\r\n--XX\r\nContent-Type: text/plain\r\n"
                + "Content-Disposition: attachment; filename=\"=?UTF-8?B?w6TDtsO8LnR4dA==?=\"\r\n\r\nhi\r\n--XX--\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * An Outlook .msg: subject, body, submit and delivery times, folded transport headers, one recipient, one
     * attachment and the categories (the named property "Keywords" of the public strings set, mapped to 0x8000 by
     * the name-id streams), as MAPI property streams.
     */
    static byte[] msg(String subject, String recipient, String... categories) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem();
        // The header (one attachment), then the client-submit (0x0039) and delivery (0x0E06) times as FILETIMEs.
        ByteBuffer properties = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(20, 1)
                .putInt(32, 0x00390040).putLong(40, (Instant.parse("2024-05-06T07:08:09Z").toEpochMilli() + 11644473600000L) * 10000)
                .putInt(48, 0x0E060040).putLong(56, (Instant.parse("2024-05-07T10:11:12Z").toEpochMilli() + 11644473600000L) * 10000);
        fs.createDocument(new ByteArrayInputStream(properties.array()), "__properties_version1.0");
        fs.createDocument(utf16("Received: from a.example.com\r\n\tby b.example.com\r\nTo: bob@example.com,\r\n carol@example.com\r\n"),
                "__substg1.0_007D001F");
        fs.createDocument(utf16(subject), "__substg1.0_0037001F");
        fs.createDocument(utf16("Body text"), "__substg1.0_1000001F");
        DirectoryEntry recip = fs.getRoot().createDirectory("__recip_version1.0_#00000000");
        recip.createDocument("__substg1.0_39FE001F", utf16(recipient));
        recip.createDocument("__properties_version1.0", new ByteArrayInputStream(new byte[8]));
        DirectoryEntry attach = fs.getRoot().createDirectory("__attach_version1.0_#00000000");
        attach.createDocument("__substg1.0_3707001F", utf16("file.txt"));
        attach.createDocument("__substg1.0_37010102", new ByteArrayInputStream(new byte[] {1, 2, 3}));
        attach.createDocument("__properties_version1.0", new ByteArrayInputStream(new byte[8]));
        DirectoryEntry names = fs.getRoot().createDirectory("__nameid_version1.0");
        byte[] name = "Keywords".getBytes(StandardCharsets.UTF_16LE);
        // The name's CRC-32 without inversions, as .msg files hash names (the leading 0xFF bytes undo the first one).
        CRC32 crc = new CRC32();
        crc.update(new byte[] {-1, -1, -1, -1});
        crc.update(name);
        int hash = (int) ~crc.getValue();
        // An entry: the name's offset in the string stream (its hash in the bucket stream), set 2 (public strings)
        // shifted left with the name bit, property index 0.
        ByteBuffer entry = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) 5).putShort((short) 0);
        names.createDocument("__substg1.0_00020102", new ByteArrayInputStream(new byte[0]));
        names.createDocument("__substg1.0_00030102", new ByteArrayInputStream(entry.array()));
        names.createDocument("__substg1.0_00040102", new ByteArrayInputStream(ByteBuffer.allocate(4 + name.length)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(name.length).put(name).array()));
        entry.putInt(0, hash);
        names.createDocument(String.format("__substg1.0_%04X0102", 0x1000 + Integer.remainderUnsigned(hash ^ 5, 0x1F)),
                new ByteArrayInputStream(entry.array()));
        ByteBuffer lengths = ByteBuffer.allocate(4 * categories.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < categories.length; i++) {
            byte[] value = (categories[i] + "\0").getBytes(StandardCharsets.UTF_16LE);
            lengths.putInt(value.length);
            fs.createDocument(new ByteArrayInputStream(value), String.format("__substg1.0_8000101F-%08X", i));
        }
        fs.createDocument(new ByteArrayInputStream(lengths.array()), "__substg1.0_8000101F");
        return write(fs);
    }

    static byte[] vcards(String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append("BEGIN:VCARD\r\nVERSION:3.0\r\nN:").append(name).append(";\r\nFN:").append(name)
                    .append("\r\nEMAIL;TYPE=INTERNET:").append(name.toLowerCase()).append("@example.com\r\nNICKNAME:Jo\r\nTITLE:Chief\r\nNOTE:Tea\r\nCATEGORIES:Work\r\nURL:http://example.com/\r\n"
                    + "LABEL:1 Main St\r\nLANG:en\r\nEND:VCARD\r\n");
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static Path write(Path dir, String name, byte[] data) throws Exception {
        return Files.write(dir.resolve(name), data);
    }

    private static ByteArrayInputStream utf16(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_16LE));
    }

    private static byte[] write(POIFSFileSystem fs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fs.writeFilesystem(out);
        fs.close();
        return out.toByteArray();
    }
}
