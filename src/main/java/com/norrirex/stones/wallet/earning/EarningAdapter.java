/*
 * Turns a list of earning records into RecyclerView rows, each showing the day reformatted for
 * display, the whole number of stones earned and a short label for where they came from.
 * onBindViewHolder pulls the record for the position and runs each field through its own
 * formatter. The two SimpleDateFormat instances are made once in the constructor and reused for
 * every row. updateData replaces the list by reference and redraws everything, and row taps reach
 * the optional ClickListener with the adapter position.
 */
package com.norrirex.stones.wallet.earning;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.actor.core.api.ApiEarning;
import im.actor.core.api.ApiSourceType;
import im.actor.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EarningAdapter extends RecyclerView.Adapter<EarningAdapter.EarningViewHolder> {

    private List<ApiEarning> apiEarnings = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;

    /**
     * oldFormat parses incoming days written as day/month/year with slashes. newFormat writes them
     * back as abbreviated month name, day, comma and four-digit year. Both use the default locale,
     * so month names follow the device language.
     */
    private SimpleDateFormat oldFormat;
    private SimpleDateFormat newFormat;


    public EarningAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        oldFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        newFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    @Override
    public EarningAdapter.EarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.stones_recycler_earning_item, parent, false);
        return new EarningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EarningAdapter.EarningViewHolder holder, int position) {
        ApiEarning currentItem = apiEarnings.get(position);
        holder.earningDate.setText(getEarningDate(currentItem.getDay()));
        holder.stonesCollected.setText(getStonesCollected(currentItem.getStones()));
        holder.earningSource.setText(getSourceInfo(currentItem.getSourceType()));

    }

    private String getEarningDate(String date) {
        String formattedDate = "";
        // Null or empty input yields an empty string without any parse attempt. SimpleDateFormat
        // is lenient by default, and parse needs only a matching prefix, so some malformed input
        // still gets formatted instead of reaching the catch.
        if(date != null && !date.isEmpty()) {
            try {
                formattedDate = newFormat.format(oldFormat.parse(date));
            } catch (ParseException e) {
                // Unparseable dates are shown as received
                return date;
            }
        }
        return formattedDate;
    }

    private String getSourceInfo(ApiSourceType apiSourceType) {
        // apiSourceType must not be null, since name() is called on it first.
        String sourceType = apiSourceType.name();
        // Both ad kinds share the label Ads. Comparing names here gives the same result as
        // comparing the constants themselves.
        if(ApiSourceType.BANNERAD.name().equals(apiSourceType.name()) || ApiSourceType.VIDEOAD.name().equals(apiSourceType.name())) {
            sourceType = "Ads";
        } else if(ApiSourceType.OFFERWALL.name().equals(apiSourceType.name())) {
            sourceType = "Offers";
        } else if(ApiSourceType.REFERRALBONUS.name().equals(apiSourceType.name())) {
            sourceType = "Referral";
        } else if(ApiSourceType.JOININGBONUS.name().equals(apiSourceType.name())) {
            sourceType = "Joining";
        } else if(ApiSourceType.REFUND.name().equals(apiSourceType.name())) {
            sourceType = "Refund";
        } else if(ApiSourceType.UNSUPPORTED_VALUE.name().equals(apiSourceType.name())) {
            sourceType = "-";
        } else {
            // Any other constant is shown as its own name in upper case.
            sourceType = apiSourceType.name().toUpperCase();
        }
        return sourceType;
    }

    private String getStonesCollected(String stones) {
        // The fraction is cut off, not rounded: "12.75" gives "12 stones" and "30" gives "30
        // stones". stones must not be null.
        if(stones.contains(".")) {
            stones = stones.substring(0, stones.indexOf("."));
        }
        stones += " stones";
        return stones;
    }


    private Context getContext() {
        return inflater.getContext();
    }

    @Override
    public int getItemCount() {
        return apiEarnings.size();
    }

    public void updateData(List<ApiEarning> apiEarnings) {
        this.apiEarnings = apiEarnings;
        notifyDataSetChanged();
    }


    class EarningViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView earningDate;
        TextView stonesCollected;
        TextView earningSource;
        View container;

        public EarningViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            earningDate = (TextView) itemView.findViewById(R.id.earning_date);
            stonesCollected = (TextView) itemView.findViewById(R.id.stones_collected);
            container = itemView.findViewById(R.id.earning_container_view);
            earningSource = (TextView) itemView.findViewById(R.id.stones_source);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

}
