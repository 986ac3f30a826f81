/*
 * Shows a photo picker panel: a horizontally scrolling grid of thumbnails, two rows tall, with ok,
 * blank and back buttons below it and a folder-options button above it. The constructor starts a
 * background search that fills the folders list, which the options button reads each frame.
 * Choosing an option fills either photo_files (by a background search) or photo_addresses (a fixed
 * list of 46 entries). Each update call turns new entries into MemoryImage thumbnails. Tapping a
 * thumbnail loads a full-size bitmap through setFullBitmap; ok then opens a MenuCropFace, which
 * takes the touches and receives that bitmap until it finishes.
 */
package menu.center.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import button.ImageButtonPlus;
import button.SelectOptionsButton;
import button.TextButton;

import com.solvanor.app.facetrick.MainActivity;
import com.solvanor.app.facetrick.R;

import java.io.File;
import java.util.LinkedList;

import memory.DownloadImage;
import memory.LoadOneMemoryImage;
import memory.NoParallelDownloadImage;
import memory.NoParallelLoadOneMemoryImage;
import memory.NoParallelSearchPhotoFolders;
import memory.NoParallelSearchPhotos;
import memory.SearchPhotoFolders;
import memory.SearchPhotos;

import misc.AppLanguage;
import misc.BitmapLoader;
import misc.FormatPaint;
import misc.Measures;
import misc.MemoryImage;
import misc.WidthScrollControl;

public class MenuSelectPhotoFace {
	
	private Paint backgroundColor, borderColor, centerColor;
	/**
	 * Panel geometry in screen pixels. The tumb_* values size the grid cells in coordinates
	 * relative to the panel.
	 */
	private short height, width, pos_x, pos_y, tumb_height, tumb_width, tumb_border;
	
	/**
	 * Filled asynchronously by the folder search started in the constructor, so it may still be
	 * empty or growing while the options button reads it.
	 */
	private LinkedList<File> folders = new LinkedList<File> ();
	
	private SelectOptionsButton optionsButton;
	
	private WidthScrollControl scrollControl;
	/**
	 * Horizontal scroll copied from scrollControl on each update; it is zero or negative when the
	 * grid has been dragged left.
	 */
	private long offset_x;
	
	private LinkedList<File> photo_files;
	private LinkedList<String> photo_addresses;
	/**
	 * Index i in tumbs matches index i in whichever of photo_files or photo_addresses is being
	 * used, and the update methods rely on this to add only the missing entries.
	 */
	private LinkedList<MemoryImage> tumbs;
	private TextButton buttonOk, buttonErase, buttonCancel;
	
	private boolean active;
	
	private MenuCropFace menuCrop;
	
	private Bitmap fullBitmap, finalBitmap, right_shadow, left_shadow;
	/**
	 * Index into tumbs of the tapped thumbnail, or -1 when nothing is selected; the ok button is
	 * enabled only when it is not -1.
	 */
	private int image_selected;
	
	public MenuSelectPhotoFace (final Context context, final MainActivity ma, short screen_width, short screen_height) {
		
	    // The search is started through runOnUiThread, and if the parallel task class fails to
	    // load, the serial variant is used with the same list.
	    ma.runOnUiThread(new Runnable() {
	    	public void run() {
	    		// Fall back to the serial task when the parallel one is unavailable
	    		try {
	    			SearchPhotoFolders fdr = new SearchPhotoFolders(folders);
	    			fdr.execute();
	    		} catch (NoClassDefFoundError e) {
	    			NoParallelSearchPhotoFolders fdr = new NoParallelSearchPhotoFolders(folders);
	    			fdr.execute();
	    		}
	    	}
	    });
		
		photo_files = new LinkedList<File> ();
		photo_addresses = new LinkedList<String> ();
		tumbs = new LinkedList<MemoryImage> ();
		
		FormatPaint formatPaint = new FormatPaint();
		borderColor = formatPaint.whiteColor();
		backgroundColor = formatPaint.baseCenterColor();
		centerColor = formatPaint.baseMenuColor();
		
		optionsButton = new SelectOptionsButton(context, (short) (0.1*screen_width), (short) (0.025*screen_height), (short) (0.8*screen_width), (short) (0.13*screen_height));
		
		pos_x = (short) (0.1 * screen_width);
		pos_y = (short) (0.175*screen_height);
		width = (short) (0.8 * screen_width);
		height = (short) (0.5 * screen_height);
		
		active = true;
		
		scrollControl = new WidthScrollControl(screen_width, screen_height);
		offset_x = 0;
		
		image_selected = -1;
		
		// With a screen height of 1000, the panel height is 500, tumb_height is 175, tumb_width is
		// 233 and tumb_border is (500 - 350) / 3 = 50. This gives two rows with three equal gaps,
		// at y = 50 and y = 275.
		tumb_height = (short) (0.35 * height);
		tumb_width = (short) (tumb_height * 4 / 3);
		tumb_border = (short) ((height - 2*tumb_height)/3);
		
		short button_width = (short) (0.3*width);
		short button_height = (short) (0.08*screen_height);
		
		// All three buttons sit 3 px below the panel: ok is left-aligned, blank is centred on the
		// screen and back is right-aligned with the panel edge.
		buttonOk = new TextButton ("ok", pos_x, (short) (pos_y + height + 3), button_width, button_height);
		
		AppLanguage language = new AppLanguage ();
		if (language.getLanguage().contains("POR")) {
			buttonErase = new TextButton ("em branco", (short) (screen_width/2 - button_width/2), (short) (pos_y + height + 3), button_width, button_height);
			buttonCancel = new TextButton ("voltar", (short) (pos_x + width - button_width), (short) (pos_y + height + 3), button_width, button_height);
		} else {
			buttonErase = new TextButton ("blank", (short) (screen_width/2 - button_width/2), (short) (pos_y + height + 3), button_width, button_height);
			buttonCancel = new TextButton ("back", (short) (pos_x + width - button_width), (short) (pos_y + height + 3), button_width, button_height);
		}
		
		fullBitmap = null;
		
		BitmapLoader bitmapLoader = new BitmapLoader ();
		// The shadows are scaled to height - 6 so that they fit inside the 3 px white border.
		right_shadow = bitmapLoader.load(context, R.drawable.menu_shadow_right, (short) (height - 6));
		left_shadow = bitmapLoader.load(context, R.drawable.menu_shadow_left, (short) (height - 6));
		
	}

	public boolean isActive() {
		return active;
	}
	
	public void setActive() {
		active = true;
	}
	
	public void setInactive() {
		active = false;
	}
	
	public void render(Canvas canvas) {
		boolean crop = false;
		
		// menuCrop is null until ok is pressed, and the caught exception then leaves crop false.
		try {
			crop = menuCrop.isActive();
		} catch (Exception e) {}
		
		boolean options_open = optionsButton.isOpened();
		
		// Without crop or options, the screen is dimmed under the panel. With options open, it is
		// dimmed after the panel and buttons so they sit beneath the dim and the opened options
		// draw above it.
		if (!crop & !options_open) {
			canvas.drawARGB(200, 0, 0, 0);
		}
		
		canvas.drawRect(pos_x, pos_y, pos_x + width, pos_y + height, borderColor);
		canvas.drawRect(pos_x + 3, pos_y + 3, pos_x + width - 3, pos_y + height - 3, backgroundColor);
		canvas.drawRect(pos_x + 6, pos_y + 6, pos_x + width - 6, pos_y + height - 6, centerColor);
		
		renderPhotos (canvas);
		
		buttonOk.render(canvas);
		buttonErase.render(canvas);
		buttonCancel.render(canvas);
		
		if (!crop & options_open) {
			canvas.drawARGB(200, 0, 0, 0);
		}
		
		try {
			optionsButton.render(canvas);
		} catch (Exception e) {}
		
		try {
			menuCrop.render(canvas);
		} catch (Exception e) {}
		
	}
	
	/**
	 * Thumbnails draw into an offscreen bitmap the size of the panel. Only its inner region, inset
	 * by 0.75 * tumb_border, is copied to the screen, so thumbnails scrolled past either edge are
	 * clipped inside the frame rather than drawn over the border.
	 */
	private void renderPhotos (Canvas canvas) {
		
		if (tumbs.size() != 0) {
			Bitmap baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas menuCanvas = new Canvas (baseBitmap);
			
			for (int i = 0; i < tumbs.size(); i++) {
				try {
					tumbs.get(i).renderTumb(menuCanvas, offset_x, (image_selected == i));
				} catch (Exception e) {}
			}
			
			canvas.drawBitmap(baseBitmap, 
					new Rect ((short) (0.75*tumb_border), (short) (0.75*tumb_border), (short) (width - 0.75*tumb_border), (short) (height - 0.75*tumb_border)), 
					new Rect ((short) (pos_x + 0.75*tumb_border), (short) (pos_y + 0.75*tumb_border), (short) (pos_x + width - 0.75*tumb_border), (short) (pos_y+ height - 0.75*tumb_border)), 
					null);
			
			// A negative offset means content is hidden past the left edge, so a shadow is drawn
			// at the left side. The other shadow appears at the right side while the scroll has
			// not reached its limit.
			if (offset_x < 0) {
				canvas.drawBitmap(right_shadow, (short) (pos_x + 3), (short) (pos_y + 3), null);
			}
			
			if (!scrollControl.inMax()) {
				canvas.drawBitmap(left_shadow, (short) (pos_x + width - 3 - left_shadow.getWidth()), (short) (pos_y + 3), null);
			}
			
		} else {
			AppLanguage language = new AppLanguage();
			if (language.getLanguage().contains("POR")) {
				canvas.drawText("Nenhuma pasta selecionada", pos_x + width/2, pos_y + height/2, new FormatPaint().textWhiteMonoCenter((short) (height/12)));
			} else {
				canvas.drawText("No folder selected", pos_x + width/2, pos_y + height/2, new FormatPaint().textWhiteMonoCenter((short) (height/12)));
			}
		}
		
	}
	
	public void update (MainActivity ma) {
		
		// ok is re-enabled or disabled each frame from the selection state.
		if (image_selected != -1) {
			buttonOk.setActive();
		} else {
			buttonOk.setInactive();
		}
		
		try {
			// Passes the full-size bitmap to the crop menu each frame. It stays null until a
			// loader calls setFullBitmap.
			menuCrop.update(fullBitmap);
		} catch (Exception e) {}
		
		try {
			// While the options list is open, the grid neither scrolls nor loads thumbnails.
			if (optionsButton.isOpened()) {
				optionsButton.update(folders);
				return;
			}
		} catch (Exception e) {}
		
		scrollControl.update();
		offset_x = scrollControl.getOffsetX();
		
		// Both sources are updated, but a new selection resets both lists so that only one of them
		// is filled.
		updateFiles (ma);
		
		updateAddresses (ma);
		
	}
	
	/**
	 * New files past the current thumbnail count are laid out column by column with two rows. For
	 * file index 3, col = 1 and row = 1, giving x = 50*2 + 233 = 333 and y = 275 with the sizes in
	 * the constructor example.
	 */
	private void updateFiles (MainActivity ma) {
		
		int file_size = photo_files.size(), img_size = tumbs.size();
		
		int col, i;
		byte row;
		for (int file_i = img_size; file_i < file_size; file_i++) {
			col = file_i/2;
			row = (byte) (file_i%2);
			
			MemoryImage memoryImage = new MemoryImage (photo_files.get(file_i), null, tumb_border*(col + 1) + tumb_width*col, (short) (tumb_border  *(row + 1) + tumb_height*row), tumb_width, tumb_height);
			tumbs.add(memoryImage);
			
			// The scroll limit grows to the right edge of the newest column plus one border,
			// offset by pos_x, so that the last column can be scrolled fully into view.
			scrollControl.setLimits(pos_x + tumb_border*(col + 2) + tumb_width*(col+1));
			
		}
		
		if (!photo_files.isEmpty()) {
			// Only thumbnails that existed before this call are visited, so those added above are
			// first updated on the next frame. Thumbnails lying wholly outside the panel width are
			// released with setNull, and visible ones are updated.
			for (i = 0; i < img_size; i++) {
				MemoryImage item = tumbs.get(i);
				if (((item.posXRight() + offset_x < 0) | (item.posXLeft() + offset_x > width))) {
					item.setNull();
				} else {
					item.update(ma, false);
				}
			}			
		}
		
	}
	
	/**
	 * Mirrors updateFiles for URL entries. The only difference is that update receives true
	 * instead of false.
	 */
	private void updateAddresses (MainActivity ma) {
		
		int address_size = photo_addresses.size(), img_size = tumbs.size();
		
		int col, i;
		byte row;
		
		for (int address_i = img_size; address_i < address_size; address_i++) {
			col = address_i/2;
			row = (byte) (address_i%2);
			
			MemoryImage memoryImage = new MemoryImage (null, photo_addresses.get(address_i), tumb_border*(col + 1) + tumb_width*col, (short) (tumb_border  *(row + 1) + tumb_height*row), tumb_width, tumb_height);
			tumbs.add(memoryImage);
			
			scrollControl.setLimits(pos_x + tumb_border*(col + 2) + tumb_width*(col + 1));
			
		}
		
		if (!photo_addresses.isEmpty()) {
			for (i = 0; i < img_size; i++) {
				MemoryImage item = tumbs.get(i);
				if (((item.posXRight() + offset_x < 0) | (item.posXLeft() + offset_x > width))) {
					item.setNull();
				} else {
					item.update(ma, true);
				}
			}			
		}
		
	}
	
	public void touchEvent (MotionEvent event) {
		try {
			menuCrop.touchEvent(event);
		} catch (Exception e) {}
	}
	
	/**
	 * Touches are routed to the first layer that claims them, in this order: the crop menu if it
	 * is active, then the options button if it is open, then the grid and buttons.
	 */
	public void touchSelect (short click_x, short click_y) {
		
		try {
			if (menuCrop.isActive()) {
				menuCrop.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e) {}
		
		try {
			optionsButton.touchSelect(click_x, click_y);
			if (optionsButton.isOpened()) {
				return;
			}
		} catch (Exception e) {}
		
		int i;
		boolean inside_screen = false;
		
		// Scrolling starts only for presses strictly inside the panel.
		if (((click_x > pos_x) & (click_x < pos_x + width)) & ((click_y > pos_y) & (click_y < pos_y + height))) {
			scrollControl.touchSelect(click_x, click_y);
			inside_screen = true;
		}
		
		for (i = 0; i < tumbs.size(); i++) {
			MemoryImage item = tumbs.get(i);
			if (((item.posXRight() + offset_x > 0) & (item.posXLeft() + offset_x < width))) {
				// Visible thumbnails get panel-relative coordinates. While scrolling, or when the
				// press is outside the panel, they get (-1, -1) so that a drag does not register
				// as a thumbnail press.
				if (!scrollControl.isMoving() & inside_screen) {
					item.touchSelect((short) (click_x - pos_x), (short) (click_y - pos_y), offset_x);
				} else {
					item.touchSelect((short) (-1), (short) (-1), offset_x);
				}
			}
		}
		
		buttonOk.touchSelect(click_x, click_y);
		buttonErase.touchSelect(click_x, click_y);
		buttonCancel.touchSelect(click_x, click_y);
		
	}
	
	/**
	 * Same routing as touchSelect. An active crop menu receives moves through its touchSelect.
	 */
	public void touchMove (short click_x, short click_y) {
		
		try {
			if (menuCrop.isActive()) {
				menuCrop.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e) {}
		
		try {
			optionsButton.touchMove(click_x, click_y);
			if (optionsButton.isOpened()) {
				return;
			}
		} catch (Exception e) {}
		
		int i;
		boolean inside_screen = false;
		
		if (((click_x > pos_x) & (click_x < pos_x + width)) & ((click_y > pos_y) & (click_y < pos_y + height))) {
			scrollControl.touchMove(click_x, click_y);
			inside_screen = true;
		}
		
		for (i = 0; i < tumbs.size(); i++) {
			MemoryImage item = tumbs.get(i);
			if (((item.posXRight() + offset_x > 0) & (item.posXLeft() + offset_x < width))) {
				if (!scrollControl.isMoving() & inside_screen) {
					item.touchSelect((short) (click_x - pos_x), (short) (click_y - pos_y), offset_x);
				} else {
					item.touchSelect((short) (-1), (short) (-1), offset_x);
				}
			}
		}
		
		buttonOk.touchSelect(click_x, click_y);
		buttonErase.touchSelect(click_x, click_y);
		buttonCancel.touchSelect(click_x, click_y);
		
	}
	
	/**
	 * Returns true only when the crop menu finishes with result 1. Every other path returns false,
	 * including blank and back, which instead clear the active flag.
	 */
	public boolean touchEnter (Context context, MainActivity ma, short click_x, short click_y, short screen_width, short screen_height, ImageButtonPlus button) {
		
		try {
			
			if (menuCrop.isActive()) {
				
				byte result = menuCrop.touchEnter(context, this, click_x, click_y);
				
				// Any non-zero crop result ends cropping. It drops the full bitmap and the crop
				// menu, shows the ad again and clears the selection. A zero result keeps the crop
				// menu open.
				if (result != 0) {
					
					fullBitmap = null;
					menuCrop = null;
					
					ma.showAd();
					
					image_selected = -1;
					
					if (result == 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
				
			}
			
		} catch (Exception e) {}
		
		touchOptionMenu (ma, click_x, click_y);
		
		touchEnterFinalImage (ma, click_x, click_y);
		
		boolean check = buttonOk.touchEnter(click_x, click_y);
		// ok opens the crop menu only when a thumbnail is selected, even if the button itself
		// reports a press.
		check = (image_selected != -1) & check;
		if (check)  {
			menuCrop = new MenuCropFace (screen_width, screen_height);
			
			ma.hideAd();
			
		}
		
		if (buttonErase.touchEnter(click_x, click_y)) {
			// blank clears the crop image on the caller's button and closes the picker.
			button.clearCropImage();
			active = false;
		}
		
		if (buttonCancel.touchEnter(click_x, click_y)) {
			active = false;
		}
		
		return false;
		
	}
	
	private void touchOptionMenu (MainActivity ma, short click_x, short click_y) {
		try {
			
			// A non-null string means an option was chosen, and its text decides the source.
			final String folder = optionsButton.touchEnter(click_x, click_y);
			
			if (folder != null) {
				// Resets everything for the new source. Emptying tumbs makes the update methods
				// rebuild the grid from index 0. A new file list leaves a search still running
				// on the old one.
				photo_files = new LinkedList<File> ();
				photo_addresses.clear();
				tumbs.clear();
				offset_x = 0;
				scrollControl.resetOffset();
				
				image_selected = -1;
				
				if (folder.contains("FACETRICK")) {
					
					// Builds 46 addresses for i = 0 to 45, padding the index to two digits, so
					// that 7 becomes "b007.png" and 12 becomes "b012.png".
					for (int i = 0; i <= 45; i++) {
						String new_address = "http://photos.example/FaceTrick/images/small/b0";
						
						if (i < 10) {
							new_address = new_address + "0" + i + ".png";
						} else {
							new_address = new_address + i + ".png";
						}
						
						photo_addresses.add(new_address);
						
					}
					
				} else {
					
				    // The file search fills the freshly created photo_files list in the
				    // background, and updateFiles picks up its entries frame by frame.
				    ma.runOnUiThread(new Runnable() {
				    	public void run() {
							try {
								SearchPhotos phts = new SearchPhotos (photo_files, folder);
								phts.execute();
							} catch (NoClassDefFoundError e) {
								NoParallelSearchPhotos phts = new NoParallelSearchPhotos (photo_files, folder);
								phts.execute();
							}
				    	}
				    });
				    
				}
				
			}
		} catch (Exception e) {}
	}
	
	/**
	 * When a visible thumbnail is tapped, this records it as selected and starts loading its
	 * full-size image, which arrives through setFullBitmap.
	 */
	private void touchEnterFinalImage (final MainActivity ma, short click_x, short click_y) {
		
		try {
			for (int i = 0; i < tumbs.size(); i++) {
				MemoryImage item = tumbs.get(i);
				if (((item.posXRight() + offset_x > 0) & (item.posXLeft() + offset_x < width)) && item.touchEnter((short) (click_x - pos_x), (short) (click_y - pos_y), offset_x)) {
					
					// Copied into a final local so that the Runnable can capture the index.
					final int index = i;
					image_selected = i;
					
					// The previous full image is cleared so that the crop menu never receives a
					// bitmap that belongs to an earlier selection.
					fullBitmap = null;
					
					final Measures measures = new Measures ((short) 0, (short) 0);
					final MenuSelectPhotoFace face = this;
					
					// Local files are decoded up to Measures' maximum image side. URL entries
					// instead download a larger image at the same index, padded to two digits as
					// in touchOptionMenu.
					if (!photo_files.isEmpty()) {
					    ma.runOnUiThread(new Runnable() {
					    	public void run() {
								try {
									LoadOneMemoryImage load_new = new LoadOneMemoryImage (face, ma, 
											measures.getMaxImageSide(), measures.getMaxImageSide());
									load_new.execute(photo_files.get(index));
								} catch (NoClassDefFoundError e) {
									NoParallelLoadOneMemoryImage load_new = new NoParallelLoadOneMemoryImage (face, ma, 
											measures.getMaxImageSide(), measures.getMaxImageSide());
									load_new.execute(photo_files.get(index));
								}
					    	}
					    });
						
					} else if (!photo_addresses.isEmpty()) {
						
					    ma.runOnUiThread(new Runnable() {
					    	public void run() {
								String new_address = "http://photos.example/FaceTrick/images/b0";
								
								if (index < 10) {
									new_address = new_address + "0" + index + ".png";
								} else {
									new_address = new_address + index + ".png";
								}
								
								try {
									DownloadImage loadOne = new DownloadImage (face);
									loadOne.execute(new_address);
								} catch (NoClassDefFoundError e) {
									NoParallelDownloadImage loadOne = new NoParallelDownloadImage (face);
									loadOne.execute(new_address);
								}
					    	}
					    });
						
					}

				}
			}
		} catch (Exception e) {}
		
	}

	public void setFullBitmap(Bitmap new_full_bitmap) {
		fullBitmap = new_full_bitmap;
	}

	/**
	 * Drops the full-size source so that update stops passing it to the crop menu, and keeps the
	 * cropped result for getFinalBitmap.
	 */
	public void setFinalBitmap(Bitmap new_final_bitmap) {
		fullBitmap = null;
		finalBitmap = new_final_bitmap;
	}

	public Bitmap getFinalBitmap() {
		return finalBitmap;
	}
	
}
