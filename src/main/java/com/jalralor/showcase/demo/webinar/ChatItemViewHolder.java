/*
 * Holds the company-name label and the button for one chat row. The static easyInflater creates
 * the row view, and bind fills in the name and makes the button show a short "Coming soon" toast.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class ChatItemViewHolder extends RecyclerView.ViewHolder {

    private TextView tvCompanyName;
    private Button button;

    public ChatItemViewHolder(View itemView) {
        super(itemView);
        this.tvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
        this.button = (Button) itemView.findViewById(R.id.button);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
     * layout params.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_demo_chat, parent, false);
    }

    /**
     * Runs on every rebind and replaces the listener each time, so a recycled row never keeps a
     * listener from its previous position.
     */
    public void bind(Activity activity, final String companyName) {
        tvCompanyName.setText(companyName);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "Coming soon ", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
