/*
 * SHA-1 digest backed by a Sha1Engine: hashCore feeds bytes and sets state to 1, hashFinal returns
 * the digest and sets state to 0, initialize resets the engine.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

public final class ManagedSha1 extends DigestFactory {
	private Sha1Engine engine = new Sha1Engine();

	@Override
	protected void disposeResources(boolean disposing) {
		super.disposeResources(disposing);
	}

	@Override
	protected void hashCore(byte[] array, int ibStart, int cbSize) {
		state = 1;
		engine.update(array, ibStart, cbSize);
	}

	@Override
	protected byte[] hashFinal() {
		state = 0;
		return engine.digest();
	}

	@Override
	public void initialize() {
		engine.reset();
	}
}
