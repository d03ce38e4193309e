/*
 * Flattens a list of titled sub-adapters into one sectioned list, where each category contributes
 * a title row followed by every row of its own adapter. getCount, getItem, getView and
 * getItemViewType all walk the categories in insertion order. Each subtracts a section's size from
 * the position until the position falls inside one section. Offset 0 in a section is its title,
 * and any other offset maps to the sub-adapter's position minus one. Subclasses supply the title
 * row's view.
 */
package com.renvevel.aiproforcloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.renvevel.aiproforcloud.object.Category;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryAdapter extends BaseAdapter {
    /**
     * Section order in the flattened list is insertion order. getCategories hands out this same
     * list object, not a copy.
     */
    private List<Category> categories = new ArrayList<Category>();

    public void addCategory(String title, Adapter adapter) {
        categories.add(new Category(title, adapter));
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void clearCategory() {
        categories.clear();
    }

    // Each category takes one title row followed by its adapter's items.
    public int getCount() {
        int total = 0;

        for (Category category : categories)
            total += category.getAdapter().getCount() + 1;

        return total;
    }

    /**
     * Example: categories with 2 and 3 items have sizes 3 and 4. Position 4 skips the first
     * section (4 ≥ 3, so it becomes 1) and returns the second adapter's item 0. Position 3 becomes
     * 0 and returns the second Category itself. A position past the end returns null.
     */
    public Object getItem(int position) {
        for (Category category : categories) {
            if (position == 0)
                return category;

            int size = category.getAdapter().getCount() + 1;
            if (position < size)
                return category.getAdapter().getItem(position - 1);

            position -= size;
        }

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Counts the sections skipped, so getTitleView learns which category's title it draws.
        // convertView is passed unchanged to whichever side builds the row.
        int categoryIndex = 0;
        for (Category category : categories) {
            if (position == 0)
                return getTitleView(category.getTitle(), categoryIndex, convertView, parent);

            int size = category.getAdapter().getCount() + 1;
            if (position < size)
                return category.getAdapter().getView(position - 1, convertView, parent);

            position -= size;
            categoryIndex++;
        }

        return null;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this once, in setAdapter, while categories come and go later: so the
        // count stays fixed, type 0 for title rows and type 1 for the rows of every sub-adapter.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same walk as getItem and returns -1 for a position past the end.
        for (Category category : categories) {
            if (position == 0)
                return 0;

            int size = category.getAdapter().getCount() + 1;
            if (position < size)
                return 1;

            position -= size;
        }

        return -1;
    }

    /**
     * Builds the header row for a category; index is the category's zero-based place in the list.
     */
    protected abstract View getTitleView(String title, int index, View convertView, ViewGroup parent);
}
