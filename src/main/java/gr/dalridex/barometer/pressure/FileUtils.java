/*
 * Static helpers that join a directory string and a file name into a File, render a byte count as
 * two-decimal text with a unit, and build a one-line description of an existing file from a format
 * string resource; describePath chains buildFile into describeFile.
 */
package gr.dalridex.barometer.pressure;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class FileUtils
{

	public static File buildFile(String aPath, String aFile)
	{
		return new File(aPath + File.separator + aFile);
	}

	/**
	 * Formats a byte count with the matching unit (B to TB).
	 */
	public static String formatSize(float aLength)
	{
		int lUnit = 0;
		
		// The test is strict, so 1024 stays "1024.00 B", while 1536 becomes 1.5 and prints "1.50
		// KB".
		while (aLength > 1024)
		{
			aLength /= 1024;
			lUnit++;
		}
		
		String res = "";
		switch (lUnit)
		{
			case 0:
			{
				res="B";
				break;
			}
			case 1:
			{
				res="KB";
				break;
			}
			case 2:
			{
				res="MB";
				break;
			}
			case 3:
			{
				res="GB";
				break;
			}
			case 4:
			{
				res="TB";
				break;
			}
		}
		
		return String.format(Locale.ENGLISH, "%.02f %s", aLength, res);
	}	
	
	public static String describeFile(Context aContext, File aFile, int aMsgId)
	{
		String result = "";
		if (aFile.exists())
			result += String.format(aContext.getString(aMsgId), aFile.getName(), formatSize(aFile.length())) + "\n"; 
		return result;
	}			
	
	public static String describePath(Context aContext, String aPath, String aFile, int aMsgId)
	{
		return describeFile(aContext, buildFile(aPath, aFile), aMsgId);
	}
}
