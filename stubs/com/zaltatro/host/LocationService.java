// Stand-in for the device's location service (no GPS or network location here): it gives the position a setting names.
package com.zaltatro.host;

/**
 * The position is the system property ktv.location, "longitude,latitude[,cityCode[,address]]";
 * unset or unreadable means the device has no position.
 */
public class LocationService {

    /** The parts of the setting (at least longitude and latitude), or null when there is no position. */
    public static String[] getFix() {
        String[] parts = System.getProperty("ktv.location", "").split(",", 4);
        if (parts.length < 2) {
            return null;
        }
        try {
            Double.parseDouble(parts[0].trim());
            Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return parts;
    }
}
