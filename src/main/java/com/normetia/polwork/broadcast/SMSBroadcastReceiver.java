package com.normetia.polwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	private onSMSlisnter onSMSlisnter;
	
	public SMSBroadcastReceiver(onSMSlisnter onSMSlisnter){
		this.onSMSlisnter = onSMSlisnter;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Object[] mObject = (Object[]) bundle.get("pdus");
		SmsMessage sms = null;
		if(mObject != null){
			for(Object o : mObject){
				sms = SmsMessage.createFromPdu((byte[]) o);
				String code = sms.getMessageBody();
				// 验证码短信以【大足村务】开头，验证码位于第16到20个字符
				if(code != null && code.length() >= 20 && code.startsWith("【大足村务】")){
					code = code.substring(16,20);
				}else{
					code = "";
				}
				onSMSlisnter.SMSlisnter(code);
			}
		}
	}
	
	public interface onSMSlisnter{
		public void SMSlisnter(String code);
	}
}
