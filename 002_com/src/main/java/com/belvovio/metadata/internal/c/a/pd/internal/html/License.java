/*
 * Takes a license as a name string or as a stream and hands it to a new l0if instance. The string
 * path first tries to convert the name through a helper and keeps the raw name if that throws. The
 * stream path buffers the whole input in memory first. The embedded flag is plain state, only read
 * and written through its getter and setter here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l12t;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class License {
    private static final Logger LOGGER;
    private boolean mEmbedded;

    static {
        LOGGER = Logger.getLogger(License.class.getName());
        // With parent handlers off, the INFO records below reach only handlers attached directly
        // to this logger, not the root console handler.
        LOGGER.setUseParentHandlers(false);
    }

    public License() {
        this.mEmbedded = false;
    }

    public boolean isEmbedded() {
        return this.mEmbedded;
    }

    public void setEmbedded(boolean embedded) {
        this.mEmbedded = embedded;
    }

    public void setLicense(String licenseName) throws Exception {
        String edition;
        lb editionType = lb.Professional;
        switch (editionType) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        if (licenseName == null) {
            throw new NullPointerException("licenseName");
        }
        String str = licenseName;
        // If conversion throws either caught exception type, the failure is logged and str keeps
        // the original licenseName, so processing continues with the unconverted text.
        try {
            str = com.belvovio.metadata.internal.c.a.pd.internal.l39k.lt.lI(licenseName);
        } catch (l12t e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lk e2) {
            LOGGER.log(Level.INFO, "Exception occur", e2);
        }
        new l0if().lI(str);
    }

    public void setLicense(InputStream stream) throws Exception {
        String edition;
        lb editionType = lb.Professional;
        switch (editionType) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        // Read the whole stream; available() and a single read() may return only part of it.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        // l0if reads the buffered bytes from memory; the caller's stream is left at its end and is
        // not closed here.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
        new l0if().lI(inputStream);
    }
}
