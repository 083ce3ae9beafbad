/*
 * Package-private mutable holder: each of the five ints is read and written on its own, with no
 * checks or relations among them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.state;

/**
 * Holds five int values, all zero by default
 */
class IntRegisters {

	/**
	 * Zero is also Java's default for int fields, so these calls leave every value as it would be
	 * anyway.
	 */
	public IntRegisters() {
		this.setAlpha(0);
		this.setBeta(0);
		this.setGamma(0);
		this.setDelta(0);
		this.setEpsilon(0);
	}

	private int alpha;

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	private int beta;

	public int getBeta() {
		return beta;
	}

	public void setBeta(int beta) {
		this.beta = beta;
	}

	private int gamma;

	public int getGamma() {
		return gamma;
	}

	public void setGamma(int gamma) {
		this.gamma = gamma;
	}

	private int delta;

	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

	private int epsilon;

	public int getEpsilon() {
		return epsilon;
	}

	public void setEpsilon(int epsilon) {
		this.epsilon = epsilon;
	}

}
