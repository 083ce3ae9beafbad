/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import jakarta.mail.internet.MimeUtility;
import org.apache.poi.hsmf.MAPIMessage;
import org.apache.poi.hsmf.datatypes.AttachmentChunks;
import org.apache.poi.hsmf.datatypes.Chunk;
import org.apache.poi.hsmf.datatypes.MAPIProperty;
import org.apache.poi.hsmf.datatypes.NameIdChunks;
import org.apache.poi.hsmf.datatypes.PropertyValue;
import org.apache.poi.hsmf.datatypes.RecipientChunks;
import org.apache.poi.hsmf.datatypes.StringChunk;
import org.apache.poi.hsmf.exceptions.ChunkNotFoundException;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.LittleEndian;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mail engine's MapiMessage (an Outlook .msg file), handing on to POI HSMF; the
 * file itself is kept as a POIFS file system so that it can be written back.
 */
public class MapiMessage {
    private static final String ATTACHMENT_PREFIX = "__attach_version1.0_";
    private static final String PROPERTIES = "__properties_version1.0";
    /** Offset of the attachment count in the header of the top-level property stream. */
    private static final int ATTACHMENT_COUNT_OFFSET = 20;

    private final POIFSFileSystem fileSystem;
    private final MAPIMessage message;

    private MapiMessage(POIFSFileSystem fileSystem) throws IOException {
        this.fileSystem = fileSystem;
        this.message = new MAPIMessage(fileSystem);
    }

    /** Loads a message. */
    public static MapiMessage load(InputStream stream) {
        try {
            return new MapiMessage(new POIFSFileSystem(new ByteArrayInputStream(IOUtils.toByteArray(stream))));
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String getSubject() {
        try {
            return message.getSubject();
        } catch (ChunkNotFoundException e) {
            return null;
        }
    }

    public String getBody() {
        try {
            return message.getTextBody();
        } catch (ChunkNotFoundException e) {
            return null;
        }
    }

    /** The delivery time (property 0x0E06); the minimum date when the message has none. */
    public Date getDeliveryTime() {
        List<PropertyValue> date = message.getMainChunks().getProperties().get(MAPIProperty.MESSAGE_DELIVERY_TIME);
        if (date != null && !date.isEmpty()) {
            return ((Calendar) date.get(0).getValue()).getTime();
        }
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE);
    }

    /** The categories: the values of the named property "Keywords" of the public strings set. */
    public String[] getCategories() {
        long tag = message.getNameIdChunks() == null ? 0 : message.getNameIdChunks().getPropertyTag(
                NameIdChunks.PropertySetType.PS_PUBLIC_STRINGS.getClassID(), "Keywords", -1);
        List<String> categories = new ArrayList<String>();
        for (Map.Entry<MAPIProperty, List<Chunk>> property : message.getMainChunks().getAll().entrySet()) {
            if (tag != 0 && property.getKey().id == tag) {
                for (Chunk chunk : property.getValue()) {
                    if (chunk instanceof StringChunk) {
                        categories.add(((StringChunk) chunk).getValue());
                    }
                }
            }
        }
        return categories.toArray(new String[0]);
    }

    /** The recipients. */
    public GenericList<MapiRecipient> getRecipients() {
        GenericList<MapiRecipient> result = new GenericList<MapiRecipient>();
        for (RecipientChunks recipient : message.getRecipientDetailsChunks()) {
            result.addItem(new MapiRecipient(recipient.getRecipientEmailAddress()));
        }
        return result;
    }

    /** The transport headers. */
    public HeaderCollection getHeaders() {
        HeaderCollection headers = new HeaderCollection();
        try {
            String[] lines = message.getHeaders();
            if (lines != null) {
                // A line that starts with a space or tab goes on with the header before it.
                for (String line : MimeUtility.unfold(String.join("\r\n", lines)).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
        } catch (ChunkNotFoundException e) {
            // no transport headers
        }
        return headers;
    }

    /** The attachments. */
    public MapiAttachmentCollection getAttachments() {
        List<MapiAttachment> attachments = new ArrayList<MapiAttachment>();
        for (AttachmentChunks chunks : message.getAttachmentFiles()) {
            attachments.add(new MapiAttachment(chunks));
        }
        return new MapiAttachmentCollection(this, attachments);
    }

    /** Writes the message. */
    public void save(OutputStream stream) {
        try {
            fileSystem.writeFilesystem(stream);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void dispose() {
        try {
            fileSystem.close();
        } catch (IOException e) {
            // nothing to release
        }
    }

    /** Deletes the attachment storages and sets the attachment count of the message to 0. */
    void removeAttachments() {
        try {
            DirectoryEntry root = fileSystem.getRoot();
            for (String name : new ArrayList<String>(root.getEntryNames())) {
                if (name.startsWith(ATTACHMENT_PREFIX)) {
                    delete(root.getEntry(name));
                }
            }
            DocumentEntry properties = (DocumentEntry) root.getEntry(PROPERTIES);
            byte[] data;
            try (DocumentInputStream in = new DocumentInputStream(properties)) {
                data = IOUtils.toByteArray(in);
            }
            LittleEndian.putInt(data, ATTACHMENT_COUNT_OFFSET, 0);
            fileSystem.createOrUpdateDocument(new ByteArrayInputStream(data), PROPERTIES);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static void delete(Entry entry) {
        if (entry instanceof DirectoryEntry) {
            for (String name : new ArrayList<String>(((DirectoryEntry) entry).getEntryNames())) {
                try {
                    delete(((DirectoryEntry) entry).getEntry(name));
                } catch (java.io.FileNotFoundException e) {
                    // already gone
                }
            }
        }
        entry.delete();
    }
}
