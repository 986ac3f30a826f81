/*
 * One tile of a scrolled list that fetches its image lazily. render draws the image shifted by the
 * scroll offset. While no image is set, drawing fails and the catch either shows a loading box or
 * raises the load flag. update then posts a loader to the UI thread and switches to the loading
 * state, animating bar text until setImage supplies the bitmap.
 */
package menu.leftside.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solvanor.app.facetrick.MainActivity;

import java.io.File;

import misc.FormatPaint;

import mosaic.LoadMosaicImage;
import mosaic.NoParallelLoadMosaicImage;

public class MosaicLeftMenuItem {

	private short pos_x;
	private short pos_y;
	private short width;
	private short height;
	private boolean selected;
	private short number;
	private Bitmap image;
	/**
	 * load means a request is waiting for update to start a loader. loading means a loader has
	 * started and the image is not set yet.
	 */
	private boolean load;
	private boolean loading;
	private String loading_text;
	private Paint selectedPaint;
	
	public MosaicLeftMenuItem(short x, short y, short w, short h, short n) {
		
		pos_x = x;
		pos_y = y;
		width = w;
		height = h;
		number = n;
		
		load = false;
		loading = false;
		loading_text = "";
		
		FormatPaint paint = new FormatPaint();
		
		selectedPaint = paint.whiteTransparentColor();
		
	}
	
	public void render(Canvas canvas, short pos_y_delta) {
		
		try {
			
			canvas.drawBitmap(image, pos_x, pos_y + pos_y_delta, null);
		
			if (selected) {
				canvas.drawRect(pos_x, pos_y + pos_y_delta, pos_x + width, pos_y + height + pos_y_delta, selectedPaint);
			}
			
		} catch (Exception e) {
			
			// no image yet: show the loading indicator or request the image
			if (loading) {
				
				FormatPaint paint = new FormatPaint();
				
				Rect rect = new Rect(pos_x, pos_y + pos_y_delta, pos_x + width, pos_y + height + pos_y_delta);
				
				canvas.drawRect(rect, paint.whiteTransparentColor());
				
				// Text size is a fifth of the width, centred on the tile: width 100 gives size 20
				// at pos_x + 50.
				canvas.drawText(loading_text, pos_x + width/2, pos_y + height/2 + pos_y_delta, paint.textBlackMonoCenter((short)(width/5)));
				
			} else{
				load = true;
			}
			
		}
		
	}

	public boolean update(final MainActivity ma) {
		
		if (load) {
			
			final MosaicLeftMenuItem item = this;
						
			ma.runOnUiThread(new Runnable() {
				
				public void run() {
					
					try {
						
						LoadMosaicImage load_image = new LoadMosaicImage(item, number, width, height);
						
						load_image.execute(new File[]{});
					
					} catch(java.lang.NoClassDefFoundError e) {
						
						NoParallelLoadMosaicImage load_image = new NoParallelLoadMosaicImage(item, number, width, height);
						
						load_image.execute();
						
					}
					
				}
			});
				
			// The flags flip right after posting, so later updates do not post a second loader
			// before the runnable runs.
			load = false;
			loading = true;
			
		} else if (image == null & loading) {
			
			loading_text = loading_text + "|";
			
			// The text cycles through zero to four bars: adding a fifth bar makes length 5, which
			// resets it to empty.
			if (loading_text.length() > 4) {
				loading_text = "";
			}
			
			return false;
			
		}
		
		return true;
		
	}

	public void setImage(Bitmap bmp) {

		image = bmp;
		load = false;
		
	}
	
	public void clearImage() {
		
		// Resetting both flags lets the next failed render request the image again.
		image = null;
		loading = false;
		load = false;
		
	}

	public short getNumber() {
		
		return number;
		
	}
	
	

	public short getPosY() {
		return pos_y;
	}

	public short getHeight() {
		return height;
	}

	public void touchSelect(short click_x, short click_y, boolean moved) {
				
		// Bounds are inclusive and use the unscrolled pos_y, so clicks must be given in list
		// coordinates. Any move since the press cancels the selection.
		if ((!moved) & ( click_x >= pos_x ) & ( click_x <= pos_x + width) & ( click_y >= pos_y ) & ( click_y <= pos_y + height)) {
			selected = true;
		} else {
			selected = false;
		}
		
	}

	public boolean touchEnter(short click_x, short click_y) {
		
		// Accepts only a release inside an item that was selected on press; selected is cleared
		// either way.
		if (selected & ( click_x >= pos_x ) & ( click_x <= pos_x + width) & ( click_y >= pos_y ) & ( click_y <= pos_y + height)) {		
			selected = false;
			return true;
		} else {
			selected = false;
			return false;
		}
		
	}

	
	
}
