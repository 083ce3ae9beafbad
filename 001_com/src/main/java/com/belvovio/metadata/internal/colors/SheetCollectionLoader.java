/*
 * Holds the state for loading a workbook model. The constructor keeps the settings when they are
 * file settings and takes the supplied cache or creates one. From the load settings it builds a
 * timestamped folder path and a data source, then wraps every sheet and, when any exist, every
 * list object. dispose drops all these references and clears the cache.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.DateFormatter;
import com.belvovio.metadata.internal.colors.system.core.DateTime;

class SheetCollectionLoader implements com.belvovio.metadata.internal.colors.system.core.Disposable
{
	@Override
	public void dispose()
	{
		this.folderPath = null;

		//Clear list objects
		this.listObjects = null;

		this.sheets = null;

		this.dataSource = null;

		this.fileSettings = null;

		this.sharedStrings = null;

		this.styleSheet = null;

		this.workbook = null;

		this.cache.clear();
		this.cache = null;
	}

	WorkbookModel workbook;
	SheetEntry[] sheets;

	String folderPath;
	DataSource dataSource;
	FileSettings fileSettings;
	ObjectCache cache;
	SharedStrings sharedStrings;
	StyleSheet styleSheet;
	ListObject[] listObjects;
	public SheetCollectionLoader(ObjectCache cacheProvider, WorkbookModel mainWB, LoadSettings loadSettings)
	{
	    

		this.workbook = mainWB;
		if (loadSettings instanceof FileSettings)
		{
			this.fileSettings = (FileSettings)loadSettings;
		}

		//create cache if not supplied
		if (cacheProvider == null)
			cache = new ObjectCache(mainWB, 5);
		else
			cache = cacheProvider;

		// The cache is settled before this block because DataSource is built with it.
		if (loadSettings != null)
		{
			if (loadSettings.getFolderPath() != null)
			{
				this.folderPath = loadSettings.getFolderPath();

				// A trailing slash or backslash is kept, otherwise '/' is appended, so "out"
				// becomes "out/" before a fixed prefix and the formatted current time are added.
				switch (folderPath.charAt(folderPath.length() - 1))
				{
					case '\\':
					case '/':
						break;
					default:
						folderPath = folderPath + '/';
						break;
				}

				DateTime nowDate = DateTime.now();
				folderPath = folderPath + "Aspose.Cells" + DateFormatter.format(nowDate);
			}

			if (loadSettings.dataSourceSettings != null)
			{
				dataSource = new DataSource(cache, loadSettings.dataSourceSettings);
			}

		}

		//Creates sheets
		initSheets();

		//Create list objects
		initListObjects();
	}

	private void initSheets()
	{
		// The array is sized from the sheet count and filled in iteration order, so each wrapper
		// keeps its sheet's position.
		sheets = new SheetEntry[workbook.getSheets().getCount()];

		int idx = 0;
		SheetEntry aspSheet;
		for (ScaleSpec2 pSheet : workbook.getSheets())
		{
			aspSheet = new SheetEntry(pSheet);
			sheets[idx++] = aspSheet;
		}
	}
	private void initListObjects()
	{
		ListObject mListobj;
		ListObjectCollection modList = workbook.getSheets().getListObjects();
		// With no list objects, listObjects stays null; each one that is created is set inactive.
		if (modList != null && modList.getCount() > 0)
		{
			this.listObjects = new ListObject[modList.getCount()];
			int idx = 0;
			for (ListObjectModel listObj : modList)
			{
				mListobj = new ListObject(listObj);
				mListobj.setActive(false);
				this.listObjects[idx++] = mListobj;
			}
		}
	}
}
