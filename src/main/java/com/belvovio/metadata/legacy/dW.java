package com.belvovio.metadata.legacy;

/**
 * The IPTC-IIM source of a format.
 */
interface dW extends MetadataSource<IptcDataSetCollection> {
}
