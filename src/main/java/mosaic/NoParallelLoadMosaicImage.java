package mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.LinkedList;

import menu.leftside.mosaic.MosaicLeftMenuItem;

import misc.FormatPaint;

/**
 * Class NoParallelLoadMosaicImage is the class which is used to add a mosaic image to a
 * menu item, drawing it on the calling thread instead of in an AsyncTask.
 * 
 * @see mosaic.LoadMosaicImage
 *
 */
public class NoParallelLoadMosaicImage {
	private MosaicLeftMenuItem menuItem;
	private short mosaic_width, mosaic_height, mosaic_type;
	
	public NoParallelLoadMosaicImage(MosaicLeftMenuItem menuItem, short type, short width, short height) {
		this.menuItem = menuItem;
		mosaic_width = width;
		mosaic_height = height;
		mosaic_type = type;
	}
	
    /**
     * The drawing is done on the caller's thread. The method returns only after the menu item has
     * its image.
     */
    public void execute() {
		// This throws IllegalArgumentException for a zero or negative width or height.
		Bitmap mosaicBitmap = Bitmap.createBitmap(mosaic_width, mosaic_height, Bitmap.Config.ARGB_8888);
        Canvas mosaicCanvas = new Canvas(mosaicBitmap);
		
		LinkedList<byte[]> mosaics = new MosaicDefinitions().getMosaic(mosaic_type);
		
		// Everything not covered by a block's inner square stays black.
		mosaicCanvas.drawColor(Color.argb(255, 0, 0, 0));
		
		FormatPaint format = new FormatPaint(); 
		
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
		// The image is set directly here, while LoadMosaicImage sets it in onPostExecute.
		menuItem.setImage(mosaicBitmap);
	}
}
