/*
 * Process-wide license record, created eagerly, that starts in Evaluation state with an expiry set
 * to one year after the class initializes; its status is the only field with accessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import java.util.Calendar;
import java.util.Date;

public final class License2
{
	LicenseState status = LicenseState.Evaluation;
	
    public String owner;
    public String product;
    
    Date expiry;
    
    final static License2 instance = new License2();
    private License2() {
    	Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        expiry = calendar.getTime();
    }
    
	public LicenseState getStatus() {
		return status;
	}

	public void setStatus(LicenseState status) {
		this.status = status;
	}
	
	public static License2 getInstance()
    {
        return instance;
    }
}
