/*
 * Marks a network information failure with a numeric error code, and routes getErrorCode to the
 * native code held by Win32Exception, so getErrorCode and getNativeErrorCode answer with the same
 * value.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Net.NetworkInformation;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.compat.runtime.base.types.SerializableType;

@SerializableType
public class NetworkInformationException extends Win32Exception {

    public NetworkInformationException() {
        super();
    }

    public NetworkInformationException(int errorCode) {
        super(errorCode);
    }

    @Override
    public int getErrorCode() {
        return getNativeErrorCode();
    }
}
