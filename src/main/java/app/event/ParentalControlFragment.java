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
    public ArrayList<String> tabTitles;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_parental_control, viewGroup, false);
        this.emptyView = inflate.findViewById(R.id.set_password_panel);
        this.passwordField = inflate.findViewById(R.id.new_password);
        this.confirmField = inflate.findViewById(R.id.confirm_password);
        this.cancelButton = inflate.findViewById(R.id.set_cancel);
        this.confirmButton = inflate.findViewById(R.id.set_save);
        this.contentView = inflate.findViewById(R.id.pin_panel);
        this.pinField = inflate.findViewById(R.id.pin_input);
        this.skipButton = inflate.findViewById(R.id.pin_cancel);
        this.forgotButton = inflate.findViewById(R.id.pin_ok);
        this.loadingView = inflate.findViewById(R.id.tabs_panel);
        this.tabLayout = inflate.findViewById(R.id.tab_layout);
        this.viewPager = inflate.findViewById(R.id.view_pager);
        TabLayout tabLayout2 = this.tabLayout;
        TabPageChangeListener tabListener = new TabPageChangeListener(this);
        // The listener is only added when an equal one is absent; that check depends on how
        // TabPageChangeListener defines equality.
        tabLayout2.addOnTabSelectedListener(tabListener);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.forgotButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        // A stored password means the PIN entry view is shown; with none the setup view is shown,
        // so a new password can be chosen.
        if (AppSettings.getInstance().getPreferences().getParentalPassword() != null) {
            showOnly(this.contentView);
        } else {
            showOnly(this.emptyView);
        }
        return inflate;
    }

    /**
     * Builds two tabs, live and other, whose titles are kept in step with the adapter, then swaps
     * each tab's view for a custom layout that holds the title text.
     */
    public final void setupTabs() {
        showOnly(this.loadingView);
        ViewPager viewPager2 = this.viewPager;
        this.tabTitles = new ArrayList<>();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        BaseFragment liveFragment = new LiveTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", "live");
        liveFragment.setArguments(bundle);
        String string = this.host.getString(R.string.tv_guide);
        tabPagerAdapter.fragments.add(liveFragment);
        tabPagerAdapter.titles.add(string);
        BaseFragment otherFragment = new OtherTabFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("req_tag", "");
        otherFragment.setArguments(bundle2);
        String string2 = this.host.getString(R.string.other_tab);
        tabPagerAdapter.fragments.add(otherFragment);
        tabPagerAdapter.titles.add(string2);
        this.tabTitles.add(this.host.getString(R.string.tv_guide));
        this.tabTitles.add(this.host.getString(R.string.other_tab));
        viewPager2.setAdapter(tabPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // This relies on setupWithViewPager having created one tab per adapter page, so getTabAt
        // stays within range.
        for (int i = 0; i < this.tabTitles.size(); i++) {
            View inflate = LayoutInflater.from(this.host).inflate(R.layout.item_tab_title, (ViewGroup) null);
            ((TextView) inflate.findViewById(R.id.tab_title)).setText(this.tabTitles.get(i));
            TabLayout.Tab tab = Objects.requireNonNull(this.tabLayout.getTabAt(i));
            tab.setCustomView(inflate);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only these three activity types set host; from any other activity host stays null and
        // later calls on it throw.
        if (getActivity() instanceof SettingsActivity) {
            this.host = (SettingsActivity) getActivity();
            SettingsActivity settingsActivity = (SettingsActivity) this.host;
            PortalInfo pair = settingsActivity.portalInfo;
        } else if (getActivity() instanceof SettingsPlayerActivity) {
            this.host = (SettingsPlayerActivity) getActivity();
            SettingsPlayerActivity settingsPlayerActivity = (SettingsPlayerActivity) this.host;
            PortalInfo pair2 = settingsPlayerActivity.portalInfo;
        } else if (getActivity() instanceof PortalCategoryActivity) {
            this.host = (PortalCategoryActivity) getActivity();
            PortalCategoryActivity portalCategoryActivity = (PortalCategoryActivity) this.host;
            PortalInfo pair3 = portalCategoryActivity.portalInfo;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("req_tag");
        }
    }

    public static ParentalControlFragment newInstance(String str) {
        ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("req_tag", str);
        parentalControlFragment.setArguments(bundle);
        return parentalControlFragment;
    }

    /**
     * Hides all three state views before showing the requested one, so exactly one is visible; a
     * null argument leaves all three hidden.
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
            case R.id.pin_cancel:
            case R.id.set_cancel:
                Activity parentalActivity = Objects.requireNonNull(getActivity());
                parentalActivity.finish();
                break;
            case R.id.pin_ok:
                boolean validPin = false;
                // The PIN must parse as an int before it is compared. Text that does not parse
                // fails without any message, and empty input only sets a field error.
                if (StringHelper.textLength(this.pinField) > 0) {
                    String pinInput = this.pinField.getText().toString();
                    try {
                        Integer.parseInt(pinInput);
                        validPin = true;
                    } catch (NumberFormatException ignored) {
                    }
                } else {
                    EditText editText = this.pinField;
                    Activity hostAct = this.host;
                    String errorText = hostAct.getString(R.string.enter_password);
                    editText.setError(errorText);
                }
                if (validPin) {
                    String pinInput = this.pinField.getText().toString();
                    String str = AppSettings.getInstance().getPreferences().getParentalPassword();
                    String toastMsg;
                    Activity toastAct;
                    // The compare is exact, while setting a password compares the two entries
                    // ignoring case.
                    if (pinInput.equals(str)) {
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
                if (StringHelper.textLength(this.passwordField) <= 0) {
                    EditText editText2 = this.passwordField;
                    Activity hostLast = this.host;
                    String errorText2 = hostLast.getString(R.string.enter_password);
                    editText2.setError(errorText2);
                } else {
                    String inputCode = this.passwordField.getText().toString();
                    try {
                        // Parsing only checks that the entry is numeric. A failure drops out with
                        // no message, and a value beyond int range fails the same way.
                        Integer.parseInt(inputCode);
                        if (StringHelper.textLength(this.confirmField) <= 0) {
                            EditText editText3 = this.confirmField;
                            Activity hostConfirm = this.host;
                            String errorText4 = hostConfirm.getString(R.string.confirm_password_error);
                            editText3.setError(errorText4);
                        } else if (this.passwordField.getText().toString().equalsIgnoreCase(this.confirmField.getText().toString())) {
                            validInput = true;
                        } else {
                            Activity activity3 = this.host;
                            Toast.makeText(activity3, activity3.getString(R.string.confirm_password_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                if (validInput) {
                    String inputCode = this.passwordField.getText().toString();
                    PreferencesEditor preferences = AppSettings.getInstance().getPreferences();
                    preferences.editor.putString("key_parental_control_password", inputCode);
                    // commit writes synchronously, so the password is stored before the tabs are
                    // built.
                    preferences.editor.commit();
                    setupTabs();
                    break;
                }
                break;
            default:
                break;
        }
    }

    public boolean handleBackFocus() {
        // Back is only handled while the new password field has focus; the cast then assumes the
        // host is a SettingsPlayerActivity.
        if (this.host.getCurrentFocus() == null || this.host.getCurrentFocus().getId() != R.id.new_password) {
            return false;
        }
        ((SettingsPlayerActivity) this.host).menuGrid.requestFocus();
        return true;
    }
}
