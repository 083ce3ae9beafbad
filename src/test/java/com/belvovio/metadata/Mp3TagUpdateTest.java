package com.belvovio.metadata;

import com.belvovio.metadata.legacy.Id3v1Tag;
import com.belvovio.metadata.legacy.Id3v2Tag;
import com.belvovio.metadata.legacy.MediaFiles;
import com.belvovio.metadata.legacy.Mp3Format;
import com.belvovio.metadata.legacy.TagFrame;
import com.belvovio.metadata.legacy.TextFrame;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Changes the ID3 tags of an MP3 file from outside the library's package, as its users do. */
class Mp3TagUpdateTest {
    @Test
    void aCallerChangesTheId3v1TitleAndTheId3v2TitleFrame() throws Exception {
        Mp3Format mp3 = new Mp3Format(new ByteArrayInputStream(MediaFiles.mp3("Song")));
        Id3v1Tag id3v1 = mp3.getId3v1Properties();
        id3v1.setTitle("New v1 title");
        mp3.updateId3v1(id3v1);
        mp3.updateId3v2(new Id3v2Tag("ID3v2.3.0", new TagFrame[] {new TextFrame("TIT2", "New v2 title", (byte) 0)}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mp3.save(out);
        mp3.dispose();

        Mp3Format saved = new Mp3Format(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("New v1 title", saved.getId3v1Properties().getTitle());
        assertEquals("New v2 title", ((TextFrame) saved.getId3v2Properties().getFrames()[0]).getText());
        saved.dispose();
    }
}
