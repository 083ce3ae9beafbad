package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MediaFormatsTest {
    @TempDir
    Path dir;

    private Path file(String name, byte[] data) throws Exception {
        return TestImages.write(dir, name, data);
    }

    @Test
    void mp3ReadsTheMpegHeaderAndEachTag() throws Exception {
        Mp3Format mp3 = new Mp3Format(file("song.mp3", MediaFiles.mp3("Song")).toString());
        MpegAudio audio = mp3.getAudioDetails();
        assertEquals(3, audio.getLayerVersion());
        assertEquals(128, audio.getBitrate());
        assertEquals(44100, audio.getFrequency());
        Id3v1Tag id3v1 = mp3.getId3v1Properties();
        assertEquals("OldTitle", id3v1.getTitle());
        assertEquals("1999", id3v1.getYear());
        assertEquals(7, id3v1.getTrackNumber());
        Id3v2Tag id3v2 = mp3.getId3v2Properties();
        assertEquals("Song", ((TextFrame) id3v2.getFrames()[0]).getText());
        assertEquals("Ärtist", ((TextFrame) id3v2.getFrames()[1]).getText());
        assertEquals("hello", mp3.getLyrics3v2Properties().getLyrics());
        assertEquals("ApeT!", mp3.getAPEv2().getTitle());
        assertEquals(3, mp3.getAPEv2().getTrack());
        mp3.dispose();
    }

    @Test
    void unsynchronisedAndLengthIndicatedId3v2FramesReadAsWritten() throws Exception {
        // "ÿà" in ISO-8859-1 with a zero byte put after 0xFF; the v2.3 frame size counts the bytes before that.
        byte[] unsynchronised = {0, (byte) 0xFF, 0, (byte) 0xE0};
        byte[][] files = {MediaFiles.mp3Title(3, 0x80, 0, 3, unsynchronised), MediaFiles.mp3Title(4, 0, 0x02, 4, unsynchronised),
                MediaFiles.mp3Title(4, 0, 0x01, 10, new byte[] {0, 0, 0, 6, 0, 'T', 'i', 't', 'l', 'e'})};
        String[] expected = {"\u00FF\u00E0", "\u00FF\u00E0", "Title"};
        for (int i = 0; i < files.length; i++) {
            Mp3Format mp3 = new Mp3Format(file("title" + i + ".mp3", files[i]).toString());
            assertEquals(expected[i], ((TextFrame) mp3.getId3v2Properties().getFrames()[0]).getText());
            mp3.dispose();
        }
    }

    @Test
    void wavReadsTheAudioInfo() throws Exception {
        WavFormat wav = new WavFormat(file("sound.wav", MediaFiles.wav()).toString());
        WavAudioInfo info = wav.getAudioInfo();
        assertEquals(2, info.getNumberOfChannels());
        assertEquals(44100, info.getSampleRate());
        assertEquals(16, info.getBitsPerSample());
        wav.dispose();
    }

    @Test
    void aviReadsTheMainHeader() throws Exception {
        AviFormat avi = new AviFormat(file("clip.avi", MediaFiles.avi()).toString());
        AviHeader header = avi.getHeader();
        assertEquals(40000, header.getMicroSecPerFrame());
        assertEquals(2, header.getStreams());
        assertEquals(320, header.getWidth());
        assertEquals(240, header.getHeight());
        avi.dispose();
    }

    @Test
    void movListsTheTopLevelAtoms() throws Exception {
        MovFormat mov = new MovFormat(file("clip.mov", MediaFiles.mov()).toString());
        QuickTimeAtom[] atoms = mov.getQuickTimeInfo().getAtoms();
        assertEquals("ftyp", atoms[0].getType());
        assertEquals("moov", atoms[1].getType());
        assertEquals(20, atoms[1].getOffset());
        assertEquals(16, atoms[1].getSize());
        mov.dispose();
    }

    @Test
    void flvReadsTheHeader() throws Exception {
        FlvFormat flv = new FlvFormat(file("clip.flv", MediaFiles.flv()).toString());
        FlvHeader header = flv.getHeader();
        assertEquals(1, header.getVersion());
        assertTrue(header.hasAudioTags());
        assertFalse(header.hasVideoTags());
        flv.dispose();
    }

    @Test
    void matroskaReadsTheEbmlHeaderAndSegmentInfo() throws Exception {
        MatroskaFormat mkv = new MatroskaFormat(file("clip.webm", MediaFiles.webm("Title!")).toString());
        assertEquals("webm", mkv.getEbmlHeader().getDocType());
        assertEquals("video/webm", mkv.getMIMEType());
        MatroskaSegmentInfoMetadata segment = mkv.getSegments()[0];
        assertEquals("Title!", segment.getTitle());
        assertEquals(1000000, segment.getTimecodeScale());
        assertEquals(2500.0, segment.getScaledDuration());
        mkv.dispose();
    }

    @Test
    void onlyAStereoModeOtherThanMonoMakesMatroska3d() throws Exception {
        MatroskaFormat mono = new MatroskaFormat(file("mono.mkv", MediaFiles.mkv(0)).toString());
        assertEquals(MatroskaContentType.Video, mono.getContentType());
        assertEquals("video/x-matroska", mono.getMIMEType());
        mono.dispose();
        MatroskaFormat stereo = new MatroskaFormat(file("stereo.mkv", MediaFiles.mkv(1)).toString());
        assertEquals(MatroskaContentType.Video3D, stereo.getContentType());
        assertEquals("video/x-matroska-3d", stereo.getMIMEType());
        stereo.dispose();
    }

    @Test
    void matroskaDisplayWidthDefaultsToThePixelWidthLessBothCrops() throws Exception {
        MatroskaFormat mkv = new MatroskaFormat(file("mono.mkv", MediaFiles.mkv(0)).toString());
        mkv.getContentType();
        Field document = MatroskaFormat.class.getDeclaredField("document");
        document.setAccessible(true);
        MatroskaVideoTrackMetadata track = (MatroskaVideoTrackMetadata) ((MatroskaDocument) document.get(mkv)).getTracks().get_Item(0);
        assertEquals(86L, track.getDisplayWidth());
        mkv.dispose();
    }

    @Test
    void asfReadsDescriptorsAndTheAudioStream() throws Exception {
        AsfFormat asf = new AsfFormat(file("sound.wma", MediaFiles.asf("My title")).toString());
        AsfMetadata info = asf.getAsfInfo();
        assertEquals("11111111-2222-3333-4444-555555555555", info.getFileId().toString());
        java.util.Map<String, String> descriptors = new java.util.HashMap<String, String>();
        for (AsfBaseDescriptor descriptor : info.getMetadataDescriptors()) {
            descriptors.put(descriptor.getName(), String.valueOf(descriptor.getValue()));
        }
        assertEquals("My title", descriptors.get("Title"));
        assertEquals("Album!", descriptors.get("WM/AlbumTitle"));
        AsfAudioStreamProperty stream = (AsfAudioStreamProperty) info.getStreamProperties()[0];
        assertEquals(2, stream.getChannels());
        assertEquals(44100, stream.getSamplesPerSecond());
        assertEquals("fr", stream.getLanguage());
        assertEquals(400000L, stream.getAverageTimePerFrame());
        asf.dispose();
    }

    @Test
    void torrentReadsTheMetainfo() throws Exception {
        TorrentFormat torrent = new TorrentFormat(file("a.torrent", MediaFiles.torrent("hello")).toString());
        TorrentMetadata info = torrent.getTorrentInfo();
        assertEquals("http://tracker/", info.getAnnounce());
        assertEquals("hello", info.getComment());
        assertEquals("test", info.getCreatedBy());
        assertEquals(1700000000000L, info.getCreationDate().getTime());
        assertEquals(16384, info.getPieceLength());
        assertEquals("a.txt", info.getSharedFiles()[0].getName());
        assertEquals(42, info.getSharedFiles()[0].getLength());
        torrent.dispose();
    }

    @Test
    void recognizeFormatHandsBackTheMatchingMediaClass() throws Exception {
        byte[][] files = {MediaFiles.mp3("Song"), MediaFiles.wav(), MediaFiles.avi(), MediaFiles.mov(), MediaFiles.flv(),
                MediaFiles.webm("Title!"), MediaFiles.asf("My title"), MediaFiles.torrent("hello")};
        Class<?>[] expected = {Mp3Format.class, WavFormat.class, AviFormat.class, MovFormat.class, FlvFormat.class,
                MatroskaFormat.class, AsfFormat.class, TorrentFormat.class};
        for (int i = 0; i < files.length; i++) {
            FormatBase format = FormatFactory.recognizeFormat(file("media" + i, files[i]).toString());
            assertEquals(expected[i], format.getClass(), expected[i].getSimpleName());
            format.dispose();
        }
    }

    @Test
    void anUpdatedId3v2TagIsWrittenBeforeTheAudioAndReadBack() throws Exception {
        Mp3Format mp3 = new Mp3Format(file("song.mp3", MediaFiles.mp3("Song")).toString());
        Id3v2Tag tag = mp3.getId3v2Properties();
        ((TextFrame) tag.getFrames()[0]).setText("A much longer song title");
        mp3.updateId3v2(tag);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mp3.save(out);
        mp3.dispose();

        Mp3Format saved = new Mp3Format(new ByteArrayInputStream(out.toByteArray()));
        TagFrame[] frames = saved.getId3v2Properties().getFrames();
        assertEquals("A much longer song title", ((TextFrame) frames[0]).getText());
        assertEquals(5, frames.length);
        assertEquals(7, ((PlayCounterFrame) frames[4]).getValue());
        assertTrue(frames[4].getFlags().getReadOnly());
        assertFalse(frames[0].getFlags().getReadOnly());
        assertEquals(128, saved.getAudioDetails().getBitrate());
        assertEquals("OldTitle", saved.getId3v1Properties().getTitle());
        saved.dispose();
    }

    @Test
    void evaluationModeRefusesRemovalsAndLicensedReads() throws Exception {
        Mp3Format mp3 = new Mp3Format(file("song.mp3", MediaFiles.mp3("Song")).toString());
        assertThrows(BelvoVioMetadataException.class, mp3::removeId3v2);
        assertThrows(BelvoVioMetadataException.class, mp3::cleanMetadata);
        mp3.dispose();

        MatroskaFormat mkv = new MatroskaFormat(file("clip.webm", MediaFiles.webm("Title!")).toString());
        assertThrows(BelvoVioMetadataException.class, mkv::getTracks);
        assertThrows(BelvoVioMetadataException.class, mkv::getTags);
        // The list leaves the tracks out instead: EBML header, one segment, MIME type.
        assertEquals(3, mkv.getMetadata().length);
        mkv.dispose();

        TorrentFormat torrent = new TorrentFormat(file("a.torrent", MediaFiles.torrent("hello")).toString());
        torrent.getTorrentInfo().setComment("changed");
        assertThrows(BelvoVioMetadataException.class, () -> torrent.save(new ByteArrayOutputStream()));
        torrent.dispose();
    }

    @Test
    void cleaningAnMp3LeavesOnlyItsAudio() throws Exception {
        Mp3Format mp3 = new Mp3Format(file("song.mp3", MediaFiles.mp3("Song")).toString());
        // Behind cleanMetadata's licence check: its removals of the four tags.
        for (Class<?> tag : new Class<?>[] {Id3v1Tag.class, Id3v2Tag.class, Apev2Metadata.class, Lyrics3Tag.class}) {
            mp3.metadataStore.getEntry(tag).remove();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mp3.save(out);
        mp3.dispose();
        assertFalse(out.toString(java.nio.charset.StandardCharsets.ISO_8859_1).contains("LYRICS"));
        assertEquals(4 + 413, out.size());
    }
}
