/*
 * Holds the exit dialog's message and button labels in the device language, as one shared instance
 * that reads the locale again on every getLanguageInstance call.
 */
package com.igaworks.displayad.common;

import android.content.Context;

import java.util.Locale;

public class DisplayAdLanguage {

	private static DisplayAdLanguage instance;
	private Context context;
	public String finish_message;
	public String okBtn;
	public String cancelBtn;

	private DisplayAdLanguage(Context context) {
		this.context = context;
	}

	public static DisplayAdLanguage getLanguageInstance(Context context) {
		if (instance == null)
			instance = new DisplayAdLanguage(context);
		// The context is replaced and the messages are set again on every call, so a locale change
		// since the last call is picked up.
		instance.context = context;
		instance.setMessageByLocale();
		return instance;
	}

	/**
	 * Korean and Japanese devices get their own messages; every other locale gets English.
	 */
	public void setMessageByLocale() {
		Locale locale = context.getResources().getConfiguration().locale;
		// A null locale becomes an empty language code, which falls through to English.
		String lang = locale != null ? locale.getLanguage() : "";
		if (lang.equals("ko")) {
			finish_message = "앱을 종료하시겠습니까?";
			okBtn = "종료";
			cancelBtn = "취소";
		} else if (lang.equals("ja")) {
			finish_message = "アプリを終了しますか？";
			okBtn = "終了";
			cancelBtn = "キャンセル";
		} else {
			finish_message = "Do you want to exit the app?";
			okBtn = "Exit";
			cancelBtn = "Cancel";
		}
	}
}
