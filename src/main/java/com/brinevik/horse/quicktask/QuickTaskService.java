/*
 * Runs a timed trial of another app. startService sets a target number of seconds, a package and a
 * step. While a preferences switch reads "true", a one-second timer (RefreshQuickTask) shows a
 * floating window and starts a tick thread. The tick thread posts messages to tickHandler.
 * tickHandler first gives the target package up to openTime seconds to reach the foreground, then
 * counts the seconds it stays there, and shrinks back to a waiting period when it leaves. Static
 * fields hold the trial state shared by the static entry points and the service instance, and
 * "Cocos2dxPrefsFile" holds the switch and saved progress. stopService ends the trial and reports
 * YES or NO to Lua.
 */
package com.brinevik.horse.quicktask;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.ralrelio.horse.R;
import com.brinevik.horse.floatwindow.FloatServiceManage;
import com.brinevik.horse.floatwindow.FloatWindowManage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickTaskService extends Service
{
    /**
     * Set by init; while it is null, toasts are skipped and stopService saves a success result
     * instead of calling Lua.
     */
    private static Cocos2dxActivity mActivity;

	private Notification notification;
    /**
     * Seconds the target app has been seen in the foreground; a trial succeeds only when this
     * equals targetTime.
     */
    private static int timeCount = 0;
    private static int targetTime = 0;
    private static String curPackageName = "";
    /**
     * Message code for a tick; its value 1 selects the counting case in tickHandler.
     */
    private static int startTimerTAG = 1;
    private Timer timer;
    private Thread tickThread;
    private Handler handler = new Handler();
    /**
     * openAPPTime is the wait after a start and interrupt_time the wait after the target leaves
     * the foreground; openTime is the live countdown that either one loads.
     */
    private static int openAPPTime = 15;
    private static int interrupt_time = 20;
    private static int openTime = openAPPTime;
    private static String resultStr = "NO";
    private static String step = "0";
    /**
     * Makes the next startService reset timeCount to 0; stopService sets it again, so a stopped
     * trial never resumes its count.
     */
    private static boolean isRestart = true;
    /**
     * RefreshQuickTask rewrites the switch to "true" every second while this is set, so clearing
     * it is what lets the switch stay "false".
     */
    public static boolean isQuickTaskProcessing = false;
    
	/**
	 * Built on the thread that creates the service, so ticks run there; while the switch is off,
	 * every message is dropped, including the call to super.
	 */
	final Handler tickHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {
          if(isFloaWindowSwitchOpen()) {
            switch (msg.what)
            {
                // Tick sent once a second by TickRunnable (startTimerTAG).
                case 1:
                    // Waiting phase: a positive openTime means the target is not yet confirmed in
                    // front. With openTime 15 and the target never appearing, the fifteenth tick
                    // brings it to 0 and the trial fails.
                    if(openTime > 0)
                    {
                        openTime --;
                       
                        //目标APP已在前台则结束等待，开始计时
						if(isTargetApp(curPackageName))
						{
							openTime = 0;
							// With targetTime 180 and timeCount 30, the toast shows 150.
							int curtime = targetTime - timeCount;
                            curtime = curtime < 0 ? 0 : curtime;
							makeToast(R.string.reminder_try_minutes, curtime);
							
						}
						else if(openTime == 0)//时间到进入防挂机
						{
							// Pushing timeCount past targetTime ends TickRunnable's loop, and
							// stopService takes the failure branch. With targetTime 0 the product
							// is 0 and equals targetTime, so the success branch is taken instead.
							timeCount = targetTime * 2;
							resultStr = "NO";
							stopService();
						}
                    }
                    else
                    {
                    	//检测如果不是目标APP则自动重启
                    	if(isTargetApp(curPackageName)) {
	                        // Counting phase, entered once openTime is 0; one foreground tick adds
	                        // one second.
	                        timeCount++;
                            FloatWindowManage.updateFloatWindowTime(targetTime - timeCount);
	                        if(timeCount < targetTime)
	                        {
								// Reminds every 30 seconds. With target 180, count 120 leaves 60,
								// so minLeft 1 and secLeft 0 pick be_patient_left1; count 150
								// leaves 30, so minLeft 0 and secLeft 30 pick be_patient_left2.
								// Only the minutes reach the text.
								if(targetTime - timeCount > 0 && ( (targetTime - timeCount) % 30 == 0))
								{
									int minLeft = Math.abs(targetTime - timeCount) / 60;
									int secLeft = Math.abs(targetTime - timeCount) - minLeft * 60;
									if(secLeft == 0) {
										makeToast(R.string.be_patient_left1, minLeft);
									}
									else {
										makeToast(R.string.be_patient_left2, minLeft);
									}
								}
	                        }
	                        else
	                        {
	                        	// Reached when timeCount equals targetTime, so stopService takes
	                        	// its success branch.
	                        	stopService();
	                        }
                    	}
                        else
                        {
                            // Reloads openTime with interrupt_time without touching timeCount. The
                            // following ticks wait again, and the trial fails if the target stays
                            // away that long.
                            interruptService();
                        }
                        // Progress is saved on every counting tick for TickRunnable to restore.
                        QuickTaskService.this.setQuickTaskInfo(targetTime, timeCount, curPackageName, step);
                    }
                    break;
                // Message 2 skips counting and goes straight to the waiting phase.
                case 2:
                    interruptService();
                    break;
            }
            super.handleMessage(msg);
          }
        }  
    };  
	
    /**
     * Tick source that posts one message per second until timeCount reaches targetTime or the
     * trial stops and turns the switch off. Only one runs at a time.
     */
    public class TickRunnable implements Runnable {    
        public TickRunnable() {    
            super();    
        }    
            
        @Override    
        public void run() {
            // targetTime 0 means the static state holds its defaults, so saved progress is read
            // back. The saved values are strings, hence parseInt. An empty map leaves targetTime
            // 0, and the loop below never runs.
            if(targetTime == 0) {
                Map quicktaskInfo = getQuickTaskInfo();
                if(quicktaskInfo.size() > 0) {
                    targetTime = Integer.parseInt((String)quicktaskInfo.get("Target_Time"));
                    timeCount = Integer.parseInt((String)quicktaskInfo.get("Count_Time"));
                    curPackageName = (String)quicktaskInfo.get("QuickTask_Package");
                    step = (String)quicktaskInfo.get("QuickTask_Step");
                }
                if (QuickTaskService.timeCount > QuickTaskService.targetTime) {
                    QuickTaskService.timeCount = 0;
                }
            }
            
            // The switch is read every pass, so turning it off ends this thread within about a
            // second; errors during a pass are swallowed and the loop goes on.
            while (QuickTaskService.timeCount < QuickTaskService.targetTime && isFloaWindowSwitchOpen())  
            { 
                try {    
                    Thread.sleep(1000);    
                    // A fresh Message each time, since a sent Message belongs to the queue.
                    Message message = new Message();    
                    message.what = QuickTaskService.startTimerTAG;    
                        
                    QuickTaskService.this.tickHandler.sendMessage(message);    
                } catch (Exception e) {    
                      
                }  
            } 
        }    
      
    }

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// Only the refresh timer is cancelled here; the tick thread ends through its own loop
		// condition.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
        // Guards against scheduling a second refresh timer on repeated start commands; the timer
        // runs RefreshQuickTask at once and then every 1000 ms on its own thread.
        if(timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshQuickTask(), 0, 1000);
        }
        if(handler == null) {
            handler = new Handler();
        }
		// The system may recreate the service after a kill. Static state then holds its defaults,
		// which TickRunnable's restore handles.
		return START_STICKY;
	}
    
    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds an ongoing notification whose intent names no component, choosing one of three
     * construction paths by API level, and makes the service foreground under id 1.
     */
    public void startForeground() {
        //创建点击notif的intent
        final Intent notificationIntent = new Intent();
        final PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //早期版本通过先实例化Notification再赋值来构建
        //api>=11 版本则通过链式调用setXXX的方式来构建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon) //设置状态栏内的小图标
                    .setWhen(System.currentTimeMillis()) //设置通知出现时间
                    .setContentTitle(String.format(getResources().getString(org.cocos2dx.lib.R.string.app_name))) //设置通知的标题
                    .setContentText(String.format(getResources().getString(R.string.earnmoney_timing))) //通知内容
                    .setOngoing(true) //ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                    .setContentIntent(pi); //设置PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build(); //4.1+以上使用上面的系统api接口
            }else{
                notification = builder.getNotification(); //4.1以下也可以采用notification接口
            }
        }else{
            notification = new Notification(R.drawable.icon,
                    String.format(getResources().getString(R.string.earnmoney_timing)), System.currentTimeMillis()); //通知时间
            notification.contentIntent = pi;
        }

        startForeground(1, notification); //让service变为Foreground 状态，服务等级高，不容易被系统杀死。
    }

	/**
	 * Static, so it only sets shared state; the running instance notices through
	 * isQuickTaskProcessing. The count is kept only when isRestart is false and the package
	 * matches. step is read only when "time" is present, and package and interrupt_time only when
	 * step is too; a non-numeric "time" throws NumberFormatException.
	 */
	public static void startService(HashMap<String, String> params) {
        isQuickTaskProcessing = true;
        if(isRestart || !curPackageName.equals(params.get("packagename"))) {
            timeCount = 0;
            isRestart = false;
        }
		// Every start gets the full openAPPTime wait, even when the count is kept.
		openTime = openAPPTime;
		if (params.get("time")!=null) {
			 targetTime = Integer.parseInt(params.get("time"));
		 	if(params.get("step") != null) {
		 		step = params.get("step");
			 	if(params.get("packagename") != null) {
			 		curPackageName = params.get("packagename");
                    FloatWindowManage.setQuickTaskPackage(curPackageName);
                    if(params.get("interrupt_time") != null) {
			 			interrupt_time = Integer.parseInt(params.get("interrupt_time"));
			 		}
			 		else {
			 			interrupt_time = 20;
			 		}
			 		resultStr = "NO";
			 	}
		 	}
	 	}
	}

	/**
	 * Writing "false" to the switch makes tickHandler ignore ticks and lets RefreshQuickTask remove
	 * the window on its next run. Success requires timeCount to equal targetTime exactly.
	 */
	public void stopService() {
        isRestart = true;
        // Shares the lock with RefreshQuickTask, so once this block ends the timer cannot write
        // "true" again until a new start.
        synchronized (this) {
            isQuickTaskProcessing = false;
            updateFloatWindowSwitchOpen("false");
        }
		if(timeCount == targetTime)
		{
            resultStr = "YES";
			timeCount = 0;
            FloatWindowManage.setQuickTaskPackage(curPackageName);
            makeToast(R.string.completed_coins_come, -1);
            // Step "-1" marks an install check: the package leaves the "installed_" list, and the
            // result goes to BootReceiverCheckInstall instead.
            if(step.equals("-1")) {
            	removePackageName(curPackageName, "installed_");
            }
		}
		else
		{
            resultStr = "NO";
            FloatWindowManage.setQuickTaskPackage("");
            makeToast(R.string.task_disrupted, -1);
		}

	 	HashMap<String, String> map = new HashMap<String, String>();
	 	String functionID = "callbackQuickTaskServiceAndroid";
	 	if(step.equals("-1")) {
	 		map.put("oper", "stopInstallService");
	 		functionID = "BootReceiverCheckInstall";
	 	}
	 	else {
	 		map.put("oper", "stopService");
	 	}
	 	map.put("resultStr", resultStr);
		map.put("packagename", curPackageName);
		map.put("step", step);
		// With no activity, only a success result is saved under "QuickTask_Result".
		if(mActivity != null) {
            callback2lua(mActivity, map, functionID);
        }
        else if(resultStr == "YES") {
            setResult(resultStr);
        }
	}

    public static void interruptService() {
        openTime = interrupt_time;
    }

	/**
	 * Any type other than "installed_" reads the plain "packagename_" list. Slots 1..size are
	 * cleared by writing "" rather than removed, so size and numbering stay fixed. Only the first
	 * match is cleared.
	 */
	public void removePackageName(String name, String type)
	{
		if(!type.equals("installed_")) {
			type = "";
		}
        SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int size = settings.getInt(type + "packagename_size", 0);
        for(int i = 1; i <= size; i ++)
        {
        	String strname = settings.getString(type + "packagename_" + i, "");
        	if(strname.equals(""))
	        {
	            continue;
	        }
	        else
	        {
	        	if(name.equals(strname))
	        	{
	        		editor.putString(type + "packagename_" + i, "");
	        		editor.putString(type + "actiontime_" + i, "");
					editor.commit();
					break;
	        	}
	        }
        }
	}

	/**
	 * The same map is saved as JSON under the function name and passed to the Lua global function
	 * of that name.
	 */
	private static void callback2lua(Context context, HashMap<String, String> map, String functionID) {
		JSONObject jObject = new JSONObject(map);

		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(functionID, jObject.toString());
		editor.commit();
		
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap(functionID, map);
	}
    
    /**
     * String.format ignores unused arguments, so the -1 passed with texts that have no placeholder
     * has no effect.
     */
    private static void makeToast(int textID, int time) {
        if(mActivity != null) {
            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(textID),time), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Null or empty names give false without any query. Otherwise the foreground package is found
     * one of three ways by API level and compared exactly.
     */
    private Boolean isTargetApp(String packageName) {
    	String curpackageName = null;
    	Boolean b;
    	if (packageName == null || packageName.equals("")) {
    		b = false;
    	}
    	else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);

                // 查询最近5分钟的使用记录，取最后使用的应用
                long time = System.currentTimeMillis();
                // Looks back 300000 ms, five minutes, and keeps the entry with the latest
                // lastTimeUsed. An empty result leaves the name null and the answer false.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 300000L, time);
                if (stats != null) {
                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                    for (UsageStats usageStats : stats) {
                        mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (mySortedMap != null && !mySortedMap.isEmpty()) {
                        curpackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    }
                }
            }
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reads the processState field by reflection and takes the first foreground
                // process whose state equals the local constant 2; its processName stands in for
                // the package.
                ActivityManager.RunningAppProcessInfo currentInfo = null;
                Field field = null;
                int START_TASK_TO_FRONT = 2;
                try {
                    field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            //拿到RunningAppProcessInfo的实例对象时，使用processState即可获取进程状态
                            state = field.getInt(app);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (state != null && state == START_TASK_TO_FRONT) {
                            currentInfo = app;
                            break;
                        }
                    }
                }
                if (currentInfo != null) {
                    curpackageName = currentInfo.processName;
                }
			}
			else {
	    		// Uses the top activity of the most recent running task.
	    		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	            ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
	            curpackageName = cn.getPackageName();
	    	}
            if (curpackageName != null && curpackageName.equals(packageName)) {
                b = true;
            }
            else {
                b = false;
            }
    	}
    	return b;
    }

    /**
     * Stores the flag as JSON {"FloatWindowSwitcher": flag} under the key "FloatWindow_Switcher".
     */
    public void updateFloatWindowSwitchOpen(String switchFlag) {
        SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        JSONObject switchOpen = new JSONObject();
        try {
            switchOpen.put("FloatWindowSwitcher", switchFlag);

            editor.putString("FloatWindow_Switcher", String.valueOf(switchOpen));
            editor.commit();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Boolean.valueOf yields true only for "true" in any case; a missing value, a missing field or
     * bad JSON all give false.
     */
    public Boolean isFloaWindowSwitchOpen() {
        SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        String params = settings.getString("FloatWindow_Switcher", "");
        Boolean b;
        if(params.equals("")) {
            b = false;
        }
        else {
            try{
                JSONObject jObject = new JSONObject(params);
                b = Boolean.valueOf(jObject.getString("FloatWindowSwitcher"));
            } catch (JSONException e) {
                e.printStackTrace();
                b = false;
            }
        }
        return b;
    }

    /**
     * Runs every second on the timer thread, reading the switch from preferences at each check.
     * Window and foreground work is posted to handler.
     */
    class RefreshQuickTask extends TimerTask {
        @Override
        public void run() {
            if(handler != null) {
                //更新悬浮窗状态开启状态为“true”
                synchronized (QuickTaskService.this) {
                    if (isQuickTaskProcessing) {
                        updateFloatWindowSwitchOpen("true");
                    }
                }
                // Runs every second while the switch is off, not only on the change.
                if (!isFloaWindowSwitchOpen()) {
                    stopForeground(true);
                }
                //如果悬浮窗开关打开了，桌面悬浮窗没有被创建，则创建悬浮窗口
                if (isFloaWindowSwitchOpen() && !FloatWindowManage.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManage.createFloatWindow(getApplicationContext());
                            FloatServiceManage.startTimeService(getApplicationContext());
                            startForeground();
                            // A new tick thread starts only when none is alive, so one counter
                            // runs at a time.
                            if (tickThread == null || !tickThread.isAlive()) {
                                tickThread = new Thread(new QuickTaskService.TickRunnable());
                                tickThread.start();
                            }
                            try {
                                // Waits 500 ms on the handler's thread before showing the
                                // remaining time in the new window.
                                Thread.sleep(500);
                                FloatWindowManage.updateFloatWindowTime(targetTime - timeCount);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                //如果悬浮窗开关关闭了，桌面悬浮窗口依然在，销毁悬浮窗
                else if (!isFloaWindowSwitchOpen() && FloatWindowManage.isWindowShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatServiceManage.stopTimeService(getApplicationContext());
                            FloatWindowManage.removeFloatWindow(getApplicationContext());
                            isQuickTaskProcessing = false;
                            stopForeground(true);
                            // Saved progress is reset to target 180, count 0, no package and step
                            // "1". A later restore in TickRunnable reads these values.
                            setQuickTaskInfo(180, 0, "", "1");
                        }
                    });
                }
            }
        }
    }
    private void setResult(String result){
        SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QuickTask_Result", result);
        editor.commit();
    }

    /**
     * Values go through toString, so the ints come back as decimal strings. Keys and values must
     * not contain "," or "=". An empty package is written as "QuickTask_Package=", which reads
     * back as null; isTargetApp treats that as false.
     */
    private void setQuickTaskInfo(int targetTime, int countTime, String packageName, String step){
        Map map = new HashMap();
        map.put("Target_Time",targetTime);
        map.put("Count_Time", countTime);
        map.put("QuickTask_Package", packageName);
        map.put("QuickTask_Step", step);
        String info = this.transMapToString(map);

        SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("QuickTask_Info",info);
        editor.commit();
    }

    /**
     * A missing entry reads as "", which gives an empty map.
     */
    private Map getQuickTaskInfo(){
        SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        String mapString = sp.getString("QuickTask_Info", "");
        Map quickTaskInfo = this.transStringToMap(mapString);

        return quickTaskInfo;
    }

    /**
     * 把字符串转换为Map
     * @param mapString  a=1,b=2
     */

    public Map transStringToMap(String mapString){
        Map map = new HashMap();
        StringTokenizer items;
        for(StringTokenizer entrys = new StringTokenizer(mapString, ","); entrys.hasMoreTokens(); map.put(items.nextToken(), items.hasMoreTokens()?items.nextToken():null)) {
            items = new StringTokenizer(entrys.nextToken(), "=");
        }
        return map;
    }

    /**
     * 把map转换为String
     */

    public String transMapToString(Map map){
        StringBuffer sb = new StringBuffer();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(entry.getKey().toString()).append("=").append(null==entry.getValue()? "":entry.getValue().toString()).append(iterator.hasNext()?",":"");
        }
        return sb.toString();
    }
}
