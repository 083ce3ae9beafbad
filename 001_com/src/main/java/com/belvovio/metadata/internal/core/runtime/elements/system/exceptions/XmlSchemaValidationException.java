/*
 * Schema validation error that adds nothing and has only an implicit no-argument constructor.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class XmlSchemaValidationException extends XmlSchemaException {
}
