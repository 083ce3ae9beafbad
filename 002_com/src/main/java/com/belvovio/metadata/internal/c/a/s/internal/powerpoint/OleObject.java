package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.internal.helpers.Logger2;
import com.belvovio.metadata.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.storage.CompoundFile;
import com.belvovio.metadata.internal.core.api.shared.internal.storage.CompoundFileStream;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Guid;

public class OleObject {

    private DocumentPart document;
    private byte[] oleHeader = new byte[] {0x00, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46};

    public OleObject() {
        this.setDocument(new DocumentPart());
    }

    public OleObject(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            read(memoryStream);
        } finally {
            if (memoryStream != null) memoryStream.dispose();
        }
    }

    public final DocumentPart getDocument() {
        return document;
    }

    public final void setDocument(DocumentPart aValue) {
        document = aValue;
    }

    public final void read(SeekableStream seekableStream) {
        CompoundFile compoundFile = new CompoundFile(seekableStream);
        CompoundFileStream oleStream = (CompoundFileStream) compoundFile.getRootStorage().getEntry("\u0001Ole");
        if (oleStream != null) {
            MemoryStream2 memoryStream = new MemoryStream2(oleStream.getData());
            try {
                StreamByteReader streamByteReader = new StreamByteReader(memoryStream);
                try {
                    this.document = new DocumentPart(streamByteReader);
                } catch (RecordReadException exception) {
                    Logger2.log(exception);
                    this.document = null;
                } finally {
                    if (streamByteReader != null) streamByteReader.dispose();
                }
            } finally {
                if (memoryStream != null) memoryStream.dispose();
            }
        }
    }

    public final void write(SeekableStream seekableStream) {
        CompoundFile compoundFile = new CompoundFile();
        if (getDocument() != null) {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter writer = new com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter(memoryStream);
                try {
                    getDocument().write(writer);
                } finally {
                    if (writer != null) writer.dispose();
                }

                memoryStream.flush();
                CompoundFileStream olestream = new CompoundFileStream("\u0001Ole");
                olestream.setData(memoryStream.toArray());
                olestream.setClassId(Guid.DEFAULT.toByteArray());
                compoundFile.getRootStorage().add(olestream);
                compoundFile.getRootStorage().setClassId(this.oleHeader);
            } finally {
                if (memoryStream != null) memoryStream.dispose();
            }
        }

        compoundFile.save(seekableStream);
    }

}
