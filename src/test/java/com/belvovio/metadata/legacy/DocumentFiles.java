package com.belvovio.metadata.legacy;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.poi.POIDocument;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFSlideShowImpl;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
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

    /**
     * An OOXML file encrypted with the password (agile encryption, inside an OLE2 container), or a
     * binary .xls or .ppt saved again by POI with the password set.
     */
    static Path encrypted(Path plain, String password) throws Exception {
        Path file = plain.resolveSibling("locked-" + plain.getFileName());
        if (!plain.toString().endsWith("x")) {
            Biff8EncryptionKey.setCurrentUserPassword(password);
            try (POIDocument document = plain.toString().endsWith(".xls") ? new HSSFWorkbook(Files.newInputStream(plain))
                    : new HSLFSlideShowImpl(Files.newInputStream(plain)); OutputStream out = Files.newOutputStream(file)) {
                document.write(out);
            } finally {
                Biff8EncryptionKey.setCurrentUserPassword(null);
            }
            return file;
        }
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

    /** A one-page PDF whose form holds a text field, with its widget on the page, valued owner. */
    static Path pdfWithField(Path dir, String owner) throws Exception {
        Path file = dir.resolve("form.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            PDAcroForm form = new PDAcroForm(document);
            PDResources resources = new PDResources();
            resources.put(COSName.HELV, new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            document.getDocumentCatalog().setAcroForm(form);
            PDTextField field = new PDTextField(form);
            field.setPartialName("owner");
            field.getWidgets().get(0).setRectangle(new PDRectangle(50, 700, 200, 20));
            field.getWidgets().get(0).setPage(page);
            page.setAnnotations(List.of(field.getWidgets().get(0)));
            form.getFields().add(field);
            field.setValue(owner);
            document.save(file.toFile());
        }
        return file;
    }

    /** A .docx whose paragraph holds a simple AUTHOR field with its result. */
    static Path docxWithField(Path dir, String author) throws Exception {
        Path file = dir.resolve("field.docx");
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = Files.newOutputStream(file)) {
            CTSimpleField field = document.createParagraph().getCTP().addNewFldSimple();
            field.setInstr(" AUTHOR ");
            field.addNewR().addNewT().setStringValue(author);
            document.write(out);
        }
        return file;
    }

    /** An .xls workbook with the custom property Owner. */
    static Path xls(Path dir, String owner) throws Exception {
        Path file = dir.resolve("book.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            workbook.createSheet("sheet");
            workbook.createInformationProperties();
            CustomProperties custom = new CustomProperties();
            custom.put("Owner", owner);
            workbook.getDocumentSummaryInformation().setCustomProperties(custom);
            workbook.write(out);
        }
        return file;
    }

    /** A one-slide .pptx whose slide has a comments part with one comment. */
    static Path pptxWithComment(Path dir, String text) throws Exception {
        Path file = pptx(dir, "Eve");
        try (OPCPackage pkg = OPCPackage.open(file.toFile())) {
            PackagePartName name = PackagingURIHelper.createPartName("/ppt/comments/comment1.xml");
            try (OutputStream out = pkg.createPart(name, "application/vnd.openxmlformats-officedocument.presentationml.comments+xml").getOutputStream()) {
                out.write(("<p:cmLst xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:cm authorId=\"0\" idx=\"1\">"
                        + "<p:pos x=\"10\" y=\"10\"/><p:text>" + text + "</p:text></p:cm></p:cmLst>").getBytes(StandardCharsets.UTF_8));
            }
            pkg.getPart(PackagingURIHelper.createPartName("/ppt/slides/slide1.xml")).addRelationship(name, TargetMode.INTERNAL,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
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
    static Path epub(Path dir, String title, String... creators) throws Exception {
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
                    + "<dc:title>" + title + "</dc:title><dc:creator>" + String.join("</dc:creator><dc:creator>", creators)
                    + "</dc:creator></metadata><manifest/><spine/></package>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
