/*
 * Gates start-up on a one-time consent dialog and keeps the answer as an int flag in a private
 * preferences file, read and written through SharedPreferencesUtil.
 */
package com.elvoria.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SDKUtils {

	private static final String SPU_FILE = "jcext_us";
	private static final String PROTOCOL_FLAG = "JC_SPU_PROTOCOL_FLAG";

	public interface ConfirmListener {
		void confirm();
	}

	/**
	 * Shows the user agreement once; after it was agreed to, confirms at once without a dialog.
	 */
	public static void protocolDialog(final Activity activity, final ConfirmListener listener) {
		// Any nonzero value counts as agreed.
		if (SharedPreferencesUtil.getInt(activity, SPU_FILE, PROTOCOL_FLAG, 0) != 0) {
			listener.confirm();
			return;
		}
		// Not cancelable, so neither back nor an outside tap dismisses it; only a button closes
		// it.
		new AlertDialog.Builder(activity)
				.setTitle("用户协议与隐私政策")
				.setMessage("欢迎来到游戏！在您开始游戏前，请仔细阅读并同意《用户协议》和《隐私政策》。"
						+ "我们只会为提供游戏服务和保障账号安全收集必要的信息。"
						+ "点击“同意”即表示您已阅读并同意上述条款。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
						// The flag is stored after confirm runs, so if confirm throws, the dialog
						// shows again on the next launch.
						SharedPreferencesUtil.putInt(activity, SPU_FILE, PROTOCOL_FLAG, 1);
					}
				})
				.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is stored, so a later launch asks again.
						activity.finish();
					}
				})
				.show();
	}
}
