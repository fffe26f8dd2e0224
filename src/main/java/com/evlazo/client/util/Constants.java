/*
 * Groups integer codes into nested classes for source type, read state and gender; codes within
 * each group are distinct and start at 1.
 */
package com.evlazo.client.util;

public class Constants {
	public static class FromType{
		public static final int FROM_ACT = 1;
		public static final int FROM_EXHI = 2;
		public static final int FROM_WORK = 3;
		public static final int FROM_Anno = 4;
	}
	
	public static class IsNew{
		public static final int UNREAD = 1;
		public static final int READ = 2;
	}
	
	//性别定义
	public static class Gender{
		public static final int MALE = 1;
		public static final int FEMALE = 2;
	}
}
