package app.event;

import android.content.Context;
import android.widget.TextView;

import com.evrevan.player.rebrands.AppSettings;

/** Keeps the folder chosen for recordings (preference) and shows it in the record dialog. */
public class RecordPathListener {

    public final TextView pathText;
    public final Context context;

    public RecordPathListener(TextView pathText, Context context) {
        this.pathText = pathText;
        this.context = context;
    }

    /**
     * The path is stored first and then shown, so the label shows the path that was just saved.
     */
    public void onPathChosen(String path) {
        AppSettings.getInstance().getPreferences().setRecordingPath(path);
        pathText.setText(path);
    }
}
