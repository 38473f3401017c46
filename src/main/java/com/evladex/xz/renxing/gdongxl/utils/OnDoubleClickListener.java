/*
 * Separate callbacks for a view's double click and single click.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.view.View;

public interface OnDoubleClickListener {
	public void OnDoubleClick(View view);

	public void OnSingleClick(View view);
}
