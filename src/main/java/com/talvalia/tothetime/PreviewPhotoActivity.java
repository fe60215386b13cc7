/*
 * Shows one photo in a zoomable TouchImageView, loaded from the "url" intent extra, with a back
 * button that finishes the activity.
 */
package com.talvalia.tothetime;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.talvalia.tothetime.imageloader.ImageLoader1;
import com.wisemandesigns.android.widgets.TouchImageView;

public class PreviewPhotoActivity extends Activity{
	
	private ImageButton mImageButtonBack;
	private TouchImageView mImageView;
	private ImageLoader1 mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photo);
		
		mImageButtonBack = (ImageButton) findViewById(R.id.ib_back);
		mImageView = (TouchImageView) findViewById(R.id.image_view);
		
		String url = getIntent().getStringExtra("url");
		// Any string containing "http" goes through ImageLoader1 with the loader drawable as
		// placeholder; all others are parsed as a local URI. A missing extra leaves url null, so
		// contains would throw.
		if(url.contains("http")){
			mImageLoader = new ImageLoader1(this);
			mImageLoader.DisplayImage(url, R.drawable.loader, mImageView);
		}else{ //image path locally
			mImageView.setImageURI(Uri.parse(url));
		}
		
		mImageButtonBack.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	

}
