package com.igaworks.displayad.common;

import android.util.Log;

import com.igaworks.displayad.core.IgawDisplayAdSpotController;

public class DisplayAdLog {

	//Log Level
	/** 로그 레벨 Error */
	public static final int E = 0;
	/** 로그 레벨 Warning */
	public static final int W = 1;
	/** 로그 레벨 Debug */
	public static final int D = 2;
	/** 로그 레벨 Information */
	public static final int I = 3;
	/** 로그 레벨 Verbose */
	public static final int V = 4;

	public static final String QA_TAG = "IGAW_QA_DA";
	
	/**
	 * logging
	 * @param strTag - Log Tag 값
	 * @param strMsg - Log 메시지
	 * @param LogType - Log Level
	 * @param enableDefaultLog - QA 태그 사용 여부
	 */
	public void logging(String strTag, String strMsg, int LogType, boolean enableDefaultLog)
	{
		try {
			String tag = "";
			// When true, the caller's tag is replaced by QA_TAG.
			if(enableDefaultLog)
			{
				tag = QA_TAG;
			}
			else
			{
				tag = strTag;
			}
			
			if(IgawDisplayAdSpotController.enableDebugLog) {
				switch(LogType) {
				case E:
					Log.e(tag, strMsg);
					break;
				case W:
					Log.w(tag, strMsg);
					break;
				case D:
					Log.d(tag, strMsg);
					break;
				case I:
					Log.i(tag, strMsg);
					break;
				case V:
					Log.v(tag, strMsg);
					break;
				}
			}
			// 디버그 로그가 꺼져 있으면 Error 만 로깅한다.
			else
			{
				// Level values outside E to V log nothing in either branch.
				switch(LogType) {
				case E:
					Log.e(tag, strMsg);
					break;
				}
			}
		} catch (Exception e) {
		}
	}
}
