/*
 * Dialog that picks a slow-down percentage with a seek bar and, on OK, sends the matching time
 * scale to the host's cheat controller in compatible mode. setup fixes the range to 0..90 percent
 * starting at 0 and shows the dialog. createView builds the seek bar and title, and
 * TimescaleSeekListener writes each move into progress and refreshes the title through
 * updateTitle.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.AppUtils;

public final class TimescaleDialog extends BaseDialog {
    EditorTag callback;
    private String title;
    private int minValue;
    private int maxValue;
    private int initialValue;
    private boolean showPercent;
    private TextView titleView;
    private SeekBar.OnSeekBarChangeListener seekListener = new TimescaleSeekListener(this);
    /**
     * Raw seek position written by TimescaleSeekListener; onButtonClicked maps it through toValue.
     */
    int progress;

    public TimescaleDialog(Context context, DialogCloseListener closeListener, EditorHost host) {
        super(context, closeListener, host);
    }

    // Maps a seek bar progress (0..100) onto the range minValue..maxValue.
    private int toValue(int progress) {
        // Float math then truncation: progress 50 gives 0 + (int)(0.5 * 90) = 45, and progress 33
        // gives (int)29.7 = 29.
        return this.minValue + (int) (progress / 100.0f * (this.maxValue - this.minValue));
    }

    @Override
    protected final void onButtonClicked(int which) {
        // Only the positive button is acted on; any other button is ignored here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 0..90 percent slower: the time scale times ten, 10 down to 1, in compatible mode.
            host.getCheatController().setTimeScale((100 - toValue(this.progress)) / 10, true);
        }
    }

    /**
     * Callers supply only the title and callback; the range and start value are fixed here before
     * showDialog.
     */
    public final void setup(String title, EditorTag callback) {
        this.title = title;
        this.minValue = 0;
        this.maxValue = 90;
        this.initialValue = 0;
        this.showPercent = true;
        this.callback = callback;
        showDialog();
    }

    @Override
    protected final boolean hasCustomTitle() {
        return true;
    }

    @Override
    protected final String positiveLabel() {
        return AppUtils.getResString(this.context, R.string.ok);
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(this.context, R.string.cancel);
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.timescale_dialog, null);
        // titleView is assigned before the listener is attached, because onProgressChanged calls
        // updateTitle, which writes to it.
        this.titleView = findTitleView(view);
        this.titleView.setText(this.title);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.timescale_seekbar);
        seekBar.setOnSeekBarChangeListener(this.seekListener);
        // Converts initialValue back into a seek position; with 0 in 0..90 this is 0.
        seekBar.setProgress((int) ((this.initialValue - this.minValue) * 100.0f / (this.maxValue - this.minValue)));
        // Called directly because setProgress fires no change event when the position is
        // unchanged, such as 0 on a fresh bar.
        updateTitle(seekBar.getProgress());
        return view;
    }

    @Override
    protected final ImageView findIconView(View dialogView) {
        return (ImageView) dialogView.findViewById(R.id.game_cheat_menu_title_icon);
    }

    @Override
    protected final TextView findTitleView(View dialogView) {
        return (TextView) dialogView.findViewById(R.id.dlg_title_txt);
    }

    /**
     * Title "Speed" at progress 50 becomes "Speed(45%)".
     */
    final void updateTitle(int progress) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.title);
        sb.append("(").append(toValue(progress));
        if (this.showPercent) {
            sb.append("%");
        }
        sb.append(")");
        this.titleView.setText(sb.toString());
    }
}
