/*
 * Empty base class for font entries such as StandardEntry; declares no members.
 */
package com.belvovio.metadata.internal.font.woff;

abstract class AbstractFontEntry {
}
