/*
 * Loads a license by name, stream or file through the shared LicenseProvider, then checks the
 * resulting status code. Each setLicense overload hands its source to the provider and copies the
 * provider's state into the static LicenseStatus.state, which isLicensed reads. It then passes the
 * provider's integer result to LicenseValidator. A nonzero code ends in a FrameworkException whose
 * message depends on the code. Load failures of any kind are rethrown as FrameworkException
 * carrying only the original message text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.EditionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.FileStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dates.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;

import java.io.File;
import java.io.InputStream;

public class License {
    public static boolean isLicensed() {
        int limit = 10;
        int value;
        // The loop always ends at 49, so only the state check is reached.
        for (value = 1; value <= limit; value *= 7) {}
        if (value == 50) {
            return applyLicense();
        }
        if (value == 30) {
            return applyLicenseStream(null);
        }
        if (4 == 4) {
            // Reads the static state last written by a setLicense call, so the answer is shared by
            // every caller in the same class loader.
            return LicenseStatus.state == LicenseState.Licensed;
        }
        return false;
    }

    /**
     * Resolves a license by name, with the calling class as context, then stores and validates the
     * provider's result.
     */
    public void setLicense(String licenseName) {
        EditionType edition = EditionType.Professional;
        switch (edition) {
            case Professional:
                {
                    String editionLabel = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionLabel = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        EditionType selectedEdition = EditionType.Professional;
        String allowedEdition;
        switch (selectedEdition) {
            case Professional:
                allowedEdition = "Professional";
                break;
            case Enterprise:
                allowedEdition = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        String checkedEdition = allowedEdition;

        if (licenseName == null) {
            // Throws a plain NullPointerException, unlike applyLicenseStream, which throws
            // ArgumentNullException for a null argument.
            throw new NullPointerException("licenseName");
        }


        int licenseStatus = 0;
        // Holds whatever the load throws, Errors included, so one FrameworkException can be raised
        // after the try block.
        Throwable th = null;
        LicenseProvider licenseProvider = LicenseProvider.getInstance();

        try
        {
            Class<?> referer = null;
        
            try {
            	// Frame 0 is this method and frame 1 its direct caller, so index 2 names the class
            	// one step further up the call chain.
            	StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            	String className = stackTrace[2].getClassName();
            	// The class is loaded through License's own class loader; if that fails, or the
            	// trace is shorter than three frames, the exception is swallowed and referer stays
            	// null.
            	referer = License.class.getClassLoader().loadClass(className);
            } catch (Exception e) {
                //NOP
            }

            // The referer may be null here, and the provider receives it unchanged.
            licenseStatus = licenseProvider.loadFromName(licenseName, referer);
        }
        catch (Throwable t) { th = t; }

        if (th != null) {
            throw new FrameworkException("Failed to set license. Details: " + th.getMessage());
        }

        // The state is stored before validation because the validator compares this field with the
        // provider's current state.
        LicenseStatus.state = LicenseProvider.getLicenseState();
        new LicenseValidator().validate(licenseStatus);
    }

    /**
     * Same flow as the name overload, but the provider reads the license from the given stream,
     * and there is no caller lookup.
     */
    public void setLicense(InputStream stream) {
        EditionType edition = EditionType.Professional;
        switch (edition) {
            case Professional:
                {
                    String editionLabel = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionLabel = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        EditionType selectedEdition = EditionType.Professional;
        String allowedEdition;
        switch (selectedEdition) {
            case Professional:
                allowedEdition = "Professional";
                break;
            case Enterprise:
                allowedEdition = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }

        if (stream == null) {
            throw new NullPointerException("stream");
        }

        int licenseStatus = 0;
        LicenseProvider licenseProvider = LicenseProvider.getInstance();

        try {
            // Any Throwable from the provider becomes a FrameworkException with a formatted
            // message, so LicenseStatus.state is left untouched on failure.
            licenseStatus = licenseProvider.loadFromStream(stream);
        } catch (Throwable e) {
            throw new FrameworkException(
                    String.format("Failed to set license. Details: %s", e.getMessage()));
        }

        String checkedEdition = allowedEdition;
        LicenseStatus.state = LicenseProvider.getLicenseState();
        new LicenseValidator().validate(licenseStatus);
    }

    /**
     * Opens the file through FileStreams and delegates to the stream overload; any Exception from
     * opening or loading is rethrown as a new FrameworkException carrying only its message.
     */
    public void setLicense(File file) {
        try {
            this.setLicense(FileStreams.openRead(file));
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Writes Licensed into the shared state directly, without consulting LicenseProvider, and
     * always reports true.
     */
    private static boolean applyLicense() {
        LicenseStatus.state = LicenseState.Licensed;
        return true;
    }

    private static boolean applyLicenseStream(InputStream stream) {
        EditionType edition = EditionType.Professional;
        switch (edition) {
            case Professional:
                {
                    String editionLabel = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionLabel = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        EditionType selectedEdition = EditionType.Professional;
        String allowedEdition;
        switch (selectedEdition) {
            case Professional:
                allowedEdition = "Professional";
                break;
            case Enterprise:
                allowedEdition = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }

        // A null stream is rejected, but a non-null stream is never read; the state is set to
        // Licensed regardless of its content.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        String checkedEdition = allowedEdition;
        LicenseStatus.state = LicenseState.Licensed;
        return true;
    }
    /**
     * Inner class, created fresh for each setLicense call; it keeps no state of its own and only
     * turns a status code into either a return or an exception.
     */
    private class LicenseValidator {
        void validate(int licenseState) {
            EditionType edition = EditionType.Enterprise;
            switch (edition) {
                case Professional:
                    {
                        String editionLabel = "Professional";
                        break;
                    }
                case Enterprise:
                    {
                        String editionLabel = "Enterprise";
                        break;
                    }
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            EditionType selectedEdition = EditionType.Professional;
            String allowedEdition;
            switch (selectedEdition) {
                case Professional:
                    allowedEdition = "Professional";
                    break;
                case Enterprise:
                    allowedEdition = "Enterprise";
                    break;
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            String checkedEdition = allowedEdition;

            // Zero is the only code that returns normally.
            if (licenseState == 0) {
                return;
            }

            // A state that differs from the provider's is reported as expired.
            if (LicenseStatus.state != LicenseProvider.getLicenseState()) {
                licenseState = 4;
            }

            String message;
            // Codes 1 to 4 map to fixed messages, and any other value is treated as an encoded
            // date.
            if (licenseState == 1) {
                message = "This license is disabled, please contact Examplesoft to obtain a new license.";
            } else if (licenseState == 2) {
                message = "The license signature is invalid.";
            } else if (licenseState == 3) {
                message = "The license is not valid for this product.";
            } else if (licenseState == 4) {
                message = "The license has expired.";
            } else {
                StringBuilder license = new StringBuilder();
                // Masking reads the int as an unsigned 32-bit value, so a negative code still
                // gives a positive long.
                long dateToReverse = licenseState & 0xFFFFFFFFL;
                // Each low digit d is replaced by 9 minus d and prepended, and the loop stops once
                // the remainder is 10 or less, which drops it. For example, 123 gives 6, then 7
                // before it, leaving "76" once the remainder 1 ends the loop.
                while (dateToReverse > 10) {
                    license.insert(0, 9L - dateToReverse % 10L);
                    dateToReverse /= 10;
                }
                // The rebuilt digit string must match the eight-character ddMMyyyy pattern to be
                // read as a date.
                DateParser releaseDate = DateParser.parseExact(license.toString(), "ddMMyyyy",
                        CultureConverter.getCulture());
                DateParser minDate = DateParser.parseExact("2019.11.05", "yyyy.MM.dd",
                        CultureConverter.getCulture());
                message = String.format(
                        "The subscription included in this license allows free upgrades until %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.",
                        releaseDate.format("dd MMM yyyy", CultureConverter.getCulture()),
                        minDate.format("dd MMM yyyy", CultureConverter.getCulture()));
            }

            // Every nonzero code ends here, after LicenseStatus.state has already been updated by
            // the caller.
            throw new FrameworkException(message);
        }
    }
}
