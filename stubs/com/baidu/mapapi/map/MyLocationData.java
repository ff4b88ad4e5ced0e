// Stand-in for the Baidu map SDK (a renderer): the user's position as shown on the map; this map draws no location dot, so it keeps none.
package com.baidu.mapapi.map;

public final class MyLocationData {
    public static final class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
