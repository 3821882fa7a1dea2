/*
 * Parses one colon-separated memory line into an address, a raw value, flags and typed
 * int/float/double readings, then binds it to the edit views. typeCode chooses the active type. An
 * override, set by TypeToggleListener or by bind for unaligned addresses, wins. Otherwise the
 * first present reading wins, in the order int, float, double, falling back to raw 'c'. refresh
 * redraws the prompt, the input type and the field text from that type, so it must run after every
 * override change. bind assigns the views, so it has to run before refresh or any toggle.
 */
package com.elrelix.gamecheater.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.StringChecks;

public final class MemoryValueEditor {

    public String address;
    public String rawValue;
    public String intValue;
    public String floatValue;
    public String doubleValue;
    public String flags;

    /**
     * Null means the type is derived from the parsed readings. bind resets it for each new line.
     */
    String typeOverride;

    public EditText valueEdit;
    public CheckBox addToTaskCheck;

    private Context context;
    private String spec;
    private TextView promptView;

    TextView changeTypeLink;

    private View.OnClickListener typeToggleListener = new TypeToggleListener(this);

    public MemoryValueEditor(Context context) {
        this.context = context;
    }

    public final String typeCode() {
        if (this.typeOverride != null) {
            return this.typeOverride;
        } else {
            if (this.intValue != null) {
                return "i";
            } else if (this.floatValue != null) {
                return "f";
            } else if (this.doubleValue != null) {
                return "d";
            } else {
                return "c";
            }
        }
    }

    /**
     * A numeric type with no reading shows "0". For example, toggling from 'c' to 'i' when
     * intValue is null puts 0 in the field. The 'c' type returns rawValue, which stays null if the
     * line had no raw token.
     */
    private String currentValue() {
        char t = this.typeCode().charAt(0);
        if (t == 'c') {
            return this.rawValue;
        } else if (t == 'i') {
            return this.intValue != null ? this.intValue : "0";
        } else if (t == 'f') {
            return this.floatValue != null ? this.floatValue : "0";
        } else if (t == 'd') {
            return this.doubleValue != null ? this.doubleValue : "0";
        } else {
            return "";
        }
    }

    final void refresh() {
        StringBuilder prompt = new StringBuilder();
        prompt.append(this.spec);
        prompt.append("\n");
        char t = this.typeCode().charAt(0);
        if (t == 'i') {
            prompt.append(AppUtils.getResString(context, R.string.task_i));
        } else if (t == 'c') {
            prompt.append(AppUtils.getResString(context, R.string.task_c));
        } else if (t == 'f') {
            prompt.append(AppUtils.getResString(context, R.string.task_f));
        } else if (t == 'd') {
            prompt.append(AppUtils.getResString(context, R.string.task_d));
        }

        this.promptView.setText(prompt.toString());
        if (t == 'c') {
            this.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        valueEdit.setText(currentValue());
        // The input type is set a second time after the text, this time allowing a sign for
        // numeric types. For 'c' both steps give plain text.
        if (this.isConstType()) {
            this.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            this.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    public final void bind(View root, String spec) {
        // Every parsed field is cleared first, so values from a previously bound line cannot leak
        // into this one.
        this.address = null;
        this.rawValue = null;
        this.flags = null;
        this.intValue = null;
        this.floatValue = null;
        this.doubleValue = null;
        this.valueEdit = null;
        this.addToTaskCheck = null;

        this.spec = spec;
        String[] tokens = spec.split(":");
        // A token's position decides its meaning. Any token starting with @ is the address
        // wherever it appears. Index 1 is the raw value and index 2 the flags. Every other index
        // is a typed reading: containing 'f' makes it a float with the last char dropped,
        // containing 'd' a double, otherwise an int. For example, "@1000:abc:x:7:3f:9d" gives
        // address "1000", raw "abc", flags "x", int "7", float "3" and double "9" before the
        // checks below.
        for (int i = 0; i < tokens.length; ++i) {
            String token = tokens[i].trim();
            // Empty tokens are skipped but still use up an index. So "@a::x" leaves rawValue unset
            // and stores "x" as flags.
            if (token.length() == 0) {
                continue;
            }

            if (token.startsWith("@")) {
                this.address = token.substring(1);
                continue;
            }

            if (i == 1) {
                this.rawValue = token;
            } else if (i == 2) {
                this.flags = token;
            } else {
                if (token.indexOf("f") == -1) {
                    if (token.indexOf("d") == -1) {
                        this.intValue = token;
                    } else {
                        this.doubleValue = token.substring(0, token.length() - 1);
                    }
                } else {
                    this.floatValue = token.substring(0, token.length() - 1);
                }
            }
        }

        // Each reading survives only if StringChecks.isInteger accepts it. A dropped reading makes
        // typeCode fall through to the next type.
        if (!StringChecks.isInteger(this.intValue)) {
            this.intValue = null;
        }

        if (!StringChecks.isInteger(this.floatValue)) {
            this.floatValue = null;
        }

        if (!StringChecks.isInteger(this.doubleValue)) {
            this.doubleValue = null;
        }

        this.typeOverride = null;
        // The root view must contain all four of these ids.
        this.valueEdit = (EditText) root.findViewById(R.id.value_query_edit_text);
        this.addToTaskCheck = (CheckBox) root.findViewById(R.id.add_to_task_chk);
        this.promptView = (TextView) root.findViewById(R.id.memory_line_prompt);
        this.changeTypeLink = (TextView) root.findViewById(R.id.change_data_type_link);
        // This text is set before the alignment override below. refresh sets it again once the
        // final type is known.
        this.valueEdit.setText(currentValue());

        this.changeTypeLink.setOnClickListener(typeToggleListener);
        this.changeTypeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Addresses that are not 4-byte aligned can only be edited as raw text.
        char lastDigit = this.address.charAt(this.address.length() - 1);
        if (lastDigit != '0' && lastDigit != '4' && lastDigit != '8' && lastDigit != 'c') {
            this.changeTypeLink.setVisibility(View.GONE);
            this.typeOverride = "c";
        }

        // refresh applies the final type (after any forced 'c') to the prompt, the input type and
        // the text.
        refresh();
    }

    /**
     * The result includes any override, so it is true for unaligned addresses and after toggling
     * to 'c'.
     */
    public final boolean isConstType() {
        return this.typeCode().equals("c");
    }
}
