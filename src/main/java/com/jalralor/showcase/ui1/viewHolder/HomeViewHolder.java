/*
 * Shows one home menu entry as a title and an icon, and passes taps on the row to the adapter's
 * callback. The icon source depends on the item: a planner item with a non-empty icon URL loads
 * that URL, and any other item loads a URL built by the image webservice from its key id. Both
 * paths show a default menu icon while loading.
 */
package com.jalralor.showcase.ui1.viewHolder;

import static com.jalralor.showcase.utils.TextViewUtilsKt.displayIfNotNull;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.ui1.home.homemenu.adapter.HomeAdapter;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.squareup.picasso.Picasso;

public class HomeViewHolder extends RecyclerView.ViewHolder  {

    ImageView imageView;
    TextView textView;
    /**
     * Taken from the item view at construction and used for the image webservice lookup on each
     * bind.
     */
    Context context;

    public HomeViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = itemView.findViewById(R.id.imageView_view_home_item);
        textView = itemView.findViewById(R.id.textViewItem_view_home_item);
    }

    public void bind(HomeItem homeItem, HomeAdapter.onItemClickCallBack onItemClickCallBack){
        displayIfNotNull(homeItem.getTitle(), textView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickCallBack.onItemClick(homeItem);
            }
        });


        /*Planner items with an icon URL load it directly. Otherwise, the icon URL comes from the image webservice*/
        if(homeItem.isPlannerIcon() && !TextUtils.isEmpty(homeItem.getIconUrl())) {
            Picasso.get().load(homeItem.getIconUrl()).placeholder(R.drawable.default_menu_icon).into(imageView);

        } else{
            // Planner items whose icon URL is null or empty also fall through to this branch.
            String url = ImageWebservices.getInstance(context).getHomeMenuIconImageUrl(homeItem.getKeyId());
            Picasso.get().load(url).placeholder(R.drawable.default_menu_icon).into(imageView);
        }
    }

    /**
     * Accessors that expose the holder's views and context to code outside this class.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public Context getContext() {
        return context;
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_home_item, parent, false);
    }
}
