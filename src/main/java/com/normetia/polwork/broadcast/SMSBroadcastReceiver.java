/*
 * Pulls a verification code from each incoming SMS and hands it to the listener given at
 * construction.
 */
package com.normetia.polwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	private onSMSlisnter listener;
	
	public SMSBroadcastReceiver(onSMSlisnter listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Object[] pdus = (Object[]) bundle.get("pdus");
		SmsMessage sms = null;
		if(pdus != null){
			for(Object o : pdus){
				sms = SmsMessage.createFromPdu((byte[]) o);
				String code = sms.getMessageBody();
				// 验证码短信以【大足村务】开头，验证码位于第16到20个字符
				if(code != null && code.length() >= 20 && code.startsWith("【大足村务】")){
					code = code.substring(16,20);
				}else{
					code = "";
				}
				// Called once per PDU, with "" when the body fails the prefix or length check;
				// substring(16,20) yields four characters, indices 16 to 19.
				listener.onSMSCode(code);
			}
		}
	}
	
	public interface onSMSlisnter{
		public void onSMSCode(String code);
	}
}
