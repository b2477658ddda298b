/*
 * Builds three full-screen dialogs that activities share: a plain yes/no confirmation, a password
 * check against the stored parental password, and a recording form that starts RecordingService.
 * Each method inflates its layout with CustomDialogTheme, looks up its views, wires click
 * listeners, stretches the window to fill the screen and then shows it. The recording dialog can
 * open a second dialog, a folder chooser, whose adapter is kept in the static folderAdapter field.
 * No dialog returns a result; results reach the caller only through the callbacks or, for
 * recording, the started service.
 */
package app.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.services.RecordingService;

import java.util.ArrayList;

public class ConfirmDialogHelper {


    /**
     * Replaced each time the folder chooser opens, so it holds the adapter of the most recently
     * opened chooser.
     */
    public static FolderAdapter folderAdapter;


    /**
     * common confirm dialog for any activity
     *
     * @param context  pass current activity class or activity object
     * @param title    show a message on dialog
     * @param callback return a callback on success
     */
    public static void showConfirmDialog(Context context, String title, ConfirmCallback callback) {


        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_confirm);
        // Cancelable, so back or an outside tap closes it without calling the callback.
        dialog.setCancelable(true);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnOk.requestFocus();
        tvTitle.setText(title);

        btnCancel.setOnClickListener(view -> dialog.dismiss());
        // The callback runs before the dismiss; with a null callback OK only closes the dialog.
        btnOk.setOnClickListener(view -> {
            if (callback != null) {
                callback.onConfirm();
            }
            dialog.dismiss();
        });

        Window window = dialog.getWindow();
        // Makes the window fill both dimensions in place of the theme's default dialog size; the
        // other dialogs here do the same.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * common password confirm dialog for any activity
     *
     * @param context  pass current activity class or activity object
     * @param callback return a callback on success
     */
    public static void showPasswordDialog(Context context, PasswordCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        // Not cancelable, so the dialog closes only through the cancel button or a correct
        // password.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_password);

        EditText passwordEd = dialog.findViewById(R.id.et_password);
        TextView btnCancel = dialog.findViewById(R.id.tv_button_no);
        TextView btnConfirm = dialog.findViewById(R.id.tv_button_yes);

        btnCancel.setOnClickListener(view -> dialog.dismiss());

        btnConfirm.setOnClickListener(view -> {
            String password = passwordEd.getText().toString();
            // An empty field shows an inline error and leaves the dialog open.
            if (password.length() > 0) {
                // Exact, case-sensitive comparison with the stored parental password.
                if (password.equals(AppSettings.getInstance().getPreferences().getParentalPassword())) {
                    if (callback != null) {
                        // The dismiss happens only when a callback is present, and before it runs;
                        // the callback still receives the dismissed dialog.
                        dialog.dismiss();
                        callback.onPasswordConfirmed(dialog, password);
                    }
                } else {
                    // A wrong password only shows a toast, so the user can retry in the same
                    // dialog.
                    StringHelper.showToast(context, R.string.wrong_password, context, Toast.LENGTH_LONG);
                }
            } else {
                passwordEd.setError(context.getString(R.string.password_required));
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        dialog.show();
    }


    public static void showRecordDialog(Context context, String fileName, String downloadUrl) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_record);


        EditText etFileName = dialog.findViewById(R.id.et_file_name);
        EditText etSchedule = dialog.findViewById(R.id.et_schedule);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView mChooser = dialog.findViewById(R.id.btn_chooser);
        TextView mPathTv = dialog.findViewById(R.id.tv_choose_path);

        // a timestamp is inserted before the extension so each recording gets its own file
        if (fileName.contains(".")) {
            // The time goes before the last dot: "show.ts" becomes "show_<millis>.ts", "a.b.ts"
            // becomes "a.b_<millis>.ts". The time is taken when the dialog opens, not when OK is
            // pressed.
            int dot = fileName.lastIndexOf('.');
            fileName = fileName.substring(0, dot) + "_" + System.currentTimeMillis() + fileName.substring(dot);
        }
        // The field shows the timestamped name; the service gets the name as the user leaves it.
        etFileName.setText(fileName);
        // Shows the saved recording folder; the chooser below can replace this label's text.
        mPathTv.setText(AppSettings.getInstance().getPreferences().getRecordingPath());

        // opens a folder picker, starting at /storage, to choose where recordings are saved
        mChooser.setOnClickListener(v -> {
            String chooserTitle = context.getString(R.string.select_folder);
            // Bound to the path label of the record dialog and later handed to the chooser's OK
            // listener.
            RecordPathListener pathListener = new RecordPathListener(mPathTv, context);
            Dialog chooserDialog = new Dialog(context, R.style.CustomDialogTheme);
            chooserDialog.setContentView(R.layout.dialog_folder_chooser);
            RecyclerView folderList = chooserDialog.findViewById(R.id.folder_list);
            TextView tvCurrentPath = chooserDialog.findViewById(R.id.tv_current_path);
            TextView chooserOk = chooserDialog.findViewById(R.id.btn_ok);
            TextView chooserCancel = chooserDialog.findViewById(R.id.btn_cancel);
            ((TextView) chooserDialog.findViewById(R.id.tv_folder_title)).setText(chooserTitle);
            // The label starts at /storage while the list shows the roots returned by listRoots.
            tvCurrentPath.setText("/storage");
            StorageBrowser storageBrowser = new StorageBrowser(context);
            ArrayList<StorageBrowser.FolderItem> folders = storageBrowser.listRoots();
            // OK is hidden at first; chooserOk is passed to FolderClickListener, which is the only
            // other code here that holds it.
            chooserOk.setVisibility(View.GONE);
            // The click listener shares the same folders list and current-path label as the
            // adapter, so navigation updates what is shown.
            folderAdapter = new FolderAdapter(context, folders,
                    new FolderClickListener(folders, tvCurrentPath, storageBrowser, chooserOk, context));
            folderList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            folderList.setAdapter(folderAdapter);
            chooserCancel.setOnClickListener(new DismissDialogListener(chooserDialog));
            chooserOk.setOnClickListener(new PathConfirmListener(pathListener, tvCurrentPath, chooserDialog));
            chooserDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            chooserDialog.show();
        });

        // Hides the soft keyboard before closing, since the name and schedule fields may have
        // opened it.
        btnCancel.setOnClickListener(view -> {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(btnCancel.getWindowToken(), 0);
            dialog.dismiss();
        });

        btnOk.setOnClickListener(view -> {

            String name = etFileName.getText().toString();
            String time = etSchedule.getText().toString();
            // An empty or non-numeric schedule stays 0 and is rejected below.
            int sec = 0;
            if (!time.equals("")) {
                try {
                    sec = Integer.parseInt(time);
                } catch (NumberFormatException ignored) {
                }
            }
            // The name is checked first, so when both fields are empty only the name error
            // appears.
            if (name.length() == 0) {
                etFileName.setError(context.getString(R.string.file_name_required));
            } else if (sec == 0) {
                etSchedule.setError(context.getString(R.string.duration_required));

            } else {
                // The schedule number goes under the "minute" key with the stream URL; the dialog
                // closes only after the start request.
                Intent i = new Intent(context, RecordingService.class);
                i.putExtra("recoding_file_name", name);
                i.putExtra("downloadUrl", downloadUrl);
                i.putExtra("minute", sec);
                context.startService(i);

                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
