package com.misavio.fingerbodytemperatureprank;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the prank's reading. TemperatureMen passes the finger's drag offsets "x" and "y"; the
 * reading is 36.1 degrees Celsius plus a tenth for each pixel of their summed length, modulo 15,
 * so it stays between 36.1 and 37.5.
 */
public class ResultMen extends Activity {

    static double temperatureFor(float x, float y) {
        return 36.1 + Math.round(Math.abs(x) + Math.abs(y)) % 15 / 10.0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        double celsius = temperatureFor(getIntent().getFloatExtra("x", 0), getIntent().getFloatExtra("y", 0));
        TextView resultText = (TextView) findViewById(R.id.result);
        resultText.setText(String.format(Locale.US, "Your body temperature\n%.1f °C / %.1f °F",
                celsius, celsius * 9 / 5 + 32));
    }
}
