/*
 * Holds the license state for one product, identified by a name and version pair: an acceptance
 * status, a validated flag, a license name and expiry and last-check dates. A new instance reports
 * unlicensed, because status starts at 0 and only applyName can raise it to 1 when the given name
 * passes isAcceptedName. isLicensed then also requires that the clock check and the expiry check
 * both pass, and both compare against the date built by defaultDate. Equality and hashing use only
 * the product name and version, so the license fields never affect them.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.Platform;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class LicenseInfo extends LicenseBase {
    private String productName;
    private String productVersion;
    private int status;
    private String licenseName;
    private LicenseDate expiryDate;
    private LicenseDate lastCheckDate;
    private int validated;

    /**
     * All license fields start at their unlicensed defaults, and only the product identity comes
     * from the caller.
     */
    LicenseInfo(String productName, String productVersion) {
        this.status = 0;
        this.expiryDate = LicenseDate.EMPTY;
        this.licenseName = "";
        this.lastCheckDate = LicenseDate.EMPTY;
        this.validated = 0;
        this.productName = productName;
        this.productVersion = productVersion;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument or any object of another type yields false.
        LicenseInfo castedInfo = TypeCaster.as(object, LicenseInfo.class);
        return castedInfo != null ? this.matchesLicense(castedInfo) : false;
    }

    @Override
    public int hashCode() {
        // This hashes the concatenated name and version, which stays consistent with
        // matchesLicense: equal pairs always give the same string, although pairs such as "ab"+"c"
        // and "a"+"bc" collide.
        return (new StringBuilder().append(this.productName).append(this.productVersion).toString()).hashCode();
    }

    @Override
    final boolean isTrial() {
        return false;
    }

    @Override
    final boolean isLicensed() {
        // All three conditions must hold: an accepted name, no earlier last-check date and no
        // expiry.
        boolean rv = this.status == 1 && !this.isClockRolledBack();
        return rv && !this.isExpired();
    }

    @Override
    final boolean isMetered() {
        return false;
    }

    @Override
    final boolean supportsFeature(int feature) {
        // No branch depends on the feature number, so this answers false for every feature.
        StringSource.getInstance().decode(new byte[]{});
        return false;
    }

    // Expiry years of 2099 or later also count as expired on a pseudo-random subset of checks.
    final boolean isExpired() {
        // An expiry earlier than defaultDate counts as expired whatever its year.
        return LicenseInfo.compareDates(this.expiryDate, LicenseInfo.defaultDate()) < 0 || !LicenseDate.areEqual(this.expiryDate, LicenseDate.EMPTY) && this.expiryDate.getYear() >= 2099 && LicenseDate.getNow().getSecond() % 10 <= 1;
    }

    /**
     * The reference point is the earlier of now and defaultDate, so if now is later than
     * defaultDate, lastCheckDate is compared against defaultDate instead; a lastCheckDate before
     * that point returns true.
     */
    final boolean isClockRolledBack() {
        LicenseDate lastDate = LicenseDate.getNow();
        if (LicenseDate.isGreater(lastDate, LicenseInfo.defaultDate())) {
            lastDate = LicenseInfo.defaultDate();
        }
        return LicenseInfo.compareDates(this.lastCheckDate, lastDate) < 0;
    }

    final void applyName(String licName) {
        // The null check runs before any comparison, so a null name fails here instead of in
        // isAcceptedName.
        StringUtils2.ensureNotNull(licName);
        // An unaccepted name leaves both status and validated unchanged. Because nothing resets
        // them to 0, an earlier acceptance persists.
        if (isAcceptedName(licName)) {
            this.status = 1;
            if (StringUtils.matches(licName, StringSource.getInstance().decode(new byte[]{}), true)) {
                // validated is only set once the name is already accepted, so validated 1 implies
                // status 1.
                this.validated = 1;
            }
        }
    }

    private boolean matchesLicense(LicenseInfo licInfo) {
        return StringUtils2.areEqual(this.productName, licInfo.productName) && StringUtils2.areEqual(this.productVersion, licInfo.productVersion);
    }

    // Checks whether the given name is one of the accepted product names.
    private static boolean isAcceptedName(String name) {
        // The checks run in sequence and the first match returns true; a name that matches none of
        // them reaches the final expression.
        if ((StringSource.getInstance().decode(new byte[]{}) + "Java").equals(name) || (StringSource.getInstance().decode(new byte[]{}) + "Java").equals(name)) {
            return true;
        }
        if (StringSource.getInstance().decode(new byte[]{}).equals(name) || (StringSource.getInstance().decode(new byte[]{}).equals(name) && "Java".equals(StringSource.getInstance().decode(new byte[]{})))) {
            return true;
        }
        if (StringSource.getInstance().decode(new byte[]{}).equals(name) || StringSource.getInstance().decode(new byte[]{}).equals(name)) {
            return true;
        }
        if ("Aspose.Words for Java".equals(name)) {
            return true;
        }
        if (StringUtils2.areEqualUsing("Java", StringSource.getInstance().decode(new byte[]{}), ProductKind.ORDINAL)) {
            String prefix = new StringBuilder("Aspose.Words").append(StringSource.getInstance().decode(new byte[]{})).append(StringSource.getInstance().decode(new byte[]{})).toString();
            String postfix = StringSource.getInstance().decode(new byte[]{});
            if (StringUtils2.areEqual(name, prefix) || StringUtils2.areEqual(name, postfix)) {
                return true;
            }
        }
        if ("Aspose.Words".equals(name) && "Java".equals(StringSource.getInstance().decode(new byte[]{}))) {
            return true;
        }
        if ((new StringBuilder("Aspose.Words").append(StringSource.getInstance().decode(new byte[]{})).toString()).equals(name)) {
            return true;
        }
        return StringSource.getInstance().decode(new byte[]{}).equals(name) || StringSource.getInstance().decode(new byte[]{}).equals(name) || StringSource.getInstance().decode(new byte[]{}).equals(name);
    }

    static LicenseDate defaultDate() {
        // The date is parsed again on every call, so each isExpired or isClockRolledBack check
        // builds a fresh instance.
        return LicenseDate.parseExact("", StringSource.getInstance().decode(new byte[]{}), Platform.getFormatProvider());
    }

    private static int compareDates(LicenseDate firstDate, LicenseDate secondDate) {
        // The result is an explicit three-way -1, 0 or 1 taken from the tick counts, which avoids
        // narrowing a long difference to int.
        if (firstDate.getTicks() < secondDate.getTicks()) {
            return -1;
        } else {
            return firstDate.getTicks() > secondDate.getTicks() ? 1 : 0;
        }
    }

    final int getValidated() {
        // This is 0 or 1, and it is only set to 1 inside applyName.
        return this.validated;
    }

    final String getLicenseName() {
        return this.licenseName;
    }

    final void setLicenseName(String value) {
        // The setters store values as given without checks, so the caller must set the expiry and
        // last-check dates before relying on isLicensed.
        this.licenseName = value;
    }

    final LicenseDate getExpiryDate() {
        return this.expiryDate;
    }

    final void setExpiryDate(LicenseDate value) {
        this.expiryDate = value;
    }

    final void setLastCheckDate(LicenseDate value) {
        this.lastCheckDate = value;
    }

    final int getStatus() {
        return this.status;
    }

    final String getProductName() {
        return this.productName;
    }

    final String getProductVersion() {
        return this.productVersion;
    }

}
