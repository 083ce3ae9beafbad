/*
 * Applies a license from a name, a stream or a file: each public setLicense overload passes its
 * input to the LicenseValidator singleton, stores the validator's status in
 * LicenseStateHolder.state, and gives the returned integer code to LicenseFailureReporter. The
 * File overload opens the file and delegates to the stream overload. A code of 0 returns normally,
 * codes 1 to 5 throw FrameworkException with a fixed message, and any other code throws a message
 * built from a date carried in the code's digits. The state is written before reporting because
 * the reporter compares it with the validator's current status.
 */
package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Edition;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseStateHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FileStreams;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseStatus;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseValidator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

import java.io.File;
import java.io.InputStream;

public class License {
    /**
     * Messages keyed by error codes 1 to 5, read only by the reporter; codes 2 and 5 share the
     * same text.
     */
    private static final Dictionary<Byte, String> errorCodesMessages;
    private static final String renewSubscriptionStartMessage = "The subscription included in this license allows free upgrades until";

    static {
        // Filled once when the class loads, so the map is complete before any setLicense call can
        // report an error.
        errorCodesMessages = new Dictionary<>();
        errorCodesMessages.addItem(Byte.valueOf((byte) 1),
                "This license is disabled, please contact ExampleVendor to obtain a new license.");
        errorCodesMessages.addItem(Byte.valueOf((byte) 2),
                "Invalid license signature. Please make sure the license file was not modified.");
        errorCodesMessages.addItem(Byte.valueOf((byte) 3),
                "The license is not valid for this product.");
        errorCodesMessages.addItem(Byte.valueOf((byte) 4),
                "The license has expired.");
        errorCodesMessages.addItem(Byte.valueOf((byte) 5),
                "Invalid license signature. Please make sure the license file was not modified.");
    }

    public void setLicense(String licenseName) {
        Edition edition = Edition.Professional;
        // The edition is fixed to Professional, so this switch always takes the Professional
        // branch; the default throw fires only for an edition outside the two cases.
        switch (edition) {
            case Professional:
                {
                    String editionName = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionName = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        Edition edition2 = Edition.Professional;
        String editionName;
        switch (edition2) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        String edition1 = editionName;
        // A null name throws NullPointerException before the validator is touched, so the shared
        // license state stays unchanged.
        if (licenseName != null) {
            int errorCode = 0;

            LicenseValidator licenseValidator = LicenseValidator.getInstance();
            try {
                Class<?> sourceClass = null;
                try {
                    // Resolve the class that called setLicense
                    String className = new Throwable().getStackTrace()[2].getClassName();
                    sourceClass = License.class.getClassLoader().loadClass(className);
                } catch (Exception ignored) {
                }
                errorCode = licenseValidator.validate(licenseName, sourceClass);
            } catch (Throwable e) {
                // Every Throwable from validation, Errors included, becomes a FrameworkException
                // that keeps only the message text, so the original stack trace is dropped.
                throw new FrameworkException("Failed to set license. Details: " + e.getMessage());
            }
            // Must run before the reporter, which compares LicenseStateHolder.state with the
            // validator's status and forces code 4 when they differ.
            LicenseStateHolder.state = LicenseValidator.getStatus();

            (new LicenseFailureReporter()).throwLicenseError(errorCode);
        } else {
            throw new NullPointerException("licenseName");
        }
    }

    /**
     * Package-level accessors that let the nested reporter read the static message table and the
     * prefix text.
     */
    static Dictionary<Byte, String> getErrorCodesMessages_internalized() {
        return errorCodesMessages;
    }

    static String getRenewSubscriptionStartMessage_internalized() {
        return renewSubscriptionStartMessage;
    }

    /**
     * Follows the same steps as the name overload but skips the caller-class lookup, calling the
     * single-argument validate instead.
     */
    public void setLicense(InputStream stream) {
        Edition edition = Edition.Professional;
        switch (edition) {
            case Professional:
                {
                    String editionName = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionName = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        Edition edition2 = Edition.Professional;
        String editionName;
        switch (edition2) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        String edition1 = editionName;
        if (stream != null) {
            int code = 0;
            LicenseValidator licenseValidator = LicenseValidator.getInstance();
            try {
                code = licenseValidator.validate(stream);
            } catch (Throwable e) {
                throw new FrameworkException("Failed to set license. Details: " + e.getMessage());
            }

            LicenseStateHolder.state = LicenseValidator.getStatus();
            LicenseFailureReporter licenseFailureReporter = new LicenseFailureReporter();
            licenseFailureReporter.throwLicenseError(code);
        } else {
            throw new NullPointerException("stream");
        }
    }

    /**
     * Any Exception, including a FrameworkException thrown by the stream overload, is wrapped
     * again with only its message.
     */
    public void setLicense(File path) {
        try {
            setLicense(FileStreams.open(path));
        } catch (Exception innerException) {
            throw new FrameworkException(innerException.getMessage());
        }
    }

    /**
     * Sets the shared state to Licensed directly, without consulting the validator, and always
     * returns true.
     */
    private static boolean markLicensed() {
        LicenseStateHolder.state = LicenseStatus.Licensed;
        return true;
    }

    /**
     * Rejects a null stream with ArgumentNullException, then marks the state Licensed without
     * reading from the stream.
     */
    private static boolean applyStreamLicense(InputStream stream) {
        Edition edition = Edition.Professional;
        switch (edition) {
            case Professional:
                {
                    String editionName = "Professional";
                    break;
                }
            case Enterprise:
                {
                    String editionName = "Enterprise";
                    break;
                }
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        Edition edition2 = Edition.Professional;
        String editionName;
        switch (edition2) {
            case Professional:
                editionName = "Professional";
                break;
            case Enterprise:
                editionName = "Enterprise";
                break;
            default:
                throw new InvalidOperationException("Invalid edition type.");
        }
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        String edition1 = editionName;

        LicenseStateHolder.state = LicenseStatus.Licensed;
        return true;
    }

    /**
     * Turns a validator code into either a normal return or a thrown FrameworkException whose
     * message depends on the code.
     */
    private static class LicenseFailureReporter {
        void throwLicenseError(int errorCode) {
            Edition edition = Edition.Enterprise;

            switch (edition) {
                case Professional:
                    {
                        String editionName = "Professional";
                        break;
                    }
                case Enterprise:
                    {
                        String editionName = "Enterprise";
                        break;
                    }
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }
            Edition edition2 = Edition.Professional;
            String editionName;
            switch (edition2) {
                case Professional:
                    editionName = "Professional";
                    break;
                case Enterprise:
                    editionName = "Enterprise";
                    break;
                default:
                    throw new InvalidOperationException("Invalid edition type.");
            }

            String edition1 = editionName;
            // Zero means validation passed, so nothing is thrown.
            if (errorCode != 0) {
                if (LicenseStateHolder.state != LicenseValidator.getStatus()) {
                    // If the stored state no longer matches the validator's status, the code is
                    // replaced by 4, the expired-license message.
                    errorCode = 4;
                }

                // Only codes 1 to 5 have table entries; zero never gets here, and negative or
                // larger codes go to the date message.
                String err = errorCode > 0 && errorCode <= 5 ? License.getErrorCodesMessages_internalized().get_Item((byte) errorCode)
                                  : getLicenseExpirationErrorMsg(errorCode);
                throw new FrameworkException(err);
            }
        }

        private String getLicenseExpirationErrorMsg(int errorCode) {
            // Codes above 5 carry the subscription end date as inverted decimal digits (ddMMyyyy)
            StringBuilder dataStr = new StringBuilder();
            // Treating the int as unsigned turns a negative code into a positive value of up to
            // 4294967295, so the digit loop always sees a non-negative number.
            long val = Integer.toUnsignedLong(errorCode);
            // Each step strips the last digit d and prepends 9 minus d; the loop stops once val is
            // 10 or less, so the leading digit is not emitted. For example, 123 becomes 6, then
            // 76, and the leading 1 is dropped.
            while (val > 10) {
                dataStr.insert(0, 9 - (val % 10));
                val /= 10;
            }
            // The decoded digits must form a ddMMyyyy string for parsing to succeed.
            ColorTable termDate = ColorTable.parse(dataStr.toString(), "ddMMyyyy", Encodings.getDefault());
            ColorTable releaseDate = ColorTable.parse("2023.11.14", "yyyy.MM.dd", Encodings.getDefault());
            // The message joins the shared prefix, the decoded date and the fixed release date,
            // both printed in dd MMM yyyy form.
            return String.format("%s %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.", License.getRenewSubscriptionStartMessage_internalized(), termDate.format("dd MMM yyyy", Encodings.getDefault()), releaseDate.format("dd MMM yyyy", Encodings.getDefault()));
        }
    }
}
