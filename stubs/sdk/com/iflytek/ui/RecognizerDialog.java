/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (dictation). There is no recogniser, so
 * the dialog lets the user type what would have been spoken: an EditText and an OK button. OK
 * hands the text to the listener as one RecognizerResult in onResults(list, true), then calls
 * onEnd(null) and closes the dialog. Engine, sample rate and the app id only configure the real
 * recogniser, so they are accepted and not used.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
    private final EditText input;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, String params) {
        super(context);
        input = new EditText(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RecognizerResult result = new RecognizerResult();
                result.text = input.getText().toString();
                ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
                results.add(result);
                input.setText("");
                dismiss();
                // The real recogniser may call onResults several times with isLast false. In this
                // stub, all the typed text arrives in one call with isLast true.
                listener.onResults(results, true);
                listener.onEnd(null);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    public void setEngine(String engine, String params, String grammar) {
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}
