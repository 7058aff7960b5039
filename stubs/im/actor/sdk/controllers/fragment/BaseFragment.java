package im.actor.sdk.controllers.fragment;

import android.support.v4.app.Fragment;

/** Stand-in for the Actor SDK's BaseFragment: a support Fragment. */
public class BaseFragment extends Fragment {
}
