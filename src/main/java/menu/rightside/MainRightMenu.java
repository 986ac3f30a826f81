/*
 * Runs the right-side column of rate, save, share and discard buttons and the work they start.
 * touchEnter turns a release into a flag or a call to the activity, and optionAccepted sets the
 * rate or remove request. update then acts on these flags and keeps button states in step with how
 * many grid entries hold images. Save and share compose one square image from the mosaic or face
 * grid plus the face crops, pass it to PNGImage, and poll on later updates until its URI is set.
 * While either is pending, renderAlert dims the screen with a wait message.
 */
package menu.rightside;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import button.ImageButton;
import button.ImageButtonPlus;

import com.solvanor.app.facetrick.MainActivity;
import com.solvanor.app.facetrick.R;

import java.util.Calendar;
import java.util.LinkedList;

import memory.PNGImage;

import menu.leftside.face.FaceCompleteMenu;

import misc.AppLanguage;
import misc.BitmapLoader;
import misc.FormatPaint;
import misc.Measures;

public class MainRightMenu {

	private ImageButton starsButton;
	private ImageButton saveButton;
	private ImageButton shareButton;
	private ImageButton discardButton;
	private short screen_width;
	private short screen_height;
	/**
	 * Set by touchEnter and consumed by the next update that is able to start the job.
	 */
	private boolean save_new_image;
	private boolean share_image;
	/**
	 * Set by optionAccepted and cleared once update has carried out the action.
	 */
	private boolean quest_five_starts;
	private boolean quest_remove;
	/**
	 * Each stays true from the PNGImage creation until its URI is set. Save and share use the same
	 * png field, so at most one of them is pending.
	 */
	private boolean loading_share;
	private boolean loading_save;
	private PNGImage png;
	
	public MainRightMenu(Context context, short width, short height) {
		
		screen_width = width;
        screen_height = height;
        
        Measures measures = new Measures(screen_width, screen_height);
		BitmapLoader bitmapLoad = new BitmapLoader();
		starsButton = new ImageButton(bitmapLoad.load(context, R.drawable.button_star, measures.getButtonSideSize()), 
				measures.getButtonRightInitialWidth(), measures.getButtonInitialHeight(1), measures.getButtonSideSize(), measures.getButtonSideSize());
		
		saveButton = new ImageButton(bitmapLoad.load(context, R.drawable.button_save, measures.getButtonSideSize()), 
				measures.getButtonRightInitialWidth(), measures.getButtonInitialHeight(2), measures.getButtonSideSize(), measures.getButtonSideSize());
		
		shareButton = new ImageButton(bitmapLoad.load(context, R.drawable.button_share, measures.getButtonSideSize()), 
				measures.getButtonRightInitialWidth(), measures.getButtonInitialHeight(3), measures.getButtonSideSize(), measures.getButtonSideSize());

		discardButton = new ImageButton(bitmapLoad.load(context, R.drawable.button_garbage, measures.getButtonSideSize()), 
				measures.getButtonRightInitialWidth(), measures.getButtonInitialHeight(4), measures.getButtonSideSize(), measures.getButtonSideSize());
			
		// Only rate is usable at first; updateButtonStatus enables the other buttons once grid
		// images exist.
		starsButton.setActive();
		saveButton.setInactive();
		shareButton.setInactive();
		discardButton.setInactive();
		
		quest_remove = false;
    	quest_five_starts = false;
    	
    	save_new_image = false;
    	share_image = false;
    	
    	loading_share = false;
    	loading_save = false;
		
	}
	
	public void update(MainActivity ma, Context context, LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace, FaceCompleteMenu faceCompleteMenu) {
		
		// Each step has its own catch, so a failure in one step does not stop the later steps in
		// this update.
		try {
			updateButtonStatus(gridListMosaic, gridListFace);
		} catch (Exception e) {
			
		}
		
		try {
			updateFiveStars(ma);
		} catch (Exception e) {
			
		}
		
		try {
			updateSaveImage(ma, context, gridListMosaic, gridListFace, faceCompleteMenu.getButton(1), faceCompleteMenu.getButton(2), faceCompleteMenu.getButton(3));
		} catch (Exception e) {
			
		}
		
		try {
			updateShare(ma, context, gridListMosaic, gridListFace, faceCompleteMenu.getButton(1), faceCompleteMenu.getButton(2), faceCompleteMenu.getButton(3));
		} catch (Exception e) {
			
		}
		
		try {
			updateRemove(gridListMosaic, gridListFace, faceCompleteMenu);
		} catch (Exception e) {
			
		}
		
	}

	private void updateButtonStatus(LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace) {
		
		byte bit_num_mosaic = 0;
		try {
			
			// A null list, or any failure while counting, gives a count of 0. For a null list the
			// size comparison below also throws, so it never counts as complete.
			for (int i=0; i< gridListMosaic.size(); i++) {
				
				if (gridListMosaic.get(i).hasImage()) {
					bit_num_mosaic++;
				}
				
			}
			
		} catch (Exception e) {
			bit_num_mosaic = 0;
		}
		
		boolean mosaic_complete = false;
		try {
			if (bit_num_mosaic == gridListMosaic.size()) {
				mosaic_complete = true;
			}
		} catch (Exception e) {
			
		}

		byte bit_num_face = 0;
		try {
			
			for (int i=0; i< gridListFace.size(); i++) {
				
				if (gridListFace.get(i).hasImage()) {
					bit_num_face++;
				}
				
			}
			
		} catch (Exception e) {
			bit_num_face = 0;
		}
		
		boolean face_complete = false;
		try {
			if (bit_num_face == gridListFace.size()) {
				face_complete = true;
			}
		} catch (Exception e) {
			
		}		
		
		// Discard needs any image in either grid; save and share need one grid to be completely
		// filled. For example, 3 of 4 mosaic entries filled and no face list enables discard only.
		if (bit_num_mosaic + bit_num_face > 0) {
			
			discardButton.setActive();
			
			if (mosaic_complete | face_complete) {
				
				saveButton.setActive();
				shareButton.setActive();
				
			} else {
				saveButton.setInactive();
				shareButton.setInactive();
			}
			
		} else {
			discardButton.setInactive();
			saveButton.setInactive();
			shareButton.setInactive();
		}
		
	}

	private void updateFiveStars(MainActivity ma) {		
		
		if (quest_five_starts) {
			
	    	try {
	    		// The store app link is tried first. If no activity handles it, startActivity
	    		// throws and the web page is opened instead.
	    		ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solvanor.app.facetrick")));
	    	} catch (Exception e) {
	    		ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvanor.app.facetrick")));
	    	}
	    	
	    	// If the web fallback also throws, this line is skipped and the request repeats on the
	    	// next update.
	    	quest_five_starts = false;
			
		}
		
	}
	
	/**
	 * This runs in two phases. On request, the composite is built and handed to PNGImage. Later
	 * updates wait until isUriSet, and a null URI then means the save failed. Save and share use
	 * the same png field, so each waits while the other is pending.
	 */
	private void updateSaveImage(MainActivity ma, Context context, LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace, ImageButtonPlus b1, ImageButtonPlus b2, ImageButtonPlus b3) {

		if (save_new_image & !loading_share) {
			
			save_new_image = false;
			
			// A timestamped name keeps each save separate, and false leaves out the overlay.
			png = new PNGImage(ma, createImage(ma, context, gridListMosaic, gridListFace, false, b1, b2, b3),  "/FaceTrick - saved", getNewFileName());
			
			loading_save = true;
			
		}
		
		if (loading_save & png.isUriSet()) {
			
			// Cleared before posting the alert, so the result is reported only once.
			loading_save = false;
			
			if (png.getUri() != null) {
				
				ma.runOnUiThread(new Runnable() {
					
					public void run() {
						
						AppLanguage lang = new AppLanguage();
				    	
				    	// Any language string containing "POR" gets the Portuguese text; all
				    	// others get English.
				    	if (lang.getLanguage().contains("POR")) {
				    		
				    		ma.alertBox("alerta", "Imagem salva com sucesso na pasta FaceTrick no cartão de memória.");
				    		
				    	} else {
				    		
				    		ma.alertBox("alert", "Image successfully saved in FaceTrick folder on memory card.");
				    		
				    	}
						
					}
				});
				
			} else {
				
				ma.runOnUiThread(new Runnable() {
					
					public void run() {
						
						AppLanguage lang = new AppLanguage();
				    	
				    	if (lang.getLanguage().contains("POR")) {
				    		
				    		ma.alertBox("alerta", "Não foi possível salvar a imagem. Desculpe!");
				    		
				    	} else {
				    		
				    		ma.alertBox("alert", "It was not possible to save the image. Sorry!");
				    		
				    	}
						
					}
				});

			}
			
			// Releasing png lets a waiting save or share start on a later update.
			png = null;
			
		}
		
	}

	private void updateShare(MainActivity ma, Context context, LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace, ImageButtonPlus b1, ImageButtonPlus b2, ImageButtonPlus b3) {
		
		if (share_image & !loading_save) {
			
			share_image = false;
			
			// Sharing always writes one fixed file name in a temp subfolder, and passes true so
			// createImage adds the overlay.
			png = new PNGImage(ma, createImage(ma, context, gridListMosaic, gridListFace, true, b1, b2, b3), "/FaceTrick - saved/temp", "facetrick_shared.png");
			
			loading_share = true;
			
		}
		
		if (loading_share & png.isUriSet()) {
			
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/png");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, png.getUri());
								
				AppLanguage lang = new AppLanguage();
				
				if (lang.getLanguage().contains("POR")) {
					ma.startActivity(Intent.createChooser(sharingIntent, "Compartilhar: "));
				} else {
					ma.startActivity(Intent.createChooser(sharingIntent, "Share: "));
				}
			} catch (Exception e) {
				
			}
			
			// Both are reset even when the chooser failed to open, so a failed share is not
			// retried.
			loading_share = false;
			png = null;
		
		}
		
	}
	
	private void updateRemove(LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace, FaceCompleteMenu faceCompleteMenu) {
		
		if (quest_remove) {
			
			// A non-null mosaic list takes precedence; the face list is cleared only when there is
			// no mosaic list.
			if (gridListMosaic != null) {
			
				try {
				
					for (int i=0; i<gridListMosaic.size(); i++) {
						
						gridListMosaic.get(i).setBitmap(null);
						
					}
				
					// The request is cleared only after every entry is emptied. If the loop
					// throws, the request stays set and is tried again on the next update.
					quest_remove = false;
				
				} catch (Exception e) {
				
				}
				
			} else {
				
				try {
					
					for (int i=0; i<gridListFace.size(); i++) {
					
						gridListFace.get(i).setBitmap(null);
					
					}

					quest_remove = false;
				
				} catch (Exception e) {
				
				}
				
			}
			
			try {
				// Face crops are cleared on every attempt, whichever grid was emptied.
				faceCompleteMenu.clearButtonAll();
			} catch (Exception e) {
				
			}
			
		}
        		
	}
	
	/**
	 * Composes a square image with side getMaxImageSide. It draws the mosaic grid if present,
	 * otherwise the face grid, then the three face crops, and when sharing also the overlay.
	 */
	private Bitmap createImage(MainActivity ma, Context context, LinkedList<ImageButton> gridListMosaic, LinkedList<ImageButtonPlus> gridListFace, boolean shared, ImageButtonPlus b1, ImageButtonPlus b2, ImageButtonPlus b3) {

		Bitmap save_bitmap = null;
				
		try {

			Rect frame_rect;
			// Only getMaxImageSide is read from this instance, so no screen size is given.
			final Measures measures = new Measures((short) 0, (short) 0);
			
			final short img_side = measures.getMaxImageSide();
			save_bitmap = Bitmap.createBitmap(img_side, img_side, Bitmap.Config.ARGB_8888);
			final Canvas save_canvas = new Canvas(save_bitmap);
			// Opaque black fills any area that no tile covers.
			save_canvas.drawARGB(255, 0, 0, 0);
			
			if (gridListMosaic != null) {
				
				// If a tile throws, the remaining tiles and the faces are skipped but what was
				// already drawn stays. Only a failure outside these loops makes the method return
				// null.
				try {
					
					for (int i=0; i< gridListMosaic.size(); i++) {
						
						ImageButton button = gridListMosaic.get(i);
				        				
						// Each tile is scaled into its rectangle, which is computed from the
						// tile's relative position and size on the square side.
						frame_rect = new Rect(button.getRelativeX(img_side), 
				        		button.getRelativeY(img_side), 
				        		button.getRelativeX(img_side) + 
				        		button.getRelativeWidth(img_side), 
				        		button.getRelativeY(img_side) + 
				        		button.getRelativeHeight(img_side));
				
						save_canvas.drawBitmap(button.getBitmap(), null, frame_rect, null);
						
					}
					
					// Face crops are drawn after all tiles so they lie on top.
					renderFace(save_canvas, b1, img_side, img_side);
					renderFace(save_canvas, b2, img_side, img_side);
					renderFace(save_canvas, b3, img_side, img_side);
					
				} catch (Exception e) {
					
				}
				
			} else {
				
				try {
					
					for (int i=0; i< gridListFace.size(); i++) {
						
						ImageButtonPlus button = gridListFace.get(i);
				        				
						frame_rect = new Rect((short) button.getRelativeX(img_side), 
				        	(short) button.getRelativeY(img_side), 
				        	(short) (button.getRelativeX(img_side) + 
				        		button.getRelativeWidth(img_side)), 
				        	(short) (button.getRelativeY(img_side) + 
				        		button.getRelativeHeight(img_side)));
				
						save_canvas.drawBitmap(button.getBitmap(), null, frame_rect, null);
						
					}
					
					renderFace(save_canvas, b1, img_side, img_side);
					renderFace(save_canvas, b2, img_side, img_side);
					renderFace(save_canvas, b3, img_side, img_side);
					
				} catch (Exception e) {
					
				}
				
			}
						
			if (shared) {
				
				// The overlay is centred horizontally with a 2 px bottom margin. For example, a
				// 600 px side and a 200x50 overlay give x 200 and y 548.
				Bitmap gridTrickBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gridtrick);
				
				save_canvas.drawBitmap(gridTrickBitmap, (short)(img_side/2 - gridTrickBitmap.getWidth()/2), (short)(img_side - gridTrickBitmap.getHeight() - 2), null);
				
			}
			
		} catch (Exception e) {
			
			save_bitmap = null;
			
		}
		
		return save_bitmap;

	}
	
	/**
	 * width and height are halves, so (pos_x+width, pos_y+height) is the face centre. For example,
	 * x 100 and width 200 give a centre at 200 and a rect from 100 to 300. A slot without a crop
	 * throws and is skipped, its rotation undone.
	 */
	private void renderFace(Canvas frame_canvas, ImageButtonPlus button, short save_width, short save_height) {
		
		int save_count = frame_canvas.getSaveCount();
		try {
		
			float pos_x = button.getRelativeX(save_width);
	        float pos_y = button.getRelativeY(save_height);
	        float width = button.getRelativeWidth(save_width)/2;
	        float height = button.getRelativeHeight(save_height)/2;
	        float rotation = button.getRotationAngle();
	        
	        // rotate around the center of the face
	        frame_canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// Canvas.rotate takes degrees and turns everything drawn until restore about the face
			// centre.
			frame_canvas.rotate(rotation, width+pos_x, height+pos_y);
		
			Rect frame_rect = new Rect((short)pos_x, 
			        (short)pos_y, 
			    	(short)(pos_x + width*2), 
			        (short)(pos_y + height*2));
							
			frame_canvas.drawBitmap(button.getCropBitmap(), null, frame_rect, null);
			frame_canvas.restore();
			
		} catch (Exception e) {
			frame_canvas.restoreToCount(save_count);
		}
		
	}

	public void render(Canvas canvas) {
		
		starsButton.render(canvas);
		saveButton.render(canvas);
		shareButton.render(canvas);
		discardButton.render(canvas);
	    	
		
	}
	
	public void renderAlert(Canvas canvas) {
		
		if (loading_save | loading_share) {
			// Alpha 200 of 255 darkens the whole frame. Text size is a twentieth of the screen
			// height, so a height of 800 gives 40.
			canvas.drawARGB(200, 0, 0, 0);
			
			AppLanguage lang = new AppLanguage();
			if (lang.getLanguage().contains("POR")) {
				canvas.drawText("Por favor aguarde...", screen_width/2, screen_height/2, new FormatPaint().textWhiteMonoCenter((short)(screen_height/20)));
			} else {
				canvas.drawText("Please wait...", screen_width/2, screen_height/2, new FormatPaint().textWhiteMonoCenter((short)(screen_height/20)));
			}
		}		
			
	}

	public void touchSelect(short click_x, short click_y) {
		
		starsButton.touchSelect(click_x, click_y);
		saveButton.touchSelect(click_x, click_y);
		shareButton.touchSelect(click_x, click_y);
		discardButton.touchSelect(click_x, click_y);
		
	}

	public void touchMove(short click_x, short click_y) {
		
		starsButton.touchSelect(click_x, click_y);
		saveButton.touchSelect(click_x, click_y);
		shareButton.touchSelect(click_x, click_y);
		discardButton.touchSelect(click_x, click_y);
		
	}

	public boolean touchEnter(MainActivity ma, short click_x, short click_y) {
				
		// Buttons are tried in order and the first to accept wins. Rate and discard go to the
		// activity as codes 1 and 4 along with this menu; save and share only set flags for the
		// next update. Returns false when no button accepted.
		if (starsButton.touchEnter(click_x, click_y)) {
			ma.rightMenuActions((byte)1, this);
		} else if (saveButton.touchEnter(click_x, click_y)) {
			save_new_image = true;
		} else if (shareButton.touchEnter(click_x, click_y)) {
			share_image = true;
		} else if (discardButton.touchEnter(click_x, click_y)) {
			ma.rightMenuActions((byte)4, this);
		} else {
			return false;
		}
		
		return true;
		
	}

	public boolean anyItemIsModified() {
		
		// Reflects whether the last updateButtonStatus run found an image in either grid, so it
		// trails grid changes until the next update.
		return discardButton.isActive();
		
	}

	public void optionAccepted(byte opt) {
	
		// Code 1 requests the rate action; any other value requests removal.
		if (opt == 1) {
			
			quest_five_starts = true;
			
		} else {
			
			quest_remove = true;
			
		}
		
	}
	
	private String getNewFileName() {
		
    	// All fields come from one Calendar instance, so they describe the same instant.
    	Calendar c = Calendar.getInstance();
    	String year = ""+c.get(Calendar.YEAR);
    	String month = "";
    	// MONTH counts from 0, hence the + 1. Each field below is padded to two digits, so month
    	// index 2 becomes "03" and minute 5 becomes "05".
    	if ((c.get(Calendar.MONTH) + 1) < 10) {
    		month = "0" + (c.get(Calendar.MONTH) + 1);
    	} else {
    		month = "" + (c.get(Calendar.MONTH) + 1);
    	}
    	String day = "";
    	if (c.get(Calendar.DAY_OF_MONTH) < 10) {
    		day = "0" + c.get(Calendar.DAY_OF_MONTH);
    	} else {
    		day = "" + c.get(Calendar.DAY_OF_MONTH);
    	}
    	String hour = "";
    	if (c.get(Calendar.HOUR_OF_DAY) < 10) {
    		hour = "0" + c.get(Calendar.HOUR_OF_DAY);
    	} else {
    		hour = "" + c.get(Calendar.HOUR_OF_DAY);
    	}
    	String minute = "";
    	if (c.get(Calendar.MINUTE) < 10) {
    		minute = "0" + c.get(Calendar.MINUTE);
    	} else {
    		minute = "" + c.get(Calendar.MINUTE);
    	}
    	String second = "";
    	if (c.get(Calendar.SECOND) < 10) {
    		second = "0" + c.get(Calendar.SECOND);
    	} else {
    		second = "" + c.get(Calendar.SECOND);
    	}
    	
    	// The name has the form yyyyMMddHHmmss followed by .png, so names sort in time order.
    	return year + month + day + hour + minute + second + ".png";
    	
    }
	
}
