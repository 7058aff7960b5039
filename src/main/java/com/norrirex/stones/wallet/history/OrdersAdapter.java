/*
 * RecyclerView adapter over a list of ApiOrder. onCreateViewHolder inflates one row layout, and
 * OrderViewHolder caches its four text views. onBindViewHolder fills them from the order at that
 * position, and updateData swaps in the whole list and redraws.
 */
package com.norrirex.stones.wallet.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.actor.core.api.ApiOrder;
import im.actor.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows each order as its date ("MMM dd, yyyy"), number, amount in rupees and status.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    /**
     * Starts empty, so no rows show until updateData is called.
     */
    private List<ApiOrder> orders = Collections.emptyList();
    private LayoutInflater inflater;
    /**
     * Month names follow the default locale as it was when the adapter was built.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    public OrdersAdapter(Context context) {
        // onBindViewHolder also reads the rupee_symbol string from this inflater's context.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflater.inflate(R.layout.stones_recycler_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        ApiOrder order = orders.get(position);
        // getTime is read as milliseconds since the epoch, the unit Date expects.
        holder.orderDate.setText(dateFormat.format(new Date(order.getTime())));
        // The number is a long, so it shows as bare digits such as 919812345678, with no plus sign
        // and no leading zeros.
        holder.orderNumber.setText(String.valueOf(order.getPhoneNumber()));
        // The amount string is added as it is, so "49" shows after the rupee symbol.
        holder.orderAmount.setText(inflater.getContext().getText(R.string.rupee_symbol) + order.getAmount());
        holder.orderStatus.setText(order.getStatus());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void updateData(List<ApiOrder> orders) {
        // Keeps a reference to the caller's list and redraws every row; there is no per-item diff.
        this.orders = orders;
        notifyDataSetChanged();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView orderDate;
        TextView orderNumber;
        TextView orderAmount;
        TextView orderStatus;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderDate = (TextView) itemView.findViewById(R.id.order_date);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            orderAmount = (TextView) itemView.findViewById(R.id.order_amount);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status);
        }
    }
}
