// Stand-in for the Baidu location SDK (a device): one fix, read from the system properties
// anb.latitude, anb.longitude, anb.radius and anb.city (default: central Shanghai).
package com.baidu.location;

public class BDLocation {
    private final double latitude = Double.parseDouble(System.getProperty("anb.latitude", "31.2304"));
    private final double longitude = Double.parseDouble(System.getProperty("anb.longitude", "121.4737"));
    private final float radius = Float.parseFloat(System.getProperty("anb.radius", "30"));
    private final String city;

    BDLocation(boolean withAddress) {
        city = withAddress ? System.getProperty("anb.city", "上海市") : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** Null unless the client's option asked for the address. */
    public String getCity() {
        return city;
    }
}
