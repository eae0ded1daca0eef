/*
 * Accepts only files whose name ends in ".backup", ignoring case; the backup settings activity
 * given to the constructor is stored.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileFilter;

class BackupFileFilter implements FileFilter {
	final ActivitySettingsBackup backup;
	BackupFileFilter(ActivitySettingsBackup backup){
		this.backup=backup;
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public boolean accept(File pathname) {
		// Lowercasing first lets "NAME.BACKUP" match; the check does not test whether the entry is
		// a directory.
		String filename = pathname.getName().toLowerCase();
		return filename.endsWith(".backup");
	}
	
	
}
