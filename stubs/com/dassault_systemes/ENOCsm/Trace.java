// Stand-in for the host platform's API: debug trace to standard error.
package com.dassault_systemes.ENOCsm;

public class Trace
{
	public void debug(String message) {
		System.err.println(message);
	}
}
