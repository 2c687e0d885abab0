/*
 * Declares the native player entry points. InitPlayer registers a JFGPlayerCallback and returns a
 * handle, which every other method except MergeFile takes as self. The native side reports
 * readiness with duration and frame size, failure, completion and progress through that callback.
 */
package com.talririo.player;

import java.util.List;

/**
 * 
 * @brief    video player 用于处理下载回来的分片文件,并播放
 * @internal
 */
public class JFGPlayer {
	
     public static native long InitPlayer( JFGPlayerCallback userdata );
     public static native void Start( long self);
     public static native void Pause( long self);
     public static native void Resume( long self);
     public static native void Stop( long self);
     public static native void Release( long self);
     public static native void StartRender( long self, Object surface);
     public static native void StopRender(  long self);
     /**
      * Seek takes its position in whole seconds.
      */
     public static native void Seek( long self, int seconds);
     public static native int  MergeFile(List<String> list, String outputFile);
     public static native void SetUrl( long self,String url );

     
     /**
	  * 
	  * @brief JFGPlayerCallback
	  * @internal
	  */
	 public interface JFGPlayerCallback {
	
		 void OnPlayerReady( long self , int  duration, int width, int height );
		
		 void OnPlayerFailed( long userData );
		
		 void OnPlayerFinish( long userData );
		
		 void OnUpdateProgress( long userData, int prog );
	
	 }
}
