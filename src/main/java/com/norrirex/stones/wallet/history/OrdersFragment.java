/*
 * Wallet orders page: a RecyclerView fed by OrdersAdapter, with a loading text and a network error
 * text shown in its place. show() keeps exactly one of these three views visible. On each resume,
 * connectivity decides which message shows first, and then the orders are requested from the
 * messenger. An answer swaps in the list, and an error swaps in the network text.
 */
package com.norrirex.stones.wallet.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.stones.ItemDecoration;
import com.norrirex.stones.NetworkManager;

import im.actor.core.api.ApiOrder;
import im.actor.core.viewmodel.CommandCallback;
import im.actor.sdk.R;
import im.actor.sdk.controllers.fragment.BaseFragment;

import java.util.List;

import static im.actor.sdk.util.ActorSDKMessenger.messenger;

/**
 * Wallet orders page: the recharges the user made, newest first, fetched from the server on every
 * resume.
 */
public class OrdersFragment extends BaseFragment {

    private RecyclerView ordersView;
    private OrdersAdapter ordersAdapter;
    private TextView ordersLoading;
    private TextView ordersNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stones_fragment_orders, container, false);
        // The adapter is created before any request is made, so the callback in onResume always
        // finds it.
        ordersAdapter = new OrdersAdapter(getActivity());
        ordersView = (RecyclerView) view.findViewById(R.id.orders_view);
        ordersView.setAdapter(ordersAdapter);
        ordersView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordersView.addItemDecoration(new ItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        ordersLoading = (TextView) view.findViewById(R.id.orders_loading);
        ordersNetwork = (TextView) view.findViewById(R.id.orders_error);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only picks the first message; the request below is sent even when offline, and if
        // it fails the network text stays.
        show(NetworkManager.isOnline(getActivity()) ? ordersLoading : ordersNetwork);
        // A new request goes out on every resume; if two overlap, the answer that arrives last
        // decides what is shown.
        messenger().getOrders(new CommandCallback<List<ApiOrder>>() {
            @Override
            public void onResult(List<ApiOrder> res) {
                // The callback can arrive after the fragment is detached; the views are left alone
                // then.
                if (getActivity() != null) {
                    ordersAdapter.updateData(res);
                    show(ordersView);
                }
            }

            @Override
            public void onError(Exception e) {
                // Same guard as in onResult, for an error that arrives after detaching.
                if (getActivity() != null) {
                    show(ordersNetwork);
                }
            }
        });
    }

    /**
     * Shows one of the loading, network error and list views and hides the others.
     */
    private void show(View shown) {
        // Needs the views made in onCreateView, which the fragment lifecycle runs before onResume.
        for (View view : new View[]{ordersLoading, ordersNetwork, ordersView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
