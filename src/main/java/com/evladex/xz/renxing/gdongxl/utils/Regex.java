/*
 * Static checks for mobile numbers, email addresses and password length; each returns false rather
 * than throwing on bad input.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex
{
	public static boolean isMobileNO(String mobiles)
	{
		boolean flag = false;
		if (mobiles == null)
		{
			XLog.d("null");
		}
		else
		{
			try
			{
				@SuppressWarnings("unused")
				long x = Long.parseLong(mobiles);
				// A number passes only if it parses as a long, has 11 characters, starts with 1
				// and has a second digit of 3 or more; e.g. 13800000000 passes and 12800000000
				// fails.
				if (mobiles.length() == 11)
				{
					String num = mobiles.subSequence(1, 2).toString();
					int gd = Integer.parseInt(num);// 判断第二位
					if (gd >= 3)
					{
						String f = mobiles.subSequence(0, 1).toString();
						if (f.equals("1"))
						{
							flag = true;
							XLog.d("==1");
						}
					}
				}
				else
				{
					XLog.d("!=null but not 11位");
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return flag;

	}

	public static boolean isEmail(String email)
	{
		if (null == email || "".equals(email))
			return false;
		// The whole string must match, so any text around an address makes the check fail.
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");// 复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 密码长度为6到11位
	 */
	public static boolean matchPassRule(String pass)
	{
		if (pass != null && pass.length() <= 11 && pass.length() >= 6)
		{
			return true;
		}
		return false;

	}

}
