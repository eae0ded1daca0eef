/*
 * Uncaught-exception handler that writes the exception's message and stack trace to errors.txt in
 * a log folder. When enabled, it also dumps the heap to dump.hprof for an OutOfMemoryError, and
 * then it passes the exception on to the default handler that was captured at construction. Both
 * files are deleted before writing, so each crash replaces the files of the previous one.
 */
package gr.dalridex.lib;

import android.content.Context;
import android.os.Debug;

import gr.dalridex.lib.d.DateTime;
import gr.dalridex.lib.d.ToastUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

  private Context context;
  private String logDir;
  private boolean dumpHeap;

  /**
   * Captured at construction, so it is whatever handler was the default before this instance was
   * installed.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;

  public CrashHandler(Context context, String logDir, boolean dumpHeap) {
    this.context = context;
    this.logDir = logDir;
    this.dumpHeap = dumpHeap;

    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  }

  private void deleteFile(File file) {
    if (file.exists()) {
      try {
        file.delete();
      } catch (Exception ex) {
      }
    }
  }

  private void writeErrorLog(String error, String stackTrace) {
    String outputFile = getLogFilePath(logDir, "errors.txt");
    File output = new File(outputFile);
    deleteFile(output);
    try {
      // Append mode keeps no old content, because the file was deleted just before.
      FileWriter writer = new FileWriter(output.getAbsolutePath(), true);
      writer.append(new DateTime().formatDate(context) + "\n");
      writer.append(error+ "\n");
      writer.append(stackTrace + "\n");
      writer.append("-----------------------------------------\n");
      writer.flush();
      writer.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private void writeHeapDump(Throwable ex) {
    String outputFile = getLogFilePath(logDir, "dump.hprof");
    File output = new File(outputFile);
    deleteFile(output);
    if (dumpHeap) {
      try {
      // A failure to show the toast is ignored, so the heap dump still goes ahead.
      ToastUtils.showToast(context, StringIds.message_memory_dump);
      } catch(Exception ignored) {
        
      }
      // Only an exact OutOfMemoryError triggers the dump; the class-equality check does not match
      // subclasses.
      if (ex.getClass().equals(OutOfMemoryError.class)) {
        try {
          Debug.dumpHprofData(output.getAbsolutePath());
        } catch (IOException e) {
        }
      }
    }
  }

  private String getLogFilePath(String logDir, String fileName) {
    File dir = new File(logDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File output = new File(dir.getAbsolutePath() + File.separator + fileName);
    return output.getAbsolutePath();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    StringWriter stackTrace = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stackTrace);
    ex.printStackTrace(printWriter);
    String errorTrace = stackTrace.toString();
    printWriter.close();
    // Without a log folder nothing is written, but the default handler still runs.
    if (logDir != null) {
      writeErrorLog(ex.getMessage(), errorTrace);
      writeHeapDump(ex);
    }
    defaultHandler.uncaughtException(thread, ex);

  }

}
