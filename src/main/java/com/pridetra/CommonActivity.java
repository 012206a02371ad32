/*
 * Runs the game's Cocos2d-x activity. On creation it sets up the XG push service and builds a JSON
 * snapshot of device and app details into NativeHelper.strSysInfo. It also starts IgawCommon
 * tracking. The live instance is kept in a static weak reference for getInstance, and the
 * application context is held statically for getContext. Lifecycle callbacks start and stop the
 * push, IgawCommon and IgawLiveOps sessions, and destruction ends the whole process. Photo results
 * run a chain: a camera or gallery pick, then a 144x144 crop, then JPEG and Base64 encoding that
 * is handed to the native submitUserHead.
 */
package com.pridetra;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.pridetra.ext.InvokeHandler;
import com.pridetra.ext.NativeHelper;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class CommonActivity extends Cocos2dxActivity
{
	/**
	 * Shared static handler; EfunSDKExt posts message 1000 on it one second after a login that
	 * does not succeed.
	 */
	public static final InvokeHandler theMsgHandler = new InvokeHandler();
    /**
     * Weak, so the static holder does not keep a finished activity alive; it is set in onCreate
     * and cleared in onDestroy.
     */
    private static WeakReference<CommonActivity> self = null;
    private static Context context = null;

    /**
     * Stays empty until XGPushConfig returns a token; initCocos2dx reads it, so it must be filled
     * before that call.
     */
    public String tokenXGPush = "";
    public boolean isXGPushRegisted = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	NativeHelper.log("new CommonActivity");

    	// Assigned first, so getContext returns null only before the first onCreate.
    	context = getApplicationContext();

    	String thePackageName = getPackageName();
		NativeHelper.killOtherApp(this,thePackageName);
		
		//屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		self = new WeakReference<CommonActivity>(this);
		
		XGPushConfig.enableDebug(this, false);
		// On API 10 or lower the push service is started explicitly with an intent.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    Context context = getApplicationContext();
		    Intent service = new Intent(context, XGPushService.class);
		    context.startService(service);
		}
		// Read before initCocos2dx runs, so a stored token can be written into the system-info
		// JSON.
		String token = XGPushConfig.getToken(this);
		if(!TextUtils.isEmpty( token)) {
		    tokenXGPush = token;
		}
		
        initCocos2dx();
        
        com.igaworks.IgawCommon.startApplication(this);
        
        // The meta-data value must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException out of onCreate.
        XGPushConfig.setAccessId(this,Long.parseLong(NativeHelper.getMetaData("XG_V2_ACCESS_ID")));
        XGPushConfig.setAccessKey(this,NativeHelper.getMetaData("XG_V2_ACCESS_KEY"));
        
    }

    
    public static Context getContext() {
   	return context;
   }
    
    

   /**
    * Uses the saved machine code as the IgawCommon user id, then requests LiveOps popup resources
    * (the result is only logged), and finally initializes LiveOps.
    */
   public void initSDK(String strSessionId, String strServerId){
	   NativeHelper.log("initSDK");
       String machinecode = NativeHelper.getValue("ww3.saved.machinecode");
       NativeHelper.log(machinecode);
       com.igaworks.IgawCommon.setUserId(machinecode);
       
       com.igaworks.liveops.IgawLiveOps.requestPopupResource(this, new com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener() {
			@Override
			public void onReceiveResource(boolean flag) {
				Log.d("liveops", "isReceivePopupResource? :: " + flag);
			}
		});
       com.igaworks.liveops.IgawLiveOps.initialize(this);
   }
   
   

   /**
    * Looks up a string resource by its name instead of its id; on any failure the exception is
    * logged and "" is returned.
    */
   public String getString(String strResCode) 
   {
        String theRes = "";
        try {	       
        		int nCode = NativeHelper.getResId(getPackageName(), "string", strResCode);
                 // Calls the int overload of Activity.getString, so this is not recursion.
                 theRes = getString(nCode);
     	        NativeHelper.log(strResCode + "="+theRes);
	      } catch (Exception e) {
		    NativeHelper.log(e);
	      }
	      return theRes;
   }
   
   /**
    * Builds the JSON in three stages, each with its own try. A throw drops only the rest of that
    * stage, while keys already put are kept and still serialized.
    */
   private void initCocos2dx() {
   	try {
         NativeHelper.checkSys();
        } catch (Exception e) {
            NativeHelper.log(e);
        }
   	  
        JSONObject json=null;
        try {
        	       // Created as the first step of the try, so later stages run whenever
        	       // construction itself succeeded.
        	       json = new JSONObject();
        	       json.put("FINGERPRINT",NativeHelper.sysFINGERPRINT);
        	       json.put("MODEL",NativeHelper.sysMODEL);
        	       json.put("PRODUCT",NativeHelper.sysPRODUCT);
        	       json.put("PackageName",getPackageName());
        	       json.put("VersionCode",NativeHelper.getVersionCode());
        	       json.put("VersionName",NativeHelper.getVersionName());
        	       json.put("BuildSerial", Build.SERIAL);
        	       // The same API level is also written under "SDK_INT" below.
        	       json.put("SDK",  Build.VERSION.SDK_INT);
        	       json.put("DeviceName", NativeHelper.getDeviceName());
        	       json.put("DeviceVersion", NativeHelper.getDeviceVersion());
        	       json.put("Country", NativeHelper.getCountry());
        	       json.put("Language", NativeHelper.getLanguage());
        	       json.put("ChannelName", NativeHelper.getMetaData("ChannelName"));
        	       json.put("SDK_INT", Build.VERSION.SDK_INT);
              } catch (Exception e) {
                    NativeHelper.log(e);
              }
        if (json!=null) {
        	try {
	        	json.put("IMEI", NativeHelper.getIMEI());
	            json.put("AndroidId", NativeHelper.getAndroidId());
	            json.put("MacAddress", NativeHelper.getMacAddress());
	            json.put("Mail", NativeHelper.getMailAddress());
	            json.put("SimType", NativeHelper.getSimType());
	            json.put("WifiApn", NativeHelper.getWifiApnName());
	            json.put("Memory", getMemoryInfo());
        	}catch(Exception e) {
        		 NativeHelper.log(e);   
        	}        	
        }
        if (json!=null){
        	try {
	             json.put("ImageCache", NativeHelper.getImageCachePath());
	             // The push token and the referrer are added only when non-empty, so those keys
	             // may be absent.
	             if(!TextUtils.isEmpty(tokenXGPush))
	                 json.put("tokenXGPush", tokenXGPush);
	              String refStr=NativeHelper.getValue("psreferrer");
	             if (!TextUtils.isEmpty(refStr)) {
           		      json.put("referrer",refStr);
                  }
        	}catch(Exception e) {
       		  NativeHelper.log(e);   
        	}
        }
        if (json!=null){
        	try {
                    // Publishes the snapshot through a static field of NativeHelper rather than
                    // returning it.
                    NativeHelper.strSysInfo = json.toString();        
                    NativeHelper.log(NativeHelper.strSysInfo);
        	}catch(Exception e) {
        		  NativeHelper.log(e);   
        	}
        } 
    }

   
    /**
     * Returns the system's currently available memory in bytes, taken from
     * ActivityManager.MemoryInfo.availMem.
     */
    private long getMemoryInfo() {
        // 获得ActivityManager服务的对象
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 获得MemoryInfo对象
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        // 获得系统可用内存，保存在MemoryInfo对象上
        mActivityManager.getMemoryInfo(mMemoryInfo);
        long memSize = mMemoryInfo.availMem;

        return memSize;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public static CommonActivity getInstance() {
        // Returns null before the first onCreate, after onDestroy, or once the activity has been
        // garbage-collected.
        return self == null ? null : self.get();
    }

    @Override
	protected void onResume() {
		super.onResume();
		Log.d("debug", "----------------Base.onResume-----------------");
		
		// Paired with onPause: push tracking and the IgawCommon session start here and end there.
		XGPushManager.onActivityStarted(this);
		
		com.igaworks.IgawCommon.startSession(this);
		
		//live ops
        com.igaworks.liveops.IgawLiveOps.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "----------------Base.onPause-----------------");
		
		XGPushManager.onActivityStoped(this);
        
        com.igaworks.IgawCommon.endSession();
	}
	
	@Override
    protected void onDestroy() {
    	Log.d("debug", "----------------Base.onDestroy-----------------");
        super.onDestroy();
        
        // Cleared before the process is killed; nothing after killProcess can rely on running.
        self = null;
        //直接退出 app
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		Log.d("debug", "----------------Base.onNewIntent-----------------");
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest one.
		setIntent(intent);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("debug", "onActivityResult, request:" + requestCode + ", result:" + resultCode);
		
		// Starts false, so onPhotoSelect always runs; only unhandled codes reach the base
		// implementation.
		boolean res = false;
		
		if (!res ) {
			res = onPhotoSelect(requestCode, resultCode, data);
		}
		if (!res) {
			Log.d("debug", "At last, call Activity.onActivityResult with " + requestCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onStart() {
		Log.d("debug", "----------------AppMainUI.onStart-----------------");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d("debug", "----------------AppMainUI.onStop-----------------");
		super.onStop();
	}
	

	/**
	 * Returns true only for an OK result with one of the three photo request codes. Both the
	 * camera and the gallery results lead to a crop under 2016080203, whose result is then saved.
	 */
	protected boolean onPhotoSelect(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
	        	case 2016080201://拍照返回
	        		{
		        		// Reads a fixed file in the external storage root instead of the result
		        		// intent, so the camera must have written its picture there.
		        		File imageFile=new File(Environment.getExternalStorageDirectory(),"tmpCamera.jpg");
		        		uri = Uri.fromFile(imageFile);
		        		doPhotoZoom(uri,2016080203);
	        		}
	        		break;
	        	case 2016080202://选择图片返回
	            	// The gallery returns the picked image's Uri in data; a null data or Uri means
	            	// no crop is started, though the code still counts as handled.
	            	if (data != null){
	            		uri = data.getData();
	            		if (uri!=null)
	            		 doPhotoZoom(uri,2016080203);
	            	}
	            	break;
	        	case 2016080203: // 处理结果
              	    // A crop result with null data is skipped but still returns true.
              	    if (data != null)
	        		   doPhotoSave(data);
	        		break;
	        	default:
	        		return false;
	        }
		} else {
			return false;
		}
		
		return true;
	}
	
    /**
     * Reads the bitmap that the crop placed under "data" because of return-data. It is compressed
     * at JPEG quality 85, Base64-encoded with line breaks (DEFAULT), and sent with the upload URL
     * and auth held by InvokeHandler. Missing extras or a missing bitmap sends nothing.
     */
    public void doPhotoSave(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
            	ByteArrayOutputStream image_path = new ByteArrayOutputStream();
            	photo.compress(Bitmap.CompressFormat.JPEG, 85, image_path);
	
	            String strImage = Base64.encodeToString(image_path.toByteArray(), Base64.DEFAULT);
	            
	            submitUserHead(InvokeHandler.upLoadHeadImageUrl,InvokeHandler.upLoadHeadImageAuth,strImage);
            }
        } 
    }
    
   
    /**
     * Asks for a square 1:1 crop scaled to 144x144, with the bitmap returned inside the result
     * intent; resValue becomes the request code seen in onPhotoSelect. Exceptions such as no crop
     * activity are logged.
     */
    public void doPhotoZoom(Uri uri,int resValue) {
    	try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 144);
			intent.putExtra("outputY", 144);
			intent.putExtra("return-data", true);
			
			startActivityForResult(intent, resValue);
    	}catch(Exception e) {
    		  NativeHelper.log(e);   
    	}
    }

    /**
     * Implemented in native code and receives the Base64 JPEG text.
     */
    public native void submitUserHead(String strUrl, String strAuth,
			String strImage);
 
	/**
	 * Empty hook kept for subclasses to override.
	 */
	public void handleMessage(int nType, Bundle data) 
	{		
	}
	
	public void onPurchaseFinish(final Object obj) {
	}
}
