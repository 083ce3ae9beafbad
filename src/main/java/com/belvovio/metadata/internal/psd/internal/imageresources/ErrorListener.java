/*
 * Receives the message of a runtime failure caught while reading resources.
 */
package com.belvovio.metadata.internal.psd.internal.imageresources;

interface ErrorListener {
    void onError(String message);
}
