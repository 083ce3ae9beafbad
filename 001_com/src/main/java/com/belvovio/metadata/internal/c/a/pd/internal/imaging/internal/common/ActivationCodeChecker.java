package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class ActivationCodeChecker implements ActivationCodeSource {

    // Licenses issued before this date get a code derived from the issue date.
    private final static String RESTRICTED_PRODUCT_BORDER = "2021.08.02";

    /**
     * Returns 4 for an expired license or an unparsable border date, a code derived from the issue
     * date for licenses issued before the border, and otherwise 0.
     */
    @Override
    public int computeActivationCode(MetadataProvider.LicenseData license) {
        // Now the expiration terms
        try {
            Date now = new Date();
            // Check Expiration
            if (now.after(license.expires)) {
                return 4;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date restrictedBorder = sdf.parse(RESTRICTED_PRODUCT_BORDER);
            // Check issue date
            if (restrictedBorder.after(license.issued)) {
                // build the code from the inverted digits of the issue date
                long value, res = 0;
                sdf = new SimpleDateFormat("ddMMyyyy");
                String date = sdf.format(license.issued);
                for (int i = 0; i < date.length(); i++) {
                    // Each digit d becomes 9 - d. For example, an issue date of 01.02.2020 gives
                    // ddMMyyyy 01022020, which becomes 98977979.
                    value = 9 - (date.charAt(i) - '0');
                    res = res * 10 + value;
                }
                // Adding 1000000000 keeps the result in ten digits. The largest sum, 1000000000 +
                // 99999999, still fits in an int.
                long restrictedData = 1000000000L + res;
                return (int) restrictedData;
            }
        } catch (ParseException ex) {
            return 4;
        }
        return 0;
    }
}
