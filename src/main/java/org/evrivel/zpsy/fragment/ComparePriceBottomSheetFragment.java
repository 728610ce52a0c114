package org.evrivel.zpsy.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.evrivel.zpsy.R;

/**
 * Bottom sheet that hosts ScanResultComparePriceFragment in R.id.container and passes its own
 * arguments on to it.
 */
public class ComparePriceBottomSheetFragment extends BottomSheetDialogFragment {

    public static ComparePriceBottomSheetFragment newInstance(Bundle bundle) {
        ComparePriceBottomSheetFragment comparePriceBottomSheetFragment = new ComparePriceBottomSheetFragment();
        comparePriceBottomSheetFragment.setArguments(bundle);
        return comparePriceBottomSheetFragment;
    }

    private View root;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The child is added before onCreateView inflates the layout that holds R.id.container.
        // commit only schedules the transaction, so the container exists by the time it runs.
        // A sheet restored from saved state gets its child back from the child manager.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.container, ScanResultComparePriceFragment.getInstance(getArguments()));
            ft.commit();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return root;
    }
}
