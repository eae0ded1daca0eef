/*
 * Dialog fragment that lets the user choose which debug files from the app's log directory,
 * errors.txt and dump.hprof, to pass to the host activity. onCreateDialog finds both files, hides
 * the checkbox and label of any file that does not exist and records the path of each one that
 * does. onStart then routes the send button straight to sendSelected. sendSelected either hands
 * the checked paths to the host's SendFilesListener and closes, or, with nothing checked, shows an
 * alert and keeps the dialog open. The host is captured in onAttach, before the dialog is built.
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.pressure.FileUtils;
import gr.dalridex.lib.BaseApplication;

import java.io.File;

public class SendFilesDialog extends DialogFragment
{
    /**
     * Returns the file's absolute path when the file exists and an empty string when it does not,
     * so callers can tell the two apart by emptiness.
     */
    private String showFileInfo(CheckBox mark, TextView label, String name, int hint)
    {
        String location = "";
        File file = FileUtils.buildFile(this.logDir, name);

        if (file.exists())
        {
            // small files are selected by default
            if (file.length() < 2052)
                mark.setChecked(true);

            label.setText(FileUtils.describeFile(this.context, file, hint));
            location = file.getAbsolutePath();
        }
        else
        {
            mark.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }

        return location;
    }

    final void sendSelected()
    {
        // The paths come from onCreateDialog; an unchecked box blanks its path here, so the
        // listener receives an empty string for each file not to be sent.
        if (this.checkLog.isChecked() || this.checkDump.isChecked())
        {
            if (this.listener != null)
            {
                if (!this.checkLog.isChecked())
                    this.errorsPath = "";

                if (!this.checkDump.isChecked())
                    this.dumpPath = "";

                this.listener.onSendFilesConfirmed(this.errorsPath, this.dumpPath);
            }

            // The dialog closes after a valid choice even when no host listener exists.
            getDialog().dismiss();
        }
        else
        {
            // With neither box checked, the send dialog stays open and a non-cancelable alert asks
            // for a choice; its OK button closes only the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

            builder.setMessage(getString(R.string.action_settings_debug_files_send_msg)).
                    setCancelable(false).
                    setPositiveButton(getString(R.string.label_ok), new AlertCancelListener(this));
            builder.create().show();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            this.listener = (SendFilesListener)activity;
        }
        catch (ClassCastException ex)
        {
            // the host activity does not listen for the choice
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Activity activity = super.getActivity();
        // The activity is kept as the context for file descriptions and for the alert built in
        // sendSelected.
        this.context = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_send_files, null);

        this.checkLog = (CheckBox)layout.findViewById(R.id.chkLog);
        this.checkDump = (CheckBox)layout.findViewById(R.id.chkDump);

        TextView labelLog = (TextView)layout.findViewById(R.id.lblLog);
        TextView labelDump = (TextView)layout.findViewById(R.id.lblDump);

        // The application object must be a BaseApplication, which supplies the log directory path.
        this.logDir = ((BaseApplication)activity.getApplicationContext()).getLogDirPath();
        this.errorsPath = showFileInfo(this.checkLog, labelLog, "errors.txt", R.string.action_settings_debug_files_delete_info_log);
        this.dumpPath = showFileInfo(this.checkDump, labelDump, "dump.hprof", R.string.action_settings_debug_files_delete_info_dump);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(layout);
        builder.setPositiveButton(R.string.action_settings_debug_files_send, new SendFilesConfirmListener(this)).
                setNegativeButton(R.string.label_cancel, new SendFilesCancelListener(this));
        builder.setTitle(R.string.action_settings_debug_files_send_title);
        builder.setIcon(R.drawable.ic_send);

        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The button's own handler would close this dialog even with nothing checked, so the click
        // goes straight to sendSelected, which closes it itself.
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SendFilesConfirmListener(this));
    }

    private Context context;
    private SendFilesListener listener;
    private CheckBox checkLog;
    private CheckBox checkDump;
    private String errorsPath;
    private String dumpPath;
    private String logDir;
}
