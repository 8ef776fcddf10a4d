/*
 * Shows the spydroid layout and nothing else, with no listeners, state or data loading.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrito.HXBTeacherEducation.R;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spydroid);
    }
}
