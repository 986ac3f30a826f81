/*
 * Manages a left-side column of four square buttons: three face slots that unlock one after
 * another, and a grid button below them in row 4. update sets which slots are active from the face
 * grid and from the slots' own crops. The touch methods route a press to the buttons. touchEnter
 * reports the slot a release landed on and remembers it, so getSelectedButton and
 * clearSelectedButton can act on that slot later. The grid button instead calls the activity's
 * download action.
 */
package menu.leftside.face;

import android.content.Context;
import android.graphics.Canvas;

import button.ImageButton;
import button.ImageButtonPlus;

import com.solvanor.app.facetrick.MainActivity;
import com.solvanor.app.facetrick.R;

import java.util.LinkedList;

import misc.BitmapLoader;
import misc.Measures;

public class FaceCompleteMenu {

	private ImageButtonPlus faceButton01;
	private ImageButtonPlus faceButton02;
	private ImageButtonPlus faceButton03;
	private ImageButton gridButton;
	
	private short screen_width;
	private short screen_height;
	/**
	 * Last slot accepted by touchEnter, 1 to 3. It is 0 until the first one and stays unchanged
	 * when a release hits no slot.
	 */
	private byte button_selected;
	private boolean go_back;
	
	public FaceCompleteMenu(Context context, short width, short height, int current_menu_level) {
		
		screen_width = width;
        screen_height = height;
        
        startButtons(context, current_menu_level);
		
		button_selected = 0;
		
	}
	
	
	private void startButtons(Context context, int current_menu_level) {
		
		Measures measures = new Measures(screen_width, screen_height);
		BitmapLoader bitmapLoad = new BitmapLoader();
		faceButton01 = new ImageButtonPlus(bitmapLoad.load(context, R.drawable.button_face01, measures.getButtonSideSize()), 
				measures.getButtonLeftInitialWidth(), measures.getButtonInitialHeight(1), measures.getButtonSideSize(), measures.getButtonSideSize());
		
		faceButton02 = new ImageButtonPlus(bitmapLoad.load(context, R.drawable.button_face02, measures.getButtonSideSize()), 
				measures.getButtonLeftInitialWidth(), measures.getButtonInitialHeight(2), measures.getButtonSideSize(), measures.getButtonSideSize());
		
		faceButton03 = new ImageButtonPlus(bitmapLoad.load(context, R.drawable.button_face03, measures.getButtonSideSize()), 
				measures.getButtonLeftInitialWidth(), measures.getButtonInitialHeight(3), measures.getButtonSideSize(), measures.getButtonSideSize());
	
		gridButton = new ImageButton(bitmapLoad.load(context, R.drawable.button_celebrities, measures.getButtonSideSize()), 
				measures.getButtonLeftInitialWidth(), measures.getButtonInitialHeight(4), measures.getButtonSideSize(), measures.getButtonSideSize());
		
		// Slots stay inactive until update finds an image in the first face grid entry.
		faceButton01.setInactive();
		faceButton02.setInactive();
		faceButton03.setInactive();
		
	}
	
	public boolean update(MainActivity ma, LinkedList<ImageButtonPlus> gridListFace) {
		
		// getFirst throws on an empty list, so gridListFace must hold at least one entry.
		if (gridListFace.getFirst().hasImage()) {
			
			faceButton01.setActive();
			
			// Each slot unlocks only when the slot before it holds a crop. With a crop in slot 1
			// but none in slot 2, slots 1 and 2 are active and slot 3 is inactive.
			if (faceButton01.hasCropImage()) {
				faceButton02.setActive();
			} else {
				faceButton02.setInactive();
			}
			
			if (faceButton02.hasCropImage()) {
				faceButton03.setActive();
			} else {
				faceButton03.setInactive();
			}
			
		} else {
			
			faceButton01.setInactive();
			faceButton02.setInactive();
			faceButton03.setInactive();
			
		}
		
		// go_back yields a single false result and is then reset, so later calls return true.
		if (go_back) {
			go_back = false;
			return false;
		} else {
			return true;
		}
		
	}
	
	public void render(Canvas canvas) {
		
		gridButton.render(canvas);
		
		faceButton01.render(canvas);
		faceButton02.render(canvas);
		faceButton03.render(canvas);
		
	}

	public void touchSelect(short click_x, short click_y) {
		
		gridButton.touchSelect(click_x, click_y);
		
		faceButton01.touchSelect(click_x, click_y);
		faceButton02.touchSelect(click_x, click_y);
		faceButton03.touchSelect(click_x, click_y);
		
	}

	public void touchMove(short click_x, short click_y) {
		
		// A move runs the same per-button touchSelect hit test as the first press, at the new
		// position.
		gridButton.touchSelect(click_x, click_y);
		
		faceButton01.touchSelect(click_x, click_y);
		faceButton02.touchSelect(click_x, click_y);
		faceButton03.touchSelect(click_x, click_y);
		
	}

	public byte touchEnter(MainActivity ma, short click_x, short click_y) {
		
		byte selected_code;
		
		// Slots are tried in order and the first one that accepts the release wins; the rest are
		// not asked.
		if (faceButton01.touchEnter(click_x, click_y)) {
			selected_code = 1;
			button_selected = 1;
		} else if (faceButton02.touchEnter(click_x, click_y)) {
			selected_code = 2;
			button_selected = 2;
		} else if (faceButton03.touchEnter(click_x, click_y)) {
			selected_code = 3;
			button_selected = 3;
		} else {
			
			// The grid button is tested only when no slot accepted, and its action leaves
			// selected_code at 0.
			if (gridButton.touchEnter(click_x, click_y)) {
				
				ma.downloadGridTrick();
				
			}
			
			selected_code = 0;
		}
		
		return selected_code;
		
	}

	public byte getSelectedButton() {
		
		return button_selected;
		
	}
	
	/**
	 * Any value other than 1 or 2 clears slot 3. So clearSelectedButton called before any
	 * selection, with button_selected still 0, clears slot 3.
	 */
	public void clearButton(byte num) {
		
		if (num == 1) {
			faceButton01.clearCropImage();
		} else if (num == 2) {
			faceButton02.clearCropImage();
		} else {
			faceButton03.clearCropImage();
		}
		
	}
	
	public void clearSelectedButton() {
		
		clearButton(button_selected);
		
	}
	
	public void clearButtonAll() {
		
		faceButton01.clearCropImage();
		faceButton02.clearCropImage();
		faceButton03.clearCropImage();
		
	}

	/**
	 * As in clearButton, any index other than 1 or 2 returns slot 3.
	 */
	public ImageButtonPlus getButton(int i) {
		
		if (i == 1) {
			return faceButton01;
		} else if (i == 2) {
			return faceButton02;
		} else {
			return faceButton03;
		}
		
	}
	
	
}
