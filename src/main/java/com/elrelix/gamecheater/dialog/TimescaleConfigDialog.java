/*
 * Dialog that sets the game's time scale with a seek bar and a compatible-mode checkbox. The first
 * call to showScaleDialog asks the host to confirm a warning, and this object is the
 * BooleanCallback. Once onResult reports agreement, later calls open the dialog directly.
 * ScaleSeekListener and CompatCheckListener reach back into scaleSeekBar, compatCheck, compatMode
 * and scaleProgress and call the static helpers refreshScaleLabel and sendTimeScale; sendTimeScale
 * forwards the scale to the host's cheat controller.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TimescaleConfigDialog extends BaseDialog implements BooleanCallback {
    /**
     * Package-private so the two listener classes can read and write these fields directly.
     */
    SeekBar scaleSeekBar;
    CheckBox compatCheck;
    /**
     * Only CompatCheckListener changes this, and it disables the box once checked, so shown code
     * never turns it back to false.
     */
    boolean compatMode = false;
    private TextView valueLabel;
    /**
     * Set only by onResult(true) and kept for this object's life, so the warning is asked for at
     * most once after agreement.
     */
    private boolean warningAccepted;
    /**
     * Both listeners are built once and reattached each time createView inflates a new view.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new ScaleSeekListener(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new CompatCheckListener(this);
    /**
     * Starts at 50 and is reset to 50 when onCompatModeChanged reports false.
     */
    int scaleProgress = 50;

    public TimescaleConfigDialog(Context context, DialogCloseListener closeListener, EditorHost host) {
        super(context, closeListener, host);
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(String s) {
        byte[] output = null;
        // Unmasked below with XOR 128; for a byte this only flips the top bit.
        byte[] nameBytes = new byte[]{-31, -18, -28, -14, -17, -23, -28, -82, -11, -12, -23, -20, -82, -62, -31, -13, -27, -74, -76};
        String head = s.substring(0, 2);
        String tail = s.substring(s.length() - 2);
        // Rotation as in the other decoders: "abcdef" becomes "efcdab".
        String combined = new StringBuilder(String.valueOf(tail)).append(s.substring(2, s.length() - 2)).append(head).toString();

        for (int i = 0; i < 19; i++) {
            nameBytes[i] = (byte) (nameBytes[i] ^ 128);
        }

        String className = new String(nameBytes);
        String part = className.substring(2, 3);
        String prefix = new StringBuilder(String.valueOf(part)).append(className.substring(16, 17)).toString();
        String middle = new StringBuilder(String.valueOf(prefix)).append("c").toString();
        String partial = new StringBuilder(String.valueOf(middle)).append(className.substring(4, 5)).toString();
        String methodName = new StringBuilder(String.valueOf(partial)).append(prefix).toString();

        try {
            Class clazz = Class.forName(className);
            Method invokeMethod = null;
            try {
                invokeMethod = clazz.getDeclaredMethod(methodName, new Class[]{String.class, Integer.TYPE});
                output = (byte[]) ((byte[]) invokeMethod.invoke(clazz, new Object[]{combined, Integer.valueOf(0)}));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }

        int len = output.length;
        int offsetIdx = len - 1;
        int offset = Integer.parseInt(String.valueOf((char) output[offsetIdx]));
        // Index just past the key digits: for len 12 and a last digit '2', closingIdx is 11 - 2 =
        // 9, the hex chars sit at 7 and 8, and the payload is 7 bytes.
        int closingIdx = offsetIdx - offset;
        char a = (char) output[closingIdx - 2];
        char b = (char) output[closingIdx - 1];
        int xorKey = Integer.parseInt(new StringBuilder(String.valueOf(String.valueOf(a))).append(String.valueOf(b)).toString(), 16);
        // Despite the name xorKey, the byte actually XORed is charKey, the hex value plus 111
        // wrapped to a byte.
        byte charKey = (byte) ((byte) xorKey + 111);
        byte[] decoded = new byte[closingIdx - 2];

        int i;
        for (i = 0; i < decoded.length; i++) {
            decoded[i] = (byte) (output[i] ^ charKey);
        }

        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e6) {
            e6.printStackTrace();
            return "";
        }
    }

    /**
     * valueLabel is assigned in createView, so the view must exist; both callers run this right
     * after showDialog. The text reads prefix + "(" + scale + suffix + ")".
     */
    private void updateScaleLabel(int progress) {
        String scaled = AppUtils.formatDouble(AppUtils.levelTimeScale(progress));
        String prefix = AppUtils.getResString(this.context, R.string.timescale_type);
        String suffix = AppUtils.getResString(this.context, R.string.timescale_times);
        this.valueLabel.setText(prefix + "(" + scaled + suffix + ")");
    }

    /**
     * Static bridge that lets the listener classes reach the private label update.
     */
    static void refreshScaleLabel(TimescaleConfigDialog dialog, int progress) {
        dialog.updateScaleLabel(progress);
    }

    // Passes the time scale for the given progress (times ten) to the game.
    static void sendTimeScale(TimescaleConfigDialog dialog, int progress) {
        // The scale goes through formatDouble, so the level matches the label: "2.5" becomes 25.
        // The flag sent is the checkbox's live state.
        int level = (int) (Float.parseFloat(AppUtils.formatDouble(AppUtils.levelTimeScale(progress))) * 10.0f);
        dialog.host.getCheatController().setTimeScale(level, dialog.compatCheck.isChecked());
    }

    @Override
    public final void onResult(boolean agreed) {
        // A refusal leaves warningAccepted false, so the next showScaleDialog asks again.
        if (agreed) {
            this.warningAccepted = true;
            showDialog();
            updateScaleLabel(this.scaleProgress);
        }
    }

    @Override
    protected final void onButtonClicked(int which) {
        // The negative button resets the host progress to 0 and closes the host view.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.host.setState(0);
            this.host.closeView();
        }
    }

    @Override
    protected final String positiveLabel() {
        // onButtonClicked takes no action for the positive button; only the negative one is
        // handled.
        return titleWithGame();
    }

    @Override
    protected final String negativeLabel() {
        return AppUtils.getResString(this.context, R.string.return_gc_menu);
    }

    public final void showScaleDialog() {
        // After the first agreement, the dialog opens without the warning.
        if (this.warningAccepted) {
            showDialog();
            updateScaleLabel(this.scaleProgress);
        } else {
            String msg = AppUtils.getResString(this.context, R.string.timescale_warning);
            String yes = AppUtils.getResString(this.context, R.string.yes);
            String no = AppUtils.getResString(this.context, R.string.no);
            // Passing this as the callback routes the answer to onResult.
            this.host.showConfirmDialog(msg, yes, no, this);
        }
    }

    public final void onCompatModeChanged(boolean compatible) {
        // Setting scaleProgress does not move a seek bar that already exists; the value takes
        // effect when createView next builds the view.
        if (!compatible) {
            this.host.setState(0);
            this.scaleProgress = 50;
            AppUtils.showToast(this.context, decryptString("M=BjJjExLDFENCiYyDNz"));
        } else {
            // Neither 5 nor 0 is explained in this code; they are passed to the host as they
            // stand.
            this.host.setState(5);
        }
    }

    @Override
    protected final View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.timescale_dialog, null);
        this.scaleSeekBar = (SeekBar) view.findViewById(R.id.timescale_seekbar);
        this.valueLabel = (TextView) view.findViewById(R.id.dlg_title_txt);
        this.compatCheck = (CheckBox) view.findViewById(R.id.enable_compatible_mode_chk);
        // Progress and check state are restored before the listeners are attached, so rebuilding
        // the view neither refreshes the label nor resends the scale.
        this.scaleSeekBar.setProgress(this.scaleProgress);
        this.compatCheck.setChecked(this.compatMode);
        this.scaleSeekBar.setOnSeekBarChangeListener(this.seekListener);
        this.compatCheck.setOnCheckedChangeListener(this.checkListener);
        // Disables the box again on a fresh view, because a new CheckBox starts enabled.
        if (this.compatMode) {
            this.compatCheck.setEnabled(false);
        }

        return view;
    }
}
