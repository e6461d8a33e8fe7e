/*
 * Hosts a CompassView and receives Main3D's CompassListener callbacks, forwarding device
 * orientation to the view and, on refresh, the target values read from Main3D's static getters.
 * Both callbacks check for null, since they may arrive before the view is inflated.
 */
package com.syratix.calandar.hijri.free.compass._3D;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syratix.calandar.hijri.R;
import com.syratix.calandar.hijri.free.activities.Main3D;

/**
 * Kompas
 *
 */
public class CompassFragment extends Fragment implements Main3D.CompassListener {
    private CompassView compassView;

    @Override
    public void onOrientation(float[] orientation) {
        if (compassView != null) {
            // Elements 0, 1 and 2 are passed as azimuth, pitch and roll, so the array needs at
            // least three entries.
            compassView.setOrientation(orientation[0], orientation[1], orientation[2]);
        }
    }

    @Override
    public void onRefresh() {
        if (compassView != null) {
            compassView.setTarget(Main3D.getAzimuth(), Main3D.getTilt(), Main3D.getElevation());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compass_3d, container, false);
        compassView = v.findViewById(R.id.compassthreed);
        // Seeds the target as soon as the view exists instead of waiting for the next refresh
        // callback.
        onRefresh();
        return v;
    }
}
