package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ImageMetadataTest {
    @TempDir
    Path dir;

    @Test
    void readsTheCameraMakeAndDateFromAJpegsExif() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09"));
        JpegFormat jpeg = new JpegFormat(file.toString());
        ExifInfo exif = jpeg.getExifValues();
        assertEquals("Canon", exif.getMake());
        assertEquals("2024:05:06 07:08:09", exif.getDateTime());
        jpeg.dispose();
    }

    @Test
    void extractMetadataListsExifAndMimeType() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Nikon", "2023:01:02 03:04:05"));
        Metadata[] metadata = MetadataUtility.extractMetadata(file.toString());
        Metadata exif = Metadata.getByType(metadata, MetadataType.EXIF);
        assertEquals("Nikon", exif.readByStringKey("Make").getValue().toString());
        Metadata mime = Metadata.getByType(metadata, MetadataType.MIMEType);
        assertEquals("image/jpeg", mime.readByStringKey("MIME-type").getValue().toString());
    }

    @Test
    void readsTheTitleFromAPngsXmpPacket() throws Exception {
        Path file = TestImages.write(dir, "picture.png", TestImages.pngWithXmpTitle("Harbour at dawn"));
        PngFormat png = new PngFormat(file.toString());
        LangAlt title = png.getXmpValues().getSchemes().getDublinCore().getLangAlt("dc:title");
        assertEquals("Harbour at dawn", title.get_Item("x-default"));
        png.dispose();
    }
}
