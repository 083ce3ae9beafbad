/*
 * A process-wide singleton that accumulates usage as a running count and a running decimal amount,
 * each guarded by its own lock. It occasionally starts a background thread that runs license
 * validation. Each add call first returns without recording anything under an evaluation license.
 * Otherwise it adds to the total and, if asked, checks the time since the last trigger and the new
 * total against fixed thresholds. The drain methods read and reset the totals, and the last
 * trigger time has a third lock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;

import java.math.BigDecimal;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Main class that call one of this methods to report the usage.
 */
public class UsageMeter { // singleton
	private static final UsageMeter instance = new UsageMeter();

	public static UsageMeter getInstance() {
		return instance;
	}


	/**
	 * One-element arrays let the final fields hold totals that are updated in place under their
	 * locks.
	 */
	private final BigDecimal[] amounts = new BigDecimal[] { BigDecimal.ZERO };
	private final long[] counts = new long[1];

	private final Object countLock = new Object();
	private final Object amountLock = new Object();
	/**
	 * Starts at zero, so the first validating add sees an interval equal to the current tick
	 * count.
	 */
	private final long[] lastReportTime = new long[1];
	private final Object timeLock = new Object();

	private static final BigDecimal AMOUNT_THRESHOLD = new BigDecimal(100);
	private static final long SHORT_INTERVAL = 50000000L;
	private static final long LONG_INTERVAL = 432000000000L;
	private static final int COUNT_THRESHOLD = 30;

	/**
	 * Store the time of last report
	 */
	private long getLastReportTime() {
		synchronized (timeLock) {
			return lastReportTime[0];
		}
	}

	private void setLastReportTime(long value) {
		synchronized (timeLock) {
			lastReportTime[0] = value;
		}
	}

    long[] lastStampA = new long[] { -1 };

    long[] lastStampB = new long[] { -1 };

    /**
     * The update lock
     */
    final ReentrantLock updateLock = new ReentrantLock();

	private UsageMeter() {
	}

	/**
	 * Add amount
	 */
	public final void add(double amount) {
		// BigDecimal.valueOf uses the double's canonical string form, so 0.1 becomes exactly 0.1.
		this.add(BigDecimal.valueOf(amount), true);
	}

	/**
	 * Add usage count
	 */
	public final void add(long count) {
		this.add(count, true);
	}

	public final void add(long count, boolean needValidate) {
		// Under an evaluation license the method returns before touching the totals, so nothing
		// accumulates and no validation is triggered.
		if (LicenseManager.getLicenseType() == LicenseType.EVALUATION)
			return;

		long total;
		synchronized (countLock) {
			this.counts[0] = this.counts[0] + count;
			// The total is read inside the lock, so the check below uses the value this call
			// produced even when other threads add at the same time.
			total = this.counts[0];
		}
		if (needValidate) {
			boolean doValidate = false;
			long interval = DateTimeValue.now().getTicks() - this.getLastReportTime();
			// Triggers after more than LONG_INTERVAL ticks, or after more than SHORT_INTERVAL
			// ticks with a total above 30. For example, an interval of 60000000 with a total of 31
			// triggers, but a total of 30 does not.
			if (interval > LONG_INTERVAL || (interval > SHORT_INTERVAL && total > COUNT_THRESHOLD))
				doValidate = true;
			if (doValidate) {
				// Validation runs on a new thread so the caller does not wait, and the time is
				// stamped right after the thread starts.
				new Thread(new Runnable() {
					@Override
					public void run() {
						LicenseManager.getInstance().validate();
					}
				}).start();
				// Only the time is reset here, not the totals. Once SHORT_INTERVAL passes again, a
				// total still above the threshold triggers another validation.
				this.setLastReportTime(DateTimeValue.now().getTicks());
			}
		}
	}

	public final void add(final BigDecimal amount, boolean needValidate) {
		if (LicenseManager.getLicenseType() == LicenseType.EVALUATION)
			return;

		BigDecimal total;
		synchronized (amountLock) {
			this.amounts[0] = this.amounts[0].add(amount);
			total = this.amounts[0];
		}
		if (needValidate) {
			boolean doValidate = false;
			long interval = DateTimeValue.now().getTicks() - this.getLastReportTime();
			// Same rule with the amount compared to 100 through compareTo, so scale is ignored:
			// 100.00 does not trigger, while 100.01 does.
			if (interval > LONG_INTERVAL || (interval > SHORT_INTERVAL && total.compareTo(AMOUNT_THRESHOLD) > 0))
				doValidate = true;
			if (doValidate) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						LicenseManager.getInstance().validate();
					}
				}).start();
				this.setLastReportTime(DateTimeValue.now().getTicks());
			}
		}
	}

	/**
	 * Takes and zeroes the total under the same lock that add uses, so no added amount is lost or
	 * counted twice between drains.
	 */
	public final BigDecimal drainAmount() {
		synchronized (amountLock) {
			BigDecimal result = amounts[0];
			amounts[0] = BigDecimal.ZERO;
			return result;
		}
	}

	public final long drainCount() {
		synchronized (countLock) {
			long result = counts[0];
			counts[0] = 0;
			return result;
		}
	}

	/**
	 * Reads the current total without resetting it and without taking amountLock.
	 */
	protected final BigDecimal getAmount() {
		return this.amounts[0];
	}

	public static final long DAY_INTERVAL = 864000000000L;
}
