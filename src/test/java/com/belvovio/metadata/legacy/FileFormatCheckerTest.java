package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileFormatCheckerTest {
    @TempDir
    Path dir;

    @Test
    void tellsImageTypesApartAndTextAsUnknown() throws Exception {
        String[][] cases = {{"gif", "a.gif"}, {"jpeg", "a.jpg"}, {"png", "a.png"}, {"bmp", "a.bmp"}, {"tiff", "a.tif"}};
        int[] expected = {DocumentType.Gif, DocumentType.Jpeg, DocumentType.Png, DocumentType.Bmp, DocumentType.Tiff};
        for (int i = 0; i < cases.length; i++) {
            Path file = TestImages.write(dir, cases[i][1], TestImages.image(cases[i][0]));
            try (FileFormatChecker checker = new FileFormatChecker(file.toString())) {
                assertEquals(expected[i], checker.getDocumentType(), cases[i][1]);
                assertTrue(checker.verifyFormat(expected[i]));
                assertFalse(checker.verifyFormat(expected[(i + 1) % expected.length]));
            }
        }
        Path text = TestImages.write(dir, "notes.txt", "just some words\n".getBytes(StandardCharsets.US_ASCII));
        try (FileFormatChecker checker = new FileFormatChecker(text.toString())) {
            assertEquals(DocumentType.Unknown, checker.getDocumentType());
        }
    }

    @Test
    void contentWinsOverAMisleadingExtension() throws Exception {
        Path file = TestImages.write(dir, "really-a-png.jpg", TestImages.image("png"));
        try (FileFormatChecker checker = new FileFormatChecker(file.toString())) {
            assertEquals(DocumentType.Png, checker.getDocumentType());
        }
        try (FileFormatChecker checker = new FileFormatChecker(new ByteArrayInputStream(TestImages.image("gif")))) {
            assertEquals(DocumentType.Gif, checker.getDocumentType());
        }
    }
}
