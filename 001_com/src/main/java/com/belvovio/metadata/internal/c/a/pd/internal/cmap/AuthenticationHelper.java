package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.restclient.MeteredLicense;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;

/**
 * This is helper class to authenticate users via public key/private key pair
 */
public final class AuthenticationHelper
{

    /**
     * Authenticates user with credentials
     *
     * @param publicKey  Public key
     * @param privateKey Private key
     */

    public void authenticate(String publicKey, String privateKey)
    {
        // Both null and empty keys are rejected before activation is attempted.
        if (publicKey == null || privateKey == null
                || (publicKey != null && publicKey.length() == 0)
                || (privateKey != null && privateKey.length() == 0))
        {
            // The public key is checked first, so when both keys are missing only "publicKey" is
            // reported. An empty string also raises ArgumentNullException, not only null.
            if ((publicKey != null && publicKey.length() == 0) || publicKey == null)
            {
                throw new ArgumentNullException("publicKey");
            }
            if ((privateKey != null && privateKey.length() == 0) || privateKey == null)
            {
                throw new ArgumentNullException("privateKey");
            }
        }

        // Activation runs on a new MeteredLicense. A false result becomes an exception, so
        // returning normally means activation succeeded.
        if (!new MeteredLicense().activate(publicKey, privateKey))
        {
            throw new InvalidOperationException("Authentication failed.");
        }
    }

    /**
     * Gets the processed quantity of the metered license
     *
     * @return Processed quantity
     */

    public static double getPrimaryValue() throws Exception
    {
        // Returns the processed quantity of the shared metered license instance.
        return AuthenticationHelper.readPrimaryValue();
    }

    static double readPrimaryValue() throws Exception
    {
        return MeteredLicense.getInstance().getProcessedQuantity();
    }

    /**
     * Gets the credits of the metered license
     *
     * @return Credits
     */
    public static double getSecondaryValue() throws Exception
    {
        // Returns the credits of the shared metered license instance.
        return AuthenticationHelper.readSecondaryValue();
    }

    static double readSecondaryValue() throws Exception
    {
        return MeteredLicense.getInstance().getCredits();
    }
}
