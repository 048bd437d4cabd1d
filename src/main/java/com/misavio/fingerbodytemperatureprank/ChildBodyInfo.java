package com.misavio.fingerbodytemperatureprank;

import android.app.Activity;
import android.os.Bundle;

/**
 * A page of text about body temperature in children.
 */
public class ChildBodyInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_body_info);
    }
}
