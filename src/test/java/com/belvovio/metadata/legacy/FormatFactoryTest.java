package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FormatFactoryTest {
    @TempDir
    Path dir;

    @Test
    void handsBackTheMatchingFormatClass() throws Exception {
        String[] formats = {"gif", "jpeg", "png", "bmp", "tiff"};
        Class<?>[] expected = {GifFormat.class, JpegFormat.class, PngFormat.class, BmpFormat.class, TiffFormat.class};
        for (int i = 0; i < formats.length; i++) {
            Path file = TestImages.write(dir, "image" + i, TestImages.image(formats[i]));
            FormatBase format = FormatFactory.recognizeFormat(file.toString());
            assertEquals(expected[i], format.getClass(), formats[i]);
            format.dispose();
        }
        Path text = TestImages.write(dir, "notes.txt", "plain words".getBytes(StandardCharsets.US_ASCII));
        assertNull(FormatFactory.recognizeFormat(text.toString()));
    }

    @Test
    void aFormatClassRefusesAnotherFormatsFile() throws Exception {
        Path png = TestImages.write(dir, "a.png", TestImages.image("png"));
        assertThrows(InvalidFormatException.class, () -> new JpegFormat(png.toString()));
    }
}
