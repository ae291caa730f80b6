/*
 * Displays one card's barcode image with its number underneath, using the bitmap and text given to
 * its two-argument constructor; a null bitmap leaves the image empty.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.com.migym.tilton.R;

public class MultipleBarcodeFragment extends Fragment {
	
	private Bitmap barcodeImage;
	private String barcodeId;
	public MultipleBarcodeFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true); //fragment data is retained on screen rotation
	}
	
	/**
	 * MultipleBarcodeActivity uses this constructor to pair each bitmap with its card number.
	 */
	public MultipleBarcodeFragment(Bitmap barcodeImage, String barcodeId){
		this.barcodeImage = barcodeImage;
		this.barcodeId = barcodeId;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no parent container there is nowhere to show the view, so none is inflated.
		if (container == null) 
		{
			return null;
		}
		
		View myFragmentView = inflater.inflate(R.layout.activity_multiple_barcode_fragment, container, false);
        
         ImageView image = (ImageView) myFragmentView.findViewById(R.id.image_barcode_view);
         TextView text = (TextView) myFragmentView.findViewById(R.id.barcode_text);
         image.setImageBitmap(barcodeImage);
         text.setText(barcodeId);
         return myFragmentView;
	}
}
