/*
 * Shows one product as a centred text cell and reports a tap on it to the callback supplied at
 * bind time.
 */
package com.jalralor.showcase.ui1.mobiledashboard;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.utils.TextViewUtilsKt;

public class v6Top5ProductsViewHolder extends RecyclerView.ViewHolder{


    TextView productName;

    public v6Top5ProductsViewHolder(@NonNull View itemView) {
        super(itemView);
        productName = itemView.findViewById(R.id.product_name);
    }

    public void bind(Product product, v6Top5ProductsAdapter.onItemClickCallBack onItemClickCallBack) {
        // Name and count go on two lines: a product named Shoes with a count of 12 shows "Shoes"
        // above "(12)".
        TextViewUtilsKt.displayIfNotNull(product.getName()+ "\n(" + product.getCounts() +")",productName);
        productName.setGravity(Gravity.CENTER);

        // The listener is replaced on each bind, so a recycled row always reports the product it
        // shows now.
        productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickCallBack.onItemClick(product);
            }
        });
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return inflater.inflate(R.layout.view_top_5_products, parent, false);
    }


}
