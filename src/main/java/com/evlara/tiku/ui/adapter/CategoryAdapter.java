/*
 * Shows a list of Category entries as text rows in a RecyclerView, using a plain adapter with its
 * own ViewHolder. The list passed in is kept by reference, so callers that change it must notify
 * the adapter themselves.
 */
package com.evlara.tiku.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Category;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemView> {
    public final List<Category> categories;

    public final List<Category> getCategories() {
        return this.categories;
    }

    public CategoryAdapter(List<? extends Category> categories) {
        // The cast only changes the static type; no copy of the list is made.
        this.categories = (List<Category>) categories;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ItemView holder, int position) {
        Category category = categories.get(position);
        // The RecyclerView supplies a position in 0..getItemCount()-1, so get stays inside the
        // list.
        holder.getCategoryTxt().setText(category.getContent());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_layout, (ViewGroup) null);
        return new ItemView(view);
    }

    /**
     * Inner holder that looks up the text view once per inflated row, so binding does not repeat
     * findViewById.
     */
    public final class ItemView extends RecyclerView.ViewHolder {
        public final TextView categoryTxt;

        public final TextView getCategoryTxt() {
            return this.categoryTxt;
        }

        public ItemView(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.category_txt);
            this.categoryTxt = (TextView) findViewById;
        }
    }
}
