/*
 * Fills a drawer list with one text row per category, read straight from the static
 * WordPressAmp.allCategories list, which the adapter also hands to its superclass.
 */
package com.brisavan.hindipoem.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brisavan.hindipoem.NewsTextView;
import com.brisavan.hindipoem.R;
import com.brisavan.hindipoem.WordPressAmp;

public class DrawerListAdapter extends ArrayAdapter<String>{

    private LayoutInflater inflater;
    private int layoutResId;

    public DrawerListAdapter(Context context, int resource) {
        super(context, resource, WordPressAmp.allCategories);
        layoutResId = resource;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        DrawerItemHolder holder;
        // Inflates the given layout only for a new row and caches its text view in the tag, so
        // recycled rows skip the lookup.
        if (convertView == null) {

            holder = new DrawerItemHolder();
            view = inflater.inflate(layoutResId, null, false);

            holder.itemName = view.findViewById(R.id.drawer_itemName);
            view.setTag(holder);
        } else {
            holder = (DrawerItemHolder) convertView.getTag();
            view = convertView;
        }
        // Reads the shared list directly, so position must be within its current size.
        String category = WordPressAmp.allCategories.get(position);

        holder.itemName.setText(category);


        return view;
    }

    private static class DrawerItemHolder {
        NewsTextView itemName;
    }


}
