package app;

import androidx.fragment.app.DialogFragment;

/** The dialog base of the app's dialogs (MediaInfoDialog). */
public class BaseDialogFragment extends DialogFragment {
}
