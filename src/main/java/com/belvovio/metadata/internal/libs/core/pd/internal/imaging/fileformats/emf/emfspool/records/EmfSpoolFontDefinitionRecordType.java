/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.emfspool.records;

public abstract class EmfSpoolFontDefinitionRecordType {
}
