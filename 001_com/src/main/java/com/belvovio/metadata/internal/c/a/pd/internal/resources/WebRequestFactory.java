/*
 * Chooses a request handler for a WebRequest by its runtime type. File, HTTP and FTP requests each
 * get a new handler of the matching kind, and any other type raises ArgumentException.
 * ResourceLoader.createWebRequest uses the shared instance to apply ResourceOptions to a request.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FtpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.requesthandlers.FileRequestHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.requesthandlers.FtpRequestHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.requesthandlers.HttpRequestHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.requesthandlers.RequestHandler;

public class WebRequestFactory {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static WebRequestFactory instance;

    public static WebRequestFactory getInstance() {
        return instance != null ? instance : (instance = new WebRequestFactory());
    }

    /**
     * Types are tested in the order file, HTTP, FTP, and every call returns a fresh handler rather
     * than a shared one.
     */
    public RequestHandler createHandler(WebRequest request) {
        if (ValueConverter.isInstanceOf(request, FileWebRequest.class)) {
            return new FileRequestHandler();
        }

        if (ValueConverter.isInstanceOf(request, HttpWebRequest.class)) {
            return new HttpRequestHandler();
        }

        if (ValueConverter.isInstanceOf(request, FtpWebRequest.class)) {
            return new FtpRequestHandler();
        }

        throw new ArgumentException("Unknown WebRequest Type: " + ObjectExtensions.getTypeName(request));
    }
}
