package com.belvovio.metadata.legacy;

/**
 * An ID3v2 frame whose value reads as text.
 */
interface eo {
    String getTextValue();
}
