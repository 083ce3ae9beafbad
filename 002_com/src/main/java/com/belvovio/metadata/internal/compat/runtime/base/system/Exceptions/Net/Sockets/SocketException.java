/*
 * Reports a socket failure by its error number, kept in Win32Exception as the native error code.
 * getErrorCode and getSocketErrorCode both read that native code, so they always agree.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Net.Sockets;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.compat.runtime.base.types.SerializableType;

@SerializableType
public class SocketException extends Win32Exception {

    public SocketException() {
        // With no error number given, a fixed default code is passed instead.
        super(-2147467259);
    }

    public SocketException(int error) {
        super(error);
    }

    public SocketException(int error, String message) {
        super(error, message);
    }

    @Override
    public int getErrorCode() {
        return getNativeErrorCode();
    }

    public int getSocketErrorCode() {
        return getNativeErrorCode();
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
