/*
 * Runs a photo picker panel for building a mosaic. Background search tasks fill the folder, file
 * and address lists, and update() turns each new entry into a thumbnail in a two-row grid that
 * scrolls sideways; render() draws the visible part with edge shadows and the ok and back buttons.
 * Touches go first to an open crop menu, then to the folder options button, then to the grid and
 * buttons. Choosing a thumbnail starts an asynchronous load of the full picture, which comes back
 * through setFullBitmap. Pressing ok with a selection opens a MenuCropMosaic, which update() feeds
 * with full_bitmap on every call.
 */
package menu.center.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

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

public class MenuSelectPhotoMosaic {
	
	/**
	 * Filled in the background by the photo search task. Entry i in whichever list is filled
	 * matches thumbnail i in tumbs.
	 */
	private LinkedList<File> photo_files;
	private LinkedList<String> photo_addresses;
	private LinkedList<MemoryImage> tumbs;
	private LinkedList<File> folders;
	private Bitmap full_bitmap;
	private Bitmap final_bitmap;
	/**
	 * Panel geometry in pixels, all derived from the screen size in the constructor.
	 */
	private short pos_x, pos_y, width, height, frame_width, frame_height;
	private short tumb_height, tumb_width, tumb_border;
	private WidthScrollControl scroll_control;
	private Paint border_color, background_color, center_color;
	private SelectOptionsButton options_button;
	/**
	 * Stays null until ok is pressed with a selection. Every call on it sits in a catch block, so
	 * while it is null those calls are just skipped.
	 */
	private MenuCropMosaic menu_crop;
	/**
	 * Scroll offset copied from scroll_control on each update. A thumbnail is on screen when its
	 * left and right edges plus this offset overlap 0 to width.
	 */
	private long offset_x;
	private boolean active;
	private Bitmap right_shadow, left_shadow;
	/**
	 * Index into tumbs of the chosen thumbnail, or -1 for none. It gates the ok button.
	 */
	private int image_selected;
	private TextButton button_ok, button_cancel;
	
	
	/**
	 * Layout is taken as fractions of the screen. For a 1000x800 screen: pos_x 100, pos_y 140,
	 * width 800 and height 400. Then tumb_height is 140, tumb_width is 4*140/3, truncated to 186,
	 * and tumb_border is (400-280)/3 = 40, giving two rows with three equal gaps.
	 */
	public MenuSelectPhotoMosaic(Context context, final MainActivity ma,
			short screen_width, short screen_height, short frame_width, short frame_height) {
		this.frame_width = frame_width;
		this.frame_height = frame_height;
		
		folders = new LinkedList<File>();
		
		// The folder search is started from the UI thread. It fills folders, and the options
		// button reads that list during update.
		ma.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Falls back to the serial task where the parallel one is unavailable
				try{
					SearchPhotoFolders fdr = new SearchPhotoFolders(folders);
					fdr.execute();
				}catch(NoClassDefFoundError er){
					NoParallelSearchPhotoFolders fdr = new NoParallelSearchPhotoFolders(folders);
					fdr.execute();
				}
			}
		});
		
		photo_files = new LinkedList<File>();
		photo_addresses = new LinkedList<String>();
		
		tumbs = new LinkedList<MemoryImage>();
	
		FormatPaint formatPaint = new FormatPaint();
		border_color = formatPaint.whiteColor();
		background_color = formatPaint.baseCenterColor();
		center_color = formatPaint.baseMenuColor();
	
		options_button = new SelectOptionsButton(context,(short)(0.1 * screen_width), (short)(0.025 * screen_height),(short)(0.8 * screen_width), (short)(0.13 * screen_height));
		
		pos_x = (short)(0.1 * screen_width);
		pos_y = (short)(0.175 * screen_height);
		width = (short)(0.8 * screen_width);
		height = (short)(0.5 * screen_height);
		active = true;
		
		scroll_control = new WidthScrollControl(screen_width, screen_height);
		offset_x = 0;
		
		image_selected = -1;
		
		tumb_height = (short)(0.35 * height);
		tumb_width = (short)(4 * tumb_height / 3);
		tumb_border = (short)((height - tumb_height * 2) / 3);
		
		short button_width = (short)(0.3 * width);
		short button_height = (short)(0.08 * screen_height);
		
		// Ok is centred in the left half of the panel and back in the right half, 3 px below it.
		// With pos_x 100, width 800 and button width 240, ok starts at 100+200-120 = 180.
		button_ok = new TextButton("ok", (short)(pos_x + width / 4 - button_width / 2), 
				(short)(pos_y + height + 3), button_width, button_height);
		
		AppLanguage language = new AppLanguage();
		
		if(language.getLanguage().contains("POR"))
		button_cancel = new TextButton("voltar", (short)(pos_x + width * 3 / 4 - button_width / 2), 
				(short)(pos_y + height + 3), button_width, button_height);
		else
			button_cancel = new TextButton("back", (short)(pos_x + width * 3 / 4 - button_width / 2), 
					(short)(pos_y + height + 3), button_width, button_height);
		
		full_bitmap = null;
		
		BitmapLoader bitmapLoader = new BitmapLoader();
		// Shadows are scaled to height - 6 so they fit inside the 3 px white border.
		right_shadow = bitmapLoader.load(context, R.drawable.menu_shadow_right, (short) (height - 6));
		left_shadow = bitmapLoader.load(context, R.drawable.menu_shadow_left, (short) (height - 6));
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setActive(){
		active = true;
	}
	
	public void setInactive(){
		active = false;
	}
	
	/**
	 * A null or failing crop menu counts as not cropping. The dimming layer goes under the panel
	 * normally, but over it while the options list is open, so the list stands out above a
	 * darkened panel.
	 */
	public void render(Canvas canvas){
    	boolean crop = false;
		try{
    		crop = menu_crop.isActive(); 
    	}catch(Exception er){
    		crop = false;
    	}
		boolean options_open = options_button.isOpened();
		if(!crop & !options_open) canvas.drawARGB(200, 0, 0, 0);
		// Three nested rectangles, each inset 3 px, make a white border, a background band and the
		// centre area.
		canvas.drawRect(pos_x, pos_y, pos_x + width, pos_y + height, border_color);
		canvas.drawRect(pos_x + 3, pos_y + 3, pos_x + width - 3, pos_y + height - 3, background_color);
		canvas.drawRect(pos_x + 6, pos_y + 6, pos_x + width - 6, pos_y + height - 6, center_color);
		
		renderPhotos(canvas);
		button_ok.render(canvas);
		button_cancel.render(canvas);
				
		if(!crop & options_open) canvas.drawARGB(200, 0, 0, 0);
		try{
			options_button.render(canvas);
		}catch(Exception er){
			
		}
		try{
			menu_crop.render(canvas);    		
		}catch(Exception er){

		}
	}
	
	/**
	 * Thumbnails are drawn into a new offscreen bitmap the size of the panel, then copied with
	 * 0.75*tumb_border cut from every edge. With a border of 40, a 30 px margin hides thumbnails
	 * as they scroll out.
	 */
	private void renderPhotos(Canvas canvas){	
		if(tumbs.size() != 0){
			Bitmap baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas menuCanvas = new Canvas(baseBitmap);
			menuCanvas.drawARGB(255, 57, 88, 128);
			
			for(int i = 0; i < tumbs.size(); i++){
				try{
					tumbs.get(i).renderTumb(menuCanvas, offset_x, (image_selected == i));
				}catch(Exception er){}
			}
			
			canvas.drawBitmap(baseBitmap, new Rect((short)(0.75 * tumb_border), (short)(0.75 * tumb_border),
					(short)(width - 0.75 * tumb_border), (short)(height - 0.75 * tumb_border)),
					new Rect((short)(pos_x + 0.75 * tumb_border), (short)(pos_y + 0.75 * tumb_border),
							(short)(pos_x + width - 0.75 * tumb_border), (short)(pos_y + height - 0.75 * tumb_border)), null);
			
			// right_shadow marks the left edge once the content has scrolled. left_shadow marks
			// the right edge until scroll_control reports its maximum.
			if(-offset_x > 0) canvas.drawBitmap(right_shadow, (short)(pos_x + 3), (short)(pos_y + 3), null);
			if(!scroll_control.inMax()) canvas.drawBitmap(left_shadow, (short)(pos_x + width - left_shadow.getWidth() - 3), (short)(pos_y + 3), null);	        
		}else{
			// With no thumbnails, the message tells apart "no folder chosen yet" from "folder
			// chosen, still loading".
			if(!options_button.itemSelected()){
				AppLanguage language = new AppLanguage();
				
				if(language.getLanguage().contains("POR"))
				canvas.drawText("Nenhuma pasta selecionada", 
						(pos_x + width / 2), (pos_y + height / 2), new FormatPaint().textWhiteMonoCenter((short)(height / 12)));
				else
					canvas.drawText("No folder selected", 
							(pos_x + width / 2), (pos_y + height / 2), new FormatPaint().textWhiteMonoCenter((short)(height / 12)));
			}else{
				AppLanguage language = new AppLanguage();
				
				if(language.getLanguage().contains("POR"))
				canvas.drawText("Por favor aguarde. Carregando...", 
						(pos_x + width / 2), (pos_y + height / 2), new FormatPaint().textWhiteMonoCenter((short)(height / 12)));
				else canvas.drawText("Please wait. Loading...", 
						(pos_x + width / 2), (pos_y + height / 2), new FormatPaint().textWhiteMonoCenter((short)(height / 12)));
			}
		}
	}
	
	/**
	 * Update is expected once per frame before render.
	 */
	public void update(final MainActivity ma){	
		if(image_selected != -1) button_ok.setActive();
		else button_ok.setInactive();
		
		try{
    		// The crop menu gets the current full_bitmap every frame. It stays null until a load
    		// task calls setFullBitmap.
    		menu_crop.update(full_bitmap);
    	}catch(Exception er){
    		
    	}		
		try{
			// While the folder list is open, scrolling and thumbnail loading are paused by the
			// early return.
			if(options_button.isOpened()){				
				options_button.update(folders);
				return;
			}
		}catch(Exception er){
			
		}		
		scroll_control.update();
		offset_x = scroll_control.getOffsetX();		
		// After a folder choice only one of the two lists fills, so only one of these calls adds
		// thumbnails. The other sees an empty list and does nothing.
		try{
			updateFiles(ma);
		}catch(Exception er){
			
		}	
		try{
			updateAddresses(ma);
		}catch(Exception er){
			
		}
	}
	
	/**
	 * Works incrementally: only entries past the current thumbnail count get new thumbnails,
	 * filling columns top then bottom. For i = 5: col 2, row 1, x = 40*3+186*2 = 492, y = 40*2+140
	 * = 220. The scroll limit becomes pos_x plus the right edge of the following gap, here
	 * 100+160+558 = 818.
	 */
	private void updateFiles(MainActivity ma){
		final int file_size = photo_files.size(), img_size = tumbs.size();
		
		for(int i = img_size; i < file_size; i++){
			int col = i/2;
			byte row = (byte)(i % 2);
			MemoryImage memoryImage = new MemoryImage(photo_files.get(i), null, tumb_border * (col + 1) + tumb_width * (col), 
					(short)(tumb_border * (row + 1) + tumb_height * row), tumb_width, tumb_height);
			tumbs.add(memoryImage);
			
			scroll_control.setLimits(pos_x + tumb_border * (col + 2) + tumb_width * (col + 1));
		}
		
		// Only thumbnails that existed before this call are visited; new ones wait for the next
		// update. Off-screen ones are set to null and visible ones updated, with false meaning the
		// source is a local file.
		if(!photo_files.isEmpty()){				
			for(int i = 0; i < img_size; i++){				
				MemoryImage item = tumbs.get(i);
				if(item.posXRight() + offset_x < 0 | item.posXLeft() + offset_x > width){
					item.setNull();
				}else{
					item.update(ma, false);
				}
			}
		}
	}
	
	/**
	 * Same layout as updateFiles, but each thumbnail holds a remote address, and update gets true.
	 */
	private void updateAddresses(MainActivity ma){
		final int file_size = photo_addresses.size(), img_size = tumbs.size();
		
		for(int i = img_size; i < file_size; i++){
			int col = i/2;
			byte row = (byte)(i % 2);
			MemoryImage memoryImage = new MemoryImage(null, photo_addresses.get(i), tumb_border * (col + 1) + tumb_width * (col), 
					(short)(tumb_border * (row + 1) + tumb_height * row), tumb_width, tumb_height);
			tumbs.add(memoryImage);
			
			scroll_control.setLimits(pos_x + tumb_border * (col + 2) + tumb_width * (col + 1));
		}
		
		if(!photo_addresses.isEmpty()){				
			for(int i = 0; i < img_size; i++){				
				MemoryImage item = tumbs.get(i);
				if(item.posXRight() + offset_x < 0 | item.posXLeft() + offset_x > width){
					item.setNull();
				}else{
					item.update(ma, true);
				}
			}
		}
	}
	
	public void touchEvent(MotionEvent event){
		try{
			menu_crop.touchEvent(event);
		}catch(Exception er){
			
		}
	}
	
	/**
	 * The crop menu takes the touch first, then the options button. The grid only reacts when
	 * neither is open.
	 */
	public void touchSelect(short click_x, short click_y){	
		try{
			if(menu_crop.isActive()){
				menu_crop.touchSelect(click_x, click_y);
				return;
			}
		}catch(Exception er){
			
		}
		try{
			options_button.touchSelect(click_x, click_y);
			if(options_button.isOpened()) return;
		}catch(Exception er){
			
		}
		boolean inside_screen = false;
		if(click_x > pos_x & click_x < pos_x + width & click_y > pos_y & click_y < pos_y + height){
			// Only presses inside the panel start a scroll.
			scroll_control.touchSelect(click_x, click_y);
			inside_screen = true;
		}
		
		for(int index = 0; index < tumbs.size(); index++){
			MemoryImage item = tumbs.get(index);
			if(item.posXRight() + offset_x > 0 & item.posXLeft() + offset_x < width){
				// Visible thumbnails get panel-relative coordinates while the grid is still.
				// During a scroll or outside the panel they get (-1,-1), which clears their
				// pressed state.
				if(!scroll_control.isMoving() & inside_screen){
					item.touchSelect((short)(click_x - (pos_x)), (short)(click_y - (pos_y)), offset_x);
				}else{
					item.touchSelect((short)(-1), (short)(-1), offset_x);
				}
			}
		}
		button_ok.touchSelect(click_x, click_y);
		button_cancel.touchSelect(click_x, click_y);
	}
	
	/**
	 * Mirrors touchSelect, except that the scroll control receives a move instead of a press.
	 */
	public void touchMove(short click_x, short click_y){	
		try{
			if(menu_crop.isActive()){
				menu_crop.touchSelect(click_x, click_y);
				return;
			}
		}catch(Exception er){
			
		}
		try{
			options_button.touchMove(click_x, click_y);
			if(options_button.isOpened()) return;
		}catch(Exception er){
			
		}
		boolean inside_screen = false;
		if(click_x > pos_x & click_x < pos_x + width & click_y > pos_y & click_y < pos_y + height){
			scroll_control.touchMove(click_x, click_y);
			inside_screen = true;
		}
		
		for(int index = 0; index < tumbs.size(); index++){
			MemoryImage item = tumbs.get(index);
			if(item.posXRight() + offset_x > 0 & item.posXLeft() + offset_x < width){
				if(!scroll_control.isMoving() & inside_screen){
					item.touchSelect((short)(click_x - (pos_x)), (short)(click_y - (pos_y)), offset_x);
				}else{
					item.touchSelect((short)(-1), (short)(-1), offset_x);
				}
			}
		}
		button_ok.touchSelect(click_x, click_y);
		button_cancel.touchSelect(click_x, click_y);
	}
	
	/**
	 * A crop result of 0 keeps the crop menu open. Any other result discards the crop menu and the
	 * selection and shows the ad; the method returns true only for 1.
	 */
	public boolean touchEnter(Context context, MainActivity ma, short click_x, short click_y,
			short screen_width, short screen_height){
		try{
			if(menu_crop.isActive()){
				byte result = menu_crop.touchEnter(context, this, click_x, click_y);
				if(result == 0) return false;
				else{
					full_bitmap = null;
					menu_crop = null;
					ma.showAd();
					image_selected = -1;
					if(result == 1) return true;
					return false;
				}
			}
		}catch(Exception er){
			
		}		
		// Folder choice and thumbnail choice are handled before ok. A thumbnail picked on this
		// release is therefore not yet selected when ok is checked.
		touchEnterOptionButton(ma, click_x, click_y);
		touchEnterFinalImage(ma, click_x, click_y);
		
		boolean touchEnter = button_ok.touchEnter(click_x, click_y);
		if((image_selected != -1) & touchEnter){
			menu_crop = new MenuCropMosaic(screen_width, screen_height, frame_width, frame_height);
			ma.hideAd();
		}
		// Back only marks the panel inactive; nothing is cleared.
		if(button_cancel.touchEnter(click_x, click_y)) active = false;
		return false;
	}
	
	/**
	 * A non-null result means a folder was chosen. Scroll, thumbnails and selection are then reset
	 * before the new list fills.
	 */
	private void touchEnterOptionButton(MainActivity ma, short click_x, short click_y){		
		try{
			final String folder = options_button.touchEnter(click_x, click_y);
			if(folder != null){
				// A new file list leaves a search still running on the old one.
				photo_files = new LinkedList<File>();
				photo_addresses.clear();
				tumbs.clear();
				offset_x = 0;
				scroll_control.resetOffset();
				image_selected = -1;
				
				// Folders whose name contains this marker get 46 fixed remote addresses numbered 0
				// to 45, padded to two digits (7 gives "07"), and no file search runs.
				if(folder.contains("FACETRICK")){
					for(int i = 0; i <= 45; i++){
						String new_address = "http://photos.example/gallery/images/small/b0";
						if(i < 10){
							new_address += "0" + i + ".png";
						}else new_address += i + ".png";
						photo_addresses.add(new_address);
					}
					return;
				}
				
				ma.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							SearchPhotos phts = new SearchPhotos(photo_files, folder);
							phts.execute();
						}catch(NoClassDefFoundError er){
							NoParallelSearchPhotos phts = new NoParallelSearchPhotos(photo_files, folder);
							phts.execute();
						}
					}
				});
			}
		}catch(Exception er){
			
		}		
	}
	
	/**
	 * On release over a visible thumbnail, the index is recorded and any old full bitmap is
	 * dropped. Then a load of the full-size picture starts on the UI thread, with this menu as its
	 * target.
	 */
	private void touchEnterFinalImage(final MainActivity ma, short click_x, short click_y){	
		try{
			for(int i = 0; i < tumbs.size(); i++){
				MemoryImage item = tumbs.get(i);
				if(item.posXRight() + offset_x > 0 & item.posXLeft() + offset_x < width){
					if(item.touchEnter((short)(click_x  - (pos_x)), (short)(click_y - (pos_y)), offset_x)){
						image_selected = i;
						full_bitmap = null;			
						// The maximum image side from Measures bounds the decoded size in both
						// directions.
						final Measures measures = new Measures((short)(0), (short)(0));
						
						final MenuSelectPhotoMosaic mosaic = this;
						
						final int index = i;
						
						if(!photo_files.isEmpty()){
							ma.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try{
										LoadOneMemoryImage load_new = new LoadOneMemoryImage(mosaic, ma,
												measures.getMaxImageSide(), measures.getMaxImageSide());
										load_new.execute(photo_files.get(index));
									}catch(NoClassDefFoundError er){
										NoParallelLoadOneMemoryImage load_new = new NoParallelLoadOneMemoryImage(mosaic, ma, 
												measures.getMaxImageSide(), measures.getMaxImageSide());
										load_new.execute(photo_files.get(index));
									}	
								}
							});
						}else if(!photo_addresses.isEmpty()){
							ma.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The full-size address uses the same two-digit index
									// numbering as the thumbnail list.
									String new_address = "http://photos.example/gallery/images/b0";
									if(index < 10){
										new_address += "0" + index + ".png";
									}else new_address += index + ".png";	
									
									try{
										DownloadImage loadOne = new DownloadImage(mosaic);
										loadOne.execute(new_address);
									}catch(NoClassDefFoundError er){
										NoParallelDownloadImage loadOne = new NoParallelDownloadImage(mosaic);
										loadOne.execute(new_address);
									}	
								}
							});
						}
					}
				}
			}
		}catch(Exception er){
			
		}		
	}
	
	public void setFullBitmap(Bitmap new_full_bitmap){ 
		full_bitmap = new_full_bitmap;
	}
	
	/**
	 * Storing the final image releases the reference to the full source bitmap. getFinalBitmap
	 * returns null until this has been called.
	 */
	public void setFinalBitmap(Bitmap new_full_bitmap){	
		full_bitmap = null;
		final_bitmap = new_full_bitmap;
	}
	
	public Bitmap getFinalBitmap(){
		return final_bitmap;
	}
	
}
