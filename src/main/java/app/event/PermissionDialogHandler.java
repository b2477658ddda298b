package app.event;

import android.app.Dialog;

/** Actions of the storage-permission dialog shown when the download permission was refused. */
public class PermissionDialogHandler {
    public final FileDownloader downloader;

    public PermissionDialogHandler(FileDownloader downloader) {
        this.downloader = downloader;
    }

    public void retry(Dialog dialog) {
        dialog.dismiss();
        // The dialog is gone before the new request, whatever the answer turns out to be.
        downloader.requestPermission();
    }

    public void cancel(Dialog dialog) {
        dialog.dismiss();
        // The failure text begins with downloader.fileType.
        downloader.listener.onDownloadFailed(downloader.fileType + " download cancelled: storage permission denied");
    }
}
