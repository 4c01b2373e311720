package com.cyrivik.wolfwidget.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.adapters.ChipFilterAdapter;
import com.cyrivik.wolfwidget.adapters.FilterListAdapter;

public class SubredditListDialog extends BaseDialog{
	private FilterListAdapter adapter;
    private ChipFilterAdapter presenter;
	
	public SubredditListDialog(Context context, ChipFilterAdapter presenter) {
		super(context);
		// The adapter is created once per dialog object, from the same presenter that the item
		// clicks update.
		adapter = new FilterListAdapter(context, presenter);
        this.presenter = presenter;
	}
	
	public void show() {
		final View subredditListLayout = LayoutInflater.from(context).inflate(R.layout.dialog_subreddit_list, null);		
        ListView listView = subredditListLayout.findViewById(R.id.subreddit_list);

        listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long id) {
	            // The cast needs each row view's tag to be a FilterListAdapter.ViewHolder.
	            FilterListAdapter.ViewHolder holder = (FilterListAdapter.ViewHolder) itemView.getTag();
	            // The checkbox's current state decides the action: checked rows are deselected and
	            // unchecked rows are selected, keeping the box and the presenter in step.
	            if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    presenter.deselect(holder.item);
                } else {
                    holder.checkBox.setChecked(true);
                    presenter.select(holder.item);
                }
	        }
	    });
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Default Subreddits");
        builder.setView(subredditListLayout);
        builder.setPositiveButton("CLOSE", null);
         
		AlertDialog dialog = builder.create();
        dialog.show();
	}

}
