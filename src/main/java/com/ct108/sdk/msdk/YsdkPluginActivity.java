/*
 * Forwards the host activity's lifecycle events to YSDKApi. Each forward runs only once
 * YsdkPlugin.isInitialed is true and only logs SDK exceptions. onCreate registers
 * YsdkPlugin.StartServiceReceiver and onDestroy unregisters it, so the two calls must come as a
 * pair.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ct108.plugin.IPluginActivity;
import com.tencent.ysdk.api.YSDKApi;

public class YsdkPluginActivity extends IPluginActivity {


  private Activity mActivity = null;
  private long pauseTime = 0l;
  private YsdkPlugin.StartServiceReceiver mStartServiceReceiver;

  public YsdkPluginActivity(Activity activity) { super(activity); mActivity = activity; }

  @Override
  public void onCreate()
  {
    // The action is the package name with "YSDKPAY" appended and no separator, matching the check
    // in StartServiceReceiver.
    IntentFilter payResuyltFilter = new IntentFilter(mActivity.getPackageName()+"YSDKPAY");
    mStartServiceReceiver = new YsdkPlugin.StartServiceReceiver();
    mActivity.registerReceiver(mStartServiceReceiver,payResuyltFilter);
  }

  @Override
  public void onResume()
  {
      if(YsdkPlugin.isInitialed){
          try{
              YSDKApi.onResume(mActivity);
          }catch (Exception e){
              Log.e("YSDK","msdk onResume failed",e);
          }
      }

  }

  @Override
  public void onStop()
  {
      if(YsdkPlugin.isInitialed){
          try{
              YSDKApi.onStop(mActivity);
              Log.d("YSDK","msdk onStop");
          }catch (Exception e){
              Log.e("YSDK","msdk onStop failed",e);
          }
      }

  }

  @Override
  public void onPause()
  {
      if(YsdkPlugin.isInitialed){
          try{
              YSDKApi.onPause(mActivity);
              // Records the pause time in whole seconds since the epoch, and only after YSDK's
              // onPause returns without throwing.
              pauseTime =System.currentTimeMillis()/1000;
              Log.d("YSDK","msdk onPause");
          }catch (Exception e){
              Log.e("YSDK","msdk onPause failed",e);
          }
      }

  }

  @Override
  public void onDestroy()
  {
      // Unregistering does not depend on isInitialed, because registering in onCreate did not
      // either.
      mActivity.unregisterReceiver(mStartServiceReceiver);
      if(YsdkPlugin.isInitialed){
          try{
              YSDKApi.onDestroy(mActivity);
              Log.d("YSDK","msdk onDestroy");
          }catch (Exception e){
              Log.e("YSDK","msdk onDestroy failed",e);
          }
      }
  }

  @Override
  public void finish()
  {
  }

  @Override
  public void onNewIntent(Intent intent) {
      if(YsdkPlugin.isInitialed){
          try{
              // Each new intent that reaches the activity goes to YSDK, as the launch intent did
              // during init.
              YSDKApi.handleIntent(intent);
              Log.d("YSDK","msdk onNewIntent");
          }catch (Exception e){
              Log.e("YSDK","msdk onNewIntent failed",e);
          }
      }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(YsdkPlugin.isInitialed){
          try{
              // Activity results are handed to YSDK unchanged, with any exception only logged.
              YSDKApi.onActivityResult(requestCode, resultCode, data);
              Log.d("YSDK","msdk onActivityResult");
          }catch (Exception e){
              Log.e("YSDK","msdk onActivityResult failed",e);
          }
      }
  }

  @Override
  public void onRestart() {
      if(YsdkPlugin.isInitialed){
          try{
              YSDKApi.onRestart(mActivity);
              Log.d("YSDK","msdk onRestart");
          }catch (Exception e){
              Log.e("YSDK","msdk onRestart failed",e);
          }
      }
  }
}
