/*
 * Keeps the set of chosen subreddits and mirrors it as chips in a ChipGroup, falling back to the
 * front-page item whenever deselect empties the set. The constructor registers the adapter as the
 * group's adapter and click listener, then selects each subreddit parsed from the given string.
 * select and deselect always change the set and the group together, so the two stay in step. The
 * chip binding hides the remove icon while the front-page item is chosen, and FilterListAdapter
 * reads the same state through isSelected.
 */
package com.cyrivik.wolfwidget.adapters;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.dev.chips.Chip;
import com.cyrivik.wolfwidget.dev.chips.ChipAdapterBase;
import com.cyrivik.wolfwidget.dev.chips.ChipClickListener;
import com.cyrivik.wolfwidget.dev.chips.ChipGroup;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.model.FrontPageSubreddit;
import com.cyrivik.wolfwidget.model.Subreddit;

import java.util.Set;
import java.util.TreeSet;

public class ChipFilterAdapter extends ChipAdapterBase
{
    private static final Subreddit        allItem = new FrontPageSubreddit();
    private ChipGroup                     chipGroup;
    /**
     * A TreeSet, so membership and duplicate checks use Subreddit's ordering rather than object
     * identity.
     */
    private Set<Subreddit>                selectedItems;

    public ChipFilterAdapter(Context context, ChipGroup chipGroup, String subreddits)
    {
        super(context);
        this.chipGroup = chipGroup;
        this.selectedItems = new TreeSet<>();
        this.chipGroup.setAdapter(this);
        this.chipGroup.setOnChipClickListener(new ChipClickListener()
        {
            @Override
            public void onChipClick(Chip chip)
            {
                // Clicking the front-page chip does nothing, so it cannot be removed by hand; any
                // other clicked chip is deselected.
                if (chip instanceof FrontPageSubreddit)
                {
                    return;
                }
                deselect(chip);
            }
        });

        Subreddit[] items = SubredditUtils.parseSubreddits(subreddits);
        for (Subreddit item : items)
        {
            select(item);
        }
    }

    public void select(Subreddit item)
    {
        if (selectedItems.contains(item))
        {
            return;
        }

        // Choosing a real subreddit displaces the front-page item: with {front page} selected,
        // select(pics) leaves {pics}.
        if (selectedItems.contains(allItem))
        {
            selectedItems.remove(allItem);
            chipGroup.removeChip(allItem);
        }
        selectedItems.add(item);
        chipGroup.addChip(item);
    }

    boolean isSelected(Subreddit item)
    {
        return selectedItems.contains(item);
    }

    public void deselect(Chip item)
    {
        selectedItems.remove(item);
        chipGroup.removeChip(item);
        // Emptying the set brings the front-page item back: deselecting pics from {pics} leaves
        // {front page}.
        if (selectedItems.isEmpty())
        {
            select(allItem);
        }
    }
    
    public Set<Subreddit> getSelectedItems()
    {
        // Returns the live set, so changes made through it bypass the chip group.
        return selectedItems;
    }

    @Override
    public int getBackgroundColor(int itemPosition)
    {
        return ContextCompat.getColor(getContext(), R.color.cardview2);
    }

    @Override
    public int getTextColor(int itemPosition)
    {
        return ContextCompat.getColor(getContext(), R.color.cardview2);
    }

    @Override
    public int getIconRes(int itemPosition)
    {
        return 0;
    }
    
    @Override
    public int getLayoutRes(int itemPosition)
    {
        return R.layout.wolf359_chip_custom;
    }

    @Override
    public void bindView(View v, int itemPosition)
    {
        // The front page chip shows no remove icon.
        v.findViewById(R.id.chip_icon).setVisibility(selectedItems.contains(allItem) ? View.GONE: View.VISIBLE);
    }
}
