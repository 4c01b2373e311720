/*
 * Lists the configured subreddits as checkbox rows, with each box showing whether
 * ChipFilterAdapter currently has that subreddit selected. The list is read once from the
 * configuration when the adapter is built. Rows reuse recycled views through a ViewHolder kept in
 * the view's tag.
 */
package com.cyrivik.wolfwidget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.model.ConfigurationVO;
import com.cyrivik.wolfwidget.model.Subreddit;

import java.util.List;

public class FilterListAdapter extends BaseAdapter
{
    public static class ViewHolder {
        public TextView label;
        public CheckBox checkBox;
        public Subreddit item;
    }

    private ConfigurationVO config = WWApp.getConfiguration();
    private Context context;
    private List<String> items;
    private ChipFilterAdapter chipAdapter;

    public FilterListAdapter(Context context, ChipFilterAdapter chipAdapter)
    {
        this.context   = context;
        // Built only once, so later changes to the configured subreddits do not appear until a new
        // adapter is made.
        this.items     = SubredditUtils.subredditList(config.getSubreddits());
        this.chipAdapter = chipAdapter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.association_item, parent, false);
            holder = new ViewHolder();

            holder.label   = convertView.findViewById(R.id.label_id);
            holder.checkBox = convertView.findViewById(R.id.image_id);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh Subreddit is made on each bind; isSelected still matches it because the chip
        // adapter's TreeSet compares by ordering, not identity.
        Subreddit item = new Subreddit(items.get(position));

        holder.label.setText(item.toString());
        holder.checkBox.setChecked(chipAdapter.isSelected(item));
        // Stored on the holder because recycled views are rebound to other rows, so the tag holds
        // the subreddit of the row most recently bound.
        holder.item    = item;
        return convertView;
    }
}
