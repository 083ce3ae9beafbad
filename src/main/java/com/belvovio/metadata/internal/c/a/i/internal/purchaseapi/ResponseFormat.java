package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

/**
 * API Response format
 */
enum ResponseFormat {
    /**
     * XML
     */
    Xml,

    /**
     * JSON
     */
    Json
}
