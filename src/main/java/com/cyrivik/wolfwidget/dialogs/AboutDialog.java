package com.cyrivik.wolfwidget.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.helpers.IntentFactory;

public class AboutDialog extends BaseDialog{
	private boolean premium;
	
	public AboutDialog(Activity mainActivity, boolean premium) {
		super(mainActivity);
		this.premium = premium;
	}
	
	public void show() {
        //Inflate and Initialize About Dialog Views
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
        TextView versionText = view.findViewById(R.id.version_text);
        // Shown if the package lookup throws.
        String versionName = "N/A";
        try {
            // Reads the versionName of this app's own package; flags 0 asks for no extra package
            // details.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {} //Not expected, the app looks up its own package
        versionText.setText(versionName);

        TextView versionType = view.findViewById(R.id.version_type_text);
        versionType.setText(premium ? "Premium" : "free (limited)");

        //Setup AlertDialog and set inflated view
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // A null listener still dismisses the dialog when pressed.
        builder.setPositiveButton("CLOSE", null);
        builder.setNeutralButton("CONTACT DEVELOPER", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentFactory.sendFeedback(context);						
			}
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
	}

}
