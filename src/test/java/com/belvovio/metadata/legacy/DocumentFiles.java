package com.belvovio.metadata.legacy;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Makes the small PDF, Word, spreadsheet, presentation and EPUB files the document tests read. */
final class DocumentFiles {
    private DocumentFiles() {
    }

    /** A one-page PDF 1.7 with the title in its information dictionary and in an XMP packet's dc:title, by the author Ada Lovelace. */
    static Path pdf(Path dir, String title) throws Exception {
        Path file = dir.resolve("report.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.setVersion(1.7f);
            document.getDocumentInformation().setTitle(title);
            document.getDocumentInformation().setAuthor("Ada Lovelace");
            String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                    + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title><rdf:Alt>"
                    + "<rdf:li xml:lang=\"x-default\">" + title + "</rdf:li></rdf:Alt></dc:title></rdf:Description></rdf:RDF></x:xmpmeta>";
            document.getDocumentCatalog().setMetadata(new PDMetadata(document, new ByteArrayInputStream(xmp.getBytes(StandardCharsets.UTF_8))));
            document.save(file.toFile());
        }
        return file;
    }

    /** A one-page PDF whose information dictionary holds a title, an author and a creation date. */
    static Path pdf(Path dir, String title, String author, Calendar created) throws Exception {
        Path file = dir.resolve("info.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.getDocumentInformation().setTitle(title);
            document.getDocumentInformation().setAuthor(author);
            document.getDocumentInformation().setCreationDate(created);
            document.save(file.toFile());
        }
        return file;
    }

    /** A PDF that opens only with the user password. */
    static Path protectedPdf(Path dir, String password) throws Exception {
        Path file = dir.resolve("locked.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.getDocumentInformation().setAuthor("Bob");
            document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            document.save(file.toFile());
        }
        return file;
    }

    /** An OOXML file encrypted with the password (agile encryption, inside an OLE2 container). */
    static Path encrypted(Path plain, String password) throws Exception {
        Path file = plain.resolveSibling("locked-" + plain.getFileName());
        try (POIFSFileSystem fileSystem = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword(password);
            try (OutputStream out = encryptor.getDataStream(fileSystem)) {
                out.write(Files.readAllBytes(plain));
            }
            try (OutputStream out = Files.newOutputStream(file)) {
                fileSystem.writeFilesystem(out);
            }
        }
        return file;
    }

    /** A .docx by the author, saved by application version 16.0000 with its links up to date and one part, "Letter". */
    static Path docx(Path dir, String author) throws Exception {
        Path file = dir.resolve("letter.docx");
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = Files.newOutputStream(file)) {
            document.createParagraph().createRun().setText("Dear reader");
            document.getProperties().getCoreProperties().setCreator(author);
            CTProperties extended = document.getProperties().getExtendedProperties().getUnderlyingProperties();
            extended.setAppVersion("16.0000");
            extended.setLinksUpToDate(true);
            extended.addNewTitlesOfParts().addNewVector().addLpstr("Letter");
            document.write(out);
        }
        return file;
    }

    /** A workbook whose second sheet is hidden. */
    static Path xlsx(Path dir) throws Exception {
        Path file = dir.resolve("book.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            workbook.createSheet("visible");
            workbook.createSheet("hidden");
            workbook.setSheetHidden(1, true);
            workbook.write(out);
        }
        return file;
    }

    static Path pptx(Path dir, String author) throws Exception {
        Path file = dir.resolve("deck.pptx");
        try (XMLSlideShow slides = new XMLSlideShow(); OutputStream out = Files.newOutputStream(file)) {
            slides.createSlide();
            slides.getProperties().getCoreProperties().setCreator(author);
            slides.write(out);
        }
        return file;
    }

    /** A .ppt whose document summary information gives application version 12.0 (0x000C0000). */
    static Path ppt(Path dir) throws Exception {
        Path file = dir.resolve("deck.ppt");
        try (HSLFSlideShow slides = new HSLFSlideShow(); OutputStream out = Files.newOutputStream(file)) {
            slides.createSlide();
            slides.createInformationProperties();
            slides.getDocumentSummaryInformation().setApplicationVersion(0x000C0000);
            slides.write(out);
        }
        return file;
    }

    /** An EPUB 3 book: mimetype, container.xml and a package document with Dublin Core metadata. */
    static Path epub(Path dir, String title, String creator) throws Exception {
        Path file = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(("<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">urn:isbn:123</dc:identifier>"
                    + "<dc:title>" + title + "</dc:title><dc:creator>" + creator + "</dc:creator></metadata><manifest/><spine/></package>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
