/*
 * Shows a list of Radio objects as radio_card rows, with text for id, name, slogan, city, region
 * and URL and an image loaded through Glide. Each ViewHolder finds its views once when it is
 * created. onBindViewHolder then fills them from the Radio at that position.
 */
package com.selmenia.portal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmenia.portal.R;
import com.selmenia.portal.api.Radio;

import java.util.List;

public  class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder>  {


    /**
     * The list is kept as passed in, and getItemCount reads its current size.
     */
    private List<Radio> radio_list;
    private Context context;

    public RadioAdapter(Context context, List<Radio> radio_list) {
        this.context=context;
        this.radio_list = radio_list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_card, parent, false);

        // Each new row gets a holder that keeps direct references to the card's views.
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each field is read from the Radio at this position and written to the matching view of
        // the recycled holder.
        holder.id.setText(radio_list.get(position).getId());
        holder.name.setText(radio_list.get(position).getName());
        holder.slogan.setText(radio_list.get(position).getSlogan());
        holder.city.setText(radio_list.get(position).getCity());
        holder.region.setText(radio_list.get(position).getRegion());
        holder.url.setText(radio_list.get(position).getUrl());
        // Glide loads the image asynchronously into img, tied to the adapter's context.
        Glide.with(context).load(radio_list.get(position).getImg()).into(holder.img);


    }

    @Override
    public int getItemCount() {

        return radio_list.size();

    }

    /**
     * An inner class. Its public fields are filled once in the constructor and then reused on
     * every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView id;
        public TextView name;
        public TextView slogan;
        public TextView city;
        public TextView region;
        public TextView url;
        public ImageView play;
        public ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);

            id = itemView.findViewById(R.id.id);
            img = itemView.findViewById(R.id.img);
            play = itemView.findViewById(R.id.play);
            name = itemView.findViewById(R.id.name);
            slogan = itemView.findViewById(R.id.slogan);
            city = itemView.findViewById(R.id.city);
            region = itemView.findViewById(R.id.region);
            url = itemView.findViewById(R.id.url);

        }
    }

}
