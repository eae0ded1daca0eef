package gr.dalridex.barometer.settings;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts names ending in ".backup", ignoring case. The extension is stripped later by length
 * alone.
 */
class BackupRestoreFileFilter implements FileFilter {
	final BackupRestoreDialogFragment restoreDialog;
	
	BackupRestoreFileFilter(BackupRestoreDialogFragment restoreDialog){
		this.restoreDialog=restoreDialog;
	}
	
	
	@Override
	public boolean accept(File pathname) {
		String filename = pathname.getName().toLowerCase();
		return filename.endsWith(".backup");
	}
	
	
}
