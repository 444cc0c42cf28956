/*
 * Sets up process-wide services once per app process: the database layer, files, the three
 * preference singletons, the image loader and push messaging, and then turns on ZYLog.
 * Application.onCreate runs before any activity is created, so the base activities can read
 * UserSPF for request headers without setting it up themselves. Push events go through the
 * handlers registered in initUMPush: registration changes become broadcasts, custom messages
 * become toasts, and builder id 1 selects the custom notification from getNotifyView. onTerminate
 * releases the database opened in onCreate.
 */
package cn.garteno.wendu.erjian;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.util.ExerciseQuestionSPF;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.db.ActiveAndroid;
import cn.zy.imageloader.core.ImageLoader;
import cn.zy.imageloader.core.ImageLoaderConfiguration;
import cn.zy.imageloader.core.assist.QueueProcessingType;
import cn.zy.log.ZYLog;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class WenDuApplication extends Application {

	/**
	 * String array loaded from R.array.ABC in onCreate; it stays null until then, so static
	 * readers must run after the application has started.
	 */
	public static String[] CODES;

	@Override
	public void onCreate() {
		super.onCreate();

		CODES = getApplicationContext().getResources().getStringArray(R.array.ABC);
		ActiveAndroid.initialize(this);
		FileUtil.getInstance().createFiles(null);
		// Each preference helper gets the application object, which outlives any single activity;
		// ZYActivity.getDefaultHeaders reads the user id through UserSPF.
		UserSPF.getInstance().init(this);
		QuestionSPF.getInstance().init(this);
		ExerciseQuestionSPF.getInstance().init(this);
		initImageLoader();
        
        // 友盟相关初始化，开启debug模式
        initUMPush();

		ZYLog.setEnabled(true);
	}
	

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
		ActiveAndroid.dispose();
	}

	private void initUMPush()
	{	
		PushAgent.getInstance(this).setDebugMode(true);
        PushAgent.getInstance(this).setRegisterCallback(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {                
                // Registration and unregistration both send the same action with no extras, so a
                // receiver learns only that the push state changed, not the registration id.
                Intent intent = new Intent(Constants.CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
            }
        });
        PushAgent.getInstance(this).setUnregisterCallback(new IUmengUnregisterCallback() {
            @Override
            public void onUnregistered(String registrationId) {  
                Intent intent = new Intent(Constants.CALLBACK_RECEIVER_ACTION);
                sendBroadcast(intent);
            }
        });		
		PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {            
	            @Override
	            public void dealWithCustomMessage(final Context context, final UMessage msg) {
	            	
                // The toast and the click tracking are posted to a main-looper Handler so they run
                // on the UI thread, whichever thread delivered the message.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    }
	                });
	            }	            
	
	            @Override
	            public Notification getNotification(Context context, UMessage msg) {	
                // Builder id 1 gets the custom layout from getNotifyView; any other id, for
                // example 0, falls back to the library's default notification.
                switch (msg.builder_id) {
                    case 1:
                        return getNotifyView(context, msg);
                    default:
                        return super.getNotification(context, msg);
	                }
	            }
        });

        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });
	}
	
	/**
	 * Fills the notification_view layout with the message title and text, and marks the
	 * notification auto-cancel so it is dismissed when tapped.
	 */
	private Notification getNotifyView(Context context, UMessage msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                R.layout.notification_view);
        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
        builder.setContent(myNotificationView);
        builder.setAutoCancel(true);

        Notification mNotification = builder.getNotification();
        // 显式设置自定义布局
        mNotification.contentView = myNotificationView;
        return mNotification;
    }

    private void initImageLoader() {
        // LIFO ordering makes the most recently queued image load first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(configuration);
    }
	
}
