package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.videowall.livevideowallpaper.animewallpaper.R;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.activities.RecentWallpaperActivity;
import com.bravidor.videowall.livevideowallpaper.animewallpaper.models.OnlineWallModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** One row per category: thumbnail and name; a tap opens that category's wallpaper grid. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public final Activity activity;
    public final ArrayList<OnlineWallModel> categories;

    public CategoryAdapter(Activity activity, ArrayList<OnlineWallModel> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        OnlineWallModel category = categories.get(position);
        Glide.with(activity).load(category.link).into(holder.image);
        holder.name.setText(category.name);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, RecentWallpaperActivity.class);
            intent.putExtra("name", category.name);
            intent.putExtra("id", category.id);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.category_image);
            name = itemView.findViewById(R.id.category_name);
        }
    }
}
