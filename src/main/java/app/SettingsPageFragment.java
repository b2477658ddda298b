package app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.event.BaseFragment;
import app.event.PortalInfo;

import com.jaldevan.android.vlcplayer.R;

import java.util.Arrays;

/**
 * A settings page: a title and a column of plain rows (texts, check boxes, choices, buttons) that
 * each page adds in {@link #buildPage}. UP from the page's first row returns focus to the host's
 * menu ({@link #handleBackFocus}).
 */
public abstract class SettingsPageFragment extends BaseFragment {

    public Activity host;
    public PortalInfo portalInfo;
    public String requestTag;
    public LinearLayout content;
    /** Where the add* helpers put rows; the page content unless a page points it elsewhere. */
    public LinearLayout target;
    public TextView titleView;
    /** The page's first focusable row. */
    public View topView;

    /** Adds the page's rows to {@link #content}. */
    protected abstract void buildPage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = getActivity();
        portalInfo = PortalHost.portalOf(host);
        if (getArguments() != null) {
            requestTag = getArguments().getString("req_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_page, container, false);
        content = view.findViewById(R.id.page_content);
        titleView = view.findViewById(R.id.page_title);
        titleView.setText(requestTag == null ? "" : requestTag);
        target = content;
        topView = null;
        buildPage();
        return view;
    }

    /** A page (settings or category) with its "req_tag" argument, and "param2" when given: each page's newInstance. */
    public static <T extends BaseFragment> T withArgs(T fragment, String tag, String param2) {
        Bundle args = new Bundle();
        args.putString("req_tag", tag);
        if (param2 != null) {
            args.putString("param2", param2);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /** Moves focus from the page's first row to the host's menu; false when focus is elsewhere. */
    public boolean handleBackFocus() {
        View menu = PortalHost.menuOf(host);
        if (host == null || topView == null || menu == null || host.getCurrentFocus() != topView) {
            return false;
        }
        menu.requestFocus();
        return true;
    }

    /** What a row writes when it changes. */
    public interface OnValue<T> {
        void set(T value);
    }

    public TextView addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(16);
        view.setPadding(0, 8, 0, 8);
        target.addView(view);
        return view;
    }

    public CheckBox addCheck(int label, boolean checked, final OnValue<Boolean> onValue) {
        CheckBox box = new CheckBox(getContext());
        box.setText(label);
        box.setTextColor(0xFFFFFFFF);
        box.setChecked(checked);
        box.setOnCheckedChangeListener((button, isChecked) -> onValue.set(isChecked));
        addFocusable(box);
        return box;
    }

    /** A labelled choice among items; selecting one hands its text to onValue. */
    public Spinner addChoice(int label, final String[] items, String selected, final OnValue<String> onValue) {
        addText(getString(label));
        Spinner spinner = new Spinner(getContext(), Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, items));
        int index = Arrays.asList(items).indexOf(selected);
        spinner.setSelection(Math.max(index, 0), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onValue.set(items[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addFocusable(spinner);
        return spinner;
    }

    public Button addButton(CharSequence label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        addFocusable(button);
        return button;
    }

    public void addFocusable(View view) {
        view.setFocusable(true);
        target.addView(view);
        if (topView == null) {
            topView = view;
        }
    }
}
