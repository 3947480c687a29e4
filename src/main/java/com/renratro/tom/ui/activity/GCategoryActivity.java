/*
 * On creation, only inflates the activity_gcategory layout; it sets no listeners, keeps no state
 * and handles no menu.
 */
package com.renratro.tom.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renratro.tom.R;

public class GCategoryActivity  extends AppCompatActivity{




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcategory);









    }



}
