package com.belvovio.metadata.legacy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OfficeFormatsTest {
    @TempDir
    Path dir;

    @Test
    void readsVisioCompanyAndCategoryFromVsdxAndVsd() throws Exception {
        VisioFormat vsdx = new VisioFormat(OfficeFiles.vsdx(dir, "Network", "ACME", "Plans").toString());
        VisioMetadata metadata = (VisioMetadata) vsdx.getDocumentProperties();
        assertEquals("ACME", metadata.getCompany());
        assertEquals("Plans", metadata.getCategory());
        assertEquals(FileType.Vsdx, vsdx.getFileType());
        vsdx.dispose();

        VisioFormat vsd = new VisioFormat(OfficeFiles.write(dir, "drawing.vsd", OfficeFiles.vsd("Floor", "Initech", "Sites")).toString());
        metadata = (VisioMetadata) vsd.getDocumentProperties();
        assertEquals("Initech", metadata.getCompany());
        assertEquals("Sites", metadata.getCategory());
        assertEquals(FileType.Vsd, vsd.getFileType());
        vsd.dispose();
    }

    @Test
    void readsAOneNoteSection() throws Exception {
        OneNoteFormat note = new OneNoteFormat(OfficeFiles.write(dir, "notes.one", OfficeFiles.oneNote()).toString());
        assertEquals(0, note.getPages().length);
        assertFalse(note.isProtected());
        note.dispose();
    }

    @Test
    void readsAnEmlsSubjectSenderCopiesAndAttachments() throws Exception {
        EmlFormat eml = new EmlFormat(OfficeFiles.write(dir, "mail.eml", OfficeFiles.eml()).toString());
        EmlMetadata info = eml.getEmlInfo();
        assertEquals("Quarterly report", info.getSubject());
        assertEquals("alice@example.com", info.getMailAddressFrom());
        assertArrayEquals(new String[] {"carol@example.com", "dave@example.com"}, info.getCC());
        assertArrayEquals(new String[] {"report.bin", "äöü.txt"}, info.getAttachments());
        assertEquals("<abc@example.com>", info.getHeaders().get("Message-ID"));
        eml.dispose();
    }

    @Test
    void readsAnOutlookMessage() throws Exception {
        OutlookMessage msg = new OutlookMessage(OfficeFiles.write(dir, "mail.msg", OfficeFiles.msg("Hi there", "bob@example.com", "Red", "Blue")).toString());
        OutlookMessageMetadata info = msg.getMsgInfo();
        assertEquals("Hi there", info.getSubject());
        assertEquals("Body text", info.getBody());
        assertArrayEquals(new String[] {"bob@example.com"}, info.getRecipients());
        assertArrayEquals(new String[] {"file.txt"}, info.getAttachments());
        assertArrayEquals(new String[] {"Red", "Blue"}, info.getCategories());
        assertEquals(Instant.parse("2024-05-07T10:11:12Z"), info.getDeliveryTime().toInstant());
        // A folded header line goes on in the next.
        assertEquals("from a.example.com\tby b.example.com", info.getHeaders().get("Received"));
        assertEquals("bob@example.com, carol@example.com", info.getHeaders().get("To"));
        msg.dispose();
    }

    @Test
    void readsAVCardsEmailAndRecords() throws Exception {
        VCardFormat vcard = new VCardFormat(OfficeFiles.write(dir, "john.vcf", OfficeFiles.vcards("John")).toString());
        VCardMetadata card = vcard.getVCardInfo()[0];
        assertArrayEquals(new String[] {"john@example.com"}, card.getCommunicationRecordset().getEmails());
        VCardTextRecordMetadata[][] records = {card.getCommunicationRecordset().getEmailRecords(),
                card.getIdentificationRecordset().getNicknameRecords(), card.getOrganizationalRecordset().getTitleRecords(),
                card.getExplanatoryRecordset().getNoteRecords(), card.getExplanatoryRecordset().getCategoryRecords(),
                card.getExplanatoryRecordset().getUrlRecords(), card.getDeliveryAddressingRecordset().getLabelRecords(),
                card.getCommunicationRecordset().getLanguageRecords()};
        String[] values = {"john@example.com", "Jo", "Chief", "Tea", "Work", "http://example.com/", "1 Main St", "en"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], records[i][0].getValue());
        }
        vcard.dispose();
    }

    @Test
    void recognizeFormatHandsBackTheMatchingOfficeClass() throws Exception {
        Object[][] cases = {
                {OfficeFiles.vsdx(dir, "t", "c", "k"), VisioFormat.class},
                {OfficeFiles.write(dir, "a", OfficeFiles.vsd("t", "c", "k")), VisioFormat.class},
                {OfficeFiles.write(dir, "b", OfficeFiles.oneNote()), OneNoteFormat.class},
                {OfficeFiles.write(dir, "c", OfficeFiles.mppContainer()), MppFormat.class},
                {OfficeFiles.write(dir, "d", OfficeFiles.eml()), EmlFormat.class},
                {OfficeFiles.write(dir, "e", OfficeFiles.msg("s", "r@example.com")), OutlookMessage.class},
                {OfficeFiles.write(dir, "f", OfficeFiles.vcards("Ann")), VCardFormat.class}};
        for (Object[] c : cases) {
            FormatBase format = FormatFactory.recognizeFormat(c[0].toString());
            assertEquals(c[1], format.getClass(), c[0].toString());
            format.dispose();
        }
    }

    @Test
    void evaluationModeLimitsReadsAndRefusesChanges() throws Exception {
        // Unlicensed, Visio reads only its first five core properties (Title comes later) and no custom one.
        VisioFormat visio = new VisioFormat(OfficeFiles.vsdx(dir, "Network", "ACME", "Plans").toString());
        VisioMetadata metadata = (VisioMetadata) visio.getDocumentProperties();
        assertNull(metadata.getTitle());
        assertFalse(Arrays.asList(metadata.getKeys()).contains("Owner"));
        assertThrows(BelvoVioMetadataException.class, visio::cleanMetadata);
        visio.dispose();

        // Unlicensed, only the first vCard is kept.
        VCardFormat vcard = new VCardFormat(OfficeFiles.write(dir, "two.vcf", OfficeFiles.vcards("Ann", "Ben")).toString());
        assertEquals(1, vcard.getVCardInfo().length);
        vcard.dispose();

        EmlFormat eml = new EmlFormat(OfficeFiles.write(dir, "mail.eml", OfficeFiles.eml()).toString());
        assertThrows(BelvoVioMetadataException.class, eml::removeAttachments);
        eml.dispose();
        OutlookMessage msg = new OutlookMessage(OfficeFiles.write(dir, "mail.msg", OfficeFiles.msg("s", "r@example.com")).toString());
        assertThrows(BelvoVioMetadataException.class, msg::removeAttachments);
        msg.dispose();
        MppFormat project = new MppFormat(OfficeFiles.write(dir, "plan.mpp", OfficeFiles.mppContainer()).toString());
        assertThrows(BelvoVioMetadataException.class, project::cleanMetadata);
        project.dispose();
    }
}
