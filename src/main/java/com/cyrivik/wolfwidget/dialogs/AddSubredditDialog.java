package com.cyrivik.wolfwidget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.adapters.ChipFilterAdapter;
import com.cyrivik.wolfwidget.model.Subreddit;

public class AddSubredditDialog extends BaseDialog{
	private EditText subredditEdit;
    private ChipFilterAdapter presenter;
	
	public AddSubredditDialog(Context context, ChipFilterAdapter presenter) {
		super(context);
		this.presenter = presenter;
	}
	
	public void show() {
		final View addSubredditLayout = LayoutInflater.from(context).inflate(R.layout.dialog_add_subreddit, null);
        final AlertDialog dialog;

        //Bind the TextView of the Add Subreddit Dialog
        subredditEdit = addSubredditLayout.findViewById(R.id.add_subreddit_edit);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Subreddit");
        builder.setView(addSubredditLayout);
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("CANCEL", null);
        dialog = builder.create();
        dialog.show();

        // Buttons can be fetched only once the dialog is shown. Attaching the handler directly
        // replaces the builder's default dismiss, so an invalid name does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String subredditName = subredditEdit.getText().toString();
                // Only blank input is rejected; the name is passed untrimmed, so " pics " reaches
                // Subreddit with its spaces.
                if (subredditName.trim().equals("")) {
                    subredditEdit.setError("Name Required");
                } else {
                    presenter.select(new Subreddit(subredditName));
                    dialog.cancel();
                }
            }
        });
	}

}
