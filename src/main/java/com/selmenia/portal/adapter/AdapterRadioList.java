/*
 * Feeds a RecyclerView with radio station rows, loads each logo with Picasso, and starts or stops
 * playback when a logo is tapped. Rows bind from arrayList, and NameFilter replaces that list with
 * the stations from fullArrayList whose names match, then refreshes the view. A logo tap asks the
 * RadiophonyService singleton what is playing, calls play on the hosting RadiosActivity, and sets
 * Config.IS_PLAYING to "1" or "0". The click handlers cast the context to RadiosActivity, so the
 * adapter must be created with that activity.
 */
package com.selmenia.portal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.selmenia.portal.R;
import com.selmenia.portal.config.Config;
import com.selmenia.portal.manager.ItemRadio;
import com.selmenia.portal.manager.RadiophonyService;
import com.selmenia.portal.ui.activity.RadiosActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRadioList extends RecyclerView.Adapter {

    /**
     * Rows bind from this list, and publishResults swaps it for each filter result.
     */
    private ArrayList<ItemRadio> arrayList;
    ArrayList<ItemRadio> fullArrayList;
    private Context context;
    /**
     * Shared by every bind and overwritten on each call, so it holds only the row currently being
     * bound.
     */
    private ItemRadio objAllBean;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private NameFilter filter;

    private InterstitialAd mInterstitial;

    /**
     * Value returned by getItemViewType for ordinary rows; for example position 0 gives (0+1)%3 =
     * 1, so the row is VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Value for every third row; for example position 2 gives (2+1)%3 = 0, so the row is
     * VIEW_ALTERNATE.
     */
    private final int VIEW_ALTERNATE = 0;

    public AdapterRadioList(Context context, ArrayList<ItemRadio> arrayList) {
        this.arrayList = arrayList;
        this.context = context;

        // Both fields start as the same list object. The filter always searches fullArrayList,
        // while arrayList is replaced by each filter result and is what rows bind from.
        this.fullArrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Both branches inflate the same list_row layout, so the view type only selects the holder
        // class.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
            holder = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
            holder = new AlternateViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Read by index from whichever list the last filter pass published.
        objAllBean = arrayList.get(position);
        if (holder instanceof MyViewHolder) {
            // spacer is shown only on the last row and hidden everywhere else, because recycled
            // holders keep their previous visibility.
            if (position == arrayList.size() - 1) {
                ((MyViewHolder) holder).spacer.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).spacer.setVisibility(View.GONE);
            }

            ((MyViewHolder) holder).txt.setText(objAllBean.getRadioName());

            // Picasso shows the placeholder drawable while the logo URL loads.
            Picasso.with(context)
                    .load(objAllBean.getRadioImageurl()).placeholder(R.drawable.placeholder)
                    .into(((MyViewHolder) holder).img_logo);


            ((MyViewHolder)holder).img_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The station is read from arrayList when the logo is tapped, using the
                    // position captured at bind time, because objAllBean will have been
                    // overwritten by later binds.
                    ItemRadio radioInstant =arrayList.get(position);
                    String newStationName = radioInstant.getRadioName();


                        // When a station is playing, it is stopped through play(false) before the
                        // tapped station is compared with it.
                        if(RadiophonyService.getInstance().isPlaying()){

                            ItemRadio radioStation = RadiophonyService.getInstance().getPlayingRadioStation();
                            String currentStationName = radioStation.getRadioName();
                            ((RadiosActivity) context).play(false);

                            // Stations are matched by name, not by object. Tapping the station
                            // that is already playing leaves it stopped and sets IS_PLAYING to
                            // "1".
                            if(newStationName.equals(currentStationName))
                            {

                                Config.IS_PLAYING="1";
                            }else
                            {

                                // A different station was tapped, so the service is initialized
                                // with that station and playback is started again.
                                RadiophonyService.initialize(context, arrayList.get(position), 1);
                                ((RadiosActivity) context).play(true);
                                Config.IS_PLAYING="0";

                            }

                        }

                        else
                        {


                            // Nothing is playing, so the tapped station is loaded into the service
                            // and started, and IS_PLAYING becomes "0".
                            RadiophonyService.initialize(context, arrayList.get(position), 1);
                            ((RadiosActivity) context).play(true);
                            Config.IS_PLAYING="0";

                        }



                }
            });


        } else {
            // Alternate rows get the same last-row spacer handling, because recycled holders keep
            // their old visibility.
            if (position == arrayList.size() - 1) {
                ((AlternateViewHolder) holder).spacer.setVisibility(View.VISIBLE);
            } else {
                ((AlternateViewHolder) holder).spacer.setVisibility(View.GONE);
            }

            ((AlternateViewHolder) holder).txt.setText(objAllBean.getRadioName());

            Picasso.with(context)
                    .load(objAllBean.getRadioImageurl()).placeholder(R.drawable.placeholder)
                    .into(((AlternateViewHolder) holder).img_logo);


            if (RadiophonyService.getInstance().isPlaying()) {


                String currentStationName = RadiophonyService.getInstance().getPlayingRadioStation().getRadioName();

                if(currentStationName.equals(objAllBean.getRadioName())){


                }

            }

            ((AlternateViewHolder)holder).img_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemRadio radioInstant =arrayList.get(position);
                    String newStationName = radioInstant.getRadioName();


                    // This handler calls play(false) inside each branch instead of before them,
                    // but both cases end the same way as in the MyViewHolder handler.
                    if(RadiophonyService.getInstance().isPlaying()){

                        ItemRadio radioStation = RadiophonyService.getInstance().getPlayingRadioStation();
                        String currentStationName = radioStation.getRadioName();


                        // Same-name tap: playback stops and IS_PLAYING is set to "1".
                        if(newStationName.equals(currentStationName))
                        {
                            ((RadiosActivity) context).play(false);

                            Config.IS_PLAYING="1";
                        }else
                        {

                            ((RadiosActivity) context).play(false);

                            // A new station is loaded only after the current one has been stopped.
                            RadiophonyService.initialize(context, arrayList.get(position), 1);
                            ((RadiosActivity) context).play(true);
                            Config.IS_PLAYING="0";

                        }

                    }

                    else
                    {


                        RadiophonyService.initialize(context, arrayList.get(position), 1);
                        ((RadiosActivity) context).play(true);
                        Config.IS_PLAYING="0";

                    }



                }
            });


        }


    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a filter pass changes the number of rows.
        return arrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so the ids move whenever the filter changes what each position
        // holds.
        return position;
    }

    // every third row uses the alternate view type
    public boolean isAlternate(int position) {
        return ((position + 1) % 3 == 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isAlternate(position) ? VIEW_ALTERNATE : VIEW_ITEM;
    }

    /**
     * An inner, non-static class. Each holder finds its child views once, when it is created.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;
        private ImageView img_logo, imageView_fav;
        private TextView textView_views;
        private View spacer;

        private MyViewHolder(View view) {
            super(view);
            textView_views = view.findViewById(R.id.textView_view);
            txt = view.findViewById(R.id.textView_radio_name);
            img_logo = view.findViewById(R.id.row_logo);
            imageView_fav = view.findViewById(R.id.imageView_fav);
            spacer = view.findViewById(R.id.view);

        }
    }


    /**
     * A static nested class that finds the same view ids as MyViewHolder.
     */
    private static class AlternateViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;
        private ImageView img_logo, imageView_fav;
        private TextView textView_views;
        private View spacer;

        private AlternateViewHolder(View v) {
            super(v);
            txt = v.findViewById(R.id.textView_radio_name);
            img_logo = v.findViewById(R.id.row_logo);
            textView_views = v.findViewById(R.id.textView_view);
            imageView_fav = v.findViewById(R.id.imageView_fav);
            spacer = v.findViewById(R.id.view);
        }
    }

    /**
     * Returns the same NameFilter instance on every call.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased here, and each name is lowercased below, so matching ignores
            // case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query keeps the stations whose names contain it; for example "jazz"
            // matches "Smooth Jazz FM" because "smooth jazz fm" contains "jazz".
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ItemRadio> filteredItems = new ArrayList<ItemRadio>();

                // The search always runs over fullArrayList, so widening a query brings back
                // stations that an earlier, narrower query removed.
                for (int i = 0, l = fullArrayList.size(); i < l; i++) {
                    String name = fullArrayList.get(i).getRadioName();
                    if (name.toLowerCase().contains(constraint))
                        filteredItems.add(fullArrayList.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns fullArrayList itself, so after publishResults both fields
                // point to the same list again.
                synchronized (this) {
                    result.values = fullArrayList;
                    result.count = fullArrayList.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and calls this method on
            // the UI thread, so swapping the list and notifying the view happen on the main
            // thread.
            arrayList = (ArrayList<ItemRadio>) results.values;
            notifyDataSetChanged();
        }

    }


}
