package com.melnetec.carcarecustomer.utilits.direction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions reply: routes, each of legs, each of steps, each with an encoded
 * "polyline.points". Every route becomes one list of points, and every point a map of "lat" and
 * "lng" as decimal strings.
 */
public class ParserDirectionData {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            // One path per route: the points of all its legs and steps follow one another in
            // order.
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    // Each step's polyline is decoded on its own, starting again from 0,0.
                    decodePolyline(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * The encoded polyline algorithm: each coordinate is the difference from the one before, in
     * 1e-5 degrees, zigzag-signed and written in 5-bit chunks offset by 63, low chunk first, 0x20
     * marking that another chunk follows.
     */
    private void decodePolyline(String encoded, List<HashMap<String, String>> path) {
        int index = 0;
        int lat = 0;
        int lng = 0;
        // A string cut off in the middle of a coordinate throws StringIndexOutOfBoundsException
        // from charAt.
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag: the low bit marks a negative value. Example: "_p~iF" decodes to 7700000,
                // which is even, so the value is 3850000, or 38.5 degrees.
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            HashMap<String, String> point = new HashMap<>();
            // Dividing by 1E5 turns the integer back into degrees.
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
