/*
 * Builds a DigitalSignature by copying a bd's comments, its validity flag and the sign time read
 * through cDU().cDs().
 */
package com.belvovio.metadata.core;

final class SignatureConverter {
	public final DigitalSignature convert(com.belvovio.metadata.internal.c.a.c.bd src) {
		DigitalSignature result = new DigitalSignature();
		result.setComments(src.getComments());
		result.setValid(src.isValid());
		result.setSignTime(src.cDU().cDs());
		if (src.cDS() != null) {
		}
		return result;
	}
}
