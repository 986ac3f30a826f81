/*
 * An Android screen where the user places a rounded selection shape over a photo, moves, resizes
 * or rotates the photo or the shape, and crops the result. The first non-null bitmap given to
 * update() sets the frame's aspect ratio and the starting shape and image bounds. After that, each
 * update() applies the pending pinch offsets to the shape or the image, depending on the edit
 * mode. render() redraws the preview. The ok button makes touchEnter() scale everything to the
 * photo's full resolution and pass the cropped bitmap to MenuSelectPhotoFace. Shape coordinates
 * are in screen space, while image coordinates are relative to the frame bitmap.
 */
package menu.center.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import button.TextButton;

import misc.AppLanguage;
import misc.ImageManipulate;
import misc.Pinch;

public class MenuCropFace {
	// buttons:
	private TextButton acceptButton;
	private TextButton rotatePositiveButton;
	private TextButton rotateNegativeButton;
	private TextButton cancelButton;
	private TextButton selectionButton;
	private TextButton shapeButton;
	private TextButton imgButton;
	
	/**
	 * Source photo. It stays null until update() receives one and is never replaced after that.
	 */
	private Bitmap fullBitmap;
	/**
	 * Frame-sized preview, repainted on every render.
	 */
	private Bitmap baseBitmap;
	/**
	 * The starting 100x80 only gives startFilter an aspect ratio before a photo arrives.
	 * updateFrame replaces it with the photo's ratio.
	 */
	private short frame_width = 100,frame_height = 80;
	private short frame_x,frame_y;
	/**
	 * Corners of the selection shape in screen coordinates, so frame_x/frame_y must be subtracted
	 * before drawing into the frame bitmap.
	 */
	private short form_pos_x1,form_pos_y1;
	private short form_pos_x2,form_pos_y2;
	/**
	 * Corners of the drawn photo, relative to the frame bitmap's top-left.
	 */
	private short bit_pos_x1,bit_pos_y1;
	private short bit_pos_x2,bit_pos_y2;
	/**
	 * Degrees. touchEnter keeps it between -355 and 355 in steps of 5.
	 */
	private short rotation_angle;
	
	/**
	 * Thickness of the red outline drawn around the shape, capped at 5 px.
	 */
	private short border;
	
	private Paint textFormat,blackColor,circleColor;
	private String instruction;
	private short screen_width, screen_height;
	/**
	 * Only 0 has drawing code in renderShape.
	 */
	private byte shape_form;
	
	private Pinch pinch;
	/**
	 * croping is true while a crop runs. render then shows only a wait message, and update ignores
	 * new bitmaps.
	 */
	private boolean active,croping;
	
	public MenuCropFace(short width,short height){
		screen_width = width;
		screen_height = height;
		
		// startButtons must run before startFilter, because startFilter reads the ok button's size
		// and position.
		pinch = new Pinch();
		startButtons();		
		startFilter();
		startFormats();
		
		active = true;
		croping = false;
		
		shape_form = 0;
		rotation_angle = 0;
	}

	private void startFilter(){
		// Fits a frame with the current aspect ratio into the area right of the buttons. Example
		// on 800x480: buttons are 160x36, so the space is 480x336. A 100x80 frame gives 480x384,
		// which is too tall, so it becomes 420x336. frame_x is then 240+30=270 and frame_y is
		// 54+4=58.
		short frame_max_width = (short)(screen_width - acceptButton.getWidth()*2);
		short frame_max_height = (short)(screen_height - acceptButton.getHeight()*4);

		short saved_frame_width = frame_width;
		short saved_frame_height = frame_height;
		
		frame_width = frame_max_width;
		frame_height = (short)(frame_width * ((float)saved_frame_height/(float)saved_frame_width));

		if(frame_height > frame_max_height){
			frame_width = (short)(frame_max_height * ((float)frame_width/(float)frame_height));
			frame_height = frame_max_height;
		}
		
		frame_x = (short)(acceptButton.getWidth()*1.5+(frame_max_width - frame_width)/2);
		frame_y = (short)(acceptButton.getPosY()+4);

		baseBitmap = Bitmap.createBitmap(frame_width,frame_height,Bitmap.Config.ARGB_8888);
		new Canvas(baseBitmap).drawARGB(255, 57, 88, 128);

		// 480 px tall gives 19, which is capped to 5.
		border = (short)(screen_height*0.0375+1);
		if(border > 5){
			border = 5;
		}
		
		// A new frame always starts unrotated.
		rotation_angle = 0;
	}

	private void startButtons() {
		AppLanguage lang = new AppLanguage();
		String sRot1, sRot2, sCancel, sSelection, sShape, sImg;
		if (lang.getLanguage().contains("POR")) {
			sRot1 = "girar +5º";
			sRot2 = "girar -5º";
			sCancel = "voltar";
			sSelection = "EDITAR:";
			sShape = "moldura";
			sImg = "imagem";
			instruction = "Selecione um rosto movendo e dimensionando a moldura/imagem.";
		} else {
			sRot1 = "spin +5º";
			sRot2 = "spin -5º";
			sCancel = "back";
			sSelection = "EDIT:";
			sShape = "frame";
			sImg = "photo";
			instruction = "Select a face by moving or resing the frame/photo.";
		}
		// A column of buttons 7.5% of the height tall: the first 1.5 button heights down, the
		// rest 3/8 of a button height apart.
		acceptButton = new TextButton("ok", (short)(screen_height*0.01), (short)(screen_height*(0.075*1.5)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		rotatePositiveButton = new TextButton(sRot1, (short)(screen_height*0.01), (short)(acceptButton.getPosY()+acceptButton.getHeight()+screen_height*(0.075*0.375)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		rotateNegativeButton = new TextButton(sRot2, (short)(screen_height*0.01), (short)(rotatePositiveButton.getPosY()+rotatePositiveButton.getHeight()+screen_height*(0.075*0.375)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		cancelButton = new TextButton(sCancel, (short)(screen_height*0.01), (short)(rotateNegativeButton.getPosY()+rotateNegativeButton.getHeight()+screen_height*(0.075*0.375)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		selectionButton = new TextButton(sSelection, (short)(screen_height*0.01), (short)(cancelButton.getPosY()+cancelButton.getHeight()+screen_height*0.065625), (short)(screen_width*0.20), (short)(screen_height*0.075));
		shapeButton = new TextButton(sShape, (short)(screen_height*0.01), (short)(selectionButton.getPosY()+selectionButton.getHeight()+screen_height*(0.075*0.375)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		imgButton = new TextButton(sImg, (short)(screen_height*0.01), (short)(shapeButton.getPosY()+shapeButton.getHeight()+screen_height*(0.075*0.375)), (short)(screen_width*0.20), (short)(screen_height*0.075));
		shapeButton.setInactive();
	}
	
	private void startFormats() {
		textFormat = new Paint();
		textFormat.setARGB(255, 255, 255, 255);
		textFormat.setAntiAlias(true);
		textFormat.setTextSize((short)(screen_height*0.045));
		textFormat.setTextAlign(Paint.Align.CENTER);
		
		blackColor = new Paint();
		blackColor.setARGB(255, 0, 0, 0);
		
		circleColor = new Paint();
		circleColor.setARGB(255, 255, 0, 0);
	}

	public void render(Canvas canvas) {
		// During a crop, baseBitmap is null, so only the wait text is drawn.
		if(croping){
			canvas.drawARGB(230, 0, 0, 0);
			AppLanguage lang = new AppLanguage();
			if(lang.getLanguage().contains("POR")){
				canvas.drawText("Por favor aguarde...", screen_width/2, screen_height/2, textFormat);
			}else{
				canvas.drawText("Please wait...", screen_width/2, screen_height/2, textFormat);
			}
		}else{
			renderCutMenu(canvas);
			
			// Centered halfway between the top of the screen and the frame.
			canvas.drawText(instruction, screen_width/2, (short)(frame_y/2), textFormat);
			acceptButton.render(canvas);
			rotatePositiveButton.render(canvas);
			rotateNegativeButton.render(canvas);
			cancelButton.render(canvas);
			selectionButton.render(canvas);
			shapeButton.render(canvas);
			imgButton.render(canvas);
		}
	}
	
	private void renderCutMenu(Canvas canvas) {
		canvas.drawARGB(230, 0, 0, 0);

		// The photo is redrawn into baseBitmap every frame, so earlier pans and rotations leave no
		// trace.
		Canvas filtC = new Canvas(baseBitmap);
		filtC.drawARGB(255, 57, 88, 128);
		
		try{
			filtC.save(Canvas.MATRIX_SAVE_FLAG);
			// Rotates about the centre of the photo's current rectangle, not the frame's centre.
			filtC.rotate(rotation_angle,(bit_pos_x2+bit_pos_x1)/2,(bit_pos_y2+bit_pos_y1)/2);
			filtC.drawBitmap(fullBitmap, null, new Rect(bit_pos_x1,bit_pos_y1,bit_pos_x2,bit_pos_y2), null);
			filtC.restore();
			
			renderShape(filtC);
		}catch(Exception e){
			AppLanguage lang = new AppLanguage();
			if(lang.getLanguage().contains("POR")){
				filtC.drawText("Carregando...", frame_width/2, frame_height/2, textFormat);
			}else{
				filtC.drawText("Loading...", frame_width/2, frame_height/2, textFormat);
			}
		}

		// A white rectangle 4 px out, then a black one 2 px out, leave a 2 px white outline around
		// the frame.
		canvas.drawRect(frame_x-4, frame_y-4, frame_x+frame_width+4, frame_y+frame_height+4, textFormat);
		canvas.drawRect(frame_x-2, frame_y-2, frame_x+frame_width+2, frame_y+frame_height+2, blackColor);
		canvas.drawBitmap(baseBitmap, frame_x, frame_y, null);
	}

	private void renderShape(Canvas canvas) {
		// The bitmap is one border wider on every side than the shape. It is filled black, the red
		// rounded rectangle covers it, and a black one inset by border leaves a red ring.
		Bitmap shapeBitmap = Bitmap.createBitmap(border*2+form_pos_x2-form_pos_x1,border*2+form_pos_y2-form_pos_y1,Bitmap.Config.ARGB_8888);
		Canvas cutC = new Canvas(shapeBitmap);
		cutC.drawARGB(255, 0, 0, 0);

		if(shape_form == 0){
			cutC.drawRoundRect(new RectF(0,0,
					form_pos_x2-form_pos_x1+border*2,form_pos_y2-form_pos_y1+border*2),
					(short)((form_pos_x2-form_pos_x1+border*2)*0.35),
					(short)((form_pos_y2-form_pos_y1+border*2)*0.40), circleColor);
			cutC.drawRoundRect(new RectF(border,border,
					form_pos_x2-form_pos_x1+border,form_pos_y2-form_pos_y1+border),
					(short)((form_pos_x2-form_pos_x1+border)*0.35),
					(short)((form_pos_y2-form_pos_y1+border)*0.40), blackColor);
		}

		// Both black areas, inside the ring and at the corners, go to createTransparentAll with
		// black.
		shapeBitmap = new ImageManipulate().createTransparentAll(shapeBitmap,Color.argb(255, 0, 0, 0));

		// Converts the shape's screen coordinates to frame-local ones and moves the ring back by
		// border so that it surrounds the shape.
		canvas.drawBitmap(shapeBitmap, -border+form_pos_x1-frame_x, -border+form_pos_y1-frame_y, null);		
	}

	public void touchEvent(MotionEvent event) {
		// Only touches right of the button column reach the pinch tracker, so button taps don't
		// move anything. At 800x480 the limit is 4*2+160=168 px.
		if(event.getX() > acceptButton.getPosX()*2 + acceptButton.getWidth()){
			pinch.pinchEvent(event);
		}
	}

	/**
	 * selectionButton is left out, so this method never selects it.
	 */
	public void touchSelect(short clickX, short clickY) {
		acceptButton.touchSelect(clickX,clickY);
		rotatePositiveButton.touchSelect(clickX,clickY);
		rotateNegativeButton.touchSelect(clickX,clickY);
		cancelButton.touchSelect(clickX,clickY);
		shapeButton.touchSelect(clickX,clickY);
		imgButton.touchSelect(clickX,clickY);
	}

	/**
	 * Returns 1 after a crop, 2 for back, and 0 otherwise. Only the first button in this order
	 * that reports a hit takes effect.
	 */
	public byte touchEnter(Context context, MenuSelectPhotoFace menuSelect, short clickX, short clickY) {
		if(acceptButton.touchEnter(clickX, clickY)){
			cropShape(context,menuSelect);
			
			return 1;
		}
		if(rotatePositiveButton.touchEnter(clickX, clickY)){
			rotation_angle += 5;
			// 355+5 wraps to 0. Going down, -355-5 also becomes 0.
			if(rotation_angle >= 360){
				rotation_angle -= 360;
			}
		}else if(rotateNegativeButton.touchEnter(clickX, clickY)){
			rotation_angle -= 5;
			if(rotation_angle <= -360){
				rotation_angle += 360;
			}
		}else if(cancelButton.touchEnter(clickX, clickY)){
			return 2;
		}else if(shapeButton.touchEnter(clickX, clickY)){
			// Only one of shapeButton and imgButton is active at a time. pinchHandle edits the
			// shape while shapeButton is inactive and the photo while it is active.
			shapeButton.setInactive();
			imgButton.setActive();
		}else if(imgButton.touchEnter(clickX, clickY)){
			shapeButton.setActive();
			imgButton.setInactive();
		}
		
		return 0;
	}
	
	/**
	 * Does nothing if no photo has arrived. On success croping stays true, so the screen keeps
	 * showing its wait message.
	 */
	private void cropShape(Context context, MenuSelectPhotoFace menuSelect) {
		if(fullBitmap != null){
			croping = true;
			baseBitmap = null;

			// Scale from frame pixels to photo pixels. Example: a 2000x1500 photo in a 420x315
			// frame gives about 4.76 on both axes.
			float bit_div_x = (float)fullBitmap.getWidth()/frame_width;
			float bit_div_y = (float)fullBitmap.getHeight()/frame_height;
			
			short bit_pos_x1_full = (short)(bit_pos_x1*bit_div_x);
			short bit_pos_x2_full = (short)(bit_pos_x2*bit_div_x);
			short bit_pos_y1_full = (short)(bit_pos_y1*bit_div_y);
			short bit_pos_y2_full = (short)(bit_pos_y2*bit_div_y);
			// Shape corners are made frame-local first, then scaled, so they share a space with
			// the scaled photo rectangle.
			short form_pos_x1_shape = (short)((form_pos_x1-frame_x)*bit_div_x);
			short form_pos_x2_shape = (short)((form_pos_x2-frame_x)*bit_div_x);
			short form_pos_y1_shape = (short)((form_pos_y1-frame_y)*bit_div_y);
			short form_pos_y2_shape = (short)((form_pos_y2-frame_y)*bit_div_y);
			
			Bitmap shapeBit = null, baseBit;
			Canvas baseC;
			Canvas shapeC;
			
			try{
				// A zero or negative shape size throws here and is handled by the catch below.
				shapeBit = Bitmap.createBitmap(form_pos_x2_shape-form_pos_x1_shape,form_pos_y2_shape-form_pos_y1_shape,Bitmap.Config.ARGB_8888);
				shapeC = new Canvas(shapeBit);
				// The mask is magenta outside the rounded shape and black inside. The black is
				// then passed to createTransparentAll with black.
				shapeC.drawColor(Color.MAGENTA);
				shapeC.drawRoundRect(new RectF(0,0,
						form_pos_x2_shape-form_pos_x1_shape+0,form_pos_y2_shape-form_pos_y1_shape+0),
						(short)(0.35*(form_pos_x2_shape-form_pos_x1_shape+border*bit_div_x)),
						(short)(0.40*(form_pos_y2_shape-form_pos_y1_shape+border*bit_div_y)), blackColor);

				shapeBit = new ImageManipulate().createTransparentAll(shapeBit, Color.BLACK);

				baseBit = Bitmap.createBitmap(form_pos_x2_shape-form_pos_x1_shape,form_pos_y2_shape-form_pos_y1_shape,Bitmap.Config.ARGB_8888);
				baseC = new Canvas(baseBit);

				baseC.save(Canvas.MATRIX_SAVE_FLAG);
				// The pivot is the photo rectangle's centre moved into crop-bitmap coordinates:
				// (x1+x2)/2 - shapeX1 = (x1+x2-2*shapeX1)/2. This matches the pivot the preview
				// uses.
				baseC.rotate(rotation_angle,
						(bit_pos_x1_full+ bit_pos_x2_full-form_pos_x1_shape* 2)/2,
						(bit_pos_y1_full+ bit_pos_y2_full-form_pos_y1_shape* 2)/2);
				// The photo is offset by the shape's top-left, so the crop bitmap's origin is the
				// shape's corner.
				baseC.drawBitmap(fullBitmap, null, new Rect((short)(bit_pos_x1_full-form_pos_x1_shape),(short)(bit_pos_y1_full-form_pos_y1_shape),
						(short)(bit_pos_x2_full-form_pos_x1_shape),(short)(bit_pos_y2_full-form_pos_y1_shape)), null);
				baseC.restore();
			}catch(Exception e){
				// A shape of zero or negative size, or any other failure, cancels the crop, and no
				// bitmap is passed on. The editor gets its frame bitmap back.
				croping = false;
				baseBitmap = Bitmap.createBitmap(frame_width,frame_height,Bitmap.Config.ARGB_8888);
				return;
			}

			// The mask goes over the photo, leaving magenta outside the rounded shape. That
			// magenta colour is then passed to createTransparentBorders.
			baseC.drawBitmap(shapeBit, 0, 0, null);
			
			menuSelect.setFinalBitmap(new ImageManipulate().createTransparentBorders(baseBit,Color.MAGENTA));
		}
	}

	public boolean update(Bitmap new_bitmap) {
		// Only the first bitmap is used. The starting shape covers the middle 16% of the frame's
		// width and 32% of its height. For a 420-wide frame at x 270, that is x 446 to 513.
		if(fullBitmap == null & new_bitmap != null & !croping){
			updateFrame(new_bitmap);
			
			form_pos_x1 = (short)(frame_x+(0.42)*frame_width);
			form_pos_x2 = (short)(frame_x+(0.58)*frame_width);
			form_pos_y1 = (short)(frame_y+(0.34)*frame_height);
			form_pos_y2 = (short)(frame_y+(0.66)*frame_height);

			// The photo starts out filling the whole frame.
			bit_pos_x1 = 0;
			bit_pos_x2 = frame_width;
			bit_pos_y1 = 0;
			bit_pos_y2 = frame_height;
		}
		
		// Runs on every call, even before a photo exists, so pinch offsets are used up and reset.
		pinchHandle();
		
		return true;
	}

	/**
	 * Scales the photo's size so that its longer side is 100, then rebuilds the frame to that
	 * ratio. Example: 2000x1500 becomes 100x75.
	 */
	private boolean updateFrame(Bitmap new_bitmap) {
		fullBitmap = new_bitmap;
		
		short divider;
		if(fullBitmap.getWidth() > fullBitmap.getHeight()){
			divider = (short)fullBitmap.getWidth();
		}else{
			divider = (short)fullBitmap.getHeight();
		}
		
		frame_width = (short)(((float)fullBitmap.getWidth()*100)/divider);
		frame_height = (short)(((float)fullBitmap.getHeight()*100)/divider);
		
		startFilter();
		
		return true;
	}

	private void pinchHandle() {
		// Offsets are negated, so each edge follows the finger.
		pinch.update();

		short  m1, m2, m3, m4;

		if(pinch.pinching()){
			if(!shapeButton.isActive()){
				m1 = (short) (-pinch.getPinchWidthLeft());
				m2 = (short) (-pinch.getPinchWidthRight());
				// Resizing is allowed while the shape is narrower than 60% of the frame. At full
				// size, only a move with m1 > m2, which narrows the shape, still applies. Example:
				// a 420-wide frame allows growth up to 252 px.
				if(form_pos_x2-form_pos_x1 < 0.6*frame_width || m1-m2 > 0){
					form_pos_x1 += m1;
					form_pos_x2 += m2;
				}
				m1 = (short) (-pinch.getPinchHeightTop());
				m2 = (short) (-pinch.getPinchHeightBottom());
				if(form_pos_y2-form_pos_y1 < 0.6*frame_height || m1-m2 > 0){
					form_pos_y1 += m1;
					form_pos_y2 += m2;
				}
			}else{
				float cos,sin;

				short bit_pos_x1_o = 0;
				short bit_pos_x2_o = 0;
				short bit_pos_y1_o = 0;
				short bit_pos_y2_o = 0;			
				
				m1 = (short) (-pinch.getPinchWidthLeft());
				m2 = (short) (-pinch.getPinchWidthRight());
				m3 = (short) (-pinch.getPinchHeightTop());
				m4 = (short) (-pinch.getPinchHeightBottom());

				// Brings the angle to 0..355 so that a single quadrant branch matches.
				short angle = rotation_angle;
				if(angle < 0){
					angle += 360;
				}
				
				cos = (float) Math.cos(Math.toRadians(angle));
				sin = (float) Math.sin(Math.toRadians(angle));
				
				// map the pinch offsets onto the edges of the rotated image, per quadrant
				if(angle >= 0 & angle < 90 | angle >= 360){
					if(m1 != 0){
						bit_pos_x1_o += (short)(m1*cos);
						bit_pos_y2_o -= (short)(m1*sin);
					}
					if(m3 != 0){
						bit_pos_x1_o += (short)(m3*sin);
						bit_pos_y1_o += (short)(m3*cos);
					}
					if(m2 != 0){
						bit_pos_y1_o -= (short)(m2*sin);
						bit_pos_x2_o += (short)(m2*cos);
					}
					if(m4 != 0){
						bit_pos_y2_o += (short)(m4*cos);
						bit_pos_x2_o += (short)(m4*sin);
					}
					
				}else if(angle >= 90 & angle < 180){
					if(m1 != 0){
						bit_pos_x2_o -= (short)(m1*-cos);
						bit_pos_y2_o -= (short)(m1*sin);
					}
					if(m3 != 0){
						bit_pos_y2_o -= (short)(m3*-cos);
						bit_pos_x1_o += (short)(m3*sin);
					}
					if(m2 != 0){
						bit_pos_x1_o -= (short)(m2*-cos);
						bit_pos_y1_o -= (short)(m2*sin);
					}
					if(m4 != 0){
						bit_pos_y1_o -= (short)(m4*-cos);
						bit_pos_x2_o += (short)(m4*sin);
					}

				}else if(angle >= 180 & angle < 270){
					if(m1 != 0){
						bit_pos_x2_o -= (short)(m1*-cos);
						bit_pos_y1_o += (short)(m1*-sin);
					}
					if(m3 != 0){
						bit_pos_y2_o -= (short)(m3*-cos);
						bit_pos_x2_o -= (short)(m3*-sin);
					}
					if(m2 != 0){
						bit_pos_x1_o -= (short)(m2*-cos);
						bit_pos_y2_o += (short)(m2*-sin);
					}
					if(m4 != 0){
						bit_pos_y1_o -= (short)(m4*-cos);
						bit_pos_x1_o -= (short)(m4*-sin);
					}

				}else if(angle >= 270 & angle < 360){
					if(m1 != 0){
						bit_pos_x1_o += (short)(m1*cos);
						bit_pos_y1_o += (short)(m1*-sin);
					}
					if(m3 != 0){
						bit_pos_y1_o += (short)(m3*cos);
						bit_pos_x2_o -= (short)(m3*-sin);
					}
					if(m2 != 0){
						bit_pos_x2_o += (short)(m2*cos);
						bit_pos_y2_o += (short)(m2*-sin);
					}
					if(m4 != 0){
						bit_pos_y2_o += (short)(m4*cos);
						bit_pos_x1_o -= (short)(m4*-sin);
					}

				}
			
				// Edge offsets are collected first and then added, so several pinch directions
				// combine in one update.
				bit_pos_x1 += bit_pos_x1_o;
				bit_pos_x2 += bit_pos_x2_o;
				bit_pos_y1 += bit_pos_y1_o;
				bit_pos_y2 += bit_pos_y2_o;
			}
		}
		
		// A move shifts both edges of each axis by the same amount, so the size stays the same.
		if(pinch.moving()){
			m1 = m2 = (short) (-pinch.getMoveWidth());
			m3 = m4 = (short) (-pinch.getMoveHeight());
			if(!shapeButton.isActive()){
				form_pos_x1 += m1;
				form_pos_x2 += m2;
				form_pos_y1 += m3;
				form_pos_y2 += m4;
			}else{
				bit_pos_x1 += m1;
				bit_pos_x2 += m2;
				bit_pos_y1 += m3;
				bit_pos_y2 += m4;
			}
		}
		
		// Keeps at least 5% of the frame inside the shape on each side. The loop then widens the
		// shape around its centre to at least 20 px. Example: 500..510 becomes 495..515.
		if(!shapeButton.isActive()){
			if(form_pos_x1 > frame_x+0.95*frame_width) form_pos_x1 = (short)(frame_x+0.95*frame_width);
			if(form_pos_x2 < frame_x+0.05*frame_width) form_pos_x2 = (short)(frame_x+0.05*frame_width);
			if(form_pos_y1 > frame_y+0.95*frame_height) form_pos_y1 = (short)(frame_y+0.95*frame_height);
			if(form_pos_y2 < frame_y+0.05*frame_height) form_pos_y2 = (short)(frame_y+0.05*frame_height);

			while(form_pos_x2 - form_pos_x1 < 20){
				form_pos_x2++;
				form_pos_x1--;
			}
			while(form_pos_y2 - form_pos_y1 < 20){
				form_pos_y2++;
				form_pos_y1--;
			}
		}else{
			// The photo must overlap the middle 60% of the frame and stay at least a quarter of
			// the frame in each size.
			if(bit_pos_x1 > 0.8*frame_width) bit_pos_x1 = (short)(0.8*frame_width);
			if(bit_pos_x2 < 0.2*frame_width) bit_pos_x2 = (short)(0.2*frame_width);
			if(bit_pos_y1 > 0.8*frame_height) bit_pos_y1 = (short)(0.8*frame_height);
			if(bit_pos_y2 < 0.2*frame_height) bit_pos_y2 = (short)(0.2*frame_height);

			while(bit_pos_x2 - bit_pos_x1 < frame_width/4){
				bit_pos_x2++;
				bit_pos_x1--;
			}
			while(bit_pos_y2 - bit_pos_y1 < frame_height/4){
				bit_pos_y2++;
				bit_pos_y1--;
			}
		}
		
		// Clears the consumed offsets so that the next update does not apply them again.
		pinch.resetOffset();
	}

	/**
	 * active is set true in the constructor, and no code in this class changes it.
	 */
	public boolean isActive() {
		return active;
	}
}
