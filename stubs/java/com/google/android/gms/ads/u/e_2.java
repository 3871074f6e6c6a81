// Stand-in for Google Mobile Ads' publisher banner view (obfuscated name u.e_2): a plain grey
// box, as wide as its parent and 50dp high, labelled "Ad", shown as soon as it is added.
package com.google.android.gms.ads.u;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.f;

public class e_2 extends FrameLayout {
    private final int heightPx;
    private String unitId;

    public e_2(Context context) {
        super(context);
        heightPx = Math.round(50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        setBackgroundColor(Color.rgb(0xCF, 0xD8, 0xDC));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(12);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdSizes(f... sizes) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void a(d_2 request) {
        Log.i("Ads", "banner loaded: " + unitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
    }
}
