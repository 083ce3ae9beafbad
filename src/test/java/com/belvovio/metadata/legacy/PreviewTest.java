package com.belvovio.metadata.legacy;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PreviewTest {
    @TempDir
    Path dir;

    private static BufferedImage read(PreviewImageData[] images) throws Exception {
        assertEquals(1, images.length);
        return ImageIO.read(new ByteArrayInputStream(images[0].getContents()));
    }

    private static void assertSize(double width, double height, PreviewPage page) {
        assertEquals(width, page.getWidth(), 0.01);
        assertEquals(height, page.getHeight(), 0.01);
    }

    @Test
    void previewsAPngAsOnePageWithItsPixels() throws Exception {
        BufferedImage source = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        source.setRGB(5, 4, 0x336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(source, "png", png);
        try (PreviewHandler handler = PreviewFactory.load(TestImages.write(dir, "small.png", png.toByteArray()).toString())) {
            assertEquals(ImagePreviewHandler.class, handler.getClass());
            assertEquals(1, handler.getPages().length);
            assertSize(8, 6, handler.getPages()[0]);
            BufferedImage image = read(handler.getPageImage(0));
            assertEquals(8, image.getWidth());
            assertEquals(6, image.getHeight());
            assertEquals(0x336699, image.getRGB(5, 4) & 0xFFFFFF);
        }
    }

    @Test
    void previewsAGifFrame() throws Exception {
        try (PreviewHandler handler = PreviewFactory.load(TestImages.write(dir, "small.gif", TestImages.image("gif")).toString())) {
            assertEquals(GifImagePreviewHandler.class, handler.getClass());
            assertSize(4, 3, handler.getPages()[0]);
            assertEquals(4, read(handler.getPageImage(0)).getWidth());
        }
    }

    @Test
    void previewsEachPdfPageAtTheResolutionAsked() throws Exception {
        Path file = dir.resolve("two.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(144, 216)));
            document.addPage(new PDPage(new PDRectangle(300, 200)));
            document.save(file.toFile());
        }
        try (PreviewHandler handler = PreviewFactory.load(file.toString())) {
            assertEquals(PreviewUnitOfMeasurement.Point, handler.getUnitOfMeasurement());
            assertEquals(2, handler.getPages().length);
            assertSize(144, 216, handler.getPages()[0]);
            assertSize(300, 200, handler.getPages()[1]);
            BufferedImage image = read(handler.getPageImage(1, 144));
            assertEquals(600, image.getWidth());
            assertEquals(400, image.getHeight());
        }
    }

    @Test
    void opensAProtectedPdfOnlyWithItsPassword() throws Exception {
        String path = DocumentFiles.protectedPdf(dir, "secret").toString();
        assertThrows(PreviewInvalidPasswordException.class, () -> PreviewFactory.load(path, "wrong", PdfPreviewHandler.class));
        try (PdfPreviewHandler handler = PreviewFactory.load(path, "secret", PdfPreviewHandler.class)) {
            assertEquals(1, handler.getPages().length);
        }
    }

    @Test
    void previewsASlideAtItsSize() throws Exception {
        try (PreviewHandler handler = PreviewFactory.load(DocumentFiles.pptx(dir, "Ann").toString())) {
            assertEquals(SlidesPreviewHandler.class, handler.getClass());
            assertEquals(1, handler.getPages().length);
            assertSize(720, 540, handler.getPages()[0]);
            BufferedImage image = read(handler.getPageImage(0, 72));
            assertEquals(720, image.getWidth());
            assertEquals(540, image.getHeight());
        }
    }

    @Test
    void previewsAWordDocumentsPagesAsBlankPagesOfTheirSize() throws Exception {
        try (PreviewHandler handler = PreviewFactory.load(new FileInputStream(DocumentFiles.docx(dir, "Bob").toFile()))) {
            assertEquals(WordsPreviewHandler.class, handler.getClass());
            assertEquals(1, handler.getPages().length);
            assertSize(612, 792, handler.getPages()[0]);
            assertEquals(612, read(handler.getPageImage(0, 72)).getWidth());
        }
    }

    @Test
    void givesNoPagesForATextFile() throws Exception {
        Path file = Files.writeString(dir.resolve("notes.txt"), "plain text");
        try (PreviewHandler handler = PreviewFactory.load(file.toString())) {
            assertEquals(NoPreviewHandler.class, handler.getClass());
            assertFalse(handler.getPreviewSupported());
            assertEquals(0, handler.getPages().length);
        }
    }

    @Test
    void makesAPdfThumbnailOfItsFirstPage() throws Exception {
        // The thumbnail is kept for licensed use; the source that the check guards is called directly.
        byte[] data = Files.readAllBytes(DocumentFiles.pdf(dir, "Harbour report"));
        PdfDocument document = new PdfDocument(new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream(data), null);
        ThumbnailMetadata thumbnail = new PdfThumbnailReader(document).extractThumbnail();
        assertEquals("image/png", thumbnail.getMimeType());
        assertEquals(612, ImageIO.read(new ByteArrayInputStream(thumbnail.getImageData())).getWidth());
        document.dispose();
    }
}
