/*
 * Image view that shows a progress value from 0 to 3 by picking a drawable for each value.
 * setProgress clamps any input into that range before storing and drawing it.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evladex.xz.renxing.gdongxl.R;

public class SiteProgressView extends ImageView {

    private static final int total=3;
    private int progress = 0;

    public SiteProgressView(Context context) {
        super(context);
    }

    public SiteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Input is clamped into 0..total before it is stored, so 5 becomes 3 and -1 becomes 0.
     * getProgress therefore returns only 0–3, and the switch covers every stored value.
     */
    public void setProgress(int progress) {
        if(progress>total){
            progress = total;
        }else if(progress<0){
            progress=0;
        }
        this.progress = progress;
        switch (progress){
            case 0:
                setImageResource(R.drawable.ic_launcher);
                break;
            case 1:
                setImageResource(R.drawable.ic_launcher);
                break;
            case 2:
                setImageResource(R.drawable.ic_launcher);
                break;
            case 3:
                setImageResource(R.drawable.ic_launcher);
                break;
        }

    }
}
