/*
 * Translates between the print API's MediaTray values and MediaTrayInfo entries in both
 * directions. The static block fills both maps through register. getTrayInfo falls back on the
 * tray's integer value, and getTrayByCode falls back to SIDE or MAIN, so it never returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.MediaTrayInfo;

import java.util.HashMap;
import java.util.Map;

import javax.print.attribute.standard.MediaTray;

public class MediaTrayMap
{
	private static Map<MediaTray, MediaTrayInfo> trayInfoByTray = new HashMap<MediaTray, MediaTrayInfo>();
	private static Map<Integer, MediaTray> trayByCode = new HashMap<Integer, MediaTray>();

	static 
	{
		register( MediaTray.TOP, new MediaTrayInfo("Upper", 1) );
		register(MediaTray.MIDDLE, new MediaTrayInfo("Middle", 3));
		register(MediaTray.MANUAL, new MediaTrayInfo("Manual", 4));
		register(MediaTray.ENVELOPE, new MediaTrayInfo("Envelope", 5));
		// MANUAL is registered a second time, so its info ends as the ManualFeed entry while the
		// codes of both entries lead back to MANUAL; MAIN ends as the Custom entry the same way.
		register(MediaTray.MANUAL, new MediaTrayInfo("ManualFeed", 6));
		register(MediaTray.LARGE_CAPACITY, new MediaTrayInfo("LargeCapacity", 11));
		register(MediaTray.MAIN, new MediaTrayInfo("LargeCapacity", 14));
		register(MediaTray.MAIN, new MediaTrayInfo("Custom", 257));
	}

	/**
	 * A later call for the same tray replaces its info, while each code keeps its own reverse
	 * entry.
	 */
	private static void register(MediaTray mediaTray, MediaTrayInfo trayInfo)
	{
		trayInfoByTray.put(mediaTray, trayInfo);
		trayByCode.put(trayInfo.getCode(), mediaTray);
	}

	public static MediaTrayInfo getTrayInfo(MediaTray mediaTray)
	{
		MediaTrayInfo info = trayInfoByTray.get(mediaTray);
		if (info == null)
	    {
	        // Reached only for trays with no registered info; each match builds a new object, and
	        // an unmatched value returns null.
	        if (mediaTray.getValue() == 1)
	        {
	            return new MediaTrayInfo("AutomaticFeed", 7);
	        }		
	        else if (mediaTray.getValue() == 3)
	        {
	            return new MediaTrayInfo("SmallFormat", 9);
	        }
	        else if (mediaTray.getValue() == 4)
	        {
	            return new MediaTrayInfo("LargeFormat", 10);
	        }
	        else if (mediaTray.getValue() == 5)
	        {
	            return new MediaTrayInfo("FormSource", 15);
	        }
	        else if (mediaTray.getValue() == 2)
	        {
	            return new MediaTrayInfo("TractorFeed", 8);
	        }
	    }

	    return info;
	 }

	public static MediaTray getTrayByCode(int trayCode)
	{
		MediaTray tray = trayByCode.get(trayCode);
		if (tray == null)
	    {
	        if (trayCode == 7)
	        {
	            return MediaTray.SIDE;
	        }
	    }

	    // An unregistered code other than 7 gives MAIN.
	    return tray != null ? tray : MediaTray.MAIN;
	}
}
