/*
 * Lets the user fit a picture inside a frame whose aspect ratio comes from the constructor's width
 * and height, then renders the visible part into a new bitmap. startFilter scales the frame into
 * the space right of the button column. update adopts the first bitmap it receives, centres it,
 * and on every call applies the pinch gesture to the picture rectangle bit_pos_*. touchEnter
 * reports accept or cancel, or rotates in place. Accepting crops the matching source region into a
 * bitmap passed to MenuSelectPhotoMosaic.setFinalBitmap.
 */
package menu.center.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import button.TextButton;

import misc.AppLanguage;
import misc.ImageManipulate;
import misc.Measures;
import misc.Pinch;

public class MenuCropMosaic {
	
	private Bitmap fullBitmap;
	private Bitmap baseBitmap;
	
	private short screen_width;
	private short screen_height;
	
	private Pinch pinch;
	
	private TextButton acceptButton;
	private TextButton cancelButton;
	private TextButton rotateButton;
	private String instruction;
	
	private short frame_width;
	private short frame_height;
	private short frame_x;
	private short frame_y;
	private boolean active;

	private Paint textFormat;
	private Paint blackColor;
	
	/**
	 * Screen-space corners of the displayed picture; they may extend past the frame, which shows
	 * only the overlap.
	 */
	private short bit_pos_x1;
	private short bit_pos_x2;
	private short bit_pos_y1;
	private short bit_pos_y2;
	
	public MenuCropMosaic(short screen_width, short screen_height, short frame_width, short frame_height) {

		this.frame_width = frame_width;
		// The constructor's sizes are copied into p_frame_width and p_frame_height before
		// startFilter overwrites frame_width and frame_height with screen pixels; cropImage reads
		// these copies.
		p_frame_width = frame_width;
		this.frame_height = frame_height;
		p_frame_height = frame_height;
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		
		pinch = new Pinch();
		// Buttons stack in a left column, each a fifth of the screen wide, with gaps of 3.75% of
		// screen height.
		acceptButton = new TextButton("ok", (short)(0.01*this.screen_height), (short)((0.1875*this.screen_height)),(short)(0.2*this.screen_width), (short)(0.075*this.screen_height));
			
		AppLanguage language = new AppLanguage();
		if (language.getLanguage().contains("POR")){
			rotateButton = new TextButton("girar 90º", (short)(0.01*this.screen_height), (short)((acceptButton.getPosY()+acceptButton.getHeight()+0.0375*this.screen_height)),(short)(0.2*this.screen_width), (short)(0.075*this.screen_height));
			cancelButton = new TextButton("voltar", (short)(0.01*this.screen_height), (short)(rotateButton.getPosY()+rotateButton.getHeight()+0.0375*this.screen_height),(short)(0.2*this.screen_width), (short)(0.075*this.screen_height));
			instruction = "Mova, aumente ou gire a foto dentro do quadro";
			}
		else{
			rotateButton = new TextButton("spin 90º", (short)(0.01*this.screen_height), (short)((acceptButton.getPosY()+acceptButton.getHeight()+0.0375*this.screen_height)),(short)(0.2*this.screen_width), (short)(0.075*this.screen_height));
			cancelButton = new TextButton("cancel", (short)(0.01*this.screen_height), (short)(rotateButton.getPosY()+rotateButton.getHeight()+0.0375*this.screen_height),(short)(0.2*this.screen_width), (short)(0.075*this.screen_height));
			instruction = "Move, resize or rotate the picture inside the frame";
			}
		
		
		// Must run after acceptButton exists, since the frame limits and position derive from it.
		startFilter();
		
		textFormat = new Paint();
		textFormat.setARGB(255, 255, 255, 255);
		textFormat.setAntiAlias(true);
		textFormat.setTextSize((short)(0.045*this.screen_height));
		textFormat.setTextAlign(Paint.Align.CENTER);
		
		blackColor = new Paint();
		blackColor.setARGB(255, 0, 0, 0);
		
		active = true;
		
	}

	private void startFilter() {
		
		short frame_max_width = (short)(screen_width - acceptButton.getWidth()*2);
		short frame_max_height = (short)(screen_height - acceptButton.getHeight()*4);
		
		short saved_frame_width = frame_width;
		short saved_frame_height = frame_height;
		
		frame_width = frame_max_width;
		// Example on 1280x720, if the button returns the 256x54 given above: the limits are
		// 1280-512=768 and 720-216=504, and a 50x30 input gives 768x460, which fits without
		// shrinking.
		frame_height = (short)(frame_width*((float)saved_frame_height/(float)saved_frame_width));

		if (frame_height > frame_max_height){
			
			frame_width = (short)(frame_max_height*((float)frame_width/(float)frame_height));
			frame_height = frame_max_height;
			
		}
		
		frame_x = (short)(1.5*acceptButton.getWidth()+(frame_max_width-frame_width)/2);
		frame_y = (short)(acceptButton.getPosY() + 4);
		
		// Frame-sized offscreen buffer; renderCutMenu redraws it each frame so the picture is
		// clipped to the frame.
		baseBitmap = Bitmap.createBitmap(frame_width, frame_height, Bitmap.Config.ARGB_8888);
		Canvas filterCanvas = new Canvas(baseBitmap);
		filterCanvas.drawARGB(255, 57, 88, 128);
	}
	
	public void render(Canvas canvas){
		
		renderCutMenu(canvas);
		canvas.drawText(instruction, screen_width/2, (short)(frame_y/2), textFormat);
		
		acceptButton.render(canvas);
		rotateButton.render(canvas);
		cancelButton.render(canvas);
		
	}
	
	private void renderCutMenu(Canvas canvas){
		canvas.drawARGB(230, 0, 0, 0);

		Canvas filterCanvas = new Canvas(baseBitmap);
		filterCanvas.drawARGB(255, 0, 0, 0);
		
		try{
			// Subtracting frame_x and frame_y maps screen coordinates into the buffer. If drawing
			// throws, a loading message is drawn instead.
			filterCanvas.drawBitmap(fullBitmap, null, new Rect(bit_pos_x1-frame_x, bit_pos_y1-frame_y, bit_pos_x2-frame_x, bit_pos_y2-frame_y ), null);
		} catch(Exception e){
			AppLanguage language = new AppLanguage();
			if (language.getLanguage().contains("POR"))
				filterCanvas.drawText("Carregando...", frame_width/2, frame_height/2, textFormat);
			else filterCanvas.drawText("Loading...", frame_width/2, frame_height/2, textFormat);
		}
		
		// white outline, black border, then the cropped preview
		canvas.drawRect(frame_x-4, frame_y-4, frame_x+frame_width+4, frame_y+frame_height+4, textFormat);
		canvas.drawRect(frame_x-2, frame_y-2, frame_x+frame_width+2, frame_y+frame_height+2, blackColor);
		canvas.drawBitmap(baseBitmap, frame_x, frame_y, null);
		
	}
	
	public void touchEvent(MotionEvent event){ 
		
		// Pointer events over the button column are not passed to the pinch tracker.
		if (event.getX() > acceptButton.getPosX()*2 + acceptButton.getWidth())	pinch.pinchEvent(event); 
				
	}
	
	public void touchSelect(short click_x, short click_y){ 
		acceptButton.touchSelect(click_x, click_y);
		rotateButton.touchSelect(click_x, click_y);
		cancelButton.touchSelect(click_x, click_y);
	}

	public byte touchEnter(Context context, MenuSelectPhotoMosaic menuSelect,short click_x,short click_y){
		
		// 0 means nothing to report (including after a rotation), 1 means accepted with the crop
		// already stored, and 2 means cancelled.
		byte result = 0;
		
		if (acceptButton.touchEnter(click_x, click_y)){ cropImage(context,menuSelect); result = 1; }
		else if (rotateButton.touchEnter(click_x, click_y)){ 
			ImageManipulate imageManipulate = new ImageManipulate();
			// The rotated bitmap is refitted into the frame, dropping any zoom and pan.
			updateRotation(imageManipulate.rotate(fullBitmap, 90)); 
			}
		else if (cancelButton.touchEnter(click_x, click_y)){ result = 2; }
		
		return result;
	}

	private void cropImage(Context context, MenuSelectPhotoMosaic menuSelect){
		
		Measures measures = new Measures((short)0,(short)0);
		short pic_side = measures.getMaxImageSide();
		
		// The copied sizes are read as percentages of the maximum image side; e.g. side 1000 with
		// 50x30 gives a 500x300 output.
		short new_width = (short) (pic_side*((float)p_frame_width/100.0f));
		short new_height = (short) (pic_side*((float)p_frame_height/100.0f));
		
		Bitmap new_bitmap = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
		Canvas new_canvas = new Canvas(new_bitmap);
		new_canvas.drawARGB(255, 0, 0, 0);
			
		// Maps the frame back to source pixels. Example: a 2000-pixel-wide source shown 1000 wide
		// in a 768 frame uses 1536 source pixels; if the picture starts 100 pixels left of the
		// frame, the source offset is 100*1536/768=200.
		short original_used_width = (short)((float)fullBitmap.getWidth()*(float)frame_width/((float)bit_pos_x2-(float)bit_pos_x1));
		short original_used_height = (short)((float)fullBitmap.getHeight()*(float)frame_height/((float)bit_pos_y2-(float)bit_pos_y1));
		short cut_x_left = (short)(frame_x - bit_pos_x1);
		short cut_y_top = (short)(frame_y - bit_pos_y1);
		
		short original_pos_x = (short)(cut_x_left*((float)original_used_width/(float)frame_width));
		short original_pos_y = (short)(cut_y_top*((float)original_used_height/(float)frame_height));
		
		new_canvas.drawBitmap(fullBitmap, new Rect(original_pos_x, original_pos_y, original_pos_x+original_used_width, original_pos_y+original_used_height), new Rect(0,0,new_width,new_height),null);
		
		// A 3-pixel black border is painted over each edge of the result.
		new_canvas.drawRect(0, 0, new_width, 3, blackColor);
		new_canvas.drawRect(0, new_height-3, new_width, new_height, blackColor);
		new_canvas.drawRect(0, 0, 3, new_height, blackColor);
		new_canvas.drawRect(new_width-3, 0, new_width, new_height, blackColor);
		
		menuSelect.setFinalBitmap(new_bitmap);
		
	}
	
	private short p_frame_width;
	private short p_frame_height;

	public boolean update(Bitmap new_bitmap) {
		// Only the first non-null bitmap is adopted; the pinch is still applied on every call.
		if ((new_bitmap != null) & (fullBitmap == null)){
			
			fullBitmap = new_bitmap;
			
			short bit_width = frame_width; 
			// Fits the bitmap inside the frame and centres it: a 2000x1000 bitmap in a 768x460
			// frame becomes 768x384, placed (460-384)/2=38 pixels down.
			short bit_height = (short)(bit_width*((float)fullBitmap.getHeight()/(float)fullBitmap.getWidth()));
			
			if (bit_height > frame_height){
				bit_height = frame_height;
				bit_width = (short)(bit_height*((float)fullBitmap.getWidth()/(float)fullBitmap.getHeight()));
			}
			
			bit_pos_x1 = (short)(frame_x+frame_width/2 - bit_width/2);
			bit_pos_x2 = (short)(bit_pos_x1 + bit_width);
			bit_pos_y1 = (short)(frame_y+frame_height/2 - bit_height/2);
			bit_pos_y2 = (short)(bit_pos_y1 + bit_height);
			
		}

		pinchHandle();
		
		return true;
		
	}
	
	private boolean updateRotation(Bitmap new_bitmap){
		
		// Unlike update, this always replaces the bitmap and recentres it.
		fullBitmap = new_bitmap;
		
		short bit_width = frame_width; 
		short bit_height = (short)(bit_width*((float)fullBitmap.getHeight()/(float)fullBitmap.getWidth()));
		
		if (bit_height > frame_height){
			bit_height = frame_height;
			bit_width = (short)(bit_height*((float)fullBitmap.getWidth()/(float)fullBitmap.getHeight()));
		}
		
		bit_pos_x1 = (short)(frame_x+frame_width/2 - bit_width/2);
		bit_pos_x2 = (short)(bit_pos_x1 + bit_width);
		bit_pos_y1 = (short)(frame_y+frame_height/2 - bit_height/2);
		bit_pos_y2 = (short)(bit_pos_y1 + bit_height);
		
		return true;
		
	}

	private void pinchHandle() {

		pinch.update();

		short offset_x1 = 0;
		short offset_x2 = 0;
		short offset_y1 = 0;
		short offset_y2 = 0;

		if (pinch.pinching()) {
			// Pinch values move each edge separately, so sides stretch independently; a move
			// shifts all four edges by the same amount.
			offset_x1 = (short) (-pinch.getPinchWidthLeft());
			offset_x2 = (short) (-pinch.getPinchWidthRight());
			offset_y1 = (short) (-pinch.getPinchHeightTop());
			offset_y2 = (short) (-pinch.getPinchHeightBottom());

			bit_pos_x1 += offset_x1;
			bit_pos_x2 += offset_x2;
			bit_pos_y1 += offset_y1;
			bit_pos_y2 += offset_y2;

		}

		if (pinch.moving()) {
			offset_x1 = (short) (-pinch.getMoveWidth());
			offset_x2 = offset_x1;
			offset_y1 = (short) (-pinch.getMoveHeight());
			offset_y2 = offset_y1;

			bit_pos_x1 += offset_x1;
			bit_pos_x2 += offset_x2;
			bit_pos_y1 += offset_y1;
			bit_pos_y2 += offset_y2;

		}
		
		// keep part of the picture inside the frame and enforce a minimum size
		if (bit_pos_x1 > (frame_x + 0.65*(frame_width))) bit_pos_x1 = (short)(frame_x + 0.65*(frame_width));
		// With frame_width 768, the left edge may not pass frame_x+499 and the right edge may not
		// fall below frame_x+268.
		if (bit_pos_x2 < (frame_x + 0.35*(frame_width))) bit_pos_x2 = (short)(frame_x + 0.35*(frame_width));
		if (bit_pos_y1 > (frame_y + 0.65*(frame_height))) bit_pos_y1 = (short)(frame_y + 0.65*(frame_height));
		if (bit_pos_y2 < (frame_y + 0.35*(frame_height))) bit_pos_y2 = (short)(frame_y + 0.35*(frame_height));
		
		// Widens by one pixel per side per step; with frame_width 768 the width must reach 308.
		while((bit_pos_x2 - bit_pos_x1) < (0.4*frame_width)){ bit_pos_x2++;  bit_pos_x1--; }
		while((bit_pos_y2 - bit_pos_y1) < (0.4*frame_height)){ bit_pos_y2++; bit_pos_y1--; }
		
		// Pinch offsets are reset after being applied to the rectangle.
		pinch.resetOffset();
		
	}
	
	public boolean isActive(){ return active; }
}
