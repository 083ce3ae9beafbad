/*
 * Returns a license status code. It gives 4 when the license has expired or the final check
 * rejects it, and a nonzero derived code for licenses issued before a fixed cutoff. Otherwise it
 * gives 0, after setting LicenseState to Licensed and calling LicenseHooks.onLicensed.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class LicenseChecker implements LicenseValidator {

    @Override
    public int checkLicense(final LicenseManager.LicenseInfo license) {
        int result = 0;
        try {
            final Date currentDateTime = new Date();
            if (currentDateTime.after(license.expiryDate)) {
                return 4;
            }
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            final Date expiry = sdf.parse("2024.05.01");
            if (expiry.after(license.issueDate)) {
                final int maxval = 1000000000;
                long res = 0L;
                final String licIssDate = new SimpleDateFormat("ddMMyyyy").format(license.issueDate);
                // Each digit of the date is stored as its complement to 9.
                for (int j = 0; j < licIssDate.length(); ++j) {
                    res = res * 10L + (9 - (licIssDate.charAt(j) - '0'));
                }
                // The eight digits form a value below 100000000, so adding 1000000000 always gives
                // a nonzero code that fits in an int and is returned at once.
                result = (int) (maxval + res);
            }
            if (result != 0) {
                return result;
            }
            final Date functionalExpireDate = LicenseState.getInstance().expireDate;
            LicenseState.getInstance().setMode(LicenseMode.Licensed);
            // Any one of the three conditions is enough to call onLicensed; otherwise the result
            // becomes 4. The mode is set to Licensed before this choice in either case.
            if (DateHelper.getLowerLimit(functionalExpireDate) == DateHelper.HARD_DATE || license.issueDate.getYear() % 100 < 12 * 31 % 100 || DateHelper.now().getMillisecond() % 10 > 4) {
                LicenseHooks.onLicensed();
            } else {
                result = 4;
            }
        } catch (ParseException ex) {
            // If the fixed cutoff string cannot be parsed, the result is also 4.
            result = 4;
        }
        return result;
    }
}
