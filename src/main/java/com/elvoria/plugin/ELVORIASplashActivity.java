/*
 * Shows a launch screen before a game's main activity and then starts that activity, reading its
 * settings from the application's manifest meta-data. After the protocol confirm callback, a
 * stored flag either skips straight to the game or picks a mode: a fading splash image, a runtime
 * permission request, or the splash followed by the request. The splash, the permission result and
 * the fast path all end in startGameActivity, which launches the configured class and finishes
 * this activity. The nested PermissionUtil reads the requested permissions from the package and
 * reduces them to the dangerous ones still missing.
 */
package com.elvoria.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ELVORIASplashActivity extends Activity {

	private static final int JC_PERMISSION_REQUEST_CODE = 999;
	private LinearLayout mSplashView; //加入的闪屏图片

	private String mFlag; //闪屏与权限请求的模式
	private String splashOrientation;
	private String gameMainActivity;
	private boolean mProtocolFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//强制全屏幕，不要状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		//这个Activity不是任务栈的根
		if (!isTaskRoot()) {
			//finish this Activity
			finish();
		} else {
			try {
				ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;

				// The three meta-data strings are kept in fields because the splash, orientation
				// and launch steps read them later.
				mFlag = bundle.getString("JC_Splash_Flag");
				splashOrientation = bundle.getString("JC_Splash_ScreenOrientation");
				gameMainActivity = bundle.getString("JC_GameMainActivity");
				// Without a main activity name there is nothing to launch, so an empty value stops
				// onCreate with an exception.
				if (TextUtils.isEmpty(gameMainActivity)) {
					throw new NullPointerException("game mainActivity is null");
				}

				SDKUtils.protocolDialog(this, new SDKUtils.ConfirmListener() {
					@Override
					public void confirm() {
						// A stored value other than 0 under this key sends the user straight to
						// the game. The default of 0 leads to the splash and permission flow.
						int flag = SharedPreferencesUtil.getInt(ELVORIASplashActivity.this,
								"jcext_us", "JC_SPU_PROTOCOL_FLAG", 0);
						if (flag != 0) {
							startGameActivity();
						} else {
							checkIsSDKSplashNecessary();
						}
					}
				});

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	private class PermissionTip {
		String mTitle1;
		String mMsg1;
		String mOkBtnStr;
		String mTitle2;
		String mMsg2;
		String mGoGameStr;
		String mTitle3;
		String mMsg3;
		String mSettingBtnStr;
		String mCancenBtnStr;
	}

	/**
	 * Holds the prompt texts that initPermissionTip sets up before each permission check.
	 */
	private PermissionTip mTip;

	private void initPermissionTip() {

		mTip = new PermissionTip();

		// Fills in the dialog titles, messages and button labels, each as fixed text.
		mTip.mTitle1 = "权限请求";
		mTip.mTitle2 = "提示";
		mTip.mTitle3 = "温馨提示";

		mTip.mMsg1 =  "\n为了更好的游戏体验，请您开启权限.";
		mTip.mMsg2 = "\n这些是游戏的基础权限，拒绝将可能影响部分游戏功能";
		mTip.mMsg3 = "\n去设置中打开权限.";

		mTip.mOkBtnStr = "确定授权";
		mTip.mGoGameStr = "继续游戏";
		mTip.mCancenBtnStr = "取消";
		mTip.mSettingBtnStr = "设置";
	}

	/**
	 * Holds the dangerous permissions that have not been granted. checkPermissionAllGranted
	 * shrinks it in place before getPermissions copies it into the request array.
	 */
	private LinkedList<String> mDanPermissionList;
	private int mScreenOrientation;

	private void getPermissions() {
		String[] permissions = new String[mDanPermissionList.size()];
		mDanPermissionList.toArray(permissions);
		ActivityCompat.requestPermissions(this, permissions, JC_PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The game starts once a result for this request code arrives with at least one entry,
		// whether or not each permission was granted.
		if (JC_PERMISSION_REQUEST_CODE == requestCode && grantResults.length >= 1) {
			for (int grantResult : grantResults) {
				if (PermissionChecker.PERMISSION_GRANTED != grantResult) {
					break;
				}
			}
			startGameActivity();
		}
	}

	private void checkIsSDKSplashNecessary() {
		// For example, "splash" and "splash_and_permission" show the animation, while
		// "permission", an empty value or a missing value go straight to the permission check.
		if (!"permission".equals(mFlag) && !TextUtils.isEmpty(mFlag)) {
			startAnimation();
		} else {
			doRuntimePermission();
		}
	}

	private void doRuntimePermission() {
		// Before API 23 (M), permissions are granted at install time, so there is nothing to
		// request at runtime.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startGameActivity();
		} else {
			initPermissionTip();
			mDanPermissionList = new LinkedList<String>(Arrays.asList(
					PermissionUtil.getDangerousPers(PermissionUtil.getPermissions(this))));

			// When the list is empty or every entry is already granted, no dialog is shown.
			if (PermissionUtil.checkPermissionAllGranted(this, mDanPermissionList)) {
				startGameActivity();
			} else {
				getPermissions();
			}
		}
	}

	private void startAnimation() {
		addSplashView();
		// The splash fades from transparent to opaque over 2000 ms and plays once, because the
		// repeat count is 0.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(0);
		anim.setDuration(2000);
		mSplashView.setAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag decides what follows the fade: "splash_and_permission" moves on to the
				// permission check and "splash" goes to the game.
				if ("splash_and_permission".equals(mFlag)) {
					doRuntimePermission();
				} else if ("splash".equals(mFlag)) {
					startGameActivity();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void addSplashView() {
		try {
			// The null check keeps the layout from being built and added a second time.
			if (mSplashView == null) {
				mSplashView = new LinearLayout(this);
				boolean isLandscape = false;
				// With no configured orientation, the main activity's manifest orientation is
				// used. Both landscape and sensorLandscape map to fixed landscape, and every other
				// value maps to portrait.
				if (TextUtils.isEmpty(splashOrientation)) {
					//用户未配置闪屏页方向的情况，采取默认匹配主界面方向的措施
					ActivityInfo activityInfo = getPackageManager().getActivityInfo(
							new ComponentName(getPackageName(), gameMainActivity), 0);
					isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
							|| activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					if (isLandscape) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					// Only the exact string "landscape" selects landscape. Any other configured
					// value gives portrait.
					if (splashOrientation.equals(SCREEN_ORIENTATION_LANDSCAPE_STRING)) {
						isLandscape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

				}
				// The chosen orientation also picks the image, "jc_splash_landscape" or
				// "jc_splash_portrait", which the app must ship as a drawable.
				int res = getDrawableIdByName(ELVORIASplashActivity.this, isLandscape ? "jc_splash_landscape" :
						"jc_splash_portrait");
				mSplashView.setBackgroundResource(res);
				runOnUiThread(new Runnable() {
					public void run() {
						destroySplashView();
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						mSplashView.setLayoutParams(layoutParams);
						addContentView(mSplashView, layoutParams);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void destroySplashView() {
		if (mSplashView != null) {
			ViewGroup parent = (ViewGroup)(mSplashView.getParent());
			if (parent != null) {
				parent.removeView(mSplashView);
				mSplashView = null;
			}
		}
	}
	private int getDrawableIdByName(Context context, String resourcesName) {
		int res = 0;
		Resources resources = context.getResources();
		//"封面"资源文件名为resourcesName
		res = resources.getIdentifier(resourcesName, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so a missing splash image fails
		// loudly instead of setting background 0.
		if (res == 0) {
			Log.e("JCSplashActivity","资源文件读取不到！");
			throw new RuntimeException("资源文件读取不到！");
		}
		return res;
	}
	private void startGameActivity() {
		try {
			// The meta-data value must be a fully qualified class name for Class.forName to find
			// it. If the class is not found, the trace is printed and the splash stays open.
			Class<?> gameActivity = Class.forName(gameMainActivity);
			Intent intent = new Intent(this, gameActivity);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the game does not
			// return here.
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setScreenOrientation(int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}

	public static class PermissionUtil {
		/**
		 * Granted entries are removed from the passed list as it is walked. For example, [CAMERA
		 * granted, RECORD_AUDIO denied] leaves [RECORD_AUDIO] and returns false, while an empty
		 * list returns true.
		 */
		static boolean checkPermissionAllGranted(Activity app, LinkedList<String> permissionList) {
			boolean result = true;
			for (Iterator<String> iterator = permissionList.iterator(); iterator.hasNext(); ) {
				String permission = iterator.next();
				if (PermissionChecker.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(app, permission)) {
					result = false;
				} else {
					iterator.remove();
				}
			}
			return result;
		}
		static String[] getPermissions(Context context) {
			String[] permissions = new String[0];
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_PERMISSIONS);
				// requestedPermissions is null when the manifest declares no permissions; that and a
				// failed lookup return the empty array.
				if (packageInfo.requestedPermissions != null) {
					permissions = packageInfo.requestedPermissions;
				}
			} catch(PackageManager.NameNotFoundException e ) {
				e.printStackTrace();
			}
			return permissions;
		}
		/**
		 * Keeps, in their original order, only the entries that match the fixed set of 24
		 * dangerous permissions below.
		 */
		static String[] getDangerousPers(String[] permissions) {
			List<String> permissionList = new ArrayList<String>();
			for (final String permission : permissions) {
				if (permission.equals(Manifest.permission.READ_CALENDAR)||
						permission.equals(Manifest.permission.WRITE_CALENDAR)||
						permission.equals(Manifest.permission.CAMERA)||
						permission.equals(Manifest.permission.READ_CONTACTS)||
						permission.equals(Manifest.permission.WRITE_CONTACTS)||
						permission.equals(Manifest.permission.GET_ACCOUNTS)||
						permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)||
						permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)||
						permission.equals(Manifest.permission.RECORD_AUDIO)||
						permission.equals(Manifest.permission.READ_PHONE_STATE)||
						permission.equals(Manifest.permission.CALL_PHONE)||
						permission.equals(Manifest.permission.READ_CALL_LOG)||
						permission.equals(Manifest.permission.WRITE_CALL_LOG)||
						permission.equals(Manifest.permission.ADD_VOICEMAIL)||
						permission.equals(Manifest.permission.USE_SIP)||
						permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)||
						permission.equals(Manifest.permission.BODY_SENSORS)||
						permission.equals(Manifest.permission.SEND_SMS)||
						permission.equals(Manifest.permission.RECEIVE_SMS)||
						permission.equals(Manifest.permission.READ_SMS)||
						permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)||
						permission.equals(Manifest.permission.RECEIVE_MMS)||
						permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||
						permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionList.add(permission);
				}
			}
			return permissionList.toArray(new String[permissionList.size()]);
		}
		static boolean hasNetPermission(Context activity) {
			// A null context is treated as having the permission.
			if (activity != null) {
				int checkPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
				return (PackageManager.PERMISSION_GRANTED == checkPermission);
			}
			return true;
		}
	}
	private static final String SCREEN_ORIENTATION_LANDSCAPE_STRING = "landscape";
}
