/*
 * Wraps Android platform services for a Cocos2d-x game behind static methods: app and package
 * metadata, device and telephony details, display density, memory, clipboard, and launching other
 * apps, dialers, mail, SMS, maps and settings screens through intents. Most methods read the
 * shared static activity set by init, so init must run before them; only getIMSI,
 * getDeviceDetailsInfo and getMetaValue guard against it being missing. A separate static list
 * holds registered string maps that registerPackageName, getPackageInfo and removePackageNameByKey
 * match with one partial-key rule over "class", "file" and "method". Most intent launchers swallow
 * exceptions, so a missing target produces no error.
 */
package org.cocos2dx.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/*
 * 应用管理类
 */
public class ATAppManager {
	/**
	 * The activity handed to init; it is the Context for package, system-service and intent calls
	 * and the host that runs clipboard writes on the UI thread.
	 */
	static Cocos2dxActivity mContext = null;
	/**
	 * Filled on the first getPackageName call and reused afterwards.
	 */
	static String packageName = null;
	
	/** 包管理类 */
	static ArrayList< HashMap< String, String > > mPackageNameArray = new ArrayList< HashMap< String, String > >();
	/**
	 * Removes the first entry matching the new map under the partial-key rule, then appends, so
	 * registering {class:"A"} twice leaves one {class:"A"} entry, now at the end.
	 */
	public static void registerPackageName( HashMap< String, String > packageName )
	{
		removePackageNameByKey( packageName );
		
		mPackageNameArray.add( packageName );
	}
	
	/**
	 * Returns the first registered map that agrees with packageInfo on each of "class", "file" and
	 * "method" that packageInfo contains; keys it lacks are not checked, so an empty query returns
	 * the first entry, and null means nothing matched. Example: {class:"A"} matches {class:"A",
	 * method:"m"} but skips {file:"f"}.
	 */
	public static HashMap< String, String > getPackageInfo( HashMap< String, String > packageInfo ) 
	{
		int iCount = mPackageNameArray.size();
		for ( int i = 0; i < iCount; ++i )
		{
			HashMap< String, String > pack = mPackageNameArray.get( i );
			// A criterion fails when the stored map lacks the key or holds a different value.
			if ( packageInfo.containsKey( "class" ) && !( pack.containsKey( "class" ) && packageInfo.get( "class" ).equals( pack.get( "class" ) ) ) )
			{
				continue ;
			}
			
			if ( packageInfo.containsKey( "file" ) && !( pack.containsKey( "file" ) && packageInfo.get( "file" ).equals( pack.get( "file" ) ) ) )
			{
				continue ;
			}
			
			if ( packageInfo.containsKey( "method" ) && !( pack.containsKey( "method" ) && packageInfo.get( "method" ).equals( pack.get( "method" ) ) ) )
			{
				continue ;
			}

			return pack;
		}
		
		return null;
	}
	
	/**
	 * Same matching as getPackageInfo, removing only the first match; the break is required
	 * because removal shifts later indexes while iCount keeps the old size.
	 */
	public static void removePackageNameByKey( HashMap< String, String > packageName )
	{
		int iCount = mPackageNameArray.size();
		for ( int i = 0; i < iCount; ++i )
		{
			HashMap< String, String > pack = mPackageNameArray.get( i );
			if ( packageName.containsKey( "class" ) && !( pack.containsKey( "class" ) && packageName.get( "class" ).equals( pack.get( "class" ) ) ) )
			{
				continue ;
			}
			
			if ( packageName.containsKey( "file" ) && !( pack.containsKey( "file" ) && packageName.get( "file" ).equals( pack.get( "file" ) ) ) )
			{
				continue ;
			}
			
			if ( packageName.containsKey( "method" ) && !( pack.containsKey( "method" ) && packageName.get( "method" ).equals( pack.get( "method" ) ) ) )
			{
				continue ;
			}
			
			mPackageNameArray.remove( i );
			break;
		}
	}
	
	
	/**
	 * Hands out the live list itself, so changes made by callers affect later lookups and
	 * registrations.
	 */
	public static ArrayList< HashMap< String, String > > getPackageNameArray() {
		return mPackageNameArray;
	}

	/**
	 * Looks up the label for the name from getPackageName, so this call also fills that cache.
	 */
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = mContext.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo( getPackageName(), 0);
		} catch ( final PackageManager.NameNotFoundException e) {
		}
		
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		
		return applicationName;
	}
	
	// 初始化应用
	public static void init(Cocos2dxActivity context)
	{
		// Cocos2dxHelper is initialised with the same activity.
		mContext = context;
		
		Cocos2dxHelper.init( mContext );
	}
	
	// 设置meta值
	public static void setMetaValue(String key,String value){
		// The app's own ApplicationInfo holds the value; the PackageManager only hands out copies.
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		// Creates the bundle when the manifest declares no metadata, so putString has somewhere to
		// write; getMetaValue reads through the package manager rather than this object.
		if (applicationInfo.metaData == null) {
			applicationInfo.metaData = new Bundle();
		}
		applicationInfo.metaData.putString(key,value);
	}
	
	// 判断应用是否存在
	public static boolean isAppExsit(String appID) {
		// Null or empty IDs return false without querying the package manager.
		if ( appID == null || "".equals( appID ) )
		{
			return false;
		}
		
		boolean exist = false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; existence
			// is signalled only by this call not throwing.
			mContext.getPackageManager().getApplicationInfo(appID, PackageManager.GET_UNINSTALLED_PACKAGES);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return exist;
	}
	
	/**
	 * Launches an implicit intent built from "action" alone; without it nothing happens. Any
	 * non-null "bExitApp", whatever its text, finishes the activity and ends the process right
	 * after the launch.
	 */
	public static void startActivityWithAction(HashMap<String, String> params)
	{
		try {
			String strAction = params.get("action");
			if(strAction != null) {
				mContext.startActivity( new Intent( strAction ) );
				
				if (params.get("bExitApp") != null) {
					mContext.finish();
					System.exit(0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 打开应用
	public static void openApp(String appID) {
		// Any exception from the lookup or the launch is swallowed, so an unknown appID results in
		// nothing happening.
		try {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appID);
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds the intent in fixed order: launch intent or explicit component, then data, package,
	 * type, action, flags, and string extras last. The order matters: "type" reuses the URI just
	 * set, and "flag" replaces all flags before NEW_TASK is added back unless "keep_task" is
	 * present.
	 */
	public static void openApp(String appID, HashMap<String, String> params, HashMap<String, String> bundle ) {
		try{
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appID);
			// An explicit activity discards the launch intent and targets that class inside appID.
			if (params.containsKey("activity")) {
				intent = new Intent();
				intent.setComponent(new ComponentName(appID, params.get("activity")));
			}
			
			if (params.containsKey("uri")) {
				intent.setData(Uri.parse(params.get("uri")));
			}
			
			if (params.containsKey("package")) {
				intent.setPackage(params.get("package"));
			}
			
			if (params.containsKey("type")) {
				// Passing the current data back in keeps a "uri" set above; setType alone would
				// clear it.
				intent.setDataAndType(intent.getData(), params.get("type"));
			}
			
			if (params.containsKey("action")) {
				intent.setAction(params.get("action"));
			}

			if(params.containsKey("flag")){
				// Parsed as a decimal integer, so "268435456" works while a hex string throws and
				// the launch is abandoned silently.
				intent.setFlags(Integer.valueOf(params.get("flag")));
			}

			// 未要求保留当前任务时，以新的任务栈启动
			if(params.containsKey("keep_task") == false) {
				// Added on top of any "flag" value; the presence of "keep_task" is what counts,
				// not its value.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			// Every bundle value is added as a String extra under its own key.
			Set<String> iter = bundle.keySet();
			for (String key : iter) {
				String value = bundle.get(key);
				intent.putExtra(key, value);
			}
			
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	// 获得IMSI
	public static String getIMSI()
	{
		// Returns "" both before init and when no subscriber ID is available, so callers always
		// get a string from these paths.
		if (mContext == null) {
			return ""; 
		}
		
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		String imsi = telManager.getSubscriberId();
		
		if (imsi == null ) {
			imsi = "";
		} 
		
		return imsi;
	}

	/**
	 * Hashes this app's signing certificate with SHA-1 and returns the 20-byte digest as hex via
	 * ATUtils.convertToHex; a failed package or algorithm lookup returns "".
	 */
	public static String getRawInHex()
	{
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// When the app carries several signatures only the first is hashed.
			Signature signatures = (packageInfo.signatures)[0];
			// 签名的SHA-1摘要
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-1");
			md.update(signatures.toByteArray(), 0, signatures.toByteArray().length);
			final byte[] sha1hash = md.digest();

			String result = ATUtils.convertToHex(sha1hash);

			return result;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}//try
		return "";
	}
	
	/**
	 * Reads fresh metrics of the activity's default display on each call; density is the scale
	 * factor, e.g. 2.0 when densityDpi is 320 (320 / 160).
	 */
	public static float getDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}
	
	/**
	 * Same metrics, returning the dots-per-inch bucket such as 320.
	 */
	public static int getDensityDpi() {
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}
	
	/**
	 * The first call also stores the name through Cocos2dxHelper under "packageName"; later calls
	 * return the cached value without storing again.
	 */
	public static String getPackageName() {
		if (packageName == null) {
			packageName = mContext.getApplicationContext().getPackageName();
			Cocos2dxHelper.setStringForKey("packageName", packageName);
			return packageName;
		}
		return packageName;
	}
	
	/**
	 * Works for any installed package, not just this app; times are millisecond epoch values as
	 * strings, and an unknown package yields an empty map rather than null.
	 */
	@SuppressLint("NewApi")
	public static HashMap< String, String > getAppInfo(String app){
		HashMap< String, String > infos = new HashMap< String, String >();
        try {
           PackageInfo info = mContext.getPackageManager().getPackageInfo(app, 0);
           infos.put("versionName", info.versionName);
           infos.put("versionCode", String.valueOf(info.versionCode));
           infos.put("packageName", info.packageName);
 		   infos.put("sharedUserId", info.sharedUserId);
 		   infos.put("firstInstallTime", String.valueOf(info.firstInstallTime));
 		   infos.put("lastUpdateTime", String.valueOf(info.lastUpdateTime));
        } catch(Exception e){
           e.printStackTrace();
        }
        return infos;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getBinaryVersion() {
		// Stays "" only when the lookup fails; a package without a versionName returns null.
		String version = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 复制到剪切版
	 */
	@SuppressLint("NewApi")
	public static boolean copy2Clipboard(final String txt) {
		// The clipboard write is posted to the UI thread, so true means it was scheduled rather
		// than finished; below Honeycomb nothing is copied and false is returned.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip gets an empty label and carries txt as plain text.
					ClipData data = ClipData.newPlainText("", txt);
					clip.setPrimaryClip(data);
				}
			});
			return true;
		} else {
			return false;
		}
	}
	
	public static void startCallPhone(String phone) {
		// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
		// permission; a missing permission or handler ends in the swallowed exception.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The receiver array always has one element, which is null when "emailReceiver" is absent;
	 * subject and body default to "" when their keys are missing.
	 */
	public static void sendEmail(HashMap< String, String > params) {
		Intent email = new Intent( android.content.Intent.ACTION_SEND );
		email.setType("plain/text");
		String[] emailReceiver = new String[]{params.get("emailReceiver")};
		String emailSubject = "";
		String emailBody = "";
		if(params.containsKey("emailSubject")) {
			emailSubject = params.get("emailSubject");
		}
		if(params.containsKey("emailBody")) {
			emailBody = params.get("emailBody");
		}
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReceiver);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		try {
			mContext.startActivity(email);
		} catch (Exception e) {
			
		}
	}
	
	public static void sendSMS(HashMap<String, String> params) {
		// String concatenation turns a missing "phone" into the text "null" inside the URI.
		Uri uri = Uri.parse("smsto:" + params.get("phone"));
		Intent it = new Intent( Intent.ACTION_SENDTO, uri);
		if (params.containsKey("content")) {
			// "sms_body" is the extra messaging apps read as prefilled text; it is added only when
			// "content" is given.
			it.putExtra("sms_body", params.get("content"));
		}
		try {
			mContext.startActivity(it);
		} catch (Exception e) {
		}
		
	}
	
	// 打开地图
	public static void openMap(HashMap<String, String> params) {
		// x goes first and y second, so x "39.9" and y "116.4" give "geo:39.9,116.4"; geo URIs
		// read latitude before longitude.
		Uri uri = Uri.parse(String.format("geo:%s,%s", params.get("x"), params.get("y")));  
		Intent it=new Intent(Intent.ACTION_VIEW,uri);  
		try {
			mContext.startActivity(it);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Gives brand and model joined by a colon.
	 */
	public static String getDeviceInfo() {
		String dev = Build.BRAND + ":" + Build.MODEL;
		return dev;
	}
	
	/**
	 * Both values are byte counts as strings; totalMem is "-1" when the version check below fails.
	 */
	public static HashMap< String, String > getMemoryInfo() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager manager = (ActivityManager) mContext.getSystemService( Context.ACTIVITY_SERVICE );
		manager.getMemoryInfo( memoryInfo );
		HashMap< String, String > info = new HashMap< String, String >();
		info.put( "availMem", "" + memoryInfo.availMem );
		
		// If the setting is missing, version is the device's API level.
		int version = Build.VERSION.SDK_INT;
		try {
			// A "sys.settings_system_version" system setting, when present, replaces the API level
			// in the check below.
			version = Settings.System.getInt( mContext.getContentResolver(), "sys.settings_system_version" );
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The totalMem field exists from API 16 (Jelly Bean); "-1" reports it as unavailable.
		if( version >= Build.VERSION_CODES.JELLY_BEAN )
		{
			info.put( "totalMem", "" + memoryInfo.totalMem );
		}
		else 
		{
			info.put( "totalMem", "-1" );
		}
		return info;
	}
	
	/**
	 * Reads manifest metadata through the package manager; any value type is rendered with
	 * toString, so an integer entry 5 returns "5". A null context or key, no metadata bundle or no
	 * entry each give "".
	 */
	public static String getMetaValue(Context context, String metaKey)
	{
		if(context == null || metaKey == null) {
			return "";
		}
		Bundle metaData = null;
		String apiKey = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				Object ret = metaData.get(metaKey);
				if (null != ret)
				{
					apiKey = ret.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}
	
	/**
	 * Returns null only before init. Telephony and Build fields go in first, and any failure there
	 * returns the partial map at once, skipping the kernel and baseband steps, which otherwise
	 * each leave their key out if they fail.
	 */
	@SuppressLint("NewApi")
	public static HashMap< String, String > getDeviceDetailsInfo() {
		if (mContext == null) {
			return null;
		}
		
		Context context = mContext.getApplicationContext();
		
		HashMap< String, String > params = new HashMap< String, String >();

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// These telephony getters need phone-state permission, and their null results are
			// stored as null values.
			params.put("imei", tm.getDeviceId());
			params.put("simSerialNumber", tm.getSimSerialNumber());
			params.put("imsi", tm.getSubscriberId());
			params.put("simCountryIso", tm.getSimCountryIso());
			params.put("phoneType", String.format("%d", tm.getPhoneType()));
			params.put("networkOperatorName", tm.getNetworkOperatorName());

			params.put("board", Build.BOARD);
			params.put("bootloader", Build.BOOTLOADER);
			params.put("brand", Build.BRAND);
			params.put("cpuABI", Build.CPU_ABI);
			params.put("cpuABI2", Build.CPU_ABI2);
			params.put("device", Build.DEVICE);
			params.put("display", Build.DISPLAY);
			params.put("fingerprint", Build.FINGERPRINT);
			params.put("hardware", Build.HARDWARE);
			params.put("host", Build.HOST);
			params.put("id", Build.ID);
			params.put("manufacturer", Build.MANUFACTURER);
			params.put("model", Build.MODEL);
			params.put("product", Build.PRODUCT);
			params.put("radio", Build.RADIO);
			params.put("tags", Build.TAGS);
			params.put("type", Build.TYPE);
			params.put("user", Build.USER);
			params.put("release", Build.VERSION.RELEASE);
			params.put("codename", Build.VERSION.CODENAME);
			params.put("incremental", Build.VERSION.INCREMENTAL);
			params.put("serialNumber", Build.SERIAL);
			
			// Prefers the display string when it already contains the incremental build, e.g.
			// display "X.1.20" with incremental "20" gives "X.1.20".
			if (Build.DISPLAY.contains(Build.VERSION.INCREMENTAL)){
				params.put("innerVer", Build.DISPLAY);
			} else {
				params.put("innerVer", Build.VERSION.INCREMENTAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return params;
		}

		try {
			// Output lines are concatenated without separators before parsing.
			Process process = Runtime.getRuntime().exec("cat /proc/version");
			InputStream outs = process.getInputStream();
			InputStreamReader isrout = new InputStreamReader(outs);
			BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
			String result = "";
			String line;
			// get the whole standard output string
			while ((line = brout.readLine()) != null) {
				result += line;
			}
			brout.close();
			process.destroy();

			// Takes the token after the first "version " up to the next space, so "Linux version
			// 4.14.1 (build@host)" gives "4.14.1"; with no space after it, substring throws and
			// kernelVer is left out.
			if (result != "") {
				String Keyword = "version ";
				int index = result.indexOf(Keyword);
				line = result.substring(index + Keyword.length());
				index = line.indexOf(" ");
				String kernelVersion = line.substring(0, index);

				params.put("kernelVer", kernelVersion);

			}
		} catch (Exception e) {

		}

		try {
			// SystemProperties is a hidden platform class reached by reflection; get(key, default)
			// returns "no message" when the baseband property is unset.
			Class<?> cl = Class.forName("android.os.SystemProperties");
			Method m = cl.getMethod("get", new Class[] { String.class,
					String.class });
			Object result = m.invoke(null, new Object[] {
					"gsm.version.baseband", "no message" });
			params.put("baseBand", (String) result);
		} catch (Exception e) {
		}

		return params;

	}

	/**
	 * Uses the activity from init; before init the context is null and the result is "".
	 */
	public static String getMetaValue(String metaKey)
	{
		return getMetaValue( mContext, metaKey );
	}
	
	/**
	 * 获得客户端WebView的userAgent
	 */
	public static String getWebViewUserAgent(){
		// Creates a throwaway WebView only to read its default user agent and destroys it at once;
		// WebView must be created on the UI thread, so this call belongs there.
		WebView webView = new WebView(mContext);
		WebSettings webSettings = webView.getSettings();
		String userAgent = webSettings.getUserAgentString();
		webView.destroy();
		return userAgent;
	}

    /**
     * 判断是否需要开启查看应用使用情况界面
     */
    public static String isNeedOpenUsageStatsPermission() {

        // Answers with the strings "true" or "false". Below API 22 it is "false"; otherwise "true"
        // unless the usage-stats app op is MODE_ALLOWED for this app's uid and package, and a
        // failed package lookup also leaves "true".
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 )
        {
            return "false";
        }

        String result = "true";

        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            result = mode == AppOpsManager.MODE_ALLOWED ? "false" : "true";

        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    public static void openUsageStatsDialog() {
        // Unlike the other launchers, a failure to start this settings screen is not caught.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        mContext.startActivity(intent);
    }

}
