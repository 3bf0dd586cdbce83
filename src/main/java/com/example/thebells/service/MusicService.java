/*
 * A Service that plays audio through the shared BaseApplication.mPlayer. onCreate and onStart each
 * stop and reset the player, set BaseApplication.singUrl as the source and prepare asynchronously.
 * onBind does the same with path1 and returns null. A first start runs onCreate then onStart
 * through the default onStartCommand, so the player is prepared twice in a row. Each callback
 * shows a Toast and logs at error level.
 */
package com.example.thebells.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.example.thebells.application.BaseApplication;

public class MusicService extends Service{
	private  static  String  TAG  =  "MusicService";    
	public  String path ="http://media.tones.example/20150511/68ec52190fa448d489863a9524c06d42.mp3";
	/**
	 * This is the source that onBind plays.
	 */
	public  String path1 ="http://media.tones.example/20150413/7/4eb607ce95bc4d0dafd9d75815bca2e0.aac";
	@Override
	    public  void  onCreate()  {    
		      Toast.makeText( this ,  "MusicSevice onCreate()" ,  Toast.LENGTH_SHORT).show();
		    Log.e(TAG ,  "MusicSerice onCreate()" );
		    // Stop then reset returns the player to the Idle state, the only state in which
		    // MediaPlayer accepts setDataSource.
		    if (BaseApplication.mPlayer!= null) {
		    	BaseApplication.mPlayer.stop();
		    	BaseApplication.mPlayer.reset();
			}
				try {
					// A failed data source is only printed, and nothing is prepared.
					BaseApplication.mPlayer.setDataSource(BaseApplication.singUrl);
					// prepareAsync returns at once; playback begins only when the prepared
					// listener fires.
					BaseApplication.mPlayer.prepareAsync();
				} catch (Exception e ) {
					e.printStackTrace();
				}
					BaseApplication.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// play_item is 1 just before start() and 2 right after it.
							BaseApplication.play_item = 1;
							BaseApplication.mPlayer.start();
							BaseApplication.play_item=2;
						}
					});	
			
			
		    super .onCreate();    
		    }
		   
		     @Override
		    public  void  onStart(Intent intent,  int  startId)  {    
		                Toast.makeText( this ,  "MusicSevice onStart()" ,  Toast.LENGTH_SHORT).show();
		             Log.e(TAG ,  "MusicSerice onStart()" );
		             // This repeats the onCreate sequence, so each start command restarts playback
		             // from singUrl.
		             if (BaseApplication.mPlayer!= null) {
		 		    	BaseApplication.mPlayer.stop();
		 		    	BaseApplication.mPlayer.reset();
		 			}
		 				try {
		 					BaseApplication.mPlayer.setDataSource(BaseApplication.singUrl);
		 					BaseApplication.mPlayer.prepareAsync();
		 				} catch (Exception e ) {
		 					e.printStackTrace();
		 				}
		 					BaseApplication.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		 						@Override
		 						public void onPrepared(MediaPlayer mp) {
		 							BaseApplication.play_item = 1;
		 							BaseApplication.mPlayer.start();
		 							BaseApplication.play_item=2;
		 						}
		 						
		 					});	
		                 super .onStart(intent,  startId);    
		                 }
		    
		   
		     @Override
		    public  void  onDestroy()  {    
		            Toast.makeText( this ,  "MusicSevice onDestroy()" ,  Toast.LENGTH_SHORT).show();
	        		Log.e(TAG ,  "MusicSerice onDestroy()" );
	        		// The player ends stopped and reset on both branches.
	        		if (!BaseApplication.mPlayer.isPlaying()) {
						if (BaseApplication.mPlayer != null) {
							BaseApplication.mPlayer.stop();
							BaseApplication.mPlayer.reset();
						}
        		}else{
        			BaseApplication.mPlayer.stop();
        			BaseApplication.mPlayer.reset();
        		}
		                 super .onDestroy();    
		                }
		    
		     @Override
		    public  IBinder onBind(Intent intent)  {    
		                Toast.makeText( this ,  "MusicSevice onBind()" ,  Toast.LENGTH_SHORT).show();
		             Log.e(TAG ,  "MusicSerice onBind()" );
		             if (BaseApplication.mPlayer != null) {
		            	 BaseApplication.mPlayer.stop();
		            	 BaseApplication.mPlayer.reset();
		 			}
		 				try {
		 					// Bound clients hear path1 rather than singUrl.
		 					BaseApplication.mPlayer.setDataSource(path1);
		 					BaseApplication.mPlayer.prepareAsync();
		 				} catch (Exception e ) {
		 					e.printStackTrace();
		 				}
		 					BaseApplication.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		 						@Override
		 						public void onPrepared(MediaPlayer mp) {
		 							BaseApplication.play_item = 1;
		 							BaseApplication.mPlayer.start();
		 							BaseApplication.play_item=2;
		 						}
		 					});	
		                 // A null binder gives bound clients no interface to call.
		                 return  null;    
		                }
		   
		     @Override
		    public  boolean  onUnbind(Intent intent)  {    
		               Toast.makeText( this ,  "MusicSevice onUnbind()" ,  Toast.LENGTH_SHORT).show();
		            Log.e(TAG ,  "MusicSerice onUnbind()" );
		            // The player is only stopped here, without reset. The default onUnbind returns
		            // false, so onRebind is not requested.
		            BaseApplication.mPlayer.stop();
		                 return  super .onUnbind(intent);    
		                }
	
}
