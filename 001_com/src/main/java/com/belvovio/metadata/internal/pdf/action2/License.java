/*
 * Reads a license from a stream into memory and hands the bytes to license loaders, each rereading
 * the same buffer from its start. A null stream, or one that yields fewer bytes than available()
 * reported, raises NullPointerException. Errors from LicenseLoader propagate to the caller, while
 * failures of the later loaders are logged at INFO and skipped.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.html.License3;
import com.belvovio.metadata.internal.c.a.pd.internal.common.CommonLicense;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.embedded.EmbeddedLicense;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class License {

    private static final Logger logger = ExceptionLogger.getLogger(License.class.getName());

    static {
        // Records from this logger are not passed to parent handlers, so the INFO logs below
        // appear only through handlers attached to this logger.
        logger.setUseParentHandlers(false);

        isShowsWarning = false;
    }

    private static boolean isShowsWarning;

    /**
     * Returns the flag that the static block sets to false.
     */
    public static boolean isLicensed() {
        return isShowsWarning;
    }

    public void setLicense(InputStream licenseStream)
            throws Exception {
        int Angle290Function = 0;
        EditionType edition = EditionType.Professional;

        String title = null;
        // Maps the edition to its title; any other edition value throws IllegalStateException.
        switch (edition) {
            case Professional:
                title = "Professional";
                break;
            case Enterprise:
                title = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        edition = EditionType.Professional;
        title = null;
        switch (edition) {
            case Professional:
                title = "Professional";
                break;
            case Enterprise:
                title = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (licenseStream == null) {
            throw new NullPointerException("stream");
        }

        // The buffer is sized by available() and filled by a single read: available() of 100 with
        // read returning 60 throws.
        byte[] bytes = new byte[licenseStream.available()];
        if (licenseStream.read(bytes) < bytes.length) {
            throw new NullPointerException("Licence stream can't be read properly.");
        }

        java.io.ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // LicenseLoader runs outside any try, so its exceptions leave this method before the other
        // loaders run.
        new LicenseLoader().load(bais);

        if (Angle290Function != 0) {
            try {
                bais.reset();
                EmbeddedLicense p = new EmbeddedLicense();
                p.setLicense(bais);
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }

            try {
                bais.reset();
                License3 p = new License3();
                p.setLicense(bais);
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        try {
            // reset rewinds the buffer to its start, so this loader reads every byte again.
            bais.reset();
            CommonLicense p = new CommonLicense();
            p.apply(bais);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }

        title = null;
    }
}
