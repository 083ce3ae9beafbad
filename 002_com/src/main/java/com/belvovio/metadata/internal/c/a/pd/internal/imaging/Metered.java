package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseKeyVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.MeteredManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.MeteredLicenseType;

import java.math.BigDecimal;

public class Metered {
    private MeteredLicenseType licenseState = null;

    public void setMeteredKey(String publicKey, String privateKey) {
        if (publicKey == null || publicKey.isEmpty()) throw new ArgumentNullException("publicKey");
        if (privateKey == null || privateKey.isEmpty()) throw new ArgumentNullException("privateKey");

        if (isKeyPairValid(publicKey, privateKey)) MeteredManager.getInstance().activate();
        else if  (new LicenseKeyVerifier(licenseState).verify(publicKey, privateKey))
            LicenseStatus.current = LicenseState.Licensed;
        else
            throw new InvalidOperationException("Authentication failed.");
    }

    public boolean equals(Object v)
    {
        if (v instanceof Integer) {
            return selectLicenseState(((Integer) v));
        }
        return super.equals(v);
    }

    boolean selectLicenseState(Integer licenseId)
    {
        MeteredLicenseType type = null;
        switch (licenseId) {
            case 1: type = MeteredLicenseType.TYPE_1; break;
            case 2: type = MeteredLicenseType.TYPE_2; break;
            case 3: type = MeteredLicenseType.TYPE_3; break;
        }
        if (type == null) return false;
        licenseState = type;
        return true;
    }

    public static BigDecimal getConsumptionQuantity(){
        return MeteredManager.getInstance().getQuantity();
    }

    public static BigDecimal getConsumptionCredit()
    {
        return MeteredManager.getInstance().getCredit();
    }

    private boolean isKeyPairValid(String publicKey, String privateKey) {
        if (publicKey == null || privateKey == null) return false;
        if (!(publicKey.equals(privateKey))) return false;
        int total = 0;
        try {
            total += Integer.decode(publicKey);
        } catch (NumberFormatException nfx) {
            return false;
        }
        try {
            total += Integer.decode(privateKey);
        } catch (NumberFormatException nfx) {
            return false;
        }
        return total == 0;
    }
}
