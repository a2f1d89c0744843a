/*
 * Binds a list of CategoryModel items to grid cards that each show a category name. Tapping a card
 * calls AdManager.showAd first and then opens SelectedCategoryVideoActivity with that category's
 * name and id. The adapter keeps the caller's own list, so the caller changes that list and then
 * calls notifyDataSetChanged to update the cards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.SelectedCategoryVideoActivity;
import com.solletor.songvideo.romanticvideostatus.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * This is the caller's list instance itself, not a copy, so later changes the caller makes to
     * it show up here.
     */
    private ArrayList<CategoryModel> categories;
    private Context context;
    SharedPreferences prefs;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        CardView cardView;

        public CategoryViewHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.textCategoryName);
            cardView = (CardView) view.findViewById(R.id.cardview);
            // A marquee only scrolls while the TextView is selected and on a single line, so these
            // three calls together make long names scroll instead of being cut off.
            categoryName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            categoryName.setSelected(true);
            categoryName.setSingleLine(true);
        }
    }


    public CategoryAdapter(Context context, ArrayList<CategoryModel> categories, SharedPreferences prefs) {
        this.categories = categories;
        this.context = context;
        this.prefs  = prefs;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        CategoryModel category = categories.get(position);
        // The name is trimmed for display only, and the intent below still carries the full name.
        // For example, "Love Video Status" shows as "Love " with its trailing space kept.
        holder.categoryName.setText(category.getCategoryName().replace("Video Status",""));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is requested before the activity starts. The category is read again using
                // the position captured when this holder was last bound.
                AdManager.showAd(context, prefs);
                CategoryModel category = categories.get(position);
                Intent intent = new Intent(context, SelectedCategoryVideoActivity.class);
                intent.putExtra("catname", category.getCategoryName());
                intent.putExtra("catid", category.getCategoryId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

}
