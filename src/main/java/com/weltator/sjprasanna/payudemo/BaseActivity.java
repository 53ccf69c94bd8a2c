package com.weltator.sjprasanna.payudemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that sets its content view from getLayoutResource() before the subclass's onCreate
 * body runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
    }

    protected abstract int getLayoutResource();
}
