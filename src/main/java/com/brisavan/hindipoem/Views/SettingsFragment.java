/*
 * Shows the settings page of the app's header. onCreate reads the page title from the arguments
 * that newInstance stored. onCreateView writes that title into the host activity's header and
 * makes the fragment the click listener of three rows. Each click starts WebViewActivity with a
 * single boolean extra that names the row.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;

/**
 * Lists the site's privacy policy, copyrights and contact pages. Each opens in WebViewActivity,
 * which picks the page from the extra it is started with.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the title and onCreate reads it back; both sides
     * must use the same key.
     */
    private static final String PAGE_TITLE = "title";

    private String fragmentTitle;

    /**
     * Android recreates fragments through a public no-argument constructor, so the title has to
     * travel in the arguments rather than in a constructor parameter.
     */
    public SettingsFragment() {
    }

    /**
     * The settings page opens no url of its own, so only the title is kept.
     */
    public static SettingsFragment newInstance(String url, String pageTitle) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(PAGE_TITLE, pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the bare constructor, and
        // fragmentTitle then stays null.
        if (getArguments() != null) {
            fragmentTitle = getArguments().getString(PAGE_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The header belongs to the activity's layout, not this fragment's, so the fragment must
        // be attached to an activity that has a header containing header_title.
        View header = getActivity().findViewById(R.id.header);
        NewsTextView headerTitle = header.findViewById(R.id.header_title);
        headerTitle.setText(fragmentTitle);

        view.findViewById(R.id.privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.copyrights).setOnClickListener(this);
        view.findViewById(R.id.contact).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Only the three rows wired in onCreateView use this listener, so every click meets one of
        // the cases.
        switch (v.getId()) {
            case R.id.privacy_policy:
                intent.putExtra("privacy", true);
                break;
            case R.id.copyrights:
                intent.putExtra("copyright", true);
                break;
            case R.id.contact:
                intent.putExtra("contact", true);
                break;
        }
        startActivity(intent);
    }
}
