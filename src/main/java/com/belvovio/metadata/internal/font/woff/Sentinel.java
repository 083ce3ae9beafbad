/*
 * Empty class with no members, so its instances carry no state.
 */
package com.belvovio.metadata.internal.font.woff;

class Sentinel {
}
