package com.melnetec.carcarecustomer.utilits.direction;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserDirectionDataTest {

    /**
     * Encoded by hand: (15.5, 32.5) is 1550000, 3250000 in 1e-5 degrees; doubled, cut in 5-bit
     * chunks low first, 0x20 on all but the last, plus 63: "_jr}A" and "_tjeE". The next point,
     * (15.49999, 32.50002), differs by -1 and +2: -1 zigzags to 1 ("@"), 2 to 4 ("C").
     */
    @Test
    public void decodesEachRouteOfStepsIntoOnePathOfLatLngStrings() throws Exception {
        JSONObject reply = new JSONObject("{\"routes\": ["
                + "{\"legs\": [{\"steps\": [{\"polyline\": {\"points\": \"_jr}A_tjeE@C\"}}, {\"polyline\": {\"points\": \"_jr}A_tjeE\"}}]}]},"
                + "{\"legs\": [{\"steps\": []}]}]}");

        // The first route's two steps hold two points and one; the second route has no steps.
        List<List<HashMap<String, String>>> routes = new ParserDirectionData().parse(reply);

        assertEquals(2, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Points of all steps are joined in order and repeats are kept, so (15.5, 32.5) comes
        // first and last.
        assertEquals(3, path.size());
        assertEquals("15.5", path.get(0).get("lat"));
        assertEquals("32.5", path.get(0).get("lng"));
        // Coordinates come back as strings, so 15.49999 must read exactly so, with no rounding
        // left over.
        assertEquals("15.49999", path.get(1).get("lat"));
        assertEquals("32.50002", path.get(1).get("lng"));
        assertEquals("15.5", path.get(2).get("lat"));
        // A route with no steps still gives an entry, an empty path, so indexes match the reply's
        // routes.
        assertEquals(0, routes.get(1).size());
    }
}
