package com.belvovio.metadata.internal.c.a.pd.internal.html;

/**
 * 
 * Internal class for counting
 * 
 *
 */
@Deprecated
public class MeteredCountService
{

    /**
     * MeteredCountService instance
     */
    private static MeteredCountService instance = new MeteredCountService();
    
    /**
     * Process count upload threshold
     */
    private final double THRESHHOLD_COUNT = 100;
    
    /**
     * Min upload time interval
     */
    private final long MIN_UPLOAD_TIME_INTERVAL = 5 * 1000;     //ms

    /**
     * Max upload time interval
     */
    private final long MAX_UPLOAD_TIME_INTERNAL = 12 * 3600 * 1000; //ms
    
    /**
     * Process counter
     */
    private double processCount = 0;
    
    /**
     * Counter lock
     */
    private Object countLock = new Object();
    
    /**
     * Last uploading time
     */
    private long lastUploadTime = 0;
    
    /**
     * Time lock
     */
    private Object timeLock = new Object();
    
    /**
     * Uploads the customer data in the background.
     */
    private class UploadThread extends Thread
    {
        
        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run()
        {
            MeteredBillingService service = MeteredBillingService.getInstance();
            if (service != null)
            {
                service.uploadCustomerData();
            }
        }
    }
    
    /**
     *  Private constructor
     */
    private MeteredCountService()
    {
        
    }
    
    /**
     * @return Service instance
     */
    public static MeteredCountService getInstance()
    {
        return instance;
    }
    
    /**
     * Reads and writes go through timeLock, separate from countLock, so a time check never waits
     * on counting.
     */
    private long getLastUploadTime()
    {
        synchronized (timeLock)
        {
            return lastUploadTime;
        }
    }
    
    /**
     * @param time long time to set
     */
    private void setLastUploadTime(long time)
    {
        synchronized (timeLock)
        {
            lastUploadTime = time;
        }
    }
    
    /**
     * Counting method
     * 
     * @param count 
     */
    public void increaseCount(double count)
    {
        increaseCount(count, true);
    }
    
    /**
     * Counting methods with flag to setup counting machnism
     * 
     * @param count 
     * @param isSend 
     */
    void increaseCount(double count, boolean isSend)
    {
        if (MeteredBillingService.getMeteredState() == MeteredState.EVALUATION)
        {
            return;
        }
        double current = 0;
        synchronized (countLock)
        {
            // Counting is skipped entirely in the evaluation state, so nothing accumulates until
            // the state changes.
            processCount += count;
            current = processCount;
        }
        if (isSend)
        {
            boolean satisfyUploadCondition = false;
            // Zero lastUploadTime makes delta exceed the twelve-hour maximum on the first call, so
            // the first counted call in this process always triggers an upload.
            long delta = System.currentTimeMillis() - getLastUploadTime();
            //first upload, or the max interval has elapsed
            if (delta > MAX_UPLOAD_TIME_INTERNAL)
            {
                satisfyUploadCondition = true;
            }
            //not the first time upload
            else if (delta > MIN_UPLOAD_TIME_INTERVAL && current > THRESHHOLD_COUNT)
            {
                satisfyUploadCondition = true;
            }
            if (satisfyUploadCondition)
            {
                // The upload runs on its own thread, so this method does not wait for it. The
                // timestamp is set after start, so two calls racing here can both start an upload.
                UploadThread uploadThread = new UploadThread();
                uploadThread.start();
                setLastUploadTime(System.currentTimeMillis());
            }
        }
    }
    
    /**
     * @return double processed count value and resets the counter
     */
    public double getAndResetCount()
    {
        // Reading and zeroing under one lock means a count added concurrently lands either in the
        // returned value or in the next total, never in both and never lost.
        double current = 0;
        synchronized (countLock)
        {
            current = processCount;
            processCount = 0;
        }
        return current;
    }
}
