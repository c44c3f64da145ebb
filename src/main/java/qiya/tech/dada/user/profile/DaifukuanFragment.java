/*
 * Fragment page that lists unpaid orders: it inflates its layout, keeps the ListView, and on every
 * resume asks CommonProfile to reload that list for status(). Because status() is protected, a
 * subclass can override it to reuse this page for another pay status.
 */
package qiya.tech.dada.user.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.conversation.PayStatusEnum;

public class DaifukuanFragment extends Fragment {
    private ListView order_list;

    public DaifukuanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daifukuan_fragment, container,  false);
        order_list = view.findViewById(R.id.order_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in onCreateView, refreshes the list each time the page becomes
        // visible again.
        CommonProfile.requestMyOrdersByStatus(getActivity(), order_list, status());
    }

    /** The pay status this page lists. */
    protected int status() {
        return PayStatusEnum.PAY_WAIT.getValue();
    }


}
