package com.melnetec.carcarecustomer.activities;

/**
 * Map screen for picking the end point: the same screen as the start point's, returning the
 * camera centre as "LAT"/"LNG" extras with RESULT_OK.
 */
public class SelectEndLocationMapActivity extends SelectStartLocationMapActivity {
}
