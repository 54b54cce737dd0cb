/*
 * Feeds NewBlogsFetch posts to a RecyclerView as grid_cell_blog cells, and each cell shows only
 * the post's image, loaded with Glide. The ViewHolder finds the ImageView once, and binding only
 * starts an image load for the position.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;
import com.renvenia.zepbusiness.androidapp.R;

import java.util.List;

/**
 * One picture cell per post for the profile screens' grid. Cells take no clicks; the screen's
 * touch listener on the grid handles them.
 */
public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    private Context mcontext;
    private List<NewBlogsFetch> mBlogs;

    public GridViewAdapter(Context mcontext, List<NewBlogsFetch> mBlogs) {
        this.mcontext = mcontext;
        this.mBlogs = mBlogs;
    }

    @NonNull
    @Override
    public GridViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.grid_cell_blog, parent, false);
        return new GridViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewAdapter.ViewHolder holder, int position) {
        // Only the image field of the post is used; its text, time and author are not shown in the
        // grid.
        final NewBlogsFetch blog = mBlogs.get(position);
        // Glide loads asynchronously into the ImageView and, because the target is the same view,
        // replaces any load still pending on a recycled cell.
        Glide.with(mcontext).load(blog.getImage()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return mBlogs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.gridimage);
        }
    }
}
