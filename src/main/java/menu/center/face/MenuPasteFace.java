/*
 * Shows an editing screen where a new face bitmap is placed over a scaled copy of a background
 * image, moved and resized by pinch gestures and turned in 5-degree steps by buttons. The
 * constructor sizes the frame to fit beside a left column of buttons and centres the face in it.
 * render paints a dark overlay, the frame holding the existing faces and the new face, then the
 * text and buttons. touchEvent feeds Pinch, update applies its offsets to the face rectangle, and
 * touchEnter on accept copies the rectangle as percentages of the frame plus the angle into the
 * given ImageButtonPlus.
 */
package menu.center.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import button.ImageButtonPlus;
import button.TextButton;

import misc.AppLanguage;
import misc.Pinch;

public class MenuPasteFace {
    //Framework
    private short screen_width, screen_height;

    //Background frame
    private Bitmap backgroundBitmap;
    /**
     * Screen position of the frame's top-left corner, set in startFilter; face coordinates are
     * added to these only when the finished image is drawn.
     */
    private short frame_x,frame_y;
    /**
     * First hold the background's aspect ratio scaled so the longer side is 100, then startFilter
     * replaces them with the on-screen pixel size.
     */
    private short frame_width,frame_height;

    //Paint formats
    private Paint textFormat,blackColor,circleColor;

    //Text
    private String instruction;

    //Gestures
    private Pinch pinch; //Treat pinch on screen (move and resize)

    //New face
    private Bitmap newFaceBitmap;
    /**
     * New face rectangle in frame pixels, relative to the frame's top-left; x1/y1 are the left/top
     * edges and x2/y2 the right/bottom edges, before rotation.
     */
    private short bit_pos_x1,bit_pos_x2,bit_pos_y1,bit_pos_y2;
    /**
     * Degrees passed to Canvas.rotate; the rotate buttons keep it between -355 and 355.
     */
    private short rotation_angle;

    //Buttons
    private TextButton acceptButton,cancelButton,rotatePosButton,rotateNegButton;

    //Only while active
    private boolean active;

    public MenuPasteFace(Bitmap background, Bitmap newFaceBit, short screen_wid, short screen_hei) {
        screen_width = screen_wid;
        screen_height = screen_hei;

        newFaceBitmap = newFaceBit;

        backgroundBitmap = background;

        // maxValue is the longer side, so an 800x600 background gives a 100x75 ratio frame.
        short maxValue;
        if(backgroundBitmap.getWidth()> backgroundBitmap.getHeight())
            maxValue = (short) backgroundBitmap.getWidth();
        else
            maxValue= (short) backgroundBitmap.getHeight();

        frame_width= (short) (100.0F*backgroundBitmap.getWidth()/maxValue);
        frame_height= (short) (100.0F*backgroundBitmap.getHeight()/maxValue);

        pinch = new Pinch();

        // startButtons must run before startFilter, which reads the accept button's size and
        // position.
        startButtons();
        startFilter();
        startFormats();
        //Initial face size
        float width_per_frame=(float) backgroundBitmap.getWidth()/ frame_width;
        float height_per_frame=(float)backgroundBitmap.getHeight()/ frame_height;
        // The face size is divided by one plus that ratio, so a 400-wide face with ratio 4 starts
        // 80 pixels wide.
        float faceBreadth = newFaceBitmap.getWidth()/(1+ width_per_frame);
        float faceLength = newFaceBitmap.getHeight()/(1+ height_per_frame);
        // If either side exceeds half the frame, both are halved once, which keeps the face's
        // aspect ratio.
        if((faceBreadth > frame_width/2) | (faceLength > frame_height/2)){ //If too big, reduce by 2
            faceBreadth = faceBreadth / 2;
            faceLength = faceLength / 2;
        }
        // Centres the face: an 80-wide face in a 500-wide frame spans x 210 to 290.
        bit_pos_x1= (short) (frame_width/2.0F-faceBreadth/2.0F);
        bit_pos_x2= (short) (bit_pos_x1 +faceBreadth);
        bit_pos_y1= (short) (frame_height/2.0F-faceLength/2.0F);
        bit_pos_y2= (short) (bit_pos_y1 +faceLength);
        active = true;
        rotation_angle=0;
    }

    /**
     * Fits the frame, keeping the background's aspect ratio, into the screen less two button
     * widths and four button heights. On a 1280x720 screen the buttons are 256x54, so the limit is
     * 768x504; a 100x75 ratio gives 768x576, too tall, so it becomes 672x504. frame_x is then 48 +
     * 384 = 432, right of the button column.
     */
    private void startFilter(){
        short maxFrameWidth = (short)(screen_width -acceptButton.getWidth()*2);
        short maxFrameHeight = (short)(screen_height -acceptButton.getHeight()*4);

        short initialWidth = frame_width;
        short initialHeight = frame_height;

        frame_width=maxFrameWidth;
        frame_height = (short)(frame_width*((float)initialHeight/initialWidth));
        if(frame_height>maxFrameHeight) { //Too big!
            frame_width=(short)(maxFrameHeight*((float)frame_width/frame_height));
            frame_height=maxFrameHeight;
        }
        frame_x= (short) ((maxFrameWidth-frame_width)/2+1.5*acceptButton.getWidth());
        frame_y= (short) (acceptButton.getPosY()+4);
    }

    /**
     * Buttons form one column, each 0.075 screen heights tall with a 0.0375 gap; each takes its y
     * from the one above, so they must be built in this order.
     */
    private void startButtons() {
        acceptButton=new TextButton("ok",(short)(0.01*screen_height),(short)(0.1875*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
        AppLanguage lang = new AppLanguage();
        if(lang.getLanguage().contains("POR")) {
            rotatePosButton =new TextButton("girar +5º",(short)(0.01*screen_height),(short)(acceptButton.getPosY()+acceptButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            rotateNegButton =new TextButton("girar -5º",(short)(0.01*screen_height),(short)(rotatePosButton.getPosY()+ rotatePosButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            cancelButton=new TextButton("voltar",(short)(0.01*screen_height),(short)(rotateNegButton.getPosY()+ rotateNegButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            instruction = "Coloque o rosto na posição desejada. Mova e redimensione.";
        } else {
            rotatePosButton =new TextButton("spin +5º",(short)(0.01*screen_height),(short)(acceptButton.getPosY()+acceptButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            rotateNegButton =new TextButton("spin -5º",(short)(0.01*screen_height),(short)(rotatePosButton.getPosY()+ rotatePosButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            cancelButton=new TextButton("cancel",(short)(0.01*screen_height),(short)(rotateNegButton.getPosY()+ rotateNegButton.getHeight()
                    +0.0375*screen_height),(short)(0.2*screen_width),(short)(0.075*screen_height));
            instruction = "Put the face on the desired position. Move and resize it.";
        }
    }

    /**
     * textFormat is white; renderCutMenu also uses it for the frame's outer border.
     */
    private void startFormats() {
        textFormat = new Paint();
        textFormat.setARGB(255, 255, 255, 255);
        textFormat.setAntiAlias(true);
        textFormat.setTextSize((short) (0.045 * screen_height));
        textFormat.setTextAlign(Paint.Align.CENTER);

        blackColor = new Paint();
        blackColor.setARGB(255, 0, 0, 0);

        circleColor = new Paint();
        circleColor.setARGB(255, 255, 0, 0);
    }

    /**
     * The overlay is drawn first so the text and buttons stay on top; the instruction is centred
     * halfway between the screen top and the frame.
     */
    public void render(Canvas canvas, ImageButtonPlus firstFaceButton, ImageButtonPlus secondFaceButton, ImageButtonPlus thirdFaceButton, byte selectedButton) {
        renderCutMenu(canvas, firstFaceButton, secondFaceButton, thirdFaceButton, selectedButton);

        //Writings
        canvas.drawText(instruction, (short)(screen_width /2), (short)(frame_y/2), textFormat);

        //Buttons
        acceptButton.render(canvas);
        rotatePosButton.render(canvas);
        rotateNegButton.render(canvas);
        cancelButton.render(canvas);
    }

    /**
     * drawARGB with alpha 230 darkens whatever is already on the canvas rather than clearing it.
     */
    private void renderCutMenu(Canvas canvas, ImageButtonPlus firstFaceButton, ImageButtonPlus secondFaceButton, ImageButtonPlus thirdFaceButton, byte selectedButton) {
        canvas.drawARGB(230,0,0,0);

        // White rectangle 4 pixels out, black one 2 pixels out, leaving a 2-pixel white border
        // once the image covers the interior.
        canvas.drawRect(frame_x-4, frame_y-4,frame_x+ frame_width+4,frame_y+ frame_height+4,textFormat);
        canvas.drawRect(frame_x-2, frame_y-2,frame_x+ frame_width+2,frame_y+ frame_height+2,blackColor);

        // The image is composed on an offscreen bitmap of frame size each frame; any exception
        // while doing so shows the loading text in the frame's centre instead.
        try {
            Bitmap backToDraw = Bitmap.createBitmap(frame_width, frame_height, Bitmap.Config.ARGB_8888);
            Canvas helpCanvas = new Canvas(backToDraw);

            // Stretching the background to the whole bitmap keeps its proportions because the
            // frame size came from the background's ratio.
            helpCanvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, frame_width, frame_height), null);
            // Drawn back to front: third face, second face, main face, then the new face on top.
            // The face whose number equals selectedButton is left out; any other value draws all
            // three.
            if(selectedButton!=3)//Third side - on background
                renderFace(helpCanvas,thirdFaceButton);
            if(selectedButton!=2)//Second side - middle
                renderFace(helpCanvas,secondFaceButton);
            if(selectedButton!=1) //Main face - frontal
                renderFace(helpCanvas,firstFaceButton);

            //New face - on top
            renderFaceRotation(helpCanvas);

            //Draw with the filter
            canvas.drawBitmap(backToDraw, null, new Rect(frame_x, frame_y, frame_x + frame_width, frame_y + frame_height), null);
        }catch (Exception e){
            AppLanguage lang = new AppLanguage();
            if(lang.getLanguage().contains("POR")) {
                canvas.drawText("Carregando...", (short) (frame_x + frame_width / 2), (short) (frame_y + frame_height / 2), textFormat);
            }else {
                canvas.drawText("Loading...", (short) (frame_x + frame_width / 2), (short) (frame_y + frame_height / 2), textFormat);
            }
        }
    }

    // Renders a face on the main frame - to the edit screen
    private void renderFace(Canvas helpCanvas, ImageButtonPlus faceButton) {
        // Taken before save so restoreToCount can undo the rotation even if drawing throws after
        // save.
        int save_count = helpCanvas.getSaveCount();
        try {
            //From rotation
            float initialX = faceButton.getRelativeX(frame_width);
            float initialY = faceButton.getRelativeY(frame_height);
            float width = faceButton.getRelativeWidth(frame_width);
            float height = faceButton.getRelativeHeight(frame_height);
            // The rotation is undone by restore, or by restoreToCount when a slot without a face
            // throws, so it doesn't carry over to the next face.
            helpCanvas.save(Canvas.MATRIX_SAVE_FLAG);
            // Turns about the centre of the face's rectangle.
            helpCanvas.rotate(faceButton.getRotationAngle(), initialX + width/2, initialY + height/2);
            helpCanvas.drawBitmap(faceButton.getCropBitmap(), null, new Rect((short) initialX, (short) initialY, (short) (initialX + width), (short) (initialY + height)), null);
            helpCanvas.restore();
        }catch (Exception e){
            helpCanvas.restoreToCount(save_count);
        }
    }

    /**
     * Always drawn last, so the face being placed stays above the existing faces; it turns about
     * its rectangle's centre.
     */
    private void renderFaceRotation(Canvas helpCanvas){
        // From rotation
        helpCanvas.save(Canvas.MATRIX_SAVE_FLAG);
        helpCanvas.rotate(rotation_angle, (bit_pos_x1 + bit_pos_x2)/2, (bit_pos_y1 + bit_pos_y2)/2);
        helpCanvas.drawBitmap(newFaceBitmap, null, new Rect(bit_pos_x1, bit_pos_y1, bit_pos_x2, bit_pos_y2), null);
        helpCanvas.restore();
    }

    //Touch
    public void touchEvent(MotionEvent event) {
        // Only touches right of twice the button's x plus its width reach Pinch, so taps on the
        // button column never move the face; with x 7 and width 256 the limit is 270.
        if(event.getX() > acceptButton.getPosX()*2+acceptButton.getWidth())
            pinch.pinchEvent(event);
    }
    /**
     * Hands the touch point to all four buttons, each doing its own hit test.
     */
    public void touchSelect(short click_x, short click_y) {
        acceptButton.touchSelect(click_x, click_y);
        rotatePosButton.touchSelect(click_x, click_y);
        rotateNegButton.touchSelect(click_x, click_y);
        cancelButton.touchSelect(click_x, click_y);
    }
    /**
     * Returns 1 after accept, 2 after cancel, 0 otherwise; the else-if chain handles at most one
     * button per touch.
     */
    public byte touchEnter(Context context,MenuSelectPhotoFace menuSelect,short click_x, short click_y, ImageButtonPlus faceButton) {
        byte control = 0;
        if (acceptButton.touchEnter(click_x, click_y)) {
            faceButton.setCropBitmap(newFaceBitmap);
            // Stored as percentages so the placement is kept apart from this frame's pixel size;
            // x1 of 210 in a 672-wide frame gives 31.25.
            faceButton.setPercentageX((float) bit_pos_x1 / frame_width * 100);
            faceButton.setPercentageWidth((float) (bit_pos_x2 - bit_pos_x1) / frame_width * 100);
            faceButton.setPercentageY((float) bit_pos_y1 / frame_height * 100);
            faceButton.setPercentageHeight((float) (bit_pos_y2 - bit_pos_y1) / frame_height * 100);
            faceButton.setRotationAngle(rotation_angle);
            control = 1;
        } else if (rotatePosButton.touchEnter(click_x, click_y)) { //Plus 5 degrees
            // 355 plus 5 wraps to 0.
            rotation_angle += 5;
            if (rotation_angle >= 360)
                rotation_angle -= 360;
        } else if (rotateNegButton.touchEnter(click_x, click_y)) { //Minus 5 degrees
            // Wraps at -360, so the sign of the angle depends on which button was pressed.
            rotation_angle -= 5;
            if (rotation_angle <= -360)
                rotation_angle += 360;
        } else if (cancelButton.touchEnter(click_x, click_y)) {
            control = 2;
        }
        return control;
    }

    //Update
    public boolean update(){
        pinchHandle(); //Treat pinch on screen (move and resize)
        return true;
    }
    /**
     * Applies the gesture to the face rectangle, then keeps it partly inside the frame and at
     * least 20 pixels wide and tall.
     */
    private void pinchHandle() {
        //Pinch treat
        pinch.update();
        if (pinch.pinching()) {// The pinch
            //On faces
            short move_x1=0;
            short move_x2=0;
            short move_y1=0;
            short move_y2=0;
            // Pinch offsets are negated before use, the same as the move offsets below.
            short pinch_left = (short)-pinch.getPinchWidthLeft();
            short pinch_right = (short)-pinch.getPinchWidthRight();
            short pinch_top = (short)-pinch.getPinchHeightTop();
            short pinch_bottom = (short)-pinch.getPinchHeightBottom();

            // Adds 360 to negative angles, so each quadrant below is chosen on a 0 to 359 value.
            short rotation = rotation_angle;
            if(rotation_angle<0)
                rotation = (short) (rotation_angle +360);
            float cos = (float) Math.cos(Math.toRadians(rotation));
            float sin = (float) Math.sin(Math.toRadians(rotation));
            // Each quadrant maps the on-screen edge being pinched to the rectangle's unrotated
            // edges by cos and sin. At 0 degrees a left pinch moves only x1; at 90 degrees cos is
            // near 0 and a left pinch changes y2, the bottom edge, which rotation turns to the
            // left.
            if( (rotation>=0) & (rotation<90) | (rotation>=360) ){ // 0 to 90 degrees
                if(pinch_left!=0) {
                    // Each product is cast to short, truncating toward zero, so a 10-pixel pinch
                    // at 5 degrees adds 0 from the sin term.
                    move_x1 += (short) (pinch_left * cos);
                    move_y2 -= (short) (pinch_left * sin);
                }
                if(pinch_top!=0) {
                    move_y1 += (short) (pinch_top * cos);
                    move_x1 += (short) (pinch_top * sin);
                }
                if(pinch_right!=0) {
                    move_x2 += (short) (pinch_right * cos);
                    move_y1 -= (short) (pinch_right * sin);
                }
                if(pinch_bottom!=0) {
                    move_y2 += (short) (pinch_bottom * cos);
                    move_x2 += (short) (pinch_bottom * sin);
                }
            } else if( (rotation>=90) & (rotation<180)) { // 90 to 180 degrees
                if(pinch_left!=0) {
                    move_x2 -= (short) (-cos * pinch_left);
                    move_y2 -= (short) (pinch_left * sin);
                }
                if(pinch_top!=0) {
                    move_y2 -= (short) (-cos * pinch_top);
                    move_x1 += (short) (pinch_top * sin);
                }
                if(pinch_right!=0) {
                    move_x1 -= (short) (-cos * pinch_right);
                    move_y1 -= (short) (pinch_right * sin);
                }
                if(pinch_bottom!=0) {
                    move_y1 -= (short) (-cos * pinch_bottom);
                    move_x2 += (short) (pinch_bottom * sin);
                }
            } else if( (rotation>=180) & (rotation<270)) { // 180 to 270 degrees
                if(pinch_left!=0) {
                    move_x2 -= (short) (-cos * pinch_left);
                    move_y1 += (short) (-sin * pinch_left);
                }
                if(pinch_top!=0) {
                    move_y2 -= (short) (-cos * pinch_top);
                    move_x2 -= (short) (-sin * pinch_top);
                }
                if(pinch_right!=0) {
                    move_x1 -= (short) (-cos * pinch_right);
                    move_y2 += (short) (-sin * pinch_right);
                }
                if(pinch_bottom!=0) {
                    move_y1 -= (short) (-cos * pinch_bottom);
                    move_x1 -= (short) (-sin * pinch_bottom);
                }
            } else if( (rotation>=270) & (rotation<360)) { // 270 to 360 degrees
                if(pinch_left!=0) {
                    move_x1 += (short) (pinch_left * cos);
                    move_y1 += (short) (-sin * pinch_left);
                }
                if(pinch_top!=0) {
                    move_x2 -= (short) (-sin * pinch_top);
                    move_y1 += (short) (pinch_top * cos);
                }
                if(pinch_right!=0) {
                    move_x2 += (short) (pinch_right * cos);
                    move_y2 += (short) (-sin * pinch_right);
                }
                if(pinch_bottom!=0) {
                    move_x1 -= (short) (-sin * pinch_bottom);
                    move_y2 += (short) (pinch_bottom * cos);
                }
            }
            //Move sides of face in needed
            bit_pos_x1 += move_x1;
            bit_pos_x2 += move_x2;
            bit_pos_y1 += move_y1;
            bit_pos_y2 += move_y2;
        }
        if (pinch.moving()) {
            // A move shifts both edges by the same amount, so the face keeps its size.
            short move_x1 = (short) -pinch.getMoveWidth();
            short move_x2 = move_x1;
            short move_y1 = (short) -pinch.getMoveHeight();
            short move_y2 = move_y1;
            bit_pos_x1 += move_x1;
            bit_pos_x2 += move_x2;
            bit_pos_y1 += move_y1;
            bit_pos_y2 += move_y2;
        }
        //Treat faces borders (move or pinch)
        if (bit_pos_x1 > frame_width * .95)
            bit_pos_x1 = (short) (frame_width*.95);
        if (bit_pos_x2 < frame_width * .05)
            bit_pos_x2 = (short) (frame_width*.05);
        if (bit_pos_y1 > frame_height * .95)
            bit_pos_y1 = (short) (frame_height*.95);
        if (bit_pos_y2 < frame_height * .05)
            bit_pos_y2 = (short) (frame_height*.05);
        //Min size
        while (bit_pos_x2 - bit_pos_x1 < 20) {//20 min pixels
            bit_pos_x2 += 1;
            bit_pos_x1 -= 1;
        }
        while (bit_pos_y2 - bit_pos_y1 < 20){//20 min pixels
            bit_pos_y2 += 1;
            bit_pos_y1 -= 1;
        }
        // Clears the offsets so the next update does not apply them again.
        pinch.resetOffset(); //Clear values for next time
    }

    /**
     * active is only set in the constructor, so this returns true.
     */
    public boolean isActive() {
        return (active);
    }
    public Bitmap getFinalBitmap() {
        return null;
    }
}
