/*
 * Hosts the game in a fullscreen landscape window: onCreate stacks the game panel and a
 * bottom-aligned ad banner in a RelativeLayout, and the lifecycle callbacks pause, resume and
 * destroy the banner along with the activity. The drawing thread lives in the public thread field,
 * which the panel creates and restarts and which onPause stops through setRunning(false). The
 * other public methods are called by the panel and its menus to show or hide the banner, open
 * links and put up dialogs, some of whose buttons report back to the menu that asked. Dialog texts
 * are Portuguese when the reported language contains "POR" and English otherwise.
 */
package com.solvanor.app.facetrick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import menu.center.mosaic.MenuCenterMosaic;
import menu.rightside.MainRightMenu;

import misc.AppLanguage;

public class MainActivity extends Activity{

    
    private MainGamePanel mainGamePanel;
    /**
     * Set to 0 in onCreate; downloadGridTrick branches on it and the panel passes it to the face
     * menu it creates.
     */
    public int app_show;   
    /**
     * Drawing thread shared with MainGamePanel, which creates and restarts it; it is null until
     * the panel's surface is first created, so uses here sit in try blocks.
     */
    public MainThread thread;
    /**
     * Layout for the banner: wrap content, pinned to the bottom of the RelativeLayout.
     */
    public RelativeLayout.LayoutParams lp;
    public AdView adView;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         
        // The window feature and flags below must be set before setContentView at the end of this
        // method, or requestWindowFeature throws.
        super.onCreate(savedInstanceState);
        
        //turn title off
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //lock landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        //hide status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    

        //set musics volume    
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
        //create the ad banner
        try{
	   	    // Banner creation is guarded so a failure leaves adView null and onCreate still goes
	   	    // on to show the game panel; later ad calls either check for null or catch.
	   	    adView = new AdView(this);
	   	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	   	    adView.setAdSize(AdSize.SMART_BANNER);        
        }catch(Exception e){}
        
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
    	try{
    	adView.setLayoutParams(lp);
    	} catch (Exception e){}
    	
    	//initialize the main views
    	mainGamePanel = new MainGamePanel(this, this);
    	RelativeLayout l = new RelativeLayout(this);
    	
        //show main views
    	try{
        // The panel is added first so it stays in the layout even if the banner steps after it
        // throw; the banner, added later, draws above the panel at the bottom edge.
        l.addView(mainGamePanel);
        l.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build(); // Create an ad request.
        adView.loadAd(adRequest);
        } catch (Exception e){}
        
        try{
    		app_show = 0;
        }catch(Exception e){}
         
         // The layout is shown whether or not the ad steps succeeded.
         setContentView(l);
         
     }
     
     /**
      * Makes the banner visible and resumes it, posting the work with runOnUiThread so any thread
      * can call this; a null banner is skipped.
      */
     public void showAd(){
 		try{
 			final AdView adLayout = adView;
 			this.runOnUiThread(new Runnable() {

 			    @Override
 			    public void run() {
 			    	if(adLayout!=null){
 						adLayout.setEnabled(true);
 						adLayout.setVisibility(View.VISIBLE);
    					adLayout.resume();
 					}
 				}
 		 	});
 		} catch(Exception e){}
 	}

 	/**
 	 * Reverse of showAd on the UI thread: pauses the banner and sets it GONE so it takes no layout
 	 * space.
 	 */
 	public void hideAd(){
 		try{
 			final AdView adLayout = adView;
 			this.runOnUiThread(new Runnable() {

 			    @Override
 			    public void run() {
 			    	if(adLayout!=null){
   					   	adLayout.pause();
   					   	adLayout.setEnabled(false);
  						adLayout.setVisibility(View.GONE);
 					}
 			    }
 		 	});
 		} catch(Exception e){}
 	}

    @Override
    public void onResume() {
    	 
    	super.onResume();
    	 
        // Lets the panel start a new drawing thread if the old one has finished since onPause.
        mainGamePanel.onResume();
   	    	    
	    try{
	    	if(adView!=null)
	    		adView.resume();
   	    } catch(Exception e){} 
    }
    
    @Override
    public void onPause(){
      super.onPause();
      
      try{
      if(adView!=null)
    	 adView.pause();
      } catch(Exception e){}
       
      try{
    	  // This only asks the loop to stop; the thread ends on its own, and the panel's
    	  // surfaceDestroyed waits for it with join. A null thread throws here and is caught.
    	  if(thread.isAlive()){
    		  thread.setRunning(false);
          }
      }catch(Exception e){}
    }
    
    @Override
    public void onStop() {
    	 
        super.onStop();
    }
    
    @Override
    public void onStart() {
        
       super.onStart();

    }
    
    @Override
    public void onRestart() {
        
       super.onRestart();     

    }
    
    @Override
    public void onBackPressed() {
        
       super.onBackPressed();     

    }
        
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	 
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onDestroy() {    	 
    	 // The banner is destroyed before the activity itself is torn down.
    	 try{
    	 if(adView!=null)
    	 adView.destroy();
    	 } catch(Exception e){}
         super.onDestroy();
    }
    
    /**
     * Opens the address with whatever app handles ACTION_VIEW for it, such as a browser;
     * startActivity throws to the caller if none does.
     */
    public void openInternetAdress(String adress){
 	   
 	   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adress));
 	   startActivity(i);
    }
    
    /**
     * Asks the user to confirm a right-menu option: opt 1 gives the rating request, any other
     * value the clear-frame question. Only the positive button acts, handing the same opt back to
     * optionAccepted, so opt 3 shows the clear-frame text and reports 3. The negative button and
     * the back key just close the dialog.
     */
    public void rightMenuActions(final byte opt, final MainRightMenu menuRight){
    	String strAlertTitle = null, strAlertText = null, bt01 = null, bt02 = null;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	if(opt==1){
        AppLanguage apl = new AppLanguage();
        if(apl.getLanguage().contains("POR")){
  		   strAlertTitle = "5 estrelas";
  		   strAlertText = "Precisamos de sua ajuda para aumentar a nota do FaceTrick na Play Store! " +
     		   "Caso goste do app, nos dê 5 estrelas, é rápido e fácil! Muito obrigado!";
  		   bt01 = "SIM! Vou ajudar!"; 
  		   bt02 = "Não, obrigado. :(";
   	    }else{
   	  	   strAlertTitle = "5 stars";
  		   strAlertText = "We need your help to increase FaceTrick's grade at Play Store! " +
     		   "If you like it, give us 5 stars, it's easy and fast! Thank you very much!";
  		   bt01 = "YES! I'll help!"; 
   		   bt02 = "No, thanks. :(";
 	    }
    	}else{
       	   AppLanguage apl = new AppLanguage();
       	   if(apl.getLanguage().contains("POR")){
     		  strAlertTitle = "confirmar";
     		  strAlertText = "Limpar o quadro? Qualquer alteração não salva será perdida.";
     		  bt01 = "sim"; 
     		  bt02 = "não";
     	    }else{
     	  	  strAlertTitle = "confirm";
     		  strAlertText = "Clear frame? Any unsaved change will be lost.";
     		  bt01 = "ok"; 
     		  bt02 = "cancel";
     	    } 
    	}
    	
    	builder.setTitle(strAlertTitle);
    	builder.setMessage(strAlertText);   

    	builder.setPositiveButton(bt01, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                
            	menuRight.optionAccepted(opt);

             }
          });

    	builder.setNegativeButton(bt02, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

             }
          });

    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Shows a dialog promoting another app, with texts chosen by the language check alone. Either
     * branch on app_show builds a dialog whose positive button opens that app's store listing by
     * its package id, and whose negative button just closes it.
     */
    public void downloadGridTrick(){
    	String strAlertTitle = null, strAlertText = null, bt01 = null, bt02 = null;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	{
    		
    	AppLanguage apl = new AppLanguage();
    	
   	    if(apl.getLanguage().contains("POR")){
    		 
    		  if(apl.getLanguage().contains("POR")){
    			   strAlertTitle = "Dog Breeds Like You!";
    			   strAlertText = "Descubra quais são as raças de cachorro que mais se parecem com você! " +
    		   		"Baixe agora grátis na Google Play Store!";
    			   bt01 = "SIM!";
    			   bt02 = "depois";
    		    }else{
    		  	   strAlertTitle = "Dog Breeds Like You!";
    			   strAlertText = "Find out the dog breeds that most look like you! " +
    	    		   "Download now for Free at Google Play Store!";
    			   bt01 = "YES!"; 
    			   bt02 = "later";
    		    }
     	   	 
     	    }else{
     	    	
     	    	    if(apl.getLanguage().contains("POR")){
     	  		 	   strAlertTitle = "Dog Breeds Like You";
     	  		 	   strAlertText = "Descubra quais são as raças de cachorro que mais se parecem com você! " +
     		    		   "Baixe agora grátis na Google Play Store!";
     	  		 	   bt01 = "SIM!";
     	  		 	   bt02 = "depois";
     	  		    }else{
     	  			   strAlertTitle = "Dog Breeds Like You";
     	  			   strAlertText = "Find out the dog breeds that most look like you! " +
     	  	    		   "Download now for Free at Google Play Store!";
     	  			   bt01 = "YES!"; 
     	  			   bt02 = "later";
     		 	    }
     	  		  
     		} 
    	
    	} 
      	
    	builder.setTitle(strAlertTitle);
    	builder.setMessage(strAlertText);   
    	
    	// app_show is set to 0 in onCreate, so this branch is taken unless something changes the
    	// field afterwards.
    	if(app_show==0){
    		
        	   builder.setPositiveButton(bt01, new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface arg0, int arg1) {

                  	   try{
                 	   // The market: scheme is tried first, which only a store app handles; if
                 	   // startActivity throws because none is installed, the same listing is
                 	   // opened through its https address, which a browser can take.
                 	   MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dog.breeds.like.you")));
                 	   } catch (Exception e) {
                 	   MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dog.breeds.like.you")));
                 	   }
                    }
                 });

        	   builder.setNegativeButton(bt02, new DialogInterface.OnClickListener() {

                   public void onClick(DialogInterface arg0, int arg1) {

                    }
                 });
               	
           	   AlertDialog alert = builder.create();
            	   alert.show();
        		
        		}else{
        		
        			builder.setPositiveButton(bt01, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {

                       	   try{
                      	   MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dog.breeds.like.you")));
                      	   } catch (Exception e) {
                      	   MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dog.breeds.like.you")));
                      	   }
                         }
                      });

        			builder.setNegativeButton(bt02, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {

                         }
                      });
                    	
                	   AlertDialog alert = builder.create();
                 	   alert.show();
        		
        		}
    	 
    }
    
    /**
     * Confirms a mosaic selection change. Both buttons report back: positive to
     * userAcceptedNewSelection, negative to userGaveUpNewSeclection. Closing the dialog with the
     * back key calls neither listener, so the menu gets no answer in that case.
     */
    public void mosaicNewSelection(final MenuCenterMosaic menuCenterMosaic){
    	String strAlertTitle = null, strAlertText = null, bt01 = null, bt02 = null;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
   	   AppLanguage apl = new AppLanguage();
   	   if(apl.getLanguage().contains("POR")){
 		  strAlertTitle = "confirmar";
 		  strAlertText = "Mudar seleção? Qualquer alteração não salva será perdida.";
 		  bt01 = "sim"; 
 		  bt02 = "não";
 	    }else{
 	  	  strAlertTitle = "confirm";
 		  strAlertText = "Change selection? Any unsaved change will be lost.";
 		  bt01 = "ok"; 
 		  bt02 = "cancel";
 	    }
    	
    	builder.setTitle(strAlertTitle);
    	builder.setMessage(strAlertText);   
    	
    	builder.setPositiveButton(bt01, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

            	menuCenterMosaic.userAcceptedNewSelection();
            }
         });

    	builder.setNegativeButton(bt02, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

            	menuCenterMosaic.userGaveUpNewSeclection();
            }
         });
   	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Shows a caller-supplied title and text with one ok button that just closes the dialog.
     */
    public void alertBox(String title, String text){
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	builder.setTitle(title);
    	builder.setMessage(text);   

    	builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

            }
         });
   	
    	AlertDialog alert = builder.create();
    	alert.show();
    }
}
