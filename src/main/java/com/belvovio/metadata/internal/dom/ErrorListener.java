/*
 * Receives the message of a runtime failure before the reader rethrows it.
 */
package com.belvovio.metadata.internal.dom;

interface ErrorListener {
    void onError(String message);
}
