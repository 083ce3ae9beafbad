/*
 * Applies a license, given either as a file name or as a stream, by handing it to LicenseLoader,
 * and holds a process-wide licensed flag plus a per-instance applied flag. The name overload runs
 * the name through FileNameValidator and falls back to the raw name if validation throws. The
 * stream overload copies the stream into memory first. Both overloads resolve an edition label
 * from a fixed Professional value before checking their input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.DocReference;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.LicenseRequired;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlrender.FileNameValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LicenseException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HtmlLicense {
    /**
     * The logger instance
     */
    private static final Logger logger = Logger.getLogger(HtmlLicense.class.getName());
    /**
     * Static, so one value is shared by every instance; setLicensed and isLicensed read and write
     * it without synchronization.
     */
    private static boolean licensed = false;
    @Deprecated
    private boolean applied = false;

    static {
        // Set up Logger settings
        HtmlLicense.logger.setUseParentHandlers(false);
    }

    /**
     * Gets the license status
     *
     * @return Returns the license status
     */
    public static boolean isLicensed() {
        return licensed;
    }

    public static void setLicensed(boolean licensed) {
        HtmlLicense.licensed = licensed;
    }

    public boolean isApplied() {
        return this.applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    @LicenseRequired
    @DocReference(value = "M:Aspose.Html.License.SetLicense(string)")
    public void setLicense(String licenseName) throws Exception {
        // The edition is fixed to Professional, so this switch takes the first case and the
        // default throw is not reached for this value.
        Edition firstEdition = Edition.Professional;
        switch (firstEdition) {
            case Professional: {
                String unusedEdition = "Professional";
                break;
            }
            case Enterprise: {
                String unusedEdition = "Enterprise";
                break;
            }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        Edition secondEdition = Edition.Professional;
        String edition;
        // Same selection as above, but the label is kept in edition; with Professional it is
        // "Professional".
        switch (secondEdition) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
        String editionName = edition;

        // Checked after both switches, so a null name still runs them before the
        // NullPointerException carrying the parameter name.
        if (licenseName == null)
            throw new NullPointerException("licenseName");

        // Try to validate a license file name
        String name = licenseName;
        try {
            // If FileNameValidator throws LicenseException or ArgumentNullException, the error is
            // logged at INFO and name keeps the caller's string, so LicenseLoader still receives
            // it; other exceptions propagate.
            name = FileNameValidator.validate(licenseName);
        } catch (LicenseException e) {
            HtmlLicense.logger.log(Level.INFO, "Exception occur", e);
        } catch (ArgumentNullException e) {
            HtmlLicense.logger.log(Level.INFO, "Exception occur", e);
        }
        // Set the license file
        new LicenseLoader().setLicense(name);
    }

    public void setLicense(InputStream stream) throws Exception {
        Edition firstEdition = Edition.Professional;
        switch (firstEdition) {
            case Professional: {
                String unusedEdition = "Professional";
                break;
            }
            case Enterprise: {
                String unusedEdition = "Enterprise";
                break;
            }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        Edition secondEdition = Edition.Professional;
        String edition;
        switch (secondEdition) {
            case Professional:
                edition = "Professional";
                break;
            case Enterprise:
                edition = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        if (stream == null)
            throw new NullPointerException("stream");

        // The buffer is sized from available(), and a single read must fill it or a
        // NullPointerException is thrown. With 0 bytes available the buffer is empty, the read
        // returns 0, and LicenseLoader gets an empty stream.
        byte[] bytes = new byte[stream.available()];
        if (stream.read(bytes) < bytes.length) {
            throw new NullPointerException("Licence stream can't be read properly.");
        }
        // LicenseLoader reads an in-memory copy; the caller's stream is not closed here.
        ByteArrayInputStream ms = new ByteArrayInputStream(bytes);
        new LicenseLoader().setLicense(ms);
        String editionName = edition;
    }
}
