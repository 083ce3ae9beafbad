package com.belvovio.metadata.internal.c.a.pd.internal.purchase;

/**
 * Applies a license for components.
 */
public class PurchaseLicense
{
    /**
     * Authenticate subscription license
     * @param publicKey public key
     * @param privateKey private key
     * @throws Exception
     */
    public void authenticate(String publicKey, String privateKey) throws Exception
    {
        if (publicKey == null || privateKey == null || publicKey.length() == 0 || privateKey.length() == 0)
        {
            throw new Exception("Public key and private key should not be empty.");
        }
        LicenseChecker checker = new LicenseChecker();
        boolean authenticated = checker.validate(publicKey, privateKey);
        if (!authenticated) throw new Exception("Authentication failed.");
    }

    /**
     * Get available quota for subscription license
     * @throws Exception
     * @return Available quota
     */
    public static double getAvailableQuota() throws Exception
    {
        LicenseChecker checker = LicenseChecker.getInstance();
        return checker.getAvailableQuota();
    }

    /**
     * Get total quota for subscription license
     * @throws Exception
     * @return Total quota
     */
    public static double getTotalQuota() throws Exception
    {
        LicenseChecker checker = LicenseChecker.getInstance();
        return checker.getTotalQuota();
    }
}
