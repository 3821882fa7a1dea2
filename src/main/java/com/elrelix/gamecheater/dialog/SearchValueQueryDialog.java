/*
 * First-search dialog. On OK it parses the typed integer and starts either a plain value search
 * (state 1) or, when the decrypt box is checked, a decrypt search at decryptLevel (state 2), while
 * a zero value is refused with a message. createView wires the decrypt box and two links to
 * DecryptToggleListener and SearchClickListener, and fills the tip link from AdManager.
 * AdManager's later answers arrive through onAdLoaded and onAdFailed. confirmCancel asks whether
 * to cancel, and a yes in onResult sets state 0.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.KeyboardUtil;

public final class SearchValueQueryDialog extends BaseDialog implements BooleanCallback, AdListener {

    private EditText queryEdit;
    CheckBox decryptCheck;
    TextView decryptTypeLink;
    TextView tipLink;

    /**
     * Ranges over 0..2, cycled by SearchClickListener and passed to decryptSearch.
     */
    int decryptLevel;
    /**
     * Null, or an ad without a URL, makes a click on the tip link request a new tip instead of
     * opening a page.
     */
    AdContent adContent;

    private CompoundButton.OnCheckedChangeListener decryptCheckListener = new DecryptToggleListener(this);
    private View.OnClickListener clickListener = new SearchClickListener(this);

    public SearchValueQueryDialog(Context context, DialogCloseListener listener, EditorHost host) {
        super(context, listener, host);
    }

    @Override
    public final void onAdLoaded(AdContent ad) {
        // Answers that arrive after the dialog has closed are dropped and do not touch its views.
        if (!isShowing()) {
            return;
        }
        this.adContent = ad;
        // A null ad falls back to the prompt that invites a click to retrieve a tip.
        String text = this.adContent == null ? AppUtils.getResString(context, R.string.click_to_retrieve_search_tip) : ad.text;
        tipLink.setText(text);
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            host.setState(0);
        }
    }

    public final void open() {
        showDialog();
    }

    @Override
    protected final void onButtonClicked(int which) {
        // Non-positive buttons do nothing here. Cancelling a search goes through confirmCancel.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        String valueStr = this.queryEdit.getText().toString();
        // Empty or unparsable input returns before the keyboard is hidden, so the user can correct
        // the value in place.
        if (valueStr.length() == 0) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException ignored) {
            return;
        }

        KeyboardUtil.hideKeyboard(context, this.queryEdit.getWindowToken());

        // Zero is refused with a message, and neither search starts for it.
        if (value != 0) {
            if (!this.decryptCheck.isChecked()) {
                host.setState(1);
                host.showLoading();
                host.getCheatController().searchValue(value);
                return;
            }
            new ActiveOwnerHolder(host);
            host.showLoading();
            host.setState(2);
            host.getCheatController().decryptSearch(value, this.decryptLevel);
            return;
        }
        host.showMessage(R.string.do_not_search_zero);
    }

    @Override
    public final void onAdFailed() {
        if (!isShowing()) {
            return;
        }
        tipLink.setText(AppUtils.getResString(context, R.string.click_to_retrieve_search_tip));
    }

    @Override
    protected final View createView() {
        View root = LayoutInflater.from(context).inflate(R.layout.search_value_query_dialog, null);
        queryEdit = (EditText) root.findViewById(R.id.value_query_edit_text);
        decryptCheck = (CheckBox) root.findViewById(R.id.enable_decrypt_search_chk);
        decryptCheck.setOnCheckedChangeListener(decryptCheckListener);
        decryptTypeLink = (TextView) root.findViewById(R.id.change_decrypt_search_type_link);
        // The link stays hidden until the decrypt box is checked.
        decryptTypeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        decryptTypeLink.setVisibility(View.GONE);
        decryptTypeLink.setOnClickListener(clickListener);
        tipLink = (TextView) root.findViewById(R.id.search_tip_link);
        tipLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipLink.setOnClickListener(clickListener);
        host.getService().isLandscape();
        AdManager adManager = new AdManager(host.getContext(), this);
        // Any cached tip is shown at once, and requestAd then asks for a fresh one. This step
        // requires the host to have game info, because its packageName is read.
        this.adContent = adManager.fetchAdContent();
        if (this.adContent != null) {
            tipLink.setText(this.adContent.text);
        } else {
            tipLink.setText(AppUtils.getResString(context, R.string.click_to_retrieve_search_tip));
        }
        adManager.requestAd(host.getGameInfo().packageName);
        return root;
    }

    @Override
    protected final String positiveLabel() {
        return AppUtils.getResString(context, R.string.ok);
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(context, R.string.cancel);
    }

    /**
     * The answer returns to onResult, and only yes changes the host state.
     */
    public final void confirmCancel() {
        String yesStr = AppUtils.getResString(host.getContext(), R.string.yes);
        String noStr = AppUtils.getResString(host.getContext(), R.string.no);
        host.showOptionDialog(R.string.cancel_filt_search_confirm, yesStr, noStr, this);
    }
}
