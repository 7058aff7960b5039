/*
 * Feeds a RecyclerView with prepaid tariff plan records, one row per record showing the recharge
 * amount after the rupee symbol, its validity and its description. onCreateViewHolder inflates
 * each row, and onBindViewHolder fills it by position from tariffPlanRecords. updateData swaps
 * that list in whole and asks for a full redraw. A tap on a row goes through its view holder to
 * the optional ClickListener, with the row's adapter position.
 */
package com.norrirex.stones.redeem.recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.actor.core.api.ApiTariffPlanRecord;
import im.actor.sdk.R;

import java.util.Collections;
import java.util.List;

public class PrepaidTariffsAdapter extends RecyclerView.Adapter<PrepaidTariffsAdapter.TariffPlanViewHolder> {

    /**
     * Starts as an empty list, so the adapter reports zero items until updateData is called.
     */
    private List<ApiTariffPlanRecord> tariffPlanRecords = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;

    public PrepaidTariffsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TariffPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.stones_recycler_tariff_item, parent, false);
        return new TariffPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TariffPlanViewHolder holder, int position) {
        ApiTariffPlanRecord currentItem = tariffPlanRecords.get(position);
        holder.rechargeValue.setText(getRechargeValueFormatted(currentItem.getRechargeValue()));
        holder.rechargeValidity.setText(currentItem.getRechargeValidity());
        holder.rechargeDescription.setText(currentItem.getRechargeDescription());
    }

    private String getRechargeValueFormatted(String rechargeValue) {
        // The value is parsed with Double.valueOf, so it must be numeric or binding throws a
        // NumberFormatException; "99" becomes the symbol followed by 99.00. String.format uses the
        // default locale, so the decimal separator follows the device.
        return inflater.getContext().getText(R.string.rupee_symbol) + String.format("%.2f",Double.valueOf(rechargeValue));
    }

    @Override
    public int getItemCount() {
        return tariffPlanRecords.size();
    }

    public List<ApiTariffPlanRecord> getTariffPlanRecords() {
        return tariffPlanRecords;
    }

    public void updateData(List<ApiTariffPlanRecord> tariffPlanRecords) {
        // The caller's list is kept by reference, not copied, so later changes to it show only
        // after another notify.
        this.tariffPlanRecords = tariffPlanRecords;
        notifyDataSetChanged();
    }

    class TariffPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView rechargeValue;
        TextView rechargeValidity;
        TextView rechargeDescription;

        public TariffPlanViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            rechargeValue = (TextView) itemView.findViewById(R.id.recharge_value);
            rechargeValidity = (TextView) itemView.findViewById(R.id.planValidity);
            rechargeDescription = (TextView) itemView.findViewById(R.id.recharge_desc);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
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
