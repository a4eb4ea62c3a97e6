/*
 * Shows one article URL in a WebView inside MainActivity and reconfigures the activity's shared
 * header for it: title set, search hidden, header and share holder shown, with the share holder
 * hidden again in onDetach. The bookmark and share buttons act on WordPressAmp.selectedArticle,
 * not on the url argument, so that article must be set before the view is created. Bookmarking
 * flips the article's saved flag and updates the persisted store together. Sharing builds a
 * chooser of send targets that leaves out Instagram, and Kavita pages also trigger MainActivity's
 * interstitial ads.
 */
package com.brisavan.hindipoem.Views;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.brisavan.hindipoem.Constants;
import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;

import java.util.ArrayList;
import java.util.List;

public class WebviewFragment extends Fragment {
    private static final String TAG = "WebviewFragment";
    private String url, pageTitle;
    private Context context;
    /**
     * Stays false when no arguments are given.
     */
    private boolean isKavitaPage = false;

    public WebviewFragment() {
    }

    /**
     * url is the page loaded into the WebView; pageTitle goes into the activity header.
     */
    public static WebviewFragment newInstance(String url, String pageTitle, boolean isKavitaPage) {
        WebviewFragment instance = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(Constants.URL_TO_SOURCE, url);
        args.putString(Constants.FRAGMENT_TITLE, pageTitle);
        args.putBoolean(Constants.IS_KAVITA_PAGE, isKavitaPage);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            url = getArguments().getString(Constants.URL_TO_SOURCE);
            pageTitle = getArguments().getString(Constants.FRAGMENT_TITLE);
            isKavitaPage = getArguments().getBoolean(Constants.IS_KAVITA_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        context = getActivity();

        View header = getActivity().findViewById(R.id.header);
        NewsTextView header_title = header.findViewById(R.id.header_title);
        header_title.setText(pageTitle);
        getActivity().findViewById(R.id.search_view).setVisibility(View.GONE);
        getActivity().findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.holderShare).setVisibility(View.VISIBLE);

        // The icon reflects the current state: unmark_icon when already saved, bookmarks_selector
        // otherwise.
        ImageView markView = getActivity().findViewById(R.id.bookmarks);
        Drawable saveIcon = ContextCompat.getDrawable(getActivity(),
                WordPressAmp.selectedArticle.isSaved() ? R.drawable.unmark_icon : R.drawable.bookmarks_selector);
        markView.setImageDrawable(saveIcon);

        // A view keeps a single click listener, so each new instance of this fragment replaces the
        // previous handler on the shared bookmark button.
        getActivity().findViewById(R.id.bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag and the persisted saved store change together, and the icon
                // follows the new state.
                if (!WordPressAmp.selectedArticle.isSaved()) {
                    WordPressAmp.selectedArticle.setSaved(true);
                    WordPressAmp.addSavedArticle(getActivity(), WordPressAmp.selectedArticle);
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.unmark_icon));
                    Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    WordPressAmp.selectedArticle.setSaved(false);
                    WordPressAmp.removeSavedArticle(getActivity(), WordPressAmp.selectedArticle);
                    ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(getActivity(),
                            R.drawable.bookmarks_selector));
                    Toast.makeText(getActivity(), "Removed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getActivity().findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "SHARE", Toast.LENGTH_SHORT).show();
                shareLinkwithOtherApps(WordPressAmp.selectedArticle.getUrlOfSource(), "text/plain",
                        "WordPressAmp");
            }
        });

        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView rather than in another
        // app.
        webView.setWebViewClient(new WebViewClient());
        // Display a dialog if no network connection available
        if(HttpManager.hasNetworkConnection(getActivity())) {
            webView.loadUrl(url);
        } else {
            final NewsDialog dialog = new NewsDialog(getActivity());
            dialog.setupDialog(getResources().getString(R.string.no_internet_connection_dialog_title),
                    getResources().getString(R.string.no_internet_connection_dialog_description),
                    null, getString(R.string.negative_btn_text_ok));
            dialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are requested only for pages created with isKavitaPage true; context was stored in
        // onCreateView, which runs before this.
        if (isKavitaPage) {
            ((MainActivity) getActivity()).setInterstitialAds(context);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the share holder that onCreateView made visible, so other screens of the activity
        // do not show it.
        getActivity().findViewById(R.id.holderShare).setVisibility(View.GONE);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds one explicit ACTION_SEND intent per app able to receive shareFormat, each carrying
     * url as EXTRA_TEXT. The first becomes the chooser's base and the rest are offered as extra
     * initial intents; for example 4 matching apps with 1 skipped give a base plus 2 extras. If
     * every match is skipped only an error is logged, and if none match nothing happens.
     */
    void shareLinkwithOtherApps(String url, String shareFormat, String subject) {

        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(shareFormat);

        List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // Lowercasing lets the check match the package name in any letter case.
                if (packageName.toLowerCase().contains("instagram")) {
                    continue;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setData(Uri.parse(url));
                intent.setType(shareFormat);
                intent.setPackage(packageName);
                targetShareIntents.add(intent);
            }

            if (!targetShareIntents.isEmpty()) {
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), subject);
                chooserIntent
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
                getActivity().startActivity(chooserIntent);
            } else {
                Log.e("Error","No Apps can perform your task");
            }
        }
    }
}
