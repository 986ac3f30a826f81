/*
 * Shows a square mosaic area centred between the side menus, builds its frame buttons from a list
 * of byte rectangles, and sends touches either to an open photo-selection submenu or to the
 * frames. update builds frames only while ready_to_update is set. askUserNewSelection clears that
 * flag, and userGaveUpNewSeclection or userAcceptedNewSelection set it again, the former through a
 * one-shot delete_update pass. Tapping a frame stores its index in frame_selected and opens a
 * MenuSelectPhotoMosaic sized by that frame's percentages. When the submenu reports completion,
 * its final bitmap goes into that frame and the submenu is dropped.
 */
package menu.center.mosaic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import button.ImageButton;

import com.solvanor.app.facetrick.MainActivity;

import java.util.LinkedList;

import misc.FormatPaint;
import misc.Measures;

public class MenuCenterMosaic {
	
	private short screen_width;
	private short screen_height;
	
	private short pos_x;
	private short pos_y;
	private short side;
	private short start_x;

	private Paint mosaicColor;
	private Paint backgroundColor;
	
	private LinkedList<ImageButton> gridList;
	
	private MenuSelectPhotoMosaic menuSelectPhotoMosaic;
	
	private boolean active;
	private boolean ready_to_update;
	private boolean delete_update;
	private short frame_selected;
	
	public MenuCenterMosaic(short screen_width, short screen_height){
		
		Measures measures = new Measures(screen_width,screen_height);
		
		short max_width = (short) (screen_width - measures.getMenuWidth()*2 - measures.getBorderSize()*4);
		short max_height = (short) (screen_height - measures.getBorderSize()*4 - measures.getBorderSize());
		
		// The side is the smaller free dimension; e.g. with menu width 200, border 10 and a
		// 1280x720 screen, max_width is 1280-400-40=840 and max_height 720-40-10=670, so side is
		// 670 and pos_x is 640-335=305.
		if (max_width >= max_height) side=max_height; else side = max_width;
		
		start_x = measures.getMenuWidth();
		pos_x = (short)(screen_width/2 - side/2);
		pos_y = measures.getBorderSize();
		
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		
		mosaicColor = new FormatPaint().black();
		backgroundColor = new FormatPaint().baseCenterColor();
		
		active = false;
		// -1 means no frame is waiting for a photo.
		frame_selected = -1;
		
		ready_to_update = true;
		delete_update = false;
		
	}
	
	public void render(Canvas canvas){
		// Nothing is drawn until update has built the grid at least once.
		if (!active) return;
		
		canvas.drawRect( start_x, 0, screen_width - start_x, screen_height, backgroundColor);
		
		canvas.drawRect(pos_x,pos_y,pos_x+side,pos_y+side,mosaicColor);
		try{
			for(int i=0;i<gridList.size();i++)
			try{ gridList.get(i).render(canvas); } catch (Exception e){}
		} catch (Exception e){}
		
		try{
			if (menuSelectPhotoMosaic.isActive()) menuSelectPhotoMosaic.render(canvas);
		} catch (Exception e){}
	}
	
	public boolean update(MainActivity ma, LinkedList<byte[]> grid_list) {
		
		try{
			menuSelectPhotoMosaic.update(ma);
		}catch(Exception e){}
		
		// A given-up selection costs one update call, which reports true without rebuilding and
		// re-enables rebuilding for later calls.
		if (delete_update){
			delete_update = false;
			ready_to_update = true;
			return true;			
		}
		
		// A null list, or a cleared ready_to_update, leaves the current grid untouched.
		if ((grid_list==null) | !ready_to_update) return false;
		
		try{ gridList.clear(); } catch(Exception e){} 
		gridList = new LinkedList<ImageButton>();
		
		try{
			for(int i=0;i<grid_list.size();i++){
				try{
				// each item holds the frame corners as percentages of the mosaic side
				byte[] v_item = grid_list.get(i);
				// Example: with side 670 and an item {0, 50, 50, 100}, the frame starts at pos_x,
				// pos_y+335 and is 335x335; the percentage offset and size are also kept in the
				// button.
				short x = (short)(pos_x + v_item[0]/100.0f*side);
				short y = (short)(pos_y + v_item[1]/100.0f*side);
				short w = (short)((((float)(v_item[2]-v_item[0])/100.0f))*side);
				short h = (short)((((float)(v_item[3]-v_item[1])/100.0f))*side);
				ImageButton i_item = new ImageButton(null, x, y, w, h, v_item[0], v_item[1], (byte)(v_item[2]-v_item[0]), (byte)(v_item[3]-v_item[1]));
				gridList.add(i_item);
				} catch(Exception e){}
				
			}
		} catch(Exception e){ return false; }
		
		active = true;
		return true;
	}

	public void touchEvent(MotionEvent event) {
		try{	
			menuSelectPhotoMosaic.touchEvent(event);
		}catch(Exception e){}
		
	}

	public void touchSelect(short click_x, short click_y) {
		try{	
			if (menuSelectPhotoMosaic.isActive()){
				menuSelectPhotoMosaic.touchSelect(click_x, click_y);
				return;
			}
		}catch(Exception e){}
		try{
			// Scanning from the end gives the last-added, last-drawn frame priority, and the break
			// stops at the first frame that accepts.
			for(int i=gridList.size()-1;i>=0;i--){
				try{
					if (gridList.get(i).touchSelect(click_x, click_y)) break;
				} catch(Exception e){}
			}
		} catch (Exception e){return;}
	}

	public void touchMove(short click_x, short click_y) {
		try{	
			if (menuSelectPhotoMosaic.isActive()){
				menuSelectPhotoMosaic.touchMove(click_x, click_y);
				return;
			}
		}catch(Exception e){}
		
		try{
			for(int i=gridList.size()-1;i>=0;i--){
				try{
					// Moving applies the same selection test as touchSelect at the new position.
					if (gridList.get(i).touchSelect(click_x, click_y)) break;
				} catch(Exception e){}
			}
		}catch (Exception e) { return; }
	}

	public boolean touchEnter(Context context, MainActivity ma, short click_x, short click_y) {
		
		try{	
			if (menuSelectPhotoMosaic.isActive()){
				if (menuSelectPhotoMosaic.touchEnter(context,ma, click_x, click_y, screen_width, screen_height)){
					// The finished bitmap goes into the frame remembered in frame_selected; while
					// the submenu is open, the event is consumed and false returned either way.
					gridList.get(frame_selected).setBitmap(menuSelectPhotoMosaic.getFinalBitmap());
					menuSelectPhotoMosaic = null;
					frame_selected = -1;
				}
			return false;
			}
		}catch(Exception e){}
		
		try{
			for(int i=gridList.size()-1;i>=0;i--){
				try{
					// The loop does not stop at a hit, so with overlapping frames the lowest-index
					// match ends up in frame_selected, and its submenu replaces any created
					// earlier in the loop.
					if (gridList.get(i).touchEnter(click_x, click_y)){
						frame_selected = (short)i;
						menuSelectPhotoMosaic = new MenuSelectPhotoMosaic(context, ma, screen_width, screen_height, gridList.get(i).getPercentageWidth(), gridList.get(i).getPercentageHeight());
					}
				} catch(Exception e){}
			}
		} catch (Exception e){ return false; }
		
		return false;
	}

	public boolean hasFocus() {
		boolean has_focus = false;
		try{
			// A null submenu throws here and counts as no focus.
			has_focus = menuSelectPhotoMosaic.isActive();
		} catch(Exception e){}
		return has_focus;
	}
	
	public LinkedList<ImageButton> getGridList(){ return gridList; }
	
	public void askUserNewSelection(MainActivity ma){
		ready_to_update = false;
		// Rebuilding stays blocked until one of the two methods below is called.
		ma.mosaicNewSelection(this);
	}

	public void userGaveUpNewSeclection() {
		delete_update=true;
		ready_to_update = false;
		
	}

	public void userAcceptedNewSelection() {
		delete_update=false;
		ready_to_update = true;
		
	}
}
