package com.obdetec.weatherforecast.databinding;

import android.view.View;

import com.obdetec.weatherforecast.R;

/**
 * Binding for layout activity_room_temp. DataBindingUtil.setContentView sets the layout and then
 * calls bind on the content root, which looks the views up once.
 */
public final class ActivityRoomTempBinding {
    private final View root;
    public final View loadingLottieLayout;

    private ActivityRoomTempBinding(View root, View loadingLottieLayout) {
        this.root = root;
        this.loadingLottieLayout = loadingLottieLayout;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Searches root and its descendants. Throws if the layout has no loading_lottie_layout, so a
     * wrong layout fails here rather than on first use.
     */
    public static ActivityRoomTempBinding bind(View root) {
        View loadingLottieLayout = root.findViewById(R.id.loading_lottie_layout);
        if (loadingLottieLayout == null) {
            throw new NullPointerException("Missing required view with ID: loading_lottie_layout");
        }
        return new ActivityRoomTempBinding(root, loadingLottieLayout);
    }
}
