package app;

import app.event.AccountInfo;
import app.event.AppDatabase;

import com.jaldevan.android.vlcplayer.R;

/** The portal's account as the panel last reported it (table XStreamUserInfoModel). */
public class ProfileFragment extends SettingsPageFragment {

    public static ProfileFragment newInstance(String tag) {
        return withArgs(new ProfileFragment(), tag, null);
    }
    @Override
    protected void buildPage() {
        // addAccount reads page.portalInfo without a check, so a null portal must stop here.
        if (portalInfo == null) {
            addText(getString(R.string.no_portal));
            return;
        }
        addAccount(this, AppDatabase.getInstance(requireContext()).getAccountInfo(portalInfo.uid));
    }

    /** Adds the account's rows to a page (also the logout page's summary). */
    public static void addAccount(SettingsPageFragment page, AccountInfo account) {
        page.addText(page.portalInfo.connectionName);
        // With no stored account, only the connection name and the portal's own username are
        // shown.
        if (account == null) {
            page.addText("User: " + page.portalInfo.username);
            return;
        }
        page.addText("User: " + account.username);
        page.addText("Status: " + account.status);
        page.addText("Expires: " + expiry(account.expDate));
        page.addText("Trial: " + account.isTrial);
        page.addText("Connections: " + account.activeConnections + " / " + account.maxConnections);
        page.addText("Formats: " + account.allowedOutputFormats);
    }

    /** exp_date is epoch seconds as text; "null" or empty means no expiry. */
    public static String expiry(String expDate) {
        // "null" is matched in any letter case.
        if (expDate == null || expDate.isEmpty() || "null".equalsIgnoreCase(expDate)) {
            return "unlimited";
        }
        try {
            // Seconds times 1000 gives the milliseconds DateFormat expects, e.g. "60" becomes
            // 60000, formatted in the device time zone; non-numeric text is returned unchanged.
            return android.text.format.DateFormat.format("dd MMM yyyy", Long.parseLong(expDate) * 1000L).toString();
        } catch (NumberFormatException e) {
            return expDate;
        }
    }
}
