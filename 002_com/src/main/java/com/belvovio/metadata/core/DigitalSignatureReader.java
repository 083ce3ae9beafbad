/*
 * Exposes the signatures of the context's document, which both methods cast to hl and act on only
 * when its daV() returns true. clear() then calls daW(). getDigitalSignatures walks the collection
 * from dbh() and converts each item with one SignatureConverter shared by all calls.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

class DigitalSignatureReader extends EvalContext {
	
	private final SignatureConverter signatureConverter = new SignatureConverter();
	
	public DigitalSignatureReader(DocumentContext context) {
		super(context);
	}
	
	@Override
	public void clear() {
		if (((com.belvovio.metadata.internal.c.a.c.hl) getContext().getDocument()).daV()) {
			try {
				((com.belvovio.metadata.internal.c.a.c.hl) getContext().getDocument()).daW();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
	}
	
	public final DigitalSignature[] getDigitalSignatures() {
		if (!((com.belvovio.metadata.internal.c.a.c.hl) getContext().getDocument()).daV()) {
			// Returns null, not an empty array, when daV() is false.
			return null;
		}
		
		com.belvovio.metadata.internal.c.a.c.be signatures = ((com.belvovio.metadata.internal.c.a.c.hl) getContext().getDocument()).dbh();
		com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature> result = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature>();
		Iterator iterator = signatures.iterator();
		try {
			while (iterator.hasNext()) {
				com.belvovio.metadata.internal.c.a.c.bd signature = (com.belvovio.metadata.internal.c.a.c.bd) iterator.next();
				// signatures that cannot be converted are skipped
				try {
					result.addItem(signatureConverter.convert(signature));
				} catch (RuntimeException exc) {
				}
			}
		} finally {
			// The finally step disposes the iterator whenever it is an R, even when the loop ends
			// by an exception that the inner catch does not take.
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
					com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
				((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
			}
		}
		// Returns null again when nothing was converted, so an empty collection and one where
		// every conversion failed look the same as daV() being false.
		return result.size() > 0 ? result.toArray(new DigitalSignature[]{}) : null;
	}
}
