/*
 * Loads a license through LicenseChecker and turns a nonzero check result into an
 * AllocationException with a readable message. setLicense wraps any failure of the load itself,
 * then passes the integer result to EditionChecker.checkEdition, which returns quietly only for 0.
 * Codes 1 to 5 map to fixed texts in licenseMessages. Any other code is turned into a digit
 * string, parsed as a ddMMyyyy date and reported in a subscription-renewal message.
 */
package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Edition;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseChecker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseStatus;
import com.belvovio.metadata.internal.imaging.core.psd.internal.datetime.DateTime;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.globalization.Culture;

import java.io.InputStream;

/**
 * License class.
 */
public class ResourceAnchor {

    /**
     * Keys are the byte codes 1 to 5; codes 2 and 5 share the same text.
     */
    private static final ByteKeyDictionary<String> licenseMessages = new ByteKeyDictionary<String>(5);

    static {

        licenseMessages.add((byte)1, "This license is disabled, please contact Example Vendor to obtain a new license.");
        licenseMessages.add((byte)2, "Invalid license signature. Please make sure the license file was not modified.");
        licenseMessages.add((byte)3, "The license is not valid for this product.");
        licenseMessages.add((byte)4, "The license has expired.");
        licenseMessages.add((byte)5, "Invalid license signature. Please make sure the license file was not modified.");
    }


    /**
     * Loads a license from a stream.
     *
     * @param stream the license stream.
     */
    public void setLicense(InputStream stream) {
        String s1;
        switch (Edition.Professional) {
            case Professional:
                s1 = "Professional";
                break;
            case Enterprise:
                s1 = "Enterprise";
                break;
            default:
                throw new ArgumentException("Invalid edition type.");
        }

        String s2 ;
        switch (Edition.Professional) {
            case Professional:
                s2 = "Professional";
                break;
            case Enterprise:
                s2 = "Enterprise";
                break;
            default:
                throw new ArgumentException("Invalid edition type.");
        }

        // The null check runs only after the edition switches.
        if (stream == null) {
            throw new NullPointerException("stream");
        }

        LicenseChecker checker = LicenseChecker.getInstance();
        int checkResult;
        try {
            // Any Throwable, errors included, becomes an AllocationException; a null detail
            // message is appended as the text "null".
            checkResult = checker.loadLicense(stream);
        } catch (Throwable e) {
            throw new AllocationException("Failed to set license. Details: " + e.getMessage());
        }

        String edition = s2;
        EditionChecker ec = new EditionChecker();
        // checkEdition throws for every nonzero result, so setLicense returns normally only when
        // loadLicense returned 0.
        ec.checkEdition(checkResult);
    }

    private static class EditionChecker {

        void checkEdition(int value) {
            String s1;
            switch (Edition.Enterprise) {
                case Professional:
                    s1 = "Professional";
                    break;
                case Enterprise:
                    s1 = "Enterprise";
                    break;
                default:
                    throw new ArgumentException("Invalid edition type.");
            }
            String s2;
            switch (Edition.Professional) {
                case Professional:
                    s2 = "Professional";
                    break;
                case Enterprise:
                    s2 = "Enterprise";
                    break;
                default:
                    throw new ArgumentException("Invalid edition type.");
            }
            String edition = s2;
            // Zero is the success code and skips all message building.
            if (value != (int) 0) {
                // If the global status differs from the expected one, the code is forced to 4, the
                // expiry message, whatever the loader returned.
                int statusLicense = (LicenseStatus.getInstance().getStatus() == LicenseChecker.getExpectedStatus()) ? value : 4;
                String message;
                // Only 1 to 5 have fixed texts; every other value, negatives included, takes the
                // date path.
                if (statusLicense > 0 && statusLicense <= 5) {
                    message = licenseMessages.get((byte) statusLicense);
                } else {
                    StringBuilder builder = new StringBuilder();
                    // Masking reads the int as unsigned, so -1 becomes 4294967295 rather than a
                    // negative number.
                    long code = statusLicense & 0xffffffffL; // prepare unsigned int
                    // each date digit is stored as its nine's complement
                    while (code > 10) {
                        builder.insert(0, 9 - (code % 10));
                        code = code / 10;
                    }

                    Culture culture = Culture.getInvariant();
                    // The rebuilt string must match ddMMyyyy, eight digits, for this parse.
                    DateTime date1 = DateTime.parse(builder.toString(), "ddMMyyyy", culture);
                    DateTime date2 = DateTime.parse("2024.05.01", "yyyy.MM.dd", culture);

                    message = String.format("%s %s, but this version of the product was released on %s. Please renew the subscription or use a previous version of the product.",
                            "The subscription included in this license allows free upgrades until", date1.format("dd MMM yyyy", culture),
                            date2.format("dd MMM yyyy", culture));
                }


                // Every nonzero result ends in this exception, with either the fixed text or the
                // date message.
                throw new AllocationException(message);
            }
        }

    }
}
