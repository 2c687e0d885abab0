/*
 * Runs a repeating callback into a native object on the main thread. The static factory caps the
 * period at 100 ms, and start posts a Runnable to a main-looper Handler. Each tick calls
 * native_onTimerOut with the stored pointer and reposts itself while _running is true; stop
 * removes pending posts and clears the flag.
 */
package com.talririo.panorama;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TimerJni {
	private boolean _running = false;
	private int _time_interval = 25;
	private long _nativeObj = 0;
	
	private static String TAG = "TimerJni";
	
	private TimerJni(long nativeObj, int millsecs)
	{
		_nativeObj = nativeObj;
		_time_interval = millsecs;
		
		// Field initializers, including the null one for _handler declared below, run before this
		// body, so this assignment is the value that is kept.
		_handler = new Handler(Looper.getMainLooper());
	}

	private static int Max_Interval = 100;
	
	static Object nativeStaticCreateTimer(long nativeObj, int millsecs)
	{
		if(millsecs > Max_Interval  ) millsecs = Max_Interval;		
 
		return new TimerJni(nativeObj, millsecs);
	}
	
	public void start() {
		
		if(_nativeObj == 0){
			Log.e(TAG, String.format("Timer error, no native object"));
			
		}
		
		if(_running) {
			Log.w(TAG, "Timer alreay running");
			return;
		}
		
		_handler.postDelayed(_runnable, _time_interval);
		
		_running = true;
	}
	
	public void stop()
	{
		if(!_running) return;
		
		_handler.removeCallbacks(_runnable);
		_running = false;
	}
	
	public boolean isRunning()
	{
		return _running;
	}
	
	private native void native_onTimerOut(long native_obj);    
	

	
	private int test_count = 0;
	
	private Handler _handler = null;
	
	
	private Runnable _runnable = new Runnable() {
	    @Override
	    public void run() 
	    {
	    	try
	    	{
	    		if(_running)
			    {
	    			
	    			native_onTimerOut(_nativeObj);
					

					_handler.postDelayed(this, _time_interval);				
			    }
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	       
	    
	    }
	};

	
	
}
