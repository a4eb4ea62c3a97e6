/*
 * Titleless dialog with a fixed layout of title, message and two buttons. Callers build it, fill
 * in texts with setupDialog, optionally attach button listeners, then show it. A null button text
 * hides that button, but setting a listener afterwards makes it visible again, so setupDialog
 * should come first. A null listener falls back to onClick, which just dismisses.
 */
package com.brisavan.hindipoem.Views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;

public class NewsDialog extends Dialog implements View.OnClickListener {
    /* UI variables */
    private NewsTextView title, message, yes, no;

    private Activity activity;

    public NewsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        // The title feature must be requested before setContentView, as the platform refuses
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_dialog);

        message = findViewById(R.id.dialog_text);
        title = findViewById(R.id.dialog_title);
        yes = findViewById(R.id.positive_btn);
        no = findViewById(R.id.negative_btn);
    }

    /**
     * Text is set even for a button about to be hidden; it reappears only if setPositiveButton or
     * setNegativeButton is called later.
     */
    public void setupDialog(String title, String message, String positiveBtnText,
                            String negativeBtnText) {
        this.title.setText(title);
        this.message.setText(message);
        this.yes.setText(positiveBtnText);
        this.no.setText(negativeBtnText);

        if(positiveBtnText == null) {
            this.yes.setVisibility(View.GONE);
        }
        if(negativeBtnText == null) {
            this.no.setVisibility(View.GONE);
        }
    }

    public void setPositiveButton(View.OnClickListener onClickListener) {
        if(onClickListener != null) {
            this.yes.setOnClickListener(onClickListener);
        } else {
            this.yes.setOnClickListener(this);
        }
        this.yes.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(View.OnClickListener onClickListener) {
        if(onClickListener != null) {
            no.setOnClickListener(onClickListener);
        } else {
            no.setOnClickListener(this);
        }
        no.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_btn:
                this.dismiss();
                break;

            case R.id.negative_btn:
                this.dismiss();
                break;
        }
    }
}
