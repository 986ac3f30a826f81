/*
 * Full-screen drawing surface of the game: it owns the menus, forwards touches to them, and
 * provides update and render, handing itself to the MainThread it stores in mainActivity.thread.
 * No menu is built in the constructor; each is created inside update the first time its own update
 * throws, using the current view size, and until then render and touch handling skip it inside try
 * blocks. The thread is started once when the surface is first created, and onTouchEvent and
 * onResume start a new one after the old one has terminated. mosaicList holds a mosaic loaded once
 * and handed to the center face menu until that menu reports it taken.
 */
package com.solvanor.app.facetrick;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;

import menu.center.BaseMenu;
import menu.center.BaseMenuComplementary;
import menu.center.face.MenuCenterFace;
import menu.leftside.face.FaceCompleteMenu;
import menu.rightside.MainRightMenu;

import misc.AppLanguage;

import mosaic.MosaicDefinitions;

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {
        
    private BaseMenu baseMenu;
    private MainRightMenu mainRightMenu;
    private BaseMenuComplementary baseMenuComplementary;
    /**
     * True until the first thread is started, so later surfaceCreated calls do not start a second
     * one; onResume also clears it.
     */
    private boolean firstEntrance = true;
    private MainActivity mainActivity;
    private FaceCompleteMenu faceCompleteMenu;
    private MenuCenterFace menuCenterFace;
    private Context context;
    /**
     * Mosaic from getMosaic with argument 100, kept until menuCenterFace.update returns true; null
     * before loading and after handing over.
     */
    private LinkedList<byte[]> mosaicList;

    public MainGamePanel(Context context, MainActivity mainActivity) {
        
    	super(context);
        getHolder().addCallback(this);
        this.mainActivity = mainActivity;
        this.context = context;
        mosaicList = null;
        // The banner is made visible as soon as the panel exists.
        this.mainActivity.showAd();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {


        try{     
        // Only the first surface starts a thread here; restarts after the thread ends go through
        // onResume.
        if (firstEntrance){
        	mainActivity.thread = new MainThread(getHolder(), this);
        	mainActivity.thread.setRunning(true);
            mainActivity.thread.start();
            firstEntrance = false; 
        } 
        } catch (Exception e){}  
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        
        // join blocks until the drawing thread returns, and an interrupt only repeats the wait, so
        // this method returns only once the thread has ended.
        boolean retry = true;
        
        // keep waiting until the thread has finished
        while(retry) {
            
            try {
            	
                mainActivity.thread.join();
                retry = false;
            }

            catch(InterruptedException e) {
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {

    	
    	short pos_x, pos_y;   

        try{
            // A touch while the thread is dead restarts it through onResume; a null thread throws
            // and is caught.
            if(!mainActivity.thread.isAlive())
            	onResume();
            } catch (Exception e){}
        
        // Coordinates are cut to short, dropping fractions: x 123.7 becomes 123.
        pos_x = (short) event.getX();
        pos_y = (short) event.getY();        
        
        try{
    	touchFace(event, pos_x, pos_y);
        }catch(Exception e){}
        
        // Returning true claims the gesture, so the move and up events that follow a down are
        // delivered here too.
        return true;
    }
    
    /**
     * Routes one touch to the menus. The center face menu sees every event first; on down and
     * move, if it holds focus the side menus are skipped, otherwise the left face menu and then
     * the right menu get it. On up all three get touchEnter with no focus check.
     */
    private void touchFace(MotionEvent event, short pos_x, short pos_y){
    	try{
    		menuCenterFace.touchEvent(event);
    		} catch (Exception e){}
    	
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		
    		try{
        		menuCenterFace.touchSelect(pos_x, pos_y);
        		if(menuCenterFace.hasFocus())
        			return;
        		} catch (Exception e){}
    		
    		try{
    		faceCompleteMenu.touchSelect(pos_x, pos_y);
    		}catch(Exception e) {}
    		
    		try{
    		mainRightMenu.touchSelect(pos_x, pos_y);
    		} catch (Exception e){}
		
    	} 
	 
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			
			try{
        		menuCenterFace.touchMove(pos_x, pos_y);
        		if(menuCenterFace.hasFocus())
        			return;
        		} catch (Exception e){}
    		
    		try{
    		faceCompleteMenu.touchMove(pos_x, pos_y);
    		}catch(Exception e) {}
    		
    		try{
    		// On move the right menu gets touchSelect again rather than a move call.
    		mainRightMenu.touchSelect(pos_x, pos_y);
    		} catch (Exception e){}
			
    	}
		
		if(event.getAction()==MotionEvent.ACTION_UP){
			// Each release hides and then shows the banner, pausing and resuming it.
			mainActivity.hideAd();
	        mainActivity.showAd();
	        
	        try{
	        // A nonzero result from the side menu opens the face photo picker.
	        if(faceCompleteMenu.touchEnter(mainActivity, pos_x, pos_y) != 0)
	        	menuCenterFace.activateMenuSelectPhotoFace(context, mainActivity);
	        }catch (Exception e) {}
	        
	        try{
	        menuCenterFace.touchEnter(context, mainActivity, pos_x, pos_y, faceCompleteMenu);
			}catch(Exception e) {}
	        
	        try{
				mainRightMenu.touchEnter(mainActivity, pos_x, pos_y);
	        }catch(Exception e) {}
		} 
    }
    
    protected void render(Canvas canvas) {  		
        
        //to avoid non render ability crash
        try{
        	// Fills the whole canvas with an opaque blue-grey (alpha 255, RGB 117, 146, 183),
        	// covering the previous frame.
        	canvas.drawARGB(255, 117, 146, 183);
        }catch(Exception e){} 

        // Layers draw in call order, each over the last: base, complementary, right menu, left
        // face menu, center face, then the right menu's alert on top.
        try{
        	baseMenu.render(canvas);
        }catch(Exception e){} 
        
        try{
        	baseMenuComplementary.render(canvas);
        }catch(Exception e){}
        
        try{
    	mainRightMenu.render(canvas);
        }catch(Exception e){}
        
        try{
            faceCompleteMenu.render(canvas);
            }catch(Exception e){} 
        
        try{
        	// The center face is given buttons 1 to 3 and the selected button from the left menu,
        	// so it is skipped while that menu is null.
        	menuCenterFace.render(canvas, faceCompleteMenu.getButton(1), faceCompleteMenu.getButton(2), faceCompleteMenu.getButton(3), faceCompleteMenu.getSelectedButton());
            }catch(Exception e){} 
        
        try{
        	mainRightMenu.renderAlert(canvas);
        }catch(Exception e){}
    }
    
    public void update() {
    
    	try{
    	baseMenu.update();
    	}catch(Exception e){

    		// Built on the first failing call; the new menu is first updated on the next call.
    		baseMenu = new BaseMenu((short)this.getWidth(), (short)this.getHeight());
        }
    	
    	//update components
    	updateFace();
    	
    }
    
    private void updateFace(){
    	
        try{
            // This throws while either menu is null; the catch builds the left menu and loads the
            // mosaic once, while menuCenterFace is created further down.
            faceCompleteMenu.update(mainActivity, menuCenterFace.getFaceList());
            }catch(Exception e){
            	if(faceCompleteMenu==null)
            		faceCompleteMenu = new FaceCompleteMenu(context, (short)this.getWidth(), (short)this.getHeight(), mainActivity.app_show);
            	
            	if(mosaicList==null){
            		MosaicDefinitions mosaicDefinitions = new MosaicDefinitions();
                	mosaicList = mosaicDefinitions.getMosaic((short)100);
            	}
            	
            	}
        
        try{
            mainRightMenu.update(mainActivity, context, null, menuCenterFace.getFaceList(), faceCompleteMenu);
            }catch(Exception e){			

            	// Any exception from the right menu's update, not only a null menu, replaces it
            	// with a new instance.
            	mainRightMenu =  new MainRightMenu(context, (short)this.getWidth(), (short)this.getHeight());

            }
        
        try{
    	baseMenuComplementary.update();
    	}catch(Exception e){
    	    // The loading text follows the same language check as the dialogs.
    	    AppLanguage apl = new AppLanguage();
    	    if(apl.getLanguage().contains("POR"))
    	    	baseMenuComplementary = new BaseMenuComplementary("Aguarde, carregando...", (short)this.getWidth(), (short)this.getHeight());
    	    else
    	    	baseMenuComplementary = new BaseMenuComplementary("Please wait while loading.", (short)this.getWidth(), (short)this.getHeight());

        }
        
        try{
            // true means the mosaic was taken; the list is dropped and is loaded again only if the
            // left menu's update later throws.
            if(menuCenterFace.update(mainActivity, mosaicList))
            	mosaicList = null;
            }catch(Exception e){ 
            		menuCenterFace = new MenuCenterFace((short)this.getWidth(),(short)this.getHeight());

            } 
    }

    public void onPause() {
    }

    public void onResume(){
           
    	try{
    		    if(!mainActivity.thread.isAlive()){
    		    	// A Thread cannot be started twice, so a terminated one is replaced by a new
    		    	// MainThread.
    		    	if(mainActivity.thread.getState() == Thread.State.TERMINATED){
    		    		mainActivity.thread = new MainThread(getHolder(), this);
    		        	mainActivity.thread.setRunning(true);
    		            mainActivity.thread.start();
    		    	}
    		    	
    		    	// Clearing the flag keeps surfaceCreated from starting another thread.
    		    	firstEntrance = false;
    		    }
    	}catch(Exception e){}
    	
    }
    
}
