/*
 * Dispatches integer-coded requests onto this handler's thread; each request carries a Bundle of
 * string arguments under the keys "msg1" to "msg4". Every message is handed to CommonActivity
 * first. The matching branch then shows a dialog, opens an image picker, forwards analytics or
 * live-ops calls, or updates shared static state: the upload URL and auth, a config map, and the
 * button and GL-size fields on Cocos2dxGLSurfaceView. An exception from any branch is logged here
 * and not rethrown.
 */
package com.pridetra.ext;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;
import com.igaworks.liveops.IgawLiveOps;
import com.pridetra.CommonActivity;
import com.pridetra.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class InvokeHandler extends Handler {
	/**
	 * Written only by code 8, before the camera or album picker is opened; because it is static,
	 * the value outlives this handler instance.
	 */
	public static String upLoadHeadImageUrl = null;
	public static String upLoadHeadImageAuth = null;
	/**
	 * Stays null until code 103 or 104 first runs. Both create it with sys=android, and that entry
	 * stays until a code 104 message sends the key "sys".
	 */
	private static HashMap<String, String> config = null;
	
	@Override
	public final void handleMessage(Message msg) {
		try{
			// If obj is not a Bundle, the cast throws and the outer catch logs it. If obj is null,
			// only the branches that read data fail.
			Bundle data = (Bundle)msg.obj;
			
			NativeHelper.log("HandleMessage:" + msg.what);
			
			// The activity receives every code, including codes that no branch below handles.
			CommonActivity.getInstance().handleMessage(msg.what, data);
			
			if( msg.what == 1 ) {
				// restart app
				NativeHelper.restart();
				
			}
			else if( msg.what == 2 ) {
				// exit app
				NativeHelper.exitApp();
				
			}
			else if( msg.what == 3 ) {				
				// If getMetaData returns null, the equals calls below throw, the outer catch logs
				// the error, and no dialog is shown.
				String theChannelName = NativeHelper.getMetaData("ChannelName");
				
				CommonActivity activity = CommonActivity.getInstance();
				// These three channels take their dialog text from another package's string
				// resources, found by name through getResId; all other channels use the app's own
				// strings.
				if(theChannelName.equals("onestore") || theChannelName.equals("korean") || theChannelName.equals("payletter")){
					//log out confirm
					int logout_confirm_message = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "logout_confirm_message");
					int confirm = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "confirm");
					int cancel = NativeHelper.getResId("com.naver.glink.android.sdk", "string", "cancel");
					NativeHelper.showAlertDialog(null, activity.getString(logout_confirm_message), activity.getString(confirm), activity.getString(cancel));
				}
				else{
					//---log out confirm
					NativeHelper.showAlertDialog(null, 
							activity.getString(R.string.logout_confirm_title), 
							activity.getString(R.string.logout_confirm_confirm), 
							activity.getString(R.string.logout_confirm_cancel));
				}
			}
			else if( msg.what == 8 ) {
				String strSessionId = data.getString("msg1");
				String selectType = data.getString("msg2");
				String theUrl = data.getString("msg3");
				String theAuth = data.getString("msg4");
				
				// A value counts as missing when it is null or the literal "undefined". A
				// selectType other than "1" or "2" still stores the URL and auth but opens no
				// picker.
				if( strSessionId != null && !strSessionId.equals("undefined") &&
					selectType != null && !selectType.equals("undefined") &&
					theUrl != null && !theUrl.equals("undefined") &&
					theAuth != null && !theAuth.equals("undefined") ) {
					upLoadHeadImageUrl = theUrl;
					upLoadHeadImageAuth = theAuth;
					if( selectType != null && selectType.equals("1") )
						NativeHelper.showPicturePickerByCamera();
					else if( selectType != null && selectType.equals("2") )
						NativeHelper.showPicturePickerByAlbum();
				}
			}
			else if( msg.what == 9 ) {
				String strSessionId = data.getString("msg1");
				String strServerId = data.getString("msg2");
				
				NativeHelper.log("initSDK:"+ strSessionId );
				NativeHelper.log("initSDK:" + strServerId );
				
				CommonActivity activity = CommonActivity.getInstance();
				
				activity.initSDK(strSessionId, strServerId);
			}
			else if(msg.what == 100) {   //eventcode, extensionstring
				String strEventCode = data.getString("msg1");
				String strEventMsg = data.getString("msg2");
				
				// Only the three event codes below are forwarded; any other code is only logged.
				if(strEventCode != null && strEventMsg != null) {
					NativeHelper.log("IgawAdbrix, " +strEventCode +"=" +strEventMsg);
					
					if( "firstTimeExperience".equals(strEventCode) ) {
						IgawAdbrix.firstTimeExperience(strEventMsg);
					}
					else if( "switchScene".equals(strEventCode) ) {
						IgawAdbrix.retention(strEventMsg);
					}
					else if( "levelup".equals(strEventCode) ) {
						IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.COHORT_1, strEventMsg);
					}			
				}
			}
			else if(msg.what == 101) {  //popup
				String strPopup = data.getString("msg1");
				
				NativeHelper.log(strPopup);
				NativeHelper.log("IgawLiveOps.showPopUp");
				// An empty or "undefined" name falls back to "noticepopup".
				if( TextUtils.isEmpty(strPopup) || strPopup.equals("undefined")){
					strPopup = "noticepopup";
				}
				IgawLiveOps.showPopUp(CommonActivity.getInstance(), strPopup, null);	
			}
			else if(msg.what == 102) {
				String strTarget = data.getString("msg1");
				String strValue = data.getString("msg2");
				// The raw string is always sent first. For ServerId or SessionId it is also sent
				// as a long under an n-prefixed key. A parse failure is caught by the inner try,
				// so the string call already made still stands.
				IgawLiveOps.setTargetingData(CommonActivity.getInstance(), strTarget, strValue);
				
				try {
					if("ServerId".equals(strTarget)) 
						IgawLiveOps.setTargetingData(CommonActivity.getInstance(), "nServerId", Long.parseLong(strValue));
					else if("SessionId".equals(strTarget)) 
						IgawLiveOps.setTargetingData(CommonActivity.getInstance(), "nSessionId", Long.parseLong(strValue));
				}
				catch (Exception e) {
					NativeHelper.log(e);
				}
			}
			else if(msg.what == 103) { // reset config
				if(config != null) {
					config.clear();
				}else {
					config = new HashMap<String, String>();
				}
				// After a reset the map holds exactly one entry.
				config.put("sys", "android");
			}
			else if(msg.what == 104) { // add config entry
				// Creating the map lazily lets entries be added without a prior 103.
				if(config == null) {
					config = new HashMap<String, String>();
					config.put("sys", "android");
				}
				String key = data.getString("msg1");
				String value = data.getString("msg2");
				if( key != null && !key.equals("undefined") && 
					value != null && !value.equals("undefined") )
					config.put(key, value);
			}
			else if(msg.what == 105) {   // set character button bounds
				String strX = data.getString("msg1");
				String strY = data.getString("msg2");
				String strWidth = data.getString("msg3");
				String strHeight = data.getString("msg4");
				
				if(!TextUtils.isEmpty(strX) && !TextUtils.isEmpty(strY) && 
						!TextUtils.isEmpty(strWidth) && !TextUtils.isEmpty(strHeight)) {
					NativeHelper.log("(" +strX+","+strY+","+strWidth+","+strHeight+")");
					
					// A non-numeric value throws here, and the previous rectangle is kept.
					// Example: x=10, y=20, width=100, height=50 gives Rect(10, 20, 110, 70).
					int x = Integer.parseInt(strX);
					int y = Integer.parseInt(strY);
					int width = Integer.parseInt(strWidth);
					int height = Integer.parseInt(strHeight);
															
					Cocos2dxGLSurfaceView.theCharBtnPos = new Rect(x, y, x+width, y+height);
				}
			}
			else if(msg.what == 106) { // clear character button bounds
				Cocos2dxGLSurfaceView.theCharBtnPos = null;
			}
			else if(msg.what == 107) {   // set GL surface size once
				// Only the first valid size is stored; while theGLSize is non-null, later 107
				// messages are ignored.
				if(Cocos2dxGLSurfaceView.theGLSize == null) {
					String strWidth = data.getString("msg1");
					String strHeight = data.getString("msg2");
					
					if(!TextUtils.isEmpty(strWidth) && !TextUtils.isEmpty(strHeight)) {
						NativeHelper.log("(" +strWidth+","+strHeight+")");
						
						int width = Integer.parseInt(strWidth);
						int height = Integer.parseInt(strHeight);
																
						Cocos2dxGLSurfaceView.theGLSize = new Point(width, height);
					}
				}										
			}
			
		}catch(Exception e){
			NativeHelper.log(e);
		}
	}
	
}
