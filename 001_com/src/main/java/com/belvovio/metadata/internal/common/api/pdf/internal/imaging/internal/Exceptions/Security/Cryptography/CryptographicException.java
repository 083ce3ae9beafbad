/*
 * Reports failures in cryptographic operations and uses a fixed default message when none is
 * given. One constructor builds its message by putting a single string into a pattern.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Security.Cryptography;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.common.api.pdf.internal.runtime.ApiAttribute;

@ApiAttribute
public class CryptographicException extends SystemException {
    private final static String defaultMessage = "Error occurred during a cryptographic operation.";

    public CryptographicException() {
        super(defaultMessage);
    }

    /**
     * The superclass no-argument constructor runs implicitly here, so no message is passed up from
     * this form.
     */
    public CryptographicException(int hr) {
        // the error code is not used
    }

    public CryptographicException(String message) {
        super(message);
    }

    public CryptographicException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptographicException(String format, String insert) {
        // The insert fills the {0} placeholder of the format. For example, "Bad key {0}" with
        // "RSA" gives "Bad key RSA".
        super(StringHelper.format(format, new Object[] { insert }));
    }
}
