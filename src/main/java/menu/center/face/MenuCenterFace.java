/*
 * Runs the central face-editing area: a square frame centred between the side menus, holding one
 * ImageButtonPlus cell per grid entry. render draws the background, the square, the cells, a
 * rotated composite of three given buttons' crop bitmaps and then any active sub-menu. Touches go
 * to the first active sub-menu in the order mosaic, face, paste, and otherwise to the cells,
 * topmost first. Tapping a cell opens a mosaic photo picker whose confirmed bitmap fills that
 * cell. activateMenuSelectPhotoFace starts a face picker, and its confirmation opens a paste menu
 * over the first cell. A sub-menu field that is null makes its calls throw, and the exception is
 * caught, so null means "not open".
 */
package menu.center.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import button.ImageButtonPlus;

import com.solvanor.app.facetrick.MainActivity;

import java.util.LinkedList;

import menu.center.mosaic.MenuSelectPhotoMosaic;
import menu.leftside.face.FaceCompleteMenu;

import misc.FormatPaint;
import misc.Measures;

public class MenuCenterFace {
	
	private LinkedList<ImageButtonPlus> faceList;
	
	private MenuSelectPhotoMosaic menuSelectPhotoMosaic;
	private MenuSelectPhotoFace menuSelectPhotoFace;
	private MenuPasteFace menuPasteFace;
	
	private short side;
	private short start_x;
	private short pos_x;
	private short pos_y;
	private short screen_width;
	private short screen_height;
	
	private Paint mosaicColor;
	private Paint backgroundColor;
	
	private boolean active;	
	
	/**
	 * Index into faceList of the cell waiting for a mosaic photo, or -1 when none.
	 */
	private short frame_selected;
	
	/**
	 * While false, update does not rebuild the grid.
	 */
	private boolean ready_to_update;
	
	/**
	 * Set when the user abandons a new selection, so the next update reports true once without
	 * rebuilding.
	 */
	private boolean delete_update;
	
	
	public MenuCenterFace(short screen_width, short screen_height) {
		Measures pos = new Measures(screen_width, screen_height);
		// Side of the square is the smaller of the room between the menus less four borders and
		// the height less five borders. For example, 800x480 with menu 100 and border 10 gives 560
		// and 430, so side is 430 and pos_x is 400-215=185.
		short max_width = (short)(screen_width-pos.getMenuWidth()*2-pos.getBorderSize()*4);
		short max_height = (short)(screen_height-pos.getBorderSize()*4-pos.getBorderSize());
		if (max_width >= max_height) {
			this.side = max_height;
		} else {
			this.side = max_width;
		}		
		this.start_x = pos.getMenuWidth();
		this.pos_x = (short) ((float)screen_width/2-(float)side/2);
		this.pos_y = pos.getBorderSize();
		this.screen_width  = screen_width;
		this.screen_height = screen_height;
		this.mosaicColor = new FormatPaint().black();
		this.backgroundColor = new FormatPaint().baseCenterColor();
		// Stays false until the first successful grid build, so render draws nothing before then.
		this.active = false;
		this.frame_selected = -1;
		this.ready_to_update = true;
		this.delete_update = false;
	}
	
	public void render(Canvas canvas, ImageButtonPlus b1, ImageButtonPlus b2, ImageButtonPlus b3, byte button_selected) {		
		if (active) {
			// Background covers only the space between the two side menus.
			canvas.drawRect(start_x, 0, screen_width-start_x, screen_height, backgroundColor);
			canvas.drawRect(pos_x, pos_y, pos_x+side, pos_y+side, mosaicColor);
			try {
				// faceList is null before the first update; the NullPointerException is caught and
				// no cells are drawn.
				for (int i = 0; i < this.faceList.size(); ++i) {
					try {
						this.faceList.get(i).render(canvas);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}	
			renderFace(canvas, b1, b2, b3);
			try {
				if (menuSelectPhotoMosaic.isActive()) menuSelectPhotoMosaic.render(canvas);
			} catch (Exception e) {
			}
			try {
				if (menuSelectPhotoFace.isActive()) menuSelectPhotoFace.render(canvas);
			} catch (Exception e) {
			}
			try {
				if (menuPasteFace.isActive()) menuPasteFace.render(canvas, b1, b2, b3, button_selected);
			} catch (Exception e) {
			}
		}
	}
	
	private void renderFace(Canvas canvas, ImageButtonPlus b1, ImageButtonPlus b2, ImageButtonPlus b3) {		
		// A new side-by-side bitmap is built each frame because the button geometry is relative to
		// the square, which is then placed at pos_x,pos_y.
		Bitmap new_bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas new_canvas = new Canvas(new_bitmap);
		renderFace(new_canvas, b1);
		renderFace(new_canvas, b2);
		renderFace(new_canvas, b3);
		canvas.drawBitmap(new_bitmap, pos_x, pos_y, null);
	}
	
	private void renderFace(Canvas frame_canvas, ImageButtonPlus button) {
		int save_count = frame_canvas.getSaveCount();
		try {
			float x      = button.getRelativeX(side);
			float y      = button.getRelativeY(side);
			float width  = button.getRelativeWidth(side);
			float height = button.getRelativeHeight(side);
			// Rotation is about the face's own centre; restore, or restoreToCount when a slot
			// without a face throws, keeps it from carrying over to the next button.
			frame_canvas.save(Canvas.MATRIX_SAVE_FLAG);
			frame_canvas.rotate(button.getRotationAngle(), x+width/2, y+height/2);
			// A null source rectangle draws the whole crop scaled into the destination rectangle,
			// with coordinates truncated to short.
			frame_canvas.drawBitmap(button.getCropBitmap(),
					null, new Rect((short)x, (short)y, (short)(x+width), (short)(y+height)), null);
			frame_canvas.restore();
		} catch (Exception e) {
			frame_canvas.restoreToCount(save_count);
		}
	}
	
	/**
	 * The sub-menus are updated on every call before any grid logic. The result is true when a
	 * pending give-up is consumed or the grid is rebuilt.
	 */
	public boolean update(MainActivity activity, LinkedList<byte[]> grid_list) {
		try {
			menuSelectPhotoMosaic.update(activity);
		} catch (Exception e) {
		}
		try {
			menuSelectPhotoFace.update(activity);
		} catch (Exception e) {
		}
		try {
			menuPasteFace.update();
		} catch (Exception e) {
		}
		boolean status;
		if (this.delete_update) {
			this.delete_update = false;
			this.ready_to_update = true;
			status = true;			
		}
		else if (grid_list == null | !this.ready_to_update) {
			status = false;
		} else {
			try {
				// Clearing the old list also empties it for anyone holding an earlier getFaceList
				// result.
				this.faceList.clear();
			} catch (Exception e) {				
			}
			this.faceList = new LinkedList<ImageButtonPlus>();
			try {
				for (int i = 0; i < grid_list.size(); ++i) {
					try {
						byte[] v_item = grid_list.get(i);
						// Entries are [left, top, right, bottom] in percent of the square. With
						// side 430, pos_x 185, pos_y 10 and {10,20,60,70}, the cell gets x 228, y
						// 96, a size of 215x215 and percent sizes 50x50. Entries that throw, such
						// as ones shorter than four bytes, are skipped.
						short x      = (short) (pos_x+(float)v_item[0]/100*side);
						short y      = (short) (pos_y+(float)v_item[1]/100*side);
						short width  = (short) ((float)(v_item[2]-v_item[0])/100*side);
						short height = (short) ((float)(v_item[3]-v_item[1])/100*side);
						ImageButtonPlus i_item = new ImageButtonPlus(
								null, x, y, width, height,
								v_item[0], v_item[1], (byte)(v_item[2]-v_item[0]), (byte)(v_item[3]-v_item[1]));
						this.faceList.add(i_item);						
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				// Reached only if iterating grid_list itself fails; active is left as it was.
				return false;
			}				
			this.active = true;
			status = true;
		}
		return status;
	}
	
	/**
	 * The raw event goes to all three sub-menus, not just the active one.
	 */
	public void touchEvent(MotionEvent event) {
		try {
			menuSelectPhotoMosaic.touchEvent(event);
		} catch (Exception e) {
		}
		try {
			menuSelectPhotoFace.touchEvent(event);
		} catch (Exception e) {
		}
		try {
			menuPasteFace.touchEvent(event);
		} catch (Exception e) {
		}
	}
	
	public void touchSelect(short click_x, short click_y) {
		try {
			if (menuSelectPhotoMosaic.isActive()) {
				menuSelectPhotoMosaic.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuSelectPhotoFace.isActive()) {
				menuSelectPhotoFace.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuPasteFace.isActive()) {
				menuPasteFace.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			// Iterates from the last cell, drawn on top, so the topmost cell under the touch takes
			// it and the loop stops.
			for (int i = this.faceList.size()-1; i >= 0; --i) {
				try {
					if (this.faceList.get(i).touchSelect(click_x, click_y)) {
						break;
					}	
				} catch (Exception e) {
				}			
			}
		} catch (Exception e) {
		}
	}
	
	public void touchMove(short click_x, short click_y) {
		try {
			if (menuSelectPhotoMosaic.isActive()) {
				menuSelectPhotoMosaic.touchMove(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuSelectPhotoFace.isActive()) {
				menuSelectPhotoFace.touchMove(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuPasteFace.isActive()) {
				menuPasteFace.touchSelect(click_x, click_y);
				return;
			}
		} catch (Exception e1) {
		}
		try {
			// Cells receive touchSelect for moves as well, so a drag updates whichever topmost
			// cell is under the finger.
			for (int i = this.faceList.size()-1; i >= 0; --i) {
				try {
					if (this.faceList.get(i).touchSelect(click_x, click_y)) {
						break;					
					}	
				} catch (Exception e) {
				}			
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Every path returns false; the effects happen through the sub-menu fields and frame_selected.
	 */
	public boolean touchEnter(Context context, MainActivity activity, short click_x, short click_y, FaceCompleteMenu faceCompleteMenu) {
		try {
			if (menuSelectPhotoMosaic.isActive()) {
				if (menuSelectPhotoMosaic.touchEnter(
						context, activity, click_x, click_y,
						screen_width, screen_height)) {
					// A confirmed mosaic photo becomes the selected cell's bitmap, and the picker
					// is dropped so touches reach the cells again.
					this.faceList.get(this.frame_selected).setBitmap(menuSelectPhotoMosaic.getFinalBitmap());
					this.menuSelectPhotoMosaic = null;
					this.frame_selected = -1;
				}
				return false;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuSelectPhotoFace.isActive()) {
				if (menuSelectPhotoFace.touchEnter(
						context, activity, click_x, click_y,
						screen_width, screen_height,
						faceCompleteMenu.getButton(faceCompleteMenu.getSelectedButton()))) {
					// A confirmed face opens the paste menu over the first cell's bitmap, using
					// the button currently selected in faceCompleteMenu.
					this.menuPasteFace = new MenuPasteFace(
							this.faceList.getFirst().getBitmap(), menuSelectPhotoFace.getFinalBitmap(),
							screen_width, screen_height);
					this.menuSelectPhotoFace = null;
					this.frame_selected = -1;
				}
				return false;
			}
		} catch (Exception e1) {
		}
		try {
			if (menuPasteFace.isActive()) {
				if (menuPasteFace.touchEnter(
						context, null, click_x, click_y, faceCompleteMenu.getButton(faceCompleteMenu.getSelectedButton())) != 0) {
					this.menuPasteFace = null;
				}
				return false;
			}
		} catch (Exception e1) {
		}
		try {
			for (int i = this.faceList.size()-1; i >= 0; --i) {
				try {
					if (this.faceList.get(i).touchEnter(click_x, click_y)) {
						// A hit cell records its index and opens a mosaic picker sized to that
						// cell's percentage width and height.
						this.frame_selected = (short) i;
						this.menuSelectPhotoMosaic = new MenuSelectPhotoMosaic(
								context, activity, screen_width, screen_height,
								this.faceList.get(i).getPercentageWidth(),
								this.faceList.get(i).getPercentageHeight());						
					}	
				} catch (Exception e) {
				}			
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public void activateMenuSelectPhotoFace(Context context, MainActivity activity) {
		this.menuSelectPhotoFace = new MenuSelectPhotoFace(
				context, activity, screen_width, screen_height);
	}
	
	/**
	 * True when any sub-menu exists and is active; null sub-menus count as unfocused.
	 */
	public boolean hasFocus() {
		boolean mosaic_focus = false, 
				face_focus   = false,
				paste_focus  = false;
		try {
			if (menuSelectPhotoMosaic.isActive()) {
				mosaic_focus = true;
			}
		} catch (Exception e) {
		}
		try {
			if (menuSelectPhotoFace.isActive()) {
				face_focus = true;
			}
		} catch (Exception e) {
		}
		try {
			if (menuPasteFace.isActive()) {
				paste_focus = true;
			}
		} catch (Exception e) {
		}
		return mosaic_focus | face_focus | paste_focus;
	}
	
	public LinkedList<ImageButtonPlus> getFaceList() {
		// Returns the live list, which is null before the first grid build.
		return faceList;
	}
	
	public void askUserNewSelection(MainActivity activity) {
		// Blocks grid rebuilds until the user accepts or gives up.
		this.ready_to_update = false;
	}
	
	public void userGaveUpNewSeclection() {
		// The next update then returns true once and re-enables rebuilds.
		this.delete_update = true;
		this.ready_to_update = false;
	}
	
	public void userAcceptedNewSelection() {
		// The next update with a non-null grid rebuilds the cells.
		this.delete_update = false;
		this.ready_to_update = true;
	}
}
