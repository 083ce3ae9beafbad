package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertThrows;

class EvaluationModeTest {
    @TempDir
    Path dir;

    @Test
    void aLicenceIsRefusedAndLicensedCallsStayRefused() throws Exception {
        License license = new License();
        assertThrows(BelvoVioMetadataException.class, () -> license.setLicense(
                new ByteArrayInputStream("<License><Data/></License>".getBytes(StandardCharsets.UTF_8))));

        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09"));
        JpegFormat jpeg = new JpegFormat(file.toString());
        assertThrows(BelvoVioMetadataException.class, jpeg::cleanMetadata);
        assertThrows(BelvoVioMetadataException.class, jpeg::getDublinCore);
        jpeg.dispose();
    }
}
