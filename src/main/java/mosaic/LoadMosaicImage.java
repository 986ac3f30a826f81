package mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.File;
import java.util.LinkedList;

import menu.leftside.mosaic.MosaicLeftMenuItem;

import misc.FormatPaint;

/**
 * The File arguments are ignored. Size and type come from the constructor, and the finished bitmap
 * is handed to the menu item.
 */
public class LoadMosaicImage extends AsyncTask<File, Void, Bitmap>{
	private MosaicLeftMenuItem menuItem;
	private short mosaic_width, mosaic_height, mosaic_type;
	
	/**
	 * This constructor requires a MosaicLeftMenuItem, which it will return
	 * the bitmaps to. Also it requires a mosaic type, width and height, which
	 * to base the mosaic image.
	 * 
	 * @param menuItem
	 * 			- which is the menu item it will return the image to
	 * @param type
	 * 			- which it will choose the correct mosaic from definitions
	 * @param width, height
	 * 			- width and height of the final bitmap image
	 */
	public LoadMosaicImage(MosaicLeftMenuItem menuItem, short type, short width, short height) {
		this.menuItem = menuItem;
		mosaic_width = width;
		mosaic_height = height;
		mosaic_type = type;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	/**
	 * This method will create the mosaic image, with the bars laid out
	 * according to the definitions. Each bar gets a black outer square and
	 * a white inner square on top of it, creating a border.
	 * @see mosaic.MosaicDefinitions
	 */
	@Override
    protected Bitmap doInBackground(File... param){
		// Bitmap.createBitmap throws IllegalArgumentException when width or height is zero or
		// negative, which a short allows.
		Bitmap mosaicBitmap = Bitmap.createBitmap(mosaic_width, mosaic_height, Bitmap.Config.ARGB_8888);
        Canvas mosaicCanvas = new Canvas(mosaicBitmap);
		
		// Each entry is left, top, right, bottom as a percentage of the bitmap size. For example,
		// 1 on a 200 pixel width gives 2 pixels.
		LinkedList<byte[]> mosaics = new MosaicDefinitions().getMosaic(mosaic_type);
		
		mosaicCanvas.drawColor(Color.argb(255, 0, 0, 0));
		
		FormatPaint format = new FormatPaint(); 
		
		// Each coordinate is multiplied in int before the cast to float, so byte times short
		// cannot overflow. For example, at 200 pixels the outer edge lands at 1 and the inner at
		// 3.
		for (int i = 0; i < mosaics.size(); i++) {
			byte[] coord = mosaics.get(i);
			
			// values 0 - 100 are mapped to a percentage of the bitmap size
			// 
			// square drawn one pixel wider than the actual block on each side, to create the border
			mosaicCanvas.drawRect(
					(float)(coord[0] * mosaic_width) / 100 - 1, 
					(float)(coord[1] * mosaic_height) / 100 - 1, 
					(float)(coord[2] * mosaic_width) / 100 + 1, 
					(float)(coord[3] * mosaic_height) / 100 + 1, 
					format.black());
			
			// square drawn one pixel smaller on each side, on top of the black square, leaving the border visible
			mosaicCanvas.drawRect(
					(float)(coord[0] * mosaic_width) / 100 + 1, 
					(float)(coord[1] * mosaic_height) / 100 + 1, 
					(float)(coord[2] * mosaic_width) / 100 - 1, 
					(float)(coord[3] * mosaic_height) / 100 - 1, 
					format.whiteTransparentColor());
		}
		
		return mosaicBitmap;
    }
	
	/**
	 * This method is called after the doInBackground method is called, which it will
	 * take the bitmap returned and add it to the menu item
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// This runs on the main thread, so the menu item is updated there.
		menuItem.setImage(result);
	}
}
