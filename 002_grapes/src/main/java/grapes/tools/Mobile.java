package grapes.tools;

/**
 * 手机号码: a mainland mobile number, 11 digits: 1, then 3 to 9, then nine digits
 */
public class Mobile {

	public static boolean isMobile(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}
}
