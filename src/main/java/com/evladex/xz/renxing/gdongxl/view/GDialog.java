/*
 * A loading-style dialog that, once created, plays a frame animation on one image and a
 * constant-speed rotation on another. The constructor without a theme argument applies
 * R.style.AnimalDialogTheme2, while the others use the caller's theme or cancel settings.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evladex.xz.renxing.gdongxl.R;

public class GDialog extends Dialog {

    /**
     * Stored by init and used in onCreate to load the rotation animation.
     */
    private Context context;

    public GDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public GDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public GDialog(Context context) {
        super(context, R.style.AnimalDialogTheme2);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdialog);
        ImageView gdongIv = (ImageView) findViewById(R.id.gdongIv);
        ImageView rotateIv = (ImageView) findViewById(R.id.rotateIv);
        gdongIv.setImageResource(R.drawable.gdong);
        // The cast holds only if R.drawable.gdong is a frame animation resource; the frames start
        // as soon as the dialog is created.
        AnimationDrawable animationDrawable = (AnimationDrawable) gdongIv.getDrawable();
        animationDrawable.start();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();//线性插值，使旋转保持匀速
        animation.setInterpolator(lir);
        // Duration and repeat behavior come from R.anim.rotate; only the interpolator is set here.
        rotateIv.startAnimation(animation);

    }
}
