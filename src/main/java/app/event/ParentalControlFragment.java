/*
 * Guards a two-tab settings screen behind a numeric parental PIN. onCreateView binds three panels
 * and shows the PIN panel when a password is stored, or the set-password panel when none is.
 * onClick validates input, and on a correct PIN or a newly saved password it calls setupTabs,
 * which shows the tab panel with two child fragments. onCreate sets host, which later string and
 * toast calls use, only when the activity is one of three known types.
 */
package app.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.PortalCategoryActivity;
import com.evrevan.player.rebrands.portal.SettingsActivity;
import com.evrevan.player.rebrands.portal.SettingsPlayerActivity;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.Objects;

public class ParentalControlFragment extends BaseFragment implements View.OnClickListener {
    public FrameLayout emptyView;
    public Activity host;
    public EditText passwordField;
    public EditText confirmField;
    public TextView cancelButton;
    public TextView confirmButton;
    public FrameLayout contentView;
    public EditText pinField;
    public TextView skipButton;
    public TextView forgotButton;
    public FrameLayout loadingView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Titles for the custom tab views, filled by setupTabs in the same order as the adapter's
     * fragments.
     */
    public ArrayList<String> tabTitles;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_parental_control, viewGroup, false);
        this.emptyView = root.findViewById(R.id.set_password_panel);
        this.passwordField = root.findViewById(R.id.new_password);
        this.confirmField = root.findViewById(R.id.confirm_password);
        this.cancelButton = root.findViewById(R.id.set_cancel);
        this.confirmButton = root.findViewById(R.id.set_save);
        this.contentView = root.findViewById(R.id.pin_panel);
        this.pinField = root.findViewById(R.id.pin_input);
        this.skipButton = root.findViewById(R.id.pin_cancel);
        this.forgotButton = root.findViewById(R.id.pin_ok);
        this.loadingView = root.findViewById(R.id.tabs_panel);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.viewPager = root.findViewById(R.id.view_pager);
        // Tab selections are forwarded to a TabPageChangeListener bound to this fragment.
        TabPageChangeListener tabListener = new TabPageChangeListener(this);
        this.tabLayout.addOnTabSelectedListener(tabListener);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.forgotButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        // A stored password leads to PIN entry; without one, the user must first create a
        // password.
        if (AppSettings.getInstance().getPreferences().getParentalPassword() != null) {
            showOnly(this.contentView);
        } else {
            showOnly(this.emptyView);
        }
        return root;
    }

    /**
     * Each call builds a fresh adapter holding a live fragment tagged "live" and a second fragment
     * with an empty tag. It then replaces every tab's view with a custom title view.
     */
    public final void setupTabs() {
        showOnly(this.loadingView);
        this.tabTitles = new ArrayList<>();
        // Uses the activity's support fragment manager; requireNonNull throws if the fragment has
        // no activity.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        BaseFragment liveFragment = new LiveTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", "live");
        liveFragment.setArguments(bundle);
        tabPagerAdapter.fragments.add(liveFragment);
        tabPagerAdapter.titles.add(this.host.getString(R.string.tv_guide));
        BaseFragment otherFragment = new OtherTabFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("req_tag", "");
        otherFragment.setArguments(bundle2);
        tabPagerAdapter.fragments.add(otherFragment);
        tabPagerAdapter.titles.add(this.host.getString(R.string.other_tab));
        this.tabTitles.add(this.host.getString(R.string.tv_guide));
        this.tabTitles.add(this.host.getString(R.string.other_tab));
        this.viewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below finds a tab for
        // each title; requireNonNull throws if a tab is missing.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabTitles.size(); i++) {
            View tabView = LayoutInflater.from(this.host).inflate(R.layout.item_tab_title, null);
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(this.tabTitles.get(i));
            TabLayout.Tab tab = Objects.requireNonNull(this.tabLayout.getTabAt(i));
            tab.setCustomView(tabView);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // host is assigned only for these three activity types.
        if (getActivity() instanceof SettingsActivity) {
            this.host = getActivity();
        } else if (getActivity() instanceof SettingsPlayerActivity) {
            this.host = getActivity();
        } else if (getActivity() instanceof PortalCategoryActivity) {
            this.host = getActivity();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("req_tag");
        }
    }

    /**
     * Stores the tag under "req_tag" in the fragment arguments, which are kept when the fragment
     * is recreated.
     */
    public static ParentalControlFragment newInstance(String reqTag) {
        ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", reqTag);
        parentalControlFragment.setArguments(bundle);
        return parentalControlFragment;
    }

    /**
     * Hides all three panels, then shows the given one; passing null leaves all of them hidden.
     */
    public final void showOnly(View view) {
        this.emptyView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both cancel buttons finish the whole hosting activity.
            case R.id.pin_cancel:
            case R.id.set_cancel:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.pin_ok:
                boolean validPin = false;
                // The PIN must be nonempty and parse as an int. For example, "0123" passes, while
                // "12a" or "99999999999" (beyond int range) is dropped with no message.
                if (StringHelper.textLength(this.pinField) > 0) {
                    String pinInput = this.pinField.getText().toString();
                    try {
                        Integer.parseInt(pinInput);
                        validPin = true;
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    this.pinField.setError(this.host.getString(R.string.enter_password));
                }
                if (validPin) {
                    String pinInput = this.pinField.getText().toString();
                    String storedPin = AppSettings.getInstance().getPreferences().getParentalPassword();
                    String toastMsg;
                    Activity toastAct;
                    // Compares raw text, so "0123" does not match a stored "123" even though both
                    // parse to 123.
                    if (pinInput.equals(storedPin)) {
                        setupTabs();
                        toastAct = this.host;
                        toastMsg = toastAct.getString(R.string.parental_unlocked);
                    } else {
                        toastAct = this.host;
                        toastMsg = toastAct.getString(R.string.wrong_pin);
                    }
                    Toast.makeText(toastAct, toastMsg, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.set_save:
                boolean validInput = false;
                // Saving requires a nonempty numeric password and a nonempty, matching
                // confirmation; a non-numeric password is rejected with no message.
                if (StringHelper.textLength(this.passwordField) <= 0) {
                    this.passwordField.setError(this.host.getString(R.string.enter_password));
                } else {
                    String inputCode = this.passwordField.getText().toString();
                    try {
                        Integer.parseInt(inputCode);
                        if (StringHelper.textLength(this.confirmField) <= 0) {
                            this.confirmField.setError(this.host.getString(R.string.confirm_password_error));
                        } else if (this.passwordField.getText().toString().equalsIgnoreCase(this.confirmField.getText().toString())) {
                            validInput = true;
                        } else {
                            Toast.makeText(this.host, this.host.getString(R.string.confirm_password_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                if (validInput) {
                    String inputCode = this.passwordField.getText().toString();
                    PreferencesEditor preferences = AppSettings.getInstance().getPreferences();
                    // Stores the text as typed, so "0042" keeps its leading zeros.
                    preferences.editor.putString("key_parental_control_password", inputCode);
                    preferences.editor.commit();
                    setupTabs();
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and moves focus to the menu grid only when the new-password field has focus; in
     * that case the cast needs host to be a SettingsPlayerActivity.
     */
    public boolean handleBackFocus() {
        if (this.host.getCurrentFocus() == null || this.host.getCurrentFocus().getId() != R.id.new_password) {
            return false;
        }
        ((SettingsPlayerActivity) this.host).menuGrid.requestFocus();
        return true;
    }
}
