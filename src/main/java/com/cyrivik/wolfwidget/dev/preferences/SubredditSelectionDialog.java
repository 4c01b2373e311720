package com.cyrivik.wolfwidget.dev.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.cyrivik.wolfwidget.BaseActivity;
import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.adapters.ChipFilterAdapter;
import com.cyrivik.wolfwidget.dev.chips.ChipGroup;
import com.cyrivik.wolfwidget.dialogs.AddSubredditDialog;
import com.cyrivik.wolfwidget.dialogs.SubredditListDialog;
import com.cyrivik.wolfwidget.helpers.DisplayUtils;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.model.WidgetVO;

public class SubredditSelectionDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
	/**
	 * Host activity, captured in onCreateDialog and used by saveAndClose to refresh fragments.
	 */
	private BaseActivity mainActivity;
	private AlertDialog dialog;
	private WidgetVO widget;

	/**
	 * Holds the current selection; it is built in onCreateDialogView, so it stays null until the
	 * dialog view exists.
	 */
	private ChipFilterAdapter presenter;
	
	/**
	 * The widget is updated before the refresh so the refreshed fragments see the new subreddits;
	 * dismissal comes last.
	 */
	private void saveAndClose() {
		widget.setSubreddits(SubredditUtils.joinSubreddits(presenter.getSelectedItems()));
        mainActivity.refreshFragments();
        dialog.dismiss();
	}
	
	/**
	 * Saving is done only by saveAndClose from the positive button, so closing the dialog any
	 * other way leaves the widget unchanged.
	 */
	@Override
	public void onDialogClosed(boolean positiveResult) {
		
	}
	
	@Override
	protected View onCreateDialogView(Context context) {
		//setup container
		int padding = DisplayUtils.dpToPx(20);
		ChipGroup group = new ChipGroup(context);
		group.setPadding(padding, padding, padding, padding);
		
		//setup presenter
		presenter = new ChipFilterAdapter(context, group, widget.getSubreddits());
		
		return group;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast requires the value from getActivity() to be a BaseActivity; any other host throws
		// ClassCastException.
		mainActivity = (BaseActivity) getActivity();
		dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        // Buttons only exist once the dialog is shown, so their handlers are attached here.
        // Setting a handler directly on a button replaces the default click-and-dismiss, so the
        // list and add buttons keep this dialog open.
        dialog.setOnShowListener((DialogInterface di) -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((View view) -> saveAndClose());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener((View view) -> new SubredditListDialog(getContext(), presenter).show());
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener((View view) -> new AddSubredditDialog(getContext(), presenter).show());
        });

        return dialog;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(R.string.apply);
		// These buttons get null listeners here; their real handlers are attached in the show
		// listener set up in onCreateDialog.
		builder.setPositiveButton(R.string.close, null);
		builder.setNegativeButton(R.string.add, null);
		builder.setNeutralButton(R.string.add_title, null);
	}
	
	public void setWidget(WidgetVO widget) { this.widget = widget; }
	
	/**
	 * Ignores the key and returns this fragment's own preference.
	 */
	@Override
	public Preference findPreference(CharSequence key) { return getPreference(); }


}
