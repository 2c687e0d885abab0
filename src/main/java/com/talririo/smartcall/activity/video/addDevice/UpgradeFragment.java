/*
 * Firmware upgrade page inside the bind flow (UCOS devices): shows the upgrade progress while the
 * device installs the firmware sent by UpdateDogState, then the result.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.bind.SimulatePercent;

public class UpgradeFragment extends Fragment implements View.OnClickListener {
    private TextView mDesView;
    private Button mUpdateBtn;
    /**
     * This one instance drives the progress text for the fragment's whole life. startUpdate,
     * stopUpdate and updateFinish all act on it.
     */
    private final SimulatePercent percent = new SimulatePercent();
    private AContext aContext;

    public static UpgradeFragment newInstance() {
        return new UpgradeFragment();
    }

    public void setaContext(AContext aContext) {
        this.aContext = aContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);
        mDesView = view.findViewById(R.id.upgrade_des);
        mUpdateBtn = view.findViewById(R.id.update_btn);
        mUpdateBtn.setOnClickListener(this);
        // Each progress step writes the label with the percentage, for example "(42%)". When the
        // simulation is done, the label changes to the re-add text.
        percent.setOnAction(new SimulatePercent.OnAction() {
            @Override
            public void actionDone() {
                mDesView.setText(R.string.RE_ADD_LABEL);
            }

            @Override
            public void actionPercent(int p) {
                mDesView.setText(getString(R.string.UPDATING_LABEL) + "(" + p + "%)");
            }
        });
        // The upgrade begins as soon as the view exists. The button stays disabled until
        // stopUpdate or updateFinish enables it again.
        startUpdate();
        return view;
    }

    public void startUpdate() {
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setText(R.string.UPDATING_BUTTON);
        percent.start();
    }

    public void stopUpdate() {
        percent.stop();
        // The view changes are posted to mDesView, so they run on the main thread whichever thread
        // calls stopUpdate.
        mDesView.post(() -> {
            mDesView.setText(R.string.UPDATE_FAILED);
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setText(R.string.UPGRADE_NOW);
        });
    }

    /**
     * Upgrade done; the button then reads resId.
     */
    public void updateFinish(int resId) {
        // The simulated progress is boosted here rather than stopped. The label is then written by
        // the progress callbacks, and the button is enabled with the given text.
        percent.boost();
        mUpdateBtn.setEnabled(true);
        mUpdateBtn.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // A click has an effect only when the host activity implements
        // OnUpgradeButtonClickListener.
        if (getActivity() instanceof OnUpgradeButtonClickListener) {
            ((OnUpgradeButtonClickListener) getActivity()).OnUpgradeButtonClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The simulation is stopped together with the view whose label it updates.
        percent.stop();
    }

    public interface OnUpgradeButtonClickListener {
        void OnUpgradeButtonClick();
    }
}
