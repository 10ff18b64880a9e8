/*
 * Captures the current thread's stack when constructed and later finds, at fixed offsets from
 * known frames, the class and method that called the code which created the instance. Each getter
 * scans the saved frames, stores its answer in a field and returns null when no matching frame is
 * found.
 */
package com.samsung.music.utils;

public class WhoCalledMe {
	private StackTraceElement[] aStackTraceElement;
	private String strCallerClassName;
	private String strCallerMethodName;
	
	public WhoCalledMe()
	{
		// The trace is taken here so that its frame layout matches the offsets both getters rely
		// on.
		aStackTraceElement = Thread.currentThread().getStackTrace();
	}
	
	public String getCallerClass()
	{
		StackTraceElement mStack = null;
		String strClassInStack = "";
		
		for (int i = 0; i < aStackTraceElement.length; i++) {
			
			mStack = aStackTraceElement[i];
			strClassInStack = mStack.getClassName();  // 패키지 포함한 클래스 이름
			
			if ( strClassInStack.equals(getClass().getName()) ) {
				// aStackTraceElement[i]          WhoCalledMe 생성자
				// aStackTraceElement[i + 1]      WhoCalledMe 를 생성한 클래스 이름
				// aStackTraceElement[i + 2]      Caller 클래스 이름
				strCallerClassName = aStackTraceElement[i + 2].getClassName();
				break;
			}
		}
		return strCallerClassName;
	}
	
	
	public String getCallerMethod()
	{
		for ( int i = 0; i < aStackTraceElement.length; i++ ) {			
			
			StackTraceElement stack = aStackTraceElement[i];
			
			// This matches the Thread.getStackTrace frame: i + 1 is the constructor, i + 2 the
			// method that created this object, and i + 3 that method's caller, whose name is
			// returned.
			if( stack.getMethodName().equals("getStackTrace") ) {
				
				strCallerMethodName = aStackTraceElement[i + 3].getMethodName();
				
				break;
			}
		}
		return strCallerMethodName;
	}
}
