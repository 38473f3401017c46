/*
 * Activity that shows a fixed set of drawable images in a GalleryFlow view from the main layout,
 * fed through a GalleryFlowAdapter, and starts the view at its middle item.
 */
package com.evladex.xz.renxing.gdongxl.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evladex.xz.renxing.gdongxl.R;

public class Main extends Activity {
	public static int[] images=new int[]{R.drawable.a_cc,R.drawable.a_cc,R.drawable.a_cc};
	/** Called when the activity is first created. */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.main);
	 
		 //关键代码：创建一个Adapter
         GalleryFlowAdapter adapter = new GalleryFlowAdapter(this,images);
		 
		GalleryFlow galleryFlow = (GalleryFlow)findViewById(R.id.Gallery01);
		// The adapter must be attached before setSelection below, because the starting index is
		// half of adapter.getCount(), rounded down by integer division.
		galleryFlow.setAdapter(adapter);
		
		//居中
		galleryFlow.setSelection(adapter.getCount()/2 );
	
		 galleryFlow.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
        
        });
	  }
	  
	  
}
