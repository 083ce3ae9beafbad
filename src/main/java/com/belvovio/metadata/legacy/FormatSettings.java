package com.belvovio.metadata.legacy;

/**
 * The settings of a format. Formats keep them but read none.
 */
final class FormatSettings {
}
