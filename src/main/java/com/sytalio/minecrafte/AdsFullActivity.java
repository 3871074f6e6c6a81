/*
 * Full-screen ad screen whose banner image and close button both only call finish(), so either tap
 * returns to the screen that opened it.
 */
package com.sytalio.minecrafte;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.darcyminecr.minecrafte.R;

public class AdsFullActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_full);
        ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
        View btnClose = findViewById(R.id.btnClose);
        // A tap on the banner closes the screen exactly like the close button does; no other
        // action is taken.
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
