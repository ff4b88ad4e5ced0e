// Stand-in for the Baidu map SDK (a renderer): a marker, shown by its MapView as an ImageView.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final int zIndex;
    BitmapDescriptor icon;
    /** Made on the main thread once the marker is shown. */
    ImageView view;

    Marker(MarkerOptions options) {
        position = options.position;
        zIndex = options.zIndex;
        icon = options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (view != null) icon.showIn(view);
    }
}
