/*
 * Feeds a list of products into a RecyclerView, one row per product, through
 * v6Top5ProductsViewHolder. Callers supply a new list with updateData and register a listener with
 * setOnItemClickCallBack. The adapter passes that listener to every row when it binds it, so a tap
 * on a row reports its Product back to the caller.
 */
package com.jalralor.showcase.ui1.mobiledashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Product;

import java.util.ArrayList;
import java.util.List;

public class v6Top5ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Product> productList = new ArrayList<>();
    private onItemClickCallBack onItemClickCallBack;
    private Activity activity;

    public v6Top5ProductsAdapter(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public interface onItemClickCallBack {
        void onItemClick(Product product);
    }

    /**
     * Rows capture the callback at bind time, so rows bound before this call keep the earlier
     * value until they are bound again.
     */
    public void setOnItemClickCallBack(v6Top5ProductsAdapter.onItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new v6Top5ProductsViewHolder(v6Top5ProductsViewHolder.easyInflater(layoutInflater,parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Product product = productList.get(position);
        ((v6Top5ProductsViewHolder) holder).bind(product, onItemClickCallBack);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row because no finer
     * change notice is sent.
     */
    public void updateData(List<Product> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }

}
