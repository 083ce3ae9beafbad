/*
 * Keeps one process-wide tally of a monetary amount and a call count, each guarded by its own
 * lock, and decides when to start a background report. Each add first checks LayoutBase's mode,
 * updates its total under its lock, and, if asked, compares the time since the last report start
 * against fixed interval and size limits. A report runs LayoutBase's report method on a new
 * thread, and takeAmount and takeCount read and zero the totals.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MeteringCounter {

	
	// constructor and static initialization
	private static MeteringCounter instance = new MeteringCounter();
	public static MeteringCounter getInstance() {
		return instance;
	}
	private MeteringCounter() {
		super();
		
		this.amount = 0;
		this.count = 0;
	
		// A last-reset time of 0 makes the first checked add see an elapsed time far above
		// MAX_INTERVAL, so it always starts a report.
		this.lastReset = 0;
		
	}
	
	// monetary amount and lock
	private double amount;
	/**
	 * Each total has its own lock, so amount and count updates don't block each other.
	 */
	private Lock amountLock = new ReentrantLock();

	// call counter and lock
	private long count;
	private Lock countLock = new ReentrantLock();
	
	// last counters reset time and lock
	private long lastReset; // last reset time
	private Lock resetLock = new ReentrantLock();
	
	// accesors 
	private long getLastReset() {
		// Reads under resetLock because Java doesn't guarantee that a plain long read is atomic
		// against a concurrent write.
		long res = 0;
		resetLock.lock();
		try {
			res = lastReset;
		}
		finally {
			resetLock.unlock();
		}
		return res;
	}
	private void setLastReset(long lr) {
		resetLock.lock();
		try {
			this.lastReset = lr;
		} finally {
			resetLock.unlock();
		}
	}
	
	// limits that trigger a report
	private final double AMOUNT_LIMIT = 100;
	private final long COUNT_LIMIT = 30;	// 30 calls
	private final long MIN_INTERVAL = 5000;	// don't report more often than every 5 seconds
	/**
	 * 12*60*60*1000 = 43,200,000 ms, which fits in int before it is widened to long.
	 */
	private final long MAX_INTERVAL = 12*60*60*1000;	// report at least every 12 hours, in milliseconds
	
	// corresponding methods 
	public void addAmount(double val) {
		addAmountChecked(val, true);
	}
	
	void addAmountChecked(double val, boolean check) {
		// In LayoutBase mode 0, nothing is added and no report is considered.
		if (LayoutBase.getMode() ==0) {
			return;
		}
		
		double money = 0;
		amountLock.lock();
		try {
			amount += val;
			// The total is copied while the lock is held, so the check below uses a consistent
			// value without keeping the lock.
			money = amount;
		}
		finally
		{
			amountLock.unlock();
		}
		if(check){

			boolean doReport = false;
	        
	        long spent = System.currentTimeMillis() - getLastReset();
	        
	        // Past MAX_INTERVAL a report starts whatever the amount is; between MIN_INTERVAL and
	        // MAX_INTERVAL only an amount above AMOUNT_LIMIT starts one; within MIN_INTERVAL none
	        // starts. For example, 6,000 ms elapsed with a total of 120.0 reports, while 4,000 ms
	        // with 500.0 does not.
	        if(spent>MAX_INTERVAL) {
	                doReport = true;
	        }
	        else if(spent>MIN_INTERVAL) {
	                if(money>AMOUNT_LIMIT) {
	                        doReport = true;
	                }
	        }
	        
	        if(doReport) {
	                // start report thread
	                new ReportThread().start();
	                // Recording the time restarts the MIN_INTERVAL window; the totals themselves
	                // stay until takeAmount or takeCount drains them.
	                setLastReset(System.currentTimeMillis());
	        }
		}
	}
	/**
	 * Same flow as addAmountChecked for the call count, with COUNT_LIMIT in place of AMOUNT_LIMIT:
	 * 10 s after the last report, a count of 31 reports and 30 does not. Both methods share
	 * lastReset, so a report started by either one restarts the interval for both.
	 */
	public void addCountChecked(long val, boolean check) {
		if (LayoutBase.getMode() ==0) {
			return;
		}
		
		long c = 0;
		countLock.lock();
		try {
			count += val;
			c = count;
		}
		finally
		{
			countLock.unlock();
		}
		if(check){
			boolean doReport = false;
	        
	        long spent = System.currentTimeMillis() - getLastReset();
	        
	        if(spent>MAX_INTERVAL) {
	                doReport = true;
	        }
	        else if(spent>MIN_INTERVAL) {
	                if(c>COUNT_LIMIT) {
	                        doReport = true;
	                }
	        }
	        
	        if(doReport) {
	                // start report thread
	                new ReportThread().start();
	                setLastReset(System.currentTimeMillis());
	        }
		}
	}
	
	/**
	 * This nested class runs LayoutBase's report method on a new thread.
	 */
	private class ReportThread extends Thread {
		@Override
		public void run()
        {
			// If getInstance returns null, the thread ends without reporting.
			LayoutBase lb = LayoutBase.getInstance(); 
			if(lb!=null){
				lb.report();
			}
        }		
	}
	
	
	double takeAmount() {
		double res;
		amountLock.lock();
		try {
			// The read and the zeroing happen in one locked step, so no concurrent addition is
			// lost between them.
			res = amount;
			amount = 0;
		}
		finally
		{
			amountLock.unlock();
		}
		return res;
	}
	long takeCount() { 
		long res;
		countLock.lock();
		try{
			// Same locked read-and-zero as takeAmount, here for the call count.
			res = count;
			count = 0;
		}
		finally {
			countLock.unlock();
		}
		return res;
	}

	long lastReport = -1;
	
	int pending = 0;
	Lock pendingLock = new ReentrantLock(); 
	
	long startTime = -1;
	Lock startLock = new ReentrantLock(); 
	
	
}
