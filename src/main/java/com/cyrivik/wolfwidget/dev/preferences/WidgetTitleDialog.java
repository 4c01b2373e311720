package com.cyrivik.wolfwidget.dev.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;

import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.model.WidgetVO;

public class WidgetTitleDialog extends EditTextPreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
    private AlertDialog dialog;
    private BaseActivity mainActivity;
    private WidgetVO widget;
    private EditText titleEdit;


    /**Sets Widget Object to current Widget*/
    public void setWidget(WidgetVO widget) { this.widget = widget; }

    private void clearTitle() {
        // A null title is the state in which the clear button is not added and the edit box is
        // left empty the next time the dialog opens.
        widget.setTitle(null);
        mainActivity.refreshFragments();
        dialog.dismiss();
    }

    private void saveTitle() {
        // The blank check uses the trimmed text, but the untrimmed text is saved. For example, "
        // " shows the error and keeps the dialog open, while " News " is stored with its spaces.
        if (titleEdit.getText().toString().trim().equals("")) {
            titleEdit.setError("Name Required");
        } else {
            widget.setTitle(titleEdit.getText().toString());
            mainActivity.refreshFragments();
            dialog.dismiss();
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Finds the text field by android.R.id.edit, the id the parent dialog fragment uses for
        // its EditText.
        titleEdit = view.findViewById(android.R.id.edit);

        //If Widget Title is Set, populate titleEdit text box for editing
        if (widget.getTitle() != null) titleEdit.setText(widget.getTitle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the value from getActivity() to be a BaseActivity; any other host throws
        // ClassCastException.
        mainActivity = (BaseActivity) getActivity();
        dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener((DialogInterface di) -> {
            // Setting the listener on the button itself replaces the default dismiss, so a blank
            // name keeps the dialog open for correction.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((View view) -> {
                saveTitle();
            });

            //If Widget Title is set, Add Clear Title Option
            if (widget.getTitle() != null) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener((View view) -> {
                    clearTitle();
                });
            }
        });

        return dialog;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle("Set Widget Title");
        // This null listener is replaced by saveTitle in the show listener.
        builder.setPositiveButton("OK", null);

        //If Widget Title is set, Add Clear Title Option
        if (widget.getTitle() != null)  builder.setNeutralButton(R.string.clear_title, null);

    }

    @Override
    public Preference findPreference(CharSequence key) {
        return getPreference();
    }

}
