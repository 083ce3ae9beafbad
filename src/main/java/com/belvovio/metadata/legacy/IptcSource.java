package com.belvovio.metadata.legacy;

/**
 * The IPTC-IIM source of a format.
 */
interface IptcSource extends MetadataSource<IptcDataSetCollection> {
}
