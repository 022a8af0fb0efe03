/*
 * Runs SDK initialization in the background and then updates the login activity with the outcome.
 * doInBackground calls SdkInitializer.initialize with the activity's base context, and
 * onPostExecute passes the returned InitResult to onInitResult. On success the activity is marked
 * initialized, its root view and login views are set up, the title bar is hidden and a LoginView
 * is pushed. On failure an error text and the confirm button are shown instead.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.facebook.FacebookSdk;

/**
 * SDK Init task.
 */
class SdkInitTask extends AsyncRequestTask {

    final LoginActivity activity;

    SdkInitTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * The rotating image is stopped and hidden, and support contacts are shown, whatever the
     * result. A null result leaves the screen in that state with no message and no confirm button.
     */
    protected void onInitResult(InitResult result) {
    	activity.rotateImage.clearAnimation();
    	activity.rotateImage.setVisibility(View.GONE);
    	activity.setSupportContactsVisibility(View.VISIBLE);
        if(result != null){
        	if(InitResult.INIT_SUCCEEDED == result.code){
	        	Logger.log("Sdk Initilization is done");
	        	activity.isInitialized = true;
	            activity.setContentView(activity.rootView);
	        	activity.initLoginViews();
	        	activity.titleBar.setVisibility(View.GONE);
	        	// Facebook SDK is initialised only when a Facebook app id is set.
	        	if(AppSignature.facebookAppId!=null&&!"".equals(AppSignature.facebookAppId)){
	        		FacebookSdk.sdkInitialize(activity.getApplicationContext());
	        	}
	        	
	        	activity.pushView(new LoginView(activity, activity.isTranslucent));
        	}else{
	        	// A description equal to the known network-or-server error is replaced by a
	        	// localized string, and any other description is shown to the user unchanged.
	        	if(InitResult.INIT_NETWORK_OR_SERVER_ERROR.equalsIgnoreCase(result.desc))
	        		activity.displayText.setText(MessageUtil.getString(activity.getBaseContext(), ResUtil.getStringId(activity.context,"cmge_sdk_init_network_server_error")));
	        	else
	        		activity.displayText.setText(result.desc);
	        	
	        	activity.confirmButton.setVisibility(View.VISIBLE);
	        	activity.displayText.setVisibility(View.VISIBLE);
        	}
        }
    }

    @Override
    protected void onPreExecute() {
		
    }

    @Override
    protected void onPostExecute(Object result) {
        onInitResult((InitResult)result);
    }

    @Override
    protected Object doInBackground(){
        return initSdk();
    }

    protected InitResult initSdk() {
        return SdkInitializer.initialize(activity.getBaseContext());
    }
    
}
